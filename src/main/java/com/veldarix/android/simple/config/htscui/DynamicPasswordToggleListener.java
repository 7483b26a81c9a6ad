/*
 * Shows the trade password page's dynamic password input when its checkbox is checked, and makes
 * it INVISIBLE, so it keeps its layout space, when unchecked.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.CompoundButton;

class DynamicPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TradePasswordView page;

	DynamicPasswordToggleListener(TradePasswordView page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.page.dynamicPasswordInput.setVisibility(View.VISIBLE);
		} else {
			this.page.dynamicPasswordInput.setVisibility(View.INVISIBLE);
		}
	}
}
