package com.veldarix.android.simple.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the list under the date charts (TradeChartView 1998: date and net value; 1999: date, buy
 * and sell): one row per entry of the chart's items, made by createItemView.
 */
class TradeListAdapter extends BaseAdapter {
	final TradeChartView chart;
	final int action;

	TradeListAdapter(TradeChartView chart, int action) {
		this.chart = chart;
		this.action = action;
	}

	public int getCount() {
		return chart.items == null ? 0 : chart.items.size();
	}

	public Object getItem(int position) {
		return chart.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return chart.createItemView("tzt_gtja_zhijinliuxiang", chart.items, 0, 0, 0, action == 44332 ? 2 : 3, position, -1, View.VISIBLE);
	}
}
