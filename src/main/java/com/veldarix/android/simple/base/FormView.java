package com.veldarix.android.simple.base;

/**
 * A view that shows a page's content and can refresh it.
 */
public interface FormView {
	void refresh();
}
