package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in server state: markets, stocks with prices and five levels, the change log of the stock
 * list (read by actions 41059/41056) and the menu grid (20190). Seeded from seed.properties.
 */
public class Market {
	public static class Stock {
		public String type, code, name, py;
		public double preClose, last, upLimit, downLimit;
		public final double[] bidPrice = new double[5], askPrice = new double[5];
		public final int[] bidVol = new int[5], askVol = new int[5];
	}

	/** One change of the stock or market list: status 1 insert, 2 update, 3 delete (markets: 1 insert, 2 delete). */
	public static class Change {
		public final long stamp;
		public final int status;
		public final String[] row;

		Change(long stamp, int status, String... row) {
			this.stamp = stamp;
			this.status = status;
			this.row = row;
		}
	}

	final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	final Map<String, Integer> markets = new LinkedHashMap<String, Integer>();
	final List<Change> stockChanges = new ArrayList<Change>();
	final List<Change> marketChanges = new ArrayList<Change>();
	final List<String[]> menu = new ArrayList<String[]>();
	/** Finance figures by type|code (report date, total and float shares in 万股, earnings and net assets per share); news rows type|code|time|title. */
	final Map<String, String[]> finance = new LinkedHashMap<String, String[]>();
	final List<String[]> news = new ArrayList<String[]>();
	final String bankIndent, volume;
	long stamp;

	Market(Properties p) {
		stamp = Long.parseLong(p.getProperty("stocks.date", "20130101000000"));
		for (String m : list(p, "market.")) {
			String[] f = m.split("\\|");
			markets.put(f[0], Integer.valueOf(f[1]));
		}
		for (String line : list(p, "stock.")) {
			String[] f = line.split("\\|", -1);
			Stock s = new Stock();
			s.type = f[0];
			s.code = f[1];
			s.name = f[2];
			s.py = f[3];
			s.preClose = Double.parseDouble(f[4]);
			s.last = Double.parseDouble(f[5]);
			s.upLimit = Double.parseDouble(f[6]);
			s.downLimit = Double.parseDouble(f[7]);
			levels(f[8], s.bidPrice, s.bidVol);
			levels(f[9], s.askPrice, s.askVol);
			stocks.put(s.type + "|" + s.code, s);
			stockChanges.add(new Change(stamp, 1, s.type, s.code, s.name, s.py));
		}
		for (String m : list(p, "menu."))
			menu.add(m.split("\\|"));
		for (String f : list(p, "finance."))
			finance.put(f.substring(0, f.indexOf('|', f.indexOf('|') + 1)), f.split("\\|"));
		for (String n : list(p, "news."))
			news.add(n.split("\\|", 4));
		bankIndent = p.getProperty("menu.bankindent", "1");
		volume = p.getProperty("menu.volume", "1");
	}

	/** Values of prefix1, prefix2, ... up to the first gap. */
	static List<String> list(Properties p, String prefix) {
		List<String> l = new ArrayList<String>();
		for (int i = 1; p.getProperty(prefix + i) != null; i++)
			l.add(p.getProperty(prefix + i).trim());
		return l;
	}

	private static void levels(String text, double[] price, int[] vol) {
		String[] lv = text.isEmpty() ? new String[0] : text.split(",");
		for (int i = 0; i < lv.length && i < 5; i++) {
			price[i] = Double.parseDouble(lv[i].split(":")[0]);
			vol[i] = Integer.parseInt(lv[i].split(":")[1]);
		}
	}

	public synchronized List<Stock> list() {
		return new ArrayList<Stock>(stocks.values());
	}

	public synchronized Stock find(String type, String code) {
		return stocks.get(type + "|" + code);
	}

	public synchronized Map<String, Integer> markets() {
		return new LinkedHashMap<String, Integer>(markets);
	}

	/** Change stamp of the latest change, sent as endDate and read back as BeginDate. */
	public synchronized String endDate() {
		return Long.toString(stamp);
	}

	private long nextStamp() {
		long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		stamp = Math.max(now, stamp + 1);
		return stamp;
	}

	/** Adds a stock (or renames one with the same type and code) at the given price; logged as a change. */
	public synchronized Stock addStock(String type, String code, String name, String py, double price) {
		long t = nextStamp();
		if (!markets.containsKey(type)) {
			markets.put(type, markets.size() + 1);
			marketChanges.add(new Change(t, 1, type, "" + markets.size()));
		}
		Stock s = find(type, code);
		int status = s == null ? 1 : 2;
		if (s == null) {
			s = new Stock();
			s.type = type;
			s.code = code;
			s.preClose = s.last = price;
			s.upLimit = Math.round(price * 110) / 100.0;
			s.downLimit = Math.round(price * 90) / 100.0;
			stocks.put(type + "|" + code, s);
		}
		s.name = name;
		s.py = py;
		stockChanges.add(new Change(t, status, type, code, name, py));
		return s;
	}

