package com.veldarix.android.simple.base;

/**
 * A page another page uses to build and read some of its requests; release() frees it once the
 * other page no longer needs it.
 */
public interface RequestPage extends ActionTarget {
	void release();
}
