/*
 * Builds a vertical stock page from a quote bar, a top tab bar, one content panel and, when
 * configured, a bottom row of buttons. Which layout and which tab codes are allowed depends on a
 * market mode worked out from the static FormBase stock code and type. A change of mode rebuilds
 * the top bar from a configuration menu table. showTabContent creates each panel once per tab code
 * and keeps it in a field, and getActivePage finds it again through tabCode. onRefresh and
 * selectTab both pass requested codes through resolveTabId, which may replace a code the mode does
 * not allow with 1003.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;
import com.renronor.android.simple.pages.ArticlePage;
import com.renronor.android.simple.pages.MenuPage;
import com.veldarix.android.simple.ui.ClassPanel;
import com.veldarix.android.simple.ui.EntrustGrid;
import com.veldarix.android.simple.ui.OtherMarketPanel;
import com.veldarix.android.simple.ui.QuoteBar;
import com.veldarix.android.simple.ui.TrendPanel;

/**
 * 走势Page
 */
public class TrendPageView extends BasePageView {
	/**
	 * The numbers beside these panels are the tab codes under which getActivePage() and
	 * showTabContent() store and look them up.
	 */
	public IndexPanel indexPanel = null;//综合指数 1020
	public IndexPanel huShenPanel = null;//沪深走势  1024
	public MyScrollView scrollPanel = null;//沪深走势（分类走势） 1252
	public ClassPanel classPanel = null;//分类走势 1258
	public OtherMarketPanel otherMarketPanel = null;//其它市场 1540
	public WebTabPage f10Panel = null;//F10走势  1946
	/**
	 * Serves 1003 and 1605, and also 1541, which selectTab shows as 1003 before calling
	 * setPage(1605, true).
	 */
	public com.veldarix.android.simple.ui.TrendPanel trendPanel = null;//分时1003，五日1605
	public LinearLayout tabBar = null;
	/**
	 * Static, so every instance shares it; each initContent call replaces it with a newly created
	 * bar.
	 */
	public static com.veldarix.android.simple.ui.QuoteBar quoteBar=null;

	@Override
	public ActionTarget getActivePage()
	{
		// Codes without a case here, such as 1003, 1605, 1002, 1250 and 1541, resolve to
		// trendPanel. Each field stays null until showTabContent first builds that panel.
		switch (this.tabCode) {
		case 1252://沪深走势(分类走势)
			// Returns the scroll view's content rather than the view itself, so that content must
			// implement ActionTarget.
			return (ActionTarget) scrollPanel.content;
		case 1258://分类走势
			return classPanel;
		case 1020://综合指数
			return indexPanel;
		case 1024://沪深走势
			return huShenPanel;
		case 1540://其它市场
			return otherMarketPanel;
		case 1946://F10
			return f10Panel;
		default:
			break;
		}
		return trendPanel;
	}

	public TrendPageView(Activity activity, View parent, int pageIndex, PageContext pageContext) {
		super(activity, parent, pageIndex, pageContext);
		TrendSession.pageIndex = pageIndex;
		// Normalizes the code the superclass left in tabCode: anything outside this list becomes
		// 1003. For example, 1258 and 1605 are not listed, so a page opened with either starts on
		// 1003.
		switch (tabCode) {
			case 1003: //定义分时窗口页面
			case 1541: //五日分时入口
			case 1002: //定义日K维护窗口页面
			case 1020: //综合指数
			case 1024: //定义沪深市场行情页
			case 1540: //其它市场
			case 1946: //定义F10入口
			case 1250: //定义报价表格(其它)窗口页面
			case 1252: //定义报价分类走势标题
			case 1604:
				break;
			default:
				tabCode = 1003;//如果不匹配，直接分时
				break;
		}
		// Must run before buildView(): loadTabBar() compares the freshly computed mode with marketMode
		// to decide whether to rebuild.
		marketMode = computeMarketMode(false);
		buildView();
	}

