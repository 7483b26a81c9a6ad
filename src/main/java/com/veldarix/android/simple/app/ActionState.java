/*
 * Maps a page id to the view that shows it, and keeps the action the group's toolbar chose last.
 * createView tries fixed sets of ids first, each building one view class. A few ids pick their
 * class by whether the view is a screen's own page or by phone versus pad layout. Any id not
 * listed, and nested 1587/1588, goes to the loaded UI config in AppContext.appConfig. apply
 * records the chosen action and text, then asks AppContext.currentPage to switch page, but only
 * for a positive id that changed or is reloaded.
 */
package com.veldarix.android.simple.app;

import android.content.Context;
import android.view.View;

import com.veldarix.android.simple.base.PageContext;

/**
 * The page factory of a view group: makes the view of each page id. Ids the pages' own code serves
 * are made here; all others go to the loaded UI config (AppConfig).
 */
public class ActionState {
	/**
	 * Returns a new view for pageId, or null only when the id falls through to the UI config and
	 * AppContext.appConfig is still null. setup is passed on only on those config paths; the fixed
	 * cases ignore it.
	 */
	public View createView(Context context, View parent, int pageId, PageContext rect, boolean setup, boolean screenPage) {
		// Nearly every branch casts context to Activity, so an application context handed in is
		// swapped for AppContext.activity. Without this the cast would throw ClassCastException.
		// EntrustGrid (1004) is the one branch that takes a plain Context.
		if (!(context instanceof android.app.Activity))
			context = AppContext.activity; // pages are made with the activity (callers may hand the app context)
		// Each id appears in at most one case label, since Java rejects duplicates. An id missing
		// from every list reaches default and the UI config.
		switch (pageId) {
		case 1003: case 1255: case 1605:
			return new com.veldarix.android.simple.ui.TrendPanel((android.app.Activity) context, parent, pageId, rect);
		case 1004:
			return new com.veldarix.android.simple.ui.EntrustGrid(context, parent, pageId, rect);
		case 1257:
			return new com.veldarix.android.simple.ui.QuoteBar((android.app.Activity) context, parent, pageId, rect);
		case 1251: // the pad quote screen's 报价 panel (PadViewGroup.addPriceScroll)
			return new com.veldarix.android.simple.ui.PricePanel((android.app.Activity) context, parent, pageId, rect);
		case 1252:
			return new com.veldarix.android.simple.ui.MonitorPanel((android.app.Activity) context, parent, pageId, rect);
		case 1505: case 1604:
			return new com.veldarix.android.simple.trade.QuotePanel((android.app.Activity) context, parent, pageId, rect);
		case 1600: case 1601:
			return new com.veldarix.android.simple.trade.TrendPageView((android.app.Activity) context, parent, pageId, rect);
		case 1107:
			return new com.veldarix.android.simple.trade.StockSearchView((android.app.Activity) context, parent, pageId, rect);
		case 1995:
			return new com.veldarix.android.simple.trade.QuoteTabView((android.app.Activity) context, parent, pageId, rect);
		case 1996: case 1997: case 1998: case 1999:
			return new com.veldarix.android.simple.ui.TradeChartView((android.app.Activity) context, parent, pageId, rect);
		case 1001: case 1009: case 1020: case 1024: case 1516:
			return new com.veldarix.android.simple.trade.IndexPanel((android.app.Activity) context, parent, pageId, rect);
		case 1258:
			return new com.veldarix.android.simple.ui.ClassPanel((android.app.Activity) context, parent, pageId, rect);
		case 1540:
			return new com.veldarix.android.simple.ui.OtherMarketPanel((android.app.Activity) context, parent, pageId, rect);
		case 2130: case 2131: case 2133: case 4016: case 4017: case 4021:
			return new com.veldarix.android.simple.trade.BankTransferPage((android.app.Activity) context, parent, pageId, rect);
		case 4001: case 4002: case 4003: case 4004: case 4005: case 4006: case 4022: case 4023:
			return new com.veldarix.android.simple.trade.EntrustView((android.app.Activity) context, parent, pageId, rect);
		case 1989: case 4025: case 4027: case 4060:
			return new com.veldarix.android.simple.trade.CreditTradeView((android.app.Activity) context, parent, pageId, rect);
		case 1189: case 1190: case 1191: case 1192: case 1193: case 1194: case 1196: case 1197: case 1198: case 1199: case 1200:
		case 1201: case 1202: case 1203: case 1204: case 1205: case 1206: case 1207: case 1209:
			return new com.veldarix.android.simple.trade.HqMenuPage((android.app.Activity) context, parent, pageId, rect);
		case 1599:
			return new com.renronor.android.simple.pages.MenuPage((android.app.Activity) context, parent, pageId, rect);
		// A screen's page (screenPage) holds the flow of these ids; inside it (nested, screenPage false) they are its pages.
		case 1587: case 1588:
			// For example, 1587 with screenPage true builds an ArticlePage. With screenPage false
			// it takes the same config path as default, so it can still be null when no config is
			// loaded.
			if (screenPage)
				return new com.renronor.android.simple.pages.ArticlePage((android.app.Activity) context, parent, pageId, rect);
			return AppContext.appConfig == null ? null : AppContext.appConfig.createView((android.app.Activity) context, parent, pageId, rect, setup, screenPage);
		case 1288: case 1289:
			// Nested 1288/1289 get a TradeGridPage, the same class as the 1000/1006 group below.
			// Only a screen's own page gets the sliding flow.
			if (screenPage)
				return new com.renronor.android.simple.pages.SlidePage((android.app.Activity) context, parent, pageId, rect);
			return new com.veldarix.android.simple.trade.TradeGridPage((android.app.Activity) context, parent, pageId, rect);
		case 1071: case 2100: case 2105: case 2106: case 2107: case 2108: case 2109: case 2121: case 2123: case 2124: case 2125: case 2126:
		case 2132: case 2137: case 2139: case 2141: case 2142: case 2146: case 2153: case 2154: case 2155: case 2515: case 2519: case 2520:
		case 2521: case 2522: case 2523: case 2524: case 2525: case 2526: case 2528: case 2529: case 2530: case 2533: case 2534: case 2535:
		case 2602: case 2603: case 2607: case 2612: case 2613: case 2614: case 2622: case 2623: case 2624: case 2625: case 2626: case 2654:
		case 2670: case 3001: case 3002: case 3004: case 3013: case 3502: case 3503: case 3505: case 3507: case 3508: case 3509: case 3510:
		case 3511: case 3512: case 3516: case 3517: case 3518: case 3519: case 3521: case 3522: case 3523: case 4007: case 4008: case 4009:
		case 4010: case 4011: case 4012: case 4013: case 4014: case 4018: case 4028: case 4029: case 4030: case 4031: case 4032: case 4033:
		case 4034: case 4035: case 4036: case 4037: case 4038: case 4039: case 4040: case 4050: case 4051: case 4052: case 4053: case 4054:
		case 4055: case 4056: case 4057: case 4059: case 4061: case 4062: case 4063: case 4070: case 4071: case 4102: case 4106: case 4113:
		case 4117: case 4124: case 4125: case 4126: case 4127: case 4155: case 4156: case 4157: case 4158: case 4159:
		case 4162: case 4254: case 4255: case 4260: case 4262: case 4264: case 4352: case 4358: case 4361: case 4362: case 4363: case 4375:
		case 4616: case 4617: case 4618: case 4619: case 4620: case 4621: case 4638: case 4654: case 4655: case 4656: case 4674: case 4677:
		case 4678:
			return new com.veldarix.android.simple.ui.TradePage((android.app.Activity) context, parent, pageId, rect);
		// The view is given 4375 instead of 4116, so anything reading its page id sees 4375.
		case 4116: // DateRangeView 4118's tab 取消预约取款 is TradePage's page 4375 (536 list, 537 cancel) under another id
			return new com.veldarix.android.simple.ui.TradePage((android.app.Activity) context, parent, 4375, rect);
		case 1025: case 1511: // the pad quote screen's 财务 and 最新要闻 panels
			return new com.veldarix.android.simple.trade.AccountView((android.app.Activity) context, parent, pageId, rect);
		case 2103: case 2104: case 2110: case 2111: case 2151: case 2152:
			return new com.veldarix.android.simple.trade.EntrustPanel((android.app.Activity) context, parent, pageId, rect);
		case 3005: case 3006: case 3007: case 3008: case 3009: case 3010:
			return new com.veldarix.android.simple.trade.OrderPage((android.app.Activity) context, parent, pageId, rect);
		case 1965: // 炒跟 order history (web link http://action:1965/?date=..; its list rows are StockListAdapter's 1965 rows)
			return new com.veldarix.android.simple.trade.EntrustPage((android.app.Activity) context, parent, pageId, rect);
		case 1011: case 1013: case 1030: case 1036: case 1037: case 1038: case 1152: case 1524: case 1527: case 1533: case 1534:
		case 1535: case 1536: case 1543: case 1544: case 1549: case 1608: case 1609: case 1610: case 1612: case 1614: case 1617:
		case 1618: case 1621: case 1623: case 1624: case 1630: case 1631: case 1632: case 1634: case 1635: case 1636: case 1943:
		case 1945: case 1946: case 1947: case 1950: case 1951: case 1960: case 1961: case 1962: case 1963: case 1964: case 1966:
		case 1970: case 1971: case 1979: case 1980: case 1981: case 2149: case 2150: case 2671: case 4380: case 4501:
			return new com.veldarix.android.simple.trade.WebTabPage((android.app.Activity) context, parent, pageId, rect);
		case 1625:
			return new com.veldarix.android.simple.trade.HttpServerView((android.app.Activity) context, parent, pageId, rect);
		case 1501:
			return new com.veldarix.android.simple.trade.TitleBar((android.app.Activity) context, parent, pageId, rect);
		case 1503: // a screen's top bar in the 1501 slot (PadViewGroup.ensureBottomViews): phone TitleBar (its parent was the phone group), pad DetailPanel
			// AppContext.config must already exist when 1503 or 1504 is made; AppContext.init
			// creates it. isPhone alone decides between the phone and pad class.
			if (AppContext.config.isPhone)
				return new com.veldarix.android.simple.trade.TitleBar((android.app.Activity) context, parent, pageId, rect);
			return new com.veldarix.android.simple.ui.DetailPanel((android.app.Activity) context, parent, pageId, rect);
		case 1504:
			if (AppContext.config.isPhone)
				return new com.veldarix.android.simple.trade.NewComToolbar((android.app.Activity) context, parent, pageId, rect);
			return new com.veldarix.android.simple.trade.PadToolbar((android.app.Activity) context, parent, pageId, rect);
		case 1000: case 1006: case 1061: case 1062: case 1115: case 1220: case 1287: case 1290: case 1291: case 1292: case 1293:
		case 2101: case 2102: case 2129: case 2134: case 2500: case 2600: case 2601: case 2620: case 2650: case 3011: case 3515:
		case 4000: case 4019: case 4045: case 4046: case 4047: case 4048: case 4072: case 4073: case 4101: case 4120: case 4151:
		case 4251: case 4263: case 4354: case 4379: case 4451:
			return new com.veldarix.android.simple.trade.TradeGridPage((android.app.Activity) context, parent, pageId, rect);
		// SPLASH_PAGE is a constant from MainActivity, and its value must differ from every other
		// label in this switch.
		case MainActivity.SPLASH_PAGE:
			return new com.veldarix.android.simple.trade.SplashPage((android.app.Activity) context, parent, pageId, rect);
		default:
			// Every id not listed above lands here, including ids that the config may not know.
			return AppContext.appConfig == null ? null : AppContext.appConfig.createView((android.app.Activity) context, parent, pageId, rect, setup, screenPage);
		}
	}
	/** Action (page id) the group's toolbar chose last, -1 for none, and the text it came with. */
	private int current = -1;
	/**
	 * Replaced with each apply call; the one- and two-argument forms set it to "" when no text is
	 * given.
	 */
	private String currentText = "";

