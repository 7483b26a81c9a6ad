package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.TradeServer.fmt;
import static standin.TradeServer.hsValue;
import static standin.TradeServer.page;
import static standin.TradeServer.refuse;
import static standin.TradeServer.toDouble;
import static standin.TradeServer.toInt;
import static standin.TradeServer.within;

/**
 * Stand-in server actions of the demo customer's fund business (基金), on Account.funds (seed fund.N:
 * code|name|net value|company|shares held|company code|kind: m graded parent, 0/1 its two children):
 * fund lists (145 fund info, 137 shares held, 676 graded funds, 154 fund companies), 认购/申购 (138/139,
 * by money), 赎回 (140), 转换 (143), 分红方式 (142), 开户 (144), graded split/merge (6001, 633, 632),
 * exchange money funds (590 subscribe, 591 redeem: shares of a listed fund in Account.holdings) and
 * regular investment plans (定投: 553 list, 551 register, 615 modify, 552 cancel). Orders are done at
 * once at the net value; money above the usable cash or shares above those held are refused (ErrorNo -1).
 * 认购/申购/赎回 orders are kept (orders) for the history lists 135 历史委托 and 136 历史成交 (same rows).
 */
class Funds {
	static final double MIN_AMOUNT = 100;
	/** Names of the expiry types of a plan (RationType 0, 1, 2), as the app's settings list them. */
	static final String[] RATION_TYPES = { "截止日期", "成功金额", "成功次数" };

	static class Plan {
		int no, type, day;
		String code, param;
		double amount;
	}

	final TradeServer server;
	final Account account;
	final List<Plan> plans = new ArrayList<Plan>();
	/** Fund companies the customer opened an account at: company code -> fund account. */
	final Map<String, String> opened = new LinkedHashMap<String, String>();
	int orderNo = 5000;
	/** 认购/申购/赎回 orders done: 日期 yyyyMMdd|代码|名称|业务|金额|份额|净值|合同号. */
	final List<String[]> orders = new ArrayList<String[]>();

	Funds(TradeServer server, Account account) {
		this.server = server;
		this.account = account;
	}

	Account.Fund fund(String code) {
		for (Account.Fund f : account.funds)
			if (f.code.equals(code == null ? "" : code.trim()))
				return f;
		return null;
	}

	/** The child (kind "0" or "1") of a graded parent fund. */
	Account.Fund child(Account.Fund parent, String kind) {
		for (Account.Fund f : account.funds)
			if (f.kind.equals(kind) && f.company.equals(parent.company))
				return f;
		return null;
	}

	/** 145: fund info 代码|名称|净值|最低金额|公司代码|公司名称|状态, of FUNDCODE (refused when unknown), else of company JJDJGSDM, else all. */
	void info(Map<String, String> q, Map<String, String> r) {
		String code = hsValue(q, "fundcode").trim(), company = hsValue(q, "jjdjgsdm").trim();
		List<String[]> rows = new ArrayList<String[]>();
		for (Account.Fund f : account.funds)
			if ((code.isEmpty() || f.code.equals(code)) && (company.isEmpty() || !code.isEmpty() || f.companyCode.equals(company)))
				rows.add(new String[] { f.code, f.name, fmt4(f.nav), fmt(MIN_AMOUNT), f.companyCode, f.company, "正常" });
		if (!code.isEmpty() && rows.isEmpty()) {
			refuse(r, -1, "基金代码不存在：" + code);
			return;
		}
		page(q, r, rows, "基金代码", "基金名称", "基金净值", "最低金额", "公司代码", "基金公司", "状态");
		index(r, "JJDMIndex", 0, "StockIndex", 0, "JJMCIndex", 1, "PriceIndex", 2, "propriceindex", 3, "JJGSDM", 4, "jjgsmc", 5, "jjstateindex", 6);
	}