	@Override
	public int getPageId() {
		// Returns -1 while the panel for tabCode has not been built yet.
		ActionTarget page = getActivePage();
		if (page == null)
			return -1;
		return page.getPageId();
	}

	/**
	 * The mode most recently applied; resolveTabId and loadTabBar compare it with
	 * computeMarketMode(true) to detect a stock that needs a different top bar.
	 */
	int marketMode = 0;
	final int modeIndex = 0;//沪深综合指数模式（不显示走势tab）
	final int modeHuShen = 1;//沪深市场模式（不显示分类走势）
	final int modeOther = 2;//其它市场模式（不显示分类走势）
	final int modeIndexOthers=3;//沪综合指数模式 因为无法分清沪深综合与其它综合，特单独增加这个
	final int modeHuShenA = 4;//沪深A股市场模式

	/**
	 * 计算当前的窗口，（用于对比与模式的区别）
	 * @param onlyJudge 仅计算
	 */
	public int computeMarketMode(boolean onlyJudge) {
		int newMarketMode = modeHuShen;
		// 为沪深/其它市场/综合指数设置相应的布局
		String stocCode = FormBase.stockCode.trim().toLowerCase();
		if (stocCode.equals("1a0001") || stocCode.equals("2a01")) //综合指数
		{
			newMarketMode = modeIndex;
		}
		else if(controller.isHuShenAStock(FormBase.stockType))//沪深A股
        {
            newMarketMode = modeHuShenA;
        }
		else if (isShanghaiMarket() || isShenzhenMarket() || FormBase.stockType == -1) //沪深市场
		{
			newMarketMode = modeHuShen;
		}
		else if(isIndexMarket()) //指数
        {
            newMarketMode = modeIndexOthers;//综合指数
        }
		else //其它市场
		{
			newMarketMode = modeOther;
		}
		if (!onlyJudge)
		{
			marketMode = newMarketMode;
		}
		return newMarketMode;
	}



	/**
	 * 窗口刷新
	 */
	@Override
	public void onRefresh(boolean resetStatus) {
		try {
			boolean isFirst = com.veldarix.android.simple.app.AppUtils.isEmpty(lastStockCode);
			//如果市场不同（沪深对其它市场），窗口需要重新加载
			boolean reLoad = false;
			// Any change of stock type reloads the top bar. Only a change of market group on a
			// later refresh forces the page back to 1003 and a full switch.
			if (lastMarketId != FormBase.stockType) {
				//市场不同，tabBar需要重新加载
				loadTabBar(tabCode);

				//tabBar 跟 市场有关（仅沪深市场和其它市场不同），如果没有以前的数据（默认加载时），或者市场相同，则不需要重新加载
				if (!isFirst && controller.getMarketGroup(lastMarketId) != controller.getMarketGroup(FormBase.stockType)) {
					tabCode = 1003;
					reLoad = true;
				}
			}
			// Recorded only after the comparisons above, so the next refresh compares against this
			// stock.
			lastStockCode = FormBase.stockCode;
			lastMarketId = FormBase.stockType;
			//判断是否允许加载（沪深市场/其它市场/综合指数）
			int loadTabCode = resolveTabId(tabCode);
			if (!reLoad && loadTabCode == tabCode) {
				//如果不是第一次加载，并且当前页面不为空
				if (!isFirst && getActivePage() != null) {
					// On phones, when the container shows one of these page types, trend mode is
					// entered while the active page id is 1603 and left otherwise.
					if (com.veldarix.android.simple.app.AppContext.config.isPhone) {
						ViewGroupBase viewGroup = com.veldarix.android.simple.app.AppContext.getContainer(parentView);
						if (viewGroup.contentView instanceof MenuPage//功能菜单页
								|| viewGroup.contentView instanceof ArticlePage//新闻公告页
								|| viewGroup.contentView instanceof TrendPanel//分时走势
								|| viewGroup.contentView instanceof EntrustGrid)//行情分类页
						{
							if (getPageId() == 1603) {
								com.veldarix.android.simple.app.AppContext.enterTrendMode();
							}
							else {
								com.veldarix.android.simple.app.AppContext.exitTrendMode();
							}
						}
					}
					getActivePage().onRefresh(resetStatus);//刷新当前走势
				}
			}
			else {
				selectTab(tabCode);
			}
		}
		catch (Exception ex) {
		}
	}


