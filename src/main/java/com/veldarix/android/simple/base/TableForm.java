/*
 * Shows a paged table of server rows in quote.grid, where row 0 holds the column titles (two title
 * rows for some function ids) and each later row is one record. It turns keys, taps and drags into
 * row selection, sorting, scrolling and block paging. parseGridResponse and parseOrderResponse
 * parse responses into tableData; resetTableData2 copies that into quote, publishes the selected
 * row through notifyRowSelected, and hands it to refreshTable to rebuild column widths and layout.
 * drawTable then paints from quote.grid, columnWidths and quote.colors. Keys 1100 and 1101 move
 * quote.startPos by a third of maxRows and call onPageChanged, which asks for the rows at the new
 * position. quote, columnWidths and tableData are shared by all these paths, and drawTable and
 * refreshTable are synchronized on the form.
 */
package com.veldarix.android.simple.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.SymbolEntry;
import com.veldarix.android.simple.tool.BitmapHelper;
import com.veldarix.android.simple.tool.CanvasWrapper;
import com.veldarix.android.simple.tool.LogUtil;

//表格
public class TableForm extends FormBase {

	//功能号
	public int functionId = -1;

	//列属性
	public int codeColumn = -1;//代码列序号
	public int keyColumn = -1;//键盘精灵输入键列序号

	public int altKeyColumn = -1;//键盘精灵可能增加的键列序号
	public int sideColumn = -1;//买卖方向列

	public int colorColumn;//按涨跌设置颜色的列号

	public int statusColumn = -1;//委托单状态列号

	/**
	 * Row ids kept from tableData by resetTableData2; refreshTable passes them to applyRowIds once
	 * and then sets them back to null.
	 */
	public int[] rowIds;//存现行编号

	public int pageSize = 20;//每页行数

	public int[] columnWidths;
	/**
	 * Index into sortableColumns, not into the grid's columns; -1 means no column is sorted, and
	 * drawTable adds the arrow only to the title equal to sortableColumns[sortedColumn][0].
	 */
	public int sortedColumn = -1;//排序的列

	/**
	 * Each entry is {first record, its index}; pageUp and pageDown copy the entry for
	 * quote.pageIndex into quote.pageFirst and quote.pageFirstIndex, and do nothing while this is
	 * null.
	 */
	public int[][] pageStarts;//记录每页第一条及其下标

	public String headerText = "";//整个表头的内容(单个)

	public boolean autoLoad = false;
	/**
	 * Set by key 1100 and cleared by 1101; maxScrollOffset reads it to pick how far onDataReceived
	 * scrolls once the new block arrives.
	 */
	public boolean jumpToLast = false;//是否跳转到最后一页
	public boolean refreshPending;
	/**
	 * Time of the last key that onKeyPressed handled; a key less than 100 ms after it is dropped.
	 */
	public long lastKeyTime;

	public boolean firstLoad = true;

	public boolean pendingSort = false;
	public int sortState = 0;
	public int dragStart = 0, dragOffset = 0;

	//固定列
	public int fixedColumnIndex = 0; //固定列在columnWidths索引
	/**
	 * These are content x, not screen x: computeColumnWidths sums them from columnWidths for style
	 * 2700 pages 2613 and 2614, and onTouchEvent compares them with the tap x plus getScrollX().
	 */
	public int fixedStartX = 0, fixedEndX = 0; //固定列的x坐标范围

	public boolean isSelecting = false;

	public BitmapHelper modifyImage = null; //"修改"图片

	public int colSerial = -1;
	public int colDate = -1;
	public int colVolume = -1;
	public int colPrice = -1;

	public int extraIndexA = -1;
	public int extraIndexB = -1;
	public int extraIndexC = -1;
	public int extraIndexD = -1;

	/**
	 * Staging buffer: the parse methods fill it, and resetTableData2 copies it into quote and then
	 * clears it.
	 */
	public TableData tableData;
	/**
	 * When set, the next parsed response is applied at once even while the view is scrolling, and
	 * the flag is then cleared.
	 */
	public boolean needRefresh;
	/**
	 * When set, onDataReceived scrolls back to y 0 at the current x instead of to maxScrollOffset,
	 * and clears the flag.
	 */
	public boolean scrollBackPending = false;

	/**
	 * True for function id 20199 and ids 20650 to 20653; for these, grid row 1 is drawn pinned
	 * under row 0 with a wider separator, and the row clip starts two rows down.
	 */
	public boolean isDoubleHeader()
	{
		return functionId == 20199 || (functionId>=20650 && functionId<=20653);
	}

	/**
	 * Fills the begin and end dates only when the begin date is empty, reading both from the
	 * stored params and writing them straight back; a range that is already set is kept.
	 */
	public void loadDateRange()
	{
		if (quote.beginDate==null || quote.beginDate.length()<=0)
		{
			quote.beginDate = AppUtils.getParam("PARAM_DATE_BEGIN", false);
			quote.endDate = AppUtils.getParam("PARAM_DATE_END", false);
			AppUtils.setParam("PARAM_DATE_BEGIN", quote.beginDate);
			AppUtils.setParam("PARAM_DATE_END", quote.endDate);
		}
	}

	/**
	 * Publishes the selected data row to AppContext as a SymbolEntry. Returns false, publishing
	 * nothing, when there are no data rows or quote.rowIndex lies outside them.
	 */
	public boolean notifyRowSelected()
	{
		boolean bOk = true;
		// Data row n is at quote.grid[n+1] because row 0 is the header. The symbol comes from the
		// last column and the text after the first '.' of column 0.
		if (quote!=null && quote.grid!=null && quote.grid.length>1 && quote.rowIndex >= 0 && quote.rowIndex < quote.grid.length-1) {
			try {
				selectedValue = quote.grid[quote.rowIndex+1][quote.grid[0].length-1];
				// With no '.' in column 0, indexOf gives -1, so the substring starts at 0 and is
				// the whole cell; "ab.cd" gives "cd". A failure here keeps the previous
				// selectedValue and selectedSuffix.
				selectedSuffix = quote.grid[quote.rowIndex+1][0].substring(quote.grid[quote.rowIndex+1][0].indexOf(".")+1, quote.grid[quote.rowIndex+1][0].length());
			} catch (Exception e) {}

			try {
				if (quote.markets != null) {
					// quote.markets is indexed by data row, not grid row, so there is no +1 here;
					// a missing array or a bad entry gives kind 0.
					selectedKind = AppUtils.toInt(quote.markets[quote.rowIndex]);
				} else {
					selectedKind = 0;
				}
			} catch (Exception e) {
				selectedKind = 0;
			}
			AppContext.setCurrentStock(new SymbolEntry(selectedSuffix, selectedValue, selectedKind));
		}
		else{
			bOk = false;
		}
		return bOk;
	}

	/**
	 * Widths must exist before layoutTable runs, because it sums them into the scrolling
	 * rectangles.
	 */
	public void rebuildColumns() {
		computeColumnWidths(quote.grid);
		layoutTable();
	}

	/**
	 * Empty hook that refreshTable calls first on every refresh.
	 */
	public void prepareLoad() {
	}

