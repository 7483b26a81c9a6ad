package com.veldarix.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.veldarix.android.simple.trade.SplashPage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.TradeServer;

/**
 * The program's start on the stand-in server: the splash page, its start-up exchange, then the
 * default page. Also the README's start command, which leaves a screenshot in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private TradeServer server;

	@Before
	public void startServer() throws Exception {
		server = new TradeServer(TradeServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds or about maxMillis passed. */
	static void idleUntil(java.util.function.BooleanSupplier done, long maxMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMillis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void startShowsSplashThenDefaultPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PadViewGroup root = MainActivity.rootView;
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
