package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;

class SendSmsClickListener
            implements android.view.View.OnClickListener
    {
        SendSmsClickListener(SmsVerifyView tztsmsverify)
        {
            page = tztsmsverify;
        }

        /**
         * The 发送短信 button: ignored while loading or when there is no telephony manager. The
         * keyboard is closed before the prompt that sends the SMS.
         */
        @Override
        public void onClick(View view)
        {
            if(!page.loading && page.telephonyManager != null)
            {
                AppContext.closeSoftInput(page.hostActivity);
                page.showPrompt();
            }
        }

        final SmsVerifyView page;
    }
