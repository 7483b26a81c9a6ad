package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.RequestStore;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.CanvasWrapper;

/**
 * A quote list grid of a page id (side info 1004, the quote panels' body). The K-line pages (1004,
 * 1604) ask action 1004 (StockCode, StockType, MaxCount) and draw the reply's daily bars (Grid rows
 * date|open|high|low|close|volume|, oldest first); the last reply of each stock is kept in the
 * K-line cache (RequestStore 1004) and drawn first. 1606 is the month calendar of the order
 * history (EntrustPage, its owner): the days of the month of PARAM_DATE, each marked by its orders.
 */
public class EntrustGrid extends BasePage {
	/** Daily bars shown: open, high, low, close of each day. */
	double[][] bars;
	String firstDate = "", lastDate = "";
	RequestStore store;
	CanvasWrapper g = new CanvasWrapper();
	/** 1606: the page whose orders the calendar marks. */
	public BasePage owner;
	/** 1606: the days shown (yyyyMMdd) and their markers (0 none, 1 buy orders, 2 sell, 3 both). */
	long[] dates = new long[0];
	public short[] markers = new short[0];

	public EntrustGrid(Context context, View parent, int pageId, PageContext rect) {
		super(context instanceof Activity ? (Activity) context : AppContext.mainActivity, parent, rect, pageId, false);
		setWillNotDraw(false);
		store = new RequestStore(this, 1004);
	}

	public long[] getDates() {
		return dates;
	}

	public void setMarkers(short[] markers) {
		this.markers = markers;
	}

	/** Draws again; called on the link's thread too. */
	public void redraw() {
		postInvalidate();
	}

	/**
	 * 1606: builds the month of PARAM_DATE (yyyyMMdd, default today), then has the owner load its
	 * orders (after the owner's call that got here has returned).
	 */
	public void refreshData(final boolean quiet) {
		String date = AppUtils.getParam("PARAM_DATE", false);
		java.util.Calendar c = java.util.Calendar.getInstance();
		if (date.length() == 8)
			c.set(AppUtils.toInt(date.substring(0, 4)), AppUtils.toInt(date.substring(4, 6)) - 1, 1);
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		long month = c.get(java.util.Calendar.YEAR) * 10000L + (c.get(java.util.Calendar.MONTH) + 1) * 100;
		dates = new long[c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < dates.length; i++)
			dates[i] = month + i + 1;
		markers = new short[dates.length];
		redraw();
		if (owner != null)
			post(new Runnable() {
				public void run() {
					owner.onRefresh(quiet);
				}
			});
	}

