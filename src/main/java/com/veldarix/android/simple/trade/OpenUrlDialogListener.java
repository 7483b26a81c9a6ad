/*
 * Dialog click listener that opens its fixed url with an ACTION_VIEW intent, whichever button was
 * pressed.
 */
package com.veldarix.android.simple.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.veldarix.android.simple.app.AppContext;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	private final String url;

	OpenUrlDialogListener(String url) {
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starts from the shared AppContext.activity, which must be set when the button is
		// pressed.
		AppContext.activity.startActivity(intent);
	}

}
