/*
 * Stores the chosen spinner position as convertSelection on the owning FundTradeView, then
 * refreshes one tagged field with mode 2, picked by the current page id.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundMuzhuanSelectListener implements AdapterView.OnItemSelectedListener {

	final FundTradeView owner;

	FundMuzhuanSelectListener(FundTradeView owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		owner.convertSelection = position;
		// Pages other than 4614 and 4615 only record the position.
		switch (owner.viewState.pageId) {
		case 4614:
			owner.refreshField(owner.findViewWithTag("funddkry_muzhuanup_fundnameint"), 
					2, "");
			break;
		case 4615:
			owner.refreshField(owner.findViewWithTag("funddkry_muzhuandown_fundnameint"), 
					2, "");
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> adapter) {
	}
}
