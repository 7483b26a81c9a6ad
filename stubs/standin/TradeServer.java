package standin;

import com.tztEncrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import net.prinono.DataWriter;

/**
 * Stand-in for the trading/quote server (no registry serves it). Plain Java, no Android classes.
 * It speaks the app's 2013 protocol (net.prinono.SocketLink) on 127.0.0.1: little-endian frames
 * tag 2013, len, action, version 2, reqNo, session id, raw length, body = tztEncrypt.a(key/value
 * store, deflated when over 512 bytes). Heartbeats (tag 2011, len 0) are read and never answered.
 * Every reply echoes Action and carries ErrorNo (negative with ErrorMessage when refused) and is
 * computed from the request and the in-memory state (Market, Account) seeded from
 * seed.properties; web files for action 255 (and 2003 binary downloads, see binaryFile) come from the web/ directory beside it.
 * Start: new TradeServer(port) or main [port] (default 17778; 0 picks a free port).
 */
public class TradeServer {
	public static final int DEFAULT_PORT = 17778;
	private static final String TEXT_TYPES = ".htm.html.js.css.";

	public final Market market;
	public final Account account;
	/** The customer's credit (margin) account: the credit actions 400-473. */
	final Credit credit;
	/** The customer's fund business (基金, Funds.java). */
	final Funds funds;
	private final File dir;
	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final AtomicInteger counter = new AtomicInteger();
	private volatile boolean running = true;

	public TradeServer(int port) throws IOException {
		this(port, defaultDir());
	}

