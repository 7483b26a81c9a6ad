/*
 * Resets the logon form when the account field is emptied. The watcher can be attached to any
 * field of PositionView, but it only acts when that field is the page's accountInput and its text
 * has become empty.
 */
package com.veldarix.android.simple.config.htscui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.tztEditText;

class ClearOnEmptyWatcher
        implements TextWatcher {
        ClearOnEmptyWatcher(PositionView logon, tztEditText edittext)
        {
            page = logon;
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
            // The identity check makes watchers attached to other fields do nothing, even when
            // those fields are emptied.
            if(editText == page.accountInput && AppUtils.isEmpty(page.accountInput.getText().toString()))
            {
                page.commInput.setText("");
                page.passwordInput.setText("");
                page.dynamicInput.setText("");
                // Emptying the account also hides the dynamic-code input and unchecks its
                // checkbox, so the next account starts without a code. The save spinner is reset
                // to position 2.
                page.dynamicInput.setVisibility(View.INVISIBLE);
                page.dynamicCheck.setChecked(false);
                page.saveSpinner.setSelection(2);
            }
        }

        final PositionView page;
        private final tztEditText editText;
    }
