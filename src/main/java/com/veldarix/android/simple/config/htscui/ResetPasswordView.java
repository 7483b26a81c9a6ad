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
	 * Fourth step of the reset flow. initTitle stores the title in PageState before showTitle
	 * reads it, and buildLayout then creates the fields that the other methods use.
	 */
	public ResetPasswordView(Activity activity, View parentView, int pageNo,
			PageContext context) {
		super(activity, parentView, context, pageNo, false);
		PageState.pageId = pageNo;
		initTitle();
		buildLayout();
	}

	/**
	 * 检验输入的内容
	 * 
	 * @return 两次输入的密码都不为空且一致时返回true
	 */
	final boolean validateInput() {
		// Checks run in a fixed order: new password, confirmation, then match. Only the first
		// failing check shows a dialog, and this page does not handle dialog 941, so closing it
		// just returns to the form.
		String passwd = newPassword.getText().toString();
		boolean b = false;
		if (AppUtils.isEmpty(passwd)) {
			showDialog(941, "提示信息", "请输入通讯密码", 3);
		} else {
			String passwd2 = confirmPassword.getText().toString();
			if (AppUtils.isEmpty(passwd2)) {
				showDialog(941, "提示信息", "请再次输入通讯密码",
						3);
			} else {
				// Exact, case-sensitive comparison. Only newPassword is sent later, so the
				// confirmation field matters only here.
				if (!passwd.equals(passwd2)) {
					showDialog(941, "提示信息", "两次输入的密码不一致",
							3);
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	private void showResult(LinkRequest rq) {
		if (rq == null) {
			return;
		}
		// An empty message shows nothing. A negative errorNo gets dialog 941, the same dialog used
		// for input errors. Anything else gets dialog 937, and closing it in onDialogResult moves
		// the flow on.
		if (AppUtils.isEmpty(rq.errorMessage)) {
			return;
		}
		if (rq.errorNo < 0) {
			showDialog(941, "提示信息", rq.errorMessage,
					3);
			return;
		}
		showDialog(937, "提示信息", rq.errorMessage,
				1);
	}

	public void showTitle() {
		setTitle(PageState.title, "", "");
	}

	@Override
	public void onDialogResult(int id, int i) {
		switch (id) {
		// Reached only after a non-empty message with errorNo >= 0. The button argument i is
		// ignored.
		case 937:
			ActionState actionState = context.getPage(pageNo).actionState;
			actionState.request(actionState.getId(), "2050", true);
			openPage(AppContext.getNextPageId(), false);
			break;
		}
	}

	@Override
	public byte[] prepareRequest(LinkRequest rq) {
		switch (rq.action2) {
		case 527:
			return putRequestParams(rq);
		}
		return null;
	}


	@Override
	public synchronized void onResponse(LinkRequest rq) {
		switch (rq.action2) {
		case 527:
			showResult(rq);
			break;
		}
		// loading is cleared before applyResponse and initData, so a throw from either still lets
		// the user submit again. initData failures are logged so refresh still runs.
		this.loading = false;
		applyResponse(rq);
		try {
			initData();
		} catch (Exception e) {
			LogUtil.debug("", "initData Error");
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}
		refresh();
	}

	@Override
	public void initTitle() {
		PageState.title = "重置通讯密码";
		showTitle();
	}

	@Override
	public void submit(boolean quiet) {
		if (this.loading) {
			return;
		}
		// SubmitClickListener sets submittedButton only after validateInput passes. The loading
		// flag blocks a second request until onResponse clears it.
		if (this.submittedButton == this.confirmButton) { 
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
			// Values come from the userInfo filled on earlier steps, such as smsCode from the SMS
			// page. Any exception, including one from a null userInfo, is logged and swallowed.
			// The method always returns null.
			rq.setParam("Account", context.userInfo.account);
			rq.setParam("ContactID", context.userInfo.contactId);
			rq.setParam("MaxCount", context.userInfo.phone);
			rq.setParam("PassWord", context.userInfo.password);
			rq.setParam("Volume", context.userInfo.smsCode);
			rq.setParam("ComPassword", newPassword.getText().toString());
			rq.setParam("DynamicPassword", context.userInfo.dynamicPassword);
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	@Override
	public void buildLayout() {
		this.removeAllViews();

		LinearLayout ll = createLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		TextView tv = createTextView("第四步:重置通讯密码",
				LinearLayout.LayoutParams.FILL_PARENT, context.textSize,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		ll.addView(tv);
		this.addView(ll);

		ll = createLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		tv = createTextView(
				"请重新设置您的通讯密码,通讯密码长度为6-20位,可以是数字,字母和符号之间的组合。",
				LinearLayout.LayoutParams.FILL_PARENT, context.textSize,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createLayout(AppUtils.getResId(AppContext.context,
				"tzt_tablegroupcellheader"), LinearLayout.VERTICAL);
		this.newPassword = this.createEditText("请输入新的通讯密码",
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.newPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		ll.addView(this.newPassword);
		this.addView(ll);

		ll = createLayout(
				AppUtils.getResId(AppContext.context,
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

		ll = createLayout(AppUtils.getResId(AppContext.context,
				"tzt_tablegroupcellfooter"), 2);

		this.confirmButton = this.createButton("确定", context.dip(100), 0);
		this.confirmButton.setGravity(Gravity.CENTER);
		ll.addView(this.confirmButton);
		this.addView(ll);

		this.confirmButton.setOnClickListener(new SubmitClickListener(this));

	}
}
