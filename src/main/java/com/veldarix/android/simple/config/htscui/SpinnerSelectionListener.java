/*
 * Asks for the available count again each time an account is picked in a FundSplitMergeView
 * spinner, by sending action 1 to the page's count field.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner 选中项变化监听器
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final FundSplitMergeView owner;

    SpinnerSelectionListener(FundSplitMergeView view) {
        super();
        owner = view;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Both count tags are tried and only fields present on the page are found;
        // handleFieldAction still skips the query when no accounts are loaded.
        if (parent != null) {
            View panhouCount = owner.findViewWithTag("fundpanhou_fenchai_cancount");
            if (panhouCount != null) {
                owner.handleFieldAction(panhouCount, 1, "");
            }
            View hebingCount = owner.findViewWithTag("fundpanhou_hebing_cancount");
            if (hebingCount != null) {
                owner.handleFieldAction(hebingCount, 1, "");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
