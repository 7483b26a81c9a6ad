package com.veldarix.android.simple.tool;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web views; JS dialogs and progress take WebView's defaults.
 */
public class MyWebChromeClient extends WebChromeClient {
	public final WebView webView;

	public MyWebChromeClient(WebView webView) {
		this.webView = webView;
	}
}
