package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.IndexPanel;

/**
 * The trend page's 分类走势 (1258) tab: the quote list of the current stock's market.
 */
public class ClassPanel extends IndexPanel {
	public ClassPanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, pageId, rect);
	}
}
