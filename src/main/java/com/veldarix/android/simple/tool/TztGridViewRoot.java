package com.veldarix.android.simple.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.trade.TradeGridPage;

import java.util.List;

/**
 * The nine-grid of a menu page: three columns of cells (icon over title), one per menu row; a tap
 * on a cell runs its row on the page.
 */
public class TztGridViewRoot extends GridView {
	private int rowCount;

	public TztGridViewRoot(Context context) {
		super(context);
	}

	/** Fills width x height with the page's rows, three to a line. */
	public void setup(final Context context, int width, int height, final TradeGridPage page) {
		final List items = page.copyRows();
		rowCount = (items.size() + 2) / 3;
		setColumnWidth(width / 3);
		final int cellHeight = rowCount > 0 ? height / rowCount : height;
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				GridItem item = (GridItem) items.get(position);
				LinearLayout cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER);
				cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
				ImageView icon = new ImageView(context);
				if (item.iconRes > 0)
					icon.setImageResource(item.iconRes);
				cell.addView(icon);
				TextView title = new TextView(context);
				title.setText(item.text1);
				title.setGravity(Gravity.CENTER);
				cell.addView(title);
				return cell;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				page.onItemClick((GridItem) items.get(position));
			}
		});
	}

	/** Lines of cells laid out by the last setup. */
	public int getRowCount() {
		return rowCount;
	}
}
