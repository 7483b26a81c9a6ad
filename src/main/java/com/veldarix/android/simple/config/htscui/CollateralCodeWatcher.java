/*
 * Watches the security-code field: six characters that differ from the owner's stored code start a
 * lookup through the owner. A shorter, non-empty entry clears the owner's account lists, code and
 * fields, and an empty field changes nothing.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

class CollateralCodeWatcher implements TextWatcher {
    final CollateralTransferView owner;
    private final tztEditText editText;

    CollateralCodeWatcher(CollateralTransferView owner, tztEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currCode = editText.getText().toString();
        // Comparing with owner.strCode skips the lookup when the text changes back to the code
        // already looked up, because that lookup stored the same six characters.
        if (currCode != null && currCode.length() == 6 && !currCode.equals(owner.strCode)) {
                owner.handleFieldAction(editText, 1, "");

        } else if (currCode.length() > 0 && currCode.length() < 6) {
            owner.resetState();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
