/*
 * Keeps a trade page's chosen row in step with a spinner: picking an entry stores its position in
 * the page's currentIndex and then reloads the page non-quietly.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class AccountSelectListener implements AdapterView.OnItemSelectedListener {

	final BaseTradePage page;
	private final Spinner accountSpinner;

	AccountSelectListener(BaseTradePage querypage, Spinner spinner) {
		page = querypage;
		accountSpinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position,
			long id) {
		accountSpinner.getSelectedItem().toString();
		// Set before requestPage so the reload already sees the new selection.
		page.currentIndex = position;
		page.requestPage(false);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
