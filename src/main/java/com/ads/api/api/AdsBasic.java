package com.ads.api.api;

/**
 * Ad settings copied from GameConfig by ZensabexData.init before Admeng.onCreate reads them:
 * OPEN_LOG and OPEN_NOTIFICATION go to the ad SDK, DEFAULT_CONFIG is UmengBasic's default
 * catalogue URL. The platform managers read their ids from GameConfig themselves.
 */
public class AdsBasic {

	public static String ADMOB_BANNER_ID = "";
	public static String ADMOB_INTERSTITIAL_ID = "";

	public static boolean OPEN_ADS = true;
	/**
	 * Read once by Admeng.onCreate, like OPEN_NOTIFICATION.
	 */
	public static boolean OPEN_LOG = false;
	public static boolean OPEN_NOTIFICATION = true;
	public static boolean OPEN_LOCALTION_ADS = false;

	public static String GDT_APP_ID = "";
	public static String GDT_BANNER_ID = "";
	public static String GDT_INTERSTITIAL_ID = "";

	/**
	 * Passed to UmengBasic.setDefaultConfigUrl only in Admeng.onCreate; later changes are not
	 * passed on.
	 */
	public static String DEFAULT_CONFIG = "";
}
