/*
 * Lays out the trade password step: a masked trade password input, a checkbox that reveals an
 * optional dynamic password input, and a next button. The constructor records the page number,
 * sets the title and calls buildView. The checkbox starts unchecked with the dynamic input
 * invisible, and DynamicPasswordToggleListener reaches dynamicPasswordInput through this page to
 * switch it. The next button is handed to a NextButtonClickListener built with this page.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;

/**
 * 交易密码验证页
 */
public class TradePasswordView extends BasePage {

	/**
	 * 交易密码输入框
	 */
	tztEditText tradePasswordInput;

	/**
	 * 动态口令输入框
	 */
	tztEditText dynamicPasswordInput;

	/**
	 * 动态口令选择框
	 */
	CheckBox dynamicPasswordCheckBox;

	/**
	 * 下一步按钮
	 */
	private Button nextButton;

	public TradePasswordView(Activity activity, View parentView, int pageNo,
			PageContext context) {
		super(activity, parentView, context, pageNo, false);
		viewState.pageId = pageNo;
		initTitle();
		buildView();
	}

	public void showTitle() {
		setTitle(viewState.title, "", "");
	}

	@Override
	public void initTitle() {
		viewState.title = "重置通讯密码";
		showTitle();
	}

	@Override
	public void buildView() {
		// A rebuild replaces every row; the fields then refer to new widgets and get new
		// listeners.
		this.removeAllViews();

		LinearLayout ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		ll.setGravity(Gravity.LEFT);
		TextView tv = createTextView("第三步:交易密码验证",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellheader"), LinearLayout.VERTICAL);
		this.tradePasswordInput = this.createEditText("请输入交易密码",
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.tradePasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.tradePasswordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		ll.addView(this.tradePasswordInput);
		this.addView(ll);

		ll = createRow(
				AppUtils.getResourceId(AppContext.context,
						"tzt_tablegroupcellcenter"), LinearLayout.HORIZONTAL);

		// The checkbox is built directly with its own wrap-content layout params rather than
		// through a create helper.
		this.dynamicPasswordCheckBox = new CheckBox(this.getContext());
		this.dynamicPasswordCheckBox.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.dynamicPasswordCheckBox.setChecked(false);
		this.dynamicPasswordCheckBox.setText("动态口令");

		this.dynamicPasswordInput = this.createEditText("请输入动态口令",
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.dynamicPasswordInput
				.getLayoutParams();
		// A scaled left margin of 10 separates the input from the checkbox, and weight 1 lets it
		// fill the rest of the horizontal row.
		lp.setMargins(AppContext.scale(10), 0, 0, 0);
		lp.weight = 1;
		// Invisible, not gone, so the row keeps its size; this matches the unchecked box, so the
		// first check shows the input.
		this.dynamicPasswordInput.setVisibility(View.INVISIBLE);
		this.dynamicPasswordInput.setLayoutParams(lp);

		ll.addView(this.dynamicPasswordCheckBox);
		ll.addView(this.dynamicPasswordInput);
		this.addView(ll);

		ll = createRow(AppUtils.getResourceId(AppContext.context,
				"tzt_tablegroupcellfooter"), 2);

		this.nextButton = this.createButton("下一步", AppContext.scale(100), 0);
		this.nextButton.setGravity(Gravity.CENTER);
		ll.addView(this.nextButton);
		this.addView(ll);

		// Listeners are attached only after both widgets exist, since the toggle listener reads
		// dynamicPasswordInput through the page.
		this.dynamicPasswordCheckBox
				.setOnCheckedChangeListener(new DynamicPasswordToggleListener(
						this));

		this.nextButton.setOnClickListener(new NextButtonClickListener(this));
	}
}
