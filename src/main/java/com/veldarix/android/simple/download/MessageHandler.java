/*
 * Asks the owning HttpServer to show its dialog on every message this Handler receives, whatever
 * its what value.
 */
package com.veldarix.android.simple.download;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final HttpServer owner;

    MessageHandler(HttpServer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        owner.showDialog();
    }
}
