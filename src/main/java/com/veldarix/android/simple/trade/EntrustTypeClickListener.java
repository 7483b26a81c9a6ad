package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.DialogHelper;

/**
 * The 委托方式 field (2151/2152): lists the account's price types in picker 936, flagged by
 * selectingAccount so the pick becomes selectedIndex.
 */
class EntrustTypeClickListener implements View.OnClickListener {
	final EntrustPanel page;

	EntrustTypeClickListener(EntrustPanel page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.currentPriceTypes == null)
			return;
		String[] names = new String[page.currentPriceTypes.length];
		for (int i = 0; i < names.length; i++)
			names[i] = page.currentPriceTypes[i][0];
		page.selectingAccount = true;
		new DialogHelper(AppContext.mainActivity, page, 936, "选择委托方式", names);
	}
}
