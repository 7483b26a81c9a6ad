package com.veldarix.android.simple.trade;

import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.base.DialogHelper;

/**
 * The credit order form's account text/arrow and its price and volume arrows, told apart by the
 * view tapped: the account lists the accounts (column 0 of accountGrid) in picker 936, whose pick
 * comes back to onDialogResult(936, row); the arrows step the price or the volume.
 */
class PickerClickListener implements View.OnClickListener {
	final EntrustView page;

	PickerClickListener(EntrustView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (v == page.accountText || v == page.accountArrow) {
			if (page.accountGrid == null || page.accountGrid.length == 0)
				return;
			String[] names = new String[page.accountGrid.length];
			for (int i = 0; i < names.length; i++)
				names[i] = page.accountGrid[i][0];
			new DialogHelper(AppContext.context, page, 936, "选择帐号", names);
		} else if (v == page.priceUpArrow)
			page.increasePrice();
		else if (v == page.priceDownArrow)
			page.decreasePrice();
		else if (v == page.volumeUpArrow)
			page.increaseVolume();
		else if (v == page.volumeDownArrow)
			page.decreaseVolume();
	}
}
