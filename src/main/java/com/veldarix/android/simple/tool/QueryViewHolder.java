package com.veldarix.android.simple.tool;

import android.widget.TextView;

/**
 * The three texts of a query list row.
 */
class QueryViewHolder {
	TextView text1, text2, text3;
}
