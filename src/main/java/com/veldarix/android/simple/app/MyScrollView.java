package com.veldarix.android.simple.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.veldarix.android.simple.base.PageContext;

/**
 * A page of a view group inside a vertical scroll view: content is the page view that the group's
 * factory made for pageId; the scroll view fills the area it is put in, content at least its height.
 */
public class MyScrollView extends ScrollView {
	public View content;

	public MyScrollView(Activity activity, ViewGroupBase parent, ActionState helper, PageContext rect, int pageId, boolean setup, boolean screenPage) {
		super(activity);
		setFillViewport(true);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content = helper.createView(activity, parent, pageId, rect, setup, screenPage);
		if (content != null)
			addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
