package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * The credit transfer pages' direction spinner (划入/划出信用账户): the position becomes the page's
 * side (0 into, 1 out of the credit account) and the page asks again.
 */
class DirectionSelectListener implements AdapterView.OnItemSelectedListener {
	final CreditTradeView page;

	DirectionSelectListener(CreditTradeView page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.side == position)
			return;
		page.side = position;
		page.requestPage(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
