/*
 * Sends the current portfolio grid text to the server as request 41040, then shows this page in
 * MainActivity.rootView. requestPage reloads grid from AppContext.menuGridCache and caps its
 * length. handleFinish fills every request with the app version, the grid, an empty image URL and
 * the current time.
 */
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
     * The portfolio grid of the last 25024 reply (TradeGridPage), read when the page is made.
     */
    String grid = AppContext.menuGridCache;

    public GridSubmitPage(Activity activity, View parent, int viewState, PageContext pc) {
        super(activity, parent, pc, viewState, false);
        this.initView();
    }

    public void showTitle() {
        setTitle(viewState.title, "", "");
    }

    /**
     * Fills parameters for whatever action2 the request carries, without switching on it.
     */
    @Override
    public byte[] handleFinish(LinkRequest lr) {
        return fillParams(lr);
    }

    /**
     * The body is empty, so a failed request raises no message on this page.
     */
    @Override
    public synchronized void showError(LinkRequest lr) {
    }

    @Override
    public void initView() {
        if (AppContext.config.showTitle) {
            viewState.title = "投资堂";
            showTitle();
        }
    }

    @Override
    public void requestPage(boolean quiet) {
        // Replaces the value read at construction with the current grid data. menuGridCache must not
        // be null, because length() is called on it.
        grid = AppContext.menuGridCache;
        // the grid payload is capped at 1000 characters
        if (grid.length() > 1000) {
            // Example: a 1500-character grid is cut to its first 1000 characters, and shorter
            // grids are sent unchanged.
            grid = grid.substring(0, 1000);
        }
        LinkRequest lr = new LinkRequest(41040, 0, this);
        lr.quiet = quiet;
        lr.finishLink();
        // Runs as soon as finishLink returns, not in response to the reply.
        showIn(MainActivity.rootView, false);
    }

    /**
     * Any exception while setting parameters is logged and the remaining parameters are skipped;
     * the method returns null in both cases.
     */
    public byte[] fillParams(LinkRequest lr) {
        try {
            lr.sendPending();
            lr.setParam("Version", AppContext.version);
            lr.setParam("Grid", grid);
            lr.setParam("ImageUrl", "");
            Date date = new Date();
            // Formats in the device's default time zone, so the sent time is local device time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(date);
            lr.setParam("date", time);
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }
}
