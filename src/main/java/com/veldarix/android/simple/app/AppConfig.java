/*
 * Loads, by reflection, the UI configuration class named in an ini file and copies its settings
 * into fields of this object. The constructor reads the file, builds the class name, creates the
 * instance and calls each getter once. The remaining methods forward every call to that same
 * config object, so their answers are not cached. Construction either ends with a config in place
 * or throws.
 */
package com.veldarix.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.ViewFactory;
import com.veldarix.android.simple.download.Connector;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.tool.LogUtil;

/**
 * All values are read once from an UiConfig chosen by the ini file. The final fields never
 * change afterwards.
 */
public class AppConfig {
    public final boolean useNewLayout;
    public final String titleText;
    public final boolean hasMenu;
    public final int menuType;
    public final int colorScheme;
    public final int fontSize;
    public final int iconSize;
    public final boolean showBorder;
    public final int maxRows;
    public final int minRows;
    public final int tabCount;
    public final int flagBits;
    public final int limit;
    public final boolean useCache;
    public final boolean autoRefresh;
    public final int sortOrder;
    /**
     * viewFactory, spacing, rowHeight, columnCount and debugMode are not final, so other code may
     * change them after construction.
     */
    public ViewFactory viewFactory = null;
    public int spacing;
    public int rowHeight;
    public int columnCount;
    public boolean debugMode;
    UiConfig config = null;

    public AppConfig() {
        // The bytes are decoded with the platform default charset; if the read yields null, the
        // decode throws and the catch below handles it.
        byte[] bs = AppContext.readFile(MainApplication.getContext(), "tzt_Tztfrom.ini");
        try {
            String strFile = new String(bs);
            // The UI configuration class is chosen by the "uiname" entry of the ini file.
            String strConfigName = AppUtils.getPackagePrefix() + ".android.simple.config."
                    + AppContext.getIniValue(strFile, "uiname", true) + ".Config";
            // For uiname=demo, the logged name is the package prefix followed by
            // .android.simple.config.demo.Config.
            LogUtil.info("configfile", strConfigName);
            // The named class must implement UiConfig and have a public no-argument constructor.
            Class cls = Class.forName(strConfigName);
            this.config = ((UiConfig) cls.newInstance());

        } catch (Exception e) {
            // A failure is logged and then rethrown with its original cause, since no getter
            // below can run without a config.
            LogUtil.info("error", LogUtil.stackTrace(e));
            throw new RuntimeException("Cannot load UI configuration", e);
        }
        // Reached only when the class loaded, since the catch always throws.
        this.viewFactory = this.config.createViewFactory();
        // Each field takes the getter on its own line, whatever the field is called; for example,
        // spacing holds getPageSize and fontSize holds getTextColor.
        this.useNewLayout = this.config.isAutoUpdate();
        this.spacing = this.config.getPageSize();
        this.rowHeight = this.config.getRefreshInterval();
        this.columnCount = this.config.getTimeoutMs();
        this.titleText = this.config.getAppId();
        this.hasMenu = this.config.isOfflineMode();
        this.menuType = this.config.getMode();
        this.colorScheme = this.config.getPrimaryColor();
        this.fontSize = this.config.getTextColor();
        this.iconSize = this.config.getLayoutType();
        this.showBorder = this.config.isLoginRequired();
        this.maxRows = this.config.getOrientation();
        this.minRows = this.config.getScrollMode();
        this.tabCount = this.config.getDefaultIndex();
        this.flagBits = this.config.getDividerColor();
        this.limit = this.config.getLimit();
        this.useCache = this.config.isPushEnabled();
        this.debugMode = this.config.isDebugMode();
        this.autoRefresh = this.config.isAutoRefresh();
        this.sortOrder = this.config.getGravity();
    }

    public View createView(Activity activity, View parentView, int param2, PageContext ctx, boolean isList, boolean inflateMode) {
        return this.config.createPage(activity, parentView, param2, ctx, isList, inflateMode);
    }

    public void handleEvent(HttpServer server, Connector connector, String token, String param3, String requestId) {
        this.config.onSettingChanged(server, connector, token, param3, requestId);
    }

    public boolean isUserVisible() {
        return this.config.isShowLogo();
    }

    public boolean isReady() {
        return this.config.isEnabled();
    }

    public boolean hasFlag10() {
        // Tests the bit of value 16 in getBackgroundColor: 0x1F gives true, 0x0F gives false.
        return (this.config.getBackgroundColor() & 16) == 16;
    }

    public boolean hasFlag100() {
        // Tests the bit of value 256: 0x100 and 0x1FF give true.
        return (this.config.getBackgroundColor() & 256) == 256;
    }

    public boolean alwaysTrue() {
        return true;
    }

    public boolean checkFlag(int param1) {
        return this.config.isDetachedPage(param1);
    }

    public boolean checkOption(int param1) {
        return this.config.isTabPage(param1);
    }
}
