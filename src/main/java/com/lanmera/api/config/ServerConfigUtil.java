/*
 * Reads and writes int and string settings in one private SharedPreferences file named
 * lanmera_config. Each call looks the file up again from the given context, and each put commits
 * synchronously.
 */
package com.lanmera.api.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (catalogue settings, online parameters, flags) as int and string
 * values in one SharedPreferences file.
 */
public class ServerConfigUtil {

	private static final String PREFS = "lanmera_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getIntValue(Context context, String key, int defValue) {
		// A missing key gives defValue; a key stored under another type makes SharedPreferences
		// throw ClassCastException.
		return prefs(context).getInt(key, defValue);
	}

	public static void putIntValue(Context context, String key, int value) {
		// commit writes before returning, so a value is stored by the time a later get on another
		// thread reads it.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getStringValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putStringValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
