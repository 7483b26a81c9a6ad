/*
 * Handles a tap on a PadToolbar cell: it marks the tapped cell, remembers its position and
 * dispatches on the action code in column 2 of its row. Most codes call the enclosing PadViewGroup
 * to open a menu, web page, category or stock view, often first passing the row's label from
 * column 0 with setCodeText. Trade and quote codes check login and panel flags first and fall back
 * to login redirects or toolbar.goBack().
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.event.Analytics;

class PadToolbarClickListener implements View.OnClickListener {
    final PadToolbar toolbar;
    private final LinearLayout itemLayout;

    PadToolbarClickListener(PadToolbar toolbar, LinearLayout toolbarItem) {
        this.toolbar = toolbar;
        this.itemLayout = toolbarItem;
    }

    @Override
    public void onClick(View view) {
        int nAction = -1;
        AppContext.log("1\u3001onClick()");
        for (int i = 0; i < this.toolbar.items.size(); i++) {
            if (((LinearLayout) this.itemLayout).getTag().toString().equals(new StringBuilder(String.valueOf(i))
                    .toString())) {
                nAction = AppUtils.toInt(this.toolbar.rows[i][2]);
                // Stored one-based, so later rows[selectedIndex - 1][0] reads the label of the row
                // just tapped.
                this.toolbar.viewState.selectedIndex = i + 1;
                ((LinearLayout) this.toolbar.items.elementAt(i)).setBackgroundResource(AppUtils.getResourceId(
                        this.toolbar.getContext(), "tzt_footbarselectbg"));
            }
            else {
                ((LinearLayout) this.toolbar.items.elementAt(i)).setBackgroundDrawable(null);
            }
        }
        AppContext.log("2\u3001nAction=" + nAction);
        if (nAction > 0) {
            // The group holding the toolbar must be a PadViewGroup, or this cast throws
            // ClassCastException.
            PadViewGroup parent = (PadViewGroup) this.toolbar.controller.getContainer(this.toolbar);
            String type;
            switch (nAction) {
                // The category and type come from the selected row of the HqMenuPage in the
                // container's top menu, column 3 and column 2; on any exception type becomes empty
                // and category keeps the value it had reached.
                case 1006:
                    int category = -1;
                    try {
                        PadViewGroup mainview = (PadViewGroup) this.toolbar.controller.getContainer(this.toolbar);
                        if (mainview != null && mainview.menuTopView != null) {
                            int selected = ((HqMenuPage) mainview.menuTopView).viewState.selectedIndex;
                            String[][] rows = ((HqMenuPage) mainview.menuTopView).viewState.grid;
                            category = AppUtils.toInt(rows[selected][3]);
                            type = rows[selected][2];
                        } else {
                            type = "";
                            category = -1;
                        }
                    } catch (Exception e) {
                        type = "";
                    }
                    // Example for the fallback: a first entry 20 characters long gives the
                    // category from characters 14 to 17 and the type from characters 4 to 12, so
                    // the entry must be at least 11 characters long; a blank value or one without
                    // a separator opens nothing.
                    if (category < 0) {
                        // Fall back to the first entry of the configured level-one menu
                        String levelOne = AppContext.getConfig().getValue("tztLeftMenuLevel1006", 2);
                        if (!AppUtils.isEmpty(levelOne) && levelOne.indexOf("|") >= 0) {
                            String levelTwo = levelOne.substring(0, levelOne.indexOf("|"));
                            category = AppUtils.toInt(levelTwo.substring(levelTwo.length() - 6,
                                    levelTwo.length() - 2));
                            type = levelTwo.substring(4, levelTwo.length() - 7);
                        } else {
                            return;
                        }
                    }
                    this.toolbar.controller.openMenuPage(parent, category, type, true);
                    return;
                case 1012:
                    // When the app should exit, the activity finishes and the exit is tracked
                    // instead of navigating.
                    if (AppContext.shouldExit()) {
                        AppContext.activity.finish();
                        Analytics.tracker.track(2007, 0, "FromZhongZhuo");
                        return;
                    }
                    type = AppContext.getConfig().getValue("tztinfohsstring", 0);
                    // An empty tztinfohsstring value shows the tzthomepage web page; otherwise the
                    // category switches to 1012 and the code text is set to the tapped label.
                    if (AppUtils.isEmpty(type)) {
                        parent.showWebUrl("tzthomepage", 1012);
                        return;
                    } else {
                        parent.changeCategory(nAction, false);
                        parent.setCodeText(this.toolbar.rows[this.toolbar.viewState.selectedIndex - 1][0]);
                        return;
                    }
                case 1533:
                    parent.setCodeText(this.toolbar.rows[this.toolbar.viewState.selectedIndex - 1][0]);
                    parent.openWebCategory(nAction);
                    return;
                case 1544:
                    parent.showWebUrl("tztsdyj", 1544);
                    return;
                case 1630:
                    // Only with trade opened does the web category open; otherwise the toolbar
                    // goes back. 1962 follows the same rule.
                    if (AppContext.tradeOpened) {
                        parent.setCodeText(this.toolbar.rows[this.toolbar.viewState.selectedIndex - 1][0]);
                        parent.openWebCategory(nAction);
                        return;
                    }
                    this.toolbar.goBack();
                    return;
                case 1960:
                    parent.showWebUrl("tzttzzbhurl", 1960);
                    return;
                case 1962:
                    if (AppContext.tradeOpened) {
                        parent.setCodeText(this.toolbar.rows[this.toolbar.viewState.selectedIndex - 1][0]);
                        parent.openWebCategory(nAction);
                        return;
                    }
                    this.toolbar.goBack();
                    return;
                case 2101:
                    // Not logged in: ask for login with 2103 as the target and go back; logged in
                    // with the trade panel open: show 2103 as a side detail; otherwise redirect
                    // through login and open page 2050. Case 4000 repeats this with 4001, the
                    // quote panel flag and page 4020.
                    if (!AppContext.tradeLoggedIn) {
                        parent.loginAndRedirect(2103);
                        this.toolbar.goBack();
                        return;
                    } else if (AppContext.tradePanelOpen) {
                        parent.openSideDetail(2103);
                        return;
                    } else {
                        parent.loginAndRedirect(2103);
                        this.toolbar.controller.openPage(2050, null, null, parent);
                        return;
                    }
                case 4000:
                    if (!AppContext.tradeLoggedIn) {
                        parent.loginAndRedirect(4001);
                        this.toolbar.goBack();
                        return;
                    } else if (AppContext.quotePanelOpen) {
                        parent.openPage(4001);
                        return;
                    } else {
                        parent.loginAndRedirect(4001);
                        this.toolbar.controller.openPage(4020, null, null, parent);
                        return;
                    }
                default:
                    // Any other code is passed to changeStock and the tapped label is set as code
                    // text.
                    parent.changeStock(nAction, false);
                    if (nAction > 0) {
                        parent.setCodeText(this.toolbar.rows[this.toolbar.viewState.selectedIndex - 1][0]);
                        return;
                    } else {
                        return;
                    }
            }
        }
    }
}
