/*
 * Watches a code input field and, on each change that leaves exactly six characters in it, passes
 * that field to RecordView.applyFieldState with mode 1 and empty text.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

class CodeTextWatcher implements TextWatcher {
    final RecordView recordView;
    private final tztEditText codeInput;

    CodeTextWatcher(RecordView recordView, tztEditText codeInput) {
        this.recordView = recordView;
        this.codeInput = codeInput;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The text is read from the field itself rather than from the callback's arguments.
        String code = this.codeInput.getText().toString();
        // A complete code has six characters
        if(code != null && code.length() == 6) {
            // This runs on every change that ends at six characters, so typing a seventh character
            // and then deleting it calls this again.
            this.recordView.applyFieldState(this.codeInput, 1, "");
        }
    }
}
