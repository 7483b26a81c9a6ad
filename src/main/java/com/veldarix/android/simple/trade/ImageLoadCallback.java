/*
 * Receives a loaded drawable together with the target view and the url it came from.
 */
package com.veldarix.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载回调接口
 */
public interface ImageLoadCallback {
	void setImage(Drawable drawable, ImageView view, String url);
}
