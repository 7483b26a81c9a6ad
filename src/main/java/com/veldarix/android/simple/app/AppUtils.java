package com.veldarix.android.simple.app;

import android.content.Context;

import com.veldarix.android.simple.tool.BitmapHelper;

import net.prinono.SocketLink;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers and app-wide settings shared by the pages.
 */
public class AppUtils {
	/** Package prefix of the config classes: <prefix>.android.simple.config.<uiname>.Config. */
	public static String getPackagePrefix() {
		return "com.veldarix";
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
	/** Ids of a layout and of a view id of the app by name, 0 if there is none. */
	public static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static int getViewId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	/** Row labels of the quote boards: [0] five price levels each side, [4] ten (level-2 quotes). */
	public static String[][] quoteLayouts = { quoteBoard(5), null, null, null, quoteBoard(10) };

	private static String[] quoteBoard(int levels) {
		String digits = "一二三四五六七八九十";
		String[] rows = new String[levels * 2];
		for (int i = 0; i < levels; i++) {
			rows[levels - 1 - i] = "卖" + digits.charAt(i);
			rows[levels + i] = "买" + digits.charAt(i);
		}
		return rows;
	}
	/** The number in s, or def when s is not one. */
	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The number in s, or 0 when s is not one. */
	public static float toFloat(String s) {
		return (float) toDouble(s, 0);
	}

	/** An order price: a decimal number, above 0 when positive is set (else at least 0). */
	public static boolean isValidPrice(String s, boolean positive) {
		if (s == null || !s.trim().matches("\\d+(\\.\\d*)?|\\.\\d+"))
			return false;
		return positive ? toDouble(s, 0) > 0 : true;
	}

	/** An order volume: a whole number, above 0 when positive is set (else at least 0). */
	public static boolean isValidVolume(String s, boolean positive) {
		if (s == null || !s.trim().matches("\\d{1,15}"))
			return false;
		return positive ? Long.parseLong(s.trim()) > 0 : true;
	}
	/** Page to show after the login page (2049/2050) is done; page to return to after logout (2700). */
	public static int pendingPageId, returnMenuId;

	/** Id of a string resource of the app by name, 0 if there is none. */
	public static int getStringId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
	}
	/** Page parameter key, "" when unset; remove consumes it. */
	public static String getParam(String key, boolean remove) {
		String v = remove ? params.remove(key) : params.get(key);
		return v == null ? "" : v;
	}
	/** Text colour of field labels and of the dialog dividers. */
	public static int labelColor = 0xff999999;

	/** A stock code as typed for an order or a quote: six digits. */
	public static boolean isValidStockCode(String s) {
		return s != null && s.trim().matches("\\d{6}");
	}
	/**
	 * The four server links (LinkRequest channels): 0 quotes/info, 1 trade, 2 binary downloads,
	 * 3 start-up. Created at start; any may be null.
	 */
	public static SocketLink primaryChannel, fallbackChannel, tertiaryChannel, secondaryChannel;
	/** Page parameters handed from one page to the next (PARAM_...). */
	public static final Hashtable<String, String> params = new Hashtable<String, String>();
	/** Background of the pad's popup strip, made once. */
	public static BitmapHelper pmdBitmap;

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The number in s, or 0 when s is not one. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** An 11-digit mobile number. */
	public static boolean isValidPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** The pieces between separators; text after the last one is a piece too, empty pieces stay. */
	public static String[] split(String s, String sep) {
		Vector<String> v = new Vector<String>();
		int start = 0;
		for (int i; (i = s.indexOf(sep, start)) >= 0; start = i + sep.length())
			v.add(s.substring(start, i));
		if (start < s.length())
			v.add(s.substring(start));
		return v.toArray(new String[v.size()]);
	}

	public static void setParam(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	/** Id of a drawable of the app by name, 0 if there is none. */
	public static int getResourceId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	/** Page shown after the splash: the watchlist (1516), the pad's main quote page. */
	public static int defaultPage = 1516;

	/** Id of a raw resource of the app by name, 0 if there is none. */
	public static int getRawId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
	}

	/** A table setting: rows end with '|', fields are split by ','; "a,1|b,2|" gives {{a,1},{b,2}}. */
	public static String[][] parseTable(String text) {
		if (isBlank(text))
			return new String[0][];
		String[] rows = split(text.trim(), "|");
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			table[i] = rows[i].split(",", -1);
		return table;
	}

	public static boolean isEmptyList(java.util.List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The app's package (the manifest's application id), as in /data/data/<package>/. */
	public static String getPackageName() {
		return "com.renronor";
	}
	/** Colours of rising (red) and falling (green) values, table row lines, frames and the selected row. */
	public static int upColor = 0xffff3030, downColor = 0xff00b050, separatorColor = 0xff3a3a3a, frameColor = 0xff666666,
			selectionColor = 0xff1e3c78;

	/** OTC fund pages (41xx): their lists come whole (up to 1000 rows) and their fund orders are 4153/4154. */
	public static boolean isOtcFundPage(int pageId) {
		return pageId >= 4100 && pageId < 4200;
	}

	/** Whether a row of product 1600's whole lists is kept: fund-company rows (keepOther false) need a code. */
	public static boolean matchesCode(String code, boolean keepOther) {
		return keepOther || !isBlank(code);
	}
}
