package com.veldarix.android.simple.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedList;

/**
 * Background service: each start runs doWork on a worker thread, which shows the message of the
 * start intent (extra "msg") in tztActivityMsg and then stops the service.
 */
public class tztMsgService extends Service {
	private final LinkedList<Intent> intents = new LinkedList<Intent>();
	private final LinkedList<Integer> startIds = new LinkedList<Integer>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			intents.add(intent);
			startIds.add(startId);
		}
		new Thread(new MsgServiceTask(this)).start();
		return START_NOT_STICKY;
	}

	public void doWork() {
		Intent work;
		int id;
		synchronized (this) {
			work = intents.poll();
			id = startIds.poll();
		}
		String msg = work == null ? null : work.getStringExtra("msg");
		if (msg != null && msg.length() > 0) {
			Intent show = new Intent(this, tztActivityMsg.class);
			show.putExtra("msg", msg);
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(show);
		}
		stopSelf(id);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
