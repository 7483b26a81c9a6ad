/*
 * Collects the new communication password twice and submits it. SubmitClickListener runs
 * validateInput, marks confirmButton as submittedButton and calls requestPage, which starts a 527
 * request unless one is already loading. handleFinish fills that request through putRequestParams
 * from AppContext.tradeAccount and the new password. showError, given the finished request, shows
 * its message, clears loading and calls handleReply; a 937 dialog, used when errorNo is not
 * negative, makes onDialogResult update the page's action state and move to the next page.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.ActionState;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

/**
 * 设置新密码和确认新密码
 */
public class ResetPasswordView extends BasePage {

	/**
	 * 最后点击的提交按钮
	 */
	Button submittedButton;

	/**
	 * 确定按钮
	 */
	Button confirmButton;

	/**
	 * 新密码输入框
	 */
	private tztEditText newPassword;

	/**
	 * 确认新密码输入框
	 */
	private tztEditText confirmPassword;

	/**
	 * Fourth step of the reset flow. initTitle stores the title in viewState before showTitle
	 * reads it, and buildView then creates the fields that the other methods use.
	 */
	public ResetPasswordView(Activity activity, View parentView, int pageNo,
			PageContext context) {
		super(activity, parentView, context, pageNo, false);
		viewState.pageId = pageNo;
		initTitle();
		buildView();
	}

	/**
	 * 检验输入的内容
	 * 
	 * @return 两次输入的密码都不为空且一致时返回true
	 */
	final boolean validateInput() {
		// Checks run in order: empty new password, empty confirmation, then mismatch; each failure
		// shows one 941 dialog and returns false, so only the first problem is reported.
		String passwd = newPassword.getText().toString();
		boolean b = false;
		if (AppUtils.isEmpty(passwd)) {
			showMessage(941, "提示信息", "请输入通讯密码", 3);
		} else {
			String passwd2 = confirmPassword.getText().toString();
			if (AppUtils.isEmpty(passwd2)) {
				showMessage(941, "提示信息", "请再次输入通讯密码",
						3);
			} else {
				// The comparison is exact and case-sensitive: "Abc123" against "abc123" fails here
				// even though both fields are filled.
				if (!passwd.equals(passwd2)) {
					showMessage(941, "提示信息", "两次输入的密码不一致",
							3);
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * A null request or an empty message shows nothing. A negative errorNo, such as -1, gives a
	 * 941 dialog; zero or above gives a 937 dialog, which onDialogResult answers by leaving the
	 * page.
	 */
	private void showResult(LinkRequest rq) {
		if (rq == null) {
			return;
		}
		if (AppUtils.isEmpty(rq.errorMessage)) {
			return;
		}
		if (rq.errorNo < 0) {
			showMessage(941, "提示信息", rq.errorMessage,
					3);
			return;
		}
		showMessage(937, "提示信息", rq.errorMessage,
				1);
	}

	public void showTitle() {
		setTitle(viewState.title, "", "");
	}

	@Override
	public void onDialogResult(int id, int i) {
		// Only dialog 937 acts, whatever button index i holds, so the 941 dialogs from validation
		// and errors close without effect. The helper's current state is applied with "2050"
		// before changePage, so the state is updated before the page moves.
		switch (id) {
		case 937:
			ActionState actionState = AppContext.getPage(pageId).helper;
			actionState.apply(actionState.getCurrent(), "2050", true);
			changePage(AppContext.getNextPageId(), false);
			break;
		}
	}

	@Override
	public byte[] handleFinish(LinkRequest rq) {
		// Only action 527 gets parameters, and putRequestParams returns null, so this method
		// returns null on every path.
		switch (rq.action2) {
		case 527:
			return putRequestParams(rq);
		}
		return null;
	}


	@Override
	public synchronized void showError(LinkRequest rq) {
		switch (rq.action2) {
		case 527:
			showResult(rq);
			break;
		}
		// loading is cleared before handleReply and initData, so a throw from either still lets
		// the user submit again. initData failures are logged so endRequest still runs.
		this.loading = false;
		handleReply(rq);
		try {
			initData();
		} catch (Exception e) {
			LogUtil.debug("", "initData Error");
			LogUtil.error("error", LogUtil.stackTrace(e));
		}
		endRequest();
	}

	@Override
	public void initTitle() {
		viewState.title = "重置通讯密码";
		showTitle();
	}

	@Override
	public void requestPage(boolean quiet) {
		if (this.loading) {
			return;
		}
		// SubmitClickListener sets submittedButton only after validateInput passes. The loading
		// flag blocks a second request until showError clears it.
		if (this.submittedButton == this.confirmButton) { 
			// 527 is the same number handleFinish and showError switch on.
			LinkRequest rq = new LinkRequest(527,
					1, this);
			rq.quiet = quiet;
			this.loading = true;
			rq.finishLink();
		}
	}

	public byte[] putRequestParams(LinkRequest rq) {
		try {
			rq.sendPending();
			// Values come from the account filled on earlier steps, such as smsCode from the SMS
			// page. Any exception, including one from a null account, is logged and swallowed.
			// The method always returns null.
			rq.setParam("Account", AppContext.tradeAccount.account);
			rq.setParam("ContactID", AppContext.tradeAccount.contactId);
			rq.setParam("MaxCount", AppContext.tradeAccount.maxCount);
			rq.setParam("PassWord", AppContext.tradeAccount.password);
			rq.setParam("Volume", AppContext.tradeAccount.smsCode);
			// ComPassword carries only newPassword's text; confirmPassword is read only by
			// validateInput.
			rq.setParam("ComPassword", newPassword.getText().toString());
			rq.setParam("DynamicPassword", AppContext.tradeAccount.dynamicPassword);
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	@Override
	public void buildView() {
		// A rebuild replaces every row, and newPassword, confirmPassword and confirmButton then
		// refer to the new widgets.
		this.removeAllViews();

		LinearLayout ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		TextView tv = createTextView("第四步:重置通讯密码",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		tv = createTextView(
				"请重新设置您的通讯密码,通讯密码长度为6-20位,可以是数字,字母和符号之间的组合。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellheader"), LinearLayout.VERTICAL);
		this.newPassword = this.createEditText("请输入新的通讯密码",
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The text class with the password variation, together with PasswordTransformationMethod,
		// shows each typed character as a mask on screen.
		this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.newPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		ll.addView(this.newPassword);
		this.addView(ll);

		ll = createRow(
				AppUtils.getResourceId(AppContext.context,
						"tzt_tablegroupcellcenter"), 0);
		this.confirmPassword = this.createEditText("请再一次确认通讯密码",
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.confirmPassword
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		ll.addView(this.confirmPassword);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellfooter"), 2);

		this.confirmButton = this.createButton("确定", AppContext.scale(100), 0);
		this.confirmButton.setGravity(Gravity.CENTER);
		ll.addView(this.confirmButton);
		this.addView(ll);

		// The listener is attached after confirmButton is stored; at click time
		// SubmitClickListener copies page.confirmButton into submittedButton, and requestPage
		// compares the two by reference.
		this.confirmButton.setOnClickListener(new SubmitClickListener(this));

	}
}
