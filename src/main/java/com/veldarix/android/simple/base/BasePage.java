package com.veldarix.android.simple.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.CanvasHelper;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.ViewGroupBase;

/**
 * Base of the pages: a vertical layout inside its parent's region that sends the page's requests
 * and takes their results (ActionTarget).
 */
public class BasePage extends LinearLayout implements ActionTarget {
	public Activity hostActivity;
	public View parentView;
	public PageContext bounds;
	public int pageId;

	public BasePage(Activity activity, View parent, PageContext rect, int pageId, boolean flag) {
		super(activity);
		this.hostActivity = activity;
		this.parentView = parent;
		this.bounds = rect;
		this.pageId = pageId;
		setOrientation(VERTICAL);
	}

	public void refresh() {
	}

	public void setLoading(boolean show, boolean cancelable, int flags) {
		// flags is the progress: below 100 the page's request is on its way, 100 it is done.
		loading = show && flags < 100;
	}

	public byte[] handleFinish(LinkRequest req) {
		return null;
	}

	public void showError(LinkRequest req) {
	}

	/** A request the server refused (type 2): its message in a box; quiet (0) and link failures (1) say nothing. */
	public void showResult(String message, int type, LinkRequest req) {
		if (type == 2 && message != null && message.length() > 0)
			showMessage(941, "提示信息", message, 3);
	}

	public void showNotice(String message) {
	}

	public void showMarket(boolean show) {
	}

	public void hideLoading() {
	}
	/** List pages (stock search): build the list rows again (selectedRow marked); refreshList does it on the main thread after a request. */
	public void rebuildList(int selectedRow) {
	}

	public void refreshList(LinkRequest req) {
		post(new Runnable() {
			public void run() {
				rebuildList(0);
			}
		});
	}

	/** Pages with a search box watch what is typed in it. */
	public void addSearchWatcher(tztEditText edit) {
	}

	/** The view group switched from page oldId to newId. */
	public void onPageChanged(int oldId, int newId) {
	}

	/** The selected row of the page's list (-1: none). */
	public int getCurrentPosition() {
		return selectedIndex;
	}

	/** Set when the page must load again before it is shown (a tabbed page then only updates it). */
	public boolean pendingReload;

	/** Handler the page hands its work to (bindHandler: the app's main-thread handler). */
	public android.os.Handler handler;

	public static void bindHandler(BasePage page, android.os.Handler h) {
		page.handler = h;
	}

	/** Key the layout settings ("coml2") give the page at start; loadLayoutConfig reads it (as FormBase's). */
	public int keyCode;

	public void loadLayoutConfig() {
	}

	/** A page message (Message2.action); pages that take messages override it. */
	public void handleMessage(Message2 message) {
	}

	/** Pages with tabs show tab index. */
	public void selectTab(int index) {
	}

	/** Shown/hidden hooks; onPageLoaded: a page inside this one finished loading. */
	public void onPageShown(boolean show) {
	}

	public void onHide(int flags) {
	}

	public void onPageLoaded(int pageId) {
	}

	/** Lays the page's views out and draws them again. */
	public void refreshView() {
		requestLayout();
		invalidate();
	}

	/** Phone: the bottom toolbar marks this page's action. */
	public void updateToolbar() {
		ViewGroupBase group = AppContext.getContainer(this);
		if (group != null && group.tradeView instanceof com.veldarix.android.simple.trade.NewComToolbar)
			((com.veldarix.android.simple.trade.NewComToolbar) group.tradeView).highlightAction(viewState.pageId);
	}

	/** Opens page pageId for a local page URL (PARAM_HTTPServer holds it); baseUrl is the shown URL without its query. */
	public void openUrlPage(int pageId, String baseUrl, boolean newPage) {
		changePage(pageId, newPage);
	}

	/** Title row, info bar and the buttons of the page's own title row; barItems: rows "text|action|..." of its bottom bar. */
	public android.widget.TextView titleView;
	public View infoBar;
	public android.widget.Button backButton, rightButton;
	public String[][] barItems;

	public android.widget.TextView createTitleView(String title) {
		android.widget.TextView t = new android.widget.TextView(getContext());
		t.setText(title);
		t.setGravity(android.view.Gravity.CENTER);
		t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
		t.setPadding(padding, padding, padding, padding);
		// In the colours of the screen's top bar (DetailPanel), which a page opened as a screen of its own lies over.
		t.setBackgroundResource(com.veldarix.android.simple.app.AppUtils.getResourceId(getContext(), "tzt_titlebarbg"));
		t.setTextColor(android.graphics.Color.WHITE);
		t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return t;
	}

	/** The bar under the title of pages that have one; none here. */
	public View createInfoBar() {
		return null;
	}

