package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon, name, arrow and child row layout of a grid menu row.
 */
class GridItemViewHolder {
	ImageView icon, arrow;
	TextView name;
	LinearLayout childLayout;
}
