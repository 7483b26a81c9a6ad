package com.veldarix.android.simple.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Account;

/** Cash order forms (EntrustPanel, OrderPage) from the program's start, with orders reaching the stand-in. */
public class CashOrderTest extends AppTestBase {
	/** Trade login on page 2050 as a user does it: account, trade and communication passwords, 登录. */
	private void login() {
		startApp();
		View page = openPage(2050);
		String[][] fields = { { "请输入客户号码", "100200300" }, { "请输入交易密码", "123456" }, { "请输入通讯密码", "111111" } };
		for (String[] f : fields)
			((EditText) find(page, v -> v instanceof EditText && f[0].equals("" + ((EditText) v).getHint()))).setText(f[1]);
		find(page, v -> v instanceof Button && "登录".equals(((Button) v).getText().toString())).performClick();
		idleUntil(() -> AppContext.tradeLoggedIn, 10000);
		assertTrue(AppContext.tradeLoggedIn);
	}

	static View find(View v, Predicate<View> p) {
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Opens an order page and types code: the quote reply fills the form. */
	private EntrustPanel order(int pageId, String code) {
		EntrustPanel p = (EntrustPanel) openPage(pageId);
		p.codeEdit.setText(code);
		idleUntil(() -> code.equals(p.lastCode), 8000);
		assertEquals(code, p.lastCode);
		return p;
	}

	private void tap(EntrustPanel page, String label) {
		idleUntil(() -> !page.loading, 8000);
		find(page, v -> v instanceof Button && label.equals(((Button) v).getText().toString())).performClick();
		idleUntil(() -> false, 200);
	}

	/** The latest dialog's message; then its first button closes it (OK on a confirm). */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = "" + shadowOf(d).getMessage();
		Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
		(b != null && b.getVisibility() == View.VISIBLE ? b : d.getButton(AlertDialog.BUTTON_NEUTRAL)).performClick();
		idleUntil(() -> false, 200);
		return msg;
	}

