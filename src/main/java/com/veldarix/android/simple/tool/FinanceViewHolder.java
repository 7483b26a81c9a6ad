package com.veldarix.android.simple.tool;

import android.widget.TextView;

/**
 * Label and value of a finance list row.
 */
class FinanceViewHolder {
	TextView text1, text2;
}
