/*
 * On any selection in the spinner, asks the owning CreditView to apply mode -1 with an empty value
 * to nine tagged fields: jiezhidate, succmoney and succcount under each of the funddtkh_,
 * funddtmodify_ and funddtcancel_ prefixes.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundDateClearListener implements AdapterView.OnItemSelectedListener {

	final CreditView owner;

	FundDateClearListener(CreditView owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// A null parent skips the whole reset.
		if (parent != null) {
			owner.applyFieldMode(owner.findViewWithTag("funddtkh_jiezhidate"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtkh_succmoney"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtkh_succcount"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_jiezhidate"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_succmoney"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_succcount"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_jiezhidate"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_succmoney"),
					-1, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_succcount"),
					-1, "");

		}
	}

	/**
	 * Losing the selection leaves all nine fields as they are.
	 */
	public void onNothingSelected(AdapterView<?> adapter) {
	}
}
