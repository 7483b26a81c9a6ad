package com.veldarix.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.AccountInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.Vector;

/**
 * The app-wide state. Everything is static; getInstance() and getSession() hand out the one object
 * for callers that reach the same members through an instance.
 */
public class AppContext {
	private static final AppContext instance = new AppContext();
	public static Context context;
	public static Activity activity;
	public static Activity mainActivity;
	public static SystemConfig config;

	public static AppContext getInstance() {
		return instance;
	}

	public static AppContext getSession() {
		return instance;
	}

	/** Reads an asset of the app whole; null when it can't be read. */
	public static byte[] readFile(Context ctx, String name) {
		try {
			InputStream in = ctx.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Value of "key=value" in ini text; lines starting with ';' are comments. trim drops the
	 * white space around the value.
	 */
	public static String getIniValue(String text, String key, boolean trim) {
		if (text == null)
			return "";
		for (String line : text.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq <= 0 || line.trim().startsWith(";"))
				continue;
			if (line.substring(0, eq).trim().equalsIgnoreCase(key))
				return trim ? line.substring(eq + 1).trim() : line.substring(eq + 1);
		}
		return "";
	}
	/** Stock search (1107): results of the last search (rows code, name, market type), edit boxes of the pages, refresh on page change. */
	public static java.util.ArrayList cachedResults;
	public static Vector<com.veldarix.android.simple.base.tztEditText> editTextList;
	public static boolean refreshOnPageChange;

	/** The watchlist is kept on the device (file 25) and, once the phone is activated (its MobileCode names the user), on the server (action 55). */
	public static boolean isSyncEnabled() {
		return loggedIn;
	}

	/** Action 55: adds (direction 0) or removes (direction 1) the watchlist stock "code|type". */
	public static byte[] buildFavoriteRequest(LinkRequest req, String stock, int direction, int mode) {
		req.sendPending();
		req.setParam("StockCode", stock);
		req.setParam("Direction", "" + direction);
		return null;
	}

	/** The server took the watchlist change: the page shows its rows again. */
	public static void handleFavoriteResponse(LinkRequest req, com.veldarix.android.simple.base.BasePage page) {
		page.refreshList(req);
	}

	/** A page's request failed on the link: the first failure stops the screen's progress; later ones only show their message. */
	public static boolean errorHandled;

	public static boolean isErrorHandled() {
		return errorHandled;
	}

	public static void handleRequestError(int pageId, Object arg, Object rect, ViewGroupBase host) {
		errorHandled = true;
		if (host != null)
			host.hideProgress();
	}

	/**
	 * Market types of the stock lists (kinds >= 4096): the high byte is the exchange (0x11 Shanghai,
	 * 0x12 Shenzhen), the low byte the kind (0 index, 1 A share), as in the server's stock list.
	 * No kind of these lists is known as a B share or a GEM (创业板) stock.
	 */
	public static boolean isHuShenStock(int kind) {
		return (kind & 0xff00) == 0x1100 || (kind & 0xff00) == 0x1200;
	}

	public static boolean isHuShenAStock(int kind) {
		return isHuShenStock(kind) && (kind & 0xff) == 1;
	}

	public static boolean isBShareStock(int kind) {
		return false;
	}

	public static boolean isGemStock(int kind) {
		return false;
	}

	/** Trend pages' tab bars differ only between Shanghai/Shenzhen (1) and the other markets (0). */
	public static int getMarketGroup(int kind) {
		return isHuShenStock(kind) ? 1 : 0;
	}

	/** Phone: the trend page (1603) is shown in trend mode. */
	public static boolean trendMode;

	public static void enterTrendMode() {
		trendMode = true;
	}

	public static void exitTrendMode() {
		trendMode = false;
	}

	/** Fund-flow charts (TradeChartView 1996-1999): the chart shown and the rows of its last reply (row 0 the header). */
	public static int chartType;
	public static String[][] data;
	/** Chart replies tied to an account (AccountIndex > 0) switch to it and show the account page: off in these products. */
	public static boolean accountEnabled;

	/** The account named in the AccountIndex column of a chart reply's first row becomes the trade account. */
	public static void updateAccount(LinkRequest req) {
		int col = req.response.getInt("AccountIndex");
		if (data == null || data.length < 2 || col >= data[1].length)
			return;
		for (AccountInfo a : accountList)
			if (data[1][col].equals(a.account))
				tradeAccount = a;
	}

	/** The page shown shows its sub-page id (a chart reply with an account: 1995). */
	public static void selectAction(int id) {
		if (currentPage != null)
			currentPage.selectPage(id);
	}

	/**
	 * Quote menu (action 20190, HqMenuPage): asked once per run (menuLoaded); its reply's BankIndent
	 * and Volume (sent with the next one), row count (ErrorNo) and grid.
	 */
	public static boolean menuLoaded;
	public static String bankIndent = "", volume = "";
	public static int columnCount;
	private static String hqMenuGrid = "";

	/** Keeps the menu grid for this run and on the device (getLocalGrid gives it in later runs). */
	public static void setCachedGrid(String grid) {
		hqMenuGrid = grid;
		context.getSharedPreferences("tzt_hqmenu", Context.MODE_PRIVATE).edit().putString("grid", grid).commit();
	}

	public static String getCachedGrid() {
		return hqMenuGrid;
	}

	/** The menu grid an earlier run kept on the device, "" when there is none. */
	public static String getLocalGrid() {
		return context.getSharedPreferences("tzt_hqmenu", Context.MODE_PRIVATE).getString("grid", "");
	}

	/** Text size (sp) of the rows of lists. */
	public static int defaultTextSize = 16;

	/** Quote menu actions whose data is a list with two header rows (page 1208, not the chart page 1505). */
	public static boolean isListAction(int action) {
		return action == 20199 || action >= 20650 && action <= 20653;
	}

	/** Trade queries over a date range (their pages keep it in PARAM_DATE_BEGIN/END). */
	public static boolean isDateQuery(int action) {
		switch (action) {
		case 2121: case 2123: case 2124: case 2125: case 2153: case 2154: case 2155: case 2623: case 3505: case 4029:
		case 4030: case 4031: case 4034: case 4039: case 4040: case 4057: case 4117: case 4158: case 4363: case 4620:
		case 4621:
			return true;
		}
		return false;
	}
	/** The credit (margin) login of page 4020 (action 104, token mode 1); tradeAccount is the ordinary one. */
	public static AccountInfo creditAccount;
	/** Trade login page (PositionView): the last account and comm password kept, whether they are kept, the credit
	 * account kept, and the server's flags of the login reply (creditfund: a credit account exists; dynamic password). */
	public static String savedAccount = "", savedCommPassword = "", savedCreditAccount = "", savedCreditCommPassword = "";
	public static boolean saveAccountEnabled = true, saveCommPasswordEnabled;
	public static int creditFund, dynamicPasswordMode;
	/** Login rows of the trade (100) and credit (104) login replies: accounts, their types and password flags. */
	public static com.veldarix.android.simple.trade.KeyedStore tradeStore, creditStore;
	/** Key of the saved accounts in their file; the accounts a login of another mode picks from; login values handed in. */
	public static String accountKey = "jyaccount";
	public static Vector<AccountInfo> accountList = new Vector<AccountInfo>();
	public static java.util.Map<String, String> loginParams;
	/** Text sizes (sp) of the login page's buttons and tips. */
	public static float buttonTextSize = 16, tipTextSize = 13;

	/** "key=value" lines of text into map (sep: the line end, null = CRLF). */
	public static void parseParams(String text, String sep, java.util.Map<String, String> map) {
		for (String line : text.split(sep == null ? "\r\n" : sep)) {
			int eq = line.indexOf('=');
			if (eq > 0)
				map.put(line.substring(0, eq), line.substring(eq + 1));
		}
	}

	/** Writes the kept login values (savedAccount...) to their file; loadAccountConfig reads them back. */
	public static void saveAccountConfig() {
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile("tradelogin.txt", true);
			f.write("account=" + savedAccount + "\r\ncomm=" + savedCommPassword + "\r\ncredit=" + savedCreditAccount + "\r\ncreditcomm="
					+ savedCreditCommPassword + "\r\nsaveaccount=" + saveAccountEnabled + "\r\nsavecomm=" + saveCommPasswordEnabled + "\r\n");
			f.close();
		} catch (Exception e) {
		}
	}

