/*
 * Copies the selected row of the owner's fundList into two groups of tagged fields, funddtmodify_
 * and funddtcancel_, so both groups show the same fund.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundSelectListener implements AdapterView.OnItemSelectedListener {

	final CreditView owner;

	FundSelectListener(CreditView owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes fundList directly, so the list must match the spinner's items one to
		// one.
		if (parent != null) {
			// Columns 0, 1 and 2 of the row fill the fundcode_edit, name and touzijine fields;
			// qimantype and koukuandate get mode 2 with an empty value.
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_fundcode_edit"), 2, owner.fundList.get(position)[0]);
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_name"), 2, owner.fundList.get(position)[1]);
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_touzijine"), 2, owner.fundList.get(position)[2]);
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_qimantype"), 2, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtmodify_koukuandate"), 2, "");

			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_fundcode_edit"), 2, owner.fundList.get(position)[0]);
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_name"), 2, owner.fundList.get(position)[1]);
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_touzijine"), 2, owner.fundList.get(position)[2]);
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_qimantype"), 2, "");
			owner.applyFieldMode(owner.findViewWithTag("funddtcancel_koukuandate"), 2, "");
		}

	}

	public void onNothingSelected(AdapterView<?> adapter) {

	}
}
