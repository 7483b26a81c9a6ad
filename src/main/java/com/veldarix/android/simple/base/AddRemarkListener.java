/*
 * A checkbox listener that switches one remark view between visible and gone, following the box's
 * checked state.
 */
package com.veldarix.android.simple.base;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 添加备注 shows the remark box; unchecking hides it again.
 */
class AddRemarkListener implements CompoundButton.OnCheckedChangeListener {
	final DialogHelper owner;
	private final View box;

	AddRemarkListener(DialogHelper dialogHelper, View view) {
		owner = dialogHelper;
		box = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// GONE rather than INVISIBLE also frees the box's space, so the rows below move up while
		// it is hidden.
		box.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
