/*
 * Callback that receives a rectangle as position x, y and size w, h.
 */
package com.veldarix.android.simple.app;

public interface BoundsCallback {
    void onBounds(int x, int y, int w, int h);
}
