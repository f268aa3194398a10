package com.lanmera.api.ui;

import android.view.View;

/**
 * Dismisses the owning EntryListDialog when the click comes from either its exitButton or its
 * closeButton.
 */
final class ListExitClickListener implements View.OnClickListener {
    final EntryListDialog dialog;

    ListExitClickListener(EntryListDialog entryListDialog) {
        this.dialog = entryListDialog;
    }

    @Override
    public final void onClick(View v) {
        if (v == dialog.exitButton) {
            dialog.dismiss();
        } else if (v == dialog.closeButton) {
            dialog.dismiss();
        }
    }
}
