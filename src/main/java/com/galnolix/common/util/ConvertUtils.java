/*
 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at density
 * 2.75 is 27.5 + 0.5, giving 28.
 */
package com.galnolix.common.util;

/**
 * Unit conversions with the screen density of the app's resources.
 */
@SuppressWarnings("deprecation")
public class ConvertUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Abase.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Abase.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow that setting.
        return (int) (sp * Abase.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
