/*
 * Shows a quote header, a tab bar read from config, and one of four chart pages with ids 1996 to
 * 1999 below them. The constructor forces the current page into that range, then buildView runs
 * layoutBounds before buildLayout, because every child is sized from those bounds. Each chart page
 * is created on first visit and reused afterwards, with a fresh request. The static sharedChart
 * points at the header of whichever instance was attached last.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.ui.QuoteBar;
import com.veldarix.android.simple.ui.TradeChartView;

public class QuoteTabView extends BasePageView {
	/**
	 * The four chart pages stay null until first shown by showPage.
	 */
	public TradeChartView firstPage;
	public static QuoteBar sharedChart;
	private QuoteBar headerChart;
	public TradeChartView secondPage;
	public TradeChartView thirdPage;
	public TradeChartView fourthPage;

	public QuoteTabView(Activity activity, View view, int defaultPageId, PageContext pageContext2) {
		super(activity, view, defaultPageId, pageContext2);
		viewState.pageId = defaultPageId;
		// Any id outside 1996 to 1999 falls back to 1996.
		switch (this.currentPage) {
		case 1996:
		case 1997:
		case 1998:
		case 1999:
			break;
		default:
			currentPage = 1996;
		}

		buildView();
	}

	public void layoutBounds() {
		// Each fourth value, read back as height, counts from the chart top, so contentBounds
		// subtracts header and bar together: header 60 and bar 40 on an 800 high chart give 60,
		// 100 and 700.
		headerBounds = new PageContext(chartBounds.left, chartBounds.top, chartBounds.width, chartBounds.top + headerHeight);
		topBarBounds = new PageContext(chartBounds.left, headerBounds.height, chartBounds.width, headerBounds.height + AppContext.getTopBarHeight());
		contentBounds = new PageContext(chartBounds.left, 0, chartBounds.width, chartBounds.height - topBarBounds.height);
	}

	@Override
	public ActionTarget getActivePage() {
		ActionTarget page = null;
		switch (currentPage) {
		case 1996:
			page = firstPage;
			break;
		case 1997:
			page = secondPage;
			break;
		case 1998:
			page = thirdPage;
			break;
		case 1999:
			page = fourthPage;
			break;
		default:
			page = super.getActivePage();
			break;
		}
		return page;
	}

	@Override
	public void onHide(int pageId) {
		// Despite its name this switches to pageId: the top bar must hold a button tagged with
		// that id, or reading its tag throws.
		removeView(currentView);
		this.currentPage = pageId;
		Button button = (Button) topBar.findViewWithTag(this.currentPage);
		int id = AppUtils.toInt(button.getTag().toString());
		switch (id) {
		case 1996:
		case 1997:
		case 1998:
		case 1999:
			if (id == pageId) {
				// Pages 1998 and 1999 get half the content height, and only the chosen page's
				// container is added back after both are removed.
				if (pageId == 1998 || pageId == 1999) {
					showPage(id);
					LayoutParams contentParams = new LayoutParams(contentBounds.getWidth(), contentBounds.getHeight() / 2);
					currentView.setLayoutParams(contentParams);
					addView(currentView);
					if (thirdPage != null) {
						removeView(thirdPage.container);
					}
					if (fourthPage != null) {
						removeView(fourthPage.container);
					}
					switch (pageId) {
					case 1998:
						if (thirdPage != null && thirdPage.container != null) {
							addView(thirdPage.container);
						}
						break;
					case 1999:
						if (fourthPage != null && fourthPage.container != null) {
							addView(fourthPage.container);
						}
						break;
					default:
					}
				} else {
					// Pages 1996 and 1997 keep their existing layout params and drop both lower
					// containers.
					showPage(id);
					if (thirdPage != null) {
						removeView(thirdPage.container);
					}
					if (fourthPage != null) {
						removeView(fourthPage.container);
					}
					addView(currentView);
				}
			}

		}

		// For ids outside the range nothing is re-added, so the content area stays empty.
		refreshView();
	}

	@Override
	public void onPageShown(boolean forceReload) {
		// The base view is notified before the active chart page.
		super.onPageShown(forceReload);
		ActionTarget activePage = getActivePage();
		if (activePage != null) {
			activePage.onPageShown(forceReload);
		}
	}

	@Override
	public void requestPage(boolean isAutoRefresh) {
		// Only the active chart page requests data; none yet built means no request.
		if (getActivePage() != null) {
			getActivePage().requestPage(isAutoRefresh);
		}
	}

	public void addTopBar(int pageId) {
		topBar = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(topBarBounds.getWidth(), topBarBounds.getHeight());
		topBar.setLayoutParams(params);
		// Takes the tab rows (title,page id) from the config table (kind 8).
		topBarItems = AppUtils.parseTable(AppContext.getConfig().getValue("tzt_gtja_hqtopbarbtn_trend_HuShenMarket", 8));
		buildTabButtons(topBarItems, topBar, pageId);
	}

	/**
	 * Sets currentPage first, so the requestPage in each reuse branch reaches the reused page;
	 * unknown ids leave currentView unchanged.
	 */
	public void showPage(int pageId) {
		this.currentPage = pageId;
		AppContext.chartType = pageId;
		switch (currentPage) {
		case 1996:
			if (firstPage == null) {
				currentView = factory.createView(AppContext.activity, parentView, currentPage, contentBounds, false, false);
				firstPage = (TradeChartView) currentView;
			} else {
				currentView = firstPage;
				requestPage(false);
			}
			break;
		case 1997:
			if (secondPage == null) {
				currentView = factory.createView(AppContext.activity, parentView, currentPage, contentBounds, false, false);
				secondPage = (TradeChartView) currentView;
			} else {
				currentView = secondPage;
				requestPage(false);
			}
			break;
		case 1998:
			if (thirdPage == null) {
				currentView = factory.createView(AppContext.activity, parentView, currentPage, contentBounds, false, false);
				thirdPage = (TradeChartView) currentView;
			} else {
				currentView = thirdPage;
				requestPage(false);
			}
			break;
		case 1999:
			if (fourthPage == null) {
				currentView = factory.createView(AppContext.activity, parentView, currentPage, contentBounds, false, false);
				fourthPage = (TradeChartView) currentView;
			} else {
				currentView = fourthPage;
				requestPage(false);
			}
			break;
		default:

		}
	}

	public void buildLayout(int pageId) {
		// Replaces sharedChart each build; children are added header, tab bar, chart page, top to
		// bottom.
		sharedChart = (QuoteBar) factory.createView(AppContext.activity, parentView, 1257, headerBounds, false, false);
		headerChart = sharedChart;
		LayoutParams parentParams = new LayoutParams(headerBounds.getWidth(), headerBounds.getHeight());
		sharedChart.setLayoutParams(parentParams);
		sharedChart.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_topquotebg"));
		addView(sharedChart);

		addTopBar(pageId);
		addView(topBar);

		showPage(pageId);
		LayoutParams contentParams = new LayoutParams(contentBounds.getWidth(), contentBounds.getHeight());
		currentView.setLayoutParams(contentParams);
		addView(currentView);

	}

	@Override
	public void buildView() {
		// Clearing first keeps a rebuild from stacking duplicate children.
		removeAllViews();
		setOrientation(VERTICAL);
		layoutBounds();
		buildLayout(currentPage);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (headerChart != null) {
			// Re-attaching makes this instance's header the shared one again.
			sharedChart = headerChart;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the shared header only if it is still ours, so another attached instance's header
		// survives.
		if (sharedChart == headerChart) {
			sharedChart = null;
		}
		super.onDetachedFromWindow();
	}

}
