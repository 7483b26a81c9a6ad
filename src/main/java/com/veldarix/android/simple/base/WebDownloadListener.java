package com.veldarix.android.simple.base;

import android.webkit.DownloadListener;

import com.veldarix.android.simple.trade.WebTabPage;

/**
 * A download a web page starts is handed to the system browser, after asking.
 */
public class WebDownloadListener implements DownloadListener {

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		WebTabPage.confirmOpenBrowser(url);
	}
}
