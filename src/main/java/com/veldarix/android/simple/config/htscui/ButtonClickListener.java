/*
 * Forwards each click with a non-null view to the owning CreditView's checkInput.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final CreditView owner;

	ButtonClickListener(CreditView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		if (v != null) {
			owner.checkInput();
		}

	}
}
