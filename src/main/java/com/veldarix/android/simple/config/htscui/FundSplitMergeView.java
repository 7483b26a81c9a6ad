/*
 * Runs two trade pages over a field table built by EntrustTable: page id 4652 uses the fenchai
 * tags, the split prompt and request 633, and 4653 the hebing tags, the merge prompt and request
 * 632. A six-character code sends a 150 query whose reply fills the name and account spinner;
 * filling the spinner then asks for the available count with a 6001 query. handleFinish fills each
 * outgoing request and showError parses each reply, both keyed by action2. The inherited loading
 * flag allows one request at a time, while lastTag, stockCode, sentCode, resultList and
 * accountList carry state between steps.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.tztSpinner;
import com.veldarix.android.simple.trade.EntrustTable;

import java.util.LinkedList;

/**
 * 基金拆分/合并页面
 */
public class FundSplitMergeView extends BasePage {

    private TextView titleView;
    /**
     * Picks which query requestPage sends next; handleFieldAction sets it just before each
     * requestPage call.
     */
    private String lastTag = "";
    /**
     * Code read from the code field when it reached six characters; the 150 and 6001 queries send
     * it and each 150 reply is compared with it.
     */
    private String stockCode = "";
    /**
     * Holds the code the last 150 query sent; it differs from stockCode while a newer code waits
     * to be queried.
     */
    private String sentCode = "";
    /**
     * Index 0 holds the Title from the 150 reply, which is used as the fund name, and index 1 the
     * amount from the 6001 reply. onPrepare reads these fixed positions.
     */
    private LinkedList resultList = new LinkedList<>();
    /**
     * Account rows from the last 150 reply whose grid held records; each is a String[] whose [0]
     * is shown in the spinner and sent as the account and [1] sent as its type. Spinner positions
     * match its indices because the adapter is filled from it in order.
     */
    private LinkedList accountList = new LinkedList<>();
    private AdapterView.OnItemSelectedListener accountSelectListener = new SpinnerSelectionListener(this);

    public FundSplitMergeView(Activity activity, View view, int pageId, PageContext pageContext) {
        super(activity, view, pageContext, pageId, false);
        viewState.pageId = pageId;
        // The title is set before buildView because buildView creates the title view from
        // viewState.title.
        initTitle();
        buildView();
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // An empty prompt means a check failed and its message was already shown, so no confirm
        // dialog opens; page ids other than 4652 and 4653 also get none.
        String msg = "";
        if (viewState.pageId == 4652) {
            msg = buildSplitPrompt();
        } else if (viewState.pageId == 4653) {
            msg = buildMergePrompt();
        }
        if (!AppUtils.isEmpty(msg)) {
            // The page id is passed as the dialog id; onDialogResult tests the same ids.
            showMessage(viewState.pageId, "\u63D0\u793A\u4FE1\u606F", msg, 0);
        }
    }

    /**
     * 为代码输入框添加输入监听
     */
    private void focusCodeField() {
        // Only the code field of the current page gets the text watcher, through action -1; other
        // page ids attach nothing.
        View codeField = null;
        if (viewState.pageId == 4652) {
            codeField = findViewWithTag("fundpanhou_fenchai_code");
            if (codeField != null) {
                handleFieldAction(codeField, -1, "");
            }
        } else if (viewState.pageId == 4653) {
            codeField = findViewWithTag("fundpanhou_hebing_code");
            if (codeField != null) {
                handleFieldAction(codeField, -1, "");
            }
        }
    }

