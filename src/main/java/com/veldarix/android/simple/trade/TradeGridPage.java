package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.DragListView;
import com.veldarix.android.simple.tool.StockListAdapter;
import com.veldarix.android.simple.tool.TztGridViewRoot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TradeGridPage  extends BasePage {
	 private LinearLayout rootLayout;
	 int rowHeight; //每行的高度
		private TztGridViewRoot gridView;
		private DragListView dragList;
		private boolean forceReload = true;
		private int selectedRow = -1;

		public int pageType = 0;
		
		
		private LinkedList rows = new LinkedList();

		public TradeGridPage(Activity actView, View tabView, int nMenuId,
				PageContext pageCon)
		{
			super(actView, tabView, pageCon, nMenuId, false);

			menuData.menuId = nMenuId;

			menuData.cacheable = false;

			// 加载标题
			loadTitle();
			// 设置背景
			if (AppContext.config.productId == 2700)
			{
				// For product 2700 these menus hide the back button and take the main view's grid
				// layout mode.
				if (menuData.menuId == 1000 || menuData.menuId == 1287 ||
						menuData.menuId == 1220 )
				{
					menuData.showBackButton = false;
					pageStyle.layoutMode = DataHolder.getMainView(hostActivity).styleConfig.gridMode;
				}
				
				int nId = AppUtils.getDrawableId(getContext(), "tzt_ninegridbgimg");
				if (nId > 0)
				{
					this.setBackgroundResource(nId);
				}
			}
			else if (AppContext.config.productId == 2800 && (AppContext.config.uiConfig.getGridMode() == 1 || (AppContext.config.uiConfig.getStyle() == 0 && ( menuData.menuId == 1000 || menuData.menuId == 1287 )))) {
				int nId = AppUtils.getDrawableId(getContext(), "tzt_ninegridbgimg");
				if (nId > 0) {
					this.setBackgroundResource(nId);
				}
			}
		  
			//初始化菜单数据
			loadGridConfig();
			// 创建Views
			buildViews();
		}

		// 拷贝交易菜单列表的数据，用于 list
		private List copyRows()
		{
			// The list is new but holds the same GridItem objects as rows. Null entries become
			// empty items so the adapter never receives null.
			List list = new ArrayList();
			list.clear();

			GridItem item;

			for (int i = 0; i < rows.size(); i++)
			{
				item = new GridItem();
				item = (GridItem) rows.get(i);
				if (item == null)
				{
					item = new GridItem();
				}

				list.add(item);
			}

			return list;
		}

		// 绑定列表适配器
		private void bindGridAdapter()
		{
			List list = copyRows();

			// 设置布局适配器
			StockListAdapter adapter = new StockListAdapter(AppContext.mainContext, dragList, list, menuData.menuId );
		    dragList.setAdapter(adapter);
			// This restores the last tapped row after rebinding.
			dragList.setSelection(selectedRow);
		}

		private void loadSubRows(GridItem pMenuItem, int nProRow)
		{
			if (AppUtils.isEmpty(pMenuItem.childGridName) || pMenuItem.hasChildren == false)
			{
				return;
			}

			String data = "";
			if (pMenuItem.hasChildren == true)
			{
				data = AppContext.getGridConfig().getValue(pMenuItem.childGridName, 2);
			}

			if (AppUtils.isEmpty(data))
			{
				return;
			}
			// children is created on first use and cleared every time, so a reload replaces the
			// sub-rows instead of appending to them.
			if (pMenuItem.children == null)
			{
				pMenuItem.children = new LinkedList();
			}

			pMenuItem.children.clear();

			// Same row format and four-character skip as parseRows.
			String[][] matrix = AppUtils
					.splitGrid(data.substring(4));
			int rows = matrix.length;

			if (rows > 0)
			{
				for (int rowIndex = 0; rowIndex < rows; rowIndex++)
				{
					GridItem item = null;
					int cols = matrix[rowIndex].length;
					if (cols < 4)
					{
						continue;
					}

					String a = matrix[rowIndex][0];
					if (AppUtils.isEmpty(a))
					{
						continue;
					}

					item = new GridItem();
					item.title = a;

					String b = matrix[rowIndex][1];
					if (AppUtils.isEmpty(b))
					{
						b = "0";
						item.iconId = 0;
					}

					item.iconId = AppUtils.getDrawableId(getContext(), "tzt_" + b);
					item.action = b;
					item.index = rowIndex;
					item.parentIndex = nProRow;

					if (cols >= 3)
					{

						String c = matrix[rowIndex][2];
						if (AppUtils.isEmpty(c))
						{
							c = "";
						}

						item.hasChildren = (c.equals("1"));
					}

					if (cols >= 4)
					{
						String d = matrix[rowIndex][3];
						if (AppUtils.isEmpty(d))
						{
							d = "0";
						}

						item.childGridName = d;

						if (item.hasChildren == true)
						{
							loadSubRows(item, rowIndex);
						}
					}

					pMenuItem.children.add(item);
				}
			}
		}

		// 根据菜单ID取得网格配置名称
		public static String gridNameFor(int id, boolean iswenshengflo) { 

			String gridName;
			// This maps menu ids to grid config names.
			switch (id) {
			case 1062:
				gridName = "gridtradelcy";
				break;
			case 1287:
				gridName = "gridtradetype";
				break;
			case 1290:
				gridName = "gridtradeteseyewu";
				break;
			case 1291:
				gridName = "gridyewubanli";
				break;
			case 1292:
				gridName = "gridtradeotheryewu";
				break;
			case 1293:
				gridName = "gridtradeyewubanli";
				break;
			case 2101:
				gridName = "gridtrade";
				break;
			case 2102:
				gridName = "gridtrademore";
				break;
			case 2129:
				gridName = "gridtransfer";
				break;
			case 2134:
				gridName = "gridtradeyzzzdfcg";
				break;
			case 2500:
				gridName = "gridtradefund";
				break;
			case 2600:
				gridName = "gridtradefundin";
				break;
			case 2601:
				gridName = "gridtradefunddingtou";
				break;
			case 2620:
				gridName = "gridtradeloffund";
				break;
			case 2650:
				gridName = "gridtradehuobifund";
				break;
			case 3011:
				gridName = "gridtradesanban";
				break;
			case 3515:
				gridName = "gridtradebjhg";
				break;
			case 4000:
				gridName = "gridninerzrq";
				break;
			case 4019:
				gridName = "gridrzrqyzzz";
				break;
			case 4045:
				gridName = "gridninerzrqwt";
				break;
			case 4046:
				gridName = "gridninerzrqquery";
				break;
			case 4047:
				gridName = "gridninerzrqquerymore";
				break;
			case 4048:
				gridName = "gridninerzrqother";
				break;
			case 4072:
				gridName = "gridtradezrt";
				break;
			case 4073:
				gridName = "gridtradezrtzxrzrq";
				break;
			case 4101:
				gridName = "gridtradexjlc";
				break;
			case 4120:
				gridName = "gridtradelicaifund";
				break;
			case 4151:
				gridName = "gridtradezjlc";
				break;
			case 4251:
				gridName = "gridtradeetf";
				break;
			case 4263:
				gridName = "gridtradeetfkuashi";
				break;
			case 4354:
				gridName = "gridtradejhjh";
				break;
			case 4379:
				gridName = "gridtradetty";
				break;
			case 4451:
				gridName = "gridtradezqhg";
				break;
			case 4611:
				gridName = "gridtradefunddkry";
				break;
			case 4631:
				gridName = "gridtradedzjy";
				break;
			case 4651:
				gridName = "gridtradefundpanhou";
				break;
			case 4671:
				gridName = "gridtradefundzyhg";
				break;
			default:
									
				 // Unlisted ids fall back to defaultGridName, or get "" when the second argument
				 // is true.
				 gridName = iswenshengflo ? "" : defaultGridName(id);
				
				break;
			}
			return gridName;
		}
		
			private byte[] putPTypeParams(LinkRequest pKeyGet)
		{
				
			try {
				// Each parameter builder resets the request first so fields from an earlier send
				// are not carried over. Parameters live in the request itself, and the return
				// value is always null.
				pKeyGet.reset();
	
				// Sends the same p_type=2 either as its own field or inside a CRLF-delimited
				// HsString block.
				if (AppContext.plainParams) {
					pKeyGet.put("p_type", "2");
				} else {
					String strParam = "\r\np_type=2\r\n";
					pKeyGet.put("HsString", strParam);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		return null;
	}

		private byte[] putAccountParams(LinkRequest pKeyGet) {
			try {
				pKeyGet.reset(); 
				pKeyGet.put("account", AppContext.userInfo.account);
			} catch (Exception e) {
				Log.e("error", Log.getStackTraceString(e));
			}

			return null;
		}
		
		static public String defaultGridName(int id){
		
			String gridName;
			switch (id) {
				case 1000:
					gridName =  "gridindex";
					break;
				case 1006:
					gridName =  "gridsetting";
					break;
				case 1061:
					gridName =   "gridtradecft";
					break;
				case 1200:
		           gridName =  "gridsetting";
					break;
				case 1220:
					gridName =   "gridindex1";
					break;

				// Ids without a grid get "", which loadGridConfig passes on to the config lookup.
				default:
					 gridName =  "";
					break;
				}
				return gridName;
		}
		

		private byte[] putQueryParams(LinkRequest pKeyGet) {
			try {
				pKeyGet.reset();
				
				// Asks for the first page of up to 100 records.
				pKeyGet.put("StartPos", "0");
				pKeyGet.put("MaxCount", "100");
				pKeyGet.put("FUNDACCOUNT", "");
				pKeyGet.put("MONEYTYPE", "");
				pKeyGet.put("Direction", "");

			} catch (Exception e) {
				Log.e("error", Log.getStackTraceString(e));
			}

			return null;
		}
		
		// 读取各列索引，只有返回值大于 -1 时才覆盖原索引
		private boolean applyIndexParams(LinkRequest pRequest) {
			boolean bRet = true;
			
			int nIndex = 0;
			 nIndex = pRequest.response.getInt("ProductIndex", -1);
			 // A missing or negative index keeps the previous value, so a partial reply does not
			 // wipe the configured columns.
			 IndexConfig.productIndex = nIndex > -1 ? nIndex: IndexConfig.productIndex;
			 nIndex = pRequest.response.getInt("GroupCodeIndex", -1);
			 IndexConfig.groupCodeIndex  = nIndex > -1 ? nIndex: IndexConfig.groupCodeIndex ;
			 nIndex = pRequest.response.getInt("GroupNameIndex", -1);
			 IndexConfig.groupNameIndex  = nIndex > -1 ? nIndex: IndexConfig.groupNameIndex ;
			 nIndex = pRequest.response.getInt("GroupStockIndex", -1);
			 IndexConfig.groupStockIndex  = nIndex > -1 ? nIndex: IndexConfig.groupStockIndex ;
			 nIndex = pRequest.response.getInt("LatestIndex", -1);
			 IndexConfig.latestIndex  = nIndex > -1 ? nIndex: IndexConfig.latestIndex ;
			 nIndex = pRequest.response.getInt("GroupTypeIndex", -1);
			 IndexConfig.groupTypeIndex  = nIndex > -1 ? nIndex: IndexConfig.groupTypeIndex ;
			 nIndex = pRequest.response.getInt("InitDateIndex", -1);
			 IndexConfig.initDateIndex  = nIndex > -1 ? nIndex: IndexConfig.initDateIndex ;
			 nIndex = pRequest.response.getInt("UpdateDateIndex", -1);
			 IndexConfig.updateDateIndex  = nIndex > -1 ? nIndex: IndexConfig.updateDateIndex ;
			 nIndex = pRequest.response.getInt("RiskWarningIndex", -1);
			 IndexConfig.riskWarningIndex  = nIndex > -1 ? nIndex: IndexConfig.riskWarningIndex ;
			 nIndex = pRequest.response.getInt("AmountIndex", -1);
			 IndexConfig.amountIndex  = nIndex > -1 ? nIndex: IndexConfig.amountIndex ;		
			
			 nIndex = pRequest.response.getIntValue("MaxCount");
			String strGrid = pRequest.response.getString("Grid");
			if (strGrid != null) {
				// Caching the grid makes later reloadGrid calls refresh directly without sending a
				// request.
				DataHolder.menuGridCache = strGrid;
				updateState(pageType, forceReload);
			}
			
			return bRet;
		}
		
		// 没有缓存的菜单数据时先向服务器请求，否则直接刷新
		public void reloadGrid() {
			AppUtils.getParam("PARAM_TITLE", true);
			// Request 25024 is sent only while no menu grid is cached. Its reply goes through
			// applyIndexParams, which fills the cache.
			if (AppUtils.isEmpty(DataHolder.menuGridCache)) {
				// requesting makes onResponse stop the progress indicator.
				requesting = true;
				LinkRequest pKeyGet = new LinkRequest(25024, 2, this);
				pKeyGet.showWaiting = false;
				pKeyGet.send();
			} else {
				updateState(pageType, forceReload);
			}
		}
		
		/**
		 * 刷新标题栏
		 * 
		 */
		public void showTitle() {
			setTitle(menuData.title, "", "");
		}
		
		@Override
		public void handleMessage(int messageType, int actionType)
		{	
			switch (actionType)
			{
				case 4:
					// Under action type 4, message 939 is ignored. Under type 23 it is passed to
					// the main view.
					if (messageType != 939)
					{
						if (messageType == 2128 || messageType == 4043)
						{
							updateState(1000, false);
						}
						else if (messageType == 945)
						{
							// Reply to the 945 confirmation: opens 2128, saves this menu id and
							// moves to state 2050.
							DataHolder.openPage(2128, this, 2128, false);
							AppContext.saveMenuId(menuData.menuId);
							updateState(2050, true);
						}
					}
					break;

				case 23:
					if (messageType == 939)
					{
						ViewGroupBase pTztView = DataHolder.getMainView(hostActivity);
						if (pTztView != null)
						{
							pTztView.handleMessage(messageType, actionType);
						}
						break;
					}
					if (messageType == 2128 || messageType == 4043)
					{
						updateState(1000, false);
					}
					else if (messageType == 2527)
					{
						updateState(messageType, true);
					}
					else if (messageType == 945)
					{
						DataHolder.openPage(2128, this, 2128, true);
					}
					else if (messageType == 946)
					{
						DataHolder.openPage(946, this, 946, true);
					}
					break;

				default:
					break;
			}
		}

		public void selectRow(int pSelectedRow, LinkedList pMenuItems)
		{
			  LinkedList tempRows = rows;
			// A non-empty pMenuItems list takes the place of this page's own rows.
			if(pMenuItems != null && pMenuItems.size()>0){
				  tempRows = pMenuItems;
			  }
			GridItem item;
			// Out-of-range positions are ignored, including the initial -1 before any row is
			// tapped.
			if (pSelectedRow < 0 || pSelectedRow >= tempRows.size())
			{
				return;
			}

			item = (GridItem) tempRows.get((int) pSelectedRow);

			this.handleRowAction(item);
		}
		
		@Override
	    public void updateState(int type,boolean clear){
			
			super.updateState(type, clear);
		}


		@Override
		public void onRowSelected(GridItem item)
		{
			// The position is stored before acting, so the centre key can replay the same row.
			selectedRow = dragList.selectedPosition;
			this.handleRowAction(item);
		}

		
		@Override
		public void onResponse(String pContent, int pLength,LinkRequest pRequest)
		{

			switch (pRequest.actionId)
			{

			case 25024: 
			case 340: 
			case 194: 
				if(requesting == true)
				updateProgress(false,true,100);
			// A length of -1 skips the refresh but still stops the progress indicator.
			if(pLength != -1){
				updateState(pageType, forceReload);
			}			
				break;

			default:
				super.onResponse(pContent, pLength, pRequest);
				break;
			}
		}

		@Override
		public boolean onKeyDown(int pKeyCode)
		{
			boolean result = false;
	
			switch (pKeyCode)
			{
			// Key code 4 is Android's back key. On home menu 1000 it asks to exit, otherwise it
			// goes back. Either way it returns false.
			case 4:
				if(menuData.menuId == 1000){
	 
				  ViewGroupBase pTztView = DataHolder.getMainView(hostActivity);
				  if (pTztView != null)
				   {
					  pTztView.confirmExit();
				    }
				
				}else{
					 goBack();
				}

				result = false;
				break;

			// Key code 23 is the D-pad centre. It replays the last tapped row.
			case 23:
				this.selectRow(selectedRow, rows);
				// 继续执行默认处理
			default:
				loadTitle();
				 refresh();
				result = true;
				break;
			}

			return result;
		}

		@Override
		public byte[] buildRequest(LinkRequest pKeyGet)
		{
			byte[] byRet = null;

			// Action ids without a builder send no parameters.
			switch (pKeyGet.actionId)
			{
			case 194:
				byRet = putQueryParams(pKeyGet);
				break;
			case 340:
				byRet = putAccountParams(pKeyGet);
				break;
			case 10116:
				 byRet = putContactId(pKeyGet,"1003");
				break;
			case 25024:
				byRet = putPTypeParams(pKeyGet);
				break;
				
			default:
				byRet = null;
				break;
			}
			return byRet;
		}

		public byte[] putContactId(LinkRequest pKeyGet,String strID) {

			pKeyGet.reset();
			
			pKeyGet.put("ContactID", strID);

			return null;
		}

		/**
		 * Synchronized, so replies for different actions are parsed one at a time on this page.
		 */
		@Override
		public  synchronized void onPacketReceived(LinkRequest pKeyGet)
		{
			
			switch (pKeyGet.actionId)
			{
				case 194:
					parseAccounts(pKeyGet);
					break;
					
				case 340:
					parseFundAccounts(pKeyGet);
					break;
	
				case 10116:
					parseTitleInfo(pKeyGet);
					break;

				case 25024:
					applyIndexParams(pKeyGet);	
				break;
					
                default:
					break;
			}
		}

		public void handleRowAction(GridItem item)
		{
			if (item == null)
			{
				return;
			}

			String func = item.action;

			if (func.equals("0") || AppUtils.isEmpty(func))
			{
				return;
			}

			int msgID = AppUtils.toInt(func);

			 // For product 1600 with the account-kind restriction on, category-1 actions are
			 // blocked when an account kind is stored under the upper-cased key and differs from
			 // "2". The action is never recorded as current.
			 if (AppContext.config.productId == 1600
	                    && AppContext.config.restrictAccountKind
	                    && AppContext.isInCategory(msgID, 1)
	                    && AppContext.accountInfo != null
	                    && !AppUtils.isEmpty((String) AppContext.accountInfo.get("jyaccountkind".toUpperCase()))
	                    && !((String) AppContext.accountInfo.get("jyaccountkind".toUpperCase())).equals("2")) {
				 showMessage(941, "",
						 "\u5f88\u62b1\u6b49\uff01\u8be5\u529f\u80fd\u4ec5\u5bf9\u793a\u4f8b\u7528\u6237\u63d0\u4f9b,\u8bf7\u9000\u51fa\u7a0b\u5e8f\u91cd\u65b0\u767b\u5f55\u3002",
						 3);
				 return;
			 }
			
			DataHolder.setCurrentAction(msgID);
	
			boolean refresh = forceReload;
			if (msgID == 2101 || msgID == 2102 || msgID == 3011
					|| msgID == 2500 || msgID == 2600)
			{
				FormBase.extraInfo = "";
			}
			else if (msgID == 2128)
			{
				if(AppContext.config.productId == 2700){
					AppUtils.returnMenuId = AppContext.isLoggedIn ? 1609 : 1000;
				}
				
				if(AppContext.config.productId == 1600){
					if(AppContext.isLoggedIn){
						// Dialog id 945 is answered in handleMessage, which opens page 2128.
						showMessage(945, "", "\u786e\u5b9a\u8981\u6ce8\u9500\u5f53\u524d\u767b\u5f55\u5e10\u53f7?", 5);	
						return;
					}
					DataHolder.openPage(msgID, this, msgID, true);
					return;
				}
				
				DataHolder.openPage(msgID, this, msgID, true);
				return;
			}
			else if (msgID == 4043)
			{
				DataHolder.openPage(msgID, this, msgID, true);
				return;
			}
			else if (msgID == 1515)
			{
				// The login preparation runs and the action then continues as 2001.
				DataHolder.prepareLogin(AppContext.mainContext);
				msgID = 2001;
			}
			else if (msgID == 1105)
			{
				refresh();
				return;
			}
			else if (msgID == 1018 || msgID == 1019)
			{
				refresh = true;
			}
			else if (msgID == 1549)
			{
				 String strTel = getResources().getString(AppUtils.getStringId(AppContext.mainContext,"tzt_CompanyInfo_Phone"));
				 
				 if(!strTel.equals("")){
				   DataHolder.getMainView(hostActivity).callPhone(strTel);
				 }
				 return;
			}
			else if (msgID == 2608 || msgID == 2609)
			{
				   // These two actions reload this same page with a new pageType and do not open
				   // another page.
				   pageType = msgID;
				   AppUtils.setParam("PARAM_TITLE", item.title);
					reloadGrid();
				 return;
			}

			AppUtils.setParam("PARAM_INFOSTRING", "");			
			
			// The title is passed through PARAM_TITLE, and loadTitle falls back to it for menus
			// without a fixed title.
			if(msgID!= 1000 && msgID!= 1105){
				 AppUtils.setParam("PARAM_TITLE", item.title);
			}
			
			if(AppContext.config.productId == 2700){
				AppUtils.returnMenuId = AppContext.isLoggedIn ? 1609 : 1000;
			}
				
			 // For product 2800, action 2527 shows an agreement dialog with id 2527 instead of
			 // opening. That id comes back through handleMessage, which then calls
			 // updateState(2527, true).
			 if(AppContext.config.productId == 2800 && msgID == 2527){
				 String strMsg = getResources().getString(AppUtils.getStringId(AppContext.mainContext,"tzttradefundkaihuwarning"));
					if(AppUtils.isEmpty(strMsg))
					{
						showMessage(941, "\u6e29\u99a8\u63d0\u793a", "\u8bf7\u68c0\u67e5\u914d\u7f6e\u4fe1\u606f\u662f\u5426\u6b63\u786e!!!", 2);				
					}
	             else{
	            	 showMessage(2527, "\u8bf7\u9605\u8bfb\u4ee5\u4e0b\u5f00\u6237\u534f\u8bae", strMsg, 4);
		         }
			 }else{
			 
			if(AppContext.isInCategory(msgID, 1) && AppContext.config.productId == 1600){
				AppUtils.setParam("PARAM_TITLE", item.title);
			}
			
            // Ids below 1000 are never opened. Only product 2700 tells the user.
            if(msgID >= 1000){
			   updateState(msgID, refresh);
            }else{
				   if(AppContext.config.productId == 2700){
					   showToast("\u8be5\u529f\u80fd\u5c1a\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85", 0);
				   }
			   }
			}
		}

		@Override
		public void onDataChanged(boolean pClear)
		{
			// These menus clear the stored date range whenever their data changes.
			switch (menuData.menuId)
			{
			case 2101:
			case 2102:
			case 2129:
			case 2134:
			case 2145:
			case 2500:
			case 2601:
			case 3011:
			case 4000:
			case 4045:
			case 4046:
			case 4047:
			case 4048:
			case 4101:
			case 4151:
			case 4611:
			case 4671:
			     AppUtils.setParam("PARAM_DATE_BEGIN", "");
				 AppUtils.setParam("PARAM_DATE_END", "");
				 break;
			default:
				break;
			}
			
		
			if (gridView != null)
			{
				// The grid is rebuilt to the current page size, and the list adapter is
				// invalidated so it redraws.
				gridView.setup(getContext(), getPageWidth(), getPageHeight(), this);
			}

			if (dragList != null)
			{
				StockListAdapter adapter = (StockListAdapter) dragList.getAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetInvalidated();
				}
			}
		}
		
		@Override
		public void loadTitle(){
			  // A title is derived only when titles are enabled and the menu has none yet.
			  // Unlisted menus take the PARAM_TITLE set by the caller.
			  if(AppContext.config.showTitle){
			 String strOldTitle = AppUtils.getParam("PARAM_TITLE", true);
				  
		   if (AppUtils.isEmpty(menuData.title))  
		     {
			switch (menuData.menuId)
			{
				case 1000:
				case 1220:
					menuData.title = DataHolder.homeTitle;
					break;
				case 1006:
					if(AppContext.config.productId == 2501){
						menuData.title = "\u7cfb\u7edf\u8bbe\u7f6e";
						break;
					}
					if(AppContext.config.productId == 1600){
						menuData.title = "\u7cfb\u7edf\u8bbe\u7f6e";
						break;
					}
					menuData.title = "\u670d\u52a1\u4e2d\u5fc3";
					break;
				case 1008: 
					 if(AppContext.config.productId == 1600){
						 menuData.title = "\u7cfb\u7edf\u529f\u80fd";
						 break;
					 }
					 menuData.title = "\u5927\u76d8\u6307\u6570";
					 break;
				case 1061:
					menuData.title = "\u8d22\u5bcc\u901a";
					break;
				case 1062:
					menuData.title = "\u7406\u8d22\u6613";
					break;
				case 1115:
					menuData.title = "\u9009\u62e9\u80a1\u7968";
					break;
				case 1200:
					menuData.title = "\u7cfb\u7edf\u8bbe\u7f6e";
					break;
				case 1287:
					menuData.title = "\u59d4\u6258\u4ea4\u6613";
					break;
				case 1288:
				case 1289:
					menuData.title = "";
					break;
				case 1290:
					menuData.title = "\u7279\u8272\u4e1a\u52a1";
					break;
				case 1291:
					menuData.title = "\u4e1a\u52a1\u529e\u7406";
					break;
				case 1292:
					menuData.title = "\u5176\u4ed6\u4e1a\u52a1";
					break;
				case 1293:
					menuData.title = "\u4e1a\u52a1\u529e\u7406";
					break;
				case 2101:
					menuData.title = "\u80a1\u7968\u4ea4\u6613";
					break;
				case 2102:
					menuData.title = "\u59d4\u6258\u4ea4\u6613";
					break;
				case 2117:
					menuData.title = "\u4fee\u6539\u5bc6\u7801";
					break;
				case 2129:
					menuData.title = "\u94f6\u8bc1\u8f6c\u5e10";
					break;
				case 2134:
					if(AppContext.config.productId == 1600){
						menuData.title = "\u8d22\u5bcc\u5e73\u53f0";
						break;
					}
					menuData.title = "\u591a\u65b9\u5b58\u7ba1";
					break;
				case 2145:
					menuData.title = "\u8d44\u91d1\u5f52\u96c6";
					break;
				case 2500:
					if(AppContext.config.productId == 1600){
						menuData.title = "\u57fa\u91d1\u7533\u8d4e";
						break;
					}
					menuData.title = "\u57fa\u91d1\u4ea4\u6613";
					break;
				case 2600:
					menuData.title = "\u573a\u5185\u57fa\u91d1";
					break;
				case 2601:
					menuData.title = "\u57fa\u91d1\u5b9a\u6295";
					break;
				case 3011:
					menuData.title = "\u4e09\u677f\u4ea4\u6613";
					break;
				case 3515:
					menuData.title = "\u62a5\u4ef7\u56de\u8d2d";
					break;
				case 4000:
					menuData.title = "\u878d\u8d44\u878d\u5238";
					break;
				case 4019:
					menuData.title = "\u94f6\u8bc1\u8f6c\u8d26";
					break;
				case 4045:
					menuData.title = "\u59d4\u6258";
					break;
				case 4046:
				case 4047:
					menuData.title = "\u67e5\u8be2";
					break;
				case 4048:
					menuData.title = "\u5176\u4ed6";
					break;
				case 4072:
					menuData.title = "\u8f6c\u878d\u901a";
					break;
				case 4073:
					menuData.title = "\u4e13\u9879\u878d\u8d44\u878d\u5238";
					break;
				case 4101:
					if(AppContext.config.productId == 1600){
						menuData.title = "\u5929\u5929\u53d1";
						break;
					}
					menuData.title = "\u73b0\u91d1\u5b9d";
					break;
				case 4151:
					menuData.title = "\u7d2b\u91d1\u7406\u8d22";
					break;
				case 4251:
					menuData.title = "ETF\u7f51\u4e0b";
					break;
				case 4611:
					menuData.title = "\u591a\u7a7a\u5982\u5f08";
					break;
				case 4631:
					menuData.title = "\u5927\u5b97\u4ea4\u6613";
					break;
				case 4651:
					menuData.title = "\u57fa\u91d1\u76d8\u540e";
					break;
				case 4671:
					menuData.title = "\u8d28\u62bc\u56de\u8d2d";
					break;

				default:
					menuData.title = strOldTitle;
					break;
			}
		     }
		
		showTitle();
			  }
		}
		
		@Override
		public void onResume(boolean pTop)
	    {
			
		    int menuId = menuData.menuId;
		// 创建左右菜单树
		    initMenus();	
		    
		    // The disclaimer appears only while dutyShownCount is zero, and not for product 1600.
		    // The notice can show only on a resume where the disclaimer did not.
		    if((DataHolder.dutyShownCount <= 0) && AppContext.config.productId != 1600){
		    	DataHolder.dutyShownCount++;
				showMessage(941, "\u514d\u8d23\u6761\u6b3e", AppContext.loadAsset("tzt_duty.html"), 3);
			}else if (DataHolder.noticeEnabled
					&& (AppContext.config.needsVerify && DataHolder.verified || !AppContext.config.needsVerify)
					&& !AppContext.noticeRead
					&& !AppUtils.isEmpty(AppContext.noticeContent)){
				  showNotice();
		       }
			
		if(AppContext.config.productId == 2800){
		     switch (menuData.menuId) {
			    case 1000:
			    case 1287:
					 ((NewComToolbar) DataHolder.getMainView(hostActivity).tradeView).highlightAction(menuData.menuId);
					   break;	
				default:
					break;
				 }
		}
		    // This page is registered as the current target only after the menus and dialogs above
		    // are set up.
		    DataHolder.setCurrent((ActionTarget) this);
		}

		public boolean parseFundAccounts(LinkRequest pKeyGet) {
			boolean bRet = false;

			String Parameter = pKeyGet.response.getString("Grid");
			if (Parameter != null) {

				// The arrays get one slot fewer than readGridInfo reports. Parsed row 0 is skipped
				// and row i fills slot i-1. For example, a count of 4 gives 3 slots, filled from
				// rows 1 to 3. The arrays hold only as many rows as parseGrid returns beyond that
				// first one.
				int index = LinkRequest.readGridInfo(Parameter, 10) - 1;

				String[][] strGridData = pKeyGet.parseGrid(Parameter, index + 1);

				bRet = true;

				FundIndexes.currencyIndex = pKeyGet.response.getInt( "currencyindex", -1);

				FundIndexes.bankCodeIndex = pKeyGet.response.getInt( "bankindex", -1);

				FundIndexes.bankNameIndex = pKeyGet.response.getInt( "banknameindex", -1);

				FundIndexes.fundAccountIndex = pKeyGet.response.getInt( "fundaccountindex", -1);

				FundIndexes.currencyCodeIndex = pKeyGet.response.getInt( "currencycodeindex", -1);

				FundIndexes.usableIndex = pKeyGet.response.getInt( "usableindex", -1);

				FundIndexes.passwordIdentifyIndex = pKeyGet.response.getInt( "passwordidentifyindex", -1);

				FundIndexes.availableIndex = 0;

				DataHolder.currencyCodes = new String[index];
				DataHolder.currencies = new String[index];
				DataHolder.bankNames = new String[index];
				DataHolder.bankCodes = new String[index];
				DataHolder.fundAccounts = new String[index];
				DataHolder.passwordFlags = new String[index];

				int nIndex = 0;
				for (int i = 1; i < strGridData.length; i++) {

					DataHolder.currencies[nIndex] = strGridData[i][FundIndexes.currencyIndex];// 币种

					DataHolder.currencyCodes[nIndex] = strGridData[i][FundIndexes.currencyCodeIndex];// 币种Code

					DataHolder.bankNames[nIndex] = strGridData[i][FundIndexes.bankNameIndex];// 银行名称

					DataHolder.bankCodes[nIndex] = strGridData[i][FundIndexes.bankCodeIndex];// 银行代码

					DataHolder.fundAccounts[nIndex] = strGridData[i][FundIndexes.fundAccountIndex];// 账号

					// Without a password-flag column, every account gets the fixed flag value.
					DataHolder.passwordFlags[nIndex] = (FundIndexes.passwordIdentifyIndex > -1) ? strGridData[i][FundIndexes.passwordIdentifyIndex]
							: "235";

					nIndex++;
				}
				
				// The raw grid is cached only when at least one account slot exists. The page is
				// refreshed either way.
				if (DataHolder.currencies != null && DataHolder.currencies.length > 0) {
					DataHolder.accountGridCache = Parameter;	
				}

				updateState(pageType, forceReload);
				
			} else {
				updateState(pageType, forceReload);
			}
			
			return bRet;
		}

		// 获取账户信息
		public boolean parseAccounts(LinkRequest pKeyGet) {
			boolean bRet = false;

			int nMaxCount = pKeyGet.response.getIntValue("MaxCount");
			String Parameter = pKeyGet.response.getString("Grid");
			if (Parameter != null) {
				// Only the raw grid and column indexes are stored here. Unlike parseFundAccounts,
				// no per-account arrays are filled.
				DataHolder.accountGridCache = Parameter;

				FundIndexes.usableIndex = pKeyGet.response.getInt( "usableindex", -1);

				FundIndexes.fundAccountIndex = pKeyGet.response.getInt( "fundaccountindex", -1);

				FundIndexes.bankNameIndex = pKeyGet.response.getInt( "banknameindex", -1);

				FundIndexes.currencyIndex = pKeyGet.response.getInt( "currencyindex", -1);

				FundIndexes.currencyCodeIndex = pKeyGet.response.getInt( "currencycodeindex", -1);

				FundIndexes.bankCodeIndex = pKeyGet.response.getInt( "bankcodeindex", -1);

				FundIndexes.availableIndex = pKeyGet.response.getInt("availableindex", -1);
				
				updateState(pageType, forceReload);
				bRet = true;

			} else {
			
				updateState(pageType, forceReload);
				
			}
			
			return bRet;
		}

		/**
		 * 解析标题栏数据，取第二、三段（以 | 分隔）作为标题和提示
		 * 
		 * @param pKeyGet
		 * @return
		 */
		public boolean parseTitleInfo(LinkRequest pKeyGet)
		{
			boolean bRet = false;

			int length = 0;

			String grid = pKeyGet.response.getString("Grid");

			if (grid == null || grid.length() == 0)
			{
				return false;
			}

			// The text before the first '|' is discarded. For "x|Name|Notice|y" the title is
			// "Name" and the notice is "Notice". At least three '|' must follow the start for both
			// parts to be found.
			length = grid.indexOf('|');
			grid = grid.substring(length + 1);
			length = grid.indexOf('|');
			String titleName = grid.substring(0, length);

			grid = grid.substring(length + 1);
			length = grid.indexOf('|');
			String titleNotice = grid.substring(0, length);
			  
		    // The menu id is passed as the message id of the dialog.
		    showMessage(menuData.menuId, titleName, titleNotice,0x03);
		   
			bRet = true;
			 
			return bRet;
		}

		/**
		 * 读入网格菜单信息
		 * 
		 * @param data
		 */
		public void parseRows(String data)
		{
			if (AppUtils.isEmpty(data))
			{
				return;
			}

			if (rows == null)
			{
				rows = new LinkedList();
			}

			rows.clear();

			// The first four characters of data are skipped before splitting. Empty data has
			// already returned, so data must be at least four characters long.
			String[][] matrix = AppUtils
					.splitGrid(data.substring(4));
			int orowcount = matrix.length;

			if (orowcount > 0)
			{
				for (int rowIndex = 0; rowIndex < orowcount; rowIndex++)
				{
					GridItem item = null;
					int cols = matrix[rowIndex].length;
					// Only rows with at least four columns get past here: title, action, child
					// flag and child grid name. Rows without a title are dropped too, so list
					// positions can differ from config row numbers.
					if (cols < 4)
					{
						continue;
					}

					String a = matrix[rowIndex][0];
					if (AppUtils.isEmpty(a))
					{
						continue;
					}

					item = new GridItem();
					item.title = a;
					String b = matrix[rowIndex][1];
					// An empty action becomes "0". handleRowAction ignores "0", so such a row is
					// shown but does nothing when tapped.
					if (AppUtils.isEmpty(b))
					{
						b = "0";
						item.iconId = 0;
					}

					// The icon is looked up by prefixing the action, e.g. action 2101 gives
					// drawable "tzt_2101".
					item.iconId = AppUtils.getDrawableId(getContext(), "tzt_" + b);
					item.action = b;

					
					// A fifth column replaces that icon with a drawable named exactly as written,
					// with no prefix.
					if (matrix[rowIndex].length > 4) // 第五列指定图标资源名
					{
						String c = matrix[rowIndex][4];
					
						item.iconId = AppUtils.getDrawableId(getContext(), c);
					}

					if (cols >= 3)
					{

						String c = matrix[rowIndex][2];
						if (AppUtils.isEmpty(c))
						{
							c = "";
						}

						// Only the exact text "1" marks a row as having children.
						item.hasChildren = (c.equals("1"));
					}

					if (cols >= 4)
					{
						String d = matrix[rowIndex][3];
						if (AppUtils.isEmpty(d))
						{
							d = "0";
						}

						item.childGridName = d;

						if (item.hasChildren == true)
						{
							// Child rows are read recursively from the grid named in column four.
							// parentIndex holds this row's position in the config matrix.
							loadSubRows(item, rowIndex);
						}
					}

					rows.add(item);
				}
			}
		}
		
		@Override
		public void loadGridConfig()
		{
			if (AppUtils.isEmpty(""))
			{
			String grid = "";
			if(menuData.menuId == 1115){
				grid = AppUtils.getParam("PARAM_MatchingMultiple", false);
		   }else{					
			// Menu 1115 takes its rows from a parameter instead of the grid config.
			grid = AppContext.getGridConfig().getValue(gridNameFor(menuData.menuId, false), 2);
		   }
			
			if(menuData.menuId == 1006 && DataHolder.showLogMenu) // 系统设置追加日志菜单
			{
				// The appended row uses the same format as the config: title, action 1525, no
				// children, child grid "0", then '|'.
				String  grid2 = "\u65e5\u5fd7,1525,0,0|";
				 grid += grid2;
			}
			
			parseRows(grid);
			}
}

	/**
	 * 创建表格布局
	 * 
	 */
	@Override
	public void buildViews() {
		// Old views are cleared so a rebuild does not stack a second layout.
		this.removeAllViews();

		rootLayout = new LinearLayout(this.getContext());
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		dragList = new DragListView(this.getContext(), this, true);
		dragList.setDragListener(dragListener);
		dragList.setCacheColorHint(Color.parseColor("#FF1D1D1D"));
		dragList.setDivider(new ColorDrawable(0xFF333333));
		dragList.setDividerHeight(DataHolder.dip(1));

		// 创建表格view布局
		gridView = new TztGridViewRoot(getContext());
		LinearLayout.LayoutParams _LayoutParam = new LinearLayout.LayoutParams(
				getPageWidth(), getPageHeight());
		_LayoutParam.gravity = Gravity.CENTER;
		gridView.setLayoutParams(_LayoutParam);
		gridView.setNumColumns(-1);
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);

		// The list is used unless grid mode is 1, or style 0 with menu 1000 or 1287, or style 1
		// with menu 1000, 1287, 1290 or 1291. In those cases the grid is shown.
		if (AppContext.config.uiConfig.getGridMode() != 1
				&& (AppContext.config.uiConfig.getStyle() != 0 || menuData.menuId != 1000 && menuData.menuId != 1287)
				&& (AppContext.config.uiConfig.getStyle() != 1
				|| menuData.menuId != 1000 && menuData.menuId != 1287 && menuData.menuId != 1290 && menuData.menuId != 1291))
		{
				// The adapter is bound only when rows were loaded, which is why the constructor
				// runs loadGridConfig before buildViews.
				if (rows != null && rows.size() > 0)
				{
					this.bindGridAdapter();
				}

				rootLayout.addView(dragList);

		} else
		{

			rootLayout.addView(gridView);

			gridView.setup(getContext(), getPageWidth(), getPageHeight(), this);

			// 确定每行的高度
			int row = gridView.getRowCount();
			// Each row gets an equal share of the page height, e.g. 800 px across 4 rows gives 200
			// px per row.
			rowHeight = getPageHeight()
					/ row;
			
			this.setBackgroundResource(AppUtils.getDrawableId(AppContext.mainContext,"tzt_ninegridbgimg"));
		}

		addView(rootLayout);
	}

	}
