/*
 * Runs a table page whose query and follow-up actions are chosen by the page id in quote.pageId.
 * onRefresh picks a request action code from that page id and submitMode, and handleFinish fills
 * the request's parameters through one of the build methods chosen by the same page id. showError
 * then dispatches the finished request by action2 to a reader that records column positions and
 * usually calls parseOrderResponse before onDataReceived. Row 0 of quote.grid is the header, so
 * every action on the selection reads row quote.rowIndex + 1. A confirm method shows a dialog, and
 * onDialogResult turns button 23 into submitMode = true plus a fresh onRefresh, so the next
 * request is the page's submit action.
 */
package com.veldarix.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.TableForm;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.CanvasWrapper;

import java.lang.reflect.Array;

/**
 * Fields used here but not declared here (quote, maxRows, codeColumn, altKeyColumn, statusColumn,
 * busy, lastRequest) come from the TableForm hierarchy. Column positions are also saved as
 * "\r\nkey=value\r\n" text in quote.indexInfo and quote.columnInfo, and restoreIndexes and the
 * confirm methods read them back through AppContext.readIndex.
 */
public class TradePage extends TableForm {
	/**
	 * Code of the selected row, set by pickSelection and passed to other pages as PARAM_STOCKCODE;
	 * on page 3004 the constructor seeds it from PARAM_STOCKCODE and buildSanbanQueryRequest sends
	 * it as StockCode.
	 */
	public String stockCode;
	public String stockName;
	/**
	 * Column positions in quote.grid, learned from index keys in the reply; -1 means no reply has
	 * named the column, and most readers of the grid test for >= 0 before indexing a row with it.
	 */
	public int accountIndex;
	public int contactIndex;
	public int orderTypeIndex;
	public int bankNameIndex;
	public int currencyCodeIndex;
	public int currentSetIndex;
	public int stockNameIndex;
	public int rateIndex;
	public int dateIndex;
	public int amountIndex;

	/**
	 * Filter value sent with fund queries: onRefresh fills it from PARAM_JIJIN_CHAXUNDAIMA for
	 * pages 2525, 2526, 2530 and 4161, and page 3004 reuses it for the PARAM_SANBAN_TYPE value
	 * sent as YXMMLB.
	 */
	public String fundCode;
	public int marketIndex;
	public int fundCodeIndex;
	public int fundNameIndex;
	public int companyIndex;
	public int priceIndex;
	public int interPriceIndex;
	public int daysIndex;
	public int sendSnIndex;
	public int serialNoIndex;
	public int productTypeIndex;
	/**
	 * These columns, with sendSnIndex, serialNoIndex and productTypeIndex, are set by
	 * readInvestPlanIndexes from action 553 and are read back by openInvestModify and
	 * buildInvestCancelRequest.
	 */
	public int kgzqIndex;
	public int kgrqIndex;
	public int beginDateIndex;
	public int endDateIndex;
	public int tzytIndex;
	public int tzjeIndex;
	/**
	 * Filled by readEntrustIndexes on fund pages and saved in indexInfo as jjkyindex;
	 * openFundConvert and openFundRedeem read that key from indexInfo rather than this field.
	 */
	public int jjkyIndex;

	/**
	 * Set to true when page 2603 refreshes; no other code shown here changes it.
	 */
	boolean isRegularInvest;
	/** The next request is the page's submit (cancel...) instead of its query; reload from the start; keep the title. */
	boolean submitMode, reloadAll, resetPage, appendMode, autoSubmit, customCaption;
	/** Columns of the reply: name, profit, fund company name, fund code, available/redeemable shares, extra key, and
	 * the credit asset figures (担保比例, 担保资产, 股数, 负债总额, 负债金额, 负债利息, 直接还款, 融资融券). */
	int nameColumn = -1, profitColumn = -1, companyNameColumn = -1, fundCodeColumn = -1, availableColumn = -1,
			redeemColumn = -1, exKeyColumn = -1, dbblIndex = -1, dbzcIndex = -1, gsIndex = -1, fzzjeIndex = -1,
			fzjeIndex = -1, fzlxIndex = -1, zjhkIndex = -1, rzrqIndex = -1;

