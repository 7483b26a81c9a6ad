package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * A list page (account lists 1551-1556; on the pad, the latest-news panel 1511).
 */
public class AccountView extends BasePage {
	public AccountView(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
	}
}
