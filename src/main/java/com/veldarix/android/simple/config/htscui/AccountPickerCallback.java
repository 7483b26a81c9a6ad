/*
 * Lets the user pick one of the saved accounts held by PositionView. On confirm, the first string
 * of each saved entry becomes a choice in a list dialog. With no saved accounts, a message is
 * shown instead.
 */
package com.veldarix.android.simple.config.htscui;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.tool.InputChangeListener;

class AccountPickerCallback implements InputChangeListener
{
    AccountPickerCallback(PositionView logon)
    {
        page = logon;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm()
    {
        // A null list and an empty list both lead to the 无帐户记录 message.
        if(page.savedAccounts != null && page.savedAccounts.size() > 0) {
            String as[] = new String[page.savedAccounts.size()];
            for(int i = 0; i < as.length; i++) {
                // Each saved entry is cast to String[], and only its element 0 is shown as the
                // choice.
                as[i] = ((String[])page.savedAccounts.get(i))[0];
            }
            // The dialog reports back to the page under id 936, and the keyboard is closed
            // afterwards.
            new DialogHelper(AppContext.activity, page, 936, "选择账号", as);
            AppContext.closeSoftInput(AppContext.activity);
        }
        else {
            page.showMessage(941, "", "无帐户记录", 3);
        }
    }

    final PositionView page;
}
