package com.veldarix.android.simple.base;

/**
 * View style of a UI configuration.
 */
public class ViewFactory {
	public boolean enabled;
	public int columns;
	public int spacing;
	public int margin;
	public int rows;
}
