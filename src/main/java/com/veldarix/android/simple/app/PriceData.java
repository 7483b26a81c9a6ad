package com.veldarix.android.simple.app;

/**
 * Layout of the price list the server sends at start (action 20401): sample rows, column names and
 * the column of each value.
 */
public class PriceData {
	public String[][] rows;
	public String[] columns;
	public int newPriceIndex = 2, nameIndex = 0, codeIndex = 5, upDownIndex = 3, upDownPctIndex = 1, totalMinIndex = 4;

	public void clear() {
		rows = null;
		columns = null;
	}
}