	/**
	 * Returns -1 until the first apply, and again after apply(-1).
	 */
	public int getCurrent() {
		return current;
	}

	/** A page can be made for action. */
	public boolean canApply(int action) {
		// Only positive ids can show a page. 0 and -1 still update the state in apply but never
		// trigger a page change.
		return action > 0;
	}

	public void apply(int action) {
		// Same as apply(action, "", false): the page changes only when action differs from the
		// current one.
		apply(action, "", false);
	}

	public void apply(int action, String text) {
		apply(action, text, false);
	}

	/**
	 * Makes action the current one and shows its page in place of the page shown now (again when
	 * reload, else only when it changed); -1 clears the state.
	 */
	public void apply(int action, String text, boolean reload) {
		// show must be worked out before current is overwritten, because it compares against the
		// previous action. For example, with current 1003: apply(1003) gives false; apply(1003,
		// "", true) gives true; apply(-1) gives false and resets current to -1.
		boolean show = canApply(action) && (reload || action != current);
		// current and currentText are updated even when no page is shown, such as for -1, a repeat
		// without reload, or no current page.
		current = action;
		currentText = text;
		// The change goes through whatever page is stored in AppContext.currentPage. When it is
		// null, only the state changes and no view is touched.
		if (show && AppContext.currentPage != null)
			AppContext.currentPage.changePage(action, false);
	}
}
