package com.veldarix.android.simple.base;

/**
 * State of one page (BasePage.viewState): its type, the rows it shows and the counts of the last
 * reply.
 */
public class ViewState {
	public int pageId;
	/** Rows of the last reply's grid. */
	public String[][] grid;
	/** MaxCount and ErrorNo of the last reply. */
	public int maxCount;
	public int errorNo;
	/** Column names of the last reply (NewMarketNo or DeviceType). */
	public String[] deviceTypes;
	/** Menu pages: id of the row whose page was opened last; info lists: 0 info rows, else setting rows. */
	public String currentCode = "";
	public int listStyle;
	/** Web pages: the URL shown (local server pages: the server URL); whether the page keeps the toolbar. */
	public String currentUrl = "";
	public boolean showToolbar = true;
	/** Page title; the id the page was made with (toolbars: mode); selected row (toolbars: 1-based). */
	public String title = "";
	public int mode;
	public int selectedIndex;
	/** Rows handed in by the opener (PARAM_HQMENUBUTTONS records). */
	public String[][] records;
	/** Menu pages: keep the page when it is left; show the back button; list (0) or grid layout. */
	public boolean cacheable = true;
	public boolean showBackButton = true;
	public int layoutMode;
	/** Table pages (FormBase): selected data row (0 = grid[1]; -1 none), first record asked for, rows and dates of
	 * the query, the index text of the reply ("\r\nkey=value\r\n"), the page that opened this one, each row's market,
	 * cell colours, sort order, query mode and the screen page shown. */
	public int rowIndex, startPos, rowCount, parentId, sortOrder, queryMode, pageIndex, pageFirst, pageFirstIndex;
	public String beginDate = "", endDate = "", indexInfo = "", columnInfo = "";
	public String[] markets;
	public int[] colors;
	/** The page shows its own title bar (ArticlePage). */
	public boolean hasTitle;
}
