/*
 * Keeps the add-remark checkbox and the remark input enabled exactly while the share checkbox is
 * ticked, so a remark can be entered only when sharing.
 */
package com.veldarix.android.simple.base;

import android.widget.CompoundButton;

class RemarkToggleListener implements CompoundButton.OnCheckedChangeListener {
	final DialogHelper owner;

	RemarkToggleListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		if (flag) {
			owner.addRemarkCheck.setEnabled(true);
			owner.remarkInput.setEnabled(true);
		} else {
			owner.addRemarkCheck.setEnabled(false);
			owner.remarkInput.setEnabled(false);
		}
	}
}
