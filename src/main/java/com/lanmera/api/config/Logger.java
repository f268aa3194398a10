/*
 * Static logging switch: each method sends its tag and message to the matching android.util.Log
 * level, but only while the shared enabled flag is true, so callers need no checks of their own.
 */
package com.lanmera.api.config;

import android.util.Log;

/**
 * The SDK's log: every call goes to android.util.Log, and only while enabled is true
 * (Zensabex.setOpenLog).
 */
public class Logger {

	/**
	 * Off by default, so nothing is logged until some caller sets this public field to true.
	 */
	public static boolean enabled = false;

	public static String getTag(Class cls) {
		// Example: getTag(ServiceSender.class) gives "Lanmera.ServiceSender".
		return "Lanmera." + cls.getSimpleName();
	}

	public static void trace(String tag, String msg) {
		// Trace uses the verbose level like verbose(), and marks its lines only with the "trace: "
		// prefix.
		if (enabled)
			Log.v(tag, "trace: " + msg);
	}

	public static void verbose(String tag, String msg) {
		if (enabled)
			Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled)
			Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled)
			Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable e) {
		if (enabled)
			Log.w(tag, msg, e);
	}

	public static void error(String tag, String msg) {
		if (enabled)
			Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		if (enabled)
			Log.e(tag, msg, e);
	}
}
