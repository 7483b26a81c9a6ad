/*
 * Click handler for the title bar search button: it ignores taps while the controller reports the
 * parent view busy, and otherwise calls returnToHome.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final TitleBar owner;
    SearchClickListener(TitleBar p) {
        owner = p;
    }
    @Override
    public void onClick(View v) {
        if (owner.controller.isBusy(owner.parentView)) {
            return;
        }
        owner.returnToHome();
    }
}
