/*
 * Shows a tree menu built from a grid of string rows, where column 0 is a row's id, column 1 its
 * parent id ("0" for top level), column 2 its text and column 3 its action or page id. requestPage
 * gets the grid from the cache, from configuration strings (expandGridConfig), or from a 20190
 * LinkRequest whose reply reaches loadGridData. loadGridData parses the grid and fills the checked
 * flags, and buildItemList turns the checked rows into GridItems for the adapter. Clicks pass
 * through onItemClick: selectItem expands, collapses or dispatches outside custom-menu mode, and
 * openItemDetail opens pages in custom mode. These steps share viewState.grid, checked, defaultIds
 * and selectedId, and they pass titles, actions and buttons to the next page through AppUtils
 * parameters before changePage.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.tool.DragListView;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.StockListAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class HqMenuPage extends BasePage {
    /**
     * Ids that pick which rows loadGridData marks visible. With several entries they name
     * top-level rows. With one entry in custom mode they name the parent whose children are shown.
     * Null means none were chosen yet, so loadGridData and requestPage fill in defaults.
     */
    private String[] defaultIds;
    /**
     * Count handed to parseRecords. readCommonParams and requestPage copy it from
     * AppContext.columnCount, and expandGridConfig resets it to 0. loadGridData recounts it from
     * the data whenever it is zero or below.
     */
    private int cacheCount;
    /**
     * One flag per grid row; buildItemList lists only rows whose flag is true. loadGridData
     * allocates it again on every successful parse, so earlier expand state is lost when the grid
     * reloads.
     */
    private boolean[] checked;
    /**
     * Cleared only by the constructor, when a saved parent id replaces the default menu set.
     */
    public boolean useDefault = true;
    /**
     * Id of the selected row. buildItemList uses it for the text colour in custom mode and seeds
     * it from row 0 when it is empty.
     */
    public String selectedId;

    public HqMenuPage(Activity activity, View view, int pageId, PageContext parent) {
        super(activity, view, parent, pageId, true);
        // This must be set before initList, because the adapter is created with
        // viewState.pageId.
        viewState.pageId = pageId;
        selectedId = "";
        // 自定义模式下恢复上次打开的父菜单
        if (AppContext.config.customMenu) {
            // openItemDetail stores a row id under this key and reopens the same page id, and that
            // id comes back here as the single defaultIds entry. loadGridData then shows that
            // row's children instead of the top-level rows.
            String id = AppUtils.getParam("PARAM_HQMENUParentID", true);
            if (!AppUtils.isEmpty(id)) {
                defaultIds = new String[]{id};
                useDefault = false;
            }
        }
        if (AppContext.config.productCode == 1600) {
            if (viewState.pageId == 1200) {
                AppUtils.getParam("PARAM_TITLE", true);
            }
        }
        // initList must run before prepareTitle, because it creates the list view, the adapter and
        // the items list that the later calls use.
        initList();
        if (this.getItemCount() > 0) {
            prepareTitle();
        }
    }
    
    /**
     * 设置Title
     */
    public void refreshTitle() {
        setTitle(viewState.title, "", "");
    }
    
    /**
     * 自定义模式下打开没有子节点的菜单项
     */
    private void openItem(String itemId, String viewType, GridItem item) {
        // Callers pass the row's parent id as viewType. So top-level rows with id "1" or "2" jump
        // straight to pages 1516 or 1009, and no action parameter is stored for them.
        if (viewType.equals("0")) {
            if (itemId.equals("1")) {
                changePage(1516, true);
                return;
            } else if (itemId.equals("2")) {
                changePage(1009, true);
                return;
            }
        }
        // Column 3 holds the action, which is stored as text for the next page. Column 5, when the
        // row has one, becomes the sort parameter.
        int actionId = AppUtils.toInt(viewState.grid[item.index][3]);
        AppUtils.setParam("PARAM_HQMENUACTION", viewState.grid[item.index][3]);
        if (viewState.grid[item.index].length > 5)
            AppUtils.setParam("PARAM_SORT", viewState.grid[item.index][5]);
        AppContext.prepareMenuAction(actionId, item.index, viewState.grid);
        // Action 20196 and list actions open page 1208. Every other action records the row id as
        // currentCode and opens 1505, and only page 1194 passes false as the second changePage
        // argument.
        if (actionId != 20196 && !AppContext.isListAction(actionId)) {
            viewState.currentCode = viewState.grid[item.index][0];
            if (viewState.pageId == 1194) {
                changePage(1505, false);
            } else {
                changePage(1505, true);
            }
        } else {
            changePage(1208, true);
        }
    }
    
    /**
     * 在非自定义状态下父菜单的子菜单的跳转
     */
    private void openSubItem(String parentId, String viewType, GridItem item) {
        // selectItem passes the clicked row's own id as parentId. So top-level rows "1" and "2"
        // switch the container's stock view to 1516 or 1009 in place, without changing page.
        if (viewType.equals("0")) {
            PadViewGroup padViewGroup = ((PadViewGroup) AppContext.getContainer(this));
            if (parentId.equals("1")) {
                padViewGroup.changeStock(1516, false);
                return;
            } else if (parentId.equals("2")) {
                padViewGroup.changeStock(1009, false);
                return;
            }
        }
        int actionId = AppUtils.toInt(viewState.grid[item.index][3]);
        AppUtils.setParam("PARAM_HQMENUACTION", viewState.grid[item.index][3]);
        if (viewState.grid[item.index].length > 5)
            AppUtils.setParam("PARAM_SORT", viewState.grid[item.index][5]);
        AppContext.prepareMenuAction(actionId, item.index, viewState.grid);
        // Unlike openItem, the final step goes through dispatchAction, with column 2 (the row
        // text) as the page name.
        dispatchAction(actionId, viewState.grid[item.index][2]);
    }

    /**
     * 是否存在以该id为父节点的其他行
     */
    private boolean isDuplicateId(String id, int index) {
        if (viewState.grid != null) {
            for (int i = 0; i < viewState.grid.length; i++) {
                if (i == index)
                    continue;
                if (viewState.grid[i][1] != null && viewState.grid[i][1].equals(id + ""))
                    return true;
            }
        }
        return false;
    }

    /**
     * Only handleFinish calls this, for action 20190. It calls sendPending, adds BankIndent and
     * Volume from AppContext and a fixed AccountType of "1" as request parameters, then returns
     * null, so handleFinish supplies no byte body.
     */
    private byte[] writeRequestParams(LinkRequest request) {
        request.sendPending();
        request.setParam("BankIndent", AppContext.bankIndent);
        request.setParam("Volume", AppContext.volume);
        request.setParam("AccountType", "1");
        return null;
    }

    /**
     * 递归隐藏该父节点下的所有子行
     */
    private void unselectChildren(String theParentSignId) {
        // Walks the current items list, not the grid, so only rows listed by the last
        // buildItemList are cleared. It recurses on each match's id. For example, with "301"
        // (parent "3") and "30101" (parent "301") listed, unselectChildren("3") hides both.
        for (int i = 0; i < items.size(); i++) {
            GridItem g = (GridItem) items.get(i);
            if (g.parentId.equals(theParentSignId)) {
                checked[g.index] = false;
                unselectChildren(g.id);
            }
        }
    }
    
    /**
     * 选中所有顶级菜单行
     */
    public void selectLeafRows() {
        // Marks only rows whose parent is "0", meaning top-level rows, and leaves the other flags
        // as they were. Rows with an empty parent cell are skipped. checked must already be sized
        // to the grid.
        for (int i = 0; i < viewState.grid.length; i++) {
            if (!AppUtils.isEmpty(viewState.grid[i][1])) {
                if (viewState.grid[i][1].equals("0"))
                    checked[i] = true;
            }
        }
    }
    
    @Override
    public void onDialogResult(int actionId, int notifyId) {
        // Only notify id 23 with action 1515 does anything: it restores the trade state and opens
        // page 2001. In custom mode that goes through changePage, otherwise through
        // AppContext.openPage on the container. Every path ends with refreshView.
        switch (notifyId) {
        case 23:
            switch (actionId) {
            case 1515:
                AppContext.restoreTrade(AppContext.mainActivity);
                if (AppContext.config.customMenu) {
                    changePage(2001, true);
                } else {
                    AppContext.openPage(2001, null, null, AppContext.getContainer(this));
                }
                break;
            }
        default:
            break;
        }
        refreshView();
    }


    /**
     * 根据当前页面类型分发菜单动作
     */
    public void dispatchAction(int actionId, String pageName) {
        // Nothing happens when the page has no container. The container is cast to PadViewGroup.
        // The page id picks a table of actions, and the action id picks the handler inside it.
        if (AppContext.getContainer(this) != null) {
            PadViewGroup parent = (PadViewGroup) AppContext.getContainer(this);
            switch (viewState.pageId) {
            case 1201:
                switch (actionId) {
                case 4015:
                case 4016:
                case 4017:
                case 4021:
                    parent.openDataPage(actionId);
                    break;
                case 4026:
                    // When this condition holds, the action is parked in pendingPageId and page
                    // 4058 opens instead. When it fails there is no break, so 4026 runs the panel
                    // check below like 4001–4027.
                    if (AppContext.config.tradeMode == 0 && AppContext.config.tradeMode == 0
                            && (!AppContext.tradePanelOpen || AppContext.tradePanelOpen
                            && AppContext.creditAccount != null
                            && !AppContext.creditAccount.account.equals(AppContext.tradeAccount.account))) {
                        AppUtils.pendingPageId = actionId;
                        AppContext.openPage(4058, null,
                                null, AppContext.getContainer(this));
                        break;
                    }
                    // 条件不满足时按下面的菜单处理
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                case 4005:
                case 4006:
                case 4022:
                case 4023:
                case 4024:
                case 4025:
                case 4027:
                    // With the quote panel open, the container opens the data page directly.
                    // Otherwise the action waits in pendingPageId while page 4020 opens.
                    if (AppContext.quotePanelOpen) {
                        parent.openDataPage(actionId);
                    } else {
                        AppUtils.pendingPageId = actionId;
                        AppContext.openPage(4020, null,
                                null, AppContext.getContainer(this));
                    }
                    break;
                case 4043:
                    // Starts the action, then sends a back key-up with a null event to the
                    // container.
                    AppContext.startAction(actionId, this, actionId, true);
                    parent.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                    break;
                default:
                    // Date queries get empty begin and end dates before the notice page opens with
                    // the action id as text.
                    if (AppContext.isDateQuery(actionId)) {
                        AppUtils.setParam("PARAM_DATE_BEGIN", "");
                        AppUtils.setParam("PARAM_DATE_END", "");
                    }
                    parent.showNoticePage(actionId + "");
                    break;
                }
                break;
            case 1202:
            case 1507:
                switch (actionId) {
                case 1001:
                case 1008:
                case 1009:
                case 1516:
                    // These four actions switch the container's stock view. Any other action on
                    // these pages opens a search input keyed by the action id text.
                    parent.changeStock(actionId, false);
                    break;
                default:
                    parent.showSearchInput(actionId + "");
                    break;
                }
                break;
            case 1203:
                switch (actionId) {
                case 2117:
                case 2130:
                case 2131:
                case 2133:
                case 2135:
                case 2136:
                case 2138:
                case 2140:
                    parent.openPageForCode(actionId);
                    break;
                case 2128:
                case 4043:
                    AppContext.startAction(actionId, this, actionId, true);
                    parent.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                    break;
                // Closes both panels, sends back to the container and rewrites actionId to 2103.
                // With tradePanelOpen just cleared, the trade group below then sees the panel
                // closed.
                case 2147:
                    AppContext.tradePanelOpen = false;
                    AppContext.quotePanelOpen = false;
                    parent.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                    actionId = 2103;
                    // 继续按2103处理
                case 2103:
                case 2104:
                case 2110:
                case 2111:
                case 2119:
                case 2149:
                case 2150:
                case 2151:
                case 2152:
                case 2501:
                case 2502:
                case 2503:
                case 2504:
                case 2505:
                case 2506:
                case 2516:
                case 2517:
                case 2527:
                case 2604:
                case 2605:
                case 2608:
                case 2609:
                case 2621:
                case 2651:
                case 2652:
                case 2653:
                case 3005:
                case 3006:
                case 3007:
                case 3008:
                case 3009:
                case 3010:
                case 3501:
                case 4121:
                case 4122:
                case 4123:
                case 4371:
                case 4373:
                case 4374:
                case 4378:
                    // Trade actions open directly when the trade panel is open. Otherwise the
                    // action is parked in pendingPageId and page 2050 opens first.
                    if (AppContext.tradePanelOpen) {
                        parent.openPageForCode(actionId);
                    } else {
                        AppUtils.pendingPageId = actionId;
                        AppContext.openPage(2050, null,
                                null, AppContext.getContainer(this));
                    }
                    break;
                default:
                    if (AppContext.isDateQuery(actionId)) {
                        AppUtils.setParam("PARAM_DATE_BEGIN", "");
                        AppUtils.setParam("PARAM_DATE_END", "");
                    }
                    parent.showNoticePage(actionId + "");
                    break;
                }
                break;
            case 1204: // 服务中心、系统设置
                // Action 1515 shows a confirmation dialog instead of a page, and onDialogResult
                // handles its answer for action 1515. Other actions go to AppContext.openMenuPage
                // with the row text as the page name.
                if (actionId == 1515) {
                    showMessage(1515, "重新激活确认",
                            "您确定要重新激活吗？", 0);
                } else {
                    AppContext.openMenuPage(parent, actionId, pageName, false);
                }
                break;
            default:
                break;
            }
        }
    }

    
    
    
    // 解析菜单表格数据并设置各行的显示状态
    protected void loadGridData(LinkRequest server, String rawData) {
        // A null trimmed reply falls back to the cached grid. If the count stays at zero or below,
        // the grid, checked and defaultIds are all left unchanged.
        String value = server.trimPrefix(rawData);
        if (value == null) {
            value = AppContext.getCachedGrid();
        }
        if (cacheCount <= 0) {
            cacheCount = LinkRequest.countOccurrences(value, 13);
        }
        if (cacheCount > 0) {
            // When parsing with the count throws, it is retried once with one more. An exception
            // from the retry is not caught here.
            try {
                viewState.grid = server.parseRecords(value, cacheCount);
            } catch (Exception e) {
                viewState.grid = server.parseRecords(value, cacheCount + 1);
            }
            // 自定义模式下收集未标记为F的顶级菜单ID
            if (AppContext.config.customMenu && defaultIds == null)
                if (viewState.grid[0].length > 8) {
                    Vector vector = new Vector<String>();
                    for (int i = 1; i < viewState.grid.length; i++) {
                        if (viewState.grid[i][1].equals("0")
                                && !viewState.grid[i][8].equals("F"))
                            vector.add(viewState.grid[i][0]);
                    }
                    defaultIds = new String[vector.size()];
                    for (int i = 0; i < vector.size(); i++)
                        defaultIds[i] = (String) vector.elementAt(i);
                }
            // A fresh array means every row starts hidden, whatever was expanded before.
            checked = new boolean[viewState.grid.length];
            try {
                // Custom mode: with more than one default id, the top-level rows named in
                // defaultIds are shown. With exactly one, that id's children are shown unless
                // flagged "F". With null or empty defaultIds, every row is shown. For example,
                // {"3"} shows the rows whose column 1 is "3".
                if (AppContext.config.customMenu) {
                    if (defaultIds != null && defaultIds.length > 1) {
                        for (int i = 0; i < viewState.grid.length; i++) {
                            if (viewState.grid[i][1].equals("0"))
                                for (int j = 0; j < defaultIds.length; j++) {
                                    if (viewState.grid[i][0]
                                            .equals(defaultIds[j])) {
                                        checked[i] = true;
                                        break;
                                    }
                                }
                        }
                    } else if (defaultIds != null && defaultIds.length == 1) {
                        for (int i = 0; i < viewState.grid.length; i++) {
                            if (viewState.grid[i][1].equals(defaultIds[0]))
                                if (viewState.grid[i].length > 8
                                        && viewState.grid[i][8].equals("F"))
                                    continue;
                                else
                                    checked[i] = true;
                        }
                    } else {
                        for (int i = 0; i < viewState.grid.length; i++) {
                            checked[i] = true;
                        }
                    }
                } else {
                    // checked was just allocated, so this test always passes. Without defaults
                    // every top-level row is shown, otherwise only the top-level rows listed in
                    // defaultIds.
                    if (checked != null) {
                        if (defaultIds == null) {
                            selectLeafRows();
                        } else {
                            selectDefaultRows();
                        }
                    }
                }
            } catch (Exception e) {
               
            }
        }
    }

    /**
     * 选中默认ID对应的顶级菜单行
     */
    public void selectDefaultRows() {
        // Marks the top-level rows whose id appears in defaultIds and keeps existing marks.
        // defaultIds must be non-null.
        for (int i = 0; i < viewState.grid.length; i++) {
            if (viewState.grid[i][1].equals("0")) {
                for (int j = 0; j < defaultIds.length; j++) {
                    if (viewState.grid[i][0].equals(defaultIds[j])) {
                        checked[i] = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message2 event) {
        // Action 1104 reloads the page first. Every message, handled or not, then goes to the base
        // class.
        switch (event.action) {
        case 1104:
            reload();
            break;
        default:
            break;
        }
        super.handleMessage(event);
    }

    @Override
    public void applyLayout(PageContext source, String data) {
        // Only outside custom mode. Data 1009 selects "2" and 1516 selects "1", the same pairing
        // openItem and openSubItem use. If checked has not been built yet, the top-level rows are
        // marked first so buildItemList has flags to read.
        if (!AppContext.config.customMenu) {
            if (viewState.grid != null && !AppUtils.isEmpty(data)) {
                switch (AppUtils.toInt(data)) {
                case 1009:
                    selectedId = "2";
                    if (checked == null) {
                        checked = new boolean[viewState.grid.length];
                        selectLeafRows();
                    }
                    buildItemList(0);
                    break;
                case 1516:
                    selectedId = "1";
                    if (checked == null) {
                        checked = new boolean[viewState.grid.length];
                        selectLeafRows();
                    }
                    buildItemList(0);
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(GridItem item) {
        // Clicks are ignored while items is empty, which is why synthetic clicks from openByIds
        // and handleAction need a non-empty list. After selectItem the list stays focusable only
        // in touch mode.
        if (items != null && items.size() > 0) {
            if (!AppContext.config.customMenu) {
                selectItem(item);
                this.listView.setFocusable(false);
                this.listView.setFocusableInTouchMode(true);
            } else {
                openItemDetail(item);
            }
        }
    }

    // 收到返回数据，rows为空时才解析
    @Override
    public void showResult(String result, int errorCode, LinkRequest server) {
        // Setting menuLoaded makes later requestPage calls skip the 20190 request.
        AppContext.menuLoaded = true;
        if (this.loading) {
            setLoading(false, true, 100);
        }
        if (viewState.grid == null) {
            loadGridData(server, AppContext.getLocalGrid());
            try {
                // Reply handling errors are swallowed, so showResult itself never throws from this
                // step.
                handleReply(server);
            } catch (Exception e) {
            }
        }
    }

    /**
     * idStr[0] is a row id and idStr[1] its parent id, so the array needs at least two entries.
     * The row id becomes the single default, which in custom mode makes loadGridData show that
     * row's children.
     */
    public void openByIds(String[] idStr) {
        defaultIds = new String[] { idStr[0] };
        final String xml = AppContext.getCachedGrid();
        boolean bopen = false;
        if (!AppUtils.isEmpty(xml)) {
            LinkRequest server = new LinkRequest(0, 0, this);
            loadGridData(server, xml);
            if (viewState.grid != null) {
                GridItem item = new GridItem();
                // Adding an empty GridItem makes items non-empty, which onItemClick requires
                // before it acts on the synthetic click below.
                items.add(item);
                int i = 0;
                for (; i < viewState.grid.length; i++) {
                    if (viewState.grid[i][1].equals(idStr[1])
                            && viewState.grid[i][0].equals(idStr[0]))
                        break;
                }
                // The search loop stops at the first row matching both id and parent. i equals the
                // grid length only when nothing matched.
                if (i < viewState.grid.length) {
                    item = new GridItem();
                    item.text1 = viewState.grid[i][2];
                    item.id = viewState.grid[i][0];
                    item.parentId = viewState.grid[i][1];
                    item.index = i;
                    onItemClick(item);
                    bopen = true;
                }
            }
        }
        // An empty cache, a failed parse or no matching row falls back to page 1008.
        if (bopen == false) {
            changePage(1008, false);
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest server) {
        byte[] body = null;
        switch (server.action) {
        case 20190:
            body = writeRequestParams(server);
            break;
        }
        return body;
    }


    // 打开子条目
    @Override
    public void handleAction(int code) {
        // Maps a page code to a top-level menu id; 1191 and 1195 both map to "3". -1 does nothing,
        // and any unlisted code maps to "1".
        String id;
        switch (code) {
        case -1:
            return;
        case 1009:
            id = "2";
            break;
        case 1189:
            id = "13";
            break;
        case 1190:
            id = "405";
            break;
        case 1191:
            id = "3";
            break;
        case 1193:
            id = "11";
            break;
        case 1194:
            id = "12";
            break;
        case 1195:
            id = "3";
            break;
        case 1196:
            id = "6";
            break;
        case 1197:
            id = "7";
            break;
        case 1198:
            id = "8";
            break;
        case 1199:
            id = "10";
            break;
        case 1205:
            id = "4";
            break;
        case 1207:
            id = "9";
            break;
        default:
            id = "1";
            break;
        }
        if (viewState.grid != null) {
            int i = 0;
            for (; i < viewState.grid.length; i++) {
                if (viewState.grid[i][1].equals("0")
                        && viewState.grid[i][0].equals(id))
                    break;
            }
            if (i < viewState.grid.length) {
                // The list is built first when empty, because onItemClick ignores clicks on an
                // empty list.
                if (items == null || items.size() <= 0) {
                    buildItemList(0);
                }
                // If the row is not the last one: when it has no children, or its next row is
                // hidden, it is clicked, which expands it outside custom mode. If it has children,
                // i moves to the next row, which is clicked too. If it has none, nothing more
                // happens.
                if (i != viewState.grid.length - 1) {
                    boolean boolDup = isDuplicateId(viewState.grid[i][0], i);
                    // checked[i + 1] assumes a parent's first child is the next row. An already
                    // open branch is not clicked again, because selectItem would collapse it. For
                    // example, code 1191 finds row "3" at index 4: if row 5 is hidden, row 4 is
                    // expanded and then row 5 is opened.
                    if (!boolDup || boolDup && !checked[i + 1]) {
                        GridItem item = new GridItem();
                        item.text1 = viewState.grid[i][2];
                        item.id = viewState.grid[i][0];
                        item.parentId = viewState.grid[i][1];
                        item.index = i;
                        onItemClick(item);
                    }
                    if (isDuplicateId(viewState.grid[i][0], i)) {
                        i += 1;
                    } else {
                        return;
                    }
                }
                GridItem item;
                {
                    item = new GridItem();
                    item.text1 = viewState.grid[i][2];
                    item.index = i;
                    item.id = viewState.grid[i][0];
                    item.parentId = viewState.grid[i][1];
                    // selectedId is set before the click, so the rebuilt list already highlights
                    // this row in custom mode.
                    selectedId = item.id;
                    onItemClick(item);
                }
            }
        }
    }

    @Override
    public synchronized void showError(LinkRequest server) {
        AppContext.menuLoaded = true;
        switch (server.action) {
        case 20190:
            loadGridData(server, readCommonParams(server));
            break;
        default:
            break;
        }
        handleReply(server);
        endRequest();
    }

    /**
     * 自定义模式下打开菜单项：没有子节点时打开对应功能，
     * 有子节点时进入关联页面或展开该父菜单
     * @param item
     */
    public void openItemDetail(GridItem item) {
        // Custom mode. The row text becomes the title. A row with no children opens its function;
        // a row with children either opens a linked page or reopens this page on its branch.
        String itemId = item.id;
        String viewType = item.parentId;
        boolean bDup = isDuplicateId(itemId, item.index);
        AppUtils.setParam("PARAM_TITLE", viewState.grid[item.index][2]);
        if (!bDup) // 没有子节点
        {
            // Pages 1192 and 1200 treat column 3 as a page id and change to it directly, except
            // 1515, which clears the title and asks for confirmation. Pages not listed here do
            // nothing.
            switch (viewState.pageId) {
            case 1189:
            case 1190:
            case 1191:
            case 1193:
            case 1194:
            case 1196:
            case 1197:
            case 1198:
            case 1199:
            case 1205:
            case 1206:
            case 1207:
            case 1209:
                openItem(itemId, viewType, item);
                break;
            case 1192:
            case 1200:
                {
                    AppUtils.setParam("PARAM_TITLE", viewState.grid[item.index][2]);
                    int actionId = AppUtils.toInt(viewState.grid[item.index][3]);
                    if (actionId == 1515) {
                        AppUtils.setParam("PARAM_TITLE", "");
                        showMessage(1515, "重新激活确认",
                                "您确定要重新激活吗？", 0);
                    } else {
                        changePage(actionId, true);
                    }
                }
                break;
            default:
                break;
            }
        } else // 有子节点
        {
            String actions = "";
            // Column 6 is read only when the row has more than seven columns. A positive value
            // names another row, whose title, action and sort value are handed to the next page.
            if (viewState.grid[item.index].length > 7)
                actions = viewState.grid[item.index][6];
            if (!AppUtils.isEmpty(actions) && AppUtils.toInt(actions) > 0) {
                viewState.currentCode = viewState.grid[item.index][0];
                // 进入页面子选择并关联子菜单
                int i = 0;
                int iAction = 0;
                for (; i < viewState.grid.length; i++) {
                    if (viewState.grid[i][0].equals(actions)) {
                        String title = viewState.grid[i][2];
                        iAction = AppUtils.toInt(viewState.grid[i][3]);
                        AppUtils.setParam("PARAM_TITLE", title);
                        AppUtils.setParam("PARAM_HQMENUACTION", iAction + "");
                        if (viewState.grid[i].length > 5)
                            AppUtils.setParam("PARAM_SORT", viewState.grid[i][5]);
                        AppContext.prepareMenuAction(iAction, i, viewState.grid);
                        break;
                    }
                }
                // Every row whose parent equals column 7 is flattened into the buttons parameter,
                // each cell followed by "|" and each row ended by "\r\n". For example, the row
                // {"501","5","A","2101"} becomes "501|5|A|2101|\r\n". Exceptions cut the text
                // short without error.
                String buttons = "";
                String parentID = viewState.grid[item.index][7];
                try {
                    for (i = 0; i < viewState.grid.length; i++) {
                        if (viewState.grid[i][1].equals(parentID)) {
                            for (int j = 0; j < viewState.grid[i].length; j++) {
                                buttons += viewState.grid[i][j] + "|";
                            }
                            buttons += "\r\n";
                        }
                    }
                } catch (Exception e) {
                   
                }
                AppUtils.setParam("PARAM_HQMENUBUTTONS", buttons);
                int pageId = 1505;
                if (iAction == 20196 || AppContext.isListAction(iAction))
                    pageId = 1208;
                changePage(pageId, true);
                return;
            }
            // Without a linked row, the page reopens itself with this row id saved, and the
            // constructor turns it into the single default, so the new page lists this row's
            // children.
            AppUtils.setParam("PARAM_HQMENUParentID", viewState.grid[item.index][0]);
            changePage(viewState.pageId, true);
        }
    }

    // 构造每项数据
    @Override
    public void buildItemList(int provider) {
        // Rebuilds items from scratch out of the checked rows. checked must be non-null and sized
        // to the grid. Nothing happens when no grid is loaded.
        if (viewState.grid != null) {
            items = new ArrayList<GridItem>();
            GridItem header = null;
            int level = getLevel();
           
            // 从选中行向上查找各级父节点，用于显示展开箭头
            int parentIndex = viewState.selectedIndex;
            Vector vector = new Vector();
            // This walks backward from the selected row and collects each checked row whose id
            // equals the current row's parent. It relies on parents being placed before their
            // children. viewState.selectedIndex must be a valid row index here.
            for (int i = viewState.grid.length - 1; i >= 0; i--) {
                if (checked[i]) {
                    if (viewState.grid[i][0] != null
                            && viewState.grid[i][0].equals(viewState.grid[parentIndex][1])) {
                        String index = i + "";
                        vector.add(index);
                        parentIndex = i;
                    }
                }
            }
            
            // 1204为工具条、1203为闪电下单、1201为用户编辑条目，按功能号显示图标
            boolean isC = viewState.pageId == 1204
                    || viewState.pageId == 1203
                    || viewState.pageId == 1201;
            for (int i = 0; i < viewState.grid.length; i++) {
                if (checked[i] && viewState.grid[i][0] != null) {
                    String subString = "";
                    // Only when row 0 is listed and no selection exists does row 0's id become
                    // selectedId.
                    if (i == 0 && AppUtils.isEmpty(selectedId)) {
                        selectedId = viewState.grid[i][0];
                    }
                    header = new GridItem();
                    header.index = i;
                    if (AppContext.config.customMenu) {
                        subString = "";
                    }
                  
                    header.text1 = subString + viewState.grid[i][2];
                    header.level = level;

                    header.textSize = AppContext.defaultTextSize;
                    header.backgroundColor = 0xfff0f0f0;
                    header.id = viewState.grid[i][0];
                    header.parentId = viewState.grid[i][1];
                    if (!AppContext.config.customMenu) // 非自定义处理
                    {
                        // Pages 1201, 1203 and 1204 pick an icon from column 3. Other pages give
                        // top-level rows an icon named from their id, and child rows get -1,
                        // meaning no icon.
                        if (isC) {
                            header.iconRes = AppUtils.getResourceId(this.getContext(),
                                    "tzt_" + viewState.grid[i][3]);
                        } else {
                            // 根结点显示大icon
                            if (viewState.grid[i][1].equals("0")) {
                                header.iconRes = AppUtils.getResourceId(this.getContext(),
                                        "tzt_hqmenu_" + viewState.grid[i][0]);
                            } else {
                                header.iconRes = -1;
                            }
                        }
                        // 展开的向下箭头
                        boolean boolArrow = false;
                        // The rows collected in vector (ancestors of the selected row) get a down
                        // arrow. The selected row gets one only when it has children and its next
                        // row is listed and is its child. The bounds check keeps i + 1 inside the
                        // array.
                        if (viewState.selectedIndex != i) {
                            // 选中行的父节点显示向下箭头
                            for (int j = 0; j < vector.size(); j++) {
                                if (i == AppUtils.toInt((vector.elementAt(j)
                                        .toString()))) {
                                    boolArrow = true;
                                }
                            }
                        } else {
                            if (isDuplicateId(viewState.grid[i][0], i)
                                    && i < checked.length - 1 && checked[i + 1]
                                    && viewState.grid[i][0]
                                            .equals(viewState.grid[i + 1][1]))
                                boolArrow = true;
                        }
                        if (boolArrow) {
                            header.arrowRes = AppUtils.getResourceId(
                                    this.getContext(),
                                    "tzt_gridlistitem_arrow_down");
                        } else {
                            header.arrowRes = AppUtils.getResourceId(this.getContext(),
                                    "tzt_gridlistitem_arrow");
                        }
                        //Item的高度
                        if (viewState.grid[i][0].length() <= 2)
                            header.height = this.rowHeight;
                        else if (viewState.grid[i][0].length() <= 4)
                            header.height = AppContext.scale(32);
                        else if (viewState.grid[i][0].length() <= 6)
                            header.height = AppContext.scale(32) * 2;
                        else
                            header.height = AppContext.scale(32) * 3;

                        // The selected row gets its own background, found by
                        // viewState.selectedIndex, not by selectedId.
                        header.backgroundRes = AppUtils
                                .getResourceId(this.getContext(),
                                        viewState.selectedIndex == i ? "tzt_hqmenu_selectbg"
                                                : "tzt_hqmenu_bg");
                    } else {
                        header.height = this.rowHeight;
                        // On page 1206 a top-level row gets an icon named from its id. The text is
                        // set from column 2 only when that icon resource exists.
                        if (AppContext.config.customMenu
                                && viewState.pageId == 1206) {
                            if (viewState.grid[i][1].equals("0")) {
                                header.iconRes = AppUtils.getResourceId(this.getContext(),
                                        "tzt_hqmenu_" + viewState.grid[i][0]);
                                if (header.iconRes > 0)
                                    header.text1 = viewState.grid[i][2];
                            }
                        }
                        // The custom-mode highlight compares ids, so each row sharing selectedId
                        // is coloured as selected.
                        header.color1 = viewState.grid[i][0].equals(selectedId) ? AppUtils.selectionColor
                                : -15066598;

                    }
                    header.width1 = getPageWidth();
                    items.add(header);
                }
            }
            // The adapter gets the new list before the view refreshes.
            notifyList();
            refreshView();
        }
    }

    /**
     * The clicked row becomes both selectedIndex and selectedId before anything else, because
     * buildItemList reads both.
     */
    public void selectItem(GridItem item) {
        String itemId = item.id;
        String viewType = item.parentId;
        int selectRowIndex = item.index;
        viewState.selectedIndex = selectRowIndex;
        selectedId = itemId;
        boolean bDup = isDuplicateId(itemId, viewState.selectedIndex);
        if (bDup) // 有子节点
        {
            // Longer parent ids are cut to one or two leading characters: "301" becomes "3" and
            // "3010" becomes "30". The result is then compared with top-level ids.
            if (viewType.length() > 2) {
                viewType = viewType.substring(0, 2 - viewType.length() % 2);
            }
            // 选择分类后全部展开,包括部分子节点的展开及所有父节点的展开
            boolean bAddChecked = false;
            // Every top-level row is shown. A child row stays as it was only while the nearest
            // top-level row above it matches viewType; otherwise it is hidden. This relies on
            // children following their top-level row, and a clicked top-level row (viewType "0")
            // hides every child row.
            for (int i = 0; i < viewState.grid.length; i++) {
                if (viewState.grid[i][1].equals("0")) {
                    bAddChecked = viewState.grid[i][0].equals(viewType);
                    checked[i] = true;
                } else {
                    if (!bAddChecked) {
                        checked[i] = bAddChecked;
                    }
                }
            }
            // This acts as a toggle. If the clicked row's children are already listed, nothing is
            // added and unselectChildren hides them and their descendants. If not, its direct
            // children are marked, and unselectChildren finds none of them in items, so they stay
            // shown.
            boolean isAdd = false;
            for (int i = 0; i < items.size(); i++) {
                GridItem g = (GridItem) items.get(i);
                if (g.parentId.equals(itemId)) {
                    isAdd = true;
                    break;
                }
            }
            // 选通该结点下的所有子节点
            if (isAdd == false) {
                for (int i = 0; i < viewState.grid.length; i++) {
                    if (viewState.grid[i][1].equals(itemId + "")) {
                        checked[i] = true;
                    }
                }
            }
            unselectChildren(itemId);
            buildItemList(0);
        } else// 没有子节点
        {
            // A leaf is rebuilt first so the highlight moves, then its text becomes the title. On
            // 1201, 1203 and 1204 it dispatches column 3; on 1202 and 1209 it goes through
            // openSubItem; other pages stop here.
            buildItemList(0);
            AppUtils.setParam("PARAM_TITLE", viewState.grid[item.index][2]);
            switch (viewState.pageId) {
            case 1201:
            case 1203: // 闪电下单
            case 1204:
                dispatchAction(AppUtils.toInt(viewState.grid[item.index][3]), viewState.grid[item.index][2]);
                break;
            case 1202:
            case 1209:
                openSubItem(itemId, viewType, item);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean switchTab) {
        // The same focus settings as after a click are applied each time visibility changes.
        super.onVisibilityChanged(switchTab);
        {
            this.listView.setFocusable(false);
            this.listView.setFocusableInTouchMode(true);
        }
    }

    // 读取返回的公共参数和菜单表格数据
    public String readCommonParams(LinkRequest server) {
        // Stores the response's BankIndent and Volume in AppContext and takes the column count
        // from server.errorNo. A non-empty Grid string is logged and cached. The Grid string is
        // returned as read, even when empty.
        String str = server.response.getString("BankIndent");
        AppContext.bankIndent = str;
        str = server.response.getString("Volume");
        AppContext.volume = str;
        AppContext.columnCount = server.errorNo;

        // Copying the count here lets the following loadGridData parse without recounting.
        cacheCount = AppContext.columnCount;
        str = server.response.getString("Grid");
        if (!AppUtils.isEmpty(str)) {
            LogUtil.log("getCommonHqMenu",str);
            AppContext.setCachedGrid(str);
        }
        return str;
    }

    @Override
    public void prepareTitle() {
        // 自定义模式下设置标题
        if (AppContext.config.customMenu) {
            if (viewState.title == null || viewState.title.equals("")) {
                viewState.title = AppUtils.getParam("PARAM_TITLE", true);
                if (viewState.title == null || viewState.title.equals("")) {
                    switch (viewState.pageId) {
                    case 1189:
                        viewState.title = "资金流向";
                        break;
                    case 1190:
                        viewState.title = "模型选股";
                        break;
                    case 1191:
                        viewState.title = "沪深股市";
                        break;
                    case 1192:
                        viewState.title = "客服中心";
                        break;
                    case 1193:
                        viewState.title = "黄金价格";
                        break;
                    case 1196:
                        viewState.title = "港股市场";
                        break;
                    case 1197:
                        viewState.title = "期货市场";
                        break;
                    case 1198:
                        viewState.title = "外盘行情";
                        break;
                    case 1199:
                        viewState.title = "基金行情";
                        break;
                    case 1200:
                        if (AppContext.config.productCode >= 1500
                                && AppContext.config.productCode < 1600) {
                            viewState.title = "系统设置";
                        } else if (AppContext.config.productCode == 1600) {
                            viewState.title = "系统设置";
                        } else {
                            viewState.title = "服务中心";
                        }
                        break;
                    case 1205:
                        viewState.title = "热门关注";
                        break;
                    case 1206:
                        viewState.title = "综合排名";
                        break;
                    case 1207:
                        viewState.title = "全球市场";
                        break;
                    case 1209:
                        viewState.title = "统一菜单";
                        break;
                    }
                }
            }
            viewState.title.toUpperCase();
            this.refreshTitle();
        }
    }

    /**
     * 加载菜单数据，需要时发起请求
     */
    @Override
    public void requestPage(boolean token) {
        // The page id picks the grid source: the cache (with a 20190 request until menuLoaded is
        // set), an expanded configuration entry, or openByIds for page 1194.
        loading = true;
        String grid = "";
        LinkRequest server = null;
        switch (viewState.pageId) {
        case 1189:
        case 1190:
        case 1191:
        case 1193:
        case 1196:
        case 1197:
        case 1198:
        case 1199:
        case 1205:
            {
                cacheCount = AppContext.columnCount;
                // When no defaults exist yet, each page gets one top-level menu id; page 1205 uses
                // a different id for product 1600. In custom mode that id's children are what
                // loadGridData shows.
                if (defaultIds == null) {
                    int defaultId = 0;
                    switch (viewState.pageId) {
                    case 1189:
                        defaultId = 13;
                        break;
                    case 1190:
                        defaultId = 405;
                        break;
                    case 1191:
                        defaultId = 3;
                        break;
                    case 1193:
                        defaultId = 11;
                        break;
                    case 1196:
                        defaultId = 6;
                        break;
                    case 1197:
                        defaultId = 7;
                        break;
                    case 1198:
                        defaultId = 8;
                        break;
                    case 1199:
                        defaultId = 10;
                        break;
                    case 1205:
                        if (AppContext.config.productCode == 1600)
                            defaultId = 414;
                        else
                            defaultId = 4;
                        break;
                    case 1207:
                        defaultId = 9;
                        break;
                    }
                    defaultIds = new String[] { defaultId + "" };
                }
                grid = AppContext.getCachedGrid();
                if (AppContext.menuLoaded) {
                    server = null;
                } else {
                    server = new LinkRequest(20190, 0, this);
                }
            }
            break;
        case 1192:
            grid = expandGridConfig("gridkefu");
            break;
        case 1194:// 商品页
            {
                String[] subin = null;
                switch (viewState.pageId) {
                case 1194:
                    subin = new String[] { "12", "0" };
                    break;
                }
                // Page 1194 opens row "12" under parent "0" directly and returns before any
                // request or grid load below.
                openByIds(subin);
                return;
            }
        case 1200:
            grid = expandGridConfig("gridsetting");
            break;
        case 1201:
            grid = expandGridConfig("tztLeftMenuLevel4000");
            break;
        case 1202:
        case 1206:
        case 1209:
            cacheCount = AppContext.columnCount;
            // 非自定义模式且没有设置需要显示的顶级菜单时使用默认列表
            if (defaultIds == null && !AppContext.config.customMenu) {
                switch (AppContext.config.productCode) {
                case 1301:
                    defaultIds = new String[] { "1", "2", "12", "3" };
                    break;
               
                default:
                    defaultIds = new String[] { "1", "2", "12", "3", "4", "6",
                            "7", "8", "9", "11" };
                    break;
                }
            }
            if (AppUtils.isEmpty("")) {
                grid = AppContext.getCachedGrid();
            }
            if (AppContext.menuLoaded) {
                server = null;
            } else {
                server = new LinkRequest(20190, 0, this);
            }
            break;
        case 1203:
            grid = expandGridConfig("tztLeftMenuLevel2000");
            break;
        case 1204:
            grid = expandGridConfig("tztLeftMenuLevel1006");
            break;
        case 1207:
            cacheCount = AppContext.columnCount;
            if (defaultIds == null) {
                if (AppContext.config.productCode == 2800)
                    defaultIds = new String[] { "6", "7", "11", "8","9" };
                else
                    defaultIds = new String[] { "9" };
                }
            grid = AppContext.getCachedGrid();
            if (AppContext.menuLoaded) {
                server = null;
            } else {
                server = new LinkRequest(20190, 0, this);
            }
            break;
        }
        // When no request is needed, a LinkRequest with action 0 is still created, so loadGridData
        // and handleReply get a server object. It is never sent, because only positive actions
        // reach finishLink.
        if (server == null)
            server = new LinkRequest(0, 0, this);
        if (!AppUtils.isEmpty(grid)) {
            loadGridData(server, grid);
            // 自定义模式下只关联一个菜单时直接打开该菜单
            if (AppContext.config.customMenu && defaultIds != null
                    && defaultIds.length == 1 && viewState.grid != null) {
                boolean bJump = false;
                for (int i = 0; i < viewState.grid.length; i++) {
                    if ((defaultIds[0].length() <= 2 && viewState.grid[i][1]
                            .equals("0") && viewState.grid[i][0]
                            .equals(defaultIds[0]))
                            || (defaultIds[0].length() > 2 && viewState.grid[i][0]
                                    .equals(defaultIds[0]))) {
                        if (i > 0) {
                            bJump = openChildRow(i);
                        }
                        break;
                    }
                }
                if (bJump)
                    return;
            }
            try {
                // Views are synced before the reply is handled. Exceptions from either are printed
                // and do not stop the request below.
                syncViews();
                handleReply(server);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // token decides whether the request runs quietly.
        if (server.action > 0) {
            server.quiet = token;
            server.finishLink();
        }
    }

    // 读取菜单配置，并把标记为1的行的下级菜单配置拼接到该行之后
    public String expandGridConfig(String string) {
        // Reads a '|'-separated configuration string. Each entry whose character before '|' is '1'
        // gets the entry named "tztLeftMenuLevel" plus the four characters ending two before that
        // '|' spliced in right after it. For example, "x,4003,1|" pulls in "tztLeftMenuLevel4003".
        String grid;
        grid = AppContext.getConfig().getValue(string, 2);
        String end = "";
        int count1 = LinkRequest.countOccurrences(grid, '|');
        int index1 = 0;
        if (count1 > 0) {
            // The loop count comes from the original string, and index1 jumps over inserted text,
            // so only the original separators are visited.
            for (int i = 0; i < count1; i++) {
                // 逐行解析
                index1 = grid.indexOf("|", index1);
                if (grid.charAt(index1 - 1) == '1') {
                    end = grid
                            .substring(index1 - 2 - 4, index1 - 2);
                    String grid2 = AppContext.getConfig().getValue(
                            "tztLeftMenuLevel" + end, 2);
                    grid = grid.substring(0, index1 + 1) + grid2
                            + grid.substring(index1 + 1, grid.length());
                    index1 += grid2.length();
                }
                index1 += 1;
            }
            cacheCount = 0;
            // Turns each '|' into ",\r\n" and then each ',' into '|'. So "x,4003,1|" becomes
            // "x|4003|1|\r\n", and the zeroed count makes loadGridData recount. Input with no '|'
            // is returned unchanged and leaves cacheCount alone.
            return grid.replace("|", ",\r\n").replace(",", "|");
        }
        return grid;
    }

    @Override
    public void notifyList() {
        // Pushes the current items into the adapter from initList. The base class is used only
        // when no adapter exists.
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            super.notifyList();
        }
    }

    /**
     * Like openItemDetail's branch for rows with children, but rows flagged "F" are left out of
     * the buttons, only action 20196 picks page 1208, and changePage gets false. It returns true
     * only when it navigated. currentCode is set to the row id even when it returns false.
     */
    public boolean openChildRow(int kk) {
        String action = "";
        if (viewState.grid[kk].length > 7)
            action = viewState.grid[kk][6];
        viewState.currentCode = viewState.grid[kk][0];
        if (!AppUtils.isEmpty(action) && AppUtils.toInt(action) > 0) {
            // 进入页面子选择并关联子菜单
            int i = 0;
            int iAction = 0;
            for (; i < viewState.grid.length; i++) {
                if (viewState.grid[i][0].equals(action)) {
                    String title = viewState.grid[i][2];
                    iAction = AppUtils.toInt(viewState.grid[i][3]);
                    AppUtils.setParam("PARAM_TITLE", title);
                    AppUtils.setParam("PARAM_HQMENUACTION", iAction + "");
                    if (viewState.grid[i].length > 5)
                        AppUtils.setParam("PARAM_SORT", viewState.grid[i][5]);
                    AppContext.prepareMenuAction(iAction, i, viewState.grid);
                    break;
                }
            }
            String buttons = "";
            String parentID = viewState.grid[kk][7];
            try {
                for (i = 0; i < viewState.grid.length; i++) {
                    if (viewState.grid[i][1].equals(parentID)) {
                        if (viewState.grid[i].length > 8
                                && viewState.grid[i][8].equals("F"))
                            continue;
                        else {
                            for (int j = 0; j < viewState.grid[i].length; j++) {
                                buttons += viewState.grid[i][j] + "|";
                            }
                            buttons += "\r\n";
                        }
                    }
                }
            } catch (Exception e) {
            }
            AppUtils.setParam("PARAM_HQMENUBUTTONS", buttons);
            int pageId = 1505;
            if (iAction == 20196)
                pageId = 1208;
            changePage(pageId, false);
            return true;
        }
        return false;
    }

    public boolean openItemByCode(int key) {
        // Finds the first listed item whose column 3 equals key as text and clicks it. An empty
        // list is built first. It returns false when items is null or nothing matches.
        if (items != null) {
            int icount = items.size();
            if (icount <= 0) {
                buildItemList(0);
                icount = items.size();
            }
            for (int i = 0; i < icount; i++) {
                GridItem item = (GridItem) items.get(i);
                if (viewState.grid[item.index][3].equals(key + "")) {
                    onItemClick(item);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initList()
    {
        // Each call replaces any earlier list view and adapter but keeps an existing items list.
        // The adapter takes viewState.pageId, and notifyList later updates this adapter.
        removeAllViews();
        listView = new DragListView(AppContext.mainActivity, this, true);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setDividerHeight(dividerHeight);
        if(items==null)items = new ArrayList<GridItem>();
        adapter = new StockListAdapter(AppContext.mainActivity, listView, items, viewState.pageId);
        listView.setAdapter(adapter);
        listView.setVerticalFadingEdgeEnabled(false);
        addView(listView);
    }
}
