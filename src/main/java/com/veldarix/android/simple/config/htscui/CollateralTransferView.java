/*
 * Drives the collateral transfer page (page 4026), where a credit account and an ordinary account
 * are paired for a security code and a volume is sent. Choosing a direction sets tranType and
 * looks up the code. A six-character code sends 429 or 428, and its reply fills the credit
 * accounts and the name. The page then fetches ordinary accounts with 151, and that reply asks for
 * the available amount with 117 or 403. handleFinish fills each outgoing request by its number,
 * and showError parses each reply before handleReply and initData run. Submitting validates the
 * fields, asks for confirmation and sends 430 with the chosen account indexes.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.trade.EntrustView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CollateralTransferView extends EntrustView {
	private TextView mTitleview2;
	/**
	 * Tells requestPage which request to build; a tag with no branch there, or "", builds none.
	 */
	private String mCurrentTag = "";
	/**
	 * Code read from the code field by action 1; the watcher compares against it, and the 151,
	 * 428/429 and 430 requests and updateFunds use it.
	 */
	String strCode = "";
	/**
	 * Which list showAcctList opened last: 1 for the ordinary accounts, 0 for the credit accounts.
	 * selectAccount uses it to route the picked index.
	 */
	private int mSelectedTag = 1;
	/**
	 * Stays -1 until the direction spinner reports a choice. Until then requestPage builds no
	 * request for the code or amount fields.
	 */
	public int tranType = -1;
	/**
	 * Available amount found by updateFunds in the 117 reply, or "0" when no row matches the code.
	 */
	private String strMesc = "";
	/**
	 * Ordinary account rows from the 151 reply with their first two columns swapped; column 1 is
	 * shown and sent as PWTACCOUNT.
	 */
	private LinkedList<String[]> lMesc = new LinkedList<String[]>();
	/**
	 * Credit account rows from the 428/429 reply; column 0 is shown and sent as WTAccount, column
	 * 1 as WTAccountType.
	 */
	private LinkedList<String[]> leftMesc = new LinkedList<String[]>();

	public AdapterView.OnItemSelectedListener mFangxiangListener = new DirectionSelectListener(
			this);
	private View.OnClickListener mSimpleListener = new FieldClickListener(this);

	public CollateralTransferView(Activity activity, View parentView,
			int iGoto, PageContext pagecontext) {
		super(activity, parentView, iGoto, pagecontext);
		// Set before initTitle and buildView, because both switch on the page id.
		viewState.pageId = iGoto;
		// initTitle runs before buildView because buildView reads viewState.title for its title
		// view.
		initTitle();

		buildView();
	}

	private void fQueryStock() {
		// buildQueryRequest indexes leftMesc with currentIndex, and lMesc with secondaryIndex only
		// when tradeMode is 0. With an empty leftMesc, currentIndex 0 fails this check, so a
		// message is shown and no request is sent.
		if (currentIndex < 0 || currentIndex >= leftMesc.size()
				|| (AppContext.config.tradeMode == 0 && (secondaryIndex < 0 || secondaryIndex >= lMesc.size()))) {
			showMessage(941, "提示信息", "账户信息有误", 3);
			return;
		}
		loading = true;
		// handleFinish routes 430 to buildQueryRequest.
		LinkRequest linkRequest = new LinkRequest(430, 1, this, 1);
		linkRequest.quiet = false;
		linkRequest.finishLink();
	}

	/**
	 * pos picks the column shown for each row and is kept in mSelectedTag. The ordinary list
	 * passes 1, so its names come from column 1 and the pick goes to secondaryIndex. A null or
	 * empty list shows nothing and leaves mSelectedTag unchanged.
	 */
	private void showAcctList(String title, LinkedList<String[]> data,int pos) {
		if (title == null)
			title = "";

		if (data != null && data.size() > 0) {
			mSelectedTag =pos;
			String[] names = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				String[] infos = data.get(i);
				names[i] = infos[pos];
			}
			// Dialog id 936 brings the chosen row index back through onDialogResult to
			// selectAccount.
			DialogHelper simpleListDialog = new DialogHelper(AppContext.context,
					this, 936, "选择" + title, names);

			hideLoading();
		}
	}

	/**
	 * Blanks the two account fields, name, available amount and count with action 2; the code
	 * field and direction spinner keep their values.
	 */
	private void resetViewDatas(boolean keepCode) {
		handleFieldAction(
				findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"),
				2, "");
		handleFieldAction(
				findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"),
				2, "");
		handleFieldAction(
				findViewWithTag("tzttraderzrq_danbaohuazhuan_name"),
				2, "");
		handleFieldAction(
				findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"),
				2, "");
		handleFieldAction(
				findViewWithTag("tzttraderzrq_danbaohuazhuan_count"),
				2, "");
	}

	/**
	 * Fills the pending 151 request for up to 100 rows, filtered by strCode.
	 */
	private byte[] udateMesc(LinkRequest linkRequest) {
		LinkRequest req = linkRequest;
		try {
			req.sendPending();
			req.setParam("StartPos", "0");
			req.setParam("MaxCount", "100");
			req.setParam("StockCode", strCode);
			req.setParam("NeedCheck", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the 151 reply into accountGrid; onPrepare then turns it into lMesc.
	 */
	private boolean updtaeMesc(LinkRequest linkRequest) {

		return parseAccountGrid(linkRequest);
	}

	private boolean updateFunds(LinkRequest linkRequest) {
		// Column positions come from the reply. The row whose StockIndex column equals strCode
		// supplies the kyindex column.
		int StockIndex = linkRequest.response.getInt("StockIndex",-1);
		int kyIndex = linkRequest.response.getInt("kyindex");
		// Set to "0" first, so strMesc stays "0" when the grid is empty or no row matches. For
		// example, with StockIndex 0, kyindex 2 and a row whose column 0 equals strCode and whose
		// column 2 is "1200", strMesc becomes "1200".
		strMesc = "0";
		boolean result = parseAccountGrid(linkRequest);
		if( accountGrid != null &&accountGrid.length >0) {
			for (int i = 0; i < accountGrid.length; i++) {
				if(accountGrid[i][StockIndex].equals(strCode)){
					strMesc = accountGrid[i][kyIndex];
					return result;
				}

			}

		}else {
			strMesc = "0";
		}
		return result;
	}

	@Override
	public void resetState() {
		// With both lists empty, the next click on an account field fetches rows instead of
		// showing old ones.
		lMesc.clear();
		leftMesc.clear();
		strCode = "";
		resetViewDatas(false);
	}

	public void initPriceGrid() {
		String dlgTitle = "提示信息";
		String strForm = "";
		// This local hides the strCode field; the check uses the text now in the table.
		String strCode = "";
		String strType = "";
		String strCount = "";
		switch (viewState.pageId) {
		case 4026:
			strForm = "过户数量";
			strCode = EntrustTable.getValue(this,
					"tzttraderzrq_danbaohuazhuan_code");
			strType = EntrustTable.getValue(this,
					"tzttraderzrq_danbaohuazhuan_name");
			strCount = EntrustTable.getValue(this,
					"tzttraderzrq_danbaohuazhuan_count");
            // Volume, then code length, then name are checked in turn; the first failure shows a
            // message and returns before the confirmation dialog.
            if(!AppUtils.isValidVolume(strCount, false)){
                showMessage(941, dlgTitle, "请输入" + strForm, 3);
                return;
            }
            if (AppUtils.isEmpty(strCode) ||strCode.length() < 6) {
				showMessage(941, dlgTitle, "输入证券代码有误", 3);
				return;
			}
            if (AppUtils.isEmpty(strType)) {
                showMessage(941, dlgTitle, "证券名称有误", 3);
                return;
            }
			// Kept for buildQueryRequest, which sends it as Volume.
			volumeText = strCount;
			break;
		}
		String dlgMessage = "证券代码:" + strCode + "\r\n证券名称:" + strType
				+ "\r\n" + strForm + ":" + strCount + "\r\n是否同意发出该笔委托?";

		if (AppUtils.isEmpty(dlgMessage)) {
			return;
		}
		// The dialog key is the page id, so onDialogResult sees 4026 and sends the 430 query when
		// the result code is 23.
		showMessage(viewState.pageId, dlgTitle, dlgMessage, 0);
	}

	public void setupFieldTypes() {
		switch (viewState.pageId) {
		case 4026:
			// Action 1 fills the direction spinner, action 3 gives the account fields their click
			// listener, and action 3 on the code field adds the length filter and watcher.
			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_fangxiang"),
					1, "");
			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"),
					3, "");

			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"),
					3, "");

			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_code"),
					3, "");
			break;
		}
	}

	@Override
	public void showTitle() {
		setTitle(viewState.title, "", "");
	}

	@Override
	public void onDialogResult(int iKey, int iCode) {
		// 936 is the account list dialog, whose iCode is the row index; any other key is a
		// confirmation that only proceeds on result code 23.
		if (iKey == 936) {
			selectAccount(iCode);// 列表选择
		} else if (iCode == 23) {
			switch (iKey) {
			case 4026:
				fQueryStock();// 计算委托
				break;
			}
		}

	}

	// iActionTag: 1 = act on the field (pick or query), 2 = fill its value, 3 = set up listeners or filters
	public void handleFieldAction(View widget, int iActionTag, String strInit) {
		// Dispatch is by the widget's string tag; a null widget, an empty tag, or an action a tag
		// has no branch for does nothing.
		if (widget != null) {
			String tag = (String) widget.getTag();
			if (AppUtils.isEmpty(tag)) {
				return;
			}
			if (tag.equals("tzttraderzrq_danbaohuazhuan_fangxiang")) {
				if (iActionTag == 1) {
					ArrayList<String> names = new ArrayList<String>();

					// The config value is split on "|" into entries, and the first comma-separated
					// item of each becomes a spinner label. For example, "A,x|B,y" gives labels A
					// and B. Spinner position 0 maps to tranType 1 and position 1 to tranType 2.
					String strConfig = AppContext.getConfig().getValue("tzttraderzrq_danbaohuazhuan_value", 0);
					String[] arr = AppUtils.split(strConfig,"|");
					if( arr !=null && arr.length >0){
						String[] item;
						for (int i = 0; i < arr.length; i++) {
							item = AppUtils.split(arr[i],",");
							names.add(item[0]);
						}
					}
					if (widget instanceof Spinner) {
						ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(
								AppContext.context,
								android.R.layout.simple_spinner_item, names);
						fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						selectedIndex = 0;
						((Spinner) widget).setSelection(selectedIndex);// 设置默认选择
						((Spinner) widget).setOnItemSelectedListener(mFangxiangListener);// 设置监听
						((Spinner) widget).setAdapter(fAdapter);// 添加一个下拉列表组件的适配器
					}

				} else if (iActionTag == 2) {
					EntrustTable.setValue(this, tag, strInit);
				}
			} else if (tag.equals("tzttraderzrq_danbaohuazhuan_putongzhanghu")) {
				if (iActionTag == 1) {
					// With no rows yet and a code entered, the rows are requested with 151
					// instead. With no code, showAcctList gets the empty list and shows nothing.
					if (lMesc == null || lMesc.size() < 1) {
						if (!AppUtils.isEmpty(strCode)) {
							// requestPage reads mCurrentTag synchronously to pick the request, so it
							// can be cleared right after.
							mCurrentTag = tag;
							requestPage(false);
							mCurrentTag = "";
						} else {
							showAcctList("普通帐号", lMesc,1);
						}
					} else {
						showAcctList("普通帐号", lMesc,1);
					}

				} else if (iActionTag == 2) {

					EntrustTable.setValue(this, tag, strInit);

				} else if (iActionTag == 3) {
					widget.setOnClickListener(mSimpleListener);
				}
			} else if (tag.equals("tzttraderzrq_danbaohuazhuan_xingyongzhanghu")) {
				if (iActionTag == 1) {
                    if (leftMesc == null || leftMesc.size() < 1) {
                        mCurrentTag = tag;
                        requestPage(false);
                    } else {
                        // Credit rows are listed by column 0, and pos 0 routes the pick to
                        // currentIndex.
                        showAcctList("信用帐号",leftMesc,0);
                    }


				} else if (iActionTag == 2) {

					EntrustTable.setValue(this, tag, strInit);

				} else if (iActionTag == 3) {
					widget.setOnClickListener(mSimpleListener);
				}
			} else if (tag.equals("tzttraderzrq_danbaohuazhuan_code")) {
				if (iActionTag == 1) {
					// mCurrentTag stays on the code tag, and requestPage sends only at exactly six
					// characters: 429 for tranType 1, 428 for tranType 2, and nothing while
					// tranType is -1.
					strCode = EntrustTable.getValue(this, tag);
					mCurrentTag = tag;
					if (strCode.length() == 6) {
						requestPage(false);
					}
				} else if (iActionTag == 2) {
					EntrustTable.setValue(this, tag, strInit);
				} else if (iActionTag == 3) {
					// The filter caps input at six characters, so the watcher's six-character case
					// is a complete code.
					InputFilter[] codeFilters = new InputFilter[] { new InputFilter.LengthFilter(6) };
					((EditText) widget).setFilters(codeFilters);
					bindEditText((tztEditText) widget);
				}
			}
			else if (tag.equals("tzttraderzrq_danbaohuazhuan_name")) {
				 if (iActionTag == 2) {

					EntrustTable.setValue(this, tag, strInit);

				}
			}
			else if (tag.equals("tzttraderzrq_danbaohuazhuan_keyongjine")) {
				if (iActionTag == 1) {

					// requestPage sends 117 for tranType 1 or 403 for tranType 2.
					mCurrentTag = tag;
					requestPage(false);
				} else if (iActionTag == 2) {

					EntrustTable.setValue(this, tag, formatAmount(strInit,2));

				}
			}
			else if (tag.equals("tzttraderzrq_danbaohuazhuan_count")) {
				if (iActionTag == 2) {

					EntrustTable.setValue(this, tag, strInit);

				}
			}
		}
	}

	@Override
	public void handleMessage(Message2 message) {
		switch (message.action) {
		// Action 1104 runs the field checks and confirmation; every other action goes to
		// EntrustView.
		case 1104:
			initPriceGrid();
			break;
		default:
			super.handleMessage(message);
		}
	}

	@Override
	public byte[] handleFinish(LinkRequest linkRequest) {
		byte[] ret = null;
		// Each builder fills parameters on the pending request and returns null. Unlisted numbers,
		// and 117/122, 428/429, 430 and 151 alike, leave ret null.
		switch (linkRequest.action2) {
		case 117:
		case 122:
			ret = buildA122Action(linkRequest);
			break;
		case 403:
			ret = buildHoldingsRequest(linkRequest);
			break;
		case 429:
		case 428:
			ret = buildSubmitRequest(linkRequest);
			break;
		case 430:
			ret = buildQueryRequest(linkRequest);
			break;
		case 151:
			ret = udateMesc(linkRequest);
			break;
		default:
			break;
		}

		return ret;
	}

	@Override
	public synchronized void showError(LinkRequest linkRequest) {
		switch (linkRequest.action2) {

		case 122:
			// Clears lMesc before parsing the 122 reply.
			updateTodayWeituo(linkRequest);
			break;
		case 403:
			parseStockInfo(linkRequest);
			break;
		case 428:
		case 429:
			parseQuote(linkRequest);
			break;
		case 117:
			// Sets strMesc, which onPrepare shows for 117.
			updateFunds(linkRequest);
			break;
		case 151:
			updtaeMesc(linkRequest);
			break;
		case 430:
			handleErrorResponse(linkRequest);
			break;

		}
		// Runs after the response is parsed and before initData. Errors from initData are
		// printed and not passed on.
		handleReply(linkRequest);
		try {

			initData();
		} catch (Exception localException) {
			System.out.println("initData Error");
			localException.printStackTrace();
		}
	}

	@Override
	public void bindEditText(tztEditText editText) {

		editText.addTextChangedListener(new CollateralCodeWatcher(this, editText));
	}

	@Override
	public void onPrepare(int iEvent) {
		switch (iEvent) {
		case 429:
		case 428:
			switch (viewState.pageId) {
			case 4026:
				// leftMesc is cleared only when the new grid has rows, so an empty reply keeps the
				// earlier credit accounts.
				if(accountGrid != null &&accountGrid.length >0){
					leftMesc.clear();
					for (int i = 0; i < accountGrid.length; i++) {
						String[] c = accountGrid[i];
						leftMesc.add(c);
					}
				}
				if (leftMesc != null && leftMesc.size() > 0) {
					// The first credit account is preselected and shown by its column 0.
					currentIndex = 0;
					handleFieldAction(
							findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"),
							2, leftMesc.getFirst()[0]);
				}
				handleFieldAction(
						findViewWithTag("tzttraderzrq_danbaohuazhuan_name"),
						2, stockName);
                // Emptying lMesc makes the following action 1 on the ordinary field request 151,
                // because strCode is set by now.
                lMesc.clear();
                secondaryIndex = 0;
                handleFieldAction(
                        findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"),
                        1, "");
				break;
			}
			break;
		case 117:
		case 403:
			switch (viewState.pageId) {
			case 4026:
				String strCount = "";
				switch (iEvent) {
				case 117:
					strCount =  strMesc;
					break;
				case 403:
					// For 403 the value is the inherited selectedValue rather than strMesc.
					strCount = selectedValue;
					break;
				}
				// 可用数量
				handleFieldAction(
						findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"),
						2, strCount);
				break;
			}
			break;
		case 151:
			switch (viewState.pageId) {
				case 4026:
					if (lMesc != null) {
						lMesc.clear();
					}
					if( accountGrid != null &&accountGrid.length >0){
						for (int i = 0; i < accountGrid.length; i++) {
							// swap the first two columns of each row
							String[] c = accountGrid[i];
							// The swap changes the accountGrid rows themselves, since lMesc holds
							// the same arrays.
							String tmp = c[0];
							c[0] = c[1];
							c[1] = tmp;
							lMesc.add(c);
						}
					}

					// Column 1, the original first column, is shown in the ordinary account field.
					if (lMesc != null && lMesc.size() > 0) {
						handleFieldAction(
								findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"),
								2, lMesc.getFirst()[1]);
					}
					// Asks for the available amount, the last step of the chain started by the
					// code lookup.
					handleFieldAction(
							findViewWithTag("tzttraderzrq_danbaohuazhuan_keyongjine"),
							1, "");
					break;
			}
			break;
		}
	}

	@Override
	public void initTitle() {
		switch (viewState.pageId) {
		case 4026:
			viewState.title = "担保品划转";
			break;
		}
		showTitle();
	}

	@Override
	public void requestPage(boolean bSimple) {
		LinkRequest req = null;
		loading = true;
		if (mCurrentTag.equals("tzttraderzrq_danbaohuazhuan_putongzhanghu")) {
			req = new LinkRequest(151, 1, this);
		} else if (mCurrentTag.equals("tzttraderzrq_danbaohuazhuan_code")) {

			if (tranType == 1) {
				req = new LinkRequest(429, 1, this, 1);
			} else if (tranType == 2) {
				req = new LinkRequest(428, 1, this, 1);
			}
		}
        else if (mCurrentTag.equals("tzttraderzrq_danbaohuazhuan_keyongjine")) {

            if (tranType == 1) {
                req = new LinkRequest(117, 1, this);
            } else if (tranType == 2) {
                req = new LinkRequest(403, 1, this, 1);
            }
        }
		if (req != null) {
			req.quiet = bSimple;
			req.finishLink();
		}
	}

	@Override
	public byte[] buildQueryRequest(LinkRequest linkRequest) {
		LinkRequest req = linkRequest;
		try {
			req.sendPending();
			req.setParam("Account", AppContext.creditAccount.account);
			req.setParam("StockCode", strCode);
			// currentIndex and secondaryIndex come from selectAccount. An empty list makes get throw,
			// and the catch logs it, so the remaining parameters are not set.
			req.setParam("WTAccount", leftMesc.get(currentIndex)[0]);
			req.setParam("WTAccountType", leftMesc.get(currentIndex)[1]);
			// tranType 1 sends "1"; any other value sends "2".
			req.setParam("Direction", tranType == 1 ? "1" : "2");
			req.setParam("Volume", volumeText);
			// Only tradeMode 0 adds the ordinary account, read from column 1 of the lMesc row at
			// secondaryIndex.
			if(AppContext.config.tradeMode == 0) {
				req.setParam("PFUNDACCOUNT", AppContext.creditAccount.account);
				req.setParam("PWTACCOUNT", lMesc.get(secondaryIndex)[1]);
				req.setParam("Lead", AppContext.tradeAccount.lead);
			}


		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Fills 117 and 122 requests for up to 100 rows from position 0.
	 */
	public byte[] buildA122Action(LinkRequest linkRequest) {
		try {
			linkRequest.sendPending();
			linkRequest.setParam("StartPos", "0");
			linkRequest.setParam("MaxCount", "100");

		} catch (Exception e) {
			LogUtil.error("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	@Override
	protected byte[] buildSubmitRequest(LinkRequest linkRequest) {
		LinkRequest req = linkRequest;
		try {
			req.sendPending();
			req.setParam("StartPos", "0");// 开始位置
			req.setParam("MaxCount", "10");// 请求记录的最大数
			req.setParam("StockCode", strCode);
			req.setParam("WTACCOUNT", "");
			req.setParam("WTACCOUNTTYPE", "");

			String tran = "S";
			switch (linkRequest.action2) {
			case 429:// 委托卖出
				tran = "S";
				break;
			case 428:// 委托买入
				tran = "B";
				req.setParam("creditfund", "1");
				break;

			}
			req.setParam("CREDITTYPE", "0");
			req.setParam("Price", "");
			req.setParam("Direction", tran);// 委托方向
			req.setParam("NeedCheck", "0");// 确认计算标志
			req.setParam("pricetype", "0");// 报价方式

		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Clears the ordinary rows, then parses the reply into accountGrid.
	 */
	protected boolean updateTodayWeituo(LinkRequest linkRequest) {
		if (lMesc != null) {
			lMesc.clear();
		}
		return parseAccountGrid(linkRequest);
	}

	/**
	 * iCode is the row index from the list dialog. For example, after the ordinary list, picking
	 * row 2 sets secondaryIndex to 2 and shows column 1 of lMesc row 2.
	 */
	public void selectAccount(int iCode) {
		if (mSelectedTag == 1) {
			secondaryIndex = iCode;
			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_putongzhanghu"),
					2, lMesc.get(secondaryIndex)[1]);
		}
		else if (mSelectedTag == 0) {
			currentIndex = iCode;
			handleFieldAction(
					findViewWithTag("tzttraderzrq_danbaohuazhuan_xingyongzhanghu"),
					2, leftMesc.get(currentIndex)[0]);
		}
	}

	@Override
	public void buildView() {
		// The table must exist before setupFieldTypes, which finds its fields by tag.
		removeAllViews();
		mTitleview2 = createTitleView(viewState.title);
		addView(mTitleview2);
		EntrustTable.buildTable(this, "", viewState.pageId, bounds);

		buildToolbar();

		setupFieldTypes();
	}

	@Override
	public void buildToolbar() {

		String barname = "";
		switch (viewState.pageId) {
		case 4026:
			barname = "traderzrqzhijietomoneybar";
			break;
		}

		// The toolbar items come from the config entry named for the page; other pages use an
		// empty name.
		barItems = AppUtils.parseTable(AppContext.getConfig().getValue(barname, 6));
		createBottomBar(0, 0);
	}

}
