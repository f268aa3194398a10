/*
 * Entry point of the SDK. It holds the app Context in a static field and starts ConfigInitializer
 * with it. It also stores settings such as "main_at", "msg_mode" and "alarm_msg" through
 * ServerConfigUtil. init must run before initServices, openOtherNotifiInfoMode or getContext
 * callers such as DialogInterface.checkShowFirstFull, since they read the static context. The
 * three FIRST_FULL_STATU values are written under the "frist_full" key, which DialogInterface
 * reads.
 */
package com.lanmera.api.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanmera.api.config.ConfigInitializer;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.service.ServiceSender;

public class Zensabex {

	private final static String TAG = Logger.getTag(Zensabex.class);

	private static Context context;

	private static String version = " ver : 1.2.0 , time: 2014-07-21 10:45:00";
	
	/**
	 * Read only inside init, so setNotificationShow changes init's behaviour only when it is
	 * called before init.
	 */
	private static boolean notificationShown=true;

	public static final Integer TASK_TYPE_SETTING_DEVICE = 2;
	public static final Integer MSG_TYPE_FULL_SCREEN = 23;
	public static final Integer MSG_TYPE_EXIT = 24;
	public static final Integer MSG_TYPE_BANNER = 25;

	/**
	 * Builds the initializer from the static context, which is null until init has stored it.
	 */
	private static void initServices() {
		ConfigInitializer initializer = new ConfigInitializer(
				Zensabex.getContext());
		initializer.start();
	}

	public static void clearShowFirstZensabexFullStatu(Context context) {
		ServerConfigUtil.putIntValue(context, "frist_full",
				Zensabex.FIRST_FULL_STATU_IDLE);
	}

	public static Context getContext() {
		return context;
	}

	public static int getShowFirstZensabexFull(Context context) {
		return ServerConfigUtil.getIntValue(context, "frist_full",
				Zensabex.FIRST_FULL_STATU_IDLE);
	}

	/**
	 * Initialize Zensabex SDK
	 * 
	 * @param context
	 *            android context
	 * @param nameMainPath
	 *            value stored under "main_at"
	 */
	public static void init(Context context, String nameMainPath) {

		Logger.info(TAG, "action:init " + version);

		if (context == null) {
			throw new IllegalArgumentException("NULL context");
		}

		if (TextUtils.isEmpty(nameMainPath)) {
			throw new NullPointerException(
					"nameMainPath Can not be null or \"\"");
		}

		Zensabex.context = context;
		initServices();
		String umengMsg = ServerConfigUtil.getStringValue(Zensabex.context,
				"alarm_msg", "");
		Logger.debug(TAG, "Umeng : " + umengMsg);
		if (TextUtils.isEmpty(umengMsg) && notificationShown==false) {
			ServerConfigUtil.putStringValue(Zensabex.getContext(), "alarm_msg",
					"-");
		}

		ServerConfigUtil.putStringValue(Zensabex.getContext(), "main_at",
				nameMainPath);

	}
	
	public static void loadUrldata(Context context,String caurl,int what){
		ServiceSender.loadUrlData(context, caurl, what);
	}

	/**
	 * 0 is idle, 1 is loading (set by DialogInterface for the first screen), 2 is shown.
	 */
	public static final Integer FIRST_FULL_STATU_IDLE = 0;
	public static final Integer FIRST_FULL_STATU_LOADING = 1;
	public static final Integer FIRST_FULL_STATU_SHOW = 2;

	/**
	 * Stores message mode 2, then restarts the services so they pick up the new mode.
	 */
	public static void openOtherNotifiInfoMode() {
		ServerConfigUtil.putIntValue(Zensabex.getContext(), "msg_mode", 2);
		initServices();
	}

	public static void updateAllDBData(Context context) {
		DialogInterface.updateAllDBData(context);
	}
	
	public static void setNotificationShow(boolean show){
		notificationShown=show;
	}
	
	public static void setOpenLog(boolean openlog){
		// Writes Logger's enabled flag directly, which turns logging on or off everywhere that
		// reads it.
		Logger.enabled=openlog;
	}

}
