package com.veldarix.android.simple.trade;

/**
 * Column indexes of the bank/fund account replies (194, 340); -1 = column not sent.
 */
public class FundIndexes {
	public static int currencyIndex = -1, bankCodeIndex = -1, bankNameIndex = -1, fundAccountIndex = -1;
	public static int currencyCodeIndex = -1, usableIndex = -1, passwordIdentifyIndex = -1, availableIndex = -1;
}
