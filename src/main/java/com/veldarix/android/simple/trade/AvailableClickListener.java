/*
 * A tap copies the page's available amount into its volume box, without any fractional part.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppUtils;

/**
 * The amount available (可买/可卖): becomes the order volume (its whole part).
 */
class AvailableClickListener implements View.OnClickListener {
	final EntrustPanel page;

	AvailableClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String amount = page.availableAmount;
		// Nothing changes when no amount has come yet or the page has no volume box.
		if (AppUtils.isEmpty(amount) || page.volumeEdit == null)
			return;
		// Cuts at the first dot, so "1200.00" becomes "1200"; an amount without a dot stays as it
		// is.
		if (amount.indexOf('.') >= 0)
			amount = amount.substring(0, amount.indexOf('.'));
		page.volumeEdit.setText(amount);
	}
}
