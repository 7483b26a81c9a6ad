package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.DragListView;
import com.veldarix.android.simple.tool.StockListAdapter;

/**
 * A list page (account lists 1551-1556). On the pad's quote screen, the panels of the shown stock:
 * its latest news titles (1511) and its finance figures (1025, label and value), asked from the
 * server with the page id as action; Grid rows title|time| or label|value|.
 */
public class AccountView extends BasePage {
	public AccountView(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, rect, pageId, false);
		items = new java.util.ArrayList();
		listView = new DragListView(activity, this, false);
		adapter = new StockListAdapter(activity, listView, items, pageId);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(0xfffafafa); // the news panel lies over the chart
		// On a wide screen the news panel takes the chart's place, whose top row holds the quote header's buttons.
		if (pageId == 1511 && parent instanceof PadViewGroup && ((PadViewGroup) parent).isWideScreen())
			setPadding(0, rowHeight, 0, 0);
	}

	@Override
	public void requestPage(boolean quiet) {
		if (pageId != 1511 && pageId != 1025)
			return;
		LinkRequest req = new LinkRequest(pageId, 0, this);
		req.quiet = true;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.sendPending();
		req.setParam("StockCode", FormBase.stockCode);
		req.setParam("StockType", "" + FormBase.stockType);
		return null;
	}

	@Override
	public void showError(LinkRequest req) {
		String grid = req.response.getString("Grid");
		viewState.grid = AppUtils.isEmpty(grid) ? new String[0][] : req.parseRecords(grid, req.errorNo);
		handleReply(req);
	}

	@Override
	public void onPrepare(int action) {
		items.clear();
		for (int i = 0; i < viewState.grid.length; i++) {
			String[] r = viewState.grid[i];
			if (r == null)
				continue;
			GridItem item = new GridItem();
			item.text1 = r[0];
			item.text2 = r.length > 1 ? r[1] : "";
			item.width1 = item.width2 = getPageWidth() / 2;
			items.add(item);
		}
		adapter.notifyDataSetChanged();
	}
}
