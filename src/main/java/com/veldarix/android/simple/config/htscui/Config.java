/*
 * Supplies a fixed UI configuration through the UiConfig interface: constant flags, colors, sizes
 * and timings, plus two page-type lists and a page factory. Callers classify a page type with
 * isTabPage and isDetachedPage, and build the view for an id with createPage. All three work from
 * hard-coded switch tables, and an unlisted id yields false or null. Most getters return a field,
 * but several return a literal instead. pageSize, refreshInterval and timeoutMs are the only
 * mutable fields, and nothing in this class changes them.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.veldarix.android.simple.app.UiConfig;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.ViewFactory;
import com.veldarix.android.simple.download.Connector;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.trade.AccountView;
import com.veldarix.android.simple.trade.ChartView;
import com.veldarix.android.simple.trade.TradeGridPage;
import com.veldarix.android.simple.trade.WebTabPage;

public class Config implements UiConfig
{
	public final boolean enabled = true;
	
	public final int limit = 1600;
	
	public final int mode = 0; 

	/**
	 * Colors are held as plain RGB values with no alpha byte, for example 0xFFFFFF for the
	 * background; dividerColor is zero.
	 */
	public final int primaryColor = 0xD9D9D9;
	public final int dividerColor = 0;
	public final int backgroundColor = 0xFFFFFF;
	public final int textColor = 0x385993;
	
	/**
	 * Non-final, so code holding this instance can assign it; getPageSize reads whatever value it
	 * holds at call time.
	 */
	public int pageSize = 40;
	
	public final String appId = "demo.android";
	public final int layoutType = 2;
	public final int orientation = 2;
	public final int scrollMode = 0;
	/**
	 * refreshInterval and timeoutMs are also non-final and read live by their getters;
	 * onSettingChanged does not touch them.
	 */
	public int refreshInterval = 60;
	public int timeoutMs = 1000;		
	public final boolean showLogo = true;
	/**
	 * isLoginRequired and isAutoUpdate return literals rather than reading these flag fields.
	 */
	public final boolean loginRequired = true;
	public final boolean offlineMode = false;
	public final boolean pushEnabled = true;
	public final boolean debugMode = false;
	public final boolean autoUpdate = false;
	
	public Config()
	{
		
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isAutoRefresh() 
	{
		return true;
	}
	
	/**
	 * Reports true only for the listed page types. Every one of them also appears in isTabPage
	 * except 1258 and 1621, so 1003 is both detached and a tab page while 1621 is detached only.
	 */
	@Override
	public boolean isDetachedPage(int nType)
	{
		boolean ret = false;
		
		switch(nType)
		{
		case 1003:
		case 1004:
		case 1020:
		case 1021:
		case 1024:
		case 1025:
		case 1031:
		case 1032:
		case 1033:
		case 1240:
		case 1241:
		case 1242:
		case 1250:
		case 1252:
		case 1257:
		case 1258:
		case 1511:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1621:
		case 1946:
			ret = true;
			break;
		default:
			break;
		}

		return ret;
	}
		
	
	/**
	 * Reports true for the listed tab page types and false for any other id, including zero or
	 * negative ones.
	 */
	@Override
	public boolean isTabPage(int nType)
	{
		boolean ret = false;

		switch(nType)
		{		
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1007:
		case 1008:
		case 1009:
		case 1012:
		case 1020:
		case 1021:
		case 1024:
		case 1025:
		case 1029:
		case 1031:
		case 1032:
		case 1033:
		case 1172:
		case 1173:
		case 1174:
		case 1176:
		case 1178:
		case 1179:
		case 1208:
		case 1240:
		case 1241:
		case 1242:
		case 1250:
		case 1251:
		case 1252:
		case 1257:
		case 1505:
		case 1511:
		case 1516:
		case 1518:
		case 1527:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1943:
		case 1946:
			ret = true;
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Builds the page view for nID by switching on it. Ids that share a case, such as 1551 to
	 * 1556, get the same page class and tell themselves apart by the nID passed in. bSetup and
	 * bRefresh are not read. An unlisted id returns null, so the caller receives no view.
	 */
	@Override
	public View createPage(Activity parent, View parentView,int nID, PageContext pageKey, boolean bSetup,boolean bRefresh) 
	{
		BasePage ret = null;
		
		switch(nID)
		{
		case 1017:
		case 4381:
		case 4382:
		case 4639:
			ret = new WebTabPage(parent,parentView,nID,pageKey);
			break;
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
			ret = new AccountView(parent,parentView,nID,pageKey);
			break;
		case 2001:
			ret = new SmsVerifyView(parent,parentView,nID,pageKey);
			break;
		case 2050:
		case 4020:
			ret = new PositionView(parent,parentView,nID,pageKey);
			break;
		case 2061:
			ret = new ResetGuideView(parent,parentView,nID,pageKey);
			break;
		case 2062:
			ret = new IdentityVerifyView(parent,parentView,nID,pageKey);
			break;
		case 2063:
			ret = new SmsCodeVerifyView(parent,parentView,nID,pageKey);
			break;
		case 2064:
			ret = new TradePasswordView(parent,parentView,nID,pageKey);
			break;
		case 2065:
			ret = new ResetPasswordView(parent,parentView,nID,pageKey);
			break;
		case 2517:
			ret = new FundConvertPage(parent,parentView,nID,pageKey);
			break;
		case 2604:
		case 2605:
		case 2606:
			ret = new CreditView(parent,parentView,nID,pageKey);
			break;
		case 2652:
		case 2653:
			ret = new FundRedeemPage(parent, parentView, nID, pageKey);
			break;
		case 3501:
			ret = new TransferView(parent,parentView,nID,pageKey);
			break;
		case 4024:
			ret = new DirectRepayView(parent,parentView,nID,pageKey);
			break;
		case 4026:
			ret = new CollateralTransferView(parent,parentView,nID,pageKey);
			break;
		case 4064:
		case 4065:
		case 4066:
		case 4067:
		case 4068:
		case 4069:
			ret = new MarginTradePage(parent,parentView,nID,pageKey);
			break;
		case 4118:
			ret = new DateRangeView(parent,parentView,nID,pageKey);
			break;
		case 4119:
			ret = new DailyFundOpenView(parent,parentView,nID,pageKey);
			break;
		case 4152:
		case 4153:
		case 4154:
		case 4160:
		case 4161:
			ret = new FundOperationPage(parent,parentView,nID,pageKey);
			break;
		case 4252:
		case 4253:
			ret = new ChartView(parent,parentView,nID,pageKey);
			break;
		case 4611:
		case 4631:
		case 4651:
		case 4671:
			ret = new TradeGridPage(parent,parentView,nID,pageKey);
			break;
		case 4612:
		case 4613:
		case 4614:
		case 4615:
			ret = new FundTradeView(parent,parentView,nID,pageKey);
			break;
		case 4632:
		case 4633:
		case 4634:
		case 4635:
		case 4636:
		case 4637:
			ret = new StockOrderView(parent,parentView,nID,pageKey);
			break;
		case 4652:
		case 4653:
			ret = new FundSplitMergeView(parent,parentView,nID,pageKey);
			break;
		case 4672:
		case 4673:
		case 4675:
		case 4676:
			ret = new RecordView(parent,parentView,nID,pageKey);
			break;
		// Unknown ids fall through here and leave ret null.
		default:
			break;
        }
		return ret;
	}
	
	@Override
	public int getPageSize()
	{
		return pageSize;
	}
	
	@Override
	public int getRefreshInterval()
	{
		return refreshInterval;
	}
	
	@Override
	public int getTimeoutMs()
	{
		return timeoutMs;
	}
	
	@Override
	public String getAppId() 
	{
		return appId;
	}

	/**
	 * Returns a new factory on every call, set to a single one-by-one cell with zero spacing and
	 * margin, so a caller's changes to it do not carry into later calls.
	 */
	@Override
	public ViewFactory createViewFactory()
	{
		ViewFactory ret = new ViewFactory();
				
		ret.enabled = true;
		ret.columns = 1;
		ret.spacing = 0;
		ret.margin = 0;
		ret.rows = 1;
		
		return ret;
	}
	
	@Override
	public int getPrimaryColor()
	{
		return primaryColor;
	}
	
	@Override
	public int getDividerColor()
	{
		return dividerColor;
	}
	
	@Override
	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	@Override
	public int getTextColor()
	{
		return textColor;
	}
	
	@Override
	public int getLimit() 
	{
		return limit;
	}

	@Override
	public int getMode() 
	{
		return mode;
	}

	@Override
	public int getLayoutType() 
	{
		return layoutType;
	}

	@Override
	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * Gravity.CENTER centers on both axes.
	 */
	@Override
	public int getGravity() 
	{
		return Gravity.CENTER;
	}

	@Override
	public int getScrollMode()
	{
		return scrollMode;
	}

	@Override
	public boolean isShowLogo() 
	{
		return showLogo;
	}
	
	/**
	 * Reports false from a literal, even though the loginRequired field is true.
	 */
	@Override
	public boolean isLoginRequired() 
	{
		return false;
	}

	@Override
	public boolean isOfflineMode() 
	{
		return offlineMode;
	}

	@Override
	public boolean isPushEnabled() 
	{
		return pushEnabled;
	}

	@Override
	public boolean isDebugMode() 
	{
		return debugMode;
	}

	/**
	 * Reports true from a literal; the autoUpdate field, which is false, is not read.
	 */
	@Override
	public boolean isAutoUpdate()
	{
		return true;
	}

	@Override
	public int getDefaultIndex()
	{
		return 0;
	}

	/**
	 * Ignores the server, connector and setting strings, so a settings change leaves every value
	 * in this class as it was.
	 */
	@Override
	public void onSettingChanged(HttpServer server,Connector connector, String strStockCount,String strPageSize,String strIncrement)
	{
	}

}
