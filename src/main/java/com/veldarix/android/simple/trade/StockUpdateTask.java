/*
 * Applies an incremental update to the local market and stock tables, markets first, then stocks,
 * each row acting on its status column. Market status 2 deletes the market and every stock whose
 * stocktype equals its markettype; status 1 inserts it. Stock status 1 inserts, 2 updates the row
 * matched by code and type, 3 deletes it. Other statuses and null or short rows are ignored, and
 * inserts here supply no id column.
 */
package com.veldarix.android.simple.trade;

import android.util.Log;

class StockUpdateTask implements Runnable {

	final StockCache owner;
	private final String[][] marketRows;
	private final String[][] stockRows;
	private final String updateDate;

	StockUpdateTask(StockCache owner, String[][] marketRows, String[][] stockRows, String updateDate) {
		this.owner = owner;
		this.marketRows = marketRows;
		this.stockRows = stockRows;
		this.updateDate = updateDate;
	}

	@Override
	public void run() {
		long t1 = System.currentTimeMillis();
		// Market rows are optional, but stockRows is read unconditionally and must be non-null.
		if (marketRows != null && marketRows.length > 0) {
			for (int m = 0; m < marketRows.length; m++) {
				String[] row = marketRows[m];
				// Market rows need three columns: 0 markettype, 1 marketid, 2 status; a null
				// status throws on equals.
				if (row != null && row.length >= 3) {
					String marketstatus = row[2];

					// delete
					if (marketstatus.equals("2")) {
						String deleteSql = String.format("delete from %s where %s=?", "marketlist", "markettype");
						owner.dbHelper.getDatabase().execSQL(deleteSql, new Object[] { row[0] });
						Log.e("Varnel", "UpdateStock--DeleteMarket:" + (m + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2]);
						// delete market from
						// userstocklocal.type
						String deleteUstockSql = String.format("delete from %s where %s=?", "userstocklocal", "stocktype");
						// A market's stocks carry its markettype as their stocktype.
						owner.dbHelper.getDatabase().execSQL(deleteUstockSql, new Object[] { row[0] });
						Log.e("Varnel", "UpdateStock--DeleteMarketWithStockTable:" + (m + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2]);
					}
					// The status string itself is stored, so inserted markets carry marketstatus
					// "1".
					if (marketstatus.equals("1")) {
						String insertSql = String.format("insert into %s(%s, %s, %s) values(?, ?, ?)", "marketlist", "markettype",
								"marketid", "marketstatus");
						owner.dbHelper.getDatabase().execSQL(insertSql, new Object[] { row[0], row[1], row[2] });
						Log.e("Varnel", "UpdateStock--InsertMarket:" + (m + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2]);
					}
				}
			}
		}
		for (int i = 0; i < stockRows.length; i++) {
			String[] row = stockRows[i];
			// Stock rows need five columns: 0 type, 1 code, 2 name, 3 stockpyjc, 4 status.
			if (row != null && row.length >= 5) {

				String stockstatus = row[4];

				// 1-新增
				if (stockstatus.equals("1")) {
					// insert
					String insertSql = String.format("insert into %s(%s, %s, %s, %s, %s) values(?, ?, ?, ?, ?)", "userstocklocal", "stockcode",
							"stockname", "stockpyjc", "stocktype", "updatedate");
					owner.dbHelper.getDatabase().execSQL(insertSql, new Object[] { row[1], row[2], row[3], row[0], updateDate });
					Log.e("Varnel", "UpdateStock--InsertStock:" + (i + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2] + ";" + row[3]);

				}
				// 2-更新
				else if (stockstatus.equals("2")) {

					// The new code and type are also the match keys, so an update rewrites name,
					// stockpyjc and date but cannot move a row to another code or type.
					String updateSql = String.format("update %s set %s=?, %s= ?, %s= ?, %s= ?, %s=? where %s=? and %s=?", "userstocklocal", "stocktype",
							"stockcode", "stockname", "stockpyjc", "updatedate", "stockcode", "stocktype");
					owner.dbHelper.getDatabase().execSQL(updateSql, new Object[] { row[0], row[1], row[2], row[3], updateDate, row[1], row[0] });
					Log.e("Varnel", "UpdateStock--UpdateStock:" + (i + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2] + ";" + row[3]);

				}
				// 3-删除
				else if (stockstatus.equals("3")) {
					String deleteSql = String.format("delete from %s where %s=? and %s=?", "userstocklocal", "stockcode", "stocktype");
					// Deletes every row with that code and type, duplicates included.
					owner.dbHelper.getDatabase().execSQL(deleteSql, new Object[] { row[1], row[0] });
					Log.e("Varnel", "UpdateStock--DeleteStock:" + (i + 1) + ";" + row[0] + ";" + row[1] + ";" + row[2] + ";" + row[3]);

				}
			}
		}
		long t2 = System.currentTimeMillis();
		// Integer division truncates to whole seconds, so a 1500 ms run logs 1.
		long needtime = (t2 - t1) / 1000;
		Log.e("Varnel", "UpdateStock---NeedTime:" + needtime);

	}
}
