package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.CanvasWrapper;

/**
 * Base of the chart views: a page (ActionTarget) of a tabbed quote page that asks the server for
 * the current stock's data (requestPage) and draws the reply in chartArea with g.
 */
public class BaseChartView extends View implements ActionTarget {
	/** The K-line period the charts show. */
	public static int period;

	public BaseChartView(Context context) {
		super(context);
	}

	public View parentView;
	public int pageId;
	public PageContext bounds;
	/** The app singleton: scale, isRequestBlocked, the account of chart replies. */
	public AppContext hostForm = AppContext.getInstance();
	/** Where the chart draws (the view less a small margin) and what it draws with. */
	protected Rect chartArea = new Rect();
	protected CanvasWrapper g = new CanvasWrapper();
	/** The stock the chart shows; a request is on its way; a dialog the chart opened (none). */
	public String stockCode = "";
	public boolean requesting;
	public Object pendingDialog;
	private boolean painted, closed;

	public BaseChartView(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity);
		this.parentView = parent;
		this.pageId = pageId;
		this.bounds = rect;
	}

	/** Height of a line of the chart's text. */
	public int getLineHeight() {
		return (int) (g.paint.getFontSpacing() + 0.5f);
	}

	public int getContentHeight() {
		return chartArea.height();
	}

	/** How far the chart is scrolled up. */
	public int getScrollOffset() {
		return getScrollY();
	}

	/** Measures chartArea from the view's size. */
	public void measureChart() {
		chartArea.set(0, 0, getWidth(), getHeight());
	}

	/** Clears the chart and sets its text size before a chart is drawn. */
	public void prepareChart() {
		g.setTextSize(AppContext.getSmallTextSize());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setPainted(boolean painted) {
		this.painted = painted;
	}

	/** The chart left its page (released): late replies are dropped. */
	public boolean isClosed() {
		return closed;
	}

	/** The current stock changed: the chart is drawn again for it and its data asked for. */
	public void onStockChanged() {
		AppContext.data = null;
		invalidate();
		requestPage(true);
	}

	/** A reply was read: the request has ended and the chart draws it; onDataReady follows on the main thread. */
	public void completeResponse(final LinkRequest req) {
		requesting = false;
		post(new Runnable() {
			public void run() {
				onDataReady("", req.action2, req);
				invalidate();
			}
		});
	}

	public void onDataReady(String caption, int action, LinkRequest req) {
	}

	public void onAfterResponse(LinkRequest req) {
	}

	// ---- ActionTarget ----
	public void refresh() {
		invalidate();
	}

	public void setLoading(boolean show, boolean cancelable, int flags) {
		requesting = show && flags < 100;
	}

	public byte[] handleFinish(LinkRequest req) {
		return null;
	}

	public void showError(LinkRequest req) {
	}

	public void showResult(String message, int type, LinkRequest req) {
		requesting = false;
	}

	public void showNotice(String message) {
	}

	public void showMarket(boolean show) {
	}

	public void hideLoading() {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onPageShown(boolean show) {
	}

	/** Asks the server for the chart's data. */
	public void requestPage(boolean quiet) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		closed = false;
		requestPage(false);
	}

	public int getCurrentPosition() {
		return -1;
	}

	public void goBack() {
		AppContext.closePage(this);
	}

	public void onRefresh(boolean reset) {
		requestPage(false);
	}

	public void changePage(int pageId, boolean newPage) {
		AppContext.openPage(pageId, null, null, this);
	}

	public int getPageId() {
		return pageId;
	}

	public void onDialogResult(int requestCode, int result) {
	}

	public void applyLayout(PageContext rect, String code) {
		bounds = rect;
		requestLayout();
	}

	public void handleAction(int action) {
		requestPage(false);
	}

	public void selectPage(int page) {
	}

	public void pause() {
	}

	public void loadCode(String code) {
	}

	public void resume(boolean refresh) {
		if (refresh)
			requestPage(true);
	}

	public void handleMessage(Message2 message) {
	}

	/** Frees the chart when its page is no longer used. */
	public void release() {
		closed = true;
	}
}
