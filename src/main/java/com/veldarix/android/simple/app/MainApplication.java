package com.veldarix.android.simple.app;

import android.app.Application;
import android.content.Context;

/**
 * The application: gives the app context to code that runs before any activity.
 */
public class MainApplication extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		AppContext.context = appContext;
	}

	public static Context getContext() {
		return appContext;
	}
}
