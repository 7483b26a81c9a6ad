/*
 * On click, opens a date picker seeded with the page's stored year, month and day, reporting the
 * result through the page's dateSetListener.
 */
package com.veldarix.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;

class DatePickerClickListener implements android.view.View.OnClickListener {

	final BaseTradePage page;

	DatePickerClickListener(BaseTradePage querypage) {
		page = querypage;
	}

	@Override
	public void onClick(View argView) {
		// Clicks are ignored while the page is loading, so the date cannot change during a
		// request.
		if (!page.loading) {
			DatePickerDialog dp = new DatePickerDialog(AppContext.context,
					page.dateSetListener, page.year, page.month, page.day);
			dp.show();
		}
	}
}
