/*
 * Drives fund trade pages end to end: open starts the app, logs in on the login form that
 * loginAndRedirect puts on the page stack, and keeps the requested page's content view in page,
 * which field, set and pick then search by tag. submit presses 确定 on the top page, accepts the
 * confirm box and returns the text of the box that follows. Each test checks that text, then the
 * server account, using fund to read shares. Several tests reassign page to a second page from
 * openPage and keep using the same helpers, so those helpers act on the page stored last.
 */
package com.veldarix.android.simple.config.htscui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.ui.TradePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Account;

/** Fund business pages (htscui): graded funds, conversion, money funds, fund forms, split/merge, regular investment. */
public class FundTest extends AppTestBase {
	/**
	 * Content view of the page under test; set by open, replaced when a test moves on with
	 * openPage, and read by field, so set and pick act on it.
	 */
	View page;

	/** Starts the program, asks for page id as a trade menu does and logs in on 2050 as a user does. */
	void open(int id) {
		startApp();
		root.loginAndRedirect(id);
		// A condition of () -> false never ends a wait early, so the wait just runs the main
		// looper for its full time, here 300 ms for the login form to appear.
		idleUntil(() -> false, 300);
		// loginAndRedirect leaves the login form on top of the page stack; its content is cast to
		// PositionView to reach the three inputs.
		PositionView login = (PositionView) AppContext.pageStack.lastElement().contentView;
		login.accountInput.setText("100200300");
		login.passwordInput.setText("123456");
		login.commInput.setText("111111");
		click(login, "登录");
		// Login is done once the top page's tag equals the requested id as a string, e.g. "4612"
		// for open(4612); the wait lasts up to 10 s.
		idleUntil(() -> ("" + id).equals(AppContext.pageStack.lastElement().getTag()), 10000);
		page = AppContext.pageStack.lastElement().contentView;
		idleUntil(() -> false, 1000);
	}

