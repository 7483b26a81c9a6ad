/*
 * Click handler for the title bar logo whose action depends on the configured product code: 2700
 * opens the owner's popup, and 1600 switches the current form view to page 1017.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.ActionTarget;

class LogoClickListener implements View.OnClickListener {
    final TitleBar owner;
    LogoClickListener(TitleBar p) {
        owner = p;
    }
    @Override
    public void onClick(View v) {
        // With any other product code the tap does nothing.
        if(AppContext.config.productCode
                == 2700){
            owner.showPopup();
        } else if (AppContext.config.productCode
                == 1600) {
            ActionTarget actionTarget = (ActionTarget) owner.controller.getContainer(owner.parentView).getFormView(null);
            actionTarget.changePage(1017, true);
        }
    }
}
