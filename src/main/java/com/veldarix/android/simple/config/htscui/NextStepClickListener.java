/*
 * Click handler for IdentityVerifyView's next button. It only proceeds when validateInput passes,
 * so empty fields show a prompt and send nothing.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;

class NextStepClickListener implements android.view.View.OnClickListener {
        NextStepClickListener(IdentityVerifyView tztresetpwd1)
        {
            page = tztresetpwd1;
        }

        @Override
        public void onClick(View view)
        {
            // Input is validated first. currentButton must be nextButton, or requestPage sends
            // nothing.
            if(view != null && page.validateInput())
            {
                page.currentButton = page.nextButton;
                page.requestPage(false);
            }
        }

        final IdentityVerifyView page;
    }
