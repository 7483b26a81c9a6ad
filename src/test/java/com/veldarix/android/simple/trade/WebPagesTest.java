package com.veldarix.android.simple.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.download.CacheFile;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.download.LocalServerTest;
import com.veldarix.android.simple.tool.CircleFlowIndicator;
import com.renronor.android.simple.pages.MenuPage;

import org.junit.Test;

/** Web pages (WebTabPage) loading from the local server, the web-file cache, and the Ajax test page. */
public class WebPagesTest extends AppTestBase {
	@Test
	public void versionPageLoadsItsPageFromTheLocalServer() throws Exception {
		startApp();
		WebTabPage page = (WebTabPage) openPage(1017);
		String url = HttpServer.getLocalUrl() + "/about/index.htm";
		assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
		assertTrue(LocalServerTest.get("/about/index.htm", null)[1].contains("<html"));
		// every configured web page (ActionState's WebTabPage ids but 1152/1961/1621, which wait for a handed-over URL) loads a page
		java.util.List<WebTabPage> pages = new java.util.ArrayList<>();
		for (int id : new int[] { 1011, 1013, 1030, 1036, 1037, 1038, 1524, 1527, 1533, 1534, 1535, 1536, 1543, 1544, 1549, 1608, 1609,
				1610, 1612, 1614, 1617, 1618, 1623, 1624, 1630, 1631, 1632, 1634, 1635, 1636, 1943, 1945, 1946, 1947, 1950, 1951,
				1960, 1962, 1963, 1964, 1966, 1970, 1971, 1979, 1980, 1981, 2149, 2150, 2671, 4380, 4501 })
			pages.add((WebTabPage) AppContext.openPage(id, null, null, null).contentView);
		idleUntil(() -> false, 500);
		String bad = "";
		for (WebTabPage p : pages) {
			String u = p.webView == null ? null : shadowOf(p.webView).getLastLoadedUrl();
			if (!(u != null && (u.startsWith(HttpServer.getLocalUrl() + "/") || u.startsWith("file:///android_asset/"))))
				bad += p.getPageId() + " " + u + "; ";
		}
		assertEquals("", bad);
		assertTrue(LocalServerTest.get("/chaogen/index.htm", null)[1].contains("我的炒跟"));
	}

	/** The about page shipped under assets/download is copied at start; the server has a newer one, so 3010 names it. */
	@Test
	public void webFileCacheRefetchesTheFilesThe3010CheckNames() throws Exception {
		startApp();
		assertEquals("[20130924]001", AppContext.pageVersion);
		openPage(1017);
		// 3010 named the shipped copy stale: it was dropped, and the page's request fetched the server's one with 255.
		assertTrue(LocalServerTest.get("/about/index.htm", null)[1].contains("newer about page"));
		String list = new CacheFile(AppContext.host, "").readFileList();
		assertTrue(list, list.contains("about/index.htm.d|") && list.split("\r\n").length == 1);
	}

	static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable())
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (click(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** The Ajax test page (HttpServerView 1625) shows the local server's URL when shown; 确定 saves it and opens it in 1608. */
	@Test
	public void ajaxTestPageShowsAndSavesTheServerUrl() throws Exception {
		startApp();
		HttpServerView page = (HttpServerView) openPage(1625);
		assertEquals(HttpServer.getLocalUrl() + "/" + AppContext.ajaxPath, page.urlInput.getText().toString());
		assertTrue(page.urlInput.getWidth() > 0);
		page.urlInput.setText(HttpServer.getLocalUrl() + "/index.htm");
		assertTrue(click(page, "确定"));
		idleUntil(() -> false, 500);
		assertEquals("index.htm", AppContext.ajaxPath);
		WebTabPage web = (WebTabPage) AppContext.getPage(1608).contentView;
		assertEquals(HttpServer.getLocalUrl() + "/index.htm", shadowOf(web.webView).getLastLoadedUrl());
	}

	/** The function menu page (MenuPage 1599): a flow of the stock's pages over its indicator; a swipe shows the next one. */
	@Test
	public void menuPageShowsTheStockPagesAndSwipes() throws Exception {
		startApp();
		MenuPage page = (MenuPage) openPage(1599);
		View shown = page.flow.getPageView(-1);
		assertTrue(shown == page.flow.getPageView(1) && shown instanceof TrendPageView); // 1600 of {1602, 1600, 1601}
		assertTrue(shown.getWidth() > 0 && page.getChildAt(1) instanceof CircleFlowIndicator && page.getChildAt(1).getHeight() > 0);
		int w = page.flow.getWidth();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, w * 4 / 5 }, { MotionEvent.ACTION_MOVE, w / 2 }, { MotionEvent.ACTION_UP, w / 10 } })
			page.flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
		idleUntil(() -> false, 300);
		assertTrue(page.flow.getPageView(-1) == page.flow.getPageView(2) && page.flow.getPageView(2).getWidth() > 0);
		assertEquals(View.GONE, shown.getVisibility());
	}
}
