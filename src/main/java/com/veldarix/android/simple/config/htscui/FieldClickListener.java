/*
 * Sends a click on an account field to the owner's action 1 for that field, which lists accounts
 * or fetches them first.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class FieldClickListener implements View.OnClickListener {
    final CollateralTransferView owner;

    FieldClickListener(CollateralTransferView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
                owner. handleFieldAction(view, 1, "");

        }
    }
}
