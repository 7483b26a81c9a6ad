/*
 * Watches an edit text on DirectRepayView. When the text reaches exactly six characters and
 * differs from lastAccount, it asks the page to apply mode 1 to that field.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.base.tztEditText;

class AccountTextWatcher
            implements TextWatcher {
        AccountTextWatcher(DirectRepayView tztzrqzhijie, tztEditText edittext)
        {
            page = tztzrqzhijie;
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
            // Only the six-character case acts. For example, typing "12345" does nothing, and
            // typing the sixth character triggers the call unless the text equals lastAccount.
            if(s != null && s.length() == 6 && !s.equals(page.lastAccount))
            {
                // Mode 1 only has an effect when the field's tag is the daihuan field, where it
                // sends the 406 query. For any other tag the call does nothing.
                page.applyFieldValue(editText, 1, "");
            }
        }

        final DirectRepayView page;
        private final tztEditText editText;
}
