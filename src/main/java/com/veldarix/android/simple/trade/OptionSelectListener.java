/*
 * Applies a spinner choice to the page. The position becomes currentIndex, and the matching entry
 * of optionValues goes to applyOption along with the key and the start and end bounds fixed at
 * construction.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class OptionSelectListener implements AdapterView.OnItemSelectedListener {

	final BaseTradePage page;
	private final Spinner optionSpinner;
	private final int end;
	private final String key;
	private final int start;

	OptionSelectListener(BaseTradePage querypage, Spinner spinner, String key,
			int start, int end) {
		page = querypage;
		optionSpinner = spinner;
		this.key = key;
		this.start = start;
		this.end = end;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		optionSpinner.getSelectedItem().toString();
		page.currentIndex = position;
		// optionValues needs more entries than the chosen position, or this throws. currentIndex
		// is also written by the account listener.
		page.applyOption(key, start, end, page.optionValues[page.currentIndex]);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
