/*
 * Returns the screen size in pixels from the display metrics, and the status bar height from the
 * framework's status_bar_height dimension, which is 0 when that resource is not found.
 */
package com.galnolix.common.util;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Abase.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Abase.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int id = Abase.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Abase.getResources().getDimensionPixelSize(id) : 0;
    }
}
