/*
 * Shows a direct-repayment form for page 4024, built by EntrustTable, and drives two server
 * actions. Building the view calls applyDefaultFields, which marks the debt field as pending and
 * sends a 406 query. handleFinish fills in the request parameters, and showError parses the reply
 * through loadGrid so that onPrepare(406) can copy the first row's columns into the debt, fee,
 * interest and repayable fields. Action 1104 runs confirmRepay, which checks the amount, stores it
 * in volumeText and shows a summary dialog. Result 23 from that dialog sends 421, and
 * onPrepare(421) clears the fields and queries 406 again.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.trade.EntrustView;

/**
 * 直接还款 View.
 *
 */
public class DirectRepayView extends EntrustView
{
    private TextView titleView3;

    /**
     * Tag of the field whose mode-1 query is pending. requestPage sends the 406 query only while
     * this holds the daihuan tag.
     */
    private String pendingTag = "";
    /**
     * Account text compared by AccountTextWatcher. A six-character entry equal to this value does
     * not trigger a new query.
     */
    String lastAccount = "";
    /**
     * Column positions in each accountGrid row. They stay -1 until a 406 reply supplies them, and
     * onPrepare skips any field whose index is -1 or outside the row.
     */
    int dbbIndex = -1;
    int fzzjeIndex = -1;
    int fzjeIndex = -1;
    int fzlxIndex = -1;
    int zjhkIndex = -1;
    int rzrqIndex = -1;
    int moneyTypeIndex = -1;
    int moneyNameIndex = -1;


    public DirectRepayView(Activity activity, View view, int i, PageContext pageContext)
    {
        super(activity, view, i, pageContext);

        // pageId is set before initTitle and buildView because both of them switch on it.
        viewState.pageId = i;
        initTitle();
        buildView();
    }

