package com.veldarix.android.simple.base;

import java.util.LinkedList;

/**
 * One row of a list (StockListAdapter): up to five texts with their colours and widths, an icon,
 * an arrow and a background; menu rows also keep their grid row (index, id, parent id) and their
 * child rows.
 */
public class GridItem {
	/** Row of the page's grid, its id and its parent's id ("0" = top level); level of the page. */
	public int index;
	public String id = "";
	public String parentId = "";
	public int level;
	/** Texts of the columns (text1 is the row's title), their colours and widths in pixels. */
	public String text1 = "", text2 = "", text3 = "", text4 = "", text5 = "";
	public int color1 = 0xff000000, color2 = 0xff000000, color3 = 0xff000000, color4 = 0xff000000, color5 = 0xff000000;
	public int width1, width2, width3, width4, width5;
	/** Text sizes in sp; row height in pixels (0 = the layout's). */
	public int textSize = 16, subTextSize = 13;
	public int height;
	/** Background colour, or background drawable when backgroundRes > 0; left padding. */
	public int backgroundColor;
	public int backgroundRes;
	public int paddingLeft;
	/** Drawables of the icon and of the arrow (0 or less = none). */
	public int iconRes;
	public int arrowRes;
	/** Child rows shown under this one when it is expanded; childTag tags their layout. */
	public LinkedList children;
	public boolean hasChildren;
	public boolean expanded;
	public Object childTag;
	/** Market type of a stock row; row kind of the pad quote rows ("0" price row, "1" volume row). */
	public int stockType;
	public String rowType = "";
	/** Menu rows of the trade menus: action, parent row and the config name of the child menu. */
	public String action = "";
	public int parentIndex;
	public String childGridName = "";
}