	/** Picks item i of the latest list dialog (a picker) after checking its title. */
	private static void pick(String title, int i) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, "" + shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(i);
		idleUntil(() -> false, 200);
	}

	private Account.Order lastOrder(int count) {
		idleUntil(() -> server.account.orders.size() >= count, 8000);
		assertEquals(count, server.account.orders.size());
		return server.account.orders.get(count - 1);
	}

	/** Waits for a reply box whose message holds text, and returns its message. */
	private static String reply(String text) {
		idleUntil(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), 8000);
		return dialog();
	}

	/** Buy with the quote's price and the volume arrow, the reply shown; 卖出 switches keeping the code. */
	@Test
	public void buyThenSwitchToSell() {
		login();
		EntrustPanel p = order(2103, "600036");
		assertEquals("招商银行", p.stockName);
		assertEquals("12.50", p.priceEdit.getText().toString());
		assertEquals("13.71", p.limitUpValue.getText().toString());
		assertEquals("12.49", p.buy1Price.getText().toString());
		assertEquals("12.54", p.sell5Price.getText().toString());
		assertEquals("可买8000", p.availableView.getText().toString());
		p.priceUpArrow.performClick();
		assertEquals("12.51", p.priceEdit.getText().toString());
		p.volumeEdit.setText("100");
		p.volumeUpArrow.performClick();
		tap(p, "买入");
		assertTrue(dialog().startsWith("委托买入"));
		Account.Order o = lastOrder(1);
		assertEquals("B", o.direction);
		assertEquals(200, o.volume);
		assertEquals(12.51, o.price, 1e-6);
		assertTrue(reply("合同号").contains("合同号：1"));
		assertEquals("", p.codeEdit.getText().toString());
		p.codeEdit.setText("600000");
		tap(p, "卖出");
		EntrustPanel sell = (EntrustPanel) find(activity.getWindow().getDecorView(),
				v -> v instanceof EntrustPanel && ((EntrustPanel) v).viewState.pageId == 2104);
		assertEquals("600000", sell.codeEdit.getText().toString());
	}

	/** The sell page's holdings picker (117) fills the code; the sell holds back the shares. */
	@Test
	public void sellFromHoldingsPicker() {
		login();
		EntrustPanel p = (EntrustPanel) openPage(2104);
		p.codeArrow.performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
		pick("选择持仓股票", 0);
		assertEquals("600000", p.codeEdit.getText().toString());
		idleUntil(() -> "600000".equals(p.lastCode), 8000);
		p.volumeEdit.setText("300");
		tap(p, "卖出");
		assertTrue(dialog().startsWith("委托卖出"));
		Account.Order o = lastOrder(1);
		assertEquals("S", o.direction);
		assertEquals(300, server.account.holding("4353", "600000").frozen);
		reply("合同号");
	}

	/** A market price type from 委托方式 locks the price; the order goes at the best ask. */
	@Test
	public void priceTypeOrder() {
		login();
		EntrustPanel p = order(2151, "600036");
		p.entrustTypeView.performClick();
		pick("选择委托方式", 1);
		assertEquals("最优五档即时成交剩余撤销", p.entrustTypeView.getText().toString());
		assertTrue(!p.priceEdit.isEnabled());
		p.volumeEdit.setText("100");
		tap(p, "买入");
		dialog();
		Account.Order o = lastOrder(1);
		assertEquals(12.50, o.price, 1e-6);
		reply("合同号");
	}

	/** Exercise (2110, PriceType P) and bond conversion (2111, operation 债券转股, order 350). */
	@Test
	public void exerciseAndConversion() {
		login();
		EntrustPanel p = order(2110, "600036");
		p.volumeEdit.setText("100");
		tap(p, "行权");
		assertTrue(dialog().startsWith("行权"));
		assertEquals("行权", lastOrder(1).kind);
		reply("合同号");
		EntrustPanel c = (EntrustPanel) openPage(2111);
		c.actionButton.performClick();
		pick("选择操作", 0);
		c.codeEdit.setText("600000");
		idleUntil(() -> "600000".equals(c.lastCode), 8000);
		c.volumeEdit.setText("100");
		tap(c, "确定");
		assertTrue(dialog().startsWith("债券转股"));
		assertEquals("转股", lastOrder(2).kind);
		reply("合同号");
	}

	/** NEEQ confirmed buy (3009): 约定序号 and 对手席位 are required and go with order 178. */
	@Test
	public void neeqConfirmedBuy() {
		login();
		OrderPage p = (OrderPage) order(3009, "600036");
		p.volumeEdit.setText("100");
		tap(p, "买入");
		assertEquals("约定序号错误，请重新输入", dialog());
		p.conferInput.setText("123");
		p.opposeInput.setText("456");
		tap(p, "买入");
		assertTrue(dialog().contains("约定序号:123"));
		assertEquals("三板买入", lastOrder(1).kind);
		reply("合同号");
	}

	/** Input checks (code, volume, price), empty holdings, and a sell above the holding refused by the server. */
	@Test
	public void checksAndRefusals() {
		login();
		EntrustPanel p = (EntrustPanel) openPage(2104);
		tap(p, "卖出");
		assertEquals("股票代码信息查询错误!", dialog());
		p.codeEdit.setText("600000");
		idleUntil(() -> "600000".equals(p.lastCode), 8000);
		p.volumeEdit.setText("0");
		tap(p, "卖出");
		assertEquals("数量错误，请重新输入", dialog());
		p.volumeEdit.setText("100");
		p.priceEdit.setText("abc");
		tap(p, "卖出");
		assertEquals("价格错误，请重新输入", dialog());
		p.priceEdit.setText("9.80");
		p.volumeEdit.setText("5000");
		tap(p, "卖出");
		dialog();
		assertEquals("可用数量不足", reply("不足"));
		assertEquals(0, server.account.orders.size());
		server.account.holdings.clear();
		p.codeArrow.performClick();
		assertEquals("查无持仓信息!", reply("持仓"));
	}

	/** Block-trade intention buy (4632): contact and phone required, order 5000; the saved contact comes back. */
	@Test
	public void blockTradeWithSavedContact() {
		login();
		EntrustPanel p = order(4632, "600036");
		p.volumeEdit.setText("100");
		tap(p, "买入");
		assertEquals("联系人输入错误，请重新输入", dialog());
		EditText name = (EditText) find(p, v -> v instanceof EditText && "请输入联系人".equals("" + ((EditText) v).getHint()));
		EditText tel = (EditText) find(p, v -> v instanceof EditText && "请输入联系方式".equals("" + ((EditText) v).getHint()));
		name.setText("王五");
		tel.setText("13800000000");
		((android.widget.CheckBox) find(p, v -> v instanceof android.widget.CheckBox)).setChecked(true);
		tap(p, "买入");
		assertTrue(dialog().contains("联系人:王五"));
		Account.Order o = lastOrder(1);
		assertEquals("大宗买入", o.kind);
		assertEquals("王五|13800000000", o.note);
		reply("合同号");
		View again = openPage(4634);
		assertEquals("王五", ((EditText) find(again, v -> v instanceof EditText && "请输入联系人".equals("" + ((EditText) v).getHint()))).getText().toString());
	}

	/** A 炒跟 web link opens the order calendar (1965): days marked buy/sell, a tapped day lists its orders. */
	@Test
	public void orderHistoryCalendar() {
		startApp();
		java.util.Calendar c = java.util.Calendar.getInstance();
		int today = c.get(java.util.Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1;
		String month = new java.text.SimpleDateFormat("yyyyMM").format(c.getTime());
		server.account.placeOrder("4353", "600000", "浦发银行", "B", "买入", 9.8, 100);
		server.account.placeOrder("4353", "600000", "浦发银行", "S", "卖出", 9.9, 100).date = month + String.format("%02d", other);
		root.openWebCategory(1962); // the pad toolbar's 炒跟 button
		idleUntil(() -> page(WebTabPage.class) != null && page(WebTabPage.class).webView != null, 5000); // after its 3010 check
		WebTabPage web = page(WebTabPage.class);
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
				"http://action:1965/?stockcode=600000&date=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		idleUntil(() -> page(EntrustPage.class) != null && page(EntrustPage.class).grid.markers[today - 1] > 0, 8000);
		EntrustPage p = page(EntrustPage.class);
		assertEquals(1, p.grid.markers[today - 1]);
		assertEquals(2, p.grid.markers[other - 1]);
		android.widget.ListView list = (android.widget.ListView) find(p, v -> v instanceof android.widget.ListView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("委买(实)", ((com.veldarix.android.simple.base.GridItem) list.getAdapter().getItem(0)).text2);
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		int cell = c.get(java.util.Calendar.DAY_OF_WEEK) - 2 + other, w = p.grid.getWidth() / 7, h = p.grid.getHeight() / 7;
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
			p.grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, cell % 7 * w + w / 2, (cell / 7 + 1) * h + h / 2, 0));
		idleUntil(() -> false, 300);
		assertEquals("委卖(实)", ((com.veldarix.android.simple.base.GridItem) list.getAdapter().getItem(0)).text2);
	}

	private <T> T page(Class<T> c) {
		return c.cast(find(activity.getWindow().getDecorView(), c::isInstance));
	}
}
