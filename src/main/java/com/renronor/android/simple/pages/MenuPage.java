/*
 * Shows a flow of action sub-pages chosen from the product code and the current stock type, and
 * routes messages to the visible sub-page. The constructor picks the static actionIds list,
 * records the stock type in savedIndex, stores its page id as a parameter, and builds the flow. It
 * then sets the title and loads a layout setting that can trigger back navigation. handleMessage
 * forwards actions listed in actionIds to the visible sub-page and passes other actions to the
 * base class. onRefresh switches pages when the stock type moves between index and non-index
 * markets in a way the current list cannot show.
 */
package com.renronor.android.simple.pages;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.ViewState;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.tool.CircleFlowIndicator;
import com.veldarix.android.simple.tool.ViewFlow;
import com.veldarix.android.simple.tool.PageAdapter;

import java.util.ArrayList;

public class MenuPage extends BasePage {
	public ViewFlow flow;
	/**
	 * The constructor sets this to false before buildView passes it to the page adapter.
	 */
	public boolean circular;
	public ViewGroupBase group;
	public int lastCode;
	/**
	 * Static, so it is shared by all instances; every constructor replaces it before buildView
	 * hands it to the adapter.
	 */
	public static int actionIds[];
	private int menuType;
	private String settingsKey = "coml2";

	/**
	 * Holds the last known stock type, or -1 until a positive one is seen. onRefresh compares it
	 * with the shared stock type to detect a change.
	 */
	private int savedIndex = -1;

	public MenuPage(Activity activity, View view, int menuType,
			PageContext rect) {
		super(activity, view, rect, menuType, false);
		circular = false;
		lastCode = -1;
		// With product code 2800, stocks that have fund flow get four ids. Otherwise an index
		// market gets only 1601, and any other stock gets three ids.
		if (AppContext.config.productCode == 2800) {
			if (AppContext.hasFundFlow(FormBase.stockType))
				actionIds = (new int[] { 1602, 1600, 1601, 1995 });
			else if (AppContext.isIndexMarket(FormBase.stockType))
				actionIds = (new int[] { 1601 });
			else
				actionIds = (new int[] { 1602, 1600, 1601 });
		} else if (AppContext.isIndexMarket(FormBase.stockType))
			actionIds = (new int[] { 1601 });
		else
			actionIds = (new int[] { 1602, 1600, 1601 });
		viewState.pageId = 1599;
		this.menuType = menuType;
		if (FormBase.stockType > 0)
			savedIndex = FormBase.stockType;
		// Stores the page id 1599 as a string parameter.
		AppUtils.setParam("PARAM_HQMENUACTION", (new StringBuilder())
				.append(viewState.pageId).toString());
		View realView = view;
		if (view instanceof MyScrollView)
			realView = ((MyScrollView) view).content;
		group = (ViewGroupBase) realView;
		if (handler == null)
			bindHandler(this, AppContext.mainHandler);
		viewState = new ViewState();		
		// buildView must run first, because it creates flow, which later calls use.
		buildView();
		requestPage(false);
		// Runs after buildView, because a stored value of 4 leads to goBack.
		loadLayoutConfig();
	}

	public void requestMenu() {
		setTitle(AppContext.getPage(pageId).buildTitle(1), "", "");
	}

	/**
	 * Refreshes the base page, then every page view in the flow, unwrapping scroll wrappers first.
	 * Each non-null page must be an ActionTarget, or the cast throws. When flow is null, neither
	 * branch runs.
	 */
	public void refreshViews() {
		super.refresh();
		if (flow instanceof ViewFlow) {
			int count = flow.getPageCount();
			for (int i = 0; i < count; i++) {
				View view = flow.getPageView(i);
				if (view != null) {
					if (view instanceof MyScrollView)
						view = ((MyScrollView) view).content;
					((ActionTarget) view).refresh();
				}
			}

		} else if (flow instanceof ActionTarget)
			((ActionTarget) flow).refresh();
	}

	@Override
	public void handleMessage(Message2 msg) {
		// Action 1000 goes to the base class, and 1108 refreshes without reordering. Action 1119
		// reaches the visible sub-page only when that sub-page's id is 1004, 1604 or 1601, and any
		// exception it throws is ignored.
		switch (msg.action) {
		case 1000:
			super.handleMessage(msg);
			break;

		case 1108:
			onRefresh(false);
			break;

		case 1119:
			try {
				ActionTarget action = (ActionTarget) flow
						.getPageView(-1);
				if (action != null
						&& (action.getPageId() == 1004
								|| action.getPageId() == 1604 || action
								.getPageId() == 1601))
					action.handleMessage(msg);
			} catch (Exception ex) {
			}
			break;

		default:
			// Every other action except 1514 refreshes the base page first.
			if (msg.action != 1514)
				super.refresh();
			int savedCode = lastCode;
			boolean pub = false;
			int ai[] = actionIds;
			// Does a linear search for the action in actionIds. For example, with {1602, 1600,
			// 1601}, action 1600 sets pub to true.
			for (int i1 = 0; i1 < ai.length; i1++) {
				int code = ai[i1];
				if (msg.action != code)
					continue;
				pub = true;
				break;
			}

			// A matched action goes to the visible sub-page after its scroll wrapper is removed,
			// and exceptions are ignored. An unmatched action goes to the base class.
			if (pub) {
				View target = flow;
				if (flow instanceof ViewFlow)
					target = flow
							.getPageView(-1);
				if (target != null) {
					if (target instanceof MyScrollView)
						target = ((MyScrollView) target).content;
					try {
						if (target instanceof ActionTarget)
							((ActionTarget) target).handleMessage(msg);
					} catch (Exception ignored) {
					}
				}
			} else {
				super.handleMessage(msg);
			}
			break;
		}
	}

