/*
 * Sets up the form controls of several fund trading pages, choosing the setup by viewState.pageId
 * and using the base form setup for any id not listed. For pages 4153, 4152, 4154 and 2517, it
 * reads the pending stock code parameter. It then passes the page's fields through onViewAction,
 * first with action -1 and then with action 2 carrying the code. Pages 4161 and 4160 instead load
 * the fund company parameters into inherited fields, attach the shared click and selection
 * listeners, and fill the name fields from those values.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.BaseFormPage;
import com.veldarix.android.simple.trade.EntrustTable;

public class FundOperationPage extends BaseFormPage {
    public FundOperationPage(Activity activity, View parentView, int state, PageContext pageContext) {
		super(activity, parentView, state, pageContext);
	}
	@Override 
	public void initViews() {
    	switch(viewState.pageId) {
    	case 4153:
    		{
    			//获取股票代码
    			String stockCode = AppUtils.getParam("PARAM_STOCKCODE", true);
    			
    			// The same tag is looked up again before each call instead of reusing view, so
    			// each onViewAction call gets a fresh lookup.
    			View view = findViewWithTag("tradefund_shengou_kerengou");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_shengou_jjcode");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_shengou_jjcode");
    			onViewAction(view, 2, stockCode);
    			break;
    		}
    	case 4152:
    		{
    			//获取股票代码
    			String stockCode = AppUtils.getParam("PARAM_STOCKCODE", true);
    			
    			View view = findViewWithTag("tradefund_rengou_kerengou");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_rengou_jjcode");
    			onViewAction(view, -1, stockCode);
    			view = findViewWithTag("tradefund_rengou_jjcode");
    			onViewAction(view, 2, stockCode);
    			break;
    		}
    	case 4154:
    		{
    			//获取股票代码
    			String stockCode = AppUtils.getParam("PARAM_STOCKCODE", true);
    			
    			View view = findViewWithTag("tradefund_shuhui_kerengou");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_shuhui_jjcode");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_shuhui_jjcode");
    			onViewAction(view, 2, stockCode);
    			view = findViewWithTag("tradefund_shuhui_khfxjb");
    			// The risk level field is filled from the logged-in trade account, so
    			// AppContext.tradeAccount must be non-null here or this line throws a
    			// NullPointerException.
    			onViewAction(view, 2, AppContext.tradeAccount.riskLevel);
    			break;
    		}
    	case 2517:
    		{
    			//获取股票代码
    			String stockCode = AppUtils.getParam("PARAM_STOCKCODE", true);
    			
    			View view = findViewWithTag("tradefund_zhuanhuan_kezhuanhuan");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_zhuanhuan_outcode");
    			// On the conversion page only the outgoing code field gets the stock code with
    			// action 2; the incoming code and share fields get action -1 with an empty value.
    			onViewAction(view, 2, stockCode);
    			view = findViewWithTag("tradefund_zhuanhuan_incode");
    			onViewAction(view, -1, "");
    			view = findViewWithTag("tradefund_zhuanhuan_fene");
    			onViewAction(view, -1, "");
    			break;
    		}
    	case 4161:
     		{
     			//获取基金公司相关参数
     			accountCompany = AppUtils.getParam("PARAM_ACCOUNT_COMPANY", true);
     			infoString = AppUtils.getParam("PARAM_INFOSTRING", true);
     			accountDepart = AppUtils.getParam("PARAM_ACCOUNT_DEPART", true);
     			View view;
     			//基金公司名称
     			view = findViewWithTag("tradefund_kaihu_jjgsname");
     			// The instanceof check skips a missing tag (null) and any widget that is not a
     			// TextView, so the listener is only attached to text controls.
     			if(view instanceof TextView) {
                    ((TextView)view).setOnClickListener(clickListener);
     			}
     			// Adds one extra row holding a note that the account field is optional, in ARGB
     			// colour 0xffffb400, appended after the existing form rows.
     			LinearLayout layoutTip = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 2);
     			TextView textTip = new TextView(AppContext.context);
     			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
     	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     			textTip.setLayoutParams(layoutparams);
     			// COMPLEX_UNIT_PX makes the value from AppContext.getTextSize count as raw pixels
     			// rather than scaled units.
     			textTip.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
     			textTip.setTextColor(0xffffb400);
     			String tip = "注：若您已经在该机构登记过帐户，请输入该帐户；若未在该机构登记，则请忽略此项。";
                textTip.setText(tip);
     			layoutTip.addView(textTip);
     	        addView(layoutTip);
     			// view still refers to the company name field here, so accountCompany goes into
     			// the name field and accountDepart into the code field below.
     			onViewAction(view, 2, accountCompany);
     	         view = findViewWithTag("tradefund_kaihu_jjgscode");
     	        onViewAction(view, 2, accountDepart);
     			break;
     		}
    	case 4160:	
    		{
     			//获取基金公司相关参数
     			accountCompany = AppUtils.getParam("PARAM_ACCOUNT_COMPANY", true);
     			infoString = AppUtils.getParam("PARAM_INFOSTRING", true);
     			accountDepart = AppUtils.getParam("PARAM_ACCOUNT_DEPART", true);
     			
     			// The configured string is split at each "|" and appended to spinnerItems; for
     			// example "A|B" adds two entries. Because addAll appends, items already in the
     			// list are kept.
     			String tradeItems = AppContext.getConfig().getValue("tzttradefundzjlc_fenhong_type", 0);
                String splitFlag = "|";
                spinnerItems.addAll(java.util.Arrays.asList(AppUtils.split(tradeItems, splitFlag)));
     			View view = findViewWithTag("tradefund_fenhong_jjfenhongtype");
     			if(view instanceof Spinner) {
     				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, 
     						android.R.layout.simple_spinner_item, spinnerItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The selection index is reset to 0 so the first dividend type starts selected
                    // before the listener and adapter are attached.
                    selectedIndex = 0;
                    ((Spinner)view).setSelection(selectedIndex);
     				((Spinner)view).setOnItemSelectedListener(itemSelectedListener);
                    ((Spinner)view).setAdapter(adapter);
     			}
     			view = findViewWithTag("tradefund_fenhong_kefenhong");
     			if(view instanceof TextView) {
                    ((TextView)view).setOnClickListener(clickListener);
     	            // The dividend field is filled from the inherited tradeCode.
     	            onViewAction(findViewWithTag("tradefund_fenhong_kefenhong"), 2, tradeCode);
     			}
     			
     			// The name and current-setting fields are only written when the parameter is
     			// non-empty, so an empty parameter leaves the field's existing content alone.
     			if(!AppUtils.isEmpty(accountCompany)) {
     				onViewAction(findViewWithTag("tradefund_fenhong_jjname"), 2, accountCompany);
     			}
     			if(!AppUtils.isEmpty(infoString)) {
     				onViewAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
     			}	
     			break;
    		}
    	default:
    		{
    			super.initViews();
    			break;
    		}
		}
    }
}
