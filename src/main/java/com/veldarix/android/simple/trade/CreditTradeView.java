/*
 * Drives the credit-account order forms for the page ids 1989, 4025, 4026, 4027 and 4060, choosing
 * layout, labels, requests and reply parsing by viewState.pageId. requestPage or requestData
 * creates a LinkRequest with an action code. handleFinish then fills that request's parameters
 * according to action2, and showError parses the reply by the same code before running a shared
 * tail that recomputes the maximum, passes the reply on and ends the request. The parsed values
 * live in shared fields (stockCode, accountGrid, secondaryAccountGrid, availableValue,
 * pendingValue, viewState.grid), and onPrepare copies them into the views. submitOrder validates
 * the input and shows a confirmation whose code is the pageId. onDialogResult with id 23 sets
 * skipQuery and calls requestPage again, which then sends the page's submit action instead of its
 * query.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

import java.util.ArrayList;

/**
 * Extends EntrustView and overrides its build, request, reply and dialog hooks; stockCode,
 * accountGrid, currentIndex, keepSelection, skipQuery and viewState are inherited rather than
 * declared here.
 */
public class CreditTradeView extends EntrustView{
	private TextView 		priceLabel2;
	private TextView 		maxUnitLabel;
	private TextView 		stockNameLabel;
	private LinearLayout	stockNameRow;
	private TextView 		stockNameView;
	private LinearLayout	maxRow;
	private TextView 		maxValueView;
	private TextView 		maxLabel;
	private LinearLayout	accountRow;
	private TextView 		accountLabel;
	private LinearLayout	shareholderRow;
	private TextView 		shareholderLabel;
	private LinearLayout 	amountRow;
	private TextView 		amountUnitLabel;
	private TextView 		amountLabel;
	private LinearLayout 	directionRow;
	private TextView 		directionLabel;
	/**
	 * Stays null until buildView runs, which is why several methods check it before writing
	 * volumeText into it.
	 */
	private EditText 		amountInput;
	private LinearLayout	priceRow2;
	/**
	 * Created on every page but only added to the layout for 4060, where submitOrder reads the
	 * vote price from it.
	 */
	private EditText 		priceInput;

	private TextView		titleText;
	private TextView 		stockCodeLabel;
	/**
	 * Only created when productCode is 1600, so every write to it is guarded by a null check.
	 */
	private TextView 		contractQtyView;
	
	private Spinner directionSpinner;
	/**
	 * Lists column 0 of each accountGrid row; its position is mirrored in currentIndex.
	 */
	Spinner shareholderSpinner;
	/**
	 * Exists only for pages 1989 and 4026 in tradeMode 0, and lists column 0 of each
	 * secondaryAccountGrid row.
	 */
	Spinner accountSpinner;
	/**
	 * Attached to directionSpinner in buildView, whose two entries are index 0 "into credit
	 * account" and index 1 "out of credit account".
	 */
	AdapterView.OnItemSelectedListener directionListener = new DirectionSelectListener(this);
	// 合约数量列（408 应答的负债数量）
	int debitAmountIndex = -1;

	public CreditTradeView(Activity context, View page, int id, PageContext pageContext) {
		super(context, page, id, pageContext);
		setGravity(Gravity.LEFT);
		
		// The id is stored before any layout or query, because buildLayout, initTitle, queryData
		// and refreshView all branch on viewState.pageId rather than on the id. Types without a
		// case keep the inherited orderType.
		viewState.pageId = id;
		switch(viewState.pageId){
		case 1989:
		case 4026:
			orderType = 7;
			break;
		case 4060:
			orderType = 9;
			break;
		}
	}
	
