package com.veldarix.android.simple.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldarix.android.simple.app.AppTestBase;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.download.LocalServerTest;

import org.junit.Test;

/** Web pages (WebTabPage) loading from the local server, and the web-file cache. */
public class WebPagesTest extends AppTestBase {
	@Test
	public void versionPageLoadsItsPageFromTheLocalServer() throws Exception {
		startApp();
		WebTabPage page = (WebTabPage) openPage(1017);
		String url = HttpServer.getLocalUrl() + "/about/index.htm";
		assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
		// The page is the one shipped under assets/download, copied into the cache at start.
		assertTrue(LocalServerTest.get("/about/index.htm", null)[1].contains("<html"));
	}
}
