/*
 * Static slot holding one shared ViewGroupBase; setViewGroup replaces it for every reader.
 */
package com.veldarix.android.simple.app;

public class ViewGroupHolder {
    public static ViewGroupBase viewGroup = null;

    public static void setViewGroup(ViewGroupBase group) {
        ViewGroupHolder.viewGroup = group;
    }
}
