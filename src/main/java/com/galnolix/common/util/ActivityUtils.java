/*
 * Starts activities by class from an existing activity, optionally with extras or a window
 * transition; every overload returns without doing anything when the activity is null.
 */
package com.galnolix.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

@SuppressWarnings("deprecation")
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<? extends Activity> clz) {
        startActivity(null, activity, clz);
    }

    /**
     * Starts clz with the given extras (may be null); does nothing without an activity.
     */
    public static void startActivity(Bundle extras, Activity activity, Class<? extends Activity> clz) {
        if (activity == null) {
            return;
        }
        // The explicit intent names clz, so the extras reach that activity only.
        Intent intent = new Intent(activity, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Starts clz with the given window transition animations.
     */
    public static void startActivity(Activity activity, Class<? extends Activity> clz, int enterAnim, int exitAnim) {
        if (activity == null) {
            return;
        }
        startActivity(null, activity, clz);
        // overridePendingTransition applies to the startActivity call just made, so it must come
        // directly after it; passing 0 for both resources means no animation.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
