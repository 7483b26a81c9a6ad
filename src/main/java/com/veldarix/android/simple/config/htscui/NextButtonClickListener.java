package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppUtils;

/**
 * Checks the trade-password form. If both checks pass, it copies the two entries into the shared
 * state and sends request 2065.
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
                this.view.context.state.tradePassword = this.view.tradePasswordInput.getText().toString();
                // This is copied even when the check box is clear, so the state may hold an empty
                // dynamic password.
                this.view.context.state.dynamicPassword = this.view.dynamicPasswordInput.getText().toString();
                this.view.sendRequest(2065, true);
            }
        }
    }
}
