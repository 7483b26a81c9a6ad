package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.MainActivity;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GridSubmitPage extends BasePage {
    /**
     * Field initializers run after the superclass constructor returns, so pageContext is read only
     * once BasePage has finished constructing.
     */
    String grid = pageContext.getGrid();

    public GridSubmitPage(Activity activity, View parent, int viewState, PageContext pc) {
        super(activity, parent, pc, viewState, false);
        this.init();
    }

    public void showTitle() {
        setTitleBar(ViewState.title, "", "");
    }

    @Override
    public byte[] buildParams(LinkRequest lr) {
        return fillParams(lr);
    }

    @Override
    public synchronized void onResponse(LinkRequest lr) {
    }

    @Override
    public void init() {
        if (AppContext.uiConfig.titleEnabled) {
            ViewState.title = "投资堂";
            showTitle();
        }
    }

    @Override
    public void send(boolean quiet) {
        // Replaces the value read at construction with the current grid data. getGridData must not
        // return null, because length() is called on it.
        grid = pageContext.getGridData();
        // the grid payload is capped at 1000 characters
        if (grid.length() > 1000) {
            grid = grid.substring(0, 1000);
        }
        LinkRequest lr = new LinkRequest(41040, 0, this);
        lr.quiet = quiet;
        lr.finishLink();
        showIn(MainActivity.rootView, false);
    }

    /**
     * Always returns null; the parameters travel on lr. An exception is logged and swallowed, so
     * the remaining parameters are skipped but the call still returns.
     */
    public byte[] fillParams(LinkRequest lr) {
        try {
            lr.sendPending();
            lr.setParam("Version", pageContext.version);
            lr.setParam("Grid", grid);
            lr.setParam("ImageUrl", "");
            Date date = new Date();
            // Local time on a 24-hour clock. A new formatter is made per call, so it is never
            // shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);
            lr.setParam("date", time);
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
        return null;
    }
}
