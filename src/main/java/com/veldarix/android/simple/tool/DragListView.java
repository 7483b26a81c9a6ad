package com.veldarix.android.simple.tool;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.veldarix.android.simple.base.BasePage;

/**
 * The list of a page (its rows come from a StockListAdapter). It remembers the row tapped last,
 * which the adapter highlights, and the page it belongs to, whose row hooks the rows call.
 */
public class DragListView extends ListView {
	public BasePage host;
	public int selectedPosition = -1;

	/** drag asks for rows that can be dragged to another place; this list does not move rows. */
	public DragListView(Context context, BasePage host, boolean drag) {
		super(context);
		this.host = host;
	}

	/** The page's listener of drag events on the list (null: none). */
	public void setDragListener(View.OnDragListener listener) {
		setOnDragListener(listener);
	}

	public void setListId(int id) {
		setId(id);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		selectedPosition = position;
		return super.performItemClick(view, position, id);
	}
}
