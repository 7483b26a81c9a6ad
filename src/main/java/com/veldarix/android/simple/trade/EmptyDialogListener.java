/*
 * Dialog click listener whose handler does nothing with the click.
 */
package com.veldarix.android.simple.trade;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
