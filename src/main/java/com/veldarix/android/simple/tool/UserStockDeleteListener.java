package com.veldarix.android.simple.tool;

import android.view.View;

import com.veldarix.android.simple.base.GridItem;

/**
 * The delete icon of a watchlist row: the row's stock leaves the watchlist and the list.
 */
class UserStockDeleteListener implements View.OnClickListener {
	final StockListAdapter adapter;

	UserStockDeleteListener(StockListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = adapter.dragListView.getPositionForView(v);
		if (position >= 0)
			adapter.removeItem((GridItem) adapter.getItem(position), position);
	}
}
