package com.veldarix.android.simple.trade;

/**
 * State of the trend page shown last: its page id (TrendPageView's pageIndex).
 */
public class TrendSession {
	public static int pageIndex;
}
