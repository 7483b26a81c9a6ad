package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * 取消/返回/关闭 and the other non-confirm buttons: result 4 to the host.
 */
class CancelButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	CancelButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 2);
	}
}
