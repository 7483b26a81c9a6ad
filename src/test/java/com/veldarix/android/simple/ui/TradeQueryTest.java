package com.veldarix.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.config.htscui.PositionView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Trade login (2050/4020, logout 2128), the trade query pages (TradePage) and cancels (2105) from the program's start. */
public class TradeQueryTest extends AppTestBase {
	/** Logs in on login page 2050/4020 (shown on the top screen) as a user does; returns the box's text when refused. */
	public static String login(int pageId, String password) {
		ShadowAlertDialog.reset();
		PositionView p = find(AppContext.pageStack.lastElement(), PositionView.class);
		assertEquals(pageId, p.getPageId());
		List<View> edits = all(p, EditText.class), buttons = all(p, Button.class);
		((EditText) edits.get(0)).setText("100200300");
		((EditText) edits.get(1)).setText(password);
		((EditText) edits.get(2)).setText("111111");
		for (View b : buttons)
			if ("登录".equals(((Button) b).getText().toString()))
				b.performClick();
		idleUntil(() -> AppContext.tradeLoggedIn || message() != null, 20000);
		return message();
	}

	static <T> T find(View v, Class<T> type) {
		List<View> l = all(v, type);
		return l.isEmpty() ? null : type.cast(l.get(0));
	}

	/** The views of a type under v, in tree order. */
	static List<View> all(View v, Class<?> type) {
		List<View> l = new ArrayList<View>();
		if (type.isInstance(v))
			l.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return l;
	}

	/** Opens trade page pageId from the menu when not logged in: it asks for the login, then shows the page loaded. */
	static TradePage loginTo(PadViewGroup root, int pageId) {
		root.loginAndRedirect(pageId);
		idleUntil(() -> false, 300);
		assertEquals(null, login(2050, "123456"));
		idleUntil(() -> shown() != null && shown().getPageId() == pageId && shown().quote.grid != null, 20000);
		return shown();
	}

	static TradePage shown() {
		return find(AppContext.pageStack.lastElement(), TradePage.class);
	}

