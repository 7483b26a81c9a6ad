package com.veldarix.android.simple.app;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.DialogHelper;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.FormView;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.download.HttpServer;
import com.veldarix.android.simple.tool.BitmapHelper;
import com.veldarix.android.simple.tool.CanvasWrapper;
import com.veldarix.android.simple.tool.TztKeyBoardView;
import com.veldarix.android.simple.trade.HqMenuPage;
import com.veldarix.android.simple.trade.NewComToolbar;
import com.veldarix.android.simple.trade.WebTabPage;

import java.util.Arrays;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * 頁面基類.
 *
 */
public class ViewGroupBase extends ViewGroup {
	/**
	 * When set, it is given the current left and top and the new width and height on every size
	 * change.
	 */
	private BoundsCallback sizeHelper;
	public int pendingCount;
	public int pendingFlags;
	public View contentView;
	public View headerView;
	public View tradeView;
	public View bottomView;
	public TztKeyBoardView keyBoardView;
	public ProgressBar progressBar;
	public PageContext chartRect;
	public PageContext bottomRect;
	public PageContext topRect;
	public PageContext popupRect;
	public PageContext fullRect;
	/**
	 * Set by buildTitle to the measured title width plus 20 pixels of padding.
	 */
	public int textWidth;
	public Timer timer;
	/**
	 * Replaced in initLayout with half the top bar height on phones, or a scaled 100 elsewhere.
	 */
	public int progressSize=100;
	public Context context;
	/**
	 * Used where the group must be passed as a plain View, as in the tablet branch of
	 * handleStockUrl.
	 */
	public ViewGroupBase self;
	public ActionState helper;
	/** The group's chart view; its period is the one the charts show. */
	public com.veldarix.android.simple.ui.BaseChartView chartConfig;
	
	public ViewGroupBase(Context context) {
		super(context);
		this.context=context;
		this.self=this;
		helper=new ActionState();
		startTimer();
	}

