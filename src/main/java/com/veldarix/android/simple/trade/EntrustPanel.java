/*
 * Runs a stock order-entry form whose behaviour depends on the page id. The constructor maps the
 * id to tradeKind, which later picks the confirm dialog, the order action and the
 * Direction/PriceType sent. requestPage, and onEnabled for background refreshes, send a quote
 * request (150 on 2103/2151, 151 on the others). Once a confirm dialog has answered 23 and set
 * waitingReply, they send an order request (110, 350 or 351) instead. handleFinish fills each
 * outgoing request, and showError passes replies to handlers that update shared fields such as
 * gridData, accountList, stockName and entrustPrice. onPrepare copies those fields into the
 * widgets that buildViews creates and buildView attaches.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.DataCallback;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EntrustPanel extends BasePage implements DataCallback {
	protected LinearLayout codeRow;
	protected LinearLayout accountRow;
	protected LinearLayout entrustTypeRow;
	protected LinearLayout priceRow;
	protected LinearLayout volumeRow;
	protected LinearLayout latestRow;
	protected LinearLayout changeRow;
	protected LinearLayout limitRow;
	protected TextView buy1Price;
	protected TextView buy1Volume;
	protected TextView sell1Label;
	protected TextView sell1Price;
	protected TextView sell1Volume;
	protected TextView buy2Label;
	protected TextView buy2Price;
	protected TextView buy2Volume;
	protected TextView sell2Label;
	protected TextView sell2Price;
	protected TextView sell2Volume;
	protected TextView buy3Label;
	protected TextView buy3Price;
	protected TextView buy3Volume;
	protected TextView sell3Label;
	protected TextView sell3Price;
	protected TextView sell3Volume;
	protected TextView buy4Label;
	protected TextView buy4Price;
	protected TextView buy4Volume;
	protected TextView sell4Label;
	protected TextView sell4Price;
	protected TextView sell4Volume;
	protected TextView buy5Label;
	protected TextView buy5Price;
	protected TextView buy5Volume;
	protected TextView sell5Label;
	protected TextView sell5Price;
	protected TextView sell5Volume;
	protected LinearLayout sell1Row;
	protected LinearLayout sell2Row;
	protected LinearLayout sell3Row;
	protected LinearLayout sell4Row;
	protected LinearLayout sell5Row;
	protected LinearLayout fundRow;
	protected LinearLayout buttonRow;

	protected TextView titleView;
	protected TextView accountView;
	protected TextView priceLabel;
	protected TextView volumeLabel;
	protected TextView nameView;
	protected TextView availableView;
	protected TextView latestLabel;
	protected TextView latestValue;
	protected TextView totalLabel;
	protected TextView totalValue;
	protected TextView currentVolumeLabel;
	protected TextView currentVolumeValue;
	protected TextView changeLabel;
	protected TextView changeValue;
	protected TextView limitUpLabel;
	protected TextView limitUpValue;
	protected TextView limitDownLabel;
	protected TextView limitDownValue;
	protected TextView buy1Label;
	protected TextView fundLabel;
	protected TextView fundValue;
	protected TextView fundType;
	protected TextView availableValue;
	protected TextView actionButton;

	protected tztEditText codeEdit;
	protected tztEditText priceEdit;
	protected tztEditText volumeEdit;
	protected ImageView accountArrow;
	protected ImageView priceUpArrow;
	protected ImageView priceDownArrow;
	protected ImageView volumeUpArrow;
	protected ImageView volumeDownArrow;
	protected ImageView codeArrow;
	/**
	 * Account records parsed from the Grid of a non-silent quote reply. Column 0 is the account
	 * shown and sent as WTAccount. Column 1 is the account type, whose SH or SZ prefix picks the
	 * entrust-type table. Column 2 is the available amount. Null means no accounts, and
	 * submitOrder stops with a message in that case.
	 */
	public String[][] accountList;
	/**
	 * Code of the last reply that carried a buysell string. submitOrder compares it with the code
	 * field, so a confirm dialog is only offered for a code whose quote has arrived.
	 */
	protected String lastCode;
	public TextView entrustTypeView;
	/**
	 * Entrust-type tables read from config for pages 2151 and 2152. Each row is [label, code].
	 * Code "0" is a limit order with a typed price; any other code makes updatePriceType disable
	 * the price field.
	 */
	public String[][] shPriceTypes;
	public String[][] szPriceTypes;
	public String[][] currentPriceTypes;
	protected LinearLayout entrustTypeRowView;
	/**
	 * Backs the quote panel as seven rows of six cells. Row 0 holds latest price, change and
	 * current volume. Row 1 holds limit up, limit down and total volume. Rows 2 to 6 are the five
	 * depth levels as [buy label, buy price, buy volume, sell label, sell price, sell volume].
	 * gridColors has the same shape and holds each cell's text colour.
	 */
	private String[][] gridData;
	private int[][] gridColors;
	ArrayList items = new ArrayList();
	/**
	 * Code the price field was last seeded for. The reply handlers overwrite entrustPrice only
	 * when stockCode differs from it, so a price the user edited survives later refreshes of the
	 * same code.
	 */
	public String prevStockCode = "";
	public String bankBalance = "";
	public String stockName = "";
	public String latestPrice = "";
	public String totalVolume = "";
	public String extraText = "";
	public String priceScaleText = "";
	public String availableAmount = "";
	public String rawBuySell = "";
	/**
	 * Sent unchanged as the NeedCheck parameter of every quote request.
	 */
	private String needCheck = "1";

	/**
	 * Order kind derived from the page id. 0 and 1 are the buy and sell pages (Direction B and S,
	 * PriceType "0"). 2 is page 2110 (PriceType "P", Direction B). 3 and 4 are the two operations
	 * of page 2111. 5 and 6 are pages 2151/2152, whose PriceType comes from the chosen entrust
	 * type.
	 */
	protected int tradeKind = 0;
	protected String stockCode = "";
	protected String entrustPrice = "";
	protected String entrustVolume = "";
	protected String direction = "";
	protected String extraField = "";
	public String pendingMessage = "";
	/**
	 * True from a confirm dialog's 23 result until buildOrderRequest runs. While it is set,
	 * requestPage sends an order action instead of a quote, and onEnabled sends nothing.
	 */
	protected boolean waitingReply = false;
	private String batchFlag = "0";
	/**
	 * Holds the CommBatchEntrustInfo result of an action-150 reply, or -2 when none came. On pages
	 * 2103/2151, submitOrder uses it this way: -1 shows only bankMoney and stops; 0 shows the
	 * confirm with bankMoney appended, or nothing if bankMoney is empty; 1 or -2 shows the plain
	 * confirm; any other value shows nothing.
	 */
	private int batchResult = -2;
	private String bankMoney = "";
	/**
	 * increasePrice and decreasePrice step the price by 1/priceScale and print it with
	 * priceDecimals decimals. With the values 100 and 2, one step is 0.01.
	 */
	float priceScale = 100F;
	int priceDecimals = 2;
	/**
	 * Column positions within viewState.grid reported by the 117 holdings reply. They stay -1
	 * until that reply arrives, and onPrepare refuses to build the holdings picker while any is
	 * negative or past the record width.
	 */
	private int stockIndex = -1;
	private int stockNameIndex = -1;
	private int kyIndex = -1;
	/**
	 * Code column of the chosen entrust-type row. It is sent as PriceType for tradeKind 5 and 6,
	 * and any value other than "0" marks a market order.
	 */
	public String priceType = "";
	/**
	 * Set by onEnabled and cleared by requestPage and clearState. While it is true, onPrepare
	 * repaints only the quote grid and leaves the account, code, name, price and volume fields
	 * alone. A background refresh therefore does not overwrite what the user is typing.
	 */
	protected boolean requesting = false;
	/**
	 * When true, the next 936 picker result is taken as an entrust-type index rather than an
	 * account index. onDialogResult clears it after use.
	 */
	public boolean selectingAccount = false;
	/**
	 * Set when the price field loses focus on a price-check page. The next quote request then
	 * carries the typed Price. onPrepare clears the flag and only refreshes the available amount,
	 * so the reply does not rewrite the form.
	 */
	public boolean priceFromOrderBook = false;
	public String tempText = "";
	View.OnClickListener actionListener=new OperationClickListener(this);
	View.OnClickListener accountListener=new AccountClickListener(this);
	View.OnClickListener entrustTypeListener=new EntrustTypeClickListener(this);

	public EntrustPanel(Activity paramActivity,
			View paramViewGroup, int paramInt, PageContext context) {

		super(paramActivity, paramViewGroup, context, paramInt,
				true);
		setGravity(3);
		viewState.pageId = paramInt;
		// PARAM_STOCKCODE carries a code handed over by another page, for example by
		// switchDirection. One trailing '&' is dropped, so "600000&" becomes "600000".
		stockCode = AppUtils.getParam("PARAM_STOCKCODE", true);
		if ((!AppUtils.isEmpty(stockCode)) && stockCode.endsWith("&")) {
			stockCode = stockCode.substring(0,
					-1 + stockCode.length());
		}
		// Page ids not listed here keep tradeKind 0.
		switch (viewState.pageId) {
		case 2110:
			tradeKind = 2;
			break;
		case 2111:
			tradeKind = 3;
			break;
		case 2103:
		case 3005:
		case 3007:
		case 3009:
		case 4632:
		case 4634:
		case 4636:
			tradeKind = 0;
			break;
		case 2104:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
			tradeKind = 1;
			break;
		case 2151:
			tradeKind = 5;
			break;
		case 2152:
			tradeKind = 6;
			break;
		default:
			break;
		}
		// Only these four pages call startRefresh. pause, showResult on quote errors, handleStatus
		// and resetState call stopRefresh again.
		switch (viewState.pageId) {
		case 2103:
		case 2104:
		case 2151:
		case 2152:
			startRefresh();
			break;
		default:
			break;
		}
		initTitle();
	}

	/**
	 * Puts every value cell back to "" and every colour to the default. It runs from clearState
	 * and whenever a quote reply lacks buysell. For product code 1600, the current-volume label
	 * and value in row 0 are blanked as well.
	 */
	private void resetGrid() {
		gridData = new String[][] { { "最新", "", "涨幅", "", "现量", "" },
				{ "涨停", "", "跌停", "", "总量", "" },
				{ "买一", "", "", "卖一", "", "" }, { "买二", "", "", "卖二", "", "" },
				{ "买三", "", "", "卖三", "", "" }, { "买四", "", "", "卖四", "", "" },
				{ "买五", "", "", "卖五", "", "" } };
		// Allocates an int array with the same 7 x 6 shape as gridData.
		gridColors = (int[][]) Array.newInstance(Integer.TYPE,
				gridData.length, gridData[0].length);
		for (int i = 0; i < gridData.length; i++) {
			for (int j = 0; j < gridData[i].length; j++) {
				gridColors[i][j] = -986896;
			}
		}
		if (AppContext.config.productCode == 1600) {
			gridData[0][4] = "";
			gridData[0][5] = "";
		}
	}

	/**
	 * Returns "" when the split reply has fewer fields than the index asked for, so a short
	 * buysell string leaves grid cells empty instead of throwing.
	 */
	private String valueAt(String[] paramArrayOfString, int paramInt) {
		if (paramInt < paramArrayOfString.length && paramArrayOfString != null)
			return paramArrayOfString[paramInt];
		return "";
	}

	/**
	 * Builds the row showing the bank balance in fundValue and the available amount in
	 * availableValue. The type label reads 约买 on buy-side page ids, 约卖 on sell-side ids, and stays
	 * empty otherwise. The row goes into the given layout, or into the panel itself when that is
	 * null. buildView calls this only at quote level 0, where refreshAvailable hides
	 * availableView, so the amount still has a place to show.
	 */
	private void addFundRow(LinearLayout paramLinearLayout) {
		int i = 2 * AppContext.getRowHeight();
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, i);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				-1, i);
		localLayoutParams2.weight = (2.0F);
		fundRow = new LinearLayout(AppContext.context);
		fundRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		fundRow.setOrientation(0);
		fundRow.setGravity(19);
		fundRow.setPadding(3 * padding, 0, 0, padding);
		fundLabel = new TextView(AppContext.context);
		fundLabel.setLayoutParams(localLayoutParams1);
		fundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		fundLabel.setText("资金");
		fundLabel.setGravity(17);
		fundValue = new TextView(AppContext.context);
		fundValue.setLayoutParams(localLayoutParams2);
		fundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		fundValue.setGravity(17);
		fundType = new TextView(AppContext.context);
		fundType.setLayoutParams(localLayoutParams1);
		fundType.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		String str = "";
		switch (viewState.pageId) {

		default:
			break;

		case 2103:
		case 2151:
		case 3005:
		case 3007:
		case 3009:
		case 4632:
		case 4634:
		case 4636:
			str = "约买";
			break;
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
			str = "约卖";
			break;
		}
		fundType.setText(str);
		fundType.setGravity(17);
		availableValue = new TextView(AppContext.context);
		availableValue.setLayoutParams(localLayoutParams2);
		availableValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		availableValue.setGravity(17);
		bindTextClick(availableValue);
		fundRow.addView(fundLabel);
		fundRow.addView(fundValue);
		fundRow.addView(fundType);
		fundRow.addView(availableValue);
		if (paramLinearLayout == null) {
			addView(fundRow);
			return;
		}
		paramLinearLayout.addView(fundRow);
		return;
	}

	/**
	 * Relies on actionButton, which buildViews creates only for page 2111. tradeKind 3 and 4 are
	 * only reached on that page.
	 */
	private void setTransferHint() {
		actionButton.setText("债券转股");
		codeEdit.setHint("转股代码");
	}

	private void setBuybackHint() {
		actionButton.setText("债券回售");
		codeEdit.setHint("回售代码");
	}

	/**
	 * Orders a decimal string against the reference by deleting the point and comparing integers.
	 * With reference 1050 (from "10.50"), "10.80" gives 1080 and upColor, "10.20" gives downColor,
	 * and "10.50" keeps the default colour. Both strings need the same number of decimals for the
	 * comparison to follow the prices. Any exception yields the default colour.
	 */
	private int colorFor(String paramString, int paramInt) {
		int i = -986896;
		try {
			int j = AppUtils.toInt(removeDecimalPoint(paramString));
			if (j <= paramInt) {
				if (j < paramInt)
					return AppUtils.downColor;
			} else {
				return AppUtils.upColor;
			}
		} catch (Exception localException) {
			return -986896;
		}
		return i;
	}

	/**
	 * Joins the text before and after the first '.', so "12.34" becomes "1234". With no point,
	 * indexOf returns -1 and substring throws; null input throws too. Either way the method
	 * returns null.
	 */
	private String removeDecimalPoint(String paramString) {
		String str = null;
		try {
			str = new StringBuilder(String.valueOf(paramString.substring(0,
					paramString.indexOf('.')))).append(
					paramString.substring(1 + paramString.indexOf('.')))
					.toString();
			return str;
		} catch (Exception localException) {
			return null;
		}

	}

	/**
	 * Prepares the 117 holdings query for records 1 to 999. The request is assembled through
	 * setParam, and the byte array handed back to handleFinish is null.
	 */
	private byte[] buildQueryRequest(LinkRequest paramLinkRequest) {
		try {
			paramLinkRequest.sendPending();
			paramLinkRequest.setParam("StartPos", "1");
			paramLinkRequest.setParam("MaxCount", "999");
		} catch (Exception localException) {
			LogUtil.error("error", LogUtil.stackTrace(localException));
		}
		return null;
	}

	/**
	 * Handles the 117 holdings reply. It stores where the code, name and KY columns sit in each
	 * record, which onPrepare uses to label the picker. It then parses Grid into viewState.grid,
	 * one record per carriage return (char 13). A negative MaxCount shows the reply's error text
	 * in dialog 941 instead.
	 */
	private boolean handleStockIndexes(LinkRequest paramLinkRequest) {
		stockIndex = paramLinkRequest.response.getInt("StockIndex", -1);
		paramLinkRequest.response.getInt("AccountIndex", -1);
		stockNameIndex = paramLinkRequest.response.getInt("StockNameIndex", -1);
		kyIndex = paramLinkRequest.response.getInt("KYIndex", -1);
		int i = paramLinkRequest.response.getInt("MaxCount");
		if (i < 0) {
			if ((paramLinkRequest.errorMessage != null)
					&& (!paramLinkRequest.errorMessage.equals("")))
				showMessage(941, "", paramLinkRequest.errorMessage, 1);
			else
				showMessage(941, "", paramLinkRequest.errorMessage, 1);
		} else {
			viewState.rowCount = i;
			String str = paramLinkRequest.response.getString("Grid");
			if (str != null) {
				viewState.grid = paramLinkRequest.parseRecords(str,
						LinkRequest.countOccurrences(str, 13));
			}
		}
		return true;
	}

	/**
	 * Handles silent quote refreshes. It updates the latest price and the order-book grid only;
	 * name, balance and accounts come only from handleQuoteReply.
	 */
	private boolean handleGridReply(LinkRequest paramLinkRequest) {
		String str1 = paramLinkRequest.response.getString("Price");
		if (str1 != null) {
			latestPrice = str1;
			// Seeds the price field with the latest price only the first time a code is seen.
			// After that, a price the user edited is left alone.
			if ((prevStockCode == null)
					|| (!stockCode.equals(prevStockCode)))
				entrustPrice = latestPrice;
			prevStockCode = stockCode;
		} else {
			latestPrice = "";
			prevStockCode = stockCode;
		}
		String str2 = paramLinkRequest.response.getString("buysell");
		if (str2 != null) {
			lastCode = stockCode;
			rawBuySell = str2;
			// Field layout of buysell: 0 total volume; 1-4 buy-one price/volume and sell-one
			// price/volume; 5 the colour reference; 6 and 7 limit up and limit down; 8-15 buy
			// levels two to five as price/volume pairs; 16-23 sell levels two to five; 24 current
			// volume; 25 change.
			String[] arrayOfString = AppUtils.split(rawBuySell, "|");
			totalVolume = valueAt(arrayOfString, 0);
			priceScaleText = valueAt(arrayOfString, 5);
			gridData = ((String[][]) new String[][] {
					new String[] { "最新", latestPrice, "涨幅",
							valueAt(arrayOfString, 25),
							"现量", valueAt(arrayOfString, 24) },
							new String[] { "涨停", valueAt(arrayOfString, 6),
									"跌停", valueAt(arrayOfString, 7),
									"总量", valueAt(arrayOfString, 0) },
									new String[] { "买一", valueAt(arrayOfString, 1),
											valueAt(arrayOfString, 2),
											"卖一",
											valueAt(arrayOfString, 3),
											valueAt(arrayOfString, 4) },
											new String[] { "买二", valueAt(arrayOfString, 8),
													valueAt(arrayOfString, 9),
													"卖二",
													valueAt(arrayOfString, 16),
													valueAt(arrayOfString, 17) },
													new String[] { "买三", valueAt(arrayOfString, 10),
															valueAt(arrayOfString, 11),
															"卖三",
															valueAt(arrayOfString, 18),
															valueAt(arrayOfString, 19) },
															new String[] { "买四", valueAt(arrayOfString, 12),
																	valueAt(arrayOfString, 13),
																	"卖四",
																	valueAt(arrayOfString, 20),
																	valueAt(arrayOfString, 21) },
																	new String[] { "买五", valueAt(arrayOfString, 14),
																			valueAt(arrayOfString, 15),
																			"卖五",
																			valueAt(arrayOfString, 22),
																			valueAt(arrayOfString, 23) } });
			try {
				// Price cells are coloured against field 5, label cells keep the default colour,
				// and every volume cell gets the fixed -256 colour.
				int i = AppUtils
						.toInt(removeDecimalPoint(priceScaleText));
				gridColors = ((int[][]) new int[][]
						{
						new int[]
								{ -986896,
								colorFor(latestPrice, i),
								-986896,
								colorFor(valueAt(arrayOfString, 25), i),
								-986896, -256 },
								new int[]
										{ -986896,
										colorFor(valueAt(arrayOfString, 6), i),
										-986896,
										colorFor(valueAt(arrayOfString, 7), i),
										-986896, -256 },
										new int[]
												{ -986896,
												colorFor(valueAt(arrayOfString, 1), i),
												-256, -986896,
												colorFor(valueAt(arrayOfString, 3), i),
												-256 },
												new int[]
														{ -986896,
														colorFor(valueAt(arrayOfString, 8), i),
														-256, -986896,
														colorFor(valueAt(arrayOfString, 16), i),
														-256 },
														new int[]
																{ -986896,
																colorFor(valueAt(arrayOfString, 10), i),
																-256, -986896,
																colorFor(valueAt(arrayOfString, 18), i),
																-256 },
																new int[]
																		{ -986896,
																		colorFor(valueAt(arrayOfString, 12), i),
																		-256, -986896,
																		colorFor(valueAt(arrayOfString, 20), i),
																		-256 },
																		new int[]
																				{ -986896,
																				colorFor(valueAt(arrayOfString, 14), i),
																				-256, -986896,
																				colorFor(valueAt(arrayOfString, 22), i),
																				-256 } });
			} catch (Exception localException) {
				// If building the colours throws, every cell falls back to the default colour.
				for (int j = 0;; j++) {
					if (j >= gridData.length)
						break;
					for (int l = 0; l < gridData[j].length; l++) {
						gridColors[j][l] = -986896;
					}
				}
			}
			// For product code 1600, the current-volume cells are hidden when field 24 is empty or
			// "--".
			if ((AppContext.config.productCode == 1600)
					&& ((valueAt(arrayOfString, 24).equals("")) || (valueAt(
							arrayOfString, 24).equals("--")))) {
				gridData[0][4] = "";
				gridData[0][5] = "";
			}
		} else {
			// Without buysell the grid is reset, and "0.00" becomes the reference text.
			totalVolume = "";
			priceScaleText = "0.00";
			resetGrid();
		}
		// Keeps entrustVolume in step with the field, because the reply carries no volume.
		entrustVolume = volumeEdit.getText().toString();
		return true;
	}

	/**
	 * Parses the account Grid with MaxCount records and picks the available amount (column 2) of
	 * the selected account. A first record with at most one column is treated as no accounts. When
	 * MaxCount is 0 or less, only the available amount is cleared and accountList keeps its
	 * previous value. It returns true in every case.
	 */
	private boolean handleMaxCount(LinkRequest paramLinkRequest) {
		int i = paramLinkRequest.response.getInt("MaxCount");
		if (i > 0)
		{
			String str = paramLinkRequest.response.getString("Grid");
			if (str != null) {
				accountList = paramLinkRequest.parseRecords(str, i);
				if (currentIndex < accountList.length) {
					if ((accountList == null) || (accountList.length <= 0)
							|| (accountList[0] == null)
							|| (accountList[0].length <= 1))
						accountList = null;
					else
						availableAmount = accountList[currentIndex][2];
				}
			}
		}
		else
			availableAmount = "";
		return true;
	}

	/**
	 * Puts the form back to empty. entrustPrice and entrustVolume are "" here, so the later
	 * empty-string tests always hold and both edit fields are emptied.
	 */
	@Override
	public void resetState() {
		super.resetState();
		waitingReply = false;
		clearState();
		stockCode = "";
		entrustPrice = "";
		entrustVolume = "";
		availableAmount = "";
		pendingMessage = "";
		direction = "";
		stopRefresh();
		// accountList is null after clearState, so this shows the select-account hint and clears
		// the available amount.
		refreshAccount(currentIndex);
		if ((!(stockName.equals(nameView.getText().toString())))
				&& (!AppUtils.isEmpty(entrustPrice))) {
			priceEdit.setText(entrustPrice);
		}
		nameView.setText(stockName);
		if ((priceEdit.getText().toString().equals(""))
				|| ((entrustPrice != null) && (entrustPrice.equals(""))))
			priceEdit.setText(entrustPrice);
		if ((volumeEdit.getText().toString().equals(""))
				|| ((entrustVolume != null) && (entrustVolume.equals(""))))
			volumeEdit.setText(entrustVolume);
		refreshAvailable();
		if (availableValue != null)
			availableValue.setText("");
		if (fundValue != null)
			fundValue.setText("");
		// Repaints the quote panel from the grid that clearState just reset, giving blank values
		// in default colours.
		latestValue.setText(gridData[0][1]);
		latestValue.setTextColor(gridColors[0][1]);
		totalValue.setText(formatAmount(gridData[1][5], 2));
		totalValue.setTextColor(gridColors[1][5]);
		changeValue.setText(gridData[0][3]);
		changeValue.setTextColor(gridColors[0][3]);
		currentVolumeValue.setText(gridData[0][5]);
		currentVolumeValue.setTextColor(gridColors[0][5]);
		limitUpValue.setText(gridData[1][1]);
		limitUpValue.setTextColor(gridColors[1][1]);
		limitDownValue.setText(gridData[1][3]);
		limitDownValue.setTextColor(gridColors[1][3]);
		buy1Price.setText(gridData[2][1]);
		buy1Volume.setText(formatAmount(gridData[2][2], 2));
		sell1Price.setText(gridData[2][4]);
		sell1Volume.setText(formatAmount(gridData[2][5], 2));
		buy1Price.setTextColor(gridColors[2][1]);
		buy1Volume.setTextColor(gridColors[2][2]);
		sell1Price.setTextColor(gridColors[2][4]);
		sell1Volume.setTextColor(gridColors[2][5]);
		buy2Price.setText(gridData[3][1]);
		buy2Volume.setText(formatAmount(gridData[3][2], 2));
		sell2Price.setText(gridData[3][4]);
		sell2Volume.setText(formatAmount(gridData[3][5], 2));
		buy2Price.setTextColor(gridColors[3][1]);
		buy2Volume.setTextColor(gridColors[3][2]);
		sell2Price.setTextColor(gridColors[3][4]);
		sell2Volume.setTextColor(gridColors[3][5]);
		buy3Price.setText(gridData[4][1]);
		buy3Volume.setText(formatAmount(gridData[4][2], 2));
		sell3Price.setText(gridData[4][4]);
		sell3Volume.setText(formatAmount(gridData[4][5], 2));
		buy3Price.setTextColor(gridColors[4][1]);
		buy3Volume.setTextColor(gridColors[4][2]);
		sell3Price.setTextColor(gridColors[4][4]);
		sell3Volume.setTextColor(gridColors[4][5]);
		buy4Price.setText(gridData[5][1]);
		buy4Volume.setText(formatAmount(gridData[5][2], 2));
		sell4Price.setText(gridData[5][4]);
		sell4Volume.setText(formatAmount(gridData[5][5], 2));
		buy4Price.setTextColor(gridColors[5][1]);
		buy4Volume.setTextColor(gridColors[5][2]);
		sell4Price.setTextColor(gridColors[5][4]);
		sell4Volume.setTextColor(gridColors[5][5]);
		buy5Price.setText(gridData[6][1]);
		buy5Volume.setText(formatAmount(gridData[6][2], 2));
		sell5Price.setText(gridData[6][4]);
		sell5Volume.setText(formatAmount(gridData[6][5], 2));
		buy5Price.setTextColor(gridColors[6][1]);
		buy5Volume.setTextColor(gridColors[6][2]);
		sell5Price.setTextColor(gridColors[6][4]);
		sell5Volume.setTextColor(gridColors[6][5]);
	}

	/**
	 * Drops everything learned from replies, including the account list, and resets the grid. It
	 * does not touch the order inputs stockCode, entrustPrice and entrustVolume; resetState and
	 * handleStatus clear those themselves.
	 */
	protected void clearState() {
		requesting = false;
		accountList = null;
		bankBalance = "";
		stockName = "";
		latestPrice = "";
		totalVolume = "";
		extraText = "";
		priceScaleText = "";
		availableAmount = "";
		rawBuySell = "";
		prevStockCode = "";
		resetGrid();
	}

	/**
	 * Validates the form and opens the confirm dialog, in this order: the quote must match the
	 * code field, accounts must exist, then code, volume and price must pass the AppUtils checks.
	 * The confirm dialog's id is later returned to onDialogResult. A 23 result there sets
	 * waitingReply, and the next requestPage sends the order.
	 */
	public void submitOrder() {
		stockCode = codeEdit.getText().toString();
		entrustPrice = priceEdit.getText().toString();
		entrustVolume = volumeEdit.getText().toString();
		if ((AppUtils.isEmpty(lastCode)) || (!(lastCode.equals(stockCode)))) {
			showMessage(941, "提示信息", "股票代码信息查询错误!",
					3);
			return;
		}

		if ((accountList == null)
				|| (accountList.length < 1)) {
			showMessage(941, "提示信息",
					"尚未添加股东帐号", 3);
			return;
		}
		if (!AppUtils.isValidStockCode(stockCode)) {
			showMessage(941, "提示信息",
					"请输入股票代码", 3);
			return;
		}
		if (!AppUtils.isValidVolume(entrustVolume, true)) {
			showMessage(941, "提示信息",
					"数量错误，请重新输入", 3);
			return;
		}
		// An invalid price is an error on pages 2103/2104 and for limit entrust types. For a
		// market type the field shows 市价委托, which fails the check, so entrustPrice is sent empty
		// instead.
		if (!AppUtils.isValidPrice(entrustPrice, true))
			if ((viewState.pageId == 2103)
					|| (viewState.pageId == 2104)
					|| ((currentPriceTypes != null)
							&& (selectedIndex < currentPriceTypes.length) && (currentPriceTypes[selectedIndex][1]
									.equals("0")))) {
				showMessage(941, "提示信息",
						"价格错误，请重新输入", 3);
				return;
			} else {
				entrustPrice = "";
			}

		AppContext.closeSoftInput(hostActivity);
		// accountList[currentIndex] must exist here. currentIndex is reset to 0 on every
		// non-silent 150/151/159 reply.
		String confirmMsg = "帐号:" + accountList[currentIndex][0]
				+ "\r\n股票代码:" + stockCode + "\r\n股票名称:" + this.stockName + "\r\n价格:"
				+ entrustPrice + "\r\n数量:" + this.entrustVolume + "\r\n是否同意发出该笔委托?";
		// Prefixes the confirm text with the operation name per page. On 2111 the name follows
		// tradeKind. On 2151/2152 a non-limit entrust type replaces the price line with the
		// entrust-type label.
		switch (viewState.pageId) {
		case 2103:
			confirmMsg = new StringBuilder("委托买入\r\n").append(confirmMsg)
					.toString();
			break;
		case 2104:
			confirmMsg = new StringBuilder("委托卖出\r\n").append(confirmMsg)
					.toString();
			break;
		case 2110:
			confirmMsg = new StringBuilder("行权\r\n").append(confirmMsg)
					.toString();
			break;
		case 2111:
			String str = "债券回售\r\n";
			if (tradeKind == 3)
				str = "债券转股\r\n";
			confirmMsg = str + confirmMsg;
			break;
		case 2151:
		case 2152:
			if ((currentPriceTypes != null)
					&& (selectedIndex < currentPriceTypes.length)) {
				if (currentPriceTypes[selectedIndex][1].equals("0")) {
					confirmMsg = "帐号:"
							+ accountList[currentIndex][0] + "\r\n股票代码:"
							+ stockCode + "\r\n股票名称:" + this.stockName
							+ "\r\n价格:" + entrustPrice + "\r\n数量:"
							+ this.entrustVolume + "\r\n是否同意发出该笔委托?";
				} else {
					confirmMsg = "帐号:"
							+ accountList[currentIndex][0] + "\r\n股票代码:"
							+ stockCode + "\r\n股票名称:" + this.stockName
							+ "\r\n委托方式:"
							+ currentPriceTypes[selectedIndex][0] + "\r\n数量:"
							+ this.entrustVolume + "\r\n是否同意发出该笔委托?";
				}
			}

			break;
		default:
			break;
		}
		// On pages 2103 and 2151, the batchResult from the last action-150 reply decides whether
		// the confirm appears, as described on that field. Only tradeKind 0 or 5 reaches the plain
		// confirm.
		if ((viewState.pageId == 2103) || (viewState.pageId == 2151)) {
			if (batchResult == -1) {
				if (!AppUtils.isEmpty(bankMoney)) {
					showMessage(941,
							"", bankMoney,
							3);
				}
				return;
			}
			if (batchResult == 0) {
				if (!AppUtils.isEmpty(this.bankMoney)) {
					String str = confirmMsg + "\r\n" + this.bankMoney;
					showMessage(viewState.pageId, "", str, 0);
				}
				return;
			}
			if ((batchResult != 1) && (batchResult != -2))
				return;
			if ((tradeKind == 0) || (tradeKind == 5)) {
				showMessage(viewState.pageId, "", confirmMsg, 0);
			}
			return;
		}
		// Other pages pick the dialog id from tradeKind, so tradeKind 3 and 4 both confirm under
		// 2111. onDialogResult recognises only the six order ids.
		switch (tradeKind) {
		default:
			return;
		case 0:
			showMessage(2103, "", confirmMsg, 0);
			return;
		case 1:
			showMessage(2104, "", confirmMsg, 0);
			return;
		case 2:
			showMessage(2110, "", confirmMsg, 0);
			return;

		case 3:
		case 4:
			showMessage(2111, "", confirmMsg, 0);
			return;

		case 5:
			showMessage(2151, "", confirmMsg, 0);
			return;

		case 6:
			showMessage(2152, "", confirmMsg, 0);
			return;
		}

	}

	protected void onBuildHeader() {

	}

	public void onBuildExtra() {

	}

	/**
	 * Hands a six-character code on through PARAM_STOCKCODE, which the opposite page's constructor
	 * reads, and resets the account selection. It then swaps 2103↔2104 or 2151↔2152. Phones
	 * replace the page, and other layouts open it in the PadViewGroup container. On any other page
	 * only the parameter and index change.
	 */
	public void switchDirection() {
		if (this.stockCode.length() == 6) {
			AppUtils.setParam("PARAM_STOCKCODE", this.stockCode);

		}
		this.currentIndex = 0;
		if (viewState.pageId == 2103) {
			if (AppContext.config.isPhone)
				changePage(2104, false);
			else
				((PadViewGroup) AppContext.getContainer(this)).openPageForCode(2104);
		} else if (viewState.pageId == 2104) {
			if (AppContext.config.isPhone)
				changePage(2103, false);
			else
				((PadViewGroup) AppContext.getContainer(this)).openPageForCode(2103);
		} else if (viewState.pageId == 2151) {
			if (AppContext.config.isPhone)
				changePage(2152, false);
			else
				((PadViewGroup) AppContext.getContainer(this)).openPageForCode(2152);
		} else if (viewState.pageId == 2152) {
			if (AppContext.config.isPhone)
				changePage(2151, false);
			else
				((PadViewGroup) AppContext.getContainer(this)).openPageForCode(2151);
		}

	}

	/**
	 * Adds one step. For "10.25": (10.25 + 0.00001) × 100 = 1025.001, truncated to 1025, plus 1
	 * gives 1026, printed as "10.26". The small addition stops a product such as 1024.9999 from
	 * truncating one step low. It then calls onEditFocusChanged as if focus were lost, so
	 * price-check pages send a quote request with the new price.
	 */
	public void increasePrice() {
		if (!AppUtils.isEmpty(this.stockCode)) {
			int i = (int) ((AppUtils.toDouble(
					priceEdit.getText().toString(), 0.0D) + 1.0E-05D) * this.priceScale) + 1;
			String str = String.format(
					String.format("%%.%df", new Object[] { Integer
							.valueOf(this.priceDecimals) }),
					new Object[] { Float
							.valueOf(i / this.priceScale) });
			priceEdit.setText(str);
			onEditFocusChanged(priceEdit, false);
			refreshView();
		}

	}

	/**
	 * Same arithmetic one step down, clamped at 0. "0.00" stays "0.00".
	 */
	public void decreasePrice() {
		if (!AppUtils.isEmpty(this.stockCode)) {
			int i = (int) ((AppUtils.toDouble(
					priceEdit.getText().toString(), 0.0D) + 1.0E-05D) * this.priceScale) - 1;
			if (i < 0)
				i = 0;
			String str = String.format(
					String.format("%%.%df", new Object[] { Integer
							.valueOf(this.priceDecimals) }),
					new Object[] { Float
							.valueOf(i / this.priceScale) });
			priceEdit.setText(str);
			onEditFocusChanged(priceEdit, false);
			refreshView();
		}
	}

	/**
	 * Adds 100 to the volume; an empty or negative field counts as 0. Like the other step buttons,
	 * it does nothing until a code has been entered.
	 */
	public void increaseVolume() {
		if (!AppUtils.isEmpty(this.stockCode)) {
			int i = AppUtils.toInt(
					volumeEdit.getText().toString());
			if (i < 0)
				i = 0;
			String str = String.format("%d",
					new Object[] { Integer.valueOf(i + 100) });
			volumeEdit.setText(str);
			refreshView();
		}
	}

	/**
	 * Subtracts 100 with a floor of 100: "250" gives "150", and "150" gives 100 rather than 50.
	 */
	public void decreaseVolume() {
		if (!AppUtils.isEmpty(this.stockCode)) {
			int i = -100 + AppUtils.toInt(
					this.volumeEdit.getText().toString());
			if (i < 100)
				i = 100;
			String str = String.format("%d",
					new Object[] { Integer.valueOf(i) });
			volumeEdit.setText(str);
			refreshView();
		}
	}

	public void showTitle() {
		setTitle(viewState.title, "", "");
	}

	/**
	 * Prefixes the formatted amount with 可买 on buy-side ids and 可卖 on sell-side ids. Ids 4632 to
	 * 4637 get no prefix. At quote level 0 the view is hidden, and the fund row built by
	 * addFundRow shows the amount instead.
	 */
	public void refreshAvailable() {
		String str = formatAmount(availableAmount, 2);
		switch (viewState.pageId) {
		case 2103:
		case 2151:
		case 3005:
		case 3007:
		case 3009:
			str = "可买" + str;
			break;
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
			str = "可卖" + str;
			break;
		default:
			break;
		}
		this.availableView.setText(str);

		if (AppContext.config.quoteSetting.getLevel() == 0) {
			this.availableView.setVisibility(View.GONE);
		}
	}

	/**
	 * True only for product code 1600. buildView then keeps the step arrows visible on the compact
	 * pages.
	 */
	public boolean isLargeScreen() {
		boolean flag;
		switch (AppContext.config.productCode) {
		default:
			flag = false;
			break;
		case 1600:
			flag = true;
			break;
		}
		return flag;

	}

	/**
	 * Page 2111 gets the centre cell background, because its action row above takes the header
	 * background; other pages put the code row in the header.
	 */
	protected void buildCodeRow() {
		if (viewState.pageId == 2111) {
			codeRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
			codeRow.setPadding(codeRow.getPaddingLeft(), codeRow.getPaddingTop(),
					codeRow.getPaddingRight(), 0);
		} else {
			codeRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
			codeRow.setPadding(codeRow.getPaddingLeft(), codeRow.getPaddingTop(),
					codeRow.getPaddingRight(), 0);
		}
		TextView localTextView = createTextView("股票代码", -1, controller.getTextSize(), -2, 0);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams.rightMargin = controller.scale(3);
		localTextView.setLayoutParams(localLayoutParams);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams2.weight = 1;
		codeEdit = createEditText("股票代码", controller.scale(120), -2);
		codeEdit.setLayoutParams(localLayoutParams2);
		// Input type 2 is the number class. Together with the six-character length filter, the
		// field accepts six digits.
		codeEdit.setInputType(2);
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });

		if (!AppUtils.isEmpty(stockCode)) {
			codeEdit.setText(stockCode);
		}
		bindEditText(codeEdit);

		// Sell-side pages get an action icon and a HoldingPickListener, so the user can pick a
		// code from holdings.
		switch (viewState.pageId) {
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
			codeEdit.setActionIcon(getResources().getDrawable(
					AppUtils.getResourceId(AppContext.context, "tzt_edittext_dlgbg")), true);

			codeEdit.setInputChangeListener(new HoldingPickListener(this));
			break;
		default:
			break;
		}

		codeArrow = new ImageView(AppContext.context);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				-2, -2);

		localLayoutParams3.setMargins(padding, 0, 0, 0);
		codeArrow.setLayoutParams(localLayoutParams3);
		if (AppContext.config.productCode == 1600) {
			codeArrow.setImageResource(AppUtils.getResourceId(getContext(), "tzt_arrowup"));
		} else {
			codeArrow
					.setImageResource(AppUtils.getResourceId(getContext(), "tzt_arrowup1"));
		}

		codeArrow.setOnClickListener(new HoldingPickListener(this));
		// The holdings arrow is shown only on page 2104.
		if (viewState.pageId != 2104)
			codeArrow.setVisibility(View.GONE);

		nameView = new TextView(AppContext.context);
		LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
				controller.scale(90), -2);
		nameView.setLayoutParams(localLayoutParams6);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());

		codeRow.addView(localTextView);
		codeRow.addView(codeEdit);
		codeRow.addView(codeArrow);
		codeRow.addView(nameView);

		return;

	}

	/**
	 * Tapping either the account text or the arrow goes to accountListener.
	 */
	protected void buildAccountRow() {
		accountRow = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellcenternoline"), 0);
		accountRow.setPadding(accountRow.getPaddingLeft(), 0, accountRow.getPaddingRight(),
				0);
		TextView localTextView = createTextView("股东帐号", -1, controller.getTextSize(), -2, 0);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.rightMargin = controller.scale(3);
		localTextView.setLayoutParams(localLayoutParams1);
		accountView = createTextView("点击选择帐号", AppUtils.getResourceId(getContext(),"tzt_querystock_srk"), controller.getTextSize(),
				getPageWidth() / 2, 8);
		accountView.setHint("点击选择帐号");
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				-1, -2);
		localLayoutParams2.weight = 1;
		accountView.setLayoutParams(localLayoutParams2);
		accountView.setGravity(17);
		accountView.setOnClickListener(accountListener);
		accountView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams3.setMargins(padding, 0, 0, 0);
		accountArrow = new ImageView(AppContext.context);
		accountArrow.setLayoutParams(localLayoutParams3);
		if (AppContext.config.productCode == 1600)
			accountArrow.setImageResource(AppUtils.getResourceId(getContext(), "tzt_arrowup"));
		else
			accountArrow
					.setImageResource(AppUtils.getResourceId(getContext(), "tzt_arrowup1"));
		accountArrow.setOnClickListener(accountListener);
		accountRow.addView(localTextView);
		accountRow.addView(accountView);
		accountRow.addView(accountArrow);
	}

	/**
	 * The entrust-type row exists only on pages 2151 and 2152; elsewhere entrustTypeRow stays null
	 * and buildView skips it. The SH and SZ tables are loaded here, and updatePriceType switches
	 * between them per account.
	 */
	protected void buildEntrustTypeRow() {

		switch (viewState.pageId) {
		case 2151:
		case 2152:
			entrustTypeRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
			entrustTypeRow.setPadding(entrustTypeRow.getPaddingLeft(), 0,
					entrustTypeRow.getPaddingRight(), 0);
			TextView localTextView = createTextView("委托方式", -1, controller.getTextSize(),
					-2, 0);
			LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
					-2, -2);
			localLayoutParams1.rightMargin = controller.scale(3);
			localTextView.setLayoutParams(localLayoutParams1);

			shPriceTypes = AppUtils.parseTable(AppContext.getConfig()
					.getValue("tztstockpricetypehz", 4));
			szPriceTypes = AppUtils.parseTable(AppContext.getConfig()
					.getValue("tztstockpricetypesz", 4));
			entrustTypeRowView = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
			entrustTypeView = createTextView("委托方式",
					AppUtils.getResourceId(getContext(), "tzt_querystock_srk"),
							controller.getTextSize(), getPageWidth() / 2, 8);
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
					getPageWidth() / 2,
					-2);
			localLayoutParams2.weight = 1;
			entrustTypeView.setLayoutParams(localLayoutParams2);
			entrustTypeView.setOnClickListener(entrustTypeListener);
			entrustTypeView.setPadding(0, 0, entrustTypeRow.getPaddingRight(),
					0);
			entrustTypeView.setGravity(19);
			entrustTypeView.setGravity(17);

			entrustTypeRow.addView(localTextView);
			entrustTypeRow.addView(entrustTypeView);
			return;

		default:
			return;

		}

	}

	/**
	 * Lays out label, down arrow, field and up arrow. The arrows step the price through
	 * decreasePrice and increasePrice.
	 */
	protected void buildPriceRow() {
		priceRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(),
				0);
		priceLabel = createTextView("委托价格", -1, controller.getTextSize(), -2, 0);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.rightMargin = controller.scale(3);
		priceLabel.setLayoutParams(localLayoutParams1);

		priceDownArrow = new ImageView(AppContext.context);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams3.setMargins(padding, 0, padding, 0);
		priceDownArrow.setLayoutParams(localLayoutParams3);
		if (AppContext.config.productCode == 1600) {
			priceDownArrow.setImageResource(AppUtils.getResourceId(getContext(),
					"tzt_arrowdown"));
		} else {
			priceDownArrow.setImageResource(AppUtils.getResourceId(getContext(),
					"tzt_arrowdown1"));
		}
		priceDownArrow.setOnClickListener(new PriceDownClickListener(this));

		priceEdit = createEditText("委托价格", controller.scale(115), -2);
		// 8194 is the number class with the decimal flag, so the field accepts prices such as
		// 10.25.
		priceEdit.setInputType(8194);

		// Calls the base bindEditText directly, skipping this class's override, so the price field
		// gets no EditTextWatcher while the code and volume fields do.
		super.bindEditText(priceEdit);

		priceUpArrow = new ImageView(AppContext.context);

		LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams5.setMargins(padding, 0, 0, 0);
		priceUpArrow.setLayoutParams(localLayoutParams5);

		if (AppContext.config.productCode == 1600) {
			priceUpArrow.setImageResource(AppUtils.getResourceId(getContext(),
					"tzt_arrowup"));
		} else {
			priceUpArrow.setImageResource(AppUtils.getResourceId(getContext(),
					"tzt_arrowup1"));
		}
		priceUpArrow.setOnClickListener(new PriceUpClickListener(this));

		priceRow.addView(priceLabel);
		priceRow.addView(priceDownArrow);
		priceRow.addView(priceEdit);
		priceRow.addView(priceUpArrow);

		return;

	}

	/**
	 * Wraps a horizontal row inside a vertical container. The row holds label, down arrow, field,
	 * up arrow and the available-amount text.
	 */
	protected void buildVolumeRow() {
		volumeRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		volumeRow.setOrientation(1);
		LinearLayout layout = createRow(-1, 0);
		layout.setPadding(layout.getPaddingLeft(), 0,
				volumeRow.getPaddingRight(), 0);
		volumeRow.setPadding(0, 0, 0, 0);
		volumeLabel = createTextView("委托数量", -1, controller.getTextSize(), -2, 0);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.rightMargin = controller.scale(3);
		volumeLabel.setLayoutParams(localLayoutParams1);

		volumeDownArrow = new ImageView(AppContext.context);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams3.setMargins(padding, 0, padding, 0);
		volumeDownArrow.setLayoutParams(localLayoutParams3);

		volumeDownArrow.setImageResource(AppUtils.getResourceId(getContext(),
				"tzt_arrowdown1"));
		volumeDownArrow.setOnClickListener(new VolumeDownClickListener(this));

		volumeEdit = createEditText("委托数量", controller.scale(115), -2);

		volumeEdit.setInputType(2);

		bindEditText(volumeEdit);

		volumeUpArrow = new ImageView(AppContext.context);

		LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams5.setMargins(padding, 0, 0, 0);
		volumeUpArrow.setLayoutParams(localLayoutParams5);
		volumeUpArrow.setImageResource(AppUtils.getResourceId(getContext(),
				"tzt_arrowup1"));
		volumeUpArrow.setOnClickListener(new VolumeUpClickListener(this));

		availableView = new TextView(AppContext.context);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		availableView.setLayoutParams(localLayoutParams);
		availableView.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindTextClick(availableView);

		layout.addView(volumeLabel);
		layout.addView(volumeDownArrow);
		layout.addView(volumeEdit);
		layout.addView(volumeUpArrow);
		layout.addView(availableView);

		volumeRow.addView(layout);
	}

	/**
	 * Creates every row without attaching any; buildView adds them in display order afterwards.
	 * Rows are rebuilt from scratch, so the fields point at new widgets after each call.
	 */
	public void buildViews() {
		removeAllViews();
		if (!AppContext.config.isPhone) {
			titleView = createTitleView(viewState.title);
		}
		if (viewState.pageId == 2111) {
			buttonRow = createRow(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
			actionButton = createTextView("点击选择操作",
					AppUtils.getResourceId(getContext(), "tzt_querystock_srk"), controller.getTextSize(),
					controller.scale(190), 8);
			actionButton.setOnClickListener(actionListener);
			actionButton.setPadding(0, 0, 0, 0);
			buttonRow.addView(actionButton);
		}
		buildCodeRow();
		buildAccountRow();
		buildEntrustTypeRow();
		buildPriceRow();
		buildVolumeRow();
		int i = 2 * AppContext.getRowHeight();
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, i);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				-1, i);
		localLayoutParams2.weight = 2.0F;
		buildLatestRow(localLayoutParams1, localLayoutParams2);
		buildChangeRow(localLayoutParams1, localLayoutParams2);
		buildLimitRow(localLayoutParams1, localLayoutParams2);
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
				-1, i);
		localLayoutParams3.weight = 1.0F;
		LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(
				controller.scale(45), i);
		buildSell1Row(localLayoutParams1, localLayoutParams4, localLayoutParams3);
		buildSell2Row(localLayoutParams1, localLayoutParams4, localLayoutParams3);
		buildSell3Row(localLayoutParams1, localLayoutParams4, localLayoutParams3);
		buildSell4Row(localLayoutParams1, localLayoutParams4, localLayoutParams3);
		buildSell5Row(localLayoutParams1, localLayoutParams4, localLayoutParams3);
		// Runs after buildCodeRow so codeEdit exists when the 2111 hint is set.
		switch (tradeKind) {
		case 3:
			setTransferHint();
			break;
		case 4:
			setBuybackHint();
			break;
		default:
			break;
		}
	}

	/**
	 * Rereads the shared code and sends a non-silent quote. On a reply, the account list reloads
	 * and the selection returns to the first account.
	 */
	@Override
	public void onRefresh() {
		stockCode = AppUtils.getParam("PARAM_STOCKCODE", false);
		waitingReply = false;
		requestPage(false);
	}

	@Override
	public void onDialogResult(int paramInt1, int paramInt2) {
		if (paramInt1 == 941) {
			return;
		}
		// Result 23 on a confirm dialog marks an order as pending. requestPage then sends 110, 350
		// or 351 instead of a quote. The list pickers (936, 928, 117) deliver the item index.
		boolean picker = paramInt1 == 936 || paramInt1 == 928 || paramInt1 == 117;
		if (!picker && paramInt2 == 23) {
			switch (paramInt1) {
			case 2103:
			case 2104:
			case 2110:
			case 2111:
			case 2151:
			case 2152:
				waitingReply = true;
				requestPage(false);
				break;
			default:
				break;
			}

		} else if (!picker && paramInt2 == 4) {
			switch (paramInt1) {
			default:
				break;
			}
		}

		else {
			// With selectingAccount set, the index chooses an entrust type and the price field is
			// re-enabled or disabled for it. Otherwise it chooses an account, and refreshAccount
			// updates the account text and available amount.
			if (paramInt1 == 936) {
				if (this.selectingAccount) {
					selectedIndex = paramInt2;
					if ((this.accountList != null)
							&& (this.currentIndex < this.accountList.length))
						updatePriceType(this.accountList[this.currentIndex][1]);
					this.selectingAccount = false;

				} else {
					currentIndex = paramInt2;
					refreshAccount(this.currentIndex);
				}
			} else {
				// The 2111 action picker: index 0 selects tradeKind 3 with the transfer wording,
				// and index 1 selects tradeKind 4 with the buy-back wording. requestPage later
				// sends 350 or 351 accordingly.
				if (paramInt1 == 928) {
					tabIndex = paramInt2;
					switch (tabIndex) {
					default:
						break;
					case 0:
						tradeKind = 3;
						setTransferHint();
						break;
					case 1:
						tradeKind = 4;
						setBuybackHint();
						break;

					}

				} else if (paramInt1 == 117) {
					// Copies the chosen holding's code, column stockIndex of viewState.grid, into
					// the code field.
					codeEdit.setText(viewState.grid[paramInt2][this.stockIndex]);
				}
			}
		}
	}

	/**
	 * Stores the INI-style text built by handleOrderReply and sends action 41139.
	 * buildShareRequest reads the fields from that text and then clears it. The code and flag
	 * arguments are not used.
	 */
	public void sendShare(int code, boolean flag, String message) {
		pendingMessage = message;
		LinkRequest localLinkRequest = new LinkRequest(41139, 0, this);
		localLinkRequest.quiet = false;
		localLinkRequest.finishLink();
	}

	/**
	 * Builds the latest-price/total-volume row. Only the latest value is clickable through
	 * bindClick.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams paramLayoutParams1,
			LinearLayout.LayoutParams paramLayoutParams2) {
		latestRow = new LinearLayout(AppContext.context);
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		latestRow.setOrientation(0);
		latestRow.setGravity(19);
		latestRow.setPadding(3 * padding, 0, 0, padding);
		latestLabel = new TextView(AppContext.context);
		latestLabel.setLayoutParams(paramLayoutParams1);
		latestLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		latestLabel.setText("最新");
		latestLabel.setGravity(17);
		latestValue = new TextView(AppContext.context);
		latestValue.setLayoutParams(paramLayoutParams2);
		latestValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindClick(latestValue);
		latestValue.setGravity(17);
		totalLabel = new TextView(AppContext.context);
		totalLabel.setLayoutParams(paramLayoutParams1);
		totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		totalLabel.setText("总量");
		totalLabel.setGravity(17);
		totalValue = new TextView(AppContext.context);
		totalValue.setLayoutParams(paramLayoutParams2);
		totalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		totalValue.setGravity(17);
		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(totalLabel);
		latestRow.addView(totalValue);
	}

	/**
	 * Holds depth level one of both sides: sell label, price and volume first, then buy. The two
	 * price cells get click listeners; the volume cells do not. The other level rows follow the
	 * same layout.
	 */
	protected void buildSell1Row(LinearLayout.LayoutParams paramLayoutParams1,
			LinearLayout.LayoutParams paramLayoutParams2,
			LinearLayout.LayoutParams paramLayoutParams3) {
		sell1Row = new LinearLayout(AppContext.context);
		sell1Row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		sell1Row.setOrientation(0);
		sell1Row.setGravity(19);
		sell1Row.setPadding(3 * padding, 0, 0, padding);
		sell1Label = new TextView(AppContext.context);
		sell1Label.setLayoutParams(paramLayoutParams1);
		sell1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		sell1Label.setText("卖一");
		sell1Price = new TextView(AppContext.context);
		sell1Price.setLayoutParams(paramLayoutParams2);
		sell1Price.setSingleLine();
		sell1Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindClick(sell1Price);
		sell1Volume = new TextView(AppContext.context);
		sell1Volume.setLayoutParams(paramLayoutParams3);
		sell1Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		sell1Volume.setGravity(1);
		buy1Label = new TextView(AppContext.context);
		buy1Label.setLayoutParams(paramLayoutParams1);
		buy1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		buy1Label.setText("买一");
		buy1Price = new TextView(AppContext.context);
		buy1Price.setLayoutParams(paramLayoutParams2);
		buy1Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		bindClick(buy1Price);
		buy1Volume = new TextView(AppContext.context);
		buy1Volume.setLayoutParams(paramLayoutParams3);
		buy1Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
		buy1Volume.setGravity(1);
		sell1Row.addView(sell1Label);
		sell1Row.addView(sell1Price);
		sell1Row.addView(sell1Volume);
		sell1Row.addView(buy1Label);
		sell1Row.addView(buy1Price);
		sell1Row.addView(buy1Volume);
	}

	/**
	 * Every clickable quote cell shares this listener type; it is given the cell it was bound to.
	 */
	protected void bindClick(TextView paramTextView) {
		paramTextView.setOnClickListener(new QuoteClickListener(this,
				paramTextView));
	}

	/**
	 * Order action ids arrive from the toolbar and are ignored while a request is loading. 1108
	 * silently reloads the quote for the current code. It clears waitingReply first so the reload
	 * cannot turn into an order.
	 */
	@Override
	public void handleMessage(Message2 paramMessage) {
		switch (paramMessage.action) {

		case 2103:
		case 2104:
		case 2151:
		case 2152:
		case 2110:
		case 2111:
			if (!this.loading) {
				submitOrder();
			}
			break;

		case 1111:
			this.switchDirection();
			break;
		case 1108:
			waitingReply = false;
			if (!AppUtils.isEmpty(stockCode))
				requestPage(true);
			break;
		case 1112:
			handleStatus(2, 0, paramMessage.action);
			break;
		default:
			super.handleMessage(paramMessage);
		}
	}

	/**
	 * When the price field loses focus while it is editable, which is only the case for limit
	 * prices, price-check pages send a non-silent quote carrying the typed price.
	 */
	@Override
	public void onEditFocusChanged(tztEditText paramZTEditText, boolean paramBoolean) {
		super.onEditFocusChanged(paramZTEditText, paramBoolean);
		if ((paramZTEditText == priceEdit) && (priceEdit.isEnabled())
				&& (priceEdit.isClickable())) {
			if ((!paramBoolean) && (isPriceCheckPage(viewState.pageId))) {
				Log.e("Toum", "ReqCount:");
				priceFromOrderBook = true;
				requestPage(false);
			}
		}

	}

	/**
	 * On an error, a session error or a failed 150/151 quote stops automatic refresh before the
	 * form is reset through handleStatus and the message is shown in dialog 938. A successful
	 * reply goes to the base showResult.
	 */
	@Override
	public void showResult(String msg, int code, LinkRequest linkrequest) {
		if (loading) {
			setLoading(false, true, 100);
		}
		if (!AppUtils.isEmpty(msg)) {
			if (linkrequest.errorNo < 0) {
				if ((linkrequest.isSessionError())
						|| (linkrequest.action == 150)
						|| (linkrequest.action == 151)) {
					if (priceFromOrderBook) {
						priceFromOrderBook = false;

					}
					stopRefresh();
				}
				handleStatus(2, linkrequest.errorNo, linkrequest.action);

				showMessage(938, "", msg, 3);
			} else {
				showResult(msg, code);
			}
		}
	}

	/**
	 * 根据页面动作码向服务器请求数据
	 */
	@Override
	public void onEnabled(boolean quite) {
		if (loading) {
			return;
		}
		// Marks the next onPrepare as a background one. requestPage clears this flag, so only
		// user-driven requests rewrite the form fields.
		requesting = true;
		LinkRequest localLinkRequest = null;
		// Pages 2110 and 2111 get no background quote, and unknown pages return before building
		// anything.
		switch (viewState.pageId) {
		default:
			return;
		case 2110:
		case 2111:
			break;
		case 2151:
		case 2103:
			if (!waitingReply && !AppUtils.isEmpty(stockCode)) {
				localLinkRequest = new LinkRequest(150, 1, this);
				localLinkRequest.enabled = false;
			}
			break;
		case 2152:
		case 2104:
			if (!waitingReply && !AppUtils.isEmpty(stockCode)) {
				localLinkRequest = new LinkRequest(151, 1, this);
				localLinkRequest.enabled = false;
			}
			break;
		}
		if (null != localLinkRequest) {
			localLinkRequest.quiet = quite;
			localLinkRequest.finishLink();
		}
	}

	@Override
	public void onDataReady(String[][] ss, int m, int i) {
	}

	/**
	 * When the base class reports that it handled the status, the form is cleared as in
	 * resetState. handleReply is then run with an empty LinkRequest, and any exception it throws
	 * is swallowed.
	 */
	@Override
	public boolean handleStatus(int paramInt1, int paramInt2, int paramInt3) {
		boolean flag = super.handleStatus(paramInt1, paramInt2, paramInt3);
		if (flag) {
			waitingReply = false;
			clearState();
			stockCode = "";
			entrustPrice = "";
			entrustVolume = "";
			availableAmount = "";
			pendingMessage = "";
			direction = "";
			stopRefresh();
			try {
				handleReply(new LinkRequest(0, 0, null));
			} catch (Exception localException) {
			}
		}
		return flag;
	}

	/**
	 * Fills the outgoing request for each action. Every builder works through setParam and returns
	 * null, so no raw bytes are ever produced here.
	 */
	@Override
	public byte[] handleFinish(LinkRequest paramLinkRequest) {
		byte[] arrayOfByte = null;
		switch (paramLinkRequest.action) {
		default:
			break;
		case 110:
		case 350:
		case 351:
			arrayOfByte = buildOrderRequest(paramLinkRequest);
			break;
		case 117:
			arrayOfByte = buildQueryRequest(paramLinkRequest);
			break;
		case 150:
		case 151:
		case 159:
			arrayOfByte = buildQuoteRequest(paramLinkRequest);
			break;
		case 41139:
			arrayOfByte = buildShareRequest(paramLinkRequest);
		}
		return arrayOfByte;
	}

	/**
	 * Cuts the string at index-of-point plus digits characters. With digits 2, "123.4567" becomes
	 * "123.4". Strings without a point, or with a leading point, pass through unchanged.
	 */
	public String trimDecimals(String numStr, int digits) {
		if (!AppUtils.isEmpty(numStr)) {
			int indexOfDecimalPoint = numStr.indexOf(".");
			if ((indexOfDecimalPoint > 0)
					&& (numStr.length() > indexOfDecimalPoint + digits))
				numStr = numStr.substring(0, indexOfDecimalPoint + digits);
			return numStr;
		}
		return numStr;
	}

	protected void bindTextClick(TextView tv) {
		tv.setOnClickListener(new AvailableClickListener(this));
	}

	/**
	 * Routes replies by action. Order and share replies are handled and return at once. Holdings
	 * and quote replies go on through handleReply, initData and endRequest, so the page leaves its
	 * loading state after them.
	 */
	@Override
	public synchronized void showError(LinkRequest request) {
		switch (request.action) {
		case 110:
		case 350:
		case 351:
			handleOrderReply(request);
			return;
		case 117:
			handleStockIndexes(request);
			break;
		case 150:
		case 151:
		case 159:
			// Silent refreshes only update the grid. Account, balance and name come only with a
			// non-silent reply, which sends the selection back to the first account.
			if (request.quiet)
				handleGridReply(request);
			else {
				currentIndex = 0;
				handleQuoteReply(request);
			}
			break;
		case 41139:
			handleShareReply(request);
			return;
		default:
			return;
		}
		handleReply(request);
		try {
			initData();
		} catch (Exception localException2) {
			LogUtil.info("", "initData Error");
			LogUtil.error("error", LogUtil.stackTrace(localException2));
		}

		endRequest();
	}

	/**
	 * Holdings action 117 builds the picker from viewState.grid. Any other code repaints the form
	 * from the fields filled by the reply handlers.
	 */
	@Override
	public void onPrepare(int code) {
		if (code == 117) {
			if (this.stockIndex < 0 || this.stockNameIndex < 0
					|| this.kyIndex < 0) {
				showMessage(941, "", "参数错误!", 1);
				return;
			}
			// A two-record grid whose first record has one column is treated like an empty one.
			if (viewState.grid == null || viewState.grid.length <= 0
					|| viewState.grid.length == 2 && viewState.grid[0].length == 1) {
				showMessage(941, "", "查无持仓信息!", 1);
				return;
			}
			if (this.stockIndex >= viewState.grid[0].length
					|| this.stockNameIndex >= viewState.grid[0].length
					|| this.kyIndex >= viewState.grid[0].length) {
				showMessage(941, "", "参数错误!", 1);
				return;
			}
			// Each picker entry reads "name(code) KY" from the columns stored by
			// handleStockIndexes. The picker answers onDialogResult under 117.
			String[] stockNames = new String[viewState.grid.length];
			for (int i = 0; i < stockNames.length; i++) {
				stockNames[i] = viewState.grid[i][this.stockNameIndex] + "("
						+ viewState.grid[i][this.stockIndex] + ")" + " "
						+ viewState.grid[i][this.kyIndex];
			}
			new DialogHelper(AppContext.context, this, 117, "选择持仓股票", stockNames);
			hideLoading();
			return;
		}
		if (rawBuySell == null) {
			return;
		}
		// A price-check reply only refreshes the available amount. The user's price and the grid
		// stay as they are until the next quote.
		if (priceFromOrderBook) {
			priceFromOrderBook = false;
			if (availableValue != null)
				availableValue.setText(formatAmount(availableAmount, 2));
			return;
		}
		// Only user-driven requests copy code, name, price, volume, account and balance into the
		// widgets. If the name changed and a price came in, the price field is overwritten with
		// that price.
		if (!requesting) {
			refreshAccount(currentIndex);
			if (!(stockCode.equals(codeEdit.getText().toString())))
				codeEdit.setText(stockCode);
			if ((!(stockName.equals(nameView.getText().toString())))
					&& (!AppUtils.isEmpty(entrustPrice)))
				priceEdit.setText(entrustPrice);
			nameView.setText(stockName);
			if ((priceEdit.getText().toString().equals(""))
					|| ((entrustPrice != null) && (entrustPrice.equals(""))))
				priceEdit.setText(entrustPrice);
			if ((volumeEdit.getText().toString().equals(""))
					|| ((entrustVolume != null) && (entrustVolume
							.equals(""))))
				volumeEdit.setText(entrustVolume);
			refreshAvailable();
			if (availableValue != null)
				availableValue.setText(formatAmount(availableAmount, 2));
			if (fundValue != null) {
				if (AppUtils.isEmpty(bankBalance))
					fundValue.setText("");
				else {
					fundValue.setText(formatAmount(bankBalance, 2));
				}
			}
		}

		// The grid is repainted in every case, including background refreshes.
		latestValue.setText(gridData[0][1]);
		latestValue.setTextColor(gridColors[0][1]);
		totalValue.setText(formatAmount(gridData[1][5], 2));
		totalValue.setTextColor(gridColors[1][5]);
		changeValue.setText(gridData[0][3]);
		changeValue.setTextColor(gridColors[0][3]);
		currentVolumeValue.setText(gridData[0][5]);
		currentVolumeValue.setTextColor(gridColors[0][5]);
		limitUpValue.setText(gridData[1][1]);
		limitUpValue.setTextColor(gridColors[1][1]);
		limitDownValue.setText(gridData[1][3]);
		limitDownValue.setTextColor(gridColors[1][3]);
		buy1Price.setText(gridData[2][1]);
		buy1Volume.setText(formatAmount(gridData[2][2], 2));
		sell1Price.setText(gridData[2][4]);
		sell1Volume.setText(formatAmount(gridData[2][5], 2));
		buy1Price.setTextColor(gridColors[2][1]);
		buy1Volume.setTextColor(gridColors[2][2]);
		sell1Price.setTextColor(gridColors[2][4]);
		sell1Volume.setTextColor(gridColors[2][5]);
		buy2Price.setText(gridData[3][1]);
		buy2Volume.setText(formatAmount(gridData[3][2], 2));
		sell2Price.setText(gridData[3][4]);
		sell2Volume.setText(formatAmount(gridData[3][5], 2));
		buy2Price.setTextColor(gridColors[3][1]);
		buy2Volume.setTextColor(gridColors[3][2]);
		sell2Price.setTextColor(gridColors[3][4]);
		sell2Volume.setTextColor(gridColors[3][5]);
		buy3Price.setText(gridData[4][1]);
		buy3Volume.setText(formatAmount(gridData[4][2], 2));
		sell3Price.setText(gridData[4][4]);
		sell3Volume.setText(formatAmount(gridData[4][5], 2));
		buy3Price.setTextColor(gridColors[4][1]);
		buy3Volume.setTextColor(gridColors[4][2]);
		sell3Price.setTextColor(gridColors[4][4]);
		sell3Volume.setTextColor(gridColors[4][5]);
		buy4Price.setText(gridData[5][1]);
		buy4Volume.setText(formatAmount(gridData[5][2], 2));
		sell4Price.setText(gridData[5][4]);
		sell4Volume.setText(formatAmount(gridData[5][5], 2));
		buy4Price.setTextColor(gridColors[5][1]);
		buy4Volume.setTextColor(gridColors[5][2]);
		sell4Price.setTextColor(gridColors[5][4]);
		sell4Volume.setTextColor(gridColors[5][5]);
		buy5Price.setText(gridData[6][1]);
		buy5Volume.setText(formatAmount(gridData[6][2], 2));
		sell5Price.setText(gridData[6][4]);
		sell5Volume.setText(formatAmount(gridData[6][5], 2));
		buy5Price.setTextColor(gridColors[6][1]);
		buy5Volume.setTextColor(gridColors[6][2]);
		sell5Price.setTextColor(gridColors[6][4]);
		sell5Volume.setTextColor(gridColors[6][5]);
		refreshView();
	}

	/**
	 * Adds the EditTextWatcher before the base binding. The price field bypasses this method and
	 * gets no watcher.
	 */
	@Override
	public void bindEditText(tztEditText paramZTEditText) {
		paramZTEditText.addTextChangedListener(new EditTextWatcher(this,
				paramZTEditText));
		super.bindEditText(paramZTEditText);
	}

	/**
	 * Drops any fraction and, for positive values, inserts a point and a unit. "123456" gives
	 * "12.3456", which is cut to two decimals and printed as "12.34万". "1234567890" gives
	 * "12.34亿". "5000.9" gives "5000" with no decimals. A value of exactly 10000 stays "10000".
	 * "0" comes back as "0", and empty input as "".
	 */
	public String formatAmount(String paramString, int paramInt) {
		int i = 1;
		if (AppUtils.isEmpty(paramString)) {
			paramString = "";
		} else {
			if (paramString.indexOf(".") > 0)
				paramString = paramString.substring(0, paramString.indexOf("."));
			if (paramString.indexOf("-") < 0 || AppUtils.toInt(paramString) >= 0) {
				long l = Long.parseLong(paramString);
				String str1 = "";
				if (l > 0L) {
					float f = l;
					// Amounts above 100000000 take the 亿 unit with the point 8 digits from the
					// right. Amounts above 10000 take 万 with the point 4 digits from the right.
					// Smaller amounts set i to 0 so they print without decimals.
					if (Math.abs(f) > 100000000.0F) {
						str1 = "亿";
						paramString = paramString.substring(0,
								-8 + paramString.length())
								+ "."
								+ paramString.substring(
										-8 + paramString.length(),
										paramString.length());
					} else if (Math.abs(f) > 10000.0F) {
						str1 = "万";
						paramString = paramString.substring(0,
								-4 + paramString.length())
								+ "."
								+ paramString.substring(
										-4 + paramString.length(),
										paramString.length());
					} else {
						i = 0;
					}
					if ((paramString.indexOf(".") > 0)
							&& (paramInt < paramString
									.substring(1 + paramString.indexOf(".")).length()))
						paramString = paramString.substring(0,
								1 + paramString.indexOf(".") + paramInt);
					float f1 = AppUtils.toFloat(paramString);
					if (i == 0)
						paramInt = 0;
					String str2;
					if (paramInt > 0)
						str2 = "0.";
					else {
						str2 = "0";
					}
					for (int j = 0; j < paramInt; j++) {
						str2 = new StringBuilder(String.valueOf(str2))
								.append("0").toString();
					}
					paramString = new DecimalFormat(str2).format(f1);
					if (paramString.startsWith("."))
						paramString = "0" + paramString;
				}
				paramString = paramString + str1;
			}
		}
		return paramString;
	}

	/**
	 * Stops automatic refresh before the base pause runs.
	 */
	@Override
	public void pause() {
		stopRefresh();
		super.pause();
	}

	/**
	 * Chooses the entrust-type table from the account type's SH or SZ prefix. Any other prefix
	 * falls back to a single limit entry with code "0". A market code fills the price field with
	 * 市价委托 and locks it. A limit code unlocks the field, and when the user is picking an entrust
	 * type it restores entrustPrice. If selectedIndex is outside the table, nothing in the view
	 * changes.
	 */
	public void updatePriceType(String paramString) {
		if (paramString.startsWith("SH"))
			currentPriceTypes = shPriceTypes;
		else if (paramString.startsWith("SZ"))
			currentPriceTypes = szPriceTypes;
		else
			currentPriceTypes = new String[][] { { "限价委托", "0" } };
		if ((entrustTypeView == null)
				|| (currentPriceTypes == null)
				|| (currentPriceTypes.length <= 0)
				|| (selectedIndex >= currentPriceTypes.length))
			return;
		entrustTypeView.setText(currentPriceTypes[selectedIndex][0]);
		priceType = currentPriceTypes[selectedIndex][1];
		if (!priceType.equals("0")) {
			priceEdit.setText("市价委托");
			priceEdit.setClickable(false);
			priceEdit.setEnabled(false);
			priceEdit.setFocusable(false);
			return;
		}
		if (selectingAccount)
			priceEdit.setText(entrustPrice);
		priceEdit.setClickable(true);
		priceEdit.setEnabled(true);
		priceEdit.setFocusable(true);
	}

	/**
	 * Asks for the quote of stockCode with records 1 to 100. A buy-side 150 request also resets
	 * the batch state and asks for CommBatchEntrustInfo, so a stale batchResult is never reused.
	 * Silent refreshes add StockIndex "1".
	 */
	protected byte[] buildQuoteRequest(LinkRequest paramLinkRequest) {
		try {
			paramLinkRequest.sendPending();
			paramLinkRequest.setParam("StartPos", "1");
			paramLinkRequest.setParam("MaxCount", "100");
			paramLinkRequest.setParam("StockCode", this.stockCode);
			paramLinkRequest.setParam("NeedCheck", this.needCheck);
			if ((this.priceFromOrderBook) && (this.priceEdit != null))
				paramLinkRequest.setParam("Price", this.priceEdit
						.getText().toString());
			if (paramLinkRequest.action == 150) {
				this.batchFlag = "1";
				this.batchResult = -2;
				this.bankMoney = "";
				paramLinkRequest.setParam("CommBatchEntrustInfo", this.batchFlag);
			}
			if (paramLinkRequest.quiet) {
				paramLinkRequest.setParam("StockIndex", "1");
			}
			return null;
		} catch (Exception localException) {
			LogUtil.error("error", LogUtil.stackTrace(localException));
		}
		return null;
	}

	/**
	 * Copies the share fields from the key=value lines of pendingMessage, adds the branch code and
	 * account of AppContext.tradeAccount, and clears pendingMessage afterwards.
	 */
	protected byte[] buildShareRequest(LinkRequest paramLinkRequest) {
		try {
			paramLinkRequest.sendPending();
			paramLinkRequest.setParam("StockCode", AppContext.getIniValue(this.pendingMessage, "stockcode", false));

			paramLinkRequest.setParam("stockname", AppContext.getIniValue(this.pendingMessage, "stockname", false));

			paramLinkRequest.setParam("direction", AppContext.getIniValue(this.pendingMessage, "direction", false));

			paramLinkRequest.setParam("Price", AppContext.getIniValue(this.pendingMessage, "price", false));

			paramLinkRequest.setParam("yybcode", AppContext.tradeAccount.branchCode);

			paramLinkRequest
					.setParam("remark", AppContext.getIniValue(this.pendingMessage, "remark", false));

			paramLinkRequest.setParam("gdaccount", AppContext.tradeAccount.account);

			paramLinkRequest.setParam("zjaccount", AppContext.getIniValue(this.pendingMessage, "zjaccount", false));

			paramLinkRequest.setParam("consign", AppContext.getIniValue(this.pendingMessage, "volume", false));
			this.pendingMessage = "";
		} catch (Exception localException) {
			LogUtil.error("error", LogUtil.stackTrace(localException));
		}
		return null;
	}

	/**
	 * Sends the selected account, code, price and volume, then a Direction and PriceType chosen by
	 * tradeKind. It reads accountList[currentIndex], which submitOrder checked. Exceptions are
	 * logged and the request continues with whatever parameters were set.
	 */
	protected byte[] buildOrderRequest(LinkRequest paramLinkRequest) {
		build: {
			try {
				paramLinkRequest.sendPending();
				paramLinkRequest.setParam("WTAccountType",
						this.accountList[this.currentIndex][1]);

				paramLinkRequest
						.setParam("WTAccount",
								this.accountList[this.currentIndex][0]);

				paramLinkRequest.setParam("StockCode", this.stockCode);
				paramLinkRequest.setParam("Price", this.entrustPrice);
				paramLinkRequest.setParam("Volume", this.entrustVolume);
				this.direction = "";
				String str = "";
				switch (this.tradeKind) {
				case 2:
					str = "P";
					this.direction = "B";
					break;
				case 0:
					str = "0";
					this.direction = "B";
					break;
				case 1:
					str = "0";
					this.direction = "S";
					break;
				case 5:
					str = this.priceType;
					this.direction = "B";
					break;
				case 6:
					str = this.priceType;
					this.direction = "S";
					break;
				case 3:
				case 4:
					// conversion and put-back orders carry no direction or price type
					break build;
				default:
					break;
				}

				paramLinkRequest.setParam("Direction", direction);

				batchFlag = "1";
				paramLinkRequest.setParam("CommBatchEntrustInfo", batchFlag);
				paramLinkRequest.setParam("PriceType", str);
			} catch (Exception localException) {
				LogUtil.error("error", LogUtil.stackTrace(localException));
			}
		}
		// Clearing waitingReply here means the next requestPage goes back to quotes.
		this.waitingReply = false;
		return null;
	}

	/**
	 * Handles non-silent quote replies. Bank balance comes from BankLsh, or else Usable, or else
	 * BankVolume, trimmed by trimDecimals. A missing Title clears both the name and the price.
	 * StockCode in the reply replaces the typed code, and ContactID seeds the price field for a
	 * new code.
	 */
	protected boolean handleQuoteReply(LinkRequest paramLinkRequest) {
		String str5;
		String str2 = paramLinkRequest.response.getString("BankLsh");
		if (AppUtils.isEmpty(str2)) {
			str2 = paramLinkRequest.response.getString("Usable");
			if (AppUtils.isEmpty(str2)) {
				str2 = paramLinkRequest.response.getString("BankVolume");
			}
		}
		if (!AppUtils.isEmpty(str2))
			bankBalance = trimDecimals(str2, 2);
		else
			bankBalance = "";

		String str6 = paramLinkRequest.response.getString("Title");
		if (str6 != null)
			stockName = str6;
		else {
			stockName = "";
			entrustPrice = "";
		}
		str5 = paramLinkRequest.response.getString("StockCode");
		if (!AppUtils.isEmpty(str5))
			stockCode = str5;

		String str4 = paramLinkRequest.response.getString("ContactID");
		if (str4 != null) {
			if ((prevStockCode == null)
					|| (!stockCode.equals(prevStockCode)))
				entrustPrice = str4;
			prevStockCode = stockCode;
		} else {
			prevStockCode = stockCode;
		}

		// Pages passing usesQuotePrice show the reply's Price as the latest price. Other pages
		// show the seeded entrust price there.
		if (usesQuotePrice(viewState.pageId)) {
			String str3 = paramLinkRequest.response.getString("Price");
			if (str3 != null) {
				latestPrice = str3;
				prevStockCode = stockCode;
			} else {
				latestPrice = "";
				prevStockCode = stockCode;
			}
		} else
			latestPrice = entrustPrice;

		String str1 = paramLinkRequest.response.getString("buysell");
		if (str1 != null) {
			lastCode = stockCode;
			rawBuySell = str1;
			String[] arrayOfString = AppUtils.split(rawBuySell, "|");
			totalVolume = valueAt(arrayOfString, 0);
			priceScaleText = valueAt(arrayOfString, 5);
			gridData = ((String[][]) new String[][] {
					new String[] { "最新", latestPrice, "涨幅",
							valueAt(arrayOfString, 25),
							"现量", valueAt(arrayOfString, 24) },
							new String[] { "涨停", valueAt(arrayOfString, 6),
									"跌停", valueAt(arrayOfString, 7),
									"总量", valueAt(arrayOfString, 0) },
									new String[] { "买一", valueAt(arrayOfString, 1),
											valueAt(arrayOfString, 2),
											"卖一",
											valueAt(arrayOfString, 3),
											valueAt(arrayOfString, 4) },
											new String[] { "买二", valueAt(arrayOfString, 8),
													valueAt(arrayOfString, 9),
													"卖二",
													valueAt(arrayOfString, 16),
													valueAt(arrayOfString, 17) },
													new String[] { "买三", valueAt(arrayOfString, 10),
															valueAt(arrayOfString, 11),
															"卖三",
															valueAt(arrayOfString, 18),
															valueAt(arrayOfString, 19) },
															new String[] { "买四", valueAt(arrayOfString, 12),
																	valueAt(arrayOfString, 13),
																	"卖四",
																	valueAt(arrayOfString, 20),
																	valueAt(arrayOfString, 21) },
																	new String[] { "买五", valueAt(arrayOfString, 14),
																			valueAt(arrayOfString, 15),
																			"卖五",
																			valueAt(arrayOfString, 22),
																			valueAt(arrayOfString, 23) } });
			try {
				int i = AppUtils
						.toInt(removeDecimalPoint(priceScaleText));
				gridColors = ((int[][]) new int[][]
						{
						new int[]
								{ -986896,
								colorFor(latestPrice, i),
								-986896,
								colorFor(valueAt(arrayOfString, 25), i),
								-986896, -256 },
								new int[]
										{ -986896,
										colorFor(valueAt(arrayOfString, 6), i),
										-986896,
										colorFor(valueAt(arrayOfString, 7), i),
										-986896, -256 },
										new int[]
												{ -986896,
												colorFor(valueAt(arrayOfString, 1), i),
												-256, -986896,
												colorFor(valueAt(arrayOfString, 3), i),
												-256 },
												new int[]
														{ -986896,
														colorFor(valueAt(arrayOfString, 8), i),
														-256, -986896,
														colorFor(valueAt(arrayOfString, 16), i),
														-256 },
														new int[]
																{ -986896,
																colorFor(valueAt(arrayOfString, 10), i),
																-256, -986896,
																colorFor(valueAt(arrayOfString, 18), i),
																-256 },
																new int[]
																		{ -986896,
																		colorFor(valueAt(arrayOfString, 12), i),
																		-256, -986896,
																		colorFor(valueAt(arrayOfString, 20), i),
																		-256 },
																		new int[]
																				{ -986896,
																				colorFor(valueAt(arrayOfString, 14), i),
																				-256, -986896,
																				colorFor(valueAt(arrayOfString, 22), i),
																				-256 } });
			} catch (Exception localException) {
				for (int j = 0;; j++) {
					if (j >= gridData.length)
						break;
					for (int l = 0; l < gridData[j].length; l++) {
						gridColors[j][l] = -986896;
					}
				}
			}
			if ((AppContext.config.productCode == 1600)
					&& ((valueAt(arrayOfString, 24).equals("")) || (valueAt(
							arrayOfString, 24).equals("--")))) {
				gridData[0][4] = "";
				gridData[0][5] = "";
			}
		} else {
			totalVolume = "";
			priceScaleText = "0.00";
			resetGrid();
		}
		// Parses accounts after the grid. For action 150 it also records the batch-check result;
		// an empty value is treated as -2.
		boolean flag = handleMaxCount(paramLinkRequest);
		if (paramLinkRequest.action == 150) {
			str5 = paramLinkRequest.response.getString("CommBatchEntrustInfo");
			if (AppUtils.isEmpty(str5))
				str5 = "-2";
			batchResult = Integer.parseInt(str5);
			bankMoney = paramLinkRequest.response.getString("BankMoney");
			if (AppUtils.isEmpty(bankMoney))
				bankMoney = "";

		} else {
			batchResult = -2;
			bankMoney = "";
		}
		return flag;
	}

	/**
	 * Resets the form through handleStatus, then shows the server's message in dialog 937.
	 */
	protected boolean handleShareReply(LinkRequest paramLinkRequest) {
		handleStatus(2, paramLinkRequest.errorNo, paramLinkRequest.action);
		showMessage(937, "", paramLinkRequest.errorMessage, 1);
		return true;
	}

	/**
	 * Shows account paramInt and its available amount, or the select-account hint when the list is
	 * empty. paramInt must index into a non-empty list. On 2151/2152 the entrust type resets to
	 * the first entry of the table for that account's type.
	 */
	public void refreshAccount(int paramInt) {
		if ((this.accountList == null) || (this.accountList.length <= 0)) {
			this.accountView.setText("点击选择帐号");
			this.availableAmount = "";
		} else {
			this.accountView.setText(this.accountList[paramInt][0]);
			this.availableAmount = this.accountList[paramInt][2];
		}
		switch (viewState.pageId) {
		default:
			break;
		case 2151:
		case 2152:
			this.selectedIndex = 0;
			if ((this.accountList != null) && (this.accountList.length > 0))
				updatePriceType(this.accountList[paramInt][1]);
			break;
		}

		refreshAvailable();
		refreshView();
	}

	/**
	 * Resets the form through handleStatus. Then, except on pages 2103/2104 with product code 1000
	 * or 1001, it shows the server's message. Those cases instead build key=value text describing
	 * the order (direction "1" for 2103, "2" for 2104) and show it in dialog 943. sendShare later
	 * takes that text.
	 */
	protected boolean handleOrderReply(LinkRequest paramLinkRequest) {
		handleStatus(2, paramLinkRequest.errorNo, paramLinkRequest.action);
		// Reads stockCode, entrustPrice and accountList after handleStatus has run, so the values
		// come from the form's state at that point.
		if (!(((viewState.pageId == 2103) || (viewState.pageId == 2104)) && ((AppContext.config.productCode == 1000) || (AppContext.config.productCode == 1001)))) {
			showMessage(937, "", paramLinkRequest.errorMessage, 1);
			return true;
		}

		String str = "";
		if (viewState.pageId == 2103)
			str = "委托买入";
		else if (viewState.pageId == 2104)
			str = "委托卖出";

		String str2 = new StringBuilder(String.valueOf(str)).append(
				this.stockCode).append("，").toString();
		str2 = str2 + "委托价格：" + this.entrustPrice + "元。";
		this.pendingMessage = ("errorMsg=" + paramLinkRequest.errorMessage + "\r\n"
				+ "sharelable=" + str2 + "\r\n" + "stockcode=" + this.stockCode
				+ "\r\n" + "stockname=" + this.stockName + "\r\n" + "price="
				+ this.entrustPrice + "\r\n" + "volume=" + this.entrustVolume
				+ "\r\n" + "zjaccount=" + this.accountList[this.currentIndex][0]
				+ "\r\n" + "direction="
				+ ((viewState.pageId == 2103) ? "1" : "2") + "\r\n");
		showMessage(943, "炒跟分享", pendingMessage, 1);
		return true;
	}

	/**
	 * Builds the widgets, then attaches them top to bottom: title, 2111 action row, code, account,
	 * entrust type when present, price, volume, toolbar, and the quote panel group.
	 */
	@Override
	public void buildView() {

		buildViews();
		if (titleView != null)
			addView(titleView);
		if (viewState.pageId == 2111)
			addView(buttonRow);
		addView(codeRow);
		addView(accountRow);
		switch (viewState.pageId) {
		default:
			break;
		case 4632:
		case 4633:
		case 4634:
		case 4635:
		case 4636:
		case 4637:
		case 2151:
		case 2152:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
			// On the compact page ids, step arrows are hidden unless the product is the
			// large-screen one, and the account arrow is always hidden.
			if (!isLargeScreen()) {
				volumeUpArrow.setVisibility(View.GONE);
				volumeDownArrow.setVisibility(View.GONE);
				priceUpArrow.setVisibility(View.GONE);
				priceDownArrow.setVisibility(View.GONE);
			}
			accountArrow.setVisibility(View.GONE);
			break;
		}

		if (entrustTypeRow != null)
			addView(entrustTypeRow);
		addView(priceRow);
		addView(volumeRow);
		onBuildHeader();
		onBuildExtra();
		buildToolbar();
		LinearLayout localLinearLayout = (LinearLayout) findViewWithTag("tzttradetoolbarlayout");
		if (localLinearLayout != null) {
			localLinearLayout
					.setBackgroundResource(AppUtils
							.getResourceId(AppContext.context,"tzt_tablegroupcellcenternoline"));
			localLinearLayout.setPadding(localLinearLayout.getPaddingLeft(), 0,
					localLinearLayout.getPaddingRight(), 0);
		}
		LinearLayout localLinearLayout1 = createGroupLayout(
				AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcellfooternoline"), 2);
		localLinearLayout1.setOrientation(1);
		localLinearLayout1.setPadding(0, 0, 0, localLinearLayout1.getPaddingBottom());
		// At quote level 0 the fund row is added first in the footer group, and buildChangeRow
		// hides the change row.
		if (AppContext.config.quoteSetting.getLevel() == 0) {
			addFundRow(localLinearLayout1);
		}

		localLinearLayout1.addView(latestRow);
		localLinearLayout1.addView(changeRow);
		localLinearLayout1.addView(limitRow);
		localLinearLayout1.addView(sell1Row);
		localLinearLayout1.addView(sell2Row);
		localLinearLayout1.addView(sell3Row);
		localLinearLayout1.addView(sell4Row);
		localLinearLayout1.addView(sell5Row);
		addView(localLinearLayout1);
	}

	/**
	 * Loads toolbar items from the config key for the page. Unlisted pages ask for the empty key.
	 */
	@Override
	public void buildToolbar() {
		String str;
		str = "";
		switch (viewState.pageId) {
		case 2110:
			str = "tradexqbar";
			break;
		case 2111:
			str = "tradezghsbar";
			break;
		case 2103:
		case 2151:
			str = "tradebuybar";
			break;
		case 2104:
		case 2152:
			str = "tradesellbar";
			break;
		default:
			break;
		}
		barItems = AppUtils.parseTable(AppContext.getConfig()
				.getValue(str, 4));
		createBottomBar(0, 0);
	}

	/**
	 * Builds the change/current-volume row, hidden at quote level 0.
	 */
	protected void buildChangeRow(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2) {
	    this.changeRow = new LinearLayout(AppContext.context);
	    this.changeRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.changeRow.setOrientation(0);
	    this.changeRow.setGravity(19);
	    this.changeRow.setPadding(3 * padding, 0, 0, padding);
	    this.changeLabel = new TextView(AppContext.context);
	    this.changeLabel.setLayoutParams(paramLayoutParams1);
	    this.changeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.changeLabel.setText("涨幅");
	    this.changeLabel.setGravity(17);
	    this.changeValue = new TextView(AppContext.context);
	    this.changeValue.setLayoutParams(paramLayoutParams2);
	    this.changeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.changeValue.setGravity(17);
	    this.currentVolumeLabel = new TextView(AppContext.context);
	    this.currentVolumeLabel.setLayoutParams(paramLayoutParams1);
	    this.currentVolumeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.currentVolumeLabel.setText("现量");
	    this.currentVolumeLabel.setGravity(17);
	    this.currentVolumeValue = new TextView(AppContext.context);
	    this.currentVolumeValue.setLayoutParams(paramLayoutParams2);
	    this.currentVolumeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.currentVolumeValue.setGravity(17);
	    this.changeRow.addView(this.changeLabel);
	    this.changeRow.addView(this.changeValue);
	    this.changeRow.addView(this.currentVolumeLabel);
	    this.changeRow.addView(this.currentVolumeValue);
	    if (AppContext.config.quoteSetting.getLevel() == 0) {
	      this.changeRow.setVisibility(View.GONE);
	    }
	  }

	  protected void buildSell2Row(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2, LinearLayout.LayoutParams paramLayoutParams3) {
	    this.sell2Row = new LinearLayout(AppContext.context);
	    this.sell2Row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.sell2Row.setOrientation(0);
	    this.sell2Row.setGravity(19);
	    this.sell2Row.setPadding(3 * padding, 0, 0, padding);
	    this.sell2Label = new TextView(AppContext.context);
	    this.sell2Label.setLayoutParams(paramLayoutParams1);
	    this.sell2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell2Label.setText("卖二");
	    this.sell2Price = new TextView(AppContext.context);
	    this.sell2Price.setLayoutParams(paramLayoutParams2);
	    this.sell2Price.setSingleLine();
	    this.sell2Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.sell2Price);
	    this.sell2Volume = new TextView(AppContext.context);
	    this.sell2Volume.setLayoutParams(paramLayoutParams3);
	    this.sell2Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell2Volume.setGravity(1);
	    this.buy2Label = new TextView(AppContext.context);
	    this.buy2Label.setLayoutParams(paramLayoutParams1);
	    this.buy2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy2Label.setText("买二");
	    this.buy2Price = new TextView(AppContext.context);
	    this.buy2Price.setLayoutParams(paramLayoutParams2);
	    this.buy2Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.buy2Price);
	    this.buy2Volume = new TextView(AppContext.context);
	    this.buy2Volume.setLayoutParams(paramLayoutParams3);
	    this.buy2Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy2Volume.setGravity(1);
	    this.sell2Row.addView(this.sell2Label);
	    this.sell2Row.addView(this.sell2Price);
	    this.sell2Row.addView(this.sell2Volume);
	    this.sell2Row.addView(this.buy2Label);
	    this.sell2Row.addView(this.buy2Price);
	    this.sell2Row.addView(this.buy2Volume);
	  }

	  /**
	   * Builds the limit row. Both limit values are clickable like the price cells.
	   */
	  protected void buildLimitRow(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2) {
	    this.limitRow = new LinearLayout(AppContext.context);
	    this.limitRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.limitRow.setOrientation(0);
	    this.limitRow.setGravity(19);
	    this.limitRow.setPadding(3 * padding, 0, 0, padding);
	    this.limitUpLabel = new TextView(AppContext.context);
	    this.limitUpLabel.setLayoutParams(paramLayoutParams1);
	    this.limitUpLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.limitUpLabel.setText("涨停");
	    this.limitUpLabel.setGravity(17);
	    this.limitUpValue = new TextView(AppContext.context);
	    this.limitUpValue.setLayoutParams(paramLayoutParams2);
	    this.limitUpValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.limitUpValue.setGravity(17);
	    bindClick(this.limitUpValue);
	    this.limitDownLabel = new TextView(AppContext.context);
	    this.limitDownLabel.setLayoutParams(paramLayoutParams1);
	    this.limitDownLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.limitDownLabel.setText("跌停");
	    this.limitDownLabel.setGravity(17);
	    this.limitDownValue = new TextView(AppContext.context);
	    this.limitDownValue.setLayoutParams(paramLayoutParams2);
	    this.limitDownValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.limitDownValue.setGravity(17);
	    bindClick(this.limitDownValue);
	    this.limitRow.addView(this.limitUpLabel);
	    this.limitRow.addView(this.limitUpValue);
	    this.limitRow.addView(this.limitDownLabel);
	    this.limitRow.addView(this.limitDownValue);
	  }

	  protected void buildSell3Row(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2, LinearLayout.LayoutParams paramLayoutParams3) {
	    this.sell3Row = new LinearLayout(AppContext.context);
	    this.sell3Row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.sell3Row.setOrientation(0);
	    this.sell3Row.setGravity(19);
	    this.sell3Row.setPadding(3 * padding, 0, 0, padding);
	    this.sell3Label = new TextView(AppContext.context);
	    this.sell3Label.setLayoutParams(paramLayoutParams1);
	    this.sell3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell3Label.setText("卖三");
	    this.sell3Price = new TextView(AppContext.context);
	    this.sell3Price.setLayoutParams(paramLayoutParams2);
	    this.sell3Price.setSingleLine();
	    this.sell3Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.sell3Price);
	    this.sell3Volume = new TextView(AppContext.context);
	    this.sell3Volume.setLayoutParams(paramLayoutParams3);
	    this.sell3Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell3Volume.setGravity(1);
	    this.buy3Label = new TextView(AppContext.context);
	    this.buy3Label.setLayoutParams(paramLayoutParams1);
	    this.buy3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy3Label.setText("买三");
	    this.buy3Price = new TextView(AppContext.context);
	    this.buy3Price.setLayoutParams(paramLayoutParams2);
	    this.buy3Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.buy3Price);
	    this.buy3Volume = new TextView(AppContext.context);
	    this.buy3Volume.setLayoutParams(paramLayoutParams3);
	    this.buy3Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy3Volume.setGravity(1);
	    this.sell3Row.addView(this.sell3Label);
	    this.sell3Row.addView(this.sell3Price);
	    this.sell3Row.addView(this.sell3Volume);
	    this.sell3Row.addView(this.buy3Label);
	    this.sell3Row.addView(this.buy3Price);
	    this.sell3Row.addView(this.buy3Volume);
	  }

	  /**
	   * Reloads on resume, silently when the flag says so.
	   */
	  @Override
	  public void resume(boolean paramBoolean) {
	    super.resume(paramBoolean);
	    requestPage(paramBoolean);
	  }

	  protected void buildSell4Row(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2, LinearLayout.LayoutParams paramLayoutParams3) {
	    this.sell4Row = new LinearLayout(AppContext.context);
	    this.sell4Row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.sell4Row.setOrientation(0);
	    this.sell4Row.setGravity(19);
	    this.sell4Row.setPadding(3 * padding, 0, 0, padding);
	    this.sell4Label = new TextView(AppContext.context);
	    this.sell4Label.setLayoutParams(paramLayoutParams1);
	    this.sell4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell4Label.setText("卖四");
	    this.sell4Price = new TextView(AppContext.context);
	    this.sell4Price.setLayoutParams(paramLayoutParams2);
	    this.sell4Price.setSingleLine();
	    this.sell4Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.sell4Price);
	    this.sell4Volume = new TextView(AppContext.context);
	    this.sell4Volume.setLayoutParams(paramLayoutParams3);
	    this.sell4Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell4Volume.setGravity(1);
	    this.buy4Label = new TextView(AppContext.context);
	    this.buy4Label.setLayoutParams(paramLayoutParams1);
	    this.buy4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy4Label.setText("买四");
	    this.buy4Price = new TextView(AppContext.context);
	    this.buy4Price.setLayoutParams(paramLayoutParams2);
	    this.buy4Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.buy4Price);
	    this.buy4Volume = new TextView(AppContext.context);
	    this.buy4Volume.setLayoutParams(paramLayoutParams3);
	    this.buy4Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy4Volume.setGravity(1);
	    this.sell4Row.addView(this.sell4Label);
	    this.sell4Row.addView(this.sell4Price);
	    this.sell4Row.addView(this.sell4Volume);
	    this.sell4Row.addView(this.buy4Label);
	    this.sell4Row.addView(this.buy4Price);
	    this.sell4Row.addView(this.buy4Volume);
	  }

	  /**
	   * PARAM_TITLE wins. Otherwise each page id gets its fixed title, and unknown ids keep the
	   * empty parameter value.
	   */
	  @Override
	  public void initTitle()
	  {
	    viewState.title = AppUtils.getParam("PARAM_TITLE", true);
	    if (AppUtils.isEmpty(viewState.title))
	      switch (viewState.pageId)
	      {
	      default:
	        break;
	      case 2103:
	      case 2151:
	        viewState.title = "委托买入";
	        break;
	      case 2104:
	      case 2152:
	        viewState.title = "委托卖出";
	        break;
	      case 2110:
	        viewState.title = "行权交易";
	        break;
	      case 2111:
	        viewState.title = "转股回售";
	      }
	    showTitle();
	  }

	  protected void buildSell5Row(LinearLayout.LayoutParams paramLayoutParams1, LinearLayout.LayoutParams paramLayoutParams2, LinearLayout.LayoutParams paramLayoutParams3)
	  {
	    this.sell5Row = new LinearLayout(AppContext.context);
	    this.sell5Row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
	    this.sell5Row.setOrientation(0);
	    this.sell5Row.setGravity(19);
	    this.sell5Row.setPadding(3 * padding, 0, 0, padding);
	    this.sell5Label = new TextView(AppContext.context);
	    this.sell5Label.setLayoutParams(paramLayoutParams1);
	    this.sell5Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell5Label.setText("卖五");
	    this.sell5Price = new TextView(AppContext.context);
	    this.sell5Price.setLayoutParams(paramLayoutParams2);
	    this.sell5Price.setSingleLine();
	    this.sell5Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.sell5Price);
	    this.sell5Volume = new TextView(AppContext.context);
	    this.sell5Volume.setLayoutParams(paramLayoutParams3);
	    this.sell5Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.sell5Volume.setGravity(1);
	    this.buy5Label = new TextView(AppContext.context);
	    this.buy5Label.setLayoutParams(paramLayoutParams1);
	    this.buy5Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy5Label.setText("买五");
	    this.buy5Price = new TextView(AppContext.context);
	    this.buy5Price.setLayoutParams(paramLayoutParams2);
	    this.buy5Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    bindClick(this.buy5Price);
	    this.buy5Volume = new TextView(AppContext.context);
	    this.buy5Volume.setLayoutParams(paramLayoutParams3);
	    this.buy5Volume.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.getTextSize());
	    this.buy5Volume.setGravity(1);
	    this.sell5Row.addView(this.sell5Label);
	    this.sell5Row.addView(this.sell5Price);
	    this.sell5Row.addView(this.sell5Volume);
	    this.sell5Row.addView(this.buy5Label);
	    this.sell5Row.addView(this.buy5Price);
	    this.sell5Row.addView(this.buy5Volume);
	  }

	  /**
	   * Sends the page's request. Without a pending order it sends a quote (150 or 151), building
	   * the view first if needed. With waitingReply set it sends the order action.
	   */
	  @Override
	  public void requestPage(boolean paramBoolean)
	  {
	    // Clears requesting so that onPrepare rewrites the whole form for this reply.
	    this.requesting = false;
	    this.loading = true;
	    LinkRequest localLinkRequest;
	    switch (viewState.pageId)
	    {
	    case 2103:
	    case 2151:
	      if (!this.waitingReply)
	      {
	        // Building the view lazily on the first request means the widgets exist before any
	        // reply handler touches them.
	        if (this.accountRow == null)
	          buildView();
	        if (!AppUtils.isEmpty(this.stockCode))
	        {
	          localLinkRequest = new LinkRequest(150, 1, this);
	          break;
	        }
	        // With no code there is nothing to ask for, so the loading state is ended here.
	        endRequest();
	        return;
	      }
	      localLinkRequest = new LinkRequest(110, 1, this);
	      localLinkRequest.enabled = false;
	      break;
	    case 2104:
	    case 2152:
	    case 2110:
	      if (!this.waitingReply)
	      {
	        if (this.accountRow == null)
	          buildView();
	        if (!AppUtils.isEmpty(this.stockCode))
	        {
	          localLinkRequest = new LinkRequest(151, 1, this);
	          break;
	        }
	        endRequest();
	        return;
	      }
	      localLinkRequest = new LinkRequest(110, 1, this);
	      localLinkRequest.enabled = false;
	      break;
	    case 2111:
	      if (!this.waitingReply)
	      {
	        if (this.accountRow == null)
	          buildView();
	        if (!AppUtils.isEmpty(this.stockCode))
	        {
	          localLinkRequest = new LinkRequest(151, 1, this);
	          break;
	        }
	        endRequest();
	        return;
	      }
	      // The 2111 order action follows the chosen operation: tradeKind 3 sends 350, anything
	      // else sends 351.
	      localLinkRequest = new LinkRequest(this.tradeKind == 3 ? 350 : 351, 1, this);
	      localLinkRequest.enabled = false;
	      break;
	    default:
	      return;
	    }
	    // The quiet flag travels with the request. showError later sends quiet quote replies to
	    // handleGridReply and loud ones to handleQuoteReply.
	    localLinkRequest.quiet = paramBoolean;
	    localLinkRequest.finishLink();
	  }
}
