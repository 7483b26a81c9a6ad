/*
 * Holds three static arrays of resource-style integer identifiers, grouped as tab, menu and single
 * attribute sets, with no other state.
 */
package com.renronor;

public final class AttrIds {
	public AttrIds() {
	}

	public static final int tabAttrs[] = { 2130771976, 2130771977,
			2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
			2130771983, 2130771984, 2130771985, 2130771986 };
	public static final int menuAttrs[] = { 2130771968, 2130771969,
			2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
	public static final int singleAttr[] = { 2130771975 };
}
