/*
 * Builds an entrust form for one stock code and runs three requests on it. requestPage picks 382,
 * 381 or 380 from queryPending and stockCode, and handleFinish fills in that request's parameters.
 * showError routes each reply: 380 fills rows and rowMap, 381 stores answerNo, and 382 shows its
 * error message. onPrepare copies the matched row from rowMap into the labels, and for reason 382
 * it clears the form through handleStatus. Submitting only checks the inputs and asks for
 * confirmation; the entrust is sent after dialog 3501 returns 23. With productCode 1600, four grid
 * columns and both account fields are left out.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.DataCallback;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Entrust page built on a stock code. Request 380 queries the code's row, 381 reads an answer
 * number and 382 sends the entrust; requests are made only while viewState.pageId is 3501. Each
 * field ending in Index is a column position in the response grid and stays -1 until a query sets
 * it.
 */
public class TransferView extends BasePage implements DataCallback {
    private TextView titleView;
    tztEditText stockCodeInput;
    private TextView stockNameView;
    private TextView entrustCountView;
    private tztEditText entrustAmountInput;
    /**
     * A date one year ahead of the current one, set by buildView, with the zero-based month
     * Calendar gives. DateRowClickListener opens its picker at these three values.
     */
    int todayYear;
    int todayMonth;
    int todayDay;
    /**
     * The date shown in endDateView. setTodayText formats these and adds one to the zero-based
     * month.
     */
    int pickYear;
    int pickMonth;
    int pickDay;
    private TextView minBuyView;
    private TextView expiryView;
    private TextView yieldView;
    private TextView endYieldView;
    private TextView unusedQuotaView;
    private CheckBox extendCheckBox;
    TextView endDateView;
    /**
     * While true, the next requestPage sends the entrust (382) instead of a query. Only
     * onDialogResult sets it; requestPage clears it once the entrust is sent, and onRefresh clears it.
     */
    boolean queryPending = false;
    /**
     * Set from PARAM_BJHGSTOCKCODE at construction and on refresh, and from the code input on
     * submit. An empty code makes requestPage send 381 instead of 380; a non-empty one is the key
     * parseQueryResult matches grid rows against.
     */
    String stockCode = "";
    private String entrustAmount = "";
    private int stockCodeIndex = -1;
    private int stockNameIndex = -1;
    private int expiryIndex = -1;
    private int yieldIndex = -1;
    private int endYieldIndex = -1;
    private int minBuyIndex = -1;
    private int entrustLimitIndex = -1;
    private int entrustUnitIndex = -1;
    private int availableIndex = -1;
    private int statusIndex = -1;
    private int noDrawFirstColIndex = -1;
    private int accountTypeIndex = -1;
    /**
     * Set to 0 by addRow whenever a row is kept, and back to -1 when a new result or resetState
     * clears the rows.
     */
    protected int selectedRow = -1;
    /**
     * Valid grid rows whose code differs from stockCode, or every valid row when stockCode is
     * empty.
     */
    private LinkedList rows = new LinkedList();
    protected int selectedRowKey = -1;
    /**
     * Cells of the row whose code equals stockCode, keyed by boxed column index. onPrepare reads
     * it with the same index fields, and buildEntrustRequest takes the account type from it.
     */
    private Map rowMap = new HashMap();
    /**
     * Once filled it is reused for later entrusts; only resetState empties it, so the first
     * account type found is kept.
     */
    private String accountType = "";
    /**
     * Value of answerno from the last 381 reply that carried one. In productCode 1600 mode it is
     * shown formatted as the count; resetState clears it.
     */
    private String answerNo = "";
    /**
     * End date packed as year*10000 + month*100 + day, with a one-based month. It is sent as
     * EndDate only while the extend box is ticked.
     */
    long endDateValue = 0;
    /**
     * Both listeners are made by field initializers, which run before the constructor body, so
     * clickListener already exists when buildView attaches it to endDateView.
     */
    View.OnClickListener clickListener = new DateRowClickListener(this);
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    public TransferView(Activity activity, View vParent, int pageState, PageContext context) {
        super(activity, vParent, context, pageState, true);
        // Gravity 3 is Gravity.LEFT, so the stacked rows line up on the left.
        setGravity(3);
        // The mode is set before buildView, and every later requestPage switches on it.
        viewState.pageId = pageState;
        this.stockCode = AppUtils.getParam("PARAM_BJHGSTOCKCODE", true);
        initTitle();
        // initTitle must come first: buildView reads viewState.title for the title view when
        // showTitle is off.
        buildView();
    }

