/*
 * Shows a flow of two fixed sub-pages, 1000 and 1220, with a flow indicator below it and no title
 * bar. The constructor binds the handler if none is set, builds the views, and then sets the page
 * title to the app's home title when online. Pause, resume, refresh and visibility changes are
 * passed on to the view returned by flow.getPageView(-1), and onRefresh only asks the flow to
 * update. A back key state of 4 asks the host page to confirm exit.
 */
package com.renronor.android.simple.pages;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.CircleFlowIndicator;
import com.veldarix.android.simple.tool.ViewFlow;
import com.veldarix.android.simple.tool.PageAdapter;

public class ListPage extends BasePage {
	/**
	 * Static, so all instances share it, and each constructor resets it to {1000, 1220}.
	 */
	public static int pageIds[] = null;
	public ViewFlow flow;
	protected int mode;
	public ViewGroupBase container;

	public ListPage(Activity activity, View view, int menuType, PageContext rect) {
		super(activity, view, rect, menuType, false);
		viewState.pageId = menuType;
		pageIds = new int[2];
		pageIds[0] = 1000;
		pageIds[1] = 1220;
		viewState.pageId = menuType;
		mode = menuType;
		viewState.hasTitle = false;
		View realView = view;
		if (view instanceof MyScrollView)
			realView = ((MyScrollView) view).content;
		container = (ViewGroupBase) realView;
		if (handler == null)
			bindHandler(this, AppContext.mainHandler);
		// buildView creates flow before requestPage and the lifecycle calls use it.
		buildView();
		requestPage(false);//载入数据
	}

	@Override
	public boolean handleKeyBack(int oldPage) {
		switch (oldPage) {
		default:
			break;
		case 4:
			ViewGroupBase g = AppContext
					.getPage(pageId);
			if (g != null) {
				g.confirmExit();
				return false;
			}
			break;
		}
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean refresh) {
		super.onVisibilityChanged(refresh);
		// Assumes buildView has already set flow.
		View target = flow.getPageView(-1);
		if (target != null)
			if (target instanceof FormBase)
				((FormBase) target).onVisibilityChanged(refresh);
			else if (target instanceof BasePage)
				((BasePage) target).onVisibilityChanged(refresh);
	}

	@Override
	public void pause() {
		super.pause();
		ActionTarget target = (ActionTarget) flow.getPageView(-1);
		if (target != null)
			target.pause();
	}

	@Override
	public void resume(boolean refresh) {
		if (handler == null)
			bindHandler(this, AppContext.mainHandler);
		super.resume(refresh);
		ActionTarget target = (ActionTarget) flow.getPageView(-1);
		if (target != null)
			target.resume(refresh);
	}
	
	@Override
	public void requestPage(boolean quiet) {
		if (AppContext.config.online) {
			viewState.title = AppContext.homeTitle;
			setTitle(viewState.title, "", "");
		}
	}

	@Override
	public void onRefresh(boolean reordered) {
		flow.update(reordered);
	}

	@Override
	public void refresh() {
		ActionTarget target = (ActionTarget) flow.getPageView(-1);
		if (target != null)
			target.refresh();
	}

	/**
	 * Builds the page flow above the flow indicator.
	 */
	@Override
	public void buildView() {
		int flowIndicatorHeight = FormBase.getIndicatorHeight() + 1;
		if (flowIndicatorHeight < AppContext.scale(AppContext.minIndicatorHeight))
			flowIndicatorHeight = AppContext.scale(AppContext.minIndicatorHeight);
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		// A negative parsed value falls back to the first page, index 0.
		int iniIndex = AppUtils.toInt(AppUtils.getParam("PARAM_INFO_SELEETED", true));
		if (iniIndex < 0) {
			iniIndex = 0;
		}
		flow = new ViewFlow(AppContext.context);
		// The flow height leaves room for the indicator stacked below it. For example, 800 - 16
		// gives a flow height of 784.
		android.widget.LinearLayout.LayoutParams flowLayoutParams = new android.widget.LinearLayout.LayoutParams(
				bounds.getWidth(), bounds.getHeight() - flowIndicatorHeight);
		flow.setLayoutParams(flowLayoutParams);
		// The adapter receives the full bounds and the host page's bottom rectangle height, not
		// the indicator height.
		flow.setAdapter(new PageAdapter(AppContext.context, container,
				pageIds, bounds, false,
				AppContext.getPage(pageId).bottomRect
						.getHeight(), iniIndex), this, iniIndex);
		// Opaque light grey, in ARGB form.
		flow.setBackgroundColor(0xfff0f0f0);
		addView(flow);
		CircleFlowIndicator flowIndicator = new CircleFlowIndicator(
				AppContext.context);
		android.widget.LinearLayout.LayoutParams flowIndicatorLayoutParams = new android.widget.LinearLayout.LayoutParams(
				bounds.getWidth(), flowIndicatorHeight);
		flowIndicator.setLayoutParams(flowIndicatorLayoutParams);
		flow.setFlowIndicator(flowIndicator);
	    
		addView(flowIndicator);
		
	}
}
