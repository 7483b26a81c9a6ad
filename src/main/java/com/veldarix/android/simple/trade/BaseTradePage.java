package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.RequestPage;

/**
 * Base of the trade pages. As page 2000 it is the start-up page's helper for action 2, which sends
 * the common parameters; the reply's Token is kept by the request itself.
 */
public class BaseTradePage extends BasePage implements RequestPage {
	public BaseTradePage(Activity activity, View parent, int pageType, PageContext rect) {
		super(activity, parent, rect, pageType, false);
		viewState.pageId = pageType;
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		return null;
	}
	// ---- trade form pages (login 2050/4020...): layout, login requests, the query listeners' state ----
	/** The page scrolls itself in its parent (a MyScrollView), else its rows are put in contentLayout inside scrollView. */
	public boolean hasScroll;
	public android.widget.ScrollView scrollView;
	public android.widget.LinearLayout contentLayout;
	/** Query pages: chosen list item and zone, picked date (month from 0), values of the option spinner. */
	public int listIndex, zoneIndex, year, month, day;
	public String[] optionValues;
	public android.app.DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	/** Shows the page's title (initTitle sets it). */
	public void updateTitle() {
	}

	/** A password box: its text is shown as dots while secure. */
	public void setSecureInput(boolean secure, com.veldarix.android.simple.base.tztEditText edit) {
		edit.setTransformationMethod(secure ? android.text.method.PasswordTransformationMethod.getInstance() : null);
	}

	public com.veldarix.android.simple.tool.tztSpinner createSpinner(String prompt) {
		com.veldarix.android.simple.tool.tztSpinner sp = new com.veldarix.android.simple.tool.tztSpinner(getContext());
		sp.setPrompt(prompt);
		return sp;
	}

	/** A clickable text: color, size (sp), width and height (<= 0 wraps). */
	public android.widget.TextView createLinkText(String text, int color, float size, int width, int height) {
		android.widget.TextView t = new android.widget.TextView(getContext());
		t.setText(text);
		t.setTextColor(color);
		t.setTextSize(size);
		t.setLayoutParams(new LayoutParams(width, height > 0 ? height : LayoutParams.WRAP_CONTENT));
		return t;
	}

	@Override
	public void setLoading(boolean show, boolean cancelable, int flags) {
		super.setLoading(show, cancelable, flags);
		onLoadingChanged(loading);
	}

	/** A refused request (type 2) or a failed one (1): its message in a box; quiet ones (0) say nothing. */
	@Override
	public void showResult(String message, int type, LinkRequest req) {
		if (type != 0 && message != null && message.length() > 0)
			showMessage(941, "", message, 3);
	}

