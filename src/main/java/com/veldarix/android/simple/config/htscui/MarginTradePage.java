/*
 * Runs one margin-trading page whose mode is the page id given at construction: 4064 to 4067 place
 * orders, 4068 repays cash against a contract and 4069 returns stock. Tagged fields built by
 * EntrustTable are driven through setFieldValue in three modes: bind a text watcher, fire a
 * lookup, or write a value. A lookup sets focusTag, requestPage turns that tag into a request,
 * handleFinish fills its parameters, and showError parses the reply into the shared caches rows,
 * infoList and currentValue, which onPrepare then copies into fields. One loading flag serialises
 * this traffic: it is set when a request goes out, cleared only in showError, and requestPage
 * drops any lookup while it is set. Submitting runs through handleMessage's validation, a
 * showMessage with the confirmation text, and onDialogResult, and a finished order resets the
 * form.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.tztSpinner;
import com.veldarix.android.simple.trade.EntrustTable;

import java.util.LinkedList;

/**
 * 专项融资融券交易页面 功能: 融资买入 融券卖出 卖券还款 买券还券 直接还款 直接还券
 */
public class MarginTradePage extends BasePage {
	private TextView titleView;
	/**
	 * Tag of the field whose lookup was started last. requestPage maps it to a request type, and
	 * buildQuoteParams and onPrepare test it to tell a price-triggered lookup from a
	 * code-triggered one. No reset in this class clears it.
	 */
	private String focusTag = "";// 触发查询的字段标签
	private String stockCode = "";// 证券代码
	/**
	 * Single value from the last account (406) or stock-count (473) reply, set by parseDbblValue
	 * or parseStockAmount and written to a field by onPrepare; both reply types share it, so
	 * whichever arrived last wins.
	 */
	private String currentValue = "";// 当前值
	/**
	 * -1 means no row is selected; the parsers set 0 when they load rows, and readers check it
	 * against rows.size() before indexing.
	 */
	int selectedIndex = -1;// 当前选中行
	/**
	 * Holds whichever list was parsed last: raw quote rows of at least three columns, or
	 * four-column contract rows [id, ProAmount, Amount, Rate]. Columns 0 and 1 go into orders as
	 * WTACCOUNT and WTACCOUNTTYPE, and column 2 feeds the count fields.
	 */
	LinkedList rows = new LinkedList();// 合约/账户列表
	/**
	 * Two positional strings whose meaning depends on the last reply: title and contract id or
	 * price after a quote, or total debt and the RZRQ column after an account query on page 4068.
	 */
	private LinkedList infoList = new LinkedList();// 股票信息
	/**
	 * One instance, attached to the contract-number spinner each time that spinner is refilled.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ZjhkSelectionListener(
			this);

	public MarginTradePage(Activity activity, View parent, int funcId,
			PageContext mgr) {
		super(activity, parent, mgr, funcId, false);
		// funcId is stored before initTitle and buildView, which both switch on it.
		viewState.pageId = funcId;
		initTitle();
		// Runs after initTitle because it creates the title view from viewState.title.
		buildView();
	}
	
	/**
	 * 检查委托输入
	 */
	private void checkOrderInput(){
		String strMsg = "";
		// Each validator shows its own prompt and returns "" when a field is missing or wrong, so
		// an empty strMsg means the user was already told. An unknown page id also leaves it empty
		// and shows nothing.
		switch (viewState.pageId)
		{
		case 4067:
			strMsg = checkMarginBuy();//买券还券
			break;
		case 4064:
			strMsg = checkMarginSell();//融资买入
			break;
		case 4065:
			strMsg = checkShortSell();//融券卖出
			break;
		case 4066:
			strMsg = checkDirectRepay();//卖券还款
			break;
		case 4068:
			strMsg = checkDebtRepay();//直接还款
			break;
		case 4069:
			strMsg = checkDirectRepayStock();//直接还券
			break;
		}
		// The page id is the first argument, the same values onDialogResult switches on to submit.
		if (!AppUtils.isEmpty(strMsg)) {
			showMessage(viewState.pageId,"提示信息",strMsg, 0);
		}
	}
	
	/**
	 * 提交融资买入委托
	 */
	private void refreshBuyData() {
		// All four order pages share request type 466; buildOrderParams tells them apart by
		// viewState.pageId, not by anything passed here.
		LinkRequest request = new LinkRequest(466, 1, this, 1);
		request.quiet = false;
		// Set before finishLink so requestPage drops field lookups until the order reply reaches
		// showError.
		loading = true;
		request.finishLink();
	}

	/**
	 * 提交融券卖出委托
	 */
	private void refreshSellData() {
		LinkRequest request = new LinkRequest(466, 1, this, 1);
		request.quiet = false;
		loading = true;
		request.finishLink();
	}

	/**
	 * 提交卖券还款委托
	 */
	private void refreshRepayData() {
		LinkRequest request = new LinkRequest(466, 1, this, 1);
		request.quiet = false;
		loading = true;
		request.finishLink();
	}

	/**
	 * 提交买券还券委托
	 */
	private void refreshShortSellData() {
		LinkRequest request = new LinkRequest(466, 1, this, 1);
		request.quiet = false;
		loading = true;
		request.finishLink();
	}

	/**
	 * 提交直接还款请求
	 */
	private void refreshDebtData() {
		// Direct repayment uses its own request type, whose parameters come from buildRepayParams.
		LinkRequest request = new LinkRequest(467, 1, this, 1);
		request.quiet = false;
		loading = true;
		request.finishLink();
	}

	/**
	 * 提交直接还券请求
	 */
	private void refreshDirectRepayData() {
		// This request type is built by buildSellParams from the zjhq fields and the selected row.
		LinkRequest request = new LinkRequest(468, 1, this, 1);
		request.quiet = false;
		loading = true;
		request.finishLink();
	}

