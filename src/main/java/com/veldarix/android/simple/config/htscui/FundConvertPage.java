/*
 * Drives a fund conversion form built from an EntrustTable layout: the user picks a fund to
 * convert out of, picks a target fund, enters a share amount and confirms. Tapping the out-code
 * field sets pendingTag and sends action 137, whose reply fills fundNames and fundRows for a
 * selection dialog. Picking an entry fills the out fields, stores currentCode and companyCode, and
 * sends action 145, whose reply fills fundGrid and the target spinner. handleFinish builds the
 * parameters of each request and showError parses each reply by action id. Message 1104 validates
 * the form and asks for confirmation, and a confirm with result 23 on page 2517 sends action 143,
 * the conversion.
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
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.EntrustTable;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.LinkedList;

public class FundConvertPage extends BasePage {
    /**
     * Target-fund rows from the 145 reply, minus the fund being converted out. Row 0 never appears
     * in the spinner, so spinner position p maps to row p+1.
     */
    public String[][] fundGrid;
    /**
     * This and the following index fields are column positions read from the 145 reply; -1 means
     * the reply did not name that column.
     */
    public int codeIndex;
    public int accountIndex;
    public int contactIndex;
    public int drawIndex;
    public int nameIndex;
    public int stateIndex;
    public int priceIndex;
    public int companyCodeIndex;
    public int companyNameIndex;
    /**
     * Sent as FUNDCODE in the target-fund request; selecting an out fund resets it to empty.
     */
    public String fundCode;
    /**
     * Out-fund codes shown in the selection dialog. They are added together with fundRows, so
     * entry i of both lists comes from the same reply row.
     */
    public LinkedList fundNames;
    /**
     * Each entry is {code, name, net value, usable shares, company code}; the company code is
     * empty when the reply has no such column.
     */
    public LinkedList fundRows;
    private View.OnClickListener clickListener;
    /**
     * Company code of the selected out fund (column 4 of its fundRows entry), sent with the
     * target-list and conversion requests.
     */
    public String companyCode;
    protected LinkedList cachedList;
    /**
     * Filled only on page 2517. It is not parallel to fundNames, because it also takes rows whose
     * code is empty or holds a status text.
     */
    private LinkedList companyNames;
    /**
     * Code of the chosen out fund; parseInFundList drops target rows that carry this code.
     */
    public String currentCode;
    /**
     * Position picked in the selection dialog, -1 until a pick is made; it indexes both fundNames
     * and fundRows.
     */
    public int selectedIndex;
    /**
     * Tag of the field that last asked for data. requestPage picks action 137 or 145 from it, and
     * onPrepare opens the dialog when it holds the out-code tag.
     */
    public String pendingTag;
    AdapterView.OnItemSelectedListener itemSelectedListener;

    /**
     * clickListener must exist before buildView, because buildView binds it to the out-code
     * field through bindOutcodeClick.
     */
    public FundConvertPage(Activity context, View parent, int pageType, PageContext pageContext) {
        super(context, parent, pageContext, pageType, true);
        this.codeIndex = -1;
        this.accountIndex = -1;
        this.contactIndex = -1;
        this.drawIndex = -1;
        this.nameIndex = -1;
        this.stateIndex = -1;
        this.priceIndex = -1;
        this.companyCodeIndex = -1;
        this.companyNameIndex = -1;
        this.pendingTag = "";
        this.cachedList = new LinkedList();
        this.companyNames = new LinkedList();
        this.fundNames = new LinkedList();
        this.fundRows = new LinkedList();
        this.selectedIndex = -1;
        this.currentCode = "";
        this.fundCode = "";
        this.companyCode = "";
        this.clickListener = new OutcodeClickListener(this);
        this.itemSelectedListener = new FundSpinnerListener(this);
        this.setGravity(3);
        // pageId is set before buildView because buildView passes it to EntrustTable.buildTable.
        this.viewState.pageId = pageType;
        initTitle();
        this.buildView();
    }

    /**
     * Puts the out code, the in code, companyCode and the share amount from the form on the
     * request, after sendPending. It returns null, so handleFinish also hands back null for action
     * 143.
     */
    private byte[] buildConvertRequest(LinkRequest request) {
        try {
            request.sendPending();
            request.setParam("OFUNDCODE", EntrustTable.getValue(this, "tradefund_zhuanhuan_outcode"));
            request.setParam("IFUNDCODE", EntrustTable.getValue(this, "tradefund_zhuanhuan_incode"));
            request.setParam("JJDJGSDM", this.companyCode);
            request.setParam("Volume", EntrustTable.getValue(this, "tradefund_zhuanhuan_fene"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the 145 reply into fundGrid. MaxCount only decides whether Grid is read; the row
     * count passed to parseRecords is recomputed with countOccurrences on Grid.
     */
    private boolean parseInFundList(LinkRequest request) {
        this.codeIndex = request.response.getInt("StockIndex", -1);
        this.accountIndex = request.response.getInt("AccountIndex", -1);
        this.contactIndex = request.response.getInt("ContactIndex", -1);
        this.drawIndex = request.response.getInt("DrawIndex", -1);
        int count = request.response.getInt("MaxCount");
        if(count > 0) {
            String grid = request.response.getString("Grid");
            if(grid != null) {
                count = LinkRequest.countOccurrences(grid, 13);
                this.fundGrid = request.parseRecords(grid, count);
                int columnCount;
                if(this.fundGrid != null && this.fundGrid.length >= 2) {
                    columnCount = this.fundGrid[0].length;
                }

                // readFundIndexes replaces codeIndex, so the filter below uses the jjdmindex
                // column, not StockIndex.
                this.readFundIndexes(request);
                // Leave the fund being converted out of the list of target funds
                if(this.codeIndex >= 0 && this.fundGrid != null && this.fundGrid.length > 0 && this.fundGrid[0] != null && this.codeIndex < this.fundGrid[0].length) {
                    LinkedList filtered = new LinkedList();

                    for(int i = 0; i < this.fundGrid.length; ++i) {
                        String[] row = this.fundGrid[i];
                        if(row != null && row.length > 0 && !row[this.codeIndex].equals(this.currentCode)) {
                            filtered.add(row);
                        }
                    }

                    // Example: with currentCode 000001 and rows for 000001, 000002 and 000003,
                    // fundGrid is rebuilt with only the last two, kept in order. Null and empty
                    // rows are dropped as well.
                    this.fundGrid = new String[filtered.size()][];

                    for(int i = 0; i < filtered.size(); ++i) {
                        String[] row = (String[])filtered.get(i);
                        if(row != null && row.length > 0) {
                            this.fundGrid[i] = row;
                        }
                    }
                }

                grid = request.response.getString("Usable");
                if(grid == null) {
                    ;
                }
            }
        }

        return true;
    }

    /**
     * Reads the columns for name, state, net value, company code, company name and code; a key
     * missing from the reply leaves -1.
     */
    private void readFundIndexes(LinkRequest request) {
        this.nameIndex = request.response.getInt("jjmcindex", -1);
        this.stateIndex = request.response.getInt("jjstateindex", -1);
        this.priceIndex = request.response.getInt("priceindex", -1);
        this.companyCodeIndex = request.response.getInt("jjgsdm", -1);
        this.codeIndex = request.response.getInt("jjdmindex", -1);
        this.companyNameIndex = request.response.getInt("jjgsmc", -1);
    }

    /**
     * When the server sends no message, a success text is shown instead. Dialog id 941 gets no
     * follow-up in onDialogResult.
     */
    private void showResult(LinkRequest request) {
        this.handleStatus(2, request.errorNo, request.action2);
        if(AppUtils.isEmpty(request.errorMessage)) {
            request.errorMessage = "操作成功！";
        }

        this.showMessage(941, "提示信息", request.errorMessage, 1);
    }

    /**
     * Parses the 137 reply into fundNames and fundRows. When Grid is absent or parses to no rows,
     * the method returns before the lists are cleared, so earlier entries stay.
     */
    private boolean parseOutFundList(LinkRequest request) {
        int count = request.response.getInt("MaxCount");
        String grid = request.response.getString("Grid");
        if(grid != null) {
            count = LinkRequest.countOccurrences(grid, 13);
            String[][] rows = request.parseRecords(grid, count);
            if(rows == null || rows.length <= 0) {
                return true;
            }

            int codeColumn = request.response.getInt("jjdmindex", -1);
            int nameColumn = request.response.getInt("jjmcindex", -1);
            int companyColumn = request.response.getInt("JJGSDM", -1);
            int priceColumn = request.response.getInt("PriceIndex", -1);
            int usableColumn = request.response.getInt("JJKYIndex", -1);
            this.fundNames.clear();
            this.companyNames.clear();
            this.fundRows.clear();

            for(int i = 0; i < rows.length; ++i) {
                String[] row = rows[i];
                // A row is used only when the code, name, price and usable columns all fit inside
                // it; the company column is optional.
                if(row != null && codeColumn >= 0 && codeColumn < rows[i].length && nameColumn >= 0 && nameColumn < rows[i].length && priceColumn >= 0 && priceColumn < rows[i].length && usableColumn >= 0 && usableColumn < rows[i].length) {
                    String code = row[codeColumn];
                    // When isOtcFundPage holds for this page, codes rejected by matchesCode are
                    // skipped before anything is stored, including companyNames.
                    if(AppUtils.isOtcFundPage(this.viewState.pageId) && !AppUtils.matchesCode(code, true)) {
                        continue;
                    }

                    if(AppUtils.isEmpty(code)) {
                        code = "";
                    }

                    // Codes containing 处理成功 ("processed successfully") or 查无记录 ("no record found")
                    // are not offered as funds.
                    if(!AppUtils.isEmpty(code) && code.indexOf("处理成功") < 0 && code.indexOf("查无记录") < 0) {
                        this.fundNames.add(code);
                        String[] fundRow = new String[]{row[codeColumn], row[nameColumn], row[priceColumn], row[usableColumn], companyColumn >= 0 && companyColumn < row.length ? row[companyColumn] : ""};
                        this.fundRows.add(fundRow);
                    }

                    if(this.viewState.pageId == 2517 && companyColumn >= 0 && companyColumn < rows[i].length) {
                        this.companyNames.add(rows[i][companyColumn]);
                    }
                }
            }

            // An empty list shows a notice under id 941, which onDialogResult ignores. On page
            // 2517 the notice says that no fund can be converted out.
            if(this.fundNames == null || this.fundNames.size() <= 0) {
                this.showMessage(941, "提示信息", "查无" + (this.viewState.pageId == 2517?"可转出基金":"基金信息"), 3);
                return true;
            }
        }

        return true;
    }

    /**
     * Mode -1 of applyFieldValue attaches clickListener to the out-code field. buildView calls
     * this after rebuilding the table, because removeAllViews drops the old field.
     */
    public void bindOutcodeClick() {
        this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outcode"), -1, "");
    }

    public void resetTitle() {
        this.setTitle(this.viewState.title, "", "");
    }

    /**
     * Checks, in order, that the out code is present, the in code is present, the amount is
     * present and the amount is above zero. It stops at the first failure and shows a notice under
     * id 941; for example '0' fails the last check and '100' passes. On success the summary is
     * shown with the page id as the dialog id, so onDialogResult sends the conversion only on page
     * 2517.
     */
    public void submitConvert() {
        String outCode = EntrustTable.getValue(this, "tradefund_zhuanhuan_outcode");
        String inCode = EntrustTable.getValue(this, "tradefund_zhuanhuan_incode");
        String outName = EntrustTable.getValue(this, "tradefund_zhuanhuan_outname");
        String inName = EntrustTable.getValue(this, "tradefund_zhuanhuan_inname");
        String amount = EntrustTable.getValue(this, "tradefund_zhuanhuan_fene");
        if(AppUtils.isEmpty(outCode)) {
            this.showMessage(941, "", "请选择转出基金", 3);
        } else {
            String message = "基金转换:\r\n" + "转出基金:" + outCode + "\r\n";
            message = message + "转出名称:" + (AppUtils.isEmpty(outName) ? "" : outName) + "\r\n";
            if(AppUtils.isEmpty(inCode)) {
                this.showMessage(941, "", "请选择转入基金", 3);
            } else {
                message = message + "转入基金:" + inCode + "\r\n";
                if(AppUtils.isEmpty(inName)) {
                    ;
                }

                message = message + "转入名称:" + inName + "\r\n";
                if(AppUtils.isEmpty(amount)) {
                    this.showMessage(941, "", "请输入转换份额", 3);
                } else {
                    if(AppUtils.toDouble(amount, -1.0D) <= 0.0D) {
                        this.showMessage(941, "", "输入的转换份额有误", 3);
                    } else {
                        message = message + "转换份额:" + amount + "\r\n";
                        this.showMessage(this.viewState.pageId, "", message, 0);
                    }
                }
            }
        }
    }

    /**
     * Sends action 143, the conversion itself. Clearing pendingTag makes a later requestPage
     * send nothing until a field sets the tag again.
     */
    public void requestFundList() {
        this.pendingTag = "";
        LinkRequest request = new LinkRequest(143, 1, this);
        // Unlike requestPage, this does not skip when loading is already set; it sets loading and
        // sends.
        this.loading = true;
        request.quiet = false;
        request.finishLink();
    }

    @Override
    public void onDialogResult(int action, int result) {
        // 941 is the id of every notice on this page and needs no action.
        if(action != 941) {
            // 936: a fund was picked in the selection dialog
            if(action == 936) {
                this.selectedIndex = result;
                this.fillOutcodeFields(1);
            } else if(result == 23) {
                switch(action) {
                case 2517:
                    this.requestFundList();
                default:
                    return;
                }
            }

        }
    }

    /**
     * Dispatches on the view's tag and a mode. Mode -1 binds the out-code click, mode 1 makes the
     * out-code or in-code field ask for its list, and mode 2 stores a value in EntrustTable or,
     * for the in-code spinner, fills it from fundGrid. A null view or an empty tag does nothing,
     * and tags not listed here are ignored.
     */
    public void applyFieldValue(View view, int mode, String value) {
        if(view != null) {
            String tag = (String)view.getTag();
            if(!AppUtils.isEmpty(tag)) {
                if(tag.equals("tradefund_zhuanhuan_outcode")) {
                    if(mode == -1) {
                        view.setOnClickListener(this.clickListener);
                    } else if(mode == 1) {
                        this.pendingTag = tag;
                        this.requestPage(false);
                    }

                    if(mode == 2) {
                        // currentCode must be set before the 145 request goes out, because
                        // parseInFundList filters the reply by it.
                        this.currentCode = value;
                        EntrustTable.setValue(this, tag, value);
                        if(!AppUtils.isEmpty(value)) {
                            // Cleared so that the target-fund request carries an empty FUNDCODE.
                            this.fundCode = "";
                            // fundRows is indexed by the dialog position (column 4 is the company
                            // code), so the company code is taken only when that position exists.
                            if(this.selectedIndex >= 0 && this.fundRows != null && this.fundRows.size() > 0 && this.selectedIndex < this.fundRows.size()) {
                                this.companyCode = ((String[])this.fundRows.get(this.selectedIndex))[4];
                                // Mode 1 on the in-code field sets pendingTag to that field and
                                // sends action 145; its reply then fills the target spinner.
                                this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_incode"), 1, "");
                            }
                        }
                    }
                } else if(tag.equals("tradefund_zhuanhuan_outname")) {
                    if(mode == 2) {
                        EntrustTable.setValue(this, tag, value);
                    }
                } else if(tag.equals("tradefund_zhuanhuan_outjingzhi")) {
                    if(mode == 2) {
                        EntrustTable.setValue(this, tag, value);
                    }
                } else if(tag.equals("tradefund_zhuanhuan_outfene")) {
                    if(mode == 2) {
                        EntrustTable.setValue(this, tag, value);
                    }
                } else if(tag.equals("tradefund_zhuanhuan_incode")) {
                    if(mode == 1) {
                        this.pendingTag = tag;
                        this.requestPage(false);
                    }

                    if(mode == 2) {
                        // Needs at least two grid rows because row 0 is left out; a shorter grid
                        // leaves the spinner as it was.
                        if(view instanceof tztSpinner && this.fundGrid != null && this.fundGrid.length > 1) {
                            ArrayAdapter adapter = new ArrayAdapter(AppContext.context, 17367048);
                            adapter.setDropDownViewResource(17367049);

                            for(int i = 1; i < this.fundGrid.length; ++i) {
                                if(this.codeIndex >= 0 && this.codeIndex < this.fundGrid[i].length) {
                                    adapter.add(this.fundGrid[i][this.codeIndex]);
                                }
                            }

                            ((tztSpinner)view).setAdapter(adapter);
                            ((tztSpinner)view).setSelection(0);
                            ((tztSpinner)view).setOnItemSelectedListener(this.itemSelectedListener);
                            // The name and net value fields start from row 1, which matches
                            // selection 0 set just above.
                            this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_inname"), 2, this.nameIndex >= 0 && this.nameIndex < this.fundGrid[1].length ? this.fundGrid[1][this.nameIndex] : "");
                            this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_injingzhi"), 2, this.priceIndex >= 0 && this.priceIndex < this.fundGrid[1].length ? this.fundGrid[1][this.priceIndex] : "");
                            return;
                        }
                    }
                } else if(tag.equals("tradefund_zhuanhuan_inname")) {
                    if(mode == 2) {
                        EntrustTable.setValue(this, tag, value);
                    }
                } else if(tag.equals("tradefund_zhuanhuan_injingzhi")) {
                    if(mode == 2) {
                        EntrustTable.setValue(this, tag, value);
                    }
                } else if(tag.equals("tradefund_zhuanhuan_fene") && mode == 2) {
                    EntrustTable.setValue(this, tag, value);
                }

            }
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        // Action 1104 starts submitConvert; every other message goes to BasePage.
        switch(message.action) {
        case 1104:
            this.submitConvert();
            break;
        default:
            super.handleMessage(message);
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest request) {
        // Each builder puts its parameters on the request and returns null, so this returns null
        // for 137, 143 and 145 as well as for any other action.
        byte[] data = null;
        switch(request.action2) {
        case 137:
            data = this.buildCodeRequest(request);
            break;
        case 143:
            data = this.buildConvertRequest(request);
            break;
        case 145:
            data = this.buildFundListRequest(request);
        default:
            return data;
        }

        return data;
    }

    @Override
    public synchronized void showError(LinkRequest request) {
        // Handles the replies of 137, 143 and 145 by action id; any other action returns before
        // handleReply, initData and endRequest. An exception from initData is caught and printed,
        // so endRequest still runs.
        switch(request.action2) {
        case 137:
            this.parseOutFundList(request);
            break;
        case 143:
            this.showResult(request);
            break;
        case 145:
            this.parseInFundList(request);
            break;
        default:
            return;
        }

        this.handleReply(request);
        try {
            this.initData();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }

        this.endRequest();
    }

    @Override
    public void onPrepare(int action) {
        // With 145 this fills the target spinner once fundGrid has two or more rows, and with 143
        // it clears the share amount. Otherwise it opens the out-fund dialog if the out-code field
        // made the last request.
        if(action == 145) {
            if(this.fundGrid != null && this.fundGrid.length > 1) {
                this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_incode"), 2, "");
            }
        } else if(action == 143) {
            this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_fene"), 2, "");
        } else if(this.pendingTag.equals("tradefund_zhuanhuan_outcode")) {
            this.showFundSelectDialog("可转出基金");
        }

    }

    @Override
    public void initTitle() {
        this.viewState.title = "基金转换";
        this.resetTitle();
    }

    @Override
    public void requestPage(boolean quiet) {
        // Sends nothing while loading is set, or when pendingTag names neither field, as after
        // requestFundList has cleared it. The quiet flag is passed to the request unchanged.
        if(!this.loading) {
            LinkRequest request = null;
            if(this.pendingTag.equals("tradefund_zhuanhuan_outcode")) {
                request = new LinkRequest(137, 1, this);
            } else if(this.pendingTag.equals("tradefund_zhuanhuan_incode")) {
                request = new LinkRequest(145, 1, this);
            }

            if(request != null) {
                this.loading = true;
                request.quiet = quiet;
                request.finishLink();
            }

        }
    }

    /**
     * Asks for up to 100 target funds from position 0. With AppContext.plainParams the fund and
     * company codes go as separate parameters. Otherwise only FUNDCODE is sent, wrapped in
     * Hsstring between CRLF pairs, and companyCode is left out.
     */
    protected byte[] buildFundListRequest(LinkRequest request) {
        try {
            request.sendPending();
            request.setParam("StartPos", "0");
            request.setParam("MaxCount", "100");
            if(AppContext.plainParams) {
                request.setParam("FUNDCODE", this.fundCode);
                request.setParam("JJDJGSDM", this.companyCode);
            } else {
                request.setParam("Hsstring", "\r\nFUNDCODE=" + this.fundCode + "\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Asks for up to 1000 out funds starting at position 1. An error is logged, and the method
     * still returns null.
     */
    public byte[] buildCodeRequest(LinkRequest request) {
        try {
            request.sendPending();
            request.setParam("StartPos", "1");
            request.setParam("MaxCount", "1000");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    /**
     * A null title becomes empty. Nothing opens when fundNames is empty. The pick comes back
     * through onDialogResult as id 936, with the chosen index as the result.
     */
    public void showFundSelectDialog(String title) {
        String dialogTitle = "";
        if(title != null) {
            dialogTitle = title;
        }

        if(this.fundNames != null && this.fundNames.size() > 0) {
            String[] names = new String[this.fundNames.size()];

            for(int i = 0; i < this.fundNames.size(); ++i) {
                names[i] = (String)this.fundNames.get(i);
            }

            new DialogHelper(AppContext.context, this, 936, "选择" + dialogTitle, names);
            // hideLoading runs only when the dialog opens; with an empty list it is not called
            // here.
            this.hideLoading();
        }
    }

    public void fillOutcodeFields(int mode) {
        // Copies the dialog pick into the out fields: the code from fundNames, and the name, net
        // value and usable shares from columns 1 to 3 of fundRows.
        View view = this.findViewWithTag("tradefund_zhuanhuan_outcode");
        if(view != null && view instanceof TextView) {
            String text;
            if(this.fundNames != null && this.fundNames.size() > 0) {
                text = (String)this.fundNames.get(this.selectedIndex);
                if(text == null) {
                    text = "";
                }

                // Setting the code runs applyFieldValue mode 2, which also sets companyCode and
                // sends the 145 request before the name fields below are filled.
                this.applyFieldValue(view, 2, text);
            } else {
                this.applyFieldValue(view, 2, "");
            }

            if(this.fundRows != null && this.fundRows.size() > 0 && this.selectedIndex >= 0 && this.selectedIndex < this.fundRows.size()) {
                text = ((String[])this.fundRows.get(this.selectedIndex))[1];
                this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outname"), 2, text);
                text = ((String[])this.fundRows.get(this.selectedIndex))[2];
                this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outjingzhi"), 2, text);
                text = ((String[])this.fundRows.get(this.selectedIndex))[3];
                this.applyFieldValue(this.findViewWithTag("tradefund_zhuanhuan_outfene"), 2, text);
            }

        }
    }

    @Override
    public void buildView() {
        // Clears the page and rebuilds the form from EntrustTable for this page id, then adds the
        // toolbar, then rebinds the out-code click on the new field.
        this.removeAllViews();
        EntrustTable.buildTable(this, "", this.viewState.pageId, this.bounds);
        this.buildToolbar();
        this.bindOutcodeClick();
    }

}
