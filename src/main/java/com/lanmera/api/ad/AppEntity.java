package com.lanmera.api.ad;

import java.io.Serializable;

/**
 * An ad for an app.
 */
public class AppEntity extends AdEntity {

	/** same as msgId */
	public String id;
	/** the app's store id, which is its package name */
	public String appId;
	public String downloadUrl;
	/** true for full-screen and exit ads (type "1") */
	public boolean fullScreen;
	/**
	 * Both are Serializable and made with each entity, so the entity fits whole into a Bundle.
	 */
	public Detail detail = new Detail();
	public AdImageUrls imageUrls = new AdImageUrls();

	/**
	 * What a list row or a banner shows: an image banner, or the icon with title and content.
	 */
	public static class Detail implements Serializable {
		public boolean isImage;
		public String title;
		public String content;
		public String iconUrl;
		public String iconPath;
		public String bannerUrl;
		public String bannerPath;
	}
}
