/*
 * Wraps Html.fromHtml so that one call works on every API level.
 */
package com.galnolix.sugeng.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    /**
     * The text with its markup applied; links become URLSpans. null for null.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return null;
        }
        // FROM_HTML_MODE_LEGACY on API 24+ matches the older one-argument call, which is
        // deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
