/*
 * Reacts to a spinner pick on RecordView by recording the position as selectedIndex and copying
 * columns of the matching gridRows entry into six tagged fields through applyFieldState mode 2.
 * Column 1 goes to four of them and column 2 to the two count fields.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class FundHedgeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final RecordView recordView;

    FundHedgeSpinnerListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Positions outside gridRows are ignored, and selectedIndex is left unchanged for them.
        if(parent != null && position >= 0 && this.recordView.gridRows != null && this.recordView.gridRows.size() > 0) {
            // The spinner position is used as the gridRows index directly, with no offset.
            // Example: position 2 with three entries reads entry 2, while position 3 changes
            // nothing.
            if(position < this.recordView.gridRows.size()) {
                this.recordView.selectedIndex = position;
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rzhg_canrongzilable"), 2, ((String[])this.recordView.gridRows.get(position))[1]);
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rzhg_amountlable"), 2, ((String[])this.recordView.gridRows.get(position))[1]);
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rzhg_canrongcount"), 2, ((String[])this.recordView.gridRows.get(position))[2]);
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rqhg_canrongquanlable"), 2, ((String[])this.recordView.gridRows.get(position))[1]);
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rqhg_amountlable"), 2, ((String[])this.recordView.gridRows.get(position))[1]);
                this.recordView.applyFieldState(this.recordView.findViewWithTag("fundzyhg_rqhg_canrongcount"), 2, ((String[])this.recordView.gridRows.get(position))[2]);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
