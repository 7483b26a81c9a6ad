package com.veldarix.android.simple.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;

/** The app's local HTTP server (HttpServer), reached over loopback after a web page (1017) made it. */
public class LocalServerTest extends AppTestBase {
	/** GETs path on the local server off the main thread while the looper runs; returns {code, body, Last-Modified}. */
	public static String[] get(String path, String ifModifiedSince) throws Exception {
		String[][] out = new String[1][];
		Exception[] err = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(HttpServer.getLocalUrl() + path).openConnection();
				if (ifModifiedSince != null)
					c.setRequestProperty("If-Modified-Since", ifModifiedSince);
				int code = c.getResponseCode();
				InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
				if (in != null && "gzip".equals(c.getHeaderField("Content-Encoding")))
					in = new GZIPInputStream(in);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				if (in != null)
					in.transferTo(b);
				out[0] = new String[] { "" + code, b.toString("UTF-8"), c.getHeaderField("Last-Modified") };
			} catch (Exception e) {
				err[0] = e;
			}
		});
		t.start();
		idleUntil(() -> !t.isAlive(), 20000);
		if (err[0] != null)
			throw err[0];
		return out[0];
	}

	@Test
	public void localServerAnswersRequestsFilesAndStore() throws Exception {
		startApp();
		openPage(1017);
		assertNotNull(AppContext.host);
		// /reqxml reaches the trading server: the code search answer comes back as JSON, keys upper-cased.
		JSONObject xml = new JSONObject(get("/reqxml?action=32&StockCode=600000", null)[1]);
		assertTrue(xml.getString("BINDATA").startsWith("600000|浦发银行|"));
		// A web file not cached yet is fetched with action 255, then served from the cache with
		// Last-Modified, and answered 304 when unchanged.
		assertTrue(get("/index.htm", null)[1].contains("<html>"));
		String[] file = get("/index.htm", null);
		assertTrue(file[1].contains("<html>"));
		assertEquals("304", get("/index.htm", file[2])[0]);
		assertEquals("404", get("/a/../index.htm", null)[0]);
		// The pages' key-value store and files.
		get("/reqsavemap?userkey=abc", null);
		assertEquals("abc", new JSONObject(get("/reqreadmap?userkey=", null)[1]).getString("userkey"));
		assertEquals(0, new JSONObject(get("/reqsavefile?filename=note&content=hello", null)[1]).getInt("ERRORNO"));
		assertEquals("hello", new JSONObject(get("/reqreadfile?filename=note", null)[1]).getString("GRID"));
		assertEquals(AppContext.mobileCode, new JSONObject(get("/reqlocal?mobilecode=", null)[1]).getString("MOBILECODE"));
		// /reqbinary: download.Connector's 2003 packet fetches the file into the cache's templefiles.
		assertEquals("200", get("/reqbinary?action=255&filename=/index.htm&filetype=htm", null)[0]);
		assertTrue(new String(Files.readAllBytes(Paths.get(CacheFile.baseDir, "download/templefiles/0.htm")), "UTF-8").contains("<html>"));
	}
}
