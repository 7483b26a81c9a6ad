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

import java.io.IOException;
import java.util.Properties;

public class WebTabPage extends BasePage {
    public WebView webView;
    public BasePage parentView;
    int currentTab = 0;// 当前选项卡
    private String url;
    private int tabWidth;
    private String stockCode;
    private boolean needReload = true;
    private boolean fromHomeTab = false;

    public boolean backReady = true;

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
        super(parent, parentLayout, ctx, pageId, false);
        ViewState.pageId = pageId;

        if ((!AppContext.config.isPad && ViewState.pageId == 1544) ||
                (AppContext.config.isPad && ViewState.pageId == 1152)) {
            this.setBackgroundColor(0xfff0f0f0);
        }
        if (AppContext.isLocalServerPage(ViewState.pageId)) {
            this.registerWithHost();

            if (AppContext.config.productCode == 2700) {
                ViewState.showToolbar = false;
                BaseChartView.period = QuoteController
                        .getViewGroup(owner).chartConfig.period;
            }
        }

        this.updateTitle();
        this.loadBar();
    }

    private void addTabs() {
        LinearLayout lstab = createTabBar("tztsdyj",
                "tzt_webview_sdyj_bg",
                "tzt_webview_sdyj_btn_com", "tzt_webview_sdyj_btn_on");
        int itemcount = lstab.getChildCount();
        if (this.getPageWidth() / itemcount > 127)
            tabWidth = 127;
        else
            tabWidth = this.getPageWidth() / itemcount;
        this.selectTab(0);
        this.addView(lstab);
    }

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

        String s = AppContext.getSettings()
                .getValue(key, 1);
        int gcount = LinkRequest
                .countOccurrences(
                        s, '|');
        String[] records = LinkRequest
                .splitFields(
                        s, gcount);
        gcount = records.length;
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
        ViewState.records = new String[gcount][];
        if (this.getPageWidth() / gcount > 127)
            tabWidth = 127;
        else
            tabWidth = this.getPageWidth() / gcount;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                tabWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        if (FormBase.selectedStockCode == null
                || FormBase.selectedStockCode.trim().equals("")) {
            stockCode = "600600";
        } else {
            stockCode = FormBase.selectedStockCode;
        }
        for (int i = 0; i < gcount; i++) {
            ViewState.records[i] = records[i]
                    .split(",");
            ViewState.records[i][2] = AppContext
                    .fillStockCode(
                            ViewState.records[i][2],
                            stockCode);
            TextView tab = new TextView(
                    ll.getContext());
            tab.setLayoutParams(params);
            tab.setText(ViewState.records[i][1]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor((i == 0) ? 0xff00316b
                    : 0xffffffff);

            tab.setTag(i);
            tab.setTextSize(
                    QuoteController.fontSize);
            tab.setPadding(0,
                    QuoteController.fontSize / 2, 0,
                    0);
            tab.setBackgroundDrawable(
                    (i == 0) ? selectbutton
                            : normalbutton);
            tab.setOnClickListener(
                    new TabClickListener2(
                            this,
                            normalbutton,
                            selectbutton));
            ll.addView(tab);
        }
        return ll;
    }

    private byte[] writeGrid(LinkRequest paramLinkRequest) {
        try {
            String str = HttpServer.getSavedList();
            Log.e("HttpServer", "@@@@@@" + str);
            paramLinkRequest.sendPending();
            paramLinkRequest.putParam("GRID", str);
        } catch (Exception localException) {
            LogUtil.log("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    public static void confirmOpenBrowser(final String openUrl) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                AppContext.activity);
        localBuilder.setTitle("温馨提示").setMessage("该功能将调用系统浏览器，易阳指程序将最少化，是否要继续 ？")
                .setPositiveButton("确定", new OpenUrlDialogListener(openUrl))
                .setNegativeButton("取消", new EmptyDialogListener()).show();
    }

    public void resolveUrl() {
        switch (ViewState.pageId) {
            case 1011:
                url = AppContext.getSettings()
                        .getValue("tzthomepage", 1);
                return;
            case 1013:
                url = AppContext.getSettings()
                        .getValue("rechargeway", 1);
                return;
            case 1017:
                buildUrl("tztaboutsoftwareurl");
                return;
            case 1030:
                buildUrl("tztservercenterurl");
                return;
            case 1036:
                url = AppContext.getSettings()
                        .getValue("tzthtschomepagelefturl", 1);
                return;
            case 1037:
                url = AppContext.getSettings()
                        .getValue("tzthtschomepagecenterurl", 1);
                return;
            case 1038:
                url = AppContext.getSettings()
                        .getValue("tzthtschomepagerighturl", 1);
                return;
            case 1152:
                url = AppUtils.getParam(
                        "PARAM_INFOSTRING", true);
                return;
            case 1524:
                url = AppContext.getSettings().getValue(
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
                if (AppContext.getServerMode() == 1) {
                    LocalServer.start(getContext(),
                            "127.0.0.1",
                            HttpServer.port);
                    url = "tztxinxidileiurl=http://127.0.0.1:8888/xxdlajax/index.htm";
                } else
                    url = "file:///android_asset/tzt_testpage.html";
                return;
            case 1544:
                addTabs();
                url = ViewState.records[0][2];
                return;
            case 1549:
                url = AppContext.getSettings()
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
                url = AppContext.getSettings().getValue(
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
                url = AppContext.getSettings().getValue(
                        "tztchaijinzhongxinurl", 1);
                return;
            case 1945:
                url = AppContext.getSettings()
                        .getValue("tztzhifufangshiurl", 1);
                return;
            case 1946:
                url = AppContext
                        .fillStockCode(
                                AppContext.getSettings()
                                        .getValue("tztf10url",
                                                1),
                                AppUtils.isEmpty(FormBase.selectedStockCode) ? "000001"
                                        : FormBase.selectedStockCode);
                return;
            case 1947:
                url = AppContext.getSettings()
                        .getValue("tztfzhuceurl", 1);
                return;
            case 1950:
                url = AppContext.getSettings()
                        .getValue("tztfwtkurl", 1);
                return;
            case 1951:
                url = AppContext.getSettings()
                        .getValue("tztyywdurl", 1);
                return;
            case 1960:
                url = AppContext.getSettings()
                        .getValue("tzttzzbhurl", 1);
                return;
            case 1961:
                url = QuoteController.noticeUrl;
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
                url = AppContext.getSettings().getValue(
                        "tzthuangjinurl", 1);
                return;
            case 1971:
                url = AppContext.getSettings().getValue(
                        "tztfutrueurl", 1);
                return;
            case 1979:
                url = AppContext.getSettings().getValue(
                        "gtjajinpinzhixunurl", 1);
                return;
            case 1980:
                url = AppContext.getSettings().getValue(
                        "gtjayiyangzhijieshaourl", 1);
                return;
            case 1981:
                url = AppContext.getSettings().getValue(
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
                        .getSettings()
                        .getValue("tztdingtoushuominurl",
                                1);
                return;
            case 4380:
                url = AppContext.getSettings().getValue(
                        "tztfundfxcpurl", 1);
                return;
            case 4381:
                buildUrl("tztfundfxjssurl");
                return;
            case 4382:
                buildUrl("tztfunddzhtqianshuurl");
                FormBase.selectedStockCode = AppUtils
                        .getParam("PARAM_JIJIN_CHAXUNDAIMA",
                                false);
                if (!AppUtils.isEmpty(
                        FormBase.selectedStockCode)) {
                    url = String
                            .format(
                                    url,
                                    FormBase.selectedStockCode);
                }
                return;
            case 4501:
                url = AppContext.getSettings()
                        .getValue("tztfunddsdezzcyqianyueurl",
                                1);
                if (!AppUtils.isEmpty(AppUtils.getParam(
                        "PARAM_JIJIN_CHAXUNDAIMA",
                        false))) {
                    url = String
                            .format(
                                    url,
                                    FormBase.selectedStockCode);
                }
                return;
            case 4639:
                buildUrl("tzttradepermissionurl");
                return;
            default:
                return;
        }
    }

    public void updateStockCode() {
        String sc = null;
        if (FormBase.selectedStockCode == null || FormBase.selectedStockCode.trim().equals("")) {
            sc = "600600";
        } else {
            sc = FormBase.selectedStockCode;
        }
        for (int i = 0; i < ViewState.records.length; i++) {
            ViewState.records[i][2] = AppContext.replaceStockCode(
                    ViewState.records[i][2], stockCode, sc);
        }
        this.stockCode = sc;
        this.loadUrl(ViewState.records[this.currentTab][2]);
    }

    public void showTitle() {
        super.setTitleBar(ViewState.title, "", "");
    }

    public String getBaseUrl() {
        String result = ViewState.currentUrl;
        int posStr;
        if (!AppUtils.isEmpty(ViewState.currentUrl)
                && (posStr = ViewState.currentUrl.indexOf("?")) >= 0) {
            result = ViewState.currentUrl.substring(0, posStr);
            if (AppContext.config.productCode == 2700
                    && result.equals(AppContext.getSettings()
                            .getValue("tztindexurl", 1))) {
                result = "";
            }
        }
        return result;
    }

    public boolean isTabPage() {
        boolean result = !AppContext.config.isPad
                && AppContext.isLocalServerPage(ViewState.pageId);
        return result;
    }

    public void registerWithHost() {
        if (QuoteController.host == null) {
            QuoteController.initHost(QuoteController
                    .getViewGroup(owner));
        } else {
            QuoteController.host.register(this);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.action) {
            case 1000:
                super.openPage(message.action, false);
                return;
            case 1105:
                super.onBackPressed();
                return;
            case 4381:
                switch (ViewState.pageId) {
                    case 4501:
                        super.openPage(4503,
                                true);
                        return;
                }
                return;
            default:
                if (!AppContext.config.isPad) {
                    switch (message.action) {
                        case 1140:
                            QuoteController
                                    .openPadPage((PadViewGroup) QuoteController
                                            .getViewGroup(owner),
                                            message.action,
                                            "快递设置",
                                            false);
                            return;
                        case 1533:
                            url = AppContext
                                    .getSettings().getValue(
                                            "tztkefuqaurl",
                                            1);
                            break;
                        case 1534:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tztkefuonlineurl",
                                            1);
                            break;
                        case 1535:
                            url = AppContext
                                    .getSettings().getValue(
                                            "tztkefumyurl",
                                            1);
                            break;
                        case 1536:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tztkefurexianurl",
                                            1);
                            break;
                        case 1630:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tzttouzikuaidiurl",
                                            1);
                            break;
                        case 1631:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tzttouzikuaidishoucangjiaurl",
                                            1);
                            break;
                        case 1632:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tzttouzikuaidishoujianxiangurl",
                                            1);
                            break;
                        case 1963:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tztchaogensetting",
                                            1);
                            break;
                        case 1966:
                            url = AppContext
                                    .getSettings()
                                    .getValue("tztgerenzhongxinurl",
                                            1);
                            break;
                        default:
                            return;
                    }
                    ViewState.pageId = message.action;
                    this.updateTitle();
                    this.registerWithHost();
                    if (!AppContext.config.isPad) {
                        this.loadUrl(url);
                    }
                    if (titleView != null) {
                        this.updateTitle();
                        titleView
                                .setText(ViewState.title);
                    }
                    this.updateToolbar();
                } else
                    super.handleMessage(message);
                return;
        }
    }

    @Override
    public void onRequestResult(String result,
            int requestAction, LinkRequest link) {
        super.onRequestResult(result, requestAction,
                link);
        try {

            this.onLinkFinished(link);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backReady)
                    onBackPressed();
                else
                    backReady = true;
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public byte[] onRequestBytes(LinkRequest paramLinkRequest) {
        byte[] arrayOfByte;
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
    public void onRequestDone(LinkRequest request) {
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
        if (AppContext.isLocalServerPage(ViewState.pageId)) {
            AppContext.gridReady = true;
        }
        this.loadPage(true);
    }

    @Override
    public void onPageShown(boolean pageShown) {
        if (webView != null) {
            this.webView.loadUrl("javascript:GoBackOnLoad();");
        }

        if (AppContext.isLocalServerPage(ViewState.pageId)
                && QuoteController.host != null) {
            QuoteController.host.register(this);
        }

        super.onPageShown(pageShown);
    }

    @Override
    public void updateTitle() {
        switch (ViewState.pageId) {
            case 1011:
                ViewState.title = "互动社区";
                break;
            case 1013:
                ViewState.title = "软件充值";
                break;
            case 1017:
                if (AppUtils.isEmpty(ViewState.title)) {
                    ViewState.title = "版本信息";
                }
                break;
            case 1030:
                if (AppContext.config.productCode == 1600) {
                    ViewState.title = "系统设置";
                } else {
                    ViewState.title = "服务中心";
                }
                break;
            case 1036:
            case 1037:
            case 1038:
                break;
            case 1524:
                ViewState.title = "激活帮助";
                break;
            case 1527:
                ViewState.title = "预警设置";
                break;
            case 1533:
                ViewState.title = "常见问题";
                break;
            case 1534:
                ViewState.title = "全部提问";
                break;
            case 1535:
                ViewState.title = "我的提问";
                break;
            case 1536:
                ViewState.title = "客服热线";
                break;
            case 1549:
                ViewState.title = "客服电话";
                break;
            case 1621:
                ViewState.title = "资讯正文";
                break;
            case 1623:
                ViewState.title = "投资者教育";
                break;
            case 1624:
                if (AppUtils.isEmpty(ViewState.title)) {
                    ViewState.title = "模拟交易";
                }
                break;
            case 1630:
                ViewState.title = "投资快递";
                break;
            case 1631:
                ViewState.title = "收藏夹";
                break;
            case 1632:
                ViewState.title = "收件箱";
                break;
            case 1636:
                ViewState.title = "推送消息";
                break;
            case 1943:
                ViewState.title = "财经中心";
                break;
            case 1946:
                ViewState.title = QuoteController.getViewGroup(
                        owner).getStockTitle(1);
                break;
            case 1950:
                ViewState.title = "服务条款";
                break;
            case 1951:
                ViewState.title = "营业网点";
                break;
            case 1960:
                if (AppContext.config.isPad)
                    ViewState.title = "投保服务";
                else
                    return;
                break;
            case 1961:
                if (AppContext.config.isPad)
                    ViewState.title = "公告";
                else
                    return;
                break;
            case 1962:
                ViewState.title = "我的炒跟";
                break;
            case 1963:
                ViewState.title = "炒跟设置";
                break;
            case 1966:
                ViewState.title = "个人中心";
                break;
            case 1970:
                ViewState.title = "黄金资讯";
                break;
            case 1971:
                ViewState.title = "期货资讯";
                break;
            case 1979:
                ViewState.title = "精品资讯";
                break;
            case 1980:
                ViewState.title = "易阳指介绍";
                break;
            case 1981:
                ViewState.title = "风险提示";
                break;
            case 2671:
                ViewState.title = "基金定投业务说明";
                break;
            case 4381:
                if (AppContext.config.productCode == 1600) {
                    ViewState.title = "风险测评";
                }
                break;
            case 4382:
                if (AppContext.config.productCode == 1600) {
                    ViewState.title = "电子合同";
                }
                break;
            case 4639:
                ViewState.title = "权限设置";
                break;
            default:
                if (AppContext.config.productCode != 2700
                        && AppUtils.isEmpty(ViewState.title)) {
                    ViewState.title = AppUtils
                            .getParam("PARAM_TITLE", true);
                }
                break;
        }
        if (this.isTabPage()) {
            if (titleView != null)
                titleView.setText(ViewState.title);
        } else {
            AppUtils.getParam("PARAM_TITLE", true);
            this.showTitle();
        }
    }

    @Override
    public void loadPage(boolean pagePull) {
        if (AppContext.isLocalServerPage(ViewState.pageId)) {
            boolean httpServerInit = (AppContext
                    .getServerMode() == 1);

            if (httpServerInit) {
                try {
                    LocalServer.start(getContext(),
                            "127.0.0.1",
                            HttpServer.port);
                } catch (Exception ex) {
                }
            }
            if (QuoteController.host != null
                    && AppUtils.isEmpty(HttpServer
                            .getSavedList()))
                AppContext.gridReady = true;
            if (!AppContext.gridReady) {
                requesting = true;
                LinkRequest id = new LinkRequest(
                        3010, 2, this);
                id.quiet = pagePull;
                id.finishLink();
            } else {
                if (ViewState.pageId == 1621) {
                    if (needReload
                            && AppUtils.isEmpty(AppUtils
                                    .getParam("PARAM_HTTPServer",
                                            false))) {
                        needReload = false;
                        return;
                    }
                }
                if (webView == null) {
                    this.createWebView();

                } else {
                    if (!pagePull) {
                        needReload = true;
                        this.resolveUrl();
                        this.loadUrl(url);
                    }
                }
                this.finishLoading();
            }
            if (firstLaunch && httpServerInit) {
                firstLaunch = false;
                new Thread(
                        new DelayedLoadRunnable(
                                this)).start();
            }
        } else {
            if (webView == null) {
                this.createWebView();
            } else {
                if (!pagePull) {
                    needReload = true;
                    this.resolveUrl();
                    this.loadUrl(url);
                }
            }
            this.finishLoading();
        }
    }

    protected boolean saveGridData(
            LinkRequest paramLinkRequest) throws IOException {
        String str = paramLinkRequest.response
                .getField("GRID");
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
            ViewState.records = paramLinkRequest
                    .parseRecords(str,
                            gcount);
            CacheFile file = new CacheFile(
                    QuoteController.host, "");
            for (int i = 0; i < ViewState.records.length; i++) {
                if (!file.deleteCached(ViewState.records[i][0]))
                    file.ensureDownloaded(ViewState.records[i][0]);
            }
            file.saveFileList("");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else if (AppContext.config.productCode == 2700
                && ViewState.pageId == AppUtils.homePageId
                && fromHomeTab) {
            ViewGroupBase pv = QuoteController
                    .getViewGroup(owner);
            if (pv != null) {
                pv.confirmExit();
            }
        } else if (AppContext.isLocalServerPage(ViewState.pageId)
                && requesting) {
            this.showMessage("正在请求数据，请稍后......", 0);
        } else
            super.onBackPressed();
    }

    public void loadUrl(String url) {

        this.needReload = false;
        this.loadedUrl = url;
        if (webView == null || AppUtils.isEmpty(url))
            return;
        webView.loadUrl(url);
    }

    public String buildUrl(String key) {
        ViewState.currentUrl = AppUtils.getParam(
                "PARAM_HTTPServer", true);
        if (AppUtils.isEmpty(ViewState.currentUrl)) {
            url = AppContext.getSettings().getValue(key, 1);
            switch (ViewState.pageId) {
                case 1527:
                    if (!AppUtils
                            .isEmpty(FormBase.selectedStockCode)) {
                        url += ((url
                                .indexOf("?") >= 0) ? "&"
                                : "?")
                                + "StockCode="
                                + FormBase.selectedStockCode;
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
            ViewState.currentUrl = url;
        } else {
            url = ViewState.currentUrl;
        }
        if (url
                .startsWith("http://127.0.0.1:8888")) {
            url = HttpServer.getServerUrl()
                    + url.substring(
                            "http://127.0.0.1:8888"
                                    .length(),
                            url.length());
            ViewState.currentUrl = HttpServer
                    .getServerUrl()
                    + ViewState.currentUrl.substring(
                            "http://127.0.0.1:8888"
                                    .length(),
                            ViewState.currentUrl.length());
        }
        return url;
    }

    public boolean isNotSpecialScheme(String urlstr) {
        return !urlstr.startsWith("http://tel:")
                && !urlstr.startsWith("http://stock:")
                && !urlstr.startsWith("http://action:");
    }

    String loadedUrl = "";

    public void onUrlLoad(String url) {
        if (url != null) {
            String url2 = url.toLowerCase();
            LogUtil.log("webview",
                    "onWebClientUrlLis:" + url2);
            if (!AppContext.config.isPad)
                QuoteController.dismissPopups();
            if (QuoteController
                    .getViewGroup(owner) == null) {
                loadUrl(url2);
            } else if (!QuoteController
                    .getViewGroup(owner).handleUrl(url)
                    && !QuoteController
                            .getViewGroup(owner)
                            .handleActionUrl(
                                    this,
                                    url)
                    && !QuoteController
                            .getViewGroup(owner).handleStockUrl(this,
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
                                p = QuoteController.host
                                        .fillParams(p);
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
                    boolean localMode = (ViewState.pageId == 1961
                            || ViewState.pageId == 1960 || this
                            .isTabPage());
                    if (url.toLowerCase()
                            .startsWith(
                                    HttpServer
                                            .getServerUrl())) {
                        if (!localMode)
                            AppUtils.setParam(
                                    "PARAM_HTTPServer",
                                    url);
                        String baseUrl = this
                                .getBaseUrl();
                        if (AppContext.config.isPad) {
                            if (this
                                    .isLocalUrl(url)) {
                                AppUtils.setParam(
                                        "PARAM_TITLE",
                                        ViewState.title);
                                super.openUrlPage(
                                        ViewState.pageId,
                                        baseUrl,
                                        url
                                                .indexOf("specialback=1") <= 0);
                            } else
                                this.loadUrl(url);
                        } else {
                            this.loadUrl(url);
                        }
                    } else {
                        if (!AppContext.config.isPad
                                && !localMode) {
                            AppUtils.setParam(
                                    "PARAM_INFOSTRING",
                                    url);
                            QuoteController
                                    .showPage(1152,
                                            null,
                                            null,
                                            QuoteController
                                                    .getViewGroup(owner));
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
                    .getServerUrl();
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
    public void onRefresh() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        this.refreshView();
    }

    private CheckBox noticeCheckBox;

    @Override
    public void createWebView() {
        AppContext.activity
                .getWindow()
                .clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        removeAllViews();

        int height_Title = 0;
        int webHeight = 0;
        webView = new LoggingWebView(this,
                AppContext.activity);
        this.resolveUrl();
        switch (ViewState.pageId) {
            case 1152:
                if (!AppContext.config.isPad) {
                    titleView = this.createTitleView("资讯正文");
                    this.addView(titleView);

                    infoBar = createInfoBar();
                    if (infoBar != null) {
                        this.addView(infoBar);
                    }
                    height_Title = QuoteController
                            .getLineHeight(QuoteController.fontSize) * 3;
                }
                break;
            case 1961:
                if (!AppContext.config.isPad) {
                    this.setGravity(Gravity.CENTER_HORIZONTAL);
                    this.titleView = this.createTitleView("公告");
                    this.addView(this.titleView);
                    height_Title = QuoteController
                            .getLineHeight(QuoteController.fontSize) * 3;

                }
                QuoteController.noticePending = false;
                height_Title += QuoteController
                        .getLineHeight(QuoteController.fontSize) * 3;
                noticeCheckBox = new CheckBox(getContext());
                noticeCheckBox.setChecked(!QuoteController.showNoticeToday);
                noticeCheckBox.setText("当日不再显示此公告信息");
                noticeCheckBox.setOnCheckedChangeListener(new NoticeCheckListener(
                        this));
                break;
            default:
                if (isTabPage()) {
                    height_Title = AppContext
                            .getTitleBarHeight();
                    LinearLayout tl = new LinearLayout(
                            AppContext.activity);
                    tl.setLayoutParams(new LinearLayout.LayoutParams(
                            this.getPageWidth(),
                            height_Title));
                    tl.setGravity(Gravity.LEFT);
                    tl.setBackgroundResource(AppUtils.getDrawableId(
                            AppContext.activity,
                            "tzt_titlebarbg"));
                    tl.setPadding(padding, padding, padding, padding);
                    tl.setGravity(Gravity.CENTER_HORIZONTAL);
                    int widthButton = (height_Title - padding * 2)
                            * 64 / 31;

                    backButton = this.createButton("", widthButton,
                            0);
                    backButton.setBackgroundResource(AppUtils
                            .getDrawableId(getContext(),
                                    "tzt_navbarbackbg"));
                    backButton.setOnClickListener(new RefreshClickListener(
                            this));
                    tl.addView(backButton);
                    titleView = new TextView(AppContext.activity);
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(
                            this.getPageWidth()
                                    - (ViewState.pageId == 1962 ? 2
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

                    titleView.setText(ViewState.title);
                    tl.addView(titleView);
                    if (ViewState.pageId == 1962) {
                        rightButton = this
                                .createButton("设置",
                                        widthButton,
                                        0);
                        rightButton.setTextColor(0xfff0f0f0);
                        rightButton.setBackgroundResource(AppUtils
                                .getDrawableId(getContext(),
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
        switch (ViewState.pageId) {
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
                if (AppContext.config.productCode == 1600) {
                    break;
                }
                this.setOrientation(LinearLayout.VERTICAL);
                loadBar();
                if (barItems != null
                        && barItems.length > 0) {
                    webHeight = AppContext
                            .getTitleBarHeight();
                }
            }
                break;
            default:
                break;
        }
        int widthPadding = 0;
        if (!AppContext.config.isPad) {
            if (ViewState.pageId == 1152
                    || ViewState.pageId == 1961) {
                widthPadding = padding * 2;
                this.setPadding(padding, padding, padding, padding);
            }
        } else {
            if (ViewState.pageId == 1610) {
                widthPadding = padding * 2;
                this.setPadding(padding, padding, padding, padding);
                webView.setBackgroundColor(0xff3b3b3b);
            }
        }
        webView.setDownloadListener(new WebDownloadListener());
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                this.getPageWidth() - widthPadding,
                this.getContentRect()
                        - webHeight
                        - height_Title));
        webView.setMinimumHeight(this
                .getContentRect() - webHeight);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings()
                .setJavaScriptEnabled(true);
        webView.addJavascriptInterface(
                new OwnerHolder((this)),
                "MyWebView");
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

        webView.setBackgroundColor(0);
        webView.setBackgroundResource(AppUtils
                .getDrawableId(AppContext.activity, "tzt_blank"));
        webView.getBackground().setAlpha(
                0);

        webView.setWebChromeClient(new MyWebChromeClient(
                webView));
        webView.setWebViewClient(new PageViewClient(
                (this)));

        this.loadUrl(url);
        this.addView(webView);
        switch (ViewState.pageId) {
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
    public void loadBar() {
        String barStr = "";
        switch (ViewState.pageId) {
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
            barItems = AppUtils
                    .parseBar(AppContext
                            .getSettings()
                            .getValue(barStr,
                                    9));
        }
    }
}
