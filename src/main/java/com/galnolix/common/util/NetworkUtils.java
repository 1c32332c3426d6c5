/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a coarse
 * NetworkType, whose getType() returns a short lowercase label.
 */
package com.galnolix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

@SuppressWarnings("deprecation")
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI("wifi"),
        NETWORK_4G("4g"),
        NETWORK_3G("3g"),
        NETWORK_2G("2g"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("none");

        private final String type;

        NetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private static android.net.NetworkInfo activeNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Abase.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        android.net.NetworkInfo info = activeNetworkInfo();
        // isConnected means the network is usable now; getNetworkType checks only isAvailable, so
        // a network that is still connecting already reports its type.
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        android.net.NetworkInfo info = activeNetworkInfo();
        // Checks run in order: no network or an unavailable one, then Wi-Fi, then any non-mobile
        // transport as UNKNOWN, then the mobile subtype.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            // Any mobile subtype not listed above, such as UMTS or HSPA, counts as 3G.
            default:
                return NetworkType.NETWORK_3G;
        }
    }
}
