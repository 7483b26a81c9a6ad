/*
 * Stores the chosen position as fundSelection on the owning FundTradeView, then refreshes, with
 * mode 2 and an empty value, the fund-name field belonging to the current page.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundProductSelectListener implements AdapterView.OnItemSelectedListener {

	final FundTradeView owner;

	FundProductSelectListener(FundTradeView owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		owner.fundSelection = position;
		// Pages 4612 to 4615 each have their own field; any other page only keeps the position.
		switch (owner.viewState.pageId) {
		case 4612:
			owner.refreshField(owner.findViewWithTag("funddkry_shengou_fundname"), 
					2, "");
			break;
		case 4613:
			owner.refreshField(owner.findViewWithTag("funddkry_shuhui_fundname"), 
					2, "");
			break;
		case 4614:
			owner.refreshField(owner.findViewWithTag("funddkry_muzhuanup_fundnameout"), 
					2, "");
			break;
		case 4615:
			owner.refreshField(owner.findViewWithTag("funddkry_muzhuandown_fundnameout"), 
					2, "");
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> adapter) {
	}
}
