/*
 * Formats the current time and parses text with one pattern, using the default locale and time
 * zone.
 */
package com.galnolix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text in the one format the app stores and the server sends: yyyy-MM-dd HH:mm:ss.
 */
public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowString() {
        // A fresh SimpleDateFormat is made on each call, since one instance must not be shared
        // between threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * null when time is null or not in the format.
     */
    public static Date string2Date(String time) {
        if (time == null) {
            return null;
        }
        try {
            // parse stops after the pattern and ignores trailing text, and lenient parsing rolls a
            // minute of 61 into the next hour rather than failing.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
