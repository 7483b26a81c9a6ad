/*
 * Touch handler that swaps the touched view's background between the pressed and normal left-nav
 * images. The images are looked up by name through the owning TitleBar's context.
 */
package com.veldarix.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.veldarix.android.simple.app.AppUtils;

class LeftNavTouchListener implements View.OnTouchListener {
    final TitleBar owner;
    LeftNavTouchListener(TitleBar p) {
        owner = p;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(AppUtils.getResourceId(owner.getContext(),
                        "tzt_navbardownleftbg"));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundResource(AppUtils.getResourceId(owner.getContext(),
                        "tzt_navbarleftbg"));
                break;
            // A move keeps the pressed image, so it stays until the gesture ends with UP or
            // CANCEL.
            case MotionEvent.ACTION_MOVE:
                v.setBackgroundResource(AppUtils.getResourceId(owner.getContext(),
                        "tzt_navbardownleftbg"));
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // after the background change.
        return false;
    }
}
