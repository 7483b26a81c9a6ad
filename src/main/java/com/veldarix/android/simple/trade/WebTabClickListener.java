package com.veldarix.android.simple.trade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

class WebTabClickListener implements View.OnClickListener {
	final WebTabPage owner;
	private final Drawable normalDrawable;
	private final Drawable selectedDrawable;

	WebTabClickListener(WebTabPage owner, Drawable normalDrawable, Drawable selectedDrawable) {
		this.owner = owner;
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
	}

	@Override
	public void onClick(View arg0) {
		// Tags hold Integer tab indexes. Clicking the current tab reloads it instead of switching.
		if (owner.currentTab == (Integer) arg0.getTag()) {
			owner.webView.reload();
			return;
		}
		View parent = ((View) arg0.getParent());
		TextView tv = (TextView) parent.findViewWithTag(owner.currentTab);
		// The tab being left gets normalDrawable and white text. The clicked tab gets
		// selectedDrawable and dark blue text.
		tv.setBackgroundDrawable(normalDrawable);
		tv.setTextColor(Color.WHITE);

		arg0.setBackgroundDrawable(selectedDrawable);
		((TextView) arg0).setTextColor(0xFF00316B);
		owner.currentTab = (Integer) arg0.getTag();
		// Loads column 2 of the new tab's records row.
		owner.loadUrl(owner.viewState.records[owner.currentTab][2]);

	}

}