	//限制每次请求的行数
	public int maxRows;
	/**
	 * maxRows is pageStep times the visible rows, and keys 1100 and 1101 move quote.startPos by
	 * maxRows / 3, so three moves cross one block.
	 */
	public final int pageStep = 3;//记录每一个大翻页需要多少次小翻页
	/**
	 * Each entry's [0] is a column title matched against grid row 0, and its [2] is parsed to the
	 * int passed to onColumnSorted.
	 */
	public String[][] sortableColumns = null;//可排序的列(不排序时置null)

	public boolean showSelection = true;//是否显示选中的行

	/**
	 * Sets the block size to three screens of rows, so 10 visible rows give a maxRows of 30, while
	 * OTC fund pages ask for 1000 rows at a time. headerImage is made one row high and 100 wide
	 * for the header background, and modifyImage is made only under style 2700.
	 */
	public TableForm( final Activity activity, View view,
			int formID, PageContext area )
	{
		super( activity, view, area, formID, false );
		maxRows = pageStep * getVisibleRows();
		if (AppUtils.isOtcFundPage(formID))
		{
			maxRows = 1000; //此类页面每次取1000条
		}
		this.quote.pageId = formID;
		this.sortableColumns = null;
		this.showSelection = true;

		tableData = new TableData();

		if (headerImage==null) {
			headerImage = new BitmapHelper(getContext(), AppUtils.getResourceId(getContext(), "tzt_tableheadbg"), 100, getRowHeight());
		}

		if( AppContext.config.style == 2700 && modifyImage == null )
			modifyImage = new BitmapHelper( getContext(), AppUtils.getResourceId( getContext(), "tzt_modifyimage" ) );
	}

	/**
	 * drawTable tiles this across the header row; when it is null, a fill is drawn instead.
	 */
	public BitmapHelper headerImage = null;

	/**
	 * With no grid, the base layout runs; with widths known, headerRect spans from the right edge
	 * of column 0 to the sum of all widths plus 5, and down to the taller of all grid rows and the
	 * view, plus the space left under the last whole visible row. clipRect starts at the same
	 * corner but ends at the view's bounds. Widths 100, 80 and 90 from left 0 give right 275.
	 */
	@Override
	public void layoutTable()
	{
		if (this.quote.grid==null) {
			super.layoutTable();
		} else {
			if (columnWidths!=null) {
				int right = bounds.left, i;
				right += columnWidths[0];
				for (i = 1; i < columnWidths.length; ++i) {
					right += columnWidths[i];
				}
				int h = this.quote.grid.length*getRowHeight();
				if (h < bounds.getHeight()) {
					h = bounds.getHeight();
				}
				int gap = bounds.getHeight() - getRowHeight() * getVisibleRows();
				right += 5;
				headerRect = new PageContext(bounds.left + columnWidths[0], bounds.top + getRowHeight(), right, h + bounds.top + gap);
				clipRect = new PageContext(bounds.left + columnWidths[0], bounds.top + getRowHeight(), bounds.right, bounds.bottom);
				updateContentSize();
				repaint();
			}
		}
	}

	/**
	 * Steps back one page in pageStarts and stops at page 0; the repaint runs even when the index
	 * did not change.
	 */
	public void pageUp()
	{
		if (pageStarts!=null) {
			if (this.quote.pageIndex > 0) {
				--this.quote.pageIndex;
				this.quote.pageFirst = pageStarts[this.quote.pageIndex][0];
				this.quote.pageFirstIndex = pageStarts[this.quote.pageIndex][1];
			}
			repaint();
		}
	}

	/**
	 * Works like pageUp, stepping toward the last entry of pageStarts.
	 */
	public void pageDown()
	{
		if (pageStarts!=null) {
			if (this.quote.pageIndex < pageStarts.length - 1) {
				++this.quote.pageIndex;
				this.quote.pageFirst = pageStarts[this.quote.pageIndex][0];
				this.quote.pageFirstIndex = pageStarts[this.quote.pageIndex][1];
			}
			repaint();
		}
	}

	/**
	 * Scroll y that onDataReceived uses after a block arrives: visible rows times row height when
	 * jumpToLast is set, one row more otherwise; 10 visible rows of 40 give 400 or 440.
	 */
	public int maxScrollOffset( )
	{
		int posY = 0;

		if( jumpToLast )
		{
			posY = getVisibleRows() * getRowHeight();
		}else{
			posY = ( getVisibleRows() + 1 ) * getRowHeight();
		}
		return posY;
	}

	/**
	 * Returns false for every style; onTapAt and onTouchEvent switch to their tap-only handling
	 * only when it returns true.
	 */
	public boolean isGestureLocked( )
	{
		boolean bLocked = false;

		if( AppContext.config.style == 1600 )
		{
		}

		return bLocked;
	}

	/**
	 * True for the trade order pages listed; parseOrderResponse turns status column codes into
	 * text only for these pages.
	 */
	public boolean isTradeOrderList( )
	{
		boolean pageId = false;

		switch( quote.pageId )
		{
		case 2105:
		case 2108:
		case 2519:
		case 2522:
		case 2624:
		case 2625:
		case 2654:
		case 3001:
		case 3002:
		case 4124:
		case 4126:
		case 4155:
		case 4156:
		case 4358:
		case 4362:
			pageId = true;
			break;
		default:
			break;
		}

		return pageId;
	}

	//计算最长字符串的宽度
	public int maxTextWidth(final String[] s, final boolean titleFixed)
	{
		// Measures each non-empty string at the current text size and keeps the widest; an array
		// that is empty or holds only empty strings gives 0.
		int v = 0, t;
		for (int i = 0; i < s.length; ++ i) {
			if (AppUtils.isEmpty(s[i])) {
				continue;
			}
			t = (int)canvasWrapper.measureText(s[i], AppContext.getTextSize());
			if (v<t) {
				v = t;
			}
		}
		return v;
	}

	//表格第col列的宽度
	public int columnWidth(final String[][] s, final int col)
	{
		// Gathers column col from every row, header included, and returns the widest text plus 20
		// for the gap between columns. A widest text of 84 gives 104, and a grid whose first cell
		// is null gives just 20.
		int v = 0;
		if (s!=null && s.length>0 && s[0]!=null && s[0].length>0 && s[0][0]!=null) {
			String[] strings = new String[s.length];
			int i;
			for (i=0;i<s.length;++i) {
				strings[i] = s[i][col];
			}
			v = maxTextWidth(strings, true);
		}
		//各列间的空隙
		return v+20;
	}

	/**
	 * Actions 1100 and 1101 go straight to dispatchKey, skipping the 100 ms debounce in
	 * onKeyPressed; the listed actions go to handleMessage, which is empty here, and all others go
	 * to the base form.
	 */
	@Override
	public void onMessage(Message2 e)
	{
		switch(e.action)
		{
		case 1100:
			dispatchKey(e.action);
			break;
		case 1101:
			dispatchKey(e.action);
			break;
		case 2104:
		case 2105:
		case 2115:
		case 2139:
		case 2142:
		case 2502:
		case 2503:
		case 2516:
		case 2519:
		case 4042:
		case 4156:
		case 4358:
		case 4375:
		case 4616:
			handleMessage(e);
			break;
		default:
			super.onMessage(e);
			break;
		}
	}

