package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * 跟 (dialog 944): opens the trade page for the alert's stock.
 */
class FollowButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	FollowButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 1);
	}
}
