package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.ActionState;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;

/**
 * Base of the tabbed quote pages (QuotePanel, QuoteTabView, TrendPageView): a quote header, a bar
 * of tab buttons and the page of the chosen tab (currentView), made by the page factory. id is the
 * page's own id; it is also the tab shown first.
 */
public class BasePageView extends BasePage {
	public int pageType, pageIndex, currentPage, tabCode;
	/** The page of the chosen tab. */
	public View currentView;
	/** Regions: the whole page (frameBounds = chartBounds), header, tab bar, content. */
	public PageContext frameBounds, chartBounds, headerBounds, topBarBounds, contentBounds, tabBounds, panelBounds;
	/** Height of the quote header (headerHeight = topOffset = extraHeight); gap between buttons. */
	public int extraHeight, headerHeight, topOffset, buttonGap = AppContext.scale(2);
	public LinearLayout topBar;
	/** Rows "title,tab id" of the tab bar. */
	public String[][] topBarItems;
	/** The stock shown when the page last refreshed. */
	public String lastStockCode = "";
	public int lastMarketId;
	public ActionState factory = new ActionState();

	public BasePageView(Activity activity, View parent, int id, PageContext rect) {
		super(activity, parent, rect, id, false);
		viewState.pageId = pageType = pageIndex = currentPage = tabCode = id;
		frameBounds = chartBounds = new PageContext(0, 0, rect.getWidth(), rect.getHeight());
		extraHeight = headerHeight = topOffset = AppContext.getRowHeight() * 2;
	}

	/** The page of the chosen tab, null before it is made. */
	public ActionTarget getActivePage() {
		return currentView instanceof ActionTarget ? (ActionTarget) currentView : null;
	}

	/** Shows tab id: hides the page shown and shows the one of id (onHide). */
	public void selectTab(int id) {
		onHide(id);
	}

	/** Fills bar with one button per row of items (title, tab id); a tap marks it and selects its tab. */
	public void buildTabButtons(String[][] items, final LinearLayout bar, int selected) {
		bar.removeAllViews();
		bar.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] == null || items[i].length < 2)
				continue;
			final int id = AppUtils.toInt(items[i][1]);
			Button b = createButton(items[i][0], 0, LinearLayout.LayoutParams.MATCH_PARENT);
			((LinearLayout.LayoutParams) b.getLayoutParams()).weight = 1;
			b.setTag(Integer.valueOf(id));
			b.setBackgroundResource(AppUtils.getResourceId(getContext(), id == selected ? "tzt_tabselect" : "tzt_tabdefult"));
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					for (int k = 0; k < bar.getChildCount(); k++)
						bar.getChildAt(k).setBackgroundResource(AppUtils.getResourceId(getContext(), bar.getChildAt(k) == v ? "tzt_tabselect" : "tzt_tabdefult"));
					selectTab(id);
				}
			});
			bar.addView(b);
		}
	}

	/** The page is in its window (its views are made and laid out). */
	public boolean isReady() {
		return getWindowToken() != null;
	}

	public boolean isShanghaiMarket() {
		return (FormBase.stockType & 0xff00) == 0x1100;
	}

	public boolean isShenzhenMarket() {
		return (FormBase.stockType & 0xff00) == 0x1200;
	}

	public boolean isIndexMarket() {
		return AppContext.isIndexMarket(FormBase.stockType);
	}
}
