/*
 * Handles a tap on a NewComToolbar cell: it finds the tapped row by the cell's tag, marks that
 * cell and clears the others, then acts on the row's action code. Codes 1130 to 1132 reload the
 * enclosing PadViewGroup and apply the code to its ActionState, possibly changing the form page.
 * Code 1514 records the toolbar's own page id. Any other code becomes the current action and
 * either reloads the group or moves the form view to that page.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.ActionState;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.ActionTarget;

class NewComToolbarClickListener implements View.OnClickListener {
    final NewComToolbar toolbar;
    /**
     * The cell this listener was attached to; its tag, not the clicked view argument, decides the
     * selected row.
     */
    private final LinearLayout itemLayout;

    NewComToolbarClickListener(NewComToolbar toolbar, LinearLayout toolbarItem) {
        this.toolbar = toolbar;
        this.itemLayout = toolbarItem;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when no index matches the tag, which skips all dispatching.
        int nAction = -1;
        AppContext.log("1\u3001onClick()");
        for (int i = 0; i < this.toolbar.items.size(); i++) {
            if (((LinearLayout) this.itemLayout).getTag().toString().equals(new StringBuilder(String.valueOf(i))
                    .toString())) {
                nAction = AppUtils.toInt(this.toolbar.rows[i][1]);
                ((LinearLayout) this.toolbar.items.elementAt(i)).setBackgroundResource(AppUtils.getResourceId(
                        this.toolbar.getContext(), "tzt_footbarselectbg"));
                // With product 2800 the selected cell also gets its light icon and the others
                // their normal icon.
                if (AppContext.config.productCode == 2800) {
                    this.toolbar.setItemSelectedIcon(nAction, i);
                }
            }
            else {
                ((LinearLayout) this.toolbar.items.elementAt(i)).setBackgroundDrawable(null);
                if (AppContext.config.productCode == 2800) {
                    this.toolbar.setItemIcon(AppUtils.toInt(this.toolbar.rows[i][1]), i);
                }
            }
        }
        AppContext.log("2\u3001nAction=" + nAction);
        if (nAction > 0) {
            // Both are read before the switch, so the toolbar must sit in a view group. formView is
            // dereferenced for 1130–1132 in the first switch.
            PadViewGroup group = (PadViewGroup) AppContext.getContainer(this.toolbar);
            ActionTarget formView = group.getFormView(group.contentView);
            ActionState helper = group.helper;
            // When the form's page passes the check for its code, reloading and applying is all
            // that happens; otherwise the code falls through to the second switch.
            switch (nAction) {
                case 1130:
                    if (!AppContext.isInCategory(formView.getPageId(), 1)) {
                        break;
                    }
                    group.onReload();
                    helper.apply(nAction);
                    return;
                case 1131:
                    if (!AppContext.isQuotePage(formView.getPageId())) {
                        break;
                    }
                    group.onReload();
                    helper.apply(nAction);
                    return;
                case 1132:
                    if (!AppContext.appConfig.checkOption(formView.getPageId())) {
                        break;
                    }
                    group.onReload();
                    helper.apply(nAction);
                    return;
                default:
                    break;
            }
            switch (nAction) {
                case 1130:
                case 1131:
                case 1132:
                    group.onReload();
                    helper.apply(nAction);
                    if (formView != null) {
                        int subAction = 0;
                        // If the helper cannot apply the code it is reset with -1 and an empty
                        // string; otherwise the form moves to a fixed page: defaultPage for 1130,
                        // 1206 for 1131, and 1012 for 1132 after recording 1132 as the current
                        // action.
                        if (!helper.canApply(nAction)) {
                            helper.apply(-1, "");
                        }
                        else {
                            switch (nAction) {
                                case 1130:
                                    subAction = AppUtils.defaultPage;
                                    break;
                                case 1131:
                                    subAction = 1206;
                                    break;
                                case 1132:
                                    AppContext.setCurrentAction(nAction);
                                    subAction = 1012;
                                    break;
                            }
                            formView.changePage(subAction, true);
                            return;
                        }
                        return;
                    }
                    return;
                case 1514:
                    AppContext.log("3\u3001switch(nAction)=" + nAction);
                    // Records the toolbar's own page id rather than 1514.
                    AppContext.setCurrentAction(this.toolbar.pageId);
                    return;
                default:
                    AppContext.setCurrentAction(nAction);
                    // The default page is shown by reloading and re-applying the helper's current
                    // value with the code as text; any other code needs formView to be non-null
                    // for changePage.
                    if (nAction == AppUtils.defaultPage) {
                        group.onReload();
                        helper.apply(helper.getCurrent(), new StringBuilder(String.valueOf(nAction)).toString(), true);
                        return;
                    }
                    formView.changePage(nAction, true);
                    return;
            }
        }
    }
}
