/*
 * Drives four form pages, picked by the page id 4672, 4673, 4675 or 4676, that look up a typed
 * stock code, fill the rest of the form from the reply and then send an order. When
 * applyFieldState gets state 1 for a code field, it stores the code in stockCode and the field's
 * tag in focusTag. requestPage then turns that tag into action 607, 608 or 150, and handleFinish
 * adds each action's parameters. showError parses the reply into values or gridRows, and onPrepare
 * copies them into the fields through applyFieldState with state 2. To submit, handleMessage calls
 * submitInput, whose summary is shown under the page id; onDialogResult with flag 23 for that id
 * sends order action 600 to 603, built by buildOrderRequest from the current fields.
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
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class RecordView extends BasePage
{
	/**
	 * Created by buildView from viewState.title and added as its first child; each buildView call
	 * removes all views and creates a new one.
	 */
	private TextView titleView;
	/**
	 * Tag of the code field whose lookup is pending. requestPage maps it to an action, and it is
	 * "" (no lookup) from construction on and again after every onPrepare.
	 */
	private String focusTag = "";
	/**
	 * Code last read from a code field in applyFieldState state 1. buildQueryRequest sends it, and
	 * all three parsers compare reply codes against it, but only the grid parsers trim it first.
	 */
	private String stockCode = "";
	/**
	 * Untyped list of Strings. After a 607 or 608 reply it is either empty or exactly five
	 * entries: name, account, code, usable count, type. After a 150 reply it holds one or two
	 * entries.
	 */
	private LinkedList values = new LinkedList();
	/**
	 * String-array rows of the last non-empty 150 grid, first row included. Column 0 fills the
	 * account spinner, column 1 gives the type and the label prefix, and column 2 gives the count.
	 */
	LinkedList gridRows = new LinkedList();
	/**
	 * Row of gridRows whose column 1 buildOrderRequest sends as the type. It is -1 until a 150
	 * grid is parsed, which sets it to 0, and the spinner setup also raises a negative value to 0.
	 */
	int selectedIndex = -1;
    /**
     * Attached to both account spinners each time they are filled; it is built with this page as
     * its argument.
     */
    public AdapterView.OnItemSelectedListener spinnerListener = new FundHedgeSpinnerListener(this);
	/**
	 * The page id must be stored before initTitle and buildView, which pick the title and layout
	 * from it.
	 */
	public RecordView(Activity activity, View contentView, int defaultPageID, PageContext context)
	{
		super(activity, contentView, context, defaultPageID, false);
		viewState.pageId = defaultPageID;
		// initTitle must run before buildView, because buildView passes viewState.title to
		// createTitleView.
		initTitle();
		buildView();
	}
	
	/**
	 * Adds the 150 lookup parameters after sendPending: start at position 1, at most 100 rows, and
	 * the code held in stockCode. Every path returns null. An exception is printed and swallowed,
	 * leaving only the parameters set before it.
	 */
	private byte[] buildQueryRequest(LinkRequest request)
	{
		try
		{
			request.sendPending();
			request.setParam("startpos", "1");
			request.setParam("maxcount", "100");
			request.setParam("StockCode", stockCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private boolean parseQueryResponse(LinkRequest request)
	{
		// end stays false unless the code matches and the reply has no MaxCount above 0 or no
		// Grid. A parsed, non-empty grid returns true at once.
		boolean end = false;
		// For action 150, values holds [title, price]. If the response has no Price, only the
		// title is present and onPrepare (which needs two entries) writes empty strings.
		values.clear();
		String title = request.response.getString("Title");
		if(title != null)
		{
			values.add(title);
		}
		else
		{
			values.add("");
		}
		// This local shadows the field; a null or empty reply code becomes "" so the comparison
		// below is never made on null.
		String stockCode = request.response.getString("StockCode");
		if(AppUtils.isEmpty(stockCode)) stockCode = "";
		// Price and grid are read only when the reply is for the code last looked up. For example,
		// a stored "204001" and a reply code "204002" leave values holding just the title.
		if(stockCode.equals(this.stockCode))
		{
			String price = request.response.getString("Price");
			if(price != null)
			{
				values.add(price);
			}
			int maxCount = request.response.getInt("MaxCount");
			if(maxCount <= 0)
			{
				end = true;
			}
			else
			{
				String strGrid = request.response.getString("Grid");
				if(strGrid == null)
				{
					end = true;
				}
				else
				{
					// The number of 13s counted in the grid text is passed to parseRecords as the
					// row count.
					int length = LinkRequest.countOccurrences(strGrid, 13);
					String[][] records = request.parseRecords(strGrid, length);
					// gridRows and selectedIndex change only when at least one record comes back;
					// a reply with no records keeps the rows and index of the previous lookup.
					if(records != null && records.length > 0)
					{
						gridRows.clear();
						selectedIndex = 0;
						// Unlike the 607/608 parsers, row 0 is kept here. Null or empty records
						// are dropped, so a gridRows index can differ from its records index.
						for(int index = 0; index < records.length; index++)
						{
							String[] tmpRecord = records[index];
							if(tmpRecord != null && tmpRecord.length > 0)
							{
								gridRows.add(tmpRecord);
							}
						}
						String CommBatchEntrustInfo = request.response.getString("CommBatchEntrustInfo");
						String BankMoney = request.response.getString("BankMoney");
						String StockKind = request.response.getString("StockKind");
						String BankVolume = request.response.getString("BankVolume");
						return true;
					}					
				}
			}
		}
		return end;
	}
	
	/**
	 * Checks the 4672 form top to bottom and stops at the first problem: it shows a prompt with id
	 * 941 and returns "", which submitInput takes as "show nothing more". On success it returns a
	 * header line plus one "label:value" line per field, each ending in CRLF; empty name, account
	 * or price values are written as empty text.
	 */
	public String checkRukuInput()
	{
		String summary = "";
		String value = "";
		String label = "";
		value = EntrustTable.getValue(this, "fundzyhg_ruku_stockcode");	
		// The code must be non-empty and exactly six characters long; a five- or seven-character
		// entry gets the prompt.
		if(!AppUtils.isEmpty(value) && value.length() == 6)
		{
			summary += "质押入库:\r\n";
			summary += "证券代码:" + value + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请输入证券代码", 3);
			summary = "";
			return summary;
		}
		value = EntrustTable.getValue(this, "fundzyhg_ruku_stockname");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券名称:" + value + "\r\n";		
		value = EntrustTable.getValue(this, "fundzyhg_ruku_stockaccount");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券帐号:" + value + "\r\n";
		// This code, not the typed one, is what buildOrderRequest sends as StockCode. onPrepare
		// fills it from the lookup, so it is empty, for instance, when the lookup found no
		// matching row.
		value = EntrustTable.getValue(this, "fundzyhg_ruku_rukucode");
		if(AppUtils.isEmpty(value))
		{
			showMessage(941, "提示信息", "入库代码有误!", 3);
			summary = "";
			return summary;
		}
		summary += "入库代码:" + value + "\r\n";
		value = EntrustTable.getValue(this, "fundzyhg_ruku_rukuprice");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "入库价格:" + value + "\r\n";
		label = EntrustTable.getValue(this, "fundzyhg_ruku_rukuamount");
		// toInt runs before the empty check, but only non-empty text that converts to 1 or more
		// passes; "0" or "-5" gets the second amount prompt.
		int volume = AppUtils.toInt(label);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入入库数量", 3);
			summary = "";
			return summary;
		}
		else if(volume <= 0)
		{
			showMessage(941, "提示信息", "您输入的入库数量有误", 3);
			summary = "";
			return summary;
		}
		summary += "入库数量:" + label + "\r\n";	
		return summary;
	}

	/**
	 * Same checks, order and summary layout as checkRukuInput, but over the 4673 chuku_ tags, with
	 * its own header and prompts.
	 */
	public String checkChukuInput()
	{
		String summary = "";
		String value = "";
		String label = "";
		value = EntrustTable.getValue(this, "fundzyhg_chuku_stockcode");	
		if(!AppUtils.isEmpty(value) && value.length() == 6)
		{
			summary += "质押出库:\r\n";
			summary += "证券代码:" + value + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请输入证券代码", 3);
			summary = "";
			return summary;
		}
		value = EntrustTable.getValue(this, "fundzyhg_chuku_stockname");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券名称:" + value + "\r\n";		
		value = EntrustTable.getValue(this, "fundzyhg_chuku_stockaccount");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券帐号:" + value + "\r\n";
		value = EntrustTable.getValue(this, "fundzyhg_chuku_chukucode");
		if(AppUtils.isEmpty(value))
		{
			showMessage(941, "提示信息", "出库代码有误!", 3);
			summary = "";
			return summary;
		}
		summary += "出库代码:" + value + "\r\n";
		value = EntrustTable.getValue(this, "fundzyhg_chuku_chukuprice");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "出库价格:" + value + "\r\n";
		label = EntrustTable.getValue(this, "fundzyhg_chuku_chukuamount");
		int volume = AppUtils.toInt(label);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入出库数量", 3);
			summary = "";
			return summary;
		}
		else if(volume <= 0)
		{
			showMessage(941, "提示信息", "您输入的出库数量有误", 3);
			summary = "";
			return summary;
		}
		summary += "出库数量:" + label + "\r\n";	
		return summary;
	}

	/**
	 * For 4675 there is no separate order-code field to check; buildOrderRequest sends the typed
	 * code instead. The price must be non-empty and above 0, and the amount must convert to 1 or
	 * more.
	 */
	public String checkRzhgInput()
	{
		String summary = "";
		String value = "";
		String label = "";
		value = EntrustTable.getValue(this, "fundzyhg_rzhg_stockcode");	
		if(!AppUtils.isEmpty(value) && value.length() == 6)
		{
			summary += "融资回购:\r\n";
			summary += "证券代码:" + value + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请输入证券代码", 3);
			summary = "";
			return summary;
		}
		value = EntrustTable.getValue(this, "fundzyhg_rzhg_stockname");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券名称:" + value + "\r\n";		
		value = EntrustTable.getValue(this, "fundzyhg_rzhg_stockaccount");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券帐号:" + value + "\r\n";		
		label = EntrustTable.getValue(this, "fundzyhg_rzhg_rongziprice");
		double price = AppUtils.toDouble(label, -1.0);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入融资价格", 3);
			summary = "";
			return summary;
		}
		else if(price <= 0)
		{
			showMessage(941, "提示信息", "您输入的融资价格有误", 3);
			summary = "";
			return summary;
		}
		summary += "融资价格:" + label + "\r\n";
		label = EntrustTable.getValue(this, "fundzyhg_rzhg_amount");
		int volume = AppUtils.toInt(label);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入融资数量", 3);
			summary = "";
			return summary;
		}
		else if(volume <= 0)
		{
			showMessage(941, "提示信息", "您输入的融资数量有误", 3);
			summary = "";
			return summary;
		}
		summary += "融资数量:" + label + "\r\n";	
		return summary;
	}

	/**
	 * Mirrors checkRzhgInput for 4676, reading the rqhg_ tags and the rongquanprice field.
	 */
	public String checkRqhgInput()
	{
		String summary = "";
		String value = "";
		String label = "";
		value = EntrustTable.getValue(this, "fundzyhg_rqhg_stockcode");	
		if(!AppUtils.isEmpty(value) && value.length() == 6)
		{
			summary += "融券回购:\r\n";
			summary += "证券代码:" + value + "\r\n";
		}
		else
		{
			showMessage(941, "提示信息", "请输入证券代码", 3);
			summary = "";
			return summary;
		}
		value = EntrustTable.getValue(this, "fundzyhg_rqhg_stockname");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券名称:" + value + "\r\n";		
		value = EntrustTable.getValue(this, "fundzyhg_rqhg_stockaccount");
		if(AppUtils.isEmpty(value)) value = "";
		summary += "证券帐号:" + value + "\r\n";		
		label = EntrustTable.getValue(this, "fundzyhg_rqhg_rongquanprice");
		double price = AppUtils.toDouble(label, -1.0);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入融券价格", 3);
			summary = "";
			return summary;
		}
		else if(price <= 0)
		{
			showMessage(941, "提示信息", "您输入的融券价格有误", 3);
			summary = "";
			return summary;
		}
		summary += "融券价格:" + label + "\r\n";
		label = EntrustTable.getValue(this, "fundzyhg_rqhg_amount");
		int volume = AppUtils.toInt(label);
		if(AppUtils.isEmpty(label))
		{
			showMessage(941, "提示信息", "请输入融券数量", 3);
			summary = "";
			return summary;
		}
		else if(volume <= 0)
		{
			showMessage(941, "提示信息", "您输入的融券数量有误", 3);
			summary = "";
			return summary;
		}
		summary += "融券数量:" + label + "\r\n";	
		return summary;
	}

	/**
	 * Sends order action 600 for page 4672, with its parameters filled by buildOrderRequest via
	 * handleFinish. Setting loading makes requestPage skip code lookups while this flag is set.
	 */
	public void queryRukuAmount()
	{
		LinkRequest request = new LinkRequest(600, 1, this);
		loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * Same as queryRukuAmount with action 601, for page 4673.
	 */
	public void queryChukuAmount()
	{
		LinkRequest request = new LinkRequest(601, 1, this);
		loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * Same pattern with action 602, for page 4675.
	 */
	public void queryRzhgAmount()
	{
		LinkRequest request = new LinkRequest(602, 1, this);
		loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * Same pattern with action 603, for page 4676.
	 */
	public void queryRqhgAmount()
	{
		LinkRequest request = new LinkRequest(603, 1, this);
		loading = true;
		request.quiet = false;
		request.finishLink();
	}
	
	/**
	 * Runs applyFieldState with state -1 on the current page's code field, which attaches
	 * CodeTextWatcher when the field is a tztEditText. It also runs it on the 4672 and 4673 price
	 * fields, where no branch handles state -1, so nothing changes. Other page ids touch no field.
	 */
	public void disableInputFields()
	{	
		View view = null;
		switch(viewState.pageId)
		{
		case 4672:
			view = findViewWithTag("fundzyhg_ruku_stockcode");
			applyFieldState(view, -1, "");
			view = findViewWithTag("fundzyhg_ruku_rukuprice");
			applyFieldState(view, -1, "");
			break;
		case 4673:
			view = findViewWithTag("fundzyhg_chuku_stockcode");
			applyFieldState(view, -1, "");
			view = findViewWithTag("fundzyhg_chuku_chukuprice");
			applyFieldState(view, -1, "");
			break;
		case 4675:
			view = findViewWithTag("fundzyhg_rzhg_stockcode");
			applyFieldState(view, -1, "");
			break;
		case 4676:
			view = findViewWithTag("fundzyhg_rqhg_stockcode");
			applyFieldState(view, -1, "");
			break;
		}
	}
	
	
	/**
	 * Only resets the title, passing two empty strings; no field values are cleared here.
	 */
	public void clearInputs()
	{	
		setTitle(viewState.title, "", "");
	}
	
	/**
	 * An empty summary means a check already showed its own prompt, so nothing more appears; an
	 * unknown page id runs no check and likewise shows nothing. A non-empty summary is shown under
	 * the page id, which is the id onDialogResult matches.
	 */
	public void submitInput()
	{
		String summary = "";
		switch(viewState.pageId)
		{
		case 4672:
			summary = checkRukuInput();
			break;
		case 4673:
			summary = checkChukuInput();
			break;
		case 4675:
			summary = checkRzhgInput();
			break;
		case 4676:
			summary = checkRqhgInput();
			break;
		}
		if(!AppUtils.isEmpty(summary))
		{
			showMessage(viewState.pageId, "提示信息", summary, 0);
		}
	}
	
	/**
	 * Only flag 23 does anything. The id then picks which order action to send; other ids and
	 * other flags are ignored.
	 */
	@Override
	public void onDialogResult(int id, int flag)
	{
		switch(flag)
		{
        case 23:
    		switch(id)
    		{
    		case 4672:
    			queryRukuAmount();
    			break;
    		case 4673:
    			queryChukuAmount();
    			break;
    		case 4675:
    			queryRzhgAmount();
    			break;
    		case 4676:
    			queryRqhgAmount();
    			break;
    		}
    		break;
		}

	}
	
	/**
	 * Dispatches on the view's String tag, so a null view, an empty tag or an unlisted tag does
	 * nothing. State -1 on a code field binds the watcher, and state 1 on a code field starts a
	 * lookup. State 1 on a 4672/4673 price field disables it, and state 2 mostly writes data into
	 * the table under the tag. Other combinations do nothing.
	 */
	public void applyFieldState(View inputView, int state, String data)
	{
		if(inputView != null)
		{
			String tag = (String) inputView.getTag();
			if(!AppUtils.isEmpty(tag))
			{
				if(tag.equals("fundzyhg_ruku_rukuprice"))
				{
			        if(state == 1)
			        {
			        	inputView.setEnabled(false);
			    		inputView.setClickable(false);
			        	inputView.setFocusable(false);
			        	inputView.setFocusableInTouchMode(false);
			    		inputView.setPressed(false);
			        }
			        else if(state == 2)
			        {
			        	EntrustTable.setValue(this, tag, data);
			        }
				}
				else if(tag.equals("fundzyhg_ruku_stockcode"))
				{
					if(state == -1 && inputView instanceof tztEditText)
					{
						bindEditText((tztEditText)inputView);
					}
					else if(state == 1)
					{
						// Both fields are stored before requestPage, because requestPage reads
						// focusTag to pick the action, and the reply parsers compare against
						// stockCode.
						stockCode = EntrustTable.getValue(this, tag);
						focusTag = tag;
						requestPage(false);
					}
				}
				else if(tag.equals("fundzyhg_ruku_stockname"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_ruku_rukucode"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_ruku_stockaccount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_ruku_canrucount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_ruku_rukuamount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_ruku_canrulable"))
				{
					if(state == 2)
					{
						// Label fields keep their own text and use data only for its prefix. "SH…"
						// turns each 张 in the label into 手, "SZ…" turns each 手 into 张, and any
						// other prefix, "" included, writes the label back unchanged.
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_ruku_amountlable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_chuku_chukuprice"))
				{
			        if(state == 1)
			        {
			        	inputView.setEnabled(false);
			    		inputView.setClickable(false);
			        	inputView.setFocusable(false);
			        }
			        else if(state == 2)
			        {
			        	EntrustTable.setValue(this, tag, data);
			        }
				}
				else if(tag.equals("fundzyhg_chuku_stockcode"))
				{
					if(state == -1 && inputView instanceof tztEditText)
					{
						bindEditText((tztEditText)inputView);
					}
					else if(state == 1)
					{
						stockCode = EntrustTable.getValue(this, tag);
						focusTag = tag;
						requestPage(false);
					}
				}
				else if(tag.equals("fundzyhg_chuku_stockname"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_chuku_chukucode"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_chuku_stockaccount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_chuku_canchucount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_chuku_chukuamount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_chuku_canchulable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_chuku_amountlable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_stockcode"))
				{
					if(state == -1 && inputView instanceof tztEditText)
					{
						bindEditText((tztEditText)inputView);
					}
					else if(state == 1)
					{
						stockCode = EntrustTable.getValue(this, tag);
						focusTag = tag;
						requestPage(false);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_stockname"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_rongziprice"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_stockaccount"))
				{
					if(state == 2)
					{
						// Only a tztSpinner is filled, and data is not used: the entries come from
						// column 0 of each gridRows row. With no rows, the spinner gets an empty
						// adapter and the labels below are left as they were.
						if(inputView instanceof tztSpinner)
						{
					        if(selectedIndex < 0)
					        	selectedIndex = 0;
							ArrayAdapter adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
					        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					        if(gridRows != null && gridRows.size() > 0)
					        {
						        for(int index = 0; index < gridRows.size(); index++)
						        {
						        	String[] record = (String[])gridRows.get(index);
						        	adapter.add(record[0]);
						        }
					        }
					        ((tztSpinner)inputView).setAdapter(adapter);
					        ((tztSpinner)inputView).setSelection(selectedIndex);
					        ((tztSpinner)inputView).setOnItemSelectedListener(spinnerListener);
					        // Labels and count come from row 0, not from selectedIndex. For
					        // example, rows [A, SH1, 500] and [B, SZ1, 300] give the SH label form
					        // and a count of 500 whatever the selection. Each row needs at least
					        // three entries here.
					        if(gridRows != null && gridRows.size() > 0)
					        {
						        View rongziLabel = findViewWithTag("fundzyhg_rzhg_canrongzilable");
						        applyFieldState(rongziLabel, 2, ((String[])gridRows.get(0))[1]);
								View amountLabel = findViewWithTag("fundzyhg_rzhg_amountlable");
								applyFieldState(amountLabel, 2, ((String[])gridRows.get(0))[1]);
								View amountView = findViewWithTag("fundzyhg_rzhg_canrongcount");
								applyFieldState(amountView, 2, ((String[])gridRows.get(0))[2]);
					        }
						}
					}
				}
				else if(tag.equals("fundzyhg_rzhg_canrongzilable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_amountlable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_canrongcount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rzhg_amount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_stockcode"))
				{
					if(state == -1 && inputView instanceof tztEditText)
					{
						bindEditText((tztEditText)inputView);
					}
					else if(state == 1)
					{
						stockCode = EntrustTable.getValue(this, tag);
						focusTag = tag;
						requestPage(false);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_stockname"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_rongquanprice"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_stockaccount"))
				{
					if(state == 2)
					{
						// Same spinner fill as the rzhg account field, using the rqhg label and
						// count tags.
						if(inputView instanceof tztSpinner)
						{
					        if(selectedIndex < 0)
					        	selectedIndex = 0;
							ArrayAdapter adapter = new ArrayAdapter(AppContext.context, android.R.layout.simple_spinner_item);
					        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					        if(gridRows != null && gridRows.size() > 0)
					        {
						        for(int index = 0; index < gridRows.size(); index++)
						        {
						        	String[] record = (String[])gridRows.get(index);
						        	adapter.add(record[0]);
						        }
					        }
					        ((tztSpinner)inputView).setAdapter(adapter);
					        ((tztSpinner)inputView).setSelection(selectedIndex);
					        ((tztSpinner)inputView).setOnItemSelectedListener(spinnerListener);
					        if(gridRows != null && gridRows.size() > 0)
					        {
						        View rongquanLabel = findViewWithTag("fundzyhg_rqhg_canrongquanlable");
						        applyFieldState(rongquanLabel, 2, ((String[])gridRows.get(0))[1]);
								View amountLabel = findViewWithTag("fundzyhg_rqhg_amountlable");
								applyFieldState(amountLabel, 2, ((String[])gridRows.get(0))[1]);
								View amountView = findViewWithTag("fundzyhg_rqhg_canrongcount");
								applyFieldState(amountView, 2, ((String[])gridRows.get(0))[2]);
					        }
						}
					}
				}
				else if(tag.equals("fundzyhg_rqhg_canrongquanlable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_amountlable"))
				{
					if(state == 2)
					{
						String label = EntrustTable.getValue(this, tag);
						if(data.startsWith("SH"))
						{
							label = label.replace("张", "手");
						}
						else if(data.startsWith("SZ"))
						{
							label = label.replace("手", "张");
						}
						EntrustTable.setValue(this, tag, label);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_canrongcount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
				else if(tag.equals("fundzyhg_rqhg_amount"))
				{
					if(state == 2)
					{
						EntrustTable.setValue(this, tag, data);
					}
				}
			}
		}
	}
	
	/**
	 * Action 1104 starts submission; every other action is passed to BasePage.
	 */
	@Override
	public void handleMessage(Message2 message)
    {
		switch(message.action)
		{
		case 1104:
			submitInput();
			break;
		default:
			super.handleMessage(message);
		}
    }

	/**
	 * Picks the builder by action2. 150 gets the code query, 607 and 608 get the fund account and
	 * typed code, and 600 to 603 get the order fields. Each builder returns null, as does an
	 * unknown action.
	 */
	@Override
	public byte[] handleFinish(LinkRequest request)
	{
		switch(request.action2)
		{
		case 150:
			return buildQueryRequest(request);
		case 607:
			return buildRukuStockRequest(request);
		case 608:
			return buildChukuStockRequest(request);
		case 600:
		case 601:
		case 602:
		case 603:
			return this.buildOrderRequest(request);
		}
		return null;
	}
	
	@Override
	public synchronized void showError(LinkRequest request)
	{
		// For 600 to 603 only an error message is shown, so values and gridRows stay as the last
		// lookup left them.
		switch(request.action2)
		{
		case 150:
			parseQueryResponse(request);
			break;
		case 607:
			parseRukuGrid(request);
			break;
		case 608:
			parseChukuGrid(request);
			break;
		case 600:
		case 601:
		case 602:
		case 603:
			showErrorIfAny(request);
			break;
		}
		// Parse first so that handleReply and initData see the new values.
		handleReply(request);
		
        // An initData failure is caught so endRequest still runs.
        try
        {
        	initData();
        }
        catch(Exception e)
        {
        	System.out.println("initData Error");
        	e.printStackTrace();
        }
		endRequest();
	}
	
	/**
	 * Each call adds a new CodeTextWatcher; binding the same field twice leaves two watchers on
	 * it.
	 */
	@Override
	public void bindEditText(tztEditText editText)
	{
        editText.addTextChangedListener(new CodeTextWatcher(this, editText));
	}
	
	/**
	 * Clears focusTag first, so requestPage sends no lookup until a code field sets it again, then
	 * fills the form for the reply's action. Both 607 and 608 branch on the page id, so either
	 * action fills whichever of 4672 or 4673 is current.
	 */
	@Override
	public void onPrepare(int action)
	{
		focusTag = "";
		switch(action)
		{
		case 607:
		case 608:
			switch(viewState.pageId)
			{
			case 4672:
			{
				String name = "";
				String account = "";
				String crCode = "";
				String canRu = "";
				String ruLable = "";
				// With fewer than five entries, as after a reply with no matching row, every field
				// and label is written as "". The typed amount is cleared either way.
				if(values.size() >= 5)
				{
					name = (String) values.get(0);
					account = (String) values.get(1);
					crCode = (String) values.get(2);
					canRu = (String) values.get(3);
					ruLable = (String) values.get(4);
				}
				View inputView = null;
				inputView = findViewWithTag("fundzyhg_ruku_stockname");
				applyFieldState(inputView, 2, name);
				inputView = findViewWithTag("fundzyhg_ruku_stockaccount");
				applyFieldState(inputView, 2, account);
				inputView = findViewWithTag("fundzyhg_ruku_rukucode");
				applyFieldState(inputView, 2, crCode);
				inputView = findViewWithTag("fundzyhg_ruku_canrucount");
				applyFieldState(inputView, 2, canRu);
				inputView = findViewWithTag("fundzyhg_ruku_rukuamount");
				applyFieldState(inputView, 2, "");
				inputView = findViewWithTag("fundzyhg_ruku_canrulable");
				// The label fields get the type value only as a prefix source for
				// applyFieldState's SH/SZ swap.
				applyFieldState(inputView, 2, ruLable);
				inputView = findViewWithTag("fundzyhg_ruku_amountlable");
				applyFieldState(inputView, 2, ruLable);
				break;
			}
			case 4673:
			{
				String name = "";
				String account = "";
				String crCode = "";
				String canChu = "";
				String chuLable = "";
				if(values.size() >= 5)
				{
					name = (String) values.get(0);
					account = (String) values.get(1);
					crCode = (String) values.get(2);
					canChu = (String) values.get(3);
					chuLable = (String) values.get(4);
				}
				View inputView = null;
				inputView = findViewWithTag("fundzyhg_chuku_stockname");
				applyFieldState(inputView, 2, name);
				inputView = findViewWithTag("fundzyhg_chuku_stockaccount");
				applyFieldState(inputView, 2, account);
				inputView = findViewWithTag("fundzyhg_chuku_chukucode");
				applyFieldState(inputView, 2, crCode);
				inputView = findViewWithTag("fundzyhg_chuku_canchucount");
				applyFieldState(inputView, 2, canChu);
				inputView = findViewWithTag("fundzyhg_chuku_chukuamount");
				applyFieldState(inputView, 2, "");
				inputView = findViewWithTag("fundzyhg_chuku_canchulable");
				applyFieldState(inputView, 2, chuLable);
				inputView = findViewWithTag("fundzyhg_chuku_amountlable");
				applyFieldState(inputView, 2, chuLable);
				break;
			}
			}			
			break;
		case 150:
			switch(viewState.pageId)
			{
			case 4675:
			{
				String name = "";
				String price = "";
				if(values.size() >= 2)
				{
					name = (String) values.get(0);
					price = (String) values.get(1);
				}
				View inputView = null;
				inputView = findViewWithTag("fundzyhg_rzhg_stockname");
				applyFieldState(inputView, 2, name);
				inputView = findViewWithTag("fundzyhg_rzhg_rongziprice");
				applyFieldState(inputView, 2, price);
				// Passing "" to the account tag makes applyFieldState rebuild the spinner from
				// gridRows; the empty data itself is not used.
				inputView = findViewWithTag("fundzyhg_rzhg_stockaccount");
				applyFieldState(inputView, 2, "");
				inputView = findViewWithTag("fundzyhg_rzhg_amount");
				applyFieldState(inputView, 2, "");
				break;
			}
			case 4676:
			{
				String name = "";
				String price = "";
				if(values.size() >= 2)
				{
					name = (String) values.get(0);
					price = (String) values.get(1);
				}
				View inputView2 = null;
				inputView2 = findViewWithTag("fundzyhg_rqhg_stockname");
				applyFieldState(inputView2, 2, name);
				inputView2 = findViewWithTag("fundzyhg_rqhg_rongquanprice");
				applyFieldState(inputView2, 2, price);
				inputView2 = findViewWithTag("fundzyhg_rqhg_stockaccount");
				applyFieldState(inputView2, 2, "");
				inputView2 = findViewWithTag("fundzyhg_rqhg_amount");
				applyFieldState(inputView2, 2, "");
				break;
			}
			default:
				break;
			}
			break;
		// After an order reply only the amount is cleared, plus the price on 602 and 603, so code,
		// name and account stay filled for another order.
		case 600:
		{
			View inputView = findViewWithTag("fundzyhg_ruku_rukuamount");
			applyFieldState(inputView, 2, "");
			break;
		}
		case 601:
		{
			View inputView = findViewWithTag("fundzyhg_chuku_chukuamount");
			applyFieldState(inputView, 2, "");
			break;
		}
		case 602:
		{
			View inputView = findViewWithTag("fundzyhg_rzhg_rongziprice");
			applyFieldState(inputView, 2, "");
			inputView = findViewWithTag("fundzyhg_rzhg_amount");
			applyFieldState(inputView, 2, "");
			break;
		}
		case 603:
		{
			View inputView = findViewWithTag("fundzyhg_rqhg_rongquanprice");
			applyFieldState(inputView, 2, "");
			inputView = findViewWithTag("fundzyhg_rqhg_amount");
			applyFieldState(inputView, 2, "");
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * A non-empty PARAM_TITLE wins. Otherwise the page id picks a fixed title, and an unknown id
	 * keeps the empty value; clearInputs then passes the result to setTitle.
	 */
	@Override
	public void initTitle()
	{		
		String value = AppUtils.getParam("PARAM_TITLE", true);
		viewState.title = value;
		if(AppUtils.isEmpty(viewState.title))
		{
			switch(viewState.pageId)
			{
			case 4672:
				viewState.title = "质押入库";
				break;
			case 4673:
				viewState.title = "质押出库";
				break;
			case 4675:
				viewState.title = "融资回购";
				break;
			case 4676:
				viewState.title = "融券回购";
				break;
			}
		}
		clearInputs();
	}
	
	/**
	 * Does nothing while loading is true, and the quiet argument is copied onto the request. Any
	 * focusTag other than the four code tags, "" included, sends nothing.
	 */
	@Override
	public void requestPage(boolean quiet)
	{
		if(loading)
			return;
		LinkRequest request = null;
		// focusTag picks the action. It is cleared by onPrepare, so nothing is sent until
		// applyFieldState(…, 1, …) sets it again.
		if(focusTag.equals("fundzyhg_ruku_stockcode"))
		{
			request = new LinkRequest(607, 1, this);
		}
		else if(focusTag.equals("fundzyhg_chuku_stockcode"))
		{
			request = new LinkRequest(608, 1, this);
		}
		else if(focusTag.equals("fundzyhg_rzhg_stockcode"))
		{
			// Both repo pages share action 150 and are told apart later by viewState.pageId.
			request = new LinkRequest(150, 1, this);
		}
		else if(focusTag.equals("fundzyhg_rqhg_stockcode"))
		{
			request = new LinkRequest(150, 1, this);
		}
		
		if(request != null)
		{
			this.loading = true;
			request.quiet = quiet;
			request.finishLink();
		}
	}
	
	/**
	 * Reads the fields of the current page; an unknown page id sends all six parameters empty. On
	 * 4672 and 4673 the StockCode sent is the code the lookup filled in, while 4675 and 4676 send
	 * the typed code.
	 */
	public byte[] buildOrderRequest(LinkRequest request)
	{
		try
		{
			request.sendPending();
			String stockCode = "";
			String fundAccount = "";
			String price = "";
			String volume = "";
			String WTAccount = "";
			String WTAccountType = "";
			switch(viewState.pageId)
			{
			case 4672:
				stockCode = EntrustTable.getValue(this, "fundzyhg_ruku_rukucode");
				fundAccount = AppContext.tradeAccount.fundAccount;
				price = EntrustTable.getValue(this, "fundzyhg_ruku_rukuprice");
				volume = EntrustTable.getValue(this, "fundzyhg_ruku_rukuamount");
				WTAccount = EntrustTable.getValue(this, "fundzyhg_ruku_stockaccount");
				if(values != null && values.size() > 0)
				{
					// Takes the fifth entry, the type column stored by the grid parsers; values
					// holds five entries only after a matching 607/608 row.
					WTAccountType = (String)values.get(4);
				}
				break;
			case 4673:
				stockCode = EntrustTable.getValue(this, "fundzyhg_chuku_chukucode");
				fundAccount = AppContext.tradeAccount.fundAccount;
				price = EntrustTable.getValue(this, "fundzyhg_chuku_chukuprice");
				volume = EntrustTable.getValue(this, "fundzyhg_chuku_chukuamount");
				WTAccount = EntrustTable.getValue(this, "fundzyhg_chuku_stockaccount");
				if(values != null && values.size() > 0)
				{
					WTAccountType = (String)values.get(4);
				}
				break;
			case 4675:
				stockCode = EntrustTable.getValue(this, "fundzyhg_rzhg_stockcode");
				fundAccount = AppContext.tradeAccount.fundAccount;
				price = EntrustTable.getValue(this, "fundzyhg_rzhg_rongziprice");
				volume = EntrustTable.getValue(this, "fundzyhg_rzhg_amount");
				WTAccount = EntrustTable.getValue(this, "fundzyhg_rzhg_stockaccount");
				// The type is column 1 of the selected grid row. It stays "" when selectedIndex
				// falls outside gridRows, e.g. -1 before any 150 grid, or 3 with two rows.
				if(selectedIndex >= 0)
				{
					if(gridRows != null && gridRows.size() > 0)
					{
						if(selectedIndex < gridRows.size())
						{
							WTAccountType = ((String[])gridRows.get(selectedIndex))[1];
						}
					}
				}
				break;
			case 4676:
				stockCode = EntrustTable.getValue(this, "fundzyhg_rqhg_stockcode");
				fundAccount = AppContext.tradeAccount.fundAccount;
				price = EntrustTable.getValue(this, "fundzyhg_rqhg_rongquanprice");
				volume = EntrustTable.getValue(this, "fundzyhg_rqhg_amount");
				WTAccount = EntrustTable.getValue(this, "fundzyhg_rqhg_stockaccount");
				if(selectedIndex >= 0)
				{
					if(gridRows != null && gridRows.size() > 0)
					{
						if(selectedIndex < gridRows.size())
						{
							WTAccountType = ((String[])gridRows.get(selectedIndex))[1];
						}
					}
				}
				break;
			}
			// Parameters are set only after the switch, so an exception while reading a field
			// skips all six and is only printed.
			request.setParam("FundAccount", fundAccount);
			request.setParam("WTAccount",WTAccount);
			request.setParam("WTAccountType", WTAccountType);
			request.setParam("StockCode", stockCode);
			request.setParam("Price", price);
			request.setParam("Volume", volume);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends the trade account's fund account and the 4672 code as it stands in the table when the
	 * request is built, read from the table rather than from stockCode.
	 */
	public byte[] buildRukuStockRequest(LinkRequest request)
	{
		try
		{
			request.sendPending();
			request.setParam("account", AppContext.tradeAccount.fundAccount);
			request.setParam("StockCode", EntrustTable.getValue(this, "fundzyhg_ruku_stockcode"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as buildRukuStockRequest, reading the 4673 code field.
	 */
	public byte[] buildChukuStockRequest(LinkRequest request)
	{
		try
		{
			request.sendPending();
			request.setParam("account", AppContext.tradeAccount.fundAccount);
			request.setParam("StockCode", EntrustTable.getValue(this, "fundzyhg_chuku_stockcode"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A refused request (type 2) or a failed one (1): its message in a box; quiet ones (0) say
	 * nothing.
	 */
	@Override
	public void showResult(String message, int type, LinkRequest request)
	{
		if(type != 0 && !AppUtils.isEmpty(message))
			showMessage(941, "提示信息", message, 3);
	}

	/**
	 * Shows errorMessage when errorNo is 0 or more and the message is non-empty; it returns true
	 * in every case.
	 */
	public boolean showErrorIfAny(LinkRequest request)
	{
		boolean finishPage = true;
		if(request.errorNo >= 0 && !AppUtils.isEmpty(request.errorMessage))
		{
			showMessage(941, "提示信息", request.errorMessage, 1);
		}
		return finishPage;
	}
	
	/**
	 * Column positions come from the reply's index fields, each -1 when absent. values is cleared
	 * first, so MaxCount of 0 or less, a missing Grid or a header-only grid leaves it empty. Those
	 * three cases return false.
	 */
	public boolean parseRukuGrid(LinkRequest request)
	{
		boolean finishPage = true;
		// Only the page's code is trimmed; codes in the grid are compared exactly as they come.
		String stockCode = this.stockCode;
		if(stockCode != null) stockCode = stockCode.trim();
		int typeIndex = request.response.getInt("WTAccountTypeIndex", -1);
		int accountIndex = request.response.getInt("AccountIndex", -1);
		int stockCodeIndex = request.response.getInt("StockCodeIndex", -1);
		int stockNameIndex = request.response.getInt("StockNameIndex", -1);
		int stockCodeInIndex = request.response.getInt("StockCodeInIndex", -1);
		values.clear();
		int useableIndex = request.response.getInt("UseableIndex", -1);
		int maxCount = request.response.getInt("MaxCount");
		if(maxCount <= 0)
		{
			finishPage = false;
		}
		else
		{
			String gridData = request.response.getString("Grid");
			if(AppUtils.isEmpty(gridData))
			{
				finishPage = false;
			}
			else
			{
				int length = LinkRequest.countOccurrences(gridData, 13);
				String[][] records = request.parseRecords(gridData, length);
				if(records != null && records.length > 1)
				{
					// values was already cleared above. With a header-only or empty grid, it
					// stays empty.
					values.clear();
					// the first row is the header
					for(int index = 1; index < records.length; index++)
					{
						String[] record = records[index];
						if(record != null && record.length > 0)
						{
							// The largest index must fall inside the row. For example, indices 0
							// to 5 give max 5, so a row of five cells is skipped rather than read
							// past its end.
							int max = Math.max(typeIndex, accountIndex);
							max = Math.max(max, stockCodeIndex);
							max = Math.max(max, stockNameIndex);
							max = Math.max(max, stockCodeInIndex);
							max = Math.max(max, useableIndex);
							if(max >= record.length)
								continue;
							// All six columns must be present; if any index is -1, every row is
							// passed over and values stays empty.
							if(typeIndex >= 0 && accountIndex >= 0 && stockCodeIndex >= 0 && stockNameIndex >= 0 && stockCodeInIndex >= 0 && useableIndex >= 0)
							{								
								String tmpCode = record[stockCodeIndex];
								if(tmpCode == null) tmpCode = "";
								// Only the first row whose code matches the trimmed entered code
								// is kept (break). If none match, values stays empty and
								// onPrepare writes empty strings.
								if(tmpCode.equals(stockCode))
								{
									String value = record[stockNameIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[accountIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[stockCodeInIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[useableIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[typeIndex];
									if(value == null) value = "";
									values.add(value);
									break;
								}
							}
						}
					}
				}
				else
				{
					finishPage = false;
				}
			}
		}
		return finishPage;
	}
	
	/**
	 * Same as parseRukuGrid, except that the third entry of values comes from the column named by
	 * StockCodeOutIndex.
	 */
	public boolean parseChukuGrid(LinkRequest request)
	{
		boolean finishPage = true;
		String stockCode = this.stockCode;
		if(stockCode != null) stockCode = stockCode.trim();
		int typeIndex = request.response.getInt("WTAccountTypeIndex", -1);
		int accountIndex = request.response.getInt("AccountIndex", -1);
		int stockCodeIndex = request.response.getInt("StockCodeIndex", -1);
		int stockNameIndex = request.response.getInt("StockNameIndex", -1);
		int stockCodeInIndex = request.response.getInt("StockCodeOutIndex", -1);
		values.clear();
		int useableIndex = request.response.getInt("UseableIndex", -1);
		int maxCount = request.response.getInt("MaxCount");
		if(maxCount <= 0)
		{
			finishPage = false;
		}
		else
		{
			String gridData = request.response.getString("Grid");
			if(AppUtils.isEmpty(gridData))
			{
				finishPage = false;
			}
			else
			{
				int length = LinkRequest.countOccurrences(gridData, 13);
				String[][] records = request.parseRecords(gridData, length);
				if(records != null && records.length > 1)
				{
					values.clear();
					// the first row is the header
					for(int index = 1; index < records.length; index++)
					{
						String[] record = records[index];
						if(record != null && record.length > 0)
						{
							int max = Math.max(typeIndex, accountIndex);
							max = Math.max(max, stockCodeIndex);
							max = Math.max(max, stockNameIndex);
							max = Math.max(max, stockCodeInIndex);
							max = Math.max(max, useableIndex);
							if(max >= record.length)
								continue;
							if(typeIndex >= 0 && accountIndex >= 0 && stockCodeIndex >= 0 && stockNameIndex >= 0 && stockCodeInIndex >= 0 && useableIndex >= 0)
							{								
								String tmpCode = record[stockCodeIndex];
								if(tmpCode == null) tmpCode = "";
								if(tmpCode.equals(stockCode))
								{
									String value = record[stockNameIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[accountIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[stockCodeInIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[useableIndex];
									if(value == null) value = "";
									values.add(value);
									value = record[typeIndex];
									if(value == null) value = "";
									values.add(value);
									break;
								}
							}
						}
					}
				}
				else
				{
					finishPage = false;
				}
			}
		}
		return finishPage;
	}
	
	/**
	 * Rebuilds the page from scratch: removes the old views, adds the title, builds the entry
	 * table for the page id within bounds, and adds the toolbar. disableInputFields runs last
	 * because it looks up fields that the table creates.
	 */
	@Override
	public void buildView()
	{
		removeAllViews();
		titleView = createTitleView(viewState.title);
		addView(titleView);
		EntrustTable.buildTable(this, "", viewState.pageId, bounds);
		buildToolbar();
		disableInputFields();
	}
}
