package com.veldarix.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

/**
 * The credit forms' code box: a sixth character of a new code becomes the page's stockCode and
 * the page asks again (its quote, or the lists of its transfer).
 */
class CodeTextWatcher implements TextWatcher {
	final EntrustView page;
	private final tztEditText editText;

	CodeTextWatcher(EntrustView page, tztEditText editText) {
		this.page = page;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = editText.getText().toString();
		if (text.length() == 6 && !text.equals(page.stockCode)) {
			page.stockCode = text;
			page.requestPage(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
