package com.veldarix.android.simple.trade;

import android.view.View;

/**
 * The volume down arrow of an order form.
 */
class VolumeDownClickListener implements View.OnClickListener {
	final EntrustPanel page;

	VolumeDownClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.decreaseVolume();
	}
}
