package com.veldarix.android.simple.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;

/**
 * One dot per page of a ViewFlow, centred in a row; the shown page's dot is filled with
 * activeColor, the others with inactiveColor.
 */
public class CircleFlowIndicator extends View {
	public int activeColor = 0xff666666;
	public int inactiveColor = 0xffcccccc;
	public int radius = AppContext.scale(4);
	private int position, count;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	/** The flow shows page position of count. */
	public void setPosition(int position, int count) {
		this.position = position;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int gap = radius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == position ? activeColor : inactiveColor);
			canvas.drawCircle(x + i * gap, y, radius, paint);
		}
	}
}
