/*
 * Groups one item's icon view with its name, code and price views.
 */
package com.veldarix.android.simple.trade;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView icon;
	TextView nameView;
	TextView codeView;
	TextView priceView;
}
