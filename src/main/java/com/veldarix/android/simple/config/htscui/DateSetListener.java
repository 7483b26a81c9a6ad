package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * End date picked for TransferView's 展期: kept as the picked fields and as a yyyyMMdd number
 * (sent as EndDate), and shown as yyyy-MM-dd.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final TransferView view;

    DateSetListener(TransferView transferView) {
        this.view = transferView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The month arrives 0-based.
        this.view.pickYear = year;
        this.view.pickMonth = month;
        this.view.pickDay = day;
        this.view.endDateValue = (year * 10000) + ((month + 1) * 100) + day;
        this.view.setTodayText(this.view.endDateView);
    }
}
