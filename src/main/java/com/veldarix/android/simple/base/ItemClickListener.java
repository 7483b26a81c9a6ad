package com.veldarix.android.simple.base;

import android.content.DialogInterface;

/**
 * A row of a list picker: hands the row index to the host as the dialog result.
 */
class ItemClickListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	ItemClickListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		owner.notifyHost(which);
	}
}
