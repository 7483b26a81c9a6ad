/*
 * Lays out a quote header above an entrust grid, splitting the panel's bounds by extraHeight.
 * Visibility, refresh, position and one message action are passed on to the grid. buildView must
 * compute bounds before building the layout, since both children are sized from them. The grid is
 * created on the first setPageType and reused afterwards, while the header is recreated on each
 * build that has one and kept in a static field that reload uses.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.ui.EntrustGrid;
import com.veldarix.android.simple.ui.QuoteBar;

public class QuotePanel extends BasePageView
{
  public QuotePanel(Activity paramActivity, View paramViewGroupBase, int paramInt, PageContext paramPageContext)
  {
    super(paramActivity, paramViewGroupBase, paramInt, paramPageContext);
    viewState.pageId = paramInt;
    // Any page type other than 1604 or 1004 is forced to 1004 before the first build.
    switch (this.pageType)
    {
    default:
      this.pageType = 1004;
    case 1604:
    case 1004:
    }
    this.hasQuoteHeader = true;
    buildView();
  }

  /**
   * Static, so it holds the header from the most recent build across all instances.
   */
  public static QuoteBar quoteView;
  public EntrustGrid grid;
  public PageContext topBounds;
  public PageContext bottomBounds;
  boolean hasQuoteHeader;

  public void computeBounds()
  {
    if (this.hasQuoteHeader == true)
    {
      // For example, bounds from top 0 to bottom 900 with extraHeight 120 give the header 0 to 120
      // and the grid 120 to 900.
      this.topBounds = new PageContext(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top + this.extraHeight);
      this.bottomBounds = new PageContext(this.bounds.left, this.topBounds.bottom, this.bounds.right, this.bounds.bottom);
      return;
    }
    // Without the header the grid takes the whole bounds, and topBounds is not set here.
    this.bottomBounds = this.bounds;
  }

  @Override
  public ActionTarget getActivePage()
  {
      return this.grid;
  }

  @Override
  public void handleMessage(Message2 paramMessage2)
  {
    switch (paramMessage2.action)
    {
    default:
    	super.handleMessage(paramMessage2);
    	return;
    case 1119:
    	this.grid.handleMessage(paramMessage2);
    	return;
    }
  }

  @Override
  public void onVisibilityChanged(boolean isVisible)
  {
	  this.grid.onVisibilityChanged(isVisible);
  }

  @Override
  public void refreshOnShow(boolean paramBoolean)
  {
    // Only types 1004 and 1604 refresh the grid; other types do nothing.
    switch (this.pageType)
    {
    default:
      return;
    case 1004:
    case 1604:
	this.grid.refreshOnShow(paramBoolean);  
    }
  }

  @Override
  public int getCurrentPosition()
  {
    ActionTarget localActionTarget = getActivePage();
    // Returns -1 while there is no active page, as before the grid is built.
    if (localActionTarget == null)
      return -1;
    return localActionTarget.getCurrentPosition();
  }

  public void buildLayout(int paramInt)
  {
    if (this.hasQuoteHeader)
    {
      ViewGroupBase localViewGroupBase = AppContext.getContainer(this.parentView);
      quoteView = (QuoteBar)localViewGroupBase.helper.createView(AppContext.activity, this.parentView, 1257, this.topBounds, false, false);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(this.topBounds.getWidth(), this.topBounds.getHeight());
      quoteView.setLayoutParams(localLayoutParams);
      quoteView.setBackgroundResource(AppUtils.getResourceId(getContext(), "tzt_topquotebg"));
      addView(quoteView);
    }
    // The header is added before the grid, so the vertical order is header then grid.
    setPageType(paramInt);
    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(this.bottomBounds.getWidth(), this.bottomBounds.getHeight());
    this.currentView.setLayoutParams(linearLayoutParams);
    addView(this.currentView);
  }

  public void setPageType(int type)
  {
    this.pageType= type;
    // Created only once; later calls reuse the same grid, keeping its state, and refresh it
    // instead.
    if (grid == null)
    {
      this.currentView = new EntrustGrid(AppContext.context, this.parentView, this.pageType, this.bottomBounds);
      this.grid = ((EntrustGrid)this.currentView);
    }else
    {
      this.currentView = this.grid;
      refreshOnShow(false);
    }
  }

  /** Back in quote mode (PadViewGroup.onKeyUp): the header's quote and the grid's rows are asked for again. */
  @Override
  public void reload()
  {
    quoteView.requestPage(true);
    this.grid.requestPage(true);
  }

  @Override
  public void buildView()
  {
    removeAllViews();
    setOrientation(1);
    computeBounds();
    buildLayout(this.pageType);
  }
}
