/*
 * Shows a web page in a WebView inside the app's page framework, choosing its URL from the page
 * id. resolveUrl and buildUrl pick the URL from config keys, AppUtils parameters and
 * FormBase.stockCode. buildView then assembles the title bar, tab bar, web view and bottom bar,
 * and onUrlLoad routes each link the page opens. For local-server pages, requestPage first runs a
 * 3010 file-list exchange before any view is built: handleFinish attaches the saved list, and
 * saveGridData stores the reply. Either way onLinkFinished sets AppContext.gridReady and re-enters
 * requestPage. Pages hand URLs and titles to each other through the shared parameters
 * PARAM_HTTPServer, PARAM_INFOSTRING and PARAM_TITLE.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.WebDownloadListener;
import com.veldarix.android.simple.download.CacheFile;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.download.LocalServer;
import com.veldarix.android.simple.tool.BitmapHelper;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.MyWebChromeClient;
import com.veldarix.android.simple.ui.BaseChartView;

import java.io.IOException;
import java.util.Properties;

public class WebTabPage extends BasePage {
    public WebView webView;
    /**
     * Index into viewState.records for the selected tab; page 1544 loads the URL in field 2 of
     * that record.
     */
    int currentTab = 0;// 当前选项卡
    /**
     * Last URL chosen by resolveUrl, buildUrl or handleMessage; buildView and requestPage pass it
     * to loadUrl.
     */
    private String url;
    private int tabWidth;
    /**
     * Stock code currently written into the tab URLs; updateStockCode uses it as the old value to
     * replace.
     */
    private String stockCode;
    /**
     * Read only by the page 1621 branch of requestPage, which skips one load while it is true;
     * loadUrl clears it.
     */
    private boolean needReload = true;
    /**
     * Set by buildUrl for page 1609; goBack then offers to exit the app on product 2700 instead of
     * going back.
     */
    private boolean fromHomeTab = false;

    /**
     * When false, the next back key only sets it to true again and the page does not go back.
     */
    public boolean backReady = true;

    /**
     * Static, so the delayed-load thread in requestPage starts at most once while the class stays
     * loaded, across all instances.
     */
    private static boolean firstLaunch = true;

    /**
     * 构造函数
     *
     * @param parent       Activity
     * @param parentLayout View 父容器
     * @param pageId       int 标识码
     * @param ctx          页面上下文
     */
    public WebTabPage(Activity parent, View parentLayout,
            int pageId, PageContext ctx) {
        // The superclass gets the page id, but viewState.pageId is set again here because every
        // branch below switches on it.
        super(parent, parentLayout, ctx, pageId, false);
        viewState.pageId = pageId;

        // Only page 1544 on a phone or page 1152 on a tablet gets the light grey background.
        if ((AppContext.config.isPhone && viewState.pageId == 1544) ||
                (!AppContext.config.isPhone && viewState.pageId == 1152)) {
            this.setBackgroundColor(0xfff0f0f0);
        }
        // Local-server pages attach themselves to AppContext.host right away, so the host has a
        // page before any request is made.
        if (AppContext.isLocalServerPage(viewState.pageId)) {
            this.registerWithHost();

            if (AppContext.config.productCode == 2700) {
                viewState.showToolbar = false;
                // Copies the container's chart period into the static BaseChartView.period, which
                // all chart views read.
                BaseChartView.period = AppContext
                        .getContainer(parentView).chartConfig.period;
            }
        }

        // Title and bar items are set here so buildView can later read viewState.title and
        // barItems without recomputing them.
        this.initTitle();
        this.loadButtons();
    }

    /**
     * Builds the tab bar for page 1544 from config key tztsdyj, selects the first tab and adds the
     * bar as a child view. resolveUrl calls it only while viewState.records is still null.
     */
    private void addTabs() {
        LinearLayout lstab = createTabBar("tztsdyj",
                "tzt_webview_sdyj_bg",
                "tzt_webview_sdyj_btn_com", "tzt_webview_sdyj_btn_on");
        int itemcount = lstab.getChildCount();
        // Each tab gets at most 127 pixels: a 480-pixel page with 3 tabs gives 160, capped to 127,
        // and with 5 tabs gives 96.
        if (this.getPageWidth() / itemcount > 127)
            tabWidth = 127;
        else
            tabWidth = this.getPageWidth() / itemcount;
        this.selectTab(0);
        this.addView(lstab);
    }

    /**
     * The config value holds '|'-separated records whose fields are split by commas. Field 1 is
     * the tab label and field 2 the URL template, filled in with the stock code. Each TextView is
     * tagged with its index so WebTabClickListener can tell which tab was clicked.
     */
    private LinearLayout createTabBar(String key, String sprBgName,
            String sprBtnNormalName,
            String sprBtnSelectName) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        Bitmap tabbackground = new BitmapHelper(getContext(),
                sprBgName).bitmap;
        ll.setBackgroundDrawable(new BitmapDrawable(
                tabbackground));
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        String s = AppContext.getConfig()
                .getValue(key, 1);
        int gcount = LinkRequest
                .countOccurrences(
                        s, '|');
        String[] records = LinkRequest
                .splitFields(
                        s, gcount);
        gcount = records.length;
        // A null or blank last entry, as a trailing '|' can leave, is dropped so it does not
        // become an empty tab.
        if (records[gcount - 1] == null
                || records[gcount - 1]
                        .trim().length() == 0)
            gcount -= 1;

        BitmapDrawable selectbutton = new BitmapDrawable(new BitmapHelper(
                getContext(),
                sprBtnSelectName).bitmap);
        BitmapDrawable normalbutton = new BitmapDrawable(new BitmapHelper(
                getContext(),
                sprBtnNormalName).bitmap);
        // Replaces any older records; the tab URLs are read from here by resolveUrl and
        // updateStockCode.
        viewState.records = new String[gcount][];
        if (this.getPageWidth() / gcount > 127)
            tabWidth = 127;
        else
            tabWidth = this.getPageWidth() / gcount;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                tabWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With weight 1 every tab also takes an equal share of any width left over after the fixed
        // widths.
        params.weight = 1;

        // A blank shared code falls back to 600600; updateStockCode uses the same fallback, so the
        // code it replaces matches the one built in here.
        if (FormBase.stockCode == null
                || FormBase.stockCode.trim().equals("")) {
            stockCode = "600600";
        } else {
            stockCode = FormBase.stockCode;
        }
        for (int i = 0; i < gcount; i++) {
            viewState.records[i] = records[i]
                    .split(",");
            // Field 2 is rewritten in place, so the stored record holds the final URL and not the
            // template.
            viewState.records[i][2] = AppContext
                    .buildUrl(
                            viewState.records[i][2],
                            stockCode);
            TextView tab = new TextView(
                    ll.getContext());
            tab.setLayoutParams(params);
            tab.setText(viewState.records[i][1]);
            tab.setGravity(Gravity.CENTER);
            // Tab 0 starts selected: dark blue text on the selected image, while the other tabs
            // get white text on the normal image.
            tab.setTextColor((i == 0) ? 0xff00316b
                    : 0xffffffff);

            tab.setTag(i);
            tab.setTextSize(
                    AppContext.getTextSize());
            tab.setPadding(0,
                    AppContext.getTextSize() / 2, 0,
                    0);
            tab.setBackgroundDrawable(
                    (i == 0) ? selectbutton
                            : normalbutton);
            tab.setOnClickListener(
                    new WebTabClickListener(
                            this,
                            normalbutton,
                            selectbutton));
            ll.addView(tab);
        }
        return ll;
    }

    /**
     * Called for the 3010 request before it is sent: it puts the list of saved local files into
     * the GRID parameter. It returns null in every case and only logs errors.
     */
    private byte[] writeGrid(LinkRequest paramLinkRequest) {
        try {
            String str = HttpServer.getSavedList();
            Log.e("HttpServer", "@@@@@@" + str);
            paramLinkRequest.sendPending();
            paramLinkRequest.setParam("GRID", str);
        } catch (Exception localException) {
            LogUtil.log("error", LogUtil.stackTrace(localException));
        }
        return null;
    }

    /**
     * Static and shows its dialog on AppContext.activity, so it needs a live activity and must run
     * on the UI thread. Confirming hands openUrl to OpenUrlDialogListener; cancelling does nothing
     * further.
     */
    public static void confirmOpenBrowser(final String openUrl) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                AppContext.activity);
        localBuilder.setTitle("温馨提示").setMessage("该功能将调用系统浏览器，易阳指程序将最少化，是否要继续 ？")
                .setPositiveButton("确定", new OpenUrlDialogListener(openUrl))
                .setNegativeButton("取消", new EmptyDialogListener()).show();
    }

    /**
     * Sets url from the page id. Cases that call buildUrl honour a pending PARAM_HTTPServer
     * override; cases that read the config directly always get the configured address. Unknown ids
     * leave url as it was.
     */
    public void resolveUrl() {
        switch (viewState.pageId) {
            case 1011:
                url = AppContext.getConfig()
                        .getValue("tzthomepage", 1);
                return;
            case 1013:
                url = AppContext.getConfig()
                        .getValue("rechargeway", 1);
                return;
            case 1017:
                buildUrl("tztaboutsoftwareurl");
                return;
            case 1030:
                buildUrl("tztservercenterurl");
                return;
            case 1036:
                url = AppContext.getConfig()
                        .getValue("tzthtschomepagelefturl", 1);
                return;
            case 1037:
                url = AppContext.getConfig()
                        .getValue("tzthtschomepagecenterurl", 1);
                return;
            case 1038:
                url = AppContext.getConfig()
                        .getValue("tzthtschomepagerighturl", 1);
                return;
            case 1152:
                // Page 1152 shows the URL that onUrlLoad stored in PARAM_INFOSTRING before opening
                // this page.
                url = AppUtils.getParam(
                        "PARAM_INFOSTRING", true);
                return;
            case 1524:
                url = AppContext.getConfig().getValue(
                        "tzthelpurl", 1);
                return;
            case 1527:
                buildUrl("tztyujingurl");
                return;
            case 1533:
                buildUrl("tztkefuqaurl");
                return;
            case 1534:
                buildUrl("tztkefuonlineurl");
                return;
            case 1535:
                buildUrl("tztkefumyurl");
                return;
            case 1536:
                buildUrl("tztkefurexianurl");
                return;
            case 1543:
                // Server mode 1 starts the local HTTP server before its URL is used; otherwise a
                // bundled asset page is shown.
                if (AppContext.getServerMode() == 1) {
                    LocalServer.start(getContext(),
                            "127.0.0.1",
                            HttpServer.PORT);
                    url = HttpServer.getLocalUrl() + "/xxdlajax/index.htm";
                } else
                    url = "file:///android_asset/tzt_testpage.html";
                return;
            case 1544:
                // The tab bar is built on first use, so records exist before currentTab indexes
                // them.
                if (viewState.records == null) addTabs();
                url = viewState.records[currentTab][2];
                return;
            case 1549:
                url = AppContext.getConfig()
                        .getValue("tztkefuphoneurl", 1);
                return;
            case 1608:
                buildUrl("tztindexurl");
                return;
            case 1609:
                buildUrl("tztindexurl");
                return;
            case 1610:
                buildUrl("tzticonmenuurl");
                return;
            case 1612:
                buildUrl("tztinfocenterurl");
                return;
            case 1614:
                buildUrl("tztserviceurl");
                return;
            case 1617:
                buildUrl("tztmessageindexurl");
                return;
            case 1618:
                buildUrl("tztimindexurl");
                return;
            case 1621:
                buildUrl("tztxinxidileiurl");
                return;
            case 1623:
                url = AppContext.getConfig().getValue(
                        "tzteducationurl", 1);
                return;
            case 1624:
                buildUrl("tztmonijiaoyiurl");
                return;
            case 1630:
                buildUrl("tzttouzikuaidiurl");
                return;
            case 1631:
                buildUrl("tzttouzikuaidishoucangjiaurl");
                return;
            case 1632:
                buildUrl("tzttouzikuaidishoujianxiangurl");
                return;
            case 1634:
                buildUrl("tzttouzikuaidicontenturl");
                return;
            case 1635:
                buildUrl("tzttouzikuaidiurlpushurl");
                return;
            case 1636:
                buildUrl("tzttouzikuaiditextpushurl");
                return;
            case 1943:
                url = AppContext.getConfig().getValue(
                        "tztchaijinzhongxinurl", 1);
                return;
            case 1945:
                url = AppContext.getConfig()
                        .getValue("tztzhifufangshiurl", 1);
                return;
            case 1946:
                // Fills the F10 URL template with the shared stock code, or with 000001 when none
                // is set.
                url = AppContext
                        .buildUrl(
                                AppContext.getConfig()
                                        .getValue("tztf10url",
                                                1),
                                AppUtils.isEmpty(FormBase.stockCode) ? "000001"
                                        : FormBase.stockCode);
                return;
            case 1947:
                url = AppContext.getConfig()
                        .getValue("tztfzhuceurl", 1);
                return;
            case 1950:
                url = AppContext.getConfig()
                        .getValue("tztfwtkurl", 1);
                return;
            case 1951:
                url = AppContext.getConfig()
                        .getValue("tztyywdurl", 1);
                return;
            case 1960:
                url = AppContext.getConfig()
                        .getValue("tzttzzbhurl", 1);
                return;
            case 1961:
                url = AppContext.noticeUrl;
                return;
            case 1962:
                buildUrl("tztchaogen");
                return;
            case 1963:
                buildUrl("tztchaogensetting");
                return;
            case 1964:
                buildUrl("tztchaogengoto");
                return;
            case 1966:
                buildUrl("tztgerenzhongxinurl");
                return;
            case 1970:
                url = AppContext.getConfig().getValue(
                        "tzthuangjinurl", 1);
                return;
            case 1971:
                url = AppContext.getConfig().getValue(
                        "tztfutrueurl", 1);
                return;
            case 1979:
                url = AppContext.getConfig().getValue(
                        "gtjajinpinzhixunurl", 1);
                return;
            case 1980:
                url = AppContext.getConfig().getValue(
                        "gtjayiyangzhijieshaourl", 1);
                return;
            case 1981:
                url = AppContext.getConfig().getValue(
                        "gtjafengxiantishiurl", 1);
                return;
            case 2149:
                buildUrl("tzttsxyqsurl");
                return;
            case 2150:
                buildUrl("tztfxpcurl");
                return;
            case 2671:
                url = AppContext
                        .getConfig()
                        .getValue("tztdingtoushuominurl",
                                1);
                return;
            case 4380:
                url = AppContext.getConfig().getValue(
                        "tztfundfxcpurl", 1);
                return;
            case 4381:
                buildUrl("tztfundfxjssurl");
                return;
            case 4382:
                buildUrl("tztfunddzhtqianshuurl");
                // Overwrites the shared FormBase.stockCode with the fund code parameter, which
                // other pages that read that field will see.
                FormBase.stockCode = AppUtils
                        .getParam("PARAM_JIJIN_CHAXUNDAIMA",
                                false);
                if (!AppUtils.isEmpty(
                        FormBase.stockCode)) {
                    // The URL is used as a format pattern with the fund code as its single
                    // argument. When the code is empty the pattern stays unformatted.
                    url = String
                            .format(
                                    url,
                                    FormBase.stockCode);
                }
                return;
            case 4501:
                url = AppContext.getConfig()
                        .getValue("tztfunddsdezzcyqianyueurl",
                                1);
                // Unlike 4382, this reads the config value directly and leaves FormBase.stockCode
                // untouched.
                if (!AppUtils.isEmpty(AppUtils.getParam(
                        "PARAM_JIJIN_CHAXUNDAIMA",
                        false))) {
                    url = String
                            .format(
                                    url,
                                    AppUtils.getParam("PARAM_JIJIN_CHAXUNDAIMA", false));
                }
                return;
            case 4639:
                buildUrl("tzttradepermissionurl");
                return;
            default:
                return;
        }
    }

    /**
     * Swaps the old code for the current shared code in every tab URL and reloads the selected
     * tab. It needs viewState.records, so it can only run after the tab bar has been built.
     */
    public void updateStockCode() {
        String sc = null;
        if (FormBase.stockCode == null || FormBase.stockCode.trim().equals("")) {
            sc = "600600";
        } else {
            sc = FormBase.stockCode;
        }
        for (int i = 0; i < viewState.records.length; i++) {
            viewState.records[i][2] = AppContext.replaceStockCode(
                    viewState.records[i][2], stockCode, sc);
        }
        this.stockCode = sc;
        this.loadUrl(viewState.records[this.currentTab][2]);
    }

    public void showTitle() {
        super.setTitle(viewState.title, "", "");
    }

    /**
     * Returns currentUrl without its query: for example a.htm?x=1 gives a.htm. A URL with no '?'
     * is returned unchanged, empty or null included. On product 2700 the configured index page
     * gives an empty string instead.
     */
    public String getBaseUrl() {
        String result = viewState.currentUrl;
        int posStr;
        if (!AppUtils.isEmpty(viewState.currentUrl)
                && (posStr = viewState.currentUrl.indexOf("?")) >= 0) {
            result = viewState.currentUrl.substring(0, posStr);
            if (AppContext.config.productCode == 2700
                    && result.equals(AppContext.getConfig()
                            .getValue("tztindexurl", 1))) {
                result = "";
            }
        }
        return result;
    }

    /**
     * True only on a phone for local-server pages; such pages draw their own title bar in
     * buildView and set titleView directly in initTitle.
     */
    public boolean isTabPage() {
        boolean result = AppContext.config.isPhone
                && AppContext.isLocalServerPage(viewState.pageId);
        return result;
    }

    /**
     * Creates the shared host from the container if there is none yet, then makes this page its
     * current page; if creating it fails, nothing is registered.
     */
    public void registerWithHost() {
        if (AppContext.host == null) {
            AppContext.initHost(AppContext
                    .getContainer(parentView));
        }
        if (AppContext.host != null) {
            AppContext.host.setPage(this);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        // Action 1000 changes page and 1105 goes back. Action 4381 only acts on page 4501, where
        // it moves to page 4503.
        switch (message.action) {
            case 1000:
                super.changePage(message.action, false);
                return;
            case 1105:
                super.goBack();
                return;
            case 4381:
                switch (viewState.pageId) {
                    case 4501:
                        super.changePage(4503,
                                true);
                        return;
                }
                return;
            default:
                // On a phone, the listed actions turn this same page into the requested page
                // instead of opening a new one. Other actions are dropped there, while tablets
                // pass every other action to the superclass.
                if (AppContext.config.isPhone) {
                    switch (message.action) {
                        case 1140:
                            AppContext
                                    .openMenuPage((PadViewGroup) AppContext
                                            .getContainer(parentView),
                                            message.action,
                                            "快递设置",
                                            false);
                            return;
                        case 1533:
                            // These URLs come straight from the config, so a pending
                            // PARAM_HTTPServer override is not applied on this path.
                            url = AppContext
                                    .getConfig().getValue(
                                            "tztkefuqaurl",
                                            1);
                            break;
                        case 1534:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tztkefuonlineurl",
                                            1);
                            break;
                        case 1535:
                            url = AppContext
                                    .getConfig().getValue(
                                            "tztkefumyurl",
                                            1);
                            break;
                        case 1536:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tztkefurexianurl",
                                            1);
                            break;
                        case 1630:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tzttouzikuaidiurl",
                                            1);
                            break;
                        case 1631:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tzttouzikuaidishoucangjiaurl",
                                            1);
                            break;
                        case 1632:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tzttouzikuaidishoujianxiangurl",
                                            1);
                            break;
                        case 1963:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tztchaogensetting",
                                            1);
                            break;
                        case 1966:
                            url = AppContext
                                    .getConfig()
                                    .getValue("tztgerenzhongxinurl",
                                            1);
                            break;
                        default:
                            return;
                    }
                    // Order matters: the page id must change before initTitle and
                    // registerWithHost, because both read it.
                    viewState.pageId = message.action;
                    this.initTitle();
                    this.registerWithHost();
                    if (AppContext.config.isPhone) {
                        this.loadUrl(url);
                    }
                    if (titleView != null) {
                        this.initTitle();
                        titleView
                                .setText(viewState.title);
                    }
                    this.updateToolbar();
                } else
                    super.handleMessage(message);
                return;
        }
    }

    @Override
    public void showResult(String result,
            int requestAction, LinkRequest link) {
        // Any answer to a request ends the wait: onLinkFinished marks the grid ready and loads the
        // page. Exceptions it throws are caught and dropped.
        super.showResult(result, requestAction,
                link);
        try {

            this.onLinkFinished(link);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean handleKeyBack(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backReady)
                    goBack();
                else
                    backReady = true;
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public byte[] handleFinish(LinkRequest paramLinkRequest) {
        byte[] arrayOfByte;
        // Only the 3010 file-list request gets the GRID parameter; every request returns null from
        // here.
        switch (paramLinkRequest.action2) {
            case 3010:
                arrayOfByte = this.writeGrid(paramLinkRequest);
                break;
            default:
                arrayOfByte = null;
                break;
        }
        return arrayOfByte;
    }

    @Override
    public void showError(LinkRequest request) {
        // Synchronized on the page, so a failed 3010 answer is saved and the page reloaded in one
        // step. The page still goes on to onLinkFinished when saving throws, so it does not stay
        // waiting.
        synchronized (this) {
            switch (request.action2) {
                case 3010:
                    try {
                        this.saveGridData(request);
                    } catch (Exception localIOException) {
                    }
                    break;
                default:
                    break;
            }
            this.onLinkFinished(request);
        }
    }

    @Override
    public void onHide(int showFlag) {
        // A hidden local page marks the grid ready, so being shown again skips the 3010 exchange.
        // requestPage(true) then does not reload an existing web view.
        if (AppContext.isLocalServerPage(viewState.pageId)) {
            AppContext.gridReady = true;
        }
        this.requestPage(true);
    }

    @Override
    public void onPageShown(boolean pageShown) {
        if (webView != null) {
            // Tells the loaded page through its GoBackOnLoad script function that it is visible
            // again.
            this.webView.loadUrl("javascript:GoBackOnLoad();");
        }

        // Several local pages share one host; the page being shown takes it back from whichever
        // page registered last.
        if (AppContext.isLocalServerPage(viewState.pageId)
                && AppContext.host != null) {
            AppContext.host.setPage(this);
        }

        super.onPageShown(pageShown);
    }

    @Override
    public void initTitle() {
        switch (viewState.pageId) {
            case 1011:
                viewState.title = "互动社区";
                break;
            case 1013:
                viewState.title = "软件充值";
                break;
            case 1017:
                // Pages 1017 and 1624 keep a title the caller already set and only fill in the
                // default when it is empty.
                if (AppUtils.isEmpty(viewState.title)) {
                    viewState.title = "版本信息";
                }
                break;
            case 1030:
                if (AppContext.config.productCode == 1600) {
                    viewState.title = "系统设置";
                } else {
                    viewState.title = "服务中心";
                }
                break;
            case 1036:
            case 1037:
            case 1038:
                break;
            case 1524:
                viewState.title = "激活帮助";
                break;
            case 1527:
                viewState.title = "预警设置";
                break;
            case 1533:
                viewState.title = "常见问题";
                break;
            case 1534:
                viewState.title = "全部提问";
                break;
            case 1535:
                viewState.title = "我的提问";
                break;
            case 1536:
                viewState.title = "客服热线";
                break;
            case 1549:
                viewState.title = "客服电话";
                break;
            case 1621:
                viewState.title = "资讯正文";
                break;
            case 1623:
                viewState.title = "投资者教育";
                break;
            case 1624:
                if (AppUtils.isEmpty(viewState.title)) {
                    viewState.title = "模拟交易";
                }
                break;
            case 1630:
                viewState.title = "投资快递";
                break;
            case 1631:
                viewState.title = "收藏夹";
                break;
            case 1632:
                viewState.title = "收件箱";
                break;
            case 1636:
                viewState.title = "推送消息";
                break;
            case 1943:
                viewState.title = "财经中心";
                break;
            case 1946:
                viewState.title = AppContext.getContainer(
                        parentView).buildTitle(1);
                break;
            case 1950:
                viewState.title = "服务条款";
                break;
            case 1951:
                viewState.title = "营业网点";
                break;
            case 1960:
                // On a phone pages 1960 and 1961 return here, so neither the title text nor
                // showTitle is touched.
                if (!AppContext.config.isPhone)
                    viewState.title = "投保服务";
                else
                    return;
                break;
            case 1961:
                if (!AppContext.config.isPhone)
                    viewState.title = "公告";
                else
                    return;
                break;
            case 1962:
                viewState.title = "我的炒跟";
                break;
            case 1963:
                viewState.title = "炒跟设置";
                break;
            case 1966:
                viewState.title = "个人中心";
                break;
            case 1970:
                viewState.title = "黄金资讯";
                break;
            case 1971:
                viewState.title = "期货资讯";
                break;
            case 1979:
                viewState.title = "精品资讯";
                break;
            case 1980:
                viewState.title = "易阳指介绍";
                break;
            case 1981:
                viewState.title = "风险提示";
                break;
            case 2671:
                viewState.title = "基金定投业务说明";
                break;
            case 4381:
                if (AppContext.config.productCode == 1600) {
                    viewState.title = "风险测评";
                }
                break;
            case 4382:
                if (AppContext.config.productCode == 1600) {
                    viewState.title = "电子合同";
                }
                break;
            case 4639:
                viewState.title = "权限设置";
                break;
            default:
                // Other pages take the PARAM_TITLE parameter when they have no title, except on
                // product 2700.
                if (AppContext.config.productCode != 2700
                        && AppUtils.isEmpty(viewState.title)) {
                    viewState.title = AppUtils
                            .getParam("PARAM_TITLE", true);
                }
                break;
        }
        if (this.isTabPage()) {
            if (titleView != null)
                titleView.setText(viewState.title);
        } else {
            AppUtils.getParam("PARAM_TITLE", true);
            this.showTitle();
        }
    }

    @Override
    public void requestPage(boolean pagePull) {
        if (AppContext.isLocalServerPage(viewState.pageId)) {
            boolean httpServerInit = (AppContext
                    .getServerMode() == 1);

            if (httpServerInit) {
                // A failure to start the local server is ignored; the page still goes on and
                // loads.
                try {
                    LocalServer.start(getContext(),
                            "127.0.0.1",
                            HttpServer.PORT);
                } catch (Exception ex) {
                }
            }
            // With a host but no saved file list there is nothing to sync, so the 3010 exchange is
            // skipped.
            if (AppContext.host != null
                    && AppUtils.isEmpty(HttpServer
                            .getSavedList()))
                AppContext.gridReady = true;
            if (!AppContext.gridReady) {
                // requesting stays true until onLinkFinished; meanwhile goBack shows a wait
                // message instead of leaving.
                requesting = true;
                LinkRequest id = new LinkRequest(
                        3010, 2, this);
                id.quiet = pagePull;
                id.finishLink();
            } else {
                // Page 1621 with needReload set and no PARAM_HTTPServer value skips this one load
                // and clears the flag, so the next call goes ahead.
                if (viewState.pageId == 1621) {
                    if (needReload
                            && AppUtils.isEmpty(AppUtils
                                    .getParam("PARAM_HTTPServer",
                                            false))) {
                        needReload = false;
                        return;
                    }
                }
                // The first call builds the whole view, which also loads the URL; later calls that
                // are not pulls only resolve and load the URL again.
                if (webView == null) {
                    this.buildView();

                } else {
                    if (!pagePull) {
                        needReload = true;
                        this.resolveUrl();
                        this.loadUrl(url);
                    }
                }
                this.hideLoading();
            }
            // Only in server mode 1, and only once per loaded class, a background
            // DelayedLoadRunnable is started for this page.
            if (firstLaunch && httpServerInit) {
                firstLaunch = false;
                new Thread(
                        new DelayedLoadRunnable(
                                this)).start();
            }
        } else {
            if (webView == null) {
                this.buildView();
            } else {
                if (!pagePull) {
                    needReload = true;
                    this.resolveUrl();
                    this.loadUrl(url);
                }
            }
            this.hideLoading();
        }
    }

    /**
     * Stores the GRID list from a 3010 answer. For each record it hands field 0 to deleteCached
     * and, when that returns false, to ensureDownloaded; then it saves the file list. It returns
     * true whether or not there was a list.
     */
    protected boolean saveGridData(
            LinkRequest paramLinkRequest) throws IOException {
        String str = paramLinkRequest.response
                .getString("GRID");
        // Makes sure the list ends with a line break so the last record is counted: for example
        // a,1\r\nb,2 gains \r\n, has 2 carriage returns and gives 2 records. A lone \r becomes
        // \r\n.
        if (!AppUtils.isEmpty(str)
                && !str.equals("\r\n")) {
            if (!str.equals("\r"))
                str = str + "\r\n";
            else
                str = str + "\n";
        }
        Log.e("HttpServer",
                "######"
                        + (AppUtils.isEmpty(str) ? " no file need to update"
                                : str));
        if (!AppUtils.isEmpty(str)) {
            int gcount = LinkRequest
                    .countOccurrences(
                            str, '\r');
            viewState.records = paramLinkRequest
                    .parseRecords(str,
                            gcount);
            CacheFile file = new CacheFile(
                    AppContext.host, "");
            for (int i = 0; i < viewState.records.length; i++) {
                if (!file.deleteCached(viewState.records[i][0]))
                    file.ensureDownloaded(viewState.records[i][0]);
            }
            file.saveFileList("");
        }
        return true;
    }

    // The 3010 check is over (answered or failed): the web files are known, so the page loads.
    public void onLinkFinished(LinkRequest request) {
        // Clearing requesting lets goBack leave the page again; gridReady stops requestPage from
        // sending another 3010 request.
        requesting = false;
        AppContext.gridReady = true;
        this.requestPage(false);
    }

    @Override
    public void goBack() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else if (AppContext.config.productCode == 2700
                && viewState.pageId == AppUtils.defaultPage
                && fromHomeTab) {
            ViewGroupBase pv = AppContext
                    .getContainer(parentView);
            if (pv != null) {
                pv.confirmExit();
            }
        } else if (AppContext.isLocalServerPage(viewState.pageId)
                && requesting) {
            this.showToast("正在请求数据，请稍后......", 0);
        } else
            super.goBack();
    }

    /**
     * loadedUrl is recorded and needReload cleared even when nothing can be loaded yet, with no
     * web view or an empty URL.
     */
    public void loadUrl(String url) {

        this.needReload = false;
        this.loadedUrl = url;
        if (webView == null || AppUtils.isEmpty(url))
            return;
        webView.loadUrl(url);
    }

    /**
     * A non-empty PARAM_HTTPServer, as stored by onUrlLoad, wins over the config key. Otherwise
     * the config value is used, with extras for pages 1527, 1609 and 1964. Both url and
     * viewState.currentUrl end up holding the result.
     */
    public String buildUrl(String key) {
        viewState.currentUrl = AppUtils.getParam(
                "PARAM_HTTPServer", true);
        if (AppUtils.isEmpty(viewState.currentUrl)) {
            url = AppContext.getConfig().getValue(key, 1);
            switch (viewState.pageId) {
                case 1527:
                    if (!AppUtils
                            .isEmpty(FormBase.stockCode)) {
                        // Adds the stock code as a query parameter: x.htm becomes
                        // x.htm?StockCode=600000, while x.htm?a=1 becomes
                        // x.htm?a=1&StockCode=600000.
                        url += ((url
                                .indexOf("?") >= 0) ? "&"
                                : "?")
                                + "StockCode="
                                + FormBase.stockCode;
                    }
                    break;
                case 1609:
                    fromHomeTab = true;
                    break;
                case 1964:
                    url += AppUtils
                            .getParam("PARAM_HTTPServer",
                                    true);
                    break;
            }
            viewState.currentUrl = url;
        } else {
            url = viewState.currentUrl;
        }
        // URLs written with the fixed local prefix are moved to the running server's actual
        // address from HttpServer.getLocalUrl, keeping their path; for example prefix plus
        // /a/b.htm becomes the local URL plus /a/b.htm.
        if (url
                .startsWith("http://127.0.0.1:8888")) {
            url = HttpServer.getLocalUrl()
                    + url.substring(
                            "http://127.0.0.1:8888"
                                    .length(),
                            url.length());
            viewState.currentUrl = HttpServer
                    .getLocalUrl()
                    + viewState.currentUrl.substring(
                            "http://127.0.0.1:8888"
                                    .length(),
                            viewState.currentUrl.length());
        }
        return url;
    }

    public boolean isNotSpecialScheme(String urlstr) {
        return !urlstr.startsWith("http://tel:")
                && !urlstr.startsWith("http://stock:")
                && !urlstr.startsWith("http://action:");
    }

    String loadedUrl = "";

    /**
     * Decides where a URL the page opens should go. The container first gets to handle it as a
     * phone call, action URL or stock URL. Only when all three decline, and the URL is not
     * about:blank, does this page load it, open a new page or forward it to page 1152.
     */
    public void onUrlLoad(String url) {
        if (url != null) {
            String url2 = url.toLowerCase();
            LogUtil.log("webview",
                    "onWebClientUrlLis:" + url2);
            if (AppContext.config.isPhone)
                AppContext.dismissPopups();
            // Without a container there is nobody to route through, so the URL is loaded here
            // directly.
            if (AppContext
                    .getContainer(parentView) == null) {
                loadUrl(url);
            } else if (!AppContext
                    .getContainer(parentView).callPhone(url)
                    && !AppContext
                            .getContainer(parentView)
                            .handleActionUrl(
                                    this,
                                    url)
                    && !AppContext
                            .getContainer(parentView).handleStockUrl(this,
                                    url)) {
                if (!url2.trim().equals("about:blank")) {
                    if (url.startsWith(
                            "http://www.securities.example")) {
                        // 查询参数的值由宿主重新填充
                        String tempUrl = url;
                        String params = "";
                        int posStr = 0;
                        if ((posStr = tempUrl
                                .indexOf("?")) >= 0) {
                            params = tempUrl
                                    .substring(
                                            posStr + 1,
                                            tempUrl.length());
                            tempUrl = tempUrl
                                    .substring(0,
                                            posStr + 1);
                        }
                        while (params.length() > 0) {
                            posStr = params
                                    .indexOf("&");
                            String param = "";
                            if (posStr >= 0) {
                                param = params
                                        .substring(0,
                                                posStr);
                            } else {
                                param = params;
                            }
                            int pos = param
                                    .indexOf("=");
                            if (pos >= 0) {
                                String ps = param
                                        .substring(
                                                0,
                                                pos);
                                param = param
                                        .substring(
                                                pos + 1,
                                                param.length());
                                Properties p = new Properties();
                                p.setProperty(
                                        ps.toLowerCase(),
                                        param);
                                p = AppContext.host
                                        .parseParams(p);
                                tempUrl += ps
                                        + "="
                                        + p.getProperty(ps
                                                .toLowerCase())
                                        + "&";
                            }
                            if (posStr >= 0) {
                                params = params
                                        .substring(
                                                posStr + 1,
                                                params.length());
                            } else {
                                params = "";
                            }
                        }
                        url = tempUrl;
                    }
                    // In localMode (pages 1960 and 1961 and tab pages) links always load in place
                    // and never change PARAM_HTTPServer.
                    boolean localMode = (viewState.pageId == 1961
                            || viewState.pageId == 1960 || this
                            .isTabPage());
                    if (url.toLowerCase()
                            .startsWith(
                                    HttpServer
                                            .getLocalUrl())) {
                        // Stored so the next page's buildUrl opens this local URL instead of its
                        // configured one.
                        if (!localMode)
                            AppUtils.setParam(
                                    "PARAM_HTTPServer",
                                    url);
                        String baseUrl = this
                                .getBaseUrl();
                        if (!AppContext.config.isPhone) {
                            // On a tablet a local link opens a new page with the same id. The last
                            // argument is false only when specialback=1 appears after the first
                            // character of the URL.
                            if (this
                                    .isLocalUrl(url)) {
                                AppUtils.setParam(
                                        "PARAM_TITLE",
                                        viewState.title);
                                super.openUrlPage(
                                        viewState.pageId,
                                        baseUrl,
                                        url
                                                .indexOf("specialback=1") <= 0);
                            } else
                                this.loadUrl(url);
                        } else {
                            this.loadUrl(url);
                        }
                    } else {
                        if (AppContext.config.isPhone
                                && !localMode) {
                            // On a phone an outside link leaves this page: PARAM_INFOSTRING
                            // carries it to page 1152, which resolveUrl loads.
                            AppUtils.setParam(
                                    "PARAM_INFOSTRING",
                                    url);
                            AppContext
                                    .openPage(1152,
                                            null,
                                            null,
                                            AppContext
                                                    .getContainer(parentView));
                        } else
                            this.loadUrl(url);
                    }
                }
            }
        }
    }

    public boolean isLocalUrl(String urlstr) {
        boolean result = false;
        if (!AppUtils.isEmpty(urlstr)) {
            String urlStart = HttpServer
                    .getLocalUrl();
            int i = urlStart.indexOf(":",
                    "http://".length());
            if (i > 0)
                urlStart = urlStart.substring(0,
                        i);
            result = (urlstr.toLowerCase()
                    .startsWith(urlStart) || urlstr
                    .toLowerCase().startsWith(
                            "127.0.0.1"));
        }
        return result;
    }

    @Override
    public void refresh() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        this.refreshView();
    }

    /**
     * Only created for page 1961, where its state is tied to AppContext.showNoticeToday and it is
     * added below the web view.
     */
    private CheckBox noticeCheckBox;

    @Override
    public void buildView() {
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window talk to the input method normally, so
        // text fields in the web page can raise the keyboard.
        AppContext.activity
                .getWindow()
                .clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // resolveUrl must run after this removal: for page 1544 it adds the tab bar, which would
        // otherwise be removed again.
        removeAllViews();

        int height_Title = 0;
        int webHeight = 0;
        webView = new LoggingWebView(this,
                AppContext.activity);
        this.resolveUrl();
        switch (viewState.pageId) {
            case 1152:
                if (AppContext.config.isPhone) {
                    titleView = this.createTitleView("资讯正文");
                    this.addView(titleView);

                    infoBar = createInfoBar();
                    if (infoBar != null) {
                        this.addView(infoBar);
                    }
                    // The phone title plus info bar are counted as three text lines of height and
                    // taken off the web view.
                    height_Title = AppContext
                            .getLineHeight(AppContext.getTextSize()) * 3;
                }
                break;
            case 1961:
                if (AppContext.config.isPhone) {
                    this.setGravity(Gravity.CENTER_HORIZONTAL);
                    this.titleView = this.createTitleView("公告");
                    this.addView(this.titleView);
                    height_Title = AppContext
                            .getLineHeight(AppContext.getTextSize()) * 3;

                }
                AppContext.noticeRead = true;
                // Three more lines are kept for the checkbox, so a phone reserves six lines and a
                // tablet three.
                height_Title += AppContext
                        .getLineHeight(AppContext.getTextSize()) * 3;
                noticeCheckBox = new CheckBox(getContext());
                noticeCheckBox.setChecked(!AppContext.showNoticeToday);
                noticeCheckBox.setText("当日不再显示此公告信息");
                noticeCheckBox.setOnCheckedChangeListener(new CheckChangeListener(
                        this));
                break;
            default:
                if (isTabPage()) {
                    height_Title = AppContext
                            .getTopBarHeight();
                    LinearLayout tl = new LinearLayout(
                            AppContext.activity);
                    tl.setLayoutParams(new LinearLayout.LayoutParams(
                            this.getPageWidth(),
                            height_Title));
                    tl.setGravity(Gravity.LEFT);
                    tl.setBackgroundResource(AppUtils.getResourceId(
                            AppContext.activity,
                            "tzt_titlebarbg"));
                    tl.setPadding(padding, padding, padding, padding);
                    tl.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The back button keeps a 64:31 aspect ratio inside the padded bar: a 62-pixel
                    // bar with no padding gives a 128-pixel button.
                    int widthButton = (height_Title - padding * 2)
                            * 64 / 31;

                    backButton = this.createButton("", widthButton,
                            0);
                    backButton.setBackgroundResource(AppUtils
                            .getResourceId(getContext(),
                                    "tzt_navbarbackbg"));
                    backButton.setOnClickListener(new RefreshClickListener(
                            this));
                    tl.addView(backButton);
                    titleView = new TextView(AppContext.activity);
                    // Page 1962 also gets a right button, so two button widths and four paddings
                    // are taken from the title's width.
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(
                            this.getPageWidth()
                                    - (viewState.pageId == 1962 ? 2
                                            : 1)
                                    *
                                    widthButton
                                    - padding * 4,
                            height_Title - padding
                                    * 2));
                    titleView.setPadding(padding, 0, padding, 0);
                    titleView.setTextColor(0xffffff00);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setTextSize(20);

                    titleView.setText(viewState.title);
                    tl.addView(titleView);
                    if (viewState.pageId == 1962) {
                        rightButton = this
                                .createButton("设置",
                                        widthButton,
                                        0);
                        rightButton.setTextColor(0xfff0f0f0);
                        rightButton.setBackgroundResource(AppUtils
                                .getResourceId(getContext(),
                                        "tzt_userstockeditbg"));
                        rightButton.setOnClickListener(new ContactClickListener(
                                this));
                        tl.addView(rightButton);
                    }
                    this.addView(tl);
                    infoBar = createInfoBar();
                    if (infoBar != null) {
                        this.addView(infoBar);
                    }
                }
        }
        switch (viewState.pageId) {
            case 1533:
            case 1534:
            case 1535:
            case 1536:
            case 1630:
            case 1631:
            case 1632:
            case 1636:
            case 4381:
            case 4382:
            case 4501: {
                // Product 1600 gets no bottom bar on these pages, and then no height is reserved
                // for one.
                if (AppContext.config.productCode == 1600) {
                    break;
                }
                this.setOrientation(LinearLayout.VERTICAL);
                loadButtons();
                if (barItems != null
                        && barItems.length > 0) {
                    // The bar height is reserved only when loadButtons found items; the bar itself
                    // is added after the web view.
                    webHeight = AppContext
                            .getTopBarHeight();
                }
            }
                break;
            default:
                break;
        }
        int widthPadding = 0;
        if (AppContext.config.isPhone) {
            if (viewState.pageId == 1152
                    || viewState.pageId == 1961) {
                widthPadding = padding * 2;
                this.setPadding(padding, padding, padding, padding);
            }
        } else {
            if (viewState.pageId == 1610) {
                widthPadding = padding * 2;
                this.setPadding(padding, padding, padding, padding);
                webView.setBackgroundColor(0xff3b3b3b);
            }
        }
        webView.setDownloadListener(new WebDownloadListener());
        // The web view fills whatever the page height leaves after the bottom bar and the title
        // reservation.
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                this.getPageWidth() - widthPadding,
                this.getPageHeight()
                        - webHeight
                        - height_Title));
        webView.setMinimumHeight(this
                .getPageHeight() - webHeight);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings()
                .setJavaScriptEnabled(true);
        // Scripts in the page reach this page through an OwnerHolder under the name MyWebView,
        // which needs JavaScript enabled as above.
        webView.addJavascriptInterface(
                new OwnerHolder((this)),
                "MyWebView");
        // Without AppContext.useCache every load goes to the network and skips the WebView cache.
        if (AppContext.useCache()) {
            webView.getSettings()
                    .setCacheMode(
                            WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings()
                    .setCacheMode(
                            WebSettings.LOAD_NO_CACHE);
        }
        webView.requestFocusFromTouch();
        webView.requestFocus();

        // Colour 0 together with a zero-alpha background makes the web view transparent, so the
        // page background shows through.
        webView.setBackgroundColor(0);
        webView.setBackgroundResource(AppUtils
                .getResourceId(AppContext.activity, "tzt_blank"));
        webView.getBackground().setAlpha(
                0);

        webView.setWebChromeClient(new MyWebChromeClient(
                webView));
        // PageViewClient gets this page, so link loads can come back through onUrlLoad.
        webView.setWebViewClient(new PageViewClient(
                (this)));

        // Loads before the view is attached, using the url resolveUrl set at the top of this
        // method.
        this.loadUrl(url);
        this.addView(webView);
        switch (viewState.pageId) {
            case 1533:
            case 1534:
            case 1535:
            case 1536:
            case 1630:
            case 1631:
            case 1632:
            case 1636:
            case 4381:
            case 4382:
            case 4501: {
                if (AppContext.config.productCode != 1600) {
                    this.createBottomBar(
                            0xfff0f0f0,
                            0);
                }
            }
                break;
            case 1961:
                {
                    this.addView(noticeCheckBox);
                }
            default:
                break;
        }
    }

    @Override
    public void loadButtons() {
        String barStr = "";
        switch (viewState.pageId) {
            case 1630:
            case 1631:
            case 1632:
            case 1636:
                barStr = "touzhikuaidiajaxbar";
                break;
            case 1533:
            case 1534:
            case 1535:
            case 1536:
                barStr = "kefuonlinebar";
                break;
            case 4381:
            case 4382:
            case 4501:
                if (AppContext.config.productCode != 1600)
                    barStr = "fundfxjss";
                break;
            default:
                break;
        }
        if (barStr.length() > 0) {
            // The config value is parsed as a table into barItems, which buildView checks before
            // reserving space and creating the bottom bar.
            barItems = AppUtils
                    .parseTable(AppContext
                            .getConfig()
                            .getValue(barStr,
                                    9));
        }
    }
}
