/*
 * Submits the reset form: a null view or a failed validateInput stops it; otherwise it marks
 * confirmButton as submitted and calls requestPage, not quiet.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final ResetPasswordView page;

	SubmitClickListener(ResetPasswordView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (!this.page.validateInput()) { 
			return;
		}
		this.page.submittedButton = this.page.confirmButton;
		this.page.requestPage(false);
	}
}
