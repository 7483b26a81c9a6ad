/*
 * Shows a calendar grid of days above a three-column list of the entrusts placed on the chosen
 * day. The first refresh loads the grid; later refreshes send request 41104, whose parameters
 * handleFinish fills from the values parsed in the constructor and the date range held on
 * viewState. The reply arrives in showError, which parses rows into viewState.records, marks each
 * grid day by the kinds of entrusts on it, and passes the request to handleReply. onPrepare
 * filters the held records by displayDate and rebuilds the list. The chosen day is kept in two
 * forms, rawDate as yyyy-MM-dd and displayDate as yyyyMMdd, converted by convertDate.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.DragListView;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.StockListAdapter;
import com.veldarix.android.simple.ui.EntrustGrid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * 委托查询
 * 
 */
public class EntrustPage extends BasePage {
	
	private DragListView listView;
	private StockListAdapter adapter;

	LinearLayout leftPanel;
	LinearLayout rightPanel;
	private LinearLayout headerRow;
	
	/**
	 * Value of mobilecode_bz from the server parameter string, sent as MobileCode_BZ; stays empty
	 * when that entry is absent.
	 */
	private String bzCode   = "";

	private TextView    dateLabel;
	/**
	 * True until the first onRefresh, which loads the grid instead of sending request 41104.
	 */
	private boolean     firstLoad = true;
	/**
	 * Chosen day as yyyyMMdd; onPrepare keeps records whose first field starts with it, and
	 * onRefresh compares it with PARAM_DATE.
	 */
	private String      displayDate = "";
	
	/**
	 * Chosen day as yyyy-MM-dd, written into the header's first cell.
	 */
	private String rawDate;
	/** Rows of the list of the chosen day. */
	private ArrayList itemList;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param fw UI
	 */
	public EntrustPage(Activity context, View fw, int index, PageContext wnd)  {
		super(context, fw, wnd, index, false);
		
		initView();
		
		// Reads '&'-separated name=value pairs; the value is everything after the first '=', so
		// 'stockcode=a=b' yields 'a=b'. Names match by case-sensitive startsWith, so an entry
		// named 'dateX' is also taken as the date.
		String Param = AppUtils.getParam("PARAM_HTTPSERVER_PARAM", true);
		if (!AppUtils.isEmpty(Param)) {
			String[] ParamBuffer = AppUtils.split(Param, "&");
			for (int i = 0; i < ParamBuffer.length; i++) {
				if(ParamBuffer[i].startsWith("mobilecode_bz")) {
					int iEqPos = ParamBuffer[i].indexOf("=");
					if(iEqPos > -1)
						bzCode = ParamBuffer[i].substring(iEqPos + 1, ParamBuffer[i].length());
				}
				if(ParamBuffer[i].startsWith("date")) {
					int iEqPos = ParamBuffer[i].indexOf("=");
					if(iEqPos > -1){
						rawDate = ParamBuffer[i].substring(iEqPos + 1, ParamBuffer[i].length());
						// The date entry is parsed as yyyy-MM-dd, and displayDate receives the
						// compact yyyyMMdd form.
						updateDisplayDate();
					}
				}
				// FormBase.stockCode is static, so the parsed code is shared beyond this page;
				// handleFinish later sends it as StockCode.
				if(ParamBuffer[i].startsWith("stockcode")){
					int iEqPos = ParamBuffer[i].indexOf("=");
					if(iEqPos > -1)
						FormBase.stockCode = ParamBuffer[i].substring(iEqPos + 1, ParamBuffer[i].length());
				}
			}
		}
    }

	private void updateDisplayDate()
	{
		displayDate = convertDate(rawDate, false);
	}
	
	private TextView createCell(Context vContext, String sTitle) {
		TextView vView = new TextView(vContext);
		// Each header cell takes a third of the inner width; with a 480-pixel page and padding 10
		// that is (480 - 20) / 3 = 153, the remainder dropped by integer division.
		vView.setWidth((getPageWidth() - padding * 2) / 3);
		vView.setTextColor(-986896);	
		vView.setText(sTitle);
		vView.setGravity(Gravity.CENTER);
		return vView;		
	}
	
	private void syncRawDate()
	{
		rawDate = convertDate(displayDate, true);
	}
	
