package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Time, price and volume of a detail list row, and its up/down arrow.
 */
class DetailViewHolder {
	TextView text1, text2, text3;
	ImageView arrowImage;
}
