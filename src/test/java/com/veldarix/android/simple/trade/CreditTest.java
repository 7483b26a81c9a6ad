/*
 * Drives the credit-account screens in a Robolectric run. Each test calls open, which starts the
 * app, logs in with credit through the login form and opens one page by id. The test then fills
 * fields found by tag, text or hint, taps a button and checks the confirm box and the result box.
 * The lookup helpers walk the view tree depth-first and return the first match. The dialog helpers
 * read the latest AlertDialog shadow, and confirm presses its positive button, then idles until a
 * different box holding the expected text appears.
 */
package com.veldarix.android.simple.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Credit (margin) pages after the login on 2050 (trade 100, then credit 104 for a credit customer): orders, transfers, repayments. */
public class CreditTest extends AppTestBase {
	/** The first view under root tagged s, or showing text s, or (edit) with hint s. */
	static TextView view(View root, String s, boolean edit) {
		// A candidate must be a visible TextView. A tag equal to s matches any TextView. A text
		// match (or a hint match when edit is true) also needs the right kind of view: with edit
		// only an EditText, without edit only a non-EditText. Because && binds tighter than ||,
		// that kind check applies to the text or hint branch only. A null hint becomes the string
		// "null" through String.valueOf.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE && (s.equals(root.getTag())
				|| s.equals(String.valueOf(edit ? ((TextView) root).getHint() : ((TextView) root).getText())) && edit == root instanceof EditText))
			return (TextView) root;
		// Visibility is checked only on the candidate itself, so children of a hidden group can
		// still match; children are searched in index order and the first hit wins.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView v = view(((ViewGroup) root).getChildAt(i), s, edit);
				if (v != null)
					return v;
			}
		return null;
	}

	static TextView view(View root, String s) {
		return view(root, s, false);
	}

	static TextView edit(View root, String hint) {
		return view(root, hint, true);
	}

	/**
	 * Returns an empty string for a missing view, so polling conditions can use isEmpty() whether
	 * the view is absent or still blank.
	 */
	static String text(View root, String s) {
		TextView v = view(root, s);
		return v == null ? "" : v.getText().toString();
	}

	/** The text of the view right after the label (edit: edit field) s in its row. */
	static String after(View root, String s, boolean edit) {
		// The label must exist and be followed in its parent by a TextView; otherwise the parent
		// cast or the child lookup fails.
		View v = view(root, s, edit);
		ViewGroup row = (ViewGroup) v.getParent();
		return ((TextView) row.getChildAt(row.indexOfChild(v) + 1)).getText().toString();
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no box was shown or the latest one was dismissed, so contains checks on it
		// fail as assertions.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses the dialog's confirm button and waits for the next box, the one that contains expect. */
	static String confirm(String expect) {
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both conditions are needed because the question box may already contain expect. For
		// example, the transfer test waits on 划转, which the box being confirmed could show, so
		// only a new dialog object ends the wait.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != asked && dialog().contains(expect), 10000);
		return dialog();
	}

	/** Logs in as a user does on page 2050; a customer with credit business (creditfund 1) is logged in on credit too (104). */
	static void login(boolean credit) {
		View page = AppContext.openPage(2050, null, null, null).contentView;
		// The fields are looked up by hint only after the password field exists, since the form
		// may appear only after the looper has run.
		idleUntil(() -> edit(page, "请输入交易密码") != null, 3000);
		edit(page, "请输入客户号码").setText("100200300");
		edit(page, "请输入交易密码").setText("123456");
		edit(page, "请输入通讯密码").setText("111111");
		view(page, "登录").performClick();
		// Without credit the wait ends on tradeLoggedIn alone; with credit it also needs
		// creditLoggedIn.
		idleUntil(() -> AppContext.tradeLoggedIn && (!credit || AppContext.creditLoggedIn), 10000);
		assertTrue(AppContext.tradeLoggedIn && (!credit || AppContext.creditLoggedIn));
		assertTrue(page.getWidth() > 0 && AppContext.pageStack.lastElement().contentView.getWidth() > 0); // the login page and the grid after it are laid out
	}

	View open(int pageId) {
		// Each test calls this first, so startApp, the credit login and the page open always run
		// in that order.
		startApp();
		login(true);
		View page = openPage(pageId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the page is laid out
		return page;
	}

	@Test
	public void financingBuyIsFilled() {
		View page = open(4003);
		edit(page, "股票代码").setText("600000");
		// The price field is filled by the app after the code is typed, so the test waits for it
		// before checking 9.80.
		idleUntil(() -> !edit(page, "委托价格").getText().toString().isEmpty(), 10000);
		assertEquals("9.80", edit(page, "委托价格").getText().toString());
		edit(page, "委托数量").setText("1000");
		view(page, "买入").performClick();
		// The first box is the order question; confirm taps it and waits for the filled result.
		assertTrue(dialog(), dialog().contains("融资买入"));
		assertTrue(confirm("成交"), dialog().contains("融资买入委托已成交"));
	}

	@Test
	public void collateralTransferIn() {
		View page = open(4026);
		view(page, "tzttraderzrq_danbaohuazhuan_code").setText("600000");
		// The available-amount field filling in marks the code lookup as done; only then is the
		// stock name checked.
		idleUntil(() -> !text(page, "tzttraderzrq_danbaohuazhuan_keyongjine").isEmpty(), 10000);
		assertEquals("浦发银行", text(page, "tzttraderzrq_danbaohuazhuan_name"));
		view(page, "tzttraderzrq_danbaohuazhuan_count").setText("300");
		view(page, "确定").performClick();
		assertTrue(confirm("划转"), dialog().contains("担保品划转成功：划入300"));
	}

	@Test
	public void directRepaymentLowersDebtAndRefusesTooMuch() {
		View page = open(4024);
		String debtTag = "tzttraderzrq_zhijiehuankuan_daihuan", payTag = "tzttraderzrq_zhijiehuankuan_huankuan";
		idleUntil(() -> !text(page, debtTag).isEmpty(), 10000);
		// The debt shown before any payment is the baseline for the amount expected after the
		// repayment.
		double debt = Double.parseDouble(text(page, debtTag));
		// 99999 is more than can be repaid, so the reply contains 不足 and the debt stays as it was.
		view(page, payTag).setText("99999");
		view(page, "确定").performClick();
		assertTrue(confirm("不足"), dialog().contains("不足"));
		view(page, payTag).setText("25.50");
		view(page, "确定").performClick();
		confirm("还款成功");
		// Waits until the debt text differs from its old two-decimal form and the pay field is
		// cleared, which shows the page reloaded after success. For example, a debt of 100.00 must
		// then read 74.50.
		idleUntil(() -> !text(page, debtTag).equals(String.format("%.2f", debt)) && text(page, payTag).isEmpty(), 10000);
		assertEquals(String.format("%.2f", debt - 25.5), text(page, debtTag));
		assertEquals("", text(page, payTag));
	}

	@Test
	public void stockReturnUpToContractAndHolding() {
		View page = open(4025);
		edit(page, "输入证券代码").setText("000858");
		idleUntil(() -> !after(page, "最大可还", false).isEmpty(), 10000);
		assertEquals("150", after(page, "最大可还", false)); // held 150, owed 200
		edit(page, "输入还券数量").setText("150");
		view(page, "确定").performClick();
		assertTrue(confirm("还券成功"), dialog().contains("还券数量：150"));
	}

	@Test
	public void surplusSharesMoveToCollateral() {
		View page = open(4027);
		edit(page, "输入证券代码").setText("000858");
		idleUntil(() -> !after(page, "最大可划", false).isEmpty(), 10000);
		assertEquals("100", after(page, "最大可划", false)); // surplus 100 of 000858
		edit(page, "输入划转数量").setText("100");
		view(page, "确定").performClick();
		assertTrue(confirm("余券划转"), dialog().contains("余券划转成功：100"));
	}

	@Test
	public void clientVote() {
		View page = open(4060);
		edit(page, "输入证券代码").setText("600036");
		// Waits for a view showing the stock name 招商银行 as the sign that the code lookup finished.
		idleUntil(() -> !text(page, "招商银行").isEmpty(), 10000);
		edit(page, "输入委托数量").setText("100");
		edit(page, "输入投票金额").setText("1");
		view(page, "确定").performClick();
		assertTrue(confirm("投票已提交"), dialog().contains("投票已提交：招商银行 100"));
	}

	@Test
	public void specialAccountFinancingBuy() {
		View page = open(4064);
		view(page, "zrtzxrzrq_rzbuy_code").setText("000001");
		// canbuycount filling in marks the lookup as done before the name is checked.
		idleUntil(() -> !text(page, "zrtzxrzrq_rzbuy_canbuycount").isEmpty(), 10000);
		assertEquals("平安银行", text(page, "zrtzxrzrq_rzbuy_name"));
		view(page, "zrtzxrzrq_rzbuy_buyamount").setText("100");
		view(page, "确定").performClick();
		assertTrue(confirm("成交"), dialog().contains("委托已成交"));
	}
}
