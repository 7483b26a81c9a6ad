/*
 * Static wrappers over android.util.Log; debug and log both write at debug level, and
 * String.valueOf turns a null msg into the text "null".
 */
package com.veldarix.android.simple.tool;

import android.util.Log;

/**
 * Log output of the app, under one tag per caller.
 */
public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Gives the whole stack trace as one string, which can then be passed as msg.
	 */
	public static String stackTrace(Throwable e) {
		return Log.getStackTraceString(e);
	}
	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
