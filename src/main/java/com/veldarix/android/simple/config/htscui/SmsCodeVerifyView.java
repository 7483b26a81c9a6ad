/*
 * Shows the masked phone number, sends the SMS code request and takes the code the user types. The
 * send button's listener sets lastClicked and calls requestPage, which starts a 526 request unless
 * one is loading. handleFinish fills its account parameters, and showError shows any message and
 * clears loading. The next button's listener stores the typed code in AppContext.tradeAccount and
 * changes page without a request. Both listeners read this page's package-private fields directly.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

/**
 * 发送短信验证码页
 */
public class SmsCodeVerifyView extends BasePage {

	/**
	 * 发送验证码按钮
	 */
	Button sendCodeButton;

	/**
	 * 最后一次点击的按钮
	 */
	View lastClicked;

	/**
	 * 短信验证码输入框
	 */
	tztEditText smsCodeInput;

	/**
	 * 下一步按钮
	 */
	private Button nextButton;

	public SmsCodeVerifyView(Activity activity, View parentView, int pageNo,
			PageContext context) {
		super(activity, parentView, context, pageNo, false);
		viewState.pageId = pageNo;
		initTitle();
		buildView();
	}

	/**
	 * 隐藏手机号的第4到第7位
	 */
	private String maskPhone(String phone, int index) {
		// Splits on '|' and masks indices 3 to 6 of the chosen entry, so "12345678901|x" with
		// index -1 gives "123****8901". A null or empty input returns "", and an entry of three
		// characters or fewer comes back unmasked.
		String result = "";
		if (phone != null && phone.length() > 0) {
			// A negative index is clamped to 0, so the -1 from buildView masks the first
			// '|'-separated number.
			index = index < 0 ? 0 : index;
			// The pipe is escaped because split takes a regular expression, in which a bare '|'
			// would match the empty string.
			String[] arr = phone.split("\\|"); 
			char[] data = arr[index].toCharArray();
			for (int i = 0; i < data.length; i++) {
				if (i > 2 && i < 7) {
					result += "*";
				} else {
					result += data[i];
				}
			}
		}
		return result;
	}

	/**
	 * Every non-empty message is shown as a 941 dialog whatever errorNo holds; a null request or
	 * an empty message shows nothing.
	 */
	private void showResult(LinkRequest rq) {
		if (rq == null) {
			return;
		}
		if (AppUtils.isEmpty(rq.errorMessage)) {
			return;
		}
		showMessage(941, "提示信息", rq.errorMessage,
				3);
	}

	public void showTitle() {
		setTitle(viewState.title, "", "");
	}

	@Override
	public byte[] handleFinish(LinkRequest rq) {
		// Only action 526 gets parameters, and putRequestParams returns null, so the result is
		// always null.
		switch (rq.action2) {
		case 526:
			return putRequestParams(rq);
		}
		return null;
	}

	@Override
	public synchronized void showError(LinkRequest rq) {
		switch (rq.action2) {
		case 526:
			showResult(rq);
			break;
		}
		// Cleared before handleReply and initData, so an exception there still allows another
		// send.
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
		// SendSmsCodeClickListener sets lastClicked before calling this. loading blocks repeat
		// sends until showError clears it.
		if (this.lastClicked == this.sendCodeButton) { 
			// 526 is the same number handleFinish and showError switch on.
			LinkRequest rq = new LinkRequest(
					526,
					1, this);
			rq.quiet = quiet;
			this.loading = true;
			rq.finishLink();
		}
	}

	public byte[] putRequestParams(LinkRequest rq) {
		try {
			rq.sendPending();
			// Only account, contact ID and MaxCount are sent; MaxCount is the same field buildView
			// masks and shows as the phone number. A null tradeAccount throws inside the try and
			// is only logged.
			rq.setParam("Account", AppContext.tradeAccount.account);
			rq.setParam("ContactID", AppContext.tradeAccount.contactId);
			rq.setParam("MaxCount", AppContext.tradeAccount.maxCount);
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	@Override
	public void buildView() {
		// A rebuild replaces every row, and sendCodeButton, smsCodeInput and nextButton then refer
		// to the new widgets.
		this.removeAllViews();
		LinearLayout ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		TextView tv = createTextView("第二步:短信验证", LinearLayout.LayoutParams.FILL_PARENT,
				AppContext.getTextSize(), LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		// tradeAccount is null-checked here, so the page can still be built without an account and
		// then shows the label with no number.
		tv = createTextView(
				"您的手机号码是:"
						+ (AppContext.tradeAccount != null ? maskPhone(
								AppContext.tradeAccount.maxCount, -1) : ""),
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		tv = createTextView(
				"如果上述手机号码不正确,请致电400-000-0000或至开户营业部修改您的手机号码。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellheader"), LinearLayout.VERTICAL);
		this.sendCodeButton = this.createButton("短信获取验证码",
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		// The listener sets lastClicked to the current sendCodeButton, which keeps requestPage's
		// reference check true after a rebuild.
		this.sendCodeButton
				.setOnClickListener(new SendSmsCodeClickListener(this));
		ll.addView(this.sendCodeButton);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellfooter"), 2);
		this.smsCodeInput = this.createEditText("请输入验证码",
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.smsCodeInput
				.getLayoutParams();
		// With width wrap-content and weight 1, the input takes whatever space the next button
		// leaves in this row.
		lp.weight = 1;
		this.smsCodeInput.setLayoutParams(lp);
		this.nextButton = this.createButton("下一步",
				LinearLayout.LayoutParams.WRAP_CONTENT, AppContext.scale(10));
		this.nextButton.setGravity(Gravity.CENTER);
		ll.addView(this.smsCodeInput);
		ll.addView(this.nextButton);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		tv = createTextView(
				"短信验证码有效期为1小时,请勿多次点击。若无法及时获得,可电话400-000-0000。输入前若退出本页面,获得验证码后在该页面可直接输入,请勿再次点击\"获取短信验证码\"。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		// Attached after smsCodeInput is set above, since the listener reads and clears that field
		// through the page.
		this.nextButton.setOnClickListener(new SmsCodeNextClickListener(this));
	}
}