	public synchronized void drawTable( final CanvasWrapper cw )
	{
		if (quote!=null && quote.grid!=null && quote.grid[0]!=null) {
			if (columnWidths==null) {
				computeColumnWidths(quote.grid);
			}
			if( columnWidths != null )
			{
				for( int n = 0; n > columnWidths.length; n++ )
				{
					if( columnWidths[n] <= 0 )
						return ;
				}

				final String[][] dw = this.quote.grid;
				final int[] cw_ = columnWidths;
				final int[] colors = this.quote.colors;

				// Clamps the selection to the last data row, grid length minus 2, since grid row
				// rowIndex+1 must exist.
				if (this.quote.rowIndex>dw.length-2) {
					this.quote.rowIndex = dw.length-2;
				}

				int scrollY = this.getScrollY();
				int scrollX = getScrollX();

				int i = 0;
				int curX = scrollX;
				if(headerImage!=null){//绘制图片背景
					// Draws enough tiles to cover the view from the scroll x: with scrollX 0, a
					// view 480 wide and tiles 100 wide, 5 tiles reach 500.
					int count = ((scrollX>=0?scrollX:0)+getViewWidth())/headerImage.getWidth()+1;
					for(int n=0;n<count;n++){
						cw.drawBitmap(headerImage, curX, scrollY, 0);
						curX += headerImage.getWidth();
					}
				}else{
					cw.setColor(0x00000000);
					cw.fillRect(bounds.left + scrollX, scrollY, getViewWidth( ), getRowHeight( ));
				}

				int initY = 0;

				final Canvas c = cw.getCanvas();
				// For the restore after the rows: without data rows no clip is saved, and it took the view's own place.
				c.save();

				// 表格绘制
				for (i = 0; i < dw.length; ++i) {
					if (i < dw.length) {
						cw.paint.setFakeBoldText(false);
						if(i == 0) {
							// Row 0 adds scrollY, so the title row stays at the top while the rows
							// scroll under it.
							initY = getTextBaseline() + scrollY;
						}else if(i == 1 && isDoubleHeader()){//双标题
							initY = getRowHeight() + scrollY + getTextBaseline();
							if (functionId == 20199) {
								cw.paint.setFakeBoldText(true);
								cw.setTextSize(AppContext.getTextSize()+2);
							}
						}else if(i == 2 && isDoubleHeader()){
							// The first data row of a two-title table starts two rows down, and
							// the clip keeps scrolled rows from painting over both title rows.
							initY = getRowHeight() * 2 + getTextBaseline() - getHeaderOffset();
							if (clipRect != null) {
								c.save();
								c.clipRect(bounds.left + scrollX, getRowHeight() * 2 + scrollY, clipRect.right + scrollX, clipRect.bottom + scrollY);
							}
						}else if(i == 1 && !isDoubleHeader()){//单标题
							// Row 1 is the first data row: it is placed by content y and clipped
							// below the title row, and each later row adds one row height at the
							// end of the loop.
							initY = getRowHeight() + getTextBaseline() - getHeaderOffset();
							if (clipRect != null) {
								c.save();
								c.clipRect(bounds.left + scrollX, getRowHeight() + scrollY, clipRect.right + scrollX, clipRect.bottom + scrollY);
							}
						}else{
							// 不在可见范围内的行只累计高度
							float offMiddle = (float)scrollY/getRowHeight();
							// Rows at or above the first visible one, or more than two past the
							// last, are skipped. With rows 40 high and scrollY 200 the value is 5,
							// so rows up to 5 are skipped, and with 10 visible rows those past 17
							// are skipped too. The continue skips the add at the loop end, so the
							// add here keeps y in step.
							if(i <= offMiddle || i > offMiddle+getVisibleRows()+2f){
								initY += getRowHeight();
								continue;
							}
						}

						// Cells are drawn only once layoutTable has made clipRect; row lines are
						// drawn either way.
						if (clipRect != null) {
							// 画行
							if( quote.rowIndex >= 0 && quote.rowIndex == i-1 && showSelection )
							{
								// Grid row i holds data row i-1; the highlight box starts at the
								// row's top, one text baseline above initY.
								int insideY = initY - getTextBaseline();
								drawSelection( cw, bounds.left + scrollX, insideY, getViewWidth(), getRowHeight());
							}
							int startX = bounds.left + 3 + scrollX;
							// quote.colors is flat and row-major: cell (i, j) sits at i times the
							// column count plus j, so row 2, column 3 of a 5-column grid is index
							// 13. A missing or short array falls back to the default text color.
							int idx = dw[0].length * i;
							if (i==0) {
								cw.setColor(-986896);
							} else if (colors!=null) {
								try {
									cw.setColor(colors[idx]);
								} catch (Exception e) {
									cw.setColor(-986896);
								}
							} else cw.setColor(-986896);
							// 第一列
							if (dw[i][0] != null) {
								// Column 0 adds scrollX, so it stays put on screen while columns
								// from 1 on, drawn at content x and clipped to the right of column
								// 0, slide under it. Pages above 2000 draw column 0 as a single
								// line.
								if(quote.pageId > 2000){
									cw.drawText(dw[i][0], startX, initY, Paint.Align.LEFT);
								}else{
									if(i == 0){
										// 绘制表头
										try
										{
											// When sortableColumns is null this loop throws, and
											// the catch draws the plain title.
											for( int i1 = 0; i1 < sortableColumns.length; i1++ )
											{
												if( dw[i][0].equals( sortableColumns[i1][0] ) )
												{
													cw.setColor(-256);
													break;
												}
											}
											// 排序列加箭头
											if( sortedColumn >= 0 && sortedColumn < sortableColumns.length && sortableColumns[sortedColumn][0].equals(dw[i][0])){
												// Sort order 0 shows ↑, and any other order shows ↓.
												cw.drawText(dw[i][0]+((quote.sortOrder == 0 )?"↑":"↓"), startX, initY,Paint.Align.LEFT);
											}else{
												cw.drawText(dw[i][0], startX, initY, Paint.Align.LEFT);
											}
										}
										catch( Exception e )
										{
											cw.drawText( dw[i][0], startX, initY, Paint.Align.LEFT );
										}
									}else{
										// Pages up to 2000 stack two lines in the first cell:
										// column 0 above the middle and the last column below it
										// in small text, which is why that last column gets no
										// cell of its own.
										cw.drawText(dw[i][0], startX + AppContext.scale(2), initY - getTextHeight()/2 - textOffset, Paint.Align.LEFT);
										cw.setColor(0x666666);
										cw.setTextSize(AppContext.getSmallTextSize());
										cw.drawText(dw[i][dw[i].length-1], startX + AppContext.scale(2), initY + getTextHeight()/2 + textOffset, Paint.Align.LEFT);
										cw.setTextSize(AppContext.getTextSize());
									}
								}
							}

							final Canvas cc = cw.getCanvas();

							cc.save();
							cc.clipRect(clipRect.left + scrollX, scrollY, clipRect.right + scrollX, clipRect.bottom + scrollY);

							// Columns are right-aligned at their running right edge: with widths
							// 100, 80 and 90, column 1 ends at left plus 183 and column 2 at left
							// plus 273.
							int maxXpos = bounds.left + 3 + cw_[0];
							// Pages below 2000 leave out the last column, which is drawn under
							// column 0 instead.
							int endLen = quote.pageId < 2000 ? dw[0].length - 1 : dw[0].length;
							for (int j = 1; j < endLen; ++j) {
								int idx2 = dw[0].length * i + j;
								maxXpos += cw_[j];
								if (i==0) {
									cw.setColor(-986896);
									// 绘制表头
									try
									{
										// A null sortableColumns throws here; the empty catch then
										// draws the title plain in the default color set just
										// above.
										for( int i1 = 0; i1 < sortableColumns.length; i1++ )
										{
											if( dw[i][j].equals( sortableColumns[i1][0] ) )
											{
												cw.setColor(-256);
												break;
											}
										}
										// 排序列加箭头
										if( sortedColumn >= 0 && sortedColumn < sortableColumns.length && sortableColumns[sortedColumn][0].equals(dw[i][j])){
											cw.drawText(dw[i][j]+((quote.sortOrder == 0 )?"↑":"↓"), maxXpos, initY, Paint.Align.RIGHT);
											continue;
										}
									}
									catch( Exception e )
									{
									}
								} else if (colors!=null) {
									// Server colors come first; without them, only column
									// colorColumn (or every column under style 1600) takes the
									// rise or fall color from the sign of that column's value. A
									// colorColumn of 0 or less turns this off, and all other cells
									// use the default color.
									try {
										cw.setColor(colors[idx2]);
									} catch (Exception e) {
										cw.setColor(-986896);
									}
								} else if( i > 0 && colorColumn > 0 && ( colorColumn == j || AppContext.config.style == 1600 ) )
								{
									// 以"-"开头的取下跌颜色
									cw.setColor( ( dw[i][colorColumn].length() > 0 && dw[i][colorColumn].charAt( 0 ) == '-' ) ? AppUtils.downColor : AppUtils.upColor );
								}
								else
								{
									cw.setColor(-986896);
								}
								cw.drawText(dw[i][j], maxXpos, initY, Paint.Align.RIGHT);
							}

							// Drops the column clip so the row line and the next row's first
							// column are not clipped.
							cc.restore();
						}
						// Row lines sit between rows. They are left out next to the selected row
						// (rowIndex equal to i-1 or i) when the selection is shown on pages from
						// 2000 up, and pages below 2000 always get them.
						int yy = initY + (getRowHeight()-getTextHeight())/2;
						if(i>0 && (quote.rowIndex != i - 1 && quote.rowIndex != i || !showSelection || quote.pageId<2000)){
							// Under the second title row, a 2-pixel separator is drawn instead,
							// between savePaint and restorePaint so the stroke width does not leak
							// into later drawing.
							if (i==1 && isDoubleHeader()) {
								cw.setColor(-13948117);
								savePaint();
								canvasWrapper.setStrokeWidth(2.0F);
								canvasWrapper.setColor(AppUtils.separatorColor);
								cw.drawLine(scrollX, yy, bounds.right + scrollX, yy);
								restorePaint();
							} else {
								drawRowLine(cw, yy, scrollX, bounds.right + scrollX);
							}
						}
					}

					initY += getRowHeight();
				}
				c.restore();
			}
		}

	}

