/*
 * Static holder of the Application. initialize must run before the getters, since getContext
 * returns null until then and getResources would throw a NullPointerException.
 */
package com.galnolix.common.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for code that has none of its own.
 */
public class Abase {
    private static Application sApplication;

    public static void initialize(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }
}
