/*
 * Declares what a UI configuration supplies: the page view for a page id, a view factory, a
 * reaction to changed settings, and getters for its colours, sizes, timing, layout and flags.
 */
package com.veldarix.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.ViewFactory;
import com.veldarix.android.simple.download.Connector;
import com.veldarix.android.simple.download.HttpServer;

/**
 * A UI configuration (config.<uiname>.Config): its page map, its settings and its view style.
 */
public interface UiConfig {
	View createPage(Activity parent, View parentView, int nID, PageContext pageKey, boolean bSetup, boolean bRefresh);

	/**
	 * The three settings arrive as strings, so an implementation parses them itself;
	 * AppUtils.toInt, for example, turns "20" into 20 and any non-number into 0.
	 */
	void onSettingChanged(HttpServer server, Connector connector, String strStockCount, String strPageSize, String strIncrement);

	ViewFactory createViewFactory();

	String getAppId();

	int getPageSize();

	int getRefreshInterval();

	int getTimeoutMs();

	int getLimit();

	int getPrimaryColor();

	int getDividerColor();

	int getBackgroundColor();

	int getTextColor();

	int getMode();

	int getLayoutType();

	int getOrientation();

	int getGravity();

	int getScrollMode();

	int getDefaultIndex();

	boolean isEnabled();

	boolean isAutoRefresh();

	boolean isShowLogo();

	boolean isLoginRequired();

	boolean isOfflineMode();

	boolean isPushEnabled();

	boolean isDebugMode();

	boolean isAutoUpdate();

	/**
	 * Both page tests take a page type, not a page id.
	 */
	boolean isDetachedPage(int nType);

	boolean isTabPage(int nType);
}
