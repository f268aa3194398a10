package com.lanmera.api.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.Logger;

/**
 * Opens the click intent for the EntryListDialog's top banner entry and logs whether that entry's
 * package name and download URL are both set.
 */
final class TopImageClickListener implements View.OnClickListener {
    final EntryListDialog dialog;

    TopImageClickListener(EntryListDialog entryListDialog) {
        this.dialog = entryListDialog;
    }

    @Override
    public final void onClick(View v) {
        // This runs only from topImage, which is clickable even with no top entry; a tap then
        // opens nothing.
        if (dialog.topEntry == null) {
            return;
        }
        // When the banner failed to decode, the same entry is also the list's first row, so both
        // taps open the same ad.
        Intent intent = AppUtils.createClickIntent(dialog.context, dialog.topEntry);
        if (!TextUtils.isEmpty(dialog.topEntry.packageName)
                && !TextUtils.isEmpty(dialog.topEntry.downloadUrl)) {
            Logger.debug(dialog.tag, "点击   保存数据库");
        } else {
            Logger.debug(dialog.tag, "点击  保存数据库不满足条件 ");
        }
        dialog.context.startActivity(intent);
    }
}
