/*
 * Runs the order-entry screen for three buy/sell page pairs and two related pages, choosing its
 * behaviour from viewState.pageId. requestPage sends a code query (150 on buy pages, 151 on sell
 * pages) while waitingReply is false, and order action 178 while it is true. handleFinish builds
 * the outgoing packet for each action. showError routes each reply before initData and endRequest.
 * The agreement-number and seat rows are built in buildViews, added in onBuildHeader and filled in
 * onPrepare, so on pages 3009, 3010, 4636 and 4637 buildViews must run first.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

/**
 * Order entry page driven by viewState.pageId. 3005/3006, 3007/3008 and 3009/3010 are buy/sell
 * pairs, and 4636/4637 share the extra agreement-number and seat rows.
 */
public class OrderPage extends EntrustPanel {

	/**
	 * These rows and inputs are created only on pages 3009, 3010, 4636 and 4637; on other pages
	 * they stay null.
	 */
	public LinearLayout conferRow, opposeRow;
	public tztEditText conferInput, opposeInput;
	/**
	 * conferNo and opposeSeat keep the last entered values across onPrepare. priceType2 is sent as
	 * PRICETYPE.
	 */
	public String conferNo, opposeSeat, priceType2 = "";

	public OrderPage(Activity activity, View view, int page, PageContext pageContext) {
		super(activity, view, page, pageContext);
		// Pages 4636 and 4637 match no case, so their priceType2 stays empty and buildOrderRequest
		// sends an empty PRICETYPE.
		switch (viewState.pageId) {
		case 3005:
		case 3006:
			priceType2 = "a";
			break;
		case 3007:
		case 3008:
			priceType2 = "b";
			break;
		case 3009:
		case 3010:
			priceType2 = "c";
			break;
		}
	}

	// 清楚数据
	@Override
	protected void clearState() {
		super.clearState();
		// Only pages with the extra rows reset the two saved inputs, so onPrepare then shows those
		// inputs empty.
		switch (viewState.pageId) {
		case 3009:
		case 3010:
		case 4636:
		case 4637:
			conferNo = opposeSeat = "";
			break;
		}
	}

	// 提交
	@Override
	public void submitOrder() {
		stockCode = codeEdit.getText().toString();
		entrustPrice = priceEdit.getText().toString();
		entrustVolume = volumeEdit.getText().toString();
		// The typed code must equal lastCode. An empty lastCode, or any difference between the
		// two, stops the order here.
		if (AppUtils.isEmpty(lastCode) || !lastCode.equals(stockCode)) {
			showMessage(941, "提示信息", "股票代码信息查询错误!", 3);
			return;
		}
		// Must pass before accountList[currentIndex] is read to build the message.
		if (accountList == null || accountList.length < 1) {
			showMessage(941, "提示信息", "尚未添加股东帐号", 3);
			return;
		}
		if (!AppUtils.isValidStockCode(stockCode)) {
			showMessage(941, "提示信息", "请输入股票代码", 3);
			return;
		}
		if (!AppUtils.isValidPrice(entrustPrice, true)) {
			showMessage(941, "提示信息", "价格错误，请重新输入", 3);
			return;
		}
		if (!AppUtils.isValidVolume(entrustVolume, true)) {
			showMessage(941, "提示信息", "数量错误，请重新输入", 3);
			return;
		}
		// Only 3009 and 3010 require the two extra fields; 4636 and 4637 show the rows but skip
		// this check.
		switch (viewState.pageId) {
		case 3009:
		case 3010:
			conferNo = conferInput.getText().toString();
			opposeSeat = opposeInput.getText().toString();
			if (conferNo.equals("")) {
				showMessage(941, "提示信息", "约定序号错误，请重新输入", 3);
				return;
			}
			if (opposeSeat.equals("")) {
				showMessage(941, "提示信息", "对手席位错误，请重新输入", 3);
				return;
			}
			break;
		}
		// The keyboard is closed only after every check has passed.
		AppContext.closeSoftInput(hostActivity);
		String message = "帐号:" + accountList[currentIndex][0];
		message += "\r\n股票代码:" + stockCode;
		message += "\r\n股票名称:" + stockName;
		message += "\r\n价格:" + entrustPrice;
		message += "\r\n数量:" + entrustVolume;
		switch (viewState.pageId) {
		case 3009:
		case 3010:
			message += "\r\n约定序号:" + conferNo;
			message += "\r\n对手席位:" + opposeSeat;
			break;
		}
		message += "\r\n是否同意发出该笔委托?";
		// tradeKind 0 asks for confirmation with dialog 2103 and tradeKind 1 with 2104; any other
		// value shows nothing.
		if (tradeKind == 0)
			showMessage(2103, "", message, 0);
		else if (tradeKind == 1)
			showMessage(2104, "", message, 0);
	}

