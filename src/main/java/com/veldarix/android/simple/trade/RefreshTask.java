/*
 * Drives the splash fade on its own thread, calling fadeStep about every 60 ms, or 180 ms when
 * refreshLevel is 1, until loadState reaches 2.
 */
package com.veldarix.android.simple.trade;

import com.veldarix.android.simple.tool.LogUtil;

/**
 * 启动页渐变动画线程
 */
class RefreshTask implements Runnable {
   final SplashPage page;
   RefreshTask(SplashPage page) {
      this.page = page;
   }
   // 更新动画
   @Override
   public void run() {
      while (page.loadState < 2) {
         try {
            // The first pass only moves loadState from 0 to 1, so the first step comes without a
            // wait.
            if (page.loadState == 0) {
               page.loadState++;
            }
            else {
               Thread.sleep(
                     60 * (page.controller.refreshLevel == 1 ? 3 : 1));
            }
            page.fadeStep();
         }
         catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
         }
      }
   }
}
