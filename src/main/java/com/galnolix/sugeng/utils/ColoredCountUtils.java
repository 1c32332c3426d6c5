/*
 * Builds one styled line for a TextView from three pieces and tints only the middle piece. A null
 * context or view makes the call do nothing.
 */
package com.galnolix.sugeng.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ColoredCountUtils {

    /**
     * Shows prefix + colored + suffix with colored in the given colour; suffix may be null.
     */
    public static void setColoredText(Context context, TextView tv, String prefix, String colored, String suffix, @ColorRes int color) {
        if (context == null || tv == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(prefix).append(colored);
        // The span runs from prefix.length() to the length before the suffix is appended, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended suffix out of the colour. Example: prefix
        // "Read " and colored "12" tint positions 5 to 7.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)),
                prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (suffix != null) {
            text.append(suffix);
        }
        tv.setText(text);
    }
}
