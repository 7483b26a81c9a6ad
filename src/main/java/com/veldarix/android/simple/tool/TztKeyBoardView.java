package com.veldarix.android.simple.tool;

import android.content.Context;
import android.view.View;

/**
 * The app's own soft keyboard view of a view group.
 */
public class TztKeyBoardView extends View {
	public TztKeyBoardView(Context context) {
		super(context);
	}

	/** The edit box this keyboard types into (the system keyboard stays hidden for it). */
	public android.widget.EditText edit;

	public void attach(android.widget.EditText edit, View page) {
		this.edit = edit;
		edit.setShowSoftInputOnFocus(false);
	}
}
