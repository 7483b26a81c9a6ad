/*
 * Shows a password-change form and sends it as request 11. The first requestPage call builds the
 * form from EntrustTable under viewState.pageId and masks the three password fields. Action 1104
 * then runs checkInput, which stops at the first empty or mismatched field with a 941 message, or
 * else asks for confirmation. A result of 23 from that dialog calls requestPage again, which now
 * sends the request, and handleFinish fills it with the card id, old password and new password.
 * Step 11 of onPrepare clears all four fields.
 */
package com.veldarix.android.simple.config.htscphonejk;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.EntrustTable;

public class PasswordChangePage extends BasePage {
    /**
     * Set by buildView; while it is null, requestPage builds the form instead of sending a
     * request.
     */
    private TextView titleView;

    public PasswordChangePage(Activity activity, View parent, int viewState, PageContext pc) {
        super(activity, parent, pc, viewState, true);
        // Set before initTitle, because checkInput raises the confirmation dialog under this code and
        // onDialogResult sends only when the result comes back with it.
        this.viewState.pageId = viewState;
        this.initTitle();
    }

    public void showTitle() {
        String msg = viewState.title;
        setTitle(msg, "", "");
    }

    /**
     * Checks in a fixed order (card id, old password, new password, confirmation, then equality)
     * and shows only the first problem, each under code 941 with mode 3. When everything passes,
     * the confirmation dialog is raised under viewState.pageId with mode 0, so onDialogResult can
     * recognise it. Example: with card id and old password filled, new password "a1" and
     * confirmation "a2", the mismatch message appears and no dialog follows.
     */
    private void checkInput() {
        String idcard = EntrustTable.getValue(this, "tradefundzjlc_pwdchg_cardid");
        if (AppUtils.isEmpty(idcard)) {
            String cancelHint = "请输入身份证号";
            showMessage(941, "", cancelHint, 3);
        } else {
            String oldPassword = EntrustTable.getValue(this, "tradefundzjlc_pwdchg_oldpwd");
            if (AppUtils.isEmpty(oldPassword)) {
                String cancelHint = "请输入旧密码";
                showMessage(941, "", cancelHint, 3);
            } else {
                String newPassword = EntrustTable.getValue(this, "tradefundzjlc_pwdchg_newpwd");
                if (AppUtils.isEmpty(newPassword)) {
                    String cancelHint = "请输入新密码";
                    showMessage(941, "", cancelHint, 3);
                } else {
                    String again = EntrustTable.getValue(this, "tradefundzjlc_pwdchg_confirmpwd");
                    if (AppUtils.isEmpty(again)) {
                        String cancelHint = "请再次输入新密码";
                        showMessage(941, "", cancelHint, 3);
                    } else if (!again.equals(newPassword)) {
                        String cancelHint = "再次输入的新密码不相同,请重新输入!";
                        showMessage(941, "", cancelHint, 3);
                    } else {
                        String w = "确认修改密码?";
                        showMessage(viewState.pageId, "", w, 0);
                    }
                }
            }
        }
    }

