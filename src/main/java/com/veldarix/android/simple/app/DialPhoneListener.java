/*
 * Dialog button handler that starts a call to the stored number through the application context.
 */
package com.veldarix.android.simple.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialPhoneListener implements DialogInterface.OnClickListener
{
    final ViewGroupBase owner;

    private final String phoneNumber;

    DialPhoneListener(ViewGroupBase paramFormTztForm, String phone)
    {
        this.owner = paramFormTztForm;
        this.phoneNumber = phone;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // ACTION_CALL dials at once, without a confirm screen, and needs the CALL_PHONE
        // permission.
        Intent localIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.phoneNumber));
        AppContext.context.startActivity(localIntent);
    }
}
