/*
 * Shows one editable field prefilled with the local server URL plus the controller's current ajax
 * path. Saving stores the entered URL, updates the path and switches page. Action 1104 saves, 1105
 * goes back, and any other message goes to the base page.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.download.HttpServer;

public class HttpServerView extends BasePage
{
  public HttpServerView(Activity paramActivity, View paramViewGroupBase, int paramInt, PageContext paramPageContext)
  {
    super(paramActivity, paramViewGroupBase, paramPageContext, paramInt, false);
    viewState.pageId = paramInt;
    initTitle();
  }

  EditText urlInput;
  /**
   * Computed once per instance from the local server URL plus a trailing slash; saveUrl strips it
   * to get the path.
   */
  String prefix = HttpServer.getLocalUrl() + "/";
  public void loadTestTitle()
  {
    this.setTitle(viewState.title, "", "");
  }

  public void saveUrl()
  {
    viewState.currentUrl = urlInput.getText().toString();
    // The full input is stored as a parameter whatever its form, before any prefix check.
    AppUtils.setParam("PARAM_HTTPServer", viewState.currentUrl);
    // Keeps what follows the prefix when the input begins with it.
    if (viewState.currentUrl.length() > this.prefix.length() && viewState.currentUrl.startsWith(this.prefix))
    	controller.ajaxPath = viewState.currentUrl.substring(this.prefix.length(), viewState.currentUrl.length());
    // For example, with prefix P/ the input P/a/b.html sets ajaxPath to a/b.html before the page
    // change. An input equal to P/, or one without the prefix, keeps the old path.
    changePage(1608, true);
  }

  @Override
  public void handleMessage(Message2 paramMessage2)
  {
    switch (paramMessage2.action)
    {
    default:
      super.handleMessage(paramMessage2);
      return;
    case 1104:
      saveUrl();
      return;
    case 1105:
      goBack();
      return;
    }
  }

  @Override
  public void initTitle()
  {
	viewState.title = "测试Ajax";	
    loadTestTitle();
  }

  @Override
  public void refreshOnShow(boolean show)
  {
    // The view is rebuilt on each show, so the field reflects the current ajaxPath.
    buildView();
    refreshView();
  }

  @Override
  public void buildView()
  {
    removeAllViews();
    TextView localTextView = createTitleView("测试Ajax");
	LinearLayout localLinearLayout = createGroupLayout(AppUtils.getResourceId(getContext(), "tzt_tablegroupcellheader"), 1);
    localLinearLayout.setOrientation(1);
    TextView localTextView1 = createTextView("Ajax网址", -1, controller.getTextSize(), -1, 0);
    this.urlInput = createEditText("请输入网址", -1, -2);
    this.urlInput.setText(this.prefix + controller.ajaxPath);
    localLinearLayout.addView(localTextView1);
    localLinearLayout.addView(this.urlInput);
    addView(localTextView);
    addView(localLinearLayout);
    buildToolbar();
  }
}
