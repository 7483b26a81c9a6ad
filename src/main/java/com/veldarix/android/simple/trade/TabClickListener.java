/*
 * Click handler for TrendPageView's bottom-row buttons: it reads the function code from the
 * clicked button's tag. For positive codes it updates AppContext's current stock and the
 * PARAM_TITLE parameter, then asks the owning page to change to that code.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.base.FormBase;

class TabClickListener implements View.OnClickListener {
    final TrendPageView owner;
    TabClickListener(final TrendPageView pageView) {
        this.owner = pageView;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The tag must be a non-null Integer, which is what createTabButton stores.
            int chosenTabId = ((Integer) view.getTag()).intValue();
            if (chosenTabId > 0) {
                if (this.owner.controller.isHuShenStock(FormBase.stockType)) {
                    com.veldarix.android.simple.app.AppContext.setCurrentStock(FormBase.stockCode);
                }
                else {
                    com.veldarix.android.simple.app.AppContext.setCurrentStock("");
                }
                com.veldarix.android.simple.app.AppUtils.setParam("PARAM_TITLE", "");
                owner.changePage(chosenTabId, true);
            }
        }
    }
}
