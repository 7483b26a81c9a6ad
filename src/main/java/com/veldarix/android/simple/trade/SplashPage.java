/*
 * Runs a startup splash screen that fades its image while a queue of startup requests is sent one
 * after another. The constructor builds the action queue, sets up the image, and starts the fade
 * thread and the asset preload thread. requestPage sends the current action and handleFinish fills
 * in its parameters. showError handles each response and moves on to the next queued action, and
 * showResult continues or gives up after errors or timeout. Each fadeStep posts a message to
 * PageHandler, which asks isReady whether the splash may end.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.RequestPage;
import com.veldarix.android.simple.download.CacheFile;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.tool.BitmapHelper;
import com.veldarix.android.simple.tool.LogUtil;

import java.io.IOException;
import java.util.Vector;

public class SplashPage extends BasePage {
   public static int[] stepTable  = {
         0, 1, 2 }; // 加载过程提示进度
 /**
  * Fade loop state: startFade sets 0 and RefreshTask moves it to 1 on its first pass. It becomes 2
  * when PageHandler ends the splash or the back key is pressed for product 2200, and 2 stops the
  * loop.
  */
 public int loadState;
 public final int maxAlpha = 255; // 最大透明度
 /**
  * Starts at 255 and drops by 2 per fadeStep, and isReady treats 50 or less as done. That takes
  * 103 steps (255 - 206 = 49), roughly 6 seconds at 60 ms per step.
  */
 public int alpha = maxAlpha; // 当前透明度
 public final int fadeSteps = 60; // 渐变步数
 public boolean firstLoad = true; // 首次加载
 /**
  * Set once the 20190 response has been handled; PageHandler clears it and calls ensurePageShown.
  */
 public boolean dataReady = false; // 可以启动程序
 /**
  * Once set, requestPage sends nothing more, and with fullScreen it also lets isReady end the
  * splash.
  */
 public boolean timedOut = false; // 启动超时
 public boolean finished = false; // 已经结束
 public int currentAction = -1; // 当前请求索引
 public int retryCount = 0; // 重试次数
 public int errorCount = 0; // 失败次数
 boolean paused = false; // 暂停
 /**
  * Action codes as strings, in the order they are sent; indexOfAction reads the next code from
  * here.
  */
 public Vector actionQueue = new Vector(); // 请求队列
 public HqMenuPage gridRequest;
 public RequestPage priceRequest;
 public Handler handler = new PageHandler(this); // 动画控制
 public Message pendingMessage = new Message();
 /**
  * Budget measured from startTime; the constructor adds 4000 ms when 41059 is queued instead of
  * 41056.
  */
 public int timeoutMs = 60000; // 超时时间（毫秒）
 public ViewGroupBase parentGroup; // 父布局
 public ImageView splashImage; // 启动图片
 /**
  * Action code of the next request. The default 0 falls into requestPage's default branch, which
  * starts from the first queued action.
  */
 public int pageAction; // 当前请求功能号
 public long startTime; // 起始时间
 public SplashPage(Activity activity, View view, int type,
       PageContext context) {
    super(activity, view, context, type, false);
    controller.initState();
    viewState.pageId = type;
    parentGroup = (ViewGroupBase) view;
    priceRequest = new BaseTradePage(AppContext.activity, parentGroup,
          2000, new PageContext());
    gridRequest = new HqMenuPage(AppContext.activity, parentGroup, 1209,
          new PageContext());
    // The cache is created here so the update-date check further down can read it.
    if (AppContext.appConfig.isReady()) {
       if (controller.stockCache == null) {
          controller.stockCache = new StockCache(controller);
       }
    }
    // Queue order is fixed. With an account, pageMode 1 and no saved update date it becomes 2,
    // 20401, 3010, 20190, 41059.
    if (AppContext.config.hasAccount) {
       actionQueue.add("2");
    }
    if (controller.pageMode == 1) {
       actionQueue.add("20401");
    }
    actionQueue.add("3010");
    
    // dataReady is still false during construction, so 20190 is always queued.
    if (!dataReady) {
       actionQueue.add("20190");
    }
    if (AppContext.appConfig.isReady()) {
       if (!controller.stockCache.hasUpdateDate()) {
          actionQueue.add("41059");
          timeoutMs += 4000;
       } else {
          // 自选股信息更新（增量）
          actionQueue.add("41056");
       }
    }
    AppContext.tradeOpened = true;
    // initView ends by calling startFade, so the fade thread is already running when the preload
    // thread starts.
    initView();
    controller.setPage(controller.getPage(pageId));
    PreloadThread preloadThread = new PreloadThread(this);
    preloadThread.start();
 }
 /**
  * Switches to the default page only outside fullScreen, and only when the pad has no chart view
  * yet.
  */
 public void ensurePageShown() {
    if (!AppContext.config.fullScreen) {
       PadViewGroup padViewGroup = (PadViewGroup) controller
             .getPage(pageId);
       if (padViewGroup.chartView == null) {
          padViewGroup.changeStock(AppUtils.defaultPage, false);
       }
    }
 }
 public void checkDismiss() {
    if (controller.isActive && !AppUtils.isEmpty(AppContext.startUrl)) {
       goBack();
    }
 }
 // 开始动画进度展示
 public void startFade() {
    // Without an image no fade thread starts, so no step messages are posted from here.
    if (splashImage != null) {
       splashImage.setAlpha(alpha);
       startTime = System.currentTimeMillis();
       loadState = 0;
       new Thread(new RefreshTask(this)).start();
    }
 }
 // 单步渐变
 public void fadeStep() {
    // Product 2200 keeps alpha at its start value, so for it isReady can end the splash only by
    // timeout or the timedOut flag.
    if (AppContext.config.productCode != 2200) {
       alpha -= 2;
    }
    // Past zero the alpha wraps back to full; both branches set 255.
    if (alpha <= 0) {
       if (AppContext.config.productCode == 2700
             || AppContext.config.productCode == 2701) {
          alpha = 255;
       } else {
          alpha = maxAlpha;
       }
    }
    // The message carries alpha as its what value. PageHandler does not read it and re-checks
    // isReady on every message.
    handler.sendMessage(Message.obtain(handler, alpha));
 }
    
 // 当前请求结束
 @Override
 public void showResult(String errMsg, int offset, LinkRequest link) {
    if (requesting) {
       setLoading(false, true, 100);
    }
    // An offset of -1 ends here without any further request.
    if (offset != -1) {
       // Over the time budget or after finishing, the chain stops: timedOut blocks requestPage,
       // and fadeStep posts a message so PageHandler can end the splash.
       boolean checkLoad = (System.currentTimeMillis() - startTime) > timeoutMs;
       if (finished || checkLoad) {
          timedOut = true;
          fadeStep();
       } else if (!timedOut) {
          // A 50 ms pause before the next send; an interrupt is ignored.
          try {
             Thread.sleep(50);
          }
          catch (Exception e) {
          }
          if (link.errorNo == 0) { // 正常
             // With no error, the action just finished becomes pageAction and is passed to
             // requestPage again.
             pageAction = link.action2;
             requestPage(false);
          } else {
             // On error the next queued action is sent instead. With queue 2, 3010, 20190, a
             // failed 3010 moves on to 20190, and a failed last action gives -1 and ends the
             // queue.
             int idx = indexOfAction(link.action2);
             LogUtil.log("HeadPage", "SetReqErrorMsg();j.action="
                   + link.action2);
             if (idx >= 0) { // 可以重发下一个
                pageAction = idx;
                requestPage(false);
             }
             else { // 重发结束
                timedOut = true;
                fadeStep();
             }
          }
       }
    }
 }
 // 是否可以结束启动页
 public boolean isReady() {
    // This local shadows the field: it is the elapsed-time test, while this.timedOut is the flag
    // set by showResult and showError.
    boolean timedOut = (System.currentTimeMillis() - startTime) > timeoutMs;
    boolean loadOk = alpha <= 50 || timedOut
          || (AppContext.config.fullScreen && this.timedOut);
    // PageHandler sets finished as soon as this is true, so afterwards it stays false.
    return !finished && loadOk;
 }
 // 提示退出函数
 @Override
 public boolean handleKeyBack(int keycode) {
    // Returns false in every case. Product 2200 stops the fade and leaves at once, and other
    // products ask the pad to confirm exit.
    switch (keycode) {
    case KeyEvent.KEYCODE_BACK:
       if (AppContext.config.productCode == 2200) {
          loadState = 2;
          goBack();
       } else {
          ViewGroupBase pad = controller.getPage(pageId);
          if (pad != null) {
             pad.confirmExit();
          }
       }
    }
    return false;
 }
 // 构造请求协议
 @Override
 public byte[] handleFinish(LinkRequest request) {
    // Only 2 and 20190 are handed to the helper pages. The other builders put their parameters
    // into the request itself and return null, and an unlisted action also gives null.
    byte[] outBuffer = null;
    switch (request.action2) {
    case 2:
       outBuffer = priceRequest.handleFinish(request);
       break;
    case 3010:
       outBuffer = buildStockListRequest(request);
       break;
    case 20190:
       outBuffer = gridRequest.handleFinish(request);
       break;
    case 20401:
       outBuffer = buildStartPosRequest(request);
       break;
    case 41056:
       // 自选股信息更新（增量）
       outBuffer = buildBeginDateRequest(request);
       break;
    case 41059:
       outBuffer = buildEmptyRequest(request);
       break;
    }
    return outBuffer;
 }
 // 接收协议
 @Override
 public synchronized void showError(LinkRequest request) {
    // idx is the next action code, not a position. -1 means this action is last or not queued, so
    // timedOut is set to mark the queue as done.
    int idx = indexOfAction(request.action2);
    if (idx <= 0) {
       timedOut = true;
    }
    LogUtil.log("HeadPage", "getData();j.action=" + request.action2);
    switch (request.action2) {
    case 2:
       priceRequest.showError(request);
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       break;
    case 3010:
       try { saveTableData(request); } catch (IOException e) { LogUtil.log("error", LogUtil.stackTrace(e)); }
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       break;
    case 20190:
       // The next request is sent before the common parameters are read and dataReady is raised
       // for PageHandler.
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       gridRequest.readCommonParams(request);
       dataReady = true;
       break;
    case 20401:
       parseGridConfig(request);
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       break;
    case 41056:
       // 自选股信息更新（增量）
       saveUserStock(request);
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       break;
    case 41059:
       saveGridData(request);
       if (idx >= 0) {
          pageAction = idx;
          requestPage(false);
       }
       break;
    }
 }
    
 @Override
 public void refreshAlpha() {
    if (splashImage != null) {
       splashImage.setAlpha(alpha);
    }
    super.refreshAlpha();
 }
 // 发送数据
 @Override
 public void requestPage(boolean isQuiet) {
    // Once timedOut is set nothing is sent, which is how both a timeout and the end of the queue
    // stop the chain.
    if (!timedOut) {
       requesting = true;
       LinkRequest linkRequest;
       switch (pageAction) {
       // -1 is what indexOfAction returns after the last action.
       case -1:
          return;
       case 2:
          linkRequest = new LinkRequest(2, 3, this);
          break;
       case 3010:
          linkRequest = new LinkRequest(3010, 0, this);
          break;
       case 20190:
          AppContext.loginFlag = true;
          linkRequest = new LinkRequest(20190, 0, this);
          break;
       case 20401:
          linkRequest = new LinkRequest(20401, 0, this);
          break;
       case 41056:
          // 自选股信息更新（增量）
          linkRequest = new LinkRequest(41056, 0, this);
          break;
       case 41059:
          linkRequest = new LinkRequest(41059, 0, this);
          break;
       // Any other value, such as the initial 0, resets the page and starts over from the first
       // queued action; an empty queue sends nothing.
       default:
          resetState();
          if (actionQueue.size() > 0) {
             pageAction = indexOfAction(-1);
             requestPage(isQuiet);
          }
          return;
       }
       linkRequest.quiet = isQuiet;
       linkRequest.finishLink();
    }
 }
    
 // 自选股信息更新（增量）请求
 public byte[] buildBeginDateRequest(LinkRequest request) {
    byte[] outBuffer = null;
    try {
       request.sendPending();
       // BeginDate carries the stock cache's last update date; the constructor queues 41056 only
       // when the cache has one.
       request.setParam("BeginDate", controller.stockCache.getUpdateDate());
    }
    catch (Exception e) {
       LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return outBuffer;
 }
    
 // 只发送基础参数的请求
 public byte[] buildEmptyRequest(LinkRequest request) {
    byte[] outBuffer = null;
    try {
       request.sendPending();
    }
    catch (Exception e) {
       LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return outBuffer;
 }
    
 // 自选股信息更新（增量）
 public boolean saveUserStock(LinkRequest request) {
    boolean isLinkOk = false;
    String[][] data = null;
    String[][] sdata = null;
    if (request.response.getInt("errorno", -1) < 0) {
       return isLinkOk;
    }
    int maxCount = request.response.getInt("MaxCount");
    if (maxCount <= 0) {
       return isLinkOk;
    }
    String endDate = request.response.getString("endDate", "");
    if (!AppUtils.isEmpty(endDate)) {
       String bindata = request.response.getString("bindata");
       if (!AppUtils.isEmpty(bindata) && !bindata.equals("\r\n")) {
          sdata = request.parseRecords(bindata, maxCount);
       }
       String grid = request.response.getString("GRID");
       if (!AppUtils.isEmpty(grid) && !grid.equals("\r\n")) {
          long i = System.currentTimeMillis();
          data = request.parseRecords(grid, maxCount);
          if (data == null || data.length <= 0) {
             return isLinkOk;
          }
          long j = System.currentTimeMillis();
          // Parse time is logged in whole seconds, so a parse under one second logs 0.
          Log.e("Toum", "DealUserStockTime:" + ((j - i)/1000));
          if (controller.stockCache == null) {
             controller.stockCache = new StockCache(controller);
          }
          controller.stockCache.updateStocksAsync(data, sdata, endDate);
       }
       isLinkOk = true;
    }
    return isLinkOk;
 }
    
 // 解析并同步自选股数据
 public boolean saveGridData(LinkRequest request) {
    boolean isLinkOk = false;
    String[][] data = null;
    String[][] sdata = null;
    if (request.response.getInt("errorno", -1) < 0) {
       return isLinkOk;
    }
    int maxCount = request.response.getInt("MaxCount");
    if (maxCount <= 0) {
       return isLinkOk;
    }
    String endDate = request.response.getString("endDate", "");
    if (!AppUtils.isEmpty(endDate)) {
       String bindata = request.response.getString("bindata");
       if (!AppUtils.isEmpty(bindata) && !bindata.equals("\r\n")) {
          sdata = request.parseRecords(bindata, maxCount);
       }
       String grid = request.response.getString("GRID");
       if (!AppUtils.isEmpty(grid) && !grid.equals("\r\n")) {
          data = request.parseRecords(grid, maxCount);
          if (data == null || data.length <= 0) {
             return isLinkOk;
          }
          if (controller.stockCache == null) {
             controller.stockCache = new StockCache(controller);
          }
          controller.stockCache.syncStocksAsync(data, sdata, endDate);
       }
       isLinkOk = true;
    }
    return isLinkOk;
 }
    
 // 发送请求
 public byte[] buildStartPosRequest(LinkRequest request) {
    byte[] outBuffer = null;
    try {
       request.sendPending();
       request.setParam("StartPos", "0");
       request.setParam("MaxCount", "100");
       request.setParam("DeviceType", "0");
       request.setParam("NewMarketNo", "1");
    }
    catch (Exception e) {
    }
    return outBuffer;
 }
    
 // 获取请求项位置
 public int indexOfAction(int actionId) {
    int res = -1;
    int i;
    String str = actionId + "";
    if (str.equals("-1")) {
       res = AppUtils.toInt(((String) actionQueue.elementAt(0)).toString());
       return res;
    }
    for (i = 0; i < actionQueue.size(); i++) {
       String objString = ((String) actionQueue.elementAt(i)).toString();
       if (objString.equals(str)) {
          if (i < actionQueue.size() - 1) {
             res = AppUtils.toInt(((String) actionQueue.elementAt(i + 1)));
          }
          break;
       }
    }
    return res;
 }
    
 // 上传已保存的列表
 public byte[] buildStockListRequest(LinkRequest request) {
    byte[] outBuffer = null;
    try {
       if (controller.host == null)
          AppContext.initHost(AppContext.getContainer(this)); // reads the saved list (tztfilelist.txt)
       String mCodeList = HttpServer.getSavedList();
       Log.e("HttpServer", "@@@@@@" + mCodeList);
       request.sendPending();
       // The saved file list goes out as GRID; the 3010 response is then handled by saveTableData.
       request.setParam("GRID", mCodeList);
    }
    catch (Exception e) {
       LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return outBuffer;
 }
    
 // 解析并更新行情列表配置
 public void parseGridConfig(LinkRequest request) {
		// ErrorNo doubles as the record count here. A value of 0 or less stops parsing, and at
		// least one row of five columns is needed before priceData is replaced.
		viewState.maxCount = request.response.getInt("MaxCount");
		viewState.errorNo = request.response.getInt("ErrorNo");
		if (viewState.errorNo <= 0) {
			return;
		}
		String gridStr = request.response.getString("Grid");
		if (gridStr == null || gridStr.equals("")) {
			return;
		}
		String res[][] = request.parseRecords(gridStr, viewState.errorNo);
		if (res.length < 1 || res[0].length < 5) {
			return;
		}
		controller.priceData.clear();
		controller.priceData.rows = res;
		String deviceType = request.response.getString("DeviceType");
		String marketNo = request.response.getString("NewMarketNo");
		// NewMarketNo is preferred over DeviceType, and either one is split on "|" into the column
		// names. priceData gets its own copy of that array.
		if (marketNo != null && !marketNo.equals("")) {
			viewState.deviceTypes = AppUtils.split(marketNo, "|");
			controller.priceData.columns = (String[]) viewState.deviceTypes
					.clone();
			gridStr += "DeviceType=" + marketNo;
		} else if ((deviceType != null) && !deviceType.equals("")) {
			viewState.deviceTypes = AppUtils.split(deviceType, "|");
			controller.priceData.columns = (String[]) viewState.deviceTypes
					.clone();
			gridStr += "DeviceType=" + deviceType;
		}
		// Column indexes fall back to fixed defaults when absent: name 0, up-down percent 1, new
		// price 2, up-down 3, total 4 and code 5.
		controller.priceData.newPriceIndex = request.response.getInt(
				"newpriceindex", 2);
		controller.priceData.nameIndex = request.response.getInt(
				"stocknameindex", 0);
		controller.priceData.codeIndex = request.response.getInt(
				"stockcodeindex", 5);
		controller.priceData.upDownIndex = request.response.getInt(
				"updownindex", 3);
		controller.priceData.upDownPctIndex = request.response.getInt(
				"updownpindex", 1);
		controller.priceData.totalMinIndex = request.response.getInt(
				"totalmindex", 4);
	}
    
 // 保存需要更新的文件列表
 public boolean saveTableData(LinkRequest packet) throws IOException {
    String[][] data = null;
    String file = packet.response.getString("GRID");
    // The list is made to end with a line break so the row count matches. "a.js\r\nb.css" becomes
    // "a.js\r\nb.css\r\n" and counts 2 rows, and a lone "\r" becomes "\r\n".
    if(!AppUtils.isEmpty(file) && !file.equals("\r\n")){
       if(!file.equals("\r")){ 
          file += "\r\n";
       }
       else{
          file += "\n";
       }
    }

    Log.e("HttpServer", "######" + (AppUtils.isEmpty(file) ? " no file need to update" : file));
    if (!AppUtils.isEmpty(file)) {
       // Rows are counted by carriage returns, character 13.
       int rowCount = LinkRequest.countOccurrences(file, 13);
       data = packet.parseRecords(file, rowCount);
       viewState.grid = data;
       CacheFile cacheFiles = new CacheFile(controller.host, "");
       for (int i = 0; i < viewState.grid.length; i++) {
          if (!cacheFiles.deleteCached(viewState.grid[i][0])) {
             cacheFiles.ensureDownloaded(viewState.grid[i][0]);
          }
       }
       cacheFiles.saveFileList("");
    }
    return true;
 }

 
    // 初始化控件
 @Override
 public void initView() {
    removeAllViews();
    setGravity(Gravity.CENTER);
    splashImage = new ImageView(AppContext.context);
    try {
       // 读取缓存文件
       Bitmap bitmap = null;
       // Except for product 1001, a cached image is tried first, and its stream is closed even
       // when decoding fails.
       if (AppContext.config.productCode != 1001) {
          com.veldarix.android.simple.base.CacheFile cacheFile = new com.veldarix.android.simple.base.CacheFile(23, false);
          if (cacheFile.file.exists()) {
             try {
                bitmap = BitmapFactory.decodeStream(cacheFile.stream);
             } finally {
                if (cacheFile.stream != null) {
                   cacheFile.stream.close();
                }
             }
          }
       }
       if (bitmap == null) { // 默认文件
          int resourceId = AppUtils.getResourceId(getContext(),
                "tzt_welcomeimg");
          bitmap = new BitmapHelper(AppContext.context, resourceId).bitmap;
       }
       if (bitmap != null) {
          // 调整到全屏幕
          BitmapHelper scalingBitmap = new BitmapHelper(bitmap);
          int width = 0, height = 0;
          // Full screen keeps the aspect ratio and fits the image inside the screen: a 1000x500
          // image (ratio 2) on a 720x1280 screen (ratio 0.5625) becomes 720x360. Otherwise the
          // image is stretched to the screen size.
          if (AppContext.config.fullScreen) {
             float ratio = (float) scalingBitmap.getWidth()
                   / (float) scalingBitmap.getHeight();
             if (ratio >= ((float) AppContext.screenWidth() / (float) AppContext.screenHeight())) {
                width = AppContext.screenWidth();
                height = (int) ((float) width / ratio);
             }
             else {
                height = AppContext.screenHeight();
                width = (int) ((float) height * ratio);
             }
          }
          else {
             width = AppContext.screenWidth();
             height = AppContext.screenHeight();
          }
          scalingBitmap.scale(width, height);
          splashImage.setImageBitmap(scalingBitmap.bitmap);
       }
    }
    catch (Exception e) {
    }
    // Load failures are swallowed above, so the view is still added and the fade still starts,
    // with no picture if none loaded.
    addView(splashImage);
    startFade();
 }
    
}
