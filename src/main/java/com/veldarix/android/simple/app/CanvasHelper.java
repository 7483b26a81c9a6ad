package com.veldarix.android.simple.app;

/**
 * Per-page info a view group reads from its pages (getPageInfo): the name shown for the page.
 */
public class CanvasHelper {
	public String name = "";
}
