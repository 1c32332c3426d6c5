/*
 * Shows toasts with the application context. showShort and showLong run on the calling thread,
 * which must be able to show a toast, while showShortSafe first hands the work to the main thread.
 */
package com.galnolix.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * Callable from any thread: the toast is shown on the main thread.
     */
    public static void showShortSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                showShort(text);
            }
        });
    }

    private static void show(CharSequence text, int duration) {
        Toast.makeText(Abase.getContext(), text, duration).show();
    }
}
