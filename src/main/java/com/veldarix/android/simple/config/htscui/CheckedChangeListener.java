/*
 * Links the dynamic-code checkbox on PositionView to its input field. The flag is copied into
 * dynamicChecked, and the input is emptied whenever the box changes.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.CompoundButton;

class CheckedChangeListener
            implements CompoundButton.OnCheckedChangeListener
    {
        CheckedChangeListener(PositionView logon)
        {
            page = logon;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
        {
            page.dynamicChecked = flag;
            if(flag)
            {
                page.dynamicInput.setText("");
                // The input is cleared on both branches, so it never keeps a code across a toggle.
                // INVISIBLE hides the field but keeps its layout space.
                page.dynamicInput.setVisibility(View.VISIBLE);
            } else
            {
                page.dynamicInput.setText("");
                page.dynamicInput.setVisibility(View.INVISIBLE);
            }
        }

        final PositionView page;
    }
