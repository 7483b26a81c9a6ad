/*
 * Receives a table of strings by rows and columns, an enabled flag and refresh requests.
 */
package com.veldarix.android.simple.app;

public interface DataCallback {

	public void onDataReady(String[][] data, int rows, int columns);

	public void onEnabled(boolean flag);

	public void onRefresh();
}
