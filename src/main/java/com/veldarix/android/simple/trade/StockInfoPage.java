package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * Stock information text page (资讯正文); the title bar's 收藏 button saves what it shows.
 */
public class StockInfoPage extends BasePage {
	public StockInfoPage(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}
}
