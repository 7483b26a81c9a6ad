/*
 * Watches a code input and, each time its text is exactly six characters long, asks the owning
 * CreditView to apply mode 1 with an empty value to that input.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

class FundCodeWatcher implements TextWatcher {

	final CreditView owner;
	
	private final tztEditText codeEdit;

	FundCodeWatcher(CreditView owner, tztEditText codeEdit) {
		this.owner = owner;
		this.codeEdit = codeEdit;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field, not the changed span s.
		String code = codeEdit.getText().toString();
		if (code != null && code.length() == 6)
			owner.applyFieldMode(codeEdit, 1, "");
	}

}
