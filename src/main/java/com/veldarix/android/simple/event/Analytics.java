package com.veldarix.android.simple.event;

import com.veldarix.android.simple.tool.LogUtil;

import java.util.Vector;

/**
 * The app's own usage events (event id, value, label): kept in memory and written to the log.
 */
public class Analytics {
	public static final Analytics tracker = new Analytics();
	/** Recorded events, oldest first, as "id,value,label". */
	public final Vector<String> events = new Vector<String>();

	public void track(int eventId, int value, String label) {
		String e = eventId + "," + value + "," + label;
		events.add(e);
		LogUtil.log("Analytics", e);
	}
}
