package com.veldarix.android.simple.base;

/**
 * A page region: left, top, right and bottom inside the page that holds it; x and y give where the
 * region sits on the screen (the given offset; left and top when the region is given in screen
 * coordinates). width and height are its size when made.
 */
public class PageContext {
	public int left, top, right, bottom;
	public int x, y;
	public int width, height;

	public PageContext() {
	}

	public PageContext(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.x = left;
		this.y = top;
		this.width = right - left;
		this.height = bottom - top;
	}

	public PageContext(int left, int top, int right, int bottom, int x, int y) {
		this(left, top, right, bottom);
		this.x = x;
		this.y = y;
	}

	public PageContext(PageContext rect) {
		this(rect.left, rect.top, rect.right, rect.bottom, rect.x, rect.y);
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}
}
