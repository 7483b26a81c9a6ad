/*
 * Runs a margin-trading order form. The page id given at construction fixes the order type, title,
 * labels, toolbar and which quote request is sent. Typing or picking a code leads requestPage or
 * onEnabled to create a LinkRequest, and handleFinish fills in its parameters by action. showError
 * parses the reply into shared fields (priceGrid, accountGrid, availableValue, leftValueText), and
 * onPrepare copies those fields into the views. submitOrder checks the inputs and opens a
 * confirmation; a confirming dialog result sets skipQuery so the next requestPage sends the order
 * instead of a quote.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.DataCallback;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * 信用交易委托表单
 * 
 * 组成：标题、股票代码、股东帐号、委托价格、委托数量、资金行、五档行情和工具栏
 */

public class EntrustView extends BasePage implements DataCallback

{
	//+++++++++++++++++++++++++++++++++++++++++++++
	// 1. 重要字段
	//+++++++++++++++++++++++++++++++++++++++++++++

	// 资金行的标题和数值
	private String      leftLabelText = "";
	/**
	 * These are the values shown in the fund row. leftValueText is filled from the fund query
	 * replies by updateAmountFromGrid or updateDebitFromGrid, and rightValueText is copied from
	 * availableValue by resetState and onPrepare. refreshLabels passes both through formatAmount
	 * before showing them.
	 */
	private String      leftValueText = "";
	private String      rightLabelText = "";
	private String      rightValueText = "";
	
	// 公用信息
	protected String	stockCode = "",   // 输入的股票代码
	        	    	price = "",       // 用户输入的价格
	        	    	lastNeedCheck = "0", 	// 请求参数 NeedCheck
						selectedValue = null,
						pendingValue = null;
    
	// 股票代码行
	protected LinearLayout stockCodeRow;
	/**
	 * Numeric code box limited to six characters; its text watcher comes from this class's
	 * bindEditText. On pages 4002 and 4006 in trade mode 0 it is hidden but still holds the code,
	 * because submitOrder reads it and onPrepare writes it.
	 */
	protected tztEditText stockCodeEdit; 
	
	/**
	 * Created only for pages 4002 and 4006 in trade mode 0, so it is null elsewhere and every use
	 * checks for null first.
	 */
	protected TextView     stockPickText;							// 选择持仓股票的显示框
	/**
	 * Created in trade mode 0 for pages 4002, 4006, 4003 and 4004 only. Product code 1600 keeps it
	 * hidden, and product code 2800 makes it invisible in buildView.
	 */
	protected ImageView    stockArrow;
	protected TextView     stockNameText;
	
	/**
	 * 处理代码输入事件
	 */
	@Override
	public void onDialogResult(int nID, int nValue)
	{
		// Dialog ids 403, 415 and 416 are the holding pickers that showStockPicker opens with the
		// same action ids, so nValue is the chosen row of viewState.grid. Id 936 picks an account
		// row. Id 941 is used by every notice from submitOrder and showStockPicker, so closing one
		// of them does nothing.
		switch(nID)
		{
		case 403:
		case 415:
		case 416:
			selectedIndex = nValue;
			fillStockCodeFromRow(selectedIndex); break;

		case 936:  //选择账号后重新更新数据
		    // currentIndex is the account row that updateAccount, submitOrder and
		    // buildEntrustRequest read later, so it must stay below accountGrid.length.
		    currentIndex = nValue;
			updateAccount(currentIndex);
		break;
		case 941:
			break;

		default:
			// The confirmation ids match those passed to showMessage in submitOrder. Setting
			// skipQuery makes requestPage send request 400, built by buildEntrustRequest from the
			// stockCode, price and volumeText fields captured in submitOrder. Clearing the edit
			// boxes first does not change those fields.
			if (nValue == 23) 
			{
				switch(nID)
				{
					case 4001:
					case 4002:
					case 4003:
					case 4004:
					case 4005:
					case 4006:
					case 4022:
					case 4023:
						skipQuery = true;
						clearInputs();
						requestPage(false); 
						break; 
					default:break;
				}
			}	
			else if (nValue == 4) 
			{ 
				switch(nID)
				{
					default:break;
				}
			}	
				
		}
	}
	
	
	//+++++++++++++++++++++++++++++++++++++++++++++
	// 2. 次要字段信息
	//+++++++++++++++++++++++++++++++++++++++++++++

	protected String bankVolume;
	/**
	 * Stock name taken from the quote reply's "Title" field. onPrepare and resetState compare it
	 * with the shown name to decide whether to refill the price box.
	 */
	protected String stockName;
	/**
	 * Value for the latest-price cell: "Price" from the reply on pages where usesQuotePrice is
	 * true, otherwise the order price.
	 */
	protected String latestPrice;
	/**
	 * Available quantity or amount, shown beside the volume box and on the right of the fund row.
	 * It comes from column 2 of the account row, or, on sell pages in trade mode 0, from the
	 * holdings row; updateAccount cuts it at the decimal point.
	 */
	protected String availableValue;
	
	/**
	 * Code of the last quote reply. parseQuote copies the reply's ContactID into price only when
	 * the code differs from this one, so repeated quotes for the same stock keep the price the
	 * user typed.
	 */
	protected String lastStockCode;
	
	/**
	 * Set once by the constructor. It chooses the fund-row labels and the fund query in
	 * refreshLabels, the Direction and CREDITTYPE of both the quote and the order requests, and
	 * the confirmation id in submitOrder. Zero means none of these apply.
	 */
	protected int orderType = 0; // 1普通买入/担保品买入，2普通卖出/担保品卖出，3融资买入，4融券卖出，5买券还券，6卖券还款

	/**
	 * Set only when a quote reply carries buysell data. submitOrder refuses to confirm unless it
	 * equals the typed code, so an order cannot go out before a quote for that exact code has
	 * arrived.
	 */
	protected String quotedStockCode; // 行情返回时对应的股票代码
	/**
	 * Raw "|"-separated quote text from the last reply that had one. onPrepare redraws the inputs
	 * and quote cells only when this is non-null, so nothing is redrawn before the first quote.
	 */
	protected String buySellData ;
	protected String totalVolume ;
	protected String prevClosePrice;
	protected String leadText;
	protected String pendingText = "";
	
	/**
	 * Seven rows of six cells. Rows 0 and 1 alternate label and value cells: latest price, change
	 * and current volume, then limit-up, limit-down and total volume. Rows 2 to 6 each hold a buy
	 * label, price and volume followed by a sell label, price and volume for levels one to five.
	 * The views read fixed cells such as [2][1] for the buy-one price, so any new grid must keep
	 * this shape.
	 */
	protected String[][] priceGrid;     // 五档行情
	/**
	 * Text colors that match priceGrid cell for cell; the views index both grids with the same
	 * pairs, so the shapes must match.
	 */
	protected int[][] colorGrid;        // 五档行情文本颜色
	
	/**
	 * Account rows after parseAccountGrid has dropped the header. Column 0 is the account shown
	 * and sent as WTACCOUNT, column 1 is sent as WTACCOUNTTYPE, and an optional column 2 is the
	 * available value.
	 */
	protected String[][] accountGrid;   // 供选择的账号列表
	/**
	 * Read only by buildQueryRequest, for page 1989 and in trade mode 0, indexed by currentIndex
	 * and secondaryIndex.
	 */
	protected String[][] secondaryAccountGrid;   // 供选择的账号列表
	// 普通账号在 secondaryAccountGrid 中的序号；划转方向 0 划入信用账户，1 划出
	protected int secondaryIndex, side;
	

	//+++++++++++++++++++++++++++++++++++++++++++++
	// 3. 系统控制信息
	//+++++++++++++++++++++++++++++++++++++++++++++

	protected boolean     skipQuery = false;
	/**
	 * One price step is 1/priceScale and priceDecimals sets how many digits are shown, so with 100
	 * and 2 the arrows move "10.25" to "10.26" or "10.24".
	 */
	protected float         priceScale = 100;  // 价格步长为 1/priceScale
	protected int         priceDecimals = 2; // 小数点的位数

    /**
     * Column indexes into viewState.grid. loadGrid and parseStockInfo replace them with keys from
     * the reply; a reply without those keys leaves -1, which showStockPicker checks before use.
     */
    protected int stockNameIndex = 1;
    protected int stockCodeIndex = 0;
    protected int rowIndex = 0;
	/**
	 * When false, parseStockInfo takes the available value from the row that matches stockCode and
	 * then drops viewState.grid. When true, the grid is kept.
	 */
	protected boolean keepSelection = false;
	/**
	 * Column of the available quantity in viewState.grid. loadGrid, parseStockInfo and onDataReady
	 * set it, and updateAccount reads it on sell pages in trade mode 0.
	 */
	protected int kyIndex;
		
	private LinearLayout accountRow;
	TextView accountText;
	ImageView accountArrow;
	private LinearLayout priceRow;
	private TextView priceLabel;
	tztEditText priceEdit;
	ImageView priceDownArrow;
	ImageView priceUpArrow;
	private LinearLayout volumeRow;
	private TextView volumeLabel;
	tztEditText volumeEdit;
	
	ImageView volumeDownArrow;
	ImageView volumeUpArrow;
	private TextView availableView;
	private TextView titleView; 
	Button primaryButton, secondaryButton;
	private LinearLayout fundRow;
	private TextView fundLabel;
	private TextView fundValue;
	private TextView contractLabel;
	private TextView contractValue;
	protected String volumeText;
	/**
	 * True from onEnabled until the next requestPage or resetFields. While it is true, onPrepare
	 * leaves the code, price, volume and account views alone and redraws only the quote cells.
	 */
	public boolean busy = false;
	
	/**
	 * Set when leaving the price box starts a requote. The next onPrepare then updates only the
	 * right fund value and clears the flag; a failed quote clears it in showResult.
	 */
	public boolean priceRequested = false;	
	
	// 五档行情控件
	private LinearLayout latestRow;
	private TextView latestLabel;
	private TextView latestValue;
	private TextView totalLabel;
	private TextView totalValue;
	private LinearLayout limitRow;
	private TextView limitUpLabel;
	private TextView limitUpValue;
	private TextView limitDownLabel;
	private TextView limitDownValue;
	private LinearLayout level1Row;
	private TextView sell1Label;
	private TextView sell1Price;
	private TextView sell1Volume;
	private TextView buy1Label;
	private TextView buy1Price;
	private TextView buy1Volume;
	private LinearLayout level2Row;
	private TextView sell2Label;
	private TextView sell2Price;
	private TextView sell2Volume;
	private TextView buy2Label;
	private TextView buy2Price;
	private TextView buy2Volume;
	private LinearLayout level3Row;
	private TextView sell3Label;
	private TextView sell3Price;
	private TextView sell3Volume;
	private TextView buy3Label;
	private TextView buy3Price;
	private TextView buy3Volume;
	private LinearLayout level4Row;
	private TextView sell4Label;
	private TextView sell4Price;
	private TextView sell4Volume;
	private TextView buy4Label;
	private TextView buy4Price;
	private TextView buy4Volume;
	private LinearLayout level5Row;
	private TextView sell5Label;
	private TextView sell5Price;
	private TextView sell5Volume;
	private TextView buy5Label;
	private TextView buy5Price;
	private TextView buy5Volume;
	
	// 帐号、价格和数量的箭头点击
	private View.OnClickListener pickerListener = new PickerClickListener(this);
	
	/**
	 * Maps the page id to orderType: 4001 and 4022 share buy type 1, 4002 and 4023 share sell type
	 * 2, and 4003 to 4006 map to 3 to 6. Any other id leaves 0. initTitle runs last because it
	 * reads viewState.pageId.
	 */
	public EntrustView(Activity activity, View view, int nPageType, PageContext context) 
	{
		super(activity, view, context, nPageType, true);
		this.setGravity(Gravity.LEFT);	
		viewState.pageId = nPageType;
		
		switch (viewState.pageId)
		{	
		// 普通/担保品买入1，普通/担保品卖出2，融资买入3，融券卖出4，买券还券5，卖券还款6
		case 4001:
		case 4022: orderType = 1; break;
		case 4002:
        case 4023: orderType = 2; break;
		case 4003: orderType = 3; break;
		case 4004: orderType = 4; break;
		case 4005: orderType = 5; break;
		case 4006: orderType = 6; break;
		}
		
		initTitle();
	}