	/**
	 * Depth-first search for the first clickable TextView whose text equals text exactly. It
	 * returns what performClick returns, or false when nothing matches, so a caller can assert
	 * that the press happened.
	 */
	static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable())
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	View field(String tag) {
		return page.findViewWithTag(tag);
	}

	void set(String tag, String text) {
		((TextView) field(tag)).setText(text);
		idleUntil(() -> false, 500);
	}

	/**
	 * Waits up to 5 s for the spinner to fill, then selects every item whose text contains code.
	 * With several matches the last one stays selected; with none the selection is left as it was.
	 */
	void pick(String tag, String code) {
		Spinner s = (Spinner) field(tag);
		idleUntil(() -> s.getCount() > 0, 5000);
		for (int i = 0; i < s.getCount(); i++)
			if (("" + s.getItemAtPosition(i)).contains(code))
				s.setSelection(i);
		idleUntil(() -> false, 1000);
	}

	/** Presses the form's 确定, confirms the box and returns the text of the result box. */
	String submit() {
		// Clearing the shadow's record first keeps getLatestAlertDialog null until the page opens
		// a new box, so the wait below cannot pick up an older dialog.
		ShadowAlertDialog.reset();
		assertTrue(click(AppContext.pageStack.lastElement(), "确定"));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Reset again after taking the confirm box, so the next wait only ends on the box that its
		// positive button leads to.
		ShadowAlertDialog.reset();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no box appears within 10 s; otherwise the text of the box's message view.
		return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Linear search of the server account's funds: the first fund with this code, or null if there
	 * is none.
	 */
	Account.Fund fund(String code) {
		for (Account.Fund f : server.account.funds)
			if (f.code.equals(code))
				return f;
		return null;
	}

	@Test
	public void gradedFundSubscribe() {
		open(4612);
		pick("funddkry_shengou_fundcode", "160910");
		set("funddkry_shengou_amount", "1020");
		String msg = submit();
		assertTrue(msg, msg.startsWith("请求已提交"));
		assertEquals(98980, server.account.cash, 0.01);
		// the grid 场内基金 (4611) row 历史委托 opens 4620 (135) in its place: it lists the buy
		View v = openPage(4611);
		// Descends through first children until it reaches a ListView; position 5 of that list is
		// the row that opens page 4620.
		while (!(v instanceof ListView))
			v = ((ViewGroup) v).getChildAt(0);
		((ListView) v).performItemClick(null, 5, 5);
		// Waits for a TradePage on top whose grid has a data row after header row 0; grid[1][1] is
		// then the second column of the first data row.
		idleUntil(() -> top() != null && top().quote.grid != null && top().quote.grid.length > 1, 10000);
		assertEquals(4620, top().getPageId());
		assertEquals("160910", top().quote.grid[1][1]);
	}

	static TradePage top() {
		// Null while the top content is another view, so the wait above can poll this before the
		// page arrives.
		View v = AppContext.pageStack.lastElement().contentView;
		return v instanceof TradePage ? (TradePage) v : null;
	}

	@Test
	public void fundConvert() {
		open(2517);
		ShadowAlertDialog.reset();
		// Tapping the out-code field opens a list box, and its first item becomes the fund
		// converted out of.
		field("tradefund_zhuanhuan_outcode").performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idleUntil(() -> false, 1500);
		pick("tradefund_zhuanhuan_incode", "070001");
		set("tradefund_zhuanhuan_fene", "1000");
		String msg = submit();
		assertTrue(msg, msg.startsWith("转换委托已提交"));
		// 1000 shares leave 160706, which must end at 4000; the fund converted into only has to
		// exceed 900 shares.
		assertEquals(4000, fund("160706").shares, 0.01);
		assertTrue(fund("070001").shares > 900);
	}

	@Test
	public void moneyFundSubscribe() {
		open(2652);
		set("gl_huobi_shuhui_jjcode", "511990");
		set("gl_huobi_shuhui_amount", "100");
		String msg = submit();
		assertTrue(msg, msg.startsWith("申购委托已提交"));
		// With the redeem below, 40 units take cash from 90000 to 94000, i.e. 100 cash per unit,
		// so this 100-unit subscription cost 10000.
		assertEquals(90000, server.account.cash, 0.01);
		// redeem part of it on 2653 (591)
		page = openPage(2653);
		set("gl_huobi_shuhui_jjcode", "511990");
		set("gl_huobi_shuhui_amount", "40");
		msg = submit();
		assertTrue(msg, msg.startsWith("赎回委托已提交"));
		assertEquals(94000, server.account.cash, 0.01);
	}

	@Test
	public void fundPurchase() {
		open(4153);
		set("tradefund_shengou_jjcode", "110022");
		set("tradefund_shengou_amount", "1352");
		String msg = submit();
		assertTrue(msg, msg.startsWith("申购委托已提交"));
		// An amount of 1352 must buy exactly 1000 shares of 110022, i.e. 1.352 per share.
		assertEquals(1000, fund("110022").shares, 0.01);
	}

	@Test
	public void fundSplit() {
		open(4652);
		((TextView) field("fundpanhou_fenchai_code")).setText("511990"); // a code corrected before its query answers
		set("fundpanhou_fenchai_code", "160910");
		idleUntil(() -> false, 2000);
		assertEquals("深成分级", ((TextView) field("fundpanhou_fenchai_name")).getText().toString());
		set("fundpanhou_fenchai_amount", "1000");
		String msg = submit();
		assertTrue(msg, msg.startsWith("拆分委托已提交"));
		// Splitting 1000 of 160910 leaves 19000 and yields 500 shares of 150022, half the amount
		// split.
		assertEquals(19000, fund("160910").shares, 0.01);
		assertEquals(500, fund("150022").shares, 0.01);
		// merge them back on 4653 (6001, 632)
		page = openPage(4653);
		set("fundpanhou_hebing_code", "160910");
		idleUntil(() -> false, 2000);
		set("fundpanhou_hebing_amount", "1000");
		msg = submit();
		assertTrue(msg, msg.startsWith("合并委托已提交"));
		// Merging 1000 back restores 20000 of 160910 and leaves 150023 at 0.
		assertEquals(20000, fund("160910").shares, 0.01);
		assertEquals(0, fund("150023").shares, 0.01);
	}

	@Test
	public void regularInvestmentOpen() {
		open(2604);
		set("funddtkh_fundcode", "160706");
		idleUntil(() -> false, 2000);
		set("funddtkh_touzijine", "500");
		String msg = submit();
		assertTrue(msg, msg.startsWith("定投登记成功"));
		// modify its amount on 2605 (553 list, 615)
		page = openPage(2605);
		pick("funddtmodify_fundcode", "160706");
		set("funddtmodify_touzijine", "800");
		msg = submit();
		assertTrue(msg, msg.startsWith("定投修改成功"));
		// cancel the plan on 2606: it is listed (553), picked and cancelled (552)
		page = openPage(2606);
		pick("funddtcancel_fundcode", "160706");
		msg = submit();
		assertTrue(msg, msg.startsWith("定投销户成功"));
	}

	@Test
	public void fundAccountOpen() {
		open(4161);
		ShadowAlertDialog.reset();
		field("tradefund_kaihu_jjgsname").performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idleUntil(() -> false, 500);
		String msg = submit();
		assertTrue(msg, msg.startsWith("开户已提交"));
	}

	@Test
	public void gradedFundConvert() {
		open(4615);
		pick("funddkry_muzhuandown_fundcodeout", "160910");
		pick("funddkry_muzhuandown_fundcodein", "150023");
		set("funddkry_muzhuandown_amount", "1000");
		String msg = submit();
		assertTrue(msg, msg.startsWith("请求已提交"));
		assertEquals(19000, fund("160910").shares, 0.01);
		// The 1000 shares converted become 1000 × 1.02 / 1.035 ≈ 985.51 shares of 150023.
		assertEquals(1000 * 1.02 / 1.035, fund("150023").shares, 0.01);
	}

	/** A graded-fund redeem above the shares held is refused by the server; the page shows why. */
	@Test
	public void gradedRedeemAboveHoldingRefused() {
		open(4613);
		pick("funddkry_shuhui_fundcode", "160910");
		set("funddkry_shuhui_amount", "30000");
		// submit returns the refusal box's text exactly as shown, and the holding stays at 20000.
		assertEquals("可用份额不足", submit());
		assertEquals(20000, fund("160910").shares, 0.01);
	}
}
