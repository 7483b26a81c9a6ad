/*
 * Fills MarginTradePage's contract amount and interest fields from the row chosen in a spinner.
 * The position is stored in selectedIndex, then columns 2 and 3 of that row are written with mode
 * 2.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class ZjhkSelectionListener
        implements android.widget.AdapterView.OnItemSelectedListener {
        ZjhkSelectionListener(MarginTradePage tztzrqzjhksub)
        {
            page = tztzrqzjhksub;
        }

        @Override
        public void onItemSelected(AdapterView adapterview, View view, int i, long l)
        {
            if(adapterview != null)
            {
                page.selectedIndex = i;
                // selectedIndex is stored before the bounds check, so an out-of-range position is
                // kept while the fields are left unchanged.
                if(page.selectedIndex >= 0 && page.rows.size() > 0 && page.rows.size() > page.selectedIndex)
                {
                    // Each row is cast to String[]: column 2 goes into heyuemoney and column 3
                    // into heyuelixi.
                    page.setFieldValue(page.findViewWithTag("zrtzxrzrq_zjhk_heyuemoney"), 2, ((String[])page.rows.get(page.selectedIndex))[2]);
                    page.setFieldValue(page.findViewWithTag("zrtzxrzrq_zjhk_heyuelixi"), 2, ((String[])page.rows.get(page.selectedIndex))[3]);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView adapterview)
        {
        }

        final MarginTradePage page;
    }
