package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icon, name, introduction and select box of an info center menu row of the adapter.
 */
class InfoCenterMenuViewHolder {
	final StockListAdapter adapter;
	ImageView icon, select;
	TextView name, intro;

	InfoCenterMenuViewHolder(StockListAdapter adapter) {
		this.adapter = adapter;
	}
}
