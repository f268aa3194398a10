/*
 * Runnable whose run does nothing; ReportUtil.onEvent starts threads with it.
 */
package com.lanmera.api.api;

final class EventNoopTask implements Runnable{

    @Override
    public final void run() {
    }
}
