/*
 * Copies a date picked in a dialog onto the owning CreditView and writes it into the three date
 * fields found by tag.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {

	final CreditView owner;

	DatePickedListener(CreditView owner) {
		this.owner = owner;
	}

	public void onDateSet(DatePicker v, int year, int month, int day) {
		owner.year = year;
		owner.month = month;
		owner.day = day;
		// Packs the date as a yyyyMMdd integer; the picker's month is zero-based, hence the +1.
		owner.endDate = year * 10000 + (month + 1) * 100 + day;
		owner.setDateText(owner.findViewWithTag("funddtkh_jiezhidate"), year, 
				month, day);
		owner.setDateText(owner.findViewWithTag("funddtmodify_jiezhidate"), year, 
				month, day);
		owner.setDateText(owner.findViewWithTag("funddtcancel_jiezhidate"), year, 
				month, day);		
	}

}
