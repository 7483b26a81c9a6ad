/*
 * On a non-null click, moves the guide page to page 2062 through changePage.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class ResetNowClickListener implements View.OnClickListener {
	final ResetGuideView page;

	ResetNowClickListener(ResetGuideView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		page.changePage(2062, true);
	}
}
