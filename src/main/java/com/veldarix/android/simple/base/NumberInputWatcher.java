/*
 * Removes each non-digit character from the box's text once an edit is done; the other two watcher
 * callbacks do nothing.
 */
package com.veldarix.android.simple.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Number input (dialog 929): keeps only digits in the box.
 */
class NumberInputWatcher implements TextWatcher {
	final DialogHelper owner;

	NumberInputWatcher(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Runs from the end so a deletion never shifts characters still to check: "1a2" loses
		// index 1 and becomes "12".
		for (int i = s.length() - 1; i >= 0; i--)
			if (i < s.length() && !Character.isDigit(s.charAt(i)))
				s.delete(i, i + 1);
	}
}