	/** Replies reach the page on the link's thread: the page change is made on the main thread. */
	@Override
	public void changePage(final int pageId, final boolean newPage) {
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					changePage(pageId, newPage);
				}
			});
			return;
		}
		super.changePage(pageId, newPage);
	}

	/** The page's request went out (true) or its reply came (false). */
	public void onLoadingChanged(boolean waiting) {
		if (progressRow != null)
			progressRow.setVisibility(waiting ? VISIBLE : GONE);
	}

	/** Keeps the account rows of the credit (104) and trade (100) login replies; false when not kept. */
	public boolean storeGridSettings(LinkRequest request) {
		return false;
	}

	public boolean storeGridPasswords(LinkRequest request) {
		return false;
	}

	/** Parameters of the trade login (100): the common ones and the typed account (AppContext.tradeAccount). */
	public byte[] addVersionHeader(LinkRequest request) {
		request.sendPending();
		putAccountParams(request, com.veldarix.android.simple.app.AppContext.tradeAccount);
		return null;
	}

	/** Parameters of the credit login (104); PositionView builds them. */
	public byte[] buildTradeRequest(LinkRequest request) {
		request.sendPending();
		putAccountParams(request, com.veldarix.android.simple.app.AppContext.creditAccount);
		return null;
	}

	/** An account's login values: account, type, trade and comm password, branch, dynamic password. */
	public void putAccountParams(LinkRequest request, com.veldarix.android.simple.tool.AccountInfo acc) {
		request.setParam("account", acc.account);
		request.setParam("accounttype", acc.accountType);
		request.setParam("password", acc.password);
		request.setParam("ComPassword", acc.commPassword);
		request.setParam("YybCode", acc.branchCode);
		request.setParam("DynamicPassword", acc.dynamicPassword);
	}

	/** What a login reply tells of the account (name, fund account, codes...); withKind also its kind (jyaccountkind). */
	public void readAccountInfo(LinkRequest request, com.veldarix.android.simple.tool.AccountInfo acc, boolean withKind) {
		net.prinono.KeyValueStore r = request.response;
		acc.userName = r.getString("UserName", acc.userName);
		acc.fundAccount = r.getString("FundAccount", acc.fundAccount);
		acc.userCode = r.getString("UserCode", acc.userCode);
		acc.customerBranch = r.getString("KHBranch", acc.customerBranch);
		acc.osKey = r.getString("OSKey", acc.osKey);
		acc.lastNetAddress = r.getString("LastNetAddr", acc.lastNetAddress);
		acc.riskLevel = r.getString("RiskLevel", acc.riskLevel);
		if (withKind)
			acc.accountType = r.getString("jyaccountkind", acc.accountType);
	}

	/** Query pages: the date shown in text (yyyy-MM-dd) is the picked one. */
	public void updateDateText(android.widget.TextView text) {
		if (text != null)
			text.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
	}

	/** Query pages: the option spinner's value for key; characters start..end of it go to the view tagged key. */
	public void applyOption(String key, int start, int end, String value) {
		android.view.View v = findViewWithTag(key);
		if (v instanceof android.widget.TextView && value != null)
			((android.widget.TextView) v).setText(value.substring(Math.min(start, value.length()), Math.min(end, value.length())));
	}

	// ---- phone verification (SmsVerifyView 2001): check 10000, SMS channel lookup 20290 ----
	/** Row with the page's own progress bar (pad), shown while a request of the page is on its way. */
	public android.widget.LinearLayout progressRow;
	/** Update offered by the last reply (its updateurl); the upgrade dialog's OK opens it. */
	public String updateUrl = "";

	/** 10000: the common parameters with the phone to check (savedPhone) as MobileCode. */
	public byte[] buildSendBody(LinkRequest request) {
		request.sendPending();
		request.setParam("MobileCode", com.veldarix.android.simple.app.AppContext.savedPhone);
		return null;
	}

	/** 20290: the common parameters with the phone the SMS will come from. */
	public byte[] buildSmsBody(LinkRequest request) {
		return buildSendBody(request);
	}

	/** 20290 reply: its Grid rows "sim type|text|number|" become viewState.records (kept in pendingSmsText). */
	public void handleSmsReply(LinkRequest request) {
		com.veldarix.android.simple.app.AppContext.pendingSmsText = request.response.getString("Grid", "");
		viewState.rowCount = LinkRequest.countOccurrences(com.veldarix.android.simple.app.AppContext.pendingSmsText, 13);
		viewState.records = request.parseRecords(com.veldarix.android.simple.app.AppContext.pendingSmsText, viewState.rowCount);
	}

	/** The phone was accepted: it is the MobileCode of later requests and is kept for the next start. */
	public void applyLoginResult(LinkRequest request) {
		com.veldarix.android.simple.app.AppContext.mobileCode = com.veldarix.android.simple.app.AppContext.savedPhone;
		com.veldarix.android.simple.app.AppContext.savePhone(getContext());
	}

	public void openUpdateUrl(String url) {
		updateUrl = url;
	}

	/** No request to send: the page shows its form and takes input. */
	public void showSetupPage() {
		setLoading(false, true, 100);
		applyLayout();
	}
}
