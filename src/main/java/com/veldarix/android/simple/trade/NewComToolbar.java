/*
 * Builds a bottom toolbar with one icon-and-label cell per row of the "newcomtoolbar"
 * configuration table and keeps the cell highlight in step with an action code. buildToolbar fills
 * rows and items in the same order, tagging each cell and giving its icon an id equal to its
 * index. NewComToolbarClickListener relies on that tag, and setItemIcon and setItemSelectedIcon
 * rely on that id. highlightAction maps an action to a row's action code in column 1 and marks
 * that cell; with product code 2800 it also swaps icons between normal and light images.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

import java.util.Vector;

public class NewComToolbar extends BasePage {
    /**
     * Cell layouts in row order, so items.elementAt(i) belongs to rows[i]; rebuilt on every
     * buildToolbar call.
     */
    Vector items;

    public NewComToolbar(Activity activity, View view, int mode, PageContext pageContext) {
        super(activity, view, pageContext, mode, false);
        viewState.mode = mode;
        setBackgroundDrawable(getResources().getDrawable(AppUtils.getResourceId(getContext(), "tzt_toolbarbg")));
        buildToolbar();
    }

    @Override
    public void onRefresh(boolean z) {
        refresh();
    }

    /**
     * Looks up the icon by id inside the cell at index, which works because buildToolbar gave each
     * icon the id of its index; actions other than 1000 and 1130 leave the icon unchanged.
     */
    public void setItemIcon(int action, int index) {
        if (action == 1000) {
            ((ImageView) ((LinearLayout) this.items.elementAt(index)).findViewById(index))
                    .setImageResource(AppUtils.getResourceId(getContext(), "tzt_toolbar_1000"));
        }
        else if (action == 1130) {
            ((ImageView) ((LinearLayout) this.items.elementAt(index)).findViewById(index))
                    .setImageResource(AppUtils.getResourceId(getContext(), "tzt_toolbar_1130"));
        }
    }

    /**
     * Light counterpart of setItemIcon, used for the selected cell, with the same id lookup and
     * the same two actions.
     */
    public void setItemSelectedIcon(int action, int index) {
        if (action == 1000) {
            ((ImageView) ((LinearLayout) this.items.elementAt(index)).findViewById(index))
                    .setImageResource(AppUtils.getResourceId(getContext(), "tzt_toolbar_1000_light"));
        }
        else if (action == 1130) {
            ((ImageView) ((LinearLayout) this.items.elementAt(index)).findViewById(index))
                    .setImageResource(AppUtils.getResourceId(getContext(), "tzt_toolbar_1130_light"));
        }
    }

    public void highlightAction(int action) {
        // Map the action to the toolbar item that should be highlighted
        switch (action) {
            // These codes already match a row action, and 1608 and 1612 are folded onto the codes
            // of their rows, 1609 and 1614.
            case 1000:
            case 1200:
            case 1221:
            case 1609:
            case 1614:
            case 1617:
                break;
            case 1608:
                action = 1609;
                break;
            case 1612:
                action = 1614;
                break;
            default:
                // For other codes only product 2800 keeps a match, mapping 1287 to 1130;
                // everything else becomes 0, which leaves the current highlight as it is.
                if (AppContext.config.productCode == 2800) {

                    switch (action) {

                        case 1000:
                            action = 1000;
                            break;

                        case 1287:
                            action = 1130;
                            break;

                        default:
                            action = 0;
                            break;
                    }
                }
                else {
                    action = 0;
                }
                break;
        }
        if (action > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                // Column 1 of each row holds its action code; for example highlightAction(1612)
                // selects the row whose column 1 is 1614 and clears the background of every other
                // cell.
                int currentAction = AppUtils.toInt(this.rows[i][1]);
                if (action == currentAction) {
                    ((LinearLayout) this.items.elementAt(i)).setBackgroundResource(AppUtils.getResourceId(getContext(),
                            "tzt_footbarselectbg"));
                    if (AppContext.config.productCode == 2800) {
                        setItemSelectedIcon(currentAction, i);
                    }
                }
                else {
                    ((LinearLayout) this.items.elementAt(i)).setBackgroundDrawable(null);
                    if (AppContext.config.productCode == 2800) {
                        setItemIcon(currentAction, i);
                    }
                }
            }
        }
    }

    @Override
    public void buildToolbar() {
        removeAllViews();
        this.items = new Vector();
        // Column 0 of each row is the label and column 1 the action code, which also names the
        // icon resource tzt_toolbar_<code>.
        this.rows = AppUtils.parseTable(AppContext.getConfig().getValue("newcomtoolbar", 3));
        if (this.rows != null && this.rows.length > 0) {
            // Nominal cell width: for example a 480 page width, padding 8 and 4 rows give (480 -
            // 16) / 4 = 116.
            int i = (getPageWidth() - (this.padding * 2)) / this.rows.length;
            // Square icon size, leaving room for the label row and the bottom padding. Example:
            // height 100, scale(defaultTextSize) 36, defaultTextSize 16 and padding 8 give 100 - 36 - 8 = 56.
            int h = (getPageHeight() - Math.max(AppContext.scale(AppContext.defaultTextSize), AppContext.defaultTextSize))
                    - this.padding;
            LinearLayout toolbar = new LinearLayout(AppContext.activity);
            // Full page width and MATCH_PARENT height, laid out horizontally with
            // CENTER_HORIZONTAL gravity; the bottom padding leaves space under the labels.
            toolbar.setLayoutParams(new LayoutParams(getPageWidth(), -1));
            toolbar.setOrientation(0);
            toolbar.setGravity(1);
            toolbar.setPadding(0, 0, 0, this.padding);
            for (int j = 0; j < this.rows.length; j++) {
                LinearLayout linearLayout;
                ImageView toolbarIcon;
                TextView toolbarText;
                linearLayout = new LinearLayout(AppContext.activity);
                LayoutParams layoutLp = new LayoutParams(i, -1);
                layoutLp.gravity = 17;
                // Weight 1 lets every cell share the leftover width equally.
                layoutLp.weight = 1.0f;
                linearLayout.setLayoutParams(layoutLp);
                linearLayout.setOrientation(1);
                linearLayout.setGravity(17);
                // Tag and icon id both hold the row index: the click listener compares the tag
                // with each index, and setItemIcon finds the icon by this id.
                linearLayout.setTag(Integer.valueOf(j));
                toolbarIcon = new ImageView(AppContext.activity);
                toolbarIcon.setLayoutParams(new LayoutParams(h, h));
                toolbarIcon.setPadding(3, 3, 3, 0);
                toolbarIcon.setImageResource(AppUtils.getResourceId(getContext(), "tzt_toolbar_" + this.rows[j][1]));
                toolbarIcon.setId(j);
                toolbarText = createTextView(this.rows[j][0], -1, AppContext.defaultTextSize, -2, 0);
                toolbarText.setGravity(48);
                // The fixed size 14 and grey colour replace the text size passed to
                // createTextView.
                toolbarText.setTextSize(14);
                toolbarText.setTextColor(Color.parseColor("#999999"));
                linearLayout.addView(toolbarIcon);
                linearLayout.addView(toolbarText);
                linearLayout.setOnClickListener(new NewComToolbarClickListener(this, linearLayout));
                toolbar.addView(linearLayout);
                this.items.addElement(linearLayout);
            }
            // With no rows the page stays empty and items has no elements.
            addView(toolbar);
        }
    }
}
