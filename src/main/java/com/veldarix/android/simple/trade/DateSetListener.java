/*
 * Receives the date chosen in a picker, stores it on the page and refreshes the date text view
 * that the page finds by its tag.
 */
package com.veldarix.android.simple.trade;

import android.widget.DatePicker;
import android.widget.TextView;

class DateSetListener implements android.app.DatePickerDialog.OnDateSetListener {

	final BaseTradePage page;

	DateSetListener(BaseTradePage querypage) {
		page = querypage;
	}

	@Override
	public void onDateSet(DatePicker datepicker, int y, int m, int d) {
		// The month arrives as DatePickerDialog gives it, counted from 0, and is stored unchanged.
		page.year = y;
		page.month = m;
		page.day = d;
		TextView dateText = (TextView) page.findViewWithTag("tellermoney_ht_tellermoneydate");
		page.updateDateText(dateText);
	}
}
