package com.veldarix.android.simple.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.veldarix.android.simple.config.htscui.ResetGuideView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Both UI configurations: the program starts under the uiname of tzt_Tztfrom.ini and opens a page that only the
 * configs create (2061, reset of the communication password).
 */
public class ConfigTest extends AppTestBase {
	@Test
	public void startsUnderHtscui() {
		startApp();
		assertTrue(AppContext.appConfig.config instanceof com.veldarix.android.simple.config.htscui.Config);
		assertTrue(openPage(2061) instanceof ResetGuideView);
	}

	/** The app as shipped with another tzt_Tztfrom.ini: its assets come from a package carrying uiname=htscphonejk. */
	@Test
	public void startsUnderHtscphonejk() throws Exception {
		useUiName("htscphonejk");
		startApp();
		assertTrue(AppContext.appConfig.config instanceof com.veldarix.android.simple.config.htscphonejk.Config);
		assertTrue(openPage(2061) instanceof ResetGuideView);
	}

	/** Makes the app read a tzt_Tztfrom.ini carrying uiname, from a package holding only that asset. */
	public static void useUiName(String uiname) throws Exception {
		File apk = File.createTempFile(uiname, ".zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/tzt_Tztfrom.ini"));
			zip.write(("uiname=" + uiname + "\n").getBytes());
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		Field app = MainApplication.class.getDeclaredField("appContext");
		app.setAccessible(true);
		app.set(null, new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
	}
}
