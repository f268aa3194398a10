package com.lanmera.api.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.Logger;

/**
 * Opens the click intent for a tapped row whose entry is an AppEntity. It logs whether the package
 * name and download URL are both present, but unlike FirstScreenClickListener it makes no
 * AdManager save, and it sends no report.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final EntryListDialog dialog;

    ListItemClickListener(EntryListDialog entryListDialog) {
        this.dialog = entryListDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // The entry is looked up through the adapter by position, so it matches the list the
        // dialog passed to ItemListAdapter.
        AdEntity entry =
                (AdEntity) parent.getAdapter().getItem(
                        position);

        if (entry instanceof AppEntity) {
            Intent intent = AppUtils.createClickIntent(dialog.context, entry);
            if (!TextUtils.isEmpty(entry.packageName)
                    && !TextUtils.isEmpty(((AppEntity) entry).downloadUrl)) {
                Logger.debug(dialog.tag, "点击   保存数据库");
            } else {
                Logger.debug(dialog.tag, "点击  保存数据库不满足条件 ");
            }
            dialog.context.startActivity(intent);
        }
    }
}
