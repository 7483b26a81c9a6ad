package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title, second text and icon of an info or stock search row.
 */
class InfoViewHolder {
	TextView text1, text2;
	ImageView icon;
}
