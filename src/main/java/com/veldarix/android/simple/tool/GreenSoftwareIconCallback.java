package com.veldarix.android.simple.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.veldarix.android.simple.trade.ImageLoadCallback;

/**
 * An icon loaded from its URL for row position: kept for the row and shown in its view.
 */
class GreenSoftwareIconCallback implements ImageLoadCallback {
	final StockListAdapter adapter;
	private final int position;

	GreenSoftwareIconCallback(StockListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void setImage(Drawable drawable, ImageView view, String url) {
		if (position < adapter.iconCache.length)
			adapter.iconCache[position] = drawable;
		view.setImageDrawable(drawable);
	}
}
