package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * The page the UI configs make for ids 4252/4253 (the ETF family of grid 4251).
 */
public class ChartView extends BasePage {
	public ChartView(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}
}