	/**
	 * With dateToStr false it parses the dashed form and writes the compact one; with true it does
	 * the reverse. A string that fails to parse is returned unchanged after its stack trace is
	 * printed.
	 */
	private String convertDate(String inDate, boolean dateToStr)
	{
		SimpleDateFormat strToDate = new SimpleDateFormat( dateToStr ? "yyyyMMdd" : "yyyy-MM-dd");// 小写的mm表示的是分钟
		SimpleDateFormat dateToStr1 = new SimpleDateFormat( dateToStr ? "yyyy-MM-dd" : "yyyyMMdd");
		
		Date date = null;
		 try { 
			 date = strToDate.parse(inDate);
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
		 return date == null ? inDate : dateToStr1.format(date);
	}

	private LinearLayout createRow(int height) {
		LinearLayout vPanel = new LinearLayout(AppContext.context);
		vPanel.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), height));	
		vPanel.setGravity(Gravity.CENTER);
		return vPanel;
	}
	
	@Override
	public byte[] handleFinish(LinkRequest request) {
		// Only fills dates that are still unset, so dates already on viewState are kept across
		// requests.
		if (AppUtils.isEmpty(viewState.beginDate)) viewState.beginDate = AppUtils.getParam("PARAM_DATE_BEGIN", true);
		if (AppUtils.isEmpty(viewState.endDate)) viewState.endDate = AppUtils.getParam("PARAM_DATE_END", true);
		
		// Any exception while filling parameters is only logged; the method returns null either
		// way.
		try {	
			request.sendPending();
			request.setParam("MobileCode_BZ", bzCode);
			request.setParam("StockCode", FormBase.stockCode);
			request.setParam("direction", "1");
			request.setParam("begindate", viewState.beginDate);
			request.setParam("enddate", viewState.endDate);
		}	
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Handles the reply by parsing the Grid rows, marking the calendar days and then passing the
	 * request to handleReply. With no Grid field it returns early, so records and markers keep
	 * their previous values.
	 */
	@Override
	public synchronized void showError(LinkRequest request) {
		viewState.maxCount = request.response.getInt("MaxCount");
		String gridData = request.response.getString("Grid");
		if (gridData == null) return;
		viewState.records = request.parseRecords(gridData,viewState.maxCount);
		
		// markers[i] for each grid date: 0 for none, 1 for buys only (type "1"), 2 for sells only
		// (type "2"), 3 for both; other types leave it unchanged.
		long vEntrusts[] = grid.getDates();
		short markers[] = new short[vEntrusts.length];
		for(int i = 0; i < vEntrusts.length; i++) {
			boolean exit = false;
			for(int j = 0; j < viewState.records.length; j++) {
				// Finds the first record whose timestamp begins with the date's digits, then walks
				// the following records while they still match. This relies on a day's records
				// being adjacent, because the walk stops at the first record of another day.
				if(viewState.records[j][0].startsWith(new StringBuilder(String.valueOf(vEntrusts[i])).toString())) {
					for(int k = j; k < viewState.records.length; k++) {
						if(viewState.records[k][0].startsWith(new StringBuilder(String.valueOf(vEntrusts[i])).toString())) {
							if(viewState.records[k][1].equals("1")) //委买
							{
								if(markers[i] != 2)
									markers[i] = 1;	
								else {
									// Once a day has both buys and sells its marker is final and
									// the walk stops; types 1, 1, 2 give markers 1, 1, then 3.
									markers[i] = 3; exit = true;
								}
							} else if (viewState.records[k][1].equals("2")) { //委卖
								if(markers[i] != 1) {
									markers[i] = 2;	
								}else {
									markers[i] = 3; exit = true;
								}
							}
						} else {
							break;
						}
						if(exit) break;
					}
					// Only the first matching run of records is scanned for each date.
					break;
				}
			}
		}

		grid.setMarkers(markers); 
		grid.redraw();
		
		handleReply(request);
	}

	@Override
	public void onPrepare(int mode) {
		// Keeps only the chosen day's records; if none match, the previous list and header date
		// stay in place.
		Vector vRecords = new Vector();
		for(int i=0; i < viewState.records.length; i++) {
			if(viewState.records[i][0].startsWith(displayDate)) {
				vRecords.add(viewState.records[i]);
			}
		}
		
		if (vRecords.size() > 0) {
			itemList = new ArrayList();
			int width = (getPageWidth() - padding * 2) / 3;
			for (int p = 0; p < vRecords.size(); p++) {
				GridItem item = new GridItem();
				String vEntrustArray[] = (String [])vRecords.elementAt(p);
				// Field 0 must have at least 10 characters: characters 8 and 9, a colon and the
				// rest form the time, so a field ending in 0930 after its eight date digits shows
				// as 09:30.
				item.text1 = new StringBuilder(String.valueOf(vEntrustArray[0].substring(8, 10))).append(":").append(vEntrustArray[0].substring(10)).toString();
				item.text2 = new StringBuilder(vEntrustArray[1].equals("1")?"委买":"委卖").append("(").append((vEntrustArray[3].equals("1")?"实":"模")).append(")").toString(); //实: 实盘委托, 模: 模拟委托
				// Field 2 fills the price column as received.
				item.text3 = vEntrustArray[2];
				
				item.color1 = -986896;
				item.color2 = vEntrustArray[1].equals("1") ? AppUtils.upColor : AppUtils.downColor;
				item.color3 = -986896;
				item.width1 = width;
				item.width2 = width;
				item.width3 = width;
				item.backgroundColor = -15066598;
				itemList.add(item);
	     	}
			
			// A new adapter is built on every call instead of updating the old one, and the list
			// scrolls back to its top.
			adapter = new StockListAdapter(AppContext.context, listView, itemList, viewState.pageId); 
			listView.setAdapter(adapter);
			listView.setSelection(0);
			// The header's first cell shows the dashed date in place of a column title.
			dateLabel.setText(rawDate);
		}
		refreshView();
	}

	@Override
	public void onRefresh(boolean selfRequest) {
		// The first refresh only loads the grid; the entrust request waits for a later refresh.
		if (firstLoad) {
			grid.refreshData(selfRequest);
			firstLoad = false;
		}
		else {
			// Request 41104 is sent only while no records are held; after that a refresh reacts
			// only to a changed PARAM_DATE.
			if(viewState.records == null){
				LinkRequest request = new LinkRequest(41104, 1, this);
				request.quiet = selfRequest;
				request.finishLink();
			}else{
				String strPARAM_DATE = AppUtils.getParam("PARAM_DATE", true);
				// PARAM_DATE is compared in the compact form held by displayDate. On a change,
				// rawDate is rebuilt and an empty LinkRequest is passed to handleReply instead of
				// building request 41104.
				if( !strPARAM_DATE.equals(displayDate) ) {
					displayDate = strPARAM_DATE;
					syncRawDate();
					try {
						handleReply(new LinkRequest());
					}
					catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/** Shown: the first load goes through onRefresh (the calendar, then 41104). */
	@Override
	public void requestPage(boolean quiet) {
		if (firstLoad)
			onRefresh(quiet);
	}

	EntrustGrid grid;
	
	@Override
	public void initView() {
		// The left panel gives the calendar grid two thirds of the page height; the header row and
		// the list panel below share the remaining third.
		leftPanel = createRow(getPageHeight() * 2 / 3);
		leftPanel.setPadding(padding, padding , padding, 0);
		
		rightPanel = createRow(getPageHeight() / 3 - padding * 2);
		rightPanel.setPadding(0, padding, padding, padding);
		rightPanel.setOrientation(LinearLayout.VERTICAL);
			
		listView = new DragListView(AppContext.context, this, true); 
		listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth() - padding*2, getPageHeight() / 3 - padding * 2));	
		listView.setDragListener(dragListener);		
		listView.setVerticalFadingEdgeEnabled(false);
		rightPanel.addView(listView);
		
		//标题栏
		headerRow = new LinearLayout(this.getContext());
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth() - padding*2, LinearLayout.LayoutParams.WRAP_CONTENT));	
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER);
		headerRow.setBackgroundColor(Color.GRAY);

		// The first header cell stays blank until onPrepare writes the chosen date into it.
		dateLabel = createCell(this.getContext(),"");
        headerRow.addView(dateLabel); 		
        
        headerRow.addView(createCell(this.getContext(),"委托类型")); 
        headerRow.addView(createCell(this.getContext(),"价格"));
				
		//显示委托	
		listView.setOnItemSelectedListener(new EntrustSelectListener(this));
		
		grid = new EntrustGrid(AppContext.context, this, 1606,
				new PageContext(0, 0, getPageWidth() - padding*2, getPageHeight() * 2/3 - padding * 2));
		grid.owner = this;
		leftPanel.addView(grid);
		
		addView(leftPanel);
		
		addView(headerRow);
		addView(rightPanel);
	}
}
