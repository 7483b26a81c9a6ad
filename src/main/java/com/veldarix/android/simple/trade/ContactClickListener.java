/*
 * Turns any click into one fixed Message2 and hands it to the owning WebTabPage's handleMessage.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.base.Message2;

class ContactClickListener implements View.OnClickListener {
	final WebTabPage owner;

	ContactClickListener(WebTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Message2 msg = new Message2("", "1963", null, 0);
		owner.handleMessage(msg);
	}

}
