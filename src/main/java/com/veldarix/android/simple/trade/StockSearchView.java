/*
 * Builds a stock lookup page: a code input row above a drag list, filled by searching as the user
 * types. SearchTextWatcher schedules timed tasks on searchTimer that call filterByInput, which
 * stores searchText and calls requestPage. requestPage serves AppContext.cachedResults or hits
 * from the local stock cache, or sends an action-32 request whose reply showError parses into
 * results. results, a list of code-name-market triples, feeds rebuildList and the row handlers.
 * Tapping a row selects it through selectRow and opens a quote page in queryStock; tapping the
 * favorite column toggles the user stock and, when sync is on, sends action 55.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.SymbolEntry;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.DragListView;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.StockListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class StockSearchView extends BasePage {
    /**
     * stockCode, stockName and marketType hold the selected row, set by selectRow or onItemClick;
     * queryStock and the action-55 request read them.
     */
    String stockCode;
    String stockName;
    /**
     * Text last handed to the search; when it is empty, requestPage shows cached results instead
     * of searching, and rebuildList adds the not-found row only when it is non-empty.
     */
    String searchText;
    /**
     * Each entry is a String[3] of code, name and market type, taken from parseResponse, the local
     * stock cache or AppContext.cachedResults.
     */
    ArrayList results;
    tztEditText searchEditText;
    DragListView listView = null;
    /**
     * Shared with SearchTextWatcher, which schedules one SearchTimerTask on it for each text
     * change.
     */
    Timer searchTimer = new Timer();
    private LinkedList rows;
    private String marketType;
    /**
     * 1 when the stock was a favorite before the last toggle, else 0; handleFinish sends it with
     * action 55.
     */
    private int selectedFlag;

    public StockSearchView(Activity activity, View view, int menuId, PageContext pageContext) {
        super(activity, view, pageContext, menuId, true);
        // Set before buildView and initTitle, so menu-keyed calls made while building, such as the
        // list adapter and messages, use this page's id.
        viewState.pageId = menuId;

        // buildView creates searchEditText and listView, which the watcher, filterByInput and
        // rebuildList all use.
        buildView();
        initTitle();
    }

    /**
     * Filter search list by input text
     */
    void filterByInput(tztEditText searchEdit, boolean forceSearch) {
        String inputText = searchEdit.getText().toString();
        this.searchText = "";
        // Any non-empty input is stored as searchText and searched through requestPage, and input
        // of six or more characters also closes the soft keyboard first. Empty input leaves
        // searchText empty and sends nothing.
        if (inputText.length() > 0 && inputText.length() < 3) {
            this.searchText = inputText;
            if (inputText.length() >= 6) {
                AppContext.closeSoftInput(hostActivity);
            }

            requestPage(false);
        } else if (inputText.length() >= 3 && !inputText.equals(this.searchText)) {
            this.searchText = inputText;
            if (inputText.length() >= 6) {
                AppContext.closeSoftInput(hostActivity);
            }

            requestPage(false);
        }
    }

    /**
     * Fills the action-32 request with the typed text as StockCode plus fixed Account and
     * NewMarketNo values; failures are only logged, and null is returned either way.
     */
    private byte[] buildStockCodeRequest(LinkRequest linkRequest) {
        try {
            linkRequest.sendPending();
            linkRequest.setParam("StockCode", this.searchText);
            linkRequest.setParam("Account", "1");
            linkRequest.setParam("NewMarketNo", "0");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }

    public void searchDefault() {
        setTitle(viewState.title, "", "");
    }

    /**
     * 获取自选图标
     */
    protected int getFavIconRes(SymbolEntry item) {
        // Codes longer than two characters get the delete icon when they are already a user stock
        // and the add icon otherwise, so a six-digit code in the favorites gets
        // tzt_padquerydelstock. A null item or a shorter code gets 0, meaning no icon.
        if (item != null) {
            boolean exist = AppContext.isUserStock(item);
            if (item.code.length() > 2) {
                return exist ? AppUtils.getResourceId(getContext(), "tzt_padquerydelstock") : AppUtils.getResourceId(getContext(), "tzt_padqueryaddstock");
            }
        }
        return 0;
    }

    public void queryStock() {
        // Codes under three characters and the not-found row are ignored. Otherwise the selection
        // is copied into FormBase's static fields and set as the current stock before the page
        // switch.
        if (this.stockCode.length() >= 3 && !this.stockCode.equals("股票代码不存在")) {
            FormBase.stockCode = this.stockCode;
            FormBase.stockName = this.stockName;
            FormBase.stockType = AppUtils.toInt(this.marketType);

            AppContext.setCurrentStock(new SymbolEntry(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
            // The page parameter, when it equals 1946, decides the page; otherwise the market type
            // picks 1601 for index markets and 1600 for the rest.
            if (AppUtils.getParam("PARAM_PAGETYPE_WST", true).equals("1946")) {
                changePage(1946, true);
            } else {
                if (AppContext.isIndexMarket(FormBase.stockType)) {
                    changePage(1601, false);
                } else {
                    changePage(1600, false);
                }
            }
        }
    }

    @Override
    public void onPageChanged(int oldId, int newId) {
        // The page ids are not used; any page change refreshes AppContext when refreshOnPageChange
        // is set.
        if (AppContext.refreshOnPageChange) {
            AppContext.refresh();
        }
    }

    /**
     * The keyboard is closed before the code is checked, so even a rejected tap hides it; codes of
     * two characters or fewer and the not-found row stop there.
     */
    public void onItemClick(View colView, int rowPosition) {
        if (colView == null) {
            return;
        }

        stockCode = "";
        if (rowPosition >= 0 && rowPosition < this.results.size()) {
            stockCode = ((String[]) this.results.get(rowPosition))[0];
        }

        AppContext.closeSoftInput(hostActivity);
        if ((this.stockCode.length() <= 2) || this.stockCode.equals("股票代码不存在")) {
            return;
        }

        // selectRow has to run first, since queryStock reads stockName and marketType, which only
        // selectRow fills here.
        this.selectRow(rowPosition);
        this.queryStock();
    }

    public void onColumnClick(View colView, GridItem gridItem, int rowPosition) {
        if (colView == null) {
            return;
        }


        // Views without a tag do nothing. Any tagged column selects the row, so the code, name and
        // market type are current before the favorite toggle below.
        if (colView.getTag() == null) {
            return;
        }

        selectRow(rowPosition);

        // Only the favorite column toggles. exist is read before the toggle, so selectedFlag,
        // which handleFinish sends with action 55, holds the state before the change: 1 means it
        // was a favorite.
        if (colView.getId() == AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col3")) {
            SymbolEntry symItem = new SymbolEntry(this.stockName, this.stockCode, this.marketType);

            boolean exist = AppContext.isUserStock(symItem);
            // The membership is toggled from the state read just before, and the icon set next is
            // computed afterwards, so it shows the new state.
            AppContext.updateUserStock(exist, symItem);

            ((ImageView) colView).setImageResource(getFavIconRes(symItem));

            // The change is sent as a quiet action-55 LinkRequest only when sync is enabled.
            if (AppContext.isSyncEnabled()) {
                this.selectedFlag = exist ? 1 : 0;
                LinkRequest http = new LinkRequest(55, 0, this);
                http.quiet = true;
                http.finishLink();
            }
        }
    }

    @Override
    public void showResult(String message, int errNo, LinkRequest linkRequest) {
        // For an errNo other than 1, results are dropped after the base handling and the list is
        // refreshed, with refresh errors only printed. For errNo 1, loading stops, and a negative
        // errorNo shows a message and runs the shared error handler unless the error is already
        // marked handled.
        if (errNo != 1) {
            super.showResult(message, errNo, linkRequest);

            this.results = null;

            try {
                this.refreshList(linkRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.loading) {
                setLoading(false, true, 100);
            }

            if (linkRequest.errorNo < 0) {
                showMessage(viewState.pageId, "", message, 3);

                if (!AppContext.isErrorHandled()) {
                    AppContext.handleRequestError(viewState.pageId, null, null, AppContext.getContainer(parentView));
                }
            }
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest linkRequest) {
        // Supplies the request body by action2. The cases 32 and 55 match the first argument given
        // to new LinkRequest in requestPage and onColumnClick, and any other value returns null.
        switch (linkRequest.action2) {
            case 32: {

                return this.buildStockCodeRequest(linkRequest);
            }

            case 55: {

                // The favorite key is the trimmed code and the market type joined by a bar; for
                // example, code " 600000" with marketType "1" gives "600000|1".
                StringBuilder stockNo = new StringBuilder(this.stockCode.trim());
                stockNo.append("|").append(this.marketType);

                return AppContext.buildFavoriteRequest(linkRequest, stockNo.toString(), this.selectedFlag, 0);
            }

            default: {
                return null;
            }
        }
    }

    @Override
    public synchronized void showError(LinkRequest linkRequest) {

        // Action 32 parses the reply into results and stores them in AppContext.cachedResults,
        // then falls through into the default branch, which every action except 55 reaches:
        // refresh the list, reinitialise data with errors only logged, and refresh the view.
        // Action 55 clears loading and hands the reply to AppContext's favorite handler.
        switch (linkRequest.action2) {
            case 32:
                this.parseResponse(linkRequest);
                AppContext.cachedResults = this.results;

            default:
                this.refreshList(linkRequest);
                try {
                    initData();
                } catch (Exception e) {
                    LogUtil.debug("", "initData Error");
                    LogUtil.log("error", LogUtil.stackTrace(e));
                }
                refreshView();
                break;
            case 55:
                this.loading = false;
                AppContext.handleFavoriteResponse(linkRequest, this);
                break;
        }
    }

    @Override
    public void addSearchWatcher(tztEditText searchEdit) {
        // Each call adds another listener, so buildView calls it once for the edit text it
        // creates.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, searchEdit));
    }

    /**
     * Rebuilds the list rows from the current results
     */
    @Override
    public void rebuildList(int selectedRow) {
        long s = System.currentTimeMillis();
        Log.e("Toum2", "StartTime:" + s);
        // rows is created on first use and cleared on every call, and each call sets a new
        // StockListAdapter on the list.
        if (this.rows == null) {
            this.rows = new LinkedList();
        }

        this.rows.clear();

        // When a non-empty search found nothing, one row carrying the not-found text as its code
        // is shown, and onItemClick and queryStock refuse that code. With empty searchText and no
        // results, the list stays empty.
        if (((this.results == null) || (this.results.size() <= 0)) && (this.searchText != null && this.searchText.length() > 0)) {
            this.results = new ArrayList();
            this.results.clear();

            String[] temp = {"股票代码不存在", "", ""};
            this.results.add(temp);
        }

        if (this.results != null) {
            for (int k = 0; k < this.results.size(); k++) {
                GridItem item = new GridItem();
                item.text1 = ((String[]) this.results.get(k))[0];
                item.text2 = ((String[]) this.results.get(k))[1];
                // An icon is added only when the market type is non-empty, so the not-found row,
                // whose market type is empty, gets none.
                if (!AppUtils.isEmpty(((String[]) this.results.get(k))[2])) {
                    item.iconRes = getFavIconRes(new SymbolEntry(((String[]) this.results.get(k))[1], ((String[]) this.results.get(k))[0], ((String[]) this.results.get(k))[2]));
                }

                this.rows.add(item);
            }
        }
        StockListAdapter adapter = new StockListAdapter(this.getContext(), this.listView, this.rows, viewState.pageId);
        this.listView.setAdapter(adapter);
        long e = System.currentTimeMillis();
        Log.e("Toum2", "EndTime:" + e);
        // Integer division gives whole seconds, so any rebuild under one second logs 0.
        Log.e("Toum2", "LongTime:" + (e - s) / 1000);
    }

    @Override
    public void onRefresh(boolean start) {
        super.onRefresh(start);

        // The start flag is passed on as requestPage's quiet argument.
        this.requestPage(start);
    }

    /**
     * Fills results from an action-32 reply and returns the last stock name read.
     */
    protected String parseResponse(LinkRequest linkRequest) {

        // DeviceType takes priority over NewMarketNo as the bar-separated list of market types.
        // Its length sets how many entries are read; for example, "1|2" reads two code-name pairs.
        String temp = linkRequest.response.getString("DeviceType");
        if (AppUtils.isEmpty(temp)) {
            temp = linkRequest.response.getString("NewMarketNo");
        }

        String[] marketTypes = null;
        if (!AppUtils.isEmpty(temp)) {
            marketTypes = AppUtils.split(temp, "|");
        }

        byte[] v = linkRequest.response.getBytes("BinData");
        int binSize = v == null ? -1 : v.length;

        // When BinData is missing, results are left as they were and an empty string is returned.
        if (binSize >= 0) {
            String stockName = "";
            int index = 0;
            // Without a market list exactly one entry is read, and its market type comes from the
            // reply's stocktype integer.
            int count = marketTypes == null ? 1 : marketTypes.length;
            this.results = new ArrayList();
            for (int i = 0; i < count; ++i) {

                // BinData is read as alternating code and name fields, each ending where
                // LinkRequest.indexOfSeparator finds the next separator; index moves past each
                // pair so the next one starts right after it.
                int end = LinkRequest.indexOfSeparator(v, index);
                String stockCode = new String(v, index, end - index);

                int start = end + 1;
                end = LinkRequest.indexOfSeparator(v, start);
                stockName = new String(v, start, end - start).trim();
                index = end + 1;

                String[] item = new String[3];
                item[0] = stockCode;
                item[1] = stockName;
                item[2] = marketTypes == null ? "" + linkRequest.response.getInt("stocktype") : marketTypes[i];

                this.results.add(item);
            }
            return stockName;
        }
        return "";
    }

    @Override
    public void initTitle() {
        viewState.title = "个股查询";
        searchDefault();
    }

    @Override
    public void requestPage(boolean quiet) {
        // loading is set even on the paths that send no request.
        loading = true;

        // With empty search text, the last list stored in AppContext.cachedResults is shown if
        // there is one, and nothing is sent.
        if (AppUtils.isEmpty(this.searchText)) {
            if (AppContext.cachedResults != null) {
                try {
                    this.results = AppContext.cachedResults;
                    this.refreshList(new LinkRequest(0, 0, null));
                } catch (Exception e) {
                }
            }
            return;
        }

        this.results = null;
        // The local stock cache is tried first, with 100 passed along. Any hits are cached and
        // shown through a LinkRequest built with zeros and no owner; only when it finds nothing is
        // an action-32 request sent, filled by handleFinish and parsed in showError.
        if (!AppUtils.isEmpty(this.searchText) && AppContext.stockCache != null) {
            this.results = AppContext.stockCache.queryStocks(searchText, 100);
        }
        if (this.results != null && this.results.size() > 0) {
            try {
                AppContext.cachedResults = this.results;

                this.refreshList(new LinkRequest(0, 0, null));
            } catch (Exception e) {
            }
        } else {
            LinkRequest linkRequest = new LinkRequest(32, 0, this);
            linkRequest.quiet = quiet;
            linkRequest.finishLink();
        }
    }

    public void selectRow(int rowPosition) {

        // Index -1 means no row was tapped. With no results, or input of two characters or fewer,
        // the filter is rerun; otherwise the first result is selected and opened. Other in-range
        // indexes only record that row's code, name and market type, and out-of-range ones change
        // nothing.
        if (rowPosition == -1) {
            if (this.results == null || this.results.size() <= 0 || this.searchEditText.getText().toString().length() <= 2) {
                filterByInput(this.searchEditText, true);
            } else {
                if (0 < this.results.size()) {
                    this.stockCode = ((String[]) this.results.get(0))[0];
                    this.stockName = ((String[]) this.results.get(0))[1];
                    this.marketType = ((String[]) this.results.get(0))[2];
                }

                this.queryStock();
            }
        } else if (rowPosition >= 0 && rowPosition < this.results.size()) {
            this.stockCode = ((String[]) this.results.get(rowPosition))[0];
            this.stockName = ((String[]) this.results.get(rowPosition))[1];
            this.marketType = ((String[]) this.results.get(rowPosition))[2];
        }
    }

    @Override
    public void buildView() {

        // Existing children are cleared, so a repeated call does not stack a second filter row and
        // list.
        this.removeAllViews();

        LinearLayout filterLayout = new LinearLayout(this.getContext());
        // -2 is LayoutParams.WRAP_CONTENT and orientation 0 is HORIZONTAL, so the label and the
        // edit text sit in one row.
        filterLayout.setLayoutParams(new LinearLayout.LayoutParams(this.getPageWidth(), -2));
        filterLayout.setOrientation(0);
        filterLayout.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcelloneline"));

        TextView searchLabel = createTextView("股票代码", -1, AppUtils.labelColor, AppContext.scale(80), AppContext.scale(3));

        this.searchEditText = createEditText("代码或拼音", -2, -2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 lets the edit text take the width the label leaves.
        lp.weight = 1;
        this.searchEditText.setLayoutParams(lp);

        filterLayout.addView(searchLabel);
        filterLayout.addView(this.searchEditText);
        this.addView(filterLayout);

        // The edit text is tied to this page and, when the container has one, to its on-screen
        // keyboard; the watcher added next drives searching as the user types.
        this.searchEditText.bindPage(this, this.searchEditText);
        if (AppContext.getContainer(parentView) != null && AppContext.getContainer(parentView).keyBoardView != null) {
            AppContext.getContainer(parentView).keyBoardView.attach(this.searchEditText, this);
        }

        this.addSearchWatcher(this.searchEditText);

        // editTextList is shared across the app and created on first use; each build adds this
        // page's edit text to it.
        if (AppContext.editTextList == null) {
            AppContext.editTextList = new Vector<tztEditText>();
        }

        AppContext.editTextList.add(this.searchEditText);

        this.listView = new DragListView(this.getContext(), this, true);

        // The list height is the page height minus the intrinsic height of the filter row's
        // background drawable and three paddings.
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(this.getPageWidth(), this.getPageHeight() - this.getResources().getDrawable(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcelloneline")).getIntrinsicHeight() - padding * 3);
        listLp.weight = 1;
        // A blank drawable with zero height leaves no visible divider between rows.
        this.listView.setDivider(this.getContext().getResources().getDrawable(AppUtils.getResourceId(this.getContext(), "tzt_blank")));
        this.listView.setDividerHeight(0);
        this.listView.setLayoutParams(listLp);
        this.listView.setListId(pageId);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.addView(this.listView);
    }
}
