/*
 * Supplies the app's UI settings through the UiConfig interface. createPage turns a numeric view
 * state into a newly built page, and isDetachedPage and isTabPage answer whether a state belongs
 * to one of two fixed lists. The remaining methods return either literals or the instance fields.
 * No method writes any field, so calls can come in any order and the answers stay the same unless
 * outside code reassigns one of the public non-final fields. A state unknown to createPage yields
 * null rather than an error.
 */
package com.veldarix.android.simple.config.htscphonejk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.veldarix.android.simple.app.UiConfig;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.ViewFactory;
import com.veldarix.android.simple.download.Connector;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.config.htscui.CollateralTransferView;
import com.veldarix.android.simple.config.htscui.CreditView;
import com.veldarix.android.simple.config.htscui.DailyFundOpenView;
import com.veldarix.android.simple.config.htscui.DateRangeView;
import com.veldarix.android.simple.config.htscui.DirectRepayView;
import com.veldarix.android.simple.config.htscui.FundConvertPage;
import com.veldarix.android.simple.config.htscui.FundOperationPage;
import com.veldarix.android.simple.config.htscui.FundRedeemPage;
import com.veldarix.android.simple.config.htscui.FundSplitMergeView;
import com.veldarix.android.simple.config.htscui.FundTradeView;
import com.veldarix.android.simple.config.htscui.IdentityVerifyView;
import com.veldarix.android.simple.config.htscui.MarginTradePage;
import com.veldarix.android.simple.config.htscui.PositionView;
import com.veldarix.android.simple.config.htscui.RecordView;
import com.veldarix.android.simple.config.htscui.ResetGuideView;
import com.veldarix.android.simple.config.htscui.ResetPasswordView;
import com.veldarix.android.simple.config.htscui.SmsVerifyView;
import com.veldarix.android.simple.config.htscui.SmsCodeVerifyView;
import com.veldarix.android.simple.config.htscui.StockOrderView;
import com.veldarix.android.simple.config.htscui.TradePasswordView;
import com.veldarix.android.simple.config.htscui.TransferView;
import com.veldarix.android.simple.trade.AccountView;
import com.veldarix.android.simple.trade.ChartView;
import com.veldarix.android.simple.trade.TradeGridPage;
import com.veldarix.android.simple.trade.WebTabPage;

public class Config implements UiConfig {
    public final boolean enabled = true;
    /**
     * These three are not final, so a value assigned at run time is what getPageSize, getRefreshInterval
     * and getTimeoutMs return.
     */
    public int timeout = 40;
    public int cacheTime = 60;
    public int maxCount = 1000;
    public final String appName = "htsc.android";
    public final boolean showHeader = true;
    public final boolean showFooterHint = true;
    /**
     * Returned as-is by getPrimaryColor; like backgroundColor and textColor it fits in 24 bits, so
     * its top byte is zero.
     */
    public final int themeColor = 0xD9D9D9;
    public final int alignMode = 0;
    public final int backgroundColor = 0xFFFFFF;
    public final int textColor = 0x385993;
    public final int textSize = 16 * 100;
    public final boolean showSearchHint = true;
    public final int minWidth = 0;
    public final int padding = 2;
    public final int margin = 2;
    public final int lineSpacing = 0;
    public final boolean allowCancel = true;
    public final boolean showMenuOverlay = false;
    public final boolean fullScreen = false;

    public Config() {
    }

