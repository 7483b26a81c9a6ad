/*
 * Copies the spinner position into PositionView.saveMode on each selection. When nothing is
 * selected, the previous mode is kept.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener
        implements AdapterView.OnItemSelectedListener
    {
        SpinnerSelectListener(PositionView logon)
        {
            page = logon;
        }

        @Override
        public void onItemSelected(AdapterView adapterview, View view, int i, long l)
        {
            page.saveMode = i;
        }

        @Override
        public void onNothingSelected(AdapterView adapterview)
        {
        }

        final PositionView page;
    }