	/**
	 * Top asks for the previous block (key 1100) and bottom for the next (key 1101), both through
	 * the debounce in onKeyPressed; nothing happens while busy.
	 */
	@Override
	public void scrollToEdge( boolean top )
	{
		if (!busy) {
			if( top )
			{
				onKeyPressed(1100);
			}
			else
			{
				onKeyPressed(1101);
			}
		}
	}

	/**
	 * Returns false only for a key dropped by the 100 ms debounce; keys ignored because no grid
	 * exists yet still return true. Keys at 1000 ms and 1050 ms handle the first and drop the
	 * second, and one at 1120 ms is handled, since lastKeyTime moves only on handled keys.
	 */
	@Override
	public boolean onKeyPressed(final int k)
	{
		boolean bCanHandle = true;
		if (!isEmptyRequest(k)) {
			final long cur = System.currentTimeMillis();
			if(cur - lastKeyTime < 100)
				bCanHandle = false;
			else{
				lastKeyTime = cur;
				handleKey(k,3);
			}
		}
		return bCanHandle;

	}

	/**
	 * Publishes the current row before the key moves it, then repaints unless a load is running.
	 */
	public void handleKey( final int k,int keyfrom )
	{
		notifyRowSelected();
		dispatchKey(k);

		if (!busy) {
			repaint();
		}
	}

	/**
	 * Empty hook for the actions that onMessage routes here.
	 */
	public void handleMessage( Message2 e )
	{
	}

	@Override
	public boolean canHandle( final int k )
	{
		return true;
	}

	/**
	 * Works out to true only while no grid is loaded and the key is not 4, so key 4, which
	 * dispatchKey sends to onBack, still gets through on an empty table.
	 */
	public boolean isEmptyRequest( final int k )
	{
		return quote.grid == null && ( k == 0 || k != 0 && k != 4 );
	}