	static TradePage open(int pageId) {
		AppContext.openPage(pageId, null, null, null);
		idleUntil(() -> shown() != null && shown().getPageId() == pageId && shown().quote.grid != null, 20000);
		return shown();
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Runs the toolbar's action id on the page (as its bar buttons do) and waits for the box it shows. */
	static String action(TradePage p, String id) {
		ShadowAlertDialog.reset();
		p.onMessage(new Message2("", id, new PageContext(0, 0, 0, 0), 0));
		idleUntil(() -> message() != null, 5000);
		return message();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	static String rows(TradePage p) {
		StringBuilder b = new StringBuilder();
		for (String[] r : p.quote.grid)
			b.append(String.join(",", r)).append('\n');
		return b.toString();
	}

	@Test
	public void tradeLoginOpensAskingPageAndLogoutClears() {
		startApp();
		root.loginAndRedirect(2105);
		idleUntil(() -> false, 300);
		assertEquals("帐号或交易密码错误", login(2050, "000000"));
		assertFalse(AppContext.tradeLoggedIn);
		// A ticked 动态口令 left empty is asked for; the login does not go out.
		CheckBox dynamic = find(AppContext.pageStack.lastElement(), CheckBox.class);
		dynamic.setChecked(true);
		assertEquals("动态口令不能为空", login(2050, "123456"));
		assertFalse(AppContext.tradeLoggedIn);
		dynamic.setChecked(false);
		assertEquals(null, login(2050, "123456"));
		// The passwords sent are not written to the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SendData"))
			assertFalse(item.msg, item.msg.contains("123456") || item.msg.contains("111111"));
		idleUntil(() -> shown() != null && shown().quote.grid != null, 20000);
		assertEquals(2105, shown().getPageId());
		// The account has a credit account: its login (104) went along, so credit pages open without asking.
		assertTrue(AppContext.tradeLoggedIn && AppContext.creditLoggedIn);
		assertEquals(4008, open(4008).getPageId());
		// Logout (2128, as the trade menu runs it) clears both; a trade page asks for the login again.
		AppContext.startAction(2128, shown(), 2128, false);
		assertFalse(AppContext.tradeLoggedIn || AppContext.creditLoggedIn);
		openPage(2107);
		idleUntil(() -> find(AppContext.pageStack.lastElement(), PositionView.class) != null, 5000);
		assertNotNull(find(AppContext.pageStack.lastElement(), PositionView.class));
	}

	/** After a credit logout (4043) a credit page asks for the credit login (4020), which opens it when accepted. */
	@Test
	public void creditLoginOpensCreditPage() {
		startApp();
		loginTo(root, 2106);
		AppContext.startAction(4043, shown(), 4043, false);
		assertTrue(AppContext.tradeLoggedIn && !AppContext.creditLoggedIn);
		openPage(4008);
		idleUntil(() -> shown() != null && shown().getPageId() == 4008 && shown().quote.grid != null, 20000);
		assertTrue(AppContext.creditLoggedIn);
		assertTrue(rows(shown()).contains("50000.00"));
	}

	@Test
	public void queriesShowHoldingsFundsOrdersAndDeals() {
		server.account.placeOrder("4353", "600000", "浦发银行", "B", "买入", 9.80, 500);
		startApp();
		assertTrue(rows(loginTo(root, 2108)).contains("600000,浦发银行,买入,9.80,500,0,已报"));
		assertTrue(rows(open(2107)).contains("600000,浦发银行,1000,1000,9.50,9.80"));
		assertTrue(rows(open(2106)).contains("人民币,100000.00,95100.00,4900.00"));
		assertTrue(rows(open(2121)).contains("20130923,000002,万科A,买入,8.60,2000"));
		assertTrue(open(4617).getWidth() > 0); // a query page opened as a screen of its own (grid 4611's 持仓产品) is laid out
	}

	/** Cancel on 2105: a chosen row, the confirm text, the submit (120), its reply, the reloaded list; back on it, its paging toast. */
	@Test
	public void cancelOrderConfirmsSubmitsAndRefreshes() {
		for (int i = 0; i < 70; i++)
			server.account.placeOrder("4353", "600000", "浦发银行", "B", "买入", 9.00 + i / 100.0, 100);
		startApp();
		TradePage p = loginTo(root, 2105);
		int shownRows = p.quote.grid.length - 1;
		assertEquals(70, p.quote.maxCount);
		assertTrue(shownRows < 70);
		int h = p.getRowHeight();
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h * 5 / 2, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, h * 5 / 2, 0));
		assertEquals(1, p.quote.rowIndex);
		assertTrue(action(p, "2105").contains("价格:9.01"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		idleUntil(() -> message() != null, 5000);
		assertEquals("已撤", server.account.orders.get(1).status);
		assertTrue(message().startsWith("撤单已提交"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> p.quote.maxCount == 69, 5000);
		assertEquals(69, p.quote.maxCount);
		// Back on the list from another page, it loads again and tells the rows shown.
		AppContext.closePage(open(2106));
		idleUntil(() -> false, 1000);
		// The reply waits in the table until it is drawn (computeScroll).
		AppContext.pageStack.lastElement().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> toast().startsWith("当前"), 5000);
		assertEquals("当前:1~" + shownRows + ",总共:69", toast());
	}

	/** Drags table p by dy px (dy > 0 pulls the content up, past its bottom edge), draws the screen; returns the toast that follows. */
	static String drag(TradePage p, int dy) {
		idleUntil(() -> false, 150); // keys within 100 ms of the last are dropped
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the page is laid out
		ShadowToast.reset();
		int y = p.getRowHeight() * 3;
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y - dy, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y - dy, 0));
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		idleUntil(() -> {
			AppContext.pageStack.lastElement().draw(c);
			return !toast().isEmpty();
		}, 10000);
		return toast();
	}

	/** TableForm's paging (2108): a drag past the bottom/top edge loads the next/previous block and tells "当前:a~b,总共:n";
	 *  "第一页" / "最后一页" at the ends. */
	@Test
	public void tablePagesAtItsEdges() {
		for (int i = 0; i < 70; i++)
			server.account.placeOrder("4353", "600000", "浦发银行", "B", "买入", 9.00 + i / 100.0, 100);
		startApp();
		TradePage p = loginTo(root, 2108);
		int max = p.maxRows, step = max / 3, start = 1;
		assertTrue(70 > max);
		assertEquals("第一页", drag(p, -2000));
		for (; start + max <= 70; start += step) {
			assertEquals("当前:" + (start + step) + "~" + Math.min(70, start + step + max - 1) + ",总共:70", drag(p, 2000));
			assertTrue(String.join(",", p.quote.grid[1]).contains("," + String.format("%.2f", 9.00 + (start + step - 1) / 100.0) + ","));
		}
		assertEquals("最后一页", drag(p, 2000));
		assertEquals("当前:" + (start - step) + "~" + (start - step + max - 1) + ",总共:70", drag(p, -2000));
	}

	@Test
	public void cancelWithNoOpenOrdersSaysSo() {
		startApp();
		assertEquals("没有可撤委托!", action(loginTo(root, 2105), "2105"));
	}
}
