package com.veldarix.android.simple.tool;

import android.widget.TextView;

/**
 * The five texts of a quote list row (the pad row uses text1, text3 and text5).
 */
class PhoneQuoteViewHolder {
	TextView text1, text2, text3, text4, text5;
}
