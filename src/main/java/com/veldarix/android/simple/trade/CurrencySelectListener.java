package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Currency spinner of BankTransferPage (tag prefix + "currencytype"): the bank spinner of the same
 * prefix gets the banks of the chosen currency, then the password and amount rows follow the bank.
 */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	final BankTransferPage page;

	CurrencySelectListener(BankTransferPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		String prefix = ((String) adapterview.getTag()).replace("currencytype", "");
		page.configureField(page.findViewWithTag(prefix + "banktype"), 2, "");
		BankSelectListener.configureRows(page, prefix);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
