package com.fold.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement of the com.fold router (not served): only the members this app calls.
 * Opens an in-app route: the activity of this app whose intent filter takes the URL.
 */
public final class Router {

    private Router() {
    }

    /** Returns false when no activity of this app takes the URL. */
    public static boolean open(Activity activity, String url) {
        if (activity == null || url == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