    /**
     * Stores both inputs in fields, because buildEntrustRequest reads those fields rather than the
     * inputs. It then asks for confirmation with dialog 3501; the entrust is sent only from
     * onDialogResult.
     */
    private void submitEntrust() {
        this.stockCode = this.stockCodeInput.getText().toString();
        this.entrustAmount = this.entrustAmountInput.getText().toString();
        if (AppUtils.isEmpty(this.stockCode)) {
            showMessage(941, "提示信息", "请输入股票代码", 3);
        } else if (AppUtils.isEmpty(this.entrustAmount)) {
            showMessage(941, "提示信息", "请输入委托金额", 3);
        } else {
            AppContext.closeSoftInput(hostActivity);
            StringBuilder strBuilder = new StringBuilder();
            // The name in this summary is whatever onPrepare last put in the name label; it is
            // empty if no row matched the code.
            strBuilder.append("证券代码:").append(this.stockCode).append("\r\n").append("股票名称:").append(this.stockNameView.getText().toString()).append("\r\n").append("委托金额:").append(this.entrustAmount).append("\r\n").append("是否同意发出该笔委托?");
            showMessage(3501, "", strBuilder.toString(), 0);
        }
    }

    /**
     * Label, code input and name label share the weighted params, so they split the row width
     * evenly.
     */
    private void addCodeRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellheader"), 1);
        TextView codeLabel = createTextView("证券代码", -1, AppUtils.labelColor, AppContext.scale(80), 0);
        codeLabel.setLayoutParams(params);
        this.stockCodeInput = createEditText("输入证券代码", AppContext.scale(80), -2);
        this.stockCodeInput.setLayoutParams(params);
        this.stockNameView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.stockNameView.setGravity(17);
        this.stockNameView.setLayoutParams(params);
        container.addView(codeLabel);
        container.addView(this.stockCodeInput);
        container.addView(this.stockNameView);
        // Only the code input gets the TextInputWatcher that bindEditText adds; the amount input
        // is not bound.
        bindEditText(this.stockCodeInput);
        viewParent.addView(container);
    }

    /**
     * Writes the pick date as year-month-day with zero-padded parts; for example, pickMonth 2 and
     * pickDay 5 give "03" and "05".
     */
    void setTodayText(TextView dataView) {
        String yearStr = String.valueOf(this.pickYear);
        String monthStr = twoDigits(this.pickMonth + 1);
        String dayStr = twoDigits(this.pickDay);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(yearStr).append("-").append(monthStr).append("-").append(dayStr);
        dataView.setText(strBuilder);
    }

    /**
     * Any kept row makes selectedRow 0, however many rows follow it.
     */
    private void addRow(LinkedList rows, String[] rowData) {
        this.selectedRow = 0;
        rows.add(rowData);
    }

    /**
     * Copies one grid row into rowMap, keyed by column index, storing null cells as "". onPrepare
     * looks values up with the same index fields, so changing an index after this call loses the
     * value.
     */
    private void putRowValues(Map rowMap, String[] rowData, boolean isDay) {
        // An index outside the row would throw here, which parseQueryResult prevents by calling
        // isRowValid first. Keys are boxed Integers, so two index fields with the same value share
        // one entry and the later column wins.
        String value = rowData[this.stockCodeIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.stockCodeIndex, value);
        value = rowData[this.stockNameIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.stockNameIndex, value);
        value = rowData[this.expiryIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.expiryIndex, value);
        value = rowData[this.yieldIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.yieldIndex, value);
        value = rowData[this.endYieldIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.endYieldIndex, value);
        value = rowData[this.minBuyIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.minBuyIndex, value);
        value = rowData[this.availableIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.availableIndex, value);
        value = rowData[this.statusIndex];
        if (value == null) {
            value = "";
        }
        rowMap.put(this.statusIndex, value);
        // isDay is true in productCode 1600 mode, where isRowValid set these four indexes to 0.
        // Skipping them keeps those forced indexes out of the map.
        if (!isDay) {
            value = rowData[this.entrustLimitIndex];
            if (value == null) {
                value = "";
            }
            rowMap.put(this.entrustLimitIndex, value);
            value = rowData[this.entrustUnitIndex];
            if (value == null) {
                value = "";
            }
            rowMap.put(this.entrustUnitIndex, value);
            value = rowData[this.noDrawFirstColIndex];
            if (value == null) {
                value = "";
            }
            rowMap.put(this.noDrawFirstColIndex, value);
            value = rowData[this.accountTypeIndex];
            if (value == null) {
                value = "";
            }
            rowMap.put(this.accountTypeIndex, value);
        }
    }

    private boolean isRowValid(String[] rows, boolean isIpo) {
        // Forces the four columns absent in this mode to 0 so the range check can pass. The change
        // persists on the fields for every later row and for onPrepare.
        if (isIpo) {
            this.accountTypeIndex = 0;
            this.noDrawFirstColIndex = 0;
            this.entrustUnitIndex = 0;
            this.entrustLimitIndex = 0;
        }
        // An index still at -1 means the reply lacked that key, and the row is rejected.
        if (this.stockCodeIndex < 0 || this.stockNameIndex < 0 || this.expiryIndex < 0 || this.yieldIndex < 0 || this.endYieldIndex < 0 || this.minBuyIndex < 0 || this.entrustLimitIndex < 0 || this.entrustUnitIndex < 0 || this.availableIndex < 0 || this.statusIndex < 0 || this.noDrawFirstColIndex < 0 || this.accountTypeIndex < 0) {
            return false;
        }
        // A null row leaves maxCount at -1, so the comparison below fails and the row is rejected.
        int maxCount = -1;
        if (rows != null) {
            maxCount = rows.length;
        }
        // The row is valid only when the largest index fits inside it. With indexes up to 11, a
        // row of 12 cells passes and a row of 11 fails.
        if (Math.max(this.stockCodeIndex, Math.max(this.stockNameIndex, Math.max(this.expiryIndex, Math.max(this.yieldIndex, Math.max(this.endYieldIndex, Math.max(this.minBuyIndex, Math.max(this.entrustLimitIndex, Math.max(this.entrustUnitIndex, Math.max(this.availableIndex, Math.max(this.statusIndex, Math.max(this.noDrawFirstColIndex, this.accountTypeIndex))))))))))) < maxCount) {
            return true;
        }
        return false;
    }

    private void addEntrustCountRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
        TextView countLabel = createTextView("委托数量", -1, AppUtils.labelColor, AppContext.scale(80), -2);
        countLabel.setLayoutParams(params);
        // This input's text becomes entrustAmount on submit and the Volume parameter of 382.
        // onPrepare prefills it with 50000.
        this.entrustAmountInput = createEditText("输入委托数量", AppContext.scale(80), -2);
        this.entrustAmountInput.setLayoutParams(params);
        this.entrustCountView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.entrustCountView.setLayoutParams(params);
        this.entrustCountView.setGravity(17);
        container.addView(countLabel);
        container.addView(this.entrustAmountInput);
        container.addView(this.entrustCountView);
        // Top and bottom padding are set to zero; left and right keep the padding of the row
        // style.
        container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), 0);
        viewParent.addView(container);
    }

    private void addMinBuyRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
        TextView minBuyLabel = createTextView("最小买入金额", -1, AppUtils.labelColor, AppContext.scale(120), -2);
        minBuyLabel.setLayoutParams(params);
        this.minBuyView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.minBuyView.setGravity(3);
        this.minBuyView.setLayoutParams(params);
        container.addView(minBuyLabel);
        container.addView(this.minBuyView);
        viewParent.addView(container);
    }

    /**
     * Expiry and unused quota share one row. unusedQuotaView is filled only in productCode 1600
     * mode.
     */
    private void addExpiryRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
        TextView expiryLabel = createTextView("期限", -1, AppUtils.labelColor, AppContext.scale(40), -2);
        this.expiryView = createTextView("", -1, AppUtils.labelColor, AppContext.scale(40), -2);
        this.expiryView.setGravity(17);
        this.expiryView.setLayoutParams(params);
        TextView quotaLabel = createTextView("未用额度", -1, AppUtils.labelColor, AppContext.scale(80), -2);
        quotaLabel.setLayoutParams(params);
        this.unusedQuotaView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.unusedQuotaView.setGravity(17);
        this.unusedQuotaView.setLayoutParams(params);
        container.addView(expiryLabel);
        container.addView(this.expiryView);
        container.addView(quotaLabel);
        container.addView(this.unusedQuotaView);
        viewParent.addView(container);
    }

    private void addYieldRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
        TextView yieldLabel = createTextView("到期年收益率", -1, AppUtils.labelColor, AppContext.scale(140), -2);
        yieldLabel.setLayoutParams(params);
        this.yieldView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.yieldView.setGravity(3);
        this.yieldView.setLayoutParams(params);
        container.addView(yieldLabel);
        container.addView(this.yieldView);
        viewParent.addView(container);
    }

    /**
     * Shows the errorMessage of a 382 reply with style 1, unlike the style 3 used for input
     * prompts.
     */
    private void showErrorDialog(LinkRequest request) {
        showMessage(941, "", request.errorMessage, 1);
    }

    private void addEndYieldRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        LinearLayout container = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
        TextView endYieldLabel = createTextView("提前终止年收益率", -1, AppUtils.labelColor, AppContext.scale(140), -2);
        endYieldLabel.setLayoutParams(params);
        this.endYieldView = createTextView("", -1, AppUtils.labelColor, -2, -2);
        this.endYieldView.setGravity(3);
        this.endYieldView.setLayoutParams(params);
        container.addView(endYieldLabel);
        container.addView(this.endYieldView);
        viewParent.addView(container);
    }

    private void readAnswerNo(LinkRequest request) {
        String value = request.response.getString("answerno");
        // A missing or empty answerno keeps the earlier value until resetState clears it.
        if (!AppUtils.isEmpty(value)) {
            this.answerNo = value;
        }
    }

    private void addExtendRow(LinearLayout viewParent, LinearLayout.LayoutParams params) {
        int style = AppContext.config.showTitle ? AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter") : AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenter");
        LinearLayout container = createRow(style, 0);
        this.extendCheckBox = new CheckBox(container.getContext());
        this.extendCheckBox.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.extendCheckBox.setText("展期");
        this.extendCheckBox.setChecked(false);
        this.extendCheckBox.setOnCheckedChangeListener(new ExtendCheckListener(this));
        // Starts hidden and inert; onPrepare enables it when the matched row allows extension.
        this.endDateView = createTextView("终止日期", AppUtils.getResourceId(getContext(), "tzt_querystock_srk"), AppUtils.labelColor, -1, 8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.endDateView.getLayoutParams();
        layoutParams.setMargins(AppContext.scale(3), 0, 0, 0);
        this.endDateView.setLayoutParams(layoutParams);
        this.endDateView.setOnClickListener(this.clickListener);
        this.endDateView.setGravity(17);
        // setOnClickListener makes a view clickable, so clickability has to be turned off after it
        // is called.
        this.endDateView.setClickable(false);
        // Visibility 4 is View.INVISIBLE, so the view keeps its space in the row while hidden.
        this.endDateView.setVisibility(4);
        container.addView(this.extendCheckBox);
        container.addView(this.endDateView);
        viewParent.addView(container);
    }

    /**
     * Parses a 380 response. A MaxCount of zero or less reports no data, drops the previous
     * code's match and keeps the previous rows.
     */
    private void parseQueryResult(LinkRequest request) {
        int maxCount = request.response.getInt("MaxCount");
        if (maxCount <= 0) {
            this.rowMap.clear();
            showResult("查无数据", 3, request);
            return;
        }
        // A missing Grid leaves indexes, rows and rowMap as they were.
        String packetData = request.response.getString("Grid");
        if (packetData != null) {
            // Every index is read again from each reply; a key the reply lacks sets its index back
            // to -1.
            this.stockCodeIndex = request.response.getInt("stockcodeindex", -1);
            this.stockNameIndex = request.response.getInt("stocknameindex", -1);
            this.expiryIndex = request.response.getInt("hgqxindex", -1);
            this.yieldIndex = request.response.getInt("dqnsylindex", -1);
            this.endYieldIndex = request.response.getInt("proghnsylindex", -1);
            this.minBuyIndex = request.response.getInt("zxmrjeindex", -1);
            this.entrustLimitIndex = request.response.getInt("jyzgjeindex", -1);
            this.entrustUnitIndex = request.response.getInt("jydwindex", -1);
            this.availableIndex = request.response.getInt("kyedindex", -1);
            this.statusIndex = request.response.getInt("statusindex", -1);
            this.noDrawFirstColIndex = request.response.getInt("nodrawfirstcolindex", -1);
            this.accountTypeIndex = request.response.getInt("accounttypeindex", -1);
            // Asks for maxCount+1 records because the loop below starts at record 1 and skips
            // record 0.
            String[][] dataArray = request.parseRecords(packetData, maxCount + 1);
            // Old rows and the old match are cleared only when at least one record after record 0
            // came back; otherwise the earlier results stay.
            if (dataArray != null && dataArray.length > 1) {
                this.selectedRow = -1;
                this.rows.clear();
                this.selectedRowKey = -1;
                this.rowMap.clear();
                for (int i = 1; i < dataArray.length; i++) {
                    String[] rowData = dataArray[i];
                    // Null rows and rows that fail the index checks are dropped with no message.
                    if (!(rowData == null || !isRowValid(rowData, AppContext.config.productCode == 1600))) {
                        String keyValue = rowData[this.stockCodeIndex];
                        if (keyValue != null) {
                            // With stockCode 111111 and rows for 111111 and 222222, the first row
                            // goes to rowMap and the second to rows. With an empty stockCode every
                            // row goes to rows and rowMap stays empty. Several rows with the
                            // matching code each overwrite rowMap, so the last one is kept.
                            if (!keyValue.equals(this.stockCode) || AppUtils.isEmpty(this.stockCode)) {
                                addRow(this.rows, rowData);
                            } else {
                                putRowValues(this.rowMap, rowData, AppContext.config.productCode == 1600);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null in every case; the parameters are carried by the request object itself.
     */
    private byte[] buildQueryRequest(LinkRequest request) {
        try {
            request.sendPending();
            request.setParam("StockCode", this.stockCode);
            request.setParam("StartPos", "0");
            // MaxCount is "1" when a code is set and empty otherwise; requestPage sends 380 only
            // when a code is set.
            request.setParam("MaxCount", this.stockCode != null && this.stockCode.length() > 0 ? "1" : "");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Pads 0 to 9 to two digits: 5 gives "05", and 12 gives "12".
     */
    private String twoDigits(int value) {
        if (value < 10) {
            return "0" + String.valueOf(value);
        }
        return String.valueOf(value);
    }

    private byte[] buildEntrustRequest(LinkRequest request) {
        try {
            // Outside productCode 1600 mode, the account type is taken first from the matched row,
            // if that column was stored.
            if (AppUtils.isEmpty(this.accountType) && AppContext.config.productCode != 1600 && this.rowMap != null && this.rowMap.size() > 0 && this.rowMap.containsKey(this.accountTypeIndex)) {
                this.accountType = (String) this.rowMap.get(this.accountTypeIndex);
            }
            // Falls back to the trade account's own type when the row gave none.
            if (AppUtils.isEmpty(this.accountType)) {
                this.accountType = AppContext.tradeAccount.accountType;
            }
            request.sendPending();
            request.setParam("StockCode", this.stockCode);
            // In productCode 1600 mode both account fields are sent empty.
            if (AppContext.config.productCode == 1600) {
                request.setParam("WTACCOUNT", "");
                request.setParam("WTACCOUNTTYPE", "");
            } else {
                request.setParam("WTACCOUNT", AppContext.tradeAccount.account);
                request.setParam("WTACCOUNTTYPE", this.accountType);
            }
            request.setParam("Volume", this.entrustAmount);
            // A ticked extend box sends endDateValue as last stored, with Direction 1; an unticked
            // box sends an empty EndDate and Direction 0.
            if (this.extendCheckBox.isChecked()) {
                request.setParam("EndDate", new StringBuilder(String.valueOf(this.endDateValue)).toString());
                request.setParam("Direction", "1");
            } else {
                request.setParam("EndDate", "");
                request.setParam("Direction", "0");
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void resetState() {
        // Clears the match, the rows, the cached account type, answerNo and the labels. The code
        // input, unusedQuotaView and the extend box keep their state.
        super.resetState();
        this.rowMap.clear();
        this.rows.clear();
        this.selectedRowKey = -1;
        this.selectedRow = -1;
        this.entrustAmount = "";
        this.accountType = "";
        this.answerNo = "";
        this.entrustAmountInput.setText("");
        this.stockNameView.setText("");
        this.entrustCountView.setText("");
        this.minBuyView.setText("");
        this.expiryView.setText("");
        this.yieldView.setText("");
        this.endYieldView.setText("");
    }

    public void loadTitle() {
        setTitle(viewState.title, "", "");
    }

    @Override
    public void onRefresh() {
        // Reads the code again, this time with the false flag, and clears any pending entrust, so
        // a refresh never sends 382. It then queries without quiet.
        this.stockCode = AppUtils.getParam("PARAM_BJHGSTOCKCODE", false);
        this.queryPending = false;
        requestPage(false);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode) {
        // Only result 23 on the 3501 confirmation sends the entrust; any other result leaves
        // nothing pending.
        if (resultCode == 23 && requestCode == 3501) {
            this.queryPending = true;
            requestPage(false);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.action) {
            case 1104:
                // Action 1104 is ignored while loading is true, so a submit cannot begin during a
                // running request.
                if (!this.loading) {
                    submitEntrust();
                    return;
                }
                return;
            case 1105:
                refresh();
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }

    @Override
    public void showResult(String sText, int requestCode, LinkRequest request) {
        // setLoading(false, ...) is called first, even when sText is empty and no message is
        // shown.
        if (this.loading) {
            setLoading(false, true, 100);
        }
        if (!AppUtils.isEmpty(sText)) {
            // A negative errorNo shows the text as a prompt; otherwise it goes to the two-argument
            // showResult.
            if (request.errorNo < 0) {
                showMessage(941, "", sText, 3);
            } else {
                showResult(sText, requestCode);
            }
        }
    }

    @Override
    public void onEnabled(boolean enabled) {
    }

    @Override
    public void onDataReady(String[][] strArray, int count, int pageState) {
    }

    @Override
    public boolean handleStatus(int commandId, int itemIndex, int actionId) {
        // Clears every input and label, including the code input that resetState keeps, but only
        // when the base handleStatus returns true.
        boolean isSuccess = super.handleStatus(commandId, itemIndex, actionId);
        if (isSuccess) {
            this.stockCodeInput.setText("");
            this.entrustAmountInput.setText("");
            this.stockNameView.setText("");
            this.entrustCountView.setText("");
            this.minBuyView.setText("");
            this.expiryView.setText("");
            this.yieldView.setText("");
            this.endYieldView.setText("");
            if (this.unusedQuotaView != null) {
                this.unusedQuotaView.setText("");
            }
        }
        return isSuccess;
    }

    @Override
    public byte[] handleFinish(LinkRequest request) {
        byte[] sendData = null;
        // Any other action returns null without setting parameters. The three builders also return
        // null, so this method always returns null.
        switch (request.action2) {
            case 380:
                sendData = buildQueryRequest(request);
                break;
            case 381:
                sendData = buildDateRequest(request);
                break;
            case 382:
                sendData = buildEntrustRequest(request);
                break;
        }
        return sendData;
    }

    public String formatAmount(String sValue, int precision) {
        if (AppUtils.isEmpty(sValue)) {
            return "";
        }
        boolean isChineseUnit = true;
        String unitSuffix = "";
        // Keeps only the whole-number part. Text that Long.parseLong cannot read, such as ".5" or
        // "1,000", throws NumberFormatException.
        if (sValue.indexOf(".") > 0) {
            sValue = sValue.substring(0, sValue.indexOf("."));
        }
        long parsedValue = Long.parseLong(sValue);
        // Zero and negative values skip formatting and come back as their whole-number text with
        // no unit.
        if (parsedValue > 0) {
            // Example: "123456789.9" becomes "123456789", which is above 1e8. A point goes in
            // eight digits from the end to give "1.23456789", this is cut to "1.23", and the
            // result is "1.23亿". Exactly 100000000 is not above 1e8, so it becomes "10000.00万".
            if (((float) parsedValue) > 1.0E8f) {
                unitSuffix = "亿";
                sValue = new StringBuilder(String.valueOf(sValue.substring(0, sValue.length() - 8))).append(".").append(sValue.substring(sValue.length() - 8, sValue.length())).toString();
            } else if (((float) parsedValue) > 10000.0f) {
                unitSuffix = "万";
                sValue = new StringBuilder(String.valueOf(sValue.substring(0, sValue.length() - 4))).append(".").append(sValue.substring(sValue.length() - 4, sValue.length())).toString();
            } else {
                isChineseUnit = false;
            }
            // Extra decimals are cut, not rounded, before the float conversion.
            if (sValue.indexOf(".") > 0 && precision < sValue.substring(sValue.indexOf(".") + 1).length()) {
                sValue = sValue.substring(0, (sValue.indexOf(".") + 1) + precision);
            }
            float value = AppUtils.toFloat(sValue);
            if (!isChineseUnit) {
                // Values with no unit are printed without decimals, whatever precision was passed.
                precision = 0;
            }
            // A precision of 2 gives the pattern "0.00".
            String formatPattern = precision > 0 ? "0." : "0";
            for (int i = 0; i < precision; i++) {
                formatPattern = new StringBuilder(String.valueOf(formatPattern)).append("0").toString();
            }
            DecimalFormat formatter = new DecimalFormat(formatPattern);
            sValue = formatter.format(value);
            if (sValue.startsWith(".")) {
                sValue = new StringBuilder("0").append(sValue).toString();
            }
        }
        return new StringBuilder(String.valueOf(sValue)).append(unitSuffix).toString();
    }

    @Override
    public synchronized void showError(LinkRequest request) {
        // Handles replies for 380, 381 and 382. handleReply and endRequest then run for every
        // action, including unlisted ones. Because the method is synchronized, calls to it on this
        // view run one at a time.
        switch (request.action2) {
            case 380:
                parseQueryResult(request);
                break;
            case 381:
                readAnswerNo(request);
                break;
            case 382:
                showErrorDialog(request);
                break;
        }
        handleReply(request);
        endRequest();
    }

    @Override
    public void bindEditText(tztEditText edCode) {
        // The watcher is attached before the base binding runs.
        edCode.addTextChangedListener(new TextInputWatcher(this, edCode));
        super.bindEditText(edCode);
    }

    @Override
    public void onPrepare(int reason) {
        // When rowMap is empty, or when stockCode is empty while other rows were kept, every label
        // keeps its earlier text.
        if ((!AppUtils.isEmpty(this.stockCode) || this.rows.size() <= 0) && this.rowMap.size() > 0) {
            String value;
            String name;
            boolean isIpo = AppContext.config.productCode == 1600;
            value = (String) this.rowMap.get(this.stockCodeIndex);
            if (value == null) {
                value = "";
            }
            name = (String) this.rowMap.get(this.stockNameIndex);
            if (name == null) {
                name = "";
            }
            this.stockNameView.setText(name);
            name = (String) this.rowMap.get(this.availableIndex);
            if (name == null) {
                name = "";
            }
            // In productCode 1600 mode, the available column is shown as a formatted quota and
            // answerNo as the count. Otherwise the raw available text goes into the count label.
            if (AppContext.config.productCode == 1600) {
                this.unusedQuotaView.setText(formatAmount(name, 2));
                if (!AppUtils.isEmpty(this.answerNo)) {
                    this.entrustCountView.setText(formatAmount(this.answerNo, 2));
                }
            } else {
                this.entrustCountView.setText(name);
            }
            // Each fill sets the amount input back to 50000, replacing whatever the user typed.
            this.entrustAmountInput.setText("50000");
            name = (String) this.rowMap.get(this.minBuyIndex);
            if (name == null) {
                name = "";
            }
            this.minBuyView.setText(name);
            name = (String) this.rowMap.get(this.expiryIndex);
            if (name == null) {
                name = "";
            }
            this.expiryView.setText(name);
            name = (String) this.rowMap.get(this.yieldIndex);
            if (name == null) {
                name = "";
            }
            this.yieldView.setText(name);
            name = (String) this.rowMap.get(this.endYieldIndex);
            if (name == null) {
                name = "";
            }
            this.endYieldView.setText(name);
            if (!isIpo) {
                name = (String) this.rowMap.get(this.entrustUnitIndex);
                if (name == null) {
                    name = "";
                }
                value = (String) this.rowMap.get(this.noDrawFirstColIndex);
                if (value == null) {
                    value = "";
                }
                // A "1" in this column ticks and unlocks the extend box and makes the end date
                // clickable; any other value unticks and locks both.
                if (value.equals("1")) {
                    this.extendCheckBox.setClickable(true);
                    this.extendCheckBox.setChecked(true);
                    this.endDateView.setClickable(true);
                } else {
                    this.extendCheckBox.setClickable(false);
                    this.extendCheckBox.setChecked(false);
                    this.endDateView.setClickable(false);
                }
            }
        }
        // After an entrust reply the form is cleared through handleStatus, even when nothing matched.
        if (reason == 382) {
            handleStatus(2, 0, reason);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A request is made on every visibility change, with quiet true when the view becomes
        // visible and false when it is hidden.
        requestPage(visible);
    }

    @Override
    public void initTitle() {
        viewState.title = AppUtils.getParam("PARAM_TITLE", true);
        // Defaults to 委托买入 when no title parameter is given.
        if (AppUtils.isEmpty(viewState.title)) {
            viewState.title = "委托买入";
        }
        loadTitle();
    }

    @Override
    public void requestPage(boolean quiet) {
        // loading is set on every call; for a pageId other than 3501 no request is built.
        this.loading = true;
        LinkRequest request = null;
        switch (viewState.pageId) {
            case 3501:
                // A pending entrust comes first. With no code, request 381 is sent after
                // resetState; with a code, the row query 380 is sent.
                if (this.queryPending) {
                    request = new LinkRequest(382, 1, this);
                    request.resent = false;
                    this.queryPending = false;
                    break;
                } else if (AppUtils.isEmpty(this.stockCode)) {
                    resetState();
                    request = new LinkRequest(381, 1, this);
                    break;
                } else {
                    request = new LinkRequest(380, 1, this);
                    break;
                }
        }
        if (request != null) {
            request.quiet = quiet;
            request.finishLink();
        }
    }

    /**
     * Sets no parameters for 381; only sendPending is called, and the method returns null.
     */
    public byte[] buildDateRequest(LinkRequest request) {
        try {
            request.sendPending();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void buildView() {
        // Existing children are removed so that a rebuild does not add the rows twice.
        removeAllViews();
        if (!AppContext.config.showTitle) {
            this.titleView = createTitleView(viewState.title);
            addView(this.titleView);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. One params object with weight 1 is shared
        // by the weighted views of every row.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams1.weight = 1.0f;
        addCodeRow(this, layoutParams1);
        addEntrustCountRow(this, layoutParams1);
        addMinBuyRow(this, layoutParams1);
        addExpiryRow(this, layoutParams1);
        addYieldRow(this, layoutParams1);
        addEndYieldRow(this, layoutParams1);
        addExtendRow(this, layoutParams1);
        buildToolbar();
        Calendar calendar = Calendar.getInstance();
        // Field 1 is Calendar.YEAR, so the default end date is one year from now. Fields 2 and 5
        // are the zero-based MONTH and DAY_OF_MONTH.
        calendar.add(1, 1);
        this.todayYear = calendar.get(1);
        this.todayMonth = calendar.get(2);
        this.todayDay = calendar.get(5);
        // Example: year Y, month index 2 and day 5 give Y*10000 + 300 + 5.
        this.endDateValue = (this.todayYear * 10000) + ((this.todayMonth + 1) * 100) + this.todayDay;
        this.pickYear = this.todayYear;
        this.pickMonth = this.todayMonth;
        this.pickDay = this.todayDay;
        // The end-date label shows this date from the start, replacing its 终止日期 text.
        setTodayText(this.endDateView);
    }
}
