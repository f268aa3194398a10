package com.priverix.facebook.api.util;

/**
 * The Facebook user whose profile picture ProfilePictureUtil saves.
 */
public class FbUserinfo {
	/**
	 * The Facebook id; ProfilePictureUtil puts it into the saved file's name.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
