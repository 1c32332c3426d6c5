/*
 * Reads this app's PackageInfo from the PackageManager through Abase's context, asking again on
 * every call.
 */
package com.galnolix.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's package name and version.
 */
@SuppressWarnings("deprecation")
public class AppUtils {

    public static String getAppPackageName() {
        return Abase.getContext().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            return Abase.getContext().getPackageManager().getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup becomes null here, which the getters turn into a null name and a
            // version code of -1.
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * -1 when the version is unknown.
     */
    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        // versionCode is the int field, which is deprecated on newer platforms.
        return info == null ? -1 : info.versionCode;
    }
}
