package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Stand-in server state: the one demo customer, seeded from seed.properties. */
public class Account {
	public static class Holding {
		public String type, code;
		public int quantity;
		/** Shares held back by open sell orders. */
		public int frozen;
		public double cost;
	}

	public static class Fund {
		public String code, name, company;
		public double nav, shares;
		/** Fund company code (JJDJGSDM); kind: "" ordinary, "m" graded parent, "0"/"1" its children; 分红方式. */
		public String companyCode = "", kind = "", dividend = "红利再投资";
	}

	public final String name, fundAccount, password, creditAccount, shAccount, szAccount;
	/** Communication password (通讯密码, login 100; reset by 527) and query password (changed by 11). */
	public volatile String commPassword, queryPassword;
	/** ID card number and the phone on record (the reset's identity 525 and SMS 526). */
	public final String idCard, phone;
	/** Last SMS code sent to the phone on record (526), "" when none is waiting; 527 uses it up. */
	public volatile String smsCode = "";
	public final String bankName, bankPassword;
	/** The customer's risk level (客户风险级别), told by the trade login. */
	public final String riskLevel;
	public double cash, bank;
	public final List<Holding> holdings = new ArrayList<Holding>();
	public final List<Fund> funds = new ArrayList<Fund>();
	/** Cash held back by open buy orders; today's orders, oldest first (order numbers from 1). */
	public double frozen;
	public final List<Order> orders = new ArrayList<Order>();

	/** Deals (成交), oldest first: seeded past ones (deal.N = date|type|code|direction B/S|price|volume|order no). */
	public final List<Deal> deals = new ArrayList<Deal>();

	public static class Deal {
		public String date, type, code, direction, orderNo;
		public double price;
		public int volume;
	}

	/** An order: status "已报" while open (cash or shares frozen), "已撤" once cancelled. */
	public static class Order {
		public int no;
		public String date, time, type, code, name, account, direction, kind, status = "已报";
		/** 5000: the contact (Title|relation_tel) or the agreement (cbpconfer_id|prop_seat_no) sent with it. */
		public String note;
		public double price;
		public int volume;
	}

	Account(Properties p) {
		name = p.getProperty("account.name");
		fundAccount = p.getProperty("account.fund");
		password = p.getProperty("account.password");
		creditAccount = p.getProperty("account.credit");
		shAccount = p.getProperty("account.sh");
		szAccount = p.getProperty("account.sz");
		cash = Double.parseDouble(p.getProperty("account.cash", "0"));
		bank = Double.parseDouble(p.getProperty("account.bank", "0"));
		bankName = p.getProperty("account.bankname");
		bankPassword = p.getProperty("account.bankpassword");
		commPassword = p.getProperty("account.commpassword");
		queryPassword = p.getProperty("account.querypassword");
		idCard = p.getProperty("account.idcard");
		phone = p.getProperty("account.phone");
		riskLevel = p.getProperty("account.risklevel", "");
		loadTransfers(p);
		for (String line : Market.list(p, "holding.")) {
			String[] f = line.split("\\|");
			Holding h = new Holding();
			h.type = f[0];
			h.code = f[1];
			h.quantity = Integer.parseInt(f[2]);
			h.cost = Double.parseDouble(f[3]);
			holdings.add(h);
		}
		for (String line : Market.list(p, "deal.")) {
			String[] f = line.split("\\|");
			Deal d = new Deal();
			d.date = f[0];
			d.type = f[1];
			d.code = f[2];
			d.direction = f[3];
			d.price = Double.parseDouble(f[4]);
			d.volume = Integer.parseInt(f[5]);
			d.orderNo = f[6];
			deals.add(d);
		}
		for (String line : Market.list(p, "fund.")) {
			String[] f = line.split("\\|");
			Fund fd = new Fund();
			fd.code = f[0];
			fd.name = f[1];
			fd.nav = Double.parseDouble(f[2]);
			fd.company = f[3];
			fd.shares = Double.parseDouble(f[4]);
			if (f.length > 5)
				fd.companyCode = f[5];
			if (f.length > 6)
				fd.kind = f[6];
			funds.add(fd);
		}
	}