	public TradeServer(int port, File dir) throws IOException {
		this.dir = dir;
		Properties p = new Properties();
		Reader r = new InputStreamReader(new FileInputStream(new File(dir, "seed.properties")), StandardCharsets.UTF_8);
		try {
			p.load(r);
		} finally {
			r.close();
		}
		market = new Market(p);
		account = new Account(p);
		credit = new Credit(this, account, p);
		funds = new Funds(this, account);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "standin-server");
		t.setDaemon(true);
		t.start();
	}

	public static TradeServer start(int port) throws IOException {
		return new TradeServer(port);
	}

	public static void main(String[] args) throws Exception {
		TradeServer s = new TradeServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stand-in trade server on 127.0.0.1:" + s.getPort() + " (data " + s.dir + ")");
		Thread.currentThread().join();
	}

	/** Data directory: system property standin.dir, else stubs/standin under the working directory. */
	static File defaultDir() {
		return new File(System.getProperty("standin.dir", "stubs/standin"));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients)
				try {
					s.close();
				} catch (IOException e) {
				}
			clients.clear();
		}
	}

	public Market.Stock addStock(String type, String code, String name, String py, double price) {
		return market.addStock(type, code, name, py, price);
	}

	public boolean removeStock(String type, String code) {
		return market.removeStock(type, code);
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = server.accept();
				synchronized (clients) {
					clients.add(s);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "standin-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		String sid = "S" + counter.incrementAndGet();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[6];
			while (running) {
				in.readFully(head);
				int tag = le(head, 0, 2), len = le(head, 2, 4);
				if (tag == 2011 && len == 0)
					continue; // heartbeat: never answered
				if (tag == 2003 && len < (16 << 20)) {
					binaryFile(in, out, len);
					continue;
				}
				if (tag != 2013 || len < 12 || len > (16 << 20))
					break;
				byte[] f = new byte[len];
				in.readFully(f);
				int action = le(f, 0, 2), p = 4;
				if (le(f, 2, 2) != 2)
					continue; // other versions are dropped, as the client does
				int n = le(f, p, 2);
				String reqNo = new String(f, p + 2, n, StandardCharsets.ISO_8859_1);
				p += 2 + n;
				n = le(f, p, 2);
				if (n > 0)
					sid = new String(f, p + 2, n, StandardCharsets.ISO_8859_1);
				p += 2 + n;
				int raw = le(f, p, 4);
				byte[] body = tztEncrypt.b(Arrays.copyOfRange(f, p + 4, len));
				if (raw > 0)
					body = inflate(body, raw);
				byte[] reply = frame(action, reqNo, sid, handle(action, parse(body)));
				synchronized (out) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (Exception e) {
			// connection closed
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(s);
			}
		}
	}

	/**
	 * 2003 (download.Connector's binary download): body = tztEncrypt.a of "key=value\r\n" lines; reply = D3 07, LE length,
	 * tztEncrypt.a of the bytes of the web file named by filename (empty when there is none).
	 */
	void binaryFile(DataInputStream in, OutputStream out, int len) throws IOException {
		byte[] f = new byte[len];
		in.readFully(f);
		String name = null;
		for (String line : new String(tztEncrypt.b(f), StandardCharsets.UTF_8).split("\r\n"))
			if (line.toLowerCase(Locale.ROOT).startsWith("filename="))
				name = line.substring(9);
		File file = name == null ? null : webFile(name);
		byte[] data = tztEncrypt.a(file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		byte[] reply = Arrays.copyOf(new byte[] { (byte) 0xD3, 7 }, 6 + data.length);
		DataWriter.packInt(data.length, reply, 2, 4);
		System.arraycopy(data, 0, reply, 6, data.length);
		synchronized (out) {
			out.write(reply);
			out.flush();
		}
	}

	// ---- actions: one method per action; q holds the request with lower-case keys ----

	Map<String, String> handle(int action, Map<String, String> q) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("Action", "" + action);
		r.put("ReqNo", q.get("reqno"));
		r.put("ErrorNo", "0");
		try {
			switch (action) {
			case 2: handshake(q, r); break;
			case 255: webFile(q, r); break;
			case 3010: staleFiles(q, r); break;
			case 20190: menuGrid(q, r); break;
			case 20401: case 20196: priceLayout(action, q, r); break;
			case 41056: stockChanges(q, r); break;
			case 41059: stockList(q, r); break;
			case 32: findStocks(q, r); break;
			case 55: watchlist(q, r); break;
			case 1003: trend(q, r); break;
			case 1004: kline(q, r); break;
			case 1025: finance(q, r); break;
			case 1511: news(q, r); break;
			case 44330: case 44331: case 44332: case 44333: fundFlow(action, q, r); break;
			case 150: case 151: case 159: orderQuote(action, q, r); break;
			case 110: case 178: case 350: case 351: case 5000: placeOrder(action, q, r); break;
			case 117: holdings(q, r); break;
			case 41104: orderHistory(q, r); break;
			case 100: tradeLogin(q, r); break;
			case 104: creditLogin(q, r); break;
			case 562: dailyNotice(q, r); break;
			case 116: funds(q, r); break;
			case 113: case 152: todayOrders(action, q, r); break;
			case 120: cancelOrders(q, r); break;
			case 114: todayDeals(q, r); break;
			case 115: historyDeals(q, r); break;
			case 20290: smsChannels(q, r); break;
			case 10000: verifyPhone(q, r); break;
			case 525: resetIdentity(q, r); break;
			case 526: resetSmsCode(q, r); break;
			case 527: resetCommPassword(q, r); break;
			case 11: changeQueryPassword(q, r); break;
			case 428: case 429: credit.quote(action, q, r); break;
			case 402: case 406: credit.funds(q, r); break;
			case 403: case 415: case 416: credit.stocks(action, q, r); break;
			case 461: credit.surplusQuote(q, r); break;
			case 408: case 473: credit.stockDebts(action, q, r); break;
			case 471: credit.contracts(q, r); break;
			case 400: case 466: credit.order(q, r); break;
			case 421: case 467: credit.repay(q, r); break;
			case 422: case 468: credit.returnStock(q, r); break;
			case 430: credit.transfer(q, r); break;
			case 460: credit.surplus(q, r); break;
			case 440: credit.vote(q, r); break;
			case 126: case 128: case 425: case 427: bankTransfer(action, q, r); break;
			case 194: bankAccounts(q, r); break;
			case 380: case 381: case 382: quoteRepo(action, q, r); break;
			case 607: case 608: pledgeBonds(action, q, r); break;
			case 600: case 601: pledgeOrder(action, q, r); break;
			case 602: case 603: repoOrder(action, q, r); break;
			case 536: withdrawals(q, r); break;
			case 537: cancelWithdrawal(q, r); break;
			case 145: funds.info(q, r); break;
			case 137: funds.shares(q, r); break;
			case 676: funds.graded(q, r); break;
			case 154: funds.companies(q, r); break;
			case 138: case 139: funds.buy(action, q, r); break;
			case 140: funds.redeem(q, r); break;
			case 135: case 136: funds.history(action, q, r); break;
			case 143: funds.convert(q, r); break;
			case 142: funds.dividend(q, r); break;
			case 144: funds.openAccount(q, r); break;
			case 6001: funds.splitMergeAmount(q, r); break;
			case 632: case 633: funds.splitMerge(action, q, r); break;
			case 590: case 591: funds.moneyFund(action, q, r); break;
			case 553: funds.planList(q, r); break;
			case 551: case 615: funds.planSave(action, q, r); break;
			case 552: funds.planCancel(q, r); break;
			default: refuse(r, -1, "不支持的功能号" + action);
			}
		} catch (Exception e) {
			refuse(r, -1, "服务器处理出错：" + e);
		}
		return r;
	}

	static void refuse(Map<String, String> r, int errorNo, String message) {
		r.put("ErrorNo", "" + errorNo);
		r.put("ErrorMessage", message);
	}

	/** 2: start-up handshake; hands out a session token. */
	void handshake(Map<String, String> q, Map<String, String> r) {
		r.put("Token", "TK" + Long.toHexString(System.nanoTime()) + counter.incrementAndGet());
	}

	/**
	 * 20401: price-list layout, rows from StartPos, at most MaxCount; ErrorNo = rows sent. 20196 (a
	 * quote-menu row's list): the same for the market types of the row (none when it has none); Sort 1
	 * orders by change % from the highest.
	 */
	void priceLayout(int action, Map<String, String> q, Map<String, String> r) {
		List<Market.Stock> all = action == 20196 && str(q, "stocktype").isEmpty() ? new ArrayList<Market.Stock>() : quoteList(q);
		if ("1".equals(str(q, "sort")))
			all.sort(java.util.Comparator.comparingDouble((Market.Stock s) -> s.preClose == 0 ? 0 : (s.preClose - s.last) / s.preClose));
		int start = toInt(q.get("startpos"), 0), max = toInt(q.get("maxcount"), 100), rows = 0;
		StringBuilder g = new StringBuilder();
		for (int i = Math.max(start, 0); i < all.size() && rows < max; i++, rows++) {
			Market.Stock s = all.get(i);
			double turnover = 0; // total of the five levels, in yuan (volumes are in lots of 100)
			for (int k = 0; k < 5; k++)
				turnover += (s.bidPrice[k] * s.bidVol[k] + s.askPrice[k] * s.askVol[k]) * 100;
			double change = s.last - s.preClose;
			row(g, s.name, fmt(s.preClose == 0 ? 0 : change * 100 / s.preClose) + "%", fmt(s.last), fmt(change),
					fmt(turnover / 10000) + "万", s.code);
		}
		r.put("MaxCount", "" + all.size());
		r.put("ErrorNo", "" + rows);
		r.put("Grid", g.toString());
		r.put("NewMarketNo", "名称|涨幅|最新|涨跌|总额|代码|");
		r.put("stocknameindex", "0");
		r.put("updownpindex", "1");
		r.put("newpriceindex", "2");
		r.put("updownindex", "3");
		r.put("totalmindex", "4");
		r.put("stockcodeindex", "5");
	}

	/** 3010: GRID in = saved list "name.d|checkkey|" rows; GRID out = those whose key differs from the server file. */
	void staleFiles(Map<String, String> q, Map<String, String> r) throws IOException {
		StringBuilder g = new StringBuilder();
		int n = 0;
		for (String line : q.containsKey("grid") ? q.get("grid").split("\r\n") : new String[0]) {
			String[] f = line.split("\\|", -1);
			File file = webFile(f[0]);
			if (f[0].isEmpty() || file == null || !file.isFile())
				continue;
			String key = "" + crc(Files.readAllBytes(file.toPath()));
			if (f.length < 2 || !key.equals(f[1])) {
				row(g, f[0], key);
				n++;
			}
		}
		r.put("MaxCount", "" + n);
		r.put("GRID", g.toString());
	}

	/** 255: filename in; BinData = Base64 of file bytes + 4-byte LE check key (CRC32 of the plain file). */
	void webFile(Map<String, String> q, Map<String, String> r) throws IOException {
		String name = q.get("filename");
		File file = name == null ? null : webFile(name);
		if (file == null || !file.isFile()) {
			refuse(r, -1, "文件不存在：" + name);
			return;
		}
		byte[] plain = Files.readAllBytes(file.toPath()), data = plain;
		String lower = file.getName().toLowerCase(Locale.ROOT);
		if (lower.contains(".") && TEXT_TYPES.contains(lower.substring(lower.lastIndexOf('.')) + ".")) {
			// text files are kept in the app's cache as c-coded gzip data and served with gzip encoding
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			GZIPOutputStream z = new GZIPOutputStream(b);
			z.write(plain);
			z.close();
			data = tztEncrypt.c(b.toByteArray());
		}
		byte[] bin = Arrays.copyOf(data, data.length + 4);
		DataWriter.packInt((int) crc(plain), bin, data.length, 4);
		r.put("filename", name);
		r.put("BinData", Base64.getEncoder().encodeToString(bin));
	}

	/** Maps "/download/dir/a.htm.d" (or "/dir/a.htm.d" as in the saved list) to web/dir/a.htm; null outside web/. */
	File webFile(String name) {
		String path = name.replace('\\', '/').toLowerCase(Locale.ROOT);
		if (path.endsWith(".d"))
			path = path.substring(0, path.length() - 2);
		if (path.startsWith("/download/"))
			path = path.substring("/download".length());
		return path.contains("..") ? null : new File(new File(dir, "web"), path);
	}

	/** 20190: menu grid; ErrorNo = row count; rows id|parent|title|action|0|sort|link id|bar parent|visible|. */
	void menuGrid(Map<String, String> q, Map<String, String> r) {
		StringBuilder g = new StringBuilder();
		for (String[] m : market.menu)
			row(g, m[0], m[1], m[2], m[3], m.length > 4 ? m[4] : "", m.length > 5 ? m[5] : "0", "0", "0", "T");
		r.put("BankIndent", market.bankIndent);
		r.put("Volume", market.volume);
		r.put("ErrorNo", "" + market.menu.size());
		r.put("Grid", g.toString());
	}

	/** 41059: whole stock list; bindata = market rows type|id|, GRID = stock rows type|code|name|pinyin|. */
	void stockList(Map<String, String> q, Map<String, String> r) {
		StringBuilder g = new StringBuilder(), b = new StringBuilder();
		String end = market.endDate();
		List<Market.Stock> all = market.list();
		for (Market.Stock s : all)
			row(g, s.type, s.code, s.name, s.py);
		for (Map.Entry<String, Integer> m : market.markets().entrySet())
			row(b, m.getKey(), "" + m.getValue());
		r.put("MaxCount", "" + all.size());
		r.put("endDate", end);
		r.put("bindata", b.toString());
		r.put("GRID", g.toString());
	}

	/** 41056: changes after BeginDate; bindata rows type|id|status|, GRID rows type|code|name|pinyin|status|. */
	void stockChanges(Map<String, String> q, Map<String, String> r) {
		long since;
		try {
			since = Long.parseLong(q.get("begindate").trim());
		} catch (Exception e) {
			since = 0;
		}
		StringBuilder g = new StringBuilder(), b = new StringBuilder();
		String end = market.endDate();
		List<Market.Change> changes = market.changesSince(since, false);
		for (Market.Change c : changes)
			row(g, c.row[0], c.row[1], c.row[2], c.row[3], "" + c.status);
		for (Market.Change c : market.changesSince(since, true))
			row(b, c.row[0], c.row[1], "" + c.status);
		r.put("MaxCount", "" + changes.size());
		r.put("endDate", end);
		r.put("bindata", b.toString());
		r.put("GRID", g.toString());
	}

	// ---- cash stock orders (order forms 2103/2104/2110/2111/2151/2152, 3005-3010, 4632-4637) ----

	/** The tradable stock of a 6-digit code (indexes have no limits), else any stock with it; null if none. */
	Market.Stock tradable(String code) {
		Market.Stock found = null;
		for (Market.Stock s : market.list())
			if (s.code.equals(code == null ? "" : code.trim()) && (found == null || s.upLimit > 0))
				found = s;
		return found;
	}

	/** Shareholder account type of a market type: SHACCOUNT (0x11xx) or SZACCOUNT. */
	static String accountType(String type) {
		return (Integer.parseInt(type) >> 8) == 0x11 ? "SHACCOUNT" : "SZACCOUNT";
	}

	/**
	 * 150 (buy) / 151 (sell) / 159: quote of StockCode for an order form: Title, StockCode, ContactID
	 * (suggested price) and Price (last), Usable (cash free), buysell (26 '|' fields: total, bid1, bid1 volume,
	 * ask1, ask1 volume, previous close, up/down limit, bids 2-5, asks 2-5 as price|volume, current volume,
	 * change %) and Grid = the shareholder account row account|type|amount that can be bought (at Price, else
	 * the last price, in lots of 100) or sold; 150 also CommBatchEntrustInfo=1 (no batch limit), BankMoney.
	 * Grids (here and in 117) start at row StartPos, row 0 being the header: StartPos 0 sends the header.
	 */
	void orderQuote(int action, Map<String, String> q, Map<String, String> r) {
		Market.Stock s = tradable(q.get("stockcode"));
		if (s == null) {
			refuse(r, -1, "股票代码不存在：" + q.get("stockcode"));
			return;
		}
		double price = s.last;
		try {
			price = Double.parseDouble(q.get("price").trim());
		} catch (Exception e) {
		}
		if (price <= 0)
			price = s.last;
		long amount;
		if (action == 150) {
			amount = (long) (account.usable() / (price * 100)) * 100;
		} else {
			Account.Holding h = account.holding(s.type, s.code);
			amount = h == null ? 0 : h.quantity - h.frozen;
		}
		StringBuilder g = new StringBuilder();
		if (toInt(q.get("startpos"), 0) == 0)
			row(g, "股东帐号", "帐号类别", "可用数量");
		row(g, account.shareholder(s.type), accountType(s.type), "" + amount);
		r.put("Title", s.name);
		r.put("StockCode", s.code);
		r.put("ContactID", fmt(s.last));
		r.put("Price", fmt(s.last));
		r.put("Usable", fmt(account.usable()));
		r.put("buysell", board(s));
		r.put("MaxCount", "1");
		r.put("Grid", g.toString());
		if (action == 150) {
			r.put("CommBatchEntrustInfo", "1");
			r.put("BankMoney", "");
		}
	}

	/** Value of key in a HsString ("\r\nkey=value\r\n..."), or the plain parameter key; "" if none. */
	static String hsValue(Map<String, String> q, String key) {
		if (q.containsKey(key))
			return q.get(key);
		for (String line : (q.containsKey("hsstring") ? q.get("hsstring") : "").split("\r\n"))
			if (line.toLowerCase(Locale.ROOT).startsWith(key + "="))
				return line.substring(key.length() + 1);
		return "";
	}

	/**
	 * 110 (PriceType 0 limit price within the limits, P exercise, other types market orders at the best
	 * opposite price), 178 (NEEQ, PRICETYPE a/b/c; c needs CONFERNO and OPPOSEATNO), 350/351 (bond
	 * conversion/put-back: sells the bond), 5000 (block trade): checks account, price and volume, then holds
	 * back cash (buys) or shares (sells) and lists the order in Account.orders; ErrorMessage gives its number.
	 */
	void placeOrder(int action, Map<String, String> q, Map<String, String> r) {
		Market.Stock s = tradable(q.get("stockcode"));
		if (s == null) {
			refuse(r, -1, "股票代码不存在：" + q.get("stockcode"));
			return;
		}
		String acc = q.containsKey("wtaccount") ? q.get("wtaccount") : "";
		if (!acc.equals(account.shareholder(s.type))) {
			refuse(r, -1, "股东帐号错误：" + acc);
			return;
		}
		int volume = toInt(q.get("volume"), 0);
		if (volume <= 0) {
			refuse(r, -1, "委托数量错误");
			return;
		}
		boolean buy = action != 350 && action != 351 && "B".equalsIgnoreCase(q.get("direction"));
		String type = action == 178 ? hsValue(q, "pricetype") : q.containsKey("pricetype") ? q.get("pricetype") : "0";
		double price;
		if (action == 110 && !type.equals("0") && !type.equalsIgnoreCase("P"))
			price = buy ? s.askPrice[0] : s.bidPrice[0];
		else
			price = Double.parseDouble(fmt(toDouble(q.get("price"))));
		if (price <= 0) {
			refuse(r, -1, "委托价格错误");
			return;
		}
		if (type.equals("0") && (price > s.upLimit + 1e-6 || price < s.downLimit - 1e-6)) {
			refuse(r, -1, "委托价格超出涨跌停范围(" + fmt(s.downLimit) + "-" + fmt(s.upLimit) + ")");
			return;
		}
		if (action == 178 && type.equals("c") && (hsValue(q, "conferno").isEmpty() || hsValue(q, "opposeatno").isEmpty())) {
			refuse(r, -1, "约定序号或对手席位错误");
			return;
		}
		String kind = action == 350 ? "转股" : action == 351 ? "回售" : type.equalsIgnoreCase("P") ? "行权"
				: (action == 178 ? "三板" : action == 5000 ? "大宗" : "") + (buy ? "买入" : "卖出");
		Account.Order o = account.placeOrder(s.type, s.code, s.name, buy ? "B" : "S", kind, price, volume);
		if (o == null) {
			refuse(r, -1, buy ? "可用资金不足" : "可用数量不足");
			return;
		}
		if (action == 5000)
			o.note = q.containsKey("title") ? q.get("title") + "|" + q.get("relation_tel") : q.get("cbpconfer_id") + "|" + q.get("prop_seat_no");
		r.put("ErrorMessage", kind + "委托已提交，合同号：" + o.no);
	}

	/**
	 * 117: holdings; Grid: the header (代码|名称|数量|可用|成本价|最新价|盈亏|股东帐号) when StartPos is 0, then
	 * one row a stock; StockIndex, StockNameIndex, KYIndex (available), AccountIndex and ykindex (profit) name
	 * the columns; ErrorNo = rows in Grid, MaxCount = stocks.
	 */
	void holdings(Map<String, String> q, Map<String, String> r) {
		StringBuilder g = new StringBuilder();
		boolean header = toInt(q.get("startpos"), 0) == 0;
		if (header)
			row(g, "证券代码", "证券名称", "持仓数量", "可用数量", "成本价", "最新价", "浮动盈亏", "股东帐号");
		int n = 0;
		for (Account.Holding h : account.holdings) {
			Market.Stock s = market.find(h.type, h.code);
			double last = s == null ? h.cost : s.last;
			row(g, h.code, s == null ? "" : s.name, "" + h.quantity, "" + (h.quantity - h.frozen), fmt(h.cost), fmt(last),
					fmt((last - h.cost) * h.quantity), account.shareholder(h.type));
			n++;
		}
		r.put("StockIndex", "0");
		r.put("StockNameIndex", "1");
		r.put("KYIndex", "3");
		r.put("AccountIndex", "7");
		r.put("ykindex", "6");
		r.put("MaxCount", "" + n);
		r.put("ErrorNo", "" + (header ? n + 1 : n));
		r.put("Grid", g.toString());
	}

	/**
	 * 100: trade login with account (the fund account), password and ComPassword (the communication password);
	 * refused with ErrorNo -1 otherwise. Token = the
	 * trade session; creditfund 1 when the customer has a credit account; Grid = header + the customer's banks (PositionView
	 * keeps them for the bank transfers) bank code|bank|MONEYTYPE|currency|fund account|password flags (passwordidentifyindex
	 * 5: digits 1-6 name the passwords each transfer asks, see BankTransferPage.configureField); UserName, FundAccount.
	 */
	void tradeLogin(Map<String, String> q, Map<String, String> r) {
		String acc = q.containsKey("account") ? q.get("account").trim() : "";
		if (!acc.equals(account.fundAccount) || !account.checkPassword(acc, q.get("password"))) {
			refuse(r, -1, "帐号或交易密码错误");
			return;
		}
		if (!str(q, "compassword").equals(account.commPassword)) {
			refuse(r, -1, "通讯密码错误");
			return;
		}
		r.put("Token", "JY" + Long.toHexString(System.nanoTime()) + counter.incrementAndGet());
		r.put("creditfund", account.creditAccount == null || account.creditAccount.isEmpty() ? "0" : "1");
		loginRows(r, account.fundAccount);
		r.put("UserName", account.name);
		r.put("FundAccount", account.fundAccount);
		r.put("RiskLevel", account.riskLevel);
	}

	/** 104: credit login (mode-1 token) with the fund or the credit account and the password; Grid as for 100. */
	void creditLogin(Map<String, String> q, Map<String, String> r) {
		String acc = q.containsKey("account") ? q.get("account").trim() : "";
		if (!account.checkPassword(acc, q.get("password"))) {
			refuse(r, -1, "信用帐号或密码错误");
			return;
		}
		r.put("Token", "XY" + Long.toHexString(System.nanoTime()) + counter.incrementAndGet());
		loginRows(r, account.creditAccount);
		r.put("UserName", account.name);
	}

	void loginRows(Map<String, String> r, String fundAccount) {
		StringBuilder g = new StringBuilder();
		row(g, "银行代码", "银行名称", "币种代码", "币种", "资金帐号", "密码标识");
		row(g, account.bankCode, account.bankName, account.moneyType, account.currency, fundAccount, account.bankFlags);
		r.put("passwordidentifyindex", "5");
		r.put("MaxCount", "1");
		r.put("Grid", g.toString());
	}

	/** 562: the day's notice after a login (shown once a day); none here, so Grid is empty. */
	void dailyNotice(Map<String, String> q, Map<String, String> r) {
		r.put("Grid", "");
	}

	/** 116: funds: one row 币种|资金余额|可用资金|冻结资金|股票市值|总资产 (market value at the last prices). */
	void funds(Map<String, String> q, Map<String, String> r) {
		double value = 0;
		for (Account.Holding h : account.holdings) {
			Market.Stock s = market.find(h.type, h.code);
			value += (s == null ? h.cost : s.last) * h.quantity;
		}
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "人民币", fmt(account.cash), fmt(account.usable()), fmt(account.frozen), fmt(value),
				fmt(account.cash + value) });
		page(q, r, rows, "币种", "资金余额", "可用资金", "冻结资金", "股票市值", "总资产");
	}

	/**
	 * 113: today's orders; 152: those still open (cancellable). Rows 时间|代码|名称|买卖|价格|数量|成交|状态|可撤 (1/0)|
	 * 合同号|股东帐号; StockIndex/JJDMIndex, AccountIndex, ContactIndex (order no), DrawIndex (可撤) and the
	 * stocknameindex/priceindex/buydirectionindex/amountindex name the columns.
	 */
	void todayOrders(int action, Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (account) {
			for (Account.Order o : account.orders) {
				boolean open = "已报".equals(o.status);
				if (action == 152 && !open)
					continue;
				rows.add(new String[] { o.time, o.code, o.name, o.kind, fmt(o.price), "" + o.volume, "0", o.status, open ? "1" : "0",
						"" + o.no, o.account });
			}
		}
		page(q, r, rows, "委托时间", "证券代码", "证券名称", "买卖", "委托价格", "委托数量", "成交数量", "状态", "可撤", "合同号", "股东帐号");
		r.put("StockIndex", "1");
		r.put("JJDMIndex", "1");
		r.put("stocknameindex", "2");
		r.put("buydirectionindex", "3");
		r.put("priceindex", "4");
		r.put("amountindex", "5");
		r.put("DrawIndex", "8");
		r.put("ContactIndex", "9");
		r.put("AccountIndex", "10");
	}

	/**
	 * 41104 (炒跟 order history): the orders of StockCode (all when empty) from begindate to enddate (yyyyMMdd, open
	 * when empty); Grid rows yyyyMMddHHmm|1 buy, 2 sell|price|1 (a real order)|, MaxCount = rows.
	 */
	void orderHistory(Map<String, String> q, Map<String, String> r) {
		String code = str(q, "stockcode"), from = str(q, "begindate"), to = str(q, "enddate");
		StringBuilder g = new StringBuilder();
		int n = 0;
		synchronized (account) {
			for (Account.Order o : account.orders)
				if ((code.isEmpty() || code.equals(o.code)) && within(o.date, from, to)) {
					row(g, o.date + o.time.replace(":", "").substring(0, 4), "B".equals(o.direction) ? "1" : "2", fmt(o.price), "1");
					n++;
				}
		}
		r.put("MaxCount", "" + n);
		r.put("Grid", g.toString());
	}

	/** 120: cancels the orders listed in CommBatchEntrustInfo / Hsstring (",account,order no;" each). */
	void cancelOrders(Map<String, String> q, Map<String, String> r) {
		String list = q.containsKey("commbatchentrustinfo") ? q.get("commbatchentrustinfo") : q.containsKey("hsstring") ? q.get("hsstring") : "";
		StringBuilder done = new StringBuilder();
		for (String item : list.split(";")) {
			String[] f = item.split(",", -1);
			if (f.length < 3)
				continue;
			Account.Order found = null;
			for (Account.Order o : account.orders)
				if (("" + o.no).equals(f[2].trim()) && o.account.equals(f[1].trim()))
					found = o;
			if (found == null || !account.cancel(found)) {
				refuse(r, -1, "该委托不可撤：" + f[2]);
				return;
			}
			done.append(done.length() > 0 ? "," : "").append(found.no);
		}
		if (done.length() == 0)
			refuse(r, -1, "没有撤单的委托");
		else
			r.put("ErrorMessage", "撤单已提交，合同号：" + done);
	}

	/** 114: today's deals 日期|代码|名称|买卖|价格|数量|金额|合同号|股东帐号 (ContactIndex = the order no). */
	void todayDeals(Map<String, String> q, Map<String, String> r) {
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		List<String[]> rows = new ArrayList<String[]>();
		for (Account.Deal d : account.deals)
			if (d.date.equals(today))
				rows.add(dealRow(d, d.date));
		page(q, r, rows, "成交日期", "证券代码", "证券名称", "买卖", "成交价格", "成交数量", "成交金额", "合同号", "股东帐号");
		r.put("ContactIndex", "7");
	}

	/** 115: deals from BeginDate to EndDate (yyyyMMdd; empty = no bound), rows as 114 with the date first. */
	void historyDeals(Map<String, String> q, Map<String, String> r) {
		String from = q.containsKey("begindate") ? q.get("begindate").trim() : "", to = q.containsKey("enddate") ? q.get("enddate").trim() : "";
		List<String[]> rows = new ArrayList<String[]>();
		for (Account.Deal d : account.deals)
			if (within(d.date, from, to))
				rows.add(dealRow(d, d.date));
		page(q, r, rows, "成交日期", "证券代码", "证券名称", "买卖", "成交价格", "成交数量", "成交金额", "合同号", "股东帐号");
		r.put("contactIndex", "7");
		r.put("drawindex", "-1");
		r.put("dateindex", "0");
	}

	String[] dealRow(Account.Deal d, String first) {
		Market.Stock s = market.find(d.type, d.code);
		return new String[] { first, d.code, s == null ? "" : s.name, "B".equals(d.direction) ? "买入" : "卖出", fmt(d.price), "" + d.volume,
				fmt(d.price * d.volume), d.orderNo, account.shareholder(d.type) };
	}

	/**
	 * A list reply: the header when StartPos is 0, then at most MaxCount rows from record StartPos (1-based; 0 and 1
	 * = the first); MaxCount = all records, ErrorNo = rows in Grid.
	 */
	static void page(Map<String, String> q, Map<String, String> r, List<String[]> rows, String... header) {
		int start = toInt(q.get("startpos"), 0), max = toInt(q.get("maxcount"), 100), n = 0;
		StringBuilder g = new StringBuilder();
		if (start == 0)
			row(g, header);
		for (int i = Math.max(start - 1, 0); i < rows.size() && n < max; i++, n++)
			row(g, rows.get(i));
		r.put("MaxCount", "" + rows.size());
		r.put("ErrorNo", "" + (start == 0 ? n + 1 : n));
		r.put("Grid", g.toString());
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- bank transfers (BankTransferPage), quote repo (TransferView 3501), pledge/repo (RecordView), 预约取款 (536) ----

	static String str(Map<String, String> q, String key) {
		return q.containsKey(key) ? q.get(key).trim() : "";
	}

	/** A date (yyyyMMdd...) from `from` to `to`; an empty bound is open. */
	static boolean within(String date, String from, String to) {
		return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
	}

	/**
	 * 126 (trade account: account, password) / 425 (credit account: account): bank transfer of BankVolume with the bank
	 * BankIndent; BankDirection 0 bank -> securities asks the BankPassword, 1 securities -> bank the FetchPassword (= the
	 * trade password). 128 / 427: the bank balance (BankPassword) in ErrorMessage. 425/427 move the credit account's cash.
	 * Refused (ErrorNo -1) for a wrong account, bank or password and for an amount above what the source holds.
	 */
	void bankTransfer(int action, Map<String, String> q, Map<String, String> r) {
		String acc = str(q, "account");
		boolean trade = action == 126 || action == 128, balance = action == 128 || action == 427;
		boolean toSecurities = "0".equals(str(q, "bankdirection"));
		if (trade ? !account.checkPassword(acc, q.get("password")) : !acc.equals(account.fundAccount) && !acc.equals(account.creditAccount)) {
			refuse(r, -1, "帐号或交易密码错误");
			return;
		}
		if (!account.bankCode.equals(str(q, "bankindent"))) {
			refuse(r, -1, "银行代码错误：" + str(q, "bankindent"));
			return;
		}
		if (balance || toSecurities ? !account.bankPassword.equals(str(q, "bankpassword")) : !account.password.equals(str(q, "fetchpassword"))) {
			refuse(r, -1, balance || toSecurities ? "银行密码错误" : "资金密码错误");
			return;
		}
		if (balance) {
			r.put("ErrorMessage", account.bankName + "余额：" + fmt(account.bank) + "元");
			return;
		}
		double amount = toDouble(q.get("bankvolume"));
		boolean done;
		if (amount <= 0)
			done = false;
		else if (trade)
			done = account.transfer(toSecurities, amount);
		else
			synchronized (credit) {
				synchronized (account) {
					done = amount <= (toSecurities ? account.bank : credit.cash) + 1e-6;
					if (done) {
						account.bank += toSecurities ? -amount : amount;
						credit.cash += toSecurities ? amount : -amount;
					}
				}
			}
		if (!done)
			refuse(r, -1, amount <= 0 ? "转账金额错误" : toSecurities ? "银行余额不足" : "可取资金不足");
		else
			r.put("ErrorMessage", (toSecurities ? "银行转证券" : "证券转银行") + fmt(amount) + "元，转账成功");
	}

	/** 194: the fund account's bank: 可取金额|资金帐号|银行名称|币种|币种代码 (availableindex, fundaccountindex ... name the columns). */
	void bankAccounts(Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { fmt(account.usable()), account.fundAccount, account.bankName, account.currency, account.moneyType });
		page(q, r, rows, "可取金额", "资金帐号", "银行名称", "币种", "币种代码");
		String[] keys = { "availableindex", "fundaccountindex", "banknameindex", "currencyindex", "currencycodeindex" };
		for (int i = 0; i < keys.length; i++)
			r.put(keys[i], "" + i);
	}

	/**
	 * 380: quote repo products (StockCode: that one, else all), the header first: 代码|名称|期限(天)|到期年收益率|提前终止年收益率|
	 * 最小买入金额|最高金额|交易单位|可用额度|状态|可展期|帐号类别 (the *index keys name them). 381: answerno = the cash free.
	 * 382: buys Volume yuan of StockCode (EndDate and Direction 1 when extended): at least the minimum, in whole units, at
	 * most the quota left and the cash free; the cash goes, the quota shrinks.
	 */
	void quoteRepo(int action, Map<String, String> q, Map<String, String> r) {
		String code = str(q, "stockcode");
		if (action == 381) {
			r.put("answerno", fmt(account.usable()));
			return;
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] p : account.repoProducts)
			if (code.isEmpty() || p[0].equals(code))
				rows.add(p);
		if (action == 380) {
			List<String[]> shown = new ArrayList<String[]>();
			for (String[] p : rows)
				shown.add(new String[] { p[0], p[1], p[2], p[3] + "%", p[4] + "%", p[5], p[7], p[6], p[7], "正常", p[8], "SHACCOUNT" });
			page(q, r, shown, "产品代码", "产品名称", "期限(天)", "到期年收益率", "提前终止年收益率", "最小买入金额", "最高金额", "交易单位",
					"可用额度", "状态", "可展期", "帐号类别");
			String[] keys = { "stockcodeindex", "stocknameindex", "hgqxindex", "dqnsylindex", "proghnsylindex", "zxmrjeindex",
					"jyzgjeindex", "jydwindex", "kyedindex", "statusindex", "nodrawfirstcolindex", "accounttypeindex" };
			for (int i = 0; i < keys.length; i++)
				r.put(keys[i], "" + i);
			return;
		}
		double amount = toDouble(q.get("volume"));
		if (code.isEmpty() || rows.isEmpty()) {
			refuse(r, -1, "产品代码不存在：" + code);
			return;
		}
		String[] p = rows.get(0);
		double unit = toDouble(p[6]);
		synchronized (account) {
			String error = amount < toDouble(p[5]) ? "委托金额不能低于最小买入金额" + p[5] : unit > 0 && amount % unit != 0 ? "委托金额须为" + p[6] + "的整数倍"
					: amount > toDouble(p[7]) ? "超出可用额度" + p[7] : amount > account.usable() + 1e-6 ? "可用资金不足" : null;
			if (error != null) {
				refuse(r, -1, error);
				return;
			}
			account.cash -= amount;
			p[7] = fmt(toDouble(p[7]) - amount);
		}
		r.put("ErrorMessage", p[1] + "委托已提交，金额" + fmt(amount) + "元" + ("1".equals(str(q, "direction")) ? "，展期至" + str(q, "enddate") : ""));
	}

	/**
	 * 607 / 608: the bonds that can be pledged (607: quantity held) or taken back (608: quantity pledged), the header first:
	 * 代码|名称|股东帐号|帐号类别|入库代码 (608: 出库代码)|可用数量 (the *Index keys name them).
	 */
	void pledgeBonds(int action, Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (account) {
			for (String[] b : account.bonds)
				rows.add(new String[] { b[1], b[2], account.shareholder(b[0]), accountType(b[0]), b[3], action == 607 ? b[4] : b[5] });
		}
		page(q, r, rows, "证券代码", "证券名称", "股东帐号", "帐号类别", action == 607 ? "入库代码" : "出库代码", "可用数量");
		String[] keys = { "StockCodeIndex", "StockNameIndex", "AccountIndex", "WTAccountTypeIndex", action == 607 ? "StockCodeInIndex"
				: "StockCodeOutIndex", "UseableIndex" };
		for (int i = 0; i < keys.length; i++)
			r.put(keys[i], "" + i);
	}

	/**
	 * 600 质押入库 / 601 质押出库 of Volume bonds (StockCode = the pledge code, WTAccount its shareholder account): at most
	 * those held (600) or pledged and not backing the repo cash borrowed (601).
	 */
	void pledgeOrder(int action, Map<String, String> q, Map<String, String> r) {
		int volume = toInt(q.get("volume"), 0);
		synchronized (account) {
			for (String[] b : account.bonds)
				if (b[3].equals(str(q, "stockcode"))) {
					int held = toInt(b[4], 0), pledged = toInt(b[5], 0);
					String error = !str(q, "wtaccount").equals(account.shareholder(b[0])) ? "股东帐号错误" : volume <= 0 ? "委托数量错误"
							: action == 600 ? (volume > held ? "可入库数量不足" : null)
							: volume > pledged || (pledged - volume) * 100.0 < account.borrowed - 1e-6 ? "可出库数量不足" : null;
					if (error != null) {
						refuse(r, -1, error);
						return;
					}
					b[4] = "" + (action == 600 ? held - volume : held + volume);
					b[5] = "" + (action == 600 ? pledged + volume : pledged - volume);
					r.put("ErrorMessage", (action == 600 ? "质押入库" : "质押出库") + volume + "张，委托已提交");
					return;
				}
		}
		refuse(r, -1, (action == 600 ? "入库" : "出库") + "代码错误：" + str(q, "stockcode"));
	}

	/**
	 * 602 融资回购 (borrows Volume x 100 yuan against the pledged bonds, 100 a bond) / 603 融券回购 (lends Volume x 100
	 * yuan of the cash free) in the repo code StockCode at the rate Price; WTAccount is its shareholder account.
	 */
	void repoOrder(int action, Map<String, String> q, Map<String, String> r) {
		Market.Stock s = tradable(q.get("stockcode"));
		int volume = toInt(q.get("volume"), 0);
		double amount = volume * 100.0;
		synchronized (account) {
			int pledged = 0;
			for (String[] b : account.bonds)
				pledged += toInt(b[5], 0);
			String error = s == null ? "回购代码不存在：" + str(q, "stockcode") : !str(q, "wtaccount").equals(account.shareholder(s.type))
					? "股东帐号错误" : volume <= 0 || toDouble(q.get("price")) <= 0 ? "委托价格或数量错误"
					: action == 602 ? (amount > pledged * 100.0 - account.borrowed + 1e-6 ? "标准券不足" : null)
					: amount > account.usable() + 1e-6 ? "可用资金不足" : null;
			if (error != null) {
				refuse(r, -1, error);
				return;
			}
			if (action == 602)
				account.borrowed += amount;
			else
				account.lent += amount;
			account.cash += action == 602 ? amount : -amount;
		}
		r.put("ErrorMessage", (action == 602 ? "融资回购" : "融券回购") + fmt(amount) + "元，年利率" + str(q, "price") + "%，委托已提交");
	}

	/** 536: scheduled withdrawals from BeginDate to EndDate (yyyyMMdd; empty = no bound): 预约日期|取款金额|币种|状态|流水号. */
	void withdrawals(Map<String, String> q, Map<String, String> r) {
		String from = str(q, "begindate"), to = str(q, "enddate");
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] w : account.withdrawals)
			if (within(w[0], from, to))
				rows.add(new String[] { w[0], w[1], account.currency, w[2], w[3] });
		page(q, r, rows, "预约日期", "取款金额", "币种", "状态", "流水号");
		r.put("InitDateIndex", "0");
		r.put("SerialNoIndex", "4");
	}

	/** 537: cancels the scheduled withdrawal of SERIALNO made on INITDATE (as 536 lists it); refused when there is none. */
	void cancelWithdrawal(Map<String, String> q, Map<String, String> r) {
		synchronized (account) {
			for (String[] w : account.withdrawals)
				if (w[3].equals(str(q, "serialno")) && w[0].equals(str(q, "initdate"))) {
					account.withdrawals.remove(w);
					r.put("ErrorMessage", "预约取款" + w[1] + "元(流水号" + w[3] + ")已取消");
					return;
				}
		}
		refuse(r, -1, "没有流水号为" + str(q, "serialno") + "的预约取款");
	}

	// ---- quotes: 20401 filters, 32 search, 1003 trend, 1004 daily bars, 44330-44333 fund flows ----

	/**
	 * Stocks of the price list 20401: all, or those of StockCode (one code, or codes each followed by '|') and/or StockType
	 * ('|'-separated market types, e.g. "4352|4608"; values below 4096, as the start-up "1", list all).
	 */
	List<Market.Stock> quoteList(Map<String, String> q) {
		String code = q.get("stockcode"), types = "|" + (q.get("stocktype") == null ? "" : q.get("stocktype")) + "|";
		boolean anyType = true;
		for (String t : types.split("\\|"))
			anyType &= toInt(t, 0) < 4096;
		List<Market.Stock> l = new ArrayList<Market.Stock>();
		for (Market.Stock s : market.list())
			if ((code == null || code.isEmpty() || code.equals(s.code) || ("|" + code).contains("|" + s.code + "|")) && (anyType || types.contains("|" + s.type + "|")))
				l.add(s);
		return l;
	}

	/** The stock of StockCode and StockType (NewMarketNo for the fund flows); by code alone when the type is unknown. */
	Market.Stock stockOf(Map<String, String> q) {
		String code = q.get("stockcode") == null ? "" : q.get("stockcode").trim();
		String type = q.containsKey("stocktype") ? q.get("stocktype") : q.get("newmarketno");
		Market.Stock s = market.find(type == null ? "" : type.trim(), code);
		for (Market.Stock x : market.list())
			if (s == null && x.code.equals(code))
				s = x;
		return s;
	}

	/** 32: code search; StockCode = part of a code or pinyin; BinData = "code|name|" pairs, NewMarketNo = their types '|'. */
	void findStocks(Map<String, String> q, Map<String, String> r) {
		String t = q.get("stockcode") == null ? "" : q.get("stockcode").trim().toUpperCase(Locale.ROOT);
		StringBuilder bin = new StringBuilder(), types = new StringBuilder();
		int n = 0;
		for (Market.Stock s : market.list())
			if (!t.isEmpty() && n < 100 && (s.code.contains(t) || s.py.toUpperCase(Locale.ROOT).contains(t))) {
				bin.append(s.code).append('|').append(s.name).append('|');
				types.append(s.type).append('|');
				n++;
			}
		if (n == 0) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		r.put("BinData", bin.toString());
		r.put("NewMarketNo", types.toString());
	}

	/**
	 * The order book of s as the "buysell" field of the order forms' quote (150/151) and of the
	 * intraday reply (1003): total|bid1|vol|ask1|vol|preclose|up limit|down limit|bids 2-5|asks 2-5|
	 * current volume|change%.
	 */
	static String board(Market.Stock s) {
		StringBuilder b = new StringBuilder();
		int total = 0;
		for (int k = 0; k < 5; k++)
			total += s.bidVol[k] + s.askVol[k];
		b.append(total).append('|').append(fmt(s.bidPrice[0])).append('|').append(s.bidVol[0]).append('|')
				.append(fmt(s.askPrice[0])).append('|').append(s.askVol[0]).append('|').append(fmt(s.preClose)).append('|')
				.append(fmt(s.upLimit)).append('|').append(fmt(s.downLimit)).append('|');
		for (int k = 1; k < 5; k++)
			b.append(fmt(s.bidPrice[k])).append('|').append(s.bidVol[k]).append('|');
		for (int k = 1; k < 5; k++)
			b.append(fmt(s.askPrice[k])).append('|').append(s.askVol[k]).append('|');
		return b.append("--|").append(fmt(s.preClose == 0 ? 0 : (s.last - s.preClose) * 100 / s.preClose)).append("%").toString();
	}

	/** 1003: minute trend of StockCode/StockType over Days (1 or 5); Grid rows time|price|volume|, PreClose = close before the first day, buysell = its order book. */
	void trend(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = stockOf(q);
		if (s == null) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		int days = toInt(q.get("days"), 1) > 1 ? 5 : 1;
		double[][] bars = market.daily(s, days + 1);
		StringBuilder g = new StringBuilder();
		for (int d = 1; d <= days; d++) {
			double[] p = Market.intraday(s, bars[d], days - d);
			for (int i = 0; i < p.length; i++)
				row(g, Market.minuteTime(i), fmt(p[i]), "" + Math.round(bars[d][4] / 241 * (1.5 + Math.sin(i * 0.2))));
		}
		r.put("PreClose", fmt(bars[0][3]));
		r.put("buysell", board(s));
		r.put("Days", "" + days);
		r.put("MaxCount", "" + days * 241);
		r.put("Grid", g.toString());
	}

	/**
	 * 1025: finance figures of StockCode/StockType (none for a stock without seeded figures), with its
	 * price ratios and market value at the last price; Grid rows label|value|.
	 */
	void finance(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = stockOf(q);
		if (s == null) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		String[] f = market.finance(s);
		StringBuilder g = new StringBuilder();
		if (f != null) {
			double shares = Double.parseDouble(f[3]), eps = Double.parseDouble(f[5]), nav = Double.parseDouble(f[6]);
			row(g, "报告期", f[2]);
			row(g, "总股本(万股)", f[3]);
			row(g, "流通股(万股)", f[4]);
			row(g, "每股收益", f[5]);
			row(g, "每股净资产", f[6]);
			row(g, "市盈率", eps > 0 ? fmt(s.last / eps) : "--");
			row(g, "市净率", fmt(s.last / nav));
			row(g, "总市值(亿)", fmt(s.last * shares / 10000));
		}
		r.put("Grid", g.toString());
	}

	/** 1511: latest news of StockCode/StockType, newest first (at most MaxCount, default 20); Grid rows title|time|. */
	void news(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = stockOf(q);
		if (s == null) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		List<String[]> l = market.news(s);
		StringBuilder g = new StringBuilder();
		int n = Math.min(l.size(), toInt(q.get("maxcount"), 20));
		for (int i = 0; i < n; i++)
			row(g, l.get(i)[3], l.get(i)[2]);
		r.put("ErrorNo", "" + n);
		r.put("Grid", g.toString());
	}

	/** 1004: daily bars of StockCode/StockType, the last MaxCount (default 60) days; Grid rows date|open|high|low|close|volume|. */
	void kline(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = stockOf(q);
		if (s == null) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		int n = Math.max(1, Math.min(toInt(q.get("maxcount"), 60), 250));
		double[][] bars = market.daily(s, n);
		String[] dates = Market.tradeDays(n);
		StringBuilder g = new StringBuilder();
		for (int k = 0; k < n; k++)
			row(g, dates[k], fmt(bars[k][0]), fmt(bars[k][1]), fmt(bars[k][2]), fmt(bars[k][3]), "" + (long) bars[k][4]);
		r.put("MaxCount", "" + n);
		r.put("EndDate", dates[n - 1]);
		r.put("Grid", g.toString());
	}

	/**
	 * Fund flows of StockCode (market type NewMarketNo), computed from its daily bars and today's
	 * minute trend; Grid row 0 is the header. 44330: today's amount (yuan) by order size and side,
	 * rows code|caption|B/S|amount|flag 1-8|; 44331: buy/sell (万) per hour, rows code|slot|buy|sell|;
	 * 44332: net amount (万) of the last 10 days, rows code|date|net|; 44333: big-order net buy and
	 * net sell (万) of the last 10 days, rows code|date|buy|sell|.
	 */
	void fundFlow(int action, Map<String, String> q, Map<String, String> r) {
		Market.Stock s = stockOf(q);
		if (s == null) {
			refuse(r, -1, "股票代码不存在");
			return;
		}
		int h = (s.type + s.code).hashCode();
		double[][] bars = market.daily(s, 10);
		String[] dates = Market.tradeDays(10);
		double today = bars[9][4] * 100 * (bars[9][0] + bars[9][3]) / 2;
		StringBuilder g = new StringBuilder();
		r.put("StockCodeIndex", "0");
		if (action == 44330) {
			String[] size = { "50万以下", "50-200万", "200-500万", "500万以上" };
			row(g, "股票代码", "说明", "买卖方向", "金额", "标识");
			double sum = 0;
			double[] w = new double[8];
			for (int j = 0; j < 8; j++)
				sum += w[j] = 1 + 0.5 * Math.sin(h * 0.005 + j);
			for (int j = 0; j < 8; j++)
				row(g, s.code, (j < 4 ? "买入" : "卖出") + size[j % 4], j < 4 ? "B" : "S", "" + Math.round(today * w[j] / sum), "" + (j + 1));
			r.put("CaptionIndex", "1");
			r.put("DirectionIndex", "2");
			r.put("PriceIndex", "3");
			r.put("FlagIndex", "4");
		} else if (action == 44331) {
			String[] slot = { "9:30-10:30", "10:30-11:30", "13:00-14:00", "14:00-15:00" };
			double[] p = Market.intraday(s, bars[9], 0);
			row(g, "股票代码", "时间段", "买入金额(万)", "卖出金额(万)");
			for (int k = 0; k < 4; k++) {
				double amount = 0;
				for (int i = k * 60; i < k * 60 + 60; i++)
					amount += p[i] * bars[9][4] / 241 * 100 / 10000;
				double buy = 0.5 + 0.2 * Math.sin(h * 0.007 + k);
				row(g, s.code, slot[k], fmt(amount * buy), fmt(amount * (1 - buy)));
			}
			r.put("TimeIndex", "1");
			r.put("BuyIndex", "2");
			r.put("SellIndex", "3");
		} else {
			if (action == 44332)
				row(g, "股票代码", "日期", "金额净值");
			else
				row(g, "股票代码", "成交日期", "大单净买值(万元)", "大单净卖值(万元)");
			for (int k = 0; k < 10; k++) {
				double amount = bars[k][4] * 100 * bars[k][3] / 10000;
				if (action == 44332)
					row(g, s.code, dates[k], "" + Math.round(amount * 0.1 * Math.sin(h * 0.006 + k)));
				else
					row(g, s.code, dates[k], "" + Math.round(amount * 0.05 * (1 + Math.sin(h * 0.008 + k))), "" + Math.round(amount * 0.05 * (1 + Math.cos(h * 0.008 + k))));
			}
			r.put("DateIndex", "1");
			r.put(action == 44332 ? "PriceIndex" : "BuyIndex", "2");
			if (action == 44333)
				r.put("SellIndex", "3");
		}
		r.put("MaxCount", "" + (action == 44330 ? 8 : action == 44331 ? 4 : 10));
		r.put("Grid", g.toString());
	}

	// ---- helpers ----

	/** Appends one grid row: each field followed by '|', the row ended by CRLF. */
	static void row(StringBuilder g, String... fields) {
		for (String f : fields)
			g.append(f).append('|');
		g.append("\r\n");
	}

	static String fmt(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static long crc(byte[] data) {
		CRC32 c = new CRC32();
		c.update(data);
		return c.getValue();
	}

	/** Little-endian unsigned read of n (2 or 4) bytes. */
	static int le(byte[] b, int off, int n) {
		int v = 0;
		for (int i = 0; i < n; i++)
			v |= (b[off + i] & 0xff) << (8 * i);
		return v;
	}

	/** Key/value body as KeyValueStore writes it: u16 key length, key, u32 value length, value. */
	static Map<String, String> parse(byte[] d) {
		Map<String, String> m = new HashMap<String, String>();
		int p = 0;
		while (p + 6 <= d.length) {
			int kl = le(d, p, 2);
			String k = new String(d, p + 2, kl, StandardCharsets.UTF_8);
			p += 2 + kl;
			int vl = Math.min(le(d, p, 4), d.length - p - 4);
			m.put(k.toLowerCase(Locale.CHINA), new String(d, p + 4, vl, StandardCharsets.UTF_8));
			p += 4 + vl;
		}
		return m;
	}

	/** Reply frame in the layout SocketLink.parsePacket reads. */
	static byte[] frame(int action, String reqNo, String sid, Map<String, String> kv) throws IOException {
		DataWriter body = new DataWriter();
		for (Map.Entry<String, String> e : kv.entrySet())
			if (e.getValue() != null)
				DataWriter.writeStringAndBytes(body, e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
		byte[] b = body.toByteArray();
		int raw = 0;
		if (b.length > 512) {
			raw = b.length;
			Deflater z = new Deflater();
			z.setInput(b);
			z.finish();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!z.finished())
				o.write(buf, 0, z.deflate(buf));
			z.end();
			b = o.toByteArray();
		}
		b = tztEncrypt.a(b);
		if (reqNo == null)
			reqNo = "";
		DataWriter f = new DataWriter();
		DataWriter.writeInt(f, 2013, 2);
		DataWriter.writeInt(f, 2 + 2 + 2 + reqNo.length() + 2 + sid.length() + 4 + b.length, 4);
		DataWriter.writeInt(f, action, 2);
		DataWriter.writeInt(f, 2, 2);
		DataWriter.writeString(f, reqNo);
		DataWriter.writeString(f, sid);
		DataWriter.writeInt(f, raw, 4);
		f.write(b);
		return f.toByteArray();
	}

	static byte[] inflate(byte[] data, int rawLen) throws Exception {
		Inflater z = new Inflater();
		z.setInput(data);
		byte[] out = new byte[rawLen];
		int n = 0;
		while (n < rawLen && !z.finished()) {
			int k = z.inflate(out, n, rawLen - n);
			if (k == 0 && (z.needsInput() || z.needsDictionary()))
				break;
			n += k;
		}
		z.end();
		return Arrays.copyOf(out, n);
	}

	// ---- phone activation (page 2001: 20290, 10000) and password changes (reset 2062-2065: 525-527; 4163: 11) ----

	/** The SMS that activates a phone (page 2001: "发送短信 DEMO到90000") and the number it goes to. */
	public static final String VERIFY_TEXT = "DEMO", VERIFY_NUMBER = "90000";
	/** Last SMS text each phone sent to VERIFY_NUMBER, as the SMS gateway hands them on. */
	public final Map<String, String> smsInbox = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** Phone from sent text to number (tests pass what the app's SmsManager sent); only VERIFY_NUMBER's are kept. */
	public void receiveSms(String from, String number, String text) {
		if (VERIFY_NUMBER.equals(number) && from != null)
			smsInbox.put(from, text == null ? "" : text.trim());
	}

	/** The watchlist (自选股) of each activated phone (MobileCode): items "code|type" in the order added. */
	public final Map<String, List<String>> watchlists = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();

	/** 55: StockCode "code|type" joins (Direction 0) or leaves (1) the watchlist of the (activated) phone MobileCode. */
	void watchlist(Map<String, String> q, Map<String, String> r) {
		String phone = str(q, "mobilecode"), item = str(q, "stockcode");
		if (phone.isEmpty()) {
			refuse(r, -1, "手机号码未激活");
			return;
		}
		List<String> list = watchlists.computeIfAbsent(phone, k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
		list.remove(item);
		if (!"1".equals(str(q, "direction")))
			list.add(item);
		r.put("MaxCount", "" + list.size());
	}

	/** 20290: the SMS channel of each SIM type (1, 2, 3): Grid rows type|text|number|. */
	void smsChannels(Map<String, String> q, Map<String, String> r) {
		StringBuilder g = new StringBuilder();
		for (int type = 1; type <= 3; type++)
			row(g, "" + type, VERIFY_TEXT, VERIFY_NUMBER);
		r.put("MaxCount", "3");
		r.put("Grid", g.toString());
	}

	/** 10000: activation of the phone MobileCode; refused unless that phone sent VERIFY_TEXT to VERIFY_NUMBER. */
	void verifyPhone(Map<String, String> q, Map<String, String> r) {
		String phone = str(q, "mobilecode");
		if (!phone.matches("1\\d{10}"))
			refuse(r, -1, "手机号码不正确");
		else if (!VERIFY_TEXT.equalsIgnoreCase(smsInbox.get(phone)))
			refuse(r, -1, "手机号码验证失败,请先发送短信" + VERIFY_TEXT + "到" + VERIFY_NUMBER + "再验证");
	}

	/** The reset's identity: Account (customer number = fund account) and ContactID (ID card); refuses otherwise. */
	boolean resetIdentityOk(Map<String, String> q, Map<String, String> r) {
		if (str(q, "account").equals(account.fundAccount) && str(q, "contactid").equals(account.idCard))
			return true;
		refuse(r, -1, "客户号或身份证号错误");
		return false;
	}

	/** 525: identity check; MaxCount = the phone on record. */
	void resetIdentity(Map<String, String> q, Map<String, String> r) {
		if (resetIdentityOk(q, r))
			r.put("MaxCount", account.phone);
	}

	/** 526: identity + MaxCount (phone); sends a new random 6-digit code to the phone (kept in account.smsCode). */
	void resetSmsCode(Map<String, String> q, Map<String, String> r) {
		if (!resetIdentityOk(q, r))
			return;
		if (!str(q, "maxcount").equals(account.phone)) {
			refuse(r, -1, "手机号码与预留手机号码不符");
			return;
		}
		account.smsCode = String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
		r.put("ErrorMessage", "短信验证码已发送到您的手机,有效期为1小时。");
	}

	/**
	 * 527: identity, phone, SMS code (Volume), trade password (PassWord); the new communication password ComPassword
	 * (6-20 characters) replaces the old one and the code is used up.
	 */
	void resetCommPassword(Map<String, String> q, Map<String, String> r) {
		if (!resetIdentityOk(q, r))
			return;
		String pwd = str(q, "compassword");
		if (!str(q, "maxcount").equals(account.phone))
			refuse(r, -1, "手机号码与预留手机号码不符");
		else if (account.smsCode.isEmpty() || !str(q, "volume").equals(account.smsCode))
			refuse(r, -1, "短信验证码错误");
		else if (!str(q, "password").equals(account.password))
			refuse(r, -1, "交易密码错误");
		else if (pwd.length() < 6 || pwd.length() > 20)
			refuse(r, -1, "通讯密码长度为6-20位");
		else {
			account.commPassword = pwd;
			account.smsCode = "";
			r.put("ErrorMessage", "通讯密码重置成功,请使用新的通讯密码登录。");
		}
	}

	/** 11: query password change: Account (ID card), Password (the old one), NewPassword. */
	void changeQueryPassword(Map<String, String> q, Map<String, String> r) {
		if (!str(q, "account").equals(account.idCard))
			refuse(r, -1, "身份证号错误");
		else if (!str(q, "password").equals(account.queryPassword))
			refuse(r, -1, "原密码错误");
		else if (str(q, "newpassword").isEmpty())
			refuse(r, -1, "新密码不能为空");
		else {
			account.queryPassword = str(q, "newpassword");
			r.put("ErrorMessage", "查询密码修改成功。");
		}
	}
}
