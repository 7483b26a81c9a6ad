/*
 * Builds a page with a row of two buttons above a scrolling content column whose height leaves
 * room for that row. The constructor stores the page id, sets and shows the title through
 * initTitle, then calls buildView, which clears the page and adds the button row followed by the
 * content column. Both buttons share one click listener created with this page when the object is
 * initialised.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * 开通天天发页面
 */
public class DailyFundOpenView extends BasePage {

    private LinearLayout buttonBar;
    Button openButton;
    Button cancelButton;
    LinearLayout contentLayout;
    PageContext contentBounds;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * buildView attaches it to both buttons.
     */
    View.OnClickListener clickListener = new TabSwitchListener(this);

    public DailyFundOpenView(Activity activity, View view, int pageId, PageContext pageContext) {
        super(activity, view, pageContext, pageId, false);
        viewState.pageId = pageId;
        initTitle();
        buildView();
    }

    /**
     * 显示标题
     */
    public void showTitle() {
        setTitle(viewState.title, "", "");
    }

    @Override
    public void initTitle() {
        viewState.title = "\u5F00\u901A\u5929\u5929\u53D1";
        showTitle();
    }

    @Override
    public void buildView() {
        // Clearing first means a second buildView call rebuilds the bar and content instead of
        // adding a second set next to the first.
        removeAllViews();
        // 创建按钮栏
        buttonBar = createRow(AppUtils.getResourceId(AppContext.context, "tztxjlcopenlicaititlebg"), -1);
        buttonBar.setOrientation(0);
        buttonBar.setPadding(0, 0, 0, 0);

        // 创建"开通天天发"按钮
        openButton = createButton("\u5F00\u901A\u5929\u5929\u53D1", -2, 0);
        openButton.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tztxjlcopenlicaiopen_down"));
        openButton.setOnClickListener(clickListener);
        // Gravity 17 is Gravity.CENTER, so each label is centred; the text size is passed in raw
        // pixels from AppContext.
        openButton.setGravity(17);
        openButton.setTextColor(-986896);
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());

        // 创建"取消天天发"按钮
        cancelButton = createButton("\u53D6\u6D88\u5929\u5929\u53D1", -2, 0);
        cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tztxjlcopenlicaicancel_up"));
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setGravity(17);
        cancelButton.setTextColor(-986896);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());

        // 将按钮添加到按钮栏
        buttonBar.addView(openButton);
        buttonBar.addView(cancelButton);

        // 计算内容区域
        Drawable bgDrawable = getResources().getDrawable(
            AppUtils.getResourceId(AppContext.context, "tztxjlcopenlicaititlebg")
        );
        // The bar's height is taken from the same image the bar uses as its background.
        // getIntrinsicHeight gives -1 for a drawable with no natural height, and then the content
        // keeps the full page bounds; otherwise the height is cut from the bottom, e.g. a bottom
        // of 800 and a 60-pixel image give 740.
        int barHeight = bgDrawable.getIntrinsicHeight();
        if (barHeight >= 0) {
            contentBounds = new PageContext(bounds.left, bounds.top, bounds.right, bounds.bottom - barHeight);
        } else {
            contentBounds = new PageContext(bounds);
        }

        // 创建内容布局
        contentLayout = createRow(-1, -1);
        contentLayout.setOrientation(1);
        // Width wraps its content (-2) while the height is fixed to the reduced bounds, so the
        // column takes only the space left after the bar.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, contentBounds.getHeight()));

        // 创建内部滚动视图
        MyScrollView scrollView = new MyScrollView(AppContext.activity, AppContext.getContainer(parentView), AppContext.getContainer(parentView).helper, contentBounds, 4110, false, false);
        contentLayout.addView(scrollView);

        // 添加到父视图
        addView(buttonBar);
        addView(contentLayout);
    }
}
