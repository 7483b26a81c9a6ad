/*
 * Hosts a tablet screen's pages, buttons and web views as children of one view group, and places
 * each child in a pixel region chosen by the number in its tag. Entry points such as changeStock,
 * switchMode, openSideDetail, openDataPage, showWebUrl and changeCategory record a mode through
 * setMode, clear the children with removeChildrenExcept, build or re-add the views that mode
 * needs, and then call onLayout directly. The get*Rect methods derive regions from chartRect,
 * padding, pendingCount and pendingFlags, cache them in fields such as infoRect, sideInfoRect and
 * bottomRect2, and push them to pages already built through applyLayout. onLayout only reads those
 * cached fields, so a region's getter must run before a child whose tag uses it is laid out.
 * onText routes button taps by tag number, and onKeyUp steps back through the modes when the back
 * key is released.
 */
package com.veldarix.android.simple.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.trade.AccountView;
import com.veldarix.android.simple.tool.MyButton;

import java.util.Vector;

public class PadViewGroup extends ViewGroupBase
{
	/**
	 * Views kept between mode changes so they can be re-added with replaceView instead of rebuilt;
	 * chartView is placed under tag 1505 in mainRect, and topView under 1202 in topRect2 when made
	 * by addChartTop.
	 */
	public View detailView, contentView2, scrollContentView, headerView2, menuView, topView, headerSecondView, menuTopView, chartView;
	/**
	 * Regions cached by the get*Rect methods and read by onLayout. For infoRect, sideInfoRect,
	 * bottomRect2 and mainRect a non-null value marks a recompute, which then also pushes the new
	 * region to the matching page; topRect2, leftPanelRect and rightPanelRect are built once and
	 * kept.
	 */
	public com.veldarix.android.simple.base.PageContext topRect2, mainRect, headerRect, infoRect, sideInfoRect, bottomRect2, fullRect2, contentRect, leftPanelRect, rightPanelRect;
	/**
	 * layoutMode holds the tag number of the last header or bottom tab chosen (7, 8, 30, 31 or 32)
	 * and steers refreshLayout; maxWidth caps the width getContentRect returns and is set in
	 * initLayout.
	 */
	public int layoutMode, maxWidth;
	/**
	 * Scaled pixel sizes set in initLayout: bottomMargin trims the side column and bottom area,
	 * rightMargin separates the left column from the header, padding is the top bar width and left
	 * offset of content regions.
	 */
	private int bottomMargin, rightMargin, padding;
	/**
	 * Fund flow tab page, tag 1255, one of three bottom tabs sharing bottomRect2; notifyLayer
	 * sends it sub-page changes when isRightPanel is true.
	 */
	public com.veldarix.android.simple.ui.TrendPanel bottomRightView;
	/**
	 * Header page under tag 1003, sharing infoRect with sideInfoView; only one of the two is added
	 * at a time by showNewsLayout and showInfoLayout.
	 */
	public com.veldarix.android.simple.ui.TrendPanel newsView;
	/**
	 * Header page under tag 1004, the alternative to newsView in infoRect.
	 */
	public com.veldarix.android.simple.ui.EntrustGrid sideInfoView;
	/**
	 * The price, detail and finance tab pages (tags 1251, 1020, 1025) share the side column region
	 * from getBottomRect; only the selected one is a child.
	 */
	public View priceView;
	public View detailInfoView;
	public View financeView;
	/**
	 * The latest news and big monitor tab pages (tags 1511 and 1252); with bottomRightView they
	 * share bottomRect2 from getSideBottomRect.
	 */
	public View bottomLeftView;
	public View bottomCenterView;
	/**
	 * Either a WebView or a helper-built page, tagged with the page id in loadWebPage; it is
	 * dropped and rebuilt on every load that yields a URL.
	 */
	public View webView;
	public ImageView backgroundImage;
	public TextView newsText;
	public View extraView;
	public View settingView;
	public View recordView;
	public View marketView;

	/**
	 * Panels for changeCategory: the top pair for category 1012 (tags 1214, 1215), the bottom pair
	 * for 1021 (tags 1216, 1217); both left views share leftPanelRect and both right views share
	 * rightPanelRect.
	 */
	public View leftTopView;
	public View rightTopView;
	public View leftBottomView;
	public View rightBottomView;
	/**
	 * PageHandler is given this view group; postMarketList posts message 1600 to it.
	 */
	public Handler handler = new PageHandler(this);

	/**
	 * The values are slot counts: onLayout places tags 2 to 6 that many button widths left of
	 * infoRect's right edge, so changing a number moves its button. tagMinute and tagKline share
	 * the rightmost slot.
	 */
	private final int tagNewsText = 11, tagBackground = 10, tagAddStock = 9, tagMinute = 8, tagKline = 7, tagWarning = 6, tagF9 = 5, tagF10 = 4, tagBuy = 3, tagSell = 2;
	/**
	 * onLayout subtracts 20 to get the slot from sideInfoRect's right edge: finance rightmost,
	 * detail next, quote third.
	 */
	private final int tagQuote = 23, tagDetail = 22, tagFinance = 21;
	/**
	 * onLayout subtracts 30 to get the slot from bottomRect2's left edge; the same numbers go into
	 * layoutMode and are tested in refreshLayout.
	 */
	private final int tagLatestNews = 30, tagBigMonitor = 31, tagFundFlow = 32;
	/**
	 * The fold button's tag; onLayout pins it to the chart's left edge, and onText flips
	 * menuVisible on it.
	 */
	private final int tagFoldButton = 50;

	/**
	 * Buttons of the current mode only; rebuildButtons removes all of them and findButtonByTag
	 * searches only this list.
	 */
	public Vector buttonList = new Vector();
	/**
	 * mode takes values 0 to 5 from the entry points; previousMode changes only in setMode;
	 * lastPageId is the last code passed to changeStock or changeCategory, reused by the back key;
	 * buttonsWidth is summed in buildHeaderButtons.
	 */
	public int mode = 0, previousMode = mode, lastPageId = 0, buttonsWidth = 0;
	/**
	 * menuVisible drives the top bar and the chart's left offset; menuFolded is used in mode 1 to
	 * hide the chart and widen the header and bottom regions.
	 */
	public boolean menuVisible = true, menuFolded = false;

	/**
	 * Layout sizes are not set here; initLayout sets them before any region is computed.
	 */
	public PadViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens page 1527 for the code held by the warning button, when that child is a MyButton;
	 * menuTopView is created first because handleTagClick receives it.
	 */
	private void openWarning() {
		String stockCode = "";
		View stkView = findChildByTag(tagWarning);
		if (stkView != null && stkView instanceof MyButton)
			stockCode = ((MyButton) stkView).code;
		if (menuTopView == null)
			addEditView();

		int pageId = 1527;
		handleTagClick(this, menuTopView, pageId, stockCode, true);
	}

	private void ensureBottomViews() {
		// Product 2600 gets neither bottom view. Elsewhere each view is created only once.
		if (AppContext.config.productCode != 2600) {
			if (bottomView == null) {
				// The top bar is built in topRect but registered under 1501, which onLayout places
				// at topRect; the trade view gets explicit layout params and is placed in
				// bottomRect under 1504.
				bottomView = helper.createView(AppContext.activity, this, 1503, topRect, false, true);
				replaceView(bottomView, "1501");
			}
			if (tradeView == null) {
				tradeView = helper.createView(AppContext.activity, this, 1504, bottomRect, false, true);
				tradeView.setLayoutParams(new ViewGroup.LayoutParams(bottomRect.getWidth(), bottomRect.getHeight()));
				replaceView(tradeView, "1504");
			}
		}
	}

	/**
	 * Rebuilds mode 1's screen after switchMode cleared the children: buttons first, then
	 * whichever header page, price tab and bottom tab was visible before is re-added with its
	 * button selected, so the user's tab choice survives a mode change; a tab area with no view
	 * built gets its default page.
	 */
	private void refreshLayout() {
		rebuildButtons();
		updateAddStockButton();

		//add news or info panel
		if (newsView == null && sideInfoView == null)
			addHeaderView();
		else if (!isWideScreen() ||

				(isWideScreen() && (layoutMode == 8 || layoutMode == 7 || layoutMode == 0))) {
			if (newsView != null && newsView.getVisibility() == View.VISIBLE) {
				replaceView(newsView, "");
				getHeaderRect(1003);
				// Only one of the tagMinute and tagKline buttons stays: newsView keeps tagKline,
				// sideInfoView keeps tagMinute; onLayout puts either into the same slot.
				removeView(findButtonByTag(tagMinute));
				replaceView(findButtonByTag(tagKline), "");
			} else if (sideInfoView != null && sideInfoView.getVisibility() == View.VISIBLE) {
				replaceView(sideInfoView, "");
				getHeaderRect(1004);
				removeView(findButtonByTag(tagKline));
				replaceView(findButtonByTag(tagMinute), "");
			}
		}

		//add price table
		if (priceView == null && detailInfoView == null && financeView == null)
			addPriceScroll();
		else { //keep previously selected tab
			if (priceView != null && priceView.getVisibility() == View.VISIBLE) {
				replaceView(priceView, "");
				getBottomRect(1251);
			} else {
				((MyButton) findButtonByTag(tagQuote)).deselect();
				if (detailInfoView != null && detailInfoView.getVisibility() == View.VISIBLE) {
					replaceView(detailInfoView, "");
					getBottomRect(1020);
					((MyButton) findButtonByTag(tagDetail)).select();
				} else if (financeView != null && financeView.getVisibility() == View.VISIBLE) {
					replaceView(financeView, "");
					getBottomRect(1025);
					((MyButton) findButtonByTag(tagFinance)).select();
				}
			}
		}

		//add bottom
		boolean isSingle;
		// isSingle is true unless isWideScreen() holds and layoutMode is not a bottom tab tag;
		// e.g. after selectBigMonitorTab layoutMode is 31, so isSingle is true and the bottom tab
		// is re-added.
		if (isWideScreen() && layoutMode != tagLatestNews && layoutMode != tagBigMonitor && layoutMode != tagFundFlow)
			isSingle = false;
		else
			isSingle = true;
		if (bottomLeftView == null && bottomCenterView == null && bottomRightView == null) {
			if (isSingle)
				addLatestView();
		} else {
			if (bottomLeftView != null && bottomLeftView.getVisibility() == View.VISIBLE) {
				if (isSingle) {
					replaceView(bottomLeftView, "");
					getSideBottomRect(1511);
				}
			} else {
				((MyButton) findButtonByTag(tagLatestNews)).deselect();

				if (bottomCenterView != null && bottomCenterView.getVisibility() == View.VISIBLE) {
					// The big monitor and fund flow buttons exist only in trade mode with big
					// monitor or fund flow data for the stock type, hence the null checks.
					MyButton addressListButton = (MyButton) findButtonByTag(tagBigMonitor);
					if (addressListButton != null) {
						addressListButton.select();
						if (isSingle) {
							replaceView(bottomCenterView, "");
							getSideBottomRect(1252);
						}
					}
				} else {
					if (bottomRightView != null && bottomRightView.getVisibility() == View.VISIBLE) {
						MyButton fundFlow = (MyButton) findButtonByTag(tagFundFlow);
						if (fundFlow != null) {
							fundFlow.select();
							if (isSingle) {
								replaceView(bottomRightView, "");
								getSideBottomRect(1255);
							}
						}
					}
				}
			}
		}

		// onLayout is called directly so children are placed at once; this onLayout ignores its
		// arguments.
		onLayout(true, 0, 0, 0, 0);
	}

