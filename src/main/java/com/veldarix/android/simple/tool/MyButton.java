package com.veldarix.android.simple.tool;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.FormBase;

/**
 * A skinned button of the pad screen: bgRes shows when normal, selBgRes when selected. A tap hands
 * its tag to the owner's onText. Width or height -1 take the label's width (at least minWidth) and
 * the row height; the owner places it by its tag, reading width, height, top and spacing.
 */
public class MyButton extends Button implements View.OnClickListener {
	/** Narrowest button width, in pixels. */
	public static int minWidth = AppContext.scale(40);
	/** Stock code of the screen when the button was made. */
	public String code;
	public int width, height, top, right, spacing;
	private final PadViewGroup owner;
	private final int bgRes, selBgRes;

	public MyButton(Activity activity, PadViewGroup owner, String text, String tag, int bgRes, int selBgRes, int left, int top, int width, int height) {
		super(activity);
		this.owner = owner;
		this.bgRes = bgRes;
		this.selBgRes = selBgRes;
		this.code = FormBase.stockCode;
		this.top = top;
		this.spacing = AppContext.scale(2);
		setText(text);
		setTag(tag);
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
		if (width < 0)
			width = Math.max((int) new CanvasWrapper().measureText(" " + text + " ", AppContext.getTextSize()), minWidth);
		this.width = width;
		this.height = height < 0 ? AppContext.getRowHeight() : height;
		this.right = Math.max(left, 0) + this.width;
		measure(MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY));
		deselect();
		setOnClickListener(this);
	}

	public void select() {
		setSelected(true);
		setBackgroundResource(selBgRes);
	}

	public void deselect() {
		setSelected(false);
		setBackgroundResource(bgRes);
	}

	@Override
	public void onClick(View v) {
		owner.onText(getTag().toString());
	}
}
