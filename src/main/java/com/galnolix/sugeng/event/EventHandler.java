/*
 * Bound to the main looper, so posted work runs on the UI thread whichever thread creates the
 * handler.
 */
package com.galnolix.sugeng.event;

import android.os.Handler;
import android.os.Looper;

/**
 * The app-wide handler of the main thread.
 */
public class EventHandler extends Handler {
    public EventHandler() {
        super(Looper.getMainLooper());
    }
}
