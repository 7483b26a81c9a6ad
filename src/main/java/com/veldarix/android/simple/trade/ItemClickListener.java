package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.GridItem;

/**
 * A tap on a row of a menu page's list (HqMenuPage, TradeGridPage): the page gets the row's item.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final BasePage page;

	ItemClickListener(BasePage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.onItemClick((GridItem) parent.getItemAtPosition(position));
	}
}
