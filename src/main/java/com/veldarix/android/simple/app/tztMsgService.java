package com.veldarix.android.simple.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service: each start runs doWork on a worker thread, which shows the message of the
 * start intent (extra "msg") in tztActivityMsg and then stops the service.
 */
public class tztMsgService extends Service {
	private Intent pending;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pending = intent;
		new Thread(new MsgServiceTask(this)).start();
		return START_NOT_STICKY;
	}

	public void doWork() {
		String msg = pending == null ? null : pending.getStringExtra("msg");
		if (msg != null && msg.length() > 0) {
			Intent show = new Intent(this, tztActivityMsg.class);
			show.putExtra("msg", msg);
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(show);
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
