package com.veldarix.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.veldarix.android.simple.base.FormBase;

/**
 * Runs the pad screen's posted messages on the UI thread. What 1600 (postMarketList) shows the
 * stock set in FormBase the way page 2049 opens 1600: the index chart, then quote mode.
 */
class PageHandler extends Handler
{
    final PadViewGroup owner;

    PageHandler(PadViewGroup owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1600) {
            owner.changeStock(1516, false);
            owner.switchMode(FormBase.stockType);
            if (owner.getPageInfo(owner.chartView) != null)
                owner.setCodeText(owner.getPageInfo(owner.chartView).name); // the top bar names the stock
        }
    }
}