	public static void loadAccountConfig() {
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile("tradelogin.txt", false);
			byte[] b = f.read();
			f.close();
			if (b == null)
				return;
			java.util.Map<String, String> m = new java.util.HashMap<String, String>();
			parseParams(new String(b, "UTF-8"), null, m);
			savedAccount = m.get("account");
			savedCommPassword = m.get("comm");
			savedCreditAccount = m.get("credit");
			savedCreditCommPassword = m.get("creditcomm");
			saveAccountEnabled = "true".equals(m.get("saveaccount"));
			saveCommPasswordEnabled = "true".equals(m.get("savecomm"));
		} catch (Exception e) {
		}
	}

	/** A new login starts: the account rows of the previous login are void. */
	public static void resetTradeState() {
		accountGridCache = "";
	}

	/** The trade and credit panels follow the login state. */
	public static void updateTradeStatus() {
		tradePanelOpen = tradeLoggedIn;
		quotePanelOpen = creditLoggedIn;
	}

	/** Id of this device, sent as Hardno with the credit login. */
	public static String getHardwareNo() {
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Login type the login was asked for: "1" by a credit page (PadViewGroup.loginAndRedirect), else "0" or "". */
	public static String getAccountType() {
		return AppUtils.getParam("PARAM_TRADE_LOGINTYPE", false);
	}

	/** A plain account (creditfund 0) is refused for login type 1: the login was asked for a credit page. */
	public static boolean isPlainAccount(String loginType) {
		return "1".equals(loginType);
	}

	/**
	 * The page to show after a login: the one the login was opened for (pendingPageId, used up), else def. On the
	 * pad, the buy forms (2103, 2151) and the credit page 4001 show in its main page 2049, which uses pendingPageId up.
	 */
	public static int getActionId(int def) {
		int id = AppUtils.pendingPageId;
		if (!config.isPhone && (id == 2103 || id == 2151 || id == 4001))
			return 2049;
		AppUtils.pendingPageId = 0;
		return id > 0 ? id : def;
	}

	/** Replies change no toast or position of the shown lists. */
	public static boolean silent;
	/** Bank codes of the credit account's bank transfer (page 4018). */
	public static String[] bankIndents;

	/** Number under key in "\r\nkey=value\r\n" text, or def when it has none. */
	public static int readIndex(String info, String key, int def) {
		String v = getIniValue(info, key, true);
		return v.length() == 0 ? def : AppUtils.toInt(v);
	}

	/** A request a page asks for itself is dropped while its screen still waits for one (quiet refreshes always go). */
	public static boolean isRequestBlocked(int pageId, boolean quiet, View container) {
		return !quiet && isBusy(container);
	}

	/** The credit (margin trading) pages 40xx: they need the credit login 4020. */
	public static boolean isCreditPage(int id) {
		return id >= 4000 && id < 4100;
	}

	/** Tables whose columns change from load to load (2613/2614 add computed columns): widths are measured anew. */
	public static boolean isDynamicColumns(int pageId) {
		return pageId == 2613 || pageId == 2614;
	}

	/** After a table's data came by a request the user asked for (not a quiet refresh), its selected row is scrolled into view. */
	public static boolean needsSelection(int pageId, LinkRequest req) {
		return req != null && !req.quiet;
	}

	/** Pages of the account itself (2116, password 2117): opened as their own screen, not as a list. */
	public static boolean isAccountPage(int id) {
		return id == 2116 || id == 2117;
	}
	/** A stock's market type is known (stock lists give it; 0 = none chosen). */
	public static boolean isStockType(int kind) {
		return kind > 0;
	}

	/** The page shown last (its pageId tells which). */
	public static com.veldarix.android.simple.base.BasePage currentPage;
	/** Menu action chosen last on a menu page. */
	public static int currentAction;
	/** The device is activated (SMS verified, page 2001; DataHolder.verified) with the phone saved at activation. */
	public static boolean loggedIn;
	public static String savedPhone = "";
	/** Start notice (公告): shown on the menu pages while enabled and not read yet. */
	public static boolean noticeEnabled, noticeRead;
	public static String noticeContent = "";
	/** Times the disclaimer (免责条款) was shown in this run. */
	public static int dutyShownCount;
	/** Title of the home menus 1000/1220; the settings menu 1006 gets a 日志 row. */
	public static String homeTitle = "";
	public static boolean showLogMenu;
	/** Requests send their fields as is (else packed into HsString). */
	public static boolean plainParams;
	/** Grids of the last menu (25024) and bank account (194/340) replies, and the accounts parsed from 340. */
	public static String menuGridCache = "", accountGridCache = "";
	public static String[] currencyCodes, currencies, bankNames, bankCodes, fundAccounts, passwordFlags;

	public static void setCurrentAction(int action) {
		currentAction = action;
	}

	/** Action category: 1 = the trade pages (isTradePage). */
	public static boolean isInCategory(int action, int category) {
		return category == 1 && isTradePage(action);
	}

	/** Text of an asset of the app, "" when it can't be read. */
	public static String loadAsset(String name) {
		byte[] b = readFile(context, name);
		try {
			return b == null ? "" : new String(b, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 重新激活: drops the activation, so page 2001 verifies the phone again. */
	public static void restoreTrade(Activity act) {
		loggedIn = false;
		savedPhone = "";
	}

	/**
	 * Runs app action `action` for page `from`: 2128 logs out of trade, 4043 out of credit, and the
	 * page's dialog hook then gets (code, 23); any other action opens page `code` (newPage: as a
	 * new screen).
	 */
	public static void startAction(int action, View from, int code, boolean newPage) {
		if (action == 2128 || action == 4043) {
			if (action == 2128)
				tradeLoggedIn = tradePanelOpen = false;
			creditLoggedIn = quotePanelOpen = false;
			if (from instanceof com.veldarix.android.simple.base.ActionTarget)
				((com.veldarix.android.simple.base.ActionTarget) from).onDialogResult(code, 23);
		} else if (from instanceof com.veldarix.android.simple.base.ActionTarget)
			((com.veldarix.android.simple.base.ActionTarget) from).changePage(code, newPage);
		else
			openPage(code, null, null, from);
	}
	/** App version sent as Version (the manifest's versionName). */
	public static String version = "1.0";
	/** Quote menu row chosen last (action, row index, menu rows); the quote list pages (1505/1208) show it. */
	public static int menuAction, menuIndex;
	public static String[][] menuRows;

	public static void prepareMenuAction(int action, int index, String[][] rows) {
		menuAction = action;
		menuIndex = index;
		menuRows = rows;
	}

	/** Pages with a trade button bar (HqMenuBar): the trade/credit/fund pages 2000-4999 and queries 1063-1071, 1993, 1994. */
	public static boolean isTradePage(int id) {
		return id >= 2000 && id < 5000 || id >= 1063 && id <= 1071 || id == 1993 || id == 1994;
	}

	/** The quote list pages HqMenuPage opens with a button bar (PARAM_HQMENUBUTTONS). */
	public static boolean isQuotePage(int id) {
		return id == 1505 || id == 1208;
	}
	/** Stocks (code, name, type) of the watchlist (listStocks); the title bar's arrows step through them. */
	public static String[][] stockList;

	/** stockList = the watchlist's stocks, after it was read or changed. */
	static void listStocks() {
		stockList = new String[userStockList.size()][];
		for (int i = 0; i < stockList.length; i++)
			stockList[i] = new String[] { userStockList.get(i).code, userStockList.get(i).name, "" + userStockList.get(i).kind };
	}
	/** The trade (21xx) and the credit (40xx) panels are open, i.e. logged in (tradeLoginPending/quoteLoginPending). */
	public static boolean tradePanelOpen, quotePanelOpen;
	/** Set when another app started this one: 首页 (1012) then ends this app to return there. */
	public static boolean exitOnHome;

	public static boolean shouldExit() {
		return exitOnHome;
	}

	public static void log(String msg) {
		com.veldarix.android.simple.tool.LogUtil.debug("AppContext", msg);
	}

	/** Makes e the stock all pages show. */
	public static void setCurrentStock(SymbolEntry e) {
		com.veldarix.android.simple.base.FormBase.setStock(e.code, e.name, e.kind);
	}

	/** A request of the screen holding v is running (its progress bar shows). */
	public static boolean isBusy(View v) {
		ViewGroupBase g = getContainer(v);
		return g != null && g.progressBar != null && g.progressBar.getVisibility() == View.VISIBLE;
	}

	/** The saved favourites (收藏) text, rows of "f|f|...\r\n"; "" when none. */
	public static String loadFavorites() {
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile("favorites.txt", false);
			byte[] b = f.read();
			f.close();
			return b == null ? "" : new String(b, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void saveFavorites(String text) {
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile("favorites.txt", true);
			f.write(text);
			f.close();
		} catch (Exception e) {
			log("saveFavorites: " + e);
		}
	}

	/** Width of one menu cell: a quarter of the screen. */
	public static int getUnitWidth() {
		return screenWidth() / 4;
	}
	/** Order results may be shared (炒跟 share dialog 943); the share box starts in this state. */
	public static boolean shareEnabled;
	/** Product/device settings; the loaded UI config from tzt_Tztfrom.ini. */
	public static AppConfig appConfig;
	/** Session values sent with every request: MobileCode, Cfrom (From), and the app session id. */
	public static String mobileCode = "";
	public static String cfrom = "";
	public static String sessionId = "";
	/** OnLineMessage texts of replies are shown; keepAlive goes false on the link-fatal error codes. */
	public static boolean showMessage = true;
	public static boolean keepAlive = true;
	public static boolean allowDebug = false;
	/** Columns of account-list rows: extra text and flag ("1" = flagged); defaultFlag when no flag column. */
	public static int extraIndex = -1;
	public static int tokenIndex = -1;
	public static int defaultFlag = 0;
	/** The quote (normal) and trade accounts; normalAccount.account is sent as Account on product 1600. */
	public static AccountInfo normalAccount = new AccountInfo();
	public static AccountInfo tradeAccount;
	public static boolean tradeLoggedIn, creditLoggedIn;
	public static boolean openInNewPage = false;
	public static int keyboardFlag = 0;
	public static int touchCount = 0;
	/** Root view groups shown by the main activity, the top one last. */
	public static final Vector<ViewGroupBase> pageStack = new Vector<ViewGroupBase>();

	/**
	 * Start-up: keeps the app context, creates the settings and loads the UI config (asset
	 * tzt_Tztfrom.ini, whose optional keys cfrom and tfrom give the from-codes of the requests).
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		if (config == null)
			config = new SystemConfig();
		byte[] ini = readFile(context, "tzt_Tztfrom.ini");
		String text = ini == null ? "" : new String(ini);
		cfrom = getIniValue(text, "cfrom", true);
		config.tfrom = getIniValue(text, "tfrom", true);
		appConfig = new AppConfig();
		// The config's product code (1600 in both UI configs) is the product the pages branch on.
		config.productCode = appConfig.limit;
	}

	/** Gives the app a new session id (once per process, when the first page is laid out). */
	public static void initSession(Context ctx) {
		if (context == null)
			context = ctx.getApplicationContext();
		sessionId = UUID.randomUUID().toString();
	}

	/**
	 * The server reports req's session expired (ErrorNo -204007/-204008/-204009/-10001): the logins
	 * are void, so trade pages ask for a new login; the page shows the error itself.
	 */
	public static void retry(LinkRequest req) {
		tradeLoggedIn = false;
		creditLoggedIn = false;
	}

	private static DisplayMetrics metrics() {
		return (activity != null ? activity : context).getResources().getDisplayMetrics();
	}

	public static int screenWidth() {
		return metrics().widthPixels;
	}

	public static int screenHeight() {
		return metrics().heightPixels;
	}

	/** Scales a size of the 480-px-wide design to this screen's width. */
	public static int scale(int size) {
		return size * screenWidth() / 480;
	}

	/** Text sizes in pixels: 16sp and 13sp; a row is twice the text height. */
	public static int getTextSize() {
		return (int) (16 * metrics().scaledDensity);
	}

	public static int getSmallTextSize() {
		return (int) (13 * metrics().scaledDensity);
	}

	public static int getRowHeight() {
		return getTextSize() * 2;
	}

	/** Top (title) and bottom (toolbar) bars: 48dp each. */
	public static int getTopBarHeight() {
		return (int) (48 * metrics().density);
	}

	public static int getBottomBarHeight() {
		return (int) (48 * metrics().density);
	}

	public static boolean isBottomBarHidden() {
		return !config.showBottomBar;
	}

	public static int getStatusBarHeight() {
		return systemDimen("status_bar_height");
	}

	public static int getNavigationBarHeight() {
		return systemDimen("navigation_bar_height");
	}

	private static int systemDimen(String name) {
		Resources res = (activity != null ? activity : context).getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static boolean isQuickExit() {
		return config.quickExit;
	}

	/** The view group (page container) that holds view v, or v itself when it is one. */
	public static ViewGroupBase getContainer(View v) {
		while (v != null && !(v instanceof ViewGroupBase))
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		return (ViewGroupBase) v;
	}

	/** The shown root view group of page pageId, or null. */
	public static ViewGroupBase getPage(int pageId) {
		for (int i = pageStack.size() - 1; i >= 0; i--)
			if (AppUtils.toInt("" + pageStack.get(i).getTag()) == pageId)
				return pageStack.get(i);
		return null;
	}

	/**
	 * Opens page pageId as a new screen over the others: a full-screen PadViewGroup laid out for
	 * it. The middle arguments are unused here (callers pass null).
	 */
	public static ViewGroupBase openPage(int pageId, Object arg, Object rect, View from) {
		PadViewGroup group = new PadViewGroup(mainActivity, null);
		group.setTag("" + pageId);
		pageStack.add(group);
		mainActivity.setContentView(group);
		group.initLayout(new PageContext(0, 0, screenWidth(), screenHeight()), pageId);
		return group;
	}

	/**
	 * Closes the screen holding v and shows the one below; closing the last one ends the activity.
	 * Returns the screen now shown, or null.
	 */
	public static ViewGroupBase closePage(View v) {
		pageStack.remove(getContainer(v));
		if (pageStack.isEmpty()) {
			mainActivity.finish();
			return null;
		}
		ViewGroupBase top = pageStack.lastElement();
		mainActivity.setContentView(top);
		return top;
	}

	/**
	 * Opens page pageId in the pad: a market menu (1189-1209: 1191 沪深股市...) as its rows in the side
	 * column's quote menu (changeStock hands it the id), any other page in the page area.
	 */
	public static void openMenuPage(PadViewGroup pad, int pageId, String name, boolean refresh) {
		if (pageId >= 1189 && pageId <= 1209)
			pad.changeStock(pageId, false);
		else
			pad.openPage(pageId);
	}

	/** Shows the stock set in FormBase in the pad view group (its market-list message). */
	public static void showStock(int stockType, View container) {
		if (container instanceof PadViewGroup)
			((PadViewGroup) container).postMarketList();
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void closeSoftInput(Activity act) {
		View focus = act.getCurrentFocus();
		if (focus != null)
			((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** Start-up (SplashPage): local stock-code database, price-list layout (20401), web-file server. */
	public static com.veldarix.android.simple.trade.StockCache stockCache;
	public static PriceData priceData = new PriceData();
	public static com.veldarix.android.simple.download.HttpServer host;
	/** 1: the price-list layout is asked for at start. refreshLevel 1: slower splash fade. */
	public static int pageMode = 1;
	public static int refreshLevel;
	/** Marker of the web files copied from the assets; pageDone: the splash has handed over. */
	public static String pageVersion = "";
	public static boolean pageDone;
	public static boolean isActive, tradeOpened, loginFlag, tabMode;
	/** Page to open after the start (product 1003). */
	public static String startUrl = "";

	/** Clears the start-up state before the splash runs. */
	public static void initState() {
		pageDone = false;
		priceData.clear();
	}

	/** Makes group a shown screen, so getPage finds it by its tag (page id). */
	public static void setPage(ViewGroupBase group) {
		if (group != null && !pageStack.contains(group))
			pageStack.add(group);
	}

	/** Web pages (WebTabPage, HttpServer): the local web-file server, created by initHost. */
	public static void initHost(ViewGroupBase group) {
		try {
			host = new com.veldarix.android.simple.download.HttpServer(group, null);
		} catch (java.io.IOException e) {
			log("initHost: " + e);
		}
	}

	/** Pages whose URL comes from the local web-file server (WebTabPage.buildUrl). */
	public static boolean isLocalServerPage(int id) {
		switch (id) {
		case 1017: case 1030: case 1527: case 1533: case 1534: case 1535: case 1536: case 1608: case 1609:
		case 1610: case 1612: case 1614: case 1617: case 1618: case 1621: case 1624: case 1630: case 1631:
		case 1632: case 1634: case 1635: case 1636: case 1962: case 1963: case 1964: case 1966: case 2149:
		case 2150: case 4381: case 4382: case 4639:
			return true;
		}
		return false;
	}

	/** 0: the pages' own HttpServer serves the web files; 1: LocalServer is started for them too. */
	public static int serverMode;

	public static int getServerMode() {
		return serverMode;
	}

	/** The web-file list check (action 3010) is done, so local pages may load. */
	public static boolean gridReady;

	/** A release (ProGuard) build: not debuggable. Web files are cached only there. */
	public static boolean isProguardBuild() {
		return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	public static boolean useCache() {
		return isProguardBuild();
	}

	/** url with its stock-code place ("%s") filled with code. */
	public static String buildUrl(String url, String code) {
		return url == null ? "" : url.replace("%s", code == null ? "" : code);
	}

	/** url with the stock code oldCode changed to newCode. */
	public static String replaceStockCode(String url, String oldCode, String newCode) {
		return url == null || AppUtils.isEmpty(oldCode) ? url : url.replace(oldCode, newCode);
	}

	/** Height of one text line of the given size, with its spacing. */
	public static int getLineHeight(int textSize) {
		return textSize * 3 / 2;
	}

	/** Closes the icon-menu popup (page 1610) when it is shown. */
	public static void dismissPopups() {
		ViewGroupBase popup = getPage(1610);
		if (popup != null)
			closePage(popup);
	}

	/** Notice page 1961: its URL and the "show it again today" choice (its check box). */
	public static String noticeUrl = "";
	public static boolean showNoticeToday = true;

	/** The watchlist (自选股), kept in local data file 25 as rows "code|kind|name\r\n". */
	public static Vector<SymbolEntry> userStockList = new Vector<SymbolEntry>();

	public static void loadSelfStockList() {
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile(25, false);
			byte[] b = f.read();
			f.close();
			userStockList.clear();
			for (String row : (b == null ? "" : new String(b, "UTF-8")).split("\r\n")) {
				String[] c = row.split("\\|", -1);
				if (c.length >= 2 && c[0].length() > 0)
					userStockList.add(new SymbolEntry(c.length > 2 ? c[2] : "", c[0], AppUtils.toInt(c[1])));
			}
			listStocks();
		} catch (Exception e) {
			log("loadSelfStockList: " + e);
		}
	}

	/** The watchlist as "code|kind" items joined by ",". */
	public static String getSelfStockString(Vector<SymbolEntry> list) {
		StringBuilder sb = new StringBuilder();
		for (SymbolEntry e : list)
			sb.append(sb.length() > 0 ? "," : "").append(e.code).append('|').append(e.kind);
		return sb.toString();
	}

	/** The settings (AppContext.config); its getValue reads them by key. */
	public static SystemConfig getConfig() {
		return config;
	}

	/** Refreshes the page shown now. */
	public static void refresh() {
		if (currentPage != null)
			currentPage.refresh();
	}
	/** Path of the Ajax test page after the local server URL (HttpServerView). */
	public static String ajaxPath = "";
	/** Check key of the session, filled into web requests as ($checkkey). */
	public static String checkKey = "";
	/** Connector (binary downloads): connect mode (0 direct) and socket timeout in ms. */
	public static int connectMode;
	public static int timeout = 20000;

	/** Software update asked by a web page: opens url (the new version); a forced one ends the app. */
	public static void updateSoftware(Activity act, String url, boolean force, ViewGroupBase view) {
		if (!AppUtils.isEmpty(url))
			act.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
		if (force)
			act.finish();
	}

	/** The stock code the trade pages open with (PARAM_STOCKCODE). */
	public static void setCurrentStock(String code) {
		AppUtils.setParam("PARAM_STOCKCODE", code);
	}

	/** Screens opened over the first one are the session's history; back closes the top one. */
	public static boolean canGoBack() {
		return pageStack.size() > 1;
	}

	public static void goBack() {
		closePage(pageStack.lastElement());
	}

	/** e is in the watchlist (same code; a kind of 0 matches any kind). */
	public static boolean isUserStock(SymbolEntry e) {
		return e.containsIn(userStockList);
	}

	/** Takes e out of the watchlist when inList, else adds it; then saves the list. */
	public static void updateUserStock(boolean inList, SymbolEntry e) {
		if (inList)
			e.removeFrom(userStockList);
		else
			userStockList.add(e);
		saveSetting(userStockList, 25, false);
	}

	/** Saves a stock list in local data file fileId as rows "code|kind|name\r\n" (flag: false in all callers). */
	public static void saveSetting(Vector<SymbolEntry> list, int fileId, boolean flag) {
		StringBuilder sb = new StringBuilder();
		for (SymbolEntry e : list)
			sb.append(e.code).append('|').append(e.kind).append('|').append(e.name).append("\r\n");
		if (list == userStockList)
			listStocks();
		try {
			com.veldarix.android.simple.base.CacheFile f = new com.veldarix.android.simple.base.CacheFile(fileId, true);
			f.write(sb.toString());
			f.close();
		} catch (Exception ex) {
			log("saveSetting: " + ex);
		}
	}

	/**
	 * Market checks of a stock kind (FormBase.stockType). The server's market-type numbers are not
	 * known here, so no kind counts as Hong Kong or fund; every stock with a kind gets warning,
	 * big-order monitor and fund flow.
	 */
	public static boolean isHkMarket(int kind) {
		return false;
	}

	public static boolean isFundMarket(int kind) {
		return false;
	}

	public static boolean hasWarning(int kind) {
		return isStockType(kind) && !isHkMarket(kind) && !isFundMarket(kind);
	}

	public static boolean hasBigMonitor(int kind) {
		return hasWarning(kind);
	}

	public static boolean hasFundFlow(int kind) {
		return hasWarning(kind);
	}

	/**
	 * An index market: its stocks have the one index page (1601) instead of the stock pages. Kind
	 * low byte 0 (see isHuShenStock).
	 */
	public static boolean isIndexMarket(int kind) {
		return kind >= 4096 && (kind & 0xff) == 0;
	}

	/** The main thread's handler (pages bind it, BasePage.bindHandler). */
	public static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
	/** Least height of the page-flow indicator, in 480-px design units (scale). */
	public static int minIndicatorHeight = 20;

	/** The start notice waits to be shown: enabled, not read, not turned off for today, and activated when that is asked. */
	public static boolean hasPendingTip() {
		return noticeEnabled && !noticeRead && showNoticeToday && !AppUtils.isEmpty(noticeUrl)
				&& (!config.needsVerify || loggedIn);
	}

	/** Shows the start notice: page 1961 (noticeUrl) as a new screen. */
	public static void showPendingTip() {
		openPage(1961, null, null, currentPage);
	}

	/** Credit (融资融券) pages 40xx: they log in with login type 1. */
	public static boolean isSpecialPage(int pageId) {
		return pageId >= 4000 && pageId < 4100;
	}

	/**
	 * Login for a page: code is the page id times ten. The page is opened after the login (page
	 * 2049 reads pendingPageId); without a trade login the trade login page 2050 opens (the credit
	 * login 4020 logs in with the trade login's account, and 2050 logs in to credit too).
	 */
	public static void startLogin(int code) {
		AppUtils.pendingPageId = code / 10;
		if (!tradeLoggedIn)
			openPage(2050, null, null, null);
	}

	// ---- phone verification (SmsVerifyView 2001) and communication password reset (2061-2065) ----
	/** Page 2001 checks a saved phone by itself when shown: after a check was answered in this run (not after 947). */
	public static boolean isFirstRun;
	/** SMS channel rows "sim type|text|number|" of the last 20290 reply. */
	public static String pendingSmsText = "";

	/** savedPhone: the phone of the last activation, kept in the app's settings. */
	public static void loadPhone(Context ctx) {
		savedPhone = ctx.getSharedPreferences("tztverify", Context.MODE_PRIVATE).getString("phone", "");
	}

	public static void savePhone(Context ctx) {
		ctx.getSharedPreferences("tztverify", Context.MODE_PRIVATE).edit().putString("phone", savedPhone).commit();
	}

	/** Page id of the page shown in the screen that holds v (0: none). */
	public static int getPageType(View v) {
		ViewGroupBase g = getContainer(v);
		View c = g == null ? null : g.contentView instanceof MyScrollView ? ((MyScrollView) g.contentView).content : g.contentView;
		return c instanceof com.veldarix.android.simple.base.ActionTarget ? ((com.veldarix.android.simple.base.ActionTarget) c).getPageId() : 0;
	}

	/** Page shown when the communication password reset (2061-2065) is done: the trade login. */
	public static int getNextPageId() {
		return 2050;
	}
}
