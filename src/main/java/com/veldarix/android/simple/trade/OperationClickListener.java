package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.DialogHelper;

/**
 * The 2111 operation button: picks conversion or put-back in list 928 (item 0 债券转股, 1 债券回售).
 */
class OperationClickListener implements View.OnClickListener {
	final EntrustPanel page;

	OperationClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		new DialogHelper(AppContext.mainActivity, page, 928, "选择操作", new String[] { "债券转股", "债券回售" });
	}
}
