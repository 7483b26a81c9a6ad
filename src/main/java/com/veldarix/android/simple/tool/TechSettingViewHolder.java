package com.veldarix.android.simple.tool;

import android.widget.TextView;

/**
 * The text of a setting list row.
 */
class TechSettingViewHolder {
	TextView text;
}
