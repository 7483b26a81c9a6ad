/*
 * Handles a click on one menu-bar button by finding its row in the bar's menuItems and sending
 * that row's action to the content view, either as a message or, on quote pages, through shared
 * parameters and a code load.
 */
package com.veldarix.android.simple.trade;

import android.view.View;
import android.widget.Button;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;

class HqMenuButtonListener
  implements View.OnClickListener
{
  HqMenuButtonListener(final HqMenuBar paramHqMenuBar, Button paramButton)
  {
    menu = paramHqMenuBar;
    this.button = paramButton;
  }

  final HqMenuBar menu;
  private final Button button;
  
  @Override
  public void onClick(View paramView)
  {
	  // Stored before anything else, so the bar can restore this button's focus later even when
	  // the action is empty.
	  menu.selectedButton = this.button;
    int i = menu.selectButton(this.button);
    String str = menu.menuItems[i][1];
    if (str.length() <= 0)
      return;
    if ((AppContext.config.productCode == 2800) && (menu.viewState.pageId == 1516))
    {
    	menu.contentView.onMessage(new Message2("", str, new PageContext(0, 0, 0, 0), 0));
      return;
    }
    // Quote pages publish the title, action and sort value as parameters before loading the action
    // as a code.
    if (menu.controller.isQuotePage(menu.viewState.pageId))
    {
      AppUtils.setParam("PARAM_TITLE", menu.menuItems[i][0]);
      AppUtils.setParam("PARAM_HQMENUACTION", str);
      if (menu.menuItems[i].length >= 4)
    	  AppUtils.setParam("PARAM_SORT", menu.menuItems[i][3]);
      menu.controller.prepareMenuAction(AppUtils.toInt(menu.menuItems[i][1]), i, menu.viewState.records);
      menu.contentView.loadCode(new StringBuilder(String.valueOf(str)).toString());
      return;
    }
    menu.contentView.onMessage(new Message2("", str, new PageContext(0, 0, 0, 0), 0));
  }
}
