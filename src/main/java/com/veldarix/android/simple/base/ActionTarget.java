package com.veldarix.android.simple.base;

import com.veldarix.android.simple.app.LinkRequest;

/**
 * A page as the link and the view groups see it: it builds its requests and takes their results.
 */
public interface ActionTarget extends FormView {
	/** Shows or hides the wait state before a request goes out. */
	void setLoading(boolean show, boolean cancelable, int flags);

	/** Fills the request's parameters just before it is sent. */
	byte[] handleFinish(LinkRequest req);

	/** Delivers a successful reply (ErrorNo >= 0). */
	void showError(LinkRequest req);

	/** A refused request (type 2), a quiet one (0) or a transport failure (1). */
	void showResult(String message, int type, LinkRequest req);

	void showNotice(String message);

	void showMarket(boolean show);

	void hideLoading();
	/** Tabbed pages (BasePageView) hand these on to the page they show: shown/hidden, shown again, load, the selected row. */
	void onVisibilityChanged(boolean visible);

	void onPageShown(boolean show);

	void requestPage(boolean quiet);

	int getCurrentPosition();

	/** Leaves the page (closes the screen that holds it). */
	void goBack();

	/** Shows the page's data again; reset starts it over. */
	void onRefresh(boolean reset);
	/** Shows page pageId, as a new screen or in place of this page. */
	void changePage(int pageId, boolean newPage);

	int getPageId();
	/** Result of a dialog the page opened: 23 = OK, 4 = another button, or the picked item index. */
	void onDialogResult(int requestCode, int result);

	/** The pad screen moved or resized the page to rect; code is the stock (or menu) code to show. */
	void applyLayout(PageContext rect, String code);

	/** Runs action id (a page, menu or stock code) in the page. */
	void handleAction(int action);

	/** Shows sub-page page of a page that has several. */
	void selectPage(int page);

	/** The page leaves the screen (pause) or comes back to it (resume). */
	void pause();

	void resume(boolean refresh);

	/** A page message (Message2.action). */
	void handleMessage(Message2 message);

	/** Shows code in the page: a page, stock or menu action code (the pad screen's chart page: a quote-menu row's action). */
	void loadCode(String code);
}
