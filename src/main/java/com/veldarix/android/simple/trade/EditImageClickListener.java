/*
 * Click handler for a TitleBar's edit image: on each tap it asks the owner's controller for the
 * current form view and switches that view to page 1518.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.base.ActionTarget;

class EditImageClickListener implements View.OnClickListener {
    final TitleBar owner;
    EditImageClickListener(TitleBar p) {
        owner = p;
    }
    @Override
    public void onClick(View v) {
        ActionTarget actionTarget = (ActionTarget) owner.controller.getContainer(owner.parentView).getFormView(null);
        actionTarget.changePage(1518, true);
    }
}
