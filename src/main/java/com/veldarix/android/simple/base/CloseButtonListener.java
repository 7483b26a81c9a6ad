package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * 取消 of the three-button dialog: result 4 to the host.
 */
class CloseButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	CloseButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 3);
	}
}
