/*
 * Turns a count into the short text the lists show: plain digits below 10000, then 万 or 亿 with at
 * most one decimal, always rounded down.
 */
package com.galnolix.sugeng.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtils {

    /**
     * Counts as the lists show them: below 10000 as is, then in 万 and 亿 floored to one decimal,
     * e.g. 12345 gives "1.2万"; negative counts give "0".
     */
    public static String formatCount(int count) {
        if (count < 0) {
            return "0";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        DecimalFormat df = new DecimalFormat("0.#");
        // FLOOR keeps a count from being shown above its real value: 19999 gives 1.9999, shown as
        // "1.9万" rather than "2万". The "0.#" pattern drops a zero decimal, so 10000 gives "1万".
        df.setRoundingMode(RoundingMode.FLOOR);
        // 99999999 still falls here and shows as "9999.9万"; 100000000 moves to the next branch and
        // shows as "1亿".
        if (count < 100000000) {
            return df.format(count / 10000.0) + "万";
        }
        return df.format(count / 100000000.0) + "亿";
    }
}
