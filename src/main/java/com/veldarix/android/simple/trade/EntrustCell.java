/*
 * Plain data holder for one table cell, bound at construction to its owning EntrustTable.
 */
package com.veldarix.android.simple.trade;

public class EntrustCell
{

	public String tag;
	public String label;
	public String kind;
	public int width;
	public int rowId;
	final EntrustTable owner;

	public EntrustCell(EntrustTable entrusttable)
	{
		owner = entrusttable;		
	}
}
