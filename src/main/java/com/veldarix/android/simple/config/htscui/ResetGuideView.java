/*
 * Builds a fixed guide page of text rows that tells the user how to update the phone number on
 * file and lists ways to reset the communication password. The constructor stores the page number
 * in viewState, sets the title through initTitle and then lays out the rows with buildView. Only
 * one row can be clicked: its button hands control to ResetNowClickListener, which moves to
 * another page. The class sends no request of its own and keeps no state beyond that button.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * 重置通讯密码指南
 */
public class ResetGuideView extends BasePage {
	/**
	 * 立即重置通讯密码按钮
	 */
	private Button resetButton;

	public ResetGuideView(Activity activity, View parentView, int pageNo,
			PageContext context) {
		super(activity, parentView, context, pageNo, false);
		viewState.pageId = pageNo;
		// initTitle writes viewState.title and shows it, so the title is set before buildView adds
		// the rows.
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
		// Clearing first means a second buildView call replaces the rows rather than appending a
		// copy, and resetButton then refers to the new button.
		this.removeAllViews();

		LinearLayout ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);
		TextView tv = createTextView("原示范合营的客户首次使用通讯密码前，先务必确保您在示例券商预留的手机号与本人使用的一致并真实有效，如不一致，可通过以下两种方式修改：",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		// Multi-line mode lets each long notice wrap inside its full-width row; left gravity keeps
		// the wrapped lines aligned.
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.HORIZONTAL);
		tv = createTextView(
				"1、致电全国统一客服热线400-000-0000，转1（证券业务）→8（自助服务）→1（修改客户联系方式）→1（修改手机号码）。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.HORIZONTAL);
		tv = createTextView("2、致电全国统一客服热线400-000-0000，按*号键，转人工服务。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				0);
		tv = createTextView("如果您首次使用通讯密码或遗忘了通讯密码，您可以通过以下任一途径重置通讯密码：",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				2);
		ll.setGravity(Gravity.LEFT);
		// Row padding is cleared so the only left indent in this row is the label's own padding, a
		// scaled 20, set below.
		ll.setPadding(0, 0, 0, 0);
		tv = this.createTextView("1、点此",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setPadding(AppContext.scale(20), 0, 0, 0);
		ll.addView(tv);
		// The button is wrap-content, so it takes only its text's width beside the label.
		this.resetButton = this.createButton("立即重置通讯密码",
				LinearLayout.LayoutParams.WRAP_CONTENT, AppContext.scale(5));
		this.resetButton.setGravity(Gravity.CENTER);
		// The listener keeps a reference to this page to call changePage.
		this.resetButton.setOnClickListener(new ResetNowClickListener(this));
		ll.addView(this.resetButton);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.HORIZONTAL);
		tv = createTextView("2、登录网上交易软件专业版Ⅱ，在委托登录界面使用“重置通讯密码”的自助功能。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);

		ll = createRow(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.HORIZONTAL);
		tv = createTextView("3、致电全国统一客户服务热线400-000-0000，按*号键，转人工服务。",
				LinearLayout.LayoutParams.FILL_PARENT, AppContext.getTextSize(),
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);
		ll.addView(tv);
		this.addView(ll);
	}
}