	/**
	 * Key 4 goes to onBack; keys 19 and 20 move the selection within 0 to quote.rowCount - 1, with
	 * a toast at either end; keys 21 and 22 turn pages through pageStarts; key 23 goes to
	 * onRepaint.
	 */
	public void dispatchKey( final int k )
	{
		switch( k )
		{
		case 4:
			onBack(k);
			break;
		case 19:
			if( quote.rowIndex > 0 )
			{
				quote.rowIndex--;
				repaint();
				onRepaint(23);
				break;
			}
			showToast("第一条", 0);
			break;
		case 20:
			if( quote.rowIndex < quote.rowCount - 1 )
			{
				quote.rowIndex++;
				repaint();
				onRepaint(23);
				break;
			}
			showToast("最后一条", 0);
			break;
		case 21:
			pageUp();
			break;
		case 22:
			pageDown();
			break;
		case 23:
			onRepaint(k);
			break;
		case 1100:
			// Block paging runs only in query modes 0, 1 and 3.
			if( quote.queryMode != 0 && quote.queryMode != 1 && quote.queryMode != 3 )
			{
				break;
			}
			// Steps back a third of a block, so startPos 21 with maxRows 30 goes to 11. Setting
			// jumpToLast makes onDataReceived scroll to the shorter maxScrollOffset.
			if( quote.maxCount > maxRows && quote.startPos > 1 )
			{
				if( quote.startPos > 1 )
				{
					quote.startPos -= maxRows / 3;
				}
				else
				{
					quote.rowIndex = 0;
					quote.startPos = 1;
				}
				jumpToLast = true;
				onPageChanged(false);
				break;
			}
			showToast("第一页", 0);
			break;
		case 1101:
			if( quote.queryMode != 0 && quote.queryMode != 1 && quote.queryMode != 3 )
			{
				break;
			}
			// Steps forward only while a whole block still fits: with maxCount 50 and maxRows 30,
			// startPos goes 1, 11, 21, and at 21 the test 51 <= 50 fails and the toast shows.
			if( quote.maxCount > maxRows && quote.startPos + maxRows <= quote.maxCount )
			{
				quote.startPos += maxRows / 3;
				if( quote.startPos - 1 >= quote.maxCount )
				{
					quote.startPos = 1;
				}
				jumpToLast = false;
				onPageChanged(false);
				break;
			}
			showToast("最后一页", 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns at once, keeping the current widths, when keepLayout is on and they still match the
	 * grid's column count on a page without dynamic columns; a null grid also returns at once.
	 */
	public void computeColumnWidths(final String[][] data)
	{
		int i;
		if (data==null || (AppContext.config.keepLayout && columnWidths!=null
				&& columnWidths.length>0 && !(quote.grid!=null && quote.grid.length>0
				&& (columnWidths.length!=quote.grid[0].length || AppContext.isDynamicColumns(quote.pageId))))) return;

		int endLen = quote.pageId < 2000 ? data[0].length-1 : data[0].length;
		columnWidths = null;
		columnWidths = new int[endLen];
		// Every column except column 0 is at least two row heights wide.
		final int minColumnWidth = getRowHeight()*2;
		restorePaint();
		for (i = 0; i < columnWidths.length; ++ i) {
			columnWidths[i] = columnWidth(data, i);
			if (i>0 && minColumnWidth>0 && columnWidths[i]<minColumnWidth) {
				columnWidths[i] = minColumnWidth;
			}
		}

		int totalWidth = 0;
		for( int n = 0; n < columnWidths.length; n++ )
		{
			totalWidth += columnWidths[n];
		}
		// Spare width is shared out evenly, less 2 per column: a view 600 wide with columns
		// totalling 480 over 4 columns adds 28 to each, 592 in all.
		if( totalWidth < getViewWidth() )
		{
			int eachLength = ( getViewWidth() - totalWidth ) / columnWidths.length - 2 ; //剩余空间平分给各列
			for( int n = 0; n < columnWidths.length; n++ )
			{
				columnWidths[n] += eachLength;
			}
		}

		// Under style 2700, page 2613 fixes the last column and page 2614 the column at
		// fixedColumnIndex; their content x range is kept for taps, and modifyImage is sized 4
		// pixels smaller than that cell each way.
		if( AppContext.config.style == 2700 )
		{
			switch( quote.pageId )
			{
			case 2613:
				fixedStartX = 0;
				for( int n = 0; n < columnWidths.length - 1; n++)
				{
					fixedStartX += columnWidths[n];
				}
				fixedEndX = fixedStartX + columnWidths[columnWidths.length - 1];
				if (modifyImage != null)
					modifyImage.scale( fixedEndX - fixedStartX - 4, getRowHeight() - 4 );
				break;
			case 2614:
				fixedStartX = 0;
				for( int n = 0; n < fixedColumnIndex; n++)
				{
					fixedStartX += columnWidths[n];
				}
				fixedEndX = fixedStartX + columnWidths[fixedColumnIndex];
				if (modifyImage != null)
					modifyImage.scale( fixedEndX - fixedStartX - 4, getRowHeight() - 4 );
				break;
			default:
				break;
			}
		}
	}

	//第一行是标题
	public void onTapAt( int x, int y )
	{
		// Finds the row band under y, where ly starts at -scrollY and grows by one row height per
		// grid row, and selects data row n-1 for grid row n. With rows 40 high and no scroll, y 95
		// falls in grid row 2's band of 80 to 120, so rowIndex becomes 1. Taps on the title row do
		// nothing, and each band missed sets rowIndex to -1, so a tap below all rows clears the
		// selection.
		if (quote!=null && quote.grid!=null) {
			int ly = -getScrollY();
			for (int n = 0; n<quote.grid.length; ++n) {
				if (n==0) {
					if( y >= 0 && y <= getRowHeight() )
					{
						return;
					}
				}else if(n == 1 && isDoubleHeader()){//双行标题
					// The second title row is pinned, so its fixed band, from one to two row
					// heights, selects data row 0.
					if( isDoubleHeader() && y >= getRowHeight() && y <= getRowHeight() * 2 )
					{
						this.quote.rowIndex = n - 1;
						notifyRowSelected();
						updateSelection();
						repaint();
						return;
					}
				}else{
					if( y >= ly && y <= ly + getRowHeight() )
					{
						if( quote.rowIndex == n - 1 && isGestureLocked() )
						{
							deltaX = deltaY = 0;
							if( !isEmptyRequest( 0 ) && ( y < 0 || y > getRowHeight() ) )
							{
								if( !scrolled )
								{
									this.onRepaint( 23 );
									return;
								}
								scrolled = false;
							}
							return;
						}

						// Tapping the row that is already selected changes and republishes
						// nothing.
						if( quote.rowIndex != n - 1 )
						{
							this.quote.rowIndex = n - 1;
							notifyRowSelected();
							updateSelection();
							repaint();
						}
						return;
					}
					quote.rowIndex = -1;
				}
				ly += getRowHeight();
			}
		}
	}

	/**
	 * A request with action2 above 0 refreshes the table before repainting; an error there is only
	 * logged.
	 */
	@Override
	public void onDataReceived(final LinkRequest request)
	{
		try {
			if (request.action2>0) {
				// 刷新完再重画
				this.refreshTable();
			}
			repaint();
		} catch (Exception e) {
			LogUtil.log( "error", LogUtil.stackTrace( e ) );
		}
		// After the load, a pending scroll-back returns to y 0. Otherwise, for a request that is
		// not quiet and is past the first record or follows a step back, the view jumps to
		// maxScrollOffset.
		if(request.action2 >= 0){
			if( scrollBackPending )
			{
				scrollBackPending = false;
				super.scrollTo(this.scroller.getCurrX(), 0);
				updateScroll(this.scroller.getCurrX(), 0, 0, 1, 1);
			}
			else if( !request.quiet && (quote.startPos>1 || quote.startPos<=1 && jumpToLast))
			{
				try {
					LogUtil.log( "doDealAfterGetData", "doDealAfterGetData" );

					if (request.action2>0) {
						refreshPending = true;
					}
					super.scrollTo(0, maxScrollOffset());
					updateScroll(this.scroller.getCurrX(), this.getScrollY(), 0, 0, 1);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Empty here; it is called for key 23 and for taps on the data area.
	 */
	public void onRepaint( final int k )
	{
	}

	/**
	 * Empty here; key 4 lands here.
	 */
	public void onBack(final int k)
	{
	}

	/**
	 * Empty here; a header tap that changes the sort calls it with the mode from
	 * sortableColumns[n1][2].
	 */
	public void onColumnSorted( int mode )
	{
	}

	/**
	 * Sets StartPos and MaxCount on the request after sendPending, with blank filters for pages
	 * 4262 and 4125 and direction 1 for page 4124. It returns null and works only through req, and
	 * any error is logged.
	 */
	public byte[] buildQueryParams( final LinkRequest req )
	{
		try {
			req.sendPending();
			if(quote.pageId == 4262){
				req.setParam("WTAccount", "");
				req.setParam( "StockCode", "" );
				req.setParam( "CompCode", "" );
			}

			if(quote.pageId == 4125){
				req.setParam("JJDJGSDM", "");
				req.setParam("FUNDCODE", "");
			}
			req.setParam( "StartPos", new StringBuilder(String.valueOf(quote.startPos)).toString() );
			req.setParam( "MaxCount", new StringBuilder(String.valueOf(maxRows)).toString() );

			if( this.quote.pageId == 4124 )
			{
				req.setParam( "direction", "1" );
			}

		} catch (Exception e) {
			LogUtil.log( "error", LogUtil.stackTrace( e ) );
		}

		return null;
	}

	/**
	 * Returns at once when tableData holds nothing, so each staged response is applied only once.
	 */
	@Override
	public void resetTableData2( )
	{
		LogUtil.log( "tablescroll", "resetTableData()" );

		if (tableData==null || tableData.isEmpty()) return;
		this.quote.maxCount = tableData.getTotalCount();
		this.quote.rowCount = tableData.getRowCount();
		rowIds = tableData.getRowIds();
		this.quote.markets = tableData.getMarkets();
		LinkRequest request = tableData.getRequest();
		this.quote.grid = tableData.getData();
		// The rows are in the grid only now: the selected row (the first, on a new table) is picked from them.
		notifyRowSelected();

		LogUtil.log("tablescroll","resetTableData();d.m_pDwRect="+this.quote.grid.length+":"+this.quote.grid[0].length );

		if (lastRequest != null && !lastRequest.quiet && !AppContext.getInstance().silent
				&& lastRequest.action2 != 20400 && lastRequest.action2 != 20401
				&& this.quote.maxCount > 0
				&& this.quote.grid[0].length > 1
				&& ((!AppContext.config.keepLayout && !firstLoad)
						|| AppContext.config.keepLayout)) {
			//有记录 且 表格多于1列
			int h = this.quote.startPos + this.maxRows - 1;
			// Shows the range on screen: startPos 21, maxRows 30 and maxCount 40 give 21~40 of 40.
			// The test above reduces to keepLayout or not the first load, so without keepLayout
			// the first load shows no toast.
			if (this.quote.startPos + this.maxRows > this.quote.maxCount) {
				h = this.quote.maxCount;
			}
			showToast("当前:"+this.quote.startPos+"~"+h+",总共:"+this.quote.maxCount, 0);
		}

		if (this.firstLoad) this.firstLoad = false;

		// Under style 1600, OTC fund order data is filtered here on the device: rows whose code
		// column fails AppUtils.matchesCode are dropped, using altKeyColumn for action2 154, and
		// the rows that remain are cut to one block from startPos.
		if( request != null && this.tableData.isOrderData() && AppContext.config.style == 1600 && AppUtils.isOtcFundPage( this.quote.pageId ) )
		{
				if( codeColumn >= 0 || (this.altKeyColumn >= 0 && request.action2 == 154) )
				{
					int activeCodeColumn = (request.action2 == 154) ? altKeyColumn : codeColumn;
					boolean keepNonMatchingMarkets = request.action2 != 154;

					// k counts the title row plus each kept row, so 25 kept rows give 26.
					int k = 1;
					for( int i = 1; i < this.quote.grid.length; i++ )
					{
						if( AppUtils.matchesCode( this.quote.grid[i][activeCodeColumn], keepNonMatchingMarkets ) )
						{
							k++;
						}
						else
						{
							this.quote.grid[i] = null;
						}
					}
					// With no rows kept, the grid shrinks to the title row alone.
					if( k <= 1 )
					{
						String[] columnTitle = this.quote.grid[0].clone();

						this.quote.grid = new String[1][columnTitle.length];

						this.quote.grid[0] = columnTitle;
					}
					// 重新计算原始数据索引
					if( this.quote.startPos > k || this.quote.startPos == 0 )
					{
						this.quote.startPos = 1;
					}

					// Rows in the new grid, title included: the kept rows from startPos on, capped
					// at maxRows plus the title. With k at 26 and startPos 11, that is 16 rows.
					int maxStartRowCount = 0;
					if( ( k - this.quote.startPos ) < maxRows )
					{
						maxStartRowCount = k - this.quote.startPos + 1;
					}else {
						maxStartRowCount = maxRows + 1;
					}

					String[][] backupOriginData = this.quote.grid;
					this.quote.grid = new String[maxStartRowCount][this.quote.grid[0].length];

					this.quote.grid[0] = backupOriginData[0];

					// Skips startPos - 1 kept rows before copying, then stops once the new grid is
					// full.
					int recordIndexOffset = 1;//记录下标偏移量
					int infiniteLoopLimit = 1;
					for( int i = 1; i < backupOriginData.length; i++ )
					{
						if( backupOriginData[i] != null )
						{
							if( recordIndexOffset < this.quote.startPos )
							{
								recordIndexOffset++;
								continue;
							}
							if (this.quote.grid.length <= infiniteLoopLimit) {
								break;
							}
							this.quote.grid[infiniteLoopLimit] = backupOriginData[i];
							infiniteLoopLimit++;
						}
					}
					//row 实际数据行
					this.quote.rowCount = maxStartRowCount - 1;
					// maxCount becomes the number of kept rows, so paging works over the filtered
					// list.
					this.quote.maxCount = k - 1;
				}
			}
		// Clearing before refreshTable marks the staged data as used.
		tableData.clear();

		refreshTable();

		repaint();
	}

	/**
	 * Sets the same paging fields as buildQueryParams plus the date range held in quote, and
	 * returns null.
	 */
	public byte[] buildPageParams( final LinkRequest req )
	{
		try {
			req.sendPending();
			req.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			req.setParam("MaxCount", new StringBuilder(String.valueOf(maxRows)).toString());
			req.setParam("BeginDate", this.quote.beginDate);
			req.setParam("EndDate", this.quote.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}

		return null;
	}

	/**
	 * Works like buildPageParams, with MONEYTYPE 0 added.
	 */
	public byte[] buildMoneyParams( final LinkRequest req )
	{
		try {
			req.sendPending();
			req.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			req.setParam("MaxCount",  new StringBuilder(String.valueOf(maxRows)).toString());
			req.setParam("MONEYTYPE", "0");
			req.setParam( "BeginDate", this.quote.beginDate );
			req.setParam( "EndDate", this.quote.endDate );
		} catch (Exception e) {
			LogUtil.log( "error", LogUtil.stackTrace( e ) );
		}

		return null;
	}

	/**
	 * Reads one grid response into tableData, taking the ErrorNo field as the number of lines to
	 * parse, title included, so there is one fewer data row. A count of 0 or less, or an empty
	 * Grid string, returns true with nothing stored.
	 */
	protected boolean parseGridResponse(final LinkRequest request)
	{
		final int total = request.response.getInt("MaxCount");
		final int mainGridPkgLen = request.response.getInt("ErrorNo");
		if (mainGridPkgLen <= 0) return true;

		final String gridResultData = request.response.getString("Grid");

		if (gridResultData == null || gridResultData.equals("")) return true;

		String[][] newData = request.parseRecords(gridResultData, mainGridPkgLen);

		if (AppContext.config.keepLayout && !request.quiet) {
			notifyRowSelected();
		}

		int dataLength = mainGridPkgLen - 1;
		// BinData arrives Base64-encoded; its first two bytes form a kind, and each later byte is
		// read as one cell's value into breakEvens.
		byte[] colors = request.response.getBytes("BinData");
		if (colors!=null) {
			colors = Base64.decode(colors, 0, colors.length, 0);
		}
		int binLen = colors==null ? -1 : colors.length;
		int[] breakEvens = null;
		// A missing BinData gives binLen -1 and takes the else branch, which fills the buffer with
		// 0 and goes on to store the new grid.
		if (binLen>=0 && binLen<=20000) {
			int processKind = request.readPackedInt(colors, 0, 1)*100 + request.readPackedInt(colors, 1, 1);
			int pos = 2;
			try {
				// Fewer than 2 bytes makes the size negative, so the catch sizes the buffer to one
				// value per cell instead.
				breakEvens = new int[binLen-2];
			} catch (Exception e) {
				breakEvens = new int[newData.length*newData[0].length];
			}
			try {
				for (int i = 0; i < breakEvens.length; ++i) {
					breakEvens[i] = request.readPackedInt(colors, pos, 1);
					++pos;
				}
			} catch (Exception e) {
				// A read failure gives up on the response: it returns false and stores nothing.
				Arrays.fill(breakEvens, 0x00FFFFFF);
				onPageChanged(true);
				return false;
			}
		} else {
			breakEvens = new int[newData.length*newData[0].length];
			Arrays.fill(breakEvens, 0);
			onPageChanged(true);
		}
		// Market numbers per data row come from DeviceType split on '|', or "0" for each row when
		// that field is absent; a NewMarketNo field, when present, replaces them.
		final String devices = request.response.getString("DeviceType");
		final String[] markets_;
		if (devices != null && !devices.equals("")) {
			markets_ = AppUtils.split(devices, "|");
		} else {
			markets_ = new String[dataLength];
			Arrays.fill(markets_, "0");
		}
		final String markets = request.response.getString("NewMarketNo");
		final String[] markets2 = (markets==null) || markets.equals("") ? markets_ : AppUtils.split(markets, "|");

		if (this.quote.grid!=null)
			LogUtil.log("tablescroll","getSelf();d.m_pDwRect="+this.quote.grid.length+":"+this.quote.grid[0].length+";"+needRefresh );

		// This only stages the data; it reaches quote right away when the form has no grid yet and
		// is not scrolling, when the request is quiet, or when needRefresh is set.
		tableData.setData(total, dataLength, newData, breakEvens, markets2, false);

		//页面未初始化或请求方不在乎是否刷新表数据,通知UI表数据已更新
		if ((this.scroller.isFinished() && this.quote.grid==null) || request.quiet || needRefresh) {
			resetTableData2();
			if (needRefresh) {
				// Dropping the widths makes the next drawTable compute them afresh for the new
				// data.
				columnWidths = null;
				request.quiet = true;
				needRefresh = false;
			}
		}

		return true;
	}

	/**
	 * A negative MaxCount shows the request's error message and stores nothing.
	 */
	public boolean parseOrderResponse(final LinkRequest request)
	{
		int total = request.response.getInt("MaxCount");
		if (total<0) {
			if (request.errorMessage!=null && !request.errorMessage.equals("")) {
				showMessage(941, "", request.errorMessage, 1);
			} else {
				showMessage(941, "", request.errorMessage, 1);
			}
			return true;
		}

		final String gridResultData = request.response.getString("Grid");
		if (gridResultData==null) {
			return true;
		}

		// Counts newline characters as records; when startPos is 0 the text starts with the title
		// line, so one is taken off.
		int recordCnt = LinkRequest.countOccurrences(gridResultData, 10);
		if (this.quote.startPos==0) recordCnt--;
		String[][] result2 = null;

		int startPos = this.quote.startPos == 0 ? this.quote.startPos + 1 : this.quote.startPos;

		// Rows in this block: with recordCnt 45, startPos 31 and maxRows 30, 31 + 30 - 1 reaches
		// 45, so there are 15 rows; otherwise there are maxRows.
		int realRowCnt = (maxRows + startPos - 1 >= recordCnt) ? recordCnt - startPos + 1 : maxRows;

		// 解析的行数(含表头)
		int parseRowCnt = this.quote.startPos == 0 ? realRowCnt + 1 : realRowCnt;

		// Later blocks lack the title line, so the saved headerText is put in front and one more
		// line is parsed.
		if (quote.startPos > 0
				&& !AppUtils.isOtcFundPage(quote.pageId)) {
			++parseRowCnt;
			// Page 4059 keeps four columns picked by colSerial, colDate, colPrice and colVolume;
			// if any pick fails, the full rows are kept.
			if (quote.pageId == 4059) {
				final String[][] newData = request.parseRecords(headerText + gridResultData,parseRowCnt);
				result2 = new String[newData.length][4];
				try {
					for (int i = 0; i < result2.length; ++i) {
						result2[i][0] = newData[i][colSerial];
						result2[i][1] = newData[i][colDate];
						result2[i][2] = newData[i][colPrice];
						result2[i][3] = newData[i][colVolume];
					}
				} catch (Exception e) {
					result2 = newData;
				}
			} else {
				result2 = request.parseRecords(headerText + gridResultData,parseRowCnt);
			}
		} else {
			// The first block saves its title line in headerText for later blocks and resets
			// startPos to 1; OTC fund pages keep startPos and parse every line.
			if (this.quote.pageId == 4059) {
				final String[][] newData = request.parseRecords(gridResultData, parseRowCnt);
				headerText = request.joinFields(newData[0]);
				result2 = new String[newData.length][4];
				for (int i = 0; i < newData.length; ++i) {
					result2[i][0] = newData[i][colSerial];
					result2[i][1] = newData[i][colDate];
					result2[i][2] = newData[i][colPrice];
					result2[i][3] = newData[i][colVolume];
				}
				this.quote.startPos = 1;
			} else {
				headerText = request.firstLine(gridResultData);
				if( AppUtils.isOtcFundPage( quote.pageId ))
				{
					parseRowCnt = LinkRequest.countOccurrences( gridResultData, 10 );
				}else{
					this.quote.startPos = 1;
				}

				result2 = request.parseRecords(gridResultData, parseRowCnt);
			}
		}

		// For any result other than two rows of one column, the selection is pulled back to the
		// last data row and republished unless the request is quiet.
		if( result2 != null && ( result2.length != 2 || result2[0].length != 1 ) )
		{
			if( this.quote.rowIndex > result2.length - 2 )//数据减少时修正选中行
			{
				this.quote.rowIndex = result2.length - 2;
			}
			if( !request.quiet )
			{
				notifyRowSelected();
			}
		}
		// On trade order pages, status codes "0" and "1" become 不可撤 and 可撤 (cannot cancel, can
		// cancel); any other value is left as it is.
		if (result2!=null && result2[0]!=null && isTradeOrderList() && statusColumn>0 && statusColumn < result2[0].length) {
			//根据状态列设置中文显示
			for (int i = 0; i < result2.length; ++i) {
				if (!AppUtils.isEmpty(result2[i][statusColumn])) {
					if (result2[i][statusColumn].equals("0")) {
						result2[i][statusColumn] = "不可撤";
					} else if (result2[i][statusColumn].equals("1")) {
						result2[i][statusColumn] = "可撤";
					}
				}
			}
		}

		// Stages the rows and the request for resetTableData2, which applies them at once in the
		// same cases as in parseGridResponse.
		tableData.setData(total, realRowCnt, result2, null, null, true);
		tableData.setRequest(request);
		//页面未初始化或请求方不在乎是否刷新表数据,通知UI表数据已更新
		if ((this.scroller.isFinished() && this.quote.grid==null) || request.quiet || needRefresh) {
			resetTableData2();
			if (needRefresh) {
				request.quiet = true;
				needRefresh = false;
			}
		}

		return true;
	}

	/**
	 * Builds headerText from grid row 0 when it is empty, with each title followed by '|' and the
	 * whole ended by "\r\n", so titles A and B give "A|B|\r\n". It then rebuilds widths and layout
	 * and applies rowIds once.
	 */
	@Override
	public synchronized void refreshTable()
	{
		this.busy = false;
		if (!busy) {
			prepareLoad();
			if (this.quote.grid!=null) {
				//生成表头
				if (headerText.equals("")) {
					for (int j = 0; j < quote.grid[0].length; j++) {
						headerText = headerText + quote.grid[0][j] + "|";
					}
					headerText += "\r\n";
				}
				rebuildColumns();
				applyRowIds(rowIds);
				rowIds = null;
			}
			//是否需要选中行
			if (AppContext.needsSelection( quote.pageId, lastRequest ) )
			{
				updateSelection();
			}
		}
		this.loading = false;
	}

	/**
	 * Reads a key code from the config under coml2, or under selfstockbar for pages 1022, 1023,
	 * 1516 and 1001 outside style 1600, and sends it through onKeyPressed, so the debounce and
	 * empty-grid rules apply.
	 */
	@Override
	public void loadLayoutConfig()
	{
		String max = "coml2";

		switch (quote.pageId) {
		case 1022:
		case 1023:
		case 1516:
		case 1001:
			max =  AppContext.config.style == 1600 ? "coml2" : "selfstockbar";
			break;

		default:
			max =  "coml2";
			break;
		}

		keyCode = AppUtils.toInt(AppContext.getConfig().getValue(max, 9));

		this.onKeyPressed(keyCode);
	}

	/**
	 * Points the shared canvasWrapper at this frame's canvas and resets its paint before drawing;
	 * an error while drawing is logged and the frame ends there.
	 */
	@Override
	public void onDraw(final Canvas c)
	{
		canvasWrapper.setCanvas(c);
		restorePaint();
		prepareDraw(false);
		if (this.quote.grid==null)
			LogUtil.log( "tablescroll", "onDraw();d.m_pDwRect="+null+";getScrollY()="+this.getScrollY());
		else
			LogUtil.log( "tablescroll", "onDraw();d.m_pDwRect="+this.quote.grid.length+":"+this.quote.grid[0].length+";getScrollY()="+this.getScrollY());

		try {
			drawTable(canvasWrapper);
		} catch (Exception e) {
			onPageChanged(true);
			LogUtil.log("", LogUtil.stackTrace(e));
		}
	}

	@Override
	public void onPageChanged(boolean bException)
	{
		// A page turn (startPos moved) asks for the rows at the new startPos, showing the wait and the "当前" toast.
		if (!bException) onRefresh(true);
	}

	/**
	 * Stops any running fling first, so a touch freezes the scroll where it is. Returns false when
	 * the base form rejects the event, when a move only records its start, or when neither axis
	 * can scroll.
	 */
	@Override
	public boolean onTouchEvent( final MotionEvent e )
	{
		boolean b_0 = true;

		if( scroller.computeScrollOffset() )
		{
			scroller.abortAnimation();
		}
		if (!super.onTouchEvent(e)) {
			b_0 = false;
		} else {
			switch (e.getAction()) {
			// On ACTION_DOWN, a loaded table selects the row under the finger at once, before any
			// move is known.
			case MotionEvent.ACTION_DOWN:
				if ( !isGestureLocked() )
				{
					if( gestureMode >= 0 )
					{
						gestureMode = 0;
					}
					if (!isEmptyRequest(0)) {
						onTapAt((int)e.getX(),(int)e.getY());
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				{
					boolean b = false;
					// The first move after the start point was cleared only records the start and
					// returns false.
					if (downX == 0 && downY == 0) {
						if (gestureMode >= 0) {
							gestureMode = 0;
						}

						b = true;
					}
					if( downX == 0 )
					{
						downX = (int)e.getX();
					}

					if( downY == 0 )
					{
						downY = (int)e.getY();
					}

					if( b )
					{
						// 首次移动只记录起点
						b_0 = false;
						break;
					}
					deltaX = downX - (int)e.getX();
					deltaY = downY - (int)e.getY();

					// The direction is chosen once per gesture: a larger |deltaX| than |deltaY|
					// gives sideways (2), otherwise up and down (1); deltas of 30 and -10 give 2.
					if( gestureMode == 0 )
					{
						if( !canScrollX() && !canScrollY() )
						{
							b_0 = false;
							break;
						}
						else
						{
							scrolled = true;
							if( Math.abs( deltaX ) > Math.abs( deltaY ) )
							{
								//左右滑动
								gestureMode = 2;
							}
							else
							{
								//上下滑动
								gestureMode = 1;
							}
						}
					}

					// Up-and-down scrolling is allowed only when more than visibleRows - 1 records
					// exist.
					if( gestureMode > 0 && ( gestureMode != 1 || this.quote.maxCount > getVisibleRows() - 1 ) )
					{
						scrollTo(-1, - 1);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isGestureLocked()) {
					if ( !isEmptyRequest(0) ) {
						this.onTapAt((int)e.getX(), (int)e.getY());
					}
					break;
				}
				// The scroll is finished only under the same record test, and the gesture then
				// ends.
				if (gestureMode>0) {
					if( gestureMode != 1 || this.quote.maxCount > getVisibleRows() - 1 ) finishScroll();
					gestureMode = 0;
				}

				if (!isEmptyRequest(0)) {
					// A lift that ends a scroll is not a tap; it only clears the flag.
					if( scrolled )
					{
						scrolled = false;
					}
					else
					{
						int tapY = (int)e.getY();
						if(tapY >= 0 && tapY <= getRowHeight()){
							int tapX = (int)e.getX();
							// Header taps sort: the tap x plus scrollX finds the column whose
							// [begin, begin + width] holds it, and that column's title is looked
							// up in sortableColumns. With widths 100, 80 and 90 and x 150, column
							// 1 is hit. Tapping the sorted column again flips the order between 0
							// and 1; a new column starts at 1 if another was sorted, or else
							// flips. Only tables of more than two columns sort.
							if( sortableColumns != null ) //点击列排序
									if( columnWidths != null )
									{
										if( columnWidths.length > 2 )
										{
											tapX += this.getScrollX();
											int begin = 0;
											for( int n = 0; n < columnWidths.length; n++ )
											{
												if( tapX >= begin && tapX <= begin + columnWidths[n] )
												{
													{
														for( int n1 = 0; n1 < sortableColumns.length; n1++ )
														{
															if( sortableColumns[n1][0].equals( this.quote.grid[0][n] ) )
															{
																if( sortedColumn == n1 )
																{
																	this.quote.sortOrder = ( this.quote.sortOrder + 1 ) % 2;
																}
																else
																{
																	this.quote.sortOrder = ( sortedColumn >= 0 ) ? 1 :
																		( this.quote.sortOrder + 1 ) % 2;

																	sortedColumn = n1;
																}
																onColumnSorted( AppUtils.toInt( sortableColumns[n1][2] ) );
																repaint();
																break;
															}
														}
														break;
													}
												}
												begin += columnWidths[n];
											}
										}
									}
							break;
						}else{
							// Under style 2700, pages 2613 and 2614 open a row only for taps
							// strictly inside the fixed column's x range; other pages open on any
							// tap below the header.
							if( (AppContext.config.style == 2700))
							{
								int tapX = (int)e.getX() + this.getScrollX();
								switch( quote.pageId )
								{
								case 2613:
								case 2614:
									if( tapX > fixedStartX && tapX < fixedEndX )
									{
										onRepaint(23);
									}
									break;
								default:
									onRepaint(23);
									break;
								}
							}
							else onRepaint(23);
						}
					}
				}
				deltaX = deltaY = 0;
			}
		}
		return b_0;
	}
}
