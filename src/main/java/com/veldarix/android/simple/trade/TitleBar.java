/*
 * Builds and maintains the navigation bar above a page. createViews constructs a horizontal
 * LinearLayout holding the logo, back button, arrows, title, edit image, search button and
 * edit-stock button. updateLayout later decides which of these show, from the current form view's
 * page id and the configured product code. Most actions first find the content page, taking the
 * parent ViewGroupBase's contentView and unwrapping a MyScrollView, then call ActionTarget methods
 * such as changePage or goBack on it. Stock switching reads controller.stockList and writes the
 * static FormBase stock fields, so it shares state with other pages. updateLayout, updateTextSize
 * and the listeners use views that exist only after createViews has run; onRefresh rebuilds those
 * views and then calls refreshData.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.app.SymbolEntry;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;
import com.renronor.android.simple.pages.ArticlePage;
import com.renronor.android.simple.pages.MenuPage;
import com.veldarix.android.simple.tool.BitmapHelper;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.ui.EntrustGrid;

/**
 * 标头栏
 * 
 */
public class TitleBar extends BasePage {

	/**页面类型**/
	public int pageType;
	/**导航栏**/
	public LinearLayout navBar;
	/**标题**/
	public String title, subtitle, code;

	// ** 标题-栏 **//
	public LinearLayout titleLayout;
	public TextView titleText, subtitleText;
	/**
	 * Only midWidth gets an initial value here, read from controller after the base constructor
	 * has run; createViews recomputes all three widths from the nav bar bitmaps.
	 */
	public int leftWidth, rightWidth, midWidth = controller.scale(61);

	/** 标题-图片 **/
	public ImageView titleImage, logoImage;
	/** 标题-返回按钮 **/
	public Button backButton;
	/** 标题-搜索按钮 **/
	public Button searchButton;
	/** 标题-编辑图片 **/
	public ImageView editImage;
	/**右侧三角形箭头**/
	public Button rightArrowButton;
	/**左侧三角形箭头**/
	public Button leftArrowButton;
	/**自选股编辑按钮**/
	public Button editStockButton;

	public boolean isLoaded;
	
	/**
	 * The type is kept on viewState as well as passed to the base constructor, because other code
	 * reads viewState.pageId, as showPopup does for content pages.
	 */
	public TitleBar(Activity context, View parentView, int type, PageContext pageContext) {
		super(context, parentView, pageContext, type, false);
		viewState.pageId = type;
	}

	/** 计算标题栏宽度 **/
	public int getTitleWidth() {
		// Starts from the page width less the right-side width and padding, then subtracts the
		// edit image and right arrow only while they are visible: 480 - 60 - 5 = 415, and a
		// visible 60-pixel edit image brings it to 355.
		int titleWidth = getPageWidth() - rightWidth - padding;
		// An exception here is swallowed, so whatever has been subtracted so far is returned.
		try {
			if (editImage != null && editImage.getVisibility() == VISIBLE) {
				titleWidth -= editImage.getWidth();
			}
			if (rightArrowButton != null && rightArrowButton.getVisibility() == VISIBLE) {
				titleWidth -= rightArrowButton.getWidth();
			}
		} catch (Exception e) {

		}
		return titleWidth;
	}

	/** 返回动作：不同页面 **/
	public void onBackAction() {
		int pageType = getPageType();
		// The content page is the parent's contentView, or the content inside it when it is
		// wrapped in a MyScrollView; a null result makes the back tap do nothing.
		View con = ((ViewGroupBase) parentView).contentView;
		if (con instanceof MyScrollView) {
			con = ((MyScrollView) con).content;
		}
		if (con != null) {
			switch (pageType) {
				// Page 1000 goes back only for the special 1600 product; otherwise it calls
				// changePage(1000, true) on the content instead of goBack.
				case 1000:
					if (AppContext.config.productCode == 1600 && AppContext.config.isSpecial) {
						((ActionTarget) con).goBack();
					} else {
						((ActionTarget) con).changePage(pageType, true);
					}
					break;
				default:
					((ActionTarget) con).goBack();
					break;
			}
		}
	}