	// 没有行情数据时初始化五档行情
	private void initPriceGrid()
	{
		// Placeholder grid with the same labels and shape as the one parseQuote builds. It is used
		// when a quote reply has no buysell data, so the views can still read every cell.
		String priceGridStr[][] = {{"最新", "", "涨幅", "", "现量", ""},
							    	  {"涨停", "", "跌停", "", "总量", ""},
							    	  {"买一", "", "","卖一", "", ""},
							    	  {"买二", "", "","卖二", "", ""},
							    	  {"买三", "", "","卖三", "", ""},
							    	  {"买四", "", "","卖四", "", ""},
							    	  {"买五", "", "","卖五", "", ""}};
	    priceGrid = priceGridStr;
   		// Array.newInstance with a dimensions array builds an int[7][6] that matches priceGrid;
   		// every cell then gets the default color -986896.
   		int[] count = {priceGrid.length, priceGrid[0].length};
		colorGrid = (int[][])Array.newInstance(int.class, count);
		for (int i = 0; i < priceGrid.length; ++i) 
			for (int j = 0; j < priceGrid[i].length; ++j)
				colorGrid[i][j] = -986896; 	
				
	     // With product code 1600 the current-volume label and value in row 0 are blanked;
	     // parseQuote does the same when that field is empty or "--".
	     if (AppContext.config.productCode == 1600)
	   	  {  
	   		  priceGrid[0][4] = "";
	   		  priceGrid[0][5] = "";
	      }
	}
	
	//指定位置的文字或者空串
	private String getOrEmpty(String[] strList, int strIndex){
		// Used for every buysell field, so a reply with fewer fields fills the missing cells with
		// "" instead of failing.
		return (strIndex < strList.length && strList !=null) ? strList[strIndex] : "";
	}
	
	/**
	 * Builds the fund row as two label/value pairs, each cell twice the row height tall, with
	 * values weighted 2. The label texts picked here by page id are replaced at once by
	 * refreshLabels(false, true). That call sets them from orderType, clears all four strings, and
	 * hides the row for order types outside 1 to 6.
	 */
	private void buildFundRow(LinearLayout baseLayout)
	{
		int width = AppContext.getRowHeight()*2;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width);
		lp2.weight = (float)2;
		
		fundRow = new LinearLayout(AppContext.context);
		// Each view built in this class uses its own hash code as its id, which gives it an id
		// without a resource.
		fundRow.setId(fundRow.hashCode());
		fundRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		fundRow.setOrientation(LinearLayout.HORIZONTAL);
		fundRow.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		fundRow.setPadding(padding*3, 0, 0, padding);
		
		
		fundLabel = new TextView(AppContext.context);
		fundLabel.setLayoutParams(lp1);
		fundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		String text1 = "资金";
		if(viewState.pageId == 4001 || viewState.pageId == 4002 || viewState.pageId == 4003 || viewState.pageId == 4006)
			text1 = "资金";
		else if(viewState.pageId == 4004)
			text1 = "专户";
		else if(viewState.pageId == 4005)
			text1 = "应补";
		fundLabel.setText(text1);
		fundLabel.setGravity(Gravity.CENTER);
		
		fundValue = new TextView(AppContext.context);
		fundValue.setId(fundValue.hashCode());
		fundValue.setLayoutParams(lp2);
		fundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		fundValue.setGravity(Gravity.CENTER);
		
		contractLabel = new TextView(AppContext.context);
		contractLabel.setLayoutParams(lp1);
		contractLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		String text2 = "约买";
		if(viewState.pageId == 4001 || viewState.pageId == 4003 || viewState.pageId == 4005)
			text2 = "约买";
		else if(viewState.pageId == 4002 || viewState.pageId == 4004 || viewState.pageId == 4006)
			text2 = "可卖";
		contractLabel.setText(text2);
		contractLabel.setGravity(Gravity.CENTER);
		
		contractValue = new TextView(AppContext.context);
		contractValue.setId(contractValue.hashCode());
		contractValue.setLayoutParams(lp2);
		contractValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		contractValue.setGravity(Gravity.CENTER);
		
		fundRow.addView(fundLabel);
		fundRow.addView(fundValue);
		fundRow.addView(contractLabel);
		fundRow.addView(contractValue);
		
		// A null parent adds the row straight to the page; buildView passes the fund group layout
		// instead.
		if(baseLayout == null)
			this.addView(fundRow);
		else
			baseLayout.addView(fundRow);
		
