/*
 * Handles clicks for PositionView's buttons by comparing the clicked view by reference. The first
 * match wins and calls back, login, delete, or changes to page 2061. A null view or any other view
 * does nothing.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class LoginPageClickListener implements android.view.View.OnClickListener
    {
        LoginPageClickListener(PositionView logon)
        {
            page = logon;
        }

        @Override
        public void onClick(View view)
        {
            if(view != null)
            {
                if(view == page.backButton)
                    page.goBack();
                else
                if(view == page.loginButton)
                    page.submitLogin();
                else
                if(view == page.deleteButton)
                    page.deleteAccount(true);
                else if(view == page.resetLink)
                    page.changePage(2061, true);
            }
        }

        final PositionView page;
    }
