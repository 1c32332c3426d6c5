/*
 * Sets up the shared TTAdManager on first use and hands it back on every call.
 * getConfiguredManager fetches the factory's instance each time. It runs configure on that
 * instance at most once, guarded by a static flag and a class lock. configure applies all SDK
 * settings as one chained call.
 */
package com.galnolix.sugeng.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * Configures the shared TTAdManager once, on first use.
 */
public class AdManagerInitializer {

    /**
     * Turned on only after configure has finished inside the lock, so later callers skip both the
     * lock and the setup.
     */
    private static boolean initialized = false;

    /** Returns the singleton TTAdManager after first-time configuration if needed. */
    public static TTAdManager getConfiguredManager(Context context) {
        // The instance is fetched before the flag is checked, so callers that skip configuration
        // still get the same factory instance.
        TTAdManager manager = TTAdManagerFactory.getInstance(context);
        // The outer check avoids the lock once setup is done. The inner check stops a second
        // thread that was waiting on the lock from configuring again.
        if (!initialized) {
            synchronized (AdManagerInitializer.class) {
                if (!initialized) {
                    configure(manager, context);
                    initialized = true;
                }
            }
        }
        return manager;
    }

    private static void configure(TTAdManager manager, Context context) {
        // Each setter returns the manager, so the whole configuration is one chain on that object.
        manager.setAppId("YOUR_TT_AD_APP_ID")
               .isUseTextureView(true)
               .setName("APP测试媒体")
               .setTitleBarTheme(1)
               .setAllowShowNotifiFromSDK(true)
               .setAllowLandingPageShowWhenScreenLock(true)
               .openDebugMode()
               .setDirectDownloadNetworkType(4, 3);
       }
}
