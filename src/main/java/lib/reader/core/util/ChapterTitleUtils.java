/*
 * Converts ASCII text to its full-width forms by shifting each char in place. It formats millis
 * with a fresh SimpleDateFormat on each call, in the default locale and time zone.
 */
package lib.reader.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text helpers for the page: paragraph indent, full-width forms and the footer clock. */
public class ChapterTitleUtils {
    /** The paragraph indent: the given spaces in their full-width form. */
    public static String indent(String spaces) {
        return halfToFull(spaces);
    }

    /** Half-width ASCII to full-width: a space becomes U+3000, '!'..'~' move to U+FF01..U+FF5E. */
    public static String halfToFull(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        return new String(chars);
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
