package com.veldarix.android.simple.config.htscui;

import android.view.View;

/**
 * Retries the SMS request, but ignores taps while one is running. beforeRetry runs before request
 * 0 starts.
 */
class RetryClickListener implements View.OnClickListener {
    final SmsVerifyView smsView;

    RetryClickListener(SmsVerifyView smsView) {
        this.smsView = smsView;
    }

    @Override
    public void onClick(View view) {
        if(!this.smsView.isRequesting) {
            this.smsView.beforeRetry();
            this.smsView.startRequest(0);
        }
    }
}
