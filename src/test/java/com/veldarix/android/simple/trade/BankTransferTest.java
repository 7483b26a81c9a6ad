/*
 * Covers money-moving trade pages. open starts the app, logs in through CreditTest.login with the
 * credit flag and opens a page. The tests fill fields through CreditTest's view and edit helpers,
 * press 确定 and read the boxes with dialog and confirm. Results are checked on the page's fields
 * and on the server account's cash and withdrawals. Pages that show a list in a sub-page are
 * reached through holder, and shown checks that the list is fully visible and tall enough for all
 * its rows.
 */
package com.veldarix.android.simple.trade;

import static com.veldarix.android.simple.trade.CreditTest.confirm;
import static com.veldarix.android.simple.trade.CreditTest.dialog;
import static com.veldarix.android.simple.trade.CreditTest.edit;
import static com.veldarix.android.simple.trade.CreditTest.text;
import static com.veldarix.android.simple.trade.CreditTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.ui.TradePage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Money-moving pages after the trade login 2050: bank transfers, quote repo, pledge repo, scheduled withdrawal, 天天发. */
public class BankTransferTest extends AppTestBase {
	/**
	 * credit is passed to CreditTest.login as given; the view returned is whatever openPage gives
	 * for pageId.
	 */
	View open(int pageId, boolean credit) {
		startApp();
		CreditTest.login(credit);
		View page = openPage(pageId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the page is laid out
		return page;
	}

	/** The first MyScrollView (a sub-page's holder) under root. */
	static MyScrollView holder(View root) {
		// Pre-order search: root itself counts if it is a MyScrollView; otherwise the first match
		// among its children in order is returned, or null if there is none.
		if (root instanceof MyScrollView)
			return (MyScrollView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				MyScrollView v = holder(((ViewGroup) root).getChildAt(i));
				if (v != null)
					return v;
			}
		return null;
	}

	/** The list is laid out wholly inside the window (and its holders), high enough for its rows. */
	static boolean shown(FormBase list) {
		// getGlobalVisibleRect is false when nothing is visible, and a rect smaller than the view
		// means it is clipped. For example, a 4-row grid with row height 40 needs a height of at
		// least 160.
		Rect r = new Rect();
		return list.isShown() && list.getGlobalVisibleRect(r) && r.width() == list.getWidth() && r.height() == list.getHeight()
				&& r.height() >= list.quote.grid.length * list.getRowHeight();
	}

	@Test
	public void bankToSecuritiesClearsTheForm() {
		View page = open(2130, false);
		assertEquals(View.VISIBLE, page.findViewById(4000).getVisibility()); // bank flags "235": bank password in
		assertEquals(View.GONE, page.findViewById(5000).getVisibility());
		view(page, "trade_bank2sc_transfermoney").setText("1000");
		view(page, "trade_bank2sc_bankpwd").setText("654321");
		view(page, "确定").performClick();
		assertTrue(dialog(), dialog().contains("银行转证券"));
		assertTrue(confirm("转账成功"), dialog().contains("银行转证券1000.00元，转账成功"));
		// After success both fields are cleared, the bank password included.
		assertEquals("", text(page, "trade_bank2sc_transfermoney"));
		assertEquals("", text(page, "trade_bank2sc_bankpwd"));
	}

	@Test
	public void wrongBankPasswordAndCreditTransferAboveCashAreRefused() {
		View page = open(2130, true);
		view(page, "trade_bank2sc_transfermoney").setText("1000");
		view(page, "trade_bank2sc_bankpwd").setText("000000");
		view(page, "确定").performClick();
		assertTrue(confirm("错误"), dialog().contains("银行密码错误"));
		// Credit page 4017, reached on the credit login from above, must show field 5000.
		View credit = openPage(4017);
		assertEquals(View.VISIBLE, credit.findViewById(5000).getVisibility()); // fund password out to the bank
		view(credit, "traderzrq_sc2bank_transfermoney").setText("999999");
		view(credit, "traderzrq_sc2bank_zjpwd").setText("123456");
		view(credit, "确定").performClick();
		assertTrue(confirm("不足"), dialog().contains("可取资金不足"));
	}

	@Test
	public void quoteRepoBuy() {
		View page = open(3501, false);
		edit(page, "输入证券代码").setText("205001");
		idleUntil(() -> !CreditTest.after(page, "输入证券代码", true).isEmpty(), 10000);
		assertEquals("报价回购7天", CreditTest.after(page, "输入证券代码", true));
		edit(page, "输入委托数量").setText("50000");
		view(page, "确定").performClick();
		assertTrue(confirm("委托已提交"), dialog().contains("金额50000.00元"));
		// Back on the page from another one, the order is not sent again.
		double cash = server.account.cash;
		// The test leaves for 2130, goes back and idles 2 s; if the order were sent again, cash
		// would move.
		openPage(2130);
		AppContext.goBack();
		idleUntil(() -> false, 2000);
		assertEquals(cash, server.account.cash, 0.001);
	}

	@Test
	public void pledgeBondsIn() {
		View page = open(4672, false);
		view(page, "fundzyhg_ruku_stockcode").setText("010107");
		// Typing the bond code fills both the pledge code and the count that can go in; the wait
		// is on the count.
		idleUntil(() -> !text(page, "fundzyhg_ruku_canrucount").isEmpty(), 10000);
		assertEquals("090107", text(page, "fundzyhg_ruku_rukucode"));
		assertEquals("1000", text(page, "fundzyhg_ruku_canrucount"));
		view(page, "fundzyhg_ruku_rukuamount").setText("100");
		view(page, "确定").performClick();
		assertTrue(confirm("委托已提交"), dialog().contains("质押入库100张"));
	}

	@Test
	public void scheduledWithdrawalsOfTheLast30Days() {
		View page = open(4118, false);
		view(page, "查询预约取款").performClick();
		// The query tab puts its result in the page's first MyScrollView, whose content is the
		// FormBase holding the grid.
		FormBase list = (FormBase) holder(page).content;
		idleUntil(() -> list.quote.grid != null, 10000);
		assertEquals(3, list.quote.grid.length); // header and the two withdrawals of 3 and 12 days ago
		assertEquals("20000.00", list.quote.grid[1][1]);
		assertTrue(shown(list));
	}

	@Test
	public void cancelScheduledWithdrawalFromItsTab() {
		View page = open(4118, false);
		view(page, "取消预约取款").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TradePage list = (TradePage) holder(page).content;
		idleUntil(() -> list.quote.grid != null, 10000);
		assertEquals(4, list.quote.grid.length); // header and all three withdrawals, the one still to come (3003) last
		assertTrue(shown(list));
		int h = list.getRowHeight();
		// y = h * 7 / 2 is the middle of row 3, counting the header as row 0, which is the last
		// row. For example, h = 40 gives y = 140, inside 120 to 160. The down and up pair acts as
		// a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h * 7 / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, h * 7 / 2, 0));
		idleUntil(() -> !dialog().isEmpty(), 3000); // the box is posted
		assertTrue(dialog(), dialog().contains("流水号:3003") && dialog().contains("确认取消预约取款?"));
		assertTrue(confirm("已取消"), dialog().contains("预约取款8000.00元(流水号3003)已取消"));
		// The server has dropped 3003 before the box is closed. After its positive button the list
		// is waited on until it is back to a header and two rows.
		assertEquals(2, server.account.withdrawals.size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> list.quote.grid.length == 3, 10000);
		assertEquals(3, list.quote.grid.length);
	}

	@Test
	public void dailyFundTabsSwapTheSubPage() {
		View page = open(4119, false);
		// Keeps the holder shown before the tab switch so it can be compared afterwards.
		MyScrollView open = holder(page);
		view(page, "取消天天发").performClick();
		// The 取消天天发 tab puts a new holder in place and detaches the old one from its parent.
		assertTrue(holder(page) != null && holder(page) != open && open.getParent() == null);
		view(page, "开通天天发").performClick();
		assertTrue(holder(page) != null && holder(page).getParent() != null);
	}
}
