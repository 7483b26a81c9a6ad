package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bank spinner of BankTransferPage (tag prefix + "banktype"): the bank and fund password rows and
 * the available amount are set up again for the chosen currency and bank.
 */
class BankSelectListener implements AdapterView.OnItemSelectedListener {

	final BankTransferPage page;

	BankSelectListener(BankTransferPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		configureRows(page, ((String) adapterview.getTag()).replace("banktype", ""));
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	static void configureRows(BankTransferPage page, String prefix) {
		page.configureField(page.findViewWithTag(prefix + "bankpwd"), 1, "");
		page.configureField(page.findViewWithTag(prefix + "zjpwd"), 1, "");
		page.configureField(page.findViewWithTag(prefix + "kequjine"), 1, "");
	}
}
