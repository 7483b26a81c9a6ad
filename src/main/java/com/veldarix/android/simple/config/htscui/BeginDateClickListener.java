/*
 * Opens a date picker preset to the owning view's stored begin year, zero-based month and day. The
 * chosen date comes back through the owner's begin-date set listener.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;

class BeginDateClickListener implements View.OnClickListener {
    final DateRangeView owner;

    BeginDateClickListener(DateRangeView dateRangeView) {
        this.owner = dateRangeView;
    }

    @Override
    public void onClick(View view) {
        new DatePickerDialog(AppContext.activity, this.owner.beginDateSetListener, this.owner.beginYear, this.owner.beginMonth, this.owner.beginDay).show();
    }
}
