package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.InputChangeListener;

/**
 * "点击选择持仓股票", the code arrow and the code box's icon of the credit forms: asks for the stocks
 * to pick from; the reply shows them in a picker whose pick fills the code. 4003/4004 list the
 * financing/short-selling targets (415/416), 4025 the stocks owed (408), 4026 the ordinary (117)
 * or the credit holdings (403) by transfer direction, the others the credit holdings (403).
 */
class StockPickClickListener implements View.OnClickListener, InputChangeListener {
	final EntrustView page;

	StockPickClickListener(EntrustView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		onConfirm();
	}

	@Override
	public void onConfirm() {
		int action = 403;
		switch (page.viewState.pageId) {
		case 4003:
			action = 415;
			break;
		case 4004:
			action = 416;
			break;
		case 4025:
			action = 408;
			break;
		case 4026:
			action = page.side == 0 ? 117 : 403;
			break;
		}
		page.keepSelection = true;
		LinkRequest lr = action == 117 ? new LinkRequest(action, 1, page) : new LinkRequest(action, 1, page, 1);
		lr.finishLink();
	}

	@Override
	public void onCancel() {
	}
}
