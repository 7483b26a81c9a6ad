package com.veldarix.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The delete icon, name, code and move icon of a watchlist row.
 */
class UserStockViewHolder {
	ImageView deleteIcon, moveIcon;
	TextView nameText, codeText;
}
