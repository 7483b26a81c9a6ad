package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The 展期 (extension) box of TransferView: while it is ticked the end date is shown and can be
 * picked; unticked, the date label is hidden (keeping its space) and inert.
 */
class ExtendCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransferView view;

    ExtendCheckListener(TransferView transferView) {
        this.view = transferView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.view.endDateView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        this.view.endDateView.setClickable(checked);
    }
}
