package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reloads the owner list from the first page when a different spinner entry is chosen.
 */
class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ListHolder owner;

    ListItemSelectedListener(ListHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A repeated callback for the current position returns early, so filters are not cleared
        // and no reload happens.
        if (this.owner.selectedPosition != position) {
            this.owner.selectedPosition = position;
            this.owner.filterKey = null;
            this.owner.filterValue = null;
            this.owner.filterValue = null;
            this.owner.filterKey = null;
            this.owner.needReload = false;
            // Paging restarts at 1 for the new selection.
            this.owner.pageNumber = 1;
            this.owner.onRefresh(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
