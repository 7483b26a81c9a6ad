/*
 * Builds a page that stacks a content form above an optional row of buttons. buildView first calls
 * loadButtons to fill menuItems, from a config table on trade pages and on one self-stock page or
 * from a parameter string on quote pages. When rows exist, it shortens the content area by the
 * bottom bar height. Each button's tag is its index, and the click listener reads the matching
 * menuItems row, so row order and the buttons Vector must stay aligned. The listener records the
 * clicked button in selectedButton, and onVisibilityChanged later passes it to selectButton to
 * restore focus.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.TableForm;

import java.lang.reflect.Array;
import java.util.Vector;

public class HqMenuBar extends BasePage{
	/**
	 * Sets pageId before buildView because loadButtons and the focus rules both branch on it.
	 */
	public HqMenuBar(Activity paramActivity, View paramViewGroupBase, int paramInt, PageContext paramPageContext) {
		super(paramActivity, paramViewGroupBase, paramPageContext, paramInt, false);
		viewState.pageId = paramInt;
		buildView();
	}

	/**
	 * Bounds handed to the content view; its bottom is raised by the bottom bar height when
	 * buttons exist.
	 */
	PageContext pageContext;
	/**
	 * Form created for this same page id; visibility, title, resume and click actions are passed
	 * on to it.
	 */
	TableForm contentView;
	/**
	 * Buttons in creation order, so the element at index j is the button tagged j; it is rebuilt
	 * empty on every buildView.
	 */
	private Vector buttons;
	/**
	 * Set by the click listener, and cleared by onVisibilityChanged once focus has been restored
	 * on a non-trade page.
	 */
	Button selectedButton;

	// Returns the index of the given button; outside trade pages the button also takes the focus
	int selectButton(Button paramButton)
	{
		// Stays 0 when no tag matches, so an unknown button resolves to the first row.
		int i = 0;
		for (int j = 0; j < this.buttons.size(); j++)
		{
			// Tags are Integer indexes set in buildView, so the tag's string form is compared with
			// j; tag 2 matches only at j equal to 2, and every other button loses touch-mode
			// focus.
			if (paramButton.getTag().toString().equals(new StringBuilder(String.valueOf(j)).toString()))
			{
				if (controller.isTradePage(viewState.pageId) == false)
				{
					((Button)this.buttons.elementAt(j)).setFocusableInTouchMode(true);
					((Button)this.buttons.elementAt(j)).requestFocus();
					i = j;
				}
				else
				{
					i = j;
				}
			}
			else
			{
				((Button)this.buttons.elementAt(j)).setFocusableInTouchMode(false);
			}
		}
		return i;
	}

	public void loadHqButtons()
	{
		// When the parameter is empty, menuItems is left unchanged.
		String str = AppUtils.getParam("PARAM_HQMENUBUTTONS", true);
		if (AppUtils.isEmpty(str))
			return;
		LinkRequest localLinkRequest = new LinkRequest(0, 0, this);
		// The occurrence count is passed to parseRecords with the string, and the parsed rows are
		// kept in viewState.records for the listener's prepareMenuAction call.
		int i = LinkRequest.countOccurrences(str, 13);
		viewState.records = localLinkRequest.parseRecords(str, i);
		// One row of four strings per record, matching what the listener reads: label at 0, action
		// at 1, sort value at 3.
		menuItems = ((String[][])Array.newInstance(String.class, new int[] { viewState.records.length, 4 }));
		for (int j = 0; ; j++)
		{
			if (j >= viewState.records.length)
				return;
			// Fields 2 to 5 of each record shift down to columns 0 to 3, so each record needs at
			// least six fields. For example, a record a, b, Buy, 12, x, 3 becomes Buy, 12, x, 3,
			// which gives the label Buy and the action 12.
			this.menuItems[j][0] = viewState.records[j][2];
			this.menuItems[j][1] = viewState.records[j][3];
			this.menuItems[j][2] = viewState.records[j][4];
			this.menuItems[j][3] = viewState.records[j][5];
		}
	}

	public void loadButtonsByType()
	{
		// Maps the page id to a config key, with several page ids sharing one key; the chosen
		// key's table becomes menuItems.
		String str = "";
		switch (viewState.pageId)
		{
			case 4007:
			case 4010:
				str = "traderzrqcancel";
				break;
			case 4028:
			case 4050:
			case 4056:
			case 4254:
			case 2105:
			case 2108:
			case 2624:
			case 2625:
			case 2654:
			case 3001:
			case 3002:
			case 4375:
			case 4654:
			case 4655:
				str = "searchcancel";
				break;
			case 1063:
				str = "fundduoguyibar";
				break;
			case 1064:
			case 1065:
			case 1066:
			case 1067:
				str = "fundlicaibar";
				break;
			case 1071:
				str = "searchstockinfo";
				break;
			case 1993:
			case 3517:
			case 3518:
			case 3519:
				str = "fundxianjinguanjia";
				break;
			case 1994:
				str = "funddingshidinge";
				break;
			case 2107:
				str = "searchstock";
				break;
			case 2106:
			case 2109:
			case 2121:
			case 2123:
			case 2124:
			case 2125:
			case 2126:
			case 2132:
			case 2137:
			case 2141:
			case 2153:
			case 2154:
			case 2155:
			case 2520:
			case 2521:
			case 2523:
			case 2528:
			case 2529:
			case 2530:
			case 2534:
			case 2535:
			case 2622:
			case 2623:
			case 2626:
			case 3004:
			case 3013:
			case 3503:
			case 4008:
			case 4009:
			case 4011:
			case 4012:        
			case 4013:
			case 4014:
			case 4018:        
			case 4029:
			case 4030:        
			case 4031:        
			case 4032:        
			case 4033:        
			case 4034:        
			case 4035:        
			case 4037:        
			case 4038:
			case 4039:        
			case 4040:
			case 4051:	
			case 4052: 
			case 4059:
			case 4061:
			case 4062:
			case 4063: 
			case 4102:			
			case 4113:
			case 4125:
			case 4127:
			case 4157:
			case 4158:
			case 4162:
			case 4255: 
			case 4260:
			case 4262:
			case 4264:
			case 4352:
			case 4353:
			case 4363:
			case 4618:
			case 4620:
			case 4621:
			case 4638:
			case 4656:
			case 4674:
			case 4677:
			case 4678:
				str = "searchcommon";
				break;
			case 2139:
				str = "multmoneycollection";
				break;
			case 2146:
				str = "searchmyinfo";
				break;
			case 2515:
			case 4160:
				str = "fundfenhong";
				break;
			case 2612:
				str = "tradekaihubar";
				break;
			case 2519:
			case 2522:
			case 3509:
			case 4124:
			case 4126:
			case 4155:
			case 4156:
			case 4358:
			case 4362:
			case 4616:
			case 4619:
				str = "fundcancel";
				break;
			case 2524:
				str = "fundzhuanhuan";
				break;
			case 2525:
				str = "fundjingzhi";
				break;
			case 2526:
			case 4161:
				str = "fundkaihusearch";
				break;
			case 2533:
			case 2670:
			case 4159:
			case 4361:
				str = "fundsearchfund";
				break;
			case 3502:
				str = "tradebjhgtiqiangouhui";
				break;
			case 3512:
				str = "tradebjhgyuyuetiqiangouhui";
				break;
			case 3520:
				str = "tianhuibaoxingkaihuigou";
				break;
			case 3521:
				str = "tianhuibaobuzaixuzhuo";
				break;
			case 3522:
				str = "tianhuibaotiqianhuigou";
				break;
			case 3523:
				str = "tianhuibaotiqianhuigouyuyue";
				break;
			case 3524:
				str = "tianhuibaodailiweituo";
				break;
			case 2602:
				str = "funddingtou";
				break;
			case 2603:
				str = "fundkedingtou";
				break;
			case 2607:
				str = "fundyidingtou";
				break;
			case 2609:
			case 2610:
			case 2611:
			case 2613:
			case 2614:
				str = "tradyijianbar";
				// Page 2613 gets no bar when PARAM_YIJIAN_XIANSHI holds 1120, because an empty key
				// skips the table load below.
				if ((viewState.pageId == 2613) && (AppUtils.getParam("PARAM_YIJIAN_XIANSHI", false).equals("1120")))
					str = "";
				break;
			case 4117:
				str = "searchinquirytellermoneybar";
				break;
			case 4351:
				str = "funddianzihetong";
				break;
			// Any unlisted page id falls back to the same key as the long list above.
			default:
				str = "searchcommon";
				break;
		}
		// Only a non-empty key reads and parses its config value; otherwise menuItems keeps its
		// previous value.
		if (str.length() > 0)
			this.menuItems = AppUtils.parseTable(AppContext.getConfig().getValue(str, 9));
	}

	public void loadSelfStockButtons()
	{
		// Only page 1516 has a key here; any other id leaves menuItems unchanged.
		String str = "";
		switch (viewState.pageId)
		{
			case 1516:
				str = "selfstockbar";
			break;
		}
		if (str.length() > 0)
			this.menuItems = AppUtils.parseTable(AppContext.getConfig().getValue(str, 3));
	}

	@Override
	public void loadButtons()
	{
		// The checks run in order, so a trade page never reaches the self-stock or quote branches;
		// a page matching none leaves menuItems as it was.
		if (controller.isTradePage(viewState.pageId))
		{
			loadButtonsByType();
			return;
		}
		// The self-stock bar needs both product code 2800 and page 1516, and it is tested before
		// the quote-page check.
		if ((AppContext.config.productCode == 2800) && (viewState.pageId == 1516))
		{
			loadSelfStockButtons();
			return;
		}
		if (controller.isQuotePage(viewState.pageId))
		{
			loadHqButtons();
			return;
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisible)
	{
		if (this.contentView != null)
			this.contentView.onVisibilityChanged(isVisible);
		// A button clicked earlier gets focus back when the page shows again, and clearing the
		// field makes this happen once per click.
		if ((this.selectedButton != null) && (controller.isTradePage(viewState.pageId) == false))
		{
			selectButton(this.selectedButton);
			this.selectedButton = null;
		}
	}

	@Override
	public void initTitle()
	{
		if (this.contentView != null)
			this.contentView.initTitle();
	}

	@Override
	public void refreshOnShow(boolean show)
	{
		// The show flag is not used; every call refreshes.
		refresh();
	}

	@Override
	public void resume(boolean refresh)
	{
		if (this.contentView != null)
			this.contentView.resume(refresh);
	}

	@Override
	public void buildView()
	{
		// Clearing the children first lets buildView run again without stacking a second copy of
		// the layout.
		removeAllViews();
		setOrientation(1);
		// A fresh Vector before loadButtons keeps button indexes starting at 0, so they match
		// menuItems rows.
		this.buttons = new Vector();
		loadButtons();
		int i = 0;
		// leave room below the content for the button bar
		if ((this.menuItems != null) && (menuItems.length > 0))
		{
			// For example, bounds from top 0 to bottom 800 with a bar height of 80 give a content
			// context ending at 720, and i keeps 80 as the bar row's height.
			i = AppContext.getBottomBarHeight();
			pageContext = new PageContext(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom - i);
		}	
		else
			pageContext = new PageContext(this.bounds);

		LinearLayout localLinearLayout1 = new LinearLayout(AppContext.context);
		localLinearLayout1.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), this.pageContext.getHeight()));
		ViewGroupBase localViewGroupBase = controller.getContainer(this.parentView);
		// The container's helper builds the view for this page id inside the shortened context,
		// and the result is cast to TableForm.
		this.contentView = ((TableForm)localViewGroupBase.helper.createView(AppContext.context, localViewGroupBase, viewState.pageId, this.pageContext, false, false));
		localLinearLayout1.addView(this.contentView);
		addView(localLinearLayout1);
		if ((this.menuItems != null) && (menuItems.length > 0))
		{
			HorizontalScrollView localHorizontalScrollView = null;
			// more than three buttons scroll horizontally
			if (this.menuItems.length > 3)
			{
				localHorizontalScrollView = new HorizontalScrollView(AppContext.context);
				localHorizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), i));
			}
			LinearLayout localLinearLayout2 = new LinearLayout(AppContext.context);
			localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), i));
			localLinearLayout2.setMinimumWidth(getPageWidth());
			localLinearLayout2.setOrientation(0);
			localLinearLayout2.setGravity(1);
			localLinearLayout2.setPadding(this.padding, 0, this.padding, 0);
			// The loop exits only through the returns, which add the finished row either wrapped
			// in the scroll view or directly.
			for (int j = 0; ; j++)
			{
				if (j >= this.menuItems.length)
				{
					if ((this.menuItems.length > 3) && (localHorizontalScrollView != null))
					{
						localHorizontalScrollView.setHorizontalScrollBarEnabled(false);
						localHorizontalScrollView.addView(localLinearLayout2);
						addView(localHorizontalScrollView);
						return;
					}
					addView(localLinearLayout2);
					return;
				}
				Object localObject = new Button(AppContext.context);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with weight 1 and CENTER gravity
				// (17) set next, the buttons share the row width equally.
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
				localLayoutParams.gravity = 17;
				localLayoutParams.weight = 1.0F;
				// Only buttons after the first get a left margin, so padding appears between
				// buttons and not before the first.
				localLayoutParams.setMargins(j == 0 ? 0 : this.padding, 0, 0, 0);
				((Button)localObject).setLayoutParams(localLayoutParams);
				((Button)localObject).setFocusable(true);
				((Button)localObject).setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_bottombtnbarbg"));
				((Button)localObject).setTextColor(-986896);
				((Button)localObject).setTag(Integer.valueOf(j));
				((Button)localObject).setText(this.menuItems[j][0]);
				// On non-trade pages the first button takes focus as it is built, so one button
				// starts out selected.
				if ((controller.isTradePage(viewState.pageId) == false) && (j == 0))
				{
					((Button)localObject).setFocusableInTouchMode(true);
					((Button)localObject).requestFocus();
				}
				((Button)localObject).setOnClickListener(new HqMenuButtonListener(this, (Button)localObject));
				// Adding each button to both the row and the Vector in one step keeps its Vector
				// index equal to its tag.
				localLinearLayout2.addView((View)localObject);
				this.buttons.addElement(localObject);
			}
		}
	}
}
