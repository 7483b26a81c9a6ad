package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static standin.TradeServer.fmt;
import static standin.TradeServer.hsValue;
import static standin.TradeServer.page;
import static standin.TradeServer.refuse;
import static standin.TradeServer.toDouble;
import static standin.TradeServer.toInt;

/**
 * Stand-in server state and actions of the demo customer's credit (融资融券) account, seeded from
 * seed.properties: cash, collateral (担保品), open contracts (financing: money owed; short selling:
 * shares owed), surplus shares (余券) and the financing / short-selling limits. Orders are filled at
 * once at their price, so a financing buy raises the debt and a repayment lowers it; an amount above
 * what is available is refused (ErrorNo -1). Shareholder accounts are the customer's (Account).
 */
class Credit {
	static class Contract {
		int no;
		String date, kind, type, code; // kind "rz" financing, "rq" short selling
		double price, amount, original, interest; // amount outstanding: money (rz) or shares (rq)
	}

	final TradeServer server;
	final Account account;
	double cash, financeLimit, shortLimit;
	final List<Account.Holding> collateral = new ArrayList<Account.Holding>(), surplus = new ArrayList<Account.Holding>();
	final List<Contract> contracts = new ArrayList<Contract>();

	Credit(TradeServer server, Account account, Properties p) {
		this.server = server;
		this.account = account;
		cash = Double.parseDouble(p.getProperty("credit.cash", "0"));
		financeLimit = Double.parseDouble(p.getProperty("credit.financelimit", "0"));
		shortLimit = Double.parseDouble(p.getProperty("credit.shortlimit", "0"));
		for (String line : Market.list(p, "collateral."))
			collateral.add(holding(line.split("\\|")));
		for (String line : Market.list(p, "surplus."))
			surplus.add(holding(line.split("\\|")));
		for (String line : Market.list(p, "contract.")) {
			String[] f = line.split("\\|");
			Contract c = new Contract();
			c.no = 1001 + contracts.size();
			c.date = f[0];
			c.kind = f[1];
			c.type = f[2];
			c.code = f[3];
			c.price = Double.parseDouble(f[5]);
			c.amount = c.original = c.kind.equals("rz") ? Integer.parseInt(f[4]) * c.price : Integer.parseInt(f[4]);
			c.interest = Double.parseDouble(f[6]);
			contracts.add(c);
		}
	}

	static Account.Holding holding(String[] f) {
		Account.Holding h = new Account.Holding();
		h.type = f[0];
		h.code = f[1];
		h.quantity = Integer.parseInt(f[2]);
		h.cost = f.length > 3 ? Double.parseDouble(f[3]) : 0;
		return h;
	}

	static Account.Holding find(List<Account.Holding> list, String type, String code) {
		for (Account.Holding h : list)
			if (h.type.equals(type) && h.code.equals(code))
				return h;
		return null;
	}

	static int available(List<Account.Holding> list, String type, String code) {
		Account.Holding h = find(list, type, code);
		return h == null ? 0 : h.quantity - h.frozen;
	}

	/** Adds (or with a negative quantity takes) shares; a holding that reaches 0 is dropped. */
	static void move(List<Account.Holding> list, String type, String code, int quantity, double cost) {
		Account.Holding h = find(list, type, code);
		if (h == null) {
			h = holding(new String[] { type, code, "0", "" + cost });
			list.add(h);
		}
		if (quantity > 0)
			h.cost = (h.cost * h.quantity + cost * quantity) / (h.quantity + quantity);
		h.quantity += quantity;
		if (h.quantity <= 0)
			list.remove(h);
	}

	double last(String type, String code) {
		Market.Stock s = server.market.find(type, code);
		return s == null ? 0 : s.last;
	}

	/** Money owed on financing (principal + interest) and the market value of the shares owed. */
	double financeDebt() {
		double d = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rz"))
				d += c.amount + c.interest;
		return d;
	}

	double shortDebt() {
		double d = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rq"))
				d += c.amount * last(c.type, c.code);
		return d;
	}

