package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppUtils;

/**
 * The amount available (可买/可卖, funds row and volume row): becomes the order volume.
 */
class FillValueClickListener implements View.OnClickListener {
	final EntrustView page;

	FillValueClickListener(EntrustView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String amount = page.availableValue;
		if (AppUtils.isEmpty(amount) || page.volumeEdit == null)
			return;
		if (amount.indexOf('.') >= 0)
			amount = amount.substring(0, amount.indexOf('.'));
		page.volumeEdit.setText(amount);
	}
}
