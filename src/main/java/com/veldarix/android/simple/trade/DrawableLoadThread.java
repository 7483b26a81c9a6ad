/*
 * Loads one drawable off the UI thread, stores it in the owning ImageLoader's cache, then posts it
 * to the given handler as a message with what 0 and the drawable as obj.
 */
package com.veldarix.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class DrawableLoadThread extends Thread {

	final ImageLoader owner;
	private final String url;
	private final Handler handler;

	DrawableLoadThread(ImageLoader owner, String url, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		String imageUrl = url;
		Drawable drawable = ImageLoader.loadDrawable(imageUrl);
		// A SoftReference lets the garbage collector drop the image under memory pressure, so
		// cache readers must handle a cleared entry.
		owner.cache.put(url, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}

}
