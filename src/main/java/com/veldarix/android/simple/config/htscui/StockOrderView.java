/*
 * Order-entry page on top of OrderPage for page ids 4632 to 4637, paired as 4632/4633, 4634/4635
 * and 4636/4637, which switchDirection swaps between. Pages 4632-4635 add contact name, phone and
 * a save checkbox mirrored into the shared AppContext.tradeAccount; 4636 and 4637 use confer
 * number and opposing seat inputs instead. submitOrder validates the inputs in turn and shows a
 * confirmation built from them. requestPage sends 150 on 4632, 4634 and 4636, 151 on their
 * partners, or 5000 when waitingReply is true, and the requesting flag holds back further requests
 * until showError handles the reply. handleFinish fills the outgoing 5000 packet.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.AccountInfo;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.OrderPage;

public class StockOrderView extends OrderPage {

	/**
	 * Three rows for contact name, contact phone and the save checkbox; created in buildViews and
	 * attached in onBuildExtra on pages 4632-4635 only, and left null on the others.
	 */
	private LinearLayout tableRowOne, tableRowTwo, tableRowThree;
	private TextView contactLabel, telLabel;
	private tztEditText contactInput, telInput;
	/**
	 * Its state is stored as tradeAccount.saveContact; when checked, the typed contact is kept
	 * there and buildView puts it back.
	 */
	private CheckBox saveContactCheckBox;

	/**
	 * Copied from the inputs in submitOrder once validated, then sent as Title and relation_tel by
	 * buildQueryRequest.
	 */
	private String contactName = "", contactTel = "";

	public StockOrderView(Activity activity, View page, int pageid,
			PageContext pContext) {
		super(activity, page, pageid, pContext);
		if (AppContext.tradeAccount == null) {
			AppContext.tradeAccount = new AccountInfo();
		}
		// priceType2 follows the page pair: a for 4632/4633, b for 4634/4635, c for 4636/4637;
		// other ids keep the inherited value.
		switch (viewState.pageId) {
		case 4632:
		case 4633:
			priceType2 = "a";
			break;
		case 4634:
		case 4635:
			priceType2 = "b";
			break;
		case 4636:
		case 4637:
			priceType2 = "c";
			break;
		}
		// buildView fills the contact inputs from the shared account info, so it runs after that
		// object is ensured above.
		buildView();
	}

	/**
	 * Fills the 5000 request. Column 0 of row currentIndex in accountList is the account and
	 * column 1 its type. Direction is "B" when tradeKind is 0 and "S" for any other value.
	 */
	private byte[] buildQueryRequest(LinkRequest request) {

		try {
			request.sendPending();
			request.setParam("WtAccountType", accountList[currentIndex][1]);
			request.setParam("WtAccount", accountList[currentIndex][0]);
			request.setParam("StockCode", stockCode);
			request.setParam("Price", entrustPrice);
			request.setParam("Volume", entrustVolume);
			request.setParam("PriceType", priceType2);
			request.setParam("Direction", tradeKind == 0 ? "B" : "S");

			// Types a and b (pages 4632-4635) send the contact pair; type c sends the opposing
			// seat and confer number that submitOrder read from its inputs.
			if (priceType2.equals("a") || priceType2.equals("b")) {
				request.setParam("Title", contactName);
				request.setParam("relation_tel", contactTel);
			} else {
				request.setParam("prop_seat_no", opposeSeat);
				request.setParam("cbpconfer_id", conferNo);
			}

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	@Override
	public void resetState() {
		super.resetState();
	}

	@Override
	protected void clearState() {

		super.clearState();
	}

	@Override
	public void submitOrder() {

		// The three inputs are copied into fields once; every check below, the confirmation text
		// and the request use these copies.
		stockCode = codeEdit.getText().toString();
		entrustPrice = priceEdit.getText().toString();
		entrustVolume = volumeEdit.getText().toString();

		// The typed code must equal lastCode exactly, and an empty lastCode also stops here; for
		// example, a code edited from 600000 to 600001 after lastCode was set fails this check.
		if (AppUtils.isEmpty(lastCode) || !lastCode.equals(stockCode)) {
			showMessage(941, "提示信息", "股票代码信息查询错误!",
					3);
			return;
		}

		// Checked before any later step reads accountList[currentIndex].
		if (this.accountList == null || this.accountList.length < 1) {
			showMessage(941, "提示信息", "尚未添加股东帐号",
					3);
			return;
		}

		// Each check shows its own message and returns, so one attempt reports only the first
		// failure.
		if (!AppUtils.isValidStockCode(stockCode)) {
			showMessage(941, "提示信息", "请输入股票代码",
					3);
			return;
		}

		if (!AppUtils.isValidPrice(entrustPrice, true)) {
			showMessage(941, "提示信息", "价格错误，请重新输入",
					3);
			return;
		}

		if (!AppUtils.isValidVolume(entrustVolume, true)) {
			showMessage(941, "提示信息", "数量错误，请重新输入",
					3);
			return;
		}

		// Only the page-specific inputs are checked here; ids outside 4632-4637 go straight on to
		// the confirmation.
		switch (viewState.pageId) {
		case 4632:
		case 4633:
		case 4634:
		case 4635:
			contactName = contactInput.getText().toString();
			contactTel = telInput.getText().toString();

			// validate contact
			if (contactName.equals("")) {
				showMessage(941, "提示信息",
						"联系人输入错误，请重新输入", 3);
				return;
			}
			if (contactTel.equals("")) {
				showMessage(941, "提示信息",
						"联系方式输入错误，请重新输入", 3);
				return;
			}
			break;

		case 4636:
		case 4637:
			conferNo = conferInput.getText().toString();
			opposeSeat = opposeInput.getText().toString();

			if (conferNo.equals("")) {
				showMessage(941, "提示信息",
						"约定序号错误，请重新输入", 3);
				return;
			}
			if (opposeSeat.equals("")) {
				showMessage(941, "提示信息",
						"对手席位错误，请重新输入", 3);
				return;
			}
			break;
		}

		AppContext.closeSoftInput(hostActivity);

		// Indexing accountList here relies on the length check earlier in this method.
		String confirmMessage = "帐号:" + accountList[currentIndex][0]
				+ "\r\n股票代码:" + stockCode + "\r\n股票名称:" + stockName + "\r\n价格:"
				+ entrustPrice + "\r\n数量:" + entrustVolume;

		switch (viewState.pageId) {
		case 4632:
		case 4633:
		case 4634:
		case 4635:
			confirmMessage += "\r\n联系人:" + contactName + "\r\n联系方式:" + contactTel;
			break;

		case 4636:
		case 4637:
			confirmMessage += "\r\n约定序号:" + conferNo + "\r\n对手席位:" + opposeSeat;
			break;

		}
		confirmMessage += "\r\n是否同意发出该笔委托?";

		if (AppContext.tradeAccount != null) {
			if (viewState.pageId != 4636
					&& viewState.pageId != 4637) {
				// When unchecked the stored contact is wiped, and since the inputs are refilled
				// from tradeAccount just below, they are emptied too.
				AppContext.tradeAccount.saveContact = saveContactCheckBox
						.isChecked();
				if (AppContext.tradeAccount.saveContact) {
					AppContext.tradeAccount.contactName = contactInput
							.getText().toString();
					AppContext.tradeAccount.contactTel = telInput.getText()
							.toString();
				} else {
					AppContext.tradeAccount.contactName = "";
					AppContext.tradeAccount.contactTel = "";
				}
				contactInput.setText(AppContext.tradeAccount.contactName);
				telInput.setText(AppContext.tradeAccount.contactTel);
				saveContactCheckBox
						.setChecked(AppContext.tradeAccount.saveContact);
			}
		}
		// tradeKind 0 opens dialog 2103 and 1 opens 2104; any other value shows no confirmation.
		if (tradeKind == 0) {
			showMessage(2103, "", confirmMessage,
					0);

		} else if (tradeKind == 1) {
			showMessage(2104, "", confirmMessage,
					0);
		}
	}

	@Override
	public void buildViews() {
		super.buildViews();
		// Only 4632-4635 get contact widgets; they stay null on 4636 and 4637, so each later use
		// of them is guarded by page id.
		switch (viewState.pageId) {
		case 4632:
		case 4633:
		case 4634:
		case 4635:
			LinearLayout.LayoutParams inputParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			inputParam.weight = 1.0f;

			LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParam.rightMargin = controller.scale(3);

			tableRowOne = createRow(AppUtils.getResourceId(getContext(),
					"tzt_tablegroupcellcenternoline"), 0);
			tableRowOne.setPadding(tableRowOne.getPaddingLeft(), 0,
					tableRowOne.getPaddingRight(), 0);

			tableRowTwo = createRow(AppUtils.getResourceId(getContext(),
					"tzt_tablegroupcellcenternoline"), 0);
			tableRowTwo.setPadding(tableRowTwo.getPaddingLeft(), 0,
					tableRowTwo.getPaddingRight(), 0);

			tableRowThree = createRow(AppUtils.getResourceId(getContext(),
					"tzt_tablegroupcellcenternoline"), 0);
			tableRowThree.setPadding(tableRowThree.getPaddingLeft(), 0,
					tableRowThree.getPaddingRight(), 0);

			contactLabel = createTextView("联系人　", Gravity.NO_GRAVITY,
					AppUtils.labelColor, LayoutParams.WRAP_CONTENT, 0);
			// labelParam is shared by both labels and inputParam by both inputs, so changing
			// either object changes two views.
			contactLabel.setLayoutParams(labelParam);

			contactInput = createEditText("请输入联系人", LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			contactInput.setLayoutParams(inputParam);

			telLabel = createTextView("联系方式", Gravity.NO_GRAVITY,
					AppUtils.labelColor, LayoutParams.WRAP_CONTENT, 0);
			telLabel.setLayoutParams(labelParam);

			telInput = createEditText("请输入联系方式", LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			telInput.setLayoutParams(inputParam);

			saveContactCheckBox = new CheckBox(getContext());
			saveContactCheckBox
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
			saveContactCheckBox.setText("退出前保存当前联系人信息");

			tableRowOne.addView(contactLabel);
			tableRowOne.addView(contactInput);

			tableRowTwo.addView(telLabel);
			tableRowTwo.addView(telInput);

			tableRowThree.addView(saveContactCheckBox);
			break;

		case 4636:
		case 4637:
		default:
			break;
		}
	}

	@Override
	public void onBuildExtra() {
		if (viewState.pageId != 4636
				&& viewState.pageId != 4637) {
			addView(tableRowOne);
			addView(tableRowTwo);
			addView(tableRowThree);
		}
	}

	@Override
	public void switchDirection() {
		// The base switch runs first; the page then changes to the other id of its pair, for
		// example 4634 to 4635 and 4635 back to 4634.
		super.switchDirection();

		int newId;
		switch (viewState.pageId) {
		case 4632:
			newId = 4633;
			break;
		case 4633:
			newId = 4632;
			break;

		case 4634:
			newId = 4635;
			break;
		case 4635:
			newId = 4634;
			break;

		case 4636:

			newId = 4637;
			break;
		case 4637:
			newId = 4636;
			break;
		default:
			return;
		}
		changePage(newId, false);
	}

	@Override
	public boolean handleStatus(int actionId, int errId, int objId) {
		return super.handleStatus(actionId, errId, objId);
	}

	@Override
	public byte[] handleFinish(LinkRequest request) {
		// Building any packet clears the flag, so the next requestPage call sends a 150/151
		// request rather than another 5000.
		waitingReply = false;
		// Only action 5000 is built here; every other action, such as 150 or 151, goes to
		// OrderPage.
		switch (request.action2) {
		case 5000:
			return buildQueryRequest(request);
		default:
			return super.handleFinish(request);
		}
	}

	@Override
	public synchronized void showError(LinkRequest request) {
		// The reply ends the one request requestPage lets out at a time.
		requesting = false;
		switch (request.action2) {
		case 5000:
			// The order reply is handled before the general reply, then initData runs; its
			// exceptions are caught and logged so endRequest still runs.
			handleOrderReply(request);
			handleReply(request);
			try {
				initData();
			} catch (Exception e) {
				LogUtil.info("", "initData Error");
				LogUtil.log("error", LogUtil.stackTrace(e));
			}
			endRequest();
			break;

		default:
			super.showError(request);
			break;
		}
	}

	@Override
	public void onPrepare(int actId) {
		// For action 5000 on pages 4632-4635, the checkbox decides whether the typed contact is
		// stored in tradeAccount or wiped, and the inputs are refilled from it.
		if (actId == 5000) {
			switch (viewState.pageId) {
			case 4632:
			case 4633:
			case 4634:
			case 4635:
				if (AppContext.tradeAccount != null) {
					AppContext.tradeAccount.saveContact = saveContactCheckBox
							.isChecked();
					if (AppContext.tradeAccount.saveContact) {
						AppContext.tradeAccount.contactName = contactInput
								.getText().toString();
						AppContext.tradeAccount.contactTel = telInput
								.getText().toString();
					} else {
						AppContext.tradeAccount.contactName = "";
						AppContext.tradeAccount.contactTel = "";
					}
					contactInput
							.setText(AppContext.tradeAccount.contactName);
					telInput.setText(AppContext.tradeAccount.contactTel);
					saveContactCheckBox
							.setChecked(AppContext.tradeAccount.saveContact);
				}
			}
		}
		super.onPrepare(actId);
	}

	@Override
	public void initTitle() {
		switch (viewState.pageId) {
		case 4632:
			viewState.title = "意向买入";
			break;
		case 4633:
			viewState.title = "意向卖出";
			break;
		case 4634:
			viewState.title = "定价买入";
			break;
		case 4635:
			viewState.title = "定价卖出";
			break;
		case 4636:
			viewState.title = "确认买入";
			break;
		case 4637:
			viewState.title = "确认卖出";
			break;
		default:
			break;
		}
		super.initTitle();
	}

	@Override
	public void requestPage(boolean quiet) {
		// requesting is set when a request goes out and cleared in showError, so a call made
		// before the reply arrives sends nothing.
		if (!requesting) {
			LinkRequest request = null;
			// 4632, 4634 and 4636 all send 150, and 4633, 4635 and 4637 all send 151; the cases
			// differ only in that action.
			switch (viewState.pageId) {
			case 4632:
			case 4634:
				// With waitingReply false a 150 or 151 request is made only when stockCode is
				// non-empty; with it true a 5000 request is made whatever stockCode holds.
				if (!waitingReply) {
					if (!AppUtils.isEmpty(stockCode))
						request = new LinkRequest(150, 1,
								this);
				} else {
					request = new LinkRequest(5000,
							1, this);
					request.enabled = false;
				}
				break;

			case 4633:
			case 4635:
				if (!waitingReply) {
					if (!AppUtils.isEmpty(stockCode))
						request = new LinkRequest(151, 1,
								this);
				} else {
					request = new LinkRequest(5000,
							1, this);
					request.enabled = false;
				}
				break;

			case 4636:
				if (!waitingReply) {
					if (!AppUtils.isEmpty(stockCode))
						request = new LinkRequest(150, 1,
								this);
				} else {
					request = new LinkRequest(5000,
							1, this);
					request.enabled = false;
				}
				break;

			case 4637:
				if (!waitingReply) {
					if (!AppUtils.isEmpty(stockCode))
						request = new LinkRequest(151, 1,
								this);
				} else {
					request = new LinkRequest(5000,
							1, this);
					request.enabled = false;
				}
				break;

			default:
				return;
			}
			// With an empty stockCode no request is made and requesting stays false, so a later
			// call can try again.
			if (request != null) {
				requesting = true;
				request.quiet = quiet;
				request.finishLink();
			}
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void buildView() {
		super.buildView();

		// Restores the saved contact from tradeAccount; this reads the widgets made in buildViews,
		// so they must already exist.
		if (AppContext.tradeAccount != null) {
			if (viewState.pageId != 4636
					&& viewState.pageId != 4637) {
				saveContactCheckBox
						.setChecked(AppContext.tradeAccount.saveContact);
				contactInput.setText(AppContext.tradeAccount.contactName);
				telInput.setText(AppContext.tradeAccount.contactTel);
			}
		}

	}

	@Override
	public void buildToolbar() {
		String barId = "";
		switch (viewState.pageId) {
		case 4632:
		case 4634:
		case 4636:
			barId = "tradebuybar";
			break;

		case 4633:
		case 4635:
		case 4637:
			barId = "tradesellbar";
			break;
		}
		// The bar is read from config key tradebuybar or tradesellbar, with 4 as second argument,
		// and parsed as a table before the bottom bar is built.
		barItems = AppUtils.parseTable(AppContext.getConfig().getValue(barId, 4));
		createBottomBar(0, 0);
	}
}
