/*
 * Delivers a loaded image on the handler's thread: each message's obj is cast to a Drawable and
 * handed to the callback, together with the view and URL fixed at construction.
 */
package com.veldarix.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler {

	final ImageLoader owner;
	private final ImageLoadCallback imageCallback;
	private final ImageView imageView;
	private final String imageUrl;

	ImageHandler(ImageLoader imageloader, ImageLoadCallback callback,
			ImageView imageview, String s) {
		owner = imageloader;
		imageCallback = callback;
		imageView = imageview;
		imageUrl = s;
	}

	@Override
	public void handleMessage(Message message) {
		// Senders must put a Drawable or null in obj, because any other type throws
		// ClassCastException here.
		imageCallback.setImage((Drawable) message.obj, imageView, imageUrl);
	}
}
