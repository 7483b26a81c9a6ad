/*
 * Runs a trading login screen. It builds a form for account, trade password, communication
 * password and an optional dynamic code, then steps loginStep through a chain of server requests.
 * submitLogin checks the form and stores the credentials in AppContext, requestPage turns the
 * current step into a LinkRequest, and handleFinish fills each outgoing request. showError handles
 * each reply: it saves settings and picks the next step, or leaves for the page from
 * AppContext.getActionId(2101). Saved accounts live in cache file 19 and per-account dates in
 * cache file 39; savedAccounts and dateRecords hold them in memory, and dialog results and failed
 * replies re-enter the chain through onDialogResult and showResult.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renronor.R;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.base.CacheFile;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.trade.KeyedStore;
import com.veldarix.android.simple.trade.BaseTradePage;
import com.veldarix.android.simple.tool.AccountInfo;
import com.veldarix.android.simple.tool.InputChangeListener;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the state shared across the login chain: loginStep picks the next request, saveMode seeds
 * the spinner, and the AppContext account objects carry the credentials from each request to its
 * reply.
 */
public class PositionView extends BaseTradePage {
    private TextView headerLabel;
    private LinearLayout accountRow;
    private LinearLayout passwordRow;
    private LinearLayout commRow;
    private LinearLayout dynamicRow;
    private LinearLayout saveRow;
    private LinearLayout buttonRow;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    TextView resetLink;
    Button loginButton;
    Button backButton;
    Button deleteButton;
    tztEditText accountInput;
    tztEditText passwordInput;
    tztEditText commInput;
    tztEditText dynamicInput;
    tztSpinner saveSpinner;
    CheckBox dynamicCheck;
    /**
     * Position in the login chain, read by requestPage on page 2050. 0 builds the form, 1 sends
     * action 100, 2 sends 209, 3 sends 104 and 4 sends 562. submitLogin sets 1, tryLocalLogin and
     * the 104 reply move it to 3 or 4, and a 209 reply resets it to 0.
     */
    private int loginStep = 0;
    /**
     * Spinner position 0, 1 or 2, matching the three cases in showError: save nothing, save the
     * account only, or save the account and communication password. The constructor derives it
     * from the AppContext save flags; when only the password flag is set it keeps the default 2.
     */
    int saveMode = 2;
    /**
     * Raw list of String[] records read from cache file 19, each with at least four fields.
     * selectAccount reads them by index, and deleteAccount and saveAccountList rebuild the file
     * from them.
     */
    LinkedList savedAccounts = new LinkedList();
    /**
     * Map from account to date string, parsed from cache file 39 by isDailyCheckNeeded.
     * saveDateRecord writes it back after stamping today, and deleteAccount drops the removed
     * account's entry.
     */
    private Map dateRecords = new HashMap();
    /**
     * The listeners and the account picker callback are field initialisers, so they exist before
     * the constructor body runs and buildView can attach them.
     */
    View.OnClickListener clickListener = new LoginPageClickListener(this);
    AdapterView.OnItemSelectedListener selectListener = new SpinnerSelectListener(this);
    CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener(this);
    private InputChangeListener accountChangeListener = new AccountPickerCallback(this);
    /**
     * Grid text from an action-562 reply, held until onPrepare(562) shows it once in dialog 4381
     * and clears it.
     */
    private String pendingGrid = "";
    /**
     * Prefill values for the account and communication password fields, taken from the saved
     * config or, under external login, from loginParams.
     */
    private String jyAccount;
    private String commPassword;
    /**
     * Read by submitLogin to require a dynamic code under dynamicPasswordMode 1, and by
     * saveAccountList to write the fourth record field as "1" or "0".
     */
    boolean dynamicChecked;

    public PositionView(Activity context, View parent, int viewId, PageContext page) {
        super(context, parent, viewId, page);
        // pageId must be set before initTitle, which picks the title from it, and before any
        // request, since requestPage switches on it.
        this.viewState.pageId = viewId;
        // Loads the saved account and save flags first, so the prefill values and the saveMode
        // choice below see current settings.
        AppContext.loadAccountConfig();
        this.jyAccount = AppContext.savedAccount;
        this.commPassword = AppContext.savedCommPassword;
        this.initTitle();
        // With external login the account comes from loginParams under the upper-cased key and the
        // communication password is blanked. Saved accounts are not loaded, so savedAccounts stays
        // empty and saveMode stays 2.
        if (AppContext.config.externalLogin) {
            if (AppContext.loginParams != null && !AppUtils.isEmpty((String) AppContext.loginParams.get("jyaccount".toUpperCase()))) {
                this.jyAccount = (String) AppContext.loginParams.get("jyaccount".toUpperCase());
                this.commPassword = "";
            }
        } else {
            this.loadSavedAccounts();
            // Maps the two save flags onto spinner positions: both set gives 2, account only gives
            // 1, neither gives 0. Example: saveAccountEnabled true and saveCommPasswordEnabled
            // false gives 1, so buildView prefills the account but not the communication password.
            if (AppContext.saveCommPasswordEnabled && AppContext.saveAccountEnabled) {
                this.saveMode = 2;
            } else if (AppContext.saveAccountEnabled && !AppContext.saveCommPasswordEnabled) {
                this.saveMode = 1;
            } else if (!AppContext.saveCommPasswordEnabled && !AppContext.saveAccountEnabled) {
                this.saveMode = 0;
            }
        }
        // The result is discarded. The call fills dateRecords from cache file 39, so deleteAccount
        // and saveDateRecord start from the stored entries.
        this.isDailyCheckNeeded();
    }