	/**
	 * Page 1283 in a MyScrollView; getContentRect also stores contentRect, which onLayout uses for
	 * tag 1283.
	 */
	public void createRecordView() {
		recordView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), 1283, false, true);
		replaceView(recordView, "1283");
	}

	/**
	 * Mode 0 gets only the fold button; any other mode gets header buttons, quote tabs, and either
	 * the trade-style bottom tabs or a single news tab.
	 */
	public void rebuildButtons() {
		//remove buttons of the previous mode
		if (!AppUtils.isEmptyList(buttonList)) {
			for (int i = 0; i < buttonList.size(); i++) {
				removeView((View) buttonList.elementAt(i));
			}
		}
		// A new list so findButtonByTag cannot return a button that was just removed.
		buttonList = new Vector();

		if (mode == 0) { //add hide menu
			buildHideMenuButton();
		} else {
			buildHeaderButtons();
			buildQuoteButtons();
			if (isTradeMode()) {
				buildBottomButtons();
			} else { //add news tab
				buildNewsButton();
			}
		}
	}

	/**
	 * Added to buttonList so the next rebuildButtons removes it and updateFoldButton can find it
	 * by tag.
	 */
	public void buildHideMenuButton() {
		int width = -1;
		MyButton btnHideMenu = new MyButton(AppContext.activity, this, "", "" + tagFoldButton, AppUtils.getResourceId(getContext(), "tzt_hidemenu"), AppUtils.getResourceId(getContext(), "tzt_showmenu"), -1, 0, width, -1);
		buttonList.add(btnHideMenu);
		replaceView(btnHideMenu, "" + tagFoldButton);
	}

	/**
	 * Builds the bar above the header page: background image and title text, which are not in
	 * buttonList and so are not removed by rebuildButtons, then the chart, info and trade buttons.
	 * buttonsWidth adds each right-stacked button's width and spacing so onLayout can keep the
	 * add-stock button clear of them.
	 */
	public void buildHeaderButtons() {
		// infoRect must exist: it gives the background width here and the button positions in
		// onLayout.
		if (infoRect == null)
			getHeaderRect(1003);
		buttonsWidth = 0;

		//add header background image
		backgroundImage = new ImageView(AppContext.activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(infoRect.getWidth(), AppContext.getSession().getRowHeight());
		backgroundImage.setLayoutParams(params);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundImage.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_abovetrendbg"));
		replaceView(backgroundImage, "" + tagBackground);

		//add title
		newsText = new TextView(AppContext.activity);
		newsText.setTextColor(Color.YELLOW);
		newsText.setTextSize(AppContext.getSession().getTextSize());
		newsText.setText(buildTitle(0));
		newsText.setWidth(textWidth);
		replaceView(newsText, "" + tagNewsText);

		// Offset relative to chartRect.y; onLayout adds chartRect.y back, so each button's top
		// lands at infoRect.top + infoRect.y.
		int top = infoRect.top + infoRect.y - chartRect.y;
		MyButton btnAddStock = new MyButton(AppContext.activity, this, "", "" + tagAddStock, AppUtils.getResourceId(getContext(), "tzt_padqueryaddstock"), AppUtils.getResourceId(getContext(), "tzt_padquerydelstock"), -1, top, -1, -1);
		buttonList.add(btnAddStock);
		replaceView(btnAddStock, "" + tagAddStock);

		MyButton minuteButton = new MyButton(AppContext.activity, this, "分时", "" + tagMinute, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
		buttonList.add(minuteButton);
		replaceView(minuteButton, "" + tagMinute);

		MyButton kLineButton = new MyButton(AppContext.activity, this, "K线", "" + tagKline, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
		buttonList.add(kLineButton);
		replaceView(kLineButton, "" + tagKline);
		// Only the K-line width is counted though the minute button was built too: the two share
		// one slot and only one stays after refreshLayout or the show*Layout methods.
		buttonsWidth += kLineButton.width + kLineButton.spacing;
		// Warning, F9 and F10 appear only when the session reports warnings for FormBase.stockType
		// or it is a Hong Kong type; the warning button further needs trade mode.
		if (AppContext.getSession().hasWarning(FormBase.stockType) || AppContext.getSession().isHkMarket(FormBase.stockType)) {
			if (isTradeMode()) {
				MyButton warning = new MyButton(AppContext.activity, this, "预警", "" + tagWarning, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
				buttonList.add(warning);
				replaceView(warning, "" + tagWarning);
				buttonsWidth += warning.width + warning.spacing;
			}
			// F9 is left out for products 1501, 2502 and 1201.
			if (AppContext.config.productCode != 1501 && AppContext.config.productCode != 2502 && AppContext.config.productCode != 1201) {
				MyButton f9Button = new MyButton(AppContext.activity, this, "F9", "" + tagF9, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
				buttonList.add(f9Button);
				replaceView(f9Button, "" + tagF9);
				buttonsWidth += f9Button.width + f9Button.spacing;
			}
			if (!AppContext.getSession().isFundMarket(FormBase.stockType) && !AppContext.getSession().isHkMarket(FormBase.stockType)) {//no F10 for fund or HK
				MyButton f10Button = new MyButton(AppContext.activity, this, "F10", "" + tagF10, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
				buttonList.add(f10Button);
				replaceView(f10Button, "" + tagF10);
				buttonsWidth += f10Button.width + f10Button.spacing;
			}
		}

		// Buy and sell are built in every non-zero mode and take slots 3 and 2 from the right.
		MyButton buyButton = new MyButton(AppContext.activity, this, "买入", "" + tagBuy, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
		buttonList.add(buyButton);
		replaceView(buyButton, "" + tagBuy);
		buttonsWidth += buyButton.width + buyButton.spacing;

		MyButton sellButton = new MyButton(AppContext.activity, this, "卖出", "" + tagSell, AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), AppUtils.getResourceId(getContext(), "tzt_buttonupbg"), -1, top, -1, -1);
		buttonList.add(sellButton);
		replaceView(sellButton, "" + tagSell);
		buttonsWidth += sellButton.width + sellButton.spacing;
	}

	/**
	 * Three equal tabs, each a third of pendingCount; with pendingCount 341 each is 113 wide.
	 */
	public void buildQuoteButtons() {
		// Computes sideInfoRect when no price page exists yet, since onLayout places these tabs
		// just below that region.
		if (priceView == null)
			getBottomRect(1251);

		//add price quote buttons
		int btWidth = pendingCount / 3;
		MyButton priceButton = new MyButton(AppContext.activity, this, "报价", "" + tagQuote, AppUtils.getResourceId(getContext(), "tzt_buttonleftbg"), AppUtils.getResourceId(getContext(), "tzt_buttonleftbgselect"), -1, 0, btWidth, -1);
		priceButton.select();
		buttonList.add(priceButton);
		replaceView(priceButton, "" + tagQuote);

		MyButton minuteButton = new MyButton(AppContext.activity, this, "明细", "" + tagDetail, AppUtils.getResourceId(getContext(), "tzt_buttoncenterbg"), AppUtils.getResourceId(getContext(), "tzt_buttoncenterbgselect"), -1, 0, btWidth, -1);
		buttonList.add(minuteButton);
		replaceView(minuteButton, "" + tagDetail);

		MyButton kButton = new MyButton(AppContext.activity, this, "财务", "" + tagFinance, AppUtils.getResourceId(getContext(), "tzt_buttonrightbg"), AppUtils.getResourceId(getContext(), "tzt_buttonrightbgselect"), -1, 0, btWidth, -1);
		buttonList.add(kButton);
		replaceView(kButton, "" + tagFinance);
	}

	/**
	 * Single news tab for non-trade products; its width is an eighth of the header width when that
	 * exceeds seven text widths, else one text width: header 900 and text 100 give 112, header 600
	 * gives 100.
	 */
	public void buildNewsButton() {
		// Sets bottomRect2, which onLayout reads to place the tab.
		if (bottomLeftView == null)
			getSideBottomRect(1511);

		int text_width = (int) new com.veldarix.android.simple.tool.CanvasWrapper().measureText(" 最新要闻 ", AppContext.getSession().getTextSize());
		if (text_width < MyButton.minWidth)
			text_width = MyButton.minWidth;
		// Also recomputes infoRect and reapplies it to newsView when one exists.
		com.veldarix.android.simple.base.PageContext rect = getHeaderRect(1003);
		int width = rect.getWidth();
		if (width > text_width * 7) {
			width /= 8;
		} else
			width = text_width;
		MyButton newsButton = new MyButton(AppContext.activity, this, "最新要闻", "" + tagLatestNews, AppUtils.getResourceId(getContext(), "tzt_buttononlyonebg"), AppUtils.getResourceId(getContext(), "tzt_buttononlyonebg"), -1, 0, width, -1);
		newsButton.select();
		buttonList.add(newsButton);
		replaceView(newsButton, "" + tagLatestNews);
	}

	/**
	 * Trade-style tabs: width is a sixth of the header when that exceeds five text widths, else
	 * one text width; header 900 and text 100 give 150.
	 */
	public void buildBottomButtons() {
		if (bottomLeftView == null)
			getSideBottomRect(1511);

		int text_width = (int) new com.veldarix.android.simple.tool.CanvasWrapper().measureText(" 最新要闻 ", AppContext.getSession().getTextSize());
		if (text_width < MyButton.minWidth)
			text_width = MyButton.minWidth;
		// Id 0 matches neither header page, so infoRect is recomputed without applyLayout on a
		// page.
		com.veldarix.android.simple.base.PageContext rect = getHeaderRect(0);
		int width = rect.getWidth();
		if (width > text_width * 5) {
			width /= 6;
		} else
			width = text_width;
		MyButton newsButton;
		// With big monitor or fund flow data the news tab gets left-edge backgrounds because two
		// more tabs follow it; otherwise the single-tab background.
		if (AppContext.getSession().hasBigMonitor(FormBase.stockType) || AppContext.getSession().hasFundFlow(FormBase.stockType)) {
			newsButton = new MyButton(AppContext.activity, this, "最新要闻", "" + tagLatestNews, AppUtils.getResourceId(getContext(), "tzt_buttonleftbg"), AppUtils.getResourceId(getContext(), "tzt_buttonleftbgselect"), -1, 0, width, -1);
		} else
			newsButton = new MyButton(AppContext.activity, this, "最新要闻", "" + tagLatestNews, AppUtils.getResourceId(getContext(), "tzt_buttononlyonebg"), AppUtils.getResourceId(getContext(), "tzt_buttononlyonebg"), -1, 0, width, -1);
		newsButton.select();
		buttonList.add(newsButton);
		replaceView(newsButton, "" + tagLatestNews);

		// onLayout places these tabs by their tag number, not by the left value given here.
		int nextLeft = newsButton.right;
		if (AppContext.getSession().hasBigMonitor(FormBase.stockType) || AppContext.getSession().hasFundFlow(FormBase.stockType)) {
			MyButton categoryButton = new MyButton(AppContext.activity, this, "大单监控", "" + tagBigMonitor, AppUtils.getResourceId(getContext(), "tzt_buttoncenterbg"), AppUtils.getResourceId(getContext(), "tzt_buttoncenterbgselect"), nextLeft, 0, width, -1);
			buttonList.add(categoryButton);
			replaceView(categoryButton, "" + tagBigMonitor);

			MyButton f10Button = new MyButton(AppContext.activity, this, "资金流向", "" + tagFundFlow, AppUtils.getResourceId(getContext(), "tzt_buttonrightbg"), AppUtils.getResourceId(getContext(), "tzt_buttonrightbgselect"), nextLeft, 0, width, -1);
			buttonList.add(f10Button);
			replaceView(f10Button, "" + tagFundFlow);
		}
	}

	/**
	 * Built once: padding wide, the chart's height, at chartRect.y; later chartRect changes do not
	 * reach it.
	 */
	public com.veldarix.android.simple.base.PageContext getTopRect() {
		int top = chartRect.y;
		if (topRect2 == null) {
			topRect2 = new com.veldarix.android.simple.base.PageContext(0, 0, padding, chartRect.getHeight(), 0, top);
		}
		return topRect2;
	}

	/**
	 * Modes 0 and 4 use the full chart width, shifted right by padding while the menu shows; other
	 * modes use pendingFlags as width. E.g. chart width 1280, padding 210, menu visible: left 210,
	 * width 1070.
	 */
	public com.veldarix.android.simple.base.PageContext getMainRect() {
		int left, width;
		if (mode == 0 || mode == 4) { // full width
			left = isSideVisible(chartView) ? padding : 0;
			width = isSideVisible(chartView) ? chartRect.width - padding : chartRect.width;
		} else {
			left = 0;
			width = pendingFlags;
		}
		int top = chartRect.y;
		com.veldarix.android.simple.base.PageContext curRect = new com.veldarix.android.simple.base.PageContext(0, 0, width, chartRect.getHeight(), left, top);
		// Only a recompute, when mainRect is already set, pushes the new region to the chart page;
		// the first call just stores it.
		if (mainRect != null) {
			if (chartView != null && getFormView(chartView) != null)
				getFormView(chartView).applyLayout(curRect, FormBase.stockCode);
		}
		mainRect = curRect;
		return mainRect;
	}

	public com.veldarix.android.simple.base.PageContext getSideInfoRect() {
		return getHeaderRect(1004);
	}

	/**
	 * From padding to the chart's right edge at full height; onLayout uses fullRect2 for tags 1013
	 * to 1951 and loadWebPage refreshes it for most web pages.
	 */
	public com.veldarix.android.simple.base.PageContext getFullRect() {
		int left = padding;
		int top = chartRect.y;
		fullRect2 = new com.veldarix.android.simple.base.PageContext(0, 0, chartRect.getWidth() - padding, chartRect.getHeight(), left, top);
		return fullRect2;
	}

	/**
	 * Width capped at maxWidth: a chart 1280 wide with padding 210 leaves 1070, which a maxWidth
	 * of 400 cuts to 400.
	 */
	public com.veldarix.android.simple.base.PageContext getContentRect() {
		int left = padding;
		int top = chartRect.y;
		int width = (chartRect.getWidth() - padding) > maxWidth ? maxWidth : (chartRect.getWidth() - padding);
		contentRect = new com.veldarix.android.simple.base.PageContext(0, 0, width, chartRect.getHeight(), left, top);
		return contentRect;
	}

	/**
	 * Same region as getContentRect without the cap, and also stored in contentRect, so later
	 * content pages laid out by layoutContent get the full width.
	 */
	public com.veldarix.android.simple.base.PageContext getFullWidthRect() {
		int left = padding;
		int top = chartRect.y;
		int width = chartRect.getWidth() - padding;
		contentRect = new com.veldarix.android.simple.base.PageContext(0, 0, width, chartRect.getHeight(), left, top);
		return contentRect;
	}

	/**
	 * Built once: a third of the chart width, but at most twice padding; chart 1280 and padding
	 * 210 give 426, cut to 420. Each call pushes it to leftTopView.
	 */
	public com.veldarix.android.simple.base.PageContext getLeftPanelRect() {
		int top = chartRect.y;
		if (leftPanelRect == null) {
			int width = chartRect.getWidth() / 3;
			width = (width > padding * 2) ? 2 * padding : width;
			leftPanelRect = new com.veldarix.android.simple.base.PageContext(0, 0, width, chartRect.getHeight(), 0, top);
		}
		if (leftTopView != null)
			getFormView(leftTopView).applyLayout(leftPanelRect, FormBase.stockCode);
		return leftPanelRect;
	}

	/**
	 * Needs leftPanelRect from an earlier getLeftPanelRect or getLeftBottomRect; takes the rest of
	 * the chart width, e.g. 1280 - 420 = 860 starting at 420.
	 */
	public com.veldarix.android.simple.base.PageContext getRightPanelRect() {
		int left = leftPanelRect.getWidth();
		int top = chartRect.y;
		if (rightPanelRect == null)
			rightPanelRect = new com.veldarix.android.simple.base.PageContext(0, 0, chartRect.getWidth() - left, chartRect.getHeight(), left, top);
		if (rightTopView != null)
			getFormView(rightTopView).applyLayout(rightPanelRect, FormBase.stockCode);
		return rightPanelRect;
	}

	/**
	 * Shares leftPanelRect with the top-left panel, building it the same way when absent, and
	 * pushes it to leftBottomView.
	 */
	public com.veldarix.android.simple.base.PageContext getLeftBottomRect() {
		int top = chartRect.y;
		if (leftPanelRect == null) {
			int width = chartRect.getWidth() / 3;
			width = (width > padding * 2) ? 2 * padding : width;
			leftPanelRect = new com.veldarix.android.simple.base.PageContext(0, 0, width, chartRect.getHeight(), 0, top);
		}
		if (leftBottomView != null)
			getFormView(leftBottomView).applyLayout(leftPanelRect, FormBase.stockCode);
		return leftPanelRect;
	}

	/**
	 * Shares rightPanelRect with the top-right panel; leftPanelRect must already exist.
	 */
	public com.veldarix.android.simple.base.PageContext getRightBottomRect() {
		int left = leftPanelRect.getWidth();
		int top = chartRect.y;
		if (rightPanelRect == null)
			rightPanelRect = new com.veldarix.android.simple.base.PageContext(0, 0, chartRect.getWidth() - left, chartRect.getHeight(), left, top);
		if (rightBottomView != null)
			getFormView(rightBottomView).applyLayout(rightPanelRect, FormBase.stockCode);
		return rightPanelRect;
	}

	/**
	 * With page 2604 shown, the page inside contentView2 is refreshed; otherwise openPageForCode
	 * builds it, which also sets contentView2.
	 */
	public void refreshSummaryList() {
		int currentPage = 2604;
		if (findChildByTag(currentPage) != null) {
			((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
		} else
			openPageForCode(currentPage);
	}

	/**
	 * Same as refreshSummaryList for page 2605.
	 */
	public void refreshDetailList() {
		int currentPage = 2605;
		if (findChildByTag(currentPage) != null) {
			((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
		} else
			openPageForCode(currentPage);
	}

	public void onEmptyHook() {

	}

	/**
	 * setMode stores the current mode 4 as previousMode while restoring the earlier one.
	 */
	public void closeWebDetail() {
		setMode(previousMode);
		super.removeView(webView);

		onLayout(true, 0, 0, 0, 0);
	}

	//toggle status of side bar
	public void toggleSideBar() {
		// Recomputes mainRect first so the chart follows the new menuVisible before the top bar is
		// re-added or left out.
		getMainRect();
		if (topView != null) {
			super.removeView(topView);
			if (menuVisible)
				replaceView(topView, "");
			// topRect2 is the cached region from getTopRect, set when topView was built.
			getFormView(topView).applyLayout(topRect2, FormBase.stockCode);
		}
		updateFoldButton();
		onLayout(true, 0, 0, 0, 0);
	}

	/**
	 * The fold button's selected state mirrors menuVisible; it is then removed and added again
	 * through replaceView.
	 */
	public void updateFoldButton() {
		MyButton fold = (MyButton) findButtonByTag(tagFoldButton);
		if (fold != null) {
			if (menuVisible) {
				fold.select();
			} else
				fold.deselect();
		}
		super.removeView(fold);
		replaceView(fold, "");
	}

	/**
	 * Membership is read before the change and handed to updateUserStock; updateAddStockButton
	 * then reads it again to set the button.
	 */
	public void applySettings() { //add or delete codes
		boolean isInGroup_ = AppContext.isUserStock(new SymbolEntry(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
		AppContext.updateUserStock(isInGroup_, new SymbolEntry(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
		updateAddStockButton();

		com.veldarix.android.simple.ui.QuoteBar secondView = new com.veldarix.android.simple.ui.QuoteBar(AppContext.activity, this, 0, new com.veldarix.android.simple.base.PageContext(0, 0, 0, 0));
		secondView.setVisible(isInGroup_);
	}

	/**
	 * The add-stock button shows selected while the current stock is in the user's group.
	 */
	public void updateAddStockButton() {
		boolean isInGroup_ = AppContext.isUserStock(new SymbolEntry(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
		MyButton button = (MyButton) findButtonByTag(tagAddStock);
		if (button != null) {
			if (isInGroup_)
				button.select();
			else
				button.deselect();
		}
		onLayout(true, 0, 0, 0, 0);
	}

	/**
	 * Reached from the tagMinute button; removes both header pages and webView, keeps the tagKline
	 * button, and records layoutMode 7, which refreshLayout treats like a narrow layout.
	 */
	public void showNewsLayout() {
		removeView(sideInfoView);
		removeView(newsView);
		removeView(webView);
		removeView(findButtonByTag(tagMinute));
		replaceView(findButtonByTag(tagKline), "");

		layoutMode = tagKline;
		if (newsView == null)
			addHeaderView();
		else {
			replaceView(newsView, "");
			getHeaderRect(1003);
		}
	}

	/**
	 * Unwraps a MyScrollView to its content; returns the view itself when it is an ActionTarget,
	 * else null. Callers that chain a call on the result rely on the page being an ActionTarget.
	 */
	@Override
	public com.veldarix.android.simple.base.ActionTarget getFormView(View content) {
		if (content instanceof MyScrollView) {
			View subView = ((MyScrollView) content).content;
			if (subView != null && subView instanceof com.veldarix.android.simple.base.ActionTarget)
				return (com.veldarix.android.simple.base.ActionTarget) subView;
		} else if (content instanceof com.veldarix.android.simple.base.ActionTarget)
			return (com.veldarix.android.simple.base.ActionTarget) content;
		return null;
	}

	@Override
	public void onPrepare() {

	}

	/**
	 * Feeds the text to the top bar by mode. Modes 0 and 5 set the code and store the text as the
	 * chart page's name; mode 1 shows the stored name with the built title, refreshes newsText,
	 * then stores the new name; modes 2 to 4 only set the code.
	 */
	public void setCodeText(String text) {
		if (bottomView != null) {
			switch (mode) {
			case 0:
			case 5:
				((com.veldarix.android.simple.ui.DetailPanel) bottomView).setCode(text);
				if (getPageInfo(chartView) != null)
					getPageInfo(chartView).name = text;
				break;
			case 1:
				if (getPageInfo(chartView) != null)
					((com.veldarix.android.simple.ui.DetailPanel) bottomView).setData(getPageInfo(chartView).name, buildTitle(0));
				if (newsText != null) {
					newsText.setText(buildTitle(0));
					newsText.setWidth(textWidth);
				}
				if (getPageInfo(chartView) != null)
					getPageInfo(chartView).name = text;
				break;
			case 2:
			case 3:
				((com.veldarix.android.simple.ui.DetailPanel) bottomView).setCode(text);
				break;
			case 4:
				((com.veldarix.android.simple.ui.DetailPanel) bottomView).setCode(text);
				break;
			default:
				break;
			}
		}
	}

	// ------- open or refresh url

	public void loadWebPage(String category, int pageId) {
		String url = AppContext.getConfig().getValue(category, 1);
		if (AppUtils.isBlank(url)) {
			if (pageId == 1021) { //f10
				changeCategory(pageId, true);
			}
		} else {
			// FormBase.stockCode is shared static state, so the trimmed code stays for later
			// readers.
			if (!AppUtils.isBlank(FormBase.stockCode))
				FormBase.stockCode = FormBase.stockCode.trim();
			// For F9 on a Hong Kong code starting with H, the H is dropped, so "H12345" becomes
			// "12345". For product 1501 the code is passed unchanged.
			if (pageId == 1021 || (pageId == 1510 && (AppContext.getSession().isFundMarket(FormBase.stockType) || AppContext.getSession().isHkMarket(FormBase.stockType))))
				url = AppContext.buildUrl(url, AppContext.config.productCode == 1501 ? FormBase.stockCode :
						(pageId == 1510 && AppContext.getSession().isHkMarket(FormBase.stockType) && FormBase.stockCode.toUpperCase().startsWith("H") ? FormBase.stockCode.substring(1, FormBase.stockCode.length()) : FormBase.stockCode));
			else if (pageId == 1510 && !AppContext.getSession().isFundMarket(FormBase.stockType))
				url = AppContext.buildUrl(url, FormBase.stockCode);
			else if (pageId == 1527) {
				// Page 1527 replaces the category URL with the configured tztyujingurl and appends
				// the code as a StockCode query parameter when one is set.
				url = AppContext.getConfig().getValue("tztyujingurl", 1);
				if (!AppUtils.isBlank(FormBase.stockCode))
					url += "&StockCode=" + FormBase.stockCode;
			}

			// A blank URL here leaves the current webView in place.
			if (!AppUtils.isBlank(url)) {
				if (mode == 4) {
					AppUtils.isBlank(webView != null && webView.getTag() != null ? webView.getTag().toString() : "");
				}
				// The old web page is dropped before the new one is made, so only one page from
				// this method is a child at a time.
				super.removeView(webView);
				webView = null;
				// 1012 keeps the current regions; 1021 and 1510 recompute infoRect; all others
				// refresh fullRect2.
				if (pageId != 1012) {
					if (pageId != 1021 && pageId != 1510)
						getFullRect();
					else
						getHeaderRect(pageId);
				}

				// These pages are built by helper rather than a plain WebView. For 1012 this
				// happens only for product 2300.
				if (pageId == 1544 || pageId == 1960 || (pageId == 1012 && AppContext.config.productCode == 2300)) {
					webView = helper.createView(AppContext.activity, this, pageId, chartRect, false, true);
				} else {
					// The clients and settings are set before loadUrl, so the first load already
					// goes through PageWebViewClient and the chrome client.
					webView = new WebView(AppContext.activity);
					((WebView) webView).setDownloadListener(new com.veldarix.android.simple.base.WebDownloadListener());
					((WebView) webView).getSettings().setJavaScriptEnabled(true);
					((WebView) webView).requestFocusFromTouch();
					((WebView) webView).requestFocus();
					((WebView) webView).setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
					((WebView) webView).setWebViewClient(new PageWebViewClient(this));
					((WebView) webView).setWebChromeClient(new com.veldarix.android.simple.tool.MyWebChromeClient((WebView) webView));
					((WebView) webView).loadUrl(url);
				}

				// The page id becomes the tag that selects the onLayout case.
				replaceView(webView, "" + pageId);
			}
		}
	}

	/**
	 * Forwards table rows to the page inside contentView2; opening 4002 first goes through
	 * addSubView, which makes contentView2 a MyScrollView.
	 */
	public void updateTable(String[][] body, int columnCount, int type) {
		// When none of these list pages is shown, page 4002 is opened to take the data.
		if (findChildByTag(4002) == null && findChildByTag(4004) == null && findChildByTag(4003) == null && findChildByTag(4027) == null && findChildByTag(4026) == null && findChildByTag(4025) == null && findChildByTag(4023) == null && findChildByTag(4022) == null && findChildByTag(4006) == null && findChildByTag(4005) == null && findChildByTag(4001) == null) {
			int currentPage = 4002;
			openDataPage(currentPage);
		}
		((DataCallback) ((MyScrollView) contentView2).content).onDataReady(body, columnCount, type);
	}

	/**
	 * With hasContentRect true or no contentRect, the region starts at padding; otherwise it also
	 * skips contentRect's width: chart 1280, padding 210 and content 400 give left 610 and width
	 * 670.
	 */
	public com.veldarix.android.simple.base.PageContext createHeaderRect(boolean hasContentRect) {
		int offset;
		if (contentRect == null || hasContentRect)
			offset = 0;
		else
			offset = contentRect.getWidth();
		int left = padding + offset;
		int top = chartRect.y;
		headerRect = new com.veldarix.android.simple.base.PageContext(0, 0, chartRect.getWidth() - padding - offset, chartRect.getHeight(), left, top);
		return headerRect;
	}

	/**
	 * Page 2100, which onLayout places in headerRect.
	 */
	public void createDetailView(boolean hasContentRect) {
		detailView = helper.createView(AppContext.activity, this, 2100, createHeaderRect(hasContentRect), false, true);
		replaceView(detailView, "2100");
	}

	/**
	 * isRightPanel picks bottomRightView, otherwise newsView; the call is skipped when that panel
	 * was never built.
	 */
	public void notifyLayer(boolean isRightPanel, int subPage, boolean refresh) {
		if (isRightPanel) {
			if (bottomRightView != null)
				bottomRightView.setPage(subPage, refresh);
		} else {
			if (newsView != null)
				newsView.setPage(subPage, refresh);
		}
	}

	/**
	 * 1214 makes the top-right panel handle 1215, 1216 makes rightBottomView handle 1217, matching
	 * the pairs changeCategory builds.
	 */
	public void refreshSubView(int subPage) {
		switch (subPage) {
		case 1214:
			if (rightTopView != null)
				((com.veldarix.android.simple.base.ActionTarget) rightTopView).handleAction(1215);
			break;
		case 1216:
			if (rightBottomView != null)
				((com.veldarix.android.simple.base.ActionTarget) rightBottomView).handleAction(1217);
			break;
		default:
			break;
		}
	}

	/**
	 * The chart is tagged 1505 so onLayout places it in mainRect; with refresh false only the tag
	 * is set and the view is not added here.
	 */
	public void createChart(int pageId, boolean refresh) {
		chartView = helper.createView(AppContext.activity, this, pageId, getMainRect(), false, true);
		if (refresh)
			replaceView(chartView, "1505");
		else
			chartView.setTag(1505);
	}

	@Override
	public void initLayout(com.veldarix.android.simple.base.PageContext rect, int pageId) {
		// The side column width pendingCount is a third of the screen when isWideScreen() holds,
		// otherwise a fifth if that is at least 198, else 198; a 1280 wide screen gives 256, a 900
		// wide one gives 198 because 180 is too small.
		final int minWidth = 198;
		int btWidth = minWidth;
		bottomMargin = AppContext.getSession().scale(27);
		rightMargin = AppContext.getSession().scale(5);
		padding = AppContext.getSession().scale(210);
		maxWidth = AppContext.getSession().scale(400);

		if (isWideScreen())
			btWidth = AppContext.screenWidth() / 3;
		else if (AppContext.screenWidth() / 5 >= minWidth)
			btWidth = AppContext.screenWidth() / 5;
		pendingCount = btWidth;

		// Left column width for modes 1 and 4: zero when isWideScreen() holds, else a quarter of
		// the screen.
		pendingFlags = isWideScreen() ? 0 : AppContext.screenWidth() / 4;
		super.initLayout(rect, pageId);

		// Page 2004 opens without the top bar and trade views.
		if (pageId != 2004)
			ensureBottomViews();

		if (pageId == 2049) {
			// The pending sub-page is cleared once read so a later 2049 does not reuse it.
			int subPage = AppUtils.pendingPageId;
			AppUtils.pendingPageId = 0;
			switch (subPage) {
			case 1154: //new category
				openWebCategory(1154);
				break;
			case 1600: //market list
				changeStock(1516, false);
				switchMode(FormBase.stockType);
				break;
			case 2103:
			case 2151:
				openSideDetail(subPage);
				break;
			case 4001:
				openPage(subPage);
				break;
			default:
				changeStock(subPage, false);
				break;
			}
		} else {
			// Any other page is built at full screen size and tagged with its id; onLayout places
			// it by its case or as contentView.
			contentView = helper.createView(AppContext.activity, this, pageId, new com.veldarix.android.simple.base.PageContext(0, 0, AppContext.screenWidth(), AppContext.screenHeight()), false, true);
			replaceView(contentView, pageId + "");
		}
	}

	/**
	 * Only sets the flag; the top bar is re-added by changeStock or toggleSideBar.
	 */
	public void enableMenu() {
		menuVisible = true;
	}

	//add switch mode
	public void setMode(int mode_) {
		// previousMode takes the old mode even when the two are equal, which is why showWebUrl
		// skips setMode while already in mode 4.
		previousMode = mode;
		mode = mode_;
	}

	/**
	 * Reached from the tagKline button: mirror of showNewsLayout, showing sideInfoView and keeping
	 * the tagMinute button, with layoutMode 8.
	 */
	public void showInfoLayout() {
		removeView(sideInfoView);
		removeView(newsView);
		removeView(webView);
		removeView(findButtonByTag(tagKline));
		replaceView(findButtonByTag(tagMinute), "");

		layoutMode = tagMinute;
		if (sideInfoView == null)
			addSideInfo();
		else {
			replaceView(sideInfoView, "");
			getSideInfoRect();
		}
	}

	/**
	 * Fund and Hong Kong types read their own configured URL; all three open as page 1510.
	 */
	public void showF9Info() {
		if (AppContext.getSession().isFundMarket(FormBase.stockType))
			showWebUrl("FundF9info", 1510);
		else if (AppContext.getSession().isHkMarket(FormBase.stockType))
			showWebUrl("HKF9info", 1510);
		else
			showWebUrl("F9info", 1510);
	}

	public void showF10Info() {
		showWebUrl("F10info", 1021);
	}

	/**
	 * Each tab method sets the three tab buttons, removes all three tab pages and re-adds the
	 * chosen one, building it when absent; getBottomRect reapplies the side column region to a
	 * reused page.
	 */
	public void selectPriceTab() {
		((MyButton) findButtonByTag(tagQuote)).select();
		removeView(priceView);
		((MyButton) findButtonByTag(tagDetail)).deselect();
		removeView(detailInfoView);
		((MyButton) findButtonByTag(tagFinance)).deselect();
		removeView(financeView);

		if (priceView == null)
			addPriceScroll();
		else {
			replaceView(priceView, "");
			getBottomRect(1251);
		}
	}

	public void selectDetailTab() {
		((MyButton) findButtonByTag(tagQuote)).deselect();
		removeView(priceView);
		((MyButton) findButtonByTag(tagDetail)).select();
		removeView(detailInfoView);
		((MyButton) findButtonByTag(tagFinance)).deselect();
		removeView(financeView);

		if (detailInfoView == null)
			addPriceView();
		else {
			replaceView(detailInfoView, "");
			getBottomRect(1020);
		}
	}

	public void selectFinanceTab() {
		((MyButton) findButtonByTag(tagQuote)).deselect();
		removeView(priceView);
		((MyButton) findButtonByTag(tagDetail)).deselect();
		removeView(detailInfoView);
		((MyButton) findButtonByTag(tagFinance)).select();
		removeView(financeView);

		if (financeView == null)
			addFinanceView();
		else {
			replaceView(financeView, "");
			getBottomRect(1025);
		}
	}

	/**
	 * Outside trade mode only the news tab exists, so the other tabs are cleared only in trade
	 * mode.
	 */
	public void selectLatestTab() {
		((MyButton) findButtonByTag(tagLatestNews)).select();
		removeView(bottomLeftView);
		if (isTradeMode()) {
			MyButton addressListButton = (MyButton) findButtonByTag(tagBigMonitor);
			if (addressListButton != null)
				addressListButton.deselect();
			removeView(bottomCenterView);
			MyButton fund = (MyButton) findButtonByTag(tagFundFlow);
			if (fund != null)
				fund.deselect();
			removeView(bottomRightView);
		}

		layoutMode = tagLatestNews;
		if (bottomLeftView == null)
			addLatestView();
		else {
			replaceView(bottomLeftView, "");
			getSideBottomRect(1511);
		}
	}

	/**
	 * layoutMode 31 later makes refreshLayout re-add this tab as the single bottom page.
	 */
	public void selectBigMonitorTab() {
		((MyButton) findButtonByTag(tagLatestNews)).deselect();
		removeView(bottomLeftView);
		((MyButton) findButtonByTag(tagBigMonitor)).select();
		removeView(bottomCenterView);
		((MyButton) findButtonByTag(tagFundFlow)).deselect();
		removeView(bottomRightView);

		layoutMode = tagBigMonitor;
		if (bottomCenterView == null)
			addBottomScroll();
		else {
			replaceView(bottomCenterView, "");
			getSideBottomRect(1252);
		}
	}

	public void selectFundFlowTab() {
		((MyButton) findButtonByTag(tagLatestNews)).deselect();
		removeView(bottomLeftView);
		((MyButton) findButtonByTag(tagBigMonitor)).deselect();
		removeView(bottomCenterView);
		((MyButton) findButtonByTag(tagFundFlow)).select();
		removeView(bottomRightView);

		layoutMode = tagFundFlow;
		if (bottomRightView == null)
			addBottomRightPanel();
		else {
			replaceView(bottomRightView, "");
			getSideBottomRect(1255);
		}
	}

	/**
	 * Sets the current stock, then starts login toward page 2103 or, with the trade panel already
	 * open, shows page 2103 beside the chart.
	 */
	public void tradeBuy() {
		AppContext.setCurrentStock(FormBase.stockCode);
		// Logged out: log in, and make the top bar (bottomView) the current page.
		if (!AppContext.tradeLoggedIn) {
			loginAndRedirect(2103);
			AppContext.currentPage = (com.veldarix.android.simple.ui.DetailPanel) bottomView;
		} else if (!AppContext.tradePanelOpen) {
			// Logged in but the trade panel is not open: log in again and open page 2050.
			loginAndRedirect(2103);
			AppContext.openPage(2050, null, null, this);
		} else
			openSideDetail(2103);
	}

	/**
	 * Same flow as tradeBuy with page 2104.
	 */
	public void tradeSell() {
		AppContext.setCurrentStock(FormBase.stockCode);
		if (!AppContext.tradeLoggedIn) {
			loginAndRedirect(2104);
			AppContext.currentPage = (com.veldarix.android.simple.ui.DetailPanel) bottomView;
		} else if (!AppContext.tradePanelOpen) {
			loginAndRedirect(2104);
			AppContext.openPage(2050, null, null, this);
		} else
			openSideDetail(2104);
	}

	public void onFinish() {
	}

	public void setSearchText(String text) {
		if (bottomView != null)
			((com.veldarix.android.simple.ui.DetailPanel) bottomView).setCode(text);
	}

	/**
	 * A blank code does nothing. With none of 4121 to 4123 shown, 4123 opens when subPage is 4125
	 * and 4121 otherwise; with one shown, the code becomes current and that page refreshes.
	 */
	public void queryData(String code, int subPage) {
		int onePage = 4123;
		if (!AppUtils.isBlank(code)) {
			if (findChildByTag(4121) == null && findChildByTag(4122) == null && findChildByTag(4123) == null) {
				openPageForCode(subPage != 4125 ? 4121 : onePage);
			} else {
				AppContext.setCurrentStock(code);
				((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
			}
		}
	}

	public boolean isSideVisible(View content) {
		com.veldarix.android.simple.base.ActionTarget subView = getFormView(chartView);
		return ((subView == null) ? menuVisible : menuVisible);
	}

	/**
	 * Mode 0 entry for positive codes. Index codes (isIndexCode) apply the code to the top bar's
	 * layout and build the chart from that code instead of 1505. With refresh false the code is
	 * sent as an action to the top bar for other codes, or to the chart for index codes.
	 */
	public void changeStock(int code, boolean refresh) {
		if (bottomView == null || tradeView == null)
			ensureBottomViews();
		if (code > 0) {
			lastPageId = code;
			setMode(0);

			// Clears every child, so the top bar, chart and buttons below are all re-added.
			removeChildrenExcept(null);
			boolean isIndex = isIndexCode(code);
			enableMenu();
			if (topView == null)
				addChartTop();
			else
				replaceView(topView, "");
			if (isIndex)
				getFormView(topView).applyLayout(topRect2, "" + code);

			if (chartView == null)
				createChart(isIndex ? code : 1505, true);
			else {
				replaceView(chartView, "");
				getMainRect();
			}
			if (!refresh) {
				if (!isIndex) {
					if (topView != null)
						getFormView(topView).handleAction(code);
				} else {
					if (chartView != null)
						getFormView(chartView).handleAction(code);
				}
			}
			// The loading view (1099 at popupRect) is built only once, while headerView is null.
			if (headerView == null && buttonList != null)
				addLoadingView();
			rebuildButtons();
			updateFoldButton();
			onLayout(true, 0, 0, 0, 0);
		}
	}

	/**
	 * Mode 5 entry: 1012 fills the two top panels, 1021 the two bottom panels; other codes leave
	 * the screen empty.
	 */
	public void changeCategory(int code, boolean refresh) {
		lastPageId = code;
		setMode(5);

		removeChildrenExcept(null);
		switch (code) {
		case 1012:
			if (leftTopView == null)
				addTopLeftView(1214);
			else
				replaceView(leftTopView, "" + 1214);
			if (rightTopView == null)
				addTopRightView(1215);
			else
				replaceView(rightTopView, "" + 1215);
			break;
		case 1021:
			// addBottomRightView fills leftBottomView with 1216 and addBottomLeftView fills
			// rightBottomView with 1217, matching onLayout's left region for 1216 and right region
			// for 1217.
			if (leftBottomView == null)
				addBottomRightView(1216);
			else
				replaceView(leftBottomView, "" + 1216);
			if (rightBottomView == null)
				addBottomLeftView(1217);
			else
				replaceView(rightBottomView, "" + 1217);
			break;
		default:
			break;
		}

		// The left-panel getter runs after layout to push leftPanelRect to the panel again.
		onLayout(true, 0, 0, 0, 0);
		switch (code) {
		case 1012:
			getLeftPanelRect();
			break;
		case 1021:
			getLeftBottomRect();
			break;
		default:
			break;
		}
	}

	@Override
	public void onText(String actionId) {
		// Only non-negative numbers are dispatched; others are ignored.
		int action = AppUtils.toInt(actionId);
		if (action >= 0) {
			switch (action) {
			case tagLatestNews:
				selectLatestTab();
				break;
			case tagBigMonitor:
				selectBigMonitorTab();
				break;
			case tagFundFlow:
				selectFundFlowTab();
				break;
			case tagQuote:
				selectPriceTab();
				break;
			case tagDetail:
				selectDetailTab();
				break;
			case tagFinance:
				selectFinanceTab();
				break;
			case tagAddStock:
				applySettings();
				break;
			case tagMinute:
				showNewsLayout();
				break;
			case tagKline:
				showInfoLayout();
				break;
			case tagF10:
				showF10Info();
				break;
			case tagF9:
				showF9Info();
				break;
			case tagSell:
				tradeSell();
				break;
			case tagBuy:
				tradeBuy();
				break;
			case tagWarning:
				openWarning();
				break;
			case tagFoldButton:
				// In mode 1, menuFolded copies the new menuVisible and toggleFold then flips it:
				// menuVisible turning false sets menuFolded false, and toggleFold makes it true
				// and removes the chart.
				menuVisible = !(menuVisible);
				if (mode == 1) {
					menuFolded = menuVisible;
					toggleFold();
				} else
					toggleSideBar();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Mode 3 entry: clears the screen, adds the top bar 1204 and loads the web page.
	 */
	public void showDetailPage(String url, int pageId) {
		if (pageId > 0) {
			setMode(3);

			enableMenu();
			removeChildrenExcept(null);
			if (menuTopView == null)
				addEditView();
			else
				replaceView(menuTopView, "");
			loadWebPage(url, pageId);
			onLayout(true, 0, 0, 0, 0);
		}
	}

	public boolean isTradeMode() {
		// Trade mode covers products 1000 to 1099.
		return AppContext.config.productCode >= 1000 && AppContext.config.productCode < 1100;
	}

	/**
	 * Codes 1001, 1516, 1008 and 1009 are built as the chart page itself in changeStock.
	 */
	public boolean isIndexCode(int code) {
		boolean ret = (code == 1001 || code == 1516 || code == 1008 || code == 1009);
		return ret;
	}

	/**
	 * Action 1516 goes to the chart page, then the add-stock button is refreshed.
	 */
	public void refreshFocus() {
		if (chartView != null)
			getFormView(chartView).handleAction(1516);
		updateAddStockButton();
	}

	/**
	 * Must run before addTopRightView, whose region reads leftPanelRect's width.
	 */
	public void addTopLeftView(int id) {
		removeView(leftTopView);
		leftTopView = helper.createView(AppContext.activity, this, id, getLeftPanelRect(), false, true);
		replaceView(leftTopView, "" + id);
	}

	/**
	 * A 1505 chart is built first when none exists, then loads the code.
	 */
	public void showSearchInput(String code) {
		if (!AppUtils.isBlank(code)) {
			if (chartView == null)
				createChart(1505, true);
			getFormView(chartView).loadCode(code);
		}
	}

	/**
	 * setMode runs only when leaving another mode, so previousMode keeps the mode the back key
	 * returns to.
	 */
	public void showWebUrl(String url, int pageId) {
		if (mode != 4)
			setMode(4);
		loadWebPage(url, pageId);
		onLayout(true, 0, 0, 0, 0);
	}

	/**
	 * Without a chart nothing changes; when isWideScreen() holds it only forces menuFolded true.
	 * Otherwise it flips menuFolded, re-adds the chart only when unfolded, and recomputes the
	 * header and bottom regions, whose left and width depend on menuFolded.
	 */
	public void toggleFold() {
		if (chartView == null)
			return;
		if (isWideScreen()) {
			menuFolded = true;
			return;
		}
		menuFolded = !menuFolded;
		super.removeView(chartView);
		if (!menuFolded)
			replaceView(chartView, "");

		//recompute the panels beside the chart
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child needs a tag for this lookup, since getTag().toString() is called on
			// each.
			int id = AppUtils.toInt(getChildAt(i).getTag().toString());
			switch (id) {
			case 1003:
			case 1004:
				getHeaderRect(id);
				break;
			case 1246:
			case 1247:
			case 1248:
			case 1250:
			case 1252:
			case 1255:
			case 1511:
				getSideBottomRect(id);
				break;
			default:
				break;
			}
		}
		onLayout(true, 0, 0, 0, 0);
	}

	public void addTopRightView(int id) {
		// Must follow addTopLeftView, as in changeCategory, because getRightPanelRect reads
		// leftPanelRect.
		removeView(rightTopView);
		rightTopView = helper.createView(AppContext.activity, this, id, getRightPanelRect(), false, true);
		replaceView(rightTopView, "" + id);
	}

	public void showNoticePage(String code) {
		if (!AppUtils.isBlank(code)) {
			enableMenu();
			removeChildrenExcept(null);
			if (headerSecondView == null)
				addHeaderThird();
			else {
				replaceView(headerSecondView, "");
			}
			// A page that is no table (a form, a grid) shows itself in the content, as addSubView shows it; a table's
			// title (PARAM_TITLE, which making its page took) goes to the detail table below.
			String title = AppUtils.getParam("PARAM_TITLE", false);
			// The page is added only when its content is no FormBase; otherwise it is dropped and
			// the code goes to detail page 2100, built in headerRect starting at padding.
			MyScrollView page = new MyScrollView(AppContext.activity, this, helper, getContentRect(), AppUtils.toInt(code), false, true);
			if (!(page.content instanceof FormBase)) {
				replaceView(contentView2 = page, code);
				return;
			}
			AppUtils.setParam("PARAM_TITLE", title);
			createDetailView(true);
			((FormBase) getFormView(detailView)).loadCode(code);
		}
	}

	/**
	 * Fills leftBottomView despite the method name; must run before addBottomLeftView, whose
	 * region needs leftPanelRect.
	 */
	public void addBottomRightView(int id) {
		removeView(leftBottomView);
		leftBottomView = helper.createView(AppContext.activity, this, id, getLeftBottomRect(), false, true);
		replaceView(leftBottomView, "" + id);
	}

	/**
	 * With one of the seven pages shown, the code becomes current and that page refreshes;
	 * otherwise page 2501 opens beside the chart.
	 */
	public void showPriceDetail(String code) {
		if (!AppUtils.isBlank(code)) {
			int page1 = 2501, page2 = 2527, page3 = 2502, page4 = 2503, page5 = 2516, page6 = 2517, page7 = 2621;
			if (findChildByTag(page1) != null || findChildByTag(page2) != null || findChildByTag(page3) != null || findChildByTag(page4) != null || findChildByTag(page5) != null || findChildByTag(page6) != null || findChildByTag(page7) != null) {
				AppContext.setCurrentStock(code);
				((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
			} else {
				int pageId = 2501;
				openSideDetail(pageId);
			}
		}
	}

	/**
	 * True when the longer side is at most 1024 or the shorter at most 600, and never for product
	 * 2300. For example, 1024x768 gives true and 1280x800 gives false.
	 */
	public boolean isWideScreen() {
		return AppContext.config.productCode == 2300 ? false : (Math.max(AppContext.screenHeight(), AppContext.screenWidth()) <= 1024 || Math.min(AppContext.screenHeight(), AppContext.screenWidth()) <= 600);
	}

	public void addBottomLeftView(int id) {
		// Fills rightBottomView; getRightBottomRect reads leftPanelRect set by addBottomRightView.
		removeView(rightBottomView);
		rightBottomView = helper.createView(AppContext.activity, this, id, getRightBottomRect(), false, true);
		replaceView(rightBottomView, "" + id);
	}

	/**
	 * Refreshes one of the four news pages when shown, otherwise opens 4371.
	 */
	public void showNewsPage(String code) {
		if (!AppUtils.isBlank(code)) {
			int page1 = 4371, page2 = 4374, page3 = 4378, page4 = 4373;
			if (findChildByTag(page1) != null || findChildByTag(page2) != null || findChildByTag(page3) != null || findChildByTag(page4) != null) {
				AppContext.setCurrentStock(code);
				((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
			} else
				openSideDetail(4371);
		}
	}

	/**
	 * True when the chart page's id is 1001 or 1516 and the chart is either visible or
	 * isWideScreen() holds in mode 0 or 1.
	 */
	public boolean isPrimaryActive() {
		boolean ret = false;
		if (chartView != null && (isWideScreen() && (mode == 0 || mode == 1) || chartView.getVisibility() != View.INVISIBLE)) {
			com.veldarix.android.simple.base.ActionTarget subView = getFormView(chartView);
			if (subView != null) {
				int pageId = subView.getPageId();
				if (pageId == 1001 || pageId == 1516)
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * getFullWidthRect stores the uncapped width in contentRect, so layoutContent gives these
	 * pages the full width.
	 */
	public void addMiddleView(int id) {
		contentView2 = helper.createView(AppContext.activity, this, id, getFullWidthRect(), false, true);
		replaceView(contentView2, "" + id);
	}

	/**
	 * Refreshes whichever of the twenty trade pages is shown, otherwise opens 2104.
	 */
	public void showTradeAction(String code) {
		if (!AppUtils.isBlank(code)) {
			int page1 = 2103, page2 = 2151, page3 = 2104, page4 = 2152, page5 = 2621;
			int page6 = 3005, page7 = 3006, page8 = 3007, page9 = 3008, page10 = 3009, page11 = 3010;
			int page12 = 2110, page13 = 2111, page14 = 2504, page15 = 2505, page16 = 2506, page17 = 2651, page18 = 2652, page19 = 2653, page20 = 2119;
			if (findChildByTag(page1) != null || findChildByTag(page2) != null || findChildByTag(page3) != null || findChildByTag(page4) != null || findChildByTag(page5) != null || findChildByTag(page6) != null || findChildByTag(page7) != null ||

					findChildByTag(page8) != null || findChildByTag(page9) != null || findChildByTag(page10) != null || findChildByTag(page11) != null ||

					findChildByTag(page12) != null || findChildByTag(page13) != null || findChildByTag(page14) != null || findChildByTag(page15) != null || findChildByTag(page16) != null || findChildByTag(page17) != null || findChildByTag(page18) != null || findChildByTag(page19) != null || findChildByTag(page20) != null) {
				AppContext.setCurrentStock(code);
				((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
			} else {
				int onePage = 2104;
				openSideDetail(onePage);
			}
		}
	}

	/**
	 * The top bar is removed but kept in topView so it can be re-added later.
	 */
	public void hideMenu() {
		menuVisible = false;
		if (topView != null)
			super.removeView(topView);
	}

	/**
	 * Refreshes one of the eleven data pages when shown, otherwise opens 4002.
	 */
	public void showDataPage(String code) {
		if (!AppUtils.isBlank(code)) {
			int page1 = 4002, page2 = 4004, page3 = 4003, page4 = 4027, page5 = 4026, page6 = 4025, page7 = 4023, page8 = 4022, page9 = 4006, page10 = 4005, page11 = 4001;
			if (findChildByTag(page1) != null || findChildByTag(page2) != null || findChildByTag(page3) != null || findChildByTag(page4) != null || findChildByTag(page5) != null || findChildByTag(page6) != null || findChildByTag(page7) != null || findChildByTag(page8) != null

					|| findChildByTag(page9) != null || findChildByTag(page10) != null || findChildByTag(page11) != null) {
				AppContext.setCurrentStock(code);
				((DataCallback) ((MyScrollView) contentView2).content).onRefresh();
			} else
				openDataPage(4002);
		}
	}

	/**
	 * contentView2 becomes a MyScrollView, the shape the refresh methods cast it to.
	 */
	public void addSubView(int id) {
		contentView2 = new MyScrollView(AppContext.activity, this, helper, getContentRect(), id, false, true);
		replaceView(contentView2, "" + id);
	}

	public void addChartTop() {
		// Page 1202 in topRect2.
		topView = helper.createView(AppContext.activity, this, 1202, getTopRect(), false, true);
		replaceView(topView, "" + 1202);
	}

	public void addDetailView(int id) {
		// Scroll page in the content region; onLayout places 4016 to 4021 and 2130 to 2140 through
		// layoutContent.
		scrollContentView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), id, false, true);
		replaceView(scrollContentView, "" + id);
	}

	/**
	 * headerSecondView holds either this 1203 page or the 1201 page from addHeaderFourth, both
	 * placed in topRect2.
	 */
	public void addHeaderThird() {
		headerSecondView = helper.createView(AppContext.activity, this, 1203, getTopRect(), false, true);
		replaceView(headerSecondView, "" + 1203);
	}

	public void addSideChart(int id) {
		headerView2 = new MyScrollView(AppContext.activity, this, helper, getContentRect(), id, false, true);
		replaceView(headerView2, "" + id);
	}

	public void addHeaderFourth() {
		headerSecondView = helper.createView(AppContext.activity, this, 1201, getTopRect(), false, true);
		replaceView(headerSecondView, "" + 1201);
	}

	public void addSideRecord(int id) {
		// Used for 2501, 3501, 4121 and 4371; menuView is placed through layoutContent.
		menuView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), id, false, true);
		replaceView(menuView, "" + id);
	}

	public void addEditView() {
		// Page 1204 in topRect2, used by modes 3 and the warning page.
		menuTopView = helper.createView(AppContext.activity, this, 1204, getTopRect(), false, true);
		replaceView(menuTopView, "" + 1204);
	}

	public void addFullView(int id) {
		// A helper page without a scroll wrapper in the content region.
		marketView = helper.createView(AppContext.activity, this, id, getContentRect(), false, true);
		replaceView(marketView, "" + id);
	}

	/**
	 * The header page 1003 takes infoRect from getHeaderRect.
	 */
	public void addHeaderView() {
		newsView = (com.veldarix.android.simple.ui.TrendPanel) helper.createView(AppContext.activity, this, 1003, getHeaderRect(1003), false, true);
		replaceView(newsView, "" + 1003);
	}

	/**
	 * Only modes 1 and 4 get a width; other modes give a zero-width region. Left is pendingFlags
	 * plus rightMargin unless folded, and pendingCount is left for the side column. Chart
	 * 1280x720, pendingFlags 320, pendingCount 256, rightMargin 5 and isWideScreen() false give
	 * left 325, width 699, height 400.
	 */
	public com.veldarix.android.simple.base.PageContext getHeaderRect(int pageId) {
		int top = chartRect.y + AppContext.getSession().getRowHeight();
		int left = 0, width = 0;
		if (mode == 1 || mode == 4) {
			left = menuFolded ? 0 : pendingFlags + rightMargin;
			width = menuFolded ? chartRect.getWidth() - pendingCount : chartRect.getWidth() - pendingFlags - pendingCount - rightMargin;
		} else {
			left = 0;
			width = 0;
		}
		int height = isWideScreen() ? chartRect.getHeight() - AppContext.getSession().getRowHeight() - bottomMargin : chartRect.getHeight() * 5 / 9;

		com.veldarix.android.simple.base.PageContext rect = new com.veldarix.android.simple.base.PageContext(0, 0, width, height, left, top);
		// pageId picks which page gets the region: 1003 newsView, 1004 sideInfoView; other ids
		// only update infoRect, and the first call applies nothing.
		if (infoRect != null) {
			if (pageId == 1003) {
				if (newsView != null)
					getFormView(newsView).applyLayout(rect, FormBase.stockCode);
			} else if (pageId == 1004) {
				if (sideInfoView != null)
					getFormView(sideInfoView).applyLayout(rect, FormBase.stockCode);
			}
		}
		infoRect = rect;
		return infoRect;
	}

	/**
	 * The side column at the chart's right edge, pendingCount wide and bottomMargin short of the
	 * chart height; onLayout puts the quote tabs in that gap.
	 */
	public com.veldarix.android.simple.base.PageContext getBottomRect(int pageId) {
		int left = chartRect.getWidth() - pendingCount;
		int top = chartRect.y;
		com.veldarix.android.simple.base.PageContext rect = new com.veldarix.android.simple.base.PageContext(0, 0, pendingCount, chartRect.getHeight() - bottomMargin, left, top);
		if (sideInfoRect != null) {
			if (pageId == 1251) {
				if (priceView != null)
					getFormView(priceView).applyLayout(rect, FormBase.stockCode);
			} else if (pageId == 1020) {
				if (detailInfoView != null)
					getFormView(detailInfoView).applyLayout(rect, FormBase.stockCode);
			} else if (pageId == 1025) {
				if (financeView != null)
					getFormView(financeView).applyLayout(rect, FormBase.stockCode);
			}
		}
		sideInfoRect = rect;
		return sideInfoRect;
	}

	public void addSideInfo() {
		// The header page 1004 in the region from getSideInfoRect.
		sideInfoView = (com.veldarix.android.simple.ui.EntrustGrid) helper.createView(AppContext.activity, this, 1004, getSideInfoRect(), false, true);
		replaceView(sideInfoView, "" + 1004);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Session history goes first. Otherwise mode 4 returns to the stock page when it came from
		// 2 or 3, else closes the web page; modes 1 and 5 reload the chart and reopen lastPageId;
		// mode 2 returns to mode 1 when it came from it; mode 0 asks to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppContext.getSession().canGoBack())
				AppContext.getSession().goBack();
			else if (mode == 4) { //previous mode
				if (previousMode == 3 || previousMode == 2) {
					changeStock(lastPageId, true);
					if (getPageInfo(chartView) != null)
						setCodeText(getPageInfo(chartView).name);
				} else
					closeWebDetail();
			} else if (mode == 1 || mode == 5) {
				// A chart that is not a QuotePanel fails the cast; the exception is printed and
				// the back step goes on.
				try {
					((com.veldarix.android.simple.trade.QuotePanel) chartView).reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				changeStock(lastPageId, true);
				if (getPageInfo(chartView) != null)
					setCodeText(getPageInfo(chartView).name);
			} else if (mode == 2) {
				if (previousMode == 1) { // return to quote page
					switchMode(0);
				} else
					changeStock(lastPageId, true);
				if (getPageInfo(chartView) != null)
					setCodeText(getPageInfo(chartView).name);
			} else if (mode == 3) {
				changeStock(lastPageId, true);
				if (getPageInfo(chartView) != null)
					setCodeText(getPageInfo(chartView).name);
			} else
				confirmExit();
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			int pageId = AppUtils.toInt(child.getTag().toString());

			switch (pageId) {
			case tagSell:
			case tagBuy:
			case tagF10:
			case tagF9:
			case tagWarning: {
				// header buttons are placed from the right edge, one slot per tag number
				int buttonHeight = ((MyButton) child).height;
				int buttonWidth = ((MyButton) child).width;
				int buttonTop = ((MyButton) child).top;
				int spacing = ((MyButton) child).spacing;
				// Without F10, F9 and the warning button move one slot right to close the gap: F9,
				// tag 5, is placed as slot 4.
				if ((pageId == tagF9 || pageId == tagWarning) && findChildByTag(tagF10) == null)
					pageId--;
				// With infoRect x 325 width 699, button 80 and spacing 10, tag 2 gives left 844
				// and right 934.
				int left = infoRect.x + infoRect.width - (buttonWidth + spacing) * pageId;
				int top = chartRect.y + buttonTop;
				int right = infoRect.x + infoRect.width;
				pageId--;
				child.layout(left, top, right - pageId * (buttonWidth + spacing), buttonHeight + (chartRect.y + buttonTop));
				break;
			}
			case tagKline:
			case tagMinute: {
				int buttonHeight = ((MyButton) child).height;
				int buttonWidth = ((MyButton) child).width;
				int buttonTop = ((MyButton) child).top;
				int spacing = ((MyButton) child).spacing;
				// The minute or K-line button takes the rightmost slot of the header bar.
				child.layout(infoRect.x + infoRect.width - (spacing + buttonWidth), chartRect.y + buttonTop, infoRect.x + infoRect.width, buttonHeight + (buttonTop + chartRect.y));
				break;
			}
			case tagAddStock: {
				int buttonSize = ((MyButton) child).height;
				int titleWidth = newsText.getWidth();
				int left = infoRect.x + titleWidth;
				// Keeps the add-stock button clear of the right-hand button group. With width 800,
				// buttonsWidth 300, title 480 and size 40: 520 > 500, so left becomes
				// infoRect.x + 460.
				if (titleWidth + buttonSize > infoRect.getWidth() - buttonsWidth) {
					left = infoRect.x + infoRect.getWidth() - buttonsWidth - buttonSize;
				}
				int buttonTop = ((MyButton) child).top;
				child.layout(left, chartRect.y + buttonTop, left + buttonSize, buttonTop + (buttonSize + chartRect.y));
				break;
			}
			case tagBackground:
				// The background runs from the chart's top down to the header page's top.
				child.layout(infoRect.x, chartRect.y, infoRect.x + infoRect.width, infoRect.top + infoRect.y);
				break;
			case tagNewsText: {
				int textHeight = newsText.getLineHeight();
				int textLength = textWidth;
				// The title is centred in one row: row 40 and line height 24 give an offset of 8.
				int offset = (AppContext.getSession().getRowHeight() - textHeight) / 2;
				child.layout(infoRect.x, chartRect.y + offset, textLength + infoRect.x, textHeight + chartRect.y + offset);
				break;
			}
			case tagFinance:
			case tagDetail:
			case tagQuote: {
				int buttonHeight = ((MyButton) child).height;
				int buttonWidth = ((MyButton) child).width;
				// Side column x 1024, width 256, button 85: tag 23 gives slot 3, left 1025, right
				// 1110.
				int left = sideInfoRect.x + sideInfoRect.width - (pageId - 20) * buttonWidth;
				int top = sideInfoRect.y + sideInfoRect.height;
				int right = sideInfoRect.x + sideInfoRect.width;
				pageId -= 20;
				child.layout(left, top, right - buttonWidth * (pageId - 1), sideInfoRect.y + sideInfoRect.height + buttonHeight);
				break;
			}
			case tagLatestNews:
			case tagBigMonitor:
			case tagFundFlow: {
				int buttonWidth = ((MyButton) child).width;
				// Tabs run rightwards from bottomRect2's left, one width per slot, from the header
				// page's bottom; when isWideScreen() is false they end at bottomRect2's top,
				// filling the bottomMargin gap.
				int left = bottomRect2.left + bottomRect2.x + (pageId - 30) * buttonWidth;
				int top = infoRect.y + infoRect.getHeight();
				int right = bottomRect2.left + bottomRect2.x;
				pageId -= 30;
				child.layout(left, top, right + buttonWidth * (pageId + 1), isWideScreen() ? chartRect.bottom : bottomRect2.y);
				break;
			}
			case tagFoldButton:
				// A 30 pixel wide strip, scale(69) tall, centred on the chart's height at its left
				// edge.
				child.layout(chartRect.x, chartRect.top + (chartRect.getHeight() - AppContext.getSession().scale(69)) / 2, chartRect.x + 30, chartRect.top + (chartRect.getHeight() + AppContext.getSession().scale(69)) / 2);
				break;
			case 999:
				// A progressSize/2 square centred in the chart's width and height.
				child.measure(progressSize, progressSize);
				child.layout((chartRect.getWidth() - progressSize / 2) / 2, (chartRect.getHeight() - progressSize / 2) / 2, (chartRect.getWidth() + progressSize / 2) / 2, (chartRect.getHeight() + progressSize / 2) / 2);
				break;
			case 1003:
			case 1004:
				// Header pages fill infoRect.
				child.layout(infoRect.x, infoRect.y, infoRect.x + infoRect.width, infoRect.y + infoRect.height);
				break;
			case 1012:
			case 1021:
			case 1510:
			case 1544:
			case 1960:
				// Web pages and helper web pages fill the whole chart region.
				child.measure(chartRect.getWidth(), chartRect.getHeight());
				child.layout(chartRect.x, chartRect.y, chartRect.right, chartRect.bottom);
				break;
			case 1013:
			case 1018:
			case 1019:
			case 1622:
			case 1950:
			case 1951:
				child.layout(fullRect2.x, fullRect2.y, fullRect2.x + fullRect2.width, fullRect2.y + fullRect2.height);
				break;
			case 1015:
			case 1026:
			case 1030:
			case 1140:
			case 1154:
			case 1283:
			case 1527:
			case 1533:
			case 1624:
			case 1630:
			case 1631:
			case 1632:
			case 1636:
			case 1962:
			case 1963:
			case 1966:
			case 2103:
			case 2104:
			case 2110:
			case 2111:
			case 2117:
			case 2119:
			case 2130:
			case 2131:
			case 2133:
			case 2135:
			case 2136:
			case 2138:
			case 2140:
			case 2149:
			case 2150:
			case 2151:
			case 2152:
			case 2501:
			case 2502:
			case 2503:
			case 2504:
			case 2505:
			case 2506:
			case 2516:
			case 2517:
			case 2527:
			case 2604:
			case 2605:
			case 2608:
			case 2609:
			case 2621:
			case 2651:
			case 2652:
			case 2653:
			case 3005:
			case 3006:
			case 3007:
			case 3008:
			case 3009:
			case 3010:
			case 3501:
			case 4001:
			case 4002:
			case 4003:
			case 4004:
			case 4005:
			case 4006:
			case 4015:
			case 4016:
			case 4017:
			case 4021:
			case 4022:
			case 4023:
			case 4024:
			case 4025:
			case 4026:
			case 4027:
			case 4121:
			case 4122:
			case 4123:
			case 4371:
			case 4373:
			case 4374:
			case 4378:
			case 1965: // the 炒跟 order calendar (EntrustPage), opened from a web link
				// Content pages fill contentRect.
				layoutContent(child);
				break;
			case 1020:
			case 1025:
			case 1251:
				// Side column tabs fill the region from getBottomRect.
				child.measure(sideInfoRect.getWidth(), sideInfoRect.getHeight());
				child.layout(sideInfoRect.x, sideInfoRect.y, sideInfoRect.x + sideInfoRect.width, sideInfoRect.y + sideInfoRect.height);
				break;
			case 1099:
				child.layout(popupRect.x, popupRect.y, popupRect.right, popupRect.bottom);
				break;
			case 1201:
			case 1202:
			case 1203:
			case 1204:
			case 1507:
				// Top bar pages fill topRect2.
				child.measure(topRect2.getWidth(), topRect2.getHeight());
				child.layout(topRect2.x, topRect2.y, topRect2.x + topRect2.width, topRect2.y + topRect2.height);
				break;
			case 1214:
			case 1216:
				child.measure(leftPanelRect.getWidth(), leftPanelRect.getHeight());
				child.layout(leftPanelRect.x, leftPanelRect.y, leftPanelRect.x + leftPanelRect.width, leftPanelRect.y + leftPanelRect.height);
				break;
			case 1215:
			case 1217:
				child.measure(rightPanelRect.getWidth(), rightPanelRect.getHeight());
				child.layout(rightPanelRect.x, rightPanelRect.y, rightPanelRect.x + rightPanelRect.width, rightPanelRect.y + rightPanelRect.height);
				break;
			case 1246:
			case 1247:
			case 1248:
			case 1250:
			case 1252:
			case 1255:
			case 1511:
				// Bottom tab pages fill bottomRect2.
				child.measure(bottomRect2.getWidth(), bottomRect2.getHeight());
				child.layout(bottomRect2.left + bottomRect2.x, bottomRect2.top + bottomRect2.y, bottomRect2.x + bottomRect2.getWidth(), bottomRect2.y + bottomRect2.height);
				break;
			case 1501:
				child.layout(topRect.x, topRect.y, topRect.width, topRect.height);
				break;
			case 1504:
				child.measure(bottomRect.getWidth(), bottomRect.getHeight());
				child.layout(bottomRect.x, bottomRect.y, bottomRect.right, bottomRect.bottom);
				break;
			case 1505:
				// The chart fills mainRect.
				child.layout(mainRect.x, mainRect.y, mainRect.x + mainRect.width, mainRect.y + mainRect.height);
				break;
			case 1001: case 1009: case 1024: case 1107: case 1258: case 1540: case 1600: case 1601: case 1604: case 1995: // pages opened as a screen of their own: their bounds
			case 1288: case 1289: case 1587: case 1588: case 1599: case 1625: // the flow pages (SlidePage, ArticlePage, MenuPage), the Ajax test page
			case 2004:
				layoutAtBounds(child);
				break;
			case 2100:
				// Detail page 2100 fills the region from createHeaderRect.
				child.layout(headerRect.x, headerRect.y, headerRect.x + headerRect.width, headerRect.y + headerRect.height);
				break;
			default:
				// The screen's content page, or a page in its content (addSubView), that no list above names is laid out as the content pages are.
				if (child == contentView || child == contentView2)
					layoutContent(child);
				break;
			}
		}
		// The children are placed at pixel regions above, measured with plain sizes or not at all
		// (and a layout at an unchanged region drops their request): each is measured to its region
		// again, so that its own views are laid out in it.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.forceLayout();
			child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
			child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		}
	}

	/**
	 * Once any content getter has set contentRect the child fills it; before that only contentView
	 * that is a BasePage or FormBase is placed, at its own bounds, and other children are left as
	 * they are.
	 */
	private void layoutContent(View child) {
		if (contentRect != null) {
			child.measure(contentRect.getWidth(), contentRect.getHeight());
			child.layout(contentRect.x, contentRect.y, contentRect.x + contentRect.width, contentRect.y + contentRect.height);
		} else if (child == contentView && (child instanceof com.veldarix.android.simple.base.BasePage || child instanceof FormBase)) { // a page opened as a screen of its own: its bounds
			layoutAtBounds(child);
		}
	}

	/** A page (BasePage or FormBase) laid out at its own bounds. */
	private void layoutAtBounds(View child) {
		com.veldarix.android.simple.base.PageContext rect = child instanceof FormBase ? ((FormBase) child).bounds : ((com.veldarix.android.simple.base.BasePage) child).bounds;
		child.measure(rect.getWidth(), rect.getHeight());
		child.layout(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * When isWideScreen() holds the area starts one row below the chart top; otherwise
	 * bottomMargin below the header page, so infoRect must exist. Chart 720 high, infoRect at 40
	 * and 400 high, bottomMargin 27 and row 40 give top 467 and height 253.
	 */
	public com.veldarix.android.simple.base.PageContext getSideBottomRect(int pageId) {
		int top = isWideScreen() ? chartRect.y + AppContext.getSession().getRowHeight() : infoRect.y + infoRect.getHeight() + bottomMargin;
		int height = isWideScreen() ? chartRect.getHeight() - AppContext.getSession().getRowHeight() - bottomMargin : chartRect.getHeight() - infoRect.getHeight() - bottomMargin - AppContext.getSession().getRowHeight();
		int width, left;
		// Left and width follow getHeaderRect's mode and fold rules, so the bottom area lines up
		// under the header page.
		if (mode != 1 && mode != 4) {
			width = 0;
			left = 0;
		} else {
			left = menuFolded ? 0 : pendingFlags + rightMargin;
			width = menuFolded ? chartRect.getWidth() - pendingCount : chartRect.getWidth() - pendingFlags - pendingCount - rightMargin;
		}
		com.veldarix.android.simple.base.PageContext rect = new com.veldarix.android.simple.base.PageContext(0, 0, width, height, left, top);
		if (bottomRect2 != null) {
			if (pageId == 1511) {
				if (bottomLeftView != null)
					getFormView(bottomLeftView).applyLayout(rect, FormBase.stockCode);
			} else if (pageId == 1252) {
				if (bottomCenterView != null)
					getFormView(bottomCenterView).applyLayout(rect, FormBase.stockCode);
			} else if (pageId == 1255 && bottomRightView != null) {
				getFormView(bottomRightView).applyLayout(rect, FormBase.stockCode);
			}
		}
		bottomRect2 = rect;
		return bottomRect2;
	}

	public void addPriceScroll() {
		// The quote page 1251 in a MyScrollView in the side column.
		priceView = new MyScrollView(AppContext.activity, this, helper, getBottomRect(1251), 1251, false, true);
		replaceView(priceView, "" + 1251);
	}

	public void addPriceView() {
		detailInfoView = helper.createView(AppContext.activity, this, 1020, getBottomRect(1020), false, true);
		replaceView(detailInfoView, "" + 1020);
	}

	/**
	 * Mode 1 entry for any non-negative kind. Coming from another mode the bottom tab pages are
	 * released and cleared so refreshLayout builds them again; staying in mode 1 keeps them and
	 * the user's tab.
	 */
	public void switchMode(int kind) {
		if (kind >= 0) {
			boolean wasQuoteMode = mode == 1;
			setMode(1);
			if (!wasQuoteMode) {
				if (bottomLeftView != null) {
					((AccountView) bottomLeftView).release();
					bottomLeftView = null;
				}
				if (bottomCenterView != null) {
					((com.veldarix.android.simple.ui.MonitorPanel) ((MyScrollView) bottomCenterView).content).release();
					bottomCenterView = null;
				}
				if (bottomRightView != null) {
					bottomRightView.release();
					bottomRightView = null;
				}
			}
			// Mode 1 starts unfolded with the top bar removed.
			menuFolded = false;
			hideMenu();
			removeChildrenExcept(null);
			// With no chart, changeStock builds one for 1516; that call also runs setMode(0).
			if (chartView == null)
				changeStock(1516, false);
			else {
				replaceView(chartView, "");
				getMainRect();
			}
			refreshLayout();
		}
	}

	public void addFinanceView() {
		financeView = helper.createView(AppContext.activity, this, 1025, getBottomRect(1025), false, true);
		replaceView(financeView, "" + 1025);
	}

	public void selectChartPage(int page) {
		if (chartView != null)
			getFormView(chartView).selectPage(page);
	}

	public void addLatestView() {
		bottomLeftView = helper.createView(AppContext.activity, this, 1511, getSideBottomRect(1511), false, true);
		replaceView(bottomLeftView, "" + 1511);
	}

	/**
	 * Mode 2 entry: header 1201 and the page in the content region; when isWideScreen() is false a
	 * detail page loads 4009 beside it, starting after contentRect.
	 */
	public void openPage(int pageId) {
		if (pageId > 0) {
			setMode(2);
			enableMenu();
			removeChildrenExcept(null);
			addHeaderFourth();
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4009");
			}
			onLayout(true, 0, 0, 0, 0);
		}
	}

	public void addBottomScroll() {
		bottomCenterView = new MyScrollView(AppContext.activity, this, helper, getSideBottomRect(1252), 1252, false, true);
		replaceView(bottomCenterView, "" + 1252);
	}

	/**
	 * Pages 2501, 4121 and 4371 go into menuView through addSideRecord, others into contentView2;
	 * when isWideScreen() is false each gets its own detail code next to it.
	 */
	public void openSideDetail(int pageId) {
		if (pageId > 0) {
			setMode(2);
			enableMenu();
			removeChildrenExcept(null);
			addHeaderThird();
			if (pageId == 2501) {
				addSideRecord(pageId);
				if (!isWideScreen()) {
					createDetailView(false);
					((FormBase) getFormView(detailView)).loadCode("2533");
				}
			} else if (pageId == 4121) {
				addSideRecord(pageId);
				if (!isWideScreen()) {
					createDetailView(false);
					((FormBase) getFormView(detailView)).loadCode("4125");
				}
			} else if (pageId == 4371) {
				addSideRecord(pageId);
				if (!isWideScreen()) {
					createDetailView(false);
					((FormBase) getFormView(detailView)).loadCode("4377");
				}
			} else {
				addSubView(pageId);
				if (!isWideScreen()) {
					createDetailView(false);
					((FormBase) getFormView(detailView)).loadCode("2107");
				}
			}
			onLayout(true, 0, 0, 0, 0);
		}
	}

	public void addBottomRightPanel() {
		bottomRightView = (com.veldarix.android.simple.ui.TrendPanel) helper.createView(AppContext.activity, this, 1255, getSideBottomRect(1255), false, true);
		replaceView(bottomRightView, "" + 1255);
	}

	/**
	 * The header page is built only when none exists and the screen was not already in mode 2;
	 * otherwise the existing one is re-added. wasDetailMode is read before setMode changes mode.
	 */
	public void openDataPage(int pageId) {
		enableMenu();
		removeChildrenExcept(null);
		boolean wasDetailMode = mode == 2;
		setMode(2);
		if (headerSecondView == null && !wasDetailMode)
			addHeaderFourth();
		else
			replaceView(headerSecondView, "");
		// Unlisted ids leave only the header; pages with a detail code pair it only when
		// isWideScreen() is false.
		switch (pageId) {
		case 4001:
		case 4002:
		case 4005:
		case 4006:
		case 4022:
		case 4023:
		case 4026:
		case 4027:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4009");
			}
			break;
		case 4003:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4051");
			}
			break;
		case 4004:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4052");
			}
			break;
		case 4015:
			addSideChart(pageId);
			break;
		case 4016:
		case 4017:
		case 4021:
			addDetailView(pageId);
			break;
		case 4024:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4012");
			}
			break;
		case 4025:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4014");
			}
			break;
		default:
			break;
		}
	}

	public void addLoadingView() {
		// Page 1099 in popupRect, placed there by onLayout.
		headerView = helper.createView(AppContext.activity, this, 1099, popupRect, false, true);
		replaceView(headerView, "1099");
	}

	/**
	 * Same header rule as openDataPage but with the 1203 header, followed by the trade, record and
	 * news pages and their detail codes.
	 */
	public void openPageForCode(int pageId) {
		enableMenu();
		removeChildrenExcept(null);
		boolean wasDetailMode = mode == 2;
		setMode(2);
		if (headerSecondView == null && !wasDetailMode)
			addHeaderThird();
		else
			replaceView(headerSecondView, "");
		switch (pageId) {
		case 2103:
		case 2104:
		case 2110:
		case 2111:
		case 2119:
		case 2151:
		case 2152:
		case 2504:
		case 2505:
		case 2506:
		case 2621:
		case 2651:
		case 2652:
		case 2653:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2107");
			}
			break;
		case 2117:
			addSideChart(pageId);
			break;
		case 2130:
		case 2131:
		case 2133:
		case 2135:
		case 2136:
		case 2138:
		case 2140:
			addDetailView(pageId);
			break;
		case 2149:
		case 2150:
			addMiddleView(pageId);
			break;
		case 2501:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2534");
			}
			break;
		case 2502:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2535");
			}
			break;
		case 2503:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2533");
			}
			break;
		case 2516:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2515");
			}
			break;
		case 2517:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2524");
			}
			break;
		case 2527:
		case 4371:
		case 4373:
		case 4374:
		case 4378:
			addSubView(pageId);
			break;
		case 2604:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2603");
			}
			break;
		case 2605:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("2607");
			}
			break;
		case 2608:
		case 2609:
			addSubView(pageId);
			break;
		case 3501:
			addSideRecord(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("3508");
			}
			break;
		case 4121:
		case 4122:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4127");
			}
			break;
		case 4123:
			addSubView(pageId);
			if (!isWideScreen()) {
				createDetailView(false);
				((FormBase) getFormView(detailView)).loadCode("4125");
			}
			break;
		default:
			break;
		}
	}

	public void postMarketList() {
		// Message 1600 goes to PageHandler.
		handler.sendMessage(Message.obtain(handler, 1600));
	}

	/**
	 * Mode 3 entry: top bar 1204, then the page by id; unknown ids only make sure fullRect2
	 * exists, which onLayout reads for some pages.
	 */
	public void openWebCategory(int pageId) {
		if (pageId > 0) {
			setMode(3);
			enableMenu();
			removeChildrenExcept(null);
			if (menuTopView == null)
				addEditView();
			else
				replaceView(menuTopView, "");
			switch (pageId) {
			case 1015:
				addSettingView();
				break;
			case 1026:
				addStatusView();
				break;
			case 1030:
			case 1154:
			case 1527:
			case 1533:
			case 1624:
			case 1630:
			case 1631:
			case 1632:
			case 1636:
			case 1962:
			case 1963:
			case 1966:
				addFullView(pageId);
				break;
			case 1140:
				addCategoryView();
				break;
			case 1283:
				createRecordView();
				break;
			default:
				if (fullRect2 == null)
					getFullRect();
				break;
			}
		}
	}

	public View findButtonByTag(int tag) {
		// Only positive tags are searched, and only among buttonList; the first button with that
		// tag is returned.
		if (buttonList != null && buttonList.size() > 0 && tag > 0) {
			int size = buttonList.size();
			for (int i = 0; i < size; i++) {
				View view = (View) buttonList.elementAt(i);
				if (view != null && AppUtils.toInt(view.getTag().toString()) == tag)
					return view;
			}
			return null;
		}
		return null;
	}

	public void addStatusView() {
		extraView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), 1026, false, true);
		replaceView(extraView, "" + 1026);
	}

	public void addCategoryView() {
		extraView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), 1140, false, true);
		replaceView(extraView, "" + 1140);
	}

	public void loginAndRedirect(int pageId) {
		// The login type parameter is set only for products 1500 to 1599.
		if (AppContext.config.productCode >= 1500 && AppContext.config.productCode < 1600) {
			if (AppContext.isSpecialPage(pageId))
				AppUtils.setParam("PARAM_TRADE_LOGINTYPE", "1");
			else
				AppUtils.setParam("PARAM_TRADE_LOGINTYPE", "0");
		}
		// The login target is the page id times ten: 2103 becomes 21030.
		AppContext.startLogin(pageId * 10);
	}

	public void addSettingView() {
		// Page 1015 in a MyScrollView in the content region.
		settingView = new MyScrollView(AppContext.activity, this, helper, getContentRect(), 1015, false, true);
		replaceView(settingView, "" + 1015);
	}
}