	/** The seeded finance figures of s (type, code, report date, shares, float shares, EPS, net assets per share), or null. */
	public synchronized String[] finance(Stock s) {
		return finance.get(s.type + "|" + s.code);
	}

	/** News rows {type, code, time, title} of s, newest first. */
	public synchronized List<String[]> news(Stock s) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] n : news)
			if (n[0].equals(s.type) && n[1].equals(s.code))
				l.add(n);
		l.sort((a, b) -> b[2].compareTo(a[2]));
		return l;
	}

	/** Removes a stock; logged as a change. False if there is none. */
	public synchronized boolean removeStock(String type, String code) {
		Stock s = stocks.remove(type + "|" + code);
		if (s != null)
			stockChanges.add(new Change(nextStamp(), 3, type, code, s.name, s.py));
		return s != null;
	}

	/** Changes made after the stamp since, oldest first. */
	public synchronized List<Change> changesSince(long since, boolean marketList) {
		List<Change> l = new ArrayList<Change>();
		for (Change c : marketList ? marketChanges : stockChanges)
			if (c.stamp > since)
				l.add(c);
		return l;
	}

	// ---- price series (actions 1003/1004 and the fund flows 44330-44333) ----

	/**
	 * Daily bars of s, oldest first, the last one today: rows {open, high, low, close, volume (lots)}.
	 * Deterministic per stock: the closes walk back from last (today) and preClose (the day before)
	 * by a daily return of 2% * sin(seed + days back), the seed being the hash of type and code,
	 * so a day's bar is the same whatever n.
	 */
	public synchronized double[][] daily(Stock s, int n) {
		int h = (s.type + s.code).hashCode();
		double[] close = new double[n];
		close[n - 1] = s.last;
		if (n > 1)
			close[n - 2] = s.preClose;
		for (int k = n - 3; k >= 0; k--)
			close[k] = round(close[k + 1] / (1 + 0.02 * Math.sin(h * 0.001 + (n - 1 - k) * 1.3)));
		int lots = 0;
		for (int i = 0; i < 5; i++)
			lots += s.bidVol[i] + s.askVol[i];
		double[][] bars = new double[n][];
		for (int k = 0; k < n; k++) {
			double open = round((k == 0 ? close[0] : close[k - 1]) * (1 + 0.006 * Math.sin(h * 0.002 + (n - 1 - k) * 2.1)));
			double high = round(Math.max(open, close[k]) * (1 + 0.004 * (1 + Math.sin(h * 0.003 + n - 1 - k))));
			double low = round(Math.min(open, close[k]) * (1 - 0.004 * (1 + Math.cos(h * 0.003 + n - 1 - k))));
			bars[k] = new double[] { open, high, low, close[k], Math.round((lots == 0 ? 1000 : lots) * (100 + 40 * Math.sin(h + n - 1 - k))) };
		}
		return bars;
	}

	/** Dates (yyyyMMdd) of the last n weekdays, oldest first, the last one today (or the last weekday). */
	public static String[] tradeDays(int n) {
		String[] d = new String[n];
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (int k = n - 1; k >= 0; k--) {
			while (c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY || c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY)
				c.add(java.util.Calendar.DATE, -1);
			d[k] = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
			c.add(java.util.Calendar.DATE, -1);
		}
		return d;
	}

	/** The 241 minute times of a trading day (0930-1130, 1301-1500) as HHmm. */
	public static String minuteTime(int i) {
		int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
		return String.format("%02d%02d", m / 60, m % 60);
	}

	/** Minute prices of the bar {open, high, low, close, volume} of the day daysBack days ago: 241 points from open to close within low..high. */
	public static double[] intraday(Stock s, double[] bar, int daysBack) {
		int h = (s.type + s.code).hashCode();
		double[] p = new double[241];
		for (int i = 0; i <= 240; i++) {
			double v = bar[0] + (bar[3] - bar[0]) * i / 240 + 0.004 * bar[0] * Math.sin(Math.PI * i / 240) * Math.sin(h * 0.004 + daysBack + i * 0.13);
			p[i] = round(Math.max(bar[2], Math.min(bar[1], v)));
		}
		return p;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
