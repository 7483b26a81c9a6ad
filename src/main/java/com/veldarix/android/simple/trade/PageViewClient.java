/*
 * Handles a WebTabPage's web view events. It calls the owner's setLoading with 0 on start and 100
 * on finish, copies the page title into the view when this page is the container's current form,
 * and sends every link navigation to the owner's onUrlLoad instead of letting the WebView follow
 * it. Urls that isNotSpecialScheme rejects go to onUrlLoad on start and skip the base callbacks
 * and onPageLoaded on finish.
 */
package com.veldarix.android.simple.trade;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.tool.LogUtil;

class PageViewClient extends WebViewClient {
	final WebTabPage owner;

	PageViewClient(WebTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Each finished load resets the scroll to the top.
		owner.webView.scrollTo(0, 0);
		owner.setLoading(true, true, 100);
		LogUtil.log("webview", "onPageFinished:" + url);

		// Page id 1543 never takes its title from the web content.
		if (owner.viewState.pageId != 1543) {
			if (AppContext.appConfig.isReady()) {
				int currentTabPageId = 0;
				// Any null along the container chain leaves currentTabPageId at 0, so the title is
				// skipped unless this page's own id is 0.
				if (owner.parentView != null && owner.controller.getContainer(owner.parentView) != null
						&& owner.controller.getContainer(owner.parentView).getFormView((View) null) != null) {
					currentTabPageId = ((ActionTarget) owner.controller.getContainer(owner.parentView).getFormView((View) null))
							.getPageId();
				}
				if (owner.viewState.pageId == currentTabPageId) {
					String title = owner.webView.getTitle();
					if (!AppUtils.isBlank(title)) {
						owner.viewState.title = title;
						// Tab pages write the title into titleView; other pages go through
						// showTitle.
						if (owner.isTabPage()) {
							if (owner.titleView != null) {
								owner.titleView.setText(owner.viewState.title);
							}
						} else {
							AppUtils.getParam("PARAM_TITLE", true);
							owner.showTitle();
						}
					}
				}
			}
		}

		if (owner.isNotSpecialScheme(url)) {
			super.onPageFinished(view, url);

			if (owner.parentView != null && owner.parentView instanceof BasePage) {
				((BasePage) owner.parentView).onPageLoaded(owner.viewState.pageId);
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon) {
		owner.setLoading(true, true, 0);
		LogUtil.log("webview", "onPageStarted:" + url);
		// Skips a start whose url ends the last url seen, so a url already passed to onUrlLoad is
		// not handled twice.
		if (owner.loadedUrl == null || url == null || !owner.loadedUrl.endsWith(url)) {
			if (!owner.isNotSpecialScheme(url)) {
				owner.loadedUrl = url;
				owner.onUrlLoad(url);
			} else {
				super.onPageStarted(view, url, icon);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		owner.loadedUrl = url;
		LogUtil.log("webview", "shouldOverrideUrlLoading:" + url);
		owner.onUrlLoad(url);
		// Returning true stops the WebView navigating by itself; the owner decides what to load.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
