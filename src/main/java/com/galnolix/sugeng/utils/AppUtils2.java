/*
 * Static helpers around the current activity, the clipboard and opening things outside or inside
 * the app. Where no activity is passed, they find the foreground screen through
 * ActivityStackManager. openUrl handles links from the server: it first rewrites web launch links
 * into router links, then sends the link to the router or WebActivity, or drops it.
 */
package com.galnolix.sugeng.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fold.router.Router;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.view.actvitity.WebActivity;

public class AppUtils2 {

    /**
     * Closes every screen of the app.
     */
    public static void exitApp() {
        Activity top = ActivityStackManager.getInstance().currentActivity();
        // With no tracked activity nothing is closed, since finishAffinity needs an activity of
        // the task.
        if (top != null) {
            top.finishAffinity();
        }
    }

    /**
     * Whether the status bar can draw dark icons on a light colour.
     */
    public static boolean supportsLightStatusBar() {
        // Light status-bar icons need API 23 (M); older versions return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void copyText(Context context, String label, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, in which case the copy is skipped without notice.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * Opens another app by its package name, or else by a link it handles; nothing when neither.
     */
    public static void openApp(Activity activity, String info) {
        if (StringUtils.isTrimEmpty(info)) {
            return;
        }
        // The text is tried first as a package name. When no launch intent exists, the same text
        // is parsed as a URI for an ACTION_VIEW intent.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
        }
        try {
            // The exception is swallowed, so a link that nothing handles simply does nothing.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app takes it
        }
    }

    /**
     * Opens a link from the server: the web site's launch link (WEB_ENDPOINT + "launch?uri=route")
     * and an in-app route (PrefKeys.ROUTER_PREFIX + PrefKeys.ROUTER_PATH + route) open the route's
     * screen, an http(s) link opens in WebActivity, anything else is ignored.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isTrimEmpty(url)) {
            return;
        }
        if (url.startsWith(APIManager.WEB_ENDPOINT + "launch")) {
            // Example: WEB_ENDPOINT + "launch?uri=book/42" becomes ROUTER_PREFIX + ROUTER_PATH +
            // "book/42". With no uri parameter, the appended text is "null".
            url = PrefKeys.ROUTER_PREFIX + PrefKeys.ROUTER_PATH + Uri.parse(url).getQueryParameter("uri");
        }
        if (url.startsWith(PrefKeys.ROUTER_PREFIX)) {
            // A non-activity context is replaced by the top tracked activity, which can be null
            // when nothing is tracked.
            Activity activity = context instanceof Activity
                    ? (Activity) context : ActivityStackManager.getInstance().currentActivity();
            Router.open(activity, url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            WebActivity.Companion.start(context, url);
        }
    }
}
