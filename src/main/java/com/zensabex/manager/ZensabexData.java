/*
 * Copies ad settings from GameConfig into the same-named static fields of AdsBasic, one assignment
 * each, so AdsBasic holds the values GameConfig has when init is called.
 */
package com.zensabex.manager;

import com.ads.api.api.AdsBasic;

public class ZensabexData {
	public static void init() {
		// 广告平台配置
		AdsBasic.ADMOB_BANNER_ID = GameConfig.ADMOB_BANNER_ID;
		AdsBasic.ADMOB_INTERSTITIAL_ID = GameConfig.ADMOB_INTERSTITIAL_ID;

		AdsBasic.OPEN_ADS = GameConfig.OPEN_ADS;
		AdsBasic.OPEN_LOG = GameConfig.OPEN_LOG;
		AdsBasic.OPEN_NOTIFICATION = GameConfig.OPEN_NOTIFICATION;
		AdsBasic.OPEN_LOCALTION_ADS = GameConfig.OPEN_LOCALTION_ADS;

		// GDT 广告平台配置
		AdsBasic.GDT_APP_ID = GameConfig.GDT_APP_ID;
		AdsBasic.GDT_BANNER_ID = GameConfig.GDT_BANNER_ID;
		AdsBasic.GDT_INTERSTITIAL_ID = GameConfig.GDT_INTERSTITIAL_ID;

		AdsBasic.DEFAULT_CONFIG = GameConfig.DEFAULT_CONFIG;
	}

}
