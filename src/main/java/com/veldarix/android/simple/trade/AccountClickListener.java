package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.DialogHelper;

/**
 * The account text and its arrow: lists the accounts (column 0 of the quote's account grid) in
 * picker 936; the pick becomes the page's currentIndex.
 */
class AccountClickListener implements View.OnClickListener {
	final EntrustPanel page;

	AccountClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.accountList == null)
			return;
		String[] names = new String[page.accountList.length];
		for (int i = 0; i < names.length; i++)
			names[i] = page.accountList[i][0];
		page.selectingAccount = false;
		new DialogHelper(AppContext.mainActivity, page, 936, "选择帐号", names);
	}
}