		//更新
		this.refreshLabels(false, true);
		
	}
	
	/**
	 * Works in two modes. With refresh true it only sends a quiet fund query chosen by orderType:
	 * 402 for types 1 and 2, 406 for 3, 4 and 6, and 408 for 5; showError parses the reply into
	 * leftValueText. With refresh false it sets the labels and shows both values through
	 * formatAmount. isFirst clears all four strings first. Types outside 1 to 6 send nothing and,
	 * when not refreshing, hide the row.
	 */
	private void refreshLabels(boolean refresh, boolean isFirst)
	{
		LinkRequest lr = null;
		if(isFirst)
		{
			leftLabelText = "";
			leftValueText = "";
			rightLabelText = "";
			rightValueText = "";
		}
		if(!refresh)
			fundRow.setVisibility(View.VISIBLE);	
		switch(orderType)
		{
			case 1://买入
			{
				if(refresh)
					lr = new LinkRequest(402, 1, this, 1);
				else
				{
					leftLabelText = "资金";
					rightLabelText = "约买";
				}
			}
			break;
			case 2://卖出
			{
				
				if(refresh)
					lr = new LinkRequest(402, 1, this, 1);
				else
				{
					leftLabelText = "资金";
					rightLabelText = "约卖";
				}
			}
			break;
			case 3://融资买入
			{
				if(refresh)
					lr = new LinkRequest(406, 1, this, 1);
				else
				{
					leftLabelText = "金额";
					rightLabelText = "约买";
				}
			}
			break;
			case 4://融券卖出
			{
				if(refresh)
					lr = new LinkRequest(406, 1, this, 1);
				else
				{
					leftLabelText = "专户";
					rightLabelText = "约卖";
				}
			}				
			break;
			case 5://买券还券
			{
				if(refresh)
					lr = new LinkRequest(408, 1, this, 1);
				else
				{
					leftLabelText = "合约";
					rightLabelText = "约买";
				}
			}				
			break;
			case 6://卖券还款
			{
				if(refresh)
					lr = new LinkRequest(406, 1, this, 1);
				else
				{
					leftLabelText = "负债";
					rightLabelText = "约卖";
				}
			}				
			break;
			default:
			{
				if(!refresh)
					fundRow.setVisibility(View.GONE);
			}
			break;
		}
		if(!refresh)
		{
			fundLabel.setText(leftLabelText);
			fundValue.setText(this.formatAmount(leftValueText, 2));
			
			contractLabel.setText(rightLabelText);
			contractValue.setText(this.formatAmount(rightValueText, 2));
			// Rebinds the fill handler each time the labels are redrawn, so the right value is
			// tappable in the same way as availableView.
			bindFillPrice(contractValue);
		}
		else if(lr != null)
		{
			// The fund query is sent quietly because parseQuote triggers it after every quote
			// reply.
			lr.quiet = true;
			lr.finishLink();
		}
	}
	
    //按与基准价的比较设置价格颜色
	private int  priceColor(String priceStr, int infoPrice)
	{
		// Compares prices as whole numbers after dropping the decimal point, so both strings need
		// the same number of decimals. For example, "10.50" becomes 1050, which gives upColor
		// against a base of 1020, downColor against 1100, and the default against 1050. Anything
		// that throws leaves the default color.
		int keyPrice = -986896;
		try
		{
			int price = AppUtils.toInt(stripDecimalPoint(priceStr));
	        if (price > infoPrice) 
	        	keyPrice = AppUtils.upColor; 
	        else if (price < infoPrice) 
	        	keyPrice = AppUtils.downColor; 
	        else 
	        	keyPrice = -986896; // 平盘
	        
		} catch (Exception e) {	}
		
		return keyPrice;
		    
	}
	
	/**
	 * 发送请求
	 * @param action
	 * @param type
	 */
	final void sendRequest(int action, int type)
	{
		// Sends a request for the given action with this page as the callback. Unlike requestPage
		// and onEnabled, it sets quiet to false and enabled to false.
		LinkRequest lr = new LinkRequest(action, 1, this, type);
 		lr.enabled = false;
 		lr.quiet = false;
 		lr.finishLink();
	}

	/**
	 * 资金查询请求参数
	 * @param lr
	 * @return
	 */
	private byte[] buildAccountListRequest(LinkRequest lr)
	{
		// Parameters for fund queries 402, 406 and 408: the credit account, start position 0, and
		// up to 1000 rows. Like every builder here, it returns null and leaves the values on lr;
		// an exception is logged and null is still returned.
		try
		{
			lr.sendPending();
			lr.setParam("account", AppContext.creditAccount.account);
			lr.setParam("StartPos", "0");
			lr.setParam("MaxCount", "1000");
		}
		catch (Exception ex)
		{
			LogUtil.error("error", LogUtil.stackTrace(ex));
		}
		return null;
	}
	
	//去掉小数点
	private String stripDecimalPoint(String price)
	{
		// Removes the first '.', so "10.25" becomes "1025". Text with no '.' makes substring
		// throw, as does null, and both cases return null.
		try
		{
		    String priceStr = price.substring(0, price.indexOf('.')) + price.substring(price.indexOf('.')+1);
		    return priceStr;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * 从结果中取出当前股票对应的资金行数值
	 * @param lr
	 * @return
	 */
	private boolean updateDebitFromGrid(LinkRequest lr)
	{
		// Handles fund query 408. parseRecords is asked for MaxCount + 1 rows because row 0 is a
		// header, and the column checks use row 1. For each data row whose code column equals
		// stockCode, the column picked by orderType is copied into leftValueText, so the last
		// matching row wins and no match leaves the old value. Missing "debitamountindex" and
		// "stockcodeindex" fall back to "stocknumindex" and "stockindex". The method always
		// returns true.
		int maxCount = lr.response.getInt("MaxCount");
		if (maxCount > 0) {
			String dataGrid = lr.response.getString("Grid");
			if (dataGrid != null) {
				String records[][] = lr.parseRecords(dataGrid, maxCount + 1);
				if(records != null && records.length > 1)
				{	
					int fzzjeIndex = lr.response.getInt("fzzjeindex",-1);
					int debitAmountIndex = lr.response.getInt("debitamountindex",-1);
					int usableIndex = lr.response.getInt("usableindex",-1);	//可用资金
					int stockCodeIndex = lr.response.getInt("stockcodeindex",-1);
					if(debitAmountIndex < 0)
						debitAmountIndex = lr.response.getInt("stocknumindex",-1);
					
					if(stockCodeIndex < 0)
						stockCodeIndex = lr.response.getInt("stockindex",-1);
					
					//不存在对应的值，直接忽略
					if(((orderType == 6 || orderType == 4 || orderType == 3) && (fzzjeIndex < 0 || fzzjeIndex >= records[1].length))
							||(orderType == 5 && (debitAmountIndex < 0 || debitAmountIndex >= records[1].length))
							||(orderType == 1 && (usableIndex < 0 || usableIndex >= records[1].length)))
					{
						return true;
					}
					
					for (int i = 1; i < records.length; ++ i)
				    {
						String[] row = records[i];
						if(row[stockCodeIndex].equals(this.stockCode))
						{
							if(orderType == 6 || orderType == 4 || orderType == 3)
								this.leftValueText =  row[fzzjeIndex];
							else if(orderType == 5)
							{
								this.leftValueText =  row[debitAmountIndex];
							}
							else if(orderType == 1 || orderType == 2)
							{
								this.leftValueText =  row[usableIndex];
							}
						}
				    }	
				}		
			}
		}
		return true;
	}
	
	/**
	 * 从结果中取出资金行数值
	 * param:Grid
	 */
	private boolean updateAmountFromGrid(LinkRequest lr)
	{
		// Handles fund queries 402 and 406 like updateDebitFromGrid, but without matching the
		// stock code. Every data row overwrites leftValueText, so with rows A then B it ends up
		// holding B's value.
		int maxCount = lr.response.getInt("MaxCount");
		if (maxCount > 0) {
			String dataGrid = lr.response.getString("Grid");
			if (dataGrid != null) {
				String records[][] = lr.parseRecords(dataGrid, maxCount + 1);
				if(records != null && records.length > 1)
				{	
					int fzzjeIndex = lr.response.getInt("fzzjeindex",-1);
					int debitAmountIndex = lr.response.getInt("debitamountindex",-1);
					int usableIndex = lr.response.getInt("usableindex",-1);	//可用资金	
					
					//不存在对应的值，直接忽略
					if(((orderType == 6 || orderType == 4 || orderType == 3) && (fzzjeIndex < 0 || fzzjeIndex >= records[1].length))
							||(orderType == 5 && (debitAmountIndex < 0 || debitAmountIndex >= records[1].length))
							||(orderType == 1 && (usableIndex < 0 || usableIndex >= records[1].length)))
					{
						return true;
					}
					
					for (int i = 1; i < records.length; ++ i)
				    {
						String[] row = records[i];
						if(orderType == 6 || orderType == 4 || orderType == 3)
							this.leftValueText =  row[fzzjeIndex];
						else if(orderType == 5)
						{
							this.leftValueText =  row[debitAmountIndex];
						}
						else if((orderType == 1 || orderType == 2) && usableIndex >= 0 && usableIndex < row.length)
						{
							this.leftValueText =  row[usableIndex];
						}
				    }	
				}
			}
		}
		return true;
	}
	
	/**
	 * 载入持仓信息
	 * 
	 * @param lr
	 *            持仓请求
	 */
	private boolean loadGrid(LinkRequest lr)
	{
		// Handles holdings replies 403, 415 and 416. The rows after the header become
		// viewState.grid; if copying fails, for example when the parsed grid is empty, the raw
		// parsed grid is kept. Column indexes are then read with fallbacks: "stockname" then
		// "stocknameindex", and "stockcodeindex" then "stockindex". kyIndex stays -1 when
		// "kyindex" is absent.
		viewState.rowCount = lr.response.getInt("MaxCount");
		String dataGrid = lr.response.getString("Grid");
		if (dataGrid != null) {
			String[][] rGrid = lr.parseRecords(dataGrid, viewState.rowCount);
			try
			{
				// arraycopy copies row references into the new outer array, so the inner arrays
				// allocated here are replaced by the parsed rows.
				viewState.grid = new String[rGrid.length - 1][rGrid[0].length];
				System.arraycopy(rGrid, 1, viewState.grid, 0, rGrid.length - 1);
			}
			catch(Exception e)
			{
				viewState.grid = rGrid;
			}
						
			try
			{
				kyIndex = lr.response.getInt("kyindex", -1);
				stockCodeIndex = lr.response.getInt("stockcodeindex", -1);
				stockNameIndex = lr.response.getInt("stockname", -1);
				if (stockNameIndex == -1)
					stockNameIndex = lr.response.getInt("stocknameindex", -1);
				if (stockCodeIndex == -1)
					stockCodeIndex = lr.response.getInt("stockindex", -1);
			}
			catch (Exception ex)
			{
			}
		}
		
		return true;
	}

	/**
	 * 清除界面
	 */
	@Override
	public void resetState()
	{
		// Clears the typed values and the inputs, blanks priceGrid in place, and then redraws the
		// account row and every quote cell from that blank state. resetFields runs before
		// updateAccount so that the account text and availableValue are recomputed from the
		// emptied accountGrid.
		super.resetState();
		stockCode = "";
		price = "";
		volumeText = "";
		pendingText = "";
		this.resetFields();
		this.clearInputs();
		if(priceGrid != null)
		{
			for(int i = 0; i < priceGrid.length; ++i)
			{
				for(int j = 0; j < priceGrid[0].length; ++j)
				{
					priceGrid[i][j] = "";
				}
			}
		}
		this.updateAccount(this.currentIndex);
		
		// stockName and price are both empty at this point, so the price box is not refilled here.
		if(!this.stockName.equals(stockNameText.getText().toString()))
		{	
			if(!AppUtils.isEmpty(price))
			    priceEdit.setText(price); // 填入价格
		}
		stockNameText.setText(stockName);
		
		// 防止对方被清空
		if ((priceEdit != null && (priceEdit.getText() != null && priceEdit.getText().toString().equals("")) || (price != null && price.equals(""))))
		    priceEdit.setText(price);
		if ((volumeEdit != null && (volumeEdit.getText() != null && volumeEdit.getText().toString().equals("")) || (volumeText != null && volumeText.equals(""))))
	        volumeEdit.setText(volumeText);

		fundValue.setText("");
		rightValueText = availableValue;
		availableView.setText("");
		
		// Without a credit login the available value stays hidden; nothing in this method makes it
		// visible again.
		if (!AppContext.creditLoggedIn)//没有登录成功的时候，不显示可用信息
			 availableView.setVisibility(View.INVISIBLE);
		
		// 五档行情在交易区清空
		if(priceGrid != null)
		{
			latestValue.setText(priceGrid[0][1]);
			latestValue.setTextColor(colorGrid[0][1]);
			
			totalValue.setText(this.formatAmount(priceGrid[1][5], 2));
			totalValue.setTextColor(colorGrid[1][5]);
			
			// 显示涨停和跌停
			limitUpValue.setText(priceGrid[1][1]);
			limitUpValue.setTextColor(colorGrid[1][1]);
			limitDownValue.setText(priceGrid[1][3]);
			limitDownValue.setTextColor(colorGrid[1][3]);
			
			//显示五档行情			
					
			buy1Price.setText(priceGrid[2][1]);
			buy1Volume.setText(formatAmount(priceGrid[2][2], 2));
			sell1Price.setText(priceGrid[2][4]);
			sell1Volume.setText(formatAmount(priceGrid[2][5], 2));
			buy1Price.setTextColor(colorGrid[2][1]);
			buy1Volume.setTextColor(colorGrid[2][2]);
			sell1Price.setTextColor(colorGrid[2][4]);
			sell1Volume.setTextColor(colorGrid[2][5]);
			
			buy2Price.setText(priceGrid[3][1]);
			buy2Volume.setText(formatAmount(priceGrid[3][2], 2));
			sell2Price.setText(priceGrid[3][4]);
			sell2Volume.setText(formatAmount(priceGrid[3][5], 2));
			buy2Price.setTextColor(colorGrid[3][1]);
			buy2Volume.setTextColor(colorGrid[3][2]);
			sell2Price.setTextColor(colorGrid[3][4]);
			sell2Volume.setTextColor(colorGrid[3][5]);
			
			buy3Price.setText(priceGrid[4][1]);
			buy3Volume.setText(formatAmount(priceGrid[4][2], 2));
			sell3Price.setText(priceGrid[4][4]);
			sell3Volume.setText(formatAmount(priceGrid[4][5], 2));
			buy3Price.setTextColor(colorGrid[4][1]);
			buy3Volume.setTextColor(colorGrid[4][2]);
			sell3Price.setTextColor(colorGrid[4][4]);
			sell3Volume.setTextColor(colorGrid[4][5]);
			
			buy4Price.setText(priceGrid[5][1]);
			buy4Volume.setText(formatAmount(priceGrid[5][2], 2));
			sell4Price.setText(priceGrid[5][4]);
			sell4Volume.setText(formatAmount(priceGrid[5][5], 2));
			buy4Price.setTextColor(colorGrid[5][1]);
			buy4Volume.setTextColor(colorGrid[5][2]);
			sell4Price.setTextColor(colorGrid[5][4]);
			sell4Volume.setTextColor(colorGrid[5][5]);
			
			buy5Price.setText(priceGrid[6][1]);
			buy5Volume.setText(formatAmount(priceGrid[6][2], 2));
			sell5Price.setText(priceGrid[6][4]);
			sell5Volume.setText(formatAmount(priceGrid[6][5], 2));
			buy5Price.setTextColor(colorGrid[6][1]);
			buy5Volume.setTextColor(colorGrid[6][2]);
			sell5Price.setTextColor(colorGrid[6][4]);
			sell5Volume.setTextColor(colorGrid[6][5]);
		}
		
	}
		
	public void showTitle()
	{
		// The title text comes from viewState.title, which initTitle sets.
		setTitle(viewState.title, "", "");
	}
	
	/**
	 * 增加价格
	 */
	public void increasePrice()
	{
		// Adds one step. For "10.25", 10.25001 × 100 = 1025.001, which truncates to 1025; adding 1
		// gives 1026, shown as "10.26". The 0.00001 keeps a value stored just under 10.25 from
		// truncating to 1024. An empty box reads as 0 and becomes "0.01". Calling
		// onEditFocusChanged with false then requotes as if the box had lost focus.
		int iValue = (int)(((AppUtils.toDouble(priceEdit.getText().toString(), 0) + 0.00001)) * priceScale) + 1;		
		// The inner format builds the pattern, for example "%.2f" when priceDecimals is 2.
		String priceStr = String.format(String.format("%%.%df", priceDecimals), (float)iValue / priceScale);
		priceEdit.setText(priceStr);
		onEditFocusChanged(priceEdit, false);
	}
	/**
	 * 减少价格
	 */
	public void decreasePrice()
	{
		// The scaled value is clamped at 0, so "0.00" stays "0.00" rather than going negative. The
		// 0.00001 keeps a price stored just below its value from stepping two ticks, as in increasePrice.
		int iValue = (int) ((AppUtils.toDouble(priceEdit.getText().toString(), 0) + 0.00001) * priceScale) - 1;
		if (iValue < 0)
			iValue = 0;
		String priceStr = String.format(String.format("%%.%df", priceDecimals), (float)iValue / priceScale);
		priceEdit.setText(priceStr);
		onEditFocusChanged(priceEdit, false);
	}
	
	/**
	 * 增加数量
	 */
	public void increaseVolume()
	{
		// Steps up by one lot of 100. A negative value counts as 0, so "-50" becomes "100" and
		// "250" becomes "350".
		int iValue = AppUtils.toInt(volumeEdit.getText().toString());
		if (iValue < 0)
			iValue = 0;
		iValue += 100;
		String volumeStr = String.format("%d", iValue);
		volumeEdit.setText(volumeStr);
	}
	
	/**
	 * 减少数量
	 */
	public void decreaseVolume()
	{
		// Steps down by 100 with a floor of 100, so "150" and "100" both give "100".
		int iValue = AppUtils.toInt(volumeEdit.getText().toString()) - 100;
		if (iValue < 100)
			iValue = 100;
		String volumeStr = String.format("%d", iValue);
		volumeEdit.setText(volumeStr);
	}
	
	//初始化参数的字段
	protected void resetFields()
	{
		// Resets the values parsed from replies. accountGrid becomes an empty array, so a later
		// updateAccount shows no account.
		busy = false;
		accountGrid = new String[0][0];
		bankVolume = "";
		stockName = "";
		latestPrice = "";
		availableValue = "";
		lastStockCode = "";
		leftValueText = "";
	}
	
	// 清空代码、价格和数量输入框（字段值不变）
	protected void clearInputs()
	{
		// submitOrder has already copied the box texts into the fields before the confirmation
		// path calls this, so clearing the boxes does not lose the order values.
		if (stockCodeEdit != null)
			stockCodeEdit.setText("");
		if (priceEdit != null)
			priceEdit.setText("");
		if (volumeEdit != null)
			volumeEdit.setText("");
	}

	/**
	 * Runs only when no request is loading. The four input texts are copied into the fields that
	 * buildEntrustRequest later sends. They are then checked in order: the quote matches the code,
	 * a code is present, a price is present, the code is valid, the price is valid, the volume is
	 * valid. Each failure shows a 941 notice, and a bad price or volume also clears that field,
	 * though not its box. On success the soft keyboard closes and a confirmation opens under the
	 * page's order id.
	 */
	public void submitOrder()
	{
		if(!loading)
		{
			stockCode = stockCodeEdit.getText().toString();
			price = priceEdit.getText().toString();
			volumeText = volumeEdit.getText().toString();
			stockName = stockNameText.getText().toString();
			
			// 行情返回的代码必须与输入的代码一致
			if (AppUtils.isEmpty(quotedStockCode)
	   	         || !quotedStockCode.equals(stockCode)) {
	   			  showMessage(941, "提示信息", "股票代码信息查询错误!", 3);
	   			return;
			}
			if (stockCode.equals(""))
				showMessage(941, "提示信息", "请输入股票代码!", 3);
			else if (price.equals(""))
				showMessage(941, "提示信息", "请输入股票价格!", 3);
			else if (!AppUtils.isValidStockCode(stockCode))
				showMessage(941, "提示信息", "股票代码有误!", 3);
			else if (!AppUtils.isValidPrice(price, true))
			{
				price = "";
				showMessage(941, "提示信息", "价格错误，请重新输入", 3);
			}
			else if (!AppUtils.isValidVolume(volumeText, true)){
				volumeText = "";
				showMessage(941, "提示信息", "数量错误，请重新输入!", 3);
			}
			else
			{   
				AppContext.closeSoftInput(hostActivity);
				//确认
				
				String confirmMsg = viewState.title + "\r\n" 
		                           + "帐号:" + accountGrid[currentIndex][0] + "\r\n"
		                           + "股票代码:" + stockCode + "\r\n"
		                           + "股票名称:" + stockName + "\r\n"
		                           + "价格:" + price + "\r\n"
		                           + "数量:" + volumeText + "\r\n"
		                           + "是否同意发出该笔委托?"; 
				// Pages 4022 and 4023 carry orderType 1 and 2, so they confirm under ids 4001 and
				// 4002.
				if (this.orderType == 1)
				{	
					showMessage(4001, "", confirmMsg, 0);
				}
				else if (this.orderType == 2)
				{
					showMessage(4002, "", confirmMsg, 0);
				}	
				else if (this.orderType == 3)
				{
					showMessage(4003, "", confirmMsg, 0);
				}
				else if (this.orderType == 4)
				{
					showMessage(4004, "", confirmMsg, 0);
				}
				else if (this.orderType == 5)
				{	
					showMessage(4005, "", confirmMsg, 0);
				}	
				else if (this.orderType == 6)
				{
					showMessage(4006, "", confirmMsg, 0);
				}	 
				else if(viewState.pageId == 4022)
					showMessage(4022, "", confirmMsg, 0);
				else if(viewState.pageId == 4023)
					showMessage(4023, "", confirmMsg, 0);
			}
		}
	}
	
	/**
	 * 添加标题栏组件
	 * (股票代码、股票名称、按钮)
	 */
	public void buildStockCodeRow() {
		// Lays out the code row: label, code box, extra controls for some pages in trade mode 0,
		// then the name label. Pages 4002 and 4006 swap the code box for a tap-to-pick text and
		// also get an arrow; 4003 and 4004 get only the arrow. Other pages break out through
		// modeSwitch before any arrow is made. Product code 1600 adds an action icon to the code
		// box and hides the arrow.
		stockCodeRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellheadernoline"),1);
		stockCodeRow.setPadding(stockCodeRow.getPaddingLeft(), stockCodeRow.getPaddingTop(), stockCodeRow.getPaddingRight(), 0);
		stockCodeRow.setId(stockCodeRow.hashCode());
		
		TextView titleTextView = createTextView("股票代码", Color.WHITE, controller.getTextSize(), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.rightMargin = controller.scale(3);
		
		titleTextView.setLayoutParams(titleParam);
		stockCodeRow.addView(titleTextView);
		
		stockCodeEdit = createEditText("股票代码", controller.scale(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		stockCodeEdit.setId(stockCodeEdit.hashCode());
		stockCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		//设置输入最大长度
		InputFilter lengthfilter = new InputFilter.LengthFilter(6);
		stockCodeEdit.setFilters(new InputFilter[]{lengthfilter});
		bindEditText(stockCodeEdit);
		
		stockCodeRow.addView(stockCodeEdit);
		// The label lets the inner default case leave both switches at once.
		modeSwitch:
		switch(AppContext.config.tradeMode)
		{
			case 0:
				{
					switch(viewState.pageId)
					{
						case 4002:
						case 4006:
						    stockCodeEdit.setVisibility(View.GONE);
						    stockPickText = createTextView("点击选择持仓股票", AppUtils.getResourceId(getContext(),"tzt_querystock_srk"), controller.getTextSize(), controller.scale(120), 8);
						    stockPickText.setPadding(0, 0, 0, 0);
						    stockPickText.setGravity(Gravity.CENTER_VERTICAL);
						    stockPickText.setHint("点击选择持仓股票");
						    stockPickText.setOnClickListener(stockPickListener);
						    stockCodeRow.addView(stockPickText);   
						    break;
						case 4003:
						case 4004:
							break;
						default:
							// 其他类型不添加箭头
							break modeSwitch;
					}
					if(AppContext.config.productCode == 1600)
					{
						stockCodeEdit.setActionIcon(getResources().getDrawable(AppUtils.getResourceId(AppContext.context,"tzt_edittext_dlgbg")), true);    //先设置默认背景
						stockCodeEdit.setInputChangeListener(new StockPickClickListener(this));
					}
					stockArrow = new ImageView(AppContext.context);
					stockArrow.setId(stockArrow.hashCode());
					stockArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup1"));
					stockArrow.setOnClickListener(stockPickListener); 
					
				    if (AppContext.config.productCode == 1600)
				   	  {
				   		 stockArrow.setVisibility(View.GONE);
				      }
					
					stockCodeRow.addView(stockArrow);
				}
				break;
			default:
				break;
		}
		stockNameText = new TextView(AppContext.context);
		stockNameText.setId(stockNameText.hashCode());
		stockNameText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));				
		stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		stockCodeRow.addView(stockNameText);
	}

	/**
	 * 添加账号组件
	 * (提示信息、账户下拉按钮、编辑区)
	 */
	public void buildAccountRow() {
		// Account row: label, then a tappable account text and an arrow, both using
		// pickerListener. The arrow is always created as GONE; only its image depends on product
		// code 1600.
		accountRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenternoline"),1);
		accountRow.setId(accountRow.hashCode());
		accountRow.setPadding(accountRow.getPaddingLeft(), 0, accountRow.getPaddingRight(), 0);
		
		TextView titleTextView = createTextView("股东帐号", Color.WHITE, controller.getTextSize(), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.rightMargin = controller.scale(3);
		
		titleTextView.setLayoutParams(titleParam);
		accountRow.addView(titleTextView);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(controller.scale(180),LinearLayout.LayoutParams.WRAP_CONTENT);               
		accountText = createTextView("点击选择帐号", AppUtils.getResourceId(getContext(),"tzt_querystock_srk"), controller.getTextSize(), -1, 8);
		accountText.setGravity(Gravity.CENTER);
		accountText.setPadding(0, 0, 0, 0);
		accountText.setOnClickListener(pickerListener);
		accountText.setId(accountText.hashCode());
		
		accountText.setHint("点击选择帐号");
		accountText.setLayoutParams(param);
		accountArrow = new ImageView(AppContext.context);
		accountArrow.setId(accountArrow.hashCode());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(padding, 0, 0, 0);
		accountArrow.setLayoutParams(lp);
		if(AppContext.config.productCode == 1600)
			accountArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup"));
		else
			accountArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup1"));
		accountArrow.setOnClickListener(pickerListener); 
		accountArrow.setVisibility(View.GONE);
		accountRow.addView(accountText);
		accountRow.addView(accountArrow);
	}	
	
	/**
	 * 预留行，目前为空
	 */
	public void buildReservedRow() {	
	}
	/**
	 * 添加价格组件
	 * (提示信息、价格录入区，上下箭头)
	 */
	public void buildPriceRow() {
		// Price row in this order: label, down arrow, box, up arrow, with both arrows using
		// pickerListener. The box accepts decimals and is bound through super.bindEditText, so
		// unlike the code box it gets no CodeTextWatcher.
		priceRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenternoline"), 0);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
		priceRow.setId(priceRow.hashCode());
		
		priceLabel = createTextView("委托价格", Color.WHITE, controller.getTextSize(), ViewGroup.LayoutParams.WRAP_CONTENT, 0);                     
		priceLabel.setId(priceLabel.hashCode());              
		priceDownArrow = new ImageView(AppContext.context);
		priceDownArrow.setId(priceDownArrow.hashCode());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(padding, 0, padding, 0);
		priceDownArrow.setLayoutParams(lp1);
		if(AppContext.config.productCode == 1600)
			priceDownArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowdown"));
		else
			priceDownArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowdown1"));
		priceDownArrow.setOnClickListener(pickerListener); 
		                                       
		priceEdit = createEditText("委托价格",  controller.scale(115), ViewGroup.LayoutParams.WRAP_CONTENT);
		priceEdit.setId(priceEdit.hashCode());
		priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);	
		super.bindEditText(priceEdit);
		
		priceUpArrow = new ImageView(AppContext.context);
		priceUpArrow.setId(priceUpArrow.hashCode());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(padding, 0, 0, 0);
		priceUpArrow.setLayoutParams(lp2);
		if(AppContext.config.productCode == 1600)
			priceUpArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup"));
		else
			priceUpArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup1"));
		
		priceUpArrow.setOnClickListener(pickerListener); 
		priceRow.addView(priceLabel);
		priceRow.addView(priceDownArrow);     
		priceRow.addView(priceEdit);
		priceRow.addView(priceUpArrow);
	}

	/**
	 * 添加数量组件
	 * (提示信息、数据录入区、上下箭头)
	 */
	public void buildVolumeRow() {
		// Volume row: label, down arrow, whole-number box, up arrow, then availableView. Both
		// branches of the background choice name the same resource; only the second argument
		// changes with showTitle. Unlike the code and price boxes, the volume box is not passed to
		// bindEditText.
		volumeRow = createRow(AppContext.config.showTitle ? 
				AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenternoline") : AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenternoline"), AppContext.config.showTitle ? 2 : 0);
		volumeRow.setPadding(volumeRow.getPaddingLeft(), 0, volumeRow.getPaddingRight(), 0);
		volumeRow.setId(volumeRow.hashCode());
		
		volumeLabel = createTextView("委托数量", Color.WHITE, controller.getTextSize(), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		volumeLabel.setId(volumeLabel.hashCode());
		volumeDownArrow = new ImageView(AppContext.context);
		volumeDownArrow.setId(volumeDownArrow.hashCode());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(padding, 0, padding, 0);
		volumeDownArrow.setLayoutParams(lp1);
		if(AppContext.config.productCode == 1600)
			volumeDownArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowdown"));
		else
			volumeDownArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowdown1"));
		
		volumeDownArrow.setOnClickListener(pickerListener); 

		volumeEdit = createEditText("委托数量", controller.scale(115), ViewGroup.LayoutParams.WRAP_CONTENT);
		volumeEdit.setId(volumeEdit.hashCode());
		volumeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		volumeUpArrow = new ImageView(AppContext.context);
		volumeUpArrow.setId(volumeUpArrow.hashCode());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(padding, 0, 0, 0);
		volumeUpArrow.setLayoutParams(lp2);
		if(AppContext.config.productCode == 1600)
			volumeUpArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup"));
		else
			volumeUpArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup1"));

		volumeUpArrow.setOnClickListener(pickerListener);
		
		availableView = new TextView(AppContext.context);
		availableView.setId(availableView.hashCode());
		availableView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));				
		availableView.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		// Tapping the available value goes to the same kind of fill handler as the right fund
		// value.
		bindFillPrice(availableView);
		
		
		volumeRow.addView(volumeLabel);
		volumeRow.addView(volumeDownArrow);
		volumeRow.addView(volumeEdit);
		volumeRow.addView(volumeUpArrow);
		volumeRow.addView(availableView);

	}	
	

	// 选择持仓股票的点击
	protected View.OnClickListener stockPickListener = new StockPickClickListener(this);
	
	protected void fillStockCodeFromRow(int rowNo)
	{
		// rowNo indexes viewState.grid as loadGrid stored it, and stockCodeIndex must be a valid
		// column there. Setting the text reaches the CodeTextWatcher added in bindEditText.
		stockCodeEdit.setText(viewState.grid[rowNo][stockCodeIndex]);
		endRequest();
	}
	
	
	// 点击资金行或可用数量的处理
	protected void bindFillPrice(TextView tv)
	{
		// Each call attaches a new FillValueClickListener, which replaces any earlier click
		// listener on that view.
		tv.setOnClickListener(new FillValueClickListener(this));
	}
	
	// 点击行情价格的处理
	protected void bindPriceClick(TextView tv)
	{
		// Each tappable quote cell gets its own PriceClickListener, built with that cell's view.
		tv.setOnClickListener(new PriceClickListener(this, tv));
	}
	
	
	/**
	 * Latest/total row. Labels use llp1 and values use llp2, which buildView sizes to twice the
	 * row height with the value weighted 2. Only the latest value is tappable; the total is
	 * display only.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2) {
		latestRow = new LinearLayout(AppContext.context);
		latestRow.setId(latestRow.hashCode());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		latestRow.setOrientation(LinearLayout.HORIZONTAL);
		latestRow.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		latestRow.setPadding(padding*3, 0, 0, padding);
		
		latestLabel = new TextView(AppContext.context);
		latestLabel.setLayoutParams(llp1);
		latestLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		latestLabel.setText("最新");
		latestLabel.setGravity(Gravity.CENTER);
		latestValue = new TextView(AppContext.context);
		latestValue.setId(latestValue.hashCode());
		latestValue.setLayoutParams(llp2);
		latestValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		latestValue.setGravity(Gravity.CENTER);
		bindPriceClick(latestValue);
		totalLabel = new TextView(AppContext.context);
		totalLabel.setLayoutParams(llp1);
		totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		totalLabel.setText("总量");
		totalLabel.setGravity(Gravity.CENTER);
		totalValue = new TextView(AppContext.context);
		totalValue.setId(totalValue.hashCode());
		totalValue.setLayoutParams(llp2);
		totalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		totalValue.setGravity(Gravity.CENTER);
		
		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(totalLabel);
		latestRow.addView(totalValue);
	}
	
	/**
	 * Limit-up and limit-down row, laid out like the latest row; both values are tappable through
	 * bindPriceClick.
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2) {
		limitRow = new LinearLayout(AppContext.context);
		limitRow.setId(limitRow.hashCode());
		limitRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		limitRow.setOrientation(LinearLayout.HORIZONTAL);
		limitRow.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		limitRow.setPadding(padding*3, 0, 0, padding);
		
		limitUpLabel = new TextView(AppContext.context);
		limitUpLabel.setLayoutParams(llp1);
		limitUpLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		limitUpLabel.setText("涨停");
		limitUpLabel.setGravity(Gravity.CENTER);
		limitUpValue = new TextView(AppContext.context);
		limitUpValue.setId(limitUpValue.hashCode());
		limitUpValue.setLayoutParams(llp2);
		limitUpValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		limitUpValue.setGravity(Gravity.CENTER);
		bindPriceClick(limitUpValue);
		limitDownLabel = new TextView(AppContext.context);
		limitDownLabel.setLayoutParams(llp1);
		limitDownLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		limitDownLabel.setText("跌停");
		limitDownLabel.setGravity(Gravity.CENTER);
		limitDownValue = new TextView(AppContext.context);
		limitDownValue.setId(limitDownValue.hashCode());
		limitDownValue.setLayoutParams(llp2);
		limitDownValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		limitDownValue.setGravity(Gravity.CENTER);
		bindPriceClick(limitDownValue);
		
		limitRow.addView(limitUpLabel);
		limitRow.addView(limitUpValue);
		limitRow.addView(limitDownLabel);
		limitRow.addView(limitDownValue);
	}
	
	/**
	 * Level-one row holding sell-one and then buy-one, each as a label, price and volume. Prices
	 * use the fixed-width llp2 and volumes the weighted llp3; only the prices are tappable. The
	 * rows for levels two to five repeat this layout.
	 */
	protected void buildSell1Row(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2, LinearLayout.LayoutParams llp3) {
		level1Row = new LinearLayout(AppContext.context);
		level1Row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		level1Row.setOrientation(LinearLayout.HORIZONTAL);
		level1Row.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		level1Row.setPadding(padding*3, 0, 0, padding);
		
	    sell1Label = new TextView(AppContext.context);
	    sell1Label.setLayoutParams(llp1);				
	    sell1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell1Label.setText("卖一");
	    sell1Price = new TextView(AppContext.context);
	    sell1Price.setLayoutParams(llp2); 
	    sell1Price.setSingleLine();
	    sell1Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindPriceClick(sell1Price);
	    sell1Volume = new TextView(AppContext.context);
	    sell1Volume.setLayoutParams(llp3);
	    sell1Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell1Volume.setGravity(Gravity.CENTER_HORIZONTAL);  	    
	    buy1Label = new TextView(AppContext.context);
	    buy1Label.setLayoutParams(llp1);
	    buy1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy1Label.setText("买一");
	    buy1Price = new TextView(AppContext.context);
	    buy1Price.setLayoutParams(llp2);
	    buy1Price.setSingleLine();
		buy1Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindPriceClick(buy1Price);
	    buy1Volume = new TextView(AppContext.context);
	    buy1Volume.setLayoutParams(llp3);
	    buy1Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy1Volume.setGravity(Gravity.CENTER_HORIZONTAL);  
	    
	    level1Row.addView(sell1Label);
	    level1Row.addView(sell1Price);
	    level1Row.addView(sell1Volume);
	    level1Row.addView(buy1Label);
	    level1Row.addView(buy1Price);
	    level1Row.addView(buy1Volume);
	}
	
	/**
	 * Level two, with the same layout as level one; resetState and onPrepare fill it from
	 * priceGrid row 3.
	 */
	protected void buildSell2Row(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2, LinearLayout.LayoutParams llp3) {
		level2Row = new LinearLayout(AppContext.context);
		level2Row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		level2Row.setOrientation(LinearLayout.HORIZONTAL);
		level2Row.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		level2Row.setPadding(padding*3, 0, 0, padding);
		
	    sell2Label = new TextView(AppContext.context);
	    sell2Label.setLayoutParams(llp1);				
	    sell2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell2Label.setText("卖二");
	    sell2Price = new TextView(AppContext.context);
	    sell2Price.setLayoutParams(llp2); 
	    sell2Price.setSingleLine();
	    sell2Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindPriceClick(sell2Price);
	    sell2Volume = new TextView(AppContext.context);
	    sell2Volume.setLayoutParams(llp3);
	    sell2Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell2Volume.setGravity(Gravity.CENTER_HORIZONTAL);  	    
	    buy2Label = new TextView(AppContext.context);
	    buy2Label.setLayoutParams(llp1);
	    buy2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy2Label.setText("买二");
	    buy2Price = new TextView(AppContext.context);
	    buy2Price.setLayoutParams(llp2);
	    buy2Price.setSingleLine();
		buy2Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindPriceClick(buy2Price);
	    buy2Volume = new TextView(AppContext.context);
	    buy2Volume.setLayoutParams(llp3);
	    buy2Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy2Volume.setGravity(Gravity.CENTER_HORIZONTAL);  
	    
	    level2Row.addView(sell2Label);
	    level2Row.addView(sell2Price);
	    level2Row.addView(sell2Volume);
	    level2Row.addView(buy2Label);
	    level2Row.addView(buy2Price);
	    level2Row.addView(buy2Volume);
	}
	
	/**
	 * Level three, filled from priceGrid row 4.
	 */
	protected void buildSell3Row(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2, LinearLayout.LayoutParams llp3) {
		level3Row = new LinearLayout(AppContext.context);
		level3Row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		level3Row.setOrientation(LinearLayout.HORIZONTAL);
		level3Row.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		level3Row.setPadding(padding*3, 0, 0, padding);
		
	    sell3Label = new TextView(AppContext.context);
	    sell3Label.setLayoutParams(llp1);				
	    sell3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell3Label.setText("卖三");
	    sell3Price = new TextView(AppContext.context);
	    sell3Price.setLayoutParams(llp2); 
	    sell3Price.setSingleLine();
	    sell3Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindPriceClick(sell3Price);
	    sell3Volume = new TextView(AppContext.context);
	    sell3Volume.setLayoutParams(llp3);
	    sell3Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell3Volume.setGravity(Gravity.CENTER_HORIZONTAL);  	    
	    buy3Label = new TextView(AppContext.context);
	    buy3Label.setLayoutParams(llp1);
	    buy3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy3Label.setText("买三");
	    buy3Price = new TextView(AppContext.context);
	    buy3Price.setLayoutParams(llp2);
	    buy3Price.setSingleLine();
		buy3Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindPriceClick(buy3Price);
	    buy3Volume = new TextView(AppContext.context);
	    buy3Volume.setLayoutParams(llp3);
	    buy3Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy3Volume.setGravity(Gravity.CENTER_HORIZONTAL);  
	    
	    level3Row.addView(sell3Label);
	    level3Row.addView(sell3Price);
	    level3Row.addView(sell3Volume);
	    level3Row.addView(buy3Label);
	    level3Row.addView(buy3Price);
	    level3Row.addView(buy3Volume);
	}
	
	/**
	 * Level four, filled from priceGrid row 5.
	 */
	protected void buildSell4Row(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2, LinearLayout.LayoutParams llp3) {
		level4Row = new LinearLayout(AppContext.context);
		level4Row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		level4Row.setOrientation(LinearLayout.HORIZONTAL);
		level4Row.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		level4Row.setPadding(padding*3, 0, 0, padding);
		
	    sell4Label = new TextView(AppContext.context);
	    sell4Label.setLayoutParams(llp1);				
	    sell4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell4Label.setText("卖四");
	    sell4Price = new TextView(AppContext.context);
	    sell4Price.setLayoutParams(llp2); 
	    sell4Price.setSingleLine();
	    sell4Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindPriceClick(sell4Price);
	    sell4Volume = new TextView(AppContext.context);
	    sell4Volume.setLayoutParams(llp3);
	    sell4Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell4Volume.setGravity(Gravity.CENTER_HORIZONTAL);  	    
	    buy4Label = new TextView(AppContext.context);
	    buy4Label.setLayoutParams(llp1);
	    buy4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy4Label.setText("买四");
	    buy4Price = new TextView(AppContext.context);
	    buy4Price.setLayoutParams(llp2);
	    buy4Price.setSingleLine();
		buy4Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindPriceClick(buy4Price);
	    buy4Volume = new TextView(AppContext.context);
	    buy4Volume.setLayoutParams(llp3);
	    buy4Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy4Volume.setGravity(Gravity.CENTER_HORIZONTAL);  
	    
	    level4Row.addView(sell4Label);
	    level4Row.addView(sell4Price);
	    level4Row.addView(sell4Volume);
	    level4Row.addView(buy4Label);
	    level4Row.addView(buy4Price);
	    level4Row.addView(buy4Volume);
	}
	
	/**
	 * Level five, filled from priceGrid row 6.
	 */
	protected void buildSell5Row(LinearLayout.LayoutParams llp1, LinearLayout.LayoutParams llp2, LinearLayout.LayoutParams llp3) {
		level5Row = new LinearLayout(AppContext.context);
		level5Row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		level5Row.setOrientation(LinearLayout.HORIZONTAL);
		level5Row.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		level5Row.setPadding(padding*3, 0, 0, padding);
		
	    sell5Label = new TextView(AppContext.context);
	    sell5Label.setLayoutParams(llp1);				
	    sell5Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell5Label.setText("卖五");
	    sell5Price = new TextView(AppContext.context);
	    sell5Price.setLayoutParams(llp2); 
	    sell5Price.setSingleLine();
	    sell5Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindPriceClick(sell5Price);
	    sell5Volume = new TextView(AppContext.context);
	    sell5Volume.setLayoutParams(llp3);
	    sell5Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    sell5Volume.setGravity(Gravity.CENTER_HORIZONTAL);  	    
	    buy5Label = new TextView(AppContext.context);
	    buy5Label.setLayoutParams(llp1);
	    buy5Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy5Label.setText("买五");
	    buy5Price = new TextView(AppContext.context);
	    buy5Price.setLayoutParams(llp2);
	    buy5Price.setSingleLine();
		buy5Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindPriceClick(buy5Price);
	    buy5Volume = new TextView(AppContext.context);
	    buy5Volume.setLayoutParams(llp3);
	    buy5Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    buy5Volume.setGravity(Gravity.CENTER_HORIZONTAL);  
	    
	    level5Row.addView(sell5Label);
	    level5Row.addView(sell5Price);
	    level5Row.addView(sell5Volume);
	    level5Row.addView(buy5Label);
	    level5Row.addView(buy5Price);
	    level5Row.addView(buy5Volume);
	}
	
	
	
	/**
	 * 用参数中的股票代码填入代码框
	 */
	@Override
	public void onRefresh()
	{
		// Takes the code from the PARAM_STOCKCODE parameter. Writing it to the box fires the box's
		// text watcher, just as typing would.
		String stockCode  = AppUtils.getParam("PARAM_STOCKCODE", false);
		stockCodeEdit.setText(stockCode);
	}
	
	/**
	 * Action 1108 clears skipQuery and requests a quote quietly; 1112 resets the form through
	 * handleStatus; 4001 and 4002 submit the order. Every other action goes to the base page.
	 */
	@Override
    public void handleMessage(Message2 eventObj)
    {
		switch(eventObj.action)
		{
			case 1108:
			{
				skipQuery = false;
				requestPage(true);
			}
			break;
			case 1112:
			{
				handleStatus(2,-1,0);
			}
			break;
			// 下单事件
			case 4001:
			case 4002:
			{
				this.submitOrder();
			}
			break;
			default:
				super.handleMessage(eventObj);
				break;
			}
	
	}
	
	/**
	 * 价格框失去焦点时重新查询
	 */
	@Override
	public void onEditFocusChanged(tztEditText view, boolean hasFocus) {
		// Requotes only when focus leaves an enabled, clickable price box on a page that passes
		// isPriceCheckPage. price is copied from the box first so that buildSubmitRequest sends
		// the new value, and priceRequested tells onPrepare to update only the right fund value.
		super.onEditFocusChanged(view, hasFocus);
		if (view == priceEdit
				&& priceEdit.isEnabled() 
				&& priceEdit.isClickable()
				&& !hasFocus && isPriceCheckPage(viewState.pageId))
		{
			Log.e("EntrustView","ReqCount:");
		    price = priceEdit.getText().toString();
			priceRequested = true;
			requestPage(false);
		}
	}
	
	/**
	 * Calls setLoading to turn loading off when it is on, then ignores empty messages. A negative
	 * errorNo resets the form; for a session error or a failed quote (428 or 429), priceRequested
	 * is also cleared and the inputs emptied. The message is then shown under id 938. Messages
	 * without an error go to the base showResult.
	 */
	@Override
	public void showResult(String msgObj, int nLevel, LinkRequest lr) 
	{
		if(loading)
			this.setLoading(false, true, 100);
		if(!AppUtils.isEmpty(msgObj))
		{
			if(lr.errorNo<0){
				handleStatus(2, lr.errorNo, lr.action2);	
			    if(lr.isSessionError() || lr.action2 == 428 || lr.action2 == 429)
			    {
				   if (priceRequested) 
					   priceRequested = false;
				   this.clearInputs();
			    }
			    showMessage(938, "", msgObj, 3);
			}else
				showResult(msgObj, nLevel);
		}
	}
	
	/**
	 * Marks the page busy and loading. Then, for each order page with a code and skipQuery false,
	 * it sends a quote: 428 on buy pages and 429 on sell pages, quiet when bUpdate is true.
	 * Without a code nothing is sent, and busy stays true until requestPage or resetFields clears
	 * it.
	 */
	@Override
	public void onEnabled(boolean bUpdate) 
	{
		busy = true;
		this.loading = true;
		LinkRequest lr = null;
		switch(viewState.pageId)
		{
			case 4001:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(428, 1, this, 1);
			    break;
			case 4002:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(429, 1, this, 1);
				break;
			case 4003:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(428, 1, this, 1);
				break;
			case 4004:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(429, 1, this, 1);
				break;
			case 4005:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(428, 1, this, 1);
				break;
			case 4006:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(429, 1, this, 1);
				break;
			case 4022:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(428, 1, this, 1);
				break;
			case 4023:
				lr = (skipQuery || AppUtils.isEmpty(stockCode)) ? null : new LinkRequest(429, 1, this, 1);
				break;
			default:
				break;
		}						   
		if(lr != null){
			lr.quiet = bUpdate;
			lr.finishLink();
		}
		
	}
	
	/**
	 * The reset runs first. The supplied rows then become viewState.grid, with selectedIndex and
	 * kyIndex as the row and column that updateAccount reads on sell pages.
	 */
	@Override
	public void onDataReady(String[][] datas, int selectedIndex, int keyIndex) {
		handleStatus(2, -1, 0);
		this.viewState.grid = datas;
    	this.selectedIndex = selectedIndex;
    	this.kyIndex = keyIndex;
	}
	
	/**
	 * 重置并清空输入信息
	 */
	@Override
    public boolean handleStatus(int flag, int extra, int msgId){		
		// Nothing is cleared when the base page declines the reset. A request with no data goes
		// through handleReply so the view shows the empty state; its exceptions are ignored.
		if(super.handleStatus(flag, extra, msgId)){
			//清空信息
			stockCode = "";
			// This clears the same state as the first part of resetState, but does not redraw the
			// account row or the quote cells.
			price = "";
			volumeText = "";
			pendingText = "";
			this.resetFields();
			this.clearInputs();
			if(priceGrid != null)
			{
				for(int i = 0; i < priceGrid.length; ++i)
				{
					for(int j = 0; j < priceGrid[0].length; ++j)
					{
						priceGrid[i][j] = "";
					}
				}
			}
			try{
				handleReply(new LinkRequest(0,0,null));
			}catch(Exception e){
			}
			return true;
		}
		return false;
	}
	

	/**
	 * 按请求号生成请求参数
	 * 
	 * @param lr
	 * @return
	 */
	@Override
	public byte[] handleFinish(LinkRequest lr) {
		// Called to fill a request's parameters, dispatching on action2. skipQuery is cleared
		// first, so after the order request 400 is built the next requestPage goes back to sending
		// a quote. Each builder returns null, and unknown actions also return null.
		skipQuery = false;
		switch (lr.action2) 
		{
			case 400: return buildEntrustRequest(lr);
			case 402:
			case 406:
			case 408: return buildAccountListRequest(lr);
			case 403:
			case 415:
			case 416: return buildHoldingsRequest(lr);	
			case 428:
			case 429:
				return buildSubmitRequest(lr);  
		}
		return null;
	}
	
	/**
	 * 按请求号处理应答
	 */
	@Override
	public synchronized void showError(LinkRequest lr)
	{
		// Dispatches a reply on action2 to its parser and drops actions it does not list. Every
		// handled reply other than 400 then passes through handleReply, initData (whose exceptions
		// are only logged) and endRequest, in that order. The method is synchronized, so two
		// replies handled here never run at the same time.
		switch (lr.action2)
		{
			case 400:
				// An entrust reply goes only through the error handler and returns early, so
				// handleReply and endRequest do not run for it.
				handleErrorResponse(lr);
				return;
			case 402:
			case 406:
				updateAmountFromGrid(lr);
				break;
			case 403:
			case 415:
			case 416:
				loadGrid(lr);
				break;
			case 408:
				updateDebitFromGrid(lr);
				break;
			case 428:
			case 429:
				// Besides the quote, parseQuote reads the account list and sends the fund query,
				// whose reply comes back here as 402, 406 or 408.
				parseQuote(lr);
				break;
			default:
				return;
		}
		handleReply(lr);
		try
		{
			initData();
		}
		catch (Exception ex)
		{
			Log.e("error", Log.getStackTraceString(ex));
		}
		endRequest();
	}
	
	@Override
	public void bindEditText(tztEditText edit)
	{
		// The watcher is added before the base binding. Only the code box comes through this
		// override; the price box calls the base method directly.
		edit.addTextChangedListener(new CodeTextWatcher(this, edit));
		super.bindEditText(edit);
	}
	
	/**
	 * 弹出持仓证券选择框
	 */
	protected void showStockPicker(String title, int action)
	{
		// Builds one "code name" line per row of viewState.grid and opens a DialogHelper with the
		// given action id; onDialogResult treats ids 403, 415 and 416 as the chosen row. An empty
		// grid, or a code or name column out of range, shows the 941 "none found" notice instead.
		if (viewState.grid != null && viewState.grid.length > 0
				&& stockCodeIndex >= 0 && stockCodeIndex < viewState.grid[0].length
				&& stockNameIndex >= 0 && stockNameIndex < viewState.grid[0].length)
		{
			String[] items = new String[viewState.grid.length];
			for (int i = 0; i < viewState.grid.length; ++i)
				items[i] = viewState.grid[i][stockCodeIndex] + " " + viewState.grid[i][stockNameIndex];
			new DialogHelper(AppContext.context, this, action, title, items);
			hideLoading();
			return;
		}
		showMessage(941, "提示", "查无可用证券代码", 1);
	}
	
	
	/**
	 * 行情及可买可卖查询请求参数
	 */
	protected byte[] buildSubmitRequest(LinkRequest lr) {
		// Parameters for quote requests 428 and 429. Direction and credit type follow orderType:
		// types 1, 3 and 5 send "B" and types 2, 4 and 6 send "S", each with CREDITTYPE equal to
		// the type, while type 7 uses side. WTACCOUNT and WTACCOUNTTYPE are sent empty. For
		// orderType 3 without plainParams, HsString is "\r\nCREDITTYPE=3\r\nPRICETYPE=0\r\n".
		try {
			lr.sendPending();
			lr.setParam("StartPos", "0");
			lr.setParam("MaxCount", "100");
			lr.setParam("StockCode", stockCode);			
		
			lr.setParam("WTACCOUNT","");       
			lr.setParam("WTACCOUNTTYPE","");
	   		String type = "";
	   		String hsString = "0";
	   		switch(orderType)
	   		{
		   		case 1:
		   		case 3:
		   		case 5:
		   			type = "B";
		   			hsString = "" + orderType;
		   			break;
		   		case 2:
		   		case 4:
		   		case 6:
		   			type = "S";
		   			hsString = "" + orderType;
		   			break;
		   		case 7:
		   			if(this.side == 0)
		   			{
		   				type = "0s";
		   				hsString = "8";
		   			}
		   			else if(this.side == 1)
		   			{
		   				type = "0t";
		   				hsString = "9";
		   			}
		   			break;
		   		default:
		   		{
		   			// For other types only page 4025 gets a direction; the credit type stays "0".
		   			if(viewState.pageId == 4025)
		   				type = "0w";
		   		}
		   		break;
	   		}
	   		
	   		switch(lr.action2)
	   		{
		   		// Action 461 sends no price, direction or check fields.
		   		case 461:
		   			break;
		   		default:
		   			lr.setParam("Price", price);
		   			lr.setParam("Direction", type);
		   			lr.setParam("NeedCheck", lastNeedCheck );
			   		if(AppContext.plainParams)
			   		{
			   			lr.setParam("CREDITTYPE",hsString + "");
			   			lr.setParam("PRICETYPE", "0");
			   		}
			   		else
			   		{
			   			lr.setParam("HsString", "\r\nCREDITTYPE=" + hsString + "\r\nPRICETYPE=0\r\n");
			   		}
		   		break;
	   		}
		} 
		catch (Exception ex) 
		{
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
    }
	
	/**
	 * 持仓
	 */
	protected byte[] buildHoldingsRequest(LinkRequest lr) {
		// Holdings query for 403, 415 and 416, with the same account, start position and row limit
		// as the fund queries.
		try {
			lr.sendPending();
			lr.setParam("account", AppContext.creditAccount.account);
			lr.setParam("StartPos", "0");
			lr.setParam("MaxCount", "1000");

		} catch (Exception ex) {
			LogUtil.error("error", LogUtil.stackTrace(ex));
		}
		return null;
	}
	
	/**
	 * 委托请求参数
	 */
	protected byte[] buildEntrustRequest(LinkRequest lr) {
		// Order parameters, read from the fields captured in submitOrder rather than from the
		// boxes, which are cleared before this runs. Types 1, 3 and 5 send "B" and the rest send
		// "S". CREDITTYPE is orderType, so type 6 sends "S" with CREDITTYPE 6. accountGrid must
		// hold a row at currentIndex.
		try {
			lr.sendPending();
			lr.setParam("account", AppContext.creditAccount.account);
			lr.setParam("StockCode", stockCode);
			lr.setParam("WTACCOUNT", accountGrid[currentIndex][0]);
			lr.setParam("WTACCOUNTTYPE", accountGrid[currentIndex][1]);
			lr.setParam("Direction", orderType != 1 && orderType != 3 && orderType != 5 ? "S" : "B");
			lr.setParam("Price", price);
			lr.setParam("Volume", volumeText);
			if(AppContext.plainParams)
			{
				lr.setParam("PRICETYPE", "0");
				lr.setParam("CREDITTYPE", String.valueOf(orderType));
			}
			else
			{
				lr.setParam("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=" + orderType + "\r\n");
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}
	
	
	/**
	 * 从持仓结果中取出当前股票的可用数量
	 * @param lr
	 */
	protected void parseStockInfo(LinkRequest lr)
	{
		// Reads a holdings reply into viewState.grid, with the row count taken from
		// countOccurrences(dataGrid, 13). With keepSelection false, it finds the first row whose
		// code column equals stockCode, copies that row's kyIndex column into selectedValue and
		// availableValue, and then drops the grid. An empty selectedValue becomes "0". A MaxCount
		// of zero or less only clears availableValue.
		int records = lr.response.getInt("MaxCount");
		if (records <= 0)
			availableValue = "";
		else {
			String dataGrid = lr.response.getString("Grid");
			if (dataGrid != null) {
				this.kyIndex = lr.response.getInt("kyindex", -1);
				this.stockCodeIndex = lr.response.getInt("stockindex", -1);
				this.stockNameIndex = lr.response.getInt("stocknameindex", -1);
				int lines = LinkRequest.countOccurrences(dataGrid, 13);
				this.viewState.grid = lr.parseRecords(dataGrid, lines);
				if (!keepSelection) {
					for (int i = 0; i < this.viewState.grid.length; ++i) { 
						if (this.viewState.grid[i][stockCodeIndex]
								.equals(this.stockCode)) {
							this.selectedValue = availableValue = viewState.grid[i][kyIndex];
							break;
						}
					}
					this.viewState.grid = null;
				}
				if(AppUtils.isEmpty(selectedValue)) selectedValue = "0";
			}
		}
	}
	
	/**
	 * 处理错误应答
	 */
	protected boolean handleErrorResponse(LinkRequest lr)
	{
		// Resets the form, then shows the reply's error message under id 937; it always returns
		// true.
		this.handleStatus(2, lr.errorNo, lr.action2);
		showMessage(937, "", lr.errorMessage, 1);
		return true;
	}
	
	/**
	 * 解析资金信息并更新账号列表
	 * @param lr
	 * @return
	 */
	protected boolean parseDebitResponse(LinkRequest lr) {
			// Ends by handing the reply to parseAccountGrid and returning its result.
			String strLink = lr.response.getString("BankVolume");
			this.bankVolume = (strLink != null) ? strLink : "";
			strLink = lr.response.getString("BankLsh");
			this.bankVolume = (strLink != null && (bankVolume == null || bankVolume.equals(""))) ? strLink : "";
		
			strLink = lr.response.getString("");
			if(strLink != null)
			{
				this.stockName = strLink;
			}
			else {
				this.stockName = "";
				this.price = "";
			}
			
			lr.response.getString("");
			leadText = lr.response.getString("");
		return parseAccountGrid(lr);
	}

	
	/**
	 * 更新账号,在切换的时候调用
	 * @param selectedIndex 账号索引
	 */
	public void updateAccount(int selectedIndex)
	{
		// Shows column 0 of the account row chosen by the parameter, while availableValue is read
		// at currentIndex; callers pass currentIndex, so the two agree. On pages 4002 and 4006 in
		// trade mode 0, the value comes instead from viewState.grid at the field selectedIndex and
		// at kyIndex. A missing row clears both. The value is then cut at the first '.' unless
		// that is the first character, so "1200.00" becomes "1200" and ".5" stays as it is.
		if(accountText != null)
		{
			if(accountGrid != null &&accountGrid.length > selectedIndex){
					accountText.setText(accountGrid[selectedIndex][0]);
					switch(viewState.pageId)
					{
						case 4002:
						case 4006:
						{
							// On sell pages in mode 0 the available amount comes from the chosen
							// holdings row. selectedIndex and kyIndex must be valid there. In other
							// modes the case falls through to the account row.
							if(AppContext.config.tradeMode == 0)
							{                            
								availableValue = viewState.grid[this.selectedIndex][this.kyIndex];
								break;
							}
						}
						default: availableValue = accountGrid[currentIndex].length > 2 ? accountGrid[currentIndex][2] : ""; break;
				}
			}
			else
			{
				accountText.setText("");
				availableValue = "";
			}
			
			if(availableValue.indexOf(".") > 0)
				availableValue = availableValue.substring(0, availableValue.indexOf("."));
			this.refreshView();
		}
	}
	
	/**
	 * 响应五档行情信息
	 * @param lr :五档行情请求
	 * @return
	 */
	protected boolean parseQuote(LinkRequest lr)
	{
		// Turns a quote reply into fields: the stock name, the echoed code, a default price, the
		// latest price, and the seven-row priceGrid with its colors. Without buysell data, the
		// placeholder grid from initPriceGrid is used and prevClosePrice becomes "0.00". It ends
		// by parsing the account list and calling refreshLabels to send the fund query, and it
		// returns the account parse result.
		String strLink;
			strLink = lr.response.getString("BankVolume");
			this.bankVolume = (strLink != null) ? strLink : "";
			strLink = lr.response.getString("BankLsh");
			this.bankVolume = (strLink != null && (bankVolume == null || bankVolume.equals(""))) ? strLink : "";
		
			// A reply without "Title" clears both the name and the price.
			strLink = lr.response.getString("Title");
			if(strLink != null)
			{
				this.stockName = strLink;
			}
			else {
				this.stockName = "";
				this.price = "";
			}
			
		// The code echoed by the reply replaces the field, and quotedStockCode below is taken from
		// it. A reply without one keeps the typed code.
		strLink = lr.response.getString("StockCode");
		if(!AppUtils.isEmpty(strLink)) stockCode = strLink;
		
		// ContactID supplies the price only for a new code; lastStockCode is updated either way.
		strLink = lr.response.getString("ContactID");
		if(strLink != null)
		{
			if(this.lastStockCode == null || !stockCode.equals(lastStockCode)){
				price = strLink;
			}
			lastStockCode = stockCode; //保存
		}else
		{
			lastStockCode = stockCode;//保存
		}
		// On pages where usesQuotePrice is false, the "latest" cell shows the order price instead of a
		// quoted price.
		if(usesQuotePrice(viewState.pageId))
		{
			strLink = lr.response.getString("Price");
			if(strLink != null)
			{
				latestPrice = strLink; //现价
				lastStockCode = stockCode;
			}
			else
			{
				latestPrice = "";
				lastStockCode = stockCode;
			}
			
		}
		else
			latestPrice = price;
		
		strLink= lr.response.getString("Volume");
		strLink= lr.response.getString("Amount");
							
		//*********盘口数据开始
	    strLink = lr.response.getString("buysell");
	    if(!AppUtils.isEmpty(strLink))
	    {
	    	quotedStockCode = stockCode; //属于当前界面	    	
	    	buySellData= strLink;
	    	// Fields are read by position. Field 0 is total volume, 1 to 4 are the buy-one and
	    	// sell-one prices and volumes, 5 is the previous close, 6 and 7 are the limits, 8 to
	    	// 15 are buy levels two to five, and 16 to 23 are sell levels two to five.
	    	String pars[] = AppUtils.split(buySellData, "|");
            
	    	totalVolume = getOrEmpty(pars, 0);
	    	if(totalVolume == null) totalVolume = "";
            prevClosePrice = getOrEmpty(pars, 5);
           
            //pars[25]: 涨幅(%)   pars[24]:现量
            String[][] priceGridStr ={{"最新", latestPrice, "涨幅", getOrEmpty(pars, 25), "现量", getOrEmpty(pars, 24) },
                                      	  {"涨停", getOrEmpty(pars, 6), "跌停", getOrEmpty(pars, 7), "总量", getOrEmpty(pars, 0)},
                                      	  {"买一", getOrEmpty(pars, 1), getOrEmpty(pars, 2), "卖一", getOrEmpty(pars, 3),getOrEmpty(pars, 4)},
                                      	  {"买二", getOrEmpty(pars, 8), getOrEmpty(pars, 9), "卖二", getOrEmpty(pars, 16),getOrEmpty(pars, 17)},
                                      	  {"买三", getOrEmpty(pars, 10), getOrEmpty(pars, 11), "卖三", getOrEmpty(pars, 18),getOrEmpty(pars, 19)},
                                      	  {"买四", getOrEmpty(pars, 12), getOrEmpty(pars, 13), "卖四", getOrEmpty(pars, 20),getOrEmpty(pars, 21)},
                                      	  {"买五", getOrEmpty(pars, 14), getOrEmpty(pars, 15), "卖五", getOrEmpty(pars, 22),getOrEmpty(pars, 23)}};
            
	    	priceGrid = priceGridStr;
	    	
	        try
	        {
	    	    // Each price cell's color compares that cell with the previous close as whole
	    	    // numbers; volume cells get the fixed value -256 and label cells get the default.
	    	    int priceValue =  AppUtils.toInt(stripDecimalPoint(prevClosePrice));
	    	    colorGrid = new int[][] {{-986896, priceColor(latestPrice, priceValue),-986896, priceColor(getOrEmpty(pars, 25), priceValue), -986896,-256 }, 
			 	                         {-986896, priceColor(getOrEmpty(pars, 6), priceValue),-986896, priceColor(getOrEmpty(pars, 7), priceValue), -986896,-256 }, 
			                     		  {-986896, priceColor(getOrEmpty(pars, 1), priceValue),-256, -986896, priceColor(getOrEmpty(pars, 3), priceValue),-256 }, 
			                     		  {-986896, priceColor(getOrEmpty(pars, 8), priceValue),-256, -986896, priceColor(getOrEmpty(pars, 16), priceValue),-256 }, 
			                     		  {-986896, priceColor(getOrEmpty(pars, 10),priceValue),-256, -986896, priceColor(getOrEmpty(pars, 18), priceValue),-256 }, 
			                     		  {-986896, priceColor(getOrEmpty(pars, 12),priceValue),-256, -986896, priceColor(getOrEmpty(pars, 20), priceValue),-256 }, 
			                     		  {-986896, priceColor(getOrEmpty(pars, 14),priceValue),-256, -986896, priceColor(getOrEmpty(pars, 22), priceValue),-256 } };
	        }
	        catch(Exception ex)
	        {
	        	//重置为默认颜色
	        	for(int i = 0; i < priceGrid.length; ++i)
				{
					for(int j = 0; j < priceGrid[i].length; ++j)
					{
						colorGrid[i][j] = -986896;
					}
				}
	        }
           
	        // Product 1600 blanks the current volume when its field is empty or "--", matching
	        // initPriceGrid.
	        if (AppContext.config.productCode == 1600  && (getOrEmpty(pars, 24).equals("")||getOrEmpty(pars, 24).equals("--") ) )
	   	    {
	        	priceGrid[0][4] = "";
	        	priceGrid[0][5] = "";
	        }
	    }
	    else
	    {
	    	//五档行情
	    	totalVolume = "";
	    	prevClosePrice = "0.00";
	    	initPriceGrid();
	    }
	    
		// The account list is parsed from every quote reply, so accountGrid and availableValue
		// refresh with each quote.
		boolean result = parseAccountGrid(lr);		

        // With refresh set to true, refreshLabels sends the fund query instead of redrawing.
        this.refreshLabels(true, false);
		return result;
	}


	/**
	 * 解析账号列表
	 */
	public boolean parseAccountGrid(LinkRequest lr)
	{
		// Reads the account list, taking the row count from countOccurrences(dataGrid, 13) and
		// dropping the first row as a header when there is more than one line. On pages 4002 and
		// 4006, availableValue is left to updateAccount; elsewhere it is column 2 of the current
		// row when present. If the first row has fewer than two columns, accountGrid becomes null.
		// A MaxCount of zero or less only clears availableValue.
		int records = lr.response.getInt("MaxCount");

		if (records <= 0)
		{
			this.availableValue = "";
		}
		else { 
				String dataGrid = lr.response.getString("Grid");
				if (dataGrid != null) {
					int lines = LinkRequest.countOccurrences(dataGrid, 13);
					this.accountGrid = lr.parseRecords(dataGrid, lines);
					if(lines > 1)
					{
						//去掉标题行
						String[][] tempGrid = new String[accountGrid.length - 1][accountGrid[0].length];
						System.arraycopy(accountGrid, 1, tempGrid, 0, accountGrid.length - 1);
						accountGrid = tempGrid;
					}
					switch(viewState.pageId)
					{
						case 4002: 
						case 4006:
							break;
						default:
							if(currentIndex < accountGrid.length){
								if(accountGrid != null && accountGrid.length > 0 && accountGrid[0] != null && accountGrid[0].length > 1)
								{
									this.availableValue = accountGrid[currentIndex].length > 2 ? accountGrid[currentIndex][2] : "";
								}
								else
								{
									this.accountGrid = null;
								}
							}
							break;
					}
				}
		}

		return true;
	}
	
	/**
	 * 金额数量格式化，超过一万或一亿时以万或亿为单位
	 */
	public String formatAmount(String value, int decimals)
	{
		// Shortens whole numbers with a 万 or 亿 suffix. The fraction is dropped first; values over
		// 100000000 then move eight digits behind a point and values over 10000 move four, keeping
		// at most decimals places. For example, "123456.78" gives "12.34万" and "150000000" gives
		// "1.50亿". Smaller values show no decimals, so "9876.5" gives "9876", "10000" stays
		// "10000" and "0" stays "0". Text that is not a number makes Long.parseLong throw to the
		// caller.
		String result =  "";
		if(AppUtils.isEmpty(value)) 
			return "";
		else{
			int backet = value.indexOf(".");
			value = (backet > 0) ? value.substring(0, backet) : value;
			int flag = value.indexOf("-");
			if(!(flag >= 0 && AppUtils.toInt(value) < 0))
			{
				Long temp = Long.parseLong(value);
				float fValue = temp;
				boolean big = false;
				if(temp > 0 )
				{
					if(Math.abs(fValue) > 1E08F)
					{
						big = true;
						result = "亿";
						value = value.substring(0, value.length() - 8) + "." +  value.substring(value.length() - 8, value.length());
					}
					else if(Math.abs(fValue) > 10000.0F)
					{
						big = true;
						result = "万";
						value = value.substring(0, value.length() - 4) + "." +  value.substring(value.length() - 4, value.length());
					}
					
					//去掉多余的小数位
					int dot = value.indexOf(".");
					if(dot > 0 && decimals < value.substring(dot + 1).length())
						value = value.substring(0, dot +  1 + decimals);
					
					
					float left = AppUtils.toFloat(value);
					decimals = big ? decimals : 0;
					String formatStr = (decimals > 0) ? "0." : "0";
					for(int i = 0; i < decimals; i++)
						formatStr += "0";
					DecimalFormat fformat = new DecimalFormat(formatStr);
					value = fformat.format(left);
					
					if(value.startsWith("."))
					{
						value = "0" + value;
					}
				}
				
				value += result;
			}
			result = value;
		}
		return result;
	}

	/**
	 * Handles prepare flags. 400 resets the form. 403 opens the holdings picker, and 415 and 416
	 * open the other picker, each only once viewState.grid is loaded. Any other flag redraws from
	 * the parsed fields once a quote has arrived. After a price-box requote only the right fund
	 * value changes, and the break skips everything else, including refreshLabels. Otherwise the
	 * inputs and account are redrawn unless busy, then every quote cell, then the fund row labels.
	 */
	@Override
    public void onPrepare(int flag) {
	   switch(flag)
	   {
		case 400:
			 this.handleStatus(2,-1,flag);
			 break;
		case 403:
		{
			if(viewState.grid != null)
				this.showStockPicker("选择持仓证券", flag);
		}
		break;
		case 415:
		case 416:
		{
			if(viewState.grid != null)
				this.showStockPicker("选择标的证券", flag);
		}
		break;
		default:
			{
				if(buySellData != null){
					if(priceRequested)
					{
						priceRequested = false;
						if(contractValue != null)
						{
							rightValueText = availableValue;
							contractValue.setText(this.formatAmount(availableValue, 2));
						}
						break;
					}
					// busy is true after onEnabled sends a quote, so replies to those quotes leave
					// the boxes and the account row unchanged.
					if(!busy){
						updateAccount(this.currentIndex);
						// parseQuote may have replaced stockCode with the code echoed in the
						// reply, so the box is brought into line with it.
						if(!stockCode.equals(stockCodeEdit.getText().toString()))
						{
							stockCodeEdit.setText(stockCode);
							if(stockPickText != null)
								stockPickText.setText(stockCode);
						}
						else if(stockPickText != null) // the holding picked (the hidden code box holds it already)
							stockPickText.setText(stockCode);
						
						// A new stock name means a new stock, so the default price from the reply
						// goes into the box; the same name leaves a typed price alone.
						if(!stockName.equals(stockNameText.getText().toString())){
							if(!AppUtils.isEmpty(price))
							 priceEdit.setText(price);
						}							
						stockNameText.setText(stockName);
							
						// 防止对方被清空
						if ((priceEdit.getText() != null && priceEdit.getText().toString().equals("")) || (price != null && price.equals("")))
								priceEdit.setText(price);
						if ((volumeEdit.getText() != null && volumeEdit.getText().toString().equals("")) || (volumeText != null && volumeText.equals("")))
							    volumeEdit.setText(volumeText);
						
						//结果
						fundValue.setText(this.formatAmount(leftValueText, 2));
						// The right fund value and the volume row's available text both follow
						// availableValue.
						rightValueText = this.availableValue;
						availableView.setText(this.formatAmount(availableValue, 2)); //更新可用仓位
						if(!AppContext.creditLoggedIn)
							availableView.setVisibility(View.INVISIBLE);
					}
					
					latestValue.setText(priceGrid[0][1]);
					latestValue.setTextColor(colorGrid[0][1]);
					totalValue.setText(this.formatAmount(priceGrid[1][5], 2));
					totalValue.setTextColor(colorGrid[1][5]);
					limitUpValue.setText(priceGrid[1][1]);
					limitUpValue.setTextColor(colorGrid[1][1]);					
					limitDownValue.setText(priceGrid[1][3]);
					limitDownValue.setTextColor(colorGrid[1][3]);
					
					//显示五档行情
					
					buy1Price.setText(priceGrid[2][1]);
					buy1Volume.setText(formatAmount(priceGrid[2][2], 2));
					sell1Price.setText(priceGrid[2][4]);
					sell1Volume.setText(formatAmount(priceGrid[2][5], 2));
					buy1Price.setTextColor(colorGrid[2][1]);
					buy1Volume.setTextColor(colorGrid[2][2]);
					sell1Price.setTextColor(colorGrid[2][4]);
					sell1Volume.setTextColor(colorGrid[2][5]);
					
					buy2Price.setText(priceGrid[3][1]);
					buy2Volume.setText(formatAmount(priceGrid[3][2], 2));
					sell2Price.setText(priceGrid[3][4]);
					sell2Volume.setText(formatAmount(priceGrid[3][5], 2));
					buy2Price.setTextColor(colorGrid[3][1]);
					buy2Volume.setTextColor(colorGrid[3][2]);
					sell2Price.setTextColor(colorGrid[3][4]);
					sell2Volume.setTextColor(colorGrid[3][5]);
					
					buy3Price.setText(priceGrid[4][1]);
					buy3Volume.setText(formatAmount(priceGrid[4][2], 2));
					sell3Price.setText(priceGrid[4][4]);
					sell3Volume.setText(formatAmount(priceGrid[4][5], 2));
					buy3Price.setTextColor(colorGrid[4][1]);
					buy3Volume.setTextColor(colorGrid[4][2]);
					sell3Price.setTextColor(colorGrid[4][4]);
					sell3Volume.setTextColor(colorGrid[4][5]);
					
					buy4Price.setText(priceGrid[5][1]);
					buy4Volume.setText(formatAmount(priceGrid[5][2], 2));
					sell4Price.setText(priceGrid[5][4]);
					sell4Volume.setText(formatAmount(priceGrid[5][5], 2));
					buy4Price.setTextColor(colorGrid[5][1]);
					buy4Volume.setTextColor(colorGrid[5][2]);
					sell4Price.setTextColor(colorGrid[5][4]);
					sell4Volume.setTextColor(colorGrid[5][5]);
					
					buy5Price.setText(priceGrid[6][1]);
					buy5Volume.setText(formatAmount(priceGrid[6][2], 2));
					sell5Price.setText(priceGrid[6][4]);
					sell5Volume.setText(formatAmount(priceGrid[6][5], 2));
					buy5Price.setTextColor(colorGrid[6][1]);
					buy5Volume.setTextColor(colorGrid[6][2]);
					sell5Price.setTextColor(colorGrid[6][4]);
					sell5Volume.setTextColor(colorGrid[6][5]);
					this.refreshView(); 
								
				}
	            this.refreshLabels(false, false);
			}
			break;
	   }
	}
	
	@Override
	public void initTitle()
	{
		// The title comes from PARAM_TITLE. When that is empty, a default is chosen by page id,
		// and other ids keep the empty title.
		viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		if (AppUtils.isEmpty(viewState.title)) {
			// 补齐信息
			switch (viewState.pageId) {
			case 4001: viewState.title = "普通买入"; break;
			case 4002: viewState.title = "普通卖出"; break;
			case 4003: viewState.title = "融资买入"; break;
			case 4004: viewState.title = "融券卖出"; break;
			case 4005: viewState.title = "买券还券"; break;
			case 4006: viewState.title = "卖券还款"; break;
			case 4022: viewState.title = "担保品买入"; break;
			case 4023: viewState.title = "担保品卖出"; break;
			}
		}
	    this.showTitle();
	}
	

	@Override
	public void requestPage(boolean isFresh)
	{
		// For the eight order pages without skipQuery, the view is built on first use (accountRow
		// is null until then) and a quote is sent: 428 on buy pages, 429 on sell pages. With no
		// code, endRequest runs and nothing is sent. With skipQuery, the order request 400 goes
		// out with enabled false. The request is quiet when isFresh is true, and busy is cleared
		// so that the reply's onPrepare redraws the inputs.
		this.busy = false;
		this.loading = true;

		LinkRequest lr = null;
		switch(viewState.pageId)
		{
			case 4001: //普通买入
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(428, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			case 4002: //普通卖出
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(429, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			case 4003: //融资买入
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(428, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			case 4004: //融券卖出
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
						    lr = new LinkRequest(429, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			    
			case 4005: //买券还券
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(428, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			case 4006: //卖券还款
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(429, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
			    break;
			    
			case 4022: //担保品买入
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(428, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
				break;
			case 4023: //担保品卖出
				if(!skipQuery)
				{
					if(accountRow == null)
						buildView(); // 重新排版

					if(!AppUtils.isEmpty(this.stockCode))
							lr = new LinkRequest(429, 1, this, 1);
					else
					{
						this.endRequest();
						return;
					}
				}
				else
				{
					 lr = new LinkRequest(400, 1, this, 1);
					 lr.enabled = false;
				}
				break;
			default:
				break;
		}
		
		if(lr != null){
			lr.quiet = isFresh;
			lr.finishLink();
		}
		
	}
	
	/**
	 * 查询请求参数
	 */
	public byte[] buildQueryRequest(LinkRequest lr)
	{
		// Builds a query for the current code and volume. Page 1989 sends the second account with
		// secondaryAccountGrid; other pages send the credit account with accountGrid, both at
		// currentIndex. Direction is "1" for side 0 and "2" otherwise. In trade mode 0 the trade
		// account, its lead, and secondaryAccountGrid at secondaryIndex are added. It returns null
		// like the other builders.
		try {
			lr.sendPending();

			// Page type 1989 uses the second account and the secondary account list, so
			// secondaryAccountGrid must hold currentIndex.
			if(viewState.pageId == 1989)
				lr.setParam("Account",AppContext.tradeAccount.account);
			else
			    lr.setParam("Account",AppContext.creditAccount.account); //主账户
			lr.setParam("StockCode", stockCode);
			
			if(viewState.pageId == 1989)
			{
				lr.setParam("WTAccount", secondaryAccountGrid[currentIndex][0]);
				lr.setParam("WTAccountType", secondaryAccountGrid[currentIndex][1]);
			}
			else{
				lr.setParam("WTAccount", accountGrid[currentIndex][0]);
				lr.setParam("WTAccountType", accountGrid[currentIndex][1]);
			}
			lr.setParam("Direction", side == 0 ? "1" : "2");
			lr.setParam("Volume", volumeText);
			if(AppContext.config.tradeMode == 0)
			{
				lr.setParam("PFUNDACCOUNT", AppContext.tradeAccount.account);    // 资金账号
				lr.setParam("PWTACCOUNT", secondaryAccountGrid[secondaryIndex][0]);
				
				lr.setParam("Lead",AppContext.tradeAccount.lead);
			}
        } 
		catch (Exception ex) 
		{
			Log.e("error", Log.getStackTraceString(ex));
		}	
        return null;
	}
	
	@Override
	public void resume(boolean refresh)
	{
		// The boxes are emptied before the base resume runs; the fields keep their values.
		clearInputs();
		super.resume(refresh);
	}
	
	// 委托界面布局
	@Override
	public void buildView() 
	{
		// Rebuilds the page from scratch, with the title added when showTitle is off. All rows are
		// built before any is added, because the quote rows go into the fund group that is created
		// later. The add order is the code, account, price and volume rows, then the toolbar, then
		// the group holding the fund row and seven quote rows. buildReservedRow creates nothing.
		// Product code 2800 makes all six arrows invisible.
		this.removeAllViews();
		if(!AppContext.config.showTitle) // 大屏无标题
		{
			titleView = createTitleView(viewState.title);
			this.addView(titleView);
		}
		//添加组件
		this.buildStockCodeRow();
		this.buildAccountRow();
		this.buildReservedRow(); // 添加预留框
		
		this.buildPriceRow();
		this.buildVolumeRow();
		// Each quote cell is twice the row height tall, and one params object is shared by every
		// cell of its kind.
		int width = AppContext.getRowHeight()*2;		
		LinearLayout.LayoutParams lp2_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width);
		LinearLayout.LayoutParams lp2_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width);
		lp2_2.weight = (float)2;
		//添加最新和总量行，涨停和跌停
		this.buildLatestRow(lp2_1, lp2_2);
		this.buildLimitRow(lp2_1, lp2_2);
		
        //用线性布局的权值来分配宽度
		LinearLayout.LayoutParams lp3_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width);
		lp3_2.weight = (float)1;
		// Prices get a fixed scaled width of 45, and volumes take the rest by weight 1.
		LinearLayout.LayoutParams lp1_1 = new LinearLayout.LayoutParams(controller.scale(45), width);
		//添加买卖五档行情
		this.buildSell1Row(lp2_1, lp1_1, lp3_2);
		this.buildSell2Row(lp2_1, lp1_1, lp3_2);
		this.buildSell3Row(lp2_1, lp1_1, lp3_2);
		this.buildSell4Row(lp2_1, lp1_1, lp3_2);
		this.buildSell5Row(lp2_1, lp1_1, lp3_2);
		
		this.addView(stockCodeRow);
		this.addView(accountRow);
		this.addView(priceRow);
		this.addView(volumeRow);
		
		this.buildToolbar(); 
		//设置底部样式
		LinearLayout bottomToolbar = (LinearLayout) findViewWithTag("tzttradetoolbarlayout");
		if(bottomToolbar != null)
			bottomToolbar.setBackgroundResource(AppUtils.getResourceId(AppContext.context,"tzt_tablegroupcellcenternoline"));
		
		LinearLayout fundLayout = createGroupLayout(AppUtils.getResourceId(AppContext.context,"tzt_tablegroupcellfooternoline"), 2);
		fundLayout.setOrientation(LinearLayout.VERTICAL);
		fundLayout.setPadding(0, 0, 0, fundLayout.getPaddingBottom());
		
		this.buildFundRow(fundLayout);
		
		
		fundLayout.addView(latestRow);
		fundLayout.addView(limitRow);
		fundLayout.addView(level1Row);
		
		fundLayout.addView(level2Row);
		fundLayout.addView(level3Row);
		fundLayout.addView(level4Row);
		fundLayout.addView(level5Row);
		this.addView(fundLayout);
		
		
		
		switch(AppContext.config.productCode)
		{
		     case 2800: 
			 {    				  
		    	  if(accountArrow != null)
		    		  accountArrow.setVisibility(View.INVISIBLE);
				  if(stockArrow != null)
					  stockArrow.setVisibility(View.INVISIBLE);
				  if(priceUpArrow != null)
				      priceUpArrow.setVisibility(View.INVISIBLE);
				  if(priceDownArrow != null)
					  priceDownArrow.setVisibility(View.INVISIBLE);
				  if(volumeUpArrow != null)
					  volumeUpArrow.setVisibility(View.INVISIBLE);
				  if(volumeDownArrow != null)
					  volumeDownArrow.setVisibility(View.INVISIBLE);					
			}
		    break;
		     default:
		    	 break;
		}
	}

	@Override
	public void buildToolbar()
	{
		// Buy pages 4001, 4003, 4005 and 4022 and sell pages 4002, 4004, 4006 and 4023 each read
		// their own toolbar config key. The table parsed from that config value becomes barItems,
		// and then createBottomBar is called.
		String btnsName = "";
		switch(viewState.pageId)
		{
		case 4001:
		case 4003:
		case 4005:
		case 4022:
			{
				btnsName = "traderzrqnormalbuybar";
				break;
			}
		case 4002:
		case 4004:
		case 4006:
		case 4023:
			{
				btnsName = "traderzrqnormalsellbar";
				break;
			}
		default:
			break;
		}		
		barItems = AppUtils.parseTable(AppContext.getConfig().getValue(btnsName, 6));
		createBottomBar(0, 0);
	}
}
