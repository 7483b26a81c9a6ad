/*
 * Resets the owning form's quote paging and date range and refreshes it whenever a different list
 * row is selected; clearing the selection is ignored.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

import com.veldarix.android.simple.base.TableForm;

class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TableForm owner;

    ListItemSelectedListener(TableForm owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Reselecting the current row does nothing, while a new row starts again from position 1
        // with no date bounds.
        if (this.owner.quote.rowIndex != position) {
            this.owner.quote.rowIndex = position;
            this.owner.quote.beginDate = null;
            this.owner.quote.endDate = null;
            this.owner.quote.endDate = null;
            this.owner.quote.beginDate = null;
            this.owner.needRefresh = false;
            this.owner.quote.startPos = 1;
            this.owner.onRefresh(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
