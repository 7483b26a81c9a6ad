package com.veldarix.android.simple.base;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.CanvasWrapper;

import com.veldarix.android.simple.app.CanvasHelper;

/**
 * Base of the drawn pages (TableForm...), and the stock the pages show now, shared by all pages.
 */
public class FormBase extends View implements ActionTarget {
	public static String stockCode = "";
	public static String stockName = "";
	public static int stockType;
	public static int marketIndex;
	/** As on BasePage (ActionTarget): shown again, its request, the selected data row; pendingReload: load again before shown. */
	public void onPageShown(boolean show) {
	}

	public void requestPage(boolean quiet) {
	}

	public int getCurrentPosition() {
		return quote.rowIndex;
	}

	public boolean pendingReload;

	/** Leaves the screen (ActionTarget); a page message (TableForm routes its onMessage ids here). */
	public void pause() {
	}

	public void handleMessage(Message2 message) {
	}

	/** Height of the page-flow indicator under the flow pages: one line of small text. */
	public static int getIndicatorHeight() {
		return AppContext.getSmallTextSize();
	}
	/** Extra text of the shown stock for the trade pages; cleared when a trade menu opens. */
	public static String extraInfo = "";
	/** Form lifecycle hooks (as on BasePage): title, shown/hidden, back in front; loadCode shows menu action code. */
	public void initTitle() {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void resume(boolean refresh) {
	}

	public void loadCode(String code) {
	}
	/** Makes code/name/type the stock all pages show. */
	public static void setStock(String code, String name, int type) {
		stockCode = code;
		stockName = name;
		stockType = type;
	}
	/** Result of a dialog the form opened; forms that open dialogs override it. */
	public void onDialogResult(int requestCode, int result) {
	}
	/** Page info shown in the page's header (name = the shown title). */
	public CanvasHelper canvasHelper = new CanvasHelper();

	public FormBase(Activity activity, View parent, PageContext rect, int formId, boolean flag) {
		super(activity);
		this.activity = activity;
		this.host = parent;
		this.bounds = new PageContext(0, 0, rect.getWidth(), rect.getHeight());
		this.quote.pageId = formId;
		this.scroller = new Scroller(activity);
		// The tables' light text (-986896), row lines and selection bar are drawn for a dark page.
		setBackgroundColor(0xff000000);
		layoutTable();
	}

	// ---- drawn table pages (TableForm): state, metrics, scrolling; hooks the subclasses override ----
	/** Per-form state (a ViewState); the form's id is quote.pageId. */
	public ViewState quote = new ViewState();
	public Activity activity;
	/** The view the form was made in (its view group or scroll view). */
	public View host;
	/** The form's area in its own coordinates; the table's content area (may be larger) and its visible part. */
	public PageContext bounds, headerRect, clipRect;
	public CanvasWrapper canvasWrapper = new CanvasWrapper();
	public Scroller scroller;
	/** The last request the form sent. */
	public LinkRequest lastRequest;
	/** The selected row's code (last column) and name, and its market kind. */
	public String selectedValue = "", selectedSuffix = "";
	public int selectedKind;
	/** Gap between the two text lines of a two-line cell. */
	public int textOffset;
	public boolean busy, loading, scrolled;
	/** Drag: start point (0,0 = none yet), offset from it, direction (0 none, 1 vertical, 2 horizontal). */
	public int downX, downY, deltaX, deltaY, gestureMode;
	/** Key the layout settings give the form at start. */
	public int keyCode;
	private int dragScrollX, dragScrollY;
	private Paint savedPaint;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public int getRowHeight() {
		return AppContext.getRowHeight();
	}

	/** Rows that fit under the header row; at least 1. */
	public int getVisibleRows() {
		return Math.max(1, bounds.getHeight() / getRowHeight() - 1);
	}

	public int getViewWidth() {
		return bounds.getWidth();
	}

	public int getTextHeight() {
		Paint.FontMetricsInt fm = canvasWrapper.paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** Baseline of a text line centred in a row, from the row's top. */
	public int getTextBaseline() {
		Paint.FontMetricsInt fm = canvasWrapper.paint.getFontMetricsInt();
		return (getRowHeight() - fm.descent - fm.ascent) / 2;
	}

	/** Offset of the data rows against the header row; data rows follow the header directly. */
	public int getHeaderOffset() {
		return 0;
	}

	/** Without data the content is the form's own area. */
	public void layoutTable() {
		headerRect = new PageContext(bounds);
		clipRect = new PageContext(bounds);
		updateContentSize();
	}

	/** Keeps the scroll position inside the content area (headerRect) after it changed. */
	public void updateContentSize() {
		int x = Math.max(0, Math.min(getScrollX(), maxScrollX())), y = Math.max(0, Math.min(getScrollY(), maxScrollY()));
		if (x != getScrollX() || y != getScrollY())
			super.scrollTo(x, y);
	}

	private int maxScrollX() {
		return headerRect == null ? 0 : Math.max(0, headerRect.right - bounds.getWidth());
	}

	private int maxScrollY() {
		return headerRect == null ? 0 : Math.max(0, headerRect.bottom - bounds.getHeight());
	}

	public boolean canScrollX() {
		return maxScrollX() > 0;
	}

	public boolean canScrollY() {
		return maxScrollY() > 0;
	}

	/** (-1,-1): follows the drag, in its direction, by deltaX/deltaY from where it started; else scrolls to x,y. */
	@Override
	public void scrollTo(final int x, final int y) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// replies reach the form on the link's thread
			mainHandler.post(new Runnable() {
				public void run() {
					scrollTo(x, y);
				}
			});
			return;
		}
		int tx = x, ty = y;
		if (x == -1 && y == -1) {
			tx = gestureMode == 1 ? dragScrollX : dragScrollX + deltaX;
			ty = gestureMode == 2 ? dragScrollY : dragScrollY + deltaY;
		}
		super.scrollTo(Math.max(0, Math.min(tx, maxScrollX())), Math.max(0, Math.min(ty, maxScrollY())));
	}