	/**
	 * Every column position starts at -1 and both codes at "" before initTitle runs, so a reply
	 * that lacks an index key leaves that column marked unknown. Only page 3004 reads extra
	 * parameters, and both return statements in that case end the constructor.
	 */
	public TradePage(Activity activity, View doc, int pageId,
			com.veldarix.android.simple.base.PageContext pageContext) {
		super(activity, doc, pageId, pageContext);
		this.stockCode = "";
		this.stockName = "";
		this.accountIndex = -1;
		this.contactIndex = -1;
		this.orderTypeIndex = -1;
		this.bankNameIndex = -1;
		this.currencyCodeIndex = -1;
		this.currentSetIndex = -1;
		this.stockNameIndex = -1;
		this.rateIndex = -1;
		this.dateIndex = -1;
		this.amountIndex = -1;
		this.fundCode = "";
		this.marketIndex = -1;
		this.fundCodeIndex = -1;
		this.fundNameIndex = -1;
		this.companyIndex = -1;
		this.priceIndex = -1;
		this.interPriceIndex = -1;
		this.daysIndex = -1;
		this.sendSnIndex = -1;
		this.serialNoIndex = -1;
		this.productTypeIndex = -1;
		this.kgzqIndex = -1;
		this.kgrqIndex = -1;
		this.beginDateIndex = -1;
		this.endDateIndex = -1;
		this.tzytIndex = -1;
		this.tzjeIndex = -1;
		this.jjkyIndex = -1;
		// initTitle runs while customCaption still has its default false, so the caption is
		// updated here.
		initTitle();
		switch (pageId) {
			case 3004:
				this.stockCode = AppUtils.getParam(
						"PARAM_STOCKCODE", true);
				this.fundCode = AppUtils
						.getParam("PARAM_SANBAN_TYPE", true);
				// A type of "all" means no filter: fundCode is emptied so buildSanbanQueryRequest
				// sends YXMMLB blank.
				if (this.fundCode.equals("all")) {
					this.fundCode = "";
					return;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Builds the query for pages 4618, 4638, 4674, 4677 and 4678. Paging comes from quote.startPos
	 * and maxRows; only actions 605 and 606, sent by pages 4677 and 4678, also carry the trade
	 * account's fund account, account and account type. Like the other builders it calls
	 * sendPending, sets parameters on the request, logs any exception through LogUtil, and returns
	 * null.
	 */
	private byte[] buildFundPagedRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String
					.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String
					.valueOf(this.maxRows)).toString());
			if (request.action2 == 605 || request.action2 == 606) {
				request.setParam("fundaccount",
						AppContext.tradeAccount.fundAccount);
				request.setParam("WTACCOUNT",
						AppContext.tradeAccount.account);
				request.setParam("WTACCOUNTTYPE",
						AppContext.tradeAccount.accountType);
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit parameters for page 3521 (action 375): BEGINDATE and ContactID are both sent empty
	 * rather than taken from the selected row.
	 */
	private byte[] buildDateContactRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("BEGINDATE", "");
			request.setParam("ContactID", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 3521 outside submit mode: the start position follows quote.startPos, but the
	 * page size is fixed at 100 instead of maxRows.
	 */
	private byte[] buildStockQueryRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StockCode", "");
			request.setParam("identity_type", "");
			request.setParam("WTAccount", "");
			request.setParam("StartPos", new StringBuilder(String
					.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2534, 2535 and 4352: company and fund code filters are sent blank, with normal paging.
	 */
	private byte[] buildFundCodeRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("JJDJGSDM", "");
			request.setParam("FUNDCODE", "");
			request.setParam("StartPos", new StringBuilder(String
					.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String
					.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for page 4375 (action 537). dateIndex and contactIndex were set by
	 * readFundCompanyIndexes from the InitDateIndex and SerialNoIndex keys of the action 536
	 * reply, so INITDATE and SERIALNO come from those columns of the selected row.
	 */
	private byte[] buildInitSerialRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("INITDATE", this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]);
			request.setParam("SERIALNO", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Shared by page 4117 and the query side of page 4375; only page 4117 sends the quote's begin
	 * and end dates, any other page sends both blank. onRefresh calls loadDateRange before
	 * building the request for 4117 and for 4375 it does not.
	 */
	private byte[] buildDateRangeRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("BeginDate", this.quote.pageId == 4117 ? this.quote.beginDate : "");
			request.setParam("EndDate", this.quote.pageId == 4117 ? this.quote.endDate : "");
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("Volume", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 4018 when config.fundMode is 0 (action 426). BankIndent is the first entry of
	 * AppContext.bankIndents on page 4018 and the first bank code otherwise; a null or empty array
	 * gives "0" in either case.
	 */
	private byte[] buildBankRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("BankPassword", "");
			// First bank code, or "0" when bankCodes is null or has no entries.
			String bankCode = AppContext.bankCodes != null && AppContext.bankCodes.length > 0 ? AppContext.bankCodes[0] : "0";
			String str = "BankIndent";
			String[] strArr = new String[2];
			strArr[0] = this.quote.pageId == 4018 ? AppContext.bankIndents != null && AppContext.bankIndents.length > 0 ? AppContext.bankIndents[0] : "0" : bankCode;
			strArr[1] = bankCode;
			request.setParam(str, strArr[0]);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Handles action 611 on any page, because handleFinish tests action2 611 before looking at the
	 * page id. The code sent as fundpfcode comes from PARAM_YIJIAN_ZHUHEDAIMA, and paging is fixed
	 * at start 0 and 100 rows.
	 */
	private byte[] buildCombinationRequest(LinkRequest request) {
		String zuhedaima = AppUtils.getParam("PARAM_YIJIAN_ZHUHEDAIMA", false);
		try {
			request.sendPending();
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
			request.setParam("fundpfcode", zuhedaima);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Used by pages 2612 to 2614. The value sent as CommBatchEntrustInfo depends on action2: 621
	 * sends the company list parseFundCompanies saved in PARAM_YIJIAN_FUNDGS, 622 and 623 send the
	 * "code,share;" list in PARAM_YIJIAN_ZHUHESHUJU, and 620, 624, 625 or any other action send
	 * PARAM_YIJIAN_FUNDCODE. Exceptions go to printStackTrace instead of LogUtil.
	 */
	private byte[] buildCombinationFundRequest(LinkRequest request) {
		String fundList = AppUtils.getParam("PARAM_YIJIAN_FUNDCODE", false);
		int action2 = request.action2;
		switch (action2) {
			case 621:
				fundList = AppUtils.getParam("PARAM_YIJIAN_FUNDGS", true);
				break;
			case 622:
			case 623:
				fundList = AppUtils.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
				// autoSubmit is cleared for the 622 and 623 submits; parseRedeemShares and
				// parseCombinationWeights are where it is set true.
				this.autoSubmit = false;
				break;
			case 624:
			case 625:
				fundList = AppUtils.getParam("PARAM_YIJIAN_FUNDCODE", false);
				break;
		}
		try {
			request.sendPending();
			request.setParam("FUNDACCOUNT", AppContext.tradeAccount.account);
			request.setParam("CommBatchEntrustInfo", fundList);
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Submit for pages 3001 and 3002 (action 198): account type fixed to sbaccount and ContactID
	 * from the selected row's contactIndex cell.
	 */
	private byte[] buildContactRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("WTACCOUNTTYPE", "sbaccount");
			request.setParam("ContactID", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for page 4254 (action 521). Account, market, fund code, price and volume use the
	 * columns readLofIndexes recorded from the action 522 reply; Direction is fixed at S.
	 */
	private byte[] buildSellRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("WTAccount", this.quote.grid[this.quote.rowIndex + 1][this.accountIndex]);
			request.setParam("WTAccountType", this.quote.grid[this.quote.rowIndex + 1][this.marketIndex]);
			request.setParam("FundCode", this.quote.grid[this.quote.rowIndex + 1][this.fundCodeIndex]);
			// StockCode is added only when the code cell is non-blank and at least six characters:
			// "510050" is sent, while "" or "5100" leave the parameter out.
			if (!AppUtils.isBlank(this.quote.grid[this.quote.rowIndex + 1][this.codeColumn])
					&& this.quote.grid[this.quote.rowIndex + 1][this.codeColumn].length() >= 6) {
				request.setParam("StockCode", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
			}
			request.setParam("Price", this.quote.grid[this.quote.rowIndex + 1][this.priceIndex]);
			request.setParam("Volume", this.quote.grid[this.quote.rowIndex + 1][this.amountIndex]);
			request.setParam("Direction", "S");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for pages 2139, 2141 and 2142. It reads row 1, the first data row, not the selected
	 * row, which is the same row confirmFundCollect shows. With plainParams the three fields go as
	 * separate parameters; otherwise they are packed into one HsString of \r\n-separated key=value
	 * lines with CASHCHECK empty.
	 */
	private byte[] buildCashOutRequest(LinkRequest request) {
		try {
			request.sendPending();
			String OUTFUNDACCOUNT = this.quote.grid[1][this.accountIndex];
			String MONEYTYPE = this.quote.grid[1][this.currencyCodeIndex];
			if (AppContext.plainParams) {
				request.setParam("OUTFUNDACCOUNT", OUTFUNDACCOUNT);
				request.setParam("MONEYTYPE", MONEYTYPE);
				request.setParam("CASHCHECK", "");
				// Returning here keeps the HsString form from being set as well.
				return null;
			}
			request.setParam("HsString", "\r\nOUTFUNDACCOUNT=" + OUTFUNDACCOUNT
					+ "\r\nMONEYTYPE=" + MONEYTYPE + "\r\nCASHCHECK=" + "\r\n");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for pages 2139 and 2142 outside submit mode, with every filter blank, start 0 and 100
	 * rows. Without plainParams the blank FUNDACCOUNT, MONEYTYPE and Direction go inside HsString;
	 * with it, FUNDACCOUNT is not sent at all.
	 */
	private byte[] buildMoneyDirectionRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
			if (AppContext.plainParams) {
				request.setParam("MONEYTYPE", "");
				request.setParam("Direction", "");
				return null;
			}
			request.setParam("HsString", "\r\nFUNDACCOUNT=" + "\r\nMONEYTYPE=" + "\r\nDirection=" + "\r\n");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2106, 3517 to 3519, 3522 and 3523: start from quote.startPos with a fixed 100-row
	 * page.
	 */
	private byte[] buildPagingRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for pages 1071, 2105, 2107 to 2109, 2126, 2146, 2515, 2524, 2533, 4125, 4159 to 4161,
	 * 4361 and 4617. The batch entry is ",account,contact;" from the selected row, so account 88
	 * and contact 57 give ",88,57;". plainParams decides whether it goes as CommBatchEntrustInfo
	 * or as Hsstring.
	 */
	private byte[] buildBatchRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			String hstring = "," + this.quote.grid[this.quote.rowIndex + 1][this.accountIndex] + "," + this.quote.grid[this.quote.rowIndex + 1][this.contactIndex] + ";";
			if (AppContext.plainParams) {
				request.setParam("CommBatchEntrustInfo", hstring);
			} else {
				request.setParam("Hsstring", hstring);
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for pages 2519, 2522, 4124, 4126, 4155, 4156, 4358, 4362, 4616 and 4619. Contact,
	 * date, fund code and the altKeyColumn cell of the selected row, plus the trade account, go
	 * either as five parameters or, without plainParams, as one Hsstring block of key=value lines.
	 */
	private byte[] buildEntrustDetailRequest(LinkRequest request) {
		try {
			request.sendPending();
			if (AppContext.plainParams) {
				request.setParam("ContactID", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
				request.setParam("FundAccount", AppContext.tradeAccount.account);
				request.setParam("ENTRUSTDATE", this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]);
				request.setParam("FUNDCODE", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
				request.setParam("JJDJGSDM", this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]);
			} else {
				request.setParam("Hsstring", "\r\nContactID=" + this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]
								+ "\r\nFundAccount=" + AppContext.tradeAccount.account
								+ "\r\nENTRUSTDATE=" + this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]
								+ "\r\nFUNDCODE=" + this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]
								+ "\r\nJJDJGSDM=" + this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]
								+ "\r\n");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Reached when the inner page switch in handleFinish breaks without building anything: page
	 * 2132, and page 4018 when fundMode is not 0. On page 4018 every account field comes from the
	 * credit account, elsewhere from the trade account; BankIndent is chosen as in
	 * buildBankRequest and both passwords go out empty.
	 */
	private byte[] buildBankTransferRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("YybCode", this.quote.pageId == 4018 ? AppContext.creditAccount.branchCode : AppContext.tradeAccount.branchCode);
			request.setParam("account", this.quote.pageId == 4018 ? AppContext.creditAccount.account : AppContext.tradeAccount.account);
			request.setParam("accounttype", this.quote.pageId == 4018 ? AppContext.creditAccount.accountType : AppContext.tradeAccount.accountType);
			request.setParam("password", this.quote.pageId == 4018 ? AppContext.creditAccount.password : AppContext.tradeAccount.password);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			String bankCode = AppContext.bankCodes != null && AppContext.bankCodes.length > 0 ? AppContext.bankCodes[0] : "0";
			String str = "BankIndent";
			String[] strArr = new String[2];
			strArr[0] = this.quote.pageId == 4018 ? AppContext.bankIndents != null && AppContext.bankIndents.length > 0 ? AppContext.bankIndents[0] : "0" : bankCode;
			strArr[1] = bankCode;
			request.setParam(str, strArr[0]);
			request.setParam("BankPassword", "");
			request.setParam("FetchPassword", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Action 530 (page 4113): the six getInt calls read index keys and throw the results away, so
	 * no field changes, and parseOrderResponse handles the reply.
	 */
	private boolean resetFundIndexes(LinkRequest request) {
		request.response.getInt("JJGSDM", -1);
		request.response.getInt("JJGSMC", -1);
		request.response.getInt("JJDMIndex", -1);
		request.response.getInt("JJMCIndex", -1);
		request.response.getInt("ServerFlagIndex", -1);
		request.response.getInt("BaLanceIndex", -1);
		return parseOrderResponse(request);
	}

	/**
	 * Actions 370 and 371. A non-blank Grid text is parsed into quote.grid, with its newline count
	 * passed as the row count, and the date, serial number and account columns are taken from the
	 * reply. A blank grid leaves quote.grid and the fields as they were and returns false;
	 * parseOrderResponse is not called on either path.
	 */
	private boolean loadGridAndIndexes(LinkRequest request) {
		boolean handled = false;
		request.response.getInt("MaxCount");
		String grid_temp = request.response.getString("Grid");
		if (!AppUtils.isBlank(grid_temp)) {
			int rowCount = LinkRequest.countOccurrences(grid_temp, '\n');
			this.quote.grid = request.parseRecords(grid_temp, rowCount);
			this.dateIndex = request.response.getInt("DateIndex", -1);
			this.serialNoIndex = request.response.getInt("SerialNoIndex", -1);
			this.accountIndex = request.response.getInt("ZJAccountIndex", -1);
			handled = true;
		}
		return handled;
	}

	/**
	 * Action 44332: parses the grid like loadGridAndIndexes, but the three index reads are thrown
	 * away, so only quote.grid changes.
	 */
	private boolean loadStockGrid(LinkRequest request) {
		String grid_temp = request.response.getString("Grid");
		if (AppUtils.isBlank(grid_temp))
			return false;
		int rowCount = LinkRequest.countOccurrences(grid_temp, '\n');
		this.quote.grid = request.parseRecords(grid_temp, rowCount);
		request.response.getInt("StockCodeIndex", -1);
		request.response.getInt("DateIndex", -1);
		request.response.getInt("PriceIndex", -1);
		return true;
	}

	/**
	 * Actions 664 and 665 (pages 2534 and 2535). fundCodeIndex is the column notifyRowSelected
	 * uses on those pages to fill stockCode.
	 */
	private boolean readFundCodeIndex(LinkRequest request) {
		this.fundCodeIndex = request.response.getInt("jjdmindex", -1);
		return parseOrderResponse(request);
	}

	/**
	 * Actions 406, 442 and 462. Each column is read only while its field is still -1, so the first
	 * reply that names a column fixes it and later replies on the page cannot move it.
	 */
	private boolean readFinancingIndexes(LinkRequest request) {
		if (this.dbblIndex == -1) {
			this.dbblIndex = request.response.getInt("dbblindex", -1);
		}
		if (this.dbzcIndex == -1) {
			this.dbzcIndex = request.response.getInt("dbzcindex", -1);
		}
		if (this.gsIndex == -1) {
			this.gsIndex = request.response.getInt("gsindex", -1);
		}
		if (this.fzzjeIndex == -1) {
			this.fzzjeIndex = request.response.getInt("fzzjeindex", -1);
		}
		if (this.fzjeIndex == -1) {
			this.fzjeIndex = request.response.getInt("fzjeindex", -1);
		}
		if (this.fzlxIndex == -1) {
			this.fzlxIndex = request.response.getInt("fzlxindex", -1);
		}
		if (this.zjhkIndex == -1) {
			this.zjhkIndex = request.response.getInt("zjhkindex", -1);
		}
		if (this.rzrqIndex == -1) {
			this.rzrqIndex = request.response.getInt("rzrqindex", -1);
		}
		return parseOrderResponse(request);
	}

	private byte[] buildCreditCancelRequest(LinkRequest request) {
		try {
			request.sendPending();
			if (AppContext.config.productCode == 1600) {
				request.setParam("account", this.quote.grid[this.quote.rowIndex + 1][this.accountIndex]);
			} else {
				request.setParam("account", AppContext.creditAccount.account);
			}
			request.setParam("contactid", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
			if (AppContext.config.productCode == 1600) {
				request.setParam("CommBatchEntrustInfo", "," + this.quote.grid[this.quote.rowIndex + 1][this.accountIndex]
						+ "," + this.quote.grid[this.quote.rowIndex + 1][this.contactIndex] + ";\r\n");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	private byte[] buildAccountRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
			request.setParam("Account", AppContext.tradeAccount.account);
			if (request.action2 == 456) {
				request.setParam("StockCode", "");
				request.setParam("WTACCOUNT", "");
				request.setParam("WTACCOUNTTYPE", "");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Action 355 (page 4125): same field as readFundCodeIndex, but the reply key is fundcodeindex.
	 */
	private boolean readFundCodeColumn(LinkRequest request) {
		this.fundCodeIndex = request.response.getInt("fundcodeindex", -1);
		return parseOrderResponse(request);
	}

	/**
	 * Action 536, sent by pages 4117 and 4375. The InitDateIndex and SerialNoIndex keys land in
	 * dateIndex and contactIndex, which confirmCancelWithdrawal and buildInitSerialRequest then
	 * read from the selected row.
	 */
	private boolean readFundCompanyIndexes(LinkRequest request) {
		this.companyNameColumn = request.response.getInt("JJGSMC", -1);
		this.codeColumn = request.response.getInt("JJDMIndex", -1);
		this.nameColumn = request.response.getInt("JJMCIndex", -1);
		this.dateIndex = request.response.getInt("InitDateIndex", -1);
		this.contactIndex = request.response.getInt("SerialNoIndex", -1);
		return parseOrderResponse(request);
	}

	/**
	 * Action 117 (pages 1071, 2107 and 2146). The three columns also replace quote.indexInfo under
	 * the keys stockindex, accountindex and ykindex, which restoreIndexes reads back for pages
	 * 2000 to 2499.
	 */
	private boolean readPositionIndexes(LinkRequest request) {
		this.codeColumn = request.response.getInt("StockIndex", -1);
		this.accountIndex = request.response.getInt("AccountIndex", -1);
		this.profitColumn = request.response.getInt("ykindex", -1);
		this.quote.indexInfo = "\r\nstockindex=" + this.codeColumn + "\r\naccountindex=" + this.accountIndex
				+ "\r\nykindex=" + this.profitColumn + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Actions 135 and 136. quote.indexInfo is replaced by the jjdmindex entry alone, so keys saved
	 * by an earlier reply on the page are dropped.
	 */
	private boolean readHistoryIndexes(LinkRequest request) {
		this.codeColumn = request.response.getInt("jjdmindex", -1);
		this.quote.indexInfo = "\r\njjdmindex=" + this.codeColumn + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Action 194 (query side of pages 2139 and 2142). The keys written to indexInfo are the ones
	 * restoreIndexes reads back for exactly those two pages, and confirmFundCollect needs
	 * accountIndex and, outside product code 1900, bankNameIndex from here.
	 */
	private boolean readBankIndexes(LinkRequest request) {
		this.accountIndex = request.response.getInt("fundaccountindex", -1);
		this.bankNameIndex = request.response.getInt("banknameindex", -1);
		this.currencyCodeIndex = request.response.getInt("currencycodeindex", -1);
		this.quote.indexInfo = "\r\nfundaccountindex=" + this.accountIndex + "\r\nbanknameindex=" + this.bankNameIndex
				+ "\r\ncurrencycodeindex=" + this.currencyCodeIndex + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Action 154 (pages 2526, 2530 and 4161). altKeyColumn and companyNameColumn are the cells
	 * openFundAccountOpen passes as PARAM_ACCOUNT_DEPART and PARAM_ACCOUNT_COMPANY.
	 */
	private boolean readFundCompanyCodes(LinkRequest request) {
		this.altKeyColumn = request.response.getInt("jjgsdm", -1);
		this.companyNameColumn = request.response.getInt("jjgsmc", -1);
		this.quote.indexInfo = "\r\njjgsdm=" + this.altKeyColumn + "\r\njjgsmc=" + this.companyNameColumn + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Action 616 (page 2603). The code and altKey columns are the cells openRegularInvest copies
	 * into PARAM_JIJIN_CHAXUNDAIMA and PARAM_JIJIN_GONGSIDAIMA.
	 */
	private boolean readInvestFundIndexes(LinkRequest request) {
		this.altKeyColumn = request.response.getInt("jjgsdm", -1);
		this.codeColumn = request.response.getInt("jjdmindex", -1);
		this.quote.indexInfo = "\r\njjgsdm=" + this.altKeyColumn + "\r\njjdmindex=" + this.codeColumn + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Action 553 (page 2607 query). Unlike most readers it parses first and reads index keys
	 * afterwards. The positions stay in fields for openInvestModify and buildInvestCancelRequest,
	 * part of them go into quote.indexInfo, and a longer key=value block including sendsnindex,
	 * snoindex and producttypeindex is stored in PARAM_TRADE_FUND_SHUOYING.
	 */
	private boolean readInvestPlanIndexes(LinkRequest request) {
		boolean handled = parseOrderResponse(request);
		this.sendSnIndex = request.response.getInt("SendSnIndex", -1);
		this.serialNoIndex = request.response.getInt("SnoIndex", -1);
		this.codeColumn = request.response.getInt("FundCodeIndex", -1);
		this.dateIndex = request.response.getInt("OrderDateIndex", -1);
		this.altKeyColumn = request.response.getInt("jjgsdm", -1);
		this.kgzqIndex = request.response.getInt("kgzqindex", -1);
		this.kgrqIndex = request.response.getInt("kgrqindex", -1);
		this.beginDateIndex = request.response.getInt("begindateindex", -1);
		this.endDateIndex = request.response.getInt("enddateindex", -1);
		this.tzytIndex = request.response.getInt("tzytindex", -1);
		this.tzjeIndex = request.response.getInt("tzjeindex", -1);
		this.productTypeIndex = request.response.getInt("producttypeindex", -1);
		// FundCodeIndex wins; jjdmindex is only read when the first key gave a negative value.
		if (this.codeColumn < 0) {
			this.codeColumn = request.response.getInt("jjdmindex", -1);
		}
		this.quote.indexInfo = "\r\njjgsdm=" + this.altKeyColumn + "\r\nkgzqindex=" + this.kgzqIndex + "\r\nkgrqindex="
				+ this.kgrqIndex + "\r\nbegindateindex=" + this.beginDateIndex + "\r\nenddateindex=" + this.endDateIndex
				+ "\r\ntzytindex=" + this.tzytIndex + "\r\ntzjeindex=" + this.tzjeIndex + "\r\n";
		AppUtils.setParam("PARAM_TRADE_FUND_SHUOYING",
				"\r\nsendsnindex=" + this.sendSnIndex + "\r\nsnoindex=" + this.serialNoIndex + "\r\nstockindex="
				+ this.codeColumn + "\r\ndateindex=" + this.dateIndex + "\r\njjgsdm=" + this.altKeyColumn
				+ "\r\nkgzqindex=" + this.kgzqIndex + "\r\nkgrqindex=" + this.kgrqIndex + "\r\nbegindateindex="
				+ this.beginDateIndex + "\r\nenddateindex=" + this.endDateIndex + "\r\ntzytindex=" + this.tzytIndex
				+ "\r\ntzjeindex=" + this.tzjeIndex + "\r\nproducttypeindex=" + this.productTypeIndex + "\r\n");
		return handled;
	}

	/**
	 * Action 114 (page 2109): contactindex becomes the only entry in indexInfo.
	 */
	private boolean readContactIndex(LinkRequest request) {
		this.contactIndex = request.response.getInt("ContactIndex", -1);
		this.quote.indexInfo = "\r\ncontactindex=" + this.contactIndex + "\r\n";
		return parseOrderResponse(request);
	}

	/**
	 * Used for actions 113, 134, 137, 145, 152, 157, 179, 356, 593, 637 and 643. For every action
	 * except 356, JJDMIndex replaces StockIndex when present, with the StockIndex value as the
	 * getInt fallback, and AccountIndex is read. What goes into indexInfo depends on the page
	 * range, using the key names restoreIndexes reads for that range.
	 */
	private boolean readEntrustIndexes(LinkRequest request) {
		this.codeColumn = request.response.getInt("StockIndex", -1);
		if (request.action2 != 356) {
			this.codeColumn = request.response.getInt("JJDMIndex", this.codeColumn);
			this.accountIndex = request.response.getInt("AccountIndex", -1);
		}
		this.contactIndex = request.response.getInt("ContactIndex", -1);
		this.statusColumn = request.response.getInt("DrawIndex", -1);
		int pageId = this.quote.pageId;
		// Pages 2000 to 2499: indexInfo gets the four keys restoreIndexes reads, and columnInfo
		// gets the name, price, direction and amount columns that confirmCancel reads with
		// fallbacks 0, 1, 2 and 3.
		if (pageId >= 2000 && pageId < 2500) {
			this.quote.indexInfo = "\r\nstockindex=" + this.codeColumn + "\r\naccountindex=" + this.accountIndex
					+ "\r\ncontactindex=" + this.contactIndex + "\r\ndrawindex=" + this.statusColumn + "\r\n";
			this.quote.columnInfo = "\r\nstocknameindex=" + request.response.getInt("stocknameindex", -1)
					+ "\r\npriceindex=" + request.response.getInt("priceindex", -1) + "\r\nbuydirectionindex="
					+ request.response.getInt("buydirectionindex", -1) + "\r\namountindex="
					+ request.response.getInt("amountindex", -1);
		} else if (pageId >= 2500 && pageId < 3000 || AppUtils.isOtcFundPage(pageId)
				|| pageId >= 4354 && pageId < 4371 || pageId >= 4611 && pageId < 4630) {
			// Fund pages (2500 to 2999, OTC fund pages, 4354 to 4370 and 4611 to 4629): indexInfo
			// is rebuilt from empty, and each column is read only while its field is still -1, so
			// a value from an earlier reply is kept. Every key is appended even when it stays -1.
			this.quote.indexInfo = "";
			if (this.codeColumn == -1) {
				this.codeColumn = request.response.getInt("jjdmindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\njjdmindex=" + this.codeColumn + "\r\n";
			if (this.nameColumn == -1) {
				this.nameColumn = request.response.getInt("jjmcindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\njjmcindex=" + this.nameColumn + "\r\n";
			if (this.altKeyColumn == -1) {
				this.altKeyColumn = request.response.getInt("jjgsdm", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\njjgsdm=" + this.altKeyColumn + "\r\n";
			if (this.accountIndex == -1) {
				this.accountIndex = request.response.getInt("jjaccountindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\njjaccountindex=" + this.accountIndex + "\r\n";
			if (this.contactIndex == -1) {
				this.contactIndex = request.response.getInt("contactindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\ncontactindex=" + this.contactIndex + "\r\n";
			if (this.statusColumn == -1) {
				this.statusColumn = request.response.getInt("drawindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\ndrawindex=" + this.statusColumn + "\r\n";
			if (this.dateIndex == -1) {
				this.dateIndex = request.response.getInt("dateindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\ndateindex=" + this.dateIndex + "\r\n";
			if (this.amountIndex == -1) {
				this.amountIndex = request.response.getInt("amountindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\namountindex=" + this.amountIndex + "\r\n";
			if (this.currentSetIndex == -1) {
				this.currentSetIndex = request.response.getInt("currentset", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\ncurrentset=" + this.currentSetIndex + "\r\n";
			if (this.jjkyIndex == -1) {
				this.jjkyIndex = request.response.getInt("jjkyindex", -1);
			}
			this.quote.indexInfo = this.quote.indexInfo + "\r\njjkyindex=" + this.jjkyIndex + "\r\n";
			// Only page 2654 under product code 1600 records the market column, which
			// confirmLofCancel requires and buildLofCancelRequest sends as WTAccountType. It is
			// saved under accountTypeIndex, a key restoreIndexes does not read.
			if (this.quote.pageId == 2654 && AppContext.config.productCode == 1600) {
				this.marketIndex = request.response.getInt("MarketIndex", -1);
				this.quote.indexInfo = this.quote.indexInfo + "\r\naccountTypeIndex=" + this.marketIndex + "\r\n";
			}
		}
		return parseOrderResponse(request);
	}

	/**
	 * Action 611, sent by requestCombinationShares after parseRedeemShares saved "code,share;"
	 * pairs in PARAM_YIJIAN_ZHUHESHUJU. For each data row it caps the available share at the saved
	 * share and rebuilds the saved list from rows where both values are non-zero. It returns true
	 * on every path and does not call parseOrderResponse.
	 */
	private boolean parseCombinationShares(LinkRequest request) {
		this.fundCodeColumn = request.response.getInt("JJDMIndex", -1);
		this.availableColumn = request.response.getInt("KYIndex", -1);
		this.exKeyColumn = request.response.getInt("ExKeyIndex", -1);
		request.response.getInt("MaxCount");
		String gridText = request.response.getString("Grid");
		if (gridText != null) {
			int rowCount = LinkRequest.countOccurrences(gridText, '\n');
			// Fewer than two newlines leaves quote.grid and the saved list untouched.
			if (rowCount >= 2) {
				this.quote.grid = request.parseRecords(gridText, rowCount);
				String saved = AppUtils.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
				String result = "";
				if (this.quote.grid != null && this.quote.grid.length > 1 && !AppUtils.isBlank(saved)) {
					for (int i = 1; i < this.quote.grid.length; i++) {
						// Worked case: saved "000001,100;" and row code "000001" give start 0 + 6
						// = 6, end 10, then start 7, so the saved share is "100"; with an
						// available "80" the cell becomes "80.0" and "000001,80.0;" is appended.
						int start = saved.indexOf(this.quote.grid[i][this.fundCodeColumn]);
						if (start >= 0) {
							start += this.quote.grid[i][this.fundCodeColumn].length();
						}
						// end is taken before the start++ step; when the code is absent start is
						// -1 and the row is skipped by the check below.
						int end = saved.indexOf(";", start);
						try {
							if (start >= 0) {
								start++;
								// A missing ';' makes end -1 and substring throw, and a
								// non-numeric share throws in Float.valueOf; the empty catch skips
								// that row either way.
								float savedShare = Float.valueOf(saved.substring(start, end));
								float availableShare = Float.valueOf(this.quote.grid[i][this.availableColumn]);
								if (savedShare != 0.0F && availableShare != 0.0F) {
									// keep the smaller of the saved and the available share
									this.quote.grid[i][this.availableColumn] = String
											.valueOf(savedShare > availableShare ? availableShare : savedShare);
									result = result + this.quote.grid[i][this.fundCodeColumn] + ","
											+ this.quote.grid[i][this.availableColumn] + ";";
								}
							}
						} catch (Exception e) {
						}
					}
					// The saved list is replaced even when no row qualified, in which case it
					// becomes empty, and message 1121 on page 2614 then refuses the redeem.
					AppUtils.setParam("PARAM_YIJIAN_ZHUHESHUJU", result);
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Action 624 (page 2613). It widens the reply grid by two columns, headed by two fixed
	 * strings, and fills them from PARAM_YIJIAN_QUANZHONGJINE, whose ";"-separated "weight,amount"
	 * entries are matched to data rows by position.
	 */
	private boolean parseCombinationWeights(LinkRequest request) {
		this.fundCodeColumn = request.response.getInt("JJDMIndex", -1);
		request.response.getInt("MaxCount");
		String gridText = request.response.getString("Grid");
		if (gridText != null) {
			String[][] records = request.parseRecords(gridText, LinkRequest.countOccurrences(gridText, '\n'));
			// A header row with fewer than two columns counts as no data, and the grid becomes
			// null.
			if (records != null && records.length > 0 && records[0].length < 2) {
				records = null;
			}
			String[] weights = AppUtils.split(AppUtils.getParam("PARAM_YIJIAN_QUANZHONGJINE", false), ";");
			if (records != null && records.length > 1) {
				// Example: 3 rows of 4 columns give a 3 x 6 table; data rows 1 and 2 take entries
				// 0 and 1, so "0.4,2000;0.6,3000" puts 0.4 and 2000 in row 1 and 0.6 and 3000 in
				// row 2.
				String[][] table = (String[][]) Array.newInstance(String.class, records.length, records[0].length + 2);
				table[0][table[0].length - 2] = "\u57fa\u91d1\u6743\u91cd";
				table[0][table[0].length - 1] = "\u57fa\u91d1\u91d1\u989d";
				for (int i = 0; i < records.length; i++) {
					for (int j = 0; j < records[0].length; j++) {
						table[i][j] = records[i][j];
					}
					if (i != 0) {
						String[] pair = AppUtils.split(weights[i - 1], ",");
						table[i][table[0].length - 2] = pair[0];
						table[i][table[0].length - 1] = pair[1];
					}
				}
				this.quote.grid = table;
			} else {
				this.quote.grid = records;
			}
			// Auto submit is turned on unless PARAM_YIJIAN_XIANSHI is "1120", the same value
			// initTitle checks to choose the title of page 2613.
			if (!AppUtils.getParam("PARAM_YIJIAN_XIANSHI", true).equals("1120")) {
				this.autoSubmit = true;
			}
		}
		return true;
	}

	/**
	 * Actions 622 and 623, the submits sent by requestRedeemShares. No grid, or a grid whose
	 * header has fewer than two columns, shows the error text in dialog 937; otherwise each row
	 * whose contact cell is "-1" is listed as header:value lines in dialog 941.
	 */
	private boolean parseCombinationResult(LinkRequest request) {
		request.response.getInt("JJDMIndex", -1);
		int contactColumn = request.response.getInt("ContactIndex", -1);
		request.response.getInt("MaxCount");
		String gridText = request.response.getString("Grid");
		if (gridText == null) {
			if (!AppUtils.isBlank(request.errorMessage)) {
				showMessage(937, "", request.errorMessage, 1);
			}
		} else {
			String[][] records = request.parseRecords(gridText, LinkRequest.countOccurrences(gridText, '\n'));
			if (records != null && records.length > 0 && records[0].length < 2) {
				if (!AppUtils.isBlank(request.errorMessage)) {
					showMessage(937, "", request.errorMessage, 1);
				}
			} else if (records.length > 1) {
				String failed = "";
				for (int i = 1; i < records.length; i++) {
					for (int j = 0; j < records[0].length; j++) {
						// The contact test does not depend on j, so a matching row adds every one
						// of its columns, e.g. "Code:000001\r\nContact:-1\r\n" for a two-column
						// reply.
						if (records[i][contactColumn].equals("-1")) {
							failed = failed + records[0][j] + ":" + records[i][j] + "\r\n";
						}
					}
				}
				if (!AppUtils.isBlank(failed)) {
					showMessage(941, "", failed, 1);
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Action 625 (page 2614 query). With no error text it saves "code,redeemable;" for every data
	 * row in PARAM_YIJIAN_ZHUHESHUJU, turns autoSubmit on and chains requestCombinationShares,
	 * whose 611 reply caps those shares. With fewer than two rows quote.grid becomes null and
	 * nothing is chained.
	 */
	private boolean parseRedeemShares(LinkRequest request) {
		if (!AppUtils.isBlank(request.errorMessage)) {
			showMessage(937, "", request.errorMessage, 1);
		} else {
			this.fundCodeColumn = request.response.getInt("JJDMIndex", -1);
			this.redeemColumn = request.response.getInt("KYIndex", -1);
			request.response.getInt("MaxCount");
			String gridText = request.response.getString("Grid");
			String[][] records = request.parseRecords(gridText, LinkRequest.countOccurrences(gridText, '\n'));
			if (records.length < 2) {
				this.quote.grid = null;
			} else {
				if (records != null && records.length > 1) {
					String shares = "";
					for (int i = 1; i < records.length; i++) {
						shares = shares + records[i][this.fundCodeColumn] + "," + records[i][this.redeemColumn] + ";";
					}
					AppUtils.setParam("PARAM_YIJIAN_ZHUHESHUJU", shares);
				}
				this.autoSubmit = true;
				requestCombinationShares();
			}
		}
		return true;
	}

	/**
	 * Actions 620 (page 2612) and 621 (message 1122). It turns the reply into a "code,name;"
	 * company list in PARAM_YIJIAN_FUNDGS; missing JJGSDM, JJGSMC or, for 621, ContactIndex fall
	 * back to column 0. An empty reply instead moves on by PARAM_YIJIAN_PAGETYPE: 2608 goes to
	 * page 2610, 2609 to 2611, and any other or non-numeric value stays put.
	 */
	private boolean parseFundCompanies(LinkRequest request) {
		AppUtils.getParam("PARAM_YIJIAN_FUNDGS", true);
		int companyCodeCol = request.response.getInt("JJGSDM", -1);
		this.companyIndex = companyCodeCol <= -1 ? 0 : companyCodeCol;
		int companyNameCol = request.response.getInt("JJGSMC", -1);
		if (companyNameCol <= -1) {
			companyNameCol = 0;
		}
		int contactCol;
		if (request.action2 == 621) {
			contactCol = request.response.getInt("ContactIndex", -1);
			if (contactCol <= -1) {
				contactCol = 0;
			}
		} else {
			contactCol = 0;
		}
		request.response.getInt("MaxCount");
		String gridText = request.response.getString("Grid");
		// The same page-type switch is repeated for three empty cases: no grid, fewer than two
		// newlines, and a header of fewer than two columns.
		if (gridText == null) {
			int pageType = 0;
			try {
				pageType = Integer.valueOf(AppUtils.getParam("PARAM_YIJIAN_PAGETYPE", true));
			} catch (Exception e) {
			}
			switch (pageType) {
				case 2608:
					changePage(2610, false);
					break;
				case 2609:
					changePage(2611, false);
					break;
				default:
					break;
			}
		} else {
			int rowCount = LinkRequest.countOccurrences(gridText, '\n');
			if (rowCount < 2) {
				int pageType = 0;
				try {
					pageType = Integer.valueOf(AppUtils.getParam("PARAM_YIJIAN_PAGETYPE", true));
				} catch (Exception e) {
				}
				switch (pageType) {
					case 2608:
						changePage(2610, false);
						break;
					case 2609:
						changePage(2611, false);
						break;
					default:
						break;
				}
			} else {
				this.quote.grid = request.parseRecords(gridText, rowCount);
				if (this.quote.grid != null && this.quote.grid.length > 0 && this.quote.grid[0].length < 2) {
					this.quote.grid = null;
					int pageType = 0;
					try {
						pageType = Integer.valueOf(AppUtils.getParam("PARAM_YIJIAN_PAGETYPE", true));
					} catch (Exception e) {
					}
					switch (pageType) {
						case 2608:
							changePage(2610, false);
							break;
						case 2609:
							changePage(2611, false);
							break;
						default:
							break;
					}
				} else {
					String companies = "";
					// lastCode only drops a company code repeated on adjacent rows: codes A, A, B,
					// A give "A,..;B,..;A,..;".
					String lastCode = "";
					switch (request.action2) {
						case 620:
							if (this.quote.grid != null && this.quote.grid.length > 1) {
								companies = "";
								for (int i = 1; i < this.quote.grid.length; i++) {
									if (!lastCode.equals(this.quote.grid[i][this.companyIndex])) {
										lastCode = this.quote.grid[i][this.companyIndex];
										companies = companies + this.quote.grid[i][this.companyIndex] + ","
												+ this.quote.grid[i][companyNameCol] + ";";
									}
								}
							}
							break;
						case 621:
							if (this.quote.grid != null && this.quote.grid.length > 1) {
								for (int i = 1; i < this.quote.grid.length; i++) {
									// For 621 only rows whose contact cell is "-1" are listed.
									if (this.quote.grid[i][contactCol].equals("-1")
											&& !lastCode.equals(this.quote.grid[i][this.companyIndex])) {
										lastCode = this.quote.grid[i][this.companyIndex];
										companies = companies + this.quote.grid[i][this.companyIndex] + ","
												+ this.quote.grid[i][companyNameCol] + ";";
									}
								}
							}
							break;
						default:
							break;
					}
					// Written even when empty, which is always the case for actions other than 620
					// and 621.
					AppUtils.setParam("PARAM_YIJIAN_FUNDGS", companies);
				}
			}
		}
		return true;
	}

	/**
	 * Actions 191, 352, 522, 635, 661, 668 and 670. After reading the columns and parsing, codes
	 * "0" and "1" in the draw column are replaced by two fixed display strings; confirmCancel,
	 * confirmEtfCancel, confirmRepoCancel and confirmFundCancel refuse a row whose draw cell
	 * equals the string written for "0".
	 */
	private boolean readLofIndexes(LinkRequest request) {
		int i = 0;
		this.codeColumn = request.response.getInt("stockindex", -1);
		this.accountIndex = request.response.getInt("accountindex", -1);
		this.marketIndex = request.response.getInt("marketindex", -1);
		this.statusColumn = request.response.getInt("drawindex", -1);
		this.fundCodeIndex = request.response.getInt("jjdmindex", -1);
		this.fundNameIndex = request.response.getInt("jjmcindex", -1);
		this.priceIndex = request.response.getInt("priceindex", -1);
		this.amountIndex = request.response.getInt("stocknumindex", -1);
		parseOrderResponse(request);
		// The rewrite runs over every row including the header, and needs statusColumn > 0, so a
		// draw column at position 0 keeps its raw codes.
		if (this.quote.grid != null && this.quote.grid[0] != null && this.statusColumn > 0
				&& this.statusColumn < this.quote.grid[0].length) {
			for (; i < this.quote.grid.length; i++) {
				if (this.quote.grid[i][this.statusColumn].equals("0")) {
					this.quote.grid[i][this.statusColumn] = "\u4e0d\u53ef\u64a4";
				} else if (this.quote.grid[i][this.statusColumn].equals("1")) {
					this.quote.grid[i][this.statusColumn] = "\u53ef\u64a4";
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Submit replies (actions 111, 120, 141, 195, 198, 343, 383 to 385, 401, 431, 521 and 537). An
	 * error text goes to showResult and to dialog 937, whose button 23 leads to reloadAfterResult
	 * through onDialogResult; a clean reply is parsed with any exception ignored.
	 */
	private boolean handleActionResult(LinkRequest request) {
		if (request.errorMessage != null && request.errorMessage.length() > 0) {
			showResult(request.errorMessage, 0, request);
			showMessage(937, "", request.errorMessage, 1);
		} else {
			try {
				parseOrderResponse(request);
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Submit for pages 3502, 3503, 3509, 3510, 3511 and 3512. ContactID always comes from the
	 * selected row; 3502 adds its date as BEGINDATE, 3510 adds the trade account fields and
	 * ENTRUSTDATE, and 3511 and 3512 add Direction "0" and "1". Pages 3503 and 3509 send ContactID
	 * alone.
	 */
	private byte[] buildRepoActionRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("ContactID", new StringBuilder(String
					.valueOf(this.quote.grid[this.quote.rowIndex + 1][this.contactIndex])).toString());
			if (this.quote.pageId == 3502) {
				request.setParam("BEGINDATE", new StringBuilder(String
						.valueOf(this.quote.grid[this.quote.rowIndex + 1][this.dateIndex])).toString());
			} else if (this.quote.pageId == 3510) {
				request.setParam("WTACCOUNT", AppContext.tradeAccount.account);
				request.setParam("WTACCOUNTTYPE", AppContext.tradeAccount.accountType);
				if (AppContext.plainParams) {
					request.setParam("ENTRUSTDATE", this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]);
				} else {
					request.setParam("HsString", "\r\nENTRUSTDATE="
							+ this.quote.grid[this.quote.rowIndex + 1][this.dateIndex] + "\r\n");
				}
			} else if (this.quote.pageId == 3511 || this.quote.pageId == 3512) {
				request.setParam("Direction",
						this.quote.pageId == 3511 ? "0" : this.quote.pageId == 3512 ? "1" : "0");
				request.setParam("BEGINDATE", new StringBuilder(String
						.valueOf(this.quote.grid[this.quote.rowIndex + 1][this.dateIndex])).toString());
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 3505, whose onRefresh branch calls loadDateRange first; the quote's begin and end dates
	 * go out with the paging fields.
	 */
	private byte[] buildDatePeriodRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("BEGINDATE", this.quote.beginDate);
			request.setParam("ENDDATE", this.quote.endDate);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 4010 and the credit list pages 4008 to 4055 handled together in handleFinish:
	 * credit account plus paging.
	 */
	private byte[] buildStockAccountRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 4007: the same fields as buildStockAccountRequest plus direction fixed at 1.
	 */
	private byte[] buildDirectionRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("direction", "1");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Runs when dialog 937 is confirmed. It leaves submit mode and, on the listed pages, sets
	 * reloadAll and refreshes quietly; other pages keep their current grid.
	 */
	private void reloadAfterResult() {
		this.submitMode = false;
		switch (this.quote.pageId) {
			case 2105:
			case 2108:
			case 2519:
			case 2624:
			case 2625:
			case 2654:
			case 3001:
			case 3002:
			case 3502:
			case 3503:
			case 3509:
			case 3510:
			case 3511:
			case 3512:
			case 4007:
			case 4156:
			case 4254:
			case 4358:
			case 4375:
			case 4616:
			case 4654:
			case 4655:
				this.reloadAll = true;
				onRefresh(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Query for page 4028 outside submit mode: credit account plus paging.
	 */
	private byte[] buildCreditListRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Cancel confirmation for page 2654 under product code 1600. All four of account, code, market
	 * and contact columns must be known and inside the selected row, since buildLofCancelRequest
	 * sends each of them; dialog 2105 then leads to submitCancel.
	 */
	private void confirmLofCancel() {
		if (this.statusColumn < 0) {
			// An unset draw column is looked up under drawindex in indexInfo.
			this.statusColumn = AppContext.readIndex(this.quote.indexInfo, "drawindex", this.statusColumn);
		}
		// Continues only with a grid, a selected row, and not the two-row, one-column shape this
		// class treats as no entries.
		if (this.quote.grid != null
				&& (this.quote.grid == null || this.quote.grid.length != 2 || this.quote.grid[0].length != 1)
				&& this.quote.rowIndex != -1) {
			if (this.statusColumn >= 0 && (this.quote.grid != null
					&& this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u4e0d\u53ef\u64a4")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u5426")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("0"))) {
				showMessage(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
			} else {
				if (this.accountIndex < 0) {
					this.accountIndex = AppContext.readIndex(this.quote.indexInfo, "accountindex", this.accountIndex);
				}
				if (this.contactIndex < 0) {
					this.contactIndex = AppContext.readIndex(this.quote.indexInfo, "contactindex", this.contactIndex);
				}
				if (this.accountIndex >= 0 && this.codeColumn >= 0 && this.marketIndex >= 0 && this.contactIndex >= 0) {
					// Example: columns 1, 2, 3 and 7 on a 6-cell row give a maximum of 7 >= 6, so
					// the 941 message is shown instead of the confirmation.
					if (Math.max(this.accountIndex, Math.max(this.codeColumn, Math.max(this.marketIndex,
							this.contactIndex))) >= this.quote.grid[this.quote.rowIndex + 1].length) {
						showMessage(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
					} else {
						String message = "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u64a4\u5355?\r\n";
						showMessage(2105, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
					}
				} else {
					showMessage(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
				}
			}
		} else {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
		}
	}

	/**
	 * Action 404 (query side of pages 4007 and 4010). stockindex in indexInfo is written from the
	 * current codeColumn, which this method does not read from the reply. The draw column then
	 * gets the same "0"/"1" rewrite as readLofIndexes.
	 */
	private boolean readCreditEntrustIndexes(LinkRequest request) {
		int i = 0;
		this.accountIndex = request.response.getInt("AccountIndex", -1);
		this.contactIndex = request.response.getInt("ContactIndex", -1);
		this.statusColumn = request.response.getInt("DrawIndex", -1);
		this.quote.indexInfo = "\r\nstockindex=" + this.codeColumn + "\r\naccountindex=" + this.accountIndex
				+ "\r\ncontactindex=" + this.contactIndex + "\r\ndrawindex=" + this.statusColumn + "\r\ncontactindex="
				+ this.contactIndex + "\r\n";
		this.quote.columnInfo = "\r\nstocknameindex=" + request.response.getInt("stocknameindex", -1)
				+ "\r\npriceindex=" + request.response.getInt("priceindex", -1) + "\r\nbuydirectionindex="
				+ request.response.getInt("buydirectionindex", -1) + "\r\namountindex="
				+ request.response.getInt("amountindex", -1);
		boolean handled = parseOrderResponse(request);
		if (this.quote.grid != null && this.quote.grid[0] != null && this.statusColumn > 0
				&& this.statusColumn < this.quote.grid[0].length) {
			for (; i < this.quote.grid.length; i++) {
				if (this.quote.grid[i][this.statusColumn].equals("0")) {
					this.quote.grid[i][this.statusColumn] = "\u4e0d\u53ef\u64a4";
				} else if (this.quote.grid[i][this.statusColumn].equals("1")) {
					this.quote.grid[i][this.statusColumn] = "\u53ef\u64a4";
				}
			}
			return handled;
		}
		return handled;
	}

	/**
	 * Confirmation on page 2607 reached through menu page 2606 or openSelectedRow. Each known
	 * column adds a "header:value" line from row 0 and the selected row; an index past the row
	 * throws and shows the 941 message from the catch. Dialog 2606 leads to submitAccountClose,
	 * whose refresh sends action 552 built by buildInvestCancelRequest.
	 */
	private void confirmAccountClose() {
		if (this.quote.grid.length == 2 && this.quote.grid[0].length == 1) {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 1);
			return;
		}
		String message;
		try {
			String text = "\u9500\u6237\u786e\u8ba4\u4fe1\u606f\r\n";
			if (this.nameColumn >= 0) {
				text = "\u9500\u6237\u786e\u8ba4\u4fe1\u606f\r\n" + this.quote.grid[0][this.nameColumn] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.nameColumn] + "\r\n";
			}
			if (this.codeColumn >= 0) {
				text = text + this.quote.grid[0][this.codeColumn] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.codeColumn] + "\r\n";
			}
			if (this.sendSnIndex >= 0) {
				text = text + this.quote.grid[0][this.sendSnIndex] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.sendSnIndex] + "\r\n";
			}
			if (this.serialNoIndex >= 0) {
				text = text + this.quote.grid[0][this.serialNoIndex] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.serialNoIndex] + "\r\n";
			}
			if (this.dateIndex >= 0) {
				text = text + this.quote.grid[0][this.dateIndex] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.dateIndex] + "\r\n";
			}
			message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8bf7\u6c42?\r\n";
		} catch (Exception e) {
			showMessage(941, "", "\u9500\u6237\u53c2\u6570\u9519\u8bef!", 1);
			return;
		}
		showMessage(2606, "\u9500\u6237\u786e\u8ba4\u4fe1\u606f", message, 0);
	}

	/**
	 * Actions 413 and 420. Parses first, then sets the status, contact, account and amount
	 * columns; the price and market keys are read and not stored.
	 */
	private boolean readCreditCancelIndexes(LinkRequest request) {
		boolean handled = parseOrderResponse(request);
		this.statusColumn = request.response.getInt("DrawIndex", -1);
		this.contactIndex = request.response.getInt("ContactIndex", -1);
		this.accountIndex = request.response.getInt("AccountIndex", -1);
		request.response.getInt("PriceIndex", -1);
		this.amountIndex = request.response.getInt("AmountIndex", -1);
		request.response.getInt("MarketIndex", -1);
		return handled;
	}

	/**
	 * Credit query actions 402 to 463 listed in showError. amountIndex uses kyindex and falls back
	 * to debitamountindex when that is negative; openSelectedRow on pages 4009 and 4014 passes it
	 * to updateTable.
	 */
	private boolean readCreditStockIndexes(LinkRequest request) {
		try {
			this.codeColumn = request.response.getInt("stockcodeindex", -1);
			this.amountIndex = request.response.getInt("kyindex", -1);
			if (this.amountIndex < 0) {
				this.amountIndex = request.response.getInt("debitamountindex", -1);
			}
		} catch (Exception e) {
		}
		return parseOrderResponse(request);
	}

	/**
	 * Pages 4012 and 4059: credit account plus paging.
	 */
	private byte[] buildCreditAssetRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for pages 3508, 3510, 3511 and 3512; only page 3508 leaves out the identity_type and
	 * WTAccount fields.
	 */
	private byte[] buildRepoQueryRequest(LinkRequest request, int pageId) {
		try {
			request.sendPending();
			request.setParam("StockCode", "");
			if (pageId != 3508) {
				request.setParam("identity_type", "");
				request.setParam("WTAccount", "");
			}
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for pages 3502, 3503, 3507, 3509 and 3516. Under product code 1600, 3503 sends
	 * Direction "0" and 3509 sends "1", while onRefresh sends action 387 for both pages under that
	 * product code.
	 */
	private byte[] buildRepoEntrustRequest(LinkRequest request, int pageId) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			switch (pageId) {
				case 3503:
					if (AppContext.config.productCode == 1600) {
						request.setParam("Direction", "0");
					}
					break;
				case 3509:
					if (AppContext.config.productCode == 1600) {
						request.setParam("Direction", "1");
					}
					break;
				case 3516:
					request.setParam("WTACCOUNT", "");
					request.setParam("WTACCOUNTTYPE", "");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Copies the selected row's code and name into stockCode and stockName, trimmed. Both columns
	 * must be below the last column index, so with 5 header columns only 0 to 3 qualify. A
	 * non-blank code with a blank or unusable name clears stockName; a blank code keeps the old
	 * stockCode, while a non-blank name still replaces stockName.
	 */
	private void pickSelection(int codeCol, int nameCol) {
		if (codeCol < this.quote.grid[0].length - 1 && codeCol >= 0) {
			String code = this.quote.grid[this.quote.rowIndex + 1][codeCol];
			String name = "";
			if (nameCol >= 0 && nameCol < this.quote.grid[0].length - 1) {
				name = this.quote.grid[this.quote.rowIndex + 1][nameCol];
			}
			if (!AppUtils.isBlank(code)) {
				AppUtils.isBlank(name);
			}
			if (!AppUtils.isBlank(code)) {
				this.stockCode = code.trim();
				if (AppUtils.isBlank(name)) {
					this.stockName = "";
				}
			}
			if (!AppUtils.isBlank(name)) {
				this.stockName = name.trim();
			}
		}
	}

	/**
	 * Shared by the list actions from 115 to 651 in showError. Parses first, then reads
	 * contactIndex with the one-argument getInt. The action decides the rest: 388, 391 and 392
	 * read only the date column, 390 also status, serial number and account, and all others status
	 * and date.
	 */
	protected boolean readRepoIndexes(LinkRequest request) {
		int i = 0;
		boolean handled = parseOrderResponse(request);
		this.contactIndex = request.response.getInt("contactIndex");
		if (request.action2 == 388) {
			this.dateIndex = request.response.getInt("dateindex", -1);
		} else if (request.action2 == 390) {
			this.statusColumn = request.response.getInt("drawindex");
			this.dateIndex = request.response.getInt("dateindex", -1);
			this.serialNoIndex = request.response.getInt("SerialNoIndex", -1);
			this.accountIndex = request.response.getInt("ZJAccountIndex", -1);
		} else if (request.action2 != 391 && request.action2 != 392) {
			this.statusColumn = request.response.getInt("drawindex");
			this.dateIndex = request.response.getInt("dateindex", -1);
		} else {
			this.dateIndex = request.response.getInt("dateindex", -1);
		}
		// Only pages 3503, 3509 and 3510 get the "0"/"1" draw column rewrite that
		// confirmRepoCancel compares against.
		if (this.quote.grid != null && this.quote.grid[0] != null
				&& (this.quote.pageId == 3509 || this.quote.pageId == 3503 || this.quote.pageId == 3510)
				&& this.statusColumn > 0 && this.statusColumn < this.quote.grid[0].length) {
			for (; i < this.quote.grid.length; i++) {
				if (this.quote.grid[i][this.statusColumn].equals("0")) {
					this.quote.grid[i][this.statusColumn] = "\u4e0d\u53ef\u64a4";
				} else if (this.quote.grid[i][this.statusColumn].equals("1")) {
					this.quote.grid[i][this.statusColumn] = "\u53ef\u64a4";
				}
			}
			return handled;
		}
		return handled;
	}

	/**
	 * Submit for pages 4050 and 4056 (action 431): the credit account, its password and type, and
	 * the selected row's contact cell.
	 */
	public byte[] buildCreditEntrustCancelRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("password", AppContext.creditAccount.password);
			request.setParam("ContactID", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
			request.setParam("WTACCOUNTTYPE", AppContext.creditAccount.accountType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2529 sends no parameters of its own.
	 */
	public byte[] buildEmptyRequest(LinkRequest request) {
		try {
			request.sendPending();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2525, 2526, 2530, 2602 and 4161: fundCode, which onRefresh refreshes from
	 * PARAM_JIJIN_CHAXUNDAIMA for all but 2602, goes as FUNDCODE or inside HsString.
	 */
	public byte[] buildFundQueryRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			if (AppContext.plainParams) {
				request.setParam("FUNDCODE", this.fundCode);
			} else {
				request.setParam("HsString", "\r\nFUNDCODE=" + this.fundCode + "\r\n");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 4127: paging only.
	 */
	public byte[] buildPagedRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Refreshes stockCode and stockName when rowIndex points at a data row, 0 <= rowIndex <=
	 * grid.length - 2, since row 0 is the header. Pages 4127, 2534, 2535, 4125 and 2670 use the
	 * fund code and name columns; every other page uses codeColumn and nameColumn. It returns true
	 * in every case.
	 */
	@Override
	public boolean notifyRowSelected() {
		if (this.quote.grid != null && this.quote.grid.length > 1 && this.quote.rowIndex >= 0
				&& this.quote.rowIndex < this.quote.grid.length - 1) {
			int pageId = this.quote.pageId;
			if (pageId != 4127 && pageId != 2534 && pageId != 2535 && pageId != 4125 && pageId != 2670) {
				pickSelection(this.codeColumn, this.nameColumn);
			} else {
				pickSelection(this.fundCodeIndex, this.fundNameIndex);
			}
		}
		return true;
	}

	/**
	 * Called from onVisibilityChanged. It clears busy, re-reads column positions from indexInfo
	 * with the key set of the page range, and then, if PARAM_ORDERCANCLE_SELECT holds a row
	 * number, selects that row and replays the action named by the page or by PARAM_MENU_PAGETYPE.
	 * Each readIndex call passes the current field as its fallback argument.
	 */
	public void restoreIndexes() {
		this.busy = false;
		int pageId = this.quote.pageId;
		if (pageId >= 2000 && pageId < 2500 || pageId >= 3000 && pageId < 3500) {
			// Pages 2139 and 2142 keep bank columns under their own keys, written by
			// readBankIndexes.
			if (pageId != 2139 && pageId != 2142) {
				this.codeColumn = AppContext.readIndex(this.quote.indexInfo, "stockindex", this.codeColumn);
				this.accountIndex = AppContext.readIndex(this.quote.indexInfo, "accountindex", this.accountIndex);
				this.contactIndex = AppContext.readIndex(this.quote.indexInfo, "contactindex", this.contactIndex);
				this.statusColumn = AppContext.readIndex(this.quote.indexInfo, "drawindex", this.statusColumn);
				this.profitColumn = AppContext.readIndex(this.quote.indexInfo, "ykindex", this.profitColumn);
			} else {
				this.accountIndex = AppContext.readIndex(this.quote.indexInfo, "fundaccountindex", this.accountIndex);
				this.bankNameIndex = AppContext.readIndex(this.quote.indexInfo, "banknameindex", this.bankNameIndex);
				this.currencyCodeIndex = AppContext.readIndex(this.quote.indexInfo, "currencycodeindex",
						this.currencyCodeIndex);
			}
		} else if (pageId >= 2500 && pageId < 3000) {
			this.codeColumn = AppContext.readIndex(this.quote.indexInfo, "jjdmindex", this.codeColumn);
			this.nameColumn = AppContext.readIndex(this.quote.indexInfo, "jjmcindex", this.nameColumn);
			this.accountIndex = AppContext.readIndex(this.quote.indexInfo, "jjaccountindex", this.accountIndex);
			this.contactIndex = AppContext.readIndex(this.quote.indexInfo, "contactindex", this.contactIndex);
			this.statusColumn = AppContext.readIndex(this.quote.indexInfo, "drawindex", this.statusColumn);
			this.altKeyColumn = AppContext.readIndex(this.quote.indexInfo, "jjgsdm", this.altKeyColumn);
			this.dateIndex = AppContext.readIndex(this.quote.indexInfo, "dateindex", this.dateIndex);
			this.amountIndex = AppContext.readIndex(this.quote.indexInfo, "amountindex", this.amountIndex);
			this.currentSetIndex = AppContext.readIndex(this.quote.indexInfo, "currentset", this.currentSetIndex);
		}
		String selection = AppUtils.getParam("PARAM_ORDERCANCLE_SELECT", true);
		if (selection.length() > 0) {
			// The saved value is a data row index, so grid row rowIndex + 1 is the one acted on.
			this.quote.rowIndex = AppUtils.toInt(selection);
			String menuPage = AppUtils.getParam("PARAM_MENU_PAGETYPE", true);
			switch (this.quote.pageId) {
				case 2105:
				case 2108:
					confirmCancel();
					break;
				case 2139:
					confirmFundCollect();
					break;
				case 2146:
					break;
				case 2502:
					openFundTrade();
					break;
				case 2503:
					openFundRedeem();
					break;
				case 2515:
				case 4160:
					setDividend();
					break;
				case 2519:
				case 2522:
				case 2533:
				case 3503:
				case 3509:
				case 4124:
				case 4125:
				case 4126:
				case 4155:
				case 4156:
				case 4159:
				case 4358:
				case 4361:
				case 4362:
				case 4616:
				case 4617:
				case 4619:
					// For these list pages the menu page decides: any of the thirteen listed
					// values confirms a fund cancel, 2502 opens fund trade, 2503 opens redemption,
					// and any other value only selects the row.
					if (!"2522".equals(menuPage) && !"2519".equals(menuPage) && !"4156".equals(menuPage)
							&& !"4358".equals(menuPage) && !"4362".equals(menuPage) && !"4124".equals(menuPage)
							&& !"4126".equals(menuPage) && !"4619".equals(menuPage) && !"4616".equals(menuPage)
							&& !"4617".equals(menuPage) && !"3509".equals(menuPage) && !"3503".equals(menuPage)
							&& !"4155".equals(menuPage)) {
						if ("2502".equals(menuPage)) {
							openFundTrade();
							break;
						}
						if ("2503".equals(menuPage)) {
							openFundRedeem();
						}
						break;
					}
					confirmFundCancel();
					break;
				case 2524:
					openFundConvert();
					break;
				case 2526:
				case 4161:
					openFundAccountOpen();
					break;
				case 2603:
				case 2604:
					openRegularInvest();
					break;
				case 2607:
					// 2605 opens modification, 2606 asks for the 2606 confirmation, any other menu
					// page does nothing.
					if ("2605".equals(menuPage)) {
						openInvestModify();
						break;
					}
					if ("2606".equals(menuPage)) {
						confirmAccountClose();
					}
					break;
				case 2624:
				case 2625:
				case 2654:
				case 3001:
				case 3002:
				case 4007:
				case 4010:
				case 4028:
				case 4254:
				case 4654:
				case 4655:
					confirmCancel();
					break;
				case 4375:
					confirmCancelWithdrawal();
					break;
				default:
					// Unlisted pages forward the menu page as a message through handleMessage,
					// which passes ids it does not know to the superclass.
					if (!AppUtils.isBlank(menuPage)) {
						handleMessage(new Message2("", menuPage, null, 0));
					}
					break;
			}
		}
	}

	/**
	 * Hands the whole grid to a detail page. Each cell is followed by "|" and each row ends in
	 * \r\n, so [["a","b"],["1","2"]] becomes "a|b|\r\n1|2|\r\n". The action string is
	 * "parent|page|row|title|codeColumn|contactIndex||". Credit pages open 4042 and others 2115;
	 * without a data row a 941 message is shown instead.
	 */
	public void showDetail() {
		// A one-column header still counts as data when its first cell has six or more characters.
		if (this.quote.grid != null && this.quote.grid.length > 1
				&& (this.quote.grid[0].length > 1 || this.quote.grid[0][0].length() >= 6)) {
			String content = "";
			for (int i = 0; i < this.quote.grid.length; i++) {
				for (int j = 0; j < this.quote.grid[i].length; j++) {
					content = content + this.quote.grid[i][j] + "|";
				}
				content = content + "\r\n";
			}
			// With no selection the first data row is used and saved in the action string.
			if (this.quote.rowIndex < 0) {
				this.quote.rowIndex = 0;
			}
			AppUtils.setParam("PARAM_STOCKDETAIL_ACTION",
					new StringBuilder(String.valueOf(this.quote.parentId)).append("|").append(this.quote.pageId)
					.append("|").append(this.quote.rowIndex).append("|").append(this.quote.title).append("|")
					.append(this.codeColumn).append("|").append(this.contactIndex).append("||").toString());
			AppUtils.setParam("PARAM_STOCKDETAIL_CONTENT", content);
			changePage(AppContext.isCreditPage(this.quote.pageId) ? 4042 : 2115, true);
			return;
		}
		showMessage(941, "", "\u65e0\u53ef\u663e\u793a\u7684\u8bb0\u5f55!", 3);
	}

	/**
	 * Pages 2515 and 4160. The name column gives the value saved as PARAM_ACCOUNT_COMPANY and
	 * currentSetIndex the value saved as PARAM_INFOSTRING; PARAM_ACCOUNT_DEPART gets the
	 * altKeyColumn position as text, not a cell. A blank name shows a 941 message. Only a phone
	 * build changes to page 2516; on a pad only the parameters are set.
	 */
	public void setDividend() {
		notifyRowSelected();
		String company = "";
		String info = "";
		if (this.quote.grid != null && this.quote.grid.length > 1 && this.quote.grid[0].length > 1) {
			if (this.nameColumn <= this.quote.grid[0].length - 1 && this.nameColumn >= 0) {
				company = this.quote.grid[this.quote.rowIndex + 1][this.nameColumn];
			}
			if (this.currentSetIndex <= this.quote.grid[0].length - 1 && this.currentSetIndex >= 0) {
				info = this.quote.grid[this.quote.rowIndex + 1][this.currentSetIndex];
			}
			if (AppUtils.isBlank(company)) {
				showMessage(941, "", "\u65e0\u53ef\u8bbe\u7f6e\u7684\u57fa\u91d1!", 3);
			} else {
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				AppUtils.setParam("PARAM_ACCOUNT_COMPANY", company);
				AppUtils.setParam("PARAM_INFOSTRING", info);
				AppUtils.setParam("PARAM_ACCOUNT_DEPART",
						new StringBuilder(String.valueOf(this.altKeyColumn)).toString());
				if (AppContext.config.isPhone) {
					changePage(2516, true);
				}
			}
		} else {
			showMessage(941, "", "\u65e0\u53ef\u8bbe\u7f6e\u7684\u57fa\u91d1!", 3);
		}
	}

	/**
	 * Called from onRepaint when a row is selected. A phone build shows the detail page for most
	 * list pages, while a pad build runs the page's action directly, usually a cancel confirmation
	 * or a PadViewGroup call with stockCode. Pages 3502 to 3512 behave the same on both builds,
	 * 2613 and 2614 do nothing, and unlisted pages show the detail page.
	 */
	public void openSelectedRow() {
		switch (this.quote.pageId) {
			case 2105:
			case 2108:
			case 3001:
			case 3002:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancel();
				break;
			case 2107:
			case 4159:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				// stockCode here is whatever the last notifyRowSelected left; this branch does not
				// refresh it.
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).showTradeAction(this.stockCode);
				break;
			case 2139:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmFundCollect();
				break;
			case 2142:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				submitSelection();
				break;
			case 2146:
				if (AppContext.config.isPhone) {
					showDetail();
				}
				break;
			case 2515:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				setDividend();
				((PadViewGroup) AppContext.getContainer(this.host)).showPriceDetail(this.stockCode);
				break;
			case 2519:
			case 2522:
			case 4124:
			case 4126:
			case 4358:
			case 4362:
			case 4616:
			case 4619:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancel();
				break;
			case 2524:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				openFundConvert();
				((PadViewGroup) AppContext.getContainer(this.host)).showPriceDetail(this.stockCode);
				break;
			case 2526:
			case 4161:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				openFundAccountOpen();
				break;
			case 2533:
			case 2534:
			case 2535:
			case 4617:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).showPriceDetail(this.stockCode);
				break;
			case 2602:
			case 2603:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				openRegularInvest();
				break;
			case 2607:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				// When the container holds a child tagged 2605 the row opens modification;
				// otherwise the 2606 confirmation is shown.
				if (((PadViewGroup) AppContext.getContainer(this.host)).findChildByTag(2605) != null) {
					openInvestModify();
					break;
				}
				confirmAccountClose();
				break;
			case 2613:
			case 2614:
				break;
			case 2624:
			case 2625:
			case 2654:
			case 4654:
			case 4655:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancel();
				break;
			case 3502:
				confirmEarlyRepurchase();
				break;
			case 3503:
			case 3509:
				confirmRepoCancel();
				break;
			case 3508:
				AppUtils.setParam("PARAM_BJHGSTOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).openPageForCode(3501);
				break;
			case 3510:
			case 3511:
			case 3512:
				confirmTerminate();
				break;
			case 4007:
			case 4010:
			case 4028:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancel();
				break;
			case 4009:
			case 4014:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).updateTable(this.quote.grid,
						this.quote.rowIndex + 1, this.amountIndex);
				((PadViewGroup) AppContext.getContainer(this.host)).showDataPage(this.stockCode);
				break;
			case 4051:
			case 4052:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).showDataPage(this.stockCode);
				break;
			case 4125:
			case 4127:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				notifyRowSelected();
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).queryData(this.stockCode, this.quote.pageId);
				break;
			case 4155:
			case 4156:
			case 4160:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancel();
				break;
			case 4361:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
				((PadViewGroup) AppContext.getContainer(this.host)).showNewsPage(this.stockCode);
				break;
			case 4375:
				if (AppContext.config.isPhone) {
					showDetail();
					break;
				}
				confirmCancelWithdrawal();
				break;
			default:
				showDetail();
				break;
		}
	}

	/**
	 * Page 4375: shows dialog 4375 with the selected row's contact and date cells when both
	 * columns fit inside that row, otherwise nothing. Confirming leads to submitCancel and action
	 * 537.
	 */
	public void confirmCancelWithdrawal() {
		if (this.quote.grid != null && this.quote.grid.length >= 1 && this.dateIndex >= 0
				&& this.dateIndex < this.quote.grid[this.quote.rowIndex + 1].length && this.contactIndex >= 0
				&& this.contactIndex < this.quote.grid[this.quote.rowIndex + 1].length) {
			showMessage(4375, "\u786e\u8ba4\u4fe1\u606f",
					String.format("\u6d41\u6c34\u53f7:%s\r\n\u53d1\u751f\u65e5\u671f:%s\r\n\r\n\u786e\u8ba4\u53d6\u6d88\u9884\u7ea6\u53d6\u6b3e?",
					this.quote.grid[this.quote.rowIndex + 1][this.contactIndex],
					this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]), 0);
		}
	}

	/**
	 * Common cancel confirmation. It refuses a row whose draw cell equals the string
	 * readLofIndexes writes for "0", a second fixed string, or "0". Otherwise it lists account,
	 * code, name, direction, price and amount of the selected row; any index past the row throws
	 * into the catch and shows a 941 message. Dialog 2105 then leads to submitCancel through
	 * onDialogResult.
	 */
	public void confirmCancel() {
		if (this.statusColumn < 0) {
			this.statusColumn = AppContext.readIndex(this.quote.indexInfo, "drawindex", this.statusColumn);
		}
		if (this.quote.grid != null
				&& (this.quote.grid == null || this.quote.grid.length != 2 || this.quote.grid[0].length != 1)
				&& this.quote.rowIndex != -1) {
			if (this.statusColumn >= 0 && (this.quote.grid != null
					&& this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u4e0d\u53ef\u64a4")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u5426")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("0"))) {
				showMessage(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
			} else {
				String text = "";
				// 0, 1, 2 and 3 are the fallback values passed to readIndex for columnInfo keys
				// that may be absent, e.g. on fund pages where readEntrustIndexes does not write
				// columnInfo.
				int nameCol = AppContext.readIndex(this.quote.columnInfo, "stocknameindex", 0);
				int priceCol = AppContext.readIndex(this.quote.columnInfo, "priceindex", 1);
				int directionCol = AppContext.readIndex(this.quote.columnInfo, "buydirectionindex", 2);
				int amountCol = AppContext.readIndex(this.quote.columnInfo, "amountindex", 3);
				// Unset account and contact columns are looked up in indexInfo, as in
				// confirmLofCancel.
				if (this.accountIndex < 0) {
					this.accountIndex = AppContext.readIndex(this.quote.indexInfo, "accountindex", this.accountIndex);
				}
				if (this.contactIndex < 0) {
					this.contactIndex = AppContext.readIndex(this.quote.indexInfo, "contactindex", this.contactIndex);
				}
				String message;
				try {
					String[] row = this.quote.grid[this.quote.rowIndex + 1];
					if (this.accountIndex >= 0) {
						text = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n\u5e10\u53f7:" + row[this.accountIndex] + "\r\n";
					}
					if (this.codeColumn >= 0) {
						text = text + "\u80a1\u7968\u4ee3\u7801:" + row[this.codeColumn] + "\r\n";
					}
					if (nameCol >= 0) {
						text = text + "\u80a1\u7968\u540d\u79f0:" + row[nameCol] + "\r\n";
					}
					if (directionCol >= 0) {
						text = text + "\u65b9\u5411:" + row[directionCol] + "\r\n";
					}
					if (priceCol >= 0) {
						text = text + "\u4ef7\u683c:" + row[priceCol] + "\r\n";
					}
					if (amountCol >= 0) {
						text = text + "\u6570\u91cf:" + row[amountCol] + "\r\n";
					}
					message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
				} catch (Exception e) {
					showMessage(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
					return;
				}
				showMessage(2105, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
			}
		} else {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
		}
	}

	/**
	 * Page 4254. Like confirmCancel, but each draw cell is null-checked and the lines use the fund
	 * code, name, price and amount columns from readLofIndexes. The account line is built without
	 * a check, so accountIndex -1 throws into the catch and shows a 941 message.
	 */
	public void confirmEtfCancel() {
		if (this.quote.grid.length == 2 && this.quote.grid[0].length == 1) {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
			return;
		} else if (this.statusColumn >= 0
				&& (this.quote.grid[this.quote.rowIndex + 1][this.statusColumn] != null
				&& this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u4e0d\u53ef\u64a4")
				|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn] != null
				&& this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u5426")
				|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn] != null
				&& this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("0"))) {
			showMessage(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
			return;
		}
		String message;
		try {
			String text = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n\u5e10\u53f7:"
					+ this.quote.grid[this.quote.rowIndex + 1][this.accountIndex] + "\r\n";
			if (this.fundCodeIndex >= 0) {
				text = text + "\u57fa\u91d1\u4ee3\u7801:" + this.quote.grid[this.quote.rowIndex + 1][this.fundCodeIndex]
						+ "\r\n";
			}
			if (this.fundNameIndex >= 0) {
				text = text + "\u57fa\u91d1\u540d\u79f0:" + this.quote.grid[this.quote.rowIndex + 1][this.fundNameIndex]
						+ "\r\n";
			}
			if (this.priceIndex >= 0) {
				text = text + "\u4ef7\u683c:" + this.quote.grid[this.quote.rowIndex + 1][this.priceIndex] + "\r\n";
			}
			if (this.amountIndex >= 0) {
				text = text + "\u6570\u91cf:" + this.quote.grid[this.quote.rowIndex + 1][this.amountIndex] + "\r\n";
			}
			message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
		} catch (Exception e) {
			showMessage(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
			return;
		}
		showMessage(2105, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
	}

	/**
	 * Acts only on button 23, and never for dialog 941, the plain message box used across this
	 * class. Dialogs 2105, 3521 to 3523, 4375 and the repo page ids call submitCancel; 2139 and
	 * the fund cancel ids call submitSelection; 2606 calls submitAccountClose. Each of these sets
	 * submitMode and refreshes, so onRefresh sends the page's submit action.
	 */
	@Override
	public void onDialogResult(int dialogId, int button) {
		if (dialogId != 941 && button == 23) {
			switch (dialogId) {
				case 937:
					// Dialog 937 follows a failed action; the listed page ids skip
					// reloadAfterResult.
					switch (this.quote.pageId) {
						case 622:
						case 623:
						case 2613:
						case 2614:
							break;
						default:
							reloadAfterResult();
							break;
					}
					break;
				case 2105:
				case 2108:
				case 2624:
				case 2625:
				case 2654:
				case 3001:
				case 3002:
				case 3502:
				case 3503:
				case 3509:
				case 3510:
				case 3511:
				case 3512:
				case 3521:
				case 3522:
				case 3523:
				case 4007:
				case 4010:
				case 4028:
				case 4254:
				case 4375:
				case 4654:
				case 4655:
					submitCancel();
					break;
				case 2139:
					submitSelection();
					break;
				case 2519:
				case 4156:
				case 4358:
				case 4616:
					submitSelection();
					break;
				case 2606:
					submitAccountClose();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void handleMessage(Message2 action) {
		switch (action.action) {
			case 1021:
				notifyRowSelected();
				if (!AppUtils.isBlank(this.stockCode)) {
					setStock(this.stockCode, this.stockName, 0);
					// Saves the position of the "1021" row in the F10 button table as
					// PARAM_INFO_SELEETED.
					AppUtils.setParam("PARAM_INFO_SELEETED",
							new StringBuilder(String.valueOf(findF10Index())).toString());
					changePage(action.action, true);
				}
				break;
			case 1070:
				openInfoPage();
				break;
			case 1108:
				this.submitMode = false;
				this.reloadAll = true;
				onRefresh(false);
				break;
			case 1121:
				if (this.quote.grid != null && this.quote.grid.length > 1) {
					// On page 2614 an empty saved share list, as parseCombinationShares can leave
					// it, blocks the redeem with a 941 message.
					if (this.quote.pageId == 2614
							&& AppUtils.isBlank(AppUtils.getParam("PARAM_YIJIAN_ZHUHESHUJU", false))) {
						showMessage(941, "", "\u8be5\u7ec4\u5408\u6301\u6709\u4efd\u989d\u4e3a\u96f6\u4e0d\u80fd\u8d4e\u56de", 1);
						break;
					}
					if (this.quote.grid[0].length < 2) {
						showMessage(941, "", "\u65e0\u53ef\u8d4e\u56de\u7ec4\u5408\u57fa\u91d1\uff01", 1);
						break;
					}
					requestRedeemShares();
					break;
				}
				showMessage(941, "", "\u8be5\u7ec4\u5408\u7b56\u7565\u7684\u80a1\u7968\u4ee3\u7801\u4e3a\u7a7a", 1);
				break;
			case 1122:
				requestFundCompanies();
				break;
			case 1600:
				notifyRowSelected();
				if (!AppUtils.isBlank(this.stockCode)) {
					setStock(this.stockCode, this.stockName, 0);
					// Action 1600 fixes PARAM_INFO_SELEETED at "1" instead of looking it up.
					AppUtils.setParam("PARAM_INFO_SELEETED", "1");
					changePage(action.action, true);
				}
				break;
			case 2104:
			case 2152:
				openWithStock(action.action);
				break;
			case 2105:
				switch (this.quote.pageId) {
					case 2654:
						if (AppContext.config.productCode == 1600) {
							confirmLofCancel();
							break;
						}
						confirmCancel();
						break;
					case 3524:
						confirmAgentCancel();
						break;
					case 4254:
						confirmEtfCancel();
						break;
					case 4375:
						confirmCancelWithdrawal();
						break;
					default:
						confirmCancel();
						break;
				}
				break;
			case 2115:
			case 4042:
				showDetail();
				break;
			case 2139:
				confirmFundCollect();
				break;
			case 2142:
				submitSelection();
				break;
			case 2502:
				openFundTrade();
				break;
			case 2503:
				openFundRedeem();
				break;
			case 2516:
				setDividend();
				break;
			case 2517:
				openFundConvert();
				break;
			case 2519:
			case 4156:
			case 4358:
			case 4616:
				confirmFundCancel();
				break;
			case 2527:
			case 4161:
				openFundAccountOpen();
				break;
			case 2604:
				openRegularInvest();
				break;
			case 2605:
				openInvestModify();
				break;
			case 2606:
				confirmAccountClose();
				break;
			case 3502:
			case 3512:
				confirmTerminate();
				break;
			case 3521:
			case 3522:
			case 3523:
				confirmRepoAction(action.action);
				break;
			case 4007:
			case 4010:
				confirmCancel();
				break;
			default:
				super.handleMessage(action);
				break;
		}
	}

	@Override
	public void onDrawFrame(CanvasWrapper painter, int x, int y, int width, int height) {
		// Draws the frame one pixel above y in AppUtils.frameColor, between savePaint and
		// restorePaint.
		savePaint();
		painter.setColor(AppUtils.frameColor);
		painter.drawRect(x, y - 1, width, height);
		restorePaint();
	}

	@Override
	public void showResult(String message, int type, LinkRequest request) {
		if (this.busy) {
			setLoading(false, true, 100);
		}
		if (!AppUtils.isBlank(message)) {
			if (request.errorNo < 0) {
				showMessage(941, "", message, 3);
			} else {
				super.showResult(message, type, request);
			}
		}
	}

	/**
	 * Fills the parameters of the request onRefresh created. Action 611 is handled first on any
	 * page; otherwise the page id, and on submit pages submitMode, pick the builder. Most submit
	 * branches clear submitMode after choosing the submit builder, so the next refresh queries
	 * again. Every builder shown returns null, and so does this method.
	 */
	@Override
	public byte[] handleFinish(LinkRequest request) {
		// OTC fund pages raise the page size to 1000 rows before any builder reads maxRows.
		if (AppUtils.isOtcFundPage(this.quote.pageId)) {
			this.maxRows = 1000;
		}
		int action = 1;
		byte[] data;
		outer: switch (request.action2) {
			case 611:
				data = buildCombinationRequest(request);
				break;
			default:
				switch (this.quote.pageId) {
					case 1071:
					case 2105:
					case 2107:
					case 2108:
					case 2109:
					case 2126:
					case 2146:
					case 2515:
					case 2524:
					case 2533:
					case 4125:
					case 4159:
					case 4160:
					case 4361:
					case 4617:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildBatchRequest(request);
							break outer;
						}
						data = buildQueryParams(request);
						break outer;
					case 2106:
						data = buildPagingRequest(request);
						break outer;
					case 2121:
					case 2123:
					case 2124:
					case 2125:
					case 2154:
					case 2155:
					case 2520:
					case 2521:
					case 4034:
					case 4157:
					case 4158:
					case 4363:
					case 4620:
					case 4621:
						data = buildPageParams(request);
						break outer;
					// Breaking the inner switch instead of outer lands on buildBankTransferRequest
					// below; page 4018 with fundMode other than 0 gets there the same way.
					case 2132:
						break;
					case 2137:
						data = buildBeginEndRequest(request);
						break outer;
					case 2139:
					case 2142:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildCashOutRequest(request);
							break outer;
						}
						data = buildMoneyDirectionRequest(request);
						break outer;
					case 2141:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildCashOutRequest(request);
							break outer;
						}
						data = buildBeginEndRequest(request);
						break outer;
					case 2153:
						data = buildMoneyParams(request);
						break outer;
					case 2519:
					case 2522:
					case 4124:
					case 4126:
					case 4155:
					case 4156:
					case 4358:
					case 4362:
					case 4616:
					case 4619:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildEntrustDetailRequest(request);
							break outer;
						}
						data = buildQueryParams(request);
						break outer;
					case 2523:
					case 4255:
					case 4260:
					case 4262:
					case 4264:
						data = buildQueryParams(request);
						break outer;
					case 2525:
					case 2526:
					case 2530:
					case 2602:
					case 4161:
						data = buildFundQueryRequest(request);
						break outer;
					case 2528:
						data = buildQueryParams(request);
						break outer;
					case 2529:
						data = buildEmptyRequest(request);
						break outer;
					case 2534:
					case 2535:
					case 4352:
						data = buildFundCodeRequest(request);
						break outer;
					case 2603:
						data = buildInvestableFundRequest(request);
						break outer;
					case 2607:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildInvestCancelRequest(request);
							break outer;
						}
						data = buildInvestPlanRequest(request);
						break outer;
					case 2612:
					case 2613:
					case 2614:
						data = buildCombinationFundRequest(request);
						break outer;
					case 2622:
					case 2624:
					case 2625:
					case 4654:
					case 4655:
					case 4656:
						data = this.submitMode ? buildLofWithdrawRequest(request) : buildLofEntrustRequest(request);
						break outer;
					case 2623:
						data = buildLofHistoryRequest(request);
						break outer;
					case 2626:
						data = buildLofHistoryRequest(request);
						break outer;
					case 2654:
						data = AppContext.config.productCode == 1600
								? !this.submitMode ? buildLofQueryRequest(request) : buildLofCancelRequest(request)
								: buildLofQueryRequest(request);
						break outer;
					case 2670:
						data = buildQueryParams(request);
						break outer;
					// 3001 sets action_in to 0 and then shares 3002's code; 3002 keeps the initial
					// 1.
					case 3001:
						action = 0;
						// fall through
					case 3002:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildContactRequest(request);
							break outer;
						}
						data = buildActionInRequest(request, action);
						break outer;
					case 3004:
						data = buildSanbanQueryRequest(request);
						break outer;
					case 3013:
						data = buildShareAccountRequest(request);
						break outer;
					case 3502:
					case 3507:
						// Only 3502 has a submit builder; 3507 always queries, and submitMode is
						// cleared for both.
						if (this.quote.pageId == 3502 && this.submitMode) {
							this.submitMode = false;
							data = buildRepoActionRequest(request);
							break outer;
						}
						this.submitMode = false;
						data = buildRepoEntrustRequest(request, this.quote.pageId);
						break outer;
					case 3503:
					case 3509:
					case 3516:
						// Outside submit mode these pages query; in submit mode
						// buildRepoActionRequest sends the selected ContactID.
						if (!this.submitMode) {
							this.submitMode = false;
							data = buildRepoEntrustRequest(request, this.quote.pageId);
							break outer;
						}
						data = buildRepoActionRequest(request);
						break outer;
					case 3505:
						data = buildDatePeriodRequest(request);
						break outer;
					case 3508:
						data = buildRepoQueryRequest(request, this.quote.pageId);
						break outer;
					case 3510:
						if (!this.submitMode) {
							this.submitMode = false;
							data = buildRepoQueryRequest(request, this.quote.pageId);
							break outer;
						}
						data = buildRepoActionRequest(request);
						break outer;
					case 3511:
					case 3512:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildRepoActionRequest(request);
							break outer;
						}
						data = buildRepoQueryRequest(request, this.quote.pageId);
						break outer;
					case 3517:
					case 3518:
					case 3519:
					case 3522:
					case 3523:
						data = buildPagingRequest(request);
						break outer;
					case 3521:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildDateContactRequest(request);
							break outer;
						}
						data = buildStockQueryRequest(request);
						break outer;
					case 4007:
					case 4010:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildCreditCancelRequest(request);
							break outer;
						}
						// 4007 queries with direction 1, 4010 with the plain credit query.
						data = this.quote.pageId == 4007 ? buildDirectionRequest(request)
								: buildStockAccountRequest(request);
						break outer;
					case 4008:
					case 4009:
					case 4011:
					case 4013:
					case 4014:
					case 4033:
					case 4035:
					case 4036:
					case 4037:
					case 4038:
					case 4051:
					case 4052:
					case 4053:
					case 4054:
					case 4055:
						// These credit list pages have no submit builder; submitMode is cleared so
						// a later refresh is a query.
						this.submitMode = false;
						data = buildStockAccountRequest(request);
						break outer;
					case 4012:
					case 4059:
						data = buildCreditAssetRequest(request);
						break outer;
					case 4018:
						this.submitMode = false;
						if (AppContext.config.fundMode == 0) {
							data = buildBankRequest(request);
							break outer;
						}
						break;
					case 4028:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildCreditCancelRequest(request);
							break outer;
						}
						data = buildCreditListRequest(request);
						break outer;
					case 4029:
					case 4030:
					case 4031:
					case 4032:
					case 4039:
					case 4040:
					case 4057:
						data = buildCreditHistoryRequest(request);
						break outer;
					case 4050:
					case 4056:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildCreditEntrustCancelRequest(request);
							break outer;
						}
						data = buildStockAccountRequest(request);
						break outer;
					case 4061:
					case 4062:
					case 4063:
						data = buildAccountRequest(request);
						break outer;
					case 4070:
					case 4071:
						data = buildQueryParams(request);
						break outer;
					case 4102:
						data = buildFundInfoRequest(request);
						break outer;
					case 4106:
						data = buildQueryParams(request);
						break outer;
					case 4113:
						data = buildQueryParams(request);
						break outer;
					case 4117:
						data = buildDateRangeRequest(request);
						break outer;
					case 4127:
						data = buildPagedRequest(request);
						break outer;
					case 4162:
						data = buildQueryParams(request);
						break outer;
					case 4254:
						if (this.submitMode) {
							this.submitMode = false;
							data = buildSellRequest(request);
							break outer;
						}
						data = buildQueryParams(request);
						break outer;
					case 4375:
						data = this.submitMode ? buildInitSerialRequest(request) : buildDateRangeRequest(request);
						break outer;
					case 4618:
					case 4638:
					case 4674:
					case 4677:
					case 4678:
						data = buildFundPagedRequest(request);
						break outer;
					default:
						data = null;
						break outer;
				}
				data = buildBankTransferRequest(request);
				break;
		}
		return data;
	}

	/**
	 * Query for pages 3001 and 3002: action_in goes as its own parameter or inside HsString, e.g.
	 * "\r\naction_in=0\r\n" for page 3001.
	 */
	public byte[] buildActionInRequest(LinkRequest request, int action) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("WTAccountType", "sbaccount");
			request.setParam("StockCode", "");
			if (AppContext.plainParams) {
				request.setParam("action_in", new StringBuilder(String.valueOf(action)).toString());
			} else {
				request.setParam("HsString", "\r\naction_in=" + action + "\r\n");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 3510 to 3512 through openSelectedRow, and messages 3502 and 3512. The dialog id is the
	 * page id, which onDialogResult maps to submitCancel; with the contact or date column unknown
	 * no dialog appears at all.
	 */
	public void confirmTerminate() {
		if (this.contactIndex >= 0 && this.dateIndex >= 0) {
			showMessage(this.quote.pageId, "\u7ec8\u6b62\u786e\u8ba4\u4fe1\u606f",
					"\u60a8\u786e\u5b9a\u5bf9\u6240\u9009\u8bc1\u5238\u8fdb\u884c\u7ec8\u6b62\u5904\u7406\u5417\uff1f",
					0);
		}
	}

	/**
	 * Page 3502: same guard and dialog-id rule as confirmTerminate with its own text; confirming
	 * sends action 384 built by buildRepoActionRequest.
	 */
	public void confirmEarlyRepurchase() {
		if (this.contactIndex >= 0 && this.dateIndex >= 0) {
			showMessage(this.quote.pageId, "\u8d2d\u56de\u786e\u8ba4\u4fe1\u606f",
					"\u60a8\u786e\u5b9a\u5bf9\u6240\u9009\u8bc1\u5238\u8fdb\u884c\u63d0\u524d\u56de\u8d2d\u5904\u7406\u5417\uff1f",
					0);
		}
	}

	/**
	 * Pages 3503 and 3509. Refuses the no-entries shape and rows whose draw cell, rewritten by
	 * readRepoIndexes, equals one of the three refusal values; otherwise the dialog id is the page
	 * id and confirming sends action 383.
	 */
	public void confirmRepoCancel() {
		if (this.quote.grid.length == 2 && this.quote.grid[0].length == 1) {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
			return;
		} else if (this.statusColumn >= 0
				&& (this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u4e0d\u53ef\u64a4")
				|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u5426")
				|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("0"))) {
			showMessage(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
			return;
		}
		showMessage(this.quote.pageId, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f",
				"\u60a8\u786e\u5b9a\u5bf9\u6240\u9009\u8bc1\u5238\u8fdb\u884c\u64a4\u5355\u5904\u7406\u5417\uff1f", 0);
	}

	/**
	 * Turns the next refresh into the page's submit request, because onRefresh and handleFinish
	 * both branch on submitMode; onRefresh does nothing while busy is true.
	 */
	public void submitCancel() {
		this.submitMode = true;
		onRefresh(false);
	}

	/**
	 * Same mechanism as submitCancel; on page 2607 the submit is action 552.
	 */
	public void submitAccountClose() {
		this.submitMode = true;
		onRefresh(false);
	}

	/**
	 * Fund cancel confirmation. It refuses with no entries or a draw cell equal to a refusal
	 * value, then lists header:value lines for the name, code and amount columns. The dialog id
	 * depends on the page: 2519 for 2519, 2522, 4124, 4126, 4616 and 4619; 4156 for 4155 and 4156;
	 * 4358 for 4358 and 4362; and 3509 for page 3509 under product code 1600. Any other page
	 * builds the text and shows nothing.
	 */
	public void confirmFundCancel() {
		// The grid counts as having entries with more than two rows or more than one header
		// column.
		if (this.quote.grid != null && (this.quote.grid.length > 2 || this.quote.grid[0].length > 1)) {
			if (this.statusColumn >= 0
					&& (this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u4e0d\u53ef\u64a4")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("\u5426")
					|| this.quote.grid[this.quote.rowIndex + 1][this.statusColumn].equals("0"))) {
				showMessage(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
				return;
			}
		} else {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 1);
			return;
		}
		String message;
		try {
			String text = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n";
			if (this.nameColumn >= 0) {
				text = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n" + this.quote.grid[0][this.nameColumn] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.nameColumn] + "\r\n";
			}
			if (this.codeColumn >= 0) {
				text = text + this.quote.grid[0][this.codeColumn] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.codeColumn] + "\r\n";
			}
			if (this.amountIndex >= 0) {
				text = text + this.quote.grid[0][this.amountIndex] + ":"
						+ this.quote.grid[this.quote.rowIndex + 1][this.amountIndex] + "\r\n";
			}
			message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
		} catch (Exception e) {
			showMessage(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
			return;
		}
		int pageId = this.quote.pageId;
		if (pageId != 2519 && pageId != 2522 && pageId != 4126 && pageId != 4124 && pageId != 4619 && pageId != 4616) {
			if (pageId != 4156 && pageId != 4155) {
				if (pageId != 4358 && pageId != 4362) {
					if (AppContext.config.productCode == 1600 && pageId == 3509) {
						showMessage(pageId, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
					}
				} else {
					showMessage(4358, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
				}
			} else {
				showMessage(4156, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
			}
		} else {
			showMessage(2519, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
		}
	}

	/**
	 * Pages 2139 and 2142, with columns from readBankIndexes; product code 1900 does without the
	 * bank name column. It always describes row 1, the row buildCashOutRequest sends, and dialog
	 * 2139 leads to submitSelection and action 343.
	 */
	public void confirmFundCollect() {
		if (this.quote.grid != null && this.quote.grid.length >= 2 && this.accountIndex >= 0
				&& (this.bankNameIndex >= 0 || AppContext.config.productCode == 1900)) {
			String text = "\u8d44\u91d1\u5f52\u96c6\u786e\u8ba4\u4fe1\u606f\r\n";
			if (this.accountIndex >= 0) {
				text = "\u8d44\u91d1\u5f52\u96c6\u786e\u8ba4\u4fe1\u606f\r\n" + this.quote.grid[0][this.accountIndex]
						+ ":" + this.quote.grid[1][this.accountIndex] + "\r\n";
			}
			if (this.bankNameIndex >= 0) {
				text = text + this.quote.grid[0][this.bankNameIndex] + ":" + this.quote.grid[1][this.bankNameIndex]
						+ "\r\n";
			}
			showMessage(2139, "\u786e\u8ba4\u4fe1\u606f",
					text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u8d44\u91d1\u5f52\u96c6\u59d4\u6258?", 0);
		} else {
			showMessage(941, "", "\u8d44\u91d1\u5f52\u96c6\u53c2\u6570\u9519\u8bef!", 1);
		}
	}

	/**
	 * Same mechanism as submitCancel, used for dialog 2139, the fund cancel dialogs and message
	 * 2142.
	 */
	public void submitSelection() {
		this.submitMode = true;
		onRefresh(false);
	}

	/**
	 * Refreshes stockCode from the row, then opens 4153 on OTC fund pages and 2502 elsewhere.
	 */
	public void openFundTrade() {
		notifyRowSelected();
		AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
		if (AppUtils.isOtcFundPage(this.quote.pageId)) {
			changePage(4153, true);
		} else {
			changePage(2502, true);
		}
	}

	/**
	 * Passes the company code and name cells of the selected row through PARAM_ACCOUNT_DEPART and
	 * PARAM_ACCOUNT_COMPANY, then opens 2527 with changePage on phones or AppContext.openPage on
	 * pads. A column outside the header width leaves its parameter as it was.
	 */
	public void openFundAccountOpen() {
		if (this.altKeyColumn >= 0 && this.altKeyColumn < this.quote.grid[0].length
				&& this.quote.rowIndex < this.quote.grid.length) {
			AppUtils.setParam("PARAM_ACCOUNT_DEPART", this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]);
		}
		if (this.companyNameColumn >= 0 && this.companyNameColumn < this.quote.grid[0].length
				&& this.quote.rowIndex < this.quote.grid.length) {
			AppUtils.setParam("PARAM_ACCOUNT_COMPANY",
					this.quote.grid[this.quote.rowIndex + 1][this.companyNameColumn]);
		}
		if (AppContext.config.isPhone) {
			changePage(2527, true);
		} else {
			AppContext.openPage(2527, null, null, AppContext.getContainer(this.host));
		}
	}

	/**
	 * Copies the code and altKey cells recorded by readInvestFundIndexes for the selected row;
	 * phones open 2604 and pads refresh the container's summary list.
	 */
	public void openRegularInvest() {
		if (this.codeColumn >= 0 && this.quote.rowIndex >= 0 && this.quote.rowIndex < this.quote.grid.length
				&& this.codeColumn < this.quote.grid[this.quote.rowIndex].length) {
			AppUtils.setParam("PARAM_JIJIN_CHAXUNDAIMA", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
		}
		if (this.altKeyColumn >= 0 && this.quote.rowIndex >= 0 && this.quote.rowIndex < this.quote.grid.length
				&& this.altKeyColumn < this.quote.grid[this.quote.rowIndex].length) {
			AppUtils.setParam("PARAM_JIJIN_GONGSIDAIMA", this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]);
		}
		if (AppContext.config.isPhone) {
			changePage(2604, true);
		} else {
			((PadViewGroup) AppContext.getContainer(this.host)).refreshSummaryList();
		}
	}

	/**
	 * Reads jjkyindex from indexInfo, written by readEntrustIndexes, with 0 as fallback, and saves
	 * that cell as PARAM_JIJIN_COUNT; stockCode is not refreshed here. Only phones change to page
	 * 2517.
	 */
	public void openFundConvert() {
		AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
		int availableCol = AppContext.readIndex(this.quote.indexInfo, "jjkyindex", 0);
		if (availableCol >= 0 && availableCol < this.quote.grid[0].length
				&& this.quote.rowIndex < this.quote.grid.length) {
			AppUtils.setParam("PARAM_JIJIN_COUNT", this.quote.grid[this.quote.rowIndex + 1][availableCol]);
		}
		if (AppContext.config.isPhone) {
			changePage(2517, true);
		}
	}

	/**
	 * Sends action 611 quietly from outside onRefresh, so it neither checks busy first nor updates
	 * lastRequest; the reply goes to parseCombinationShares.
	 */
	public void requestCombinationShares() {
		this.busy = true;
		LinkRequest request = new LinkRequest(611, 1, this);
		request.quiet = true;
		request.finishLink();
	}

	/**
	 * Page 2614 submits with action 623 and any other page with 622; both replies go to
	 * parseCombinationResult.
	 */
	public void requestRedeemShares() {
		this.busy = true;
		LinkRequest request;
		switch (this.quote.pageId) {
			case 2614:
				request = new LinkRequest(623, 1, this);
				break;
			default:
				request = new LinkRequest(622, 1, this);
				break;
		}
		request.quiet = true;
		request.finishLink();
	}

	/**
	 * Action 621, answered by parseFundCompanies, which lists only rows whose contact cell is
	 * "-1".
	 */
	public void requestFundCompanies() {
		this.busy = true;
		LinkRequest request = new LinkRequest(621, 1, this);
		request.quiet = true;
		request.finishLink();
	}

	/**
	 * Passes the selected row to the modify view in PARAM_INFOSTRING. With fundMode 0 every cell
	 * of the row is joined with "|"; otherwise eleven columns in a fixed order end in "|\r\n", and
	 * any column still at -1 throws into the catch. A one-column header shows a 941 message
	 * instead.
	 */
	public void openInvestModify() {
		int i = 0;
		String info = "";
		if (this.quote.grid[0].length == 1) {
			showMessage(941, "", "\u6ca1\u6709\u53ef\u4fee\u6539\u57fa\u91d1!", 1);
		} else {
			if (AppContext.config.fundMode == 0) {
				for (; i < this.quote.grid[this.quote.rowIndex + 1].length; i++) {
					info = info + this.quote.grid[this.quote.rowIndex + 1][i] + "|";
				}
			} else {
				try {
					String[] row = this.quote.grid[this.quote.rowIndex + 1];
					info = row[this.altKeyColumn] + "|" + row[this.codeColumn] + "|" + row[this.kgzqIndex] + "|"
							+ row[this.kgrqIndex] + "|" + row[this.beginDateIndex] + "|" + row[this.endDateIndex] + "|"
							+ row[this.tzytIndex] + "|" + row[this.tzjeIndex] + "|" + row[this.sendSnIndex] + "|"
							+ row[this.serialNoIndex] + "|" + row[this.dateIndex] + "|\r\n";
				} catch (Exception e) {
					showMessage(941, "", "\u53c2\u6570\u9519\u8bef", 3);
					return;
				}
			}
			AppUtils.setParam("PARAM_INFOSTRING", info);
			if (AppContext.config.isPhone) {
				changePage(2605, true);
			} else {
				((PadViewGroup) AppContext.getContainer(this.host)).refreshDetailList();
			}
		}
	}

	/**
	 * Like openFundTrade, plus the jjkyindex cell in PARAM_STOCKDETAIL_CONTENT; OTC fund pages
	 * open 4154 and others 2503.
	 */
	public void openFundRedeem() {
		notifyRowSelected();
		AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
		int availableCol = AppContext.readIndex(this.quote.indexInfo, "jjkyindex", 0);
		if (this.quote.grid != null && availableCol >= 0 && availableCol < this.quote.grid[0].length
				&& this.quote.rowIndex < this.quote.grid.length) {
			AppUtils.setParam("PARAM_STOCKDETAIL_CONTENT", this.quote.grid[this.quote.rowIndex + 1][availableCol]);
		}
		if (AppUtils.isOtcFundPage(this.quote.pageId)) {
			changePage(4154, true);
		} else {
			changePage(2503, true);
		}
	}

	/**
	 * Page 3524 through message 2105. It uses dialog id 2105, so confirming goes through
	 * submitCancel like any cancel. Fewer than two rows or the no-entries shape shows a 941 prompt
	 * instead.
	 */
	public void confirmAgentCancel() {
		if (this.quote.grid.length == 2 && this.quote.grid[0].length == 1 || this.quote.grid.length < 2) {
			showMessage(941, "", "\u8bf7\u9009\u62e9\u4ee3\u7406\u59d4\u6258!", 3);
		} else {
			String text = "";
			String message;
			try {
				if (this.contactIndex >= 0) {
					text = "\u4ee3\u7406\u59d4\u6258\u786e\u8ba4\u4fe1\u606f\r\n\u59d4\u6258\u53f7:"
							+ this.quote.grid[this.quote.rowIndex + 1][this.contactIndex] + "\r\n";
				}
				if (this.dateIndex >= 0) {
					text = text + "\u59d4\u6258\u65e5\u671f:" + this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]
							+ "\r\n";
				}
				message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
			} catch (Exception e) {
				showMessage(941, "", "\u4ee3\u7406\u59d4\u6258\u53c2\u6570\u9519\u8bef!", 1);
				return;
			}
			showMessage(2105, "\u4ee3\u7406\u59d4\u6258\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", message, 0);
		}
	}

	/**
	 * Formats the config value tztdgzqcftccinfourl with the selected code as its argument, saves
	 * the result as PARAM_HTTPServer and opens page 1070; without a data row and a known code
	 * column nothing happens.
	 */
	public void openInfoPage() {
		if (this.quote.grid != null && this.quote.grid.length > 0 && this.quote.rowIndex >= 0
				&& this.quote.rowIndex < this.quote.grid.length - 1 && this.codeColumn >= 0
				&& this.codeColumn < this.quote.grid[0].length) {
			AppUtils.setParam("PARAM_HTTPServer",
					String.format(AppContext.getConfig().getValue("tztdgzqcftccinfourl", 1),
							this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]));
			changePage(1070, true);
		}
	}

	public void updateCaption() {
		setTitle(this.quote.title, "", "");
	}

	/**
	 * Scans the table parsed from the tzthqtopbarbtn_f10_all config value for the first row whose
	 * first cell is "1021" and returns its position; no match or any exception gives 0.
	 */
	public int findF10Index() {
		try {
			String[][] buttons = AppUtils.parseTable(AppContext.getConfig().getValue("tzthqtopbarbtn_f10_all", 8));
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i][0].equals("1021")) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public synchronized void showError(LinkRequest request) {
		if (request.action2 == 128 && request.errorMessage != null && !request.errorMessage.equals("")) {
			showResult(request.errorMessage, 3, request);
		} else {
			switch (request.action2) {
				case 10:
				case 347:
				case 639:
					parseOrderResponse(request);
					break;
				case 111:
				case 120:
				case 141:
				case 195:
				case 198:
				case 343:
				case 383:
				case 384:
				case 385:
				case 401:
				case 431:
				case 521:
					handleActionResult(request);
					break;
				case 113:
				case 134:
				case 137:
				case 145:
				case 157:
				case 179:
				case 593:
				case 637:
				case 643:
					readEntrustIndexes(request);
					break;
				case 114:
					readContactIndex(request);
					break;
				case 115:
				case 116:
				case 121:
				case 122:
				case 123:
				case 125:
				case 127:
				case 149:
				case 197:
				case 341:
				case 387:
				case 388:
				case 390:
				case 391:
				case 392:
				case 393:
				case 394:
				case 426:
				case 511:
				case 630:
				case 634:
				case 636:
				case 651:
					readRepoIndexes(request);
					break;
				case 117:
					readPositionIndexes(request);
					break;
				case 135:
				case 136:
					readHistoryIndexes(request);
					break;
				case 152:
					readEntrustIndexes(request);
					break;
				case 154:
					readFundCompanyCodes(request);
					break;
				case 189:
					parseOrderResponse(request);
					break;
				case 191:
				case 352:
				case 635:
				case 661:
				case 668:
				case 670:
					readLofIndexes(request);
					break;
				case 194:
					readBankIndexes(request);
					break;
				case 199:
				case 389:
				case 411:
				case 433:
				case 437:
				case 445:
				case 446:
				case 647:
					parseOrderResponse(request);
					break;
				case 355:
					readFundCodeColumn(request);
					break;
				case 356:
					readEntrustIndexes(request);
					break;
				case 370:
				case 371:
					loadGridAndIndexes(request);
					break;
				case 372:
				case 373:
				case 374:
					parseOrderResponse(request);
					break;
				case 380:
					readRepoQuoteIndexes(request);
					break;
				case 402:
				case 403:
				case 405:
				case 407:
				case 408:
				case 412:
				case 414:
				case 415:
				case 416:
				case 417:
				case 418:
				case 419:
				case 434:
				case 448:
				case 454:
				case 455:
				case 456:
				case 463:
					readCreditStockIndexes(request);
					break;
				case 404:
					readCreditEntrustIndexes(request);
					break;
				case 406:
				case 442:
				case 462:
					readFinancingIndexes(request);
					break;
				case 413:
				case 420:
					readCreditCancelIndexes(request);
					break;
				case 469:
				case 470:
					parseOrderResponse(request);
					break;
				case 522:
					readLofIndexes(request);
					break;
				case 530:
					resetFundIndexes(request);
					break;
				case 536:
					readFundCompanyIndexes(request);
					break;
				case 537:
					handleActionResult(request);
					break;
				case 552:
					// The 552 reply only shows its text and returns before onDataReceived.
					showMessage(941, "", request.errorMessage, 1);
					return;
				case 553:
					readInvestPlanIndexes(request);
					break;
				case 571:
					parseOrderResponse(request);
					break;
				case 604:
				case 605:
				case 606:
				case 674:
				case 5001:
					parseOrderResponse(request);
					break;
				case 611:
					parseCombinationShares(request);
					break;
				case 616:
					readInvestFundIndexes(request);
					break;
				case 620:
				case 621:
					parseFundCompanies(request);
					break;
				case 622:
				case 623:
					parseCombinationResult(request);
					break;
				case 624:
					parseCombinationWeights(request);
					break;
				case 625:
					parseRedeemShares(request);
					break;
				case 664:
				case 665:
					readFundCodeIndex(request);
					break;
				case 44332:
					loadStockGrid(request);
					break;
				default:
					break;
			}
			onDataReceived(request);
		}
	}

	@Override
	public void loadCode(String pageId) {
		this.quote.pageId = AppUtils.toInt(pageId);
		this.quote.startPos = 0;
		this.appendMode = false;
		if (AppContext.isAccountPage(this.quote.pageId)) {
			AppContext.openPage(2116, null, null, AppContext.getContainer(this.host));
		} else {
			this.reloadAll = true;
			this.resetPage = true;
			onRefresh(false);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		restoreIndexes();
		switch (this.quote.pageId) {
			case 1071:
			case 2107:
			case 2515:
			case 2607:
			case 4160:
				this.busy = false;
				this.reloadAll = true;
				onRefresh(visible);
				break;
			default:
				break;
		}
	}

	@Override
	public void initTitle() {
		if (this.quote.title == null || this.quote.title.equals("")) {
			this.quote.title = AppUtils.getParam("PARAM_TITLE", true);
			if (this.quote.title == null || this.quote.title.equals("")) {
				switch (this.quote.pageId) {
					case 2105:
						this.quote.title = "\u67e5\u64a4\u59d4\u6258";
						break;
					case 2106:
						this.quote.title = "\u67e5\u8be2\u8d44\u91d1";
						break;
					case 2107:
						this.quote.title = "\u67e5\u8be2\u80a1\u7968";
						break;
					case 2121:
						this.quote.title = "\u5386\u53f2\u6210\u4ea4";
						break;
					case 2123:
						this.quote.title = "\u8d44\u91d1\u6d41\u6c34";
						break;
					case 2124:
						this.quote.title = "\u67e5\u8be2\u4ea4\u5272";
						break;
					case 2125:
						this.quote.title = "\u67e5\u8be2\u914d\u53f7";
						break;
					case 2146:
						this.quote.title = "\u6301\u4ed3\u4ea7\u54c1";
						break;
					case 2153:
						this.quote.title = "\u5bf9\u8d26\u5355\u67e5\u8be2";
						break;
					case 2154:
						this.quote.title = "\u8ba1\u5212\u8f6c\u8d26\u67e5\u8be2";
						break;
					case 2155:
						this.quote.title = "\u5386\u53f2\u5185\u8f6c\u67e5\u8be2";
						break;
					case 2515:
					case 4160:
						this.quote.title = "\u5206\u7ea2\u8bbe\u7f6e";
						break;
					case 2520:
					case 4158:
					case 4620:
						this.quote.title = "\u5386\u53f2\u59d4\u6258";
						break;
					case 2521:
					case 4157:
					case 4363:
					case 4621:
						this.quote.title = "\u5386\u53f2\u6210\u4ea4";
						break;
					case 2524:
						this.quote.title = "\u57fa\u91d1\u8f6c\u6362";
						break;
					case 2525:
						this.quote.title = "\u57fa\u91d1\u51c0\u503c";
						break;
					case 2526:
					case 4161:
						this.quote.title = "\u57fa\u91d1\u5f00\u6237";
						break;
					case 2528:
						this.quote.title = "\u57fa\u91d1\u5e10\u6237";
						break;
					case 2530:
						this.quote.title = "\u57fa\u91d1\u516c\u53f8";
						break;
					case 2533:
					case 4125:
					case 4159:
					case 4361:
					case 4617:
						this.quote.title = "\u6301\u4ed3\u4ea7\u54c1";
						break;
					case 2534:
						this.quote.title = "\u53ef\u8ba4\u8d2d\u57fa\u91d1";
						break;
					case 2535:
						this.quote.title = "\u53ef\u7533\u8d2d\u57fa\u91d1";
						break;
					case 2603:
						this.quote.title = "\u53ef\u5b9a\u6295\u57fa\u91d1";
						break;
					case 2607:
						this.quote.title = "\u5df2\u5b9a\u6295\u57fa\u91d1";
						break;
					case 2612:
						this.quote.title = "\u4e00\u952e\u5f0f\u5f00\u6237";
						break;
					case 2613:
						if (AppUtils.getParam("PARAM_YIJIAN_XIANSHI", false).equals("1120")) {
							this.quote.title = "\u7ec4\u5408\u57fa\u91d1";
							break;
						}
						this.quote.title = "\u7ec4\u5408\u7533\u8d2d";
						break;
					case 2614:
						this.quote.title = "\u7ec4\u5408\u8d4e\u56de";
						break;
					case 2623:
						this.quote.title = "LOF\u5386\u53f2\u59d4\u6258";
						break;
					case 2626:
						this.quote.title = "LOF\u5386\u53f2\u6210\u4ea4";
						break;
					case 3502:
						this.quote.title = "\u63d0\u524d\u8d2d\u56de";
						break;
					case 3503:
						this.quote.title = "\u59d4\u6258\u67e5\u8be2";
						break;
					case 3507:
						this.quote.title = "\u672a\u5230\u671f\u67e5\u8be2";
						break;
					case 3509:
						this.quote.title = "\u7eed\u4f5c\u7ec8\u6b62";
						break;
					case 3510:
						this.quote.title = "\u7eed\u4f5c\u7ec8\u6b62";
						break;
					case 3512:
						this.quote.title = "\u9884\u7ea6\u63d0\u524d\u8d2d\u56de";
						break;
					case 3516:
						this.quote.title = "\u8d28\u62bc\u660e\u7ec6\u67e5\u8be2";
						break;
					case 4029:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u5386\u53f2\u6210\u4ea4";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u5386\u53f2\u6210\u4ea4\u67e5\u8be2";
						break;
					case 4030:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u5386\u53f2\u59d4\u6258";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u5386\u53f2\u59d4\u6258\u67e5\u8be2";
						break;
					case 4031:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u8d44\u91d1\u6d41\u6c34";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u8d44\u91d1\u6d41\u6c34";
						break;
					case 4033:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u4fe1\u7528\u5408\u7ea6\u672a\u5e73\u4ed3\u67e5\u8be2";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u4fe1\u7528\u5408\u7ea6\u672a\u5e73\u4ed3\u67e5\u8be2";
						break;
					case 4034:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u4fe1\u7528\u5408\u7ea6\u5df2\u5e73\u4ed3\u67e5\u8be2";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u4fe1\u7528\u5408\u7ea6\u5df2\u5e73\u4ed3\u67e5\u8be2";
						break;
					case 4039:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u4ea4\u5272\u5355\u67e5\u8be2";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u4ea4\u5272\u5355\u67e5\u8be2";
						break;
					case 4040:
						if (AppContext.config.productCode == 1600) {
							this.quote.title = "\u5bf9\u8d26\u5355\u67e5\u8be2";
							break;
						}
						this.quote.title = "\u878d\u8d44\u878d\u5238\u5bf9\u8d26\u5355\u67e5\u8be2";
						break;
					case 4057:
						this.quote.title = "\u8d44\u91d1\u5386\u53f2";
						break;
					case 4070:
						this.quote.title = "\u4e13\u9879\u80a1\u7968\u5934\u5bf8";
						break;
					case 4071:
						this.quote.title = "\u4e13\u9879\u8d44\u91d1\u5934\u5bf8";
						break;
					case 4155:
						this.quote.title = "\u5f53\u65e5\u59d4\u6258";
						break;
					case 4162:
						this.quote.title = "\u7d2b\u91d1\u8d26\u6237\u67e5\u8be2";
						break;
					case 4254:
						this.quote.title = "ETF\u59d4\u6258\u64a4\u5355";
						break;
					case 4255:
						this.quote.title = "\u73b0\u91d1\u8ba4\u8d2d\u67e5\u8be2";
						break;
					case 4260:
					case 4264:
						this.quote.title = "\u80a1\u7968\u8ba4\u8d2d\u67e5\u8be2";
						break;
					case 4262:
						this.quote.title = "\u6df1\u5e02\u8ba4\u8d2d\u67e5\u8be2";
						break;
					default:
						this.quote.title = AppUtils.getParam("PARAM_TITLE", true);
						break;
				}
			}
		}
		if (!this.customCaption) {
			updateCaption();
		}
	}

	@Override
	public void onRefresh(boolean showWait) {
		LinkRequest request = null;
		if (!AppContext.config.isPhone) {
			if (AppContext.isRequestBlocked(this.quote.pageId, showWait, AppContext.getContainer(this.host))) {
				return;
			}
			if (!AppContext.tradeLoggedIn && AppContext.isTradePage(this.quote.pageId)) {
				AppUtils.pendingPageId = this.quote.pageId;
				AppContext.openPage(2050, null, null, AppContext.getContainer(this.host));
				return;
			}
			if (!AppContext.creditLoggedIn && AppContext.isCreditPage(this.quote.pageId)) {
				AppUtils.pendingPageId = this.quote.pageId;
				AppContext.openPage(4020, null, null, AppContext.getContainer(this.host));
				return;
			}
		}
		if (!this.busy && this.quote.pageId != 2100) {
			this.busy = true;
			// A start position of 1 is reset to 0 before the builders send it as StartPos.
			if (this.quote.startPos == 1) {
				this.quote.startPos = 0;
			}
			switch (this.quote.pageId) {
				case 1071:
				case 2107:
					request = new LinkRequest(117, 1, this);
					break;
				case 2105:
					// 2105 queries with 152 and cancels with 120; 2108 below queries with 113 and
					// shares the 120 cancel.
					if (!this.submitMode) {
						request = new LinkRequest(152, 1, this);
						break;
					}
					request = new LinkRequest(120, 1, this);
					break;
				case 2106:
					request = new LinkRequest(116, 1, this);
					break;
				case 2108:
					if (!this.submitMode) {
						request = new LinkRequest(113, 1, this);
						break;
					}
					request = new LinkRequest(120, 1, this);
					break;
				case 2109:
					request = new LinkRequest(114, 1, this);
					break;
				case 2121:
					loadDateRange();
					request = new LinkRequest(115, 1, this);
					break;
				case 2123:
					loadDateRange();
					request = new LinkRequest(125, 1, this);
					break;
				case 2124:
					loadDateRange();
					request = new LinkRequest(121, 1, this);
					break;
				case 2125:
					loadDateRange();
					request = new LinkRequest(123, 1, this);
					break;
				case 2126:
					request = new LinkRequest(122, 1, this);
					break;
				case 2132:
					request = new LinkRequest(127, 1, this);
					break;
				case 2137:
					request = new LinkRequest(341, 1, this);
					break;
				case 2139:
					if (this.submitMode) {
						request = new LinkRequest(343, 1, this);
						break;
					}
					request = new LinkRequest(194, 1, this);
					break;
				case 2141:
					request = new LinkRequest(197, 1, this);
					break;
				case 2142:
					if (this.submitMode) {
						request = new LinkRequest(195, 1, this);
						break;
					}
					request = new LinkRequest(194, 1, this);
					break;
				case 2146:
					request = new LinkRequest(117, 1, this);
					break;
				case 2153:
					loadDateRange();
					request = new LinkRequest(630, 1, this);
					break;
				case 2154:
					loadDateRange();
					request = new LinkRequest(511, 1, this);
					break;
				case 2155:
					loadDateRange();
					request = new LinkRequest(651, 1, this);
					break;
				case 2515:
				case 2524:
				case 4160:
					request = new LinkRequest(137, 1, this);
					break;
				case 2519:
				case 4156:
				case 4358:
				case 4616:
					if (!this.submitMode) {
						request = new LinkRequest(157, 1, this);
						break;
					}
					request = new LinkRequest(141, 1, this);
					break;
				case 2520:
				case 4158:
				case 4620:
					loadDateRange();
					request = new LinkRequest(135, 1, this);
					break;
				case 2521:
				case 4157:
				case 4363:
				case 4621:
					loadDateRange();
					request = new LinkRequest(136, 1, this);
					break;
				case 2522:
				case 4155:
				case 4362:
				case 4619:
					if (!this.submitMode) {
						request = new LinkRequest(134, 1, this);
						break;
					}
					request = new LinkRequest(141, 1, this);
					break;
				case 2523:
					request = new LinkRequest(639, 1, this);
					break;
				case 2525:
					// fundCode is reloaded before each query so buildFundQueryRequest sends the
					// current value.
					this.fundCode = AppUtils.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
					request = new LinkRequest(145, 1, this);
					break;
				case 2526:
				case 2530:
				case 4161:
					this.fundCode = AppUtils.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
					request = new LinkRequest(154, 1, this);
					break;
				case 2528:
					request = new LinkRequest(149, 1, this);
					break;
				case 2529:
					request = new LinkRequest(189, 1, this);
					break;
				case 2533:
				case 4159:
				case 4361:
				case 4617:
					if (!this.submitMode) {
						request = new LinkRequest(137, 1, this);
						break;
					}
					request = new LinkRequest(141, 1, this);
					break;
				case 2534:
					request = new LinkRequest(664, 1, this);
					break;
				case 2535:
					request = new LinkRequest(665, 1, this);
					break;
				case 2602:
					request = new LinkRequest(145, 1, this);
					break;
				case 2603:
					this.isRegularInvest = true;
					request = new LinkRequest(616, 1, this);
					break;
				case 2607:
					if (this.submitMode) {
						request = new LinkRequest(552, 1, this);
						break;
					}
					request = new LinkRequest(553, 1, this);
					break;
				case 2612:
					request = new LinkRequest(620, 1, this);
					break;
				case 2613:
					request = new LinkRequest(624, 1, this);
					break;
				case 2614:
					request = new LinkRequest(625, 1, this);
					break;
				case 2622:
				case 4656:
					request = new LinkRequest(635, 1, this);
					break;
				case 2623:
					loadDateRange();
					request = new LinkRequest(636, 1, this);
					break;
				case 2624:
				case 2625:
				case 4654:
				case 4655:
					if (!this.submitMode) {
						request = new LinkRequest(637, 1, this);
						break;
					}
					request = new LinkRequest(638, 1, this);
					break;
				case 2626:
					request = new LinkRequest(634, 1, this);
					break;
				case 2654:
					// Under product code 1600 page 2654 uses 593 and 592; otherwise 643, which,
					// like 593, is read by readEntrustIndexes.
					if (AppContext.config.productCode == 1600) {
						if (!this.submitMode) {
							request = new LinkRequest(593, 1, this);
							break;
						}
						request = new LinkRequest(592, 1, this);
						break;
					}
					request = new LinkRequest(643, 1, this);
					break;
				case 2670:
					request = new LinkRequest(191, 1, this);
					break;
				case 3001:
				case 3002:
					if (!this.submitMode) {
						request = new LinkRequest(179, 1, this);
						break;
					}
					request = new LinkRequest(198, 1, this);
					break;
				case 3004:
					request = new LinkRequest(199, 1, this);
					break;
				case 3013:
					request = new LinkRequest(347, 1, this);
					break;
				case 3502:
				case 3507:
					if (this.quote.pageId == 3502 && this.submitMode) {
						request = new LinkRequest(384, 1, this);
						break;
					}
					request = new LinkRequest(388, 1, this);
					break;
				case 3503:
					if (!this.submitMode) {
						request = new LinkRequest(387, 1, this);
						break;
					}
					request = new LinkRequest(383, 1, this);
					break;
				case 3505:
					loadDateRange();
					request = new LinkRequest(389, 1, this);
					break;
				case 3508:
					request = new LinkRequest(380, 1, this);
					break;
				case 3509:
					if (!this.submitMode) {
						if (AppContext.config.productCode == 1600) {
							request = new LinkRequest(387, 1, this);
							break;
						}
						request = new LinkRequest(393, 1, this);
						break;
					}
					request = new LinkRequest(383, 1, this);
					break;
				case 3510:
					if (this.submitMode) {
						request = new LinkRequest(383, 1, this);
						break;
					}
					request = new LinkRequest(390, 1, this);
					break;
				case 3511:
					if (this.submitMode) {
						request = new LinkRequest(385, 1, this);
						break;
					}
					request = new LinkRequest(391, 1, this);
					break;
				case 3512:
					if (this.submitMode) {
						request = new LinkRequest(385, 1, this);
						break;
					}
					if (AppContext.config.productCode == 1600) {
						request = new LinkRequest(388, 1, this);
						break;
					}
					request = new LinkRequest(392, 1, this);
					break;
				case 3516:
					request = new LinkRequest(394, 1, this);
					break;
				case 3517:
					request = new LinkRequest(372, 1, this);
					break;
				case 3518:
					request = new LinkRequest(373, 1, this);
					break;
				case 3519:
					request = new LinkRequest(374, 1, this);
					break;
				case 3521:
					if (!this.submitMode) {
						request = new LinkRequest(390, 1, this);
						break;
					}
					request = new LinkRequest(375, 1, this);
					break;
				case 3522:
					if (!this.submitMode) {
						request = new LinkRequest(370, 1, this);
						break;
					}
					request = new LinkRequest(384, 1, this);
					break;
				case 3523:
					if (!this.submitMode) {
						request = new LinkRequest(371, 1, this);
						break;
					}
					request = new LinkRequest(385, 1, this);
					break;
				case 4007:
				case 4010:
					if (!this.submitMode) {
						// Credit pages use the four-argument LinkRequest constructor with a final
						// 1.
						request = new LinkRequest(404, 1, this, 1);
						break;
					}
					request = new LinkRequest(401, 1, this, 1);
					break;
				case 4008:
					request = new LinkRequest(402, 1, this, 1);
					break;
				case 4009:
					request = new LinkRequest(403, 1, this, 1);
					break;
				case 4011:
					request = new LinkRequest(405, 1, this, 1);
					break;
				case 4012:
				case 4059:
					request = new LinkRequest(406, 1, this, 1);
					break;
				case 4013:
					request = new LinkRequest(407, 1, this, 1);
					break;
				case 4014:
					request = new LinkRequest(408, 1, this, 1);
					break;
				case 4018:
					// fundMode 0 sends 426 with buildBankRequest; any other mode sends 127, which
					// handleFinish builds with buildBankTransferRequest.
					if (AppContext.config.fundMode == 0) {
						request = new LinkRequest(426, 1, this, 1);
						break;
					}
					request = new LinkRequest(127, 1, this, 1);
					break;
				case 4028:
				case 4056:
					if (this.submitMode) {
						request = new LinkRequest(431, 1, this, 1);
						break;
					}
					loadDateRange();
					request = new LinkRequest(420, 1, this, 1);
					break;
				case 4029:
					loadDateRange();
					request = new LinkRequest(433, 1, this, 1);
					break;
				case 4030:
					loadDateRange();
					request = new LinkRequest(446, 1, this, 1);
					break;
				case 4031:
					loadDateRange();
					request = new LinkRequest(411, 1, this, 1);
					break;
				case 4032:
					request = new LinkRequest(437, 1, this, 1);
					break;
				case 4033:
					request = new LinkRequest(407, 1, this, 1);
					break;
				case 4034:
					loadDateRange();
					request = new LinkRequest(445, 1, this, 1);
					break;
				case 4035:
					request = new LinkRequest(442, 1, this, 1);
					break;
				case 4036:
					request = new LinkRequest(462, 1, this, 1);
					break;
				case 4037:
					request = new LinkRequest(448, 1, this, 1);
					break;
				case 4038:
					request = new LinkRequest(414, 1, this, 1);
					break;
				case 4039:
					loadDateRange();
					request = new LinkRequest(412, 1, this, 1);
					break;
				case 4040:
					loadDateRange();
					request = new LinkRequest(463, 1, this, 1);
					break;
				case 4050:
					if (this.submitMode) {
						request = new LinkRequest(431, 1, this, 1);
						break;
					}
					request = new LinkRequest(413, 1, this, 1);
					break;
				case 4051:
					request = new LinkRequest(415, 1, this, 1);
					break;
				case 4052:
					request = new LinkRequest(416, 1, this, 1);
					break;
				case 4053:
					request = new LinkRequest(417, 1, this, 1);
					break;
				case 4054:
					request = new LinkRequest(418, 1, this, 1);
					break;
				case 4055:
					request = new LinkRequest(419, 1, this, 1);
					break;
				case 4057:
					loadDateRange();
					request = new LinkRequest(434, 1, this, 1);
					break;
				case 4061:
					request = new LinkRequest(454, 1, this, 1);
					break;
				case 4062:
					request = new LinkRequest(455, 1, this, 1);
					break;
				case 4063:
					request = new LinkRequest(456, 1, this, 1);
					break;
				case 4070:
					request = new LinkRequest(469, 1, this);
					break;
				case 4071:
					request = new LinkRequest(470, 1, this);
					break;
				case 4102:
					request = new LinkRequest(571, 1, this);
					break;
				case 4106:
					request = new LinkRequest(134, 1, this);
					break;
				case 4113:
					request = new LinkRequest(530, 1, this);
					break;
				case 4117:
					loadDateRange();
					request = new LinkRequest(536, 1, this);
					break;
				case 4124:
				case 4126:
					if (!this.submitMode) {
						request = new LinkRequest(356, 1, this);
						break;
					}
					request = new LinkRequest(141, 1, this);
					break;
				case 4125:
					if (!this.submitMode) {
						request = new LinkRequest(355, 1, this);
						break;
					}
					request = new LinkRequest(141, 1, this);
					break;
				case 4127:
					request = new LinkRequest(352, 1, this);
					break;
				case 4162:
					request = new LinkRequest(10, 1, this);
					break;
				case 4254:
					if (!this.submitMode) {
						request = new LinkRequest(522, 1, this);
						break;
					}
					request = new LinkRequest(521, 1, this);
					break;
				case 4255:
					request = new LinkRequest(668, 1, this);
					break;
				case 4260:
				case 4264:
					request = new LinkRequest(670, 1, this);
					break;
				case 4262:
					request = new LinkRequest(661, 1, this);
					break;
				case 4352:
					request = new LinkRequest(647, 1, this);
					break;
				case 4375:
					// 4375 submits with 537 through buildInitSerialRequest and queries with 536
					// through buildDateRangeRequest.
					if (this.submitMode) {
						request = new LinkRequest(537, 1, this);
						break;
					}
					request = new LinkRequest(536, 1, this);
					break;
				case 4618:
					request = new LinkRequest(674, 1, this);
					break;
				case 4638:
					request = new LinkRequest(5001, 1, this);
					break;
				case 4674:
					request = new LinkRequest(604, 1, this);
					break;
				case 4677:
					request = new LinkRequest(605, 1, this);
					break;
				case 4678:
					request = new LinkRequest(606, 1, this);
					break;
				default:
					break;
			}
			if (request != null) {
				// quiet is the inverse of showWait, and lastRequest records only requests started
				// here, not the side requests sent by the request methods above.
				request.quiet = !showWait;
				this.lastRequest = request;
				request.finishLink();
			}
		}
	}

	@Override
	public void onRepaint(int position) {
		// Calls openSelectedRow when rowIndex is inside the grid; the position argument is not
		// consulted.
		if (this.quote.grid != null && this.quote.rowIndex >= 0 && this.quote.rowIndex < this.quote.grid.length) {
			openSelectedRow();
		}
	}

	@Override
	public void onBack(int keyCode) {
		goBack();
	}

	/**
	 * Messages 2104 and 2152: passes the selected code as PARAM_STOCKCODE and opens the page with
	 * the message's id.
	 */
	public void openWithStock(int pageId) {
		notifyRowSelected();
		AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);
		changePage(pageId, true);
	}

	/**
	 * Messages 3521 to 3523. The label is picked by id, then account, code, serial number and date
	 * lines of the selected row go into a dialog whose id is the action id, which onDialogResult
	 * maps to submitCancel. An unknown id leaves the label empty.
	 */
	public void confirmRepoAction(int actionId) {
		String actionName = "";
		switch (actionId) {
			case 3521:
				actionName = "\u4e0d\u5728\u7eed\u505a";
				break;
			case 3522:
				actionName = "\u63d0\u524d\u56de\u8d2d";
				break;
			case 3523:
				actionName = "\u63d0\u524d\u56de\u8d2d\u9884\u7ea6";
				break;
			default:
				break;
		}
		if (this.quote.grid.length == 2 && this.quote.grid[0].length == 1 || this.quote.grid.length < 2) {
			showMessage(941, "", "\u8bf7\u9009\u62e9" + actionName + "\u7684\u59d4\u6258!", 3);
		} else {
			String text = "";
			String message;
			try {
				if (this.accountIndex >= 0) {
					text = actionName + "\u786e\u8ba4\u4fe1\u606f\r\n\u5e10\u53f7:"
							+ this.quote.grid[this.quote.rowIndex + 1][this.accountIndex] + "\r\n";
				}
				if (this.codeColumn >= 0) {
					text = text + "\u80a1\u7968\u4ee3\u7801:" + this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]
							+ "\r\n";
				}
				if (this.serialNoIndex >= 0) {
					text = text + "\u6d41\u6c34\u53f7:" + this.quote.grid[this.quote.rowIndex + 1][this.serialNoIndex]
							+ "\r\n";
				}
				if (this.dateIndex >= 0) {
					text = text + "\u59d4\u6258\u65e5\u671f:" + this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]
							+ "\r\n";
				}
				message = text + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
			} catch (Exception e) {
				showMessage(941, "", actionName + "\u53c2\u6570\u9519\u8bef!", 1);
				return;
			}
			showMessage(actionId, actionName + "\u786e\u8ba4\u4fe1\u606f", message, 0);
		}
	}

	/**
	 * Page 3013: paging query with account type sbaccount.
	 */
	public byte[] buildShareAccountRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("WTACCOUNTTYPE", "sbaccount");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 3004: the constructor's stockCode and fundCode go out as StockCode and YXMMLB.
	 */
	public byte[] buildSanbanQueryRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("WTACCOUNTTYPE", "sbaccount");
			request.setParam("StockCode", this.stockCode);
			if (AppContext.plainParams) {
				request.setParam("YXMMLB", this.fundCode);
			} else {
				request.setParam("HsString", "\r\nYXMMLB=" + this.fundCode + "\r\n");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2603: the same blank filters as buildFundCodeRequest.
	 */
	public byte[] buildInvestableFundRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("JJDJGSDM", "");
			request.setParam("FUNDCODE", "");
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2654 query: blank filters with Direction 1.
	 */
	public byte[] buildLofQueryRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("WTAccountType", "");
			request.setParam("WTAccount", "");
			request.setParam("StockCode", "");
			request.setParam("Direction", "1");
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2654 submit under product code 1600, after confirmLofCancel checked that all four
	 * columns fit the selected row.
	 */
	public byte[] buildLofCancelRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("ContactID", this.quote.grid[this.quote.rowIndex + 1][this.contactIndex]);
			request.setParam("FundAccount", this.quote.grid[this.quote.rowIndex + 1][this.accountIndex]);
			request.setParam("FundCode", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
			request.setParam("WTAccountType", this.quote.grid[this.quote.rowIndex + 1][this.marketIndex]);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Query for pages 2622, 2624, 2625 and 4654 to 4656 outside submit mode.
	 */
	public byte[] buildLofEntrustRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("Account", AppContext.tradeAccount.account);
			request.setParam("WTAccountType", "");
			request.setParam("WTAccount", "");
			request.setParam("StockCode", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for the same pages; ContactID goes out blank, not taken from the row.
	 */
	public byte[] buildLofWithdrawRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("Account", AppContext.tradeAccount.account);
			request.setParam("WTAccountType", "");
			request.setParam("StockCode", "");
			request.setParam("ContactID", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2623 and 2626; Account is added whenever action2 is not 2626. onRefresh calls
	 * loadDateRange first for page 2623 only.
	 */
	public byte[] buildLofHistoryRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			if (request.action2 != 2626) {
				request.setParam("Account", AppContext.tradeAccount.account);
			}
			request.setParam("WTAccountType", "");
			request.setParam("WTAccount", "");
			request.setParam("StockCode", "");
			request.setParam("BeginDate", this.quote.beginDate);
			request.setParam("EndDate", this.quote.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Credit history pages 4029 to 4032, 4039, 4040 and 4057; any action other than 445 sends the
	 * credit account.
	 */
	public byte[] buildCreditHistoryRequest(LinkRequest request) {
		try {
			request.sendPending();
			if (request.action2 != 445) {
				request.setParam("account", AppContext.creditAccount.account);
			}
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			request.setParam("BeginDate", this.quote.beginDate);
			request.setParam("EndDate", this.quote.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 4102 (action 571): paging is set only for actions 570 and 571, and the fund filters are
	 * always blank.
	 */
	public byte[] buildFundInfoRequest(LinkRequest request) {
		try {
			request.sendPending();
			switch (request.action2) {
				case 570:
				case 571:
					request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
					request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
					break;
				default:
					break;
			}
			request.setParam("FUNDCODE", "");
			request.setParam("JJDJGSDM", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2607 query (action 553): blank filters plus paging.
	 */
	public byte[] buildInvestPlanRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("FUNDACCOUNT", "");
			request.setParam("FUNDCODE", "");
			request.setParam("JJDJGSDM", "");
			request.setParam("JJTADM", "");
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2607 submit (action 552) using the columns readInvestPlanIndexes stored. With fundMode
	 * 0 the entrust date and SNO go out blank; otherwise they come from the row's dateIndex and
	 * serialNoIndex cells.
	 */
	public byte[] buildInvestCancelRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("FUNDACCOUNT", AppContext.tradeAccount.account);
			if (AppContext.config.fundMode == 0) {
				request.setParam("JJDJGSDM", this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]);
				request.setParam("SENDSN", this.quote.grid[this.quote.rowIndex + 1][this.sendSnIndex]);
				request.setParam("FUNDCODE", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
				request.setParam("ENTRUSTDATE", "");
				request.setParam("SNO", "");
				request.setParam("ProductType", this.quote.grid[this.quote.rowIndex + 1][this.productTypeIndex]);
			} else {
				request.setParam("JJDJGSDM", this.quote.grid[this.quote.rowIndex + 1][this.altKeyColumn]);
				request.setParam("SENDSN", this.quote.grid[this.quote.rowIndex + 1][this.sendSnIndex]);
				request.setParam("FUNDCODE", this.quote.grid[this.quote.rowIndex + 1][this.codeColumn]);
				request.setParam("ENTRUSTDATE", this.quote.grid[this.quote.rowIndex + 1][this.dateIndex]);
				request.setParam("SNO", this.quote.grid[this.quote.rowIndex + 1][this.serialNoIndex]);
				request.setParam("ProductType", this.quote.grid[this.quote.rowIndex + 1][this.productTypeIndex]);
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2137 and 2141 query; product code 2800 adds begin and end dates of "0".
	 */
	public byte[] buildBeginEndRequest(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("StartPos", new StringBuilder(String.valueOf(this.quote.startPos)).toString());
			request.setParam("MaxCount", new StringBuilder(String.valueOf(this.maxRows)).toString());
			if (AppContext.config.productCode == 2800) {
				request.setParam("BeginDate", "0");
				request.setParam("EndDate", "0");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	/**
	 * Action 380 (page 3508): parses first, then records code, name, price, inter price, amount
	 * and days columns. codeColumn and nameColumn are what notifyRowSelected copies into
	 * stockCode, the value openSelectedRow passes on for page 3508.
	 */
	protected boolean readRepoQuoteIndexes(LinkRequest request) {
		boolean handled = parseOrderResponse(request);
		this.codeColumn = request.response.getInt("stockcodeindex", -1);
		this.nameColumn = request.response.getInt("stocknameindex", -1);
		this.priceIndex = request.response.getInt("PriceIndex", -1);
		this.interPriceIndex = request.response.getInt("InterPriceIndex", -1);
		this.amountIndex = request.response.getInt("AmonutIndex", -1);
		this.daysIndex = request.response.getInt("DaysIndex", -1);
		return handled;
	}
}
