// Stand-in for the Umeng game analytics SDK (UMGameAgent): delivers the online parameters that a
// test gave through setOnlineParams to the registered listener on updateOnlineConfig. No network.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class UMGameAgent {

	private static UmengOnlineConfigureListener listener;
	private static JSONObject onlineParams;

	/**
	 * Empty here; Umeng's real agent records the session start.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	/**
	 * Delivers the online parameters given to this stand-in, if any, to the listener.
	 */
	public static void updateOnlineConfig(Context context) {
		if (listener != null && onlineParams != null)
			listener.onDataReceived(onlineParams);
	}

	/**
	 * Stand-in only: the online parameters the next updateOnlineConfig delivers (null: none).
	 */
	public static void setOnlineParams(JSONObject params) {
		onlineParams = params;
	}
}
