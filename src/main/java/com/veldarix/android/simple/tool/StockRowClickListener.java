package com.veldarix.android.simple.tool;

import android.view.View;

import com.veldarix.android.simple.base.GridItem;

/**
 * A tap on a child row of a grid menu row: the list's page gets the row's item (the view's tag).
 */
class StockRowClickListener implements View.OnClickListener {
	final StockListAdapter adapter;

	StockRowClickListener(StockListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dragListView.host.onItemClick((GridItem) v.getTag());
	}
}