	/**
	 * 应用字段值处理
	 */
	private void applyFieldDefaults() {
		// Needs the tagged views, so buildView calls it last. Code and buy-price fields get mode
		// -1 to bind a watcher, quote-type spinners get mode 2 to load their single entry, and the
		// account-figure fields get mode 1, which sends a query straight away so the page opens
		// with that figure filled.
		switch (viewState.pageId) {
		case 4064:
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_code"), -1, "");
			// The value is ignored for spinners; mode 2 only installs the one-entry adapter.
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_baojiatype"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_buyprice"), -1, "");
			break;
		case 4065:
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_code"), -1, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_baojiatype"), 2, "");	
			break;
		case 4066:
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_code"), -1, "");			
			// Mode 1 sends an account query while the page is built. Only one query per page goes
			// out here, because requestPage drops the next one while loading is set.
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_zonge"), 1, "");
			break;
		case 4067:
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_code"), -1, "");			
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_wcdbb"), 1, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_buyprice"), -1, "");
			break;
		case 4068:
			// On the repayment page this starts a chain: the account reply makes onPrepare ask for
			// the contract list (471), and that reply fills the contract spinner.
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_daihuankuanmoney"), 1, "");					
			break;
		case 4069:
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_code"), -1, "");			
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_wcdbb"), 1, "");		
			break;
		}

	}

	/**
	 * 设置字段值
	 * 
	 * @param view
	 *            控件View
	 * @param paramInt
	 *            -1：初始化 1：查询 2：填充
	 * @param value
	 *            字段值
	 */
	void setFieldValue(View view, int paramInt, String value) {
		// Dispatches only on the view's tag, which lets callers pass findViewWithTag results for
		// fields the current page lacks: a null view or empty tag is ignored. Tags with no branch
		// fall through and nothing happens.
		if (view == null)
			return;
		String tag = (String) view.getTag();
		if (AppUtils.isEmpty(tag))
			return;
		if (tag.equals("zrtzxrzrq_rzbuy_code")) {//证券代码
			// -1 binds the watcher only for a tztEditText, 1 records the code and queries, 2
			// writes the value; each branch returns, so one call does one thing.
			if (paramInt == -1 && (view instanceof tztEditText)) {
				bindEditText((tztEditText) view);
				return;
			}
			if (paramInt == 1) {
				// focusTag must be set before requestPage, which picks the request type from it.
				// stockCode is captured here because the quote and stock-count builders send it
				// and parseStockInfo compares replies against it.
				focusTag = tag;
				stockCode = EntrustTable.getValue(this, tag);
				requestPage(false);
				return;
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rzbuy_name")) {//证券名称
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rzbuy_baojiatype")) {//报价类型
			if ((paramInt == 2) && (view instanceof tztSpinner)) {
				// Rebuilt on every mode-2 call with one entry, so the selection always lands on
				// index 0.
				ArrayAdapter<String> adp = new ArrayAdapter(AppContext.context,android.R.layout.simple_spinner_item);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adp.add("限价委托");

				((tztSpinner) view).setAdapter(adp);
				((tztSpinner) view).setSelection(0);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rzbuy_buyprice")) {//买入价格
			// Binds through BasePage's bindEditText, not this class's override, so this field gets
			// no ZjhkTextWatcher. Mode 1 does not update stockCode, so the quote request reuses
			// the code from the last code lookup.
			if (paramInt == -1) {
				super.bindEditText((tztEditText)view);
			} else if (paramInt == 1) {
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		
		if (tag.equals("zrtzxrzrq_rzbuy_canbuycount")) {// 可买数量
			if (paramInt == 2) {
				// When a row is selected, its column 2 replaces the passed value. Example: rows
				// holds one quote row {"a","b","300"} and selectedIndex is 0, so a reset passing
				// "" still shows 300; the passed value appears only when rows is empty or the
				// index is out of range.
				EntrustTable.setValue(
						this,
						tag,
						(rows.size() > 0) && (this.selectedIndex >= 0)
								&& (this.selectedIndex < rows.size()) ? ((String[]) rows
								.get(selectedIndex))[2] : value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rzbuy_buyamount")) {//买入数量
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}		
		if (tag.equals("zrtzxrzrq_rqsell_code")) {// 证券代码
			if ((paramInt == -1) && (view instanceof tztEditText)) {
				bindEditText((tztEditText) view);
				return;
			}
			if (paramInt == 1) {
				focusTag = tag;
				stockCode = EntrustTable.getValue(this, tag);
				requestPage(false);
				return;
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rqsell_name")) {//证券名称
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rqsell_baojiatype")) {//报价类型
			if ((paramInt == 2) && (view instanceof tztSpinner)) {
				ArrayAdapter<String> adp = new ArrayAdapter(AppContext.context,android.R.layout.simple_spinner_item);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adp.add("限价委托");
				((tztSpinner) view).setAdapter(adp);
				((tztSpinner) view).setSelection(0);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rqsell_sellprice")) {// 卖出价格
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rqsell_canusemoney")) {//保证金可用金额
			if (paramInt == 2) {
				// Same column-2 substitution as zrtzxrzrq_rzbuy_canbuycount.
				EntrustTable.setValue(
						this,
						tag,
						(rows.size() > 0) && (this.selectedIndex >= 0)
								&& (this.selectedIndex < rows.size()) ? ((String[]) rows
								.get(selectedIndex))[2] : value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_rqsell_sellamount")) {// 卖出数量
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}		
		if (tag.equals("zrtzxrzrq_mqhk_code")) {// 证券代码
			if ((paramInt == -1) && (view instanceof tztEditText)) {
				bindEditText((tztEditText) view);
				return;
			}
			if (paramInt == 1) {
				focusTag = tag;
				stockCode = EntrustTable.getValue(this, tag);
				requestPage(false);
				return;
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhk_name")) {// 证券名称
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhk_sellprice")) {// 卖出价格
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhk_zonge")) {//账户总额
			// Mode 1 sends an account query; the reply reaches this field through currentValue,
			// which parseDbblValue takes from the total-debt column on this page.
			if (paramInt == 1) {
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhk_cansellcount")) {//可卖数量
			if (paramInt == 2) {
				// Same column-2 substitution as the other count fields.
				EntrustTable.setValue(
						this,
						tag,
						(rows.size() > 0) && (this.selectedIndex >= 0)
								&& (this.selectedIndex < rows.size()) ? ((String[]) rows
								.get(selectedIndex))[2] : value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhk_sellamount")) {//卖出数量
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhq_code")) {// 证券代码
			if ((paramInt == -1) && (view instanceof tztEditText)) {
				bindEditText((tztEditText) view);
				return;
			}
			if (paramInt == 1) {
				focusTag = tag;
				stockCode = EntrustTable.getValue(this, tag);
				requestPage(false);
				return;
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}		
		if (tag.equals("zrtzxrzrq_mqhq_name")) {// 证券名称
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}		
		if (tag.equals("zrtzxrzrq_mqhq_buyprice")) {//买入价格
			if (paramInt == -1) {
				super.bindEditText((tztEditText)view);
			} else if (paramInt == 1) {
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhq_heyuecount")) {// 合约数量
			// Mode 1 sends the stock-count query (473); onPrepare writes the matched amount back
			// here with mode 2.
			if (paramInt == 1) {
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhq_canbuycount")) {// 可买数量
			if (paramInt == 2) {
				EntrustTable.setValue(
						this,
						tag,
						(rows.size() > 0) && (this.selectedIndex >= 0)
								&& (this.selectedIndex < rows.size()) ? ((String[]) rows
								.get(selectedIndex))[2] : value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhq_buyamount")) {// 买入数量
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_mqhq_wcdbb")) {// 维持担保比例
			// Mode 1 sends an account query; parseDbblValue reads the DBBLIndex column for this
			// page.
			if (paramInt == 1) {
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2) {
				EntrustTable.setValue(this, tag, value);
			}
			return;
		}	
		if (tag.equals("zrtzxrzrq_zjhq_code")){//证券代码
			if ((paramInt == -1) && (view instanceof tztEditText))
			{
				bindEditText((tztEditText)view);
				return;
			}
			if (paramInt == 1)
			{
				focusTag = tag;
				stockCode = EntrustTable.getValue(this,tag);
				requestPage(false);
				return;
			}
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}						
		if (tag.equals("zrtzxrzrq_zjhq_name")){//证券名称
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhq_heyuecount")){//合约数量
			if (paramInt == 1)
			{
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhq_canusecount")){//可用数量
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,(rows.size() > 0) && (selectedIndex >= 0) && (selectedIndex < rows.size()) ? ((String[])rows.get(selectedIndex))[2] : value);
			return;
		}		
		if (tag.equals("zrtzxrzrq_zjhq_sellamount")){//还券数量
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}		
		if (tag.equals("zrtzxrzrq_zjhq_wcdbb")){//维持担保比例
			if (paramInt == 1)
			{
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}					
		if (tag.equals("zrtzxrzrq_zjhk_daihuankuanmoney")){//待还款总额
			// Mode 1 sends an account query; on page 4068 showError hands that reply to
			// parseRzrqAmounts rather than parseDbblValue.
			if (paramInt == 1)
			{
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhk_heyuemoney")){//合约金额
			// Mode 1 asks for the contract list (471); mode 2 receives column 2 of the selected
			// contract from the zrtzxrzrq_zjhk_heyueid branch.
			if (paramInt == 1)
			{
				focusTag = tag;
				requestPage(false);
			}
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhk_heyuelixi")){//合约利息
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhk_canhuankuanmoney")){//可还款总额
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}			
		if (tag.equals("zrtzxrzrq_zjhk_heyueid")){//合约编号
			if ((paramInt == 2) && (view instanceof tztSpinner))
			{
				// With no rows the spinner keeps its old adapter and the amount and interest
				// fields are left as they are.
				if (this.rows.size() > 0)
				{
					ArrayAdapter<String> adp = new ArrayAdapter(AppContext.context,android.R.layout.simple_spinner_item);
					adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					for (int i = 0; i < this.rows.size(); i++)
						adp.add(((String[])rows.get(i))[0]);
					((tztSpinner)view).setAdapter(adp);
					// -1 is raised to 0 so the first contract shows as selected and its columns
					// can be read below.
					if (selectedIndex < 0)
						selectedIndex = 0;
					((tztSpinner)view).setSelection(selectedIndex);
					((tztSpinner)view).setOnItemSelectedListener(this.itemSelectedListener);
					// Columns 2 and 3 are the Amount and Rate values parseContactList stored; they
					// fill the contract amount and interest fields.
					setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_heyuemoney"), 2, ((String[])rows.get(selectedIndex))[2]);
					setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_heyuelixi"), 2, ((String[])rows.get(selectedIndex))[3]);
				}
			}
			return;
		}
		if (tag.equals("zrtzxrzrq_zjhk_huankuanamount")){//还款金额
			if (paramInt == 2)
				EntrustTable.setValue(this,tag,value);
			return;
		}
	}

	/**
	 * 重置
	 * 
	 * @param paramBoolean
	 *            : true 时同时清空证券代码
	 */
	private void resetFields(boolean paramBoolean) {
		// Mode 2 with "" blanks each field, except that count fields fall back to column 2 of the
		// selected row while rows holds one. paramBoolean only decides whether the code field is
		// blanked: resetState passes false to keep it, and a finished order passes true.
		switch (viewState.pageId)
		{
		case 4064://融资买入
			if (paramBoolean) {
				setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_code"), 2, "");
			}
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_name"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_buyprice"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_canbuycount"), 2,"");
			setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_buyamount"), 2, "");			
			break;
		case 4065://融券卖出
			if (paramBoolean) {
				setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_code"), 2, "");
			}
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_name"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_sellprice"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_canusemoney"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_sellamount"), 2, "");					
			break;
		case 4066://卖券还款
			if (paramBoolean) {
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_code"), 2, "");
			}
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_name"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_sellprice"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_cansellcount"), 2,"");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_sellamount"), 2, "");			
			break;
		case 4067://买券还券
			if (paramBoolean) {
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_code"), 2, "");
			}
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_name"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_buyprice"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_heyuecount"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_canbuycount"), 2,"");
			setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_buyamount"), 2, "");				
			break;
		case 4068://直接还款
			// The repayment page is refreshed rather than blanked: mode 1 re-sends the account
			// query, so paramBoolean has no effect on this page.
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_daihuankuanmoney"), 1, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_huankuanamount"), 2, "");									
			break;
		case 4069://直接还券
			if (paramBoolean) {
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_code"), 2, "");
			}
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_name"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_heyuecount"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_canusecount"), 2, "");
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_sellamount"), 2, "");									
			break;
		}
	}

	/**
	 * 构造股票买卖请求数据
	 */
	private byte[] buildOrderParams(LinkRequest requet) {
		// Only pages 4064 to 4067 submit through request 466; for any other page id, code, price,
		// count, direction and credit type all stay empty.
		String wtAccount = AppContext.creditAccount.account;
		//委托方向
		String dirCode = "";
		//价格
		String price = "";
		//委托数量
		String count = "";
		String creditType = "";
		String code = "";
		switch (viewState.pageId)
		{
		case 4064://融资买入
			creditType = "3";
			dirCode = "B";
			code = EntrustTable.getValue(this,"zrtzxrzrq_rzbuy_code");
			price = EntrustTable.getValue(this,"zrtzxrzrq_rzbuy_buyprice");
			count = EntrustTable.getValue(this,"zrtzxrzrq_rzbuy_buyamount");
			break;
		case 4065://融券卖出
			creditType = "4";
			dirCode = "S";
			code = EntrustTable.getValue(this,"zrtzxrzrq_rqsell_code");
			price = EntrustTable.getValue(this,"zrtzxrzrq_rqsell_sellprice");
			count = EntrustTable.getValue(this,"zrtzxrzrq_rqsell_sellamount");			
			break;
		case 4066://卖券还款
			creditType = "6";
			dirCode = "S";
			code = EntrustTable.getValue(this,"zrtzxrzrq_mqhk_code");
			price = EntrustTable.getValue(this,"zrtzxrzrq_mqhk_sellprice");
			count = EntrustTable.getValue(this,"zrtzxrzrq_mqhk_sellamount");				
			break;
		case 4067://买券还券
			creditType = "5";
			dirCode = "B";
			code = EntrustTable.getValue(this,"zrtzxrzrq_mqhq_code");
			price = EntrustTable.getValue(this,"zrtzxrzrq_mqhq_buyprice");
			count = EntrustTable.getValue(this,"zrtzxrzrq_mqhq_buyamount");							
			break;
		}		
		String wtAccountType = "";		
		String combinID = "";
		// The selected row supplies the entrust account (column 0) and its type (column 1); with
		// no valid selection both are sent empty.
		if ((rows != null) && (selectedIndex >= 0)
				&& (this.selectedIndex < rows.size())) {
			combinID = ((String[]) rows.get(selectedIndex))[0];
			wtAccountType = ((String[]) rows.get(selectedIndex))[1];
		}
		try {
			// sendPending comes before any setParam, the same order every builder in this class
			// uses.
			requet.sendPending();
			requet.setParam("account", wtAccount);									
			requet.setParam("StockCode", code);//证券代码							
			requet.setParam("WTACCOUNTTYPE", wtAccountType);//委托账户类型						
			requet.setParam("WTACCOUNT", combinID);//委托账户							
			requet.setParam("Direction", dirCode);//委托方向						
			requet.setParam("Price", price);//委托价格					
			requet.setParam("CREDITTYPE", creditType);//CreditType				
			requet.setParam("Volume", count);//委托数量					
			// Sent as "0" for every order, whatever the quote-type spinner shows.
			requet.setParam("PRICETYPE", "0");//委托方式			
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		// The returned array is always null; the parameters leave only through the setParam calls.
		return null;
	}

	/**
	 * 获取股票报价等信息请求数据
	 */
	protected byte[] buildQuoteParams(LinkRequest requet) {
		try {
			requet.sendPending();
			requet.setParam("StartPos", "0");
			requet.setParam("MaxCount", "100");
			// This is the code from the last code-field lookup, also for price-triggered lookups,
			// which leave it unchanged; parseStockInfo drops replies for any other code.
			requet.setParam("StockCode", stockCode);
			requet.setParam("WTACCOUNT", "");//委托账户代码
			requet.setParam("WTACCOUNTTYPE","");//委托账户类型
			//委托方向
			String direction = "";
			//交易模式
			String creditType = "0";
			// Pages 4064 to 4067 and 4069 get their own direction and credit type, and 4068 keeps
			// the defaults, an empty direction and "0". Only a lookup started from a buy-price
			// field sends the entered price; every other trigger sends an empty Price.
			switch (viewState.pageId)
			{
			case 4064://融资买入
				direction = "B";
				creditType = "Z3";					
				break;
			case 4065://融券卖出
				direction = "S";
				creditType = "Z4";					
				break;
			case 4066://卖券还款
				direction = "S";
				creditType = "Z6";														
				break;
			case 4067://买券还券
				direction = "B";
				creditType = "Z5";														
				break;
			case 4069://直接还券
				direction = "S";
				creditType = "Z0";																			
				break;
			}
			//价格
			if (focusTag.equals("zrtzxrzrq_rzbuy_buyprice") || focusTag.equals("zrtzxrzrq_mqhq_buyprice"))
				requet.setParam("Price", EntrustTable.getValue(this, focusTag));
			else
				requet.setParam("Price", "");
			requet.setParam("Direction", direction);
			requet.setParam("CREDITTYPE", creditType);
			requet.setParam("PRICETYPE", "0");
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * 构建合约查询请求数据
	 */
	private byte[] buildContactQuery(LinkRequest requet) {
		try {
			requet.sendPending();
			requet.setParam("StartPos", "0");
			// Asks for up to 1000 rows from position 0; contracts beyond that are not requested.
			requet.setParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * 构建股票数量查询请求数据
	 */
	private byte[] buildStockQuery(LinkRequest requet) {
		try {
			requet.sendPending();
			// Filters by the stockCode field; parseStockAmount matches reply rows against the same
			// value.
			requet.setParam("StockCode", stockCode);
			requet.setParam("StartPos", "0");
			requet.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * 构建直接还款请求数据
	 */
	private byte[] buildRepayParams(LinkRequest requet) {
		try {
			requet.sendPending();
			// Volume carries the repayment amount, which checkDebtRepay checked before the
			// confirmation. ContactID is the contract spinner's value read through EntrustTable.
			String count = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_huankuanamount");
			requet.setParam("Volume", count);
			requet.setParam("MoneyType", "");
			requet.setParam("PayType", "0");
			requet.setParam("DealDate", "");
			requet.setParam("ContactID", EntrustTable.getValue(this,"zrtzxrzrq_zjhk_heyueid"));
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * 构建直接还券请求数据
	 */
	private byte[] buildSellParams(LinkRequest requet) {
		String staccount = AppContext.creditAccount.account;
		String wtAccountType = "";
		String wtAccount = "";
		// This local shadows the field, so the request uses the code now in the zjhq code field,
		// not the code last looked up.
		String stockCode = EntrustTable.getValue(this,"zrtzxrzrq_zjhq_code");
		String volume = EntrustTable.getValue(this,"zrtzxrzrq_zjhq_sellamount");
		// Columns 0 and 1 of the selected row, as in buildOrderParams; after a quote reply they
		// come from the raw grid row.
		if ((rows != null) && (selectedIndex >= 0)
				&& (selectedIndex < rows.size())) {
			wtAccount = ((String[]) rows.get(selectedIndex))[0];
			wtAccountType = ((String[]) rows.get(selectedIndex))[1];
		}
		try {
			requet.sendPending();
			requet.setParam("account", staccount);//账号
			requet.setParam("StockCode", stockCode);//证券代码
			requet.setParam("WTACCOUNTTYPE", wtAccountType);//委托账户类型
			requet.setParam("WTACCOUNT", wtAccount);//委托账户
			requet.setParam("Volume", volume);//数量
			requet.setParam("PRICETYPE", "0");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * 构建账户资金查询请求数据
	 */
	private byte[] buildAccountQuery(LinkRequest requet) {
		try {
			requet.sendPending();
			// Every account query uses the credit account from AppContext; which reply column is
			// read depends on the page (see parseRzrqAmounts and parseDbblValue).
			requet.setParam("account", AppContext.creditAccount.account);
			requet.setParam("StartPos", "0");
			requet.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * 解析资金查询应答数据
	 */
	private boolean parseRzrqAmounts(LinkRequest requet) {
		String[][] records;// 资金数组
		boolean bool = false;
		String grid = requet.response.getString("Grid");
		// A reply without Grid counts as handled and changes nothing.
		if (grid == null)
			return true;
		int rowCount = LinkRequest.countOccurrences(grid, 10);
		records = requet.parseRecords(grid, rowCount);
		// Row 0 is skipped and only row 1 is read. Both indices must fall inside that row, or the
		// method returns false with infoList untouched, leaving onPrepare the previous totals.
		if ((records != null) && (records.length > 1)) {
			int rzrqIndex = requet.response.getInt("RZRQIndex",
					-1);
			int i = requet.response.getInt("FZZJEIndex",
					-1);// 负债总金额
			if ((i < 0) || (i >= records[1].length)
					|| (rzrqIndex < 0)
					|| (rzrqIndex >= records[1].length))
				return bool;
			infoList.clear();
			String s = records[1][i] == null ? ""
					: records[1][i];
			// Order matters: [0] is the total debt and [1] the RZRQ column. For 4068,
			// onPrepare writes them to the outstanding and the repayable totals.
			infoList.add(s);
			s = records[1][rzrqIndex] == null ? ""
					: records[1][rzrqIndex];
			infoList.add(s);
			bool = true;
		}
		return bool;
	}

	/**
	 * 解析账户资金查询应答数据
	 */
	private boolean parseDbblValue(LinkRequest requet) {
		int dbIndex = -1;// 下标
		String[][] records;// 资金数组
		String grid = requet.response.getString("Grid");
		// A missing Grid returns true with currentValue unchanged.
		if (grid != null) {
			int i = LinkRequest.countOccurrences(grid, 10);
			records = requet.parseRecords(grid, i);
			if ((records != null) && (records.length > 1)) {
				// 4066 reads the total-debt column and 4067 and 4069 the DBBLIndex column; any
				// other page leaves dbIndex at -1 and returns false.
				switch (viewState.pageId)
				{
				case 4066://卖券还款
					dbIndex = requet.response.getInt("FZZJEIndex",
							-1);// 负债总金额
					break;
				case 4067://买券还券
					dbIndex = requet.response.getInt("DBBLIndex",
							-1);// 担保比率
					break;
				case 4069://直接还券
					dbIndex = requet.response.getInt("DBBLIndex",
							-1);// 担保比率
				}
				// Only row 1 is read; an index outside it returns false and leaves currentValue as
				// it was.
				if ((dbIndex >= 0) && (dbIndex < records[1].length)) {
					this.currentValue = records[1][dbIndex];
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 解析股票数量应答数据
	 */
	private boolean parseStockAmount(LinkRequest requet) {
		String[][] records;
		String gridCode = requet.response.getString("Grid");
		// No Grid: returns true and currentValue keeps its previous value.
		if (gridCode != null) {
			int rowCount = LinkRequest.countOccurrences(gridCode, 10);
			records = requet.parseRecords(gridCode,
					rowCount);
			if ((records != null) && (records.length > 1)) {
				// Cleared first, so a reply with no row for stockCode yields an empty count rather
				// than an older one.
				currentValue = "";
				int stockCodeIndex = requet.response.getInt(
						"StockCodeIndex", -1);
				int amountIndex = requet.response.getInt("AmountIndex", -1);
				// Rows are scanned from 1, and the first whose code equals stockCode wins.
				// Example: StockCodeIndex 0, AmountIndex 3, stockCode "123456"; row
				// {"123456","x","y","800"} sets currentValue to "800". Rows too short for either
				// index, or negative indices, are skipped.
				for (int i = 1; i < records.length; i++) {
					String[] row = records[i];
					if (row != null) {
						if (row.length <= 0
								|| Math.max(stockCodeIndex, amountIndex) >= row.length
								|| amountIndex < 0
								|| stockCodeIndex < 0) {
							continue;
						}
						String code = row[stockCodeIndex];
						if (code != null && code.equals(stockCode)) {
							String amount = row[amountIndex];
							currentValue = amount == null ? "" : amount;
							break;
						}
					}
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 解析合约列表数据
	 */
	private boolean parseContactList(LinkRequest request) {
		String grid = request.response.getString("Grid");
		// An empty Grid or a header-only reply returns false and leaves rows and selectedIndex as
		// they were.
		if (AppUtils.isEmpty(grid))
			return false;
		int gridCount = LinkRequest.countOccurrences(grid, 13);
		String[][] records = request
				.parseRecords(grid, gridCount);
		if ((records == null) || (records.length <= 1))
			return false;
		int contactIndex = request.response.getInt("ContactIndex",
				-1);// 合约编号
		int proAmountIndex = request.response.getInt("ProAmountIndex",
				-1);
		int amountIndex = request.response.getInt("AmountIndex",
				-1);
		int rateIndex = request.response.getInt("RateIndex", -1);
		// The largest of the four column indices; a record is kept only if it is longer than this,
		// so every index read below is in range. Example: indices 0, 4, 2 and 5 need records of at
		// least 6 columns.
		int maxCodeLen = Math.max(contactIndex,
				Math.max(proAmountIndex, Math.max(amountIndex, rateIndex)));
		// rows is replaced, not merged; if every record is rejected, rows ends up empty but the
		// method still returns true.
		this.selectedIndex = 0;
		this.rows.clear();
		for (int i = 1; i < records.length; i++) {
			String[] record = records[i];
			if ((record != null) && (record.length > 0)
					&& (maxCodeLen < record.length)
					&& (contactIndex >= 0) && (proAmountIndex >= 0)
					&& (amountIndex >= 0) && (rateIndex >= 0)) {
				// Stored as [contract id, ProAmount, Amount, Rate] with nulls turned into "", so
				// the spinner can show [0] and the amount and interest fields can read [2] and
				// [3].
				String[] contact = new String[4];
				String str = record[contactIndex];
				if (str == null)
					str = "";
				contact[0] = str;
				str = record[proAmountIndex];
				if (str == null)
					str = "";
				contact[1] = str;
				str = record[amountIndex];
				if (str == null)
					str = "";
				contact[2] = str;
				str = record[rateIndex];
				if (str == null)
					str = "";
				contact[3] = str;
				this.rows.add(contact);
			}
		}
		if (this.rows.size() > 0)
			this.selectedIndex = 0;
		return true;
	}

	@Override
	public void resetState() {
		super.resetState();
		this.rows.clear();
		this.infoList.clear();
		this.stockCode = "";
		this.currentValue = "";
		this.selectedIndex = -1;
		resetFields(false);
	}

	/**
	 * 买券还券
	 */
	public String checkMarginBuy() {
		// Returns the confirmation text, or "" after showing its own prompt; the code must be
		// non-empty and exactly 6 characters. Example: code "123456", empty name, price "10.5" and
		// amount "200" give "\r\n证券代码:123456\r\n证券名称:\r\n买入价格:10.5\r\n买入数量:200\r\n".
		String tag = "zrtzxrzrq_mqhq";
		String msg = "";
		String code = EntrustTable.getValue(this,tag + "_code");
		if (!AppUtils.isEmpty(code) && (code.length() == 6)) {
			msg = msg + "\r\n" + "证券代码:" + code + "\r\n";
			String name = EntrustTable.getValue(this,tag + "_name");
			name = AppUtils.isEmpty(name) ? "" : name;
			msg = msg + "证券名称:" + name + "\r\n";
			String temp = EntrustTable.getValue(this,tag + "_buyprice");
			// The empty check runs first, so a blank field gets the "enter" prompt and any value
			// at or below zero gets the "wrong" prompt.
			double bcount = AppUtils.toDouble(temp, -1.0D);
			if (AppUtils.isEmpty(temp)) {
				showMessage(941, "提示信息", "请输入买入价格", 3);
				return "";
			} else if (bcount <= 0.0D) {
				showMessage(941, "提示信息", "您输入的买入价格有误", 3);
				return "";
			}
			msg = msg + "买入价格:" + temp + "\r\n";
			String temp2 = EntrustTable.getValue(this,tag + "_buyamount");
			// Only emptiness and a positive value are checked; the amount is not compared with the
			// buyable count on the form.
			int i = AppUtils.toInt(temp2);
			if (AppUtils.isEmpty(temp2)) {
				showMessage(941, "提示信息", "请输入买入数量", 3);
				return "";
			} else if (i <= 0) {
				showMessage(941, "提示信息", "您输入的买入数量有误", 3);
				return "";
			}
			msg = msg + "买入数量:" + temp2 + "\r\n";
			return msg;
		} else {
			showMessage(941, "提示信息", "请输入证券代码", 3);
		}
		return "";
	}

	/**
	 * 卖券还款
	 */
	public String checkDirectRepay() {
		// Same steps as checkMarginBuy, with sell price and sell amount and no quote-type line.
		String tag = "zrtzxrzrq_mqhk";
		String msg = "";
		String code = EntrustTable.getValue(this,tag + "_code");
		if (!AppUtils.isEmpty(code) && (code.length() == 6)) {
			msg = msg + "\r\n" + "证券代码:" + code + "\r\n";
			String temp = EntrustTable.getValue(this,tag + "_name");
			temp = AppUtils.isEmpty(temp) ? "" : temp;
			msg = msg + "证券名称:" + temp + "\r\n";
			String temp2 = EntrustTable.getValue(this,tag + "_sellprice");
			double sellPrice = AppUtils.toDouble(temp2, -1.0D);
			if (AppUtils.isEmpty(temp2)) {
				showMessage(941, "提示信息", "请输入卖出价格", 3);
				return "";
			} else if (sellPrice <= 0.0D) {
				showMessage(941, "提示信息", "您输入的卖出价格有误", 3);
				return "";
			}
			msg = msg + "卖出价格:" + temp2 + "\r\n";
			String temp3 = EntrustTable.getValue(this,tag + "_sellamount");
			int i = AppUtils.toInt(temp3);
			if (AppUtils.isEmpty(temp3)) {
				showMessage(941, "提示信息", "请输入卖出数量", 3);
				return "";
			} else if (i <= 0) {
				showMessage(941, "提示信息", "您输入的卖出数量有误", 3);
				return "";
			}
			msg = msg + "卖出数量:" + temp3 + "\r\n";
			return msg;
		} else {
			showMessage(941, "提示信息", "请输入证券代码", 3);
		}
		return "";
	}

	/**
	 * 融券卖出
	 */
	public String checkShortSell() {
		// Adds a quote-type line read from the spinner field; that spinner offers a single entry.
		String tag = "zrtzxrzrq_rqsell";
		String msg = "";
		String code = EntrustTable.getValue(this,tag + "_code");
		if (!AppUtils.isEmpty(code) && (code.length() == 6)) {
			msg = msg + "\r\n" + "证券代码:" + code + "\r\n";
			String temp = EntrustTable.getValue(this,tag + "_name");
			temp = AppUtils.isEmpty(temp) ? "" : temp;
			msg = msg + "证券名称:" + temp + "\r\n";
			temp = EntrustTable.getValue(this,tag + "_baojiatype");
			temp = AppUtils.isEmpty(temp) ? "" : temp;
			msg = msg + "报价方式:" + temp + "\r\n";
			String temp2 = EntrustTable.getValue(this,tag + "_sellprice");
			double sellPrice = AppUtils.toDouble(temp2, -1.0D);
			if (AppUtils.isEmpty(temp2)) {
				showMessage(941, "提示信息", "请输入卖出价格", 3);
				return "";
			} else if (sellPrice <= 0.0D) {
				showMessage(941, "提示信息", "您输入的卖出价格有误", 3);
				return "";
			}
			msg = msg + "卖出价格:" + temp2 + "\r\n";
			String temp3 = EntrustTable.getValue(this,tag + "_sellamount");
			int i = AppUtils.toInt(temp3);
			if (AppUtils.isEmpty(temp3)) {
				showMessage(941, "提示信息", "请输入卖出数量", 3);
				return "";
			} else if (i <= 0) {
				showMessage(941, "提示信息", "您输入的卖出数量有误", 3);
				return "";
			}
			msg = msg + "卖出数量:" + temp3 + "\r\n";
			return msg;
		} else {
			showMessage(941, "提示信息", "请输入证券代码", 3);
		}
		return "";
	}

	/**
	 * 融资买入
	 */
	public String checkMarginSell() {
		// Checks the rzbuy fields of page 4064 in the same order as checkShortSell: code, name,
		// quote type, price, amount.
		String tag = "zrtzxrzrq_rzbuy";
		String msg = "";
		String code = EntrustTable.getValue(this,tag + "_code");
		if (!AppUtils.isEmpty(code) && (code.length() == 6)) {
			msg = msg + "\r\n" + "证券代码:" + code + "\r\n";
			String temp = EntrustTable.getValue(this,tag + "_name");
			temp = AppUtils.isEmpty(temp) ? "" : temp;
			msg = msg + "证券名称:" + temp + "\r\n";
			temp = EntrustTable.getValue(this,tag + "_baojiatype");
			temp = AppUtils.isEmpty(temp) ? "" : temp;
			msg = msg + "报价方式:" + temp + "\r\n";
			String temp2 = EntrustTable.getValue(this,tag + "_buyprice");
			double bcount = AppUtils.toDouble(temp2, -1.0D);
			if (AppUtils.isEmpty(temp2)) {
				showMessage(941, "提示信息", "请输入买入价格", 3);
				return "";
			} else if (bcount <= 0.0D) {
				showMessage(941, "提示信息", "您输入的买入价格有误", 3);
				return "";
			}
			msg = msg + "买入价格:" + temp2 + "\r\n";
			String temp3 = EntrustTable.getValue(this,tag + "_buyamount");
			int i = AppUtils.toInt(temp3);
			if (AppUtils.isEmpty(temp3)) {
				showMessage(941, "提示信息", "请输入买入数量", 3);
				return "";
			} else if (i <= 0) {
				showMessage(941, "提示信息", "您输入的买入数量有误", 3);
				return "";
			}
			msg = msg + "买入数量:" + temp3 + "\r\n";
			return msg;
		} else {
			showMessage(941, "提示信息", "请输入证券代码", 3);
		}
		return "";
	}

	/**
	 * 直接还款
	 */
	public String checkDebtRepay() {
		// The contract id from the spinner field is the only required choice; the four display
		// fields below are blank-filled when empty and not checked.
		String heyueCount = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_heyueid");
		if (AppUtils.isEmpty(heyueCount)) {
			showMessage(941, "提示信息", "请选择合约编号", 3);
			return "";
		}
		String msg = "";
		msg = msg + "\r\n" + "合约编号:" + heyueCount + "\r\n";
		String temp = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_daihuankuanmoney");
		temp = AppUtils.isEmpty(temp) ? "" : temp;
		msg = msg + "待还款总额:" + temp + "\r\n";
		String temp2 = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_heyuemoney");
		temp2 = AppUtils.isEmpty(temp2) ? "" : temp2;
		msg = msg + "合约金额:" + temp2 + "\r\n";
		String temp3 = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_heyuelixi");
		temp3 = AppUtils.isEmpty(temp3) ? "" : temp3;
		msg = msg + "合约利息:" + temp3 + "\r\n";
		String temp4 = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_canhuankuanmoney");
		temp4 = AppUtils.isEmpty(temp4) ? "" : temp4;
		msg = msg + "可还款总额:" + temp4 + "\r\n";
		String inputCount = EntrustTable.getValue(this,"zrtzxrzrq_zjhk_huankuanamount");
		// The amount only has to be non-empty and above zero; it is not compared with the
		// repayable total shown.
		double i = AppUtils.toDouble(inputCount, -1.0D);
		if (AppUtils.isEmpty(inputCount)) {
			showMessage(941, "提示信息", "请输入还款金额", 3);
			return "";
		} else if (i <= 0.0D) {
			showMessage(941, "提示信息", "您输入的还款金额有误", 3);
			return "";
		}
		msg = msg + "还款金额:" + inputCount + "\r\n";
		return msg;
	}

	/**
	 * 直接还券
	 */
	public String checkDirectRepayStock() {
		String temp = null;
		String msg = "";
		String code = EntrustTable.getValue(this,"zrtzxrzrq_zjhq_code");
		// Same code rule as the other validators, non-empty and 6 characters. No price is asked
		// for, only the return quantity.
		if (AppUtils.isEmpty(code) || (code.length() != 6)) {
			showMessage(941, "提示信息", "请输入证券代码", 3);
			return "";
		}
		msg = msg + "\r\n" + "证券代码:" + code + "\r\n";
		temp = EntrustTable.getValue(this,"zrtzxrzrq_zjhq_name");
		temp = AppUtils.isEmpty(temp) ? "" : temp;
		msg = msg + "证券名称:" + temp + "\r\n";
		String temp2 = EntrustTable.getValue(this,"zrtzxrzrq_zjhq_sellamount");
		int i = AppUtils.toInt(temp2);
		if (AppUtils.isEmpty(temp2)) {
			showMessage(941, "提示信息", "请输入还券数量", 3);
			return "";
		} else if (i <= 0) {
			showMessage(941, "提示信息", "您输入的还券数量有误", 3);
			return "";
		}
		msg = msg + "还券数量:" + temp2 + "\r\n";
		return msg;
	}

	/**
	 * 显示标题
	 */
	public void showTitle() {
		setTitle(viewState.title, "", "");
	}
	
	/**
	 * 页面按钮操作处理接口，操作码为23时提交对应功能的委托
	 * 
	 * @param funcId
	 *            功能号
	 * @param actionCode
	 *            操作码
	 */
	@Override
	public void onDialogResult(int funcId, int actionCode)
	{
		// Only action code 23 submits; each page id maps to its send method, and any other code or
		// id does nothing.
		if (actionCode == 23)
		{
			switch (funcId)
			{
			case 4064://融资买入
				refreshBuyData();
				break;
			case 4065://融券卖出
				refreshSellData();
				break;
			case 4066://卖券还款
				refreshRepayData();
				break;
			case 4067://买券还券
				refreshShortSellData();
				break;
			case 4068://直接还款
				refreshDebtData();
				break;
			case 4069://直接还券
				refreshDirectRepayData();
				break;
			}
		}
	}		

	/**
	 * 消息处理，更新状态
	 * 
	 * @param message
	 *            消息
	 */
	@Override
	public void handleMessage(Message2 message) {
		// Action 1104 starts validation and, if it passes, shows the confirmation text; every
		// other action goes to BasePage.
		switch (message.action) {
		case 1104://检查委托输入

			checkOrderInput();
			break;
		default:
			super.handleMessage(message);
			return;
		}
	}

	/**
	 * 编辑框获取焦点变化
	 * 
	 * @param editText
	 *            编辑框控件
	 * @param hasFocus
	 *            true：当前焦点；false：原焦点
	 * 
	 */
	@Override
	public void onEditFocusChanged(tztEditText editText, boolean hasFocus) {
		super.onEditFocusChanged(editText, hasFocus);
		// Fires a lookup when an enabled, clickable edit loses focus on a page for which
		// isPriceCheckPage is true. Mode 1 acts only on tags with a lookup branch, such as the
		// code and buy-price fields; quantity fields ignore it.
		if ((editText.isEnabled()) && (editText.isClickable())
				&& (!hasFocus) && (isPriceCheckPage(viewState.pageId))) {
			setFieldValue(editText, 1, "");
		}
	}

	/**
	 * 处理成功时清空缓存的查询数据
	 */
	@Override
	public boolean handleStatus(int key, int flag, int cmd) {
		// BasePage's result is returned unchanged; only on true are rows, infoList, stockCode,
		// currentValue and the selection dropped, while focusTag is kept.
		boolean bool = super.handleStatus(key, flag, cmd);
		if (bool) {
			rows.clear();
			infoList.clear();
			stockCode = "";
			currentValue = "";
			selectedIndex = -1;
		}
		return bool;
	}
	
	/**
	 * 构造链接请求参数
	 * 
	 * @param requet
	 *            链接请求指令
	 */
	@Override
	public byte[] handleFinish(LinkRequest requet) {
		byte[] arba = null;
		// Chooses the parameter builder by request type; 428 and 429 share buildQuoteParams, which
		// tells buy from sell by page id. Unlisted types go to BasePage.
		switch (requet.action2) {
		case 466:// 委托买卖
			arba = buildOrderParams(requet);
			break;
		case 471:// 合约列表
			arba = buildContactQuery(requet);
			break;
		case 473:// 股票数量
			arba = buildStockQuery(requet);
			break;
		case 428:// 买入股票委托数据
		case 429:// 股票卖出委托数据	
			arba = buildQuoteParams(requet);
			break;
		case 406:// 账户查询
			arba = buildAccountQuery(requet);
			break;
		case 467:
			arba = buildRepayParams(requet);
			break;
		case 468:
			arba = buildSellParams(requet);
			break;			
		default:
			arba = super.handleFinish(requet);
		}
		return arba;
	}

	/**
	 * 解析并处理链接应答数据
	 * 
	 * @param requet
	 *            对应的链接请求指令
	 */
	@Override
	public synchronized void showError(LinkRequest requet) {
		// Handles every reply to this page's requests, not only failures. The parser is chosen by
		// request type, and for 406 also by page, since 4068 needs two totals while the others
		// need one value.
		switch (requet.action2) {
		case 471:// 合约列表
			parseContactList(requet);
			break;
		case 473:// 股票数量
			parseStockAmount(requet);
			break;
		case 428:// 买入股票委托	
		case 429:// 股票卖出委托  	
			parseStockInfo(requet);
			break;
		case 406:// 资金查询		
			if (viewState.pageId == 4068)
				parseRzrqAmounts(requet);
			else
				parseDbblValue(requet);
			break;	
		case 466:// 委托买卖	
		case 468:// 直接还券	
		case 467:// 直接还款			
			// Order, repay and return replies are not parsed; handleError shows the server message
			// when errorNo is not negative and the message is non-empty.
			handleError(requet);	
			break;			
		}
		// Cleared for every response, whether or not parsing succeeded. requestPage drops any
		// query while this is set, and nothing else in this class clears it.
		loading = false;
		handleReply(requet);
		try {
			// Failures in initData are printed and swallowed so endRequest still runs.
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		endRequest();
	}

	/**
	 * 编辑框绑定getText监听器
	 * 
	 * @param editText
	 *            编辑框控件
	 */
	@Override
	public void bindEditText(tztEditText editText) {
		// Each call adds another watcher; nothing in this class removes one.
		editText.addTextChangedListener(new ZjhkTextWatcher(this, editText));
	}

	/**
	 * 响应数据解析完成刷新数据
	 * 
	 * @param cmd
	 *            指令码
	 */
	@Override
	public void onPrepare(int cmd) {
		// Branches on cmd using the same request types that requestPage and the send methods use.
		if ((cmd == 428) || (cmd == 429)) {
			switch (viewState.pageId)
			{
			case 4064://融资买入
			{
				// A lookup started from the buy price only refreshes the buyable count and keeps
				// the price the user typed; a code lookup also fills name and price.
				if (focusTag.equals("zrtzxrzrq_rzbuy_buyprice")) {
					setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_canbuycount"), 2, "");					
				}
				else{
				// Both entries are needed; a one-entry list writes neither field.
				if (infoList.size() >= 2) {
					setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_name"), 2, (String)infoList.get(0));
					setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_buyprice"), 2, (String)infoList.get(1));
				}
				setFieldValue(findViewWithTag("zrtzxrzrq_rzbuy_canbuycount"), 2, "");
				}
				break;
			}
			case 4065://融券卖出
				if (infoList.size() >= 2) {
					setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_name"), 2, (String)infoList.get(0));
					setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_sellprice"), 2, (String)infoList.get(1));
				}
				// Passing "" lets the count rule show column 2 of the quote row parseStockInfo
				// preselected.
				setFieldValue(findViewWithTag("zrtzxrzrq_rqsell_canusemoney"), 2, "");
				break;
			case 4066://卖券还款
				if (infoList.size() >= 2) {
					setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_name"), 2, (String)infoList.get(0));
					setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_sellprice"), 2, (String)infoList.get(1));
				}
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_cansellcount"), 2, "");
				break;
			case 4067://买券还券
			{
				if (focusTag.equals("zrtzxrzrq_mqhq_buyprice")) {
					setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_canbuycount"), 2, "");					
				}
				else{
					if (infoList.size() >= 2) {
						setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_name"), 2, (String)infoList.get(0));
						setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_buyprice"), 2, (String)infoList.get(1));
					}
					setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_canbuycount"), 2, "");
					// After a code lookup on 4067 the stock count is fetched next (473);
					// requestPage sends it only if loading is already clear. focusTag moves to the
					// count field even if the request is dropped.
					setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_heyuecount"), 1, "");
				}
			}				
				break;
			case 4069://直接还券
				if (infoList.size() >= 2) {
					setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_name"),2,(String)infoList.get(0));
				}
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_canusecount"),2,"");
				// Same chain as on 4067: the name is filled, then the stock count is requested.
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_heyuecount"),1,"");
				break;
			}
		}
		else if(cmd == 406)
		{
			switch (viewState.pageId)
			{
			case 4066://卖券还款
				// currentValue comes from parseDbblValue, which reads the total-debt column on
				// this page.
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhk_zonge"),2,currentValue);
				break;
			case 4067://买券还券
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_wcdbb"),2,currentValue);
				break;
			case 4068://直接还款
				// The repayment page asks for the contract list before writing the totals;
				// infoList here holds total debt, then the RZRQ column, from parseRzrqAmounts.
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_heyuemoney"),1,"");				
				if (infoList.size() > 1) {
					setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_daihuankuanmoney"),2,(String)infoList.get(0));
					setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_canhuankuanmoney"),2,(String)infoList.get(1));
				}
				break;
			case 4069://直接还券
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_wcdbb"),2,this.currentValue);
				break;
			}
		}
		else if (cmd == 473)// 股票数量
		{
			switch (viewState.pageId) {
			case 4067://买券还券
				// currentValue is the amount of the first row matching stockCode, or "" when none
				// matched.
				setFieldValue(findViewWithTag("zrtzxrzrq_mqhq_heyuecount"), 2,
						currentValue);
				break;
			case 4069://直接还券
				setFieldValue(findViewWithTag("zrtzxrzrq_zjhq_heyuecount"), 2,
						currentValue);
				break;
			}
		} else if (cmd == 471) // 合约查询
		{
			// Rebuilds the contract spinner from rows and fills amount and interest for the
			// selected contract.
			setFieldValue(findViewWithTag("zrtzxrzrq_zjhk_heyueid"), 2, "");
		}
		else if ((cmd == 466) || (cmd == 468) || (cmd == 467)) {
			// handleStatus empties rows and selectedIndex when the base class reports success. Doing
			// that before resetFields lets the count fields take the empty value, not column 2 of
			// the row selected before.
			handleStatus(2, 0, cmd);
			// true also blanks the code field, so the next order starts from an empty form; on
			// 4068 this re-sends the account query instead.
			resetFields(true);
		}
	}
	
	/**
	 * 初始化标题和功能
	 */
	@Override
	public void initTitle() {
		// A title passed in as PARAM_TITLE wins; the built-in titles are only a fallback, and an
		// unknown page id keeps whatever getParam returned.
		viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		if (AppUtils.isEmpty(viewState.title)) {
			switch(viewState.pageId)
			{
			case 4067:
				viewState.title = "专项买券还券";
				break;
			case 4064:
				viewState.title = "专项融资买入";
				break;
			case 4065:
				viewState.title = "专项融券卖出";
				break;
			case 4066:
				viewState.title = "专项卖券还款";
				break;
			case 4068:
				viewState.title = "专项直接还款";
				break;
			case 4069:
				viewState.title = "专项直接还券";
				break;					
			}
		}
		showTitle();
	}	

	/**
	 * 根据触发字段发送对应的查询请求
	 */ 
	@Override
	public void requestPage(boolean quiet) {
		// A lookup that arrives while loading is set is dropped, not queued, so a new trigger is
		// needed after the reply.
		if (!loading) {
			LinkRequest request = null;
			// Code and buy-price fields on buy pages ask for 428; code fields on sell and return
			// pages ask for 429. Total and ratio fields ask for 406, contract-count fields for 473
			// and the contract amount field for 471. Any other tag leaves request null and sends
			// nothing.
			if (focusTag.equals("zrtzxrzrq_rzbuy_code"))
			{
				request = new LinkRequest(428, 1, this, 1); // 买入股票委托
			}
			else if (focusTag.equals("zrtzxrzrq_rqsell_code"))
			{
				request = new LinkRequest(429, 1, this, 1); // 股票卖出委托
			}
			else if (focusTag.equals("zrtzxrzrq_mqhk_code"))
			{
				request = new LinkRequest(429, 1, this, 1); // 股票卖出委托
			}
			else if (focusTag.equals("zrtzxrzrq_mqhk_zonge"))
			{
				request = new LinkRequest(406, 1, this, 1); // 账户查询
			}			
			else if (focusTag.equals("zrtzxrzrq_mqhq_code"))
			{
				request = new LinkRequest(428, 1, this, 1); // 买入股票委托
			}			
			else if (focusTag.equals("zrtzxrzrq_mqhq_buyprice"))
			{
				request = new LinkRequest(428, 1, this, 1); // 买入股票委托
			}			
			else if (focusTag.equals("zrtzxrzrq_mqhq_heyuecount"))
			{
				request = new LinkRequest(473, 1, this, 1); // 获取股票数量
			}
			else if (focusTag.equals("zrtzxrzrq_mqhq_wcdbb"))
			{
				request = new LinkRequest(406, 1, this, 1); // 账户查询
			}
			else if (focusTag.equals("zrtzxrzrq_zjhq_wcdbb"))
			{
				request = new LinkRequest(406, 1, this, 1); // 账户查询
			}
			else if (focusTag.equals("zrtzxrzrq_zjhq_code"))
			{
				request = new LinkRequest(429, 1, this, 1); // 股票卖出委托
			}
			else if (focusTag.equals("zrtzxrzrq_zjhq_heyuecount"))
			{
				request = new LinkRequest(473, 1, this, 1); // 获取股票数量
			}
			else if (focusTag.equals("zrtzxrzrq_zjhk_daihuankuanmoney"))//资金查询
			{
				request = new LinkRequest(406, 1, this, 1); // 资金查询
			}
			else if (focusTag.equals("zrtzxrzrq_zjhk_heyuemoney"))//获取合约列表
			{
				request = new LinkRequest(471, 1, this, 1); // 获取合约列表
			}	
			else if (focusTag.equals("zrtzxrzrq_rzbuy_buyprice"))//买入股票委托	
			{
				request = new LinkRequest(428, 1, this, 1); 
			}
			// loading is set only when a request actually goes out, so an unmatched tag does not
			// block later lookups.
			if ((request != null) && (request.action2 > 0)) {
				request.quiet = quiet;
				loading = true;
				request.finishLink();
			}
		}
	}

	/**
	 * 显示应答中的错误信息
	 * 
	 * @return 总是返回 true
	 */
	public boolean handleError(LinkRequest request) {
		// A negative errorNo or an empty message shows nothing.
		if (request.errorNo >= 0 && !AppUtils.isEmpty(request.errorMessage))
		{
			showMessage(941,"提示信息",request.errorMessage, 1);//显示错误信息
		}
		return true;
	}

	/**
	 * 解析股票报价信息等数据
	 * 
	 * @param request
	 *            链接请求指令
	 */
	protected boolean parseStockInfo(LinkRequest request) {
		String code = request.response.getString("StockCode");
		// A reply for a code other than the last one looked up is dropped, leaving rows and
		// infoList intact; a reply without StockCode is accepted.
		if ((code != null) && (!stockCode.equals(code))) {
			return false;
		}
		String strTmp;
		// Cleared before the MaxCount and Grid checks, so a reply with no rows still updates name
		// and price while rows keeps its previous contents.
		infoList.clear();
		strTmp = request.response.getString("Title");
		if (!AppUtils.isEmpty(strTmp)) {
			infoList.add(strTmp);
		}
		// infoList is positional: [0] title, [1] ContactID or else Price. If Title is empty, the
		// price lands at index 0 and the list has one entry, so onPrepare, which needs
		// two, fills nothing.
		strTmp = request.response.getString("ContactID");
		if (strTmp == null) {
			strTmp = request.response.getString("Price");
		}
		if (!AppUtils.isEmpty(strTmp)) {
			infoList.add(strTmp);
		}
		int maxCount = request.response.getInt("MaxCount");
		if (maxCount <= 0) {
			return false;
		}
		String grid = request.response.getString("Grid");
		if (AppUtils.isEmpty(grid)) {
			return false;
		}
		int i = LinkRequest.countOccurrences(grid, 13);// 分组的个数
		String[][] allData = request.parseRecords(grid, i);
		if ((allData == null) || (allData.length <= 0)) {
			return false;
		}
		// rows is replaced by the grid rows from index 1 on that have at least three columns,
		// because count fields read column 2 and orders read columns 0 and 1.
		rows.clear();
		selectedIndex = -1;
		for (int j = 1; j < allData.length; j++) {
			String[] data2 = allData[j];
			if ((data2 != null) && (data2.length >= 3)) {
				rows.add(allData[j]);
			}
		}
		// The first row is preselected; with no usable rows selectedIndex stays -1 and count
		// fields show the value they are passed.
		if (rows.size() > 0) {
			selectedIndex = 0;
		}
		return true;
	}

	/**
	 * 构造页面
	 */
	@Override
	public void buildView() {
		// The table must be built before applyFieldDefaults, because findViewWithTag finds only
		// views already added, and setFieldValue ignores the nulls it gets otherwise.
		removeAllViews();
		titleView = createTitleView(viewState.title);
		addView(titleView);
		EntrustTable.buildTable(this, "", viewState.pageId, bounds);
		buildToolbar();
		applyFieldDefaults();
	}
}
