package com.veldarix.android.simple.tool;

/**
 * An account: a row of an account list (id, title, subtitle, detail, selected, extra, flagged) or
 * the login credentials of the quote/trade/credit account.
 */
public class AccountInfo {
	public String id, title, subtitle, detail, extra;
	public boolean selected, visible, flagged;
	public String account = "", password = "", commPassword = "", dynamicPassword = "", accountType = "";
	public String fundAccount = "", branchCode = "", userCode = "", customerBranch = "", osKey = "";
	public String userName = "", lastNetAddress = "", token = "";
	public String contactId = "", contactName = "", contactTel = "", maxCount = "";
	public boolean saveContact;
	/** Lead (引导) value sent with a collateral transfer of the credit pages (430). */
	public String lead = "";
	/** Communication password reset (2062-2065): the SMS code typed on 2063 (maxCount holds the phone). */
	public String smsCode = "";
	/** The customer's risk level (客户风险级别) the trade login tells (RiskLevel). */
	public String riskLevel = "";
}
