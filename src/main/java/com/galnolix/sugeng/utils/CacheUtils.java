/*
 * One shared instance measures the app's cache directory by walking it recursively. It formats the
 * byte total with 1024-based units and counts no other storage.
 */
package com.galnolix.sugeng.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's clearable cache: its cache directory (images, generated pictures).
 */
public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The size of the cache directory as text, e.g. "0B", "12.50KB", "3.20MB".
     */
    public String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        // Example: 1536 bytes is not below 1024, so it is shown as 1536 / 1024.0 = "1.50KB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        // 1024 * 1024 * 1024 is 1073741824, still inside int range, so this comparison doesn't
        // overflow.
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    private long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory or an IO error, and such a directory
        // counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
