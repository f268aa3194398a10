package com.lanmera.api.ad;

/**
 * One ad of the catalogue as AdManager stores it (see the catalogue format in the README).
 */
public class AdItem {

	/** "1" full-screen and exit, "2" more apps, "3" banner */
	public String type;
	/** position in its type's list, in catalogue order */
	public int index;
	/**
	 * Stored as an integer. AdInfoFactory also uses it as text for the cache folder names.
	 */
	public int id;
	public String packageName;
	/** relative chance to be picked, a whole number as text */
	public String weight;
	public String downloadUrl;
	public String title;
	public String content;
	public String iconUrl;
	public String portraitUrl;
	public String landscapeUrl;
	public String bannerUrl;
	public boolean autoDismiss;

	/**
	 * Returns the stored text unparsed, possibly null.
	 */
	public String getWeight() {
		return weight;
	}
}