    /**
     * 根据 view 的 tag 处理字段交互
     * @param view 当前 View
     * @param action 动作类型 (-1=监听代码输入, 1=发起查询, 2=设置内容)
     * @param extra 附加数据
     */
    void handleFieldAction(View view, int action, String extra) {
        // Views without a tag are ignored, and a tag that has no branch for the given action does
        // nothing.
        if (view == null) return;
        String tag = (String) view.getTag();
        if (AppUtils.isEmpty(tag)) return;

        if (tag.equals("fundpanhou_fenchai_code")) {
            if (action == -1 && view instanceof tztEditText) {
                bindEditText((tztEditText) view);
            } else if (action == 1) {
                // The code is read back from the table and stored before requestPage, so
                // buildListRequest sends it; lastTag makes requestPage build a 150 query.
                stockCode = EntrustTable.getValue(this, tag);
                lastTag = tag;
                requestPage(false);
            } else if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_fenchai_account")) {
            if (action == 2 && view instanceof tztSpinner) {
                // Each action 2 rebuilds the adapter from accountList, so the spinner lists the
                // accounts of the latest parsed grid in order; with no accounts it stays empty.
                ArrayAdapter spinnerAdapter = new ArrayAdapter<>(AppContext.context, android.R.layout.simple_spinner_item);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (accountList.size() > 0) {
                    for (int i = 0; i < accountList.size(); i++) {
                        String[] acctEntry = (String[]) accountList.get(i);
                        spinnerAdapter.add(acctEntry[0]);
                    }
                }
                ((tztSpinner) view).setAdapter(spinnerAdapter);
                ((tztSpinner) view).setSelection(0);
                ((tztSpinner) view).setOnItemSelectedListener(accountSelectListener);
                // Once the spinner is filled, the available count is requested for the first
                // account, which was just selected.
                View countField = findViewWithTag("fundpanhou_fenchai_cancount");
                if (countField != null) {
                    handleFieldAction(countField, 1, "");
                }
            }
        } else if (tag.equals("fundpanhou_fenchai_name")) {
            if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_fenchai_cancount")) {
            if (action == 1) {
                // No 6001 query is sent without accounts, since buildAccountRequest would have no
                // account to send.
                if (accountList.size() > 0) {
                    lastTag = tag;
                    requestPage(false);
                }
            } else if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_fenchai_amount")) {
            if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_hebing_code")) {
            if (action == -1 && view instanceof tztEditText) {
                bindEditText((tztEditText) view);
            } else if (action == 1) {
                // Same flow as the fenchai code branch, for the hebing fields of page 4653.
                stockCode = EntrustTable.getValue(this, tag);
                lastTag = tag;
                requestPage(false);
            } else if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_hebing_account")) {
            if (action == 2 && view instanceof tztSpinner) {
                ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(AppContext.context, android.R.layout.simple_spinner_item);
                spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (accountList.size() > 0) {
                    for (int i2 = 0; i2 < accountList.size(); i2++) {
                        String[] acctEntry2 = (String[]) accountList.get(i2);
                        spinnerAdapter2.add(acctEntry2[0]);
                    }
                }
                ((tztSpinner) view).setAdapter(spinnerAdapter2);
                ((tztSpinner) view).setSelection(0);
                ((tztSpinner) view).setOnItemSelectedListener(accountSelectListener);
                View countField2 = findViewWithTag("fundpanhou_hebing_cancount");
                if (countField2 != null) {
                    handleFieldAction(countField2, 1, "");
                }
            }
        } else if (tag.equals("fundpanhou_hebing_name")) {
            if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_hebing_cancount")) {
            if (action == 1) {
                if (accountList.size() > 0) {
                    lastTag = tag;
                    requestPage(false);
                }
            } else if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        } else if (tag.equals("fundpanhou_hebing_amount")) {
            if (action == 2) {
                EntrustTable.setValue(this, tag, extra);
            }
        }
    }

