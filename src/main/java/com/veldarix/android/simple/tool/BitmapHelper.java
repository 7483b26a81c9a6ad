package com.veldarix.android.simple.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A drawable resource loaded as a bitmap, scaled to the given size.
 */
public class BitmapHelper {
	public Bitmap bitmap;

	public BitmapHelper(Context context, int resId, int width, int height) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		if (src != null && width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** A drawable resource at its own size. */
	public BitmapHelper(Context context, int resId) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public BitmapHelper(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** Replaces the bitmap by a copy of the given size. */
	public void scale(int width, int height) {
		if (bitmap != null && width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** A drawable of the app by name; no bitmap when there is none. */
	public BitmapHelper(Context context, String name) {
		this(context, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}
}