	/** 搜索按钮动作：按当前页面打开1107页面或收藏当前股票 **/
	public void returnToHome() {
		int pageType = getPageType();
		View con = ((ViewGroupBase) parentView).contentView;
		if (con instanceof MyScrollView) {
			con = ((MyScrollView) con).content;
		}
		if (con != null) {
			AppUtils.getParam("PARAM_PAGETYPE_WST", true);
			// Page 1107 stays put. The stock pages 1152, 1153 and 1634 to 1636 save to favourites
			// instead of navigating, and only when the current page is a StockInfoPage or
			// StockDetailPage. Page 1946 records itself in PARAM_PAGETYPE_WST before falling
			// through to changePage(1107).
			switch (pageType) {
				case 1107:
					return;
				case 1152:
				case 1153:
				case 1634:
				case 1635:
				case 1636:
					ActionTarget actionTarget = getCurrentPage();
					if (actionTarget != null && (actionTarget instanceof StockInfoPage || actionTarget instanceof StockDetailPage)) {
						saveStockToFavorites();
					}
					return;
				case 1946:
					AppUtils.setParam("PARAM_PAGETYPE_WST", "1946");
					break;
				default:
					break;
			}
			((ActionTarget) con).changePage(1107, true);
		}
	}

	/** 获取当前页面类型 **/
	public int getPageType() {
		// Returns 0 when the container has no form view; 0 matches none of the numbered cases in
		// this class, so each switch takes its default branch.
		ActionTarget p = (ActionTarget) controller.getContainer(parentView).getFormView(null);
		if(p != null) {
			return p.getPageId();
		} else {
			return 0;
		}
	}

	/**
	 * Same lookup as getPageType but without the null check, so callers must handle a null result.
	 */
	public ActionTarget getCurrentPage() {
		return (ActionTarget) controller.getContainer(parentView).getFormView(null);
	}

	/** 在内容区弹出1610页面 **/
	public void showPopup() {
		View contentView = ((ViewGroupBase) parentView).contentView;
		if (contentView instanceof MyScrollView) {
			contentView = ((MyScrollView) contentView).content;
		}
		if (contentView != null) {
			// Nothing opens if the content page is already page 1610.
			if(contentView instanceof BasePage){
                if(((BasePage)contentView).viewState.pageId==1610) return;
            }
			int y = 0;
			int posLeft = 0;
			// The popup is 11 rows of scale(41) tall and three unit widths wide, placed at the
			// left edge just below this bar.
			int contentHeight = controller.scale(41) * 11;
			int contentWidth = AppContext.getUnitWidth()*3;
			posLeft = 0;
			y += getPageHeight() + bounds.y;
			// The test reduces to contentHeight > chart height, and either branch adds y. With
			// scale(41)=41 the height is 451; with y=50 and a 400 chart the value becomes 450, and
			// with a 500 chart it becomes 451+50=501.
			if (contentHeight + y > controller.getContainer(parentView).chartRect.getHeight() + y) {
				contentHeight = controller.getContainer(parentView).chartRect.getHeight() + y;
			} else {
				contentHeight += y;
			}
			AppContext.openPage(1610, null, new PageContext(posLeft, y, contentWidth, contentHeight), controller.getContainer(parentView));
		}
	}

	/**
	 * 将股票添加到收藏
	 */
	public void saveStockToFavorites() {
		// The entry text comes from the PARAM_STOCKDETAIL_CONTENT parameter; nothing happens when
		// it is empty.
		String codeSave = AppUtils.getParam("PARAM_STOCKDETAIL_CONTENT", false);
		if (AppUtils.isEmpty(codeSave)) {
			return;
		}
		String stockSaves = controller.loadFavorites();
		// Any substring match in the stored text counts as a duplicate, and a message is shown
		// instead of saving.
		if(stockSaves.indexOf(codeSave) >= 0) {
			showMessage(941, "", "收藏重复", 3);
			return;
		}

		LinkRequest request1 = new LinkRequest();
		// Below 50 records the new entry is prepended to the stored text. At 50 or more, the
		// stored text is parsed into viewState.grid and rebuilt without its last record, so the
		// count stays the same.
		int nLen = LinkRequest.countOccurrences(stockSaves, 13);
		if (nLen < 50) {
			codeSave += stockSaves;
		} else {
			// 收藏过多时去掉最后一条
			viewState.grid = request1.parseRecords(stockSaves, nLen);
			// Each kept row is written back as its fields, each followed by '|', then a carriage
			// return and line feed: a row a, b, c becomes a|b|c| and the line end.
			for (int i = 0; i < nLen - 1; i++) {
				for (int s = 0; s < viewState.grid[i].length; s++) {
					codeSave += viewState.grid[i][s] + "|";
				}
				// Six-field rows get an extra "||" before the normal row end.
				if(viewState.grid[i].length == 6) {
					codeSave += "||";
				}
				codeSave += "\r\n";
			}
		}
		// The whole rebuilt string replaces the stored favourites in one save, followed by a
		// success message.
		controller.saveFavorites(codeSave);
		showMessage(941, "", "收藏成功", 1);
	}

