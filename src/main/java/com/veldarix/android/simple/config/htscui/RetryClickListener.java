package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;

/**
 * The 验证 button: checks the typed phone, but ignores taps while a request is running. The
 * keyboard is closed before the check starts.
 */
class RetryClickListener implements View.OnClickListener {
    final SmsVerifyView smsView;

    RetryClickListener(SmsVerifyView smsView) {
        this.smsView = smsView;
    }

    @Override
    public void onClick(View view) {
        if(!this.smsView.loading) {
            AppContext.closeSoftInput(this.smsView.hostActivity);
            this.smsView.verifyPhone(0);
        }
    }
}
