package com.lanmera.api.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanmera.api.ad.AdManager;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.Zensabex;
import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.enums.EventID;

/**
 * Handles a tap on the full-screen ad's background, and acts only when the entry is an AppEntity.
 * When the package name and download URL are both present, it saves them through AdManager. It
 * then starts the click intent and reports the click, as a first-full event or a normal
 * full-screen event depending on the dialog's stored status. Any other entry type makes the tap do
 * nothing.
 */
final class FirstScreenClickListener implements View.OnClickListener {
    final FirstScreenDialog dialog;

    FirstScreenClickListener(FirstScreenDialog firstScreenDialog) {
        this.dialog = firstScreenDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.entry instanceof AppEntity) {
            AppEntity en = (AppEntity) dialog.entry;
            Intent intent = AppUtils.createClickIntent(dialog.context, dialog.entry);

            if (!TextUtils.isEmpty(dialog.entry.packageName)
                    && !TextUtils.isEmpty(en.downloadUrl)) {
                // The package name is passed twice, with the download URL and an empty string.
                // This runs before the intent check, so it happens even when no activity is
                // started.
                AdManager.getInstance(dialog.context).save(en.packageName, en.downloadUrl, "", en.packageName);
                Logger.debug(dialog.tag, "点击   保存数据库");
            } else {
                Logger.debug(dialog.tag, "点击  保存数据库不满足条件 ");
            }

            // A null intent skips both the launch and the click report.
            if (intent != null) {
                dialog.context.startActivity(intent);
                // firstFullStatus is the value read when the dialog was built. show() stores SHOW
                // in the config but leaves this field unchanged, so clicks in the same dialog
                // still report as first-full.
                if (dialog.firstFullStatus == Zensabex.FIRST_FULL_STATU_LOADING) {
                    ReportUtil.onEventFirstFull(dialog.context, EventID.CLICK, dialog.entry.adId);
                } else {
                    ReportUtil.onEventFull(dialog.context, EventID.CLICK, dialog.entry.adId);
                }
            }
        }
    }
}
