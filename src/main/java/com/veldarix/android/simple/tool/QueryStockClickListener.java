package com.veldarix.android.simple.tool;

import android.view.View;

import com.veldarix.android.simple.base.GridItem;

/**
 * A tap on an icon of a row (favourite, select or download icon): the list's page gets the icon,
 * the row's item and its position.
 */
class QueryStockClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	private final GridItem item;
	private final int position;

	QueryStockClickListener(StockListAdapter adapter, GridItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.dragListView.host.onColumnClick(v, item, position);
	}
}
