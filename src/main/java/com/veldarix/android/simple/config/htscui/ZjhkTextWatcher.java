/*
 * Watches an edit text on MarginTradePage. Six characters trigger setFieldValue with mode 1, and
 * any other non-empty length resets the page state.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

class ZjhkTextWatcher
            implements TextWatcher
    {
        ZjhkTextWatcher(MarginTradePage tztzrqzjhksub, tztEditText edittext)
        {
            page = tztzrqzjhksub;
            editText = edittext;
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        @Override
        public void onTextChanged(CharSequence charsequence, int i, int j, int k)
        {
            String s = editText.getText().toString();
            // For example, "123456" triggers mode 1, "12345" calls resetState, and clearing the
            // field to "" does neither.
            if(s != null && s.length() == 6)
            {
                page.setFieldValue(editText, 1, "");
            } else
            if(s.length() > 0)
                page.resetState();
        }

        final MarginTradePage page;
        private final tztEditText editText;
    }
