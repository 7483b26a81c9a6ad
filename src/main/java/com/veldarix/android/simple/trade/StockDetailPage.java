package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * Stock detail page that pages through its items itself: the title bar's arrows call
 * showNext/showPrevious instead of switching the stock.
 */
public class StockDetailPage extends BasePage {
	/** Shown item, 0-based. */
	public int index;

	public StockDetailPage(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}

	public void showNext() {
		index++;
		onRefresh(false);
	}

	public void showPrevious() {
		if (index > 0)
			index--;
		onRefresh(false);
	}
}
