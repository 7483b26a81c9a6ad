/*
 * Holds a parsed reply's table until the page takes it. setData stores the counts and arrays, and
 * the getters read them back. clear drops the arrays and the request, but the counts and the order
 * flag keep their values.
 */
package com.veldarix.android.simple.base;

import com.veldarix.android.simple.app.LinkRequest;

//表格的待用数据: 应答解析后先放在这里, resetTableData2时交给页面
public class TableData {
	private int totalCount, rowCount;
	private String[][] data;
	private int[] colors;
	private String[] markets;
	private boolean orderData;
	private LinkRequest request;

	//total: 总记录数; rows: 本次数据行数(不含表头); order: 委托/查询类记录(而非行情表)
	public void setData(int total, int rows, String[][] data, int[] colors, String[] markets, boolean order) {
		this.totalCount = total;
		this.rowCount = rows;
		this.data = data;
		this.colors = colors;
		this.markets = markets;
		this.orderData = order;
	}

	public boolean isEmpty() {
		// Counts as empty when there is no array, no rows, or a null first row.
		return data == null || data.length == 0 || data[0] == null;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public String[][] getData() {
		return data;
	}

	//应答不带行编号
	public int[] getRowIds() {
		// Returns null on every call, so callers get no id array.
		return null;
	}

	public String[] getMarkets() {
		return markets;
	}

	public boolean isOrderData() {
		return orderData;
	}

	public LinkRequest getRequest() {
		return request;
	}

	public void setRequest(LinkRequest request) {
		this.request = request;
	}

	public void clear() {
		data = null;
		colors = null;
		markets = null;
		request = null;
	}
}