	/**
	 * Rebuilds the shareholder spinner from accountGrid and attaches a new
	 * ShareholderSelectListener on each call. The initial selection 0 matches the reset of
	 * currentIndex.
	 */
	private void fillShareholderSpinner(){
		// Reset before the null check, so even without accountGrid the index points at the first
		// row, the one submitOrder and the request builders read.
		currentIndex = 0;
		if( accountGrid == null ) return;
		
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<accountGrid.length;i++){
			list.add(accountGrid[i][0]);
        }
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shareholderSpinner.setAdapter(adapter);
		shareholderSpinner.setSelection(0);
		shareholderSpinner.setOnItemSelectedListener(new ShareholderSelectListener(this));
	}
	
	/**
	 * Same pattern as fillShareholderSpinner, applied to secondaryAccountGrid, secondaryIndex and
	 * accountSpinner. It attaches the same listener class.
	 */
	private void fillAccountSpinner(){
		secondaryIndex = 0;
		// resetState and handleStatus store an empty array here, so after them this returns early
		// and the spinner keeps whatever adapter it had before.
		if( secondaryAccountGrid == null || secondaryAccountGrid.length < 1 ) return;
		
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<secondaryAccountGrid.length;i++){
			list.add(secondaryAccountGrid[i][0]);
        }
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setSelection(0);
		accountSpinner.setOnItemSelectedListener(new ShareholderSelectListener(this));
	}
	
	/**
	 * Builds the 117 request with paging from 0 for up to 1000 rows. It returns null, so
	 * handleFinish hands back no bytes and the parameters exist only on the request object.
	 */
	private byte[] buildPageRequest(LinkRequest request)
	{
		try{
			// Each builder in this class calls sendPending before any setParam.
			request.sendPending();
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "1000");
		}catch(Exception e){
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	/**
	 * Builds the 440 request, which page 4060 sends after confirmation. It carries the stock code,
	 * the selected shareholder row's account and type, the vote price and the volume.
	 */
	private byte[] buildOrderRequest(LinkRequest request)
	{
		try{
			request.sendPending();			
			request.setParam("StockCode", stockCode);
			// If accountGrid is null or currentIndex is out of range, the exception is caught
			// below and the parameters after this one are not set.
			request.setParam("WTACCOUNT", accountGrid[currentIndex][0]);
			request.setParam("WTACCOUNTTYPE", accountGrid[currentIndex][1]);
			// pendingText holds the price that submitOrder read from priceInput and validated for
			// 4060.
			request.setParam("Price", pendingText);
			request.setParam("Volume", volumeText);			
		}catch(Exception e){
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}
	
	/**
	 * Builds the 403 and 408 requests from the credit account number with paging 0 to 1000. If
	 * creditAccount is null, the exception is logged and no parameters follow sendPending.
	 */
	private byte[] buildAccountRequest(LinkRequest request)
	{
		try{
			request.sendPending();			
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "1000");			
		}catch(Exception e){
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}	
	
	/**
	 * Parses the 117 reply. A MaxCount of 0 or less clears the available amount and leaves
	 * gridData as it was. Otherwise rows are split on CR (13), whereas loadGrid splits on LF (10).
	 * kyIndex keeps its old value when "kyindex" is absent.
	 */
	private boolean parseStockGrid(LinkRequest request)
	{
		// Read before the MaxCount check, so the code column index is updated even when the reply
		// has no rows.
		stockCodeIndex = request.response.getInt("StockIndex", -1);
		int maxCount = request.response.getInt("MaxCount");
		if (maxCount <= 0)
		{
			availableValue = "";
		}
		else
		{
			String grid = request.response.getString("Grid");
			if (grid != null)
			{
				stockNameIndex = request.response.getInt("stocknameindex", -1);
				kyIndex = request.response.getInt("kyindex", kyIndex);
				// The number of CR characters gives the record count; a grid string with three CR
				// characters yields a count of 3 for parseRecords.
				int rowCount = LinkRequest.countOccurrences(grid, 13);
				viewState.grid = request.parseRecords(grid, rowCount);
			}
		}
		return true;
	}
	
	/**
	 * Parses the 408 reply. Each column index is read under a primary key and, when that gives -1,
	 * under a fallback key. The grid is loaded through loadGrid, and pendingValue becomes the debt
	 * quantity of the row whose code column equals stockCode.
	 */
	private boolean parseStockIndexes(LinkRequest request)
	{
		try{
    		stockNameIndex = request.response.getInt("stockname", -1);
    		stockCodeIndex = request.response.getInt("stockcodeindex", -1);
    		debitAmountIndex = request.response.getInt("debitamountindex", -1);
    		
    		if(stockNameIndex == -1){
    			stockNameIndex = request.response.getInt("stocknameindex", -1);
    		}
    		if(debitAmountIndex == -1){
    			debitAmountIndex = request.response.getInt("stocknumindex", -1);
    		}
    		if(stockCodeIndex == -1){
    			stockCodeIndex = request.response.getInt("stockindex", -1);
    		}
    	}catch(Exception e){
    		
    	}
    	boolean ok = loadGrid(request);
    	// At least two rows are required, and the debt column must fit in row 0. With
    	// debitAmountIndex 4 and rows of five columns the scan runs; with a one-row reply
    	// pendingValue is left as it was.
    	if( viewState.grid != null && viewState.grid.length > 1 && debitAmountIndex > -1 && debitAmountIndex < viewState.grid[0].length ){
    		//查表格取合约数量
			for(int i=0;i<viewState.grid.length;i++){
				if(viewState.grid[i][stockCodeIndex].equals(stockCode)){
					pendingValue = viewState.grid[i][debitAmountIndex];
				}
			}
    	}
    	// A missing quantity becomes "0" rather than staying empty, so the next computeMaxQuantity
    	// on 4025 compares against 0 instead of sending 408 again.
    	if(AppUtils.isEmpty(pendingValue)){
    		pendingValue = "0";
    	}
    	return ok;
    }
	
	@Override
	public void resetState(){
		price = "";
		volumeText = "";
		pendingText = "";
		
		//清除股票信息
		resetFields();
		// An empty array rather than null lets the later null checks in onPrepare pass while
		// fillAccountSpinner still returns early.
		secondaryAccountGrid = new String[0][0];
		// Only product 1600 clears the contract quantity here; on other products pendingValue
		// survives the reset and is shown again below.
		if(AppContext.config.productCode == 1600){
			pendingValue = "";
		}
		
		if(accountGrid != null ){
			fillShareholderSpinner();
		}
		
		if(contractQtyView != null){
			contractQtyView.setText(pendingValue);
		}
		maxValueView.setText(availableValue);
		if(amountInput != null ) amountInput.setText(volumeText);
	}

	/**
	 * Sends a quiet 403 query. computeMaxQuantity uses it while selectedValue is empty, and its
	 * reply reaches parseStockInfo through showError.
	 */
	public void initPriceGrid()
	{
		loading = true;
		LinkRequest request = new LinkRequest(403,1,this,1);
		request.quiet = true;
		request.finishLink();
	}
	
	/**
	 * Sends a quiet 408 query, whose reply parseStockIndexes turns into pendingValue and the debt
	 * column index.
	 */
	public void queryStockDetail(){
		loading = true;
		LinkRequest request = new LinkRequest(408,1,this,1);
		request.quiet = true;
		request.finishLink();
	}
	
	//设置标题
	@Override
	public void showTitle(){
		setTitle(viewState.title,"","");
	}

	//计算最大可还
	public void computeMaxQuantity()
	{
		switch(viewState.pageId){
		case 4025:		
			if( !keepSelection ){
				if( AppUtils.isEmpty(selectedValue) ){
					initPriceGrid();
					return;
				}
				if( AppUtils.isEmpty(pendingValue) ){
					queryStockDetail();
					return;
				}
				try{
					int v1 = Integer.parseInt(selectedValue);
					int v2 = Integer.parseInt(pendingValue);
					// The smaller value wins. With selectedValue "500" and pendingValue "300",
					// availableValue becomes "300".
					availableValue = v1 > v2 ? ""+ v2 : ""+ v1;
				}catch(Exception e){
					// A value that is not a plain integer, such as "100.5", makes the maximum "0".
					availableValue = "0";
				}
			}
			break;
		}
	}
	
	@Override
	public void submitOrder(){
		// Reads the code and volume from the edit fields and runs the checks in order, each
		// failure showing a code-941 message. It then picks the account text, validates the price
		// on 4060 and shows a confirmation whose code is the pageId.
		stockCode = stockCodeEdit.getText().toString();
		volumeText = amountInput.getText().toString();
		// quotedStockCode is set from the last 151 reply in updateDebitFromGrid, so a code typed
		// after that quote, or no quote at all, stops here first.
		if( AppUtils.isEmpty(quotedStockCode) || !quotedStockCode.equals(stockCode) ){
			showMessage(941, "提示信息", "股票代码信息查询错误!", 3);
			return;
		}
		if(AppUtils.isEmpty(stockCode)){
			showMessage(941, "提示信息", "请输入股票代码!", 3);
			return;
		}
		if(!AppUtils.isValidStockCode(stockCode)){
			showMessage(941, "提示信息", "股票代码有误!", 3);
			return;
		}
		if(!AppUtils.isValidVolume(volumeText, true)){
			// The rejected volume is cleared so the next refresh of amountInput shows an empty
			// field.
			volumeText = "";
			showMessage(941, "提示信息", "数量错误，请重新输入!", 3);
			return;
		}
		AppContext.closeSoftInput(hostActivity);
		String accountText = "";
		// accountText stays empty when no shareholder rows are loaded.
		if(accountGrid != null && accountGrid.length > 0)
		{
			accountText = accountGrid[currentIndex][0];
		}
		// For 1989 and 4060, the normal-account row chosen in accountSpinner replaces the
		// shareholder account in the confirmation text when that grid has rows.
		if( viewState.pageId == 1989 || viewState.pageId == 4060 ){
			if(secondaryAccountGrid != null && secondaryAccountGrid.length > 0)
			{
				accountText = secondaryAccountGrid[secondaryIndex][0];
			}
		}
		// Only 4060 validates a price, and only when the price field exists.
		if(viewState.pageId == 4060 && priceInput != null){
			pendingText = priceInput.getText().toString();
			if(!AppUtils.isValidPrice(pendingText, true))
			{
				showMessage(941, "提示信息", "价格错误，请重新输入!", 3);
				return;
			}
		}
		String message = viewState.title + "\r\n"
		+ "帐号:"			+ accountText		+ "\r\n"
		+ "股票代码:"		+ stockCode			+ "\r\n"
		+ "股票名称:"		+ stockName			+ "\r\n"
		+ "数量:"			+ volumeText		+ "\r\n"
		+ "是否同意发出该笔委托?";
		// The dialog code is the pageId, which onDialogResult matches together with id 23 to send
		// the submit request. Pages outside these cases get no dialog.
		switch(viewState.pageId){
		case 1989:
		case 4025:
		case 4026:
		case 4027:
			showMessage(viewState.pageId, "", message, 0);
			break;
		case 4060:
			// 4060 replaces the shared text with one that also shows the vote price.
			message = viewState.title + "\r\n"
			+ "委托账号:"		+ accountText		+ "\r\n"
			+ "证券代码:"		+ stockCode			+ "\r\n"
			+ "股票名称:"		+ stockName			+ "\r\n"
			+ "投票价格:"		+ pendingText		+ "\r\n"
			+ "委托数量:"		+ volumeText		+ "\r\n"
			+ "是否同意发出该笔委托?";
			showMessage(viewState.pageId, "", message, 0);
			break;
		}
	}
	
	@Override
	public void onRefresh(){
		//判断是否登录新普通交易账号
		if( viewState.pageId == 4026
				&& AppContext.config.tradeMode == 0
				&& ( !AppContext.tradePanelOpen || AppContext.tradePanelOpen && AppContext.creditAccount != null &&
					!AppContext.creditAccount.account.equals( AppContext.tradeAccount.account)) ){
			((PadViewGroup)AppContext.getContainer(this)).loginAndRedirect(viewState.pageId);
			AppContext.openPage(4058, null, null, AppContext.getContainer(this));
		} else {
			// Writing the text runs the CodeTextWatcher attached to this field in bindEditText.
			String stockCode = AppUtils.getParam("PARAM_STOCKCODE", false);
			stockCodeEdit.setText(stockCode);
		}
	}
		
	@Override
	public void onDialogResult(int code, int id){
		// keepSelection is cleared on every event, including code 941, which returns right after.
		keepSelection = false;
		if( code == 941 ){
			return;
		}
		switch(code){

		// The row pickers opened in onPrepare pass the action code that produced the grid, so
		// these codes carry the chosen row index in id.
		case 117:
		case 403:
		case 408:
			selectedIndex = id;
			fillStockCodeFromRow(selectedIndex);
			break;
		
		// Code 936 carries the chosen shareholder row in id.
		case 936:
			currentIndex = id;
			updateAccount(currentIndex);
			break;
		
		default:
			// With id 23 and one of the page codes, skipQuery is set so requestPage sends the
			// page's submit action instead of its query. Any other code with id 23 simply returns.
			if( id == 23 ){
				switch(code){
				
				case 1989:
				case 4025:
				case 4026:
				case 4027:
				case 4060:
					skipQuery = true;
					requestPage(false);
					break;
				}
				return;
			}
			if( id == 4 ){
				switch(code){
				default:
					break;
				}
				return;
			}
		}
	}
	
	//消息处理
	@Override
	public void handleMessage(Message2 m2){
		// Action 1104 submits the form; everything else goes to EntrustView.
		switch (m2.action) {
		case 1104:
			submitOrder();
			break;
		default:
			super.handleMessage(m2);
		}
	}
		
	//请求响应
	@Override
	public void showResult(String msg, int result, LinkRequest request){
		// Clears the loading indicator first, then ignores empty messages. A negative errorNo goes
		// through handleStatus at level 2 and shows the message with code 938; anything else uses
		// the two-argument showResult.
		if( loading ){
			setLoading(false, true, 100);		
		}
		if( AppUtils.isEmpty(msg) ){
			return;
		}
		if( request.errorNo < 0 ){
			handleStatus(2, request.errorNo, request.action2);
			showMessage(938, "", msg, 3);
		}else {
			showResult(msg, result);
		}
	}
	
	@Override
	public void onDataReady(String[][] data, int row, int debitAmountIndex){
		viewState.grid = null;
		viewState.grid = data.clone();
		this.selectedIndex = row;
		// The parameter shadows the field, hence the explicit this.
		this.debitAmountIndex = debitAmountIndex;
	}
	
	@Override
	public boolean handleStatus( int level, int status, int actionId ){
		// When EntrustView accepts the status, this clears the same entry state as resetState and
		// also stockCode, without touching any view. It then calls handleReply with an empty
		// request and ignores any exception from it.
		boolean ok = super.handleStatus(level, status, actionId);
		if( ok ){
			stockCode = "";
			price = "";
			volumeText = "";
			pendingText = "";
			
			//清除股票信息
			resetFields();
			secondaryAccountGrid = new String[0][0];
			if(AppContext.config.productCode == 1600){
				pendingValue = "";
			}
			
			try{
				
				LinkRequest request = new LinkRequest(0, 0, null);
				handleReply(request);
			} catch (Exception e) {}
		}
		return ok;
	}
	
	@Override
	public byte[] handleFinish(LinkRequest request){
		byte[] data = null;
		// As in EntrustView, building a request clears skipQuery, so only the confirmed one is a transfer.
		skipQuery = false;
		switch(request.action2){
		case 117:
			data = buildPageRequest(request);
			break;
		
		case 151:
			data = buildAccountListRequest( request );
			break;
			
		case 403:
		case 408:
			data = buildAccountRequest( request );			
			break;
			
		case 422:
			data = updateAmountFromGrid( request );
			break;
			
		case 428:
		case 429:
		case 461:
			data = buildSubmitRequest(request);
			break;
			
		case 430:
			data = buildQueryRequest(request);
			break;
			
		case 440:
			data = buildOrderRequest( request );
			break;
		
		case 460:
			data = buildEntrustRequest(request);
			break;
		}
		return data;
	}
		
	@Override
	public synchronized void showError( LinkRequest request ){
		switch( request.action2 ){
		case 117:
			parseStockGrid( request );
			break;
			
		// 151 fills stockName, quotedStockCode, secondaryAccountGrid and, for side 0, the maximum.
		case 151:
			updateDebitFromGrid( request );
			// After 151, side 1 (out of the credit account) also triggers the 403 grid request.
			if( side == 1 ){
				requestData( 2 );
			}
			break;
		
		case 400:
		case 422:
		case 430:
		case 460:
			handleErrorResponse(request);
			break;
			
		case 403:
			parseStockInfo( request );
			break;
			
		case 408:
			parseStockIndexes(request);
			break;
			
		case 429:
			// In tradeMode 0, a 429 reply on 4026 or 1989 is followed by 151. On every other page
			// except 4025 it is followed by 403.
			if(AppContext.config.tradeMode == 0){
				if(viewState.pageId == 4026 || viewState.pageId == 1989){
					requestData( 0 );
				} else {
					if( viewState.pageId != 4025 ){
						requestData(2);
					}
				}
			}
		// 429 has no break, so it also runs this quote parsing after sending its follow-up
		// request.
		case 428:
			parseQuote(request);
			// On 4025 outside product 1600, the maximum is read from the selected grid row. With
			// selectedIndex 2 and debitAmountIndex 3, availableValue becomes grid[2][3].
			if(viewState.pageId == 4025
					&& AppContext.config.productCode != 1600){
				if(viewState.grid != null && viewState.grid.length > 0){
					if(viewState.grid[0].length > debitAmountIndex)
						availableValue = viewState.grid[selectedIndex][debitAmountIndex];
				}
			}
			break;
			
		case 440:
			handleErrorResponse(request);
			break;
			
		// 461 serves 4027 and runs both the quote parsing and the stock info parsing on the same
		// reply.
		case 461:
			parseQuote(request); // the quote half (name, quotedStockCode, accountGrid), as 429 before 403 on the sibling pages
			parseStockInfo(request);
			break;
				
		// Unlisted actions skip the shared tail, so computeMaxQuantity, initData and endRequest do
		// not run for them.
		default:
			return;
		}

		// Runs for each handled action: the maximum is recomputed before handleReply and initData
		// see the state. An exception in initData is logged and does not stop endRequest.
		computeMaxQuantity();
		handleReply(request);		
		try {
			initData();
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		endRequest();
	}
	
	@Override
	public void bindEditText(tztEditText editText){
		editText.addTextChangedListener(new CodeTextWatcher(this, editText));
	}

	//刷新页面
	@Override
	public void onPrepare( int code )
	{
		if( accountGrid != null ){
			fillShareholderSpinner();
		}
		
		// accountSpinner is only built for 1989 and 4026 in tradeMode 0, so both the null check
		// and the tradeMode check are needed.
		if(secondaryAccountGrid != null && accountSpinner != null && AppContext.config.tradeMode == 0 ){
			fillAccountSpinner();
		}
		
		switch(viewState.pageId){
		case 1989:
		case 4060:
			// maxValueView and stockNameView are created by buildView on every page, so no null
			// check is needed here.
			maxValueView.setText(availableValue);
			stockNameView.setText(stockName);
			if(priceInput != null){
				priceInput.setText(pendingText);
			}
			break;
		
		case 4025:
			// While keepSelection is set, 4025 shows the debt-security picker instead of the
			// quantities; keepSelection is cleared later by onDialogResult.
			if( keepSelection ){
				if( viewState.grid != null ){
					showStockPicker("请选择负债证券", code);
				}  
			} else {
				if(contractQtyView != null ){
					contractQtyView.setText(pendingValue);
				}
				maxValueView.setText(availableValue);
			}
			break;
		
		// For 4026, code 117 opens the transfer-in picker whenever a grid exists. Code 403 opens
		// the transfer-out picker only while keepSelection is set, and clears it first.
		case 4026:
			switch (code) {
			case 117:
				keepSelection = false;
				if( viewState.grid != null ){
					showStockPicker("请选择划入担保品", code);
				}
				break;

			case 403:
				if( keepSelection ){
					keepSelection = false;
					if( viewState.grid != null ){
						showStockPicker("请选择划出担保品", code);
					}  
				} else {
					if(contractQtyView != null ){
						contractQtyView.setText(pendingValue);
					}
					maxValueView.setText(availableValue);
				}
				break;

			default:
				if( keepSelection ){
					if( viewState.grid != null ){
						showStockPicker("请选择负债证券", code);
					}  
				} else {
					if(contractQtyView != null ){
						contractQtyView.setText(pendingValue);
					}
					maxValueView.setText(availableValue);
				}
				break;
			}
			break;
			
		// 4027 only refreshes the maximum; its name and contract rows are not shown.
		case 4027:
			maxValueView.setText( availableValue );
			break;
		}
		
		// The field is written only when stockCode is empty, which clears it; a code already in
		// the field is left untouched.
		if( stockCodeEdit != null && AppUtils.isEmpty(stockCode) ){
			stockCodeEdit.setText(stockCode);
		}
		if( amountInput != null ) amountInput.setText( volumeText );		
		updateToolbar();
	}
	
	@Override
	public void initTitle()
	{
		viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		if( AppUtils.isEmpty(viewState.title) ){
			switch(viewState.pageId){
			case 1989:
				viewState.title = "担保品转信用";
				break;
			case 4025:
				viewState.title = "现券还券";
				break;
			case 4026:
				viewState.title = "担保品划转";
				break;
			case 4027:
				viewState.title = "余券划转";
				break;
			case 4060:
				viewState.title = "客户投票";
				break;
			}
		}
		showTitle();
	}
		
	//查询首页数据
	@Override
	public void requestPage(boolean quiet)
	{
		loading = true;
		LinkRequest request = null;
		switch(viewState.pageId){
		case 1989:
			if( shareholderRow == null ) buildView();
			if( skipQuery ){
				if(!AppUtils.isEmpty(stockCode)){
					request = new LinkRequest(430, 1, this, 0);
				} else {
					endRequest();
					return;
				}
			} else if(!AppUtils.isEmpty(stockCode)){
				// requestData sends its own non-quiet request, so request stays null here and the
				// quiet argument has no effect on this path.
				requestData(0);
			} else {
				endRequest();
				return;
			}
			break;
			
		case 4025:
			if( !skipQuery ){
				// For 4025 and 4027 the layout is only built on the query path; the submit path
				// assumes it already exists.
				if( shareholderRow == null ) buildView();
				if(!AppUtils.isEmpty(stockCode)){
					request = new LinkRequest( 429, 1, this, 1);
				}else{
					endRequest();
					return;
				}
			} else {
				request = new LinkRequest( 422, 1, this, 1);
				// The 422 and 460 submit requests are the only ones here created with enabled set
				// to false.
				request.enabled = false;
			}
			break;
			
		case 4026:	//担保品划转
			if( shareholderRow == null ) buildView();
			if( skipQuery ){
				if(!AppUtils.isEmpty(stockCode)){
					request = new LinkRequest(430, 1, this, 1);
				} else {
					endRequest();
					return;
				}
			} else if(!AppUtils.isEmpty(stockCode)){
				requestData(1);
			} else {
				endRequest();
				return;
			}
			break;
			
		case 4027:
			if( !skipQuery ){
				if( shareholderRow == null ) buildView();
				if(!AppUtils.isEmpty(stockCode)){
					request = new LinkRequest( 461, 1, this, 1);
				} else {
					endRequest();
					return;
				}
			} else {
				request = new LinkRequest( 460, 1, this, 1);
				request.enabled = false;
			}
			break;
			
		case 4060:
			if( shareholderRow == null ) buildView();
			if( skipQuery ){
				if(!AppUtils.isEmpty(stockCode)){
					request = new LinkRequest(440, 1, this, 1);
				} else {
					endRequest();
					return;
				}
			} else if(!AppUtils.isEmpty(stockCode)){
				requestData(1);
			} else {
				endRequest();
				return;
			}
			break;
		}
		// request is null when requestData already sent one or the pageId is unlisted; quiet
		// applies only to requests created in this method.
		if( request != null ){
			request.quiet = quiet;
			request.finishLink();
		}
	}
	
	/**
	 * Builds the 151 request. Unlike the other paged requests it starts at 1 with at most 100
	 * rows, and it carries the stock code and lastNeedCheck.
	 */
	protected byte[] buildAccountListRequest(LinkRequest request){		
		try{
			request.sendPending();
			request.setParam("StartPos", "1");
			request.setParam("MaxCount", "100");
			request.setParam("StockCode", stockCode);
			request.setParam("NeedCheck", lastNeedCheck );
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
		
	/**
	 * Parses the 151 reply. A missing Title clears both the name and the price. A non-empty
	 * StockCode in the reply replaces stockCode. Rows split on CR fill secondaryAccountGrid, which
	 * onPrepare shows in accountSpinner.
	 */
	protected boolean updateDebitFromGrid(LinkRequest request){ 			
		String title = request.response.getString("Title");
		if(title != null){
			stockName = title;
		} else {
			stockName = "";
			price = "";
		}
		
		String stockCode = request.response.getString("StockCode");
		if(!AppUtils.isEmpty(stockCode)){
			this.stockCode = stockCode;
		}
		// Copied unconditionally, so after this reply submitOrder accepts only the code that this
		// quote refers to.
		this.quotedStockCode = this.stockCode;
		int maxrow = request.response.getInt("MaxCount");
		// With MaxCount 0 or less, the maximum is cleared but secondaryAccountGrid keeps its
		// previous rows.
		if(maxrow <= 0){
			availableValue = "";
		} else {
			String grid = request.response.getString("Grid");
			if( grid != null ){
				int count = LinkRequest.countOccurrences(grid, 13 );
				secondaryAccountGrid = request.parseRecords(grid, count);
				// With side 0, the available amount is column 2 of the first record, so
				// the grid needs at least one row with three columns.
				if(side == 0)
					availableValue = secondaryAccountGrid[0][2];
			}
		}
		return true;
	}
	
	public void requestData(int type){
		// Does nothing without a stock code. Type 0 sends 151, type 1 clears the maximum and the
		// amount field and sends 429, and type 2 clears the maximum and sends 403, each one
		// non-quiet.
		if(AppUtils.isEmpty(stockCode)){
			return;
		}
		loading = true;
		LinkRequest request = null;
		switch (type) {
		case 0:
			request = new LinkRequest(151, 1, this, 0);
			break;

		case 1:
			//清理
			availableValue = "";
			if(amountInput != null) amountInput.setText("");
			
			request = new LinkRequest(429, 1, this, 1);
			break;

		case 2:
			//清理
			availableValue = "";
			
			request = new LinkRequest(403, 1, this, 1);
			break;
		}
		if (request != null) {
			request.quiet = false;
			request.finishLink();
		}
	}
	
	@Override
	protected byte[] buildEntrustRequest(LinkRequest request){
		try{
			request.sendPending();			
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StockCode", stockCode);
			request.setParam("WTACCOUNT", accountGrid[currentIndex][0]);
			request.setParam("WTACCOUNTTYPE", accountGrid[currentIndex][1]);
			request.setParam("Direction", "");
			request.setParam("Price", "");
			request.setParam("Volume", volumeText);
		}catch(Exception e){
			Log.e("error", Log.getStackTraceString(e));
		}
		
		return null;
	}
	
	/**
	 * Builds the 422 request sent by 4025 after confirmation: credit account, stock code,
	 * shareholder account and type, and volume.
	 */
	protected byte[] updateAmountFromGrid(LinkRequest request){
		try{
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StockCode", stockCode);
			request.setParam("WTACCOUNT", accountGrid[currentIndex][0]);
			request.setParam("WTACCOUNTTYPE", accountGrid[currentIndex][1]);
			request.setParam("Volume", volumeText);
		}catch(Exception e){
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}
	
	//加载页面表格数据
	public boolean loadGrid(LinkRequest request)
	{		
		viewState.grid = null;
		int maxCount = request.response.getInt("MaxCount");
		if (maxCount >= 0)
		{
			viewState.rowCount = maxCount;			
			String grid = request.response.getString("Grid");
			if (grid != null)
			{
				//解析行数据
				int rowCount = LinkRequest.countOccurrences(grid, 10);
				viewState.grid = request.parseRecords(grid, rowCount);
			}
		}		
		return true;
	}
	
	//创建布局
	@Override
	public void buildView(){
		// Builds every row, then adds a page-specific subset in a fixed order, and builds the
		// toolbar last. requestPage treats a null shareholderRow as "not yet built".
		removeAllViews();
		if(!AppContext.config.showTitle){
			titleText = createTitleView(viewState.title);
			addView(titleText);
		}
		//股东代码行
		shareholderRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 0);
		// Each view gets its identity hash code as its id.
		shareholderRow.setId(shareholderRow.hashCode());
		shareholderLabel = createTextView("股东代码", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		if(viewState.pageId == 4026)
			shareholderLabel.setText("信用账户");
		shareholderLabel.setId(shareholderLabel.hashCode());
		shareholderSpinner = createSpinner("选择股东账号");
		LinearLayout.LayoutParams shareHolderParams = (LinearLayout.LayoutParams)shareholderSpinner.getLayoutParams();
		shareHolderParams.width = controller.scale(170);
		shareholderSpinner.setLayoutParams(shareHolderParams);
		shareholderSpinner.setId(shareholderSpinner.hashCode());
		shareholderRow.addView(shareholderLabel);
		shareholderRow.addView(shareholderSpinner);

		// Only the transfer pages 1989 and 4026 get the normal-account row (in tradeMode 0) and
		// the direction row.
		if( viewState.pageId == 4026 || viewState.pageId == 1989 ){
			//普通客户号行
			if(AppContext.config.tradeMode == 0){
				accountRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 1);
				accountRow.setId(accountRow.hashCode());
				
				String text = "";
				switch(viewState.pageId){
				case 1989:
				case 4026:
					text = "普通账户";
					break;
				}
				
				accountLabel = createTextView(text, Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
				accountLabel.setId(accountLabel.hashCode());
				
				accountSpinner = createSpinner("选择" + text);
				
				LinearLayout.LayoutParams accountParams = (LinearLayout.LayoutParams)accountSpinner.getLayoutParams();
				accountParams.width = controller.scale(170);
				accountSpinner.setLayoutParams(accountParams);
				accountSpinner.setId(accountSpinner.hashCode());
				accountRow.addView(accountLabel);
				accountRow.addView(accountSpinner);
			}

			//划转方向行
			directionRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 0);
			directionRow.setId(directionRow.hashCode());
			directionLabel = createTextView("划转方向", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
			directionLabel.setId(directionLabel.hashCode());
				
			directionSpinner = createSpinner("选择划转方向");
			ArrayList<String> list = new ArrayList<String>();
			list.add("划入信用账户");
	        list.add("划出信用账户");
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			directionSpinner.setAdapter(adapter);
			directionSpinner.setSelection(0);
			directionSpinner.setOnItemSelectedListener(directionListener);
					
			LinearLayout.LayoutParams directionParams = (LinearLayout.LayoutParams)directionSpinner.getLayoutParams();
			directionParams.width = controller.scale(170);
			directionSpinner.setLayoutParams(directionParams);
			directionSpinner.setId(directionSpinner.hashCode());
			//add direction to row
			directionRow.addView(directionLabel);
			directionRow.addView(directionSpinner);
		}

		//证券代码行
		stockCodeRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellheader"), 1);
		stockCodeRow.setId(stockCodeRow.hashCode());
		stockCodeLabel = createTextView("证券代码", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		stockCodeLabel.setId(stockCodeLabel.hashCode());
		stockCodeEdit = createEditText("输入证券代码", controller.scale(170), ViewGroup.LayoutParams.WRAP_CONTENT);
		stockCodeEdit.setId(stockCodeEdit.hashCode());
		// The code field accepts at most six characters of number input.
		stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		stockCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		bindEditText(stockCodeEdit);
		stockCodeRow.addView(stockCodeLabel);
		stockCodeRow.addView(stockCodeEdit);
		// In tradeMode 0, 4025 and 4026 replace typing with a tap-to-pick text and arrow.
		// stockArrow and stockPickText are only created here, hence the null checks further down.
		switch (AppContext.config.tradeMode) {
		case 0:
			switch (viewState.pageId) {
			case 4025:
			case 4026:
				stockCodeEdit.setVisibility(View.GONE);
				stockArrow = new ImageView(AppContext.context);
				stockArrow.setId(stockArrow.hashCode());
				stockArrow.setImageResource(AppUtils.getResourceId(getContext(),"tzt_arrowup1"));
				stockArrow.setOnClickListener(stockPickListener);
				stockPickText = createTextView("点击选择持仓股票", AppUtils.getResourceId(getContext(),"tzt_querystock_srk"), controller.getTextSize(), controller.scale(170), 8);
				stockPickText.setHint("点击选择持仓股票");
				stockPickText.setOnClickListener(stockPickListener);
				//add arrow to stockcoderow
				stockCodeRow.addView(stockPickText);
				stockCodeRow.addView(stockArrow);
				break;
			}
			break;
		}

		//合约数量行
		LinearLayout contractRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 0);
		// The contract row is always created but is filled, and later added, only for product
		// 1600.
		if(AppContext.config.productCode == 1600){
			TextView contractQtyLabel = createTextView("合约数量", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
			contractQtyView = new TextView(AppContext.context);
			contractQtyView.setId(contractQtyView.hashCode());
			contractQtyView.setLayoutParams(new LinearLayout.LayoutParams(controller.scale(170), ViewGroup.LayoutParams.WRAP_CONTENT));
			contractQtyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
			contractRow.addView(contractQtyLabel);
			contractRow.addView(contractQtyView);
		}
		
		stockNameText = new TextView(AppContext.context);
		stockNameText.setId(stockNameText.hashCode());
		stockNameText.setLayoutParams(new LinearLayout.LayoutParams(
																ViewGroup.LayoutParams.WRAP_CONTENT,
																ViewGroup.LayoutParams.WRAP_CONTENT));
		stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		stockCodeRow.addView(stockNameText);

		//最大可还行
		maxRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 0);
		maxRow.setId(maxRow.hashCode());
		// 4060 keeps the default label, but its layout does not include maxRow.
		String maxLabelText = "最大可还";
		if(viewState.pageId == 4027 
				|| viewState.pageId == 4026 ){
			maxLabelText = "最大可划";
		} else if(viewState.pageId == 4025 ){
			maxLabelText = "最大可还";
		} else if(viewState.pageId == 1989){
			maxLabelText = "最大可转入";
		}
		maxLabel = createTextView(maxLabelText, Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		maxLabel.setId(maxLabel.hashCode());
		maxValueView = createTextView("", Color.WHITE, controller.getTextSize(), controller.scale(170), 0);
		maxValueView.setId(maxValueView.hashCode());
		maxUnitLabel = createTextView("股", Color.WHITE, controller.getTextSize(), controller.getTextSize()*3, 0);
		maxUnitLabel.setId(maxUnitLabel.hashCode());
		//add all views to maxrow
		maxRow.addView(maxLabel);
		maxRow.addView(maxValueView);
		maxRow.addView(maxUnitLabel);

		//数量行
		amountRow = createRow(AppContext.config.showTitle
				? AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter")
				: AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"),
				AppContext.config.showTitle ? 2 : 0);
		amountRow.setId(amountRow.hashCode());
		String amountLabelText = maxLabelText;
		if(viewState.pageId == 4027
				|| viewState.pageId == 4026 ){
			amountLabelText = "划转数量";
		} else if(viewState.pageId == 4025){
			amountLabelText = "还券数量";
		} else if(viewState.pageId == 1989){
			amountLabelText = "转入数量";
		} else if( viewState.pageId == 4060){
			amountLabelText = "委托数量";
		}
		amountLabel = createTextView(amountLabelText, Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		amountLabel.setId(amountLabel.hashCode());
		amountInput = createEditText("输入" + amountLabelText, controller.scale(170), ViewGroup.LayoutParams.WRAP_CONTENT);
		amountInput.setId(amountInput.hashCode());
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountUnitLabel = createTextView("股", Color.WHITE, controller.getTextSize(), controller.getTextSize()*3, 0);
		amountUnitLabel.setId(amountUnitLabel.hashCode());
		//add all views to amountRow
		amountRow.addView(amountLabel);
		amountRow.addView(amountInput);
		amountRow.addView(amountUnitLabel);

		//股票名称
		stockNameRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 1);
		stockNameRow.setId(stockNameRow.hashCode());
		stockNameLabel = createTextView("股票名称", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		stockNameLabel.setId(stockNameLabel.hashCode());
		stockNameView = createTextView("", Color.WHITE, controller.getTextSize(), controller.scale(170), 0);
		stockNameView.setId(stockNameView.hashCode());
		stockNameRow.addView(stockNameLabel);
		stockNameRow.addView(stockNameView);

		//投票金额行
		priceRow2 =  createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenter"), 1);
		priceRow2.setId(priceRow2.hashCode());
		priceLabel2 = createTextView("投票金额", Color.WHITE, controller.getTextSize(), controller.scale(90), 0);
		priceLabel2.setId(priceLabel2.hashCode());
		priceInput = createEditText("输入投票金额", controller.scale(170), ViewGroup.LayoutParams.WRAP_CONTENT);
		priceInput.setId(priceInput.hashCode());
		// Without a decimal flag, the number input class lets the vote price be typed as digits
		// only.
		priceInput.setInputType(InputType.TYPE_CLASS_NUMBER);		
		//add priceinput to price row
		priceRow2.addView(priceLabel2);
		priceRow2.addView(priceInput);
		
		// 1989 adds the shareholder row but hides it, so its account comes from the normal-account
		// row. 4060 has no max row and hides the amount unit. 4025 and 4027 use the default set.
		switch(viewState.pageId){
		case 1989:
			addView(stockCodeRow);
			addView(shareholderRow);
			if( AppContext.config.tradeMode == 0 ){
				addView(accountRow);
			}
			addView(stockNameRow);
			shareholderRow.setVisibility(View.GONE);
			addView(maxRow);
			addView(amountRow);
			break;
			
		case 4026:
			addView(stockCodeRow);
			addView(shareholderRow);
			if( AppContext.config.tradeMode == 0 ){
				addView(accountRow);
			}			
			addView(directionRow);
			addView(maxRow);
			addView(amountRow);
			break;
			
		case 4060:
			addView(stockCodeRow);
			addView(shareholderRow);
			addView(stockNameRow);
			addView(priceRow2);
			addView(amountRow);
			amountUnitLabel.setVisibility(View.GONE);
			break;

		default:
			addView(stockCodeRow);
			addView(shareholderRow);
			addView(maxRow);
			addView(amountRow);
			break;
		}
		
		// For 4025 on products 1600 and 2800, the typed code field is shown again and the picker
		// hidden.
		switch (AppContext.config.productCode) {
		case 1600:
		case 2800:
			if(viewState.pageId == 4025){
				if(stockCodeEdit != null)
					stockCodeEdit.setVisibility(View.VISIBLE);
				if(stockArrow != null)
					stockArrow.setVisibility(View.GONE);
				if(stockPickText != null)
					stockPickText.setVisibility(View.GONE);
				if(AppContext.config.productCode == 1600){
					// For 1600 the rows are re-added with the contract row before the max row;
					// titleText is not among them.
					removeAllViews();
					addView(stockCodeRow);
					addView(shareholderRow);
					addView(contractRow);
					addView(maxRow);
					addView(amountRow);
				}
			}
			break;
		}
		buildToolbar();
	}
	
	@Override
	public void buildToolbar(){
		String toolBarString = "";
		switch(viewState.pageId){
		case 1989:
		case 4026:
			toolBarString = "traderzrqdanbaotranfserbar";
			break;
		case 4025:
			toolBarString = "traderzrqxianquantoquanbar";
			break;
		case 4027:
			toolBarString = "traderzrqyuquantoquanbar";
			break;
		case 4060:
			toolBarString = "traderzrqtouqiaobar";
			break;
		}
		int type = 6;
		barItems = AppUtils.parseTable(AppContext.getConfig().getValue(toolBarString, type));
		createBottomBar(0, 0);
	}
}
