/*
 * Runnable whose run calls doWork on the service passed to its constructor.
 */
package com.veldarix.android.simple.app;

class MsgServiceTask
        implements Runnable
{
    final tztMsgService service;

    MsgServiceTask(tztMsgService paramtztMsgService)
    {
        this.service = paramtztMsgService;
    }

    @Override
    public void run()
    {
        this.service.doWork();
    }
}
