package com.veldarix.android.simple.ui;

import android.app.Activity;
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
 * A chart panel of the current stock (minute trend 1003, fund flow 1255): subPage picks what the
 * panel shows. The minute trend (1003; five days 1605) asks action 1003 (StockCode, StockType,
 * Days) and draws the reply's prices (Grid rows time|price|volume|) against PreClose; the last
 * one-day reply of each stock is kept in the trend cache (RequestStore 1003) and drawn first.
 */
public class TrendPanel extends BasePage {
	public int subPage;
	/** Previous close and the minute prices shown, oldest first. */
	double preClose;
	double[] prices;
	RequestStore store;
	CanvasWrapper g = new CanvasWrapper();

	public TrendPanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
		subPage = pageId;
		setWillNotDraw(false);
		store = new RequestStore(this, 1003);
	}

	/** Shows subPage; refresh asks the server for its data again. */
	public void setPage(int subPage, boolean refresh) {
		this.subPage = subPage;
		if (refresh)
			requestPage(false);
	}

	@Override
	public void requestPage(boolean quiet) {
		if (subPage != 1003 && subPage != 1605)
			return;
		if (subPage == 1003)
			store.loadRecords();
		LinkRequest req = new LinkRequest(1003, 0, this);
		req.quiet = quiet;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		req.setParam("StockCode", FormBase.stockCode);
		req.setParam("StockType", "" + FormBase.stockType);
		req.setParam("Days", subPage == 1605 ? "5" : "1");
		return null;
	}

	@Override
	public void showError(LinkRequest req) {
		String[][] rows = req.parseRecords(req.response.getString("Grid"), req.response.getInt("MaxCount"));
		double[] p = new double[rows == null ? 0 : rows.length];
		for (int i = 0; i < p.length; i++)
			p[i] = rows[i] == null || rows[i].length < 2 ? (i > 0 ? p[i - 1] : 0) : AppUtils.toDouble(rows[i][1], 0);
		preClose = AppUtils.toDouble(req.response.getString("PreClose"), 0);
		prices = p;
		if (!req.closed && "1".equals(req.response.getString("Days")))
			store.saveRecord(req, FormBase.stockCode, "" + FormBase.stockType);
		endRequest();
		postInvalidate();
	}

	/** Moved to rect (the trend page shows its 分时 tab again): back to the panel's own page, e.g. 1003 after 五日 (1605). */
	@Override
	public void applyLayout(PageContext rect, String code) {
		boolean changed = subPage != pageId;
		subPage = pageId;
		super.applyLayout(rect, code);
		if (changed)
			requestPage(false);
	}

	/** The stock changed: its trend is asked for. */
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
		g.setCanvas(canvas);
		int w = getWidth(), h = getHeight(), top = AppContext.getRowHeight(), bottom = h - AppContext.getRowHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setTextSize(AppContext.getSmallTextSize());
		g.setColor(0xf0f0f0);
		g.drawText(FormBase.stockName + " " + FormBase.stockCode + (subPage == 1605 ? " 五日" : " 分时"), 2, top - 4, Paint.Align.LEFT);
		double[] p = prices;
		if (p == null || p.length == 0 || bottom <= top)
			return;
		double max = preClose, min = preClose;
		for (double v : p) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		if (max == min) {
			max += 0.01;
			min -= 0.01;
		}
		int yClose = (int) (bottom - (preClose - min) * (bottom - top) / (max - min));
		g.setColor(0x666666);
		g.drawLine(0, yClose, w, yClose);
		g.drawRect(0, top, w - 1, bottom - top);
		g.setColor(p[p.length - 1] >= preClose ? AppUtils.upColor : AppUtils.downColor);
		for (int i = 1; i < p.length; i++)
			g.drawLine((i - 1) * w / p.length, (int) (bottom - (p[i - 1] - min) * (bottom - top) / (max - min)),
					i * w / p.length, (int) (bottom - (p[i] - min) * (bottom - top) / (max - min)));
		g.setColor(0xf0f0f0);
		g.drawText(String.format("%.2f", max), 2, top + AppContext.getSmallTextSize(), Paint.Align.LEFT);
		g.drawText(String.format("%.2f", min), 2, bottom - 2, Paint.Align.LEFT);
		g.drawText(String.format("%.2f", p[p.length - 1]), w - 2, bottom + AppContext.getSmallTextSize(), Paint.Align.RIGHT);
	}
}
