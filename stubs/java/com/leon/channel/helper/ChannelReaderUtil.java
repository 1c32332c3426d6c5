package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Replacement of the channel reader library (not served): only the members this app calls.
 * The channel a build was packed for, written as the comment of the installed APK file.
 */
public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    /** Null when the APK has no comment or cannot be read. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
