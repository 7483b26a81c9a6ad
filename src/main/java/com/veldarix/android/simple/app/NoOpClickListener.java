/*
 * Dialog button listener with an empty onClick, so a click does nothing beyond the dialog's own
 * default handling.
 */
package com.veldarix.android.simple.app;

import android.content.DialogInterface;

class NoOpClickListener
        implements DialogInterface.OnClickListener
{
    final ViewGroupBase owner;

    NoOpClickListener(ViewGroupBase paramFormTztForm) {
        this.owner = paramFormTztForm;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
