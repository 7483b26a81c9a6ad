/*
 * Handler that logs and then calls restart on its activity for any message, on the Looper of the
 * thread that created the handler; sending a message therefore runs the restart later on that
 * thread.
 */
package com.veldarix.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.veldarix.android.simple.tool.LogUtil;

class RestartHandler extends Handler
{
    final tztRestartActivity activity;

    RestartHandler(tztRestartActivity paramtztRestartActivity)
    {
        this.activity = paramtztRestartActivity;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        LogUtil.debug("tztRestartActivity", "handleMessage()");
        this.activity.restart();
    }
}