    @Override
    public boolean storeGridSettings(LinkRequest request) {
        if (request.errorNo >= 0) {
            if (AppContext.creditStore == null) {
                AppContext.creditStore = new KeyedStore();
            }
            int j;
            String[] parsedRecord;
            String g = request.response.getString("Grid");
            if (g == null) {
                return true;
            }
            // parseRecordList only supplies the row count that parseRecords needs.
            java.util.List parsedRecords = request.parseRecordList(g);
            String[][] items = request.parseRecords(g, parsedRecords.size());
            int i = request.response.getInt("passwordidentifyindex", 5);
            for (j = 1; j < items.length; ++j) {
                parsedRecord = items[j];
                if (parsedRecord == null || parsedRecord.length <= 0) continue;
                AppContext.creditStore.addKey(parsedRecord[3], parsedRecord[2]);
                AppContext.creditStore.putSecondary(parsedRecord[1], parsedRecord[0]);
                AppContext.creditStore.addItem(parsedRecord[3], parsedRecord[1]);
                // An index outside this row skips only the putText step; the three calls above
                // have already run for the row.
                if (i < 0 || i >= parsedRecord.length) continue;
                // Under product code 2300 a value of "1" is replaced by "235" before it is stored,
                // and the row array itself is changed too.
                if (AppContext.config.productCode == 2300 && parsedRecord[i].equals("1")) {
                    parsedRecord[i] = "235";
                }
                AppContext.creditStore.putText(String.valueOf(parsedRecord[3]) + parsedRecord[1], parsedRecord[i]);
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean storeGridPasswords(LinkRequest request) {
        if (request.errorNo >= 0) {
            if (AppContext.tradeStore == null) {
                AppContext.tradeStore = new KeyedStore();
            }
            int j;
            String[] parsedRecord;
            String g = request.response.getString("Grid");
            if (g == null) {
                return true;
            }
            java.util.List parsedRecords = request.parseRecordList(g);
            String[][] items = request.parseRecords(g, parsedRecords.size());
            int i = request.response.getInt("passwordidentifyindex", 5);
            for (j = 1; j < items.length; ++j) {
                parsedRecord = items[j];
                if (parsedRecord == null || parsedRecord.length <= 0) continue;
                AppContext.tradeStore.addKey(parsedRecord[3], parsedRecord[2]);
                AppContext.tradeStore.putSecondary(parsedRecord[1], parsedRecord[0]);
                AppContext.tradeStore.addItem(parsedRecord[3], parsedRecord[1]);
                if (i < 0 || i >= parsedRecord.length) continue;
                if (AppContext.config.productCode == 2300 && parsedRecord[i].equals("1")) {
                    parsedRecord[i] = "235";
                }
                AppContext.tradeStore.putText(String.valueOf(parsedRecord[3]) + parsedRecord[1], parsedRecord[i]);
            }
            return true;
        }
        return true;
    }

    @Override
    public void buildView() {
        // Starts from an empty page, so repeated calls from requestPage do not stack duplicate
        // rows.
        this.removeAllViews();
        // When the parent is not a MyScrollView, the page supplies its own ScrollView sized to the
        // page height, holding a vertical contentLayout. Otherwise the rows go straight onto this
        // view and the parent does the scrolling.
        if (!(this.parentView instanceof MyScrollView)) {
            this.hasScroll = false;
            this.scrollView = new ScrollView(this.getContext());
            this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, this.getPageHeight()));
            this.contentLayout = new LinearLayout(this.getContext());
            this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            this.contentLayout.setOrientation(1);
            this.scrollView.addView(this.contentLayout);
        } else {
            this.contentLayout = null;
            this.scrollView = null;
            this.hasScroll = true;
        }
        // Every row uses scale(15) left and right and scale(3) top and bottom. The account row
        // adds scale(10) on top, and the button and footer rows add 10 raw pixels at the bottom.
        int dp15 = AppContext.scale(15);
        int dp2 = AppContext.scale(3);
        int dp16 = AppContext.scale(15);
        int dp = AppContext.scale(3);

        this.headerLabel = this.createTitleView("\u8bf7\u8f93\u5165\u4ea4\u6613\u8d26\u6237\u548c\u5bc6\u7801");
        this.accountRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellheader"), 0);
        this.accountRow.setOrientation(0);
        this.accountRow.setPadding(dp15, AppContext.scale(10) + dp2, dp16, dp);
        this.accountInput = this.createEditText("\u8bf7\u8f93\u5165\u5ba2\u6237\u53f7\u7801", -1, -2);
        // A stored account is shown unless saveMode is 0; an empty one leaves the field blank.
        if (AppUtils.isEmpty(this.jyAccount)) {
            this.accountInput.setText("");
        } else if (this.saveMode != 0) {
            this.accountInput.setText(this.jyAccount);
        }
        this.bindEditText(this.accountInput);
        // With external login the account is fixed, so the field is disabled and gets neither the
        // picker icon nor accountChangeListener.
        if (AppContext.config.externalLogin) {
            this.accountInput.setEnabled(false);
        } else {
            this.accountInput.setActionIcon(this.getResources().getDrawable(AppUtils.getResourceId(AppContext.context, "tzt_edittext_dlgbg")), true);
            this.accountInput.setInputChangeListener(this.accountChangeListener);
        }
        this.accountRow.addView(this.accountInput);
        this.passwordRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.passwordRow.setOrientation(0);
        this.passwordRow.setPadding(dp15, dp2, dp16, dp);
        this.passwordInput = this.createEditText("\u8bf7\u8f93\u5165\u4ea4\u6613\u5bc6\u7801", -1, -2);
        // 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, so typed characters
        // are masked.
        this.passwordInput.setInputType(129);
        this.setSecureInput(true, this.passwordInput);
        this.passwordRow.addView(this.passwordInput);
        this.commRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.commRow.setOrientation(0);
        this.commRow.setPadding(dp15, dp2, dp16, dp);
        this.commInput = this.createEditText("\u8bf7\u8f93\u5165\u901a\u8baf\u5bc6\u7801", -1, -2);
        this.commInput.setInputType(129);
        // The stored communication password is filled in only when saveMode is 2, the one mode
        // that keeps it.
        if (AppUtils.isEmpty(this.commPassword)) {
            this.commInput.setText("");
        } else if (this.saveMode == 2) {
            this.commInput.setText(this.commPassword);
        }
        this.commRow.addView(this.commInput);
        this.dynamicRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.dynamicRow.setOrientation(0);
        this.dynamicRow.setPadding(dp15, dp2, dp16, dp);
        // Gravity 19 is left plus center-vertical, which aligns the check box and the code field
        // on one row.
        this.dynamicRow.setGravity(19);
        this.dynamicCheck = new CheckBox(this.dynamicRow.getContext());
        this.dynamicCheck.setText("\u52a8\u6001\u53e3\u4ee4");
        this.dynamicCheck.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.dynamicCheck.setGravity(19);
        // The listener is attached before any setChecked call below, so the forced check under
        // external login also reaches checkListener.
        this.dynamicCheck.setOnCheckedChangeListener(this.checkListener);
        this.dynamicInput = this.createEditText("\u8bf7\u8f93\u5165\u52a8\u6001\u53e3\u4ee4", -2, -2);
        LinearLayout.LayoutParams dynamicInputLp = (LinearLayout.LayoutParams)this.dynamicInput.getLayoutParams();
        dynamicInputLp.weight = 1.0f;
        dynamicInputLp.leftMargin = AppContext.scale(15);
        dynamicInputLp.rightMargin = AppContext.scale(15);
        this.dynamicInput.setLayoutParams(dynamicInputLp);
        // The new box starts unchecked, so the code field is made INVISIBLE (4). This keeps its
        // space in the row instead of collapsing it.
        if (!this.dynamicCheck.isChecked()) {
            this.dynamicInput.setVisibility(4);
        }
        // Under external login the row is shown only when loginParams carries the upper-cased flag
        // equal to "1"; the box is then checked and made GONE (8). Any other value removes the
        // whole row.
        if (AppContext.config.externalLogin) {
            if (AppContext.loginParams != null && !AppUtils.isEmpty((String) AppContext.loginParams.get("JYLoginHasDtPassword".toUpperCase())) && AppContext.loginParams.get("JYLoginHasDtPassword".toUpperCase()).equals("1")) {
                this.dynamicCheck.setChecked(true);
                this.dynamicCheck.setVisibility(8);
                this.dynamicRow.setVisibility(0);
            } else {
                this.dynamicRow.setVisibility(8);
            }
        }
        this.dynamicRow.addView(this.dynamicCheck);
        this.dynamicRow.addView(this.dynamicInput);
        this.saveRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.saveRow.setOrientation(0);
        this.saveRow.setPadding(dp15, dp2, dp16, dp);
        // Adapter order must match saveMode and the positions showError checks: index 0 saves
        // nothing, 1 saves the account, 2 saves the account and communication password.
        ArrayAdapter adapter = new ArrayAdapter(this.saveRow.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("\u4e0d\u4fdd\u5b58                       ");
        adapter.add("\u4fdd\u5b58\u5e10\u53f7                   ");
        adapter.add("\u4fdd\u5b58\u5e10\u53f7\u548c\u901a\u8baf\u5bc6\u7801");
        this.saveSpinner = this.createSpinner("");
        this.saveSpinner.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.saveSpinner.setAdapter(adapter);
        // The spinner opens on saveMode, which the constructor derived from the saved flags.
        this.saveSpinner.setSelection(this.saveMode);
        this.saveSpinner.setBackgroundResource(AppUtils.getResourceId(this.getContext(), "tztspinnerbg"));
        this.saveSpinner.setOnItemSelectedListener(this.selectListener);
        this.deleteButton = this.createButton("\u5220\u9664\u5e10\u53f7", -2, 0);
        LinearLayout.LayoutParams deleteBtnLp = (LinearLayout.LayoutParams)this.deleteButton.getLayoutParams();
        deleteBtnLp.weight = 1.0f;
        this.deleteButton.setLayoutParams(deleteBtnLp);
        this.deleteButton.setOnClickListener(this.clickListener);
        this.saveRow.addView(this.saveSpinner);
        this.saveRow.addView(this.deleteButton);
        this.buttonRow = createRow(AppUtils.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.buttonRow.setOrientation(0);
        this.buttonRow.setPadding(dp15, dp2, dp16, dp + 10);
        RelativeLayout btnContainer = new RelativeLayout(this.getContext());
        btnContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.loginButton = new Button(this.getContext());
        // The login and back buttons are scale(80) wide. They are pinned to the left (rule 9) and
        // right (rule 11) edges of the container with scale(15) margins.
        RelativeLayout.LayoutParams loginBtnLp = new RelativeLayout.LayoutParams(AppContext.scale(80), -2);
        loginBtnLp.leftMargin = AppContext.scale(15);
        loginBtnLp.addRule(9);
        this.loginButton.setLayoutParams(loginBtnLp);
        this.loginButton.setGravity(17);
        this.loginButton.setBackgroundResource(AppUtils.getResourceId(this.getContext(), "tzt_tradebtnbg"));
        this.loginButton.setTextSize(AppContext.buttonTextSize);
        this.loginButton.setText("\u767b\u5f55");
        this.loginButton.setOnClickListener(this.clickListener);
        this.backButton = new Button(this.getContext());
        RelativeLayout.LayoutParams backBtnLp = new RelativeLayout.LayoutParams(AppContext.scale(80), -2);
        backBtnLp.rightMargin = AppContext.scale(15);
        backBtnLp.addRule(11);
        this.backButton.setLayoutParams(backBtnLp);
        this.backButton.setGravity(17);
        this.backButton.setBackgroundResource(AppUtils.getResourceId(this.getContext(), "tzt_tradebtnbg"));
        this.backButton.setTextSize(AppContext.buttonTextSize);
        this.backButton.setText("\u8fd4\u56de");
        this.backButton.setOnClickListener(this.clickListener);
        btnContainer.addView(this.loginButton);
        btnContainer.addView(this.backButton);
        this.buttonRow.addView(btnContainer);
        LinearLayout footerLayout = createRow(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcellfooter"), 0);
        footerLayout.setOrientation(1);
        footerLayout.setPadding(dp15, dp2, dp16, dp + 10);
        this.tipText1 = new TextView(this.getContext());
        this.tipText1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.tipText1.setTextSize(AppContext.tipTextSize);
        this.tipText1.setText("1\u3001\u5ba2\u6237\u9700\u5f00\u901a\u624b\u673a\u59d4\u6258\u548c\u7f51\u4e0a\u4ea4\u6613\u59d4\u6258\u65b9\u5f0f\uff0c\u65b9\u53ef\u4f7f\u7528\u672c\u8f6f\u4ef6\u3002");
        this.tipText2 = new TextView(this.getContext());
        this.tipText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.tipText2.setTextSize(AppContext.tipTextSize);
        this.tipText2.setText("2\u3001\u82e5\u5fd8\u8bb0\u4ea4\u6613\u5bc6\u7801\uff0c\u8bf7\u81f3\u5f00\u6237\u8425\u4e1a\u90e8\u529e\u7406\u4ea4\u6613\u5bc6\u7801\u91cd\u7f6e\u4e1a\u52a1\u3002");
        LinearLayout tipRow3 = new LinearLayout(this.getContext());
        tipRow3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        tipRow3.setOrientation(0);
        this.tipText3 = new TextView(this.getContext());
        this.tipText3.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.tipText3.setTextSize(AppContext.tipTextSize);
        this.tipText3.setText("3\u3001\u82e5\u5fd8\u8bb0\u901a\u8baf\u5bc6\u7801\uff0c");
        this.resetLink = this.createLinkText("\u70b9\u51fb\u6b64\u5904\u91cd\u7f6e", -1, AppContext.buttonTextSize, -2, 0);
        this.resetLink.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Paint flag 8 underlines the link text.
        this.resetLink.getPaint().setFlags(8);
        this.resetLink.setTextColor(this.getResources().getColor(R.color.tzt_red));
        this.resetLink.setTextSize(AppContext.tipTextSize);
        this.resetLink.setOnClickListener(this.clickListener);
        tipRow3.addView(this.tipText3);
        tipRow3.addView(this.resetLink);
        footerLayout.addView(this.tipText1);
        footerLayout.addView(this.tipText2);
        footerLayout.addView(tipRow3);
        // When the parent scrolls, the rows go directly onto this view; otherwise they go into
        // contentLayout, and its ScrollView is added. Both branches leave out the save row under
        // external login.
        if (this.scrollView == null || this.hasScroll) {
            this.addView(this.headerLabel);
            this.addView(this.accountRow);
            this.addView(this.passwordRow);
            this.addView(this.commRow);
            this.addView(this.dynamicRow);
            if (!AppContext.config.externalLogin) {
                this.addView(this.saveRow);
            }
            this.addView(this.buttonRow);
            this.addView(footerLayout);
        } else {
            this.contentLayout.addView(this.headerLabel);
            this.contentLayout.addView(this.accountRow);
            this.contentLayout.addView(this.passwordRow);
            this.contentLayout.addView(this.commRow);
            this.contentLayout.addView(this.dynamicRow);
            if (!AppContext.config.externalLogin) {
                this.contentLayout.addView(this.saveRow);
            }
            this.contentLayout.addView(this.buttonRow);
            this.contentLayout.addView(footerLayout);
            this.addView(this.scrollView);
        }
        // For product code 1600, an empty account field is filled from the first saved record, if
        // one exists.
        if (AppContext.config.productCode == 1600 && AppUtils.isEmpty(this.accountInput.getText().toString())) {
            this.selectAccount(0);
        }
    }

    /**
     * Checks the form, copies it into the account object for this page and starts the chain at
     * step 1. The loading check keeps a second tap from sending another request while one is in
     * flight.
     */
    final void submitLogin() {
        if (this.loading) {
            return;
        }
        String accountStr = this.accountInput.getText().toString();
        String passwordStr = this.passwordInput.getText().toString();
        String commStr = this.commInput.getText().toString();
        String dynStr = this.dynamicInput.getText().toString();
        // Checks run in the order account, trade password, communication password; the first empty
        // one shows message 941 and stops.
        if (accountStr.equals("")) {
            this.showMessage(941, "提示信息", "交易帐号不能为空", 3);
            return;
        }
        if (passwordStr.equals("")) {
            this.showMessage(941, "提示信息", "交易密码不能为空", 3);
            return;
        }
        if (commStr.equals("")) {
            commStr = this.commInput.getText().toString();
            if (commStr.equals("")) {
                this.showMessage(941, "提示信息", "通讯密码不能为空", 3);
                return;
            }
        }
        // Product code 1600 demands the code whenever its field is VISIBLE (0). Otherwise the code
        // is needed only when dynamicPasswordMode is 1 and the box is checked, and that case
        // reports through a toast instead of a dialog.
        if (AppContext.config.productCode == 1600 && this.dynamicInput.getVisibility() == 0) {
            dynStr = this.dynamicInput.getText().toString();
            if (dynStr.equals("")) {
                this.showMessage(941, "提示信息", "动态口令不能为空", 3);
                return;
            }
        } else if (AppContext.dynamicPasswordMode == 1 && this.dynamicChecked) {
            dynStr = this.dynamicInput.getText().toString();
            if (dynStr.equals("")) {
                this.showToast("动态口令不能为空", 0);
                return;
            }
        }
        // Page 2050 fills tradeAccount and page 4020 fills creditAccount, creating each on first
        // use; both get the fixed type "ZJACCOUNT" and branch "16384". On page 4020, requestPage
        // ignores loginStep.
        if (this.viewState.pageId == 2050) {
            if (AppContext.tradeAccount == null) {
                AppContext.tradeAccount = new AccountInfo();
            }
            AppContext.tradeAccount.account = accountStr;
            AppContext.tradeAccount.password = passwordStr;
            AppContext.tradeAccount.commPassword = commStr;
            AppContext.tradeAccount.dynamicPassword = dynStr;
            AppContext.tradeAccount.accountType = "ZJACCOUNT";
            AppContext.tradeAccount.branchCode = "16384";
        } else if (this.viewState.pageId == 4020) {
            if (AppContext.creditAccount == null) {
                AppContext.creditAccount = new AccountInfo();
            }
            AppContext.creditAccount.account = accountStr;
            AppContext.creditAccount.password = passwordStr;
            AppContext.creditAccount.commPassword = commStr;
            AppContext.creditAccount.dynamicPassword = dynStr;
            AppContext.creditAccount.accountType = "ZJACCOUNT";
            AppContext.creditAccount.branchCode = "16384";
        }
        // resetTradeState runs before loginStep 1, which makes requestPage send action 100.
        AppContext.resetTradeState();
        this.loginStep = 1;
        this.requestPage(false);
    }

    /**
     * Returns true when it has started a follow-up request. creditFund 1 makes creditAccount the
     * same object as tradeAccount and sends action 104 (step 3). creditFund 0 sends action 562
     * (step 4) only when isDailyCheckNeeded returns true. Every other case returns false, and the
     * caller then refuses or leaves.
     */
    private boolean tryLocalLogin() {
        boolean result = true;
        if (AppContext.creditFund == 1) {
            this.loginStep = 3;
            AppContext.creditAccount = AppContext.tradeAccount;
            this.requestPage(false);
        } else if (AppContext.creditFund == 0) {
            if (this.isDailyCheckNeeded()) {
                this.loginStep = 4;
                this.requestPage(false);
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Fills savedAccounts from cache file 19, which parseParams turns into a key=value map; only
     * the value under AppContext.accountKey is used. That value is split on "|" into records and
     * each record on "&". Records with fewer than four fields are skipped, so "A1&pw&2&0" becomes
     * one entry and "A1&pw" is dropped.
     */
    private void loadSavedAccounts() {
        byte[] cacheData;
        CacheFile cacheFile = new CacheFile(19, false);
        try {
            cacheData = cacheFile.read();
            cacheFile.close();
            this.savedAccounts.clear();
            // An empty or missing file leaves the list empty and the AppContext save settings
            // untouched.
            if (cacheData != null && cacheData.length > 0) {
                String content = new String(cacheData);
                HashMap<String, String> map = new HashMap<String, String>();
                AppContext.parseParams(content, null, map);
                if (map.size() > 0) {
                    String previousKey = AppContext.accountKey;
                    // An empty accountKey returns with no records and leaves the saved settings
                    // alone.
                    if (AppUtils.isEmpty(previousKey)) {
                        return;
                    }
                    String pipe = map.get(previousKey);
                    if (pipe != null && pipe.length() > 0) {
                        String[] parsedValues = AppUtils.split(pipe, "|");
                        if (parsedValues.length == 0) {
                            return;
                        }
                        for (int j = 0; j < parsedValues.length; ++j) {
                            String[] parts = AppUtils.split(parsedValues[j], "&");
                            if (parts == null || parts.length < 4) continue;
                            this.savedAccounts.add(parts);
                        }
                        return;
                    }
                    // Content with no entry for accountKey clears the saved account, the
                    // communication password and both save flags. The constructor then picks
                    // saveMode 0, so buildView shows no prefill.
                    AppContext.savedAccount = "";
                    AppContext.savedCommPassword = "";
                    AppContext.saveCommPasswordEnabled = false;
                    AppContext.saveAccountEnabled = false;
                    return;
                }
                // A file that parses to no pairs at all is treated the same way.
                AppContext.savedAccount = "";
                AppContext.savedCommPassword = "";
                AppContext.saveCommPasswordEnabled = false;
                AppContext.saveAccountEnabled = false;
            }
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    // true unless today's date is already recorded for the current trade account
    private boolean isDailyCheckNeeded() {
        // Clears dateRecords first, so a missing, empty or unparsable file leaves it empty; only a
        // non-empty parse replaces it.
        this.dateRecords.clear();
        try {
            // Any exception here counts as needing the check, as does an empty file.
            CacheFile cacheFile = new CacheFile(39, false);
            byte[] cacheData = cacheFile.read();
            cacheFile.close();
            if (cacheData == null || cacheData.length <= 0) {
                return true;
            }
            String content = new String(cacheData);
            HashMap<String, String> map = new HashMap<String, String>();
            AppContext.parseParams(content, null, map);
            if (map.size() > 0) {
                this.dateRecords = map;
                Calendar calendar = Calendar.getInstance();
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                // Today is year*10000 + (month+1)*100 + day, a yyyymmdd number in string form; the
                // +1 turns Calendar's zero-based month into 1 to 12. saveDateRecord uses the same
                // formula, and the two must match or a stored date never equals today.
                String today = String.valueOf((year * 10000 + (month + 1) * 100) + day);
                // Looked up by the current trade account, so a date stored for another account
                // does not count.
                String lastDate = (String)this.dateRecords.get(AppContext.tradeAccount.account);
                return AppUtils.isEmpty(lastDate) || !lastDate.equals(today);
            }
            return true;
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * Runs twice for one deletion. With confirm true it only shows dialog 23; onDialogResult calls
     * it again with false when that dialog returns button 23. An empty account field stops either
     * pass with a toast.
     */
    void deleteAccount(boolean confirm) {
        String accountStr = this.accountInput.getText().toString();
        if (AppUtils.isEmpty(accountStr)) {
            this.showToast("\u6ca1\u6709\u53ef\u5220\u9664\u7684\u4ea4\u6613\u5e10\u53f7!", 0);
            return;
        }
        if (confirm) {
            this.showMessage(23, "\u63d0\u793a\u4fe1\u606f", "\u786e\u8ba4\u5220\u9664:" + accountStr + "?", 0);
            return;
        }
        // The in-memory trade account is dropped first, so the saveDateRecord call below adds no
        // date for today.
        AppContext.tradeAccount = null;
        // Keeps every record whose account differs from the field text and rewrites cache file 19
        // as accountKey= followed by the kept records, each ending in "|". Example: with records
        // A1 and B2 and A1 deleted, the file gets one line "key=" plus B2's four fields joined by
        // "&" and "|", then CRLF. An empty list skips the rewrite.
        if (this.savedAccounts != null && this.savedAccounts.size() > 0) {
            LinkedList remaining = new LinkedList();
            remaining.clear();
            for (int i = 0; i < this.savedAccounts.size(); ++i) {
                String[] fields = (String[]) this.savedAccounts.get(i);
                if (fields != null && fields.length > 0 && !fields[0].equals(accountStr)) {
                    remaining.add(fields);
                }
            }
            this.savedAccounts = remaining;
            CacheFile cacheFile = null;
            try {
                cacheFile = new CacheFile(19, true);
                String record = "";
                for (int j = 0; j < this.savedAccounts.size(); ++j) {
                    String[] fields = (String[]) this.savedAccounts.get(j);
                    record = String.valueOf(record) + fields[0] + "&" + fields[1] + "&" + fields[2] + "&" + fields[3] + "|";
                }
                cacheFile.write((String.valueOf(AppContext.accountKey) + "=" + record + "\r\n").getBytes());
            }
            catch (Exception error) {
                error.printStackTrace();
            }
            finally {
                this.closeCache(cacheFile);
            }
        }
        // Removing the account's date entry and rewriting keeps cache file 39 in step with
        // dateRecords.
        if (this.dateRecords != null && this.dateRecords.size() > 0 && this.dateRecords.containsKey(accountStr)) {
            this.dateRecords.remove(accountStr);
            this.saveDateRecord();
        }
        // Clears all four fields and this page's saved account, saves the config, then
        // selectAccount(0) fills the form from the first remaining record, if any.
        this.accountInput.setText("");
        this.passwordInput.setText("");
        this.commInput.setText("");
        this.dynamicInput.setText("");
        if (this.viewState.pageId == 2050) {
            AppContext.savedAccount = "";
            AppContext.savedCommPassword = "";
        } else if (this.viewState.pageId == 4020) {
            AppContext.savedCreditAccount = "";
            AppContext.savedCreditCommPassword = "";
        }
        AppContext.saveAccountConfig();
        this.selectAccount(0);
    }

    // records are stored as account&commPassword&saveMode&dynamicFlag, separated by |
    void saveAccountList(String keepAccount) {
        // Rebuilds the account list after a login and writes it to cache file 19. A record whose
        // account equals keepAccount or AppContext.savedAccount is replaced by a fresh record for
        // tradeAccount, or dropped when saving is off or tradeAccount is null. Other records are
        // copied unchanged. If keepAccount matched no record, the fresh record is appended; an
        // empty keepAccount counts as found, so nothing is appended.
        StringBuilder record;
        int j;
        String oldText;
        LinkedList<String> rebuilt = new LinkedList<String>();
        rebuilt.clear();
        boolean keepFound = AppUtils.isEmpty(keepAccount);
        if (this.savedAccounts != null && this.savedAccounts.size() > 0) {
            for (int i = 0; i < this.savedAccounts.size(); ++i) {
                String[] fields = (String[]) this.savedAccounts.get(i);
                if (fields == null || fields.length < 4) continue;
                if (!(AppUtils.isEmpty(fields[0]) || !fields[0].equals(keepAccount))) {
                    keepFound = true;
                }
                oldText = "";
                oldText = String.valueOf(oldText) + fields[0] + "&";
                if (AppUtils.isEmpty(oldText)) continue;
                if (oldText.equals(String.valueOf(keepAccount) + "&")) {
                    if (!AppContext.saveAccountEnabled || AppContext.tradeAccount == null) continue;
                    // Example: with stored A&x&2&0 and B&y&1&1, keepAccount A, savedCommPassword
                    // empty, saveMode 1 and dynamicChecked false, the list becomes A&&1&0 then
                    // B&y&1&1.
                    rebuilt.add(String.valueOf(AppContext.tradeAccount.account) + "&" + AppContext.savedCommPassword + "&" + this.saveMode + "&" + (this.dynamicChecked ? "1" : "0"));
                    continue;
                }
                if (oldText.equals(String.valueOf(AppContext.savedAccount) + "&")) {
                    if (!AppContext.saveAccountEnabled || AppContext.tradeAccount == null) continue;
                    rebuilt.add(String.valueOf(AppContext.tradeAccount.account) + "&" + AppContext.savedCommPassword + "&" + this.saveMode + "&" + (this.dynamicChecked ? "1" : "0"));
                    continue;
                }
                rebuilt.add(String.valueOf(oldText) + fields[1] + "&" + fields[2] + "&" + fields[3]);
            }
            if (AppContext.saveAccountEnabled && AppContext.tradeAccount != null && !keepFound) {
                rebuilt.add(String.valueOf(AppContext.tradeAccount.account) + "&" + AppContext.savedCommPassword + "&" + this.saveMode + "&" + (this.dynamicChecked ? "1" : "0"));
            }
        } else if (AppContext.saveAccountEnabled && AppContext.tradeAccount != null && !keepFound) {
            rebuilt.add(String.valueOf(AppContext.tradeAccount.account) + "&" + AppContext.savedCommPassword + "&" + this.saveMode + "&" + (this.dynamicChecked ? "1" : "0"));
        }

        // The write happens even when rebuilt is empty, leaving just "key=" and CRLF; failures are
        // only printed.
        try {
            CacheFile cacheFile = new CacheFile(19, true);
            record = new StringBuilder("");
            for (j = 0; j < rebuilt.size(); ++j) {
                record.append(rebuilt.get(j)).append("|");
            }
            record.insert(0, String.valueOf(AppContext.accountKey) + "=");
            record.append("\r\n");
            cacheFile.write(record.toString().getBytes());
            cacheFile.close();
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Fills the form from savedAccounts[index]. An out-of-range index or a record with fewer than
     * four fields leaves the form untouched.
     */
    private void selectAccount(int index) {
        String[] account;
        if (this.savedAccounts == null || this.savedAccounts.size() <= 0 || index < 0 || index >= this.savedAccounts.size() || (account = (String[])this.savedAccounts.get(index)) == null || account.length < 4) {
            return;
        }
        // A save mode of 0 or less means the record kept neither value, so both fields are
        // blanked. Otherwise the account and communication password are copied; the password may
        // be empty, since saveAccountList stores an empty one under mode 1. The trade password and
        // code are cleared in both cases.
        if (AppUtils.toInt(account[2]) <= 0) {
            this.accountInput.setText("");
            this.commInput.setText("");
        } else {
            this.accountInput.setText(account[0]);
            this.commInput.setText(account[1]);
        }
        this.passwordInput.setText("");
        this.dynamicInput.setText("");
        // Only a non-negative mode moves the spinner.
        if (AppUtils.toInt(account[2]) >= 0) {
            this.saveSpinner.setSelection(AppUtils.toInt(account[2]));
        }
        // Flag "1" checks the box and shows the code field; anything else unchecks it and hides
        // the field while keeping its space.
        if (account[3].equals("1")) {
            this.dynamicCheck.setChecked(true);
            this.dynamicInput.setVisibility(0);
        } else {
            this.dynamicCheck.setChecked(false);
            this.dynamicInput.setVisibility(4);
        }
    }

    /**
     * Stamps today's date for tradeAccount in dateRecords and writes every entry back to cache
     * file 39 as key=value lines ending in CRLF, the form isDailyCheckNeeded parses. Without a
     * tradeAccount, the existing entries are rewritten unchanged. Errors are ignored, and the file
     * is closed through closeCache.
     */
    void saveDateRecord() {
        CacheFile cacheFile = null;
        try {
            cacheFile = new CacheFile(39, true);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(1);
            int month = calendar.get(2);
            int day = calendar.get(5);
            String today = String.valueOf((year * 10000 + (month + 1) * 100) + day);
            if (this.dateRecords != null && this.dateRecords.size() > 0) {
                if (AppContext.tradeAccount != null) {
                    if (!AppUtils.isEmpty((String)this.dateRecords.get(AppContext.tradeAccount.account))) {
                        this.dateRecords.remove(AppContext.tradeAccount.account);
                    }
                    this.dateRecords.put(AppContext.tradeAccount.account, today);
                }
            } else {
                // A null or empty map is replaced by a new one, so the put below always has a map.
                this.dateRecords = new HashMap();
                if (AppContext.tradeAccount != null) {
                    this.dateRecords.put(AppContext.tradeAccount.account, today);
                }
            }
            Iterator iterator = this.dateRecords.entrySet().iterator();
            String record = "";
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                record = String.valueOf(record) + (String)entry.getKey() + "=" + (String)entry.getValue() + "\r\n";
            }
            cacheFile.write(record.getBytes());
        }
        catch (Exception exception) {
            // empty catch block
        }
        finally {
            this.closeCache(cacheFile);
        }
    }

    /**
     * Accepts the null left when CacheFile construction throws, and swallows close errors so the
     * finally blocks that call it cannot throw.
     */
    private void closeCache(CacheFile cacheFile) {
        if (cacheFile == null) {
            return;
        }
        try {
            cacheFile.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @Override
    public void updateTitle() {
        this.setTitle(this.viewState.title, "", "");
    }

    @Override
    public void onDialogResult(int type, int leftButton) {
        // Type 4381 is the dialog onPrepare opens for pending Grid text. Button 23 opens page
        // 4381. Button 4 repeats the creditFund and isPlainAccount refusal check used after action
        // 100, then leaves for the action-2101 page.
        if (type == 4381) {
            if (leftButton == 23) {
                this.changePage(type, false);
                return;
            }
            if (leftButton == 4) {
                if (AppContext.creditFund == 0 && AppContext.isPlainAccount(AppContext.getAccountType())) {
                    this.showMessage(938, "", "\u5f88\u62b1\u6b49\uff0c\u8be5\u5e10\u6237\u6ca1\u6709\u878d\u8d44\u878d\u5238\u6743\u9650\uff01", 1);
                } else {
                    this.changePage(AppContext.getActionId(2101), false);
                }
                return;
            }
        }
        // Type 23 is the delete confirmation from deleteAccount. Button 23 performs the deletion,
        // and button 4381 opens page 4381 with the second argument true.
        if (type == 23) {
            switch (leftButton) {
                case 23: {
                    this.deleteAccount(false);
                    break;
                }
                case 4381: {
                    this.changePage(leftButton, true);
                    break;
                }
            }
            return;
        }
        // Type 4 with button 4381 leaves for the action-2101 page.
        if (type == 4) {
            switch (leftButton) {
                case 4381: {
                    this.changePage(AppContext.getActionId(2101), false);
                    break;
                }
            }
            return;
        }
        // Type 936 passes the chosen row straight to selectAccount, which ignores out-of-range
        // indices.
        if (type == 936) {
            this.selectAccount(leftButton);
            return;
        }
        // A result from message 938, the refusal shown in the login chain, goes back.
        if (type == 938) {
            this.goBack();
        }
    }

    @Override
    public void showResult(String message, int code, LinkRequest request) {
        if (request.action == 104 && this.viewState.pageId == 2050 && request.errorNo < 0) {
            if (this.loading) {
                this.setLoading(false, true, 100);
            }
            AppContext.creditFund = 0;
            if (this.isDailyCheckNeeded()) {
                this.loginStep = 4;
                this.requestPage(false);
            } else {
                this.changePage(AppContext.getActionId(2101), false);
            }
        } else if (request.action == 562 && this.viewState.pageId == 2050 && request.errorNo < 0) {
            if (this.loading) {
                this.setLoading(false, true, 100);
            }
            this.changePage(AppContext.getActionId(2101), false);
        } else {
            super.showResult(message, code, request);
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest request) {
        byte[] dest = null;
        switch (request.action) {
            case 100: {
                dest = this.addVersionHeader(request);
                break;
            }
            case 562: {
                dest = this.sendRequestOnly(request);
                break;
            }
            case 209: {
                dest = this.addVersionHeader(request);
                break;
            }
            case 104: {
                dest = this.buildTradeRequest(request);
            }
        }
        return dest;
    }

    @Override
    public synchronized void showError(LinkRequest request) {
        switch (request.action) {
            case 562: {
                // The date is stamped before anything else, so a later isDailyCheckNeeded for this
                // account today returns false even when Grid text follows.
                this.saveDateRecord();
                this.pendingGrid = request.response.getString("Grid");
                // With no Grid text it refuses or leaves, just as after action 100 when no
                // follow-up starts. With text, the text stays in pendingGrid for onPrepare(562).
                if (AppUtils.isEmpty(this.pendingGrid)) {
                    if (AppContext.creditFund == 0 && AppContext.isPlainAccount(AppContext.getAccountType())) {
                        this.showMessage(938, "", "\u5f88\u62b1\u6b49\uff0c\u8be5\u5e10\u6237\u6ca1\u6709\u878d\u8d44\u878d\u5238\u6743\u9650\uff01", 1);
                        return;
                    }
                    this.changePage(AppContext.getActionId(2101), false);
                    return;
                }
                break;
            }
            case 209: {
                // Shows errorMessage as a toast and resets loginStep to 0, so the next requestPage
                // rebuilds the form instead of resending.
                this.showToast(request.errorMessage, 0);
                this.loginStep = 0;
                break;
            }
            case 100: {
                AccountInfo account;
                // Login mode 2 builds a new AccountInfo from tradeAccount; other modes take the
                // entry at currentIndex from AppContext.accountList.
                if (AppContext.config.loginMode == 2) {
                    account = new AccountInfo();
                } else {
                    account = (AccountInfo) AppContext.accountList.elementAt(this.currentIndex);
                }
                if (AppContext.config.loginMode == 2) {
                    account.account = AppContext.tradeAccount.account;
                    account.commPassword = AppContext.tradeAccount.commPassword;
                }
                // Save settings follow the spinner, not saveMode. Position 2 keeps the account and
                // communication password, 0 clears both and both flags, 1 keeps only the account.
                // They are saved before saveAccountList, which reads the new savedCommPassword and
                // saveAccountEnabled.
                AppContext.savedAccount = account.account;
                String commStr = this.commInput.getText().toString();
                if (this.saveSpinner.getSelectedItemPosition() == 2) {
                    AppContext.saveAccountEnabled = true;
                    AppContext.savedCommPassword = commStr;
                    AppContext.saveCommPasswordEnabled = true;
                } else if (this.saveSpinner.getSelectedItemPosition() == 0) {
                    AppContext.savedAccount = "";
                    AppContext.saveCommPasswordEnabled = false;
                    AppContext.saveAccountEnabled = false;
                    AppContext.savedCommPassword = "";
                } else if (this.saveSpinner.getSelectedItemPosition() == 1) {
                    AppContext.savedAccount = AppContext.tradeAccount.account;
                    AppContext.saveAccountEnabled = true;
                    AppContext.savedCommPassword = "";
                    AppContext.saveCommPasswordEnabled = false;
                }
                AppContext.saveAccountConfig();
                this.saveAccountList(account.account);
                if (this.saveSpinner.getSelectedItemPosition() == 2) {
                    AppUtils.isEmpty(commStr);
                }
                AppContext.tradeLoggedIn = true;
                AppContext.tradeLoggedIn = true;
                // The reply's Grid feeds tradeStore. creditfund from the reply replaces the stored
                // value, falling back to the current one when absent, and tryLocalLogin reads it
                // just below.
                this.storeGridPasswords(request);
                AppContext.creditFund = request.response.getInt("creditfund", AppContext.creditFund);
                this.readAccountInfo(request, AppContext.tradeAccount, true);
                // The static LinkRequest.token goes onto the trade account. buildTradeRequest
                // later sends creditAccount.token, which is this same object once tryLocalLogin or
                // the 104 reply makes creditAccount point at tradeAccount.
                AppContext.tradeAccount.token = LinkRequest.token;
                if (!AppContext.config.showTitle) {
                    AppContext.updateTradeStatus();
                    AppContext.resetTradeState();
                }
                // When no follow-up request starts, the page either shows message 938 or leaves
                // for the action-2101 page.
                if (!this.tryLocalLogin()) {
                    if (AppContext.creditFund == 0 && AppContext.isPlainAccount(AppContext.getAccountType())) {
                        this.showMessage(938, "", "\u5f88\u62b1\u6b49\uff0c\u8be5\u5e10\u6237\u6ca1\u6709\u878d\u8d44\u878d\u5238\u6743\u9650\uff01", 1);
                        return;
                    }
                    this.changePage(AppContext.getActionId(2101), false);
                    return;
                }
                return;
            }
            case 104: {
                // Makes creditAccount the same object as tradeAccount, saves its account as the
                // credit account, sets creditLoggedIn and feeds the Grid into creditStore. Page
                // 2050 still runs step 4 when the daily check is due; otherwise the page leaves.
                AppContext.creditAccount = AppContext.tradeAccount;
                AccountInfo localAccount = new AccountInfo();
                localAccount.account = AppContext.tradeAccount.account;
                AppContext.savedCreditAccount = localAccount.account;
                AppContext.saveAccountConfig();
                AppContext.creditLoggedIn = true;
                if (!AppContext.config.showTitle) {
                    AppContext.updateTradeStatus();
                }
                this.storeGridSettings(request);
                if (this.viewState.pageId == 2050 && this.isDailyCheckNeeded()) {
                    this.loginStep = 4;
                    this.requestPage(false);
                    return;
                }
                this.changePage(AppContext.getActionId(2101), false);
                return;
            }
        }
        // Shared ending for replies that did not return above. An initData failure is logged, and
        // endRequest still runs.
        this.handleReply(request);
        try {
            this.initData();
        }
        catch (Exception error) {
            LogUtil.info("", "initData Error");
            LogUtil.error("error", LogUtil.stackTrace(error));
        }
        this.endRequest();
    }

    @Override
    public void bindEditText(tztEditText input) {
        input.addTextChangedListener(new ClearOnEmptyWatcher(this, input));
        super.bindEditText(input);
    }

    @Override
    public void onPrepare(int code) {
        if (code == 562) {
            if (!AppUtils.isEmpty(this.pendingGrid)) {
                this.showMessage(4381, "", this.pendingGrid, 0);
            }
            this.pendingGrid = "";
        } else {
            super.onPrepare(code);
        }
    }

    @Override
    public void onLoadingChanged(boolean quiet) {
    }

    @Override
    public void initTitle() {
        // A title is set only when the config shows titles; page 4020 gets a different title from
        // every other page.
        if (AppContext.config.showTitle) {
            this.viewState.title = this.viewState.pageId == 4020 ? "\u878d\u8d44\u878d\u5238\u767b\u5f55" : "\u4ea4\u6613\u767b\u5f55";
            this.updateTitle();
        }
    }

    @Override
    public void requestPage(boolean quiet) {
        if (AppContext.isRequestBlocked(this.viewState.pageId, quiet, this.parentView)) {
            return;
        }
        this.loading = true;
        LinkRequest request = null;
        switch (this.viewState.pageId) {
            case 2050: {
                if (this.loginStep == 4) {
                    request = new LinkRequest(562, 1, this);
                } else if (this.loginStep == 3) {
                    request = new LinkRequest(104, 1, this, 1);
                    request.resent = false;
                } else if (this.loginStep == 2) {
                    request = new LinkRequest(209, 1, this);
                } else if (this.loginStep == 1) {
                    request = new LinkRequest(100, 1, this, 0);
                    request.resent = false;
                } else {
                    this.buildView();
                    this.applyLayout();
                }
                break;
            }
            case 4020: {
                if (AppContext.creditLoggedIn || !AppContext.tradeLoggedIn) break;
                request = new LinkRequest(104, 1, this, 1);
                request.resent = false;
                break;
            }
        }
        // The first call builds the form even when a request is also sent, since headerLabel is
        // still null.
        if (this.headerLabel == null) {
            this.buildView();
            this.applyLayout();
        }
        // loading stays true only while a request is out. With no request it is cleared, so
        // submitLogin accepts the next tap.
        if (request != null) {
            request.quiet = quiet;
            request.finishLink();
        } else {
            this.loading = false;
        }
    }

    @Override
    public byte[] addVersionHeader(LinkRequest request) {
        byte[] buffer = super.addVersionHeader(request);
        request.setParam("Version", AppContext.version);
        return buffer;
    }

    /**
     * Used for action 562: it only flushes pending data, logs any failure and returns null.
     */
    public byte[] sendRequestOnly(LinkRequest request) {
        try {
            request.sendPending();
        }
        catch (Exception error) {
            LogUtil.error("error", LogUtil.stackTrace(error));
        }
        return null;
    }

    @Override
    public byte[] buildTradeRequest(LinkRequest request) {
        try {
            request.sendPending();
            request.setParam("YybCode", AppContext.creditAccount.branchCode);
            request.setParam("account", AppContext.creditAccount.account);
            request.setParam("accounttype", AppContext.creditAccount.accountType);
            request.setParam("password", AppContext.creditAccount.password);
            request.setParam("MaxCount", "100");
            request.setParam("Hardno", AppContext.getHardwareNo());
            request.setParam("jytoken", AppContext.creditAccount.token);
            this.putAccountParams(request, AppContext.creditAccount);
            request.setParam("ComPassword", AppContext.tradeAccount.commPassword);
            request.setParam("Version", AppContext.version);
        }
        catch (Exception error) {
            LogUtil.error("error", LogUtil.stackTrace(error));
        }
        return null;
    }
}
