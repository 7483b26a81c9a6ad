/*
 * Handles the OK button of the share dialog: if sharing is ticked it appends the remark to the
 * helper's remark, sends it through the host, then closes the dialog.
 */
package com.veldarix.android.simple.base;

import android.view.View;

import com.veldarix.android.simple.trade.EntrustPanel;

class ConfirmRemarkListener implements View.OnClickListener {
	final DialogHelper owner;
	private final View hostView;

	ConfirmRemarkListener(DialogHelper dialogHelper, View view) {
		owner = dialogHelper;
		hostView = view;
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			if (owner.shareCheck.isChecked()) {
				// The typed remark is added only when the add-remark box is ticked; otherwise just
				// the bare key is appended.
				owner.remark = owner.remark
						+ "remark="
						+ (owner.addRemarkCheck.isChecked() ? owner.remarkInput
								.getText() : "");
				((EntrustPanel) hostView).sendShare(owner.requestCode, true, owner.remark);
			}
			owner.dialog.dismiss();
		}
	}
}
