package com.lanmera.api.enums;

/**
 * Buttons and exit causes that ReportUtil.onEventButton reports (EXIT, EXIT_ENET for no network
 * and EXIT_EDTA for no data are not sent).
 */
public enum ButtonEventID {
	/**
	 * Of these, only EXIT_MORE and CANCEL are reported by ReportUtil.
	 */
	EXIT, EXIT_ENET, EXIT_EDTA, EXIT_MORE, CANCEL
}
