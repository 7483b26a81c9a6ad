/*
 * Keeps the target fund's name and net value fields on FundConvertPage in step with the target
 * spinner, reading the matching row of fundGrid.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FundConvertPage page;

    FundSpinnerListener(FundConvertPage page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if(parent != null) {
            // Row 0 of the grid is not shown in the spinner
            ++position;
            // Example: position 0 becomes grid row 1, so with a four-row grid positions 0 to 2
            // reach rows 1 to 3.
            if(position >= 0 && this.page.fundGrid != null && this.page.fundGrid.length > 1) {
                if(position < this.page.fundGrid.length) {
                    // Each field is written only if its column index is known and fits the row;
                    // otherwise that field keeps its previous value.
                    if(this.page.nameIndex >= 0 && this.page.nameIndex < this.page.fundGrid[position].length) {
                        this.page.applyFieldValue(this.page.findViewWithTag("tradefund_zhuanhuan_inname"), 2, this.page.fundGrid[position][this.page.nameIndex]);
                    }

                    if(this.page.priceIndex >= 0 && this.page.priceIndex < this.page.fundGrid[position].length) {
                        this.page.applyFieldValue(this.page.findViewWithTag("tradefund_zhuanhuan_injingzhi"), 2, this.page.fundGrid[position][this.page.priceIndex]);
                    }

                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
