package com.veldarix.android.simple.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.veldarix.android.simple.download.CacheFile;
import com.veldarix.android.simple.download.HttpServer;

import java.io.File;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;

/**
 * Starts the stand-in server and the program as a user does (MainActivity), and runs the main
 * looper while the links answer. App-wide statics of an earlier test are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected TradeServer server;
	protected MainActivity activity;
	protected PadViewGroup root;

	@Before
	public void startServer() throws Exception {
		server = new TradeServer(TradeServer.DEFAULT_PORT);
		AppContext.pageStack.clear();
		AppContext.stockCache = null;
		AppContext.tradeLoggedIn = false;
		AppContext.creditLoggedIn = false;
		AppContext.tradePanelOpen = AppContext.quotePanelOpen = false;
		AppUtils.primaryChannel = null;
		AppUtils.pendingPageId = 0;
		// Each test starts as a fresh install: no cached web files, the shipped ones copied again.
		deleteTree(new File(CacheFile.baseDir));
		AppContext.pageVersion = "";
		// ... and without the web-file server of an earlier test (its saved list of files) or its done 3010 check.
		if (AppContext.host != null)
			AppContext.host.stop();
		AppContext.host = null;
		for (String row : HttpServer.getSavedList().split("\r\n"))
			HttpServer.updateSavedList(row, "", false);
		AppContext.gridReady = false;
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		f.delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds or about maxMillis passed. */
	protected static void idleUntil(BooleanSupplier done, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the program and waits until the splash has handed over to the default page. */
	protected PadViewGroup startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = MainActivity.rootView;
		// pageDone: the splash's own hand-over (end of its fade), which shows the default page again.
		idleUntil(() -> root.chartView != null && AppContext.pageDone, 70000);
		return root;
	}

	/** Opens page pageId as a screen of its own, as the app's navigation does, and returns its page view. */
	protected View openPage(int pageId) {
		ViewGroupBase group = AppContext.openPage(pageId, null, null, null);
		idleUntil(() -> false, 300);
		return group.contentView;
	}
}
