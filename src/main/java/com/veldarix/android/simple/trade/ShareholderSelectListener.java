package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * The credit transfer pages' account spinners: the ordinary account spinner's position becomes
 * secondaryIndex (the row of secondaryAccountGrid), the shareholder (credit account) spinner's the
 * page's currentIndex (the row of accountGrid).
 */
class ShareholderSelectListener implements AdapterView.OnItemSelectedListener {
	final CreditTradeView page;

	ShareholderSelectListener(CreditTradeView page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == page.accountSpinner)
			page.secondaryIndex = position;
		else
			page.currentIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
