package com.lanmera.api.api;

/**
 * Runnable whose run does nothing; used by ReportUtil.onKillProcessSave.
 */
final class KillProcessNoopTask implements Runnable{

    @Override
    public final void run() {
    }
}
