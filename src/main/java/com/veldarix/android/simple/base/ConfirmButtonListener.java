package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * 确定/同意/进入个股: the confirm result (23 to the host, or the request code's own action).
 */
class ConfirmButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	ConfirmButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 0);
	}
}
