package com.veldarix.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.config.htscui.PositionView;
import com.veldarix.android.simple.trade.StockSearchView;
import com.veldarix.android.simple.trade.TitleBar;
import com.veldarix.android.simple.trade.TradeGridPage;
import com.veldarix.android.simple.ui.TradePage;
import com.veldarix.android.simple.ui.TradeQueryTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The pad main screen (PadViewGroup), its toolbar, menus and dialogs, from the program's start. */
public class MainScreenTest extends AppTestBase {
	private void click(View v) {
		v.performClick();
		idleUntil(() -> false, 500);
	}

	/** The pad's own child (button, tab, panel) of a tag. */
	private View child(String tag) {
		for (int i = 0; i < root.getChildCount(); i++)
			if (tag.equals(root.getChildAt(i).getTag()))
				return root.getChildAt(i);
		return null;
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> false, 300);
	}

	/** Shows a stock in quote mode, as a stock picked in the search or a list does. */
	private void showStock() {
		FormBase.setStock("600000", "浦发银行", 4353);
		root.postMarketList();
		idleUntil(() -> root.mode == 1, 3000);
	}

	/** The list of a menu page (first descendants down to it). */
	private static ListView list(View v) {
		while (!(v instanceof ListView))
			v = ((ViewGroup) v).getChildAt(0);
		return (ListView) v;
	}

	private View top() {
		return AppContext.pageStack.lastElement().contentView;
	}

	/** v is shown: laid out with a size, and inside the window. */
	private boolean shown(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
				&& at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight();
	}

	/** A shown text view under v holds text. */
	private boolean showsText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return shown(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (showsText(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void mainScreenShowsItsRowsInTheWindow() {
		startApp();
		ListView menu = list(child("1202"));
		idleUntil(() -> showsText(child("1505"), "名称"), 2000); // the watchlist's header
		assertEquals(menu.getAdapter().getCount(), menu.getChildCount()); // every row of the side menu is laid out
		assertTrue(shown(menu.getChildAt(menu.getChildCount() - 1)));
		assertTrue(shown(child("1504").findViewWithTag(3))); // the toolbar's buttons, inside the window
		assertTrue(showsText(child("1501"), "自选股")); // the top bar names the list
		showStock(); // quote mode: the 报价 panel holds the stock's order book
		idleUntil(() -> showsText(child("1251"), "买五"), 3000);
		assertTrue(showsText(child("1251"), "卖五") && showsText(child("1251"), "买五"));
		assertTrue(showsText(child("1501"), "浦发银行  600000"));
	}

	@Test
	public void financeTabListsTheStocksFigures() {
		startApp();
		showStock();
		click(child("21")); // 财务: in the side panel in 报价's place
		idleUntil(() -> showsText(child("1025"), "市盈率"), 3000);
		assertTrue(showsText(child("1025"), "每股收益") && showsText(child("1025"), "7.90") && child("1251") == null);
	}

	@Test
	public void latestNewsTabListsTheStocksTitles() {
		startApp();
		showStock();
		click(child("30")); // 最新要闻: the shown stock's titles, newest first
		idleUntil(() -> showsText(child("1511"), "浦发银行"), 3000);
		assertTrue(showsText(list(child("1511")).getChildAt(0), "金融债券") && !showsText(child("1511"), "招商银行"));
	}

	@Test
	public void foldTabsButtonsAndBackHistory() {
		startApp();
		click(child("50")); // fold: the side menu goes
		assertNull(child("1202"));
		click(child("50"));
		assertNotNull(child("1202"));
		showStock();
		assertEquals(1, root.mode);
		click(child("22")); // 明细 replaces 报价
		assertTrue(child("1020") != null && child("1251") == null);
		click(child("3")); // 买入 asks for the trade login first
		assertTrue(top() instanceof PositionView);
		back(); // closes the login screen
		assertEquals(1, AppContext.pageStack.size());
		assertEquals(1, root.mode);
		back(); // quote mode -> the list it came from
		assertEquals(0, root.mode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnFirstPageConfirmsExit() {
		startApp();
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // others report 4: stays
		idleUntil(() -> false, 300);
		assertFalse(activity.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // OK reports 23
		idleUntil(() -> false, 300);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void titleBarSearchAndBack() {
		startApp();
		View page = openPage(1587); // the news pages: ArticlePage lays its title bar (1501) out on top
		TitleBar bar = (TitleBar) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0);
		click(bar.searchButton);
		assertTrue(top() instanceof StockSearchView);
		AppContext.goBack();
		click(bar.backButton); // closes the news screen
		assertEquals(1, AppContext.pageStack.size());
	}

	/** Robolectric's WebView hands its frame to a stand-in provider that drops it: this one keeps it, so its bounds show. */
	@Implements(WebView.class)
	public static class FramedWebView extends ShadowWebView {
		@RealObject
		WebView real;

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
		}
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@Test
	@Config(shadows = FramedWebView.class)
	public void padToolbarOpensItsPages() {
		startApp();
		View bar = child("1504");
		click(bar.findViewWithTag(0)); // 行情: 沪深股市 (1191, tztLeftMenuLevel1006) opens in the side menu, its first row's list in the content
		idleUntil(() -> showsText(child("1505"), "浦发银行"), 3000);
		assertTrue(showsText(child("1202"), "深证A股") && showsText(child("1505"), "招商银行") && showsText(child("1501"), "上证A股"));
		click(bar.findViewWithTag(1)); // 资讯: the news web page over the content area
		assertEquals(4, root.mode);
		assertTrue(shown(child("1012")) && child("1012").getHeight() == root.chartRect.getHeight());
		click(bar.findViewWithTag(2)); // 交易, not logged in: the login, then the buy form beside the trade menu
		assertNull(TradeQueryTest.login(2050, "123456"));
		idleUntil(() -> false, 500);
		ViewGroupBase pad = AppContext.pageStack.lastElement();
		assertTrue(showsText(pad.findViewWithTag("2103"), "委托数量") && showsText(pad.findViewWithTag("1203"), "卖出"));
		tapRow("1203", "卖出"); // logged in: its form, no login
		assertTrue(showsText(pad.findViewWithTag("2104"), "委托数量") && !(top() instanceof PositionView));
		tapRow("1203", "退出交易");
		tapRow("1203", "卖出"); // asks for the login again
		assertTrue(top() instanceof PositionView);
	}

	@Test
	public void creditToolbarAsksLoginThenShowsCreditPage() {
		startApp();
		click(child("1504").findViewWithTag(3)); // 融资融券, not logged in: the trade login (it logs in to credit too), then 4001
		assertNull(TradeQueryTest.login(2050, "123456"));
		idleUntil(() -> false, 500);
		ViewGroupBase pad = AppContext.pageStack.lastElement();
		assertTrue(showsText(pad.findViewWithTag("4001"), "委托数量") && showsText(pad.findViewWithTag("1201"), "融券卖出"));
		tapRow("1201", "融资买入"); // logged in to credit: its form
		assertTrue(showsText(pad.findViewWithTag("4003"), "融资买入") && showsText(pad.findViewWithTag("4003"), "委托数量"));
	}

	/** Taps the row of the side menu menu that reads text. */
	private void tapRow(String menu, String text) {
		ListView l = list(AppContext.pageStack.lastElement().findViewWithTag(menu));
		for (int i = 0;; i++)
			if (text.equals(((GridItem) l.getAdapter().getItem(i)).text1)) {
				l.performItemClick(null, i, 0);
				idleUntil(() -> false, 1000);
				return;
			}
	}

	@Test
	public void tradeMenuReachesQueriesFormsAndGridPages() {
		startApp();
		click(child("1504").findViewWithTag(2)); // 交易, then the login
		assertNull(TradeQueryTest.login(2050, "123456"));
		idleUntil(() -> false, 500);
		ViewGroupBase pad = AppContext.pageStack.lastElement();
		tapRow("1203", "查询"); // a group: its sub-menu follows it
		tapRow("1203", "持仓"); // a table query: the detail table beside the menu
		TradePage table = (TradePage) pad.findViewWithTag("2100");
		idleUntil(() -> table.quote.grid != null, 3000);
		assertTrue(shown(table) && table.getPageId() == 2107 && table.quote.grid.length > 1);
		tapRow("1203", "基金");
		tapRow("1203", "基金申购"); // a form, no table: shown itself in the content
		assertTrue(showsText(pad.findViewWithTag("4153"), "申购金额"));
		tapRow("1203", "质押回购"); // a grid in the content: its row opens its form
		list(pad.findViewWithTag("4671")).performItemClick(null, 0, 0);
		idleUntil(() -> false, 1000);
		assertTrue(showsText(top(), "入库数量"));
	}

	/** Taps the first data row of the holdings table of menu's 查询; returns the row's code. */
	private String tapFirstHolding(String menu) {
		tapRow(menu, "查询");
		tapRow(menu, "持仓");
		TradePage table = (TradePage) AppContext.pageStack.lastElement().findViewWithTag("2100");
		idleUntil(() -> table.quote.grid != null, 3000);
		int y = table.getRowHeight() * 3 / 2; // under the header row
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
			table.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, y, 0));
		idleUntil(() -> false, 1000);
		return table.quote.grid[1][table.codeColumn];
	}

	@Test
	public void holdingRowsOpenTheirSellForms() {
		startApp();
		click(child("1504").findViewWithTag(3)); // 融资融券: the login, then the credit pages
		assertNull(TradeQueryTest.login(2050, "123456"));
		idleUntil(() -> false, 500);
		ViewGroupBase pad = AppContext.pageStack.lastElement();
		String code = tapFirstHolding("1201"); // a credit holding: the credit sell form beside the credit menu
		assertTrue(showsText(pad.findViewWithTag("4002"), code) && showsText(pad.findViewWithTag("1201"), "融券卖出"));
		click(pad.findViewWithTag("1504").findViewWithTag(2)); // 交易 on the shown toolbar: the trade menu
		assertEquals("600000", tapFirstHolding("1203")); // the first row, selected from the start
		assertTrue(showsText(pad.findViewWithTag("2104"), "600000"));
	}

	@Test
	public void quoteMenuExpandsAndOpensPages() {
		startApp();
		ListView list = list(child("1202"));
		int rows = list.getAdapter().getCount();
		list.performItemClick(null, 2, 0); // 沪深股市 expands its rows
		idleUntil(() -> false, 300);
		assertTrue(list.getAdapter().getCount() > rows);
		list.performItemClick(null, 3, 0); // 上证A股 (20196): the Shanghai A shares in the content, named in the top bar
		idleUntil(() -> showsText(child("1505"), "浦发银行"), 3000);
		assertTrue(showsText(child("1505"), "招商银行") && !showsText(child("1505"), "平安银行") && showsText(child("1501"), "上证A股"));
		list.performItemClick(null, 1, 0); // 大盘指数: the index rows
		idleUntil(() -> showsText(child("1505"), "深证成指"), 3000);
		assertEquals(1009, root.lastPageId);
		assertTrue(showsText(child("1505"), "上证指数") && showsText(child("1501"), "大盘指数"));
		root.addHeaderThird(); // the local trade menu (tztLeftMenuLevel2000) in the side column, as the trade pages show it
		idleUntil(() -> false, 300);
		ListView trade = list(child("1203"));
		trade.performItemClick(null, 0, 0); // 买入, not logged in: the trade login first
		idleUntil(() -> false, 500);
		assertTrue(top() instanceof PositionView);
	}

	@Test
	public void tradeGridsOpenTheirPages() {
		startApp();
		// 质押回购 (gridtradefundzyhg) row 质押出库; 基金盘后 (gridtradefundpanhou) row 基金拆分: opened in the grid's place
		for (int[] g : new int[][] { { 4671, 1, 4673 }, { 4651, 0, 4652 } }) {
			list(openPage(g[0])).performItemClick(null, g[1], g[1]);
			idleUntil(() -> false, 500);
			assertEquals(g[2], ((com.veldarix.android.simple.base.ActionTarget) top()).getPageId());
			assertTrue(top().getWidth() > 0); // laid out in its screen (PadViewGroup.onLayout lists its id)
		}
	}
}
