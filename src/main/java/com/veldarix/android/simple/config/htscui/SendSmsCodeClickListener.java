/*
 * Marks the send-code button as the page's last click and calls requestPage, not quiet, which
 * sends only for that button.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class SendSmsCodeClickListener implements android.view.View.OnClickListener {
	final SmsCodeVerifyView page;

	SendSmsCodeClickListener(SmsCodeVerifyView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		this.page.lastClicked = this.page.sendCodeButton;
		this.page.requestPage(false);
	}
}