	/** 清空标题 **/
	public void clearTitle() {
		title = "";
		subtitle = "";
		code = "";
	}

	/** 左或者右三角箭头点击事件 **/
	public void handleArrowClick(Button button, boolean isNext) {
		// A null or not visible button is ignored, and so is a tap while the controller reports
		// the parent busy.
		if (button==null || button.getVisibility() != VISIBLE) {
			return;
		}
		if (controller.isBusy(parentView)) {
			return;
		}
		View con = ((ViewGroupBase) parentView).contentView;
		if (con instanceof MyScrollView) {
			con = ((MyScrollView) con).content;
		}
		// A StockDetailPage steps through its own content; every other page goes through
		// switchStock, which acts only for menu, grid and article pages.
		if (con instanceof StockDetailPage) {
			if (isNext) {
				((StockDetailPage) con).showNext();
			} else {
				((StockDetailPage) con).showPrevious();
			}
			return;
		}
		switchStock(isNext);
	}

	/**
	 * 置标题(当前显示的股票)
	 */
	@Override
	public void setTitle(String code, String titleStr, String subtitleStr) {

		clearTitle();
		this.code = code;

		this.title = titleStr;
		this.subtitle = subtitleStr;
		
		// A newline after the first character splits the title: ABC, a newline, then XYZ gives
		// title ABC and subtitle XYZ, replacing subtitleStr. A newline at index 0 is left in
		// place. titleStr must not be null, since indexOf is called on it.
		int ci = this.title.indexOf("\n");
		if (ci > 0) {
			this.subtitle = this.title.substring(ci+1, this.title.length());
			this.title = this.title.substring(0, ci);
		}

		// A failure while sending the request is logged with its stack trace rather than thrown to
		// the caller.
		try {
			LinkRequest req = new LinkRequest();
			sendRequest(req);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTrace(ex));
		}
	}



	/** 切换股票: isNext是否下一只**/
	public void switchStock(boolean isNext){
		View con = ((ViewGroupBase)parentView).contentView;
		if (con instanceof MyScrollView) {
			con = ((MyScrollView) con).content;
		}
		if (con == null) {
			return;
		}
		// Only menu, entrust grid and article pages switch stock here; other content returns
		// unchanged.
		if (!(con instanceof MenuPage) && !(con instanceof EntrustGrid) && !(con instanceof ArticlePage)) {
			return;
		}
			
		String[][] stockSaves = controller.stockList;
		try {
			if (stockSaves != null) {
				// sidx stays 0, the first stock, when no stock is current or the current code is
				// not in the list.
				int sidx = 0;
				if (!AppUtils.isEmpty(FormBase.stockCode)) {
					String code = FormBase.stockCode.trim();
					// Matching trims both sides and compares column 0. Neighbours wrap around, so
					// in a 3-entry list next from index 2 gives 0 and previous from index 0 gives
					// 2.
					for (int i = 0; i < controller.stockList.length; i++) {
						if (code.equals(controller.stockList[i][0].trim())) {
							if (isNext) {
								if (i < controller.stockList.length - 1) {
									sidx = i + 1;
								} else {
									sidx = 0;
								}
							} else {
								if (i > 0) {
									sidx = i - 1;
								} else {
									sidx = controller.stockList.length - 1;
								}
							}
							break;
						}
					}
				}
				// An empty list leaves sidx at 0, and the row read below then throws; the catch
				// handles that by clearing the list.
				if (sidx >= controller.stockList.length || sidx < 0) {
					sidx = 0;
				}
				if (sidx < 0) {
					return;
				}
				// Each row is read as code, name and type in columns 0 to 2. The results go to the
				// static FormBase fields shared with other pages.
				FormBase.stockCode = controller.stockList[sidx][0];
				FormBase.stockName = controller.stockList[sidx][1];
				// The name keeps only the text after its first dot, so X.ABC becomes ABC.
				if(FormBase.stockName.indexOf(".")>=0) {
					FormBase.stockName = FormBase.stockName.substring(FormBase.stockName.indexOf(".")+1, FormBase.stockName.length());
				}
				FormBase.stockType = AppUtils.toInt(controller.stockList[sidx][2]);

				// The controller's current stock and this title are updated before the content
				// page refreshes and this bar reloads. The title is passed as name, newline, code,
				// so setTitle splits it into title and subtitle.
				controller.setCurrentStock(new SymbolEntry(FormBase.stockName, FormBase.stockCode, FormBase.stockType));
				setTitle("", FormBase.stockName + "\n" + FormBase.stockCode, "");
				((ActionTarget)con).onRefresh(false);
				reload();
			}
		} catch (Exception ex) {
			// Any exception clears both the local reference and controller.stockList, so later
			// calls return at the null check until the list is set again.
			stockSaves = controller.stockList = null;
		}
	}

	@Override
	public void updateLayout(int width) {
		
		// Without a subtitle the title shows alone, two pixels larger and bold, with the subtitle
		// row gone; with a subtitle both lines show, at the normal and small text sizes.
		if(AppUtils.isEmpty(subtitle)){
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize() + 2);
			titleText.setText(title);
			titleText.getPaint().setFakeBoldText(true);
			subtitleText.setVisibility(GONE);
		} else {
			titleText.setText(title);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
			subtitleText.setVisibility(VISIBLE);
			subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getSmallTextSize());
			subtitleText.setText(subtitle);
		}
		// pageType is refreshed from the current form view on every layout, so the field reflects
		// the page being shown.
		pageType = getPageType();
		
		// Defaults applied before the switches: the edit-stock button is gone, the search button
		// is hidden but keeps its space, and the title has the standard width.
		editStockButton.setVisibility(GONE);
		searchButton.setVisibility(INVISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		layoutParams.width = calcTitleWidth(midWidth);
		titleLayout.setLayoutParams(layoutParams);
		// The first switch decides the left side and the edit image. Page 1000 chooses by product
		// code range, the 1001 group adds the edit image and widens the title, and other pages
		// show the back button.
		switch (pageType) {
			case 1000:
				// Products 1500 to 1599 show the title image instead of text, and 2200 to 2299
				// leave the left side blank. The special 1600 product shows a back button, and the
				// rest show the logo.
				if (AppContext.config.productCode >= 1500 && AppContext.config.productCode < 1600) {
					titleImage.setVisibility(VISIBLE);
					backButton.setVisibility(INVISIBLE);
					logoImage.setVisibility(GONE);
					titleText.setVisibility(GONE);
				}else if (AppContext.config.productCode >= 2200 && AppContext.config.productCode < 2300) {
					titleImage.setVisibility(GONE);
					backButton.setVisibility(GONE);
					logoImage.setVisibility(INVISIBLE);
					searchButton.setVisibility(INVISIBLE);
				} else {
					if (AppContext.config.productCode == 1600 && AppContext.config.isSpecial) {
						titleImage.setVisibility(GONE);
						logoImage.setVisibility(GONE);
						backButton.setVisibility(VISIBLE);
					} else {
						titleImage.setVisibility(GONE);
						logoImage.setVisibility(VISIBLE);
						backButton.setVisibility(GONE);
					}
				}
				editImage.setVisibility(GONE);
				break;
			case 1001:
			case 1022:
			case 1023:
			case 1516:
				titleText.setVisibility(VISIBLE);
				titleImage.setVisibility(GONE);
				logoImage.setVisibility(GONE);
				backButton.setVisibility(VISIBLE);
				backButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarbackbg"));
				backButton.setText(" 返回");
				editImage.setVisibility(VISIBLE);
				// The title is narrowed by the right side and widened by two arrow widths: 310
				// from calcTitleWidth, rightWidth 60 and 25-pixel arrows give 300. getWidth stays
				// 0 until the arrow has been laid out.
				layoutParams.width = calcTitleWidth(midWidth) - rightWidth + rightArrowButton.getWidth() * 2;
				titleLayout.setLayoutParams(layoutParams);
				searchButton.setVisibility(VISIBLE);
				searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
				searchButton.setText("");
				break;
			case 1587:
			case 1588:
				titleText.setVisibility(VISIBLE);
				titleImage.setVisibility(GONE);
				logoImage.setVisibility(GONE);
				backButton.setVisibility(VISIBLE);
				backButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarbackbg"));
				backButton.setText(" 返回");
				editImage.setVisibility(GONE);
				break;
			default:
				titleText.setVisibility(VISIBLE);
				titleImage.setVisibility(GONE);
				logoImage.setVisibility(GONE);
				backButton.setVisibility(VISIBLE);
				backButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarbackbg"));
				backButton.setText(" 返回");
				searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
				searchButton.setText("");
				editImage.setVisibility(GONE);
				break;
		}

		// Page 1000 falls through into default unless the product code is 2200 to 2299; in that
		// range the search button keeps its earlier state. The default branch shows the search
		// button with its own pressed images.
		switch (pageType) {
			case 1000:
				if (AppContext.config.productCode >= 2200 && AppContext.config.productCode < 2300) {
					break;
				}
			default:
				searchButton.setVisibility(VISIBLE);
				searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
				searchButton.setText("");
				searchButton.setOnTouchListener(new SearchButtonTouchListener());
				searchButton.setOnFocusChangeListener(new SearchButtonFocusChangeListener());
				break;
			// These pages keep the search button hidden while it still holds its space.
			case 1107:
			case 1587:
			case 1588:
			case 1603:
				searchButton.setVisibility(INVISIBLE);
				searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
				break;
			// On stock pages, page 1200 on product 2700 hides the button. Otherwise it shows with
			// the left-nav background, and on 1152, 1153 and 1634 to 1636 its text marks it as the
			// favourites button that returnToHome turns into saveStockToFavorites.
			case 1152:
			case 1153:
			case 1192:
			case 1200:
			case 1634:
			case 1635:
			case 1636:
				if (AppContext.config.productCode == 2700 && pageType == 1200) {
					searchButton.setVisibility(INVISIBLE);
					break;
				}
				searchButton.setVisibility(VISIBLE);
				searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarleftbg"));
				searchButton.setTextColor(0xfff0f0f0);
				// For 1192 and 1200 the button is hidden on product 2700 and otherwise goes back
				// to the plain search image.
				if (pageType != 1200 && pageType != 1192) {
					if (pageType == 1152 || pageType == 1153 || pageType == 1634 || pageType == 1635 || pageType == 1636) {
						searchButton.setText("收藏");
					}
				} else if (AppContext.config.productCode == 2700) {
					searchButton.setVisibility(INVISIBLE);
				} else {
					searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
					searchButton.setText("");
				}
				// These listeners are set whatever the branch above chose, so once touched or
				// focused the button shows the left-nav pressed and normal images.
				searchButton.setOnTouchListener(new LeftNavTouchListener(this));
				searchButton.setOnFocusChangeListener(new LeftNavFocusChangeListener());
				break;
		}
		
		View content = ((ViewGroupBase) parentView).contentView;
		if (content instanceof MyScrollView) {
			content = ((MyScrollView) content).content;
		}

		// Arrows show for menu pages, article pages, entrust grids holding a stock type, and stock
		// detail pages other than page 1018. Otherwise they are removed when the edit image is
		// visible, freeing their space, and only hidden when it is not.
		if (!(content instanceof MenuPage) && !(controller.isStockType(FormBase.stockType) && (content instanceof EntrustGrid)) && (!(content instanceof ArticlePage)) && (!(content instanceof StockDetailPage)||pageType==1018)) {
			if(editImage.getVisibility() == VISIBLE) {
				rightArrowButton.setVisibility(GONE);
				leftArrowButton.setVisibility(GONE);
			} else {
				rightArrowButton.setVisibility(INVISIBLE);
				leftArrowButton.setVisibility(INVISIBLE);
			}
		} else {
			rightArrowButton.setVisibility(VISIBLE);
			leftArrowButton.setVisibility(VISIBLE);
		}
		applyLayout();
	}

	@Override
	public void onRefresh(boolean isReset) {
		// All child views are rebuilt before refreshData runs, so references to the old buttons
		// and text views go stale on each refresh.
		createViews();
		refreshData();
	}

	public int calcTitleWidth(int tb) {
		// Leaves room for both sides and scale(48): a page of 480 with tb 61 and scale(48)=48
		// gives 480 - 122 - 48 = 310.
		return getPageWidth() - tb * 2 - controller.scale(48);
	}

	@Override
	public void createViews() {

		removeAllViews();
		// 40 applies only when there is no parent; otherwise the bar height matches the parent's
		// top area.
		int navBarHeight = 40;
		if (parentView != null) {
			navBarHeight = ((ViewGroupBase) parentView).topRect.getHeight();
		}

		// ** 自制标题栏 **//

		/** 标题-背景-左 **/
		BitmapHelper navbarbackbg = new BitmapHelper(AppContext.context, AppUtils.getResourceId(getContext(), "tzt_navbarbackbg"));
		/** 标题-背景-右 **/
		BitmapHelper titlesearch = new BitmapHelper(AppContext.context, AppUtils.getResourceId(getContext(), "tzt_titlesearch"));

		// Each side is as wide as its bitmap, scaled down to the page height when the bitmap is
		// taller: a 120x90 bitmap on a 60-pixel page gives 60*120/90 = 80. midWidth is the mean of
		// the two sides.
		if (navbarbackbg.getHeight() > getPageHeight()) {
			leftWidth = getPageHeight() * navbarbackbg.getWidth() / navbarbackbg.getHeight();
		} else {
			leftWidth = navbarbackbg.getWidth();
		}
		if (titlesearch.getHeight() > getPageHeight()) {
			rightWidth = getPageHeight() * titlesearch.getWidth() / titlesearch.getHeight();
		} else {
			rightWidth = titlesearch.getWidth();
		}
		midWidth = (leftWidth + rightWidth) / 2;
		navBar = new LinearLayout(AppContext.context);
		// The bar spans the full screen width and centres its children, which are added in order
		// at the end.
		LinearLayout.LayoutParams navBarLayoutParams = new LinearLayout.LayoutParams(AppContext.screenWidth(), navBarHeight);
		navBar.setLayoutParams(navBarLayoutParams);
		navBar.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlebarbg"));

		navBar.setOrientation(LinearLayout.HORIZONTAL);
		navBar.setGravity(Gravity.CENTER);

		int titleWidth = calcTitleWidth(midWidth);

		// 标题布局：文字
		titleLayout = new LinearLayout(AppContext.context);
		LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(titleWidth, navBarHeight);
		titleLayout.setLayoutParams(l1);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER);

		LinearLayout titleLayout2 = new LinearLayout(AppContext.context);
		titleLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLayout2.setOrientation(LinearLayout.VERTICAL);
		titleLayout2.setGravity(Gravity.CENTER);

		titleText = createTextView("", -1, -1, -2, 3);
		titleText.setPadding(0, 0, 0, 0);
		titleText.setTextColor(0xfff0f0f0);
		titleText.setSingleLine();
		titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.getPaint().setFakeBoldText(true);

		subtitleText = createTextView("", -1, -1, -2, 3);
		subtitleText.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams updateTimeLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		updateTimeLayoutParam.setMargins(0, -padding, 0, 0);
		subtitleText.setLayoutParams(updateTimeLayoutParam);
		subtitleText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		subtitleText.setTextColor(0xff9f9f9f);
		subtitleText.setSingleLine();

		titleLayout2.addView(titleText);
		titleLayout2.addView(subtitleText);

		titleLayout.addView(titleLayout2);

		titleLayout.setOnClickListener(new TitleClickListener());
		titleLayout.setOnTouchListener(new TitleTouchListener());

		titleImage = new ImageView(getContext());
		BitmapHelper titleImageBmp = new BitmapHelper(AppContext.context, "tzt_imagetitle");
		if (titleImageBmp.bitmap != null) {
			int ih, iw;
			// ws is width per 100 of height, computed in integer arithmetic before widening to
			// float, so 300x100 gives 300.0 and 250x99 gives 252.0.
			float ws = titleImageBmp.getWidth() * 100 / titleImageBmp.getHeight(); // 比例
			// The branches fit the bitmap inside titleWidth by navBarHeight. A 400x100 bitmap with
			// titleWidth 300 and navBarHeight 60 gives ws 400 and ih 300*100/400 = 75, which is
			// over 60 and so is capped to 60. Only ih is used afterwards; the width is always
			// titleWidth, and CENTER_INSIDE scales the bitmap within it.
			if (titleImageBmp.getWidth() > titleWidth) { // 宽度塞得下不
				ih = (int) (titleWidth * 100 / ws);
				if (ih > navBarHeight) {
					iw = (int) (navBarHeight * ws / 100);
					ih = navBarHeight;
				}
			} else { // 高度塞得下不
				if (titleImageBmp.getHeight() > navBarHeight) {
					iw = (int) (navBarHeight * ws / 100);
					if (iw > titleWidth) {
						ih = (int) (titleWidth * 100 / ws);
					} else {
						ih = navBarHeight;
					}
				} else {
					ih = titleImageBmp.getHeight();
					iw = titleImageBmp.getWidth();
				}
			}
			titleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			titleImage.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, ih));
			titleImage.setImageBitmap(titleImageBmp.bitmap);
		}
		backButton = new Button(AppContext.context);
		// The back button is as wide as the left side, with scale(2) margins above and below. Its
		// LayoutParams object is reused for the edit-stock button.
		LinearLayout.LayoutParams backButtonLayoutParams = new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		backButtonLayoutParams.setMargins(0, controller.scale(2), 0, controller.scale(2));
		backButton.setLayoutParams(backButtonLayoutParams);
		backButton.setGravity(Gravity.CENTER);
		backButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarbackbg"));
		backButton.setOnTouchListener(new BackButtonTouchListener());
		backButton.setOnFocusChangeListener(new BackButtonFocusChangeListener());
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
		backButton.setText(" 返回");
		backButton.setTextColor(0xfff0f0f0);
		backButton.setOnClickListener(new BackClickListener());

		logoImage = new ImageView(getContext());
		logoImage.setLayoutParams(new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Product 1600 draws the logo as a background; other products set it as the image content.
		if (AppContext.config.productCode == 1600) {
			logoImage.setBackgroundResource(AppUtils.getResourceId(getContext(), "tztnavbarlogbg"));
		} else {
			logoImage.setImageResource(AppUtils.getResourceId(getContext(), "tzt_logo"));
		}
		logoImage.setOnClickListener(new LogoClickListener(this));

		editImage = new ImageView(getContext());
		LinearLayout.LayoutParams editImageLayoutParams = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		editImageLayoutParams.setMargins(0, controller.scale(2), 0, controller.scale(2));
		editImage.setLayoutParams(editImageLayoutParams);
		editImage.setImageResource(AppUtils.getResourceId(getContext(), "tzt_titleedituserstock"));
		editImage.setOnClickListener(new EditImageClickListener(this));

		searchButton = new Button(AppContext.context);
		// m is scale(2) stretched by the back bitmap's aspect ratio, and the search button loses m
		// from each side of its width. With scale(2)=2 and a 120x90 bitmap, m = 240/90 = 2 in
		// integer division, so the width is rightWidth - 4.
		int m = controller.scale(2) * navbarbackbg.getWidth() / navbarbackbg.getHeight();
		LinearLayout.LayoutParams searchButtonLayoutParams = new LinearLayout.LayoutParams(rightWidth - m * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		searchButtonLayoutParams.setMargins(m, controller.scale(2), controller.scale(2), controller.scale(2));
		searchButton.setLayoutParams(searchButtonLayoutParams);
		searchButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));

		searchButton.setGravity(Gravity.CENTER);
		searchButton.setOnClickListener(new SearchClickListener(this));

		rightArrowButton = new Button(AppContext.context);
		LinearLayout.LayoutParams rightArrowButtonLayoutParams = new LinearLayout.LayoutParams(controller.scale(25), controller.scale(40));
		rightArrowButton.setLayoutParams(rightArrowButtonLayoutParams);
		rightArrowButton.setGravity(Gravity.CENTER);
		rightArrowButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_rightarrow"));
		rightArrowButton.setOnClickListener(new RightClickListener());

		leftArrowButton = new Button(AppContext.context);
		// The left arrow shares the right arrow's LayoutParams instance, so a change to that
		// object's fields affects both buttons.
		leftArrowButton.setLayoutParams(rightArrowButtonLayoutParams);
		leftArrowButton.setGravity(Gravity.CENTER);
		leftArrowButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_leftarrow"));
		leftArrowButton.setOnClickListener(new LeftClickListener());

		this.editStockButton = new Button(AppContext.context);
		editStockButton.setLayoutParams(backButtonLayoutParams);
		editStockButton.setTextColor(0xfff0f0f0);
		editStockButton.setGravity(Gravity.CENTER);
		editStockButton.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_userstockeditbg"));
		editStockButton.setOnClickListener(new EditStockClickListener());

		// Children are added left to right; the title image is added only for products 1500 to
		// 1599.
		navBar.addView(logoImage);
		navBar.addView(backButton);
		navBar.addView(leftArrowButton);
		if (AppContext.config.productCode >= 1500 && AppContext.config.productCode < 1600) {
			navBar.addView(titleImage);
		}
		navBar.addView(titleLayout);
		navBar.addView(rightArrowButton);
		navBar.addView(editImage);
		navBar.addView(searchButton);
		navBar.addView(editStockButton);
		addView(navBar);
	}

	/**
	 * Same action as EditImageClickListener: switches the current form view to page 1518.
	 */
	class EditStockClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActionTarget actionTarget = (ActionTarget) controller.getContainer(parentView).getFormView(null);
			actionTarget.changePage(1518, true);
		}
	}

	/**
	 * The two arrow listeners differ only in the button and the direction they pass to
	 * handleArrowClick.
	 */
	class LeftClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TitleBar.this.handleArrowClick(leftArrowButton, false);
		}
	}

	class RightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TitleBar.this.handleArrowClick(rightArrowButton, true);
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackAction();
		}
	}

	class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty title shows an error message and stops. Otherwise page 1946 records itself
			// in PARAM_PAGETYPE_WST before the PARAM_PAGETYPE_Link lookup.
			if (AppUtils.isEmpty(title)) {
				showMessage(941, "", "代码错误", 3);
				return;
			}

			int pageType = getPageType();
			if (pageType == 1946) {
				AppUtils.setParam("PARAM_PAGETYPE_WST", "1946");
			}
			AppUtils.getParam("PARAM_PAGETYPE_Link", true);
		}
	}

	class TitleTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					titleLayout.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownbg"));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					titleLayout.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlebardefaultbg"));
					break;
				case MotionEvent.ACTION_MOVE:
					titleLayout.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownbg"));
					break;
			}
			// Returning false lets the click listener still receive the tap. The pressed
			// background shows on DOWN and MOVE and is restored on UP or CANCEL.
			return false;
		}
	}

	class BackButtonTouchListener implements View.OnTouchListener { //返回按钮
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Same pressed and released pattern as TitleTouchListener, applied to the touched view
			// with the left-nav images.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownleftbg"));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarleftbg"));
					break;
				case MotionEvent.ACTION_MOVE:
					view.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownleftbg"));
					break;
			}
			return false;
		}
	}

	class BackButtonFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus mirrors touch: a focused view gets the pressed image and an unfocused one the
			// normal image.
			if (hasFocus) {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownleftbg"));
			} else {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarleftbg"));
			}
		}
	}

	/**
	 * Same behaviour as BackButtonFocusChangeListener; updateLayout installs it on the search
	 * button for stock pages.
	 */
	class LeftNavFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardownleftbg"));
			} else {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbarleftbg"));
			}
		}
	}

	class SearchButtonTouchListener implements View.OnTouchListener { //搜索按钮
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Search button variant that shows the centre pressed image and restores the search
			// image when the gesture ends.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardowncentbg"));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
					break;
				case MotionEvent.ACTION_MOVE:
					v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardowncentbg"));
					break;
			}
			return false;
		}
	}

	class SearchButtonFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_navbardowncentbg"));
			} else {
				v.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_titlesearch"));
			}
		}
	}

	@Override
	public void updateTextSize() {
		// The title size is reapplied as text size + 2, matching updateLayout's no-subtitle case;
		// the subtitle and search button sizes stay as they were.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize() + 2);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getTextSize());
	}
}
