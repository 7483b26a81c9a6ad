/*
 * Keeps several string tables whose keys are lowercased before every lookup and store, so matching
 * ignores case. The tables mapA and mapB keep the first non-empty value per key, and keyOrder1 and
 * keyOrder2 record each newly added key in its original case, in insertion order. listMap1 and
 * listMap2 hold a list per key without duplicates, and textMap and flagMap hold one value per key.
 * Getters return "" or an empty list for missing or empty keys instead of null.
 */
package com.veldarix.android.simple.trade;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class KeyedStore
{
	private LinkedList keyOrder1;
	private Map mapA;
	private LinkedList keyOrder2;
	private Map mapB;
	private Map listMap1;
	private Map listMap2;
	private Map textMap;
	private Map flagMap;
	
	public KeyedStore()
	{
		keyOrder1 = new LinkedList();
		mapA = new HashMap();
		keyOrder2 = new LinkedList();
		mapB = new HashMap();
		listMap1 = new HashMap();
		listMap2 = new HashMap();
		textMap = new HashMap();
		flagMap = new HashMap();
		
		keyOrder2.clear();
		mapB.clear();
		flagMap.clear();
		textMap.clear();
		listMap2.clear();
		keyOrder1.clear();
		listMap1.clear();
		mapA.clear();		
	}

	/**
	 * Because the key is lowercased, getValue("ABC") finds a value added under "abc" or "Abc"; a
	 * stored empty value and a missing key both give "".
	 */
	public String getValue(String s)
	{
		Object obj;
		if ((s == null) || (s.length() <= 0))
			return "";		
		if (mapA == null)
			return "";
		s = s.toLowerCase();
		Object obj1 = mapA.get(s);
		if (obj1 != null && ((String)obj1).length() > 0)
			obj = (String)obj1;
		else
			obj = "";
		
		return ((String) (obj));
	}
	
	/**
	 * Returns the field itself, so changes made by the caller reach the store.
	 */
	public LinkedList getKeys()
	{
		if (keyOrder1 == null)
		{
			keyOrder1 = new LinkedList();
			return keyOrder1;
		} else
		{
			return keyOrder1;
		}
	}
	
	/**
	 * Returns false when key or value is null or empty, otherwise true, whether the value is newly
	 * stored or an existing one is kept. The first value wins: addKey("A","1") then
	 * addKey("a","2") leaves "1" and lists only "A" in keyOrder1.
	 */
	public boolean addKey(String key, String value)
	{
		boolean flag = false;
		if (key != null && key.length() >= 1)
		{
			if (value == null)
				return flag;
			else if (value != null)
			{
			 	if (value.length() <= 0)
			 		return flag;
			} else
			{
			 	return flag;
			}
			String s1 = key.toLowerCase();
			Object obj = mapA.get(s1);
			if (obj == null || ((String)obj).length() <= 0)
			{
				keyOrder1.add(key);
				mapA.put(s1, value);
				flag = true;
			} else
			{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns whether the text stored for s contains s1; when s is empty or no non-empty text is
	 * stored for it, the caller's default flag is returned.
	 */
	public boolean matchText(String s, String s1, boolean flag)
	{
		if (s == null || s.length() <= 0)
			return flag;
		if (textMap == null)
			return flag;
		s = s.toLowerCase();
		Object obj = textMap.get(s);
		if (obj != null && ((String)obj).length() > 0)
		{
			s = (String)obj;
			return s.indexOf(s1) >= 0;
		}
		return flag;
	}
	
	/**
	 * For a known key this is the stored list itself; for an unknown or empty key it is a new
	 * empty list that the store does not keep.
	 */
	public LinkedList getItems(String s)
	{
		Object obj;
		if (s != null && s.length() > 0)
		{
			s = s.toLowerCase();
			if (listMap1 == null)
			{
				listMap1 = new HashMap();
				obj = new LinkedList();
			} else
			{
				obj = (LinkedList)listMap1.get(s);
				if (obj == null)
					obj = new LinkedList();
			}
		} else
		{
			obj = new LinkedList();
		}
		return ((LinkedList) (obj));
	}
	
	/**
	 * Applies the same first-value-wins rule as addKey to mapB and keyOrder2.
	 */
	public boolean putSecondary(String s, String s1)
	{
		boolean flag = false;
		if ((s != null && s.length() >= 1) && (s1 != null) && (s1.length() > 0))
		{
			String s2 = s.toLowerCase();
			Object obj = mapB.get(s2);
			if (obj == null || ((String)obj).length() <= 0)
			{
				keyOrder2.add(s);
				mapB.put(s2, s1);
				flag = true;
			} else
			{
				flag = true;
			}			
		}
		return flag;
	}
	
	public String getSecondary(String s)
	{
		Object obj;
		if ((s == null) || (s.length() <= 0))
			return "";
		if (mapB == null)
			return "";
		s = s.toLowerCase();
		Object obj1 = mapB.get(s);
		if (obj1 != null && ((String)obj1).length() > 0)
			obj = (String)obj1;
		else
			obj = "";		
		return ((String) (obj));
	}
	
	/**
	 * Adds s1 to the key's list unless an equal string is already there, and returns true only
	 * when it is added, so adding "x" twice gives true, then false.
	 */
	public boolean addItem(String s, String s1)
	{
		boolean flag = false;
		if (s == null || s.length() < 1)
			return flag;
		if (s1 != null && s1.length() >= 1)
		{
			String s2 = s.toLowerCase();
			Object obj = (LinkedList)listMap1.get(s2);
			if (obj == null)
				obj = new LinkedList();
			int i = ((LinkedList) (obj)).indexOf(s1);
			if (i >= 0)
			{
				flag = false;
			} else
			{
				((LinkedList) (obj)).add(s1);
				listMap1.put(s2, obj);
				return true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns the earliest value added for the key through addFirstItem, or "" when there is none.
	 */
	public String getFirstItem(String s)
	{
		Object obj;
		if (s != null && s.length() > 0)
		{
			if (listMap2 == null)
			{
				return "";
			} else
			{
				s = s.toLowerCase();
				LinkedList linkedlist = (LinkedList)listMap2.get(s);
				if (linkedlist != null && linkedlist.size() > 0)
					obj = (String)linkedlist.get(0);
				else
					obj = "";
			}
		} else
		{
			obj = "";
		}
		return ((String) (obj));
	}
	
	/**
	 * Applies the same no-duplicate rule as addItem to listMap2, which getFirstItem reads.
	 */
	public boolean addFirstItem(String s, String s1)
	{
		boolean flag = false;
		if (s1 != null && s1.length() >= 1)
		{
			if (s == null || s.length() < 1)
				return flag;
			String s2 = s.toLowerCase();
			Object obj = (LinkedList)listMap2.get(s2);
			if (obj == null)
				obj = new LinkedList();
			int i = ((LinkedList) (obj)).indexOf(s1);
			if (i >= 0)
			{
				flag = false;
			} else
			{
				((LinkedList) (obj)).add(s1);
				listMap2.put(s2, obj);
				return true;
			}			
		}
		return flag;
	}
	
	public String getFlag(String s)
	{
		Object obj;
		if (s == null || s.length() <= 0)
			return "";
		if (flagMap == null)
			return "";
		s = s.toLowerCase();
		Object obj1 = flagMap.get(s);
		if (obj1 != null && ((String)obj1).length() > 0)
			obj = (String)obj1;
		else
			obj = "";		
		return ((String) (obj));
	}
	
	/**
	 * The first call for a key stores s1 and returns true; while a value is held, later calls
	 * return false and keep the old text.
	 */
	public boolean putText(String s, String s1)
	{
		boolean flag = false;
		if (s == null || s.length() < 1)
			return flag;
		s = s.toLowerCase();
		Object obj = (String)textMap.get(s);
		if (obj == null)
		{
			textMap.put(s, s1);
			flag = true;
		} else
		{
			flag = false;
		}		
		return flag;
	}
	
	/**
	 * A null s1 is stored as "", and a key that is already present is not overwritten, so the call
	 * returns false for it.
	 */
	public boolean putFlag(String s, String s1)
	{
		boolean flag = false;
		if (s == null || s.length() < 1)
			return flag;
		if (s1 == null)
			s1 = "";
		s = s.toLowerCase();
		Object obj = (String)flagMap.get(s);
		if (obj == null || ((String) (obj)).length() < 0)
		{
			flagMap.put(s, s1);
			flag = true;
		} else
		{
			flag = false;
		}		
		return flag;
	}
}
