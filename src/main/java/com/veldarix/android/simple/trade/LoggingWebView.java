/*
 * WebView that logs every loadUrl request, null ones included, and passes only non-null urls on to
 * the platform view.
 */
package com.veldarix.android.simple.trade;

import android.content.Context;
import android.webkit.WebView;

import com.veldarix.android.simple.tool.LogUtil;

class LoggingWebView extends WebView {

	final WebTabPage owner;

	LoggingWebView(WebTabPage owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void loadUrl(String url) {
		LogUtil.log("loadUrl", "url=" + url);
		if (url != null) {
			super.loadUrl(url);
		}
	}

}