	/**
	 * * 判断当前的tabId是不是跟当前走势（市场）匹配
	 */
	public int resolveTabId(int newTabId) {
		boolean valid = true;
		boolean reBuild =false;//是否需要重新加载topbar
		//判断当前的模型跟以前的模型是否一致
		int mode = computeMarketMode(true);
		if (mode != marketMode) {
			reBuild =true;
			// When topBar already exists, loadTabBar stores the new mode in marketMode, so reBuild
			// is what keeps the fact of the change for the check below.
			loadTabBar(newTabId);
		}
		//只有在窗口加载完成之后才能动态的 "判断"  沪深走势
		if(isReady() && reBuild) {
			switch (mode) {
				case modeIndex://综合指数
					valid = (newTabId == 1541 || newTabId == 1252 || newTabId == 1540);
					break;
				case modeIndexOthers:
					//综合指数 （当 综合指数 和 其它市场时与modeIndex加载不一样的布局））
					valid = (newTabId == 1541 || newTabId == 1020 || newTabId == 1252);
					break;
				case modeHuShenA:
					valid = (newTabId == 1020 || newTabId == 1252 || newTabId == 1250);
					break;
				case modeHuShen://沪深市场
					valid = (newTabId == 1020 || newTabId == 1252 || newTabId == 1250);
					break;
				case modeOther://其它市场
					valid = (newTabId == 1020 || newTabId == 1002 || newTabId == 1024);
					break;
				default:
					break;
			}
		}
		if (!valid) {
			newTabId = 1003;//过滤不支持的TabCode
		}
		return newTabId;
	}

	/**
	 * 初始化顶部工具栏
	 * @param tabId
	 */
	public void loadTabBar(int tabId) {
		int mode = computeMarketMode(true);
		if (topBar == null) {
			topBar = new LinearLayout(getContext());
		}
		else if (isReady() || mode != marketMode) {
			if (mode != marketMode) {
				marketMode = mode;
				updateLayoutBounds();
			}
		}
		else {
			return;
		}

		topBar.setLayoutParams(new LinearLayout.LayoutParams(tabBounds.getWidth(), tabBounds.getHeight()));
		if (topBar.getHeight() == 0 && tabBounds.getHeight() > 0) {
			topBar.setLayoutParams(new LinearLayout.LayoutParams(tabBounds.getWidth(), tabBounds.getHeight()));
		}

		// Each of the five modes has a case, so the tag is always replaced.
		String menuTag = "";
		switch (mode) {
			case modeIndex://综合指数  （不显示： 分类走势 ， 沪深走势 ）
				menuTag = "tzthqtopbarbtn_trend_index";
				break;
			case modeIndexOthers:
				menuTag = "tzthqtopbarbtn_trend_indexothers";
				break;
			case modeHuShen://沪深市场
				menuTag = "tzthqtopbarbtn_trend_HuShenMarket";
				break;
			case modeOther://其它市场（不显示： 分类走势）
				menuTag = "tzthqtopbarbtn_trend_OtherMarket";
				break;
			case modeHuShenA:
				menuTag = "tzthqtopbarbtn_trend_HuShen_A_Market";
				break;
		}
		//tab页定义
		topBarItems = com.veldarix.android.simple.app.AppUtils.parseTable(com.veldarix.android.simple.app.AppContext.getConfig().getValue(menuTag, 8));
		buildTabButtons(topBarItems, topBar, tabId);
	}

