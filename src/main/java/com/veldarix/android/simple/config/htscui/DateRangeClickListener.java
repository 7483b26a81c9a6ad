/*
 * Switches the date-range page between its three tabs and applies a chosen date range. Each tab
 * button gives itself the pressed background and the other two the released one, then empties the
 * owner's content layout and refills it. The set and cancel tabs show a single scroll view for a
 * page code. The query tab resets both dates, shows the two date rows above a query scroll view
 * and stores the range as shared parameters. The confirm button sits in the end-date row, so it is
 * only on screen on the query tab; it checks the range, stores it again and refreshes the query
 * page already shown.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.ui.TradePage;

/**
 * One instance is shared by all four buttons and tells them apart by identity against the owner's
 * fields.
 */
class DateRangeClickListener implements View.OnClickListener {
    final DateRangeView owner;

    DateRangeClickListener(DateRangeView dateRangeView) {
        this.owner = dateRangeView;
    }

    @Override
    public void onClick(View view) {
        // A null view, or any view that is not one of the four buttons, does nothing.
        if (view != null) {
            if (view == this.owner.setButton) {
                this.owner.setButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_down"));
                this.owner.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_up"));
                this.owner.queryButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiquery_up"));
                // Clearing first keeps one tab's content at a time; without it each tap would
                // stack another scroll view under the last.
                this.owner.contentLayout.removeAllViews();
                // 4114 is the same page code buildView starts with, so this tab brings back the
                // page's first content.
                this.owner.contentLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.owner.parentView), AppContext.getContainer(this.owner.parentView).helper, this.owner.contentSize, 4114, false, false));
            } else if (view == this.owner.queryButton) {
                // Each visit to this tab resets the range to today and thirty days back, dropping
                // any dates picked before.
                this.owner.initDates();
                this.owner.setButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_up"));
                this.owner.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_up"));
                this.owner.queryButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiquery_down"));
                this.owner.contentLayout.removeAllViews();
                this.owner.contentLayout.addView(this.owner.beginDateRow);
                this.owner.contentLayout.addView(this.owner.endDateRow);
                // The range is stored before the query scroll view below is created.
                AppUtils.setParam("PARAM_DATE_BEGIN", new StringBuilder(String.valueOf(this.owner.beginDate)).toString());
                AppUtils.setParam("PARAM_DATE_END", new StringBuilder(String.valueOf(this.owner.endDate)).toString());
                LinearLayout linearLayout = new LinearLayout(this.owner.getContext());
                // The wrapper has weight 1, so it takes the height left under the two date rows.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.owner.contentSize.getWidth(), this.owner.contentSize.getHeight());
                layoutParams.weight = 1.0f;
                // contentSize is the page's whole width: the wrapper takes the width inside contentLayout's padding.
                layoutParams.width = -1;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.owner.parentView), AppContext.getContainer(this.owner.parentView).helper, this.owner.contentSize, 4117, false, false));
                this.owner.contentLayout.addView(linearLayout);
            } else if (view == this.owner.cancelButton) {
                this.owner.setButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_up"));
                this.owner.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_down"));
                this.owner.queryButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiquery_up"));
                this.owner.contentLayout.removeAllViews();
                this.owner.contentLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.owner.parentView), AppContext.getContainer(this.owner.parentView).helper, this.owner.contentSize, 4116, false, false));
            } else if (view == this.owner.confirmButton) {
                if (this.owner.beginDate > this.owner.endDate) {
                    // Shows a notice that the begin date may not be after the end date; nothing is
                    // stored and the page is not refreshed.
                    this.owner.showMessage(941, "提示信息", "开始日期不能大于结束日期!", 3);
                    return;
                }
                AppUtils.setParam("PARAM_DATE_BEGIN", new StringBuilder(String.valueOf(this.owner.beginDate)).toString());
                AppUtils.setParam("PARAM_DATE_END", new StringBuilder(String.valueOf(this.owner.endDate)).toString());
                // This depends on the query tab's layout: children 0 and 1 are the date rows and
                // child 2 is the wrapper whose only child is the query scroll view.
                TradePage tradePage = (TradePage) ((MyScrollView) ((LinearLayout) this.owner.contentLayout.getChildAt(2)).getChildAt(0)).content;
                // With no page in the scroll view, the new range stays stored and nothing is
                // reloaded.
                if (tradePage != null) {
                    // Both dates are cleared so the new request reads the range just stored
                    // (TableForm.loadDateRange) instead of the previous one.
                    tradePage.quote.beginDate = null;
                    tradePage.quote.endDate = null;
                    tradePage.onRefresh(false);
                }
            }
        }
    }
}
