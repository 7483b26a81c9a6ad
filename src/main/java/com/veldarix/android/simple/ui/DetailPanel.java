package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;

/**
 * The pad screen's top bar (page 1503, in the title region): one line naming what is shown, the
 * stock code or menu text, or a page name with the stock title.
 */
public class DetailPanel extends BasePage {
	public TextView textView;

	public DetailPanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
		setBackgroundResource(AppUtils.getResourceId(activity, "tzt_titlebarbg"));
		textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCode(String text) {
		textView.setText(text == null ? "" : text);
	}

	/** name: the shown page's name; title: the stock's name and code. */
	public void setData(String name, String title) {
		textView.setText((name == null ? "" : name + "  ") + (title == null ? "" : title.replace('\n', ' ')));
	}
}
