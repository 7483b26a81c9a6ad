/*
 * Records the spinner position in the page's listIndex without starting any request, so the choice
 * only takes effect when the page next reads that field.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {

	final BaseTradePage page;

	AccountSpinnerListener(BaseTradePage querypage) {
		page = querypage;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position,
			long id) {
		page.listIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