	/**
	 * A button wrapping its text; margin > 0 is its gap to the view before it in its row (the
	 * form pages' createButton(text, width, dip(10))), < 0 a layout height (bars: MATCH_PARENT).
	 */
	public android.widget.Button createButton(String text, int width, int margin) {
		android.widget.Button b = new android.widget.Button(getContext());
		b.setText(text);
		LayoutParams lp = new LayoutParams(width, margin < 0 ? margin : LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Math.max(margin, 0);
		b.setLayoutParams(lp);
		return b;
	}

	public tztEditText createEditText(String hint, int width, int height) {
		tztEditText e = new tztEditText(getContext());
		e.setHint(hint);
		e.setLayoutParams(new LayoutParams(width, height));
		return e;
	}

	/** A spinner whose list has the title prompt. */
	public com.veldarix.android.simple.tool.tztSpinner createSpinner(String prompt) {
		com.veldarix.android.simple.tool.tztSpinner sp = new com.veldarix.android.simple.tool.tztSpinner(getContext());
		sp.setPrompt(prompt);
		sp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return sp;
	}

	/** A group of rows on the given background. */
	public LinearLayout createGroupLayout(int background, int orientation) {
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(orientation);
		if (background > 0)
			l.setBackgroundResource(background);
		l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		l.setPadding(padding, padding, padding, padding);
		return l;
	}

	/** Adds the bottom bar (tag "tzttradetoolbarlayout"): one button per barItems row; a tap sends its action to handleMessage. */
	public void createBottomBar(int color, int flags) {
		if (barItems == null || barItems.length == 0)
			return;
		LinearLayout bar = new LinearLayout(getContext());
		bar.setTag("tzttradetoolbarlayout");
		bar.setBackgroundColor(color);
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppContext.getTopBarHeight()));
		for (String[] item : barItems) {
			android.widget.Button b = createButton(item[0], 0, LayoutParams.MATCH_PARENT);
			((LayoutParams) b.getLayoutParams()).weight = 1;
			b.setOnClickListener(new BarClickListener(this, item.length > 1 ? item[1] : ""));
			bar.addView(b);
		}
		addView(bar);
	}
	/** After a request: container (a view group) shows this page's data again. */
	public void showIn(View container, boolean newPage) {
		if (container instanceof ViewGroupBase)
			((ViewGroupBase) container).refreshView(this);
	}

	/** A short toast (duration 0) or a long one (1). */
	public void showToast(String message, int duration) {
		android.widget.Toast.makeText(getContext(), message, duration).show();
	}

	/** Builds the side menus of pages that have them, when the page comes to front. */
	public void initMenus() {
	}

	/** Page lifecycle hooks: title, shown/hidden, back in front (resume) or left (pause), views, buttons. */
	public void initTitle() {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void refreshOnShow(boolean show) {
	}

	public void resume(boolean refresh) {
	}

	public void pause() {
	}

	public void buildView() {
	}

	public void loadButtons() {
	}

	/** Rows of the page's own table (toolbar items from the config...); menuItems: its button rows. */
	public String[][] rows;
	public String[][] menuItems;

	/** Builds the page's bar of items (toolbars); form pages get the settings' "tradeformbar" (确定 = 1104). */
	public void buildToolbar() {
		barItems = com.veldarix.android.simple.app.AppUtils.parseTable(AppContext.getConfig().getValue("tradeformbar", 4));
		createBottomBar(0, 0);
	}

	public int getPageWidth() {
		return bounds.getWidth();
	}

	public int getPageHeight() {
		return bounds.getHeight();
	}

	/**
	 * Message box (DialogHelper): its result comes back to onDialogResult(requestCode, 23 or 4).
	 * 943 (an order's 炒跟 share prompt) is DialogHelper's share dialog.
	 */
	public void showMessage(final int requestCode, final String title, final String message, final int buttonType) {
		// Replies reach the pages on the link's thread: the box is made on the main thread.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					showMessage(requestCode, title, message, buttonType);
				}
			});
			return;
		}
		if (requestCode == 943)
			new DialogHelper(hostActivity, this, requestCode, title, message, buttonType, "");
		else
			new DialogHelper(hostActivity, this, requestCode, title, message, buttonType);
	}

	/**
	 * Sends req for this page (its request hooks fill and take it). A request without an action
	 * (new LinkRequest()) asks for nothing from the server: the page shows its values again.
	 */
	public void sendRequest(LinkRequest req) {
		if (req.action2 > 0)
			req.finishLink();
		else
			onRefresh(false);
	}

	/** Code, title and subtitle the page shows in its title. */
	public void setTitle(String code, String title, String subtitle) {
	}

	/** Hooks of the pages that build their views themselves (TitleBar...). */
	public void onRefresh(boolean reset) {
	}

	public void createViews() {
	}

	/** Shows the page's values laid out for the given width. */
	public void updateLayout(int width) {
	}

	/** Lays the page's values out again at the page width. */
	public void refreshData() {
		updateLayout(getPageWidth());
	}

	/** Shows the page's current data again. */
	public void reload() {
		refreshData();
	}

	/** Applies changed view sizes. */
	public void applyLayout() {
		requestLayout();
		invalidate();
	}

	/** The app's text size changed. */
	public void updateTextSize() {
	}

	/** Gap around and between the page's views. */
	public int padding = AppContext.scale(4);

	public int getPageId() {
		return pageId;
	}

	/**
	 * A text view: background is a drawable id, or (< 0) the view's height as a layout size;
	 * textSize in px (<= 0 keeps the default); width a layout width; padding on all sides.
	 */
	public android.widget.TextView createTextView(String text, int background, int textSize, int width, int padding) {
		android.widget.TextView t = new android.widget.TextView(getContext());
		t.setText(text);
		if (background > 0)
			t.setBackgroundResource(background);
		if (textSize > 0)
			t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
		t.setLayoutParams(new LayoutParams(width, background < 0 ? background : LayoutParams.WRAP_CONTENT));
		t.setPadding(padding, padding, padding, padding);
		return t;
	}

	/** Result of a dialog the page opened; pages that open dialogs override it. */
	public void onDialogResult(int requestCode, int result) {
	}

	/** The app singleton. */
	public AppContext controller = AppContext.getInstance();
	/** Page info shown in the page's header (name = the shown title). */
	public CanvasHelper canvasHelper = new CanvasHelper();

	/** Leaves this page: closes the screen that holds it and shows the one below. */
	public void goBack() {
		AppContext.closePage(this);
	}

	/** Shows page pageId: as a new screen over this one, or in place of this page in its screen. */
	public void changePage(int pageId, boolean newPage) {
		ViewGroupBase group = AppContext.getContainer(this);
		if (pageId == 2049) // the pad's main page after a login: a screen of its own, in place of this page's screen
			AppContext.pageStack.remove(group);
		if (newPage || group == null || pageId == 2049) {
			AppContext.openPage(pageId, null, null, this);
			return;
		}
		group.removeView(group.contentView);
		group.contentView = group.helper.createView(hostActivity, group, pageId, bounds, false, true);
		group.replaceView(group.contentView, "" + pageId);
	}

	/** Per-page state. */
	public ViewState viewState = new ViewState();
	/** A request of the page is on its way. */
	public boolean requesting;

	/** Builds the page's views; pages call it from their constructor. */
	public void initView() {
	}

	/** Sends the page's request; the page sends its first one once it is shown. */
	public void requestPage(boolean quiet) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown (opened, or back in front after the screen over it closed): pages that build on show do so.
		refreshOnShow(true);
		requestPage(false);
	}

	/** Clears what the page loaded before it loads again. */
	public void resetState() {
	}

	/** Redraws the page after its transparency changed. */
	public void refreshAlpha() {
		invalidate();
	}

	/** A key the page's view group hands on; true when the page used it. */
	public boolean handleKeyBack(int keyCode) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		return handleKeyBack(keyCode) || super.onKeyDown(keyCode, event);
	}

	/** Frees the page's views when the page is no longer used. */
	public void release() {
		removeAllViews();
	}

	/** Takes the new region; pages that show a code override it to show code. */
	public void applyLayout(PageContext rect, String code) {
		bounds = rect;
		applyLayout();
	}

	/** Action and sub-page hooks of the view groups; pages that take them override these. */
	public void handleAction(int action) {
	}

	public void selectPage(int page) {
	}

	public void loadCode(String code) {
	}

	// ---- order forms (EntrustPanel...): request state, rows, edits, auto-refresh, reply steps ----
	/** A request of the page is on its way (set when it goes out, cleared by setLoading(..,100)/endRequest). */
	public boolean loading;
	/** Chosen account (row of the account list), chosen list item (price type...), chosen tab. */
	public int currentIndex, selectedIndex, tabIndex;
	/** Period (ms) of the quiet refreshes of startRefresh. */
	public static int refreshPeriod = 5000;
	private Runnable refreshTask;

	/**
	 * Refreshes the page quietly every refreshPeriod while it is shown: DataCallback.onEnabled(true)
	 * (the page's quiet refresh) on the main thread.
	 */
	public void startRefresh() {
		stopRefresh();
		refreshTask = new Runnable() {
			public void run() {
				if (refreshTask != this || getParent() == null)
					return;
				if (BasePage.this instanceof com.veldarix.android.simple.app.DataCallback)
					((com.veldarix.android.simple.app.DataCallback) BasePage.this).onEnabled(true);
				postDelayed(this, refreshPeriod);
			}
		};
		postDelayed(refreshTask, refreshPeriod);
	}

	public void stopRefresh() {
		if (refreshTask != null)
			removeCallbacks(refreshTask);
		refreshTask = null;
	}

	/**
	 * A horizontal row of a group of rows on background (<= 0: none); position 1 is the group's
	 * first row, 2 its last, 0 one between (the first and last keep a gap above and below).
	 */
	public LinearLayout createRow(int background, int position) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		if (background > 0)
			row.setBackgroundResource(background);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = position == 1 ? padding : 0;
		lp.bottomMargin = position == 2 ? padding : 0;
		row.setLayoutParams(lp);
		row.setPadding(2 * padding, padding, 2 * padding, padding);
		return row;
	}

	/** Focus changes of edit go to onEditFocusChanged. */
	public void bindEditText(tztEditText edit) {
		edit.bindPage(this, edit);
	}

	/** An edit box of the page got (hasFocus) or lost the focus. */
	public void onEditFocusChanged(tztEditText edit, boolean hasFocus) {
	}

	/**
	 * A reply's last steps (after the page read it): handleReply shows it (onPrepare(action) on the
	 * main thread; a request without action shows the emptied page), initData lets the page work on
	 * the data, endRequest ends the wait.
	 */
	public void handleReply(final LinkRequest req) {
		viewState.errorNo = req.errorNo;
		post(new Runnable() {
			public void run() {
				onPrepare(req.action2);
			}
		});
	}

	public void initData() {
	}

	public void endRequest() {
		loading = false;
	}

	/** Shows the reply of action (0: the emptied page); list pages show their rows. */
	public void onPrepare(int action) {
		syncViews();
	}

	/**
	 * Result of a request or reset: state 2 (an order answered, a request refused, or the page
	 * reset) asks the page to clear its inputs; true when it should.
	 */
	public boolean handleStatus(int state, int errorNo, int action) {
		return state == 2;
	}

	/** A message of a request that needs no box (a quiet refresh's failure, a lost link): a toast. */
	public void showResult(final String message, final int type) {
		post(new Runnable() {
			public void run() {
				showToast(message, android.widget.Toast.LENGTH_SHORT);
			}
		});
	}

	/** Order pages whose amount available depends on the price (buy pages): a changed price is asked again. */
	public boolean isPriceCheckPage(int pageType) {
		switch (pageType) {
		case 2103:
		case 2151:
		case 3005:
		case 3007:
		case 3009:
		case 4632:
		case 4634:
		case 4636:
		case 4001:
		case 4003:
		case 4005:
		case 4022:
		case 4064:
		case 4067:
			return true;
		default:
			return false;
		}
	}

	// ---- list pages (HqMenuPage...): the page's list, its rows and the hooks that fill it ----
	/** The list, its adapter and its rows (GridItem); row height and the line between rows. */
	public com.veldarix.android.simple.tool.DragListView listView;
	public com.veldarix.android.simple.tool.StockListAdapter adapter;
	public java.util.List items;
	public int rowHeight = AppContext.getRowHeight(), dividerHeight = 1;
	/** Listener of drag events on the list (DragListView.setDragListener); none by default. */
	public View.OnDragListener dragListener;

	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/** How many screens lie under the one that holds this page (0: the first screen). */
	public int getLevel() {
		return Math.max(0, AppContext.pageStack.indexOf(AppContext.getContainer(this)));
	}

	/** Makes the list view and its adapter. */
	public void initList() {
	}

	/** Makes the rows (items) from the page's data. */
	public void buildItemList(int provider) {
	}

	/** The rows changed: the page shows them again. */
	public void notifyList() {
		refreshView();
	}

	/** Sets the title from the page's data. */
	public void prepareTitle() {
	}

	/** Shows the page's data: its rows, then, when there are rows, its title. */
	public void syncViews() {
		buildItemList(0);
		if (getItemCount() > 0)
			prepareTitle();
	}

	/** A row was tapped (its item); a row's view at position; an icon (column) of the row item at position. */
	public void onItemClick(GridItem item) {
	}

	public void onItemClick(View row, int position) {
	}

	public void onColumnClick(View column, GridItem item, int position) {
	}

	/** Order pages whose quote's Price is the latest price; exercise (2110) and conversion (2111) show the suggested one. */
	public boolean usesQuotePrice(int pageType) {
		return pageType != 2110 && pageType != 2111;
	}
}
