package com.veldarix.android.simple.tool;

import android.content.Context;

/**
 * The app's drop-down list (a plain Spinner).
 */
public class tztSpinner extends android.widget.Spinner {
	public tztSpinner(Context context) {
		super(context);
	}
}