	@Override
	public boolean handleKeyBack(int keyState) {
		switch (keyState) {
		default:
			break;

		case 4:
			goBack();
			break;
		}
		return true;
	}

	@Override
	public void onVisibilityChanged(boolean refresh) {
		super.onVisibilityChanged(refresh);
		View target = flow
				.getPageView(-1);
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
			requestMenu();
		}
	}

	@Override
	public void onRefresh(boolean reordered) {
		// A savedIndex of zero or less means no stock type is known yet. The first cache row
		// {code, name, type} fills the shared stock fields and the title is requested again. With
		// no cache or no rows, nothing changes.
		if (this.savedIndex <= 0) {
			if (AppContext.stockCache != null) {
				ArrayList keys = AppContext.stockCache.queryStocks(FormBase.stockCode, 1);

				if (keys != null) {
					if (keys.size() > 0) {
						FormBase.stockCode = ((String[]) keys.get(0))[0];
						FormBase.stockName = ((String[]) keys.get(0))[1];
						FormBase.stockType = AppUtils
								.toInt(((String[]) keys.get(0))[2]);
						savedIndex = FormBase.stockType;
						requestPage(false);
					}

				}
			}
		}

		// For example, with the single-id list {1601} and a new non-index type, the page changes
		// to 1600. With a longer list and a new index-market type, it changes to 1601. Either
		// switch returns without updating the flow.
		if (this.savedIndex > 0 && this.savedIndex != FormBase.stockType) {
			this.savedIndex = FormBase.stockType;
			if (actionIds.length == 1) {
				if (!AppContext.isIndexMarket(FormBase.stockType)) {
					changePage(1600,
							false);
					return;
				}
			} else {
				if (AppContext.isIndexMarket(FormBase.stockType)) {
					changePage(1601,
							false);
					return;
				}
			}
		}
		flow.update(reordered);
	}

	@Override
	public int getPageId() {
		int index = -1;
		if (flow == null) {
			return index;
		} else {
			ActionTarget target = (ActionTarget) flow.getPageView(-1);
			return target != null ? target.getPageId() : index;
		}
	}

	@Override
	public void refresh() {
		refreshViews();
	}

	/**
	 * Builds the page flow and, for multi-page stocks, its indicator.
	 */
	@Override
	public void buildView() {
		int defaultIndex = 0;
		int flowIndicatorHeight = FormBase.getIndicatorHeight() + 1;
		if (flowIndicatorHeight < AppContext.scale(AppContext.minIndicatorHeight))
			flowIndicatorHeight = AppContext.scale(AppContext.minIndicatorHeight);
		// Most menu types start at index 1. For example, 1004 starts at 2 for a non-index stock
		// and at 0 for an index market, and 1021 starts at 0.
		switch (menuType) {
		case 1002:
		case 1003:
		case 1020:
		case 1024:
		case 1250:
		case 1252:
		case 1540:
		case 1541:
		case 1605:
		default:
			defaultIndex = 1;
			break;

		case 1004:
		case 1031:
		case 1032:
		case 1033:
		case 1240:
		case 1241:
		case 1242:
		case 1604:
			if (AppContext.isIndexMarket(FormBase.stockType))
				defaultIndex = 0;
			else
				defaultIndex = 2;
			break;

		case 1021:
		case 1025:
		case 1511:
		case 1621:
		case 1946:
			defaultIndex = 0;
			break;
		}
		String selected = AppUtils.getParam("PARAM_INFO_SELEETED", true);
		// An empty parameter gives -1, and any negative value falls back to defaultIndex.
		int iniIndex = selected.length() == 0 ? -1 : AppUtils.toInt(selected);
		if (iniIndex < 0) {
			iniIndex = defaultIndex;
		}
		flow = new ViewFlow(AppContext.context);
		android.widget.LinearLayout.LayoutParams flowLayoutParams = new android.widget.LinearLayout.LayoutParams(
				bounds.getWidth(), bounds.getHeight());
		flow.setLayoutParams(flowLayoutParams);

		// The adapter gets an indicator height of 0, so the flow keeps the full bounds.
		flow.setAdapter(new PageAdapter(AppContext.context, group,
				actionIds, bounds, circular, 0, iniIndex),
				this, iniIndex);
		addView(flow);
		
		// Only non-index markets get an indicator. Its negative top margin, equal to its height,
		// pulls it up over the flow's bottom edge.
		if (!AppContext.isIndexMarket(FormBase.stockType)) {
			CircleFlowIndicator flowIndicator = new CircleFlowIndicator(
					AppContext.context);
			android.widget.LinearLayout.LayoutParams flowIndicatorLayoutParams = new android.widget.LinearLayout.LayoutParams(
					bounds.getWidth(), flowIndicatorHeight);
			flowIndicatorLayoutParams.setMargins(0, -flowIndicatorHeight, 0, 0);			
			flowIndicator.setLayoutParams(flowIndicatorLayoutParams);
			flow.setFlowIndicator(flowIndicator);
			addView(flowIndicator);
		}
		if(AppContext.hasPendingTip())
		{
			AppContext.showPendingTip();
		}
	}

	@Override
	public void loadLayoutConfig() {
		// Reads the setting under settingsKey, defaulting to 9. handleKeyBack acts only when the
		// result is 4.
		int code = AppUtils
				.toInt(AppContext.getConfig().getValue(settingsKey,
						9));
		keyCode = code;
		handleKeyBack(code);
	}
}
