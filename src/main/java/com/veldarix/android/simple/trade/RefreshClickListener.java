/*
 * Any click makes the owning WebTabPage go back through goBack; nothing here reloads.
 */
package com.veldarix.android.simple.trade;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final WebTabPage owner;

	RefreshClickListener(WebTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.goBack();
	}

}
