/*
 * Copies the bundled asset tree under "download" into the download cache on a background thread.
 * run compares the controller's pageVersion with a fixed marker and calls copyAssets only when
 * they differ. copyAssets then walks the tree recursively through copyAssetDir.
 */
package com.veldarix.android.simple.trade;

import android.content.res.AssetManager;
import android.util.Log;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.download.CacheFile;
import com.veldarix.android.simple.tool.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PreloadThread extends Thread{
   final SplashPage page;

   List assetFiles = new ArrayList<>();
   PreloadThread(SplashPage page) {
      this.page = page;
   }

   // 拷贝本地文件
   public void copyAssets() {
      try {
         AssetManager assetManager = AppContext.context.getAssets();
         // Copy time in milliseconds is logged, and any failure is swallowed so startup goes on.
         long start = System.currentTimeMillis();
         copyAssetDir(assetManager, "download");
         LogUtil
               .log("moveAjaxFiles2SDCard", "" + (System.currentTimeMillis() - start));
      }
      catch (Exception e) {

      }
   }

   /**
    * 拷贝内部资源文件
   * @param assetManager　系统资源
   * @param path　目录
   * @throws IOException
    */
   public void copyAssetDir(AssetManager assetManager, String path) throws IOException {
      AssetManager assets = AppContext.context.getAssets();
      String[] fileNames = assets.list(path);
      File cache;
      if (fileNames != null) {
         for (int i = 0; i < fileNames.length; i++) {
            // Entries without a dot are taken as directories: the matching cache directory is made
            // and the walk recurses into it, so "download/js" is created before its files are
            // stored.
            if (fileNames[i].indexOf(".") < 0) {
               cache = new File(CacheFile.baseDir + path + "/" + fileNames[i]);
               if (!cache.exists()) {
                  cache.mkdir();
               }
               copyAssetDir(assetManager, path + "/" + fileNames[i]);
            }
            else {
               String file = path + "/" + fileNames[i];
               LogUtil.log("moveAjaxFiles2SDCard", file);
               // Drops the ".d" ending and adds a leading slash: "download/js/a.htm.d"
               // becomes "/download/js/a.htm".
               file = "/" + file.substring(0, file.length() - 2);
               // 保存缓存文件
               CacheFile cacheFile = new CacheFile(page.controller.host, file);
               // Files the cache already holds are skipped, so copied assets do not replace them.
               if (!cacheFile.isCached()) {
                  byte[] cached = cacheFile.readAll(assetManager.open(path + "/" + fileNames[i]));
                  cacheFile.saveDownload(cached, "");
               }
            }
         }
      }
   }     
   

   @Override
   public void run() {
      try {
         if("[20130924]001".equals(page.controller.pageVersion)){
            Log.e("Toum", "RRRRRRRRRRRRRRRRRRRRRRRRRRR");
         } else {
            // The marker is set before copying, so a copy that throws part way is not repeated
            // while the marker stays the same.
            page.controller.pageVersion = "[20130924]001";
            copyAssets();
         }       
      }
      catch (Exception e) {
         e.printStackTrace();
      } 

   }
}
