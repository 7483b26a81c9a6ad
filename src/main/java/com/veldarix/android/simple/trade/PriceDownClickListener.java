package com.veldarix.android.simple.trade;

import android.view.View;

/**
 * The price down arrow of an order form.
 */
class PriceDownClickListener implements View.OnClickListener {
	final EntrustPanel page;

	PriceDownClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.decreasePrice();
	}
}
