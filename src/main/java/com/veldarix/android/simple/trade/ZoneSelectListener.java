/*
 * Stores the spinner's chosen position in the page's zoneIndex and reloads the page non-quietly,
 * so the next request uses the new zone.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class ZoneSelectListener implements AdapterView.OnItemSelectedListener {

	final BaseTradePage page;
	private final Spinner zoneSpinner;

	ZoneSelectListener(BaseTradePage querypage, Spinner spinner) {
		page = querypage;
		zoneSpinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		zoneSpinner.getSelectedItem().toString();
		// Set before requestPage so that the reload sees the new zone.
		page.zoneIndex = position;
		page.requestPage(false);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
