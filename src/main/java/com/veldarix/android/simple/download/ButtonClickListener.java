/*
 * Passes the pressed dialog button to the owning HttpServer's onDialogButton first, and only
 * afterwards dismisses the dialog.
 */
package com.veldarix.android.simple.download;

import android.content.DialogInterface;

class ButtonClickListener implements DialogInterface.OnClickListener {

    final HttpServer owner;

    ButtonClickListener(HttpServer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onDialogButton(which);
        dialog.dismiss();
    }
}
