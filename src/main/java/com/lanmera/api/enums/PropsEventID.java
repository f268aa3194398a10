package com.lanmera.api.enums;

/**
 * Props events for ReportUtil.onEventProps; the SDK itself reports none.
 */
public enum PropsEventID {
}