	// 创建视图
	@Override
	public void buildViews() {
		super.buildViews();
		// This is the same page set as in onBuildHeader, because priceType2 is "c" only on 3009
		// and 3010.
		boolean bll = priceType2.equals("c") || viewState.pageId == 4636 || viewState.pageId == 4637;
		if (bll) {
			LinearLayout.LayoutParams leftParam, rightParam;
			leftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets each input take the width left over after its label.
			leftParam.weight = 1;
			conferRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
			conferRow.setPadding(conferRow.getPaddingLeft(), 0, conferRow.getPaddingRight(), 0);
			TextView label = createTextView("约定序号", Color.WHITE, controller.getTextSize(), -2, 0);
			rightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same rightParam object is reused for the label in both rows.
			rightParam.rightMargin = controller.scale(3);
			label.setLayoutParams(rightParam);
			conferInput = createEditText("约定序号", -2, -2);
			// 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard.
			conferInput.setInputType(2);
			conferInput.setLayoutParams(leftParam);
			conferRow.addView(label);
			conferRow.addView(conferInput);
			opposeRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
			opposeRow.setPadding(opposeRow.getPaddingLeft(), 0, opposeRow.getPaddingRight(), 0);
			label = createTextView("对手席位", Color.WHITE, controller.getTextSize(), -2, 0);
			label.setLayoutParams(rightParam);
			opposeInput = createEditText("对手席位", -2, -2);
			opposeInput.setInputType(2);
			opposeInput.setLayoutParams(leftParam);
			opposeRow.addView(label);
			opposeRow.addView(opposeInput);
		}
	}

	// Opens the page for the opposite trade direction
	@Override
	public void switchDirection() {
		// super runs first on every page; only the six paired pages then switch, e.g. 3007 opens
		// 3008 and 3010 opens 3009.
		super.switchDirection();
		int page = 0;
		switch (viewState.pageId) {
		case 3005:
			page = 3006;
			break;
		case 3006:
			page = 3005;
			break;
		case 3007:
			page = 3008;
			break;
		case 3008:
			page = 3007;
			break;
		case 3009:
			page = 3010;
			break;
		case 3010:
			page = 3009;
			break;
		default:
			return;
		}
		changePage(page, false);
	}

	@Override
	protected void onBuildHeader() {
		switch (viewState.pageId) {
		case 3009:
		case 3010:
		case 4636:
		case 4637:
			// On these pages buildViews always creates both rows, so addView receives non-null
			// views.
			addView(conferRow);
			addView(opposeRow);
			break;
		}
	}

	@Override
	public byte[] handleFinish(LinkRequest request) {
		byte[] result;
		// 150/151 are the buy/sell code queries from requestPage, and 178 is the order submission.
		switch (request.action2) {
		case 150:
		case 151:
			result = buildQuoteRequest(request);
			break;
		case 178:
			// Cleared as the submit packet is built, so the next requestPage sends a query rather
			// than another 178.
			waitingReply = false;
			result = buildOrderRequest(request);
			break;
		default:
			result = super.handleFinish(request);
			break;
		}
		return result;
	}

