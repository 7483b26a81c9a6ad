package com.veldarix.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veldarix.android.simple.trade.SplashPage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start on the stand-in server: the splash page, its start-up exchange, then the
 * default page. Also the README's start command, which leaves a screenshot in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
	@Test
	public void startShowsSplashThenDefaultPage() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = MainActivity.rootView;
		SplashPage splash = (SplashPage) root.contentView;
		assertTrue(splash.getParent() == root);
		// The splash ends after its start-up exchange and fade, then the default page is laid out.
		idleUntil(() -> root.chartView != null, 70000);
		assertNotNull(root.chartView);
		assertTrue(splash.getParent() == null);
		// The stock-code list of the server (41059) is in the local database.
		idleUntil(() -> AppContext.stockCache.queryStocks("600000", 5).size() > 0, 5000);
		String[] row = (String[]) AppContext.stockCache.queryStocks("600000", 5).get(0);
		assertEquals("浦发银行", row[1]);
		screenshot(activity.getWindow().getDecorView());
	}

	@Test
	public void secondStartFetchesOnlyChanges() throws Exception {
		startApp();
		idleUntil(() -> AppContext.stockCache.queryStocks("000858", 5).size() > 0, 5000);
		assertTrue(AppContext.getLocalGrid().length() > 0); // the menu grid (20190) is kept on the device
		server.addStock("4353", "600999", "招商证券", "ZSZQ", 18.5);
		server.removeStock("4609", "000858");
		AppContext.pageStack.clear();
		AppContext.stockCache = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = MainActivity.rootView;
		SplashPage splash = (SplashPage) root.contentView;
		assertTrue(splash.actionQueue.contains("41056") && !splash.actionQueue.contains("41059"));
		idleUntil(() -> AppContext.stockCache.queryStocks("600999", 5).size() > 0
				&& AppContext.stockCache.queryStocks("000858", 5).isEmpty(), 70000);
		assertEquals("招商证券", ((String[]) AppContext.stockCache.queryStocks("600999", 5).get(0))[1]);
		assertTrue(AppContext.stockCache.queryStocks("000858", 5).isEmpty());
	}

	static void screenshot(View view) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(AppContext.screenWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(AppContext.screenHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, AppContext.screenWidth(), AppContext.screenHeight());
		Bitmap bitmap = Bitmap.createBitmap(AppContext.screenWidth(), AppContext.screenHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
