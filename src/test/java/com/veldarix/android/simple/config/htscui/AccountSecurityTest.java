/*
 * Drives the account-security screens through their widgets as a user would: helpers find a
 * TextView on the top screen by its text or hint, press it, and answer the alert boxes the pages
 * raise. Each test starts the app, opens a page by id, walks its steps with a wrong input first
 * and then a right one, and checks the server's account or the app's login state. Every helper
 * idles the main looper after acting, so a page's reply has arrived before the next step reads the
 * screen.
 */
package com.veldarix.android.simple.config.htscui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.app.ConfigTest;
import com.veldarix.android.simple.config.htscphonejk.PasswordChangePage;
import com.veldarix.android.simple.trade.EntrustTable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** Account security: phone check (2001), reset of the communication password (2061-2065), query-password change (4163). */
public class AccountSecurityTest extends AppTestBase {
	/** The TextView (button or edit) on the top screen whose text or hint is s. */
	static TextView view(String s) {
		return find(AppContext.pageStack.lastElement(), s);
	}

	static TextView find(View v, String s) {
		// Text and hint are compared whole; concatenating with "" keeps a null hint from throwing.
		// An edit that already holds text matches by that text, which is why later steps look an
		// edit up by the value typed into it.
		if (v instanceof TextView && (s.equals("" + ((TextView) v).getText()) || s.equals("" + ((TextView) v).getHint())))
			return (TextView) v;
		// Depth-first in child order: the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), s);
			if (t != null)
				return t;
		}
		return null;
	}

	static void click(String s) {
		// A view that is not found gives a NullPointerException here, failing the test at that
		// step.
		view(s).performClick();
		idleUntil(() -> false, 100);
	}

	/** Waits for a shown box whose text holds part, presses button and returns the text. */
	static String answer(String part, int button) {
		// An array, so the polling lambda can keep the last message it saw for the failure text
		// below.
		String[] msg = { null };
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			msg[0] = d == null ? null : "" + shadowOf(d).getMessage();
			return d != null && d.isShowing() && msg[0].contains(part);
		}, 5000);
		assertTrue(msg[0], msg[0] != null && msg[0].contains(part));
		// The latest dialog is read again rather than kept from the loop.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idleUntil(() -> false, 100);
		return msg[0];
	}

	/** Waits until the top screen shows page c. */
	static void waitFor(Class<?> c) {
		idleUntil(() -> c.isInstance(AppContext.pageStack.lastElement().contentView), 5000);
		assertTrue(c.isInstance(AppContext.pageStack.lastElement().contentView));
	}

	/** The SDK's SmsManager asks the telephony "isms" service before Robolectric's shadow takes the message. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void smsService() throws Exception {
		Class c = Class.forName("com.android.internal.telephony.ISms");
		android.os.Binder binder = new android.os.Binder();
		// asBinder hands back the one Binder; every other method returns false, 0, 0L or null by
		// its return type, so telephony calls the app makes don't fail.
		Object isms = java.lang.reflect.Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) -> {
			Class<?> r = m.getReturnType();
			return m.getName().equals("asBinder") ? binder : r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
		});
		ShadowServiceManager.addBinderService("isms", c, (android.os.IInterface) isms);
	}

	@Test
	public void phoneCheck() throws Exception {
		// Registered before the app starts, so the SMS send below finds the service.
		smsService();
		startApp();
		openPage(2001);
		waitFor(SmsVerifyView.class);
		view("输入手机号码").setText("13900002222");
		click("发送短信");
		answer("自动发送短信", AlertDialog.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("90000", sms.getDestinationAddress()); // the channel from 20290
		// The body differs from what the app sent, so verification fails.
		server.receiveSms("13900002222", "90000", "HELLO");
		click("验证");
		answer("验证失败", AlertDialog.BUTTON_NEUTRAL);
		assertFalse(AppContext.loggedIn);
		waitFor(SmsVerifyView.class);
		view("13900002222").setText("13900001111");
		// The exact sent text from the newly typed number, so this check passes.
		server.receiveSms("13900001111", "90000", sms.getText());
		click("验证");
		idleUntil(() -> AppContext.loggedIn, 5000);
		assertTrue(AppContext.loggedIn);
		assertEquals("13900001111", AppContext.mobileCode);
		// reactivation: the page reads the kept phone and checks it again by itself
		AppContext.restoreTrade(activity);
		openPage(2001);
		idleUntil(() -> AppContext.loggedIn, 5000);
		assertTrue(AppContext.loggedIn);
		assertEquals("13900001111", AppContext.savedPhone);
	}

	@Test
	public void resetCommPassword() {
		startApp();
		openPage(2061);
		click("立即重置通讯密码");
		waitFor(IdentityVerifyView.class);
		view("请输入客户号").setText("100200300");
		view("请输入身份证号").setText("999");
		click("下一步");
		answer("客户号或身份证号错误", AlertDialog.BUTTON_NEUTRAL);
		// The edit is found by its wrong value, then given the account's real id number.
		view("999").setText(server.account.idCard);
		click("下一步");
		waitFor(SmsCodeVerifyView.class);
		assertNotNull(view("您的手机号码是:138****5678"));
		click("短信获取验证码");
		answer("已发送", AlertDialog.BUTTON_NEUTRAL);
		view("请输入验证码").setText(server.account.smsCode);
		click("下一步");
		waitFor(TradePasswordView.class);
		view("请输入交易密码").setText("123456");
		click("下一步");
		waitFor(ResetPasswordView.class);
		view("请输入新的通讯密码").setText("abc12345");
		// The confirmation differs by one character, giving the mismatch box first.
		view("请再一次确认通讯密码").setText("abc1234");
		click("确定");
		answer("两次输入的密码不一致", AlertDialog.BUTTON_NEUTRAL);
		view("abc1234").setText("abc12345");
		click("确定");
		answer("重置成功", AlertDialog.BUTTON_POSITIVE);
		waitFor(PositionView.class);
		// An old communication password is rejected, the new one accepted.
		assertFalse(login("111111"));
		answer("通讯密码错误", AlertDialog.BUTTON_NEUTRAL);
		assertTrue(login("abc12345"));
	}

	boolean login(String comm) {
		PositionView login = (PositionView) AppContext.pageStack.lastElement().contentView;
		login.accountInput.setText("100200300");
		login.passwordInput.setText("123456");
		login.commInput.setText(comm);
		click("登录");
		// Returns false if the login didn't finish within 3 seconds; the flag is cleared before
		// each test.
		idleUntil(() -> AppContext.tradeLoggedIn, 3000);
		return AppContext.tradeLoggedIn;
	}

	/** 4163 is made only by the htscphonejk config: the app starts with a tzt_Tztfrom.ini carrying that uiname. */
	@Test
	public void queryPasswordChange() throws Exception {
		// Must come before startApp, which reads the ini through the replaced application context.
		ConfigTest.useUiName("htscphonejk");
		startApp();
		View page = openPage(4163);
		assertTrue(page instanceof PasswordChangePage);
		EntrustTable.setValue(page, "tradefundzjlc_pwdchg_cardid", server.account.idCard);
		EntrustTable.setValue(page, "tradefundzjlc_pwdchg_oldpwd", "000000");
		EntrustTable.setValue(page, "tradefundzjlc_pwdchg_newpwd", "222222");
		EntrustTable.setValue(page, "tradefundzjlc_pwdchg_confirmpwd", "222222");
		click("确定");
		// Each submit raises a confirmation box, then a result box; an old password of 000000 is
		// rejected, 888888 accepted.
		answer("确认修改密码", AlertDialog.BUTTON_POSITIVE);
		answer("原密码错误", AlertDialog.BUTTON_NEUTRAL);
		EntrustTable.setValue(page, "tradefundzjlc_pwdchg_oldpwd", "888888");
		click("确定");
		answer("确认修改密码", AlertDialog.BUTTON_POSITIVE);
		answer("修改成功", AlertDialog.BUTTON_NEUTRAL);
		assertEquals("222222", server.account.queryPassword);
	}
}
