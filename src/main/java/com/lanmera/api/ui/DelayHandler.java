/*
 * Receives the delayed message that FirstScreenDialog posts and sets its delayElapsed flag, which
 * onKeyDown checks before the back key may dismiss the dialog.
 */
package com.lanmera.api.ui;

import android.os.Handler;
import android.os.Message;

final class DelayHandler extends Handler {
   final FirstScreenDialog dialog;

    DelayHandler(FirstScreenDialog firstScreenDialog) {
        super();
        this.dialog = firstScreenDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        dialog.delayElapsed = true;
    }
}
