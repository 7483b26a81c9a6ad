package com.veldarix.android.simple.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView callbacks of the pad screen's web page (F9, F10, warning): the progress spinner runs
 * while a page loads; phone numbers ask to dial, and http://stock: links show that stock.
 */
class PageWebViewClient extends WebViewClient
{
    final PadViewGroup owner;

    PageWebViewClient(PadViewGroup owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        owner.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        owner.hideProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (owner.callPhone(url))
            return true;
        if (owner.handleStockUrl(null, url)) {
            owner.postMarketList();
            return true;
        }
        return false;
    }
}
