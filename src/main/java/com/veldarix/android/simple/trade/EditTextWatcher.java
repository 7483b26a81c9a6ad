package com.veldarix.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

/**
 * Typing in an order form: a sixth character of a new code asks for that stock's quote; the
 * volume is kept in the form's model.
 */
class EditTextWatcher implements TextWatcher {
	final EntrustPanel page;
	private final tztEditText editText;

	EditTextWatcher(EntrustPanel page, tztEditText editText) {
		this.page = page;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = editText.getText().toString();
		if (editText == page.codeEdit) {
			if (text.length() == 6 && !text.equals(page.stockCode)) {
				page.stockCode = text;
				page.waitingReply = false;
				page.requestPage(false);
			}
		} else if (editText == page.volumeEdit) {
			page.entrustVolume = text;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
