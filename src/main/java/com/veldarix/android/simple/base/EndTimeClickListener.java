/*
 * Opens a 24-hour time picker set to the owner's stored end hour and minute, then saves the picked
 * time back to the owner and shows it through its formatTime.
 */
package com.veldarix.android.simple.base;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * 结束时间 box (dialog 931): picks the end time and shows it as HH:MM.
 */
class EndTimeClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
	final DialogHelper owner;

	EndTimeClickListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(View view) {
		// The final true selects 24-hour mode, so onTimeSet receives hours from 0 to 23.
		new TimePickerDialog(view.getContext(), this, owner.endHour, owner.endMinute, true).show();
	}

	@Override
	public void onTimeSet(TimePicker picker, int hour, int minute) {
		owner.endHour = hour;
		owner.endMinute = minute;
		owner.endTimeView.setText(owner.formatTime(hour, minute));
	}
}
