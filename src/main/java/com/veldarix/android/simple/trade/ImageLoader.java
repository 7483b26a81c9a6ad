package com.veldarix.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads list icons from their URLs: a cached one at once, any other on its own thread, handed to
 * the callback on the UI thread when it is loaded.
 */
public class ImageLoader {
	final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();

	/** The cached drawable of url, or null while it is loaded for view (the callback gets it). */
	public Drawable loadDrawable(String url, ImageView view, ImageLoadCallback callback) {
		SoftReference<Drawable> ref = cache.get(url);
		if (ref != null && ref.get() != null)
			return ref.get();
		new DrawableLoadThread(this, url, new ImageHandler(this, callback, view, url)).start();
		return null;
	}

	/** Reads the image at url; null when it can't be read. */
	static Drawable loadDrawable(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Drawable d = Drawable.createFromStream(in, "src");
			in.close();
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
