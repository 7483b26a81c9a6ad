/*
 * A menu page that reads a comma-separated menu table from the app config, builds a tree of
 * GridItem rows from it, and shows the top level either as a nine-cell grid or as a draggable
 * list. The constructor sets the page id, title and background, then loadGridConfig fills rows
 * through parseRows and loadSubRows, and buildView picks the layout. A tapped row, or key 23, goes
 * to handleRowAction, which turns the row's action string into a number and opens a page, starts
 * an action, shows a dialog or reloads the grid. For each request id, handleFinish writes the
 * request parameters. Replies routed to showError are parsed into AppContext, FundIndexes or
 * IndexConfig, and most paths end in changePage(pageType, forceReload).
 */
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
	 /**
	  * Set only by the grid branch of buildView as page height divided by the grid's row count, at
	  * least 1; for example 800 px over 4 rows gives 200. It stays 0 when the list layout is used.
	  */
	 int rowHeight; //每行的高度
		private TztGridViewRoot gridView;
		private DragListView dragList;
		/**
		 * Passed as the clear flag to every changePage call that follows a reload or reply, and
		 * used as the default refresh flag in handleRowAction. This class never reassigns it, so
		 * it stays true.
		 */
		private boolean forceReload = true;
		/**
		 * Stays -1 until onItemClick copies the list's selected position. bindGridAdapter and the
		 * key 23 path reuse it, and selectRow ignores -1.
		 */
		private int selectedRow = -1;

		/**
		 * The page id that the reload and reply handlers open through changePage. It starts at 0
		 * and handleRowAction sets it to 2608 or 2609.
		 */
		public int pageType = 0;
		
		
		/**
		 * Top-level menu items filled by parseRows. Each item may carry its own children list
		 * built by loadSubRows.
		 */
		private LinkedList rows = new LinkedList();

		public TradeGridPage(Activity actView, View tabView, int nMenuId,
				PageContext pageCon)
		{
			super(actView, tabView, pageCon, nMenuId, false);

			// pageId chooses the config grid, the title and the layout branch. It must be set
			// before initTitle, loadGridConfig and buildView, which this constructor calls in that
			// order. buildView binds the list adapter only if rows has already been parsed.
			viewState.pageId = nMenuId;

			viewState.cacheable = false;

			// 加载标题
			initTitle();
			// 设置背景
			if (AppContext.config.productCode == 2700)
			{
				// Under product code 2700, the three pages 1000, 1287 and 1220 hide the back
				// button and take their layout mode from the configured grid mode.
				if (viewState.pageId == 1000 || viewState.pageId == 1287 ||
						viewState.pageId == 1220 )
				{
					viewState.showBackButton = false;
					viewState.layoutMode = AppContext.config.gridMode;
				}
				
				// The background is set only when the resource lookup returns a positive id, so a
				// missing drawable leaves the default background in place.
				int nId = AppUtils.getResourceId(getContext(), "tzt_ninegridbgimg");
				if (nId > 0)
				{
					this.setBackgroundResource(nId);
				}
			}
			else if (AppContext.config.productCode == 2800 && (AppContext.config.gridMode == 1 || (AppContext.config.style == 0 && ( viewState.pageId == 1000 || viewState.pageId == 1287 )))) {
				int nId = AppUtils.getResourceId(getContext(), "tzt_ninegridbgimg");
				if (nId > 0) {
					this.setBackgroundResource(nId);
				}
			}
		  
			//初始化菜单数据
			loadGridConfig();
			// 创建Views
			buildView();
		}

		// 拷贝交易菜单列表的数据，用于 list
		public List copyRows()
		{
			// Builds a new list that holds the same GridItem references as rows, not copies of
			// them. Null entries are replaced by an empty GridItem, so the adapter never receives
			// null.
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
			// The adapter gets a snapshot list, so later changes to rows show only after the
			// adapter is bound again.
			List list = copyRows();

			// 设置布局适配器
			StockListAdapter adapter = new StockListAdapter(AppContext.mainActivity, dragList, list, viewState.pageId );
		    dragList.setAdapter(adapter);
			// setSelection receives selectedRow as it is, which is -1 before any click.
			dragList.setSelection(selectedRow);
		}

		/**
		 * Reads the child table named by childGridName from the config and parses it the same way
		 * parseRows does, replacing pMenuItem.children. Each child records its own row index and
		 * nProRow as parentIndex. The method recurses for each child whose third column is "1". It
		 * returns with children untouched when the name is empty, hasChildren is false or the
		 * config value is empty.
		 */
		private void loadSubRows(GridItem pMenuItem, int nProRow)
		{
			if (AppUtils.isEmpty(pMenuItem.childGridName) || pMenuItem.hasChildren == false)
			{
				return;
			}

			String data = "";
			if (pMenuItem.hasChildren == true)
			{
				data = AppContext.getConfig().getValue(pMenuItem.childGridName, 2);
			}

			if (AppUtils.isEmpty(data))
			{
				return;
			}
			if (pMenuItem.children == null)
			{
				pMenuItem.children = new LinkedList();
			}

			pMenuItem.children.clear();

			// The first four characters of the config value are dropped before the table is
			// parsed. A value shorter than four characters makes substring throw
			// StringIndexOutOfBoundsException.
			String[][] matrix = AppUtils
					.parseTable(data.substring(4));
			int rows = matrix.length;

			if (rows > 0)
			{
				for (int rowIndex = 0; rowIndex < rows; rowIndex++)
				{
					GridItem item = null;
					int cols = matrix[rowIndex].length;
					// A row needs at least four columns: text, action, child flag and child grid
					// name. Shorter rows and rows with empty text are skipped.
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
					item.text1 = a;

					String b = matrix[rowIndex][1];
					if (AppUtils.isEmpty(b))
					{
						// An empty action becomes "0", which handleRowAction treats as no action.
						// The icon lookup then uses "tzt_0". For example, the row "Foo,2101,0,0"
						// gives text1 "Foo", action "2101", icon "tzt_2101" and no children.
						b = "0";
						item.iconRes = 0;
					}

					item.iconRes = AppUtils.getResourceId(getContext(), "tzt_" + b);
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

						// Only the exact string "1" marks a row as having children. An empty or
						// other value means a leaf.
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
							// Nesting goes as deep as the config tables refer to each other, and
							// each level is loaded before its parent is added.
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
			// Maps a menu id to the config key of its grid table. Ids not listed here fall back to
			// defaultGridName unless iswenshengflo is true, which gives "". For example, 4045
			// gives "gridninerzrqwt", and 1000 goes through the default to "gridindex".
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
									
				 gridName = iswenshengflo ? "" : defaultGridName(id);
				
				break;
			}
			return gridName;
		}
		
			private byte[] putPTypeParams(LinkRequest pKeyGet)
		{
				
			try {
				// Called from handleFinish for request 25024. sendPending runs first, then
				// p_type=2 is added, either as a named parameter or inside an HsString wrapped in
				// CRLF when plainParams is off. Exceptions are printed and swallowed, and the
				// method always returns null.
				pKeyGet.sendPending();
	
				if (AppContext.plainParams) {
					pKeyGet.setParam("p_type", "2");
				} else {
					String strParam = "\r\np_type=2\r\n";
					pKeyGet.setParam("HsString", strParam);
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		return null;
	}

		private byte[] putAccountParams(LinkRequest pKeyGet) {
			try {
				// Sends the current trade account. If tradeAccount is null, the
				// NullPointerException is caught here and only logged.
				pKeyGet.sendPending(); 
				pKeyGet.setParam("account", AppContext.tradeAccount.account);
			} catch (Exception e) {
				Log.e("error", Log.getStackTraceString(e));
			}

			return null;
		}
		
		/**
		 * Fallback config keys for menu ids that gridNameFor does not list. Ids 1006 and 1200
		 * share "gridsetting", and any other id gives "".
		 */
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

				default:
					 gridName =  "";
					break;
				}
				return gridName;
		}
		

		private byte[] putQueryParams(LinkRequest pKeyGet) {
			try {
				// Asks for up to 100 records starting at position 0, with empty fund account,
				// money type and direction filters.
				pKeyGet.sendPending();
				
				pKeyGet.setParam("StartPos", "0");
				pKeyGet.setParam("MaxCount", "100");
				pKeyGet.setParam("FUNDACCOUNT", "");
				pKeyGet.setParam("MONEYTYPE", "");
				pKeyGet.setParam("Direction", "");

			} catch (Exception e) {
				Log.e("error", Log.getStackTraceString(e));
			}

			return null;
		}
		
		// 读取各列索引，只有返回值大于 -1 时才覆盖原索引
		private boolean applyIndexParams(LinkRequest pRequest) {
			// Each column index in the reply replaces the matching IndexConfig value only when it
			// is present and not negative. A missing key reads as -1 and keeps the old value. For
			// example, GroupNameIndex=3 sets groupNameIndex to 3, while an absent GroupNameIndex
			// leaves it as it was. The method always returns true.
			boolean bRet = true;
			
			int nIndex = 0;
			 nIndex = pRequest.response.getInt("ProductIndex", -1);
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
			
			 nIndex = pRequest.response.getInt("MaxCount");
			String strGrid = pRequest.response.getString("Grid");
			if (strGrid != null) {
				// Caching the grid text makes later reloadGrid calls skip the request and go
				// straight to changePage.
				AppContext.menuGridCache = strGrid;
				changePage(pageType, forceReload);
			}
			
			return bRet;
		}
		
		// 没有缓存的菜单数据时先向服务器请求，否则直接刷新
		public void reloadGrid() {
			AppUtils.getParam("PARAM_TITLE", true);
			// With no cached menu grid, request 25024 is sent. handleFinish adds its parameters
			// through putPTypeParams, and the reply arrives in showError (applyIndexParams) or
			// showResult. Either path ends in changePage(pageType, forceReload).
			if (AppUtils.isEmpty(AppContext.menuGridCache)) {
				// requesting makes showResult stop the progress indicator.
				requesting = true;
				LinkRequest pKeyGet = new LinkRequest(25024, 2, this);
				pKeyGet.quiet = true;
				pKeyGet.finishLink();
			} else {
				changePage(pageType, forceReload);
			}
		}
		
		/**
		 * 刷新标题栏
		 * 
		 */
		public void showTitle() {
			setTitle(viewState.title, "", "");
		}
		
		@Override
		public void onDialogResult(int messageType, int actionType)
		{	
			// Only actionType 4 and 23 are handled. messageType is the id the dialog was opened
			// with, such as 945 from handleRowAction or 2527 from the agreement dialog.
			switch (actionType)
			{
				case 4:
					// With actionType 4, dialog 939 is ignored. Dialog 945 starts action 2128,
					// stores this page id in pendingPageId, then opens page 2050 with clearing.
					if (messageType != 939)
					{
						if (messageType == 2128 || messageType == 4043)
						{
							changePage(1000, false);
						}
						else if (messageType == 945)
						{
							AppContext.startAction(2128, this, 2128, false);
							AppUtils.pendingPageId = viewState.pageId;
							changePage(2050, true);
						}
					}
					break;

				case 23:
					if (messageType == 939)
					{
						// With actionType 23, dialog 939 is passed on to the container's key
						// handler, when a container exists, and nothing else runs.
						ViewGroupBase pTztView = AppContext.getContainer(this);
						if (pTztView != null)
						{
							pTztView.onKeyEvent(messageType, actionType);
						}
						break;
					}
					if (messageType == 2128 || messageType == 4043)
					{
						changePage(1000, false);
					}
					else if (messageType == 2527)
					{
						changePage(messageType, true);
					}
					else if (messageType == 945)
					{
						AppContext.startAction(2128, this, 2128, true);
					}
					else if (messageType == 946)
					{
						AppContext.startAction(946, this, 946, true);
					}
					break;

				default:
					break;
			}
		}

		public void selectRow(int pSelectedRow, LinkedList pMenuItems)
		{
			  // Indexes into pMenuItems when it is non-empty, and into rows otherwise. An index
			  // out of range, including the initial -1, does nothing.
			  LinkedList tempRows = rows;
			if(pMenuItems != null && pMenuItems.size()>0){
				  tempRows = pMenuItems;
			  }
			GridItem item;
			if (pSelectedRow < 0 || pSelectedRow >= tempRows.size())
			{
				return;
			}

			item = (GridItem) tempRows.get((int) pSelectedRow);

			this.handleRowAction(item);
		}
		
		@Override
	    public void changePage(int type,boolean clear){
			
			super.changePage(type, clear);
		}


		@Override
		public void onItemClick(GridItem item)
		{
			// The clicked position is stored before the action runs, so a later key 23 repeats the
			// same row.
			selectedRow = dragList.selectedPosition;
			this.handleRowAction(item);
		}

		
		@Override
		public void showResult(String pContent, int pLength,LinkRequest pRequest)
		{

			// For the three request ids this page sends parameters for, the loading indicator
			// stops only if requesting was set, as reloadGrid does. The page is reloaded unless
			// pLength is -1. Other ids go to the base class.
			switch (pRequest.action2)
			{

			case 25024: 
			case 340: 
			case 194: 
				if(requesting == true)
				setLoading(false,true,100);
			if(pLength != -1){
				changePage(pageType, forceReload);
			}			
				break;

			default:
				super.showResult(pContent, pLength, pRequest);
				break;
			}
		}

		@Override
		public boolean handleKeyBack(int pKeyCode)
		{
			// Key 4 on page 1000 asks the container to confirm exit, on other pages it goes back,
			// and in both cases it returns false. Key 23 runs the stored row and then falls
			// through to the default branch, which, like any other key, reloads the title,
			// refreshes and returns true.
			boolean result = false;
	
			switch (pKeyCode)
			{
			case 4:
				if(viewState.pageId == 1000){
	 
				  ViewGroupBase pTztView = AppContext.getContainer(this);
				  if (pTztView != null)
				   {
					  pTztView.confirmExit();
				    }
				
				}else{
					 goBack();
				}

				result = false;
				break;

			case 23:
				this.selectRow(selectedRow, rows);
				// 继续执行默认处理
			default:
				initTitle();
				 refresh();
				result = true;
				break;
			}

			return result;
		}

		@Override
		public byte[] handleFinish(LinkRequest pKeyGet)
		{
			// Chooses the parameter writer by action2. Each branch returns null, because every
			// writer here returns null.
			byte[] byRet = null;

			switch (pKeyGet.action2)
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

			// This writer has no try block, so an exception from sendPending or setParam reaches
			// the caller. handleFinish calls it with "1003" for request 10116.
			pKeyGet.sendPending();
			
			pKeyGet.setParam("ContactID", strID);

			return null;
		}

		@Override
		public  synchronized void showError(LinkRequest pKeyGet)
		{
			
			// Reply parsing keyed by action2. It is synchronized on the page, so two replies are
			// not parsed at the same time.
			switch (pKeyGet.action2)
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

		/**
		 * Runs a menu item's action. The action string is parsed to a number, special ids are
		 * handled in place, and any other id of 1000 or more opens that page through changePage.
		 */
		public void handleRowAction(GridItem item)
		{
			if (item == null)
			{
				return;
			}

			String func = item.action;

			// Action "0", which parseRows and loadSubRows assign for an empty action column, means
			// the row does nothing.
			if (func.equals("0") || AppUtils.isEmpty(func))
			{
				return;
			}

			int msgID = AppUtils.toInt(func);

			 // Product 1600 with restrictAccountKind set: an action in category 1 is refused with
			 // dialog 941 when the logged-in account has a non-empty type other than "2".
			 if (AppContext.config.productCode == 1600
	                    && AppContext.config.restrictAccountKind
	                    && AppContext.isInCategory(msgID, 1)
	                    && AppContext.tradeAccount != null
	                    && !AppUtils.isEmpty(AppContext.tradeAccount.accountType)
	                    && !AppContext.tradeAccount.accountType.equals("2")) {
				 showMessage(941, "",
						 "\u5f88\u62b1\u6b49\uff01\u8be5\u529f\u80fd\u4ec5\u5bf9\u793a\u4f8b\u7528\u6237\u63d0\u4f9b,\u8bf7\u9000\u51fa\u7a0b\u5e8f\u91cd\u65b0\u767b\u5f55\u3002",
						 3);
				 return;
			 }
			
			// The current action is recorded before any branch, including those that return early.
			AppContext.setCurrentAction(msgID);
	
			boolean refresh = forceReload;
			if (msgID == 2101 || msgID == 2102 || msgID == 3011
					|| msgID == 2500 || msgID == 2600)
			{
				// These trading menus start with an empty FormBase.extraInfo.
				FormBase.extraInfo = "";
			}
			else if (msgID == 2128)
			{
				// For product 2700, returnMenuId becomes 1609 when trade is logged in and 1000
				// otherwise. The same rule is applied again below for ordinary actions.
				if(AppContext.config.productCode == 2700){
					AppUtils.returnMenuId = AppContext.tradeLoggedIn ? 1609 : 1000;
				}
				
				if(AppContext.config.productCode == 1600){
					if(AppContext.tradeLoggedIn){
						// Dialog id 945 is answered in onDialogResult, which opens page 2128.
						showMessage(945, "", "\u786e\u5b9a\u8981\u6ce8\u9500\u5f53\u524d\u767b\u5f55\u5e10\u53f7?", 5);	
						return;
					}
					AppContext.startAction(msgID, this, msgID, true);
					return;
				}
				
				AppContext.startAction(msgID, this, msgID, true);
				return;
			}
			else if (msgID == 4043)
			{
				AppContext.startAction(msgID, this, msgID, true);
				return;
			}
			else if (msgID == 1515)
			{
				// Action 1515 restores the trade state, then continues as 2001, so
				// changePage(2001, refresh) runs further down.
				AppContext.restoreTrade(AppContext.mainActivity);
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
				 // Reads the phone number from a string resource and calls it through the
				 // container only when the number is non-empty.
				 String strTel = getResources().getString(AppUtils.getStringId(AppContext.mainActivity,"tzt_CompanyInfo_Phone"));
				 
				 if(!strTel.equals("")){
				   AppContext.getContainer(this).callPhone(strTel);
				 }
				 return;
			}
			else if (msgID == 2608 || msgID == 2609)
			{
				   // Actions 2608 and 2609 do not open a page directly. They become pageType, and
				   // reloadGrid then opens pageType, either at once when the menu grid is cached
				   // or after request 25024. For example, with a cache present, tapping "2608"
				   // leads to changePage(2608, true).
				   pageType = msgID;
				   AppUtils.setParam("PARAM_TITLE", item.text1);
					reloadGrid();
				 return;
			}

			AppUtils.setParam("PARAM_INFOSTRING", "");			
			
			// The title is passed through PARAM_TITLE, and initTitle falls back to it for menus
			// without a fixed title.
			if(msgID!= 1000 && msgID!= 1105){
				 AppUtils.setParam("PARAM_TITLE", item.text1);
			}
			
			if(AppContext.config.productCode == 2700){
				AppUtils.returnMenuId = AppContext.tradeLoggedIn ? 1609 : 1000;
			}
				
			 // For product 2800, action 2527 shows an agreement dialog with id 2527 instead of
			 // opening. That id comes back through onDialogResult, which then calls
			 // changePage(2527, true).
			 if(AppContext.config.productCode == 2800 && msgID == 2527){
				 String strMsg = getResources().getString(AppUtils.getStringId(AppContext.mainActivity,"tzttradefundkaihuwarning"));
					if(AppUtils.isEmpty(strMsg))
					{
						showMessage(941, "\u6e29\u99a8\u63d0\u793a", "\u8bf7\u68c0\u67e5\u914d\u7f6e\u4fe1\u606f\u662f\u5426\u6b63\u786e!!!", 2);				
					}
	             else{
	            	 showMessage(2527, "\u8bf7\u9605\u8bfb\u4ee5\u4e0b\u5f00\u6237\u534f\u8bae", strMsg, 4);
		         }
			 }else{
			 
			if(AppContext.isInCategory(msgID, 1) && AppContext.config.productCode == 1600){
				AppUtils.setParam("PARAM_TITLE", item.text1);
			}
			
            // Ids below 1000 are not opened. Only product 2700 shows a toast for them.
            if(msgID >= 1000){
			   changePage(msgID, refresh);
            }else{
				   if(AppContext.config.productCode == 2700){
					   showToast("\u8be5\u529f\u80fd\u5c1a\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85", 0);
				   }
			   }
			}
		}

		@Override
		public void onRefresh(boolean pClear)
		{
			// For the listed pages, the date range parameters are cleared. Then the grid is
			// rebuilt for the current page size and the list adapter is invalidated, so both
			// layouts redraw.
			switch (viewState.pageId)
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
		public void initTitle(){
			  if(AppContext.config.showTitle){
			 // PARAM_TITLE is read first because the default case below uses it as the title.
			 String strOldTitle = AppUtils.getParam("PARAM_TITLE", true);
				  
		   // A title is chosen only while viewState.title is empty, so once it is set it stays
		   // through later initTitle calls from handleKeyBack.
		   if (AppUtils.isEmpty(viewState.title))  
		     {
			switch (viewState.pageId)
			{
				case 1000:
				case 1220:
					viewState.title = AppContext.homeTitle;
					break;
				case 1006:
					// Page 1006 gets the same title for products 2501 and 1600, and another title
					// for all other products.
					if(AppContext.config.productCode == 2501){
						viewState.title = "\u7cfb\u7edf\u8bbe\u7f6e";
						break;
					}
					if(AppContext.config.productCode == 1600){
						viewState.title = "\u7cfb\u7edf\u8bbe\u7f6e";
						break;
					}
					viewState.title = "\u670d\u52a1\u4e2d\u5fc3";
					break;
				case 1008: 
					 if(AppContext.config.productCode == 1600){
						 viewState.title = "\u7cfb\u7edf\u529f\u80fd";
						 break;
					 }
					 viewState.title = "\u5927\u76d8\u6307\u6570";
					 break;
				case 1061:
					viewState.title = "\u8d22\u5bcc\u901a";
					break;
				case 1062:
					viewState.title = "\u7406\u8d22\u6613";
					break;
				case 1115:
					viewState.title = "\u9009\u62e9\u80a1\u7968";
					break;
				case 1200:
					viewState.title = "\u7cfb\u7edf\u8bbe\u7f6e";
					break;
				case 1287:
					viewState.title = "\u59d4\u6258\u4ea4\u6613";
					break;
				case 1288:
				case 1289:
					viewState.title = "";
					break;
				case 1290:
					viewState.title = "\u7279\u8272\u4e1a\u52a1";
					break;
				case 1291:
					viewState.title = "\u4e1a\u52a1\u529e\u7406";
					break;
				case 1292:
					viewState.title = "\u5176\u4ed6\u4e1a\u52a1";
					break;
				case 1293:
					viewState.title = "\u4e1a\u52a1\u529e\u7406";
					break;
				case 2101:
					viewState.title = "\u80a1\u7968\u4ea4\u6613";
					break;
				case 2102:
					viewState.title = "\u59d4\u6258\u4ea4\u6613";
					break;
				case 2117:
					viewState.title = "\u4fee\u6539\u5bc6\u7801";
					break;
				case 2129:
					viewState.title = "\u94f6\u8bc1\u8f6c\u5e10";
					break;
				case 2134:
					if(AppContext.config.productCode == 1600){
						viewState.title = "\u8d22\u5bcc\u5e73\u53f0";
						break;
					}
					viewState.title = "\u591a\u65b9\u5b58\u7ba1";
					break;
				case 2145:
					viewState.title = "\u8d44\u91d1\u5f52\u96c6";
					break;
				case 2500:
					if(AppContext.config.productCode == 1600){
						viewState.title = "\u57fa\u91d1\u7533\u8d4e";
						break;
					}
					viewState.title = "\u57fa\u91d1\u4ea4\u6613";
					break;
				case 2600:
					viewState.title = "\u573a\u5185\u57fa\u91d1";
					break;
				case 2601:
					viewState.title = "\u57fa\u91d1\u5b9a\u6295";
					break;
				case 3011:
					viewState.title = "\u4e09\u677f\u4ea4\u6613";
					break;
				case 3515:
					viewState.title = "\u62a5\u4ef7\u56de\u8d2d";
					break;
				case 4000:
					viewState.title = "\u878d\u8d44\u878d\u5238";
					break;
				case 4019:
					viewState.title = "\u94f6\u8bc1\u8f6c\u8d26";
					break;
				case 4045:
					viewState.title = "\u59d4\u6258";
					break;
				case 4046:
				case 4047:
					viewState.title = "\u67e5\u8be2";
					break;
				case 4048:
					viewState.title = "\u5176\u4ed6";
					break;
				case 4072:
					viewState.title = "\u8f6c\u878d\u901a";
					break;
				case 4073:
					viewState.title = "\u4e13\u9879\u878d\u8d44\u878d\u5238";
					break;
				case 4101:
					if(AppContext.config.productCode == 1600){
						viewState.title = "\u5929\u5929\u53d1";
						break;
					}
					viewState.title = "\u73b0\u91d1\u5b9d";
					break;
				case 4151:
					viewState.title = "\u7d2b\u91d1\u7406\u8d22";
					break;
				case 4251:
					viewState.title = "ETF\u7f51\u4e0b";
					break;
				case 4611:
					viewState.title = "\u591a\u7a7a\u5982\u5f08";
					break;
				case 4631:
					viewState.title = "\u5927\u5b97\u4ea4\u6613";
					break;
				case 4651:
					viewState.title = "\u57fa\u91d1\u76d8\u540e";
					break;
				case 4671:
					viewState.title = "\u8d28\u62bc\u56de\u8d2d";
					break;

				default:
					viewState.title = strOldTitle;
					break;
			}
		     }
		
		showTitle();
			  }
		}
		
		@Override
		public void resume(boolean pTop)
	    {
			
		    int menuId = viewState.pageId;
		// 创建左右菜单树
		    initMenus();	
		    
		    // The disclaimer dialog is shown only while dutyShownCount is 0 or less, and the count
		    // is raised first, so it appears once per process. Product 1600 never shows it.
		    // Otherwise the notice is shown when enabled, unread and non-empty, and when login is
		    // either not required or already done.
		    if((AppContext.dutyShownCount <= 0) && AppContext.config.productCode != 1600){
		    	AppContext.dutyShownCount++;
				showMessage(941, "\u514d\u8d23\u6761\u6b3e", AppContext.loadAsset("tzt_duty.html"), 3);
			}else if (AppContext.noticeEnabled
					&& (AppContext.config.needsVerify && AppContext.loggedIn || !AppContext.config.needsVerify)
					&& !AppContext.noticeRead
					&& !AppUtils.isEmpty(AppContext.noticeContent)){
				  showNotice(AppContext.noticeContent);
		       }
			
		// For product 2800, pages 1000 and 1287 highlight their own id in the container's trade
		// toolbar.
		if(AppContext.config.productCode == 2800){
		     switch (viewState.pageId) {
			    case 1000:
			    case 1287:
					 ((NewComToolbar) AppContext.getContainer(this).tradeView).highlightAction(viewState.pageId);
					   break;	
				default:
					break;
				 }
		}
		    // Set last, after menus and dialogs, so AppContext.currentPage points to this page
		    // once resume finishes.
		    AppContext.currentPage = this;
		}

		public boolean parseFundAccounts(LinkRequest pKeyGet) {
			boolean bRet = false;

			// Row 0 of the parsed records is skipped as a header, and rows 1 onward fill the
			// AppContext arrays in order. Those arrays are sized by index, which is
			// countOccurrences(Parameter, 10) minus 1 and is clamped to 0 only after parseRecords
			// has used it.
			String Parameter = pKeyGet.response.getString("Grid");
			if (Parameter != null) {

				int index = LinkRequest.countOccurrences(Parameter, 10) - 1;

				String[][] strGridData = pKeyGet.parseRecords(Parameter, index + 1);
				if (index < 0) {
					index = 0;
				}

				bRet = true;

				FundIndexes.currencyIndex = pKeyGet.response.getInt( "currencyindex", -1);

				FundIndexes.bankCodeIndex = pKeyGet.response.getInt( "bankindex", -1);

				FundIndexes.bankNameIndex = pKeyGet.response.getInt( "banknameindex", -1);

				FundIndexes.fundAccountIndex = pKeyGet.response.getInt( "fundaccountindex", -1);

				FundIndexes.currencyCodeIndex = pKeyGet.response.getInt( "currencycodeindex", -1);

				FundIndexes.usableIndex = pKeyGet.response.getInt( "usableindex", -1);

				FundIndexes.passwordIdentifyIndex = pKeyGet.response.getInt( "passwordidentifyindex", -1);

				FundIndexes.availableIndex = 0;

				AppContext.currencyCodes = new String[index];
				AppContext.currencies = new String[index];
				AppContext.bankNames = new String[index];
				AppContext.bankCodes = new String[index];
				AppContext.fundAccounts = new String[index];
				AppContext.passwordFlags = new String[index];

				int nIndex = 0;
				for (int i = 1; i < strGridData.length; i++) {

					AppContext.currencies[nIndex] = strGridData[i][FundIndexes.currencyIndex];// 币种

					AppContext.currencyCodes[nIndex] = strGridData[i][FundIndexes.currencyCodeIndex];// 币种Code

					AppContext.bankNames[nIndex] = strGridData[i][FundIndexes.bankNameIndex];// 银行名称

					AppContext.bankCodes[nIndex] = strGridData[i][FundIndexes.bankCodeIndex];// 银行代码

					AppContext.fundAccounts[nIndex] = strGridData[i][FundIndexes.fundAccountIndex];// 账号

					// When the reply has no password identify index, every account gets the flag
					// "235".
					AppContext.passwordFlags[nIndex] = (FundIndexes.passwordIdentifyIndex > -1) ? strGridData[i][FundIndexes.passwordIdentifyIndex]
							: "235";

					nIndex++;
				}
				
				// The grid text is cached only when at least one account slot was allocated.
				// changePage runs whether or not a grid was present.
				if (AppContext.currencies != null && AppContext.currencies.length > 0) {
					AppContext.accountGridCache = Parameter;	
				}

				changePage(pageType, forceReload);
				
			} else {
				changePage(pageType, forceReload);
			}
			
			return bRet;
		}

		// 获取账户信息
		public boolean parseAccounts(LinkRequest pKeyGet) {
			boolean bRet = false;

			int nMaxCount = pKeyGet.response.getInt("MaxCount");
			String Parameter = pKeyGet.response.getString("Grid");
			if (Parameter != null) {
				AppContext.accountGridCache = Parameter;

				// The same FundIndexes fields as in parseFundAccounts, but the bank code index
				// comes from "bankcodeindex" instead of "bankindex", and availableIndex is read
				// from the reply instead of being fixed at 0.
				FundIndexes.usableIndex = pKeyGet.response.getInt( "usableindex", -1);

				FundIndexes.fundAccountIndex = pKeyGet.response.getInt( "fundaccountindex", -1);

				FundIndexes.bankNameIndex = pKeyGet.response.getInt( "banknameindex", -1);

				FundIndexes.currencyIndex = pKeyGet.response.getInt( "currencyindex", -1);

				FundIndexes.currencyCodeIndex = pKeyGet.response.getInt( "currencycodeindex", -1);

				FundIndexes.bankCodeIndex = pKeyGet.response.getInt( "bankcodeindex", -1);

				FundIndexes.availableIndex = pKeyGet.response.getInt("availableindex", -1);
				
				changePage(pageType, forceReload);
				bRet = true;

			} else {
			
				changePage(pageType, forceReload);
				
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

			// Needs at least three '|' characters, or substring throws. For example,
			// "a|Title|Notice|" gives titleName "Title" and titleNotice "Notice", which are shown
			// in a dialog whose id is this page id.
			length = grid.indexOf('|');
			grid = grid.substring(length + 1);
			length = grid.indexOf('|');
			String titleName = grid.substring(0, length);

			grid = grid.substring(length + 1);
			length = grid.indexOf('|');
			String titleNotice = grid.substring(0, length);
			  
		    showMessage(viewState.pageId, titleName, titleNotice,0x03);
		   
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
			// Rebuilds rows from the menu table. It parses the same way as loadSubRows but gives
			// top-level items no index or parentIndex. Empty input returns early and leaves rows
			// as it was.
			if (AppUtils.isEmpty(data))
			{
				return;
			}

			if (rows == null)
			{
				rows = new LinkedList();
			}

			rows.clear();

			String[][] matrix = AppUtils
					.parseTable(data.substring(4));
			int orowcount = matrix.length;

			if (orowcount > 0)
			{
				for (int rowIndex = 0; rowIndex < orowcount; rowIndex++)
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
					item.text1 = a;
					String b = matrix[rowIndex][1];
					if (AppUtils.isEmpty(b))
					{
						b = "0";
						item.iconRes = 0;
					}

					item.iconRes = AppUtils.getResourceId(getContext(), "tzt_" + b);
					item.action = b;

					
					if (matrix[rowIndex].length > 4) // 第五列指定图标资源名
					{
						String c = matrix[rowIndex][4];
					
						// The fifth column is used as the full resource name, without the "tzt_"
						// prefix, and replaces the icon found from the action.
						item.iconRes = AppUtils.getResourceId(getContext(), c);
					}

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
							// The children's parentIndex is this row's index in the table,
							// counting skipped rows.
							loadSubRows(item, rowIndex);
						}
					}

					rows.add(item);
				}
			}
		}
		
		/**
		 * Page 1115 takes its menu text from the PARAM_MatchingMultiple parameter. Every other
		 * page reads the config key that gridNameFor returns.
		 */
		public void loadGridConfig()
		{
			if (AppUtils.isEmpty(""))
			{
			String grid = "";
			if(viewState.pageId == 1115){
				grid = AppUtils.getParam("PARAM_MatchingMultiple", false);
		   }else{					
			grid = AppContext.getConfig().getValue(gridNameFor(viewState.pageId, false), 2);
		   }
			
			if(viewState.pageId == 1006 && AppContext.showLogMenu) // 系统设置追加日志菜单
			{
				// Adds one more row in the same four-column form, with action 1525, no children
				// and child name "0".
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
	public void buildView() {
		// Any earlier layout is removed first, so buildView can be called again without stacking
		// views.
		this.removeAllViews();

		rootLayout = new LinearLayout(this.getContext());
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		dragList = new DragListView(this.getContext(), this, true);
		dragList.setDragListener(dragListener);
		dragList.setOnItemClickListener(new ItemClickListener(this));
		dragList.setCacheColorHint(Color.parseColor("#FF1D1D1D"));
		dragList.setDivider(new ColorDrawable(0xFF333333));
		dragList.setDividerHeight(AppContext.scale(1));

		// 创建表格view布局
		gridView = new TztGridViewRoot(getContext());
		LinearLayout.LayoutParams _LayoutParam = new LinearLayout.LayoutParams(
				getPageWidth(), getPageHeight());
		_LayoutParam.gravity = Gravity.CENTER;
		gridView.setLayoutParams(_LayoutParam);
		gridView.setNumColumns(-1);
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);

		// The list layout is used unless grid mode is 1, or style 0 shows page 1000 or 1287, or
		// style 1 shows page 1000, 1287, 1290 or 1291. For example, style 1 on page 1290 gets the
		// grid, and style 0 on page 1290 gets the list.
		if (AppContext.config.gridMode != 1
				&& (AppContext.config.style != 0 || viewState.pageId != 1000 && viewState.pageId != 1287)
				&& (AppContext.config.style != 1
				|| viewState.pageId != 1000 && viewState.pageId != 1287 && viewState.pageId != 1290 && viewState.pageId != 1291))
		{
				// Without rows the list is added empty. onRefresh later invalidates the adapter
				// only if one was bound.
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
			// Math.max guards against a grid that reports zero rows, which would otherwise divide
			// by zero.
			rowHeight = getPageHeight()
					/ Math.max(row, 1);
			
			this.setBackgroundResource(AppUtils.getResourceId(AppContext.mainActivity,"tzt_ninegridbgimg"));
		}

		addView(rootLayout);
	}

	}
