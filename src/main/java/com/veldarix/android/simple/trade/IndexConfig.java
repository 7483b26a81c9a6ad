package com.veldarix.android.simple.trade;

/**
 * Column indexes of the menu grid reply (25024); -1 = column not sent.
 */
public class IndexConfig {
	public static int productIndex = -1, groupCodeIndex = -1, groupNameIndex = -1, groupStockIndex = -1, latestIndex = -1;
	public static int groupTypeIndex = -1, initDateIndex = -1, updateDateIndex = -1, riskWarningIndex = -1, amountIndex = -1;
}
