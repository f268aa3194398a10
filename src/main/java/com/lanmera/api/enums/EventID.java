package com.lanmera.api.enums;

/**
 * What happened to an ad, for ReportUtil.
 */
public enum EventID {
	/**
	 * SHOW when an ad is displayed, CLICK when it is tapped.
	 */
	SHOW, CLICK
}
