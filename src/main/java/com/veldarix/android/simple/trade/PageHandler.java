/*
 * Receives the fade messages that SplashPage posts, on the thread the handler was created on, and
 * either ends the splash once it is ready or repaints its fade.
 */
package com.veldarix.android.simple.trade;

import android.os.Handler;
import android.os.Message;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.PadViewGroup;

class PageHandler extends Handler {
    
   final SplashPage page;
    
   PageHandler(SplashPage page) {
      this.page = page;
   }
    
   // 消息处理
   @Override
   public void handleMessage(Message msg) {
      if (page.isReady()) { // 页面已就绪
         // Setting loadState to 2 ends the RefreshTask loop, and finished makes isReady return
         // false, so this branch runs only once.
         page.loadState = 2;
         page.controller.pageDone = true;
         page.finished = true;
         page.gridRequest.release();
         page.priceRequest.release();
         
         if (AppContext.config.fullScreen) {
            page.changePage(AppUtils.defaultPage, false);
         }
         else if (AppContext.config.productCode == 1003
               && AppContext.tabMode || AppContext.config.productCode != 1003) {
            // && binds tighter than ||, so this runs for every product other than 1003, and for
            // 1003 only in tab mode.
            PadViewGroup padViewGroup = (PadViewGroup) page.controller
                  .getPage(page.pageId);
            padViewGroup.changeStock(AppUtils.defaultPage, false);
         }
         else if (page.firstLoad) {
            page.firstLoad = false;
            page.checkDismiss();
         }
      }
      else {
         if (page.dataReady) {
            page.dataReady = false;
            page.ensurePageShown();
         }
         page.refreshAlpha();
      }
   }
}