	/** 137: funds held 代码|名称|份额|可用份额|净值|公司代码|公司名称|分红方式. */
	void shares(Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Account.Fund f : account.funds)
			if (f.shares > 0)
				rows.add(new String[] { f.code, f.name, fmt(f.shares), fmt(f.shares), fmt4(f.nav), f.companyCode, f.company, f.dividend });
		page(q, r, rows, "基金代码", "基金名称", "基金份额", "可用份额", "基金净值", "公司代码", "基金公司", "分红方式");
		index(r, "JJDMIndex", 0, "JJMCIndex", 1, "JJKYIndex", 3, "PriceIndex", 4, "JJGSDM", 5, "jjgsmc", 6, "currentset", 7);
	}

	/** 676: graded funds 代码|名称|类别 (m parent, 0 and 1 its children)|净值. */
	void graded(Map<String, String> q, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Account.Fund f : account.funds)
			if (!f.kind.isEmpty())
				rows.add(new String[] { f.code, f.name, f.kind, fmt4(f.nav) });
		page(q, r, rows, "基金代码", "基金名称", "类别", "基金净值");
		index(r, "JJDMIndex", 0, "JJMCIndex", 1, "FundTypeIndex", 2);
	}

	/** 154: fund companies 公司名称|公司代码|基金帐号 (empty until opened). */
	void companies(Map<String, String> q, Map<String, String> r) {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (Account.Fund f : account.funds)
			names.put(f.companyCode, f.company);
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : names.entrySet())
			rows.add(new String[] { e.getValue(), e.getKey(), opened.containsKey(e.getKey()) ? opened.get(e.getKey()) : "" });
		page(q, r, rows, "基金公司", "公司代码", "基金帐号");
		index(r, "jjgsmc", 0, "jjgsdm", 1);
	}

	/** 138 认购 / 139 申购 FUNDCODE with MONEY: the money buys shares at the net value. */
	void buy(int action, Map<String, String> q, Map<String, String> r) {
		Account.Fund f = fund(hsValue(q, "fundcode"));
		double money = toDouble(hsValue(q, "money"));
		if (f == null) {
			refuse(r, -1, "基金代码不存在：" + hsValue(q, "fundcode"));
		} else if (money <= 0) {
			refuse(r, -1, "金额错误");
		} else {
			synchronized (account) {
				if (money > account.usable() + 1e-6) {
					refuse(r, -1, "可用资金不足");
					return;
				}
				account.cash -= money;
				f.shares += money / f.nav;
			}
			done(r, action == 138 ? "认购" : "申购");
			record(f, action == 138 ? "认购" : "申购", money, money / f.nav);
		}
	}

	/** 140 赎回 FUNDCODE with Volume shares: paid at the net value. */
	void redeem(Map<String, String> q, Map<String, String> r) {
		Account.Fund f = fund(hsValue(q, "fundcode"));
		double v = toDouble(hsValue(q, "volume"));
		if (f == null)
			refuse(r, -1, "基金代码不存在：" + hsValue(q, "fundcode"));
		else if (v <= 0)
			refuse(r, -1, "赎回份额错误");
		else if (v > f.shares + 1e-6)
			refuse(r, -1, "可用份额不足");
		else {
			synchronized (account) {
				f.shares -= v;
				account.cash += v * f.nav;
			}
			done(r, "赎回");
			record(f, "赎回", v * f.nav, v);
		}
	}

	/** 143 转换: Volume shares of OFUNDCODE into IFUNDCODE (same company) at the two net values. */
	void convert(Map<String, String> q, Map<String, String> r) {
		Account.Fund out = fund(hsValue(q, "ofundcode")), in = fund(hsValue(q, "ifundcode"));
		double v = toDouble(hsValue(q, "volume"));
		if (out == null || in == null || out == in)
			refuse(r, -1, "转出或转入基金错误");
		else if (!out.companyCode.equals(in.companyCode))
			refuse(r, -1, "只能在同一基金公司的基金间转换");
		else if (v <= 0)
			refuse(r, -1, "转换份额错误");
		else if (v > out.shares + 1e-6)
			refuse(r, -1, "可用份额不足");
		else {
			out.shares -= v;
			in.shares += v * out.nav / in.nav;
			done(r, "转换");
		}
	}

	/** 142 分红方式 of a fund held: FHFS 0 红利再投资, 1 现金分红. */
	void dividend(Map<String, String> q, Map<String, String> r) {
		Account.Fund f = fund(hsValue(q, "fundcode"));
		if (f == null || f.shares <= 0) {
			refuse(r, -1, "未持有该基金：" + hsValue(q, "fundcode"));
			return;
		}
		f.dividend = "1".equals(hsValue(q, "fhfs").trim()) ? "现金分红" : "红利再投资";
		done(r, "分红方式设置(" + f.dividend + ")");
	}

	/** 144 开户 at company JJDJGSDM; JJZH is an account already held there, else one is given. */
	void openAccount(Map<String, String> q, Map<String, String> r) {
		String company = hsValue(q, "jjdjgsdm").trim(), given = hsValue(q, "jjzh").trim();
		boolean known = false;
		for (Account.Fund f : account.funds)
			known |= f.companyCode.equals(company);
		if (!known) {
			refuse(r, -1, "基金公司不存在：" + company);
		} else if (opened.containsKey(company)) {
			refuse(r, -1, "已在该基金公司开户，基金帐号：" + opened.get(company));
		} else {
			opened.put(company, given.isEmpty() ? company + account.fundAccount : given);
			r.put("ErrorMessage", "开户已提交，基金帐号：" + opened.get(company));
		}
	}

	/** 6001: Split_amount (parent shares) and Merge_amount (parent shares the two children make) of a graded parent StockCode. */
	void splitMergeAmount(Map<String, String> q, Map<String, String> r) {
		Account.Fund p = parent(q, r);
		if (p != null) {
			r.put("Split_amount", fmt(p.shares));
			r.put("Merge_amount", fmt(2 * Math.min(child(p, "0").shares, child(p, "1").shares)));
		}
	}

	/** 633 拆分: Volume parent shares into half as many of each child; 632 合并: the reverse. */
	void splitMerge(int action, Map<String, String> q, Map<String, String> r) {
		Account.Fund p = parent(q, r);
		double v = toDouble(hsValue(q, "volume"));
		if (p == null)
			return;
		Account.Fund a = child(p, "0"), b = child(p, "1");
		if (v <= 0) {
			refuse(r, -1, "数量错误");
		} else if (action == 633 ? v > p.shares + 1e-6 : v > 2 * Math.min(a.shares, b.shares) + 1e-6) {
			refuse(r, -1, action == 633 ? "可拆分数量不足" : "可合并数量不足");
		} else {
			int k = action == 633 ? 1 : -1;
			p.shares -= k * v;
			a.shares += k * v / 2;
			b.shares += k * v / 2;
			done(r, action == 633 ? "拆分" : "合并");
		}
	}

	Account.Fund parent(Map<String, String> q, Map<String, String> r) {
		Account.Fund p = fund(hsValue(q, "stockcode"));
		if (p == null || !"m".equals(p.kind) || child(p, "0") == null || child(p, "1") == null) {
			refuse(r, -1, "不是分级母基金：" + hsValue(q, "stockcode"));
			return null;
		}
		return p;
	}

	/** 590 申购 / 591 赎回 of an exchange money fund FundCode: Volume shares at its last price, on shareholder account WTAccount. */
	void moneyFund(int action, Map<String, String> q, Map<String, String> r) {
		Market.Stock s = server.tradable(hsValue(q, "fundcode"));
		int v = toInt(hsValue(q, "volume"), 0);
		if (s == null) {
			refuse(r, -1, "基金代码不存在：" + hsValue(q, "fundcode"));
			return;
		}
		if (!account.shareholder(s.type).equals(hsValue(q, "wtaccount").trim())) {
			refuse(r, -1, "股东帐号错误：" + hsValue(q, "wtaccount"));
			return;
		}
		if (v <= 0) {
			refuse(r, -1, "份额错误");
			return;
		}
		synchronized (account) {
			Account.Holding h = account.holding(s.type, s.code);
			if (action == 590) {
				if (v * s.last > account.usable() + 1e-6) {
					refuse(r, -1, "可用资金不足");
					return;
				}
				if (h == null) {
					h = new Account.Holding();
					h.type = s.type;
					h.code = s.code;
					h.cost = s.last;
					account.holdings.add(h);
				}
				h.quantity += v;
				account.cash -= v * s.last;
			} else {
				if (h == null || h.quantity - h.frozen < v) {
					refuse(r, -1, "可用份额不足");
					return;
				}
				h.quantity -= v;
				account.cash += v * s.last;
				if (h.quantity == 0)
					account.holdings.remove(h);
			}
		}
		done(r, action == 590 ? "申购" : "赎回");
	}

	/** 553: plans 代码|名称|定投金额|期满类型|期满条件|扣款日|协议号 (of FUNDCODE when given). */
	void planList(Map<String, String> q, Map<String, String> r) {
		String code = hsValue(q, "fundcode").trim();
		List<String[]> rows = new ArrayList<String[]>();
		for (Plan p : plans)
			if (code.isEmpty() || p.code.equals(code))
				rows.add(new String[] { p.code, fund(p.code).name, fmt(p.amount), RATION_TYPES[p.type], p.param, "" + p.day, "" + p.no });
		page(q, r, rows, "基金代码", "基金名称", "定投金额", "期满类型", "期满条件", "扣款日", "协议号");
		index(r, "JJDMIndex", 0, "JJMCIndex", 1, "MoneyIndex", 2, "RationTypeIndex", 3, "RationParamIndex", 4, "SendDayIndex", 5, "SendSnIndex", 6);
	}

	/** 551 登记 / 615 修改 (ContactID = the plan): FUNDCODE, Volume (at least 100), SENDDAY 1-31, RationType with ENDDATE/MaxPrice/MaxTime. */
	void planSave(int action, Map<String, String> q, Map<String, String> r) {
		Plan p = action == 615 ? plan(q, r) : new Plan();
		if (p == null)
			return;
		Account.Fund f = fund(hsValue(q, "fundcode"));
		double amount = toDouble(hsValue(q, "volume"));
		int type = toInt(hsValue(q, "rationtype"), -1), day = toInt(hsValue(q, "sendday"), 0);
		String param = type == 0 ? hsValue(q, "enddate") : type == 1 ? hsValue(q, "maxprice") : hsValue(q, "maxtime");
		String fundAccount = hsValue(q, "fundaccount").trim();
		if (f == null)
			refuse(r, -1, "基金代码不存在：" + hsValue(q, "fundcode"));
		else if (!fundAccount.isEmpty() && !fundAccount.equals(account.fundAccount))
			refuse(r, -1, "资金帐号错误：" + fundAccount);
		else if (amount < MIN_AMOUNT)
			refuse(r, -1, "定投金额不能低于最低金额" + fmt(MIN_AMOUNT));
		else if (type < 0 || type > 2 || param.trim().isEmpty() || day < 1 || day > 31)
			refuse(r, -1, "期满条件或扣款日错误");
		else {
			p.code = f.code;
			p.amount = amount;
			p.type = type;
			p.param = param.trim();
			p.day = day;
			if (action == 551) {
				p.no = ++orderNo;
				plans.add(p);
			}
			r.put("ErrorMessage", (action == 551 ? "定投登记成功" : "定投修改成功") + "，协议号：" + p.no);
		}
	}

	/** 552 销户: the plan ContactID. */
	void planCancel(Map<String, String> q, Map<String, String> r) {
		Plan p = plan(q, r);
		if (p != null) {
			plans.remove(p);
			r.put("ErrorMessage", "定投销户成功，协议号：" + p.no);
		}
	}

	Plan plan(Map<String, String> q, Map<String, String> r) {
		for (Plan p : plans)
			if (("" + p.no).equals(hsValue(q, "contactid").trim()))
				return p;
		refuse(r, -1, "定投协议不存在：" + hsValue(q, "contactid"));
		return null;
	}

	void record(Account.Fund f, String kind, double money, double shares) {
		String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		orders.add(new String[] { day, f.code, f.name, kind, fmt(money), fmt(shares), fmt4(f.nav), "" + orderNo });
	}

	/** 135 历史委托 / 136 历史成交: the orders from BeginDate to EndDate (yyyyMMdd; empty = no bound), JJDMIndex = the code. */
	void history(int action, Map<String, String> q, Map<String, String> r) {
		String from = hsValue(q, "begindate").trim(), to = hsValue(q, "enddate").trim(), k = action == 135 ? "委托" : "成交";
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] o : orders)
			if (within(o[0], from, to))
				rows.add(o);
		page(q, r, rows, k + "日期", "基金代码", "基金名称", "业务", k + "金额", k + "份额", "基金净值", "合同号");
		index(r, "JJDMIndex", 1);
	}

	/** A done order: its number (answerno) and a message. */
	void done(Map<String, String> r, String kind) {
		r.put("answerno", "" + ++orderNo);
		r.put("ErrorMessage", kind + "委托已提交，合同号：" + orderNo);
	}

	static void index(Map<String, String> r, Object... keyColumn) {
		for (int i = 0; i + 1 < keyColumn.length; i += 2)
			r.put((String) keyColumn[i], "" + keyColumn[i + 1]);
	}

	static String fmt4(double v) {
		return String.format(java.util.Locale.ROOT, "%.4f", v);
	}
}
