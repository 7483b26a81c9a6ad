package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.InputChangeListener;

/**
 * The sell pages' code icon and code arrow: asks for the holdings (117); the reply lists them in
 * picker 117, whose pick fills the code.
 */
class HoldingPickListener implements View.OnClickListener, InputChangeListener {
	final EntrustPanel page;

	HoldingPickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		onConfirm();
	}

	@Override
	public void onConfirm() {
		new LinkRequest(117, 1, page).finishLink();
	}

	@Override
	public void onCancel() {
	}
}
