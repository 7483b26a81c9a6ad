package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * 返回 of the item browse: closes like the other non-confirm buttons (result 4).
 */
class BackButtonListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	BackButtonListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.handleButtonClick(dialogInterface, 2);
	}
}