    /**
     * Builds a fresh page on each call. States that share a class still pass their own viewState
     * to it, so one class serves several states; for example, 2605 and 2606 each give a new
     * CreditView built with its own number.
     */
    @Override
    public View createPage(Activity activity, View parent, int viewState, PageContext pc, boolean addToCache, boolean addrPattern) {
        // Stays null when no case matches, so any state not listed below, such as 0 or 1001, comes
        // back as null.
        BasePage page = null;
        switch (viewState) {
            case 1017:
            case 4381:
            case 4382:
            case 4639:
                page = new WebTabPage(activity, parent, viewState, pc);
                break;
            case 1551:
            case 1552:
            case 1553:
            case 1554:
            case 1555:
            case 1556:
                // The six consecutive states 1551 to 1556 share AccountView.
                page = new AccountView(activity, parent, viewState, pc);
                break;
            case 2001:
                page = new SmsVerifyView(activity, parent, viewState, pc);
                break;
            case 2050:
            // 2050 and 4020 both open PositionView, although the numbers are far apart.
            case 4020:
                page = new PositionView(activity, parent, viewState, pc);
                break;
            case 2061:
                // States 2061 to 2065 each open a different view, one class per number.
                page = new ResetGuideView(activity, parent, viewState, pc);
                break;
            case 2062:
                page = new IdentityVerifyView(activity, parent, viewState, pc);
                break;
            case 2063:
                page = new SmsCodeVerifyView(activity, parent, viewState, pc);
                break;
            case 2064:
                page = new TradePasswordView(activity, parent, viewState, pc);
                break;
            case 2065:
                page = new ResetPasswordView(activity, parent, viewState, pc);
                break;
            case 2517:
                page = new FundConvertPage(activity, parent, viewState, pc);
                break;
            case 2604:
            case 2605:
            case 2606:
                page = new CreditView(activity, parent, viewState, pc);
                break;
            case 2652:
            case 2653:
                page = new FundRedeemPage(activity, parent, viewState, pc);
                break;
            case 3501:
                page = new TransferView(activity, parent, viewState, pc);
                break;
            case 4024:
                page = new DirectRepayView(activity, parent, viewState, pc);
                break;
            case 4026:
                page = new CollateralTransferView(activity, parent, viewState, pc);
                break;
            case 4064:
            case 4065:
            case 4066:
            case 4067:
            case 4068:
            case 4069:
                page = new MarginTradePage(activity, parent, viewState, pc);
                break;
            case 4118:
                page = new DateRangeView(activity, parent, viewState, pc);
                break;
            case 4119:
                page = new DailyFundOpenView(activity, parent, viewState, pc);
                break;
            case 4152:
            case 4153:
            case 4154:
            case 4160:
            case 4161:
                page = new FundOperationPage(activity, parent, viewState, pc);
                break;
            case 4163:
                // PasswordChangePage is in this package, so it needs no import; 4163 is the only
                // state that opens it.
                page = new PasswordChangePage(activity, parent, viewState, pc);
                break;
            case 4252:
            case 4253:
                page = new ChartView(activity, parent, viewState, pc);
                break;
            // Four blocks follow one pattern: 4611, 4631, 4651 and 4671 open TradeGridPage, and
            // the states just above each open that block's view. These are 4612–4615 for
            // FundTradeView, 4632–4637 for StockOrderView, 4652–4653 for FundSplitMergeView, and
            // 4672, 4673, 4675 and 4676 for RecordView, with 4674 not handled. 4639 lies outside
            // the 4632–4637 block and goes to WebTabPage.
            case 4611:
            case 4631:
            case 4651:
            case 4671:
                page = new TradeGridPage(activity, parent, viewState, pc);
                break;
            case 4612:
            case 4613:
            case 4614:
            case 4615:
                page = new FundTradeView(activity, parent, viewState, pc);
                break;
            case 4632:
            case 4633:
            case 4634:
            case 4635:
            case 4636:
            case 4637:
                page = new StockOrderView(activity, parent, viewState, pc);
                break;
            case 4652:
            case 4653:
                page = new FundSplitMergeView(activity, parent, viewState, pc);
                break;
            case 4672:
            case 4673:
            case 4675:
            case 4676:
                page = new RecordView(activity, parent, viewState, pc);
                break;
        }
        return page;
    }

    /**
     * The body is empty, so a setting change reported through server and con causes no action
     * here.
     */
    @Override
    public void onSettingChanged(HttpServer server, Connector con, String page, String title, String message) {
    }

    @Override
    public boolean isAutoRefresh() {
        return true;
    }

    /**
     * True only for the listed states. None of the states built by createPage are listed here or
     * in isTabPage. The list overlaps isTabPage but is not a subset: 1258 and 1621 are protected but
     * not silent.
     */
    @Override
    public boolean isDetachedPage(int viewState) {
        // Starts false, so any state that no case matches, including zero or a negative value,
        // returns false.
        boolean protect = false;
        switch (viewState) {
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
                protect = true;
                break;
        }
        return protect;
    }

    /**
     * Returns timeout, which is 40 unless it has been reassigned.
     */
    @Override
    public int getPageSize() {
        return timeout;
    }

    /**
     * Answers from a list of 42 states, 21 of which are also in isDetachedPage. For example, 1001
     * is true here but false there, 1003 is true in both, and 1258 is false here but true there.
     * Any state not in the list gives false.
     */
    @Override
    public boolean isTabPage(int viewState) {
        boolean silent = false;
        switch (viewState) {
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
                silent = true;
                break;
        }
        return silent;
    }

    /**
     * Returns cacheTime, which is 60 by default.
     */
    @Override
    public int getRefreshInterval() {
        return cacheTime;
    }

    /**
     * Returns maxCount, which is 1000 by default.
     */
    @Override
    public int getTimeoutMs() {
        return maxCount;
    }

    @Override
    public String getAppId() {
        return appName;
    }

    @Override
    public int getPrimaryColor() {
        return themeColor;
    }

    /**
     * A literal 0, not one of the colour fields.
     */
    @Override
    public int getDividerColor() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    /**
     * Returns textSize, 16 * 100 = 1600, which is fixed because the field is final.
     */
    @Override
    public int getLimit() {
        return textSize;
    }

    @Override
    public int getMode() {
        return 0;
    }

    /**
     * Returns padding (2); getOrientation below likewise returns margin (2).
     */
    @Override
    public int getLayoutType() {
        return padding;
    }

    @Override
    public int getOrientation() {
        return margin;
    }

    /**
     * Android's Gravity.CENTER, which centres on both axes.
     */
    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getScrollMode() {
        return 0;
    }

    /**
     * Each of these flag methods returns a fixed literal: true for logo, push, debug and
     * auto-update, and false for login-required and offline mode.
     */
    @Override
    public boolean isShowLogo() {
        return true;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public boolean isAutoUpdate() {
        return true;
    }

    @Override
    public int getDefaultIndex() {
        return 0;
    }

    /**
     * Returns a new ViewFactory on every call, so a caller may change its copy without affecting
     * others. It is set up as a single cell: one column, one row, and zero spacing and margin.
     */
    @Override
    public ViewFactory createViewFactory() {
        ViewFactory vf = new ViewFactory();
        vf.enabled = true;
        vf.columns = 1;
        vf.spacing = 0;
        vf.margin = 0;
        vf.rows = 1;
        return vf;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
