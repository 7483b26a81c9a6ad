package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;

/**
 * Quote list of a market (综合指数 1009/1020, 沪深走势 1001/1024, 自选股 1516: the watchlist's stocks, and for ClassPanel/OtherMarketPanel
 * the market of the current stock, a quote-menu row's market 20196): the price list (action 20401, as
 * the start-up layout request, or the row's 20196) of the market types in StockType, one row per stock:
 * name, latest price, change, change %.
 */
public class IndexPanel extends BasePage {
	LinearLayout list;

	public IndexPanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
		viewState.pageId = pageId;
		ScrollView scroll = new ScrollView(activity);
		list = new LinearLayout(activity);
		list.setOrientation(VERTICAL);
		scroll.addView(list);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Market types listed ('|'-separated): Shanghai/Shenzhen indexes, A shares, else the current stock's market. */
	public String getMarketTypes() {
		switch (pageId) {
		case 1009:
		case 1020:
			return 0x1100 + "|" + 0x1200;
		case 1001:
		case 1024:
			return 0x1101 + "|" + 0x1201;
		case 20196: // a market list row of the quote menu: the market types its server row gives (column 4)
			return AppContext.menuRows[AppContext.menuIndex][4];
		default:
			return "" + FormBase.stockType;
		}
	}

	@Override
	public void requestPage(boolean quiet) {
		// A quote-menu row's list is asked for with the row's action (20196), sorted as the row says (column 5).
		LinkRequest req = new LinkRequest(pageId == 20196 ? 20196 : 20401, 0, this);
		req.quiet = quiet;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		req.setParam("StartPos", "0");
		req.setParam("MaxCount", "100");
		req.setParam("StockType", getMarketTypes());
		if (pageId == 20196)
			req.setParam("Sort", AppContext.menuRows[AppContext.menuIndex][5]);
		if (pageId == 1516) {
			// The watchlist (自选股): only the user's stocks, each code followed by '|'.
			String codes = "|";
			if (AppUtils.isEmptyList(AppContext.userStockList))
				AppContext.loadSelfStockList(); // the saved list (file 25), as the local server's selfstocklist reads it
			for (int i = 0; i < AppContext.userStockList.size(); i++)
				codes += AppContext.userStockList.get(i).code + "|";
			req.setParam("StockCode", codes);
		}
		return null;
	}

	@Override
	public void showError(LinkRequest req) {
		String grid = req.response.getString("Grid");
		viewState.errorNo = req.response.getInt("ErrorNo");
		viewState.grid = AppUtils.isEmpty(grid) ? new String[0][] : req.parseRecords(grid, viewState.errorNo);
		AppContext.priceData.nameIndex = req.response.getInt("stocknameindex", 0);
		AppContext.priceData.newPriceIndex = req.response.getInt("newpriceindex", 2);
		AppContext.priceData.upDownIndex = req.response.getInt("updownindex", 3);
		AppContext.priceData.upDownPctIndex = req.response.getInt("updownpindex", 1);
		handleReply(req);
	}

	@Override
	public void onPrepare(int action) {
		list.removeAllViews();
		addRow(new String[] { "名称", "最新", "涨跌", "涨幅" }, 0xff808080);
		for (int i = 0; viewState.grid != null && i < viewState.grid.length; i++) {
			String[] r = viewState.grid[i];
			if (r == null || r.length <= Math.max(Math.max(AppContext.priceData.upDownIndex, AppContext.priceData.newPriceIndex),
					Math.max(AppContext.priceData.nameIndex, AppContext.priceData.upDownPctIndex)))
				continue;
			String change = r[AppContext.priceData.upDownIndex];
			addRow(new String[] { r[AppContext.priceData.nameIndex], r[AppContext.priceData.newPriceIndex], change,
					r[AppContext.priceData.upDownPctIndex] }, change.startsWith("-") ? AppUtils.downColor : AppUtils.upColor);
		}
	}

	void addRow(String[] cells, int color) {
		LinearLayout row = new LinearLayout(getContext());
		row.setMinimumHeight(AppContext.getRowHeight());
		for (String c : cells) {
			TextView t = new TextView(getContext());
			t.setText(c);
			t.setTextColor(color);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
			row.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		list.addView(row);
	}

	/** The current stock changed (its market may differ): the list is asked for again. */
	@Override
	public void onRefresh(boolean reset) {
		requestPage(false);
	}

	/**
	 * The chart page of the pad screen takes the index code that was chosen (PadViewGroup.changeStock):
	 * it shows that list, named in the top bar by the menu row tapped (PARAM_TITLE) or as the watchlist.
	 */
	@Override
	public void handleAction(int action) {
		pageId = action;
		String title = AppUtils.getParam("PARAM_TITLE", true);
		if (AppContext.getContainer(this) instanceof PadViewGroup)
			((PadViewGroup) AppContext.getContainer(this)).setCodeText(title.length() > 0 ? title : action == 1516 ? "自选股" : "");
		requestPage(false);
	}

	/** A market list row of the quote menu (PadViewGroup.showSearchInput gives its action) is shown as the index lists are. */
	@Override
	public void loadCode(String code) {
		handleAction(AppUtils.toInt(code));
	}
}
