package com.veldarix.android.simple.trade;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final WebTabPage owner;

	CheckChangeListener(WebTabPage page) {
		owner = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The flag is inverted: checking the box turns the notice off for today. A refresh runs in
		// both cases.
		owner.controller.showNoticeToday = !isChecked;
		owner.controller.refresh();
	}

}
