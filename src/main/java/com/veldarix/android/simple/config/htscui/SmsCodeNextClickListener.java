package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;

class SmsCodeNextClickListener implements android.view.View.OnClickListener {
	final SmsCodeVerifyView page;

	SmsCodeNextClickListener(SmsCodeVerifyView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		String code = this.page.smsCodeInput.getText().toString();
		if (AppUtils.isEmpty(code)) {
			this.page.showMessage(941, "提示信息", "请输入验证码",
					3);
			return;
		}
		// No request is sent here. The code waits in the account until ResetPasswordView sends it as
		// Volume.
		AppContext.tradeAccount.smsCode = code;
		// Clearing the field means it is empty if the user comes back to this page.
		this.page.smsCodeInput.setText("");
		this.page.changePage(2064, true);
	}

}
