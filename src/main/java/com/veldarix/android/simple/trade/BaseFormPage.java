package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fund forms built from the settings (EntrustTable): fund 认购/申购/赎回 (4152-4154,
 * actions 138/139/140), 分红方式 (4160, 142), 基金开户 (4161, 144) and the money-fund forms 2652/2653
 * (FundRedeemPage). Fields are known by the end of their tag: jjcode or kefenhong the fund code
 * (6 digits ask 145, or the quote 150 on 2652/2653, for its name), jjname, kerengou or zhijin the
 * amount available (a tap asks 116 cash, or 137 shares on 4154), amount, account, jjgsname (a tap
 * lists the fund companies, 154) and jjgscode. 确定 (1104) checks the form and asks to confirm;
 * OK sends it (sendTrade -> requestData).
 */
public class BaseFormPage extends BaseTradePage {
	/** Fund code (at first the passed PARAM_STOCKCODE) and amount sent; fund company code; the passed company, current setting and department. */
	public String tradeCode = "", tradeVolume = "", companyCode = "", accountCompany = "", infoString = "", accountDepart = "";
	/** Tag of the field whose query is on its way. */
	public String currentTag = "";
	/** Shareholder accounts of the code (150 rows account|type|...); the one used is currentIndex. */
	public String[][] accounts = new String[0][];
	/** Items of the form's spinner (dividend types); rows of the last list reply (fund companies: name, code). */
	public List<String> spinnerItems = new ArrayList<String>();
	String[][] listRows = new String[0][];
	/** Name and available amount of the last lookup. */
	String fundName = "", available = "";
	EntrustTable form;

	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onViewAction(v, 1, "");
		}
	};

	public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			selectedIndex = position;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public BaseFormPage(Activity activity, View parent, int pageType, PageContext rect) {
		super(activity, parent, pageType, rect);
		tradeCode = AppUtils.getParam("PARAM_STOCKCODE", false);
		initTitle();
		buildView();
	}

	@Override
	public void initTitle() {
		viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		if (AppUtils.isEmpty(viewState.title)) {
			switch (viewState.pageId) {
			case 4152: viewState.title = "基金认购"; break;
			case 4153: viewState.title = "基金申购"; break;
			case 4154: viewState.title = "基金赎回"; break;
			case 4160: viewState.title = "分红设置"; break;
			case 4161: viewState.title = "基金开户"; break;
			case 2652: viewState.title = "货币基金申购"; break;
			case 2653: viewState.title = "货币基金赎回"; break;
			}
		}
		setTitle(viewState.title, "", "");
	}

	/** Title, the form, the page's own field setup (initViews), then the bar. */
	@Override
	public void buildView() {
		removeAllViews();
		addView(createTitleView(viewState.title));
		form = EntrustTable.buildTable(this, "", viewState.pageId, bounds);
		spinnerItems.clear();
		initViews();
		buildToolbar();
	}

	/** Sets every field up (action -1); pages that take passed values (FundOperationPage) show them. */
	public void initViews() {
		for (EntrustCell cell : form.cells)
			onViewAction(findViewWithTag(cell.tag), -1, "");
	}

	/** Tag of the form's field whose tag ends with suffix; "" when there is none. */
	public String tagOf(String suffix) {
		if (form != null)
			for (EntrustCell cell : form.cells)
				if (cell.tag.endsWith(suffix))
					return cell.tag;
		return "";
	}

	/** Field dispatcher: -1 sets the field up, 1 asks for its data, 2 shows value. */
	public void onViewAction(final View view, int action, String value) {
		if (view == null || !(view.getTag() instanceof String))
			return;
		String tag = (String) view.getTag();
		if (tag.endsWith("jjcode") || tag.endsWith("kefenhong")) {
			if (action == -1 && view instanceof tztEditText) {
				((tztEditText) view).addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.length() == 6)
							onViewAction(view, 1, "");
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void afterTextChanged(Editable s) {
					}
				});
			} else if (action == -1) {
				view.setOnClickListener(clickListener);
			} else if (action == 1) {
				tradeCode = EntrustTable.getValue(this, tag);
				query(tag, viewState.pageId == 2652 || viewState.pageId == 2653 ? 150 : 145);
			}
		} else if (tag.endsWith("kerengou") || tag.endsWith("zhijin") || tag.endsWith("jjgsname")) {
			if (action == -1)
				view.setOnClickListener(clickListener);
			else if (action == 1)
				query(tag, tag.endsWith("jjgsname") ? 154 : viewState.pageId == 4154 ? 137 : 116);
		}
		if (action == 2)
			EntrustTable.setValue(this, tag, value);
	}

	/** Asks action for the field tagged tag, unless a request is on its way. */
	void query(String tag, int action) {
		if (loading)
			return;
		currentTag = tag;
		loading = true;
		new LinkRequest(action, 1, this).finishLink();
	}

	@Override
	public void handleMessage(Message2 message) {
		if (message.action == 1104)
			submit();
		else
			super.handleMessage(message);
	}

	/** Checks the form; when it is complete, asks to confirm it (dialog id = the page id). */
	public void submit() {
		String code = EntrustTable.getValue(this, tagOf(viewState.pageId == 4160 ? "kefenhong" : "jjcode"));
		String msg = viewState.title + ":\r\n";
		if (viewState.pageId == 4161) {
			companyCode = EntrustTable.getValue(this, tagOf("jjgscode"));
			if (AppUtils.isEmpty(companyCode)) {
				showMessage(941, "提示信息", "请选择基金公司", 3);
				return;
			}
			msg += "基金公司:" + EntrustTable.getValue(this, tagOf("jjgsname")) + "\r\n基金帐号:" + EntrustTable.getValue(this, tagOf("jjzh")) + "\r\n";
		} else if (!AppUtils.isValidStockCode(code)) {
			showMessage(941, "提示信息", "请输入基金代码", 3);
			return;
		} else {
			tradeCode = code.trim();
			msg += "基金代码:" + tradeCode + "\r\n基金名称:" + EntrustTable.getValue(this, tagOf("jjname")) + "\r\n";
			if (viewState.pageId == 4160) {
				msg += "分红方式:" + EntrustTable.getValue(this, tagOf("jjfenhongtype")) + "\r\n";
			} else {
				tradeVolume = EntrustTable.getValue(this, tagOf("amount")).trim();
				if (AppUtils.toDouble(tradeVolume, -1) <= 0) {
					showMessage(941, "提示信息", "请输入正确的数量或金额", 3);
					return;
				}
				if ((viewState.pageId == 2652 || viewState.pageId == 2653) && currentIndex >= accounts.length) {
					showMessage(941, "提示信息", "尚未取得股东帐号", 3);
					return;
				}
				msg += "数量/金额:" + tradeVolume + "\r\n";
			}
		}
		showMessage(viewState.pageId, "提示信息", msg + "确认提交吗?", 0);
	}

	@Override
	public void onDialogResult(int requestCode, int result) {
		if (requestCode == viewState.pageId && result == 23) {
			sendTrade(false);
		} else if (requestCode == 936 && result >= 0 && result < listRows.length) {
			onViewAction(findViewWithTag(tagOf("jjgsname")), 2, listRows[result][0]);
			onViewAction(findViewWithTag(tagOf("jjgscode")), 2, listRows[result][1]);
		}
	}

	/** Sends the confirmed form. */
	public void sendTrade(boolean quiet) {
		requestData();
	}

	/** The form's request: 138 认购, 139 申购, 140 赎回, 142 分红方式, 144 开户. */
	public void requestData() {
		int action = viewState.pageId == 4152 ? 138 : viewState.pageId == 4153 ? 139 : viewState.pageId == 4154 ? 140
				: viewState.pageId == 4160 ? 142 : viewState.pageId == 4161 ? 144 : 0;
		if (action > 0) {
			currentTag = "";
			loading = true;
			new LinkRequest(action, 1, this).finishLink();
		}
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		if (req.action2 == 140)
			return buildRedeemParamsAlt(req);
		req.sendPending();
		switch (req.action2) {
		case 145:
			req.setParam("StartPos", "0");
			req.setParam("MaxCount", "100");
			req.setParam("FUNDCODE", tradeCode);
			break;
		case 150:
			req.setParam("StartPos", "1");
			req.setParam("MaxCount", "100");
			req.setParam("StockCode", tradeCode);
			break;
		case 116:
		case 137:
		case 154:
			req.setParam("StartPos", "1");
			req.setParam("MaxCount", "1000");
			break;
		case 138:
		case 139:
			req.setParam("FUNDCODE", tradeCode);
			req.setParam("JJDJGSDM", companyCode);
			req.setParam("MONEY", tradeVolume);
			break;
		case 142:
			req.setParam("FUNDCODE", tradeCode);
			req.setParam("JJDJGSDM", companyCode);
			req.setParam("FHFS", "" + selectedIndex);
			break;
		case 144:
			req.setParam("JJDJGSDM", companyCode);
			req.setParam("JJZH", EntrustTable.getValue(this, tagOf("jjzh")));
			break;
		}
		return null;
	}

	/** Parameters of the fund redeem (140): fund, its company and the shares. */
	protected byte[] buildRedeemParamsAlt(LinkRequest req) {
		req.sendPending();
		req.setParam("FUNDCODE", tradeCode);
		req.setParam("JJDJGSDM", companyCode);
		req.setParam("Volume", tradeVolume);
		return null;
	}

	@Override
	public synchronized void showError(LinkRequest req) {
		switch (req.action2) {
		case 145:
		case 150:
		case 116:
		case 137:
		case 154:
			readReply(req);
			break;
		default:
			handleTradeResult(req);
		}
		handleReply(req);
		initData();
		endRequest();
	}

	/** Keeps what a lookup tells: the fund's name and company (145), name and accounts (150), the amount available, the companies. */
	void readReply(LinkRequest req) {
		String grid = req.response.getString("Grid");
		String[][] rows = grid == null ? new String[0][] : req.parseRecords(grid, LinkRequest.countOccurrences(grid, 10));
		if (req.action2 == 150) {
			fundName = req.response.getString("Title", "");
			accounts = rows;
			currentIndex = 0;
			return;
		}
		if (req.action2 == 154) {
			int nameColumn = req.response.getInt("jjgsmc", -1), codeColumn = req.response.getInt("jjgsdm", -1);
			List<String[]> list = new ArrayList<String[]>();
			for (String[] r : rows)
				if (r != null && nameColumn >= 0 && codeColumn >= 0 && nameColumn < r.length && codeColumn < r.length)
					list.add(new String[] { r[nameColumn], r[codeColumn] });
			listRows = list.toArray(new String[0][]);
			return;
		}
		// 116: the cash row's usable column; 137/145: the row of the fund code
		int codeCol = req.action2 == 116 ? -1 : req.response.getInt("JJDMIndex", -1);
		int valueCol = req.action2 == 116 ? req.response.getInt("KYIndex", 2) : req.response.getInt("JJKYIndex", -1);
		available = "0";
		if (req.action2 == 145)
			fundName = companyCode = "";
		for (String[] r : rows) {
			if (r == null || codeCol >= r.length || codeCol >= 0 && !tradeCode.equals(r[codeCol]))
				continue;
			if (valueCol >= 0 && valueCol < r.length)
				available = r[valueCol];
			if (req.action2 == 145) {
				fundName = r[req.response.getInt("JJMCIndex", 0)];
				int companyColumn = req.response.getInt("JJGSDM", -1);
				if (companyColumn >= 0 && companyColumn < r.length)
					companyCode = r[companyColumn];
			}
			break;
		}
	}

	/** Result of a sent form: the server's message. */
	public void handleTradeResult(LinkRequest req) {
		showMessage(941, "提示信息", AppUtils.isEmpty(req.errorMessage) ? "委托已提交" : req.errorMessage, 1);
	}

	/** Shows the reply of action: the looked-up name and account, the amount available, the company list; a sent form clears its amount. */
	@Override
	public void onPrepare(int action) {
		switch (action) {
		case 145:
		case 150:
			onViewAction(findViewWithTag(tagOf("jjname")), 2, fundName);
			if (action == 150)
				onViewAction(findViewWithTag(tagOf("account")), 2, currentIndex < accounts.length ? accounts[currentIndex][0] : "");
			break;
		case 116:
		case 137:
			onViewAction(findViewWithTag(currentTag), 2, available);
			break;
		case 154:
			String[] names = new String[listRows.length];
			for (int i = 0; i < names.length; i++)
				names[i] = listRows[i][0];
			new DialogHelper(hostActivity, this, 936, "选择基金公司", names);
			break;
		default:
			onViewAction(findViewWithTag(tagOf("amount")), 2, "");
		}
	}
}
