package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.trade.AccountView;

/**
 * The pad quote screen's 报价 panel (page 1251): the order book of the current stock, one row per
 * level of AppUtils.quoteLayouts[0] (卖五..卖一, 买一..买五) with its price and volume, from the
 * "buysell" field of the stock's intraday reply (action 1003), laid out as the order forms read it:
 * 1-4 bid1/ask1, 5 the previous close the prices are coloured against, 8-15 bids 2-5, 16-23 asks 2-5.
 */
public class PricePanel extends AccountView {
	public PricePanel(Activity activity, View parent, int pageId, PageContext rect) {
		super(activity, parent, pageId, rect);
	}

	@Override
	public void requestPage(boolean quiet) {
		LinkRequest req = new LinkRequest(1003, 0, this);
		req.quiet = true;
		req.finishLink();
	}

	@Override
	public byte[] handleFinish(LinkRequest req) {
		req.setParam("Days", "1");
		return super.handleFinish(req);
	}

	@Override
	public void showError(LinkRequest req) {
		final String[] f = AppUtils.split(req.response.getString("buysell"), "|");
		post(new Runnable() {
			public void run() {
				items.clear();
				String[] labels = AppUtils.quoteLayouts[0];
				int levels = labels.length / 2;
				for (int i = 0; i < labels.length && f.length > 23; i++) {
					// Rows 0..4 are the asks from level 5 down to 1, rows 5..9 the bids from level 1.
					boolean ask = i < levels;
					int level = ask ? levels - i : i - levels + 1;
					int at = level == 1 ? (ask ? 3 : 1) : (ask ? 16 : 8) + (level - 2) * 2;
					GridItem item = new GridItem();
					item.rowType = "0";
					item.text1 = labels[i];
					item.text3 = f[at];
					item.text5 = f[at + 1];
					double change = AppUtils.toDouble(f[at], 0) - AppUtils.toDouble(f[5], 0);
					item.color3 = change > 0 ? AppUtils.upColor : change < 0 ? AppUtils.downColor : item.color1;
					item.width1 = item.width3 = item.width5 = getPageWidth() / 3;
					items.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