    /**
     * 构建合并请求 (action 632)
     */
    private byte[] buildMergeRequest(LinkRequest request) {
        // Called from handleFinish for action 632 to fill the outgoing parameters from the table.
        String fundCode = EntrustTable.getValue(this, "fundpanhou_hebing_code");
        String volume = EntrustTable.getValue(this, "fundpanhou_hebing_amount");
        String acctId = "";
        String acctType = "";
        int selectedAcct = EntrustTable.getSelectedIndex(this, "fundpanhou_hebing_account");
        // The selected index is checked against accountList; when it is out of range or no
        // accounts are loaded, empty account and type strings are sent.
        if (selectedAcct >= 0 && accountList.size() > 0 && selectedAcct < accountList.size()) {
            acctId = ((String[]) accountList.get(selectedAcct))[0];
            acctType = ((String[]) accountList.get(selectedAcct))[1];
        }
        try {
            // An exception while setting parameters is printed and not rethrown, so handleFinish
            // still returns.
            request.sendPending();
            request.setParam("StockCode", fundCode);
            request.setParam("Volume", volume);
            request.setParam("WtAccount", acctId);
            request.setParam("WtAccountType", acctType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建拆分请求 (action 633)
     */
    private byte[] buildSplitRequest(LinkRequest request) {
        // Mirror of buildMergeRequest for action 633, reading the fenchai fields.
        String fundCode = EntrustTable.getValue(this, "fundpanhou_fenchai_code");
        String volume = EntrustTable.getValue(this, "fundpanhou_fenchai_amount");
        String acctId = "";
        String acctType = "";
        int selectedAcct = EntrustTable.getSelectedIndex(this, "fundpanhou_fenchai_account");
        if (selectedAcct >= 0 && accountList.size() > 0 && selectedAcct < accountList.size()) {
            acctId = ((String[]) accountList.get(selectedAcct))[0];
            acctType = ((String[]) accountList.get(selectedAcct))[1];
        }
        try {
            request.sendPending();
            request.setParam("StockCode", fundCode);
            request.setParam("Volume", volume);
            request.setParam("WtAccount", acctId);
            request.setParam("WtAccountType", acctType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建账户/可用数量查询请求 (action 6001)
     */
    private byte[] buildAccountRequest(LinkRequest request) {
        String acctId = "";
        String acctType = "";
        // The account index comes from the spinner of the current page; for any other page id it
        // stays -1 and empty account strings are sent.
        int selectedAcct = -1;
        if (viewState.pageId == 4652) {
            selectedAcct = EntrustTable.getSelectedIndex(this, "fundpanhou_fenchai_account");
        } else if (viewState.pageId == 4653) {
            selectedAcct = EntrustTable.getSelectedIndex(this, "fundpanhou_hebing_account");
        }
        if (selectedAcct >= 0 && accountList != null && accountList.size() > 0 && selectedAcct < accountList.size()) {
            acctId = ((String[]) accountList.get(selectedAcct))[0];
            acctType = ((String[]) accountList.get(selectedAcct))[1];
        }
        try {
            request.sendPending();
            // Sends stockCode, the code stored at the last code trigger, rather than reading the
            // field again.
            request.setParam("StockCode", stockCode);
            request.setParam("WTACCOUNT", acctId);
            request.setParam("WTACCOUNTTYPE", acctType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建基金信息查询请求 (action 150)
     */
    private byte[] buildListRequest(LinkRequest request) {
        try {
            request.sendPending();
            // Asks for up to 100 rows starting at position 1.
            request.setParam("startpos", "1");
            request.setParam("maxcount", "100");
            // Recording the code sent lets the reply handling tell whether stockCode changed while
            // this query was out.
            sentCode = stockCode;
            request.setParam("StockCode", stockCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存查询结果数量到 resultList
     */
    private boolean collectResultAmount(LinkRequest request) {
        // The amount is read from Split_amount on page 4652 or Merge_amount on page 4653; any
        // other page id looks up an empty key.
        String key1 = "";
        if (viewState.pageId == 4652) {
            key1 = "Split_amount";
        } else if (viewState.pageId == 4653) {
            key1 = "Merge_amount";
        }
        String value = request.response.getString(key1);
        // The amount always lands at index 1: an empty list becomes ["", "500"], ["X"] becomes
        // ["X", "500"], and ["X", "300"] becomes ["X", "500"]. An empty value leaves the list, and
        // any earlier amount, unchanged.
        if (!AppUtils.isEmpty(value)) {
            if (resultList.size() <= 0) {
                resultList.add("");
            }
            if (resultList.size() > 1) {
                resultList.set(1, value);
            } else {
                resultList.add(value);
            }
        }
        return true;
    }

    /**
     * 解析账户/基金列表查询结果
     */
    private boolean parseAccountGrid(LinkRequest request) {
        boolean result = false;
        // Clearing also drops any earlier amount, so index 1 is missing until the next 6001 reply.
        resultList.clear();
        // 解析 Title
        String title = request.response.getString("Title");
        // A title for a code that is no longer current becomes an empty name, so the name field
        // never shows a stale name.
        if (title != null && sentCode.equals(stockCode)) {
            resultList.add(title);
        } else {
            resultList.add("");
        }
        // 解析 StockCode
        String code = request.response.getString("StockCode");
        if (AppUtils.isEmpty(code)) {
            code = "";
        }
        // Rows are parsed only when the reply's code equals the current stockCode; otherwise
        // accountList keeps its earlier rows and false is returned.
        if (code.equals(stockCode)) {
            // 解析 Price
            request.response.getString("Price");
            int maxCount = request.response.getInt("MaxCount");
            // A reply with no rows (MaxCount 0 or below) or no Grid counts as success but leaves
            // accountList unchanged.
            if (maxCount <= 0) {
                result = true;
            } else {
                // 解析 Grid
                String grid = request.response.getString("Grid");
                if (grid == null) {
                    result = true;
                } else {
                    // The record count given to parseRecords is derived from the grid text itself.
                    int recordCount = LinkRequest.countOccurrences(grid, 13);
                    String[][] records = request.parseRecords(grid, recordCount);
                    if (records != null && records.length > 0) {
                        // accountList is replaced only when parsing yields records, and null or
                        // empty rows are left out.
                        accountList.clear();
                        for (int i = 0; i < records.length; i++) {
                            if (records[i] != null && records[i].length > 0) {
                                accountList.add(records[i]);
                            }
                        }
                        request.response.getString("CommBatchEntrustInfo");
                        request.response.getString("BankMoney");
                        request.response.getString("StockKind");
                        request.response.getString("BankVolume");
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 构建合并确认提示
     */
    public String buildMergePrompt() {
        // Checks run in order: code present with exactly six characters, account chosen, amount
        // present, amount above zero. The first failure empties the result and shows message 941
        // of type 3. A missing name is allowed and gives an empty name line.
        String result = "";
        String fundCode = EntrustTable.getValue(this, "fundpanhou_hebing_code");
        if (!AppUtils.isEmpty(fundCode) && fundCode.length() == 6) {
            result += "\u57FA\u91D1\u5408\u5E76:\r\n";
            result += "\u57FA\u91D1\u4EE3\u7801:" + fundCode + "\r\n";
            String fundName = EntrustTable.getValue(this, "fundpanhou_hebing_name");
            if (AppUtils.isEmpty(fundName)) {
                fundName = "";
            }
            result += "\u57FA\u91D1\u540D\u79F0:" + fundName + "\r\n";
            String acctId = EntrustTable.getValue(this, "fundpanhou_hebing_account");
            if (AppUtils.isEmpty(acctId)) {
                result = "";
                showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u9009\u62E9\u80A1\u4E1C\u5E10\u53F7", 3);
            } else {
                result += "\u80A1\u4E1C\u5E10\u53F7:" + acctId + "\r\n";
                String amount = EntrustTable.getValue(this, "fundpanhou_hebing_amount");
                // With code 123456, an account and amount "0", toInt gives 0, so the result is
                // emptied and the wrong-amount message shows; amount "200" adds the last line and
                // returns five lines, each ended by \r\n.
                int amt = AppUtils.toInt(amount);
                if (AppUtils.isEmpty(amount)) {
                    result = "";
                    showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u8F93\u5165\u5408\u5E76\u6570\u91CF", 3);
                } else if (amt <= 0) {
                    result = "";
                    showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u60A8\u8F93\u5165\u7684\u5408\u5E76\u6570\u91CF\u6709\u8BEF", 3);
                } else {
                    result += "\u5408\u5E76\u6570\u91CF:" + amount + "\r\n";
                }
            }
        } else {
            result = "";
            showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u8F93\u5165\u57FA\u91D1\u4EE3\u7801", 3);
        }
        return result;
    }

    /**
     * 发送拆分请求
     */
    public void sendSplitRequest() {
        // Only the action number is set here; handleFinish, keyed on 633, adds the code, volume
        // and account through buildSplitRequest.
        LinkRequest request = new LinkRequest(633, 1, this);
        // Marks a request in flight so requestPage drops queries meanwhile. quiet is fixed to
        // false here, unlike queries, which take the caller's flag.
        loading = true;
        request.quiet = false;
        request.finishLink();
    }

    /**
     * 发送合并请求
     */
    public void sendMergeRequest() {
        // Same as sendSplitRequest with action 632, whose parameters come from buildMergeRequest.
        LinkRequest request = new LinkRequest(632, 1, this);
        loading = true;
        request.quiet = false;
        request.finishLink();
    }

    /**
     * 显示面板标题
     */
    public void showPanelTitle() {
        setTitle(viewState.title, "", "");
    }

    /**
     * 构建拆分确认提示
     */
    public String buildSplitPrompt() {
        // Same checks, messages and line layout as buildMergePrompt, on the fenchai fields.
        String result = "";
        String fundCode = EntrustTable.getValue(this, "fundpanhou_fenchai_code");
        if (!AppUtils.isEmpty(fundCode) && fundCode.length() == 6) {
            result += "\u57FA\u91D1\u5206\u62C6:\r\n";
            result += "\u57FA\u91D1\u4EE3\u7801:" + fundCode + "\r\n";
            String fundName = EntrustTable.getValue(this, "fundpanhou_fenchai_name");
            if (AppUtils.isEmpty(fundName)) {
                fundName = "";
            }
            result += "\u57FA\u91D1\u540D\u79F0:" + fundName + "\r\n";
            String acctId = EntrustTable.getValue(this, "fundpanhou_fenchai_account");
            if (AppUtils.isEmpty(acctId)) {
                result = "";
                showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u9009\u62E9\u80A1\u4E1C\u5E10\u53F7", 3);
            } else {
                result += "\u80A1\u4E1C\u5E10\u53F7:" + acctId + "\r\n";
                String amount = EntrustTable.getValue(this, "fundpanhou_fenchai_amount");
                int amt = AppUtils.toInt(amount);
                if (AppUtils.isEmpty(amount)) {
                    result = "";
                    showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u8F93\u5165\u5206\u62C6\u6570\u91CF", 3);
                } else if (amt <= 0) {
                    result = "";
                    showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u60A8\u8F93\u5165\u7684\u5206\u62C6\u6570\u91CF\u6709\u8BEF", 3);
                } else {
                    result += "\u5206\u62C6\u6570\u91CF:" + amount + "\r\n";
                }
            }
        } else {
            result = "";
            showMessage(941, "\u63D0\u793A\u4FE1\u606F", "\u8BF7\u8F93\u5165\u57FA\u91D1\u4EE3\u7801", 3);
        }
        return result;
    }

    @Override
    public void onDialogResult(int viewId, int actionType) {
        // Only result 23 sends anything; viewId is the page id that showConfirmDialog passed as
        // the dialog id, so page 4652 sends 633 and page 4653 sends 632.
        if (actionType == 23) {
            if (viewId == 4652) {
                sendSplitRequest();
            } else if (viewId == 4653) {
                sendMergeRequest();
            }
        }
    }

    @Override
    public void handleMessage(Message2 value) {
        switch (value.action) {
            // Message 1104 opens the checked confirm prompt; all other actions go to the base
            // page.
            case 1104:
                showConfirmDialog();
                break;
            default:
                super.handleMessage(value);
                break;
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest request) {
        byte[] result = null;
        // Fills the outgoing parameters of the request being sent, picked by action2; each builder
        // returns null, and an unknown action also gives null.
        switch (request.action2) {
            case 150:
                result = buildListRequest(request);
                break;
            case 632:
                result = buildMergeRequest(request);
                break;
            case 633:
                result = buildSplitRequest(request);
                break;
            case 6001:
                result = buildAccountRequest(request);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public synchronized void showError(LinkRequest request) {
        // Reply parsing by action: 150 stores the title and accounts, 632 and 633 show any server
        // message, and 6001 stores the available amount.
        switch (request.action2) {
            case 150:
                parseAccountGrid(request);
                break;
            case 632:
            case 633:
                checkResultMessage(request);
                break;
            case 6001:
                collectResultAmount(request);
                break;
            default:
                break;
        }
        // Finish bookkeeping runs before initData. The catch keeps a failing initData from
        // skipping endRequest.
        handleReply(request);
        try {
            initData();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        endRequest();
        // A code entered while another request was pending is queried now.
        if (!sentCode.equals(stockCode)) {
            lastTag = viewState.pageId == 4652 ? "fundpanhou_fenchai_code" : "fundpanhou_hebing_code";
            requestPage(false);
        }
    }

    @Override
    public void bindEditText(tztEditText editText) {
        // Each call adds another watcher to the field; buildView adds one per build through
        // focusCodeField.
        editText.addTextChangedListener(new StockCodeWatcher(this, editText));
    }

    @Override
    public void onPrepare(int type) {
        // type is a request action. After 150 the name comes from resultList[0] and the account
        // spinner is rebuilt, which in turn asks for the 6001 count.
        if (type == 150) {
            if (resultList.size() > 0) {
                String fundName = (String) resultList.get(0);
                if (viewState.pageId == 4652) {
                    View nameField = findViewWithTag("fundpanhou_fenchai_name");
                    if (nameField != null) {
                        handleFieldAction(nameField, 2, fundName);
                    }
                    View acctField = findViewWithTag("fundpanhou_fenchai_account");
                    if (acctField != null) {
                        handleFieldAction(acctField, 2, "");
                    }
                } else if (viewState.pageId == 4653) {
                    View nameField = findViewWithTag("fundpanhou_hebing_name");
                    if (nameField != null) {
                        handleFieldAction(nameField, 2, fundName);
                    }
                    View acctField = findViewWithTag("fundpanhou_hebing_account");
                    if (acctField != null) {
                        handleFieldAction(acctField, 2, "");
                    }
                }
            }
        } else if (type == 6001) {
            // The amount is used only once index 1 exists, that is after a 6001 reply stored a
            // value since the last 150 reply.
            if (resultList.size() > 1) {
                String maxCount = (String) resultList.get(1);
                if (viewState.pageId == 4652) {
                    View countField = findViewWithTag("fundpanhou_fenchai_cancount");
                    if (countField != null) {
                        handleFieldAction(countField, 2, maxCount);
                    }
                } else if (viewState.pageId == 4653) {
                    View countField = findViewWithTag("fundpanhou_hebing_cancount");
                    if (countField != null) {
                        handleFieldAction(countField, 2, maxCount);
                    }
                }
            }
        } else if (type == 633) {
            // After a split (633) or merge (632) the amount field is emptied.
            View amtField = findViewWithTag("fundpanhou_fenchai_amount");
            if (amtField != null) {
                handleFieldAction(amtField, 2, "");
            }
        } else if (type == 632) {
            View amtField = findViewWithTag("fundpanhou_hebing_amount");
            if (amtField != null) {
                handleFieldAction(amtField, 2, "");
            }
        }
    }

    @Override
    public void initTitle() {
        // PARAM_TITLE takes priority; the built-in titles for 4652 and 4653 are used only when it
        // is empty, and other page ids keep what getParam returned.
        viewState.title = AppUtils.getParam("PARAM_TITLE", true);
        if (AppUtils.isEmpty(viewState.title)) {
            if (viewState.pageId == 4652) {
                viewState.title = "\u57FA\u91D1\u62C6\u5206";
            } else if (viewState.pageId == 4653) {
                viewState.title = "\u57FA\u91D1\u5408\u5E76";
            }
        }
        showPanelTitle();
    }

    @Override
    public void requestPage(boolean isSilent) {
        // While loading is set, calls are dropped, not queued; a later field action must ask
        // again.
        if (!loading) {
            LinkRequest request = null;
            // lastTag maps code tags to the 150 query and cancount tags to 6001; any other tag
            // builds no request.
            if (lastTag.equals("fundpanhou_fenchai_code")) {
                request = new LinkRequest(150, 1, this);
            } else if (lastTag.equals("fundpanhou_fenchai_cancount")) {
                request = new LinkRequest(6001, 1, this);
            } else if (lastTag.equals("fundpanhou_hebing_code")) {
                request = new LinkRequest(150, 1, this);
            } else if (lastTag.equals("fundpanhou_hebing_cancount")) {
                request = new LinkRequest(6001, 1, this);
            }
            if (request != null && request.action2 > 0) {
                request.quiet = isSilent;
                // Set before finishLink, so any trigger that arrives while this request runs is
                // dropped.
                loading = true;
                request.finishLink();
            }
        }
    }

    /**
     * 检查结果消息
     */
    public boolean checkResultMessage(LinkRequest request) {
        boolean result = true;
        // A message is shown only when errorNo is zero or above and errorMessage is not empty.
        if (request.errorNo < 0 || AppUtils.isEmpty(request.errorMessage)) {
            result = true;
        } else {
            showMessage(941, "\u63D0\u793A\u4FE1\u606F", request.errorMessage, 1);
            result = true;
        }
        return result;
    }

    @Override
    public void buildView() {
        removeAllViews();
        // The title view is created from viewState.title, so initTitle must already have run, as
        // the constructor ensures.
        titleView = createTitleView(viewState.title);
        addView(titleView);
        // buildTable creates the tagged fields for this page id within bounds; every
        // findViewWithTag lookup in this class depends on them.
        EntrustTable.buildTable(this, "", viewState.pageId, bounds);
        buildToolbar();
        // Must follow buildTable, because it finds the code field by tag to attach the watcher.
        focusCodeField();
    }
}
