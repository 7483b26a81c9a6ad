package com.veldarix.android.simple.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;

/**
 * Shows one page of a PageAdapter at a time; a horizontal swipe shows the next or previous page.
 * Pages are made when first shown (they then load their data); the page left is paused and a
 * page shown again is resumed.
 */
public class ViewFlow extends FrameLayout {
	private PageAdapter adapter;
	private BasePage owner;
	private CircleFlowIndicator indicator;
	private int current = -1;
	private float downX, downY;
	private final int touchSlop;

	public ViewFlow(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the pages of adapter for owner (whose activity makes them), starting at page index. */
	public void setAdapter(PageAdapter adapter, BasePage owner, int index) {
		removeAllViews();
		this.adapter = adapter;
		this.owner = owner;
		current = -1;
		setSelection(index);
	}

	public int getPageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Page index, -1 = the page shown; null when it has not been made. */
	public View getPageView(int index) {
		return adapter == null ? null : adapter.getPage(index == -1 ? current : index);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setPosition(current, getPageCount());
	}

	/** Shows page index (kept inside the pages). */
	public void setSelection(int index) {
		int count = getPageCount();
		if (count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		View old = getPageView(-1);
		View page = adapter.createPage(index, owner.hostActivity);
		if (old != null && old != page) {
			old.setVisibility(GONE);
			if (old instanceof ActionTarget)
				((ActionTarget) old).pause();
		}
		boolean shownBefore = page != null && page.getParent() == this;
		current = index;
		if (page != null && !shownBefore)
			addView(page);
		else if (page != null && page != old) {
			page.setVisibility(VISIBLE);
			if (page instanceof ActionTarget)
				((ActionTarget) page).resume(true);
		}
		if (indicator != null)
			indicator.setPosition(current, count);
	}

	/** The stock or data changed: every page made so far shows it again (reset: starts over). */
	public void update(boolean reset) {
		for (int i = 0; i < getPageCount(); i++)
			if (getPageView(i) instanceof ActionTarget)
				((ActionTarget) getPageView(i)).onRefresh(reset);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			return false;
		}
		float dx = e.getX() - downX;
		View page = getPageView(-1);
		return e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)
				&& (page == null || !page.canScrollHorizontally(dx > 0 ? -1 : 1));
	}

	/** A swipe over a fifth of the width turns the page; circular flows wrap around the ends. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) > getWidth() / 5) {
			int next = current + (e.getX() < downX ? 1 : -1), count = getPageCount();
			if (adapter != null && adapter.circular && count > 0)
				next = (next + count) % count;
			if (next >= 0 && next < count)
				setSelection(next);
		}
		return true;
	}
}