	public ViewGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.self=this;
		helper=new ActionState();
		startTimer();
	}

	public ViewGroupBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		this.self=this;
		helper=new ActionState();
		startTimer();
	}
	
	/**
	 * Returns true when k is in either of the two lists below; code 1000 is a special case handled
	 * after them.
	 */
	public boolean isKeyHandledLocally(int k){
		switch(k){
		case 1003: case 1004: case 1006: case 1011: case 1012: case 1013:
		case 1017: case 1018: case 1020: case 1021: case 1025: case 1030:
		case 1035: case 1036: case 1037: case 1038: case 1107:
		case 1150: case 1151: case 1152: case 1153: case 1154: case 1155:
		case 1189: case 1190: case 1191: case 1192: case 1193: case 1194:
		case 1196: case 1197: case 1198: case 1199: case 1200:
		case 1205: case 1206: case 1207: case 1209: case 1210: case 1211:
		case 1214: case 1215: case 1216: case 1217: case 1218:
		case 1240: case 1241: case 1242: case 1250: case 1251: case 1252: case 1253:
		case 1284: case 1285: case 1286: case 1288: case 1289:
		case 1501: case 1502: case 1511: case 1513: case 1518: case 1524: case 1525:
		case 1527: case 1528: case 1529: case 1530: case 1533: case 1534: case 1535:
		case 1536: case 1537: case 1542: case 1543: case 1544:
		case 1549: case 1550: case 1551: case 1552: case 1553: case 1554: case 1555: case 1556:
		case 1600: case 1601: case 1602: case 1603: case 1604: case 1605: case 1606:
		case 1607: case 1608: case 1609: case 1610: case 1612: case 1614: case 1617: case 1618:
		case 1621: case 1622: case 1623: case 1624: case 1625:
		case 1630: case 1631: case 1632: case 1634: case 1635: case 1636:
		case 1943: case 1944: case 1946: case 1950: case 1951:
		case 1960: case 1961: case 1962: case 1963: case 1964: case 1965: case 1966:
		case 1970: case 1971: case 1979: case 1980: case 1981:
		case 2008: case 2115: case 2149: case 2150:
		case 2608: case 2609: case 2610: case 2611: case 2671:
		case 4042: case 4118: case 4119: case 4380: case 4381: case 4382: case 4501: case 4639:
			return true;
		}
		switch(k){
		case 1006: case 1061: case 1062: case 1115: case 1220: case 1221:
		case 1287: case 1290: case 1291: case 1292: case 1293: case 1547:
		case 2101: case 2102: case 2129: case 2134: case 2500: case 2600: case 2601:
		case 3011: case 3515: case 4000: case 4019:
		case 4045: case 4046: case 4047: case 4048: case 4072: case 4073:
		case 4101: case 4151: case 4251: case 4263: case 4354: case 4379:
		case 4451: case 4611: case 4631:
			return true;
		}
		// Code 1000 counts only while AppContext.keyboardFlag is nonzero or the product code is
		// 2200 or 2800.
		if(k==1000 && (AppContext.getInstance().keyboardFlag!=0 || AppContext.config.productCode==2200 || AppContext.config.productCode==2800)) return true;
		return false;
	}
	
	/**
	 * Mode 0 gives name and code on one line, e.g. " Foo " and "600000" become "Foo  600000"; mode
	 * 1 puts the code on a second line. An empty name leaves the two-space default in front, and
	 * any other mode returns just the two spaces.
	 */
	public String buildTitle(int screenMode){
		//构建标题
		String stockTitle="  ";
		switch(screenMode){
		case 0:
			if(!AppUtils.isEmpty(FormBase.stockName)){
				stockTitle=FormBase.stockName.trim()+"  "; //stockName
			}
			if(!AppUtils.isEmpty(FormBase.stockCode)){
				stockTitle+=FormBase.stockCode.trim(); //stockCode
			}
			break;
		case 1:
			if(!AppUtils.isEmpty(FormBase.stockName)){
				stockTitle=FormBase.stockName.trim(); //stockName
			}
			if(!AppUtils.isEmpty(FormBase.stockCode)){
				stockTitle+="\n"+FormBase.stockCode.trim(); //stockCode
			}
			break;
		}
		CanvasWrapper cw=new CanvasWrapper();
		cw.setTextSize(AppContext.getInstance().getTextSize());
		// The width is measured at the same text size the title is drawn with, so textWidth
		// matches the rendered string.
		textWidth=(int)cw.measureText(stockTitle,AppContext.getInstance().getTextSize())+20;
		return stockTitle;
	}
	
	// looks at the current content view; the argument is not used
	public FormView getFormView(View v){
		// Only a FormView that is the content view itself, or the direct content of a
		// MyScrollView, is found; anything else gives null.
		try{
			if(contentView instanceof MyScrollView){
                View vv = ((MyScrollView) contentView).content;
                if(vv!=null && (vv instanceof FormView)) return (FormView)vv;
                return null;
			}else if(contentView instanceof FormView){
				return (FormView)contentView;
			}
		}catch(Exception e){}
		return null;
	}
	
	public void onPrepare(){
		
	}
	
	/**
	 * Forwards the key to contentView; returns false when there is none or when it throws.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			if(contentView!=null) return contentView.onKeyDown(keyCode, event);
		}catch(Exception e){}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try{
			if(contentView!=null) return contentView.onKeyUp(keyCode, event);
		}catch(Exception e){}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Counts every touch event that passes through this group; the switch below changes
		// nothing, and interception is left to ViewGroup.
		AppContext.getInstance().touchCount++;
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        	break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Only KEYCODE_DPAD_CENTER with action 939 acts, by closing this page through AppContext;
	 * confirmExit calls it with exactly these values.
	 */
	public void onKeyEvent(int action,int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_CENTER:
			switch(action){
			case 939:
				AppContext.getInstance().closePage(this);
				break;
			}
		}
	}

	public void onViewTagged(View v,String name){
		
	}
	
	/**
	 * Empty, so children are not positioned here unless a subclass lays them out.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeHelper!=null) sizeHelper.onBounds(getLeft(), getTop(), w, h);
	}

	/**
	 * v must be an HqMenuPage, or the cast throws even when it has no tag. Only tag 1204 acts: pid
	 * is opened from the menu when listed there, else as a menu page.
	 */
	public void handleTagClick(final PadViewGroup mAppView,final View v,int pid,String menuName,boolean reloadNewPage) {
		HqMenuPage mHqMenuPage=(HqMenuPage)v;
		if(v.getTag()!=null){
			switch(AppUtils.toInt(v.getTag().toString())){
			case 1204:
				if(!mHqMenuPage.openItemByCode(pid)) AppContext.getInstance().openMenuPage(mAppView, pid, menuName, true);
				break;
			}
		}
	}

	/**
	 * Empty hook; subclasses override it to react to a child's action.
	 */
	public void onChildAction(final CanvasHelper cf,final View v,int pid,String menuName,boolean reloadNewPage,boolean resume) {
		
	}

	public void initLayout(final PageContext fullRect,int level) {
		// Phones size the spinner from the top bar; other devices use a fixed 100 scaled by
		// AppContext.
		if(AppContext.config.isPhone) progressSize=AppContext.getTopBarHeight()/2;
		else progressSize=AppContext.getInstance().scale(100);
		// In full screen the bar rectangles shrink to 1x1 at the origin, and fullRect is the same
		// object as chartRect.
		if(AppContext.config.fullScreen){
			topRect=new PageContext(0,0,1,1);
			bottomRect=new PageContext(0,0,1,1);
			popupRect=new PageContext(0,0,1,1);
			chartRect=new PageContext(0,0,AppContext.screenWidth(),AppContext.screenHeight());
			this.fullRect=chartRect;
		}else{
			topRect=new PageContext(0,0,AppContext.screenWidth(),AppContext.getTopBarHeight());
			// Example: on a 1080x1920 screen with a 120 top bar, a 150 bottom bar and small text
			// of 30, bottomRect spans 1770–1920 and popupRect spans 1728–1770. chartRect spans
			// 120–1770 on a phone and 120–1728 otherwise.
			bottomRect=new PageContext(0,AppContext.screenHeight()-AppContext.getBottomBarHeight(),AppContext.screenWidth(),AppContext.screenHeight());
			if(AppContext.config.isPhone){
				popupRect=new PageContext(0,bottomRect.top-(AppContext.getInstance().getSmallTextSize()+12),AppContext.screenWidth(),bottomRect.top);
				chartRect=new PageContext(0,topRect.bottom,AppContext.screenWidth(),bottomRect.top);
			}else{
				new CanvasWrapper().measureText("深88888.888888.88888.88%8888.88亿", AppContext.getInstance().getSmallTextSize());
				popupRect=new PageContext(0,bottomRect.top-(AppContext.getInstance().getSmallTextSize()+12),AppContext.screenWidth(),bottomRect.top);
				// The shared background bitmap is built only once, two pixels taller than the
				// popup strip.
				if(AppUtils.pmdBitmap==null) AppUtils.pmdBitmap=new BitmapHelper(AppContext.mainActivity,AppUtils.getResourceId(getContext(),"tzt_padpmdbg"),popupRect.getWidth(),popupRect.getHeight()+2);
				chartRect=new PageContext(0,topRect.bottom,AppContext.screenWidth(),popupRect.top);
			}
			// With the bottom bar hidden, the popup strip moves down by the bar height and the
			// chart grows into the freed space; bottomRect itself is left as it was.
			if(AppContext.isBottomBarHidden()){
				popupRect.top+=AppContext.getBottomBarHeight();
				popupRect.bottom+=AppContext.getBottomBarHeight();
				chartRect.bottom+=AppContext.getBottomBarHeight();
			}
			// Example: for a 1080x1920 screen with a 60 status bar and a 120 navigation bar, right
			// is 2100 and bottom is 900.
			this.fullRect=new PageContext(0,0,AppContext.screenHeight()+(AppContext.getInstance().getStatusBarHeight()+AppContext.getInstance().getNavigationBarHeight()),AppContext.screenWidth()-(AppContext.getInstance().getStatusBarHeight()+AppContext.getInstance().getNavigationBarHeight())); //横屏时，直接左右反着写即可
		}
		progressBar=new ProgressBar(context);
		progressBar.setLayoutParams(new LayoutParams(this.progressSize,this.progressSize));
		// Tag "999" is what showProgress and hideProgress look up through findChildByTag(999).
		progressBar.setTag("999");
		progressBar.setVisibility(View.GONE);
		if(AppUtils.isEmpty(AppContext.sessionId)){
			AppContext.initSession(context);
		}
	}
	
	/**
	 * Walks children from last to first, so each removal cannot shift the index of a child not yet
	 * visited. Every child must have a tag. Tags 1501–1504, 1098 and 1099 are always kept.
	 * lockTags must be sorted ascending for binarySearch, and null removes every other child.
	 */
	public void removeChildrenExcept(int[] lockTags){
		View v;
		int k=getChildCount();
		int lockTag=0;
		while(k>0){
			v=getChildAt(k-1);
			k--;
			lockTag=AppUtils.toInt(v.getTag().toString());
			switch(lockTag){
			case 1501:
			case 1502:
			case 1503:
			case 1504:
			case 1099:
			case 1098:
				continue;
			}
			if(lockTags!=null){
				// super.removeView is used so removal does not depend on the tag-matching rule in
				// the overridden removeView.
				if(Arrays.binarySearch(lockTags, lockTag)<0) super.removeView(v);
			}else super.removeView(v);
		}
	}
	
	public boolean handleStockUrl(BasePage base,String url){
        final String HTML_CMD="http://stock:";
		if(AppUtils.isEmpty(url) || !url.startsWith(HTML_CMD)) return false;
		if(url.endsWith("/")) url=url.substring(0,url.length()-1);
		String strCodeAndPwd=url.substring(HTML_CMD.length(),url.length());
		int count=0;
		if(strCodeAndPwd.indexOf("=")>=0){
			count=strCodeAndPwd.indexOf("?");
			if(count<0) return true;
			url=strCodeAndPwd.substring(0,count);
			if(url.endsWith("/")) url=strCodeAndPwd.substring(0,url.length()-1);
			strCodeAndPwd=strCodeAndPwd.substring(count+1,strCodeAndPwd.length());
		}else{
			if(strCodeAndPwd.endsWith("/")) url=strCodeAndPwd.substring(0,strCodeAndPwd.length()-1);
			else url=strCodeAndPwd;
			strCodeAndPwd="";
		}
		// The global stock code is replaced and the name and type are cleared before navigating.
		// The method returns true even when base is null and no page changes.
		if(!AppUtils.isEmpty(url)){
			FormBase.stockCode=url;
			FormBase.stockName="";
			FormBase.stockType=0;
			if(base!=null){
				if(AppContext.config.isPhone){
					if(!AppUtils.isEmpty(strCodeAndPwd)){
						// On phones, arguments with "=" after their first character go back one
						// page before the stock page 1600 opens.
						if(strCodeAndPwd.indexOf("=")>0) base.goBack();
					}
					base.changePage(1600, false);
				}else base.controller.showStock(FormBase.stockType,base.controller.getContainer((View)self));
			}
			return true;
		}
		return false;
	}
	
	public void startTimer(){
		// The timer is a daemon Timer, so it does not keep the process alive.
		if(this.timer==null) this.timer=new Timer(true);
	}

	public void stopTimer(){
		if(timer!=null){
			timer.purge();
			// A cancelled Timer cannot be scheduled again, which is why the field is cleared so
			// that startTimer builds a new one.
			timer.cancel();
		}
		timer=null;
	}

	public void confirmExit(){
		if(AppContext.isQuickExit()){
			onKeyEvent(939,KeyEvent.KEYCODE_DPAD_CENTER);
        }else{
        	new DialogHelper(AppContext.mainActivity,this,939,"","您确定退出程序么？",0);
        }
	}
	
	public void showProgress(){
		// Product code 2900 never shows the spinner; hideProgress skips it in the same way.
		if(AppContext.config.productCode==2900) return;
		if(progressBar!=null){
        	 progressBar.setVisibility(View.VISIBLE);
             // The spinner is added only if no child already has tag 999, so repeated calls do not
             // stack it.
             if(findChildByTag(999)==null) replaceView(progressBar,"");
		}
	}
	
	public void hideProgress(){
		if(AppContext.config.productCode==2900) return;
		if(progressBar!=null){
        	 progressBar.setVisibility(View.GONE);
             if(findChildByTag(999)!=null) removeView(progressBar);
		}
	}
	
	public void onEvent(int type) {
		
	}
	
	/**
	 * Removes v first using its old tag, then sets the new tag and appends v as the last child. An
	 * empty tag keeps the current one.
	 */
	public void replaceView(View v,String tag){
		if(v!=null){
			removeView(v);
			if(v.getVisibility()!=View.VISIBLE) v.setVisibility(View.VISIBLE);
			if(!AppUtils.isEmpty(tag)) v.setTag(tag);
			addView(v);
		}
	}
	
	public boolean handleActionUrl(BasePage mBase,String url) {
        final String HTML_CMD="http://action:";
        if(AppUtils.isEmpty(url) || !url.startsWith(HTML_CMD)) return false;
        if(url.endsWith("/")) url=url.substring(0,url.length()-1);
        String cmd=url.substring(HTML_CMD.length(),url.length());
        String arg=cmd;
        int idx=-1;
        if((idx=cmd.indexOf("/"))>=0){
        	arg=cmd.substring(idx+1,cmd.length());
        	cmd=cmd.substring(0,idx);
        	if(arg.startsWith("?")) arg=arg.substring(1, arg.length());
        }
        if(idx>=0){
        	if(!arg.endsWith("&")) arg+="&";
        	AppUtils.setParam("PARAM_HTTPSERVER_PARAM",arg+(arg.endsWith("&")?"":"&"));
        }
        
		int cCmd=AppUtils.toInt(cmd);
		// A command that is not a positive number returns false. For product 1600, 3413 is treated
		// as 10002.
		if(cCmd>0){
    		if(cCmd==3413 && AppContext.config.productCode==1600){
    			cCmd=10002;
    		}
			if(mBase!=null){
				if(AppContext.config.isPhone){
					switch(cCmd){
					case 10002:
						mBase.goBack();
						return true;
					case 1964:{
						// The local server URL gets the text after "url=" with any trailing "&"
						// dropped, e.g. "url=/abc&" gives the local URL followed by "/abc".
						url=new StringBuilder().append(HttpServer.getLocalUrl()).append(arg.substring(arg.indexOf("url=")+"url=".length(),arg.length())).toString();
						if(url.endsWith("&")) url=url.substring(0,url.length()-1);
						AppUtils.setParam("PARAM_HTTPServer",url);
						mBase.changePage(1964, false);
						return true;
						}
					case 1515:{
						mBase.controller.closeSoftInput(AppContext.mainActivity);
						mBase.changePage(2001, false);
						return true;
						}
					case 2103:{
						// Takes the text after the first "=", minus a trailing "&", e.g.
						// "code=600000&" gives "600000".
						AppUtils.setParam("PARAM_STOCKCODE",arg.substring(arg.indexOf("=")+1,arg.endsWith("&")?arg.length()-1:arg.length()));
						mBase.changePage(cCmd, false);
						return true;
						}
					default:
						// For product 2700, 1609 becomes 1000 while neither login flag is set;
						// after that, 10311–10317 are mapped to their page codes.
						if(AppContext.config.productCode==2700 && !AppContext.tradeLoggedIn && !AppContext.creditLoggedIn && cCmd==1609) cCmd=1000;
						switch(cCmd){
						case 10311: cCmd=1026; break;
						case 10313: cCmd=1968; break;
						case 10315: cCmd=1017; break;
						case 10317: cCmd=1018; break;
						}
						
						// tradeView must be a NewComToolbar here, or the cast throws. The page
						// opens as a new page when the app config flags the code or openInNewPage
						// is set.
						NewComToolbar mNewComToolbar=(NewComToolbar)tradeView;
						mNewComToolbar.highlightAction(cCmd);
						mBase.changePage(cCmd, AppContext.appConfig.checkFlag(cCmd) || AppContext.openInNewPage);
						return true;
					}
				}else{
					//PAD Mode
					PadViewGroup mAppView=(PadViewGroup)mBase.controller.getContainer(mBase.parentView);
					switch(cCmd){
					case 1515:
						mBase.controller.closeSoftInput(AppContext.mainActivity);
						handleTagClick(mAppView, mAppView.menuTopView, 2001,"",false);
						break;
					case 1527:{
						WebTabPage tab=(WebTabPage)mBase;
						String url1=tab.buildUrl("tztyujingurl");
						tab.webView.loadUrl(url1);
						break;
						}
					case 1533:{
						WebTabPage tab=(WebTabPage)mBase;
						String url1=tab.buildUrl("tztkefuonlineurl");
						tab.webView.loadUrl(url1);
						break;
					}
					case 1964:{
						int urlStart=arg.indexOf("url=")+"url=".length();
						// The "&" appended earlier ensures indexOf finds a terminator, so
						// "url=/abc&x=1&" gives the config prefix followed by "/abc".
						String url1=AppContext.getConfig().getValue("tztchaogengoto",1)+arg.substring(urlStart,arg.indexOf("&",urlStart));
						WebTabPage tab=(WebTabPage)mBase;
						tab.webView.loadUrl(url1);
							break;
						}
					case 2050:
						AppContext.getInstance().openPage(cCmd, null, null, AppContext.getInstance().closePage(mBase.parentView));
						break;
					case 10002:{
						// Acts as a back key release on the app view, with no KeyEvent.
						mAppView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
						break;
					}
					default:
						// Any other code goes to handleTagClick, which acts only when menuTopView
						// is tagged 1204.
						handleTagClick(mAppView, mAppView.menuTopView, cCmd,"",false);
						break;
					}
					return true;
				}
			}
			// Reached for a positive command when mBase is null: the link counts as handled
			// although nothing is opened.
			return true;
		}
		return false;
	}
	
	public boolean canScrollDown(){
		return false;
	}

	public void onText(String text) {
		
	}
	
	public void onReload(){
		
	}
	
	public void refreshView(View v) {
		try{
			if(v!=null && (v instanceof FormView))((FormView)v).refresh();
		}catch(Exception e){}
	}
	
	/**
	 * A MyScrollView is unwrapped to its content; FormBase is checked before BasePage, and any
	 * other view or exception gives null.
	 */
	public CanvasHelper getPageInfo(final View v){
		if(v==null) return null;
		try{
			if(v instanceof MyScrollView){
                View vv = ((MyScrollView) v).content;
                if (vv == null) {
                    return null;
                }
                if(vv instanceof FormBase) return ((FormBase)vv).canvasHelper;
                if(vv instanceof BasePage) return ((BasePage)vv).canvasHelper;
			}else{
				if(v instanceof FormBase) return ((FormBase)v).canvasHelper;
				if(v instanceof BasePage) return ((BasePage)v).canvasHelper;
			}
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public void removeView(View mView){
		// The view's tag must parse to a positive number equal to some child's tag number. Only
		// then is the view hidden and removed. Every child must carry a tag.
		if(mView==null || mView.getTag()==null) return;
		final String str=mView.getTag().toString();
		final int lockId=AppUtils.toInt(str);
		final int c=getChildCount();
		for(int i=0;i<c;i++){
			final int lockId1=AppUtils.toInt(getChildAt(i).getTag().toString());
			if(lockId>0 && lockId1==lockId){
				mView.setVisibility(View.GONE);
				super.removeView(mView);
				break;
			}
		}
	}
	
	public View findChildByTag(int id){
		View v=null;
		// A negative id gives null; otherwise the first child in order whose tag parses to id is
		// returned.
		if(id>=0){
			int c=getChildCount();
			for(int i=0;i<c;i++){
				v=getChildAt(i);
				if(AppUtils.toInt(v.getTag().toString())==id) return v;
			}
		}
		return null;
	}
	
	public boolean callPhone(String url){
		boolean result=false;
		if(url.startsWith("tel:")) url="http://"+url;
		String regEx1 = "\\d{2,4}-\\d{7,8}"; // 电话的正则表达式
		// The default pattern needs 2–4 digits, a dash and 7–8 digits, e.g. "010-12345678";
		// product 2500 accepts a looser, optionally three-part form.
		switch(AppContext.config.productCode){
		case 2500:
			regEx1 = "\\d{2,4}-\\d{2,8}-?\\d{0,8}"; // 电话的正则表达式
			break;
		}
		Pattern pattern = Pattern.compile(regEx1);
		boolean bb=pattern.matcher(url).matches() || AppUtils.isValidPhone(url);
		if(bb || url.startsWith("http://tel:")){
			if(!bb){
				final int k=url.endsWith("/")?1:0;
		        url=url.substring("http://tel:".length(),url.length()-k);		        
			}
			pattern.matcher(url);        
		    final String phone=url;
		    AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.mainActivity);
		    // The dialog's confirm button hands the number to DialPhoneListener. The method
		    // returns true whenever the dialog is shown, not when a call is made.
		    builder.setTitle("温馨提示").setMessage("确定拨打电话:"+phone+"?")
		           .setPositiveButton("确定", new DialPhoneListener(this,phone)).setNegativeButton("取消", new NoOpClickListener(this)).show();
		    result=true;
	    }
		return result;
	}
	
}