	double financeAvailable() {
		double used = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rz"))
				used += c.amount;
		return Math.max(0, financeLimit - used);
	}

	double shortAvailable() {
		double used = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rq"))
				used += c.amount * c.price;
		return Math.max(0, shortLimit - used);
	}

	int owed(String type, String code) {
		int n = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rq") && c.type.equals(type) && c.code.equals(code))
				n += (int) c.amount;
		return n;
	}

	/** Pays money off the financing contracts (only contract no when > 0), interest first, oldest first; what is left. */
	double repayMoney(double money, int no) {
		for (Contract c : new ArrayList<Contract>(contracts)) {
			if (money <= 1e-6)
				break;
			if (!c.kind.equals("rz") || (no > 0 && c.no != no))
				continue;
			double i = Math.min(money, c.interest);
			c.interest -= i;
			money -= i;
			double a = Math.min(money, c.amount);
			c.amount -= a;
			money -= a;
			if (c.amount <= 1e-6 && c.interest <= 1e-6)
				contracts.remove(c);
		}
		return money;
	}

	/** Returns shares owed on the short contracts of a stock, oldest first. */
	void returnShares(String type, String code, int volume) {
		for (Contract c : new ArrayList<Contract>(contracts)) {
			if (volume <= 0)
				break;
			if (!c.kind.equals("rq") || !c.type.equals(type) || !c.code.equals(code))
				continue;
			int n = (int) Math.min(volume, c.amount);
			c.amount -= n;
			volume -= n;
			if (c.amount <= 0)
				contracts.remove(c);
		}
	}

	Contract open(String kind, Market.Stock s, double price, double amount) {
		Contract c = new Contract();
		c.no = 1001 + contracts.size();
		for (Contract o : contracts)
			c.no = Math.max(c.no, o.no + 1);
		c.date = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		c.kind = kind;
		c.type = s.type;
		c.code = s.code;
		c.price = price;
		c.amount = c.original = amount;
		contracts.add(c);
		return c;
	}

	static long lots(double shares) {
		return Math.max(0, (long) (shares / 100) * 100);
	}

	/**
	 * 428 (buy side) / 429 (sell side): quote of StockCode as 150/151 (Title, StockCode, ContactID = suggested price,
	 * Price, buysell) with Grid = header + the credit shareholder row account|type|amount for CREDITTYPE (plain or in
	 * HsString): 1/5 buyable with the cash, 3 with the financing limit, 4 short-sellable with the short limit, others
	 * the collateral available; Usable = the credit cash.
	 */
	synchronized void quote(int action, Map<String, String> q, Map<String, String> r) {
		server.orderQuote(151, q, r);
		if (!"0".equals(r.get("ErrorNo")))
			return;
		Market.Stock s = server.tradable(q.get("stockcode"));
		double price = toDouble(q.get("price"));
		if (price <= 0)
			price = s.last;
		String ct = hsValue(q, "credittype").toUpperCase();
		long amount;
		if (action == 428 && (ct.equals("3") || ct.equals("Z3")))
			amount = lots(financeAvailable() / price);
		else if (action == 428 && (ct.equals("1") || ct.equals("5") || ct.equals("Z5")))
			amount = lots(cash / price);
		else if (action == 429 && (ct.equals("4") || ct.equals("Z4")))
			amount = lots(shortAvailable() / price);
		else
			amount = available(collateral, s.type, s.code);
		StringBuilder g = new StringBuilder();
		TradeServer.row(g, "股东帐号", "帐号类别", "可用数量");
		TradeServer.row(g, account.shareholder(s.type), TradeServer.accountType(s.type), "" + amount);
		r.put("Usable", fmt(cash));
		r.put("MaxCount", "1");
		r.put("Grid", g.toString());
	}