    /**
     * Fills the 406 query for the credit account, asking for rows starting at position 0 with
     * MaxCount 1, so only the first row comes back. It always returns null.
     */
    private byte[] updateDebitFromGrid(LinkRequest linkrequest){
        try {
            linkrequest.sendPending();
            // 查询明细结果的请求。
            linkrequest.setParam("account", AppContext.creditAccount.account);
            linkrequest.setParam("StartPos", "0");
            linkrequest.setParam("MaxCount", "1");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }

    /**
     * Builds the 421 repay request carrying the amount in volumeText. MONEYTYPE is 0 until a 406
     * response has supplied moneyTypeIndex and its row (a reset empties accountGrid).
     */
    private byte[] buildAccountListRequest(LinkRequest linkrequest)
    {
        try {
            linkrequest.sendPending();
            String s = "";
            // The first grid row is used whenever the index is known and the grid has at least one
            // row.
            boolean noMoneyType = moneyTypeIndex == -1 || accountGrid == null || accountGrid.length == 0;
            if(noMoneyType) {
                s = "\r\nMONEYTYPE=" + 0 + "\r\n";
            } else {
                // For example, if moneyTypeIndex is 3 and accountGrid[0][3] is "1", the string
                // becomes "\r\nMONEYTYPE=1\r\n".
                s = "\r\nMONEYTYPE=" + accountGrid[0][moneyTypeIndex] + "\r\n";
            }

            linkrequest.setParam("account", AppContext.creditAccount.account);
            linkrequest.setParam("Volume", volumeText);
            // With plainParams, MONEYTYPE is sent as its own parameter. Otherwise it is only
            // embedded in HsString.
            if(AppContext.plainParams) {
                if(noMoneyType)
                    linkrequest.setParam("MONEYTYPE", String.valueOf(0));
                else
                    linkrequest.setParam("MONEYTYPE", String.valueOf(accountGrid[0][moneyTypeIndex]));
            }
            else {
                linkrequest.setParam("HsString", s);
            }
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    /**
     * Handles the 421 reply: handleStatus is passed the error number, then the error message text
     * is shown with type 1. It always returns true.
     */
    private boolean updateAmountFromGrid(LinkRequest linkrequest)
    {
        handleStatus(2, linkrequest.errorNo, linkrequest.action2);
        showMessage(linkrequest.action2, "", linkrequest.errorMessage, 1);
        return true;
    }

    private boolean loadGrid(LinkRequest link)
    {
        // Each index is read only while it is still -1, so the first reply that carries it fixes
        // it. A key missing from that reply is tried again on the next 406 reply.
        if(dbbIndex == -1) {
            dbbIndex = link.response.getInt("dbblindex", -1);
        }

        if(fzzjeIndex == -1) {
            fzzjeIndex = link.response.getInt("fzzjeindex", -1);
        }

        if(fzjeIndex == -1) {
            fzjeIndex = link.response.getInt("fzjeindex", -1);
        }

        if(fzlxIndex == -1)
        {
            fzlxIndex = link.response.getInt("fzlxindex", -1);
        }

        if(zjhkIndex == -1)
        {
            zjhkIndex = link.response.getInt("zjhkindex", -1);
        }

        if(rzrqIndex == -1)
        {
            rzrqIndex = link.response.getInt("rzrqindex", -1);
        }

        if(moneyTypeIndex == -1)
        {
            moneyTypeIndex = link.response.getInt("moneytypeindex", -1);
        }

        if(moneyNameIndex == -1)
        {
            moneyNameIndex = link.response.getInt("moneynameindex", -1);
        }

        // The indexes are set before parseAccountGrid runs, so onPrepare can read the new rows
        // with them.
        return parseAccountGrid(link);
    }

    /**
     * Sends the 421 repayment request, with quiet off. Its parameters come from
     * buildAccountListRequest through handleFinish, which reads volumeText.
     */
    public void initPriceGrid()
    {
        LinkRequest linkreq;
        loading = true;
        linkreq = new LinkRequest(421, 1, this, 1);
        linkreq.quiet = false;
        linkreq.finishLink();
    }

    public void confirmRepay() {
        String header = "";
        String volume = "";
        // For 4024 there is no break, so after a valid amount the code falls into default, which
        // builds the summary. For other page ids, header and volume stay empty and the amount line
        // is blank.
        switch (viewState.pageId) {
            case 4024:
                header = "还款金额：";
                volume = EntrustTable.getValue(this, "tzttraderzrq_zhijiehuankuan_huankuan");
                // An amount that fails isValidPrice shows a prompt and returns before the summary
                // dialog, so volumeText keeps its previous value.
                if(AppUtils.isValidPrice(volume, true)) {
                    volumeText = volume;
                } else {
                    showMessage(941, "提示信息",
                            (new StringBuilder()).append("请输入").append("还款金额：").toString(), 3);
                    return;
                }
            // Each line of the summary reads the current value of one table field. The dialog is
            // shown under pageId with type 0, and onDialogResult sends 421 when it gets result 23
            // for 4024.
            default: {
                String s = (new StringBuilder()).append("待还总额：").append(
                        EntrustTable.getValue(this, "tzttraderzrq_zhijiehuankuan_daihuan")).append("\r\n")
                        .append("合约费用：").append(
                                EntrustTable.getValue(this, "tzttraderzrq_zhijiehuankuan_heyue")).append("\r\n")
                        .append("负债利息：").append(
                                EntrustTable.getValue(this, "tzttraderzrq_zhijiehuankuan_lixi")).append("\r\n")
                        .append("可还金额：").append(
                                EntrustTable.getValue(this, "tzttraderzrq_zhijiehuankuan_kehuan")).append("\r\n")
                        .append(header).append(volume).append("\r\n")
                        .append("是否同意发出该笔委托?").toString();

                if (!AppUtils.isEmpty(s)) {
                    showMessage(viewState.pageId, "提示信息", s, 0);
                }
                break;
            }
        }
    }

    @Override
    public void showTitle()
    {
        setTitle(viewState.title, "", "");
    }

    public void applyDefaultFields()
    {
        switch (viewState.pageId)
        {
            case 4024:
                applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_daihuan"), 1, "");
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Dispatches on the view's tag. Mode 2 writes text into the EntrustTable field for any of the
     * five repay tags. Mode 1 only works for the daihuan tag, where it records pendingTag and
     * sends the 406 query. A null view, an empty tag, an unknown tag or any other mode does
     * nothing.
     */
    public void applyFieldValue(View view, int mode, String text) {
        if (view != null) {
            String tag = (String) view.getTag();
            if (!AppUtils.isEmpty(tag)) {
                if (tag.equals("tzttraderzrq_zhijiehuankuan_daihuan")) {
                    if (mode == 1) {
                        pendingTag = tag;
                        requestPage(false);
                    } else if (mode == 2) {
                        EntrustTable.setValue(this, tag, text);
                    }
                } else if (tag.equals("tzttraderzrq_zhijiehuankuan_heyue")) {
                    if (mode == 2) {
                        EntrustTable.setValue(this, tag, text);
                    }
                } else if (tag.equals("tzttraderzrq_zhijiehuankuan_lixi")) {
                    if (mode == 2) {
                        EntrustTable.setValue(this, tag, text);
                    }
                } else if (tag.equals("tzttraderzrq_zhijiehuankuan_kehuan")) {
                    if (mode == 2) {
                        EntrustTable.setValue(this, tag, text);
                    }
                } else if (tag.equals("tzttraderzrq_zhijiehuankuan_huankuan")) {
                    if (mode == 2) {
                        EntrustTable.setValue(this, tag, text);
                    }
                }
            }
        }
    }

    @Override
    public void onDialogResult(int i, int j) {
        // Only result 23 for page 4024 sends the repayment. Other dialog results are ignored.
        if(j == 23) {
            switch(i) {
                case 4024:
                    initPriceGrid();
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        // Action 1104 starts the confirmation flow. Every other action goes to EntrustView.
        switch (message.action) {
            case 1104:
                confirmRepay();
                break;

            default:
                super.handleMessage(message);
                break;
        }
    }

    @Override
    public boolean handleStatus(int i, int j, int k)
    {
        // When the base class handles the key, the amount and inputs are cleared and handleReply runs
        // with an empty request. Any exception from that step is ignored.
        boolean flag = super.handleStatus(i, j, k);
        if(flag) {
            volumeText = "";
            clearInputs();
            try
            {
                handleReply(new LinkRequest(0, 0, null));
            }
            catch(Exception exception) { }
        }
        return flag;
    }

    @Override
    public byte[] handleFinish(LinkRequest linkrequest) {
        byte[] abyte0 = null;
        // Both cases fill the request in place and return null. Other actions also give null.
        switch(linkrequest.action2)
        {
            case 406: //还款查询
                abyte0 = updateDebitFromGrid(linkrequest);
                break;
            case 421:
                abyte0 = buildAccountListRequest(linkrequest);
                break;
        }
        return abyte0;
    }

    /**
     * The response is parsed by action, then handleReply and initData always run, even for
     * unhandled actions.
     */
    @Override
    public synchronized void showError(LinkRequest linkrequest)
    {
        switch(linkrequest.action2) {
            case 406: {
                loadGrid(linkrequest);
                break;
            }
            case 421: {
                updateAmountFromGrid(linkrequest);
                break;
            }
        }

        handleReply(linkrequest);
        try
        {
            initData();
        }
        catch(Exception exception)
        {
            System.out.println("initData Error");
            exception.printStackTrace();
        }
    }

    @Override
    public void bindEditText(tztEditText edittext)
    {
        // Every bound edit text gets a watcher that can start the 406 query once six characters
        // are typed.
        edittext.addTextChangedListener(new AccountTextWatcher(this, edittext));
    }

    @Override
    public void onPrepare(int i)
    {
        // After a 406 reply, only the first grid row is used. Each column is checked against the
        // row length first, so a missing index leaves its field unchanged.
        if(i == 406) {
            if((accountGrid != null) && (accountGrid.length > 0)) {
                if(fzzjeIndex >= 0 && fzzjeIndex < accountGrid[0].length ) {
                    applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_daihuan"), 2, accountGrid[0][fzzjeIndex]);
                }

                if(fzjeIndex >= 0 && fzjeIndex < accountGrid[0].length ) {
                    applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_heyue"), 2, accountGrid[0][fzjeIndex]);
                }

                if(fzlxIndex >= 0 && fzlxIndex < accountGrid[0].length ) {
                    applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_lixi"), 2, accountGrid[0][fzlxIndex]);
                }

                if(rzrqIndex >= 0 && rzrqIndex < accountGrid[0].length ) {
                    applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_kehuan"), 2, accountGrid[0][rzrqIndex]);
                }
            }
        } else if(i == 421) {
            //刷新待还金额等数据
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_huankuan"), 2, "");
            // After a 421 repayment, all five fields are emptied before the debt is queried again.
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_daihuan"), 2, "");
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_heyue"), 2, "");
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_lixi"), 2, "");
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_kehuan"), 2, "");
            // Mode 1 on the debt field sets pendingTag and calls requestPage, which sends a new
            // 406 query to refresh the figures.
            applyFieldValue(findViewWithTag("tzttraderzrq_zhijiehuankuan_daihuan"), 1, "");
        }
    }

    @Override
    public void initTitle()
    {
        // Only 4024 has a title. For any other page id the title stays as it was, and showTitle
        // still runs.
        switch(viewState.pageId)
        {
            case 4024:
                viewState.title = "直接还款";
                break;
        }
        showTitle();
    }

    @Override
    public void requestPage(boolean flag) {
        LinkRequest linkrequest = null;
        loading = true;
        // Only the daihuan tag maps to a request. With any other pendingTag, no request is sent.
        if(pendingTag.equals("tzttraderzrq_zhijiehuankuan_daihuan")) {
            linkrequest = new LinkRequest(406, 1, this, 1);
        }

        if(linkrequest != null) {
            linkrequest.quiet = flag;
            linkrequest.finishLink();
        }
    }

    @Override
    public void buildView()
    {
        // The order matters: the table fields must exist before applyDefaultFields looks them up
        // by tag and sends the first 406 query.
        removeAllViews();
        titleView3 = createTitleView(viewState.title);
        addView(titleView3);
        EntrustTable.buildTable(this, "", viewState.pageId, bounds);
        buildToolbar();
        applyDefaultFields();
    }

    @Override
    public void buildToolbar()
    {
        String s = "";
        switch(viewState.pageId)
        {
            case 4024:
                s = "traderzrqzhijietomoneybar";
                break;
        }
        // The toolbar items come from the config entry chosen by pageId. An unknown page id looks
        // up an empty key.
        barItems = AppUtils.parseTable(AppContext.getConfig().getValue(s, 6));
        createBottomBar(0, 0);
    }
}
