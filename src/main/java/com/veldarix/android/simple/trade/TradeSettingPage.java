package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * Trade push settings: the time range (dialog 931) and the interval in minutes (dialog 942) that
 * the setting dialogs confirm.
 */
public class TradeSettingPage extends BasePage {
	public int startHour, startMinute, endHour, endMinute;
	public String interval = "";

	public TradeSettingPage(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}

	public void onTimeRangeSet(int requestCode, int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public void onInputConfirmed(int requestCode, String text) {
		interval = text;
	}
}
