package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * The big-order monitor list of the pad screen (大单监控, page 1252).
 */
public class MonitorPanel extends BasePage {
	public MonitorPanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}
}
