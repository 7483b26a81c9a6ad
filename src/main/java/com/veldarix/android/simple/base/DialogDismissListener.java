package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * Dialog 1158 closed without a button: reported like a non-confirm button (once per dialog).
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final DialogHelper owner;

	DialogDismissListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		owner.handleButtonClick(dialogInterface, -1);
	}
}
