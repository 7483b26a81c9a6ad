package com.veldarix.android.simple.base;

import android.view.View;

/**
 * A button of a page's bottom bar: hands its action to the page as a message.
 */
class BarClickListener implements View.OnClickListener {
	final BasePage page;
	final String action;

	BarClickListener(BasePage page, String action) {
		this.page = page;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		page.handleMessage(new Message2("", action, null, 0));
	}
}
