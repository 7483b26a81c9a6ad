/*
 * Drives a fund trade entry page whose mode, chosen by the catalog id (4612 to 4615), decides
 * which tagged fields it reads and which order request it sends. Focusing the first code field
 * starts a fund-list lookup (action 676) when no list is cached; the reply is parsed in showError
 * by loadFundRows into fundRows and convertRows, and onPrepare(676) pushes those lists into
 * spinners and name fields through refreshField with type 2. Changing the source fund on the 4614
 * and 4615 pages clears canUseCount and starts an available-amount lookup (action 137), matched
 * against lastFundCode. Message 1104 validates the input and opens a confirm dialog; an exit of 23
 * sends the order (139, 140 or 143), handleFinish fills its parameters, and showResultMessage
 * reports the reply. The loading flag keeps these requests from overlapping.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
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
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class FundTradeView extends BasePage {
	/**
	 * Set by refreshField just before requestPage, which uses it to choose the lookup; while it is
	 * empty requestPage sends nothing.
	 */
	private String pendingTag = "";
	
	/**
	 * Entries are String[2] of {code, name}, taken only from rows of type "m" and shared by the
	 * source spinner of all four modes.
	 */
	private LinkedList fundRows = new LinkedList();
	/**
	 * -1 until loadFundRows adds a row, then 0; the name fields read fundRows at this index, so it
	 * must stay inside the list's range.
	 */
	int fundSelection = -1;
	
	/**
	 * Entries are {code, name} rows for the target spinner, filled only on the 4614 page (type
	 * "0") and the 4615 page (type "1").
	 */
	private LinkedList convertRows = new LinkedList();
	int convertSelection = -1;
	
	/**
	 * Source fund code captured when an available-amount lookup starts; findCanUseCount keeps only
	 * the reply row whose code equals it.
	 */
	private String lastFundCode = "";
	/**
	 * Empty means unknown, and the next refresh of a can-use-count field starts a lookup;
	 * onPrepare(137) turns an empty result into "0.000".
	 */
	private String canUseCount = "";
	
	/**
	 * Attached to every source-code spinner in refreshField, after the adapter and selection are
	 * set.
	 */
	private android.widget.AdapterView.OnItemSelectedListener fundSpinnerListener = new FundProductSelectListener(FundTradeView.this);
	
	/**
	 * Attached only to the target-code spinners, which list convertRows.
	 */
	private android.widget.AdapterView.OnItemSelectedListener convertSpinnerListener = new FundMuzhuanSelectListener(FundTradeView.this);
	
	
	private TextView titleView = null;
	
	public FundTradeView(Activity act, View root, int catalogID, PageContext l)
	{
		super(act, root, l, catalogID, false);
		
		// The catalog id must be stored before initTitle and buildView run, because both of them
		// switch on it.
		viewState.pageId = catalogID;
		
		initTitle();
		
		// initTitle must run first, because buildView passes viewState.title to createTitleView.
		buildView();
	}
	
	/**
	 * Sends order action 139 without parameters; handleFinish adds them later through
	 * buildSubscribeParams. Unlike the lookups in requestPage, quiet is always false here.
	 */
	private void requestSubscribe()
	{
		// Marks a request as in flight so that requestPage sends nothing until the reply is
		// handled.
		loading = true;
		LinkRequest req = new LinkRequest(139, 1, this);
		req.quiet = false;
		req.finishLink();
	}
	
	/**
	 * Reads the code and amount from the entry table at send time, so edits made after the confirm
	 * dialog was shown still go out. JJDJGSDM is always sent empty. An exception is printed and
	 * swallowed, leaving any parameters already set, and the method always returns null.
	 */
	private byte[] buildSubscribeParams(LinkRequest req)
	{
		try
		{
			req.sendPending();
			
			String fundCode = EntrustTable.getValue(this, "funddkry_shengou_fundcode");
			
			req.setParam("FUNDCODE", fundCode);
			req.setParam("JJDJGSDM", "");
			req.setParam("MONEY", EntrustTable.getValue(this, "funddkry_shengou_amount"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Sends order action 140, whose parameters come from buildRedeemParams.
	 */
	private void requestRedeem()
	{
		loading = true;
		
		LinkRequest req = new LinkRequest(140, 1, this);
		req.quiet = false;
		req.finishLink();
	}
	
	/**
	 * Same shape as buildSubscribeParams, but the amount goes out as "Volume" rather than "MONEY".
	 */
	private byte[] buildRedeemParams(LinkRequest req)
	{
		try
		{
			req.sendPending();
			
			String fundCode = EntrustTable.getValue(this, "funddkry_shuhui_fundcode");
			req.setParam("FUNDCODE", fundCode);
			req.setParam("JJDJGSDM", "");
			req.setParam("Volume", EntrustTable.getValue(this, "funddkry_shuhui_amount"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Uses the same action 143 as requestMuzhuanDown; buildMuzhuanParams tells the two apart only
	 * by viewState.pageId.
	 */
	private void requestMuzhuanUp()
	{
		loading = true;
		
		LinkRequest req = new LinkRequest(143, 1, this);
		req.quiet = false;
		req.finishLink();
	}
	
	/**
	 * Picks the muzhuanup or muzhuandown keys from pageId. On 4612, 4613 or any other page the
	 * three values stay empty strings and are still sent, together with the account taken from
	 * AppContext.tradeAccount.
	 */
	private byte[] buildMuzhuanParams(LinkRequest req)
	{
		String fundCodeOut = "";
		String fundCodeIn = "";
		String sVolumn = "";
		
		switch (viewState.pageId)
		{
		case 4614:
			fundCodeOut = EntrustTable.getValue(this, "funddkry_muzhuanup_fundcodeout");
			fundCodeIn = EntrustTable.getValue(this, "funddkry_muzhuanup_fundcodein");
			sVolumn = EntrustTable.getValue(this, "funddkry_muzhuanup_amount");
			break;
		case 4615:
			fundCodeOut = EntrustTable.getValue(this, "funddkry_muzhuandown_fundcodeout");
			fundCodeIn = EntrustTable.getValue(this, "funddkry_muzhuandown_fundcodein");
			sVolumn = EntrustTable.getValue(this, "funddkry_muzhuandown_amount");
			break;
		case 4613:
		case 4612:
		default:
			break;
		}
		
		try
		{
			req.sendPending();
			
			req.setParam("ACCOUNTS", AppContext.tradeAccount.account);
			req.setParam("OFUNDCODE", fundCodeOut);
			req.setParam("IFUNDCODE", fundCodeIn);
			req.setParam("Volume", sVolumn);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	private void requestMuzhuanDown()
	{
		loading = true;
		
		LinkRequest req = new LinkRequest(143, 1, this);
		req.quiet = false;
		req.finishLink();
	}
	
	/**
	 * Rebuilds the fund lists from a 676 reply. Both lists are cleared before the reply is
	 * checked, so a reply with no rows leaves them empty and the next focus of a code field asks
	 * again. It returns false when MaxCount is 0 or less, when Grid is empty, or when parsing
	 * gives no rows.
	 */
	public boolean loadFundRows(LinkRequest req)
	{
		// A column missing from the reply gives -1, and the check in the loop then skips every
		// row.
		int fundCodeIndex = req.response.getInt("JJDMIndex", -1);
		
		int fundNameIndex = req.response.getInt("JJMCIndex", -1);
		
		int fundTypeIndex = req.response.getInt("FundTypeIndex", -1);
		
		LinkedList fundCodes = new LinkedList();
		LinkedList convertCodes = new LinkedList();
		
		fundRows.clear();
		fundSelection = -1;
		
		if (viewState.pageId == 4615 || viewState.pageId == 4614)
		{
			convertRows.clear();
			convertSelection = -1;
		}
		
		int resultCode = req.response.getInt("MaxCount");
		if (resultCode <= 0)
		{
			return false;
		}
		
		String sList = req.response.getString("Grid");
		if (AppUtils.isEmpty(sList))
		{
			return false;
		}
		
		String[][] temp2DList = req.parseRecords(sList, LinkRequest.countOccurrences(sList, 13));
		if (temp2DList == null || temp2DList.length <= 0)
		{
			return false;
		}
		
		// The loop starts at 1, so row 0 of the parsed grid is never used.
		for (int i = 1; i < temp2DList.length; i++)
		{
			String[] fundRow = new String[2];
			
			String[] items = temp2DList[i];
			
			// Rows that are too short for any of the three columns are skipped rather than padded.
			if (items == null || fundCodeIndex < 0 || fundNameIndex < 0 || fundTypeIndex < 0 || fundCodeIndex >= items.length || fundNameIndex >= items.length || fundTypeIndex >= items.length)
			{
				continue;
			}
			
			fundRow[0] = items[fundCodeIndex] == null ? "" : items[fundCodeIndex];
			fundRow[1] = items[fundNameIndex] == null ? "" : items[fundNameIndex];
			
			// A null type counts as "m", so such a row goes to fundRows. For example, on the 4614
			// page a row of type "0" goes only to convertRows, a row of type "m" only to fundRows,
			// and a row of type "1" is dropped; on 4612 and 4613 only "m" rows are kept.
			String fundType = items[fundTypeIndex] == null ? "m" : items[fundTypeIndex];
			
			if (fundType.equals("m"))
			{
				// The selection is set to 0 each time a row is added, so a filled spinner starts
				// on its first entry and -1 remains only when no row matched.
				fundSelection = 0;
				fundCodes.add(fundRow[0]);
				fundRows.add(fundRow);
			}
			if(viewState.pageId == 4615 && fundType.equals("1")){
				convertCodes.add(fundRow[0]);
				convertSelection = 0;
				convertRows.add(fundRow);
			}
			if(viewState.pageId == 4614 && fundType.equals("0")){
				convertCodes.add(fundRow[0]);
				convertSelection = 0;
				convertRows.add(fundRow);
			}
		}
		
		return true;
	}
	
	/**
	 * Parses a 137 reply into canUseCount, using the JJKYIndex column of the row whose code equals
	 * lastFundCode. The early returns leave canUseCount unchanged, but refreshField has already
	 * emptied it before the lookup, so an empty reply still ends up as "0.000" in onPrepare.
	 */
	public boolean findCanUseCount(LinkRequest req)
	{
		int fundCodeIndex = req.response.getInt("JJDMIndex", -1);
		
		int fundNameIndex = req.response.getInt("JJMCIndex", -1);
		
		int fundCountCanSend = req.response.getInt("JJKYIndex", -1);
		
		
		int resultCode = req.response.getInt("MaxCount");
		if (resultCode <= 0)
		{
			return false;
		}
		
		String sList = req.response.getString("Grid");
		if (AppUtils.isEmpty(sList))
		{
			return false;
		}
		
		String[][] temp2DList = req.parseRecords(sList, LinkRequest.countOccurrences(sList, 13));
		if (temp2DList == null || temp2DList.length <= 0)
		{
			return false;
		}
		
		canUseCount = "";
		
		
		for (int i = 1; i < temp2DList.length; i++)
		{
			String[] fundRow = new String[3];
			
			String[] items = temp2DList[i];
			
			if (items == null || fundCountCanSend < 0 || fundCodeIndex < 0 || fundNameIndex < 0 || fundCodeIndex >= items.length || fundNameIndex >= items.length || fundCountCanSend >= items.length)
			{
				continue;
			}
			fundRow[0] = items[fundCodeIndex] == null ? "" : items[fundCodeIndex];
			fundRow[1] = items[fundNameIndex] == null ? "" : items[fundNameIndex];
			fundRow[2] = items[fundCountCanSend] == null ? "" : items[fundCountCanSend];
			
			// The match is exact and stops at the first hit, so a later duplicate code is ignored.
			// If nothing matches, canUseCount stays empty.
			if (lastFundCode != null && fundRow[0].equals(lastFundCode))
			{
				canUseCount = fundRow[2];
				break;
			}
		}
		
		return true;
	}
	
	@Override
	public void requestPage(boolean selective)
	{
		// loading acts as an in-flight guard: while a request is pending, no new lookup goes out.
		// Each request sets it to true, and showError resets it.
		if (!loading)
		{
			LinkRequest req = null;
			// pendingTag picks the query. Any fund-code tag loads the fund list (676), and a
			// can-use-count tag queries 137. Any other tag sends nothing and leaves loading
			// untouched.
			if (pendingTag.equals("funddkry_shengou_fundcode"))
			{
				req = new LinkRequest(676, 1, this);
			}
			else if (pendingTag.equals("funddkry_shuhui_fundcode"))
			{
				req = new LinkRequest(676, 1, this);
			}
			else if (pendingTag.equals("funddkry_muzhuandown_fundcodeout"))
			{
				req = new LinkRequest(676, 1, this);
			}
			else if (pendingTag.equals("funddkry_muzhuanup_fundcodeout"))
			{
				req = new LinkRequest(676, 1, this);
			}
			else if (pendingTag.equals("funddkry_muzhuanup_canusecount"))
			{
				req = new LinkRequest(137, 1, this);
			}
			else if (pendingTag.equals("funddkry_muzhuandown_canusecount"))
			{
				req = new LinkRequest(137, 1, this);
			}
			
			if (req != null)
			{
				loading = true;
				req.quiet = selective;
				req.finishLink();
			}
		}
	}
	
	/**
	 * Used by both lookups, 676 and 137: it asks for rows from position 0 with a MaxCount of 1000.
	 * Like the order builders, it returns null.
	 */
	public byte[] buildFundQueryParams(LinkRequest req)
	{
		try
		{
			req.sendPending();
			req.setParam("StartPos", "0");
			req.setParam("MaxCount", "1000");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns the confirmation text, or "" after showing a prompt under id 941; showConfirmMessage
	 * treats "" as the signal to send nothing. The code must be non-empty and exactly 6 characters
	 * long.
	 */
	public String buildSubscribeMessage()
	{
		String outputMessage = "";
		
		String fundCode = EntrustTable.getValue(this, "funddkry_shengou_fundcode");
		if (!AppUtils.isEmpty(fundCode) && fundCode.length() == 6)
		{
			outputMessage += "申购:" + "\r\n";
			outputMessage += "基金代码:" + fundCode + "\r\n";
			
			String fundName = EntrustTable.getValue(this, "funddkry_shengou_fundname");
			
			fundName = AppUtils.isEmpty(fundName) ? "" : fundName;
			outputMessage += "基金名称:" + fundName + "\r\n";
			
			String sAmount = EntrustTable.getValue(this, "funddkry_shengou_amount");
			// The parsed value is only used for the check below. The message shows the amount
			// exactly as typed; for example, "0" gives the invalid-amount prompt and never reaches
			// the message.
			int nAmount = AppUtils.toInt(sAmount);
			if (AppUtils.isEmpty(sAmount))
			{
				showMessage(941, "提示信息", "请输入申购数量", 3);
				return "";
			}
			else if (nAmount <= 0)
			{
				showMessage(941, "提示信息", "您输入的申购数量有误", 3);
				return "";
			}
			outputMessage += "申购数量:" + sAmount + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请选择基金代码", 3);
			return "";
		}
		
		return outputMessage;
	}
	
	/**
	 * Follows the same rules as buildSubscribeMessage, using the shuhui keys.
	 */
	public String buildRedeemMessage()
	{
		String outputMessage = "";
		
		String fundCode = EntrustTable.getValue(this, "funddkry_shuhui_fundcode");
		if (!AppUtils.isEmpty(fundCode) && fundCode.length() == 6)
		{
			outputMessage += "赎回:" + "\r\n";
			outputMessage += "基金代码:" + fundCode + "\r\n";
			
			String fundName = EntrustTable.getValue(this, "funddkry_shuhui_fundname");
			
			fundName = AppUtils.isEmpty(fundName) ? "" : fundName;
			outputMessage += "基金名称:" + fundName + "\r\n";
			
			String sAmount = EntrustTable.getValue(this, "funddkry_shuhui_amount");
			int nAmount = AppUtils.toInt(sAmount);
			if (AppUtils.isEmpty(sAmount))
			{
				showMessage(941, "提示信息", "请输入赎回数量", 3);
				return "";
			}
			else if (nAmount <= 0)
			{
				showMessage(941, "提示信息", "您输入的赎回数量有误", 3);
				return "";
			}
			outputMessage += "赎回数量:" + sAmount + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请选择基金代码", 3);
			return "";
		}
		
		return outputMessage;
	}
	
	/**
	 * Checks run in a fixed order (source code, target code, amount), and the first failure shows
	 * its prompt and stops. Unlike the subscribe and redeem checks, the codes here only have to be
	 * non-empty, with no length check.
	 */
	public String buildMuzhuanUpMessage()
	{
		String outputMessage = "";
		
		String fundCodeOut = EntrustTable.getValue(this, "funddkry_muzhuanup_fundcodeout");
		if (AppUtils.isEmpty(fundCodeOut))
		{
			showMessage(941, "提示信息", "请选择转出代码", 3);
			return "";
		}
		else
		{
			outputMessage += "母转看涨:" + "\r\n";
			outputMessage += "转出代码:" + fundCodeOut + "\r\n";
			
			String fundNameOut = EntrustTable.getValue(this, "funddkry_muzhuanup_fundnameout");
			fundNameOut = AppUtils.isEmpty(fundNameOut) ? "" : fundNameOut;
			outputMessage += "转出名称:" + fundNameOut + "\r\n";
			
			String fundCodeIn = EntrustTable.getValue(this, "funddkry_muzhuanup_fundcodein");
			if (AppUtils.isEmpty(fundCodeIn))
			{
				showMessage(941, "提示信息", "请选择转入代码", 3);
				return "";
			}
			outputMessage += "转入代码:" + fundCodeIn + "\r\n";
			
			String fundNameIn = EntrustTable.getValue(this, "funddkry_muzhuanup_fundnameint");
			fundNameIn = AppUtils.isEmpty(fundNameIn) ? "" : fundNameIn;
			outputMessage += "转入名称:" + fundNameIn + "\r\n";
			
			String sAmount = EntrustTable.getValue(this, "funddkry_muzhuanup_amount");
			int nAmount = AppUtils.toInt(sAmount);
			if (AppUtils.isEmpty(sAmount))
			{
				showMessage(941, "提示信息", "请输入转换数量", 3);
				return "";
			}
			else if (nAmount <= 0)
			{
				showMessage(941, "提示信息", "您输入的转换数量有误", 3);
				return "";
			}
			outputMessage += "转换数量:" + sAmount + "\r\n";
		}
		
		return outputMessage;
	}
	
	/**
	 * Mirrors buildMuzhuanUpMessage using the muzhuandown keys.
	 */
	public String buildMuzhuanDownMessage()
	{
		String outputMessage = "";
		String fundCodeOut = EntrustTable.getValue(this, "funddkry_muzhuandown_fundcodeout");
		if (AppUtils.isEmpty(fundCodeOut))
		{
			showMessage(941, "提示信息", "请选择转出代码", 3);
			return "";
		}
		else
		{
			outputMessage += "母转看跌:" + "\r\n";
			outputMessage += "转出代码:" + fundCodeOut + "\r\n";
			
			String fundNameOut = EntrustTable.getValue(this, "funddkry_muzhuandown_fundnameout");
			fundNameOut = AppUtils.isEmpty(fundNameOut) ? "" : fundNameOut;
			outputMessage += "转出名称:" + fundNameOut + "\r\n";
			
			String fundCodeIn = EntrustTable.getValue(this, "funddkry_muzhuandown_fundcodein");
			if (AppUtils.isEmpty(fundCodeIn))
			{
				showMessage(941, "提示信息", "请选择转入代码", 3);
				return "";
			}
			outputMessage += "转入代码:" + fundCodeIn + "\r\n";
			
			String fundNameIn = EntrustTable.getValue(this, "funddkry_muzhuandown_fundnameint");
			fundNameIn = AppUtils.isEmpty(fundNameIn) ? "" : fundNameIn;
			outputMessage += "转入名称:" + fundNameIn + "\r\n";
			
			String sAmount = EntrustTable.getValue(this, "funddkry_muzhuandown_amount");
			int nAmount = AppUtils.toInt(sAmount);
			if (AppUtils.isEmpty(sAmount))
			{
				showMessage(941, "提示信息", "请输入转换数量", 3);
				return "";
			}
			else if (nAmount <= 0)
			{
				showMessage(941, "提示信息", "您输入的转换数量有误", 3);
				return "";
			}
			outputMessage += "转换数量:" + sAmount + "\r\n";
		}
		
		return outputMessage;
	}
	
	/**
	 * pageId both picks the builder and is passed as the dialog id, matching the 4612 to 4615
	 * values that onDialogResult reads as enterAction. Prompts for invalid input use 941, which
	 * onDialogResult ignores, so they never send an order. On any other page nothing is shown.
	 */
	private void showConfirmMessage()
	{
		String outputMessage = "";
		
		switch (viewState.pageId)
		{
		case 4612:
			outputMessage = buildSubscribeMessage();
			break;
		case 4613:
			outputMessage = buildRedeemMessage();
			break;
		case 4614:
			outputMessage = buildMuzhuanUpMessage();
			break;
		case 4615:
			outputMessage = buildMuzhuanDownMessage();
			break;
		default:
			break;
		}
		
		if (!AppUtils.isEmpty(outputMessage))
		{
			showMessage(viewState.pageId, "提示信息", outputMessage, 0);
		}
	}
	
	public void showTitle()
	{
		setTitle(viewState.title, "", "");
	}
	
	/**
	 * Refreshes the first source-code field with type 1, which starts the fund-list lookup only if
	 * fundRows is still empty.
	 */
	public void focusFirstField()
	{
		View focusView = null;
		switch (viewState.pageId)
		{
		
		case 4612:
			focusView = findViewWithTag("funddkry_shengou_fundcode");
			refreshField(focusView, 1, "");
			break;
		case 4613:
			focusView = findViewWithTag("funddkry_shuhui_fundcode");
			refreshField(focusView, 1, "");
			break;
		case 4614:
			focusView = findViewWithTag("funddkry_muzhuanup_fundcodeout");
			refreshField(focusView, 1, "");
			break;
		case 4615:
			focusView = findViewWithTag("funddkry_muzhuandown_fundcodeout");
			refreshField(focusView, 1, "");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only exitAction 23 sends an order; any other exit sends nothing.
	 */
	@Override
	public void onDialogResult(int enterAction, int exitAction)
	{
		switch (exitAction)
		{
		case 23:
			switch (enterAction)
			{
			case 4612:
				requestSubscribe();
				break;
			case 4613:
				requestRedeem();
				break;
			case 4614:
				requestMuzhuanUp();
				break;
			case 4615:
				requestMuzhuanDown();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * type 1 asks for data that is not yet cached, and type 2 writes cached data into the view.
	 * Unknown tags and other type values do nothing.
	 */
	public void refreshField(View focus, int type, String index)
	{
		if (focus == null)
		{
			return;
		}
		
		// The tag must be a String; the cast is not checked.
		String tag = (String) focus.getTag();
		if (AppUtils.isEmpty(tag))
		{
			return;
		}
		
		if (tag.equals("funddkry_shengou_fundcode"))
		{
			if (type == 1)
			{
				// Asks for the list only while nothing is cached, so focusing the field again
				// after a successful load sends no request.
				if (fundRows == null || fundRows.size() <= 0)
				{
					pendingTag = tag;
					requestPage(false);
				}
			}
			else if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (fundRows != null && fundRows.size() > 0)
					{
						// The adapter is rebuilt on each call and lists only the codes, in
						// fundRows order, so a spinner position is also an index into fundRows.
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < fundRows.size(); i++)
						{
							String[] fundItem = (String[]) fundRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(fundSelection);
						((tztSpinner) focus).setOnItemSelectedListener(fundSpinnerListener);
					}
				}
			}
		}
		
		else if (tag.equals("funddkry_shuhui_fundcode"))
		{
			// Same handling as the shengou code field.
			if (type == 1)
			{
				if (fundRows == null || fundRows.size() <= 0)
				{
					pendingTag = tag;
					requestPage(false);
				}
			}
			else if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (fundRows != null && fundRows.size() > 0)
					{
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < fundRows.size(); i++)
						{
							String[] fundItem = (String[]) fundRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(fundSelection);
						((tztSpinner) focus).setOnItemSelectedListener(fundSpinnerListener);
					}
				}
			}
		}
		
		else if (tag.equals("funddkry_muzhuanup_fundcodeout"))
		{
			// The muzhuan source spinners also list fundRows, the "m" rows, rather than
			// convertRows.
			if (type == 1)
			{
				if (fundRows == null || fundRows.size() <= 0)
				{
					pendingTag = tag;
					requestPage(false);
				}
			}
			else if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (fundRows != null && fundRows.size() > 0)
					{
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < fundRows.size(); i++)
						{
							String[] fundItem = (String[]) fundRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(fundSelection);
						((tztSpinner) focus).setOnItemSelectedListener(fundSpinnerListener);
					}
				}
			}
		}
		
		else if (tag.equals("funddkry_muzhuandown_fundcodeout"))
		{
			if (type == 1)
			{
				if (fundRows == null || fundRows.size() <= 0)
				{
					pendingTag = tag;
					requestPage(false);
				}
			}
			else if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (fundRows != null && fundRows.size() > 0)
					{
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < fundRows.size(); i++)
						{
							String[] fundItem = (String[]) fundRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(fundSelection);
						((tztSpinner) focus).setOnItemSelectedListener(fundSpinnerListener);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_shengou_fundname"))
		{
			if (type == 2)
			{
				if (fundRows != null && fundRows.size() > 0)
				{
					// A selection outside the list, such as -1 before any load, leaves the field
					// untouched.
					if (fundSelection >= 0 && fundSelection < fundRows.size())
					{
						String fundName = ((String[]) fundRows.get(fundSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_shuhui_fundname"))
		{
			if (type == 2)
			{
				if (fundRows != null && fundRows.size() > 0)
				{
					if (fundSelection >= 0 && fundSelection < fundRows.size())
					{
						String fundName = ((String[]) fundRows.get(fundSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuandown_fundnameout"))
		{
			// Empties the cached amount and refreshes the can-use-count field, which records the
			// current source code and starts a 137 lookup. If a request is still in flight,
			// requestPage sends nothing and the field waits for the next refresh.
			if (type == 2)
			{
				canUseCount = "";
				refreshField(findViewWithTag("funddkry_muzhuandown_canusecount"), 2, "");
				
				if (fundRows != null && fundRows.size() > 0)
				{
					if (fundSelection >= 0 && fundSelection < fundRows.size())
					{
						String fundName = ((String[]) fundRows.get(fundSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuanup_fundnameout"))
		{
			if (type == 2)
			{
				canUseCount = "";
				refreshField(findViewWithTag("funddkry_muzhuanup_canusecount"), 2, "");
				
				if (fundRows != null && fundRows.size() > 0)
				{
					if (fundSelection >= 0 && fundSelection < fundRows.size())
					{
						String fundName = ((String[]) fundRows.get(fundSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		else if (tag.equals("funddkry_muzhuanup_canusecount"))
		{
			// A cached value is written directly; an empty one starts a lookup for the source code
			// now in the entry table.
			if (type == 2)
			{
				if (!AppUtils.isEmpty(canUseCount))
				{
					EntrustTable.setValue(this, tag, canUseCount);
				}
				else
				{
					lastFundCode = EntrustTable.getValue(this, "funddkry_muzhuanup_fundcodeout");
					
					canUseCount = "";
					pendingTag = tag;
					requestPage(false);
				}
			}
		}
		
		else if (tag.equals("funddkry_muzhuandown_canusecount"))
		{
			if (type == 2)
			{
				if (!AppUtils.isEmpty(canUseCount))
				{
					EntrustTable.setValue(this, tag, canUseCount);
				}
				else
				{
					lastFundCode = EntrustTable.getValue(this, "funddkry_muzhuandown_fundcodeout");
					
					canUseCount = "";
					pendingTag = tag;
					requestPage(false);
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuanup_fundcodein"))
		{
			// There is no type 1 branch: the target list arrives only with the 676 reply, through
			// onPrepare.
			if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (convertRows != null && convertRows.size() > 0)
					{
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < convertRows.size(); i++)
						{
							String[] fundItem = (String[]) convertRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(convertSelection);
						((tztSpinner) focus).setOnItemSelectedListener(convertSpinnerListener);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuandown_fundcodein"))
		{
			if (type == 2)
			{
				if (focus instanceof tztSpinner)
				{
					if (convertRows != null && convertRows.size() > 0)
					{
						ArrayAdapter bank_adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
						bank_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						
						for (int i = 0; i < convertRows.size(); i++)
						{
							String[] fundItem = (String[]) convertRows.get(i);
							
							String fundCode = fundItem[0];
							
							bank_adapter.add(fundCode);
						}
						
						((tztSpinner) focus).setAdapter(bank_adapter);
						
						((tztSpinner) focus).setSelection(convertSelection);
						((tztSpinner) focus).setOnItemSelectedListener(convertSpinnerListener);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuanup_fundnameint"))
		{
			if (type == 2)
			{
				if (convertRows != null && convertRows.size() > 0)
				{
					// Guards against convertSelection being -1 when no row of the target type came
					// back.
					if (convertSelection >= 0 && convertSelection < convertRows.size())
					{
						String fundName = ((String[]) convertRows.get(convertSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuandown_fundnameint"))
		{
			if (type == 2)
			{
				if (convertRows != null && convertRows.size() > 0)
				{
					if (convertSelection >= 0 && convertSelection < convertRows.size())
					{
						String fundName = ((String[]) convertRows.get(convertSelection))[1];
						
						EntrustTable.setValue(this, tag, fundName);
					}
				}
			}
		}
		
		
		else if (tag.equals("funddkry_shengou_amount"))
		{
			// Clearing the amount for each order action keeps it from being sent again by mistake.
			if (type == 2)
			{
				EntrustTable.setValue(this, tag, "");
			}
		}
		
		
		else if (tag.equals("funddkry_shuhui_amount"))
		{
			if (type == 2)
			{
				EntrustTable.setValue(this, tag, "");
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuanup_amount"))
		{
			if (type == 2)
			{
				EntrustTable.setValue(this, tag, "");
			}
		}
		
		
		else if (tag.equals("funddkry_muzhuandown_amount"))
		{
			if (type == 2)
			{
				EntrustTable.setValue(this, tag, "");
			}
		}
	}
	
	@Override
	public void handleMessage(Message2 message)
	{
		switch (message.action)
		{
		// Message 1104 starts the check-and-confirm step; all other messages go to the base class.
		case 1104:
			showConfirmMessage();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}
	
	/**
	 * Builds parameters according to action2; 137 and 676 share the same builder. Every builder
	 * returns null, as does an unknown action, so the result is always null.
	 */
	@Override
	public byte[] handleFinish(LinkRequest req)
	{
		byte[] reqData = null;
		
		switch (req.action2)
		{
		case 139:
			reqData = buildSubscribeParams(req);
			break;
		case 140:
			reqData = buildRedeemParams(req);
			break;
		case 137:
			reqData = buildFundQueryParams(req);
			break;
		case 676:
			reqData = buildFundQueryParams(req);
			break;
		case 143:
			reqData = buildMuzhuanParams(req);
			break;
		}
		
		return reqData;
	}
	
	/**
	 * Handles every reply: the data is parsed into the fields before loading is cleared and
	 * handleReply runs. An initData failure is printed and swallowed so that endRequest still
	 * runs.
	 */
	@Override
	public synchronized void showError(LinkRequest req)
	{
		switch (req.action2)
		{
		case 139:
		case 140:
			showResultMessage(req);
			break;
		case 137:
			findCanUseCount(req);
			break;
		case 676:
			loadFundRows(req);
			break;
		case 143:
			showResultMessage(req);
			break;
		}
		
		// loading is cleared for every action, including ones not listed above, so a later lookup
		// can go out.
		loading = false;
		
		handleReply(req);
		
		try
		{
			initData();
		}
		catch (Exception en)
		{
			System.out.println("initData Error");
			en.printStackTrace();
		}
		
		endRequest();
	}
	
	/**
	 * An errorNo of 0 or more is shown as submitted, with the answerno contract number, or an
	 * empty one if missing. A negative errorNo shows errorMessage only when it is non-empty;
	 * otherwise nothing is shown. The method always returns true.
	 */
	public boolean showResultMessage(LinkRequest req)
	{
		String orderNo = "";
		
		orderNo = req.response.getString("answerno");
		
		orderNo = AppUtils.isEmpty(orderNo) ? "" : orderNo;
		
		if (req.errorNo >= 0)
		{
			showMessage(941, "提示信息", "请求已提交," + "合同编号:" + orderNo, 1);
		}
		else if (!AppUtils.isEmpty(req.errorMessage))
		{
			showMessage(941, "提示信息", req.errorMessage, 1);
		}
		
		return true;
	}
	
	@Override
	public void onPrepare(int action2)
	{
		View focus = null;
		switch (action2)
		{
		case 676:
			// Code fields are refreshed before name fields. On 4614 and 4615, refreshing the
			// source name field also starts the available-amount lookup.
			switch (viewState.pageId)
			{
			case 4612:
				focus = findViewWithTag("funddkry_shengou_fundcode");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_shengou_fundname");
				refreshField(focus, 2, "");
				break;
			case 4613:
				focus = findViewWithTag("funddkry_shuhui_fundcode");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_shuhui_fundname");
				refreshField(focus, 2, "");
				break;
			case 4615:
				focus = findViewWithTag("funddkry_muzhuandown_fundcodeout");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuandown_fundnameout");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuandown_fundcodein");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuandown_fundnameint");
				refreshField(focus, 2, "");
				break;
			case 4614:
				focus = findViewWithTag("funddkry_muzhuanup_fundcodeout");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuanup_fundnameout");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuanup_fundcodein");
				refreshField(focus, 2, "");
				focus = findViewWithTag("funddkry_muzhuanup_fundnameint");
				refreshField(focus, 2, "");
				break;
			default:
				break;
			}
			
			break;
		case 139:
		case 140:
		case 143:
			// All four amount fields are cleared whatever the page; tags missing from this page
			// give a null view, which refreshField ignores.
			focus = findViewWithTag("funddkry_shengou_amount");
			refreshField(focus, 2, "");
			focus = findViewWithTag("funddkry_shuhui_amount");
			refreshField(focus, 2, "");
			focus = findViewWithTag("funddkry_muzhuanup_amount");
			refreshField(focus, 2, "");
			focus = findViewWithTag("funddkry_muzhuandown_amount");
			refreshField(focus, 2, "");
			break;
		case 137:
			// Without "0.000", an empty result would make the field refresh below start another
			// 137 lookup, and the fields would keep asking again after every reply with no match.
			if (AppUtils.isEmpty(canUseCount))
			{
				canUseCount = "0.000";
			}
			focus = findViewWithTag("funddkry_muzhuandown_canusecount");
			refreshField(focus, 2, "");
			focus = findViewWithTag("funddkry_muzhuanup_canusecount");
			refreshField(focus, 2, "");
			
			break;
		}
	}
	
	@Override
	public void initTitle()
	{
		// A non-empty PARAM_TITLE overrides the title; otherwise the title comes from pageId. On
		// an unknown page the title stays whatever the lookup returned.
		viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		
		if (AppUtils.isEmpty(viewState.title))
		{
			switch (viewState.pageId)
			{
			case 4612:
				viewState.title = "申购";
				break;
			case 4613:
				viewState.title = "赎回";
				break;
			case 4614:
				viewState.title = "母转看涨";
				break;
			case 4615:
				viewState.title = "母转看跌";
				break;
			default:
				break;
			}
		}
		
		showTitle();
	}
	
	@Override
	public void buildView()
	{
		// After removeAllViews only the title is added before buildTable, so focusFirstField has
		// to run last in order to find its tagged field.
		removeAllViews();
		
		titleView = createTitleView(viewState.title);
		addView(titleView);
		EntrustTable.buildTable(this, "", viewState.pageId, bounds);
		buildToolbar();
		
		focusFirstField();
	}
}
