/*
 * Opens a date picker preset to the owning view's stored end year, zero-based month and day. The
 * chosen date comes back through the owner's end-date set listener.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;

class EndDateClickListener implements View.OnClickListener {
    final DateRangeView owner;

    EndDateClickListener(DateRangeView dateRangeView) {
        this.owner = dateRangeView;
    }

    @Override
    public void onClick(View view) {
        new DatePickerDialog(AppContext.activity, this.owner.endDateSetListener, this.owner.endYear, this.owner.endMonth, this.owner.endDay).show();
    }
}
