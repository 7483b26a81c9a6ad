/*
 * Turns a pick in the direction spinner into the owner's tranType, one more than the position: the
 * first entry gives 1 and the second 2. It then reruns the code lookup so the 429 or 428 request
 * matches.
 */
package com.veldarix.android.simple.config.htscui;

import android.view.View;
import android.widget.AdapterView;

class DirectionSelectListener implements AdapterView.OnItemSelectedListener {
    final CollateralTransferView owner;

    DirectionSelectListener(CollateralTransferView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int iPos, long id) {
        if (null != adapterView) {
            owner.tranType = iPos+1;
            owner.handleFieldAction(owner.findViewWithTag("tzttraderzrq_danbaohuazhuan_code"), 1, "");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
