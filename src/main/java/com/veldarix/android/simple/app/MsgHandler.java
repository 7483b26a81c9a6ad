/*
 * Handler that calls handleUpdate on its owner for any message, on the Looper of the thread that
 * created the handler.
 */
package com.veldarix.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.veldarix.android.simple.tool.LogUtil;

class MsgHandler extends Handler
{
    final tztActivityMsg msg;

    MsgHandler(tztActivityMsg paramtztActivityMsg)
    {
        this.msg = paramtztActivityMsg;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        LogUtil.debug("", "handleMessage()");
        this.msg.handleUpdate();
    }
}
