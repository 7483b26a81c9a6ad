/*
 * Exercises the quote screens in a Robolectric run: market and watchlist lists, the quote panel,
 * the stock detail page and its tabs, the fund-flow charts, stock search and watchlist sync. Tests
 * set the current stock through FormBase's static fields before opening a page. They change values
 * in the server's market data, trigger a reload and poll with idleUntil until the view shows the
 * new numbers. Helpers find views by class or text in depth-first walks, read list rows as
 * "name|price" and read TrendPanel's private prices array by reflection.
 */
package com.veldarix.android.simple.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.ui.TrendPanel;

import org.junit.Test;

/** Quotes: market lists, the stock detail page with its tabs, fund-flow charts, stock search and the watchlist. */
public class QuoteTest extends AppTestBase {
	/**
	 * Pre-order walk: v is checked before its children, so the outermost match of c is returned,
	 * or null when there is none.
	 */
	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T r = find(((ViewGroup) v).getChildAt(i), c);
			if (r != null)
				return r;
		}
		return null;
	}

	static String rowText(IndexPanel p, int row) {
		// Indexes are the ListView's current child views. The row must hold at least two
		// TextViews, whose texts are joined with "|", e.g. "上证指数|2205.77".
		ViewGroup r = (ViewGroup) p.list.getChildAt(row);
		return ((TextView) r.getChildAt(0)).getText() + "|" + ((TextView) r.getChildAt(1)).getText();
	}

	static double[] prices(TrendPanel p) {
		try {
			// The field is private, so it is read by reflection; a failed lookup turns into an
			// AssertionError in the calling test.
			java.lang.reflect.Field f = TrendPanel.class.getDeclaredField("prices");
			f.setAccessible(true);
			return (double[]) f.get(p);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void showStock(String code, String name, int type) {
		// These static fields are read by pages opened afterwards, so this must run before
		// openPage; the values stay for later opens in the same test.
		FormBase.stockCode = code;
		FormBase.stockName = name;
		FormBase.stockType = type;
	}

	@Test
	public void marketListShowsIndexRowsAndReloads() {
		startApp();
		IndexPanel list = (IndexPanel) openPage(1009);
		// Three child rows must exist before rows 1 and 2 are read.
		idleUntil(() -> list.list.getChildCount() == 3, 5000);
		assertTrue(list.getWidth() > 0 && list.getHeight() > 0);
		assertEquals("上证指数|2205.77", rowText(list, 1));
		assertEquals("深证成指|8490.35", rowText(list, 2));
		server.market.find("4352", "000001").last = 2210.5;
		// After the server's last price is changed, onRefresh(false) must request the list again;
		// the price is shown with two decimals, so 2210.5 appears as "2210.50".
		list.onRefresh(false);
		idleUntil(() -> rowText(list, 1).endsWith("2210.50"), 5000);
		assertEquals("上证指数|2210.50", rowText(list, 1));
		// The stock's quote panel: its quote bar over the daily bars.
		showStock("600000", "浦发银行", 4353);
		QuotePanel panel = (QuotePanel) openPage(1604);
		TextView bar = find(QuotePanel.quoteView, TextView.class);
		idleUntil(() -> bar.getText().toString().contains("9.80"), 5000);
		assertEquals("浦发银行 600000   9.80  0.05  0.51%", bar.getText().toString());
		assertTrue(panel.getHeight() > 0 && panel.grid.getHeight() > 0);
		server.market.find("4353", "600000").last = 10.1;
		panel.reload();
		idleUntil(() -> bar.getText().toString().contains("10.10"), 5000);
		// Worked example: last 9.80 with change 0.05 gives 0.51%, so the previous close is 9.75;
		// after last 10.10 the change is 0.35, and 0.35/9.75 ≈ 3.59%.
		assertEquals("浦发银行 600000   10.10  0.35  3.59%", bar.getText().toString());
	}

	@Test
	public void stockDetailShowsTrendTabsAndQuickTrade() {
		startApp();
		showStock("600000", "浦发银行", 4353);
		TrendPageView page = (TrendPageView) openPage(1600);
		TrendPanel trend = page.trendPanel;
		idleUntil(() -> prices(trend) != null && prices(trend).length > 0, 5000);
		assertTrue(page.getWidth() > 0 && trend.getHeight() > 0);
		// The one-day length is kept so that the click on tab tag 1541 can be confirmed by a
		// longer prices array.
		int oneDay = prices(trend).length;
		page.topBar.findViewWithTag(Integer.valueOf(1541)).performClick();
		idleUntil(() -> prices(trend).length > oneDay, 5000);
		assertEquals(1605, trend.subPage);
		page.topBar.findViewWithTag(Integer.valueOf(1020)).performClick();
		idleUntil(() -> page.indexPanel != null && page.indexPanel.list.getChildCount() == 3, 5000);
		assertTrue(page.getActivePage() == page.indexPanel);
		// The quick-trade bar hands the code to the buy screen.
		View buy = page.tabBar.getChildAt(0);
		buy.performClick();
		// A condition that never holds makes idleUntil run the looper for the full 1500 ms, giving
		// the page switch time to finish.
		idleUntil(() -> false, 1500);
		assertEquals("600000", FormBase.stockCode);
		assertTrue(AppContext.pageStack.lastElement().contentView != page);
	}

	@Test
	public void fundFlowChartsDrawEachReply() {
		startApp();
		showStock("600000", "浦发银行", 4353);
		QuoteTabView page = (QuoteTabView) openPage(1995);
		idleUntil(() -> AppContext.data != null && AppContext.chartType == 1996, 5000);
		assertEquals(9, AppContext.data.length);
		int[] rows = { 5, 11, 11 };
		// The chart opened first (1996) has 9 rows; rows maps id-1997 to each later tab's count,
		// e.g. 1998 gives rows[1] = 11. Each click is waited on until chartType changes to that
		// id.
		for (int id = 1997; id <= 1999; id++) {
			final int chart = id;
			page.topBar.findViewWithTag(Integer.valueOf(id)).performClick();
			idleUntil(() -> AppContext.chartType == chart && AppContext.data != null, 5000);
			assertEquals(rows[id - 1997], AppContext.data.length);
		}
		ListView list = find(page.fourthPage.container, ListView.class);
		assertEquals(10, list.getAdapter().getCount());
	}

	/** Types text in the search field and waits until the first row found is first. */
	ListView search(StockSearchView page, String text, String first) {
		find(page, tztEditText.class).setText(text);
		ListView list = find(page, ListView.class);
		// The search runs on a timer thread and posts the list: it is shown once the list's first row is the one found.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& first.equals(((com.veldarix.android.simple.base.GridItem) list.getAdapter().getItem(0)).text1), 5000);
		// page.results must agree with the adapter: the first column of its first entry equals the
		// row checked.
		assertEquals(first, ((String[]) page.results.get(0))[0]);
		return list;
	}

	@Test
	public void searchFindsLocalThenServerAndOpensDetail() {
		startApp();
		StockSearchView page = (StockSearchView) openPage(1107);
		assertTrue(page.getWidth() > 0);
		// Not in the local stock list: the server's search (action 32) finds it.
		server.market.addStock("4353", "600999", "招商证券", "ZSZQ", 18.2);
		search(page, "600999", "600999");
		search(page, "zzzz", "股票代码不存在");
		server.market.find("4353", "600036").name = "改名"; // the local database answers first
		ListView list = search(page, "600036", "600036");
		list.getAdapter().getView(0, null, list).performClick();
		idleUntil(() -> AppContext.pageStack.lastElement().contentView instanceof TrendPageView, 3000);
		// The name comes from the local stock list, not the server's entry renamed to 改名, which
		// shows the local lookup answered.
		assertEquals("招商银行", FormBase.stockName);
		assertTrue(AppContext.pageStack.lastElement().contentView instanceof TrendPageView);
	}

	@Test
	public void watchlistAddRemoveFromSearchAndList() {
		startApp();
		StockSearchView page = (StockSearchView) openPage(1107);
		ListView list = search(page, "601318", "601318");
		// getView builds a new row view for position 0; a click on its col3 view adds the stock,
		// which becomes the last element of userStockList.
		View fav = list.getAdapter().getView(0, null, list).findViewById(AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col3"));
		fav.performClick();
		assertEquals("601318", AppContext.userStockList.lastElement().code);
		AppContext.userStockList.clear(); // as after a restart: the watchlist page reads the saved list
		IndexPanel mine = (IndexPanel) openPage(1516);
		idleUntil(() -> mine.list.getChildCount() > 1, 5000);
		// The added stock shows as the list's last child row with its price.
		assertEquals("中国平安|40.20", rowText(mine, mine.list.getChildCount() - 1));
		// The main screen shows the stock in quote mode; its header button takes it off the list.
		showStock("601318", "中国平安", 4353);
		root.postMarketList();
		idleUntil(() -> root.findButtonByTag(9) != null, 3000);
		// The button tagged 9 toggles the stock: the first click takes 601318 off the list, and
		// the second click adds it back as the last entry.
		root.findButtonByTag(9).performClick();
		assertTrue(AppContext.userStockList.isEmpty() || !"601318".equals(AppContext.userStockList.lastElement().code));
		root.findButtonByTag(9).performClick();
		assertEquals("601318", AppContext.userStockList.lastElement().code);
	}

	static TextView text(View v, String s) {
		// Matches a TextView by its text or its hint, both turned into strings, so a null hint
		// compares as "null".
		if (v instanceof TextView && (s.equals("" + ((TextView) v).getText()) || s.equals("" + ((TextView) v).getHint())))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (text(((ViewGroup) v).getChildAt(i), s) != null)
				return text(((ViewGroup) v).getChildAt(i), s);
		return null;
	}

	/** Taps the watchlist icon of the stock found for code on the search page. */
	void toggle(StockSearchView page, String code) {
		// Going through search waits until code is the first row, so the icon tapped belongs to
		// that stock.
		ListView list = search(page, code, code);
		list.getAdapter().getView(0, null, list).findViewById(AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col3")).performClick();
	}

	@Test
	public void watchlistSyncsOnceActivatedAndTitleArrowsWalkIt() {
		startApp();
		// Starts from an empty watchlist, then logs in by phone through page 2001 and the server's
		// SMS code, so loggedIn becomes true before any stock is added.
		AppContext.restoreTrade(activity);
		AppContext.userStockList.clear();
		openPage(2001);
		text(AppContext.pageStack.lastElement(), "输入手机号码").setText("13900003333");
		server.receiveSms("13900003333", "90000", "DEMO");
		text(AppContext.pageStack.lastElement(), "验证").performClick();
		idleUntil(() -> AppContext.loggedIn, 5000);
		// computeIfAbsent returns the server's live list for the phone number, so the size polls
		// see uploads as they arrive; entries read "code|type".
		java.util.List<String> synced = server.watchlists.computeIfAbsent("13900003333", k -> new java.util.Vector<String>());
		StockSearchView page = (StockSearchView) openPage(1107);
		toggle(page, "600036");
		toggle(page, "600000");
		idleUntil(() -> synced.size() == 2, 5000);
		assertEquals("[600036|4353, 600000|4353]", synced.toString());
		// The news pages (ArticlePage 1587) of a watchlist stock: their title bar's arrows step to the next stock and back.
		showStock("600036", "招商银行", 4353);
		TitleBar bar = find(openPage(1587), TitleBar.class);
		// The right arrow steps from 600036 to the next watchlist stock, 600000, and the left
		// arrow steps back; the title is name, two spaces, then code.
		bar.rightArrowButton.performClick();
		assertEquals("浦发银行  600000", bar.titleText.getText().toString());
		bar.leftArrowButton.performClick();
		assertEquals("招商银行  600036", bar.titleText.getText().toString());
		// Toggling 600036 again removes it, so the server's list shrinks to the remaining entry.
		toggle((StockSearchView) openPage(1107), "600036");
		idleUntil(() -> synced.size() == 1, 5000);
		assertEquals("[600000|4353]", synced.toString());
	}

	@Test
	public void trendReplyIsReplayedFromCache() {
		startApp();
		showStock("600036", "招商银行", 4353);
		TrendPanel first = ((TrendPageView) openPage(1600)).trendPanel;
		idleUntil(() -> prices(first) != null && prices(first).length > 0, 5000);
		// With the server stopped, the second panel still has as many prices as the first, so the
		// first reply was kept and replayed; no wait is used because the prices are present right
		// after the open.
		server.stop();
		TrendPanel again = ((TrendPageView) openPage(1600)).trendPanel;
		assertNotNull(prices(again));
		assertEquals(prices(first).length, prices(again).length);
	}
}