	/**
	 * 402 (assets) / 406 (debts): one row (header when StartPos 0) 币种代码|币种|可用资金|维持担保比例 (assets / all debts,
	 * short sales at the last price)|负债总额 (financing owed with interest)|融资负债|负债利息|直接还款可用|可还金额|担保资产;
	 * the *index keys name the columns.
	 */
	synchronized void funds(Map<String, String> q, Map<String, String> r) {
		double assets = cash, interest = 0, principal = 0;
		for (Account.Holding h : collateral)
			assets += h.quantity * last(h.type, h.code);
		for (Contract c : contracts)
			if (c.kind.equals("rz")) {
				interest += c.interest;
				principal += c.amount;
			}
		double debt = financeDebt() + shortDebt(), repayable = Math.min(cash, financeDebt());
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "0", "人民币", fmt(cash), debt > 0 ? fmt(assets * 100 / debt) : "--", fmt(financeDebt()), fmt(principal), fmt(interest),
				fmt(repayable), fmt(repayable), fmt(assets) });
		page(q, r, rows, "币种代码", "币种", "可用资金", "维持担保比例", "负债总额", "融资负债", "负债利息", "直接还款可用", "可还金额", "担保资产");
		String[] keys = { "moneytypeindex", "moneynameindex", "usableindex", "dbblindex", "fzzjeindex", "fzjeindex", "fzlxindex", "zjhkindex",
				"rzrqindex" };
		for (int i = 0; i < keys.length; i++)
			r.put(keys[i], "" + i);
		r.put("kyindex", "2"); // BankTransferPage's 可取金额 (the usable cash)
	}

	/**
	 * 461 (surplus shares of StockCode; CreditTradeView reads it as a quote and as a holdings list): the 151 quote (Title,
	 * StockCode, buysell) with Grid = header + 股东帐号|帐号类别|可划数量|证券代码|证券名称 (kyindex 2, stockindex 3).
	 */
	synchronized void surplusQuote(Map<String, String> q, Map<String, String> r) {
		server.orderQuote(151, q, r);
		if (!"0".equals(r.get("ErrorNo")))
			return;
		Market.Stock s = server.tradable(q.get("stockcode"));
		StringBuilder g = new StringBuilder();
		TradeServer.row(g, "股东帐号", "帐号类别", "可划数量", "证券代码", "证券名称");
		TradeServer.row(g, account.shareholder(s.type), TradeServer.accountType(s.type), "" + available(surplus, s.type, s.code), s.code, s.name);
		r.put("MaxCount", "1");
		r.put("Grid", g.toString());
		r.put("kyindex", "2");
		r.put("stockindex", "3");
		r.put("stocknameindex", "4");
	}

	/** 403 (collateral), 415/416 (financing / short-selling targets): rows 代码|名称|数量|可用|股东帐号. */
	synchronized void stocks(int action, Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		if (action == 415 || action == 416) {
			for (Market.Stock s : server.market.list())
				if (s.upLimit > 0) {
					long n = lots((action == 415 ? financeAvailable() : shortAvailable()) / s.last);
					rows.add(new String[] { s.code, s.name, "" + n, "" + n, account.shareholder(s.type) });
				}
		} else
			for (Account.Holding h : collateral) {
				Market.Stock s = server.market.find(h.type, h.code);
				rows.add(new String[] { h.code, s == null ? "" : s.name, "" + h.quantity, "" + (h.quantity - h.frozen), account.shareholder(h.type) });
			}
		page(q, r, rows, "证券代码", "证券名称", "数量", "可用数量", "股东帐号");
		r.put("stockindex", "0");
		r.put("stockcodeindex", "0");
		r.put("stocknameindex", "1");
		r.put("kyindex", "3");
	}

	/** 408 / 473: shares owed by stock, 证券代码|证券名称|负债数量 (debitamountindex / AmountIndex), only StockCode when given to 473. */
	synchronized void stockDebts(int action, Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		List<String> seen = new ArrayList<String>();
		String only = action == 473 && q.containsKey("stockcode") ? q.get("stockcode").trim() : "";
		for (Contract c : contracts)
			if (c.kind.equals("rq") && !seen.contains(c.type + c.code) && (only.isEmpty() || only.equals(c.code))) {
				seen.add(c.type + c.code);
				Market.Stock s = server.market.find(c.type, c.code);
				rows.add(new String[] { c.code, s == null ? "" : s.name, "" + owed(c.type, c.code) });
			}
		page(q, r, rows, "证券代码", "证券名称", "负债数量");
		r.put("stockcodeindex", "0");
		r.put("stocknameindex", "1");
		r.put("debitamountindex", "2");
		r.put("amountindex", "2");
	}

	/** 471: financing contracts 合约编号|证券代码|合约金额|未还金额|合约利息|开仓日期. */
	synchronized void contracts(Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Contract c : contracts)
			if (c.kind.equals("rz"))
				rows.add(new String[] { "" + c.no, c.code, fmt(c.original), fmt(c.amount), fmt(c.interest), c.date });
		page(q, r, rows, "合约编号", "证券代码", "合约金额", "未还金额", "合约利息", "开仓日期");
		r.put("contactindex", "0");
		r.put("proamountindex", "2");
		r.put("amountindex", "3");
		r.put("rateindex", "4");
	}

	/**
	 * 400 / 466: credit order, filled at once at Price: CREDITTYPE 1 buy / 2 sell with the collateral, 3 financing buy
	 * (a contract), 4 short sale (a contract), 5 buy to return shares owed, 6 sell to repay financing.
	 */
	synchronized void order(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(q.get("stockcode"));
		String ct = hsValue(q, "credittype").toUpperCase().replace("Z", "");
		int volume = toInt(q.get("volume"), 0);
		double price = toDouble(hsValue(q, "price"));
		if (s == null) {
			refuse(r, -1, "股票代码不存在：" + q.get("stockcode"));
			return;
		}
		if (!account.shareholder(s.type).equals(q.containsKey("wtaccount") ? q.get("wtaccount").trim() : "")) {
			refuse(r, -1, "股东帐号错误：" + q.get("wtaccount"));
			return;
		}
		if (volume <= 0) {
			refuse(r, -1, "委托数量错误");
			return;
		}
		if (price <= 0 || price > s.upLimit + 1e-6 || price < s.downLimit - 1e-6) {
			refuse(r, -1, "委托价格错误(" + fmt(s.downLimit) + "-" + fmt(s.upLimit) + ")");
			return;
		}
		double money = price * volume;
		String kind;
		if (ct.equals("1") || ct.equals("5")) {
			if (money > cash + 1e-6) {
				refuse(r, -1, "可用资金不足");
				return;
			}
			if (ct.equals("5") && volume > owed(s.type, s.code)) {
				refuse(r, -1, "还券数量超过负债数量" + owed(s.type, s.code));
				return;
			}
			cash -= money;
			if (ct.equals("5"))
				returnShares(s.type, s.code, volume);
			else
				move(collateral, s.type, s.code, volume, price);
			kind = ct.equals("5") ? "买券还券" : "担保品买入";
		} else if (ct.equals("3")) {
			if (money > financeAvailable() + 1e-6) {
				refuse(r, -1, "融资额度不足，可用" + fmt(financeAvailable()));
				return;
			}
			open("rz", s, price, money);
			move(collateral, s.type, s.code, volume, price);
			kind = "融资买入";
		} else if (ct.equals("4")) {
			if (money > shortAvailable() + 1e-6) {
				refuse(r, -1, "融券额度不足，可用" + fmt(shortAvailable()));
				return;
			}
			open("rq", s, price, volume);
			cash += money;
			kind = "融券卖出";
		} else if (ct.equals("2") || ct.equals("6")) {
			if (volume > available(collateral, s.type, s.code)) {
				refuse(r, -1, "可用数量不足");
				return;
			}
			move(collateral, s.type, s.code, -volume, price);
			cash += ct.equals("6") ? repayMoney(money, 0) : money;
			kind = ct.equals("6") ? "卖券还款" : "担保品卖出";
		} else {
			refuse(r, -1, "信用交易类型错误：" + ct);
			return;
		}
		r.put("ErrorMessage", kind + "委托已成交，成交价格：" + fmt(price) + "，数量：" + volume);
	}

	/** 421 / 467 (ContactID: that contract): pays Volume of the financing debt from the credit cash. */
	synchronized void repay(Map<String, String> q, Map<String, String> r) {
		double money = toDouble(q.get("volume"));
		int no = toInt(q.get("contactid"), 0);
		double owed = 0;
		for (Contract c : contracts)
			if (c.kind.equals("rz") && (no <= 0 || c.no == no))
				owed += c.amount + c.interest;
		if (money <= 0)
			refuse(r, -1, "还款金额错误");
		else if (money > cash + 1e-6)
			refuse(r, -1, "可用资金不足，可用" + fmt(cash));
		else if (money > owed + 1e-6)
			refuse(r, -1, "还款金额超过负债金额" + fmt(owed));
		else {
			cash -= money - repayMoney(money, no);
			r.put("ErrorMessage", "还款成功，还款金额：" + fmt(money));
		}
	}

	/** 422 / 468: returns Volume shares of StockCode owed from the collateral. */
	synchronized void returnStock(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(q.get("stockcode"));
		int volume = toInt(q.get("volume"), 0);
		if (s == null || volume <= 0)
			refuse(r, -1, s == null ? "股票代码不存在" : "还券数量错误");
		else if (volume > owed(s.type, s.code))
			refuse(r, -1, "还券数量超过负债数量" + owed(s.type, s.code));
		else if (volume > available(collateral, s.type, s.code))
			refuse(r, -1, "可用数量不足");
		else {
			move(collateral, s.type, s.code, -volume, 0);
			returnShares(s.type, s.code, volume);
			r.put("ErrorMessage", "还券成功，还券数量：" + volume);
		}
	}

	/** 430: collateral transfer of Volume shares of StockCode, Direction 1 into the credit account, 2 out of it. */
	synchronized void transfer(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(q.get("stockcode"));
		int volume = toInt(q.get("volume"), 0);
		boolean in = !"2".equals(q.get("direction"));
		if (s == null || volume <= 0) {
			refuse(r, -1, s == null ? "股票代码不存在" : "划转数量错误");
			return;
		}
		synchronized (account) {
			Account.Holding h = account.holding(s.type, s.code);
			int can = in ? (h == null ? 0 : h.quantity - h.frozen) : available(collateral, s.type, s.code);
			if (volume > can) {
				refuse(r, -1, "可划转数量不足，可用" + can);
				return;
			}
			double cost = in ? h.cost : find(collateral, s.type, s.code).cost;
			move(in ? account.holdings : collateral, s.type, s.code, -volume, cost);
			move(in ? collateral : account.holdings, s.type, s.code, volume, cost);
		}
		r.put("ErrorMessage", "担保品划转成功：" + (in ? "划入" : "划出") + volume);
	}

	/** 460: moves Volume surplus shares (余券) of StockCode into the collateral. */
	synchronized void surplus(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(q.get("stockcode"));
		int volume = toInt(q.get("volume"), 0), can = s == null ? 0 : available(surplus, s.type, s.code);
		if (s == null || volume <= 0 || volume > can)
			refuse(r, -1, "可划转余券数量不足，可用" + can);
		else {
			move(surplus, s.type, s.code, -volume, 0);
			move(collateral, s.type, s.code, volume, s.last);
			r.put("ErrorMessage", "余券划转成功：" + volume);
		}
	}

	/** 440: vote (客户投票) with Volume shares of StockCode held as collateral at Price. */
	synchronized void vote(Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(q.get("stockcode"));
		int volume = toInt(q.get("volume"), 0), can = s == null ? 0 : available(collateral, s.type, s.code);
		if (s == null || volume <= 0 || volume > can)
			refuse(r, -1, "可投票数量不足，可用" + can);
		else if (toDouble(q.get("price")) <= 0)
			refuse(r, -1, "投票价格错误");
		else
			r.put("ErrorMessage", "投票已提交：" + s.name + " " + volume);
	}
}
