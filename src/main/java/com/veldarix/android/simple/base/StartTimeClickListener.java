/*
 * A tap on the start-time box opens a 24-hour time picker preset to the owner's startHour and
 * startMinute. The picked time is stored back in the owner and shown through its formatTime.
 */
package com.veldarix.android.simple.base;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * 起始时间 box (dialog 931): picks the start time and shows it as HH:MM.
 */
class StartTimeClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
	final DialogHelper owner;

	StartTimeClickListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(View view) {
		new TimePickerDialog(view.getContext(), this, owner.startHour, owner.startMinute, true).show();
	}

	@Override
	public void onTimeSet(TimePicker picker, int hour, int minute) {
		// Kept so the next picker opens at this time.
		owner.startHour = hour;
		owner.startMinute = minute;
		owner.startTimeView.setText(owner.formatTime(hour, minute));
	}
}
