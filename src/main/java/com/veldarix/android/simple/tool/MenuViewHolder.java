package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icon, text, introduction and arrow of a menu row of the adapter.
 */
class MenuViewHolder {
	final StockListAdapter adapter;
	ImageView icon, arrow;
	TextView text, intro;

	MenuViewHolder(StockListAdapter adapter) {
		this.adapter = adapter;
	}
}