	@Override
	public synchronized void showError(LinkRequest request) {
		// Actions handled here go on to handleReply, initData and endRequest. Other actions are left
		// wholly to the superclass.
		switch (request.action2) {
		case 150:
		case 151:
			handleQuoteReply(request);
			break;
		case 178:
			handleOrderReply(request);
			break;
		default:
			super.showError(request);
			return;
		}
		handleReply(request);
		// A failing initData is only logged, so endRequest still runs.
		try {
			initData();
		} catch (Exception e) {
			LogUtil.info("", "initData Error");
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		endRequest();
	}

	// 初始界面
	@Override
	public void onPrepare(int step) {
		// Saved values are restored before super.onPrepare, which relies on buildViews having
		// created the inputs.
		switch (viewState.pageId) {
		case 3009:
		case 3010:
		case 4636:
		case 4637:
			conferInput.setText(conferNo);
			opposeInput.setText(opposeSeat);
			break;
		}
		super.onPrepare(step);
	}

	// 设置title
	@Override
	public void initTitle() {
		switch (viewState.pageId) {
		case 3005:
			viewState.title = "意向买入";
			break;
		case 3006:
			viewState.title = "意向卖出";
			break;
		case 3007:
			viewState.title = "定价买入";
			break;
		case 3008:
			viewState.title = "定价卖出";
			break;
		case 3009:
			viewState.title = "确认买入";
			break;
		case 3010:
			viewState.title = "确认卖出";
			break;
		}
		// Pages 4636 and 4637 keep whatever title viewState already holds.
		showTitle();
	}

	@Override
	public void requestPage(boolean quiet) {
		// Set first so that listeners checking loading, such as the date picker, ignore input
		// while the request is under way.
		loading = true;
		LinkRequest request;
		switch (viewState.pageId) {
		case 3005:
		case 3007:
		case 3009:
			if (!waitingReply) {
				// If accountRow is missing, the view is built before the first query.
				if (accountRow == null)
					buildView();
				// With no code typed, nothing is sent and endRequest closes the request straight
				// away.
				if (!AppUtils.isEmpty(stockCode))
					request = new LinkRequest(150, 1, this);
				else {
					endRequest();
					return;
				}
			} else {
				request = new LinkRequest(178, 1, this);
				request.enabled = false;
			}
			break;
		case 3006:
		case 3008:
		case 3010:
			if (!waitingReply) {
				if (accountRow == null)
					buildView();
				if (!AppUtils.isEmpty(stockCode))
					request = new LinkRequest(151, 1, this);
				else {
					endRequest();
					return;
				}
			} else {
				request = new LinkRequest(178, 1, this);
				request.enabled = false;
			}
			break;
		default:
			return;
		}
		request.quiet = quiet;
		request.finishLink();
	}

	@Override
	protected byte[] buildOrderRequest(LinkRequest request) {
		try {
			request.sendPending();
			// For the row at currentIndex, column 1 is sent as WTAccountType and column 0 as
			// WTAccount, and later also as StockAccount.
			request.setParam("WTAccountType", accountList[currentIndex][1]);
			request.setParam("WTAccount", accountList[currentIndex][0]);
			request.setParam("StockCode", stockCode);
			request.setParam("Price", entrustPrice);
			request.setParam("Volume", entrustVolume);
			// tradeKind 0 sends "B"; every other value sends "S".
			request.setParam("Direction", tradeKind == 0 ? "B" : "S");
			// With plainParams the extra fields go as separate params. Otherwise they are packed
			// into HsString as key=value lines separated by CRLF; e.g. account A1 on page 3005
			// gives "\r\nStockAccount=A1\r\nPRICETYPE=a\r\n".
			if (AppContext.plainParams) {
				request.setParam("StockAccount", accountList[currentIndex][0]);
				request.setParam("PRICETYPE", priceType2);
				// The seat and agreement number are sent only for price type "c", which means
				// pages 3009 and 3010.
				if (priceType2.equals("c")) {
					request.setParam("OPPOSEATNO", opposeSeat);
					request.setParam("CONFERNO", conferNo);
				}
			} else {
				String hsString = "";
				hsString += "\r\nStockAccount=" + accountList[currentIndex][0] + "\r\n";
				hsString += "PRICETYPE=" + priceType2 + "\r\n";
				if (priceType2.equals("c")) {
					hsString += "OPPOSEATNO=" + opposeSeat + "\r\n";
					hsString += "CONFERNO=" + conferNo + "\r\n";
				}
				request.setParam("HsString", hsString);
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	// 创建下排toolbar
	@Override
	public void buildToolbar() {
		String name = "";
		switch (viewState.pageId) {
		case 3005:
		case 3007:
		case 3009:
			name = "tradebuybar";
			break;
		case 3006:
		case 3008:
		case 3010:
			name = "tradesellbar";
			break;
		}
		// Pages outside the six pairs look up an empty name here.
		barItems = AppUtils.parseTable(AppContext.getConfig().getValue(name, 4));
		createBottomBar(0, 0);
	}
}