	/** Shareholder account of a market type: Shanghai types are 0x11xx, Shenzhen 0x12xx. */
	public String shareholder(String type) {
		return (Integer.parseInt(type) >> 8) == 0x11 ? shAccount : szAccount;
	}

	public boolean checkPassword(String account, String pwd) {
		return (fundAccount.equals(account) || creditAccount.equals(account)) && password.equals(pwd);
	}

	/** Cash free for new buys. */
	public synchronized double usable() {
		return cash - frozen;
	}

	public synchronized Holding holding(String type, String code) {
		for (Holding h : holdings)
			if (h.type.equals(type) && h.code.equals(code))
				return h;
		return null;
	}

	/**
	 * Lists an order and holds back what it needs: cash (price * volume) for a buy ("B"), shares for
	 * a sell; null (nothing changed) when there is not enough of it.
	 */
	public synchronized Order placeOrder(String type, String code, String name, String direction, String kind, double price,
			int volume) {
		Holding h = holding(type, code);
		if ("B".equals(direction)) {
			if (price * volume > usable() + 1e-6)
				return null;
			frozen += price * volume;
		} else {
			if (h == null || h.quantity - h.frozen < volume)
				return null;
			h.frozen += volume;
		}
		Order o = new Order();
		o.no = orders.size() + 1;
		java.util.Date now = new java.util.Date();
		o.date = new java.text.SimpleDateFormat("yyyyMMdd").format(now);
		o.time = new java.text.SimpleDateFormat("HH:mm:ss").format(now);
		o.type = type;
		o.code = code;
		o.name = name;
		o.account = shareholder(type);
		o.direction = direction;
		o.kind = kind;
		o.price = price;
		o.volume = volume;
		orders.add(o);
		return o;
	}

	/** Cancels an open order and frees what it held back; false when it is not open. */
	public synchronized boolean cancel(Order o) {
		if (!"已报".equals(o.status))
			return false;
		o.status = "已撤";
		if ("B".equals(o.direction))
			frozen -= o.price * o.volume;
		else if (holding(o.type, o.code) != null)
			holding(o.type, o.code).frozen -= o.volume;
		return true;
	}

	// ---- bank transfers, quote repo, pledge/repo and scheduled withdrawals ----
	/** The bank's code (BankIndent), the currency and its MONEYTYPE, the password flags of the login grid (235, see TradeServer.loginRows). */
	public String bankCode, currency, moneyType, bankFlags;
	/** Quote repo products (380-382): code|name|days|yield %|early-end yield %|minimum buy|unit|quota left|extendable 1/0. */
	public final List<String[]> repoProducts = new ArrayList<String[]>();
	/** Pledgeable bonds (607/608, 600/601): type|code|name|pledge code|quantity held|quantity pledged. */
	public final List<String[]> bonds = new ArrayList<String[]>();
	/** Repo cash borrowed against the pledged bonds (602; 100 a bond) and lent (603). */
	public double borrowed, lent;
	/** Scheduled withdrawals (536): date yyyyMMdd|amount|status|serial no. */
	public final List<String[]> withdrawals = new ArrayList<String[]>();

	private void loadTransfers(Properties p) {
		bankCode = p.getProperty("account.bankcode", "");
		currency = p.getProperty("account.currency", "人民币");
		moneyType = p.getProperty("account.moneytype", "0");
		bankFlags = p.getProperty("account.bankflags", "");
		for (String line : Market.list(p, "bjhg."))
			repoProducts.add(line.split("\\|"));
		for (String line : Market.list(p, "bond."))
			bonds.add(line.split("\\|"));
		for (String line : Market.list(p, "withdraw.")) {
			String[] f = line.split("\\|");
			// seeded as days before today, so that the default query (the last 30 days) finds them
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.add(java.util.Calendar.DAY_OF_MONTH, -Integer.parseInt(f[0]));
			f[0] = new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime());
			withdrawals.add(f);
		}
	}

	/** Moves amount from the bank to the cash (toSecurities) or back; false (nothing moved) when the source holds less. */
	public synchronized boolean transfer(boolean toSecurities, double amount) {
		if (amount > (toSecurities ? bank : usable()) + 1e-6)
			return false;
		bank += toSecurities ? -amount : amount;
		cash += toSecurities ? amount : -amount;
		return true;
	}
}
