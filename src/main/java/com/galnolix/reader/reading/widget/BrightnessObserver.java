/*
 * Watches the system screen-brightness settings and passes every change to a listener, following
 * the lifecycle it is added to as an observer. On ON_START one shared ContentObserver is
 * registered for three settings URIs: brightness mode, brightness level and the auto-brightness
 * adjustment key. On ON_DESTROY it is unregistered. Change callbacks run on the Handler created in
 * the constructor.
 */
package com.galnolix.reader.reading.widget;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public class BrightnessObserver implements LifecycleObserver {
    /**
     * Receives each change. The uri is the settings entry that changed, or null when the platform
     * used the one-argument callback.
     */
    public interface BrightnessChangeListener{
        void onBrightnessChanged(boolean selfChange, Uri uri);
    }
    private static String logTag = "Brightness Observer";
    private Activity activity;
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    private ContentObserver observer;
    private BrightnessChangeListener listener;
    public BrightnessObserver(Activity activity, BrightnessChangeListener listener){
        // new Handler() binds to the Looper of the constructing thread, so the instance must be
        // built on a thread that has one, such as the main thread. Change callbacks are delivered
        // on that thread.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Routes the older callback into the two-argument one so the listener is reached
                // through a single path, here with a null uri.
                this.onChange(selfChange, null);
            }
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange);
                BrightnessObserver.this.listener.onBrightnessChanged(selfChange, uri);
            }
        };
        this.activity = activity;
        this.listener = listener;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void registerBrightObserver() {
        try {
            if (observer != null) {
                ContentResolver resolver = activity.getContentResolver();
                // Unregistering first means a repeated ON_START re-registers from scratch rather
                // than adding to an earlier registration.
                resolver.unregisterContentObserver(observer);
                resolver.registerContentObserver(brightnessModeUri, false, observer);
                resolver.registerContentObserver(brightnessUri, false, observer);
                resolver.registerContentObserver(autoBrightnessAdjUri, false, observer);
            }
        }
        catch(Throwable throwable) {
            // Any failure is logged and swallowed so the lifecycle dispatch carries on.
            Log.e(logTag, "register mBrightObserver error! " + throwable);
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void unregisterBrightObserver(){
        Log.d("wtf", "on unregister brightness");
        try {
            if (observer != null) {
                // One call removes the observer from all three URIs.
                activity.getContentResolver().unregisterContentObserver(observer);
            }
        }
        catch(Throwable throwable) {
            Log.e(logTag, "unregister BrightnessObserver error! " + throwable);
        }
    }
}
