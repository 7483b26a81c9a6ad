package com.veldarix.android.simple.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.PageContext;

/**
 * The pages of a ViewFlow: pageIds[i] is made by the view group's page factory when the flow
 * first shows it. extraHeight is kept free under each page (the indicator or toolbar laid over the
 * flow's bottom); circular lets the flow wrap from the last page to the first.
 */
public class PageAdapter {
	public ViewGroupBase group;
	public int[] pageIds;
	public PageContext pageRect;
	public boolean circular;
	private final View[] pages;

	public PageAdapter(Context context, ViewGroupBase group, int[] pageIds, PageContext rect, boolean circular, int extraHeight, int initialIndex) {
		this.group = group;
		this.pageIds = pageIds;
		this.circular = circular;
		pageRect = new PageContext(rect.left, rect.top, rect.right, rect.bottom - extraHeight, rect.x, rect.y);
		pages = new View[pageIds.length];
	}

	public int getCount() {
		return pageIds.length;
	}

	/** Page index, or null while it has not been made (or the factory has no page for its id). */
	public View getPage(int index) {
		return index >= 0 && index < pages.length ? pages[index] : null;
	}

	/** Page index, made now when it isn't yet (as a page inside another page: screenPage false). */
	public View createPage(int index, Activity activity) {
		if (pages[index] == null) {
			pages[index] = group.helper.createView(activity, group, pageIds[index], pageRect, false, false);
			if (pages[index] != null)
				pages[index].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pageRect.getHeight()));
		}
		return pages[index];
	}
}
