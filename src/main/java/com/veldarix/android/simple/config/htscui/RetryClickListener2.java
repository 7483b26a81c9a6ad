package com.veldarix.android.simple.config.htscui;

import android.view.View;

class RetryClickListener2
            implements android.view.View.OnClickListener
    {
        RetryClickListener2(SmsVerifyView tztsmsverify)
        {
            page = tztsmsverify;
        }

        /**
         * Ignored while loading or when there is no telephony manager. The countdown restarts
         * before the code is sent.
         */
        @Override
        public void onClick(View view)
        {
            if(!page.loading && page.telephonyManager != null)
            {
                page.resetCountdown();
                page.sendSmsCode();
            }
        }

        final SmsVerifyView page;
    }
