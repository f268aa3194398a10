/*
 * Dismisses the owning FirstScreenDialog, but only when the clicked view is that dialog's close
 * button; clicks from other views do nothing.
 */
package com.lanmera.api.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
     final FirstScreenDialog dialog;

    CloseClickListener(FirstScreenDialog firstScreenDialog) {
        this.dialog = firstScreenDialog;
    }

    @Override
    public final void onClick(View v) {
        if (v == dialog.closeButton) {
            dialog.dismiss();
        }
    }
}
