/*
 * Builds a tablet toolbar made of a fixed-width logo cell followed by a horizontal scroll view
 * holding one icon cell per row of the "toolbar" configuration table. Cells are tagged and their
 * icons given ids equal to their row index, and they are stored in items in row order.
 * PadToolbarClickListener relies on that order to find the tapped row.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

import java.util.Vector;

public class PadToolbar extends BasePage {
    /**
     * Cell layouts in row order; items.elementAt(i) belongs to rows[i].
     */
    Vector items;

    public PadToolbar(Activity activity, View view, int mode, PageContext pageContext) {
        super(activity, view, pageContext, mode, false);
        viewState.mode = mode;
        setPadding(0, 0, 0, 0);
        setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tzt_toolbarbg"));
        buildToolbar();
    }

    @Override
    public void onRefresh(boolean z) {
        refresh();
    }

    @Override
    public void buildToolbar() {
        removeAllViews();
        // Horizontal with CENTER_VERTICAL gravity so the logo and the scroll strip sit side by
        // side.
        setOrientation(0);
        setGravity(16);
        // Width of the logo cell; the scroll view takes the remaining page width.
        int normal = AppContext.scale(100);
        LinearLayout linearLayout = new LinearLayout(AppContext.activity);
        linearLayout.setLayoutParams(new LayoutParams(normal, -1));
        linearLayout.setGravity(17);
        linearLayout.setPadding(this.padding * 2, this.padding, this.padding * 2, this.padding);
        ImageView imageView = new ImageView(AppContext.activity);
        imageView.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tzt_logo"));
        linearLayout.addView(imageView);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(AppContext.activity);
        LayoutParams layoutParams = new LayoutParams(getPageWidth() - normal, -1);
        layoutParams.gravity = 17;
        horizontalScrollView.setLayoutParams(layoutParams);
        horizontalScrollView.setVerticalFadingEdgeEnabled(false);
        this.items = new Vector();
        this.rows = AppUtils.parseTable(AppContext.getConfig().getValue("toolbar", 2));
        if (this.rows != null && this.rows.length > 0) {
            int sidePadding = this.padding;
            // Cell width is 1.5 times the page height, raised to twice the height when that is
            // under two thirds of the free width. Example: height 60, page width 800 and a logo of
            // 100 leave 700; 90 is under 466, so cells are 120 wide, four rows need 480, and each
            // side gets (700 - 480) / 2 = 110.
            int cellWidth = (getPageHeight() * 3) / 2;
            if (cellWidth < ((getPageWidth() - normal) * 2) / 3)
                cellWidth = getPageHeight() * 2;
            int itemWidth = Math.min(this.rows.length * cellWidth, getPageWidth() - normal);
            // Center the items when they do not fill the available width
            if (itemWidth < getPageWidth() - normal)
                sidePadding = ((getPageWidth() - normal) - itemWidth) / 2;
            LinearLayout layoutParam = new LinearLayout(AppContext.activity);
            layoutParam.setLayoutParams(new LayoutParams(itemWidth, -1));
            layoutParam.setOrientation(0);
            layoutParam.setGravity(1);
            layoutParam.setPadding(sidePadding, 0, sidePadding, 0);
            for (int i = 0; i < this.rows.length; i++) {
                LinearLayout linearLayout2 = new LinearLayout(AppContext.activity);
                LayoutParams layoutParams2 = new LayoutParams(cellWidth, -1);
                layoutParams2.gravity = 17;
                layoutParams2.weight = 1.0f;
                linearLayout2.setLayoutParams(layoutParams2);
                linearLayout2.setOrientation(1);
                linearLayout2.setGravity(17);
                // Tag holds the row index that the click listener compares.
                linearLayout2.setTag(Integer.valueOf(i));
                ImageView imageView2 = new ImageView(AppContext.activity);
                imageView2.setLayoutParams(new LayoutParams(-2, -2));
                imageView2.setPadding(3, 3, 3, 0);
                // Column 1 is used directly as the drawable name; the action code sits in column
                // 2.
                imageView2.setImageResource(AppUtils.getResourceId(getContext(), this.rows[i][1]));
                imageView2.setId(i);
                linearLayout2.addView(imageView2);
                linearLayout2.setOnClickListener(new PadToolbarClickListener(this, linearLayout2));
                layoutParam.addView(linearLayout2);
                this.items.addElement(linearLayout2);
            }
            horizontalScrollView.addView(layoutParam);
            // Logo and scroll view are only added when rows exist, so an empty table leaves the
            // toolbar blank.
            addView(linearLayout);
            addView(horizontalScrollView);
        }
    }
}
