package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppUtils;

/**
 * A price of the quote block (latest, limits, order book): becomes the order price, asked again
 * like a typed price. A locked (market-order) price field is left alone.
 */
class QuoteClickListener implements View.OnClickListener {
	final EntrustPanel page;
	private final TextView priceView;

	QuoteClickListener(EntrustPanel page, TextView priceView) {
		this.page = page;
		this.priceView = priceView;
	}

	@Override
	public void onClick(View v) {
		String price = priceView.getText().toString();
		if (page.priceEdit == null || !page.priceEdit.isEnabled() || !AppUtils.isValidPrice(price, true))
			return;
		page.priceEdit.setText(price);
		page.onEditFocusChanged(page.priceEdit, false);
	}
}
