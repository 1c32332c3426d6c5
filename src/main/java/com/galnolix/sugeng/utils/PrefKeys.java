/*
 * Holds the app's preference names and a few fixed values that other classes read. The plain
 * string constants are compile-time constants. CACHE_DIR is worked out once, when the class is
 * first initialised, from Abase's context, so that context has to be ready before any code reads
 * CACHE_DIR. Routes are built by joining ROUTER_PREFIX, ROUTER_PATH and a route name, and the
 * activities of this package read their query parameters.
 */
package com.galnolix.sugeng.utils;

import com.galnolix.common.util.Abase;

import java.io.File;

/**
 * Preference keys and fixed settings of the app.
 */
public class PrefKeys {
    /**
     * The uid of a logged-out user: the guest uid that the shelf keeps guest books under.
     */
    public static final int DEFAULT_USER_ID = Integer.MAX_VALUE;

    /**
     * The channel picked on first run (2, 3 or 4); the bookstore opens on the tab of that type.
     */
    public static final String KEY_BOOKSTORE_TYPE = "KEY_BOOKSTORE_TYPE";

    /**
     * The server's sign-in switch: whether the shelf shows the sign-in button.
     */
    public static final String SHOW_SIGN_IN = "SHOW_SIGN_IN";

    /**
     * In-app routes are ROUTER_PREFIX + ROUTER_PATH + route, e.g. "headline://app/book/detail?bid=1";
     * the activity of a route takes it by an intent filter (scheme "headline", host "app").
     */
    public static final String ROUTER_PREFIX = "headline://";
    public static final String ROUTER_PATH = "app/";

    /**
     * Root of the downloaded chapter files, ending in a separator.
     */
    public static final String CACHE_DIR = Abase.getContext().getFilesDir() + File.separator + "chapters" + File.separator;

    /**
     * Names of the entries kept through PreferencesUtil. ChangeServerEnvActivity writes SERVER_ENV
     * when the user saves an edited address.
     */
    public static class Keys {
        public static final String ENABLE_LOG = "ENABLE_LOG";
        public static final String AGREE_PRIVACY = "AGREE_PRIVACY";
        /**
         * The server's base address, e.g. "http://localhost:8080/".
         */
        public static final String SERVER_ENV = "SERVER_ENV";
    }

    /**
     * Fixed values that are not stored as preferences.
     */
    public static class DefaultValues {
        /**
         * The WeChat open platform app id.
         */
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    }
}