    /** mode -1 masks a password field, mode 2 writes def into the field. */
    private void applyField(View v, int mode, String def) {
        if (v != null) {
            String tag = (String) v.getTag();
            if (!AppUtils.isEmpty(tag)) {
                if (tag.equals("tradefundzjlc_pwdchg_oldpwd")) {
                    if (mode == -1) {
                        EditText et = (EditText) v;
                        et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else if (mode == 2) {
                        EntrustTable.setValue(this, tag, def);
                    }
                } else if (tag.equals("tradefundzjlc_pwdchg_newpwd")) {
                    if (mode == -1) {
                        EditText et = (EditText) v;
                        et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else if (mode == 2) {
                        EntrustTable.setValue(this, tag, def);
                    }
                } else if (tag.equals("tradefundzjlc_pwdchg_confirmpwd")) {
                    if (mode == -1) {
                        EditText et = (EditText) v;
                        et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else if (mode == 2) {
                        EntrustTable.setValue(this, tag, def);
                    }
                } else if (tag.equals("tradefundzjlc_pwdchg_cardid")) {
                    if (mode == 2) {
                        EntrustTable.setValue(this, tag, def);
                    }
                }
            }
        }
    }

    /**
     * Runs at the end of buildView, after buildTable has created the tagged views. A tag with no
     * view yields null, which applyField ignores.
     */
    public void initFields() {
        View v = this.findViewWithTag("tradefundzjlc_pwdchg_oldpwd");
        applyField(v, -1, "");
        v = this.findViewWithTag("tradefundzjlc_pwdchg_newpwd");
        applyField(v, -1, "");

        v = this.findViewWithTag("tradefundzjlc_pwdchg_confirmpwd");
        applyField(v, -1, "");
    }

    @Override
    public void onDialogResult(int reqCode, int resultCode) {
        // Only result 23 for the dialog raised under viewState.pageId sends the change; any other
        // result is dropped.
        if (resultCode == 23) {
            if (reqCode == viewState.pageId) {
                // The request is sent only because titleView is already set, which buildView did
                // when the form was first built.
                requestPage(false);
            }
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Action 1104 starts validation; every other action goes to BasePage unchanged.
        switch (msg.action) {
            case 1104:
                this.checkInput();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Reads the field values at send time rather than keeping those checked earlier. The
     * confirmation field is not sent, and Account carries the card id. Always returns null to
     * handleFinish.
     */
    private byte[] fillPasswordParams(LinkRequest lr) {
        lr.sendPending();
        lr.setParam("Account",
                EntrustTable.getValue(this, "tradefundzjlc_pwdchg_cardid"));
        lr.setParam("Password",
                EntrustTable.getValue(this, "tradefundzjlc_pwdchg_oldpwd"));
        lr.setParam("NewPassword",
                EntrustTable.getValue(this, "tradefundzjlc_pwdchg_newpwd"));
        return null;
    }

    /**
     * The error dialog does not stop processing: handleReply, initData and refreshView still run.
     * An initData exception is printed and swallowed, so refreshView always runs.
     */
    @Override
    public synchronized void showError(LinkRequest lr) {
        String msg;
        // Only a non-empty server message raises the 938 dialog, which is separate from the 941
        // validation messages.
        if (!AppUtils.isEmpty(lr.errorMessage)) {
            msg = lr.errorMessage;
            showMessage(938, "", msg, 3);
        }
        handleReply(lr);
        try {
            this.initData();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        this.refreshView();
    }

    @Override
    public void onPrepare(int step) {
        // Only step 11 acts: it clears all four fields to empty strings through mode 2. Any other
        // step does nothing.
        if (step == 11) {
            View v = this.findViewWithTag("tradefundzjlc_pwdchg_cardid");
            applyField(v, 2, "");
            v = this.findViewWithTag("tradefundzjlc_pwdchg_oldpwd");
            applyField(v, 2, "");
            v = this.findViewWithTag("tradefundzjlc_pwdchg_newpwd");
            applyField(v, 2, "");
            v = this.findViewWithTag("tradefundzjlc_pwdchg_confirmpwd");
            applyField(v, 2, "");
        }
    }

    @Override
    public byte[] handleFinish(LinkRequest lr) {
        byte[] out = null;
        // Any other action2 leaves out as null.
        switch (lr.action2) {
            case 11:
                out = fillPasswordParams(lr);
                break;
        }
        return out;
    }

    @Override
    public void initTitle() {
        // When showTitle is off, viewState.title keeps its earlier value, and buildView uses that
        // value for the title view.
        if (AppContext.config.showTitle) {
            viewState.title = "查询密码修改";
            showTitle();
        }
    }

    /**
     * Clears earlier children first, so a rebuild does not stack a second form. The order matters:
     * the table must exist before initFields looks up its tagged views.
     */
    @Override
    public void buildView() {
        this.removeAllViews();
        titleView = createTitleView(viewState.title);
        this.addView(titleView);
        EntrustTable.buildTable(this, "", viewState.pageId, bounds);
        buildToolbar();
        initFields();
    }

    @Override
    public void requestPage(boolean quiet) {
        loading = true;
        LinkRequest lr = null;
        setLoading(true, true, 0);
        // the form is built on the first call, the request is sent once it exists
        if (titleView != null) {
            // The id 11 must match the case in handleFinish, or no parameters are filled.
            lr = new LinkRequest(11, 1, this);
        } else {
            buildView();
        }
        if (lr != null) {
            lr.quiet = quiet;
            lr.finishLink();
        }
    }
}
