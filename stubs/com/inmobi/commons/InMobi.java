/*
 * Stand-in for the InMobi SDK entry point: initialize keeps the app id it was given.
 */
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {

	private static String appId;

	public static void initialize(Activity activity, String id) {
		appId = id;
	}
}
