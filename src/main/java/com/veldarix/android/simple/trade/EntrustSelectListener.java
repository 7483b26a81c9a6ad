/*
 * Selection listener attached to the entrust list; it keeps the page reference, and both callbacks
 * leave the page unchanged when an item is selected or cleared.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class EntrustSelectListener implements AdapterView.OnItemSelectedListener {

	final EntrustPage page;
	
	EntrustSelectListener(EntrustPage page1)
	{
		page = page1;
	}
	
	@Override
	public void onItemSelected(AdapterView adapterview, View view1, int i,long l)
	{
	}

	@Override
	public void onNothingSelected(AdapterView adapterview)
	{
	}

}
