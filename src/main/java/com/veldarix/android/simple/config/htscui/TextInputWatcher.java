/*
 * Reacts to each edit of TransferView's code field: a complete six-character code is stored on the
 * view and a page request is made, while a partial code resets the view.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

/**
 * Code field of TransferView: a six-character code is queried (380);
 * a shorter code empties the form.
 */
class TextInputWatcher implements TextWatcher {
    final TransferView view;
    private final tztEditText editText;

    TextInputWatcher(TransferView transferView, tztEditText editText) {
        this.view = transferView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String code = this.editText.getText().toString();
        // Reads the field itself rather than s; an empty field or more than six characters changes
        // nothing, so deleting "1" down to an empty field does not reset the view.
        if (code.length() == 6) {
            this.view.stockCode = code;
            this.view.queryPending = false;
            this.view.requestPage(false);
        } else if (code.length() > 0 && code.length() < 6) {
            this.view.resetState();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
