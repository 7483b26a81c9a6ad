package com.veldarix.android.simple.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text drawing helper: the paint that pages measure and draw text with.
 */
public class CanvasWrapper {
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	/** Width in pixels of text at the given text size; for several lines, the widest one. */
	public float measureText(String text, int size) {
		paint.setTextSize(size);
		float w = 0;
		for (String line : text.split("\n"))
			w = Math.max(w, paint.measureText(line));
		return w;
	}

	/** The canvas drawn on now (set for each onDraw). */
	private Canvas canvas;

	public void setCanvas(Canvas c) {
		canvas = c;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/** Colour as RGB: the alpha byte is ignored, so 0x666666 is opaque grey. */
	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void setStrokeWidth(float w) {
		paint.setStrokeWidth(w);
	}

	/** Text with its baseline at y, x being its left, centre or right end by align. */
	public void drawText(String text, int x, int y, Paint.Align align) {
		paint.setTextAlign(align);
		canvas.drawText(text == null ? "" : text, x, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		Paint.Style st = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(st);
	}

	/** Bitmap with its top left at x,y (anchor 0). */
	public void drawBitmap(BitmapHelper b, int x, int y, int anchor) {
		if (b.bitmap != null)
			canvas.drawBitmap(b.bitmap, x, y, null);
	}

	/** Outline of the rectangle x,y,w,h. */
	public void drawRect(int x, int y, int w, int h) {
		Paint.Style st = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(st);
	}

	/** Arc (fill: a pie slice) in the oval rect, from start degrees (0 = 3 o'clock, clockwise) over sweep degrees. */
	public void drawArc(com.veldarix.android.simple.base.PageContext rect, int start, int sweep, boolean fill) {
		Paint.Style st = paint.getStyle();
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawArc(new android.graphics.RectF(rect.left, rect.top, rect.right, rect.bottom), start, sweep, fill, paint);
		paint.setStyle(st);
	}

	/** A bar filled in colour (RGB) between the corners x1,y1 and x2,y2 (in any order). */
	public void fillBar(int x1, int y1, int x2, int y2, int color) {
		setColor(color);
		fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}
}
