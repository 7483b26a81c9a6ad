/*
 * Runs one of three form pages chosen by page id, whose default titles in initTitle name
 * registering (2604), modifying (2605) and closing (2606) a regular fund investment plan.
 * buildView creates the tagged fields through EntrustTable, then resetFields passes each one to
 * applyFieldMode, the single handler where mode -1 sets a field up, mode 1 starts a lookup and
 * mode 2 writes a value. Lookups go through requestPage, chosen by pendingTag, and handleFinish
 * fills in their parameters. showError parses replies into fundInfo or fundList, and onPrepare
 * copies those lists into the fields. On submit, handleMessage 1104 runs checkInput, which shows a
 * confirmation; when that confirmation returns, onDialogResult sends request 551, 615 or 552. The
 * qimantype lists, the day list and the date fields are shared by all three pages' branches.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class CreditView extends BasePage{
	
	private TextView titleView = null;
	/**
	 * Selects which query requestPage builds. It is cleared when a fund detail response is
	 * applied.
	 */
	private String pendingTag = "";
	

	/**
	 * Kept parallel to qimanTypeNames. Each config entry is split at its comma: index 0 (the name)
	 * goes to the names list and the spinner, and index 1 (the code) goes here. Codes "0", "1" and
	 * "2" decide which of the views with ids 6000, 7000 and 8000 is visible.
	 */
	private LinkedList qimanTypeCodes = new LinkedList();
	private LinkedList qimanTypeNames = new LinkedList();

	/**
	 * Holds "01" to "31" in spinner order, so a plan's SendDay value from fundList can be mapped
	 * to a spinner position with indexOf.
	 */
	private LinkedList deductDays = new LinkedList();

	/**
	 * Set to the construction date as a yyyyMMdd number when a jiezhidate field is set up, and -1
	 * before that. The builders send it as BEGINDATE when the type index is 0.
	 */
	private long startDate = -1;
	/**
	 * The date shown in the picker and in the jiezhidate field. month is 0-based, as in Calendar
	 * and DatePicker, so every yyyyMMdd number built from it adds 1 to the month.
	 */
	int year = -1, month = -1, day = -1;
	/**
	 * A yyyyMMdd number written by the jiezhidate set-up (one year ahead), by the date picker and
	 * by a loaded plan's end date. The summaries read it, and the builders send it as ENDDATE when
	 * the type index is 0.
	 */
	long endDate = -1;
	/**
	 * Created once with the page, so every date-field set-up counts from the moment of
	 * construction, not from the moment of the call.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Sent by buildQueryRequest and matched against grid rows in loadFundInfo. A code lookup
	 * copies it from the entry field; a plan-list lookup sets it to empty.
	 */
	private String fundCode = "";
	/**
	 * Taken from the fourth fundInfo entry when a 145 reply is applied, and sent as JJDJGSDM by
	 * all three submit builders. onPrepare blanks it when the reply yields fewer than four
	 * entries.
	 */
	private String fundCompanyCode = "";
	private LinkedList fundInfo = new LinkedList();
	/**
	 * One String[7] per plan from a 553 reply, holding code, name, amount, RationType value,
	 * RationParam value, SendDay value and SendSn value in that order. The fund spinner lists the
	 * plans in the same order, so its selected index also indexes this list.
	 */
	LinkedList<String[]> fundList = new LinkedList<String[]>();

    public CreditView(Activity aActivity, View baseView, int pageType,
    		PageContext aPageContext){
		// initTitle runs before buildView because the title view is created from viewState.title.
		super(aActivity, baseView, aPageContext, pageType,false);
		// Must be set before initTitle and buildView, because the default title, resetFields and
		// the table built by EntrustTable.buildTable all switch on it.
		viewState.pageId = pageType;
		initTitle();
		buildView();
    }
    
    /**
     * Opens on year, month and day, which hold the end date currently shown, so the picker starts
     * from that date; month is already 0-based as DatePickerDialog expects.
     */
    final void showDatePicker() {
        new DatePickerDialog(AppContext.activity, dateSetListener, year, month, day).show();
    }
    /**
     * Whenever the qimantype spinner changes, this re-runs the set-up of the active page's three
     * dependent fields, so only the field matching the new type code stays visible. The jiezhidate
     * set-up also resets the dates, so changing the type discards a date picked earlier.
     */
    private AdapterView.OnItemSelectedListener qimanTypeListener = new AdapterView.OnItemSelectedListener() {
	    public void onItemSelected(AdapterView parent, View view, int position, long rowid) {
	    	if(viewState.pageId == 2604){
	    		applyFieldMode(findViewWithTag("funddtkh_jiezhidate"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtkh_succmoney"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtkh_succcount"), -1, "");
	    	}
	    	else if(viewState.pageId == 2605){
	    		applyFieldMode(findViewWithTag("funddtmodify_jiezhidate"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtmodify_succmoney"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtmodify_succcount"), -1, "");

	    	}
	    	else if(viewState.pageId == 2606){
	    		applyFieldMode(findViewWithTag("funddtcancel_jiezhidate"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtcancel_succmoney"), -1, "");
	    		applyFieldMode(findViewWithTag("funddtcancel_succcount"), -1, "");

	    	}
	    }

	    public void onNothingSelected(AdapterView parent)
	    {
	      // Do nothing.
	    }
	  };
	  private View.OnClickListener dateClickListener = new View.OnClickListener()
	  {

		  public void onClick(View v)
		  {
			  showDatePicker();
		  }
	  };

	  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int theYear, int monthOfYear,
	                int dayOfMonth) {
	        	year = theYear;
                month = monthOfYear;
                day = dayOfMonth;
                // Example: picking month index 11, day 3 in year Y gives Y*10000 + 1203. startDate
                // is left unchanged.
                endDate = year * 10000 + (month + 1) * 100 + day;
                // Only the active page's jiezhidate text is updated. The summaries and builders
                // read endDate, not this text.
                if(viewState.pageId == 2604){
	        		
	        		setDateText(findViewWithTag("funddtkh_jiezhidate"), year, month, day);
	        	}
		    	else if(viewState.pageId == 2605){
	    	
					setDateText(findViewWithTag("funddtmodify_jiezhidate"), year, month, day);
		    	}
		    	else if(viewState.pageId == 2606){
		    	
					setDateText(findViewWithTag("funddtcancel_jiezhidate"), year, month, day);
	    	
		    	}
	        }
	  };
	
	/**
	 * Each summary method shows its own warning and returns "" on bad input, so the confirmation
	 * below appears only for an accepted form; other page ids produce no summary. The page id is
	 * used as the message id, and onDialogResult uses that id to choose the request to send.
	 */
	void checkInput(){
		String summary = "";
		switch(viewState.pageId){
			case 2604:
				summary = getOpenSummary();
				break;
			case 2605:
				summary = getModifySummary();
				break;
			case 2606:
				summary = getCancelSummary();
				break;
			default:
				break;
		}
		if(!AppUtils.isEmpty(summary))
			showMessage(viewState.pageId, "提示信息", summary, 0);
	}
	
	// 返回次日日期, 格式 yyyyMMdd
	private String getTodayYmd() {
		int y, m, d;
		Calendar cal = Calendar.getInstance();
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
		try {
			// Adds 1 to the day and parses the result again. SimpleDateFormat is lenient by
			// default, so day 32 of a 31-day month rolls over into the 1st of the next month. If
			// parsing throws, cal still holds the current date, and that date is returned.
			Date d1 = fmt.parse(y +"/" + (m + 1) + "/" + (d + 1));			
			cal.setTime(d1);
		} catch (Exception e) {  
			
		}
		
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		
		// Example: year Y, month index 0, day 9 gives Y*10000 + 109, returned as digits with no
		// separators.
		int cdate = y * 10000 + (m + 1) * 100 + d;
		return "" + cdate;
	}

	/**
	 * The set-up pass run by buildView. On pages 2605 and 2606 the fundcode spinner gets mode 1,
	 * which sends the plan-list query immediately, while the other fields get mode -1. succmoney
	 * and succcount are not listed because the qimantype set-up runs them itself.
	 */
	private void resetFields(){
		switch(viewState.pageId){
			case 2604:
				applyFieldMode(findViewWithTag("funddtkh_fundcode"), -1, "");
				applyFieldMode(findViewWithTag("funddtkh_qimantype"), -1, "");
				applyFieldMode(findViewWithTag("funddtkh_koukuandate"), -1, "");
				applyFieldMode(findViewWithTag("funddtkh_jiezhidate"), -1, "");
				break;
			case 2605:
				applyFieldMode(findViewWithTag("funddtmodify_fundcode_edit"), -1, "");
				applyFieldMode(findViewWithTag("funddtmodify_fundcode"), 1, "");
				applyFieldMode(findViewWithTag("funddtmodify_qimantype"), -1, "");
				applyFieldMode(findViewWithTag("funddtmodify_koukuandate"), -1, "");
				applyFieldMode(findViewWithTag("funddtmodify_jiezhidate"), -1, "");
				break;
			case 2606:
				applyFieldMode(findViewWithTag("funddtcancel_fundcode_edit"), -1, "");
				applyFieldMode(findViewWithTag("funddtcancel_fundcode"), 1, "");
				applyFieldMode(findViewWithTag("funddtcancel_qimantype"), -1, "");
				applyFieldMode(findViewWithTag("funddtcancel_koukuandate"), -1, "");
				applyFieldMode(findViewWithTag("funddtcancel_jiezhidate"), -1, "");
				applyFieldMode(findViewWithTag("funddtcancel_touzijine"), -1, "");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns "" for a null or empty row, an index out of range (including the -1 used for a
	 * missing column key) or an empty cell, so callers never see null.
	 */
	private String cellAt(int idx, String[] items){
		String ret = "";
		if(items != null && items.length > 0){
			if(idx>=0 && idx<items.length){
				String s = items[idx];
				if(AppUtils.isEmpty(s)){
					s = "";
				}
				ret = s;
			}
		}
		return ret;
	}

	/**
	 * Example: year Y, month index 0 and day 5 show as Y-01-05, because the month gets +1 and both
	 * month and day are zero-padded. A view that is not a TextView is left untouched.
	 */
	void setDateText(View view,int year, int monthOfYear, int dayOfMonth) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(new StringBuilder()
                            .append(year).append("-")
                            .append(padTwoDigits2(monthOfYear + 1)).append("-")
                            .append(padTwoDigits2(dayOfMonth)));
        }
    }
	/**
	 * Keyed by the view's tag string. Mode -1 sets a field up, mode 1 starts a lookup for it and
	 * mode 2 writes aValue (spinners instead refill from loaded data). A null view or an empty tag
	 * returns at once; an unknown tag, or a mode a branch does not handle, does nothing.
	 */
	void applyFieldMode(View aView, int aMode, String aValue){
		if(aView == null )
			return;
		
		String key = (String) (aView.getTag());
		if(AppUtils.isEmpty(key))
			return;
		
		if(key.equals("funddtkh_fundcode")){	//基金代码
			
			if(aMode == -1){
				if(aView instanceof tztEditText){
					bindEditText((tztEditText)aView);
				}
				
			}
			else if(aMode == 1){
				if(aView instanceof tztEditText){
					// The typed code becomes fundCode for the 145 lookup. onPrepare(145) then
					// fills name, jingzhi and minmoney for page 2604.
					fundCode = ((tztEditText) aView).getText().toString();
					pendingTag = key;
					requestPage(false);
				}
			}
			else if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_name")){	//基金名称
		
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("tradedtkh_jingzhi")){	//基金净值
		
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("tradedtkh_minmoney")){	//最低金额
		
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_touzijine")){
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_qimantype")){	
			if(aMode == -1){
			    if(aView instanceof tztSpinner){
			    	
					// Both lists are cleared first, so a repeated set-up does not append
					// duplicates and both stay in spinner order.
					qimanTypeCodes.clear();
					qimanTypeNames.clear();
					String[] allTypes = AppUtils.split(AppContext.getConfig().getValue("tzttradefunddtkhqmtj", 0), "|");
					ArrayAdapter localArrayAdapter = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	for(int i=0;i<allTypes.length;i++){
			    		// Each "|"-separated config entry is read as "name,code". The name is
			    		// shown and stored in qimanTypeNames, and the code is stored in
			    		// qimanTypeCodes at the same index.
			    		localArrayAdapter.add(AppUtils.split(allTypes[i], ",")[0]);
			    		qimanTypeCodes.add(AppUtils.split(allTypes[i], ",")[1]);
			    		qimanTypeNames.add(AppUtils.split(allTypes[i], ",")[0]);
			    	}
				
					((tztSpinner) aView).setAdapter(localArrayAdapter);
					((tztSpinner) aView).setSelection(0);
					((tztSpinner) aView).setOnItemSelectedListener(qimanTypeListener);
					
					// These run after the adapter and the lists are refilled, so their visibility
					// checks read the new selection and the current codes.
					applyFieldMode(findViewWithTag("funddtkh_jiezhidate"), -1, "");
					applyFieldMode(findViewWithTag("funddtkh_succmoney"), -1, "");
					applyFieldMode(findViewWithTag("funddtkh_succcount"), -1, "");
			     }
			}
		}

		else if(key.equals("funddtkh_jiezhidate")){
			if(aMode == -1){
				// Shows view 6000 only when the selected type code is "0". An index outside the
				// lists leaves the view's visibility as it was.
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtkh_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("0"))
						findViewById(6000).setVisibility(View.VISIBLE);
					else
						findViewById(6000).setVisibility(View.GONE);
				}
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);

				// Example: a page built in year Y at month index 5, day 15 gets startDate Y*10000
				// + 615. After year++, endDate is (Y+1)*10000 + 615, and the field shows
				// (Y+1)-06-15.
				startDate = year * 10000 + (month + 1) * 100 + day;
				year++;
				endDate = year * 10000 + (month + 1) * 100 + day;
				setDateText(aView, year, month, day);
				// Tapping the field opens the picker, whose result replaces endDate.
				aView.setOnClickListener(dateClickListener);
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_succmoney")){
			if(aMode == -1){
				// Same test as the jiezhidate branch, here for code "1" and view 7000.
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtkh_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("1"))
						findViewById(7000).setVisibility(View.VISIBLE);
					else
						findViewById(7000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_succcount")){
			if(aMode == -1){
				// Same test for code "2" and view 8000.
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtkh_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("2"))
						findViewById(8000).setVisibility(View.VISIBLE);
					else
						findViewById(8000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtkh_koukuandate")){
			if(aMode == -1){
				if(aView instanceof tztSpinner){
			    	deductDays.clear();
			    	ArrayAdapter localArrayAdapter2 = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	// Fills 31 entries. Spinner position p stands for day p+1, which the summaries
			    	// and builders recover as the selected index + 1.
			    	for(int i = 0 ;i < 31; i++){
			    		String day = padTwoDigits(i+1);
			    		localArrayAdapter2.add("每月" + day + "日");
			    		deductDays.add(day);
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter2);
					((tztSpinner) aView).setSelection(0);
			    }
			}
		}
		
		/*************定投修改**************/
		else if(key.equals("funddtmodify_fundcode_edit")){	//基金代码
			
			// On this page the entry field is hidden. fundSelectListener stores the chosen plan's
			// code here in mode 2, and mode 1 reads that stored value back as fundCode for a 145
			// lookup.
			if(aMode == -1){
				if(aView instanceof tztEditText){
					bindEditText((tztEditText)aView);
				}
				aView.setVisibility(View.GONE);
			}
			if(aMode == 1){
				if(aView instanceof tztEditText){
					pendingTag = key;
					fundCode = EntrustTable.getValue(this, key);
					requestPage(false);
				}
			}
			else if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_fundcode")){	//基金代码
			if(aMode == 1){
				pendingTag = key;
				// The plan list covers every fund, not the one of the last 145 lookup.
				fundCode = "";
				requestPage(false);
			}
			else if(aMode == 2){
				// Rebuilds the spinner from fundList. When at least one plan exists, it pushes
				// plan 0's code, name and amount into the other fields and reloads qimantype and
				// koukuandate from that plan. With no plans the spinner is empty and the other
				// fields keep their values.
				if(aView instanceof tztSpinner){
			    	ArrayAdapter localArrayAdapter = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	if(fundList != null && fundList.size() > 0){
			    		for(int i=0;i<fundList.size();i++){
								localArrayAdapter.add(((String[])fundList.get(i))[0]);
			    		}
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter);
					((tztSpinner) aView).setSelection(0);
					((tztSpinner) aView).setOnItemSelectedListener(fundSelectListener);
			        if(fundList.size() >0){
				         applyFieldMode(findViewWithTag("funddtmodify_fundcode_edit"), 2, ((String[]) fundList.get(0))[0]);
				         applyFieldMode(findViewWithTag("funddtmodify_name"), 2, ((String[]) fundList.get(0))[1]);
				         applyFieldMode(findViewWithTag("funddtmodify_touzijine"), 2, ((String[]) fundList.get(0))[2]);
				         applyFieldMode(findViewWithTag("funddtmodify_qimantype"), 2, "");
				         applyFieldMode(findViewWithTag("funddtmodify_koukuandate"), 2, "");
			        }
			    }
			}
		}
		else if(key.equals("funddtmodify_name")){	//基金名称
			
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_jingzhi")){	//基金净值
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_minmoney")){	//最低金额
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_touzijine")){	//定投金额
			
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_qimantype")){
			if(aMode == -1){
			    if(aView instanceof tztSpinner){
					qimanTypeCodes.clear();
					qimanTypeNames.clear();
					String[] allTypes = AppUtils.split(AppContext.getConfig().getValue("tzttradefunddtkhqmtj", 0), "|");
					ArrayAdapter localArrayAdapter = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	for(int i=0;i<allTypes.length;i++){
			    		localArrayAdapter.add(AppUtils.split(allTypes[i], ",")[0]);
			    		qimanTypeCodes.add(AppUtils.split(allTypes[i], ",")[1]);
			    		qimanTypeNames.add(AppUtils.split(allTypes[i], ",")[0]);
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter);
					((tztSpinner) aView).setSelection(0);
					((tztSpinner) aView).setOnItemSelectedListener(qimanTypeListener);
					applyFieldMode(findViewWithTag("funddtmodify_jiezhidate"), -1, "");
					applyFieldMode(findViewWithTag("funddtmodify_succmoney"), -1, "");
					applyFieldMode(findViewWithTag("funddtmodify_succcount"), -1, "");
		
			     }
			}
			else if(aMode == 2){
			    if(aView instanceof tztSpinner){
					if(fundList.size() >0){
		    			// Matches the plan's fourth value (RationType) against qimanTypeNames,
		    			// using the fund spinner's selected index to pick the plan. On a match the
		    			// spinner is locked on that entry.
		    			int iQiMan = qimanTypeNames.indexOf(((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtmodify_fundcode")))[3]);
		    			if(iQiMan>=0){
		    				((tztSpinner) aView).setEnabled(false);
		    				((tztSpinner) aView).setSelection(iQiMan);
		    			}

		    			// The fifth value (RationParam) is read as an end date, an amount or a
		    			// count, depending on iQiMan being 0, 1 or 2. iQiMan is a position in the
		    			// names list, not a code.
		    			String sQiManValue =((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtmodify_fundcode")))[4]; 
		    			if(iQiMan==0){
		    				if(sQiManValue.length()>=8){
		    					// The value is split as characters 0-3 for the year, 4-5 for the
		    					// month (minus 1 for the 0-based field) and 6 onward for the day.
		    					// Values shorter than 8 characters leave the set-up dates in
		    					// place.
		    					year =  AppUtils.toInt(sQiManValue.substring(0, 4));
		    					month = AppUtils.toInt(sQiManValue.substring(4,6)) - 1;
		    					day = AppUtils.toInt(sQiManValue.substring(6));
		    					endDate = year * 10000 + (month + 1) * 100 + day;
						        setDateText(findViewWithTag("funddtmodify_jiezhidate"), year, month, day);
		    				}
		    			}
		    			else if(iQiMan==1){
		    				applyFieldMode(findViewWithTag("funddtmodify_succmoney"), 2, sQiManValue);
		    			}
				    	else if(iQiMan==2){
		    				applyFieldMode(findViewWithTag("funddtmodify_succcount"), 2, sQiManValue);
				    	}
				    }
			    }
			}
		
		}
		else if(key.equals("funddtmodify_jiezhidate")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtmodify_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("0"))
						findViewById(6000).setVisibility(View.VISIBLE);
					else
						findViewById(6000).setVisibility(View.GONE);
				}
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
	
				startDate = year * 10000 + (month + 1) * 100 + day;
				year++;
				endDate = year * 10000 + (month + 1) * 100 + day;
				setDateText(aView, year, month, day);
				aView.setOnClickListener(dateClickListener);
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}

		}
		else if(key.equals("funddtmodify_succmoney")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtmodify_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("1"))
						findViewById(7000).setVisibility(View.VISIBLE);
					else
						findViewById(7000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_succcount")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtmodify_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("2"))
						findViewById(8000).setVisibility(View.VISIBLE);
					else
						findViewById(8000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtmodify_koukuandate")){
			if(aMode == -1){
			    if(aView instanceof tztSpinner){
			    	deductDays.clear();
			    	ArrayAdapter localArrayAdapter2 = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	for(int i = 0 ;i < 31; i++){
			    		String day = padTwoDigits(i+1);
			    		localArrayAdapter2.add("每月" + day + "日");
			    		deductDays.add(day);
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter2);
				   ((tztSpinner) aView).setSelection(0);
			    }
			}
			if(aMode == 2){
			    if(aView instanceof tztSpinner){
			    	if(fundList.size() >0){
			    		// The plan's sixth value (SendDay) is parsed and padded, so "5" becomes
			    		// "05", then looked up in deductDays. A day that is not found leaves the
			    		// selection unchanged.
			    		int iQiMan = deductDays.indexOf(padTwoDigits2(AppUtils.toInt(((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtmodify_fundcode")))[5]))) ;
			    		if(iQiMan >=0)
			    		((tztSpinner) aView).setSelection(iQiMan);
			    	}
			    }
			}
		}
		
		/*************定投撤销**************/
		else if(key.equals("funddtcancel_fundcode_edit")){	//基金代码
			
			if(aMode == -1){
				if(aView instanceof tztEditText){
					bindEditText((tztEditText)aView);
				}
				// Hidden here as on the modify page. The code shown is the one fundSelectListener
				// stores from the chosen plan.
				aView.setVisibility(View.GONE);
			}
			if(aMode == 1){
				if(aView instanceof tztEditText){
					pendingTag = key;
					fundCode = EntrustTable.getValue(this, key);
					requestPage(false);
				}
			}
			else if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
		}
		else if(key.equals("funddtcancel_fundcode")){	//基金代码
			if(aMode == 1){
				pendingTag = key;
				// The plan list covers every fund, not the one of the last 145 lookup.
				fundCode = "";
				requestPage(false);
			}
			else if(aMode == 2){
			    // Same refill as the modify page. Plan 0's values go into the cancel fields, which
			    // stay disabled.
			    if(aView instanceof tztSpinner){
			    	ArrayAdapter localArrayAdapter = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	if(fundList != null && fundList.size() > 0){
			    		for(int i=0;i<fundList.size();i++){
								localArrayAdapter.add(((String[])fundList.get(i))[0]);
			    		}
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter);
					((tztSpinner) aView).setSelection(0);
					((tztSpinner) aView).setOnItemSelectedListener(fundSelectListener);
			        if(fundList.size() >0){
				         applyFieldMode(findViewWithTag("funddtcancel_fundcode_edit"), 2, ((String[]) fundList.get(0))[0]);
				         applyFieldMode(findViewWithTag("funddtcancel_name"), 2, ((String[]) fundList.get(0))[1]);
				         applyFieldMode(findViewWithTag("funddtcancel_touzijine"), 2, ((String[]) fundList.get(0))[2]);
				         applyFieldMode(findViewWithTag("funddtcancel_qimantype"), 2, "");
				         applyFieldMode(findViewWithTag("funddtcancel_koukuandate"), 2, "");
			        }
			    }
			}
		}
		else if(key.equals("funddtcancel_name")){	//基金名称
			
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			// Every cancel-page field ends up disabled after any call in any mode, so the loaded
			// plan's values can only be viewed.
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_jingzhi")){	//基金净值
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_minmoney")){	//最低金额
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_touzijine")){	//定投金额
			
			if(aMode == -1){
				aView.setEnabled(false);
			}
			
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_qimantype")){
			if(aMode == -1){
			    if(aView instanceof tztSpinner){
			
					qimanTypeCodes.clear();
					qimanTypeNames.clear();
					String[] allTypes = AppUtils.split(AppContext.getConfig().getValue("tzttradefunddtkhqmtj", 0), "|");
					ArrayAdapter localArrayAdapter = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	for(int i=0;i<allTypes.length;i++){
			    		localArrayAdapter.add(AppUtils.split(allTypes[i], ",")[0]);
			    		qimanTypeCodes.add(AppUtils.split(allTypes[i], ",")[1]);
			    		qimanTypeNames.add(AppUtils.split(allTypes[i], ",")[0]);
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter);
					((tztSpinner) aView).setSelection(0);
					((tztSpinner) aView).setOnItemSelectedListener(qimanTypeListener);
					applyFieldMode(findViewWithTag("funddtcancel_jiezhidate"), -1, "");
					applyFieldMode(findViewWithTag("funddtcancel_succmoney"), -1, "");
					applyFieldMode(findViewWithTag("funddtcancel_succcount"), -1, "");
		
			     }
			}
			else if(aMode == 2){
			    if(aView instanceof tztSpinner){
					if(fundList.size() >0){
		    			// Same lookup as on the modify page. The spinner is disabled at the end
		    			// whether or not a name matched.
		    			int iQiMan = qimanTypeNames.indexOf(((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtcancel_fundcode")))[3]);
		    			if(iQiMan>=0){
		    				((tztSpinner) aView).setEnabled(false);
		    				((tztSpinner) aView).setSelection(iQiMan);
		    			}

		    			String sQiManValue =((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtcancel_fundcode")))[4]; 
		    			if(iQiMan==0){
		    				if(sQiManValue.length()>=8){
		    					year =  AppUtils.toInt(sQiManValue.substring(0, 4));
		    					month = AppUtils.toInt(sQiManValue.substring(4,6)) - 1;
		    					day = AppUtils.toInt(sQiManValue.substring(6));
		    					endDate = year * 10000 + (month + 1) * 100 + day;
						        setDateText(findViewWithTag("funddtcancel_jiezhidate"), year, month, day);
		    				}
		    			}
		    			else if(iQiMan==1){
		    				applyFieldMode(findViewWithTag("funddtcancel_succmoney"), 2, sQiManValue);
		    			}
				    	else if(iQiMan==2){
		    				applyFieldMode(findViewWithTag("funddtcancel_succcount"), 2, sQiManValue);
				    	}
				    }
			    }
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_jiezhidate")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtcancel_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("0"))
						findViewById(6000).setVisibility(View.VISIBLE);
					else
						findViewById(6000).setVisibility(View.GONE);
				}
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
	
				startDate = year * 10000 + (month + 1) * 100 + day;
				year++;
				endDate = year * 10000 + (month + 1) * 100 + day;
				setDateText(aView, year, month, day);
				aView.setOnClickListener(dateClickListener);
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_succmoney")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtcancel_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("1"))
						findViewById(7000).setVisibility(View.VISIBLE);
					else
						findViewById(7000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_succcount")){
			if(aMode == -1){
				int typeIndex = EntrustTable.getSelectedIndex(this, "funddtcancel_qimantype");
				if (typeIndex >= 0 && typeIndex < qimanTypeCodes.size())
				{
					if (((String)qimanTypeCodes.get(typeIndex)).equals("2"))
						findViewById(8000).setVisibility(View.VISIBLE);
					else
						findViewById(8000).setVisibility(View.GONE);
				}
			}
			if(aMode == 2){
				EntrustTable.setValue(this, key, aValue);
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
		else if(key.equals("funddtcancel_koukuandate")){
			if(aMode == -1){
			    if(aView instanceof tztSpinner){
			    	// Disabled before it is filled, so the user can never change the day on the
			    	// cancel page.
			    	aView.setEnabled(false);
			    	deductDays.clear();
			    	ArrayAdapter localArrayAdapter2 = new ArrayAdapter(AppContext.activity,android.R.layout.simple_spinner_item);
			    	localArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	for(int i = 0 ;i < 31; i++){
			    		String day = padTwoDigits(i+1);
			    		localArrayAdapter2.add("每月" + day + "日");
			    		deductDays.add(day);
			    	}
					((tztSpinner) aView).setAdapter(localArrayAdapter2);
				   ((tztSpinner) aView).setSelection(0);
			    }
			}
			if(aMode == 2){
			    if(aView instanceof tztSpinner){
			    	if(fundList.size() >0){
			    		int iQiMan = deductDays.indexOf(padTwoDigits2(AppUtils.toInt(((String[])fundList.get(EntrustTable.getSelectedIndex(this, "funddtcancel_fundcode")))[5]))) ;
			    		if(iQiMan >=0)
			    		((tztSpinner) aView).setSelection(iQiMan);
			    	}
			    }
			}
			aView.setClickable(false);
			aView.setEnabled(false);
		}
	}
	
	/**
	 * Copies the plan at the chosen position into the active page's fields, then reloads qimantype
	 * and koukuandate, which read this spinner's selected index to find the plan. A position at or
	 * beyond the size of fundList is ignored.
	 */
	private AdapterView.OnItemSelectedListener fundSelectListener = new AdapterView.OnItemSelectedListener() {
	    public void onItemSelected(AdapterView parent, View view, int position, long rowid) {
	    	if(viewState.pageId == 2605){
					if(position<fundList.size()){
						applyFieldMode(findViewWithTag("funddtmodify_fundcode_edit"), 2, ((String[]) fundList.get(position))[0]);
						applyFieldMode(findViewWithTag("funddtmodify_name"), 2, ((String[]) fundList.get(position))[1]);
						applyFieldMode(findViewWithTag("funddtmodify_touzijine"), 2, ((String[]) fundList.get(position))[2]);
						applyFieldMode(findViewWithTag("funddtmodify_qimantype"), 2, "");
						applyFieldMode(findViewWithTag("funddtmodify_koukuandate"), 2, "");
					}
	    	}
	    	else if(viewState.pageId == 2606){
					if(position<fundList.size()){
						applyFieldMode(findViewWithTag("funddtcancel_fundcode_edit"), 2, ((String[]) fundList.get(position))[0]);
						applyFieldMode(findViewWithTag("funddtcancel_name"), 2, ((String[]) fundList.get(position))[1]);
						applyFieldMode(findViewWithTag("funddtcancel_touzijine"), 2, ((String[]) fundList.get(position))[2]);
						applyFieldMode(findViewWithTag("funddtcancel_qimantype"), 2, "");
						applyFieldMode(findViewWithTag("funddtcancel_koukuandate"), 2, "");
					}
	    	}
	    }
	
	  	public void onNothingSelected(AdapterView parent)
	  	{
	  		// Do nothing.
	  	}
	};
	

	/**
	 * Zero-pads to two digits: 7 gives "07" and 12 gives "12". padTwoDigits2 produces the same
	 * output.
	 */
	private String padTwoDigits(int digit) {
		return (digit < 10) ? "0" + String.valueOf(digit)
				: String.valueOf(digit);
	}
	/**
	 * Parses a 553 reply into fundList. Column positions come from the reply's index keys, row 0
	 * of the grid is skipped, and each later row becomes one String[7]. Returns true for an empty
	 * reply or after loading, and false when the grid has no record rows, a key is missing or a
	 * column is out of range. showError ignores the result.
	 */
	private boolean loadFundGrid(LinkRequest link){
		boolean doRet = false;
		int i = 0;
		int nFndCodeIndex = link.response.getInt("JJDMIndex", -1);
		int nFndNameIndex = link.response.getInt("JJMCIndex", -1);
		int nFndCountIndex = link.response.getInt("MoneyIndex", -1);
		int nFndExeDayIndex = link.response.getInt("SendDayIndex", -1);
		int nFndExeWayIndex = link.response.getInt("RationTypeIndex", -1);
		int nFndContractID = link.response.getInt("SendSnIndex", -1);
		int nFndQimanXX = link.response.getInt("RationParamIndex", -1);
		// Cleared first, so an empty reply (the last plan cancelled) empties the list.
		fundList.clear();
		
		// 开始解析定投记录数组
		int recordCount = link.response.getInt("MaxCount");
		int maxCount = (recordCount > 0) ? recordCount : 0;
		// A MaxCount of zero or less, or an empty grid, returns true with fundList empty.
		if(maxCount <=0 ){
			// Clearing above has already emptied fundList, so the spinners built next show no
			// plans.
			return true;
		}
		String gridString = link.response.getString("Grid");
		if (AppUtils.isEmpty(gridString))
			return true;

		String[][] gridArray = link.parseRecords(
				gridString,
				LinkRequest.countOccurrences(gridString, 13));

		if (gridArray == null || gridArray.length <= 1)
			return false;

		
		if (gridArray != null && gridArray.length > 1) {
			fundList.clear();
			// A missing key (-1) rejects the whole reply and leaves fundList empty.
			if (nFndContractID < 0 || nFndCodeIndex < 0 || nFndNameIndex < 0 || nFndCountIndex < 0
					|| nFndExeDayIndex < 0 || nFndExeWayIndex < 0 || nFndQimanXX < 0) {
				return false;
			}
			// 如果所给出的索引超过范围也作为数据错误处理
			int maxColumns = Math.max(nFndCodeIndex, 
												Math.max(nFndNameIndex, 
												Math.max(nFndCountIndex, 
												Math.max(nFndExeDayIndex, 
												Math.max(nFndExeWayIndex, Math.max(nFndContractID,nFndQimanXX))))));

			// Example: indices 0, 1, 2, 5, 3, 6 and 4 give maxColumns 6, so row 1 needs at least 7
			// cells. The width test uses row 1 only; every later row is read at the same
			// positions.
			if (maxColumns < gridArray[1].length) {	
				for (i = 1; i < gridArray.length; i++) {
					String fndCode = gridArray[i][nFndCodeIndex];
					String fndName = gridArray[i][nFndNameIndex];
					String fndMoney = gridArray[i][nFndCountIndex];
					String fndExeWay = gridArray[i][nFndExeWayIndex];
					String fndQimanXX = gridArray[i][nFndQimanXX];
					String fndExeDay = gridArray[i][nFndExeDayIndex];
					String fndContractID = gridArray[i][nFndContractID];
					String[] info = new String[7];
					info[0] = fndCode;
					info[1] = fndName;
					info[2] = fndMoney;
					info[3] = fndExeWay;
					info[4] = fndQimanXX;
					info[5] = fndExeDay;//每月几日
					info[6] = fndContractID;
					fundList.add(info);
				}
				doRet = true;
			}
		}
		return doRet;
	}

	
	private String padTwoDigits2(int digit) {
		return (digit < 10) ? "0" + String.valueOf(digit)
				: String.valueOf(digit);
	}
	
	/**
	 * Collects, for every grid row whose code equals fundCode, four values in order: name,
	 * PriceIndex value, propriceindex value and JJGSDM value. Several matches append several
	 * groups, but onPrepare reads only the first four entries. It always returns true.
	 */
	private boolean loadFundInfo(LinkRequest link){
		int i = 0;
		String fundDMSSValue = "";
		String fundJZValue = "";
		String fundZDJEValue = "";
		String fundCompanyValue = "";

		// onPrepare treats the third entry of each group as minmoney and the second as jingzhi, so
		// propriceindex feeds minmoney and PriceIndex feeds jingzhi.
		int nFndPrice = link.response.getInt("propriceindex", -1);
		int nFndValue = link.response.getInt("PriceIndex", -1);

		int nFndName = link.response.getInt("JJMCIndex", -1);
		int nFndCode = link.response.getInt("JJDMIndex", -1);
		int nFndCodeZDJE = link.response.getInt("JJGSDM", -1);
		// Cleared first, so a reply without this fund shows empty values, not the previous fund's.
		fundInfo.clear();

		// 开始解析基金数组
		int recordCount = link.response.getInt("MaxCount");
		int maxCount = (recordCount > 0) ? recordCount : 0;
		if(maxCount <=0 ){
			return true;
		}

		String gridString = link.response.getString("Grid");
		if (gridString == null)
			return true;

		String[][] gridArray = link.parseRecords(
				gridString,
				LinkRequest.countOccurrences(gridString, 13));

		if (gridArray == null || gridArray.length <= 1)
			return true;

		
		if (gridArray != null && gridArray.length > 1) {
			fundInfo.clear();
			for (i = 1; i < gridArray.length; i++) {

				String[] fundInfo1 = gridArray[i];
				// Rows that are null, empty or too short to hold the code column are skipped.
				if (fundInfo1 == null || fundInfo1.length <= 0
						|| nFndCode < 0 || nFndCode >= fundInfo1.length)
					continue;

				String fCode = fundInfo1[nFndCode];

				if (AppUtils.isEmpty(fCode))
					fCode = "";

				// Only a row whose code equals fundCode adds values. A null or empty cell is
				// compared as "".
				if (fundCode.equals(fCode)) {
					fundDMSSValue = cellAt(nFndName, fundInfo1);
					fundJZValue = cellAt(nFndValue, fundInfo1);
					fundZDJEValue = cellAt(nFndPrice, fundInfo1);
					fundCompanyValue = cellAt(nFndCodeZDJE, fundInfo1);
					fundInfo.add(fundDMSSValue);
					fundInfo.add(fundJZValue);
					fundInfo.add(fundZDJEValue);
					fundInfo.add(fundCompanyValue);
				}
			}
		}

		return true;
	}
	
	/**
	 * Builds the confirmation text for page 2605, or shows a 941 warning and returns "". The code
	 * must be exactly 6 characters, and the amount must parse above zero with -1.0 as the
	 * fallback. The type-specific line depends on the selected qimantype code: "0" adds endDate,
	 * "1" requires a positive succmoney and "2" requires a positive succcount.
	 */
	public String getModifySummary(){
		
		String fundcode = EntrustTable.getValue(this,"funddtmodify_fundcode");
		if(AppUtils.isEmpty(fundcode) || fundcode.length()!=6){
			showMessage(941, "提示信息", "请选择基金代码", 3);
			return "";
		}
		String summary = "定投修改:\r\n";
		summary += "基金代码:" + fundcode + "\r\n";
		String fundname = EntrustTable.getValue(this,"funddtmodify_name");
		if(AppUtils.isEmpty(fundname)){
			fundname = "";
		}
		summary += "基金名称:" + fundname + "\r\n";
		String jingzhi = EntrustTable.getValue(this,"funddtmodify_jingzhi");
		if(AppUtils.isEmpty(jingzhi)){
			jingzhi = "";
		}
		summary += "基金净值:" + jingzhi + "\r\n";
		String minmoney = EntrustTable.getValue(this,"funddtmodify_minmoney");
		if(AppUtils.isEmpty(minmoney)){
			minmoney = "";
		}
		summary += "最低金额:" + minmoney + "\r\n";
		String touzijine =EntrustTable.getValue(this,"funddtmodify_touzijine");
		
		double touzijine_double = AppUtils.toDouble(touzijine, -1.0);
		if(AppUtils.isEmpty(touzijine)){
			showMessage(941, "提示信息", "请输入定投金额", 3);
			return "";
		}
		// Rejects "0", a negative amount, or text that falls back to -1.0.
		if(touzijine_double <= 0){
			showMessage(941, "提示信息", "您输入的定投金额有误", 3);
			return "";
		}
		summary += "定投金额:" + touzijine + "\r\n";
		
		String qimantype = EntrustTable.getValue(this,"funddtmodify_qimantype");
		if(AppUtils.isEmpty(qimantype)){
			qimantype = "";
		}
		summary += "期满类型:" + qimantype + "\r\n";
		
		int typeIndex = EntrustTable.getSelectedIndex(this, "funddtmodify_qimantype");
		if(qimanTypeCodes!=null && qimanTypeCodes.size() > 0 ){
			if(typeIndex >= 0 && typeIndex < qimanTypeCodes.size() )
			{
				String typeCode = (String) qimanTypeCodes.get(typeIndex);
				if (typeCode.equals("0")){
					// endDate is printed as plain yyyyMMdd digits, so this string is never empty.
					String skbegin = new StringBuilder().append(endDate).toString();
					if(AppUtils.isEmpty(skbegin)){
						skbegin = "";
					}
					summary += "截止日期:" + skbegin + "\r\n";

				}
				else if (typeCode.equals("1")){
					String succmoney = EntrustTable.getValue(this,"funddtmodify_succmoney");
					double succmoney_double = AppUtils.toDouble(succmoney, -1.0);
					if(AppUtils.isEmpty(succmoney)){
						showMessage(941, "提示信息", "请输入成功金额", 3);
						return "";
					}
					if(succmoney_double <= 0){
						showMessage(941, "提示信息", "您输入的成功金额有误", 3);
						return "";
					}
					summary += "成功金额:" + succmoney + "\r\n";
				}
				else if (typeCode.equals("2")){
					String succcount = EntrustTable.getValue(this,"funddtmodify_succcount");
					int succcount_int = AppUtils.toInt(succcount);
					if(AppUtils.isEmpty(succcount)){
						showMessage(941, "提示信息", "请输入成功次数", 3);
						return "";
					}
					if(succcount_int <= 0){
						showMessage(941, "提示信息", "您输入的成功次数有误", 3);
						return "";
					}
					summary += "成功次数:" + succcount + "\r\n";

				}
			}
		}
		
		// Spinner index 0 to 30 becomes day 1 to 31. No selection (index -1) gives 0, which is
		// rejected.
		int koukuandate = EntrustTable.getSelectedIndex(this,"funddtmodify_koukuandate")+1;
		if(koukuandate <= 0 || koukuandate >= 32){
			showMessage(941, "提示信息", "您选择的扣款日期有误", 3);
			return "";
		}
		
		summary += "扣款日期:" + koukuandate + "\r\n";
		
		return summary;
	}
	
	/**
	 * Builds the confirmation text for page 2606. Values are only checked for presence, not
	 * parsed, because every cancel field is filled from the loaded plan and kept disabled. The
	 * type-specific line is added only when the shown type name is found in qimanTypeNames.
	 */
	public String getCancelSummary(){
		
		String fundcode = EntrustTable.getValue(this,"funddtcancel_fundcode");
		if(AppUtils.isEmpty(fundcode)){
			showMessage(941, "提示信息", "请选择基金代码", 3);
			return "";
		}
		String summary = "定投取消:\r\n";
		summary += "基金代码:" + fundcode + "\r\n";
		String fundname = EntrustTable.getValue(this,"funddtcancel_name");
		if(AppUtils.isEmpty(fundname)){
			fundname = "";
		}
		summary += "基金名称:" + fundname + "\r\n";
		String jingzhi = EntrustTable.getValue(this,"funddtcancel_jingzhi");
		if(AppUtils.isEmpty(jingzhi)){
			jingzhi = "";
		}
		summary += "基金净值:" + jingzhi + "\r\n";
		String minmoney = EntrustTable.getValue(this,"funddtcancel_minmoney");
		if(AppUtils.isEmpty(minmoney)){
			minmoney = "";
		}
		summary += "最低金额:" + minmoney + "\r\n";
		String touzijine =EntrustTable.getValue(this,"funddtcancel_touzijine");
		if(AppUtils.isEmpty(touzijine)){
			showMessage(941, "提示信息", "请输入定投金额", 3);
			return "";
		}
		summary += "定投金额:" + touzijine + "\r\n";
		
		String qimantype = EntrustTable.getValue(this,"funddtcancel_qimantype");
		if(AppUtils.isEmpty(qimantype)){
			qimantype = "";
		}
		summary += "期满类型:" + qimantype + "\r\n";
		
		int typeIndex = EntrustTable.getSelectedIndex(this, "funddtcancel_qimantype");
		if(qimanTypeCodes!=null && qimanTypeCodes.size() > 0 ){
			if(typeIndex >= 0 && typeIndex < qimanTypeCodes.size() && qimanTypeNames.indexOf(qimantype) >= 0)
			{
				String typeCode = (String) qimanTypeCodes.get(typeIndex);
				if (typeCode.equals("0")){
					String skbegin = new StringBuilder().append(endDate).toString();
					if(AppUtils.isEmpty(skbegin)){
						skbegin = "";
					}
					summary += "截止日期:" + skbegin + "\r\n";

				}
				else if (typeCode.equals("1")){
					String succmoney = EntrustTable.getValue(this,"funddtcancel_succmoney");
					if(AppUtils.isEmpty(succmoney)){
						showMessage(941, "提示信息", "您输入的成功有误", 3);
						return "";
					}
					summary += "成功金额:" + succmoney + "\r\n";
				}
				else if (typeCode.equals("2")){
					String succcount = EntrustTable.getValue(this,"funddtcancel_succcount");
					if(AppUtils.isEmpty(succcount)){
						showMessage(941, "提示信息", "您输入的成功次数有误", 3);
						return "";
					}
					summary += "成功次数:" + succcount + "\r\n";

				}
			}
		}
		
		int koukuandate = EntrustTable.getSelectedIndex(this,"funddtcancel_koukuandate")+1;
		if(koukuandate <= 0 || koukuandate >= 32){
			showMessage(941, "提示信息", "您选择的扣款日期有误", 3);
			return "";
		}
		
		summary += "扣款日期:" + koukuandate + "\r\n";
		
		return summary;
	}	
	
	/**
	 * Builds the confirmation text for page 2604 with the same checks as getModifySummary, except
	 * that the code is the typed one and the jingzhi and minmoney values are read from the
	 * tradedtkh tags.
	 */
	public String getOpenSummary() {
		String summary = "定投开户:\r\n";
		String fundcode = EntrustTable.getValue(this, "funddtkh_fundcode");
		if (AppUtils.isEmpty(fundcode) || fundcode.length()!=6) {
			showMessage(941, "提示信息", "请输入基金代码", 3);
			return "";
		}
		summary += "基金代码:" + fundcode + "\r\n";
		
		String fundname = EntrustTable.getValue(this,"funddtkh_name");
		if(AppUtils.isEmpty(fundname)){
			fundname = "";
		}
		summary += "基金名称:" + fundname + "\r\n";
		String jingzhi = EntrustTable.getValue(this,"tradedtkh_jingzhi");
		if(AppUtils.isEmpty(jingzhi)){
			jingzhi = "";
		}
		summary += "基金净值:" + jingzhi + "\r\n";
		String minmoney = EntrustTable.getValue(this,"tradedtkh_minmoney");
		if(AppUtils.isEmpty(minmoney)){
			minmoney = "";
		}
		summary += "最低金额:" + minmoney + "\r\n";
		String touzijine =EntrustTable.getValue(this,"funddtkh_touzijine");
		
		double touzijine_double = AppUtils.toDouble(touzijine, -1.0);
		if(AppUtils.isEmpty(touzijine)){
			showMessage(941, "提示信息", "请输入定投金额", 3);
			return "";
		}
		if(touzijine_double <= 0){
			showMessage(941, "提示信息", "您输入的定投金额有误", 3);
			return "";
		}
		summary += "定投金额:" + touzijine + "\r\n";
		
		String qimantype = EntrustTable.getValue(this,"funddtkh_qimantype");
		if(AppUtils.isEmpty(qimantype)){
			qimantype = "";
		}
		summary += "期满类型:" + qimantype + "\r\n";
		
		int typeIndex = EntrustTable.getSelectedIndex(this, "funddtkh_qimantype");
		if(qimanTypeCodes!=null && qimanTypeCodes.size() > 0 ){
			if(typeIndex >= 0 && typeIndex < qimanTypeCodes.size() )
			{
				String typeCode = (String) qimanTypeCodes.get(typeIndex);
				if (typeCode.equals("0")){
					String skbegin = new StringBuilder().append(endDate).toString();
					if(AppUtils.isEmpty(skbegin)){
						skbegin = "";
					}
					summary += "截止日期:" + skbegin + "\r\n";

				}
				else if (typeCode.equals("1")){
					String succmoney = EntrustTable.getValue(this,"funddtkh_succmoney");
					double succmoney_double = AppUtils.toDouble(succmoney, -1.0);
					if(AppUtils.isEmpty(succmoney)){
						showMessage(941, "提示信息", "请输入成功金额", 3);
						return "";
					}
					if(succmoney_double <= 0){
						showMessage(941, "提示信息", "您输入的成功金额有误", 3);
						return "";
					}
					summary += "成功金额:" + succmoney + "\r\n";
				}
				else if (typeCode.equals("2")){
					String succcount = EntrustTable.getValue(this,"funddtkh_succcount");
					int succcount_int = AppUtils.toInt(succcount);
					if(AppUtils.isEmpty(succcount)){
						showMessage(941, "提示信息", "请输入成功次数", 3);
						return "";
					}
					if(succcount_int <= 0){
						showMessage(941, "提示信息", "您输入的成功次数有误", 3);
						return "";
					}
					summary += "成功次数:" + succcount + "\r\n";

				}
			}
		}
		
		int koukuandate = EntrustTable.getSelectedIndex(this,"funddtkh_koukuandate")+1;
		if(koukuandate <= 0 || koukuandate >= 32){
			showMessage(941, "提示信息", "您选择的扣款日期有误", 3);
			return "";
		}
		
		summary += "扣款日期:" + koukuandate + "\r\n";
		
		return summary;
	}	
	
	/**
	 * Sends 551, whose parameters buildOpenRequest fills through handleFinish. Setting loading
	 * makes requestPage ignore lookups while it is true.
	 */
	public void requestOpenFundList(){
		LinkRequest requestLink = new LinkRequest(551, 1, this);
		super.loading=true;
		requestLink.quiet = false;
		requestLink.finishLink();
	}
	
	/**
	 * Sends 615, whose parameters buildModifyRequest fills.
	 */
	public void requestModifyInfo(){		
		LinkRequest requestLink = new LinkRequest(615, 1, this);
		super.loading=true;
		requestLink.quiet = false;
		requestLink.finishLink();
	}
	
	/**
	 * Sends 552, whose parameters buildCancelRequest fills.
	 */
	public void requestCancelInfo(){		
		LinkRequest requestLink = new LinkRequest(552, 1, this);
		super.loading=true;
		requestLink.quiet = false;
		requestLink.finishLink();
	}
		
	public void applyTitle(){
		setTitle(viewState.title, "", "");
	}
	
		
	/**
	 * Acts only on reqID 23. Message 937, the id checkResult uses for a reply's message, reloads
	 * the cancel page's plan list. A page id, the id checkInput uses for its confirmation, sends
	 * that page's submit request.
	 */
	@Override
	public void onDialogResult(int msgID, int reqID){
		if (reqID == 23) {
			switch (msgID) {
			case 937:
				applyFieldMode(findViewWithTag("funddtcancel_fundcode"), 1, "");
				break;
			case 2604:
				requestOpenFundList();
				break;
			case 2605:
				requestModifyInfo();
				break;
			case 2606:
				requestCancelInfo();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void handleMessage(Message2 message){
		switch (message.action) {//消息类型
		// Action 1104 runs the input checks and the confirmation; every other action goes to
		// BasePage.
		case 1104:
			checkInput();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

	@Override
	public byte[] handleFinish(LinkRequest link){
		// Chooses the parameter builder by request action. 553 and 145 share buildQueryRequest and
		// differ only in the fundCode set before the call. Every builder returns null.
		switch(link.action2){
		case 551:
			return buildOpenRequest(link);
		case 553:
		case 145:
			return buildQueryRequest(link);
		case 552:
			return buildCancelRequest(link);
		case 615:
			return buildModifyRequest(link);
		default:
			return null;
		}
	}
	
	@Override
	public synchronized void showError(LinkRequest link){
		// Submit replies (551, 552, 615) show any message through checkResult, 553 refills
		// fundList and 145 refills fundInfo. handleReply, initData and endRequest then run in that
		// order for every action.
		switch(link.action2){
		case 551:
		case 552:
		case 615:
			checkResult(link);
			break;
		case 553:
			loadFundGrid(link);
			break;
		case 145:
			loadFundInfo(link);
			break;
		}
		handleReply(link);
		// initData failures are caught and printed so that endRequest is still reached.
		try {
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		endRequest();
	}
	
	@Override
	public void bindEditText(tztEditText edtStockCode) {
		edtStockCode.addTextChangedListener(new FundCodeWatcher(this,edtStockCode));
	}
		
	@Override
	public void onPrepare(int requestID) {
		// Uses fundInfo's first four entries only when there are at least four, and blanks
		// otherwise. Pages 2605 and 2606 skip the name, which comes from the plan list.
		if(requestID == 145){
			pendingTag = "";
			String fundName = ""; // 基金名称
			String fundJZ = ""; // 净值
			String fundDSZDJE = ""; // 单笔最低金额
			fundCompanyCode = "";
			if (fundInfo == null || fundInfo.size() < 4) {
				fundName = "";
				fundJZ = "";
				fundDSZDJE = "";
				fundCompanyCode = "";
			} else {
				fundName = (String) fundInfo.get(0);
				fundJZ = (String) fundInfo.get(1);
				fundDSZDJE = (String) fundInfo.get(2);
				fundCompanyCode = (String) fundInfo.get(3);
			}
			switch(viewState.pageId){
				case 2604:
					applyFieldMode(findViewWithTag("funddtkh_name"), 2, fundName);
					applyFieldMode(findViewWithTag("tradedtkh_jingzhi"), 2, fundJZ);
					applyFieldMode(findViewWithTag("tradedtkh_minmoney"), 2, fundDSZDJE);
					break;
				case 2605:
					applyFieldMode(findViewWithTag("funddtmodify_jingzhi"), 2, fundJZ);
					applyFieldMode(findViewWithTag("funddtmodify_minmoney"), 2, fundDSZDJE);
					break;
				case 2606:
					applyFieldMode(findViewWithTag("funddtcancel_jingzhi"), 2, fundJZ);
					applyFieldMode(findViewWithTag("funddtcancel_minmoney"), 2, fundDSZDJE);
					break;
				default:
					break;
			}
		}
		else if (requestID == 551){
			// After an open request, every page 2604 field is blanked. The same pattern follows
			// 615 and 552 for their own pages.
			applyFieldMode(findViewWithTag("funddtkh_fundcode"), 2, "");
			applyFieldMode(findViewWithTag("funddtkh_name"), 2, "");
			applyFieldMode(findViewWithTag("tradedtkh_jingzhi"), 2, "");
			applyFieldMode(findViewWithTag("tradedtkh_minmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtkh_touzijine"), 2, "");
			applyFieldMode(findViewWithTag("funddtkh_succmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtkh_succcount"), 2, "");
		}
		else if (requestID == 553){
			// Rebuilds both plan spinners from fundList. Tags missing on the current page are
			// skipped by applyFieldMode's null check if findViewWithTag returns null.
			applyFieldMode(findViewWithTag("funddtmodify_fundcode"), 2, "");
			
			applyFieldMode(findViewWithTag("funddtcancel_fundcode"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_jingzhi"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_minmoney"), 2, "");
		}
		
		else if (requestID == 615){
			applyFieldMode(findViewWithTag("funddtmodify_fundcode_edit"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_name"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_jingzhi"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_minmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_touzijine"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_succmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtmodify_succcount"), 2, "");
		}
		else if (requestID == 552){
			applyFieldMode(findViewWithTag("funddtcancel_fundcode_edit"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_name"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_jingzhi"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_minmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_touzijine"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_succmoney"), 2, "");
			applyFieldMode(findViewWithTag("funddtcancel_succcount"), 2, "");

		}
	}

	@Override
	public void initTitle() {
		// PARAM_TITLE takes priority. Only when it is empty does the page id choose a default, and
		// other page ids keep the value returned.
		viewState.title = AppUtils.getParam("PARAM_TITLE",true);
		
		if(AppUtils.isEmpty(viewState.title)){
			switch(viewState.pageId){
				case 2604:
					viewState.title = "定投登记";
					break;
				case 2605:
					viewState.title = "定投修改";
					break;	
				case 2606:
					viewState.title = "定投销户";
					break;
				default:
					break;			
			}
		}
		applyTitle();
	}
	
	@Override
	public void requestPage(boolean refresh){
		// While loading is true the lookup is dropped, not queued.
		if (loading) {
			return;
		}
		LinkRequest requestLink = null;
		// The code-entry tags send 145 for one fund and the two spinner tags send 553 for the plan
		// list. Any other tag, including the "" set after a 145 reply, sends nothing.
		if (pendingTag.equals("funddtkh_fundcode")) {
			requestLink = new LinkRequest(145, 1, this);
		}
		else if (pendingTag.equals("funddtmodify_fundcode")) {
			requestLink = new LinkRequest(553, 1, this);
		}
		else if (pendingTag.equals("funddtmodify_fundcode_edit")) {
			requestLink = new LinkRequest(145, 1, this);
		}
		else if (pendingTag.equals("funddtcancel_fundcode")) {
			requestLink = new LinkRequest(553, 1, this);
		}
		else if (pendingTag.equals("funddtcancel_fundcode_edit")) {
			requestLink = new LinkRequest(145, 1, this);
		}

		if (requestLink != null && requestLink.action2 > 0) {
			// refresh becomes the link's quiet flag.
			requestLink.quiet = refresh;
			loading = true;
			requestLink.finishLink();
		}
	}
	
	/**
	 * ContactID is the seventh value of the plan at the spinner's selected index. It stays empty
	 * when no plans are loaded or the index is out of range. Exceptions from the parameter calls
	 * are printed, and null is still returned.
	 */
	protected byte[] buildCancelRequest(LinkRequest link) {
		String fundCode = EntrustTable.getValue(this, "funddtcancel_fundcode");
		String fundCompany = fundCompanyCode;

		int index = EntrustTable.getSelectedIndex(this, "funddtcancel_fundcode");
		String fundContractId = "";
		if(fundList.size()>0){
			if(index >= 0 && index < fundList.size()){
				fundContractId = ((String[])fundList.get(index))[6];
			}
		}
		try {
			link.sendPending();
			link.setParam("FUNDCODE", fundCode);
			link.setParam("FUNDACCOUNT", AppContext.tradeAccount.fundAccount);
			link.setParam("JJDJGSDM", fundCompany);
			link.setParam("ContactID", fundContractId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * RationType is the qimantype spinner's selected index as text, not its code, and it picks the
	 * extra parameters. Index 0 sends BEGINDATE and ENDDATE from startDate and endDate. Index 1
	 * sends MaxPrice and index 2 sends MaxTime, both with ENDDATE set to getTodayYmd's next-day
	 * value. Any other index, such as -1, sends only the common parameters. SENDDAY is the day
	 * spinner index + 1.
	 */
	protected byte[] buildModifyRequest(LinkRequest link) {
		String fundCode = EntrustTable.getValue(this, "funddtmodify_fundcode");
		String fundExeDay = String.valueOf(EntrustTable.getSelectedIndex(this, "funddtmodify_koukuandate")+1);
		String fundExeWay = String.valueOf(EntrustTable.getSelectedIndex(this, "funddtmodify_qimantype"));
		String fundBeginDate = "";
		String fundEndDate = "";
		String fundSucMoney = "";
		String fundSucCount = "";
		String fundCount = EntrustTable.getValue(this, "funddtmodify_touzijine");
		
		String fundCompany = fundCompanyCode;
		
		int index = EntrustTable.getSelectedIndex(this, "funddtmodify_fundcode");
		String fundContractId = "";
		if(fundList.size()>0){
			if(index >= 0 && index < fundList.size()){
				fundContractId = ((String[])fundList.get(index))[6];
			}
		}
		
		if(fundExeWay.equals("0")){
			fundBeginDate = String.valueOf(startDate);
			fundEndDate = String.valueOf(endDate);
			fundSucMoney = "";
			fundSucCount = "";
		}
		else if(fundExeWay.equals("1")){
			fundBeginDate = "";
			fundEndDate = getTodayYmd();
			fundSucMoney = EntrustTable.getValue(this, "funddtmodify_succmoney");
			fundSucCount = "";
		}
		else if(fundExeWay.equals("2")){
		   	fundBeginDate = "";
		   	fundEndDate = getTodayYmd();
			fundSucMoney = "";
			fundSucCount = EntrustTable.getValue(this, "funddtmodify_succcount");
		}
		try {
			link.sendPending();
			link.setParam("FUNDCODE", fundCode);
			link.setParam("FUNDACCOUNT", AppContext.tradeAccount.fundAccount);
			link.setParam("JJDJGSDM", fundCompany);
			link.setParam("Volume", fundCount);
			link.setParam("SENDDAY", fundExeDay);
			link.setParam("RationType", fundExeWay);
			link.setParam("ContactID", fundContractId);
			
			if(fundExeWay.equals("0")){
				link.setParam("BEGINDATE", fundBeginDate);
				link.setParam("ENDDATE", fundEndDate);
			}
			else if(fundExeWay.equals("1")){
				link.setParam("MaxPrice", fundSucMoney);
				link.setParam("ENDDATE", fundEndDate);
			}
			else if(fundExeWay.equals("2")){
			   	link.setParam("MaxTime", fundSucCount);
			   	link.setParam("ENDDATE", fundEndDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the rules of buildModifyRequest, but sends no ContactID and no ENDDATE for index 1
	 * or 2.
	 */
	protected byte[] buildOpenRequest(LinkRequest link) {
		String fundCode = EntrustTable.getValue(this, "funddtkh_fundcode");
		String fundExeDay = String.valueOf(EntrustTable.getSelectedIndex(this, "funddtkh_koukuandate")+1);
		String fundExeWay = String.valueOf(EntrustTable.getSelectedIndex(this, "funddtkh_qimantype"));
		String fundBeginDate = "";
		String fundEndDate = "";
		String fundSucMoney = "";
		String fundSucCount = "";
		String fundCount = EntrustTable.getValue(this, "funddtkh_touzijine");
		
		String fundCompany = fundCompanyCode;
		
		if(fundExeWay.equals("0")){
			fundBeginDate = String.valueOf(startDate);
			fundEndDate = String.valueOf(endDate);
			fundSucMoney = "";
			fundSucCount = "";
		}
		else if(fundExeWay.equals("1")){
			fundBeginDate = "";
			fundEndDate = "";
			fundSucMoney = EntrustTable.getValue(this, "funddtkh_succmoney");
			fundSucCount = "";
		}
		else if(fundExeWay.equals("2")){
		   	fundBeginDate = "";
		   	fundEndDate = "";
			fundSucMoney = "";
			fundSucCount = EntrustTable.getValue(this, "funddtkh_succcount");
		}
		try {
			link.sendPending();
			link.setParam("FUNDCODE", fundCode);
			link.setParam("FUNDACCOUNT", AppContext.tradeAccount.fundAccount);
			link.setParam("JJDJGSDM", fundCompany);
			link.setParam("Volume", fundCount);
			link.setParam("SENDDAY", fundExeDay);
			link.setParam("RationType", fundExeWay);
			
			if(fundExeWay.equals("0")){
				link.setParam("BEGINDATE", fundBeginDate);
				link.setParam("ENDDATE", fundEndDate);
			}
			else if(fundExeWay.equals("1")){
				link.setParam("MaxPrice", fundSucMoney);
			}
			else if(fundExeWay.equals("2")){
			   	link.setParam("MaxTime", fundSucCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Asks for records from position 0, up to 100. With AppContext.plainParams the code goes in
	 * FUNDCODE; otherwise it is wrapped as a FUNDCODE= line inside Hsstring. For the plan list,
	 * fundCode is empty.
	 */
	protected byte[] buildQueryRequest(LinkRequest link) {
		try {
			link.sendPending();
			link.setParam("StartPos", "0");
			link.setParam("MaxCount", "100");		
			if (AppContext.plainParams) {
				link.setParam("FUNDCODE", fundCode);
			} else {
				link.setParam("Hsstring", "\r\nFUNDCODE=" + fundCode + "\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the reply's message as dialog 937 when errorNo is not negative and a message exists; a
	 * negative errorNo or an empty message shows nothing. That dialog's result reloads the cancel
	 * plan list through onDialogResult. Always returns true.
	 */
	public boolean checkResult(LinkRequest link){
		if(link.errorNo < 0 || AppUtils.isEmpty(link.errorMessage))
			return true;
		showMessage(937, "提示信息", link.errorMessage, 1);
		return true;
	}

	@Override
	public void buildView() {
		// resetFields must follow buildTable and buildToolbar so that findViewWithTag can find the
		// tagged views.
		removeAllViews();
		titleView = createTitleView(viewState.title);
		addView(titleView);
		
		// The table is built for the current page id, after the title and before the toolbar.
		EntrustTable.buildTable(this, "", viewState.pageId, bounds);

		buildToolbar();
		resetFields();
	}
	
}
