/*
 * Watches a FundSplitMergeView code field and triggers its code query each time the text changes
 * to exactly six characters.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

/**
 * 股票代码输入监听器
 */
class StockCodeWatcher implements TextWatcher {

    private final tztEditText editText;
    final FundSplitMergeView owner;

    StockCodeWatcher(FundSplitMergeView view, tztEditText et) {
        super();
        owner = view;
        editText = et;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = editText.getText().toString();
        // Text is read from the field, not from s. Lengths other than six, such as 5 or 7, trigger
        // nothing, and any edit that leaves six characters triggers again.
        if (text != null && text.length() == 6) {
            owner.handleFieldAction(editText, 1, "");
        }
    }
}
