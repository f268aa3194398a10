package com.lanmera.api.config;

import android.content.Context;

import com.lanmera.api.service.ServiceSender;

/**
 * Started by Zensabex.init: loads the ad catalogue and its settings, with the same code as
 * ServiceSender.start.
 */
public class ConfigInitializer {

	private final Context context;

	public ConfigInitializer(Context context) {
		this.context = context;
	}

	/**
	 * Does the same as calling ServiceSender.start(context) directly with the stored context.
	 */
	public void start() {
		ServiceSender.start(context);
	}
}
