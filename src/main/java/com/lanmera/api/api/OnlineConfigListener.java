package com.lanmera.api.api;

import android.content.Context;

import com.lanmera.api.config.Logger;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

/**
 * Applies the Umeng online parameters to UmengBasic; each is applied only when present. Keys:
 * "ads_open_size", "ads_open_scale", "admob_banner_id", "admob_interstitial_id" and UmengBasic's
 * KEY_ALARM_MSG, KEY_EXIT, KEY_BANNER, KEY_FIRST, KEY_CONFIG. The default config URL is the
 * game's own setting and is not taken from here.
 */
public class OnlineConfigListener implements UmengOnlineConfigureListener {

	private static final String TAG = Logger.getTag(OnlineConfigListener.class);

	private final Context context;

	public OnlineConfigListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		Logger.debug(TAG, "online config: " + data);
		// Null data changes nothing.
		if (data == null)
			return;
		// Each has() guard leaves the current value when a key is absent.
		if (data.has("ads_open_size"))
			UmengBasic.CURRENT_ADS_OPEN_SIZE = data.optInt("ads_open_size", UmengBasic.CURRENT_ADS_OPEN_SIZE);
		if (data.has("ads_open_scale")) {
			UmengBasic.CURRENT_ADS_OPEN_SCALE = data.optString("ads_open_scale");
			// Called after the scale is set, so it works with the new value.
			UmengBasic.updateAdsScale();
		}
		if (data.has("admob_banner_id"))
			UmengBasic.CURRENT_ADMOB_BANNER_ID = data.optString("admob_banner_id");
		if (data.has("admob_interstitial_id"))
			UmengBasic.CURRENT_ADMOB_INTERSTITIAL_ID = data.optString("admob_interstitial_id");
		// These setters take the context, unlike the static fields above.
		if (data.has(UmengBasic.KEY_ALARM_MSG))
			UmengBasic.setDataAlarmMsg(context, data.optString(UmengBasic.KEY_ALARM_MSG));
		if (data.has(UmengBasic.KEY_EXIT))
			UmengBasic.setDataExitUrl(context, data.optString(UmengBasic.KEY_EXIT));
		if (data.has(UmengBasic.KEY_BANNER))
			UmengBasic.setDataBannerUrl(context, data.optString(UmengBasic.KEY_BANNER));
		if (data.has(UmengBasic.KEY_FIRST))
			UmengBasic.setDataFirstUrl(context, data.optString(UmengBasic.KEY_FIRST));
		if (data.has(UmengBasic.KEY_CONFIG))
			UmengBasic.setDataConfigUrl(context, data.optString(UmengBasic.KEY_CONFIG));
	}
}
