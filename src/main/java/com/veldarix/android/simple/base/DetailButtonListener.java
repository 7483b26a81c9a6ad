package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * Detail of the item browse: takes the confirm path (opens the item's stock).
 */
class DetailButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	DetailButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 0);
	}
}
