/*
 * Bulk-loads a downloaded stock list and market list into the local database, one insert per row,
 * on whichever thread runs it. Ids come from the array index plus one, so a skipped null or short
 * row still uses up its id. stockRows must be non-null.
 */
package com.veldarix.android.simple.trade;

import android.util.Log;

class StockDownloadInsertTask implements Runnable {

	final StockCache owner;
	private final String[][] stockRows;
	private final String updateDate;
	private final String[][] marketRows;

	StockDownloadInsertTask(StockCache owner, String[][] stockRows, String updateDate, String[][] marketRows) {
		this.owner = owner;
		this.stockRows = stockRows;
		this.updateDate = updateDate;
		this.marketRows = marketRows;
	}

	@Override
	public void run() {
		long t1 = System.currentTimeMillis();

		for (int i = 0; i < stockRows.length; i++) {
			String[] row = stockRows[i];
			// Stock rows need four columns: 0 type, 1 code, 2 name, 3 stockpyjc; the fifth index,
			// i 4, is stored as id "5".
			if (row != null && row.length >= 4) {
				String sql = String.format("insert into %s(%s, %s, %s, %s, %s, %s) values(?, ?, ?, ?, ?, ?)",
						"userstocklocal", "id", "stockcode", "stockname", "stocktype", "stockpyjc",
						"updatedate");
				owner.dbHelper.getDatabase().execSQL(sql, new Object[] { (i + 1) + "", row[1], row[2], row[0], row[3], updateDate });
				Log.e("Varnel", "DownloadStock--InsertStock:" + (i + 1));
			}
		}
		// Timing is logged only when market rows exist; with none the method returns right after
		// the stock inserts.
		if (marketRows != null && marketRows.length > 0) {
			for (int m = 0; m < marketRows.length; m++) {

				String[] row = marketRows[m];
				if (row != null && row.length >= 2) {
					String sql = String.format("insert into %s(%s, %s, %s, %s) values(?, ?, ?, ?)",
							"marketlist", "id", "markettype", "marketid",
							"marketstatus");
					// Every downloaded market starts with marketstatus "0".
					owner.dbHelper.getDatabase().execSQL(sql, new Object[] { (m + 1) + "", row[0], row[1], "0" });
					Log.e("Varnel", "DownloadStock--InsertMarket:" + (m + 1));
				}
			}
			long t2 = System.currentTimeMillis();
			// Integer division truncates to whole seconds, so a 1999 ms run logs 1.
			long needtime = (t2 - t1) / 1000;
			Log.e("Varnel", "DownloadStock--NeedTime:" + needtime);
		} else {
			return;
		}

	}
}
