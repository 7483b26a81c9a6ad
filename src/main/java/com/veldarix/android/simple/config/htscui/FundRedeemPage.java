/*
 * Drives a fund redemption form whose redeemable-share field needs an extra query before the
 * trade. A click (action 1) on that field stores the selected fund code, sets currentTag and calls
 * sendTrade, which sends action 117 instead of the normal trade. The 117 reply is routed through
 * showError to findAvailableVolume, which scans the returned grid for that fund and keeps its
 * available shares. onPrepare, called while currentTag still holds the field's tag, writes that
 * value into the field and clears the tag. currentTag is the shared state that routes all of these
 * calls.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.BaseFormPage;
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.tool.LogUtil;

public class FundRedeemPage extends BaseFormPage  {

	/**
	 * Set just before the share query and compared against each row's code in findAvailableVolume.
	 */
	private String fundCode;  //当前选中的基金代码
	/**
	 * Reset to an empty string at the start of every scan and written into the form by onPrepare.
	 */
	private String availableVolume;  //可用份额
	
	public FundRedeemPage(Activity activity, View parentView, int state, PageContext pageContext) {
		super(activity, parentView, state, pageContext);
		
	}
	
	@Override
	public void requestData() {
		// Set before the switch. Page 2652 sends action 590 and page 2653 sends 591; any other
		// page id sends nothing, but loading stays true.
		loading = true;
		// Stays null for any page id other than 2652 or 2653, so nothing is sent.
		LinkRequest request = null;
		switch(viewState.pageId){
    	case 2652:
    		request = new LinkRequest(590, 1, this);
    		break;
    	case 2653:
    		request = new LinkRequest(591, 1, this);
    		break;
		}
		if(request != null) {
			request.quiet = false;
			request.finishLink();
		}
	}

    /**
     * 处理界面控件的操作，点击可赎回资金时先查询可用份额
     */
	@Override
	public void onViewAction(View view, int action, String value) {
		if(view == null){
			return;
		}
		// The tag must be a String; any other tag type makes this cast throw ClassCastException.
		String tag = (String)view.getTag();
		if(AppUtils.isEmpty(tag)) {
			return;
		}
		//点击可赎回数据因为要经过发送交易。所以，要首先进行处理
		if(tag.equals("gl_huobi_shuhui_zhijin")) {
			// Only a click starts the share query; other actions, such as action 2 setting a
			// value, go to the base handling.
			if(action == 1) {
				fundCode = EntrustTable.getValue(this, "gl_huobi_shuhui_jjcode");
				// currentTag must be set before sendTrade, because sendTrade checks it to choose
				// action 117 over the normal trade.
				currentTag = tag;
				sendTrade(false);
			} else {
				super.onViewAction(view, action, value);
			}
		} else {
			super.onViewAction(view, action, value);
		}
	}
	
	@Override
	public byte[] handleFinish(LinkRequest request) {
		byte[] data = null;
		switch(request.action2) {
		case 590:
			data = buildRedeemParams(request);
			break;
		case 591:
			data = buildRedeemParamsAlt(request);
			break;
		default:
			data = super.handleFinish(request);
			break;
		}
		return data;
	}

	//处理服务器返回的信息
	@Override
	public synchronized void showError(LinkRequest request) {
		switch(request.action2) {
		case 590:
		case 591:
			handleTradeResult(request);
			break;
		case 117:
			// Between the click and onPrepare, currentTag holds the redeem field's tag, so a 117
			// reply in that window is read as a share query.
			if(currentTag.equals("gl_huobi_shuhui_zhijin")) {
				//获取可赎回的结果
				findAvailableVolume(request);
			} else {
				//通用的成功发送交易信息的结果
				handleTradeResult(request);
			}
			break;
		// Unlisted actions return here and skip handleReply, initData and endRequest.
		default:
			super.showError(request);
			return;
		}

		// parse或默认数据返回后
		handleReply(request);
		try {
			// Errors from initData are printed and swallowed so endRequest still runs.
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		endRequest();

	}
	
	//经过抽象出来的统一的交易返回信息处理过程
    @Override
    public void onPrepare(int action) {
    	// Clearing the tag sends later 117 responses to handleTradeResult. If no row matched,
    	// availableVolume is empty.
    	if(currentTag.equals("gl_huobi_shuhui_zhijin")) {
    		currentTag = "";
    		EntrustTable.setValue(this, "gl_huobi_shuhui_zhijin", availableVolume);
    	} else if(action == 150) {
    		super.onPrepare(action);
        	onViewAction(findViewWithTag("gl_huobi_shuhui_zhijin"), 2, "");
        	onViewAction(findViewWithTag("gl_huobi_shuhui_zhijin"), 1, "");
    	} else {
    		super.onPrepare(action);
    	}
    }

	//提交数据，因为存在某些阶段要发送其他的额外信息，所以相对于父类来进行了扩展
	@Override
	public void sendTrade(boolean quiet) {
		if(currentTag.equals("gl_huobi_shuhui_zhijin")) {
			LinkRequest request = new LinkRequest(117, 1, this);
			request.quiet = quiet;
			
			loading = true;
			request.finishLink();
		} else {
			super.sendTrade(quiet);
		}
	}
	
	//获取交易请求
	protected byte[] buildRedeemParams(LinkRequest request) {
    	// The account comes from row currentIndex of accounts: column 0 is the account and column
    	// 1 its type. Any exception while filling the request is logged, and the method returns
    	// null either way.
    	try{
    		request.sendPending();
    		request.setParam("WTAccountType", accounts[currentIndex][1]);//选择哪个股东用于操作交易
    		request.setParam("WTAccount", accounts[currentIndex][0]);//选择哪个股东用于操作交易
    		request.setParam("FundCode", tradeCode);//基金代码
    		request.setParam("Volume", tradeVolume);//申请份额
    	}catch(Exception ex){
    		LogUtil.log("error", LogUtil.stackTrace(ex));
    	}
    	return null;
    }
	
    //获取赎回的交易请求
	@Override
	protected byte[] buildRedeemParamsAlt(LinkRequest request) {
    	// Sets the same four parameters as buildRedeemParams and is reached for action 591.
    	try{
    		request.sendPending();
    		request.setParam("WTAccountType", accounts[currentIndex][1]);//选择哪个股东用于操作交易
    		request.setParam("WTAccount", accounts[currentIndex][0]);//选择哪个股东用于操作交易
    		request.setParam("FundCode", tradeCode);//基金代码
    		request.setParam("Volume", tradeVolume);//申请份额
    	}catch(Exception ex){
    		LogUtil.log("error", LogUtil.stackTrace(ex));
    	}
    	return null;
    }

	//获取返回数据中的可赎回份额的数据
    public boolean findAvailableVolume(LinkRequest request) {
    	// Column indices come from the response and default to -1; the bounds checks below treat
    	// -1 or an out-of-range index as unusable.
    	int StkCodeIndex = request.response.getInt("StockIndex", -1);
    	int KyFeIndex = request.response.getInt("KYIndex", -1);
    	availableVolume = "";
    	request.response.getString("maxcount");

		String message = request.response.getString("Grid");

		if (message != null) {//有数据
			// The row count given to parseRecords is the number of line-feed characters (code 10)
			// in the grid text.
			String[][] rows = request.parseRecords(message, LinkRequest.countOccurrences(message, 10));//拆分数据，变成二维数组

			if (rows != null && rows.length > 0) {
				String[] fields;
				for (int i = 0; i < rows.length; ++i) {
					fields = rows[i];
					if (fields != null && fields.length > 0) {
						if (StkCodeIndex >= 0 && StkCodeIndex < fields.length) {//代码
							String stkCode = fields[StkCodeIndex];
							// A null or empty code becomes "" so equals cannot throw, and a null
							// fundCode never matches any row.
							if (AppUtils.isEmpty(stkCode)) stkCode = "";
							// Example: with StockIndex 0, KYIndex 3 and row
							// ["000001","a","b","500"], a fundCode of "000001" sets
							// availableVolume to "500".
							if (stkCode.equals(fundCode)) {//与上面点击的相同
								if(KyFeIndex >= 0 && KyFeIndex < fields.length) {//可用份额
									availableVolume = fields[KyFeIndex];
									if (AppUtils.isEmpty(availableVolume)) availableVolume = "";
								}
								// The loop stops at the first row whose code matches, even when
								// the share index is out of range and availableVolume stays "".
								break;
							} 
						}
					}
				}
			}
		}
		// Returns true whether or not a matching row was found.
		return true;
	}
}
