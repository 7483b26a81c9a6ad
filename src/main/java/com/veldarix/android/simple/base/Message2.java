package com.veldarix.android.simple.base;

import com.veldarix.android.simple.app.AppUtils;

/**
 * A page message: the action id (from its text form, e.g. "1963"), with a text, a region and a value.
 */
public class Message2 {
	public String text;
	public int action;
	public PageContext rect;
	public int value;

	public Message2(String text, String action, PageContext rect, int value) {
		this.text = text;
		this.action = AppUtils.toInt(action);
		this.rect = rect;
		this.value = value;
	}
}