	public void showTabContent(int parentViewId) {
		// Each panel is built once and then reused with onRefresh(false). Codes without a case
		// (1250, 1002, 1541) leave currentView unchanged.
		tabCode = parentViewId;
		switch (tabCode) {
			//沪深走势（显示除：  分类走势 ）
			case 1252:
				if (scrollPanel == null) {
					// This panel is built directly as a MyScrollView inside the page's container
					// rather than through the factory.
					currentView = new MyScrollView(com.veldarix.android.simple.app.AppContext.activity, com.veldarix.android.simple.app.AppContext.getContainer(parentView), factory, panelBounds, tabCode, false, false);
					scrollPanel = (MyScrollView) currentView;
				}
				else {
					currentView = scrollPanel;
					// Reusing a panel goes through this page's onRefresh(false), not the panel's
					// own refresh.
					onRefresh(false);
				}
				break;
			//分类走势（不显示 ：沪深走势  ， 综合指数 ， 其它走势 ）
			case 1258:
				if (classPanel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					classPanel = (ClassPanel) currentView;
				}
				else {
					currentView = classPanel;
					onRefresh(false);
				}
				break;

			//其它走势 （不显示： 分类走势）
			case 1540:
				if (otherMarketPanel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					otherMarketPanel = (OtherMarketPanel) currentView;
				}
				else {
					currentView = otherMarketPanel;
					onRefresh(false);
				}
				break;

				//沪深走势（显示除：  分类走势  、综合指数  、其它走势 ）
			case 1024:
				if (huShenPanel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					huShenPanel = (IndexPanel) currentView;
				}
				else {
					currentView = huShenPanel;
					onRefresh(false);
				}
				break;

			//综合指数
			case 1020:
				if (indexPanel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					indexPanel = (IndexPanel) currentView;
				}
				else {
					currentView = indexPanel;
					onRefresh(false);
				}
				break;

			case 1003: //定义分时窗口页面
			case 1605: //定义五日分时页面
			{
				// The first build leaves through this break using the factory's bounds. On reuse,
				// the bounds are recomputed, because the bottom row and stock type may have
				// changed, and then applied to the panel; no refresh is issued here.
				if (trendPanel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					trendPanel = (com.veldarix.android.simple.ui.TrendPanel) currentView;
					break;
				}
				updateLayoutBounds();//需要更新下panelBounds
				trendPanel.setLayoutParams(new LinearLayout.LayoutParams(panelBounds.getWidth(), panelBounds.getHeight()));
				trendPanel.applyLayout(panelBounds, "");
				currentView = trendPanel;
			}
			break;


			case 1946: //定义F10入口
			{
				if (f10Panel == null) {
					currentView = factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, tabCode, panelBounds, false, false);
					f10Panel = (WebTabPage) currentView;
				}
				else {
					currentView = f10Panel;
					onRefresh(false);
				}
			}
			break;
		}
	}

	/**
	 * 新建窗口元素
	 * @param tabId
	 */
	public void initContent(int tabId) {
		quoteBar = (QuoteBar) factory.createView(com.veldarix.android.simple.app.AppContext.activity, parentView, 1257, contentBounds, false, false);
		LinearLayout.LayoutParams quoteBarParams = new LinearLayout.LayoutParams(contentBounds.getWidth(), contentBounds.getHeight());
		quoteBar.setLayoutParams(quoteBarParams);
		quoteBar.setBackgroundResource(com.veldarix.android.simple.app.AppUtils.getResourceId(getContext(), "tzt_topquotebg"));
		addView(quoteBar);

		loadTabBar(tabId);
		addView(topBar);
		showTabContent(tabId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(panelBounds.getWidth(), panelBounds.getHeight());
		currentView.setLayoutParams(params);
		addView(currentView);

		addTabButtons();
	}

	/**
	 * Set by updateLayoutBounds only while the bottom row is shown; otherwise it keeps the value
	 * from the last such call.
	 */
	private int tabBarHeight = 0;

	/**
	 * 判断是否显示TabBar
	 */
	private boolean shouldShowTabBar() {
		// getBottomBarTag never returns an empty string, so this result follows
		// config.showBottomBar.
		return (!com.veldarix.android.simple.app.AppUtils.isEmpty(getBottomBarTag())) && com.veldarix.android.simple.app.AppContext.config.showBottomBar;
	}

	private String getBottomBarTag() {
		// Fund markets not matched by the first test use index 1; every other type keeps index 0
		// and gets the stock tag.
		int tagIndex = 0;
		String bottombar_tag = "";
		if (controller.isHuShenStock(FormBase.stockType) || controller.isBShareStock(FormBase.stockType) || controller.isGemStock(FormBase.stockType)) {
			tagIndex = 0;
		}
		else if (controller.isFundMarket(FormBase.stockType)) {
			tagIndex = 1;
		}
		switch (tagIndex) {
			case 0:
				bottombar_tag = "tzthqbottombarbtn_trade_trend_stock";
				break;
			case 1:
				bottombar_tag = "tzthqbottombarbtn_trade_trend_fund";
				break;
		}
		return bottombar_tag;
	}

	/**
	 * Builds the bottom row from the configuration table under getBottomBarTag(). Column 0 is the
	 * label and column 1 the function code, and rows with fewer than two columns are skipped. Old
	 * buttons are removed first so a rebuild does not duplicate them, and the bar is added only
	 * when the table has rows.
	 */
	private void addTabButtons() {
		if (shouldShowTabBar()) {
			if (tabBar == null) {
				tabBar = new LinearLayout(getContext());
			}
			tabBar.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabBounds.getWidth(), tabBarHeight);
			tabBar.setLayoutParams(params);

			// 具体菜单项
			String[][] items = com.veldarix.android.simple.app.AppUtils.parseTable(com.veldarix.android.simple.app.AppContext.getConfig().getValue(getBottomBarTag(), 8));
			if (items != null && items.length > 0) {
				tabBar.removeAllViews();
				for (int i = 0; i < items.length; i++) {
					if (items[i] == null || items[i].length < 2) {
						continue;
					}
					// 菜单id
					int funcCode = com.veldarix.android.simple.app.AppUtils.toInt(items[i][1]);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						tabBarHeight - controller.scale(2));
					// Weight 1 shares the row width equally among the buttons.
					params2.weight = 1;
					params2.gravity = Gravity.CENTER_VERTICAL;//默认居中
					// Unlabelled buttons get one scaled pixel above, below, and on the left of
					// every button but the first. Labelled ones get a left margin of 2 on the
					// first and buttonGap on the rest, a right margin of 2 on the last, and top 0,
					// bottom 1. For example, three labelled buttons get left margins 2, buttonGap,
					// buttonGap.
					if (com.veldarix.android.simple.app.AppUtils.isEmpty(items[i][0])) {
						params2.topMargin = controller.scale(1);
						params2.bottomMargin = controller.scale(1);
						if (i > 0) {
							params2.leftMargin = controller.scale(1);
						}
					} else {
						params2.leftMargin =buttonGap;
						//其它的间隔为2，上边为0，下边为1
						if (i == 0){
							params2.leftMargin = 2;
						}
						else if (i == items.length - 1){
							params2.rightMargin = 2;
						}
						else
						{
							params2.leftMargin = buttonGap;
						}
						params2.topMargin = 0;
						params2.bottomMargin = 1;
					}

					Button tabButton = createTabButton(items[i][0], params2, funcCode);
					tabBar.addView(tabButton);
				}
				addView(tabBar);
			}
		}
	}

	/**
	 * Only positive codes pick a background drawable named by the code. The Integer tag is what
	 * TabClickListener reads on click.
	 */
	private Button createTabButton(String name, LinearLayout.LayoutParams params, int funcCode) {
		Button tabButton = createButton(name, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		if (funcCode > 0) {
			tabButton.setBackgroundResource(com.veldarix.android.simple.app.AppUtils.getResourceId(com.veldarix.android.simple.app.AppContext.activity, "tzt_kuaisutrade_" + funcCode));
		}
		tabButton.setLayoutParams(params);

		tabButton.setTag(Integer.valueOf(funcCode));
		tabButton.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		tabButton.setTextColor(getResources().getColor(com.veldarix.android.simple.app.AppUtils.getResourceId(getContext(), "tzt_white")));

		tabButton.setOnClickListener(new TabClickListener(TrendPageView.this));

		// 计算字符长度
		Paint cp = new Paint();
		cp.setTextSize(controller.getTextSize());
		float len = cp.measureText(name);
		if (len > (tabButton.getWidth()))  // 如果标题的字符的长度大于按钮的本身，字体减2
		{
			tabButton.setTextSize(controller.getTextSize() - 2);
		}

		return tabButton;
	}

	/**
	 * Recomputes the quote bar, top tab bar and content panel bounds from frameBounds, top to
	 * bottom. The tab bar height is 13/200 of the screen width, e.g. 1080 * 13 / 200 = 70. It is
	 * raised to the bottom-bar height minus 5 when it is shorter and that bar is shown.
	 */
	public void updateLayoutBounds() {
		contentBounds = new PageContext(frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.top + topOffset);
		int newDrawableHeight = (com.veldarix.android.simple.app.AppContext.screenWidth()* 13 / 200);//高度是宽度的 13/200
		if(newDrawableHeight<com.veldarix.android.simple.app.AppContext.getBottomBarHeight()&& com.veldarix.android.simple.app.AppContext.config.showBottomBar)
		{
			newDrawableHeight=com.veldarix.android.simple.app.AppContext.getBottomBarHeight()-5;///设置默认对应的 DP大小
		}
		// Only the stock types tested here get a tab bar of that height; for all others tabBounds
		// has zero height and takes no space.
		if(controller.isHuShenStock(FormBase.stockType)||controller.isBShareStock(FormBase.stockType)||controller.isGemStock(FormBase.stockType))
		{
			//沪深AB固定高度
			tabBounds = new PageContext(frameBounds.left, contentBounds.bottom, frameBounds.right, newDrawableHeight + contentBounds.bottom);
		}
		else {
			tabBounds = new PageContext(frameBounds.left, contentBounds.bottom, frameBounds.right, contentBounds.bottom);
		}

		if (shouldShowTabBar()) {
			Drawable kusu = getResources().getDrawable(com.veldarix.android.simple.app.AppUtils.getResourceId(
					com.veldarix.android.simple.app.AppContext.activity, "tzt_kuaisutrade_2151"));
			int newTabBarWidth = kusu.getIntrinsicWidth();//按钮的宽度
			int newOriTabBarHeight = kusu.getIntrinsicHeight();//按钮的高度
			// The button image is scaled to a quarter of the tab width, keeping its aspect ratio.
			// For example, a 200x100 image and width 1080 give 100 * 270 / 200 = 135, plus two
			// scaled pixels. Multiplying before dividing keeps precision in integer maths.
			int iconWidth = (tabBounds.getWidth()/4);//每个按钮宽度
			//按钮自适应高度
			tabBarHeight = (newOriTabBarHeight * iconWidth / newTabBarWidth) + controller.scale(2);
			// The panel height leaves room underneath for the bottom row and buttonGap.
			panelBounds = new PageContext(frameBounds.left, 0, frameBounds.right, frameBounds.bottom - tabBounds.bottom - tabBarHeight - buttonGap);
		}
		else {
			panelBounds = new PageContext(frameBounds.left, 0, frameBounds.right, frameBounds.bottom - tabBounds.bottom);
		}
	}


	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		ActionTarget page = getActivePage();
		if (page != null) {
			page.onVisibilityChanged(visible);
		}
	}


	/**
	 * 选择相应的tab，如果是当前的选择：执行加载数据，否则切换
	 * @param newTabId
	 */
	@Override
	public void selectTab(int newTabId) {
		ActionTarget page = getActivePage();

		//处理页面对第一次进入的特殊数据处理，比如 沪深市场下的  沪深走势  显示 ：沪深A股 时的加载
		if( page!=null) {
			boolean forceRefresh = false;
			if(page instanceof FormBase) {
				forceRefresh = ((FormBase) page).pendingReload;
			} else if(page instanceof BasePage) {
				forceRefresh = ((BasePage) page).pendingReload;
			}
			//页面需要重新加载时只更新页面，不切换tab
			if (forceRefresh) {
				refreshView();
				return;
			}
		}

		//加载显示
		{
			if (currentView != null) {
				if (currentView.getVisibility() == View.INVISIBLE) {
					currentView.setVisibility(View.VISIBLE);
				}
			}
			this.removeView(currentView);

			//判断是否允许加载（沪深市场/其它市场/综合指数）
			int checkedTabId = resolveTabId(newTabId);
			if (checkedTabId != tabCode)//窗口被改变了
			{
				// findViewWithTag compares with equals, so the boxed tabCode finds the button
				// whose tag equals that code.
				Button old = (Button) topBar.findViewWithTag(tabCode);
				if (old != null) {
					old.setBackgroundResource(com.veldarix.android.simple.app.AppUtils.getResourceId(getContext(), "tzt_tabdefult"));
				}
				tabCode = checkedTabId;
			}

			Button current = (Button) topBar.findViewWithTag(tabCode);
			if (current.getTag() != null) {
				int chosenTabId = com.veldarix.android.simple.app.AppUtils.toInt(current.getTag().toString());
				// With the bottom row shown, only 1003 keeps room for it; any other tab gets the
				// taller panel and the row is removed.
				if (shouldShowTabBar()) {
					if (chosenTabId == 1003)//分时走势
					{
						panelBounds = new PageContext(frameBounds.left, 0, frameBounds.right, frameBounds.bottom - tabBounds.bottom - tabBarHeight - buttonGap);
					}
					else {
						panelBounds = new PageContext(frameBounds.left, 0, frameBounds.right, frameBounds.bottom - tabBounds.bottom);
						if(tabBar!=null) {
							this.removeView(tabBar);
						}
					}
				}

				// Each case attaches content only when the found button's code matches the
				// resolved code.
				switch (chosenTabId) {
				case 1003: //定义分时窗口页面
				case 1605: //定义五日分时页面
				{
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);

						//沪深市场底部工具栏放在图形上面
						if(tabBar!=null){
							removeView(tabBar);
							addView(tabBar);
						}
					}
				}
				break;
				case 1020://综合指数
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1024://沪深走势
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1540: //其它市场
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1250: //定义报价表格(其它)窗口页面
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1252: //定义报价分类走势标题 //沪深市场 走势
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1258: //分类走势
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1002: //定义日KK线
					if (chosenTabId == checkedTabId) {
						showTabContent(chosenTabId);
						addView(currentView);
					}
					break;
				case 1541:	//五日分时入口
					if (chosenTabId == checkedTabId) {
						// 1541 has no panel of its own: the minute panel is shown and then
						// switched to page 1605.
						showTabContent(1003);
						addView(currentView);
						trendPanel.setPage(1605, true);
					}
					break;
				case 1946: //定义F10入口
				{
					if (chosenTabId == checkedTabId) {
						// F10 content is built only once the view is ready and the stock passes
						// isHuShenStock. Otherwise the cached f10Panel, which may be null, becomes
						// currentView and a message is shown.
						if (isReady() && controller.isHuShenStock(FormBase.stockType))
						{
							showTabContent(chosenTabId);
							addView(currentView);
						}
						else {
							currentView = f10Panel;
							showMessage(chosenTabId, "", "此股票暂无图 表F10", 3);
						}
					}
				}
				break;
				}

				refreshView();
			}
		}
	}

	@Override
	public void buildView() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		updateLayoutBounds();
		initContent(tabCode);
	}


}
