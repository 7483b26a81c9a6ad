/*
 * Opens a date picker when the end-date view of a TransferView is clicked. The picker starts at
 * that view's todayYear, todayMonth and todayDay, and the chosen date goes to its dateSetListener.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.DatePickerDialog;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;

class DateRowClickListener implements View.OnClickListener {
    final TransferView view;

    DateRowClickListener(TransferView tradeTransferView) {
        this.view = tradeTransferView;
    }

    @Override
    public void onClick(View vTarget) {
        if (vTarget != null && vTarget == this.view.endDateView) {
            new DatePickerDialog(AppContext.activity, this.view.dateSetListener, this.view.todayYear, this.view.todayMonth, this.view.todayDay).show();
        }
    }
}
