/*
 * Reports device identity and traits: the ANDROID_ID setting, whether the screen size class is
 * large or bigger, and the build constants for OS version, maker and model.
 */
package com.galnolix.common.util;

import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId() {
        return Settings.Secure.getString(Abase.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTabletDevice() {
        int size = Abase.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking keeps only the size bits; LARGE and XLARGE both count as tablets, while NORMAL
        // and SMALL do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