	/** Sets the scroller's position to x,y, moving on by dx,dy over duration ms. */
	public void updateScroll(int x, int y, int dx, int dy, int duration) {
		scroller.startScroll(x, y, dx, dy, duration);
		scroller.abortAnimation();
	}

	/** End of a drag: a vertical drag beyond the top or bottom edge turns the page (scrollToEdge). */
	public void finishScroll() {
		if (gestureMode == 1 && dragScrollY + deltaY < 0)
			scrollToEdge(true);
		else if (gestureMode == 1 && dragScrollY + deltaY > maxScrollY())
			scrollToEdge(false);
		downX = downY = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = downY = 0;
			dragScrollX = getScrollX();
			dragScrollY = getScrollY();
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = new PageContext(0, 0, w, h);
		layoutTable();
	}

	public void repaint() {
		postInvalidate();
	}

	/** Runs a fling of the scroller; once it rests, data waiting in the table (resetTableData2) is shown. */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else
			resetTableData2();
	}

	/** Scrolls the selected row into view. */
	public void updateSelection() {
		int top = (quote.rowIndex + 1) * getRowHeight(), y = getScrollY();
		if (top - getRowHeight() < y)
			y = top - getRowHeight();
		else if (top + getRowHeight() > y + bounds.getHeight())
			y = top + getRowHeight() - bounds.getHeight();
		scrollTo(getScrollX(), y);
	}

	/** Row ids of a reply; no reply of this app carries them. */
	public void applyRowIds(int[] ids) {
	}

	public void drawSelection(CanvasWrapper cw, int x, int y, int w, int h) {
		cw.setColor(AppUtils.selectionColor);
		cw.fillRect(x, y, w, h);
	}

	public void drawRowLine(CanvasWrapper cw, int y, int x1, int x2) {
		cw.setColor(AppUtils.separatorColor);
		cw.drawLine(x1, y, x2, y);
	}

	/** savePaint keeps the paint's settings, restorePaint brings them (or the default text paint) back. */
	public void savePaint() {
		savedPaint = new Paint(canvasWrapper.paint);
	}

	public void restorePaint() {
		if (savedPaint != null)
			canvasWrapper.paint.set(savedPaint);
		else
			canvasWrapper.setTextSize(AppContext.getTextSize());
		savedPaint = null;
	}

	/** Paint for drawing the table: text size, bold or not. */
	public void prepareDraw(boolean bold) {
		canvasWrapper.setTextSize(AppContext.getTextSize());
		canvasWrapper.paint.setFakeBoldText(bold);
	}

	public void showToast(final String message, final int duration) {
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), message, duration).show();
			}
		});
	}

	/** Message box (DialogHelper); its result comes back to onDialogResult(requestCode, 23 or 4). */
	public void showMessage(final int requestCode, final String title, final String message, final int buttonType) {
		mainHandler.post(new Runnable() {
			public void run() {
				new DialogHelper(activity, FormBase.this, requestCode, title, message, buttonType);
			}
		});
	}

	/** Code, title and subtitle the form shows in its page's header. */
	public void setTitle(String code, String title, String subtitle) {
		canvasHelper.name = title;
	}

	/** After the form is drawn, onDrawFrame may draw a frame around its visible area. */
	@Override
	public void draw(android.graphics.Canvas c) {
		super.draw(c);
		canvasWrapper.setCanvas(c);
		onDrawFrame(canvasWrapper, getScrollX(), getScrollY() + 1, getWidth(), getHeight() - 1);
	}

	public void onDrawFrame(CanvasWrapper painter, int x, int y, int width, int height) {
	}

	/** Table hooks: a message for the form, a drag beyond an edge, a key, replies and their data, page turns. */
	public void onMessage(Message2 e) {
	}

	public void scrollToEdge(boolean top) {
	}

	public boolean onKeyPressed(int k) {
		return false;
	}

	public boolean canHandle(int k) {
		return false;
	}

	public void onDataReceived(LinkRequest request) {
	}

	public void resetTableData2() {
	}

	public void refreshTable() {
	}

	public void loadLayoutConfig() {
	}

	public void onPageChanged(boolean error) {
	}

	/** Shows this form's data again; reset starts over. */
	public void onRefresh(boolean reset) {
	}

	/** A form loads its data once it is shown. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				onRefresh(true);
			}
		});
	}

	public void refresh() {
		onRefresh(false);
	}

	// ---- ActionTarget: the form's requests ----
	/** Wait state: flags 0 = a request goes out, 100 = its reply (or failure) is in, which ends busy. */
	public void setLoading(boolean show, boolean cancelable, int flags) {
		loading = show && flags < 100;
		if (flags >= 100)
			busy = false;
	}

	public byte[] handleFinish(LinkRequest req) {
		lastRequest = req;
		return null;
	}

	/** A reply arrived: its data goes to onDataReceived. */
	public void showError(LinkRequest req) {
		onDataReceived(req);
	}

	public void showResult(String message, int type, LinkRequest req) {
		if (!AppUtils.isBlank(message))
			showToast(message, Toast.LENGTH_SHORT);
	}

	public void showNotice(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public void showMarket(boolean show) {
	}

	public void hideLoading() {
		loading = false;
	}

	public void goBack() {
		AppContext.closePage(this);
	}

	/** Shows page pageId as a new screen (the forms have no place of their own to show another page in). */
	public void changePage(int pageId, boolean newPage) {
		AppContext.openPage(pageId, null, null, this);
	}

	public int getPageId() {
		return quote.pageId;
	}

	/** The screen moved or resized the form (its own area is taken from its size); code: the menu code to show. */
	public void applyLayout(PageContext rect, String code) {
		requestLayout();
	}

	public void handleAction(int action) {
	}

	public void selectPage(int page) {
	}
}
