package com.lanmera.api.ad;

import java.io.Serializable;

/**
 * An ad's image URLs and, for those already cached, their local files.
 */
public class AdImageUrls implements Serializable {

	/**
	 * Each *Path stays null until the image at the matching *Url is cached.
	 */
	public String portraitImageUrl;
	public String portraitImagePath;
	public String landscapeImageUrl;
	public String landscapeImagePath;
	public String bannerImageUrl;
	public String bannerImagePath;
}
