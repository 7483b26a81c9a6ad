package com.veldarix.android.simple.config.htscui;

import android.view.View;

class SendSmsCodeClickListener implements android.view.View.OnClickListener {
	final SmsVerifyView2 page;

	SendSmsCodeClickListener(SmsVerifyView2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Marks the send button so submit builds request 526.
		this.page.lastClicked = this.page.sendCodeButton;
		this.page.requestPage(false);
	}
}
