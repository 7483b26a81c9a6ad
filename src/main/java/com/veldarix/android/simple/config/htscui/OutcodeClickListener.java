/*
 * Forwards a tap on the out-code field to applyFieldValue with mode 1, which sends the out-fund
 * list request.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class OutcodeClickListener implements View.OnClickListener {
    final FundConvertPage page;

    OutcodeClickListener(FundConvertPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if(view != null) {
            this.page.applyFieldValue(view, 1, "");
        }
    }
}
