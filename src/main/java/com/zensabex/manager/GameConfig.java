/*
 * Holds public, mutable static settings read by the ad, Tapjoy, game-center, payment and logging
 * code: ad unit and app ids, keys, and on/off switches. Host code can assign them before calling
 * the init methods that read them.
 */
package com.zensabex.manager;

import java.util.HashMap;
import java.util.Map;

public class GameConfig {

	public static String ADMOB_BANNER_ID = "";
	public static String INMOBI_BANNER_ID = "";
	public static String ADMOB_INTERSTITIAL_ID = "";
	public static String INMOB_INTERSTITIAL_ID = "";

	/**
	 * isChartBoost is true only when OPEN_ADS is on and both Chartboost values are non-empty.
	 */
	public static String CHARTBOOST_APP_ID = "";
	public static String CHARTBOOST_KEY_ID = "";

	public static boolean OPEN_ADS = true;
	/**
	 * These flags are read when init runs, not stored by it.
	 */
	public static boolean OPEN_LOCALTION_ADS = false;

	public static enum ADS_PLATFORM_TYPE {
		PLATFORM_ADMOB, PLATFORM_INMOBI
	};

	public static ADS_PLATFORM_TYPE adsPlatform = ADS_PLATFORM_TYPE.PLATFORM_ADMOB;

	public static String GDT_APP_ID = "";
	public static String GDT_BANNER_ID = "";
	public static String GDT_INTERSTITIAL_ID = "";

	public static String GOOGLEGAME_LEADERBIADRD_ID_LEVEL = "";

	public static boolean OPEN_NOT_HERT_MSG = false;
	/**
	 * Controls ZensabexApi.showLog output and the Tapjoy and game-center SDK logging flags.
	 */
	public static boolean OPEN_LOG = false;
	/**
	 * At startup, with this on, the full-screen ad always shows if OPEN_FIRST_GAME_SHOW_ADS is on,
	 * and otherwise only when UmengBasic.isFirstGame returns false.
	 */
	public static boolean OPEN_FIRST_FULL = true;
	public static boolean OPEN_BANNER = true;
	public static boolean OPEN_GAME_CENTER = true;
	public static boolean OPEN_NOTIFICATION = true;

	public static String DEFAULT_CONFIG = "";

	public static boolean OPEN_FIRST_GAME_SHOW_ADS = false;

	public static boolean OPEN_GOOGLE_BUY = false;
	public static Map<Integer, String> SKU_MAP = new HashMap<Integer, String>();

	public static String publicKey = "";
	
	public static boolean OPEN_PAY_MODE = false ;
	
	/**
	 * Tapjoy runs only when OPEN_ADS is on and both of these are non-empty, as checked by
	 * isTapJoy.
	 */
	public static String TAPJOY_APPID = "" ;
	public static String TAPJOY_SECRET_KEY = "" ;
}
