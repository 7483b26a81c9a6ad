package com.veldarix.android.simple.trade;

public class EntrustCell
{

	public String text;
	public String label;
	public String value;
	public int width;
	public int height;
	/**
	 * Set once by the constructor; a cell always keeps its table.
	 */
	final EntrustTable owner;

	public EntrustCell(EntrustTable entrusttable)
	{
		owner = entrusttable;		
	}
}
