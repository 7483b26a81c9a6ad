/*
 * Saves a date chosen in the begin picker as the owner's begin date and shows it in the begin date
 * text.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BeginDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateRangeView owner;

    BeginDateSetListener(DateRangeView dateRangeView) {
        this.owner = dateRangeView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // The picked fields must be set before showDate, because showDate reads them rather than
        // taking a date.
        this.owner.pickedYear = i;
        this.owner.pickedMonth = i2;
        this.owner.pickedDay = i3;
        // Packs the date as yyyymmdd with the picker's zero-based month raised by one, so year y,
        // month index 11 and day 5 give y*10000 + 1205.
        this.owner.beginDate = (this.owner.pickedYear * 10000) + ((this.owner.pickedMonth + 1) * 100) + this.owner.pickedDay;
        this.owner.showDate(this.owner.beginDateText);
    }
}