	/** 1606: the calendar (no child views) takes the size of its rect. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (pageId == 1606)
			setMeasuredDimension(bounds.getWidth(), bounds.getHeight());
		else
			super.onMeasure(widthSpec, heightSpec);
	}

	/** 1606: a tapped day becomes PARAM_DATE and the owner lists that day's orders. */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent e) {
		if (pageId != 1606 || dates.length == 0 || getWidth() < 7 || getHeight() < 7)
			return super.onTouchEvent(e);
		if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
			int i = ((int) e.getY() / (getHeight() / 7) - 1) * 7 + (int) e.getX() / (getWidth() / 7) - firstColumn();
			if (i >= 0 && i < dates.length && owner != null) {
				AppUtils.setParam("PARAM_DATE", "" + dates[i]);
				owner.onRefresh(false);
			}
		}
		return true;
	}

	/** 1606: the column (0 = Sunday) of the month's first day, dates[0]. */
	int firstColumn() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set((int) (dates[0] / 10000), (int) (dates[0] / 100 % 100) - 1, 1);
		return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
	}

	boolean isKline() {
		return pageId == 1004 || pageId == 1604;
	}

	@Override
	public void requestPage(boolean quiet) {
		if (!isKline())
			return;
		store.loadRecords();
		LinkRequest req = new LinkRequest(1004, 0, this);
		req.quiet = quiet;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		req.setParam("StockCode", FormBase.stockCode);
		req.setParam("StockType", "" + FormBase.stockType);
		req.setParam("MaxCount", "60");
		return null;
	}

	@Override
	public void showError(LinkRequest req) {
		String[][] rows = req.parseRecords(req.response.getString("Grid"), req.response.getInt("MaxCount"));
		int n = 0;
		double[][] b = new double[rows == null ? 0 : rows.length][];
		for (int i = 0; i < b.length; i++)
			if (rows[i] != null && rows[i].length >= 5) {
				b[n++] = new double[] { AppUtils.toDouble(rows[i][1], 0), AppUtils.toDouble(rows[i][2], 0),
						AppUtils.toDouble(rows[i][3], 0), AppUtils.toDouble(rows[i][4], 0) };
				lastDate = rows[i][0];
				if (n == 1)
					firstDate = rows[i][0];
			}
		bars = java.util.Arrays.copyOf(b, n);
		if (!req.closed)
			store.saveRecord(req, FormBase.stockCode, "" + FormBase.stockType);
		endRequest();
		postInvalidate();
	}

	/** The stock changed: its bars are asked for. */
	@Override
	public void onRefresh(boolean reset) {
		requestPage(false);
	}

	@Override
	public void handleAction(int action) {
		requestPage(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double[][] b = bars;
		if (pageId == 1606 && dates.length > 0) {
			// A week a row, Sunday first; a day with orders gets the buy, sell or (both) yellow cell.
			g.setCanvas(canvas);
			int first = firstColumn(), w = getWidth() / 7, h = getHeight() / 7;
			g.setTextSize(AppContext.getSmallTextSize());
			for (int i = 0; i < 7; i++) {
				g.setColor(0xf0f0f0);
				g.drawText("日一二三四五六".substring(i, i + 1), i * w + w / 2, h / 2, Paint.Align.CENTER);
			}
			for (int i = 0; i < dates.length; i++) {
				int x = (first + i) % 7 * w, y = ((first + i) / 7 + 1) * h;
				short m = i < markers.length ? markers[i] : 0;
				if (m > 0) {
					g.setColor(m == 1 ? AppUtils.upColor : m == 2 ? AppUtils.downColor : 0xffcc00);
					g.fillRect(x + 1, y + 1, w - 2, h - 2);
				}
				g.setColor(0x666666);
				g.drawRect(x, y, w, h);
				g.setColor(0xf0f0f0);
				g.drawText("" + (i + 1), x + w / 2, y + h / 2, Paint.Align.CENTER);
			}
		}
		if (!isKline())
			return;
		g.setCanvas(canvas);
		int w = getWidth(), h = getHeight(), top = AppContext.getRowHeight(), bottom = h - AppContext.getRowHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setTextSize(AppContext.getSmallTextSize());
		g.setColor(0xf0f0f0);
		g.drawText(FormBase.stockName + " " + FormBase.stockCode + " 日K", 2, top - 4, Paint.Align.LEFT);
		if (b == null || b.length == 0 || bottom <= top)
			return;
		double max = b[0][1], min = b[0][2];
		for (double[] d : b) {
			max = Math.max(max, d[1]);
			min = Math.min(min, d[2]);
		}
		if (max == min) {
			max += 0.01;
			min -= 0.01;
		}
		g.setColor(0x666666);
		g.drawRect(0, top, w - 1, bottom - top);
		int step = Math.max(w / b.length, 3);
		for (int i = 0; i < b.length; i++) {
			int x = i * w / b.length, yo = y(b[i][0], min, max, top, bottom), yc = y(b[i][3], min, max, top, bottom);
			g.setColor(b[i][3] >= b[i][0] ? AppUtils.upColor : AppUtils.downColor);
			g.drawLine(x + step / 2, y(b[i][1], min, max, top, bottom), x + step / 2, y(b[i][2], min, max, top, bottom));
			g.fillRect(x + 1, Math.min(yo, yc), Math.max(step - 2, 1), Math.max(Math.abs(yc - yo), 1));
		}
		g.setColor(0xf0f0f0);
		g.drawText(String.format("%.2f", max), 2, top + AppContext.getSmallTextSize(), Paint.Align.LEFT);
		g.drawText(String.format("%.2f", min), 2, bottom - 2, Paint.Align.LEFT);
		g.drawText(firstDate, 2, bottom + AppContext.getSmallTextSize(), Paint.Align.LEFT);
		g.drawText(lastDate, w - 2, bottom + AppContext.getSmallTextSize(), Paint.Align.RIGHT);
	}

	static int y(double v, double min, double max, int top, int bottom) {
		return (int) (bottom - (v - min) * (bottom - top) / (max - min));
	}
}
