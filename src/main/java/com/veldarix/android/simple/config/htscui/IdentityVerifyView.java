/*
 * Runs the first step of resetting the communication password: the user enters a customer number
 * and an ID number. The next button's listener validates the input, marks that button as current
 * and calls requestPage, which sends action 525 unless a request is already loading. handleFinish
 * fills the request and stores the values in a new AppContext.tradeAccount, and showError records
 * MaxCount from the reply and clears loading. onPrepare(525) then clears both inputs and moves to
 * page 2063.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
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
import com.veldarix.android.simple.tool.AccountInfo;
import com.veldarix.android.simple.tool.LogUtil;

/**
 * 重置密码第一步：身份验证 View
 *
 */
public class IdentityVerifyView extends BasePage
{

	private tztEditText accountEdit;
	private tztEditText idEdit;
	/**
	 * currentButton records which button started a request. requestPage only sends 525 when it is
	 * nextButton.
	 */
	Button nextButton;

	// 缓存信息。
	View currentButton;



	public IdentityVerifyView(Activity activity, View view, int i,
			PageContext pageContext)
	{
		super(activity, view, pageContext, i, false);
		viewState.pageId = i;
		initTitle();
		buildView();
	}


	/**
	 * The account is checked before the ID number, so an empty account shows only the account
	 * prompt. It returns true only when both fields have text.
	 */
	final boolean validateInput() {
		String s = accountEdit.getText().toString();
		if(AppUtils.isEmpty(s)) {
			showMessage(941, "提示信息", "请输入客户号", 3);
			return false;
		}
		s = idEdit.getText().toString();
		if(AppUtils.isEmpty(s)) {
			showMessage(941, "提示信息", "请输入身份证号", 3);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Copies MaxCount from the 525 reply into tradeAccount. When isEmpty reports the value as
	 * empty, an empty string is stored instead.
	 */
	private void applyQueryResult(LinkRequest link) {
		String tempStr = link.response.getString("MaxCount");
		if (AppUtils.isEmpty(tempStr)) {
			tempStr = "";
		}
		AppContext.tradeAccount.maxCount = tempStr;
	}


	public void showHeader() {
		setTitle(viewState.title, "", "");
	}

	@Override
	public byte[] handleFinish(LinkRequest linkrequest)
	{
		byte[] abyte0 = null;
		switch (linkrequest.action2) {
			case 525:
				abyte0 = buildVerifyPacket(linkrequest);
				break;
		}
		return abyte0;
	}

	@Override
	public synchronized void showError(LinkRequest linkrequest)
	{
		switch (linkrequest.action2) {
			case 525:
				applyQueryResult(linkrequest);
				break;
		}

		// loading is cleared here so that requestPage accepts the next click.
		loading = false;
		// handleReply and initData run for every action, and endRequest runs last, even when
		// initData throws, because the exception is caught and logged.
		handleReply(linkrequest);

		try {
			initData();
		} catch (Exception exception) {
			LogUtil.log("", "initData Error");
			LogUtil.log("error", LogUtil.stackTrace(exception));
		}

		endRequest();
	}

	@Override
	public void onPrepare(int i)
	{
		// After a 525 reply, both inputs are cleared before moving on, so returning to this page
		// shows empty fields.
		if (i == 525) {
			accountEdit.setText("");
			idEdit.setText("");
			changePage(2063, true);
		}
	}

	@Override
	public void initTitle()
	{
		viewState.title = "重置通讯密码";
		showHeader();
	}

	@Override
	public void requestPage(boolean flag)
	{
		// The loading guard drops clicks while a 525 request is pending. showError clears loading
		// again.
		if (!loading) {
			LinkRequest linkrequest = null;
			if (currentButton == nextButton) {
				linkrequest = new LinkRequest(525, 1, this);
			}

			if (linkrequest != null) {
				linkrequest.quiet = flag;
				// loading is set only when a request is actually sent.
				loading = true;
				linkrequest.finishLink();
			}
		}
	}

	/**
	 * Sends the account and ID number, and replaces AppContext.tradeAccount with a new AccountInfo
	 * holding the same values. applyQueryResult later fills in its maxCount. Always returns null.
	 */
	public byte[] buildVerifyPacket(LinkRequest linkrequest)
	{
		// 身份验证 请求。
		try {
			linkrequest.sendPending();
			linkrequest.setParam("Account", accountEdit.getText().toString());
			linkrequest.setParam("ContactID", idEdit.getText().toString());
            // tradeAccount is replaced as soon as the request is built, before any reply arrives.
            AppContext.tradeAccount = new AccountInfo();
			AppContext.tradeAccount.account = accountEdit.getText().toString();
			AppContext.tradeAccount.contactId = idEdit.getText().toString();
		} catch (Exception exception) {
			LogUtil.log("error", LogUtil.stackTrace(exception));
		}
		return null;
	}

	@Override
	public void buildView()
	{
		removeAllViews();
		LinearLayout linearlayout = createRow(-1, 1);
		// Gravity 3 is Android's LEFT, so the step label is left-aligned. The button later uses
		// 17, which is CENTER.
		linearlayout.setGravity(3);
		TextView tztuicontrol = createTextView("第一步:身份验证", -1, 0, -2, 0);
		tztuicontrol.setTextColor(AppUtils.labelColor);
		tztuicontrol.setGravity(3);
		linearlayout.addView(tztuicontrol);
		addView(linearlayout);
		// The rows use header, center and footer cell backgrounds in that order, forming one
		// grouped block of account, ID and button.
		LinearLayout linearlayout1 = createRow(AppUtils.getResourceId(AppContext.activity, "tzt_tablegroupcellheader"), 1);
		accountEdit = createEditText("请输入客户号", -1, -2);
		linearlayout1.addView(accountEdit);
		addView(linearlayout1);
		LinearLayout linearlayout2 = createRow(AppUtils.getResourceId(AppContext.activity, "tzt_tablegroupcellcenter"), 0);
		idEdit = createEditText("请输入身份证号", -1, -2);
		linearlayout2.addView(idEdit);
		addView(linearlayout2);
		LinearLayout linearlayout3 = createRow(AppUtils.getResourceId(AppContext.activity, "tzt_tablegroupcellfooter"), 2);
		nextButton = createButton("下一步", AppContext.scale(100), 0);
		nextButton.setGravity(17);
		linearlayout3.addView(nextButton);
		addView(linearlayout3);
		nextButton.setOnClickListener(new NextStepClickListener(this));
	}


}
