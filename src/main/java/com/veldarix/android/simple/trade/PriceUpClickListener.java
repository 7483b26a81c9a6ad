package com.veldarix.android.simple.trade;

import android.view.View;

/**
 * The price up arrow of an order form.
 */
class PriceUpClickListener implements View.OnClickListener {
	final EntrustPanel page;

	PriceUpClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.increasePrice();
	}
}
