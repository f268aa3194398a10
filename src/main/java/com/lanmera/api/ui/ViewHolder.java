/*
 * Plain holder for one more-apps row's views: createItemView fills the fields, and ItemListAdapter
 * keeps the holder as the row's tag and reuses it when a row view is recycled.
 */
package com.lanmera.api.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one more-apps row, as EntryListDialog.createItemView builds them.
 */
final class ViewHolder {
	final EntryListDialog dialog;
	LinearLayout rootView;
	LinearLayout container;
	LinearLayout bottomBar;
	LinearLayout footer;
	ImageView iconOne;
	ImageView iconTwo;
	ImageView iconThree;
	ImageView iconFour;
	ImageView imageBackground;
	TextView titleView;
	TextView descriptionView;

	ViewHolder(EntryListDialog dialog) {
		this.dialog = dialog;
	}
}
