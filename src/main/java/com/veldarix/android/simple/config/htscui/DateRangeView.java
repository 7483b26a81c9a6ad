/*
 * Builds a page with a three-button tab bar above a content area, plus two rows for choosing a
 * begin and an end date, which only the query tab shows. Each date is held twice. Year, zero-based
 * month and day fields preset the pickers, and a yyyymmdd number is compared and stored as a
 * parameter. The listeners made in the constructor keep this view and write its package-private
 * fields directly. The date set listeners and initDates pass a date to showDate through the shared
 * picked fields. buildView has to run after the listeners exist, because it attaches them to the
 * buttons and date texts.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

import java.util.Calendar;

public class DateRangeView extends BasePage {
    /**
     * Begin date parts with the month zero-based as Calendar gives it; they only preset the begin
     * picker.
     */
    int beginYear;
    int beginMonth;
    int beginDay;
    int endYear;
    int endMonth;
    int endDay;
    Button cancelButton;
    /**
     * Scratch date read by showDate, set just before each call; after initDates it holds the begin
     * date, after a pick the last picked date.
     */
    int pickedYear;
    int pickedMonth;
    int pickedDay;
    /**
     * yyyymmdd number, 0 until initDates runs.
     */
    long beginDate;
    Button confirmButton;
    Button queryButton;
    private TextView beginLabel;
    private TextView endLabel;
    Button setButton;
    TextView beginDateText;
    /**
     * One params object shared by both date texts, so a change to it affects both rows.
     */
    private LinearLayout.LayoutParams weightParams;
    /**
     * Page bounds minus the tab bar height, set in buildView and passed to every content scroll
     * view.
     */
    PageContext contentSize;
    TextView endDateText;
    LinearLayout beginDateRow;
    long endDate;
    LinearLayout endDateRow;
    View.OnClickListener mainClickListener;
    private LinearLayout titleBar;
    View.OnClickListener beginDateClickListener;
    /**
     * Vertical area under the tab bar whose children each tab replaces.
     */
    LinearLayout contentLayout;
    View.OnClickListener endDateClickListener;
    DatePickerDialog.OnDateSetListener beginDateSetListener;
    DatePickerDialog.OnDateSetListener endDateSetListener;

    public DateRangeView(Activity activity, View view, int i, PageContext contentSize) {
        super(activity, view, contentSize, i, false);
        this.beginDate = 0;
        this.endDate = 0;
        this.weightParams = new LinearLayout.LayoutParams(-2, -2);
        // The listeners are made before initTitle and buildView, since buildView attaches them to
        // its views.
        this.mainClickListener = new DateRangeClickListener(this);
        this.beginDateClickListener = new BeginDateClickListener(this);
        this.endDateClickListener = new EndDateClickListener(this);
        this.beginDateSetListener = new BeginDateSetListener(this);
        this.endDateSetListener = new EndDateSetListener(this);
        viewState.pageId = i;
        initTitle();
        buildView();
    }

    /**
     * Sets the end date to today and the begin date to thirty days before, computes each yyyymmdd
     * number and writes each text. The end date is shown first, because both pass through the
     * single picked slot.
     */
    final void initDates() {
        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        // Calendar.add carries into month and year, so thirty days before the 10th of a month
        // lands in the month before.
        instance2.add(Calendar.DAY_OF_MONTH, -30);
        this.endYear = instance.get(Calendar.YEAR);
        this.endMonth = instance.get(Calendar.MONTH);
        this.endDay = instance.get(Calendar.DAY_OF_MONTH);
        this.endDate = (this.endYear * 10000) + ((this.endMonth + 1) * 100) + this.endDay;
        this.pickedYear = this.endYear;
        this.pickedMonth = this.endMonth;
        this.pickedDay = this.endDay;
        showDate(this.endDateText);
        this.beginYear = instance2.get(Calendar.YEAR);
        this.beginMonth = instance2.get(Calendar.MONTH);
        this.beginDay = instance2.get(Calendar.DAY_OF_MONTH);
        this.beginDate = (this.beginYear * 10000) + ((this.beginMonth + 1) * 100) + this.beginDay;
        this.pickedYear = this.beginYear;
        this.pickedMonth = this.beginMonth;
        this.pickedDay = this.beginDay;
        showDate(this.beginDateText);
    }

    /**
     * Writes the picked date as year-mm-dd, adding one to the zero-based month; month index 2 and
     * day 7 show as -03-07.
     */
    void showDate(TextView textView) {
        textView.setText(new StringBuilder().append(this.pickedYear).append("-").append(padTwo(this.pickedMonth + 1)).append("-").append(padTwo(this.pickedDay)));
    }

    /**
     * Values under 10 get a leading zero, so 7 gives 07 and 12 stays 12.
     */
    private String padTwo(int i) {
        return i < 10 ? new StringBuilder().append("0").append(String.valueOf(i)).toString() : String.valueOf(i);
    }

    public void reload() {
        setTitle(viewState.title, "", "");
    }

    /**
     * Sets the stored title first, and reload then hands it to setTitle.
     */
    @Override
    public void initTitle() {
        viewState.title = "预约取款";
        reload();
    }

    /**
     * Clears the page and rebuilds it: the tab bar, both date rows (built here but only attached
     * by the query tab), and the content area, which starts on page code 4114.
     */
    @Override
    public void buildView() {
        removeAllViews();
        this.titleBar = createRow(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaititlebg"), -1);
        this.titleBar.setOrientation(0);
        this.titleBar.setPadding(0, 0, 0, 0);
        // The set button starts pressed, matching the set-tab content added at the end of this
        // method.
        this.setButton = createButton("设置预约取款", -2, 0);
        this.setButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiopen_down"));
        this.setButton.setOnClickListener(this.mainClickListener);
        this.setButton.setGravity(17);
        this.setButton.setTextColor(-986896);
        this.setButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
        this.queryButton = createButton("查询预约取款", -2, 0);
        this.queryButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaiquery_up"));
        this.queryButton.setOnClickListener(this.mainClickListener);
        this.queryButton.setGravity(17);
        this.queryButton.setTextColor(-986896);
        this.queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
        this.cancelButton = createButton("取消预约取款", -2, 0);
        this.cancelButton.setBackgroundResource(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaicancel_up"));
        this.cancelButton.setOnClickListener(this.mainClickListener);
        this.cancelButton.setGravity(17);
        this.cancelButton.setTextColor(-986896);
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
        this.titleBar.addView(this.setButton);
        this.titleBar.addView(this.queryButton);
        this.titleBar.addView(this.cancelButton);
        // Weight 1 lets each date text fill the row width left beside its fixed-width label and
        // button.
        this.weightParams.weight = 1.0f;
        this.beginDateRow = createRow(-1, -1);
        this.beginDateRow.setOrientation(0);
        this.beginDateRow.setPadding(AppContext.scale(20), 0, AppContext.scale(20), 0);
        this.beginLabel = createTextView("开始日期", -1, AppContext.getTextSize(), AppContext.scale(90), 0);
        this.beginDateText = createTextView("开始日期", -1, AppContext.getTextSize(), -2, 0);
        this.beginDateText.setOnClickListener(this.beginDateClickListener);
        this.beginDateText.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_querystock_srk"));
        this.beginDateText.setPadding(0, 0, 0, 0);
        this.beginDateText.setGravity(17);
        this.beginDateText.setLayoutParams(this.weightParams);
        Button button = createButton("确定", AppContext.scale(50), 0);
        // The begin row's button is gone and takes no space, so only the end row shows a confirm
        // button.
        button.setVisibility(View.GONE);
        this.beginDateRow.addView(this.beginLabel);
        this.beginDateRow.addView(this.beginDateText);
        this.beginDateRow.addView(button);
        this.endDateRow = createRow(-1, -1);
        this.endDateRow.setOrientation(0);
        this.endDateRow.setPadding(AppContext.scale(20), 0, AppContext.scale(20), 0);
        this.endLabel = createTextView("结束日期", -1, AppContext.getTextSize(), AppContext.scale(90), 0);
        this.endDateText = createTextView("结束日期", -1, AppContext.getTextSize(), -2, 0);
        this.endDateText.setOnClickListener(this.endDateClickListener);
        this.endDateText.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_querystock_srk"));
        this.endDateText.setPadding(0, 0, 0, 0);
        this.endDateText.setGravity(17);
        this.endDateText.setLayoutParams(this.weightParams);
        this.confirmButton = createButton("确定", AppContext.scale(50), AppContext.scale(10));
        this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
        this.confirmButton.setOnClickListener(this.mainClickListener);
        this.endDateRow.addView(this.endLabel);
        this.endDateRow.addView(this.endDateText);
        this.endDateRow.addView(this.confirmButton);
        // Runs only after both date texts exist, because showDate writes into them.
        initDates();
        int intrinsicHeight = getResources().getDrawable(AppUtils.getResourceId(AppContext.activity, "tztxjlcopenlicaititlebg")).getIntrinsicHeight();
        // A negative intrinsic height means the drawable has none, so the content keeps the full
        // bounds.
        if (intrinsicHeight >= 0) {
            // The tab bar takes that height whatever its buttons' text needs, so the content below fits the frame.
            this.titleBar.getLayoutParams().height = intrinsicHeight;
            // For example, a bounds bottom of 800 and a bar height of 60 give a content bottom of
            // 740.
            this.contentSize = new PageContext(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom - intrinsicHeight);
        } else {
            this.contentSize = new PageContext(this.bounds);
        }
        this.contentLayout = createRow(-1, -1);
        this.contentLayout.setOrientation(1);
        // The content height is fixed so the scroll views inside fill the space under the tab bar.
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, this.contentSize.getHeight()));
        this.contentLayout.addView(new MyScrollView(AppContext.activity, AppContext.getContainer(this.parentView), AppContext.getContainer(this.parentView).helper, this.contentSize, 4114, false, false));
        addView(this.titleBar);
        addView(this.contentLayout);
    }
}
