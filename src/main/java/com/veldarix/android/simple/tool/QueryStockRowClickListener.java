package com.veldarix.android.simple.tool;

import android.view.View;

/**
 * A tap on a stock search row: the list's page gets the row view and its position.
 */
class QueryStockRowClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	private final int position;

	QueryStockRowClickListener(StockListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.dragListView.host.onItemClick(v, position);
	}
}
