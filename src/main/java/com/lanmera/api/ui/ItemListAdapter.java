package com.lanmera.api.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanmera.api.ad.AppEntity;

import java.util.List;

/**
 * The more-apps rows: title, description and icon of each entity, on rows built by the dialog.
 */
final class ItemListAdapter extends BaseAdapter {
	private final EntryListDialog dialog;
	private final List entries;

	// the dialog's context builds the rows, so context is not kept
	ItemListAdapter(EntryListDialog dialog, Context context, List entries) {
		this.dialog = dialog;
		// The caller's list is kept, not copied, so later changes to it show up in the rows.
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its holder in its tag, and new rows are tagged here, so the cast
		// below only meets rows made here.
		if (convertView == null) {
			holder = dialog.createItemView(position);
			holder.rootView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object entry = entries.get(position);
		// Only AppEntity entries fill the row; any other entry leaves its views as they were.
		if (entry instanceof AppEntity) {
			AppEntity.Detail detail = ((AppEntity) entry).detail;
			holder.titleView.setText(detail.title);
			holder.descriptionView.setText(detail.content);
			// the icon covers the row's placeholder icon; without one the placeholder shows
			holder.imageBackground.setImageBitmap(TextUtils.isEmpty(detail.iconPath) ? null
					: BitmapFactory.decodeFile(detail.iconPath));
		}
		return holder.rootView;
	}
}
