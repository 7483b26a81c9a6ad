package com.veldarix.android.simple.trade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

class TabClickListener2 implements View.OnClickListener {
	final WebTabPage owner;
	private final Drawable selectedDrawable;
	private final Drawable normalDrawable;

	TabClickListener2(WebTabPage owner, Drawable selectedDrawable, Drawable normalDrawable) {
		this.owner = owner;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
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
		// The tab being left gets selectedDrawable and white text. The clicked tab gets
		// normalDrawable and dark blue text.
		tv.setBackgroundDrawable(selectedDrawable);
		tv.setTextColor(Color.WHITE);

		arg0.setBackgroundDrawable(normalDrawable);
		((TextView) arg0).setTextColor(0xFF00316B);
		owner.currentTab = (Integer) arg0.getTag();
		// Loads column 2 of the new tab's records row.
		owner.loadUrl(owner.viewState.records[owner.currentTab][2]);

	}

}
