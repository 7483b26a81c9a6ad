/*
 * Shows a title bar above a swipeable flow of sub-pages, and adds a flow indicator when there is
 * more than one sub-page. The constructor fills the static pageIds list, then buildView creates
 * the flow and the title bar, and then requestPage sets the title text. buildView must run before
 * requestPage, because requestPage writes into the title bar that buildView creates. Pause,
 * resume, refresh and visibility changes are passed on to the view returned by
 * flow.getPageView(-1). onRefresh first fills in the shared stock code, name and type from the
 * stock cache when the type is still unknown, and then refreshes the title and the flow.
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
import com.veldarix.android.simple.trade.TitleBar;
import com.veldarix.android.simple.tool.CircleFlowIndicator;
import com.veldarix.android.simple.tool.ViewFlow;
import com.veldarix.android.simple.tool.PageAdapter;

import java.util.ArrayList;

public class ArticlePage extends BasePage {
	/**
	 * Static, so every ArticlePage shares it and each constructor replaces it. With product code
	 * 1600 it holds only 1588; otherwise it holds 1587 and then 1588.
	 */
	public static int pageIds[] = null;
	TitleBar pager;
	public ViewFlow flow;
	private int mode;
	public ViewGroupBase container;

	public ArticlePage(Activity activity, View view, int menuType, PageContext rect) {
		super(activity, view, rect, menuType, false);
		viewState.pageId = menuType;
		if (AppContext.config.productCode == 1600)
		{
			pageIds = new int[1];
			pageIds[0] = 1588;
		}
		else 
		{
			pageIds = new int[2];
			pageIds[0] = 1587;
			pageIds[1] = 1588;
		}
		viewState.pageId = menuType;
		mode = menuType;
		viewState.hasTitle = true;
		// When the host view is a scroll wrapper, its content view becomes the container passed to
		// the page adapter. The cast throws ClassCastException if that view is not a
		// ViewGroupBase.
		View realView = view;
		if (view instanceof MyScrollView)
			realView = ((MyScrollView) view).content;
		container = (ViewGroupBase) realView;
		// Binds to the main handler only when no handler is set, so an existing binding is kept.
		if (handler == null)
			bindHandler(this, AppContext.mainHandler);
		// buildView creates pager, which requestPage uses, so it must run first.
		buildView();
		requestPage(false);
	}
	/**
	 * Returns the page id of the view returned by flow.getPageView(-1). It returns -1 before flow
	 * exists or when that view is null. buildView compares the result with page ids, not with
	 * positions.
	 */
	public int currentIndex() {
		int index = -1;
		if (flow == null) {
			return index;
		} else {
			ActionTarget target = (ActionTarget) flow.getPageView(-1);
			return target != null ? target.getPageId() : index;
		}
	}

	@Override
	public void onVisibilityChanged(boolean refresh) {
		super.onVisibilityChanged(refresh);
		// Assumes flow was set by buildView in the constructor.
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
		// The title is only updated when online; offline, the title bar keeps its current text.
		if (AppContext.config.online) {
			viewState.title = AppContext.getPage(pageId).buildTitle(0);
			pager.setTitle("", viewState.title, "");
		}

	}

	@Override
	public void onRefresh(boolean reordered) {
		// A stock type of zero or less means the type is not known yet. The first cache row for
		// the stock code, read as {code, name, type}, fills all three values. A null or empty
		// result leaves them unchanged.
		if(FormBase.stockType <= 0)		   
		{
			ArrayList keys = AppContext.stockCache.queryStocks(FormBase.stockCode, 1);
					
			if (keys != null)
			{
				if (keys.size() > 0) {
					FormBase.stockCode = ((String[]) keys.get(0))[0];
					FormBase.stockName = ((String[]) keys.get(0))[1];
					FormBase.stockType = AppUtils.toInt(((String[]) keys.get(0))[2]);
				}

			}
		}
		
		requestPage(false);
		flow.update(reordered);
	}
	@Override
	public void goBack()
	{
		super.goBack();
	}
	@Override
	public void refresh() {
		ActionTarget target = (ActionTarget) flow.getPageView(-1);
		if (target != null)
			target.refresh();
	}

	/**
	 * Builds the title bar above the page flow and, for several pages, the flow indicator.
	 */
	@Override
	public void buildView() {
		int defaultIndex = 0;
		// The height is the form indicator height plus one, raised to the scaled minimum. For
		// example, 10 + 1 = 11 against a scaled minimum of 16 gives 16.
		int flowIndicatorHeight = FormBase.getIndicatorHeight() + 1;
		if (flowIndicatorHeight < AppContext.scale(AppContext.minIndicatorHeight))
			flowIndicatorHeight = AppContext.scale(AppContext.minIndicatorHeight);
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		// The flow area spans the bounds minus the indicator and top bar heights, and the title
		// area spans the top bar height from the top. For example, with bounds 0..800, an
		// indicator of 16 and a top bar of 60, the flow height is 724.
		PageContext bottomRect = new PageContext(bounds.left, bounds.top, bounds.right, bounds.bottom
				- flowIndicatorHeight - AppContext.getTopBarHeight());
		PageContext topRect = new PageContext(bounds.left, bounds.top, bounds.right,
				bounds.top + AppContext.getTopBarHeight());
		// 1587 starts at index 0; every other mode starts at the last page, 1588.
		switch (mode) {
		case 1587:
			defaultIndex = 0;
			break;

		case 1588:
		default:
			// With one page id the default is index 0; with two it is index 1.
			defaultIndex = pageIds.length - 1;
			break;
		}
		String selected = AppUtils.getParam("PARAM_INFO_SELEETED", true);
		// An empty parameter gives -1, so the mode default is used. Any other value is parsed as
		// the starting index, and a negative result also falls back to the default.
		int iniIndex = selected.length() == 0 ? -1 : AppUtils.toInt(selected);
		if (iniIndex < 0) {
			iniIndex = defaultIndex;
		}
		flow = new ViewFlow(AppContext.context);
		android.widget.LinearLayout.LayoutParams flowLayoutParams = new android.widget.LinearLayout.LayoutParams(
				bottomRect.getWidth(), bottomRect.getHeight());
		flow.setLayoutParams(flowLayoutParams);
		flow.setAdapter(new PageAdapter(AppContext.context, container,
				pageIds, bottomRect, false, flowIndicatorHeight, iniIndex),
				this, iniIndex);
		int index = currentIndex();
		// A pending tip is shown only when the visible sub-page's id is 1587 or 1588.
		if(index == 1587 || index == 1588)
		{
			if(AppContext.hasPendingTip())
			{
				AppContext.showPendingTip();
			}
		}
		ViewGroupBase group = AppContext.getPage(pageId);
		LinearLayout layoutTitle = new LinearLayout(AppContext.context);
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(topRect.getWidth(), topRect.getHeight());
		layoutTitle.setLayoutParams(layoutParamsTitle);
		// The title bar comes from the host page's helper using view type 1501 and the top
		// rectangle, and is cast to TitleBar.
		pager = (TitleBar) group.helper.createView(
				AppContext.context, group, 1501, topRect, false, false);
		layoutTitle.addView(pager);
		addView(layoutTitle);

		LinearLayout layoutBottom = new LinearLayout(AppContext.context);
		LinearLayout.LayoutParams layoutParamsBottom = new LinearLayout.LayoutParams(
				bottomRect.getWidth(), bottomRect.getHeight());
		layoutBottom.setLayoutParams(layoutParamsBottom);
		layoutBottom.addView(flow);
		addView(layoutBottom);
		if (pageIds.length > 1) {
			CircleFlowIndicator flowIndicator = new CircleFlowIndicator(
					AppContext.context);
			android.widget.LinearLayout.LayoutParams flowIndicatorLayoutParams = new android.widget.LinearLayout.LayoutParams(
					bottomRect.getWidth(), flowIndicatorHeight);
			flowIndicator.setLayoutParams(flowIndicatorLayoutParams);
			flow.setFlowIndicator(flowIndicator);
			addView(flowIndicator);
		}
	}
}
