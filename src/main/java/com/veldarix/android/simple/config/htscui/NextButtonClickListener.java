package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;

/**
 * Checks the trade-password form. If both checks pass, it copies the two entries into the account
 * being reset and opens page 2065.
 */
class NextButtonClickListener implements View.OnClickListener {
    final TradePasswordView view;

    NextButtonClickListener(TradePasswordView tradePasswordView) {
        this.view = tradePasswordView;
    }

    @Override
    public void onClick(View vTarget) {
        if (vTarget != null) {
            if (AppUtils.isEmpty(this.view.tradePasswordInput.getText().toString())) {
                this.view.showMessage(941, "提示信息", "请输入交易密码", 3);
            } else if (this.view.dynamicPasswordCheckBox.isChecked() && AppUtils.isEmpty(this.view.dynamicPasswordInput.getText().toString())) {
                this.view.showMessage(941, "提示信息", "请输入动态口令", 3);
            } else {
                AppContext.tradeAccount.password = this.view.tradePasswordInput.getText().toString();
                // Only a ticked 动态口令 is handed on; an unticked box hands on none.
                AppContext.tradeAccount.dynamicPassword = this.view.dynamicPasswordCheckBox.isChecked() ? this.view.dynamicPasswordInput.getText().toString() : "";
                this.view.changePage(2065, true);
            }
        }
    }
}
