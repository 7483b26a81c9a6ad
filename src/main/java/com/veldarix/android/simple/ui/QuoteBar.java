/*
 * Shows a one-line quote header for the current stock. The constructor shows only the name and
 * code. requestPage sends action 20401, and handleFinish fills in a one-record request for
 * FormBase's stock. showError reads the first Grid row and, through post, rewrites the text with
 * price, change and change %. onRefresh and handleAction both ask again quietly.
 */
package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;

/**
 * The quote header bar of the current stock (page 1257): name, code, latest price, change and
 * change %, from the price list (action 20401) of the stock (StockCode, StockType).
 */
public class QuoteBar extends BasePage {
	TextView text;

	public QuoteBar(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
		text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
		text.setText(FormBase.stockName + " " + FormBase.stockCode);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void requestPage(boolean quiet) {
		LinkRequest req = new LinkRequest(20401, 0, this);
		// The quiet argument is not used here; this request is always quiet.
		req.quiet = true;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		req.setParam("StartPos", "0");
		req.setParam("MaxCount", "1");
		req.setParam("StockCode", FormBase.stockCode);
		req.setParam("StockType", "" + FormBase.stockType);
		return null;
	}

	@Override
	public void showError(LinkRequest req) {
		String[][] rows = req.parseRecords(req.response.getString("Grid"), 1);
		// Only the first parsed record is read; a null or empty parse leaves r null.
		final String[] r = rows == null || rows.length == 0 ? null : rows[0];
		// Column indexes come from the reply, with defaults of price 2, change 3 and change % 1.
		final int priceCol = req.response.getInt("newpriceindex", 2), changeCol = req.response.getInt("updownindex", 3),
				pctCol = req.response.getInt("updownpindex", 1);
		// The TextView is changed inside post, so it runs on the view's UI thread.
		post(new Runnable() {
			public void run() {
				// With the default columns, a row needs at least 4 fields. A shorter row, or none,
				// falls back to the name and code only, and the previous text colour stays.
				if (r == null || r.length <= Math.max(priceCol, Math.max(changeCol, pctCol))) {
					text.setText(FormBase.stockName + " " + FormBase.stockCode);
					return;
				}
				text.setText(FormBase.stockName + " " + FormBase.stockCode + "   " + r[priceCol] + "  " + r[changeCol] + "  " + r[pctCol]);
				// A change starting with "-" gets downColor. Anything else, including "0.00", gets
				// upColor.
				text.setTextColor(r[changeCol].startsWith("-") ? AppUtils.downColor : AppUtils.upColor);
			}
		});
	}

	/** The stock changed: its quote is asked for. */
	@Override
	public void onRefresh(boolean reset) {
		requestPage(true);
	}

	@Override
	public void handleAction(int action) {
		requestPage(true);
	}
}
