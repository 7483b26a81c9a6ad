/*
 * Handles a two-tab bar on a DailyFundOpenView. The tapped button gets its pressed background and
 * the other button its released one. The owner's content layout is then emptied and refilled with
 * a scroll view for that tab's page code, sized by the owner's content bounds.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.MyScrollView;

class TabSwitchListener implements View.OnClickListener {
    final DailyFundOpenView owner;

    TabSwitchListener(DailyFundOpenView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        // A null view, or any view other than the two buttons, is ignored.
        if (view != null) {
            if (view == this.owner.openButton) {
                this.owner.openButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_down"));
                this.owner.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_up"));
                // Clearing first keeps one tab's page at a time; without it each tap would add
                // another scroll view below the last.
                this.owner.contentLayout.removeAllViews();
                this.owner.contentLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.owner.parentView), AppContext.getContainer(this.owner.parentView).helper, this.owner.contentBounds, 4110, false, false));
            } else if (view == this.owner.cancelButton) {
                this.owner.openButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_up"));
                this.owner.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_down"));
                this.owner.contentLayout.removeAllViews();
                // Both tabs build a new scroll view on every tap, so switching back reloads the
                // page rather than reusing the earlier one.
                this.owner.contentLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.owner.parentView), AppContext.getContainer(this.owner.parentView).helper, this.owner.contentBounds, 4115, false, false));
            }
        }
    }
}
