package com.veldarix.android.simple.trade;

import android.view.View;

/**
 * The volume up arrow of an order form.
 */
class VolumeUpClickListener implements View.OnClickListener {
	final EntrustPanel page;

	VolumeUpClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.increaseVolume();
	}
}
