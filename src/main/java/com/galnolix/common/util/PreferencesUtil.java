/*
 * Typed get and put over the preferences file named after the package plus _preferences, the name
 * Android gives the default preferences.
 */
package com.galnolix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences, read and written by value type.
 */
public class PreferencesUtil {

    private static SharedPreferences prefs() {
        Context context = Abase.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads the value stored under key with the type of def; def when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences sp = prefs();
        // Checking contains first returns def untouched when the key is absent, even when def is
        // null.
        if (!sp.contains(key)) {
            return def;
        }
        Object value;
        // def's class picks the getter, so the stored value must have that type or
        // SharedPreferences throws ClassCastException; for example, an int read with a Long
        // default fails.
        if (def instanceof String) {
            value = sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            value = sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = sp.getFloat(key, (Float) def);
        } else {
            // A null def, or one of another type, reads the raw stored object, and the unchecked
            // cast only fails where the caller uses the result.
            value = sp.getAll().get(key);
        }
        return (T) value;
    }

    /**
     * Stores value under key by its type; a null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString() text, so a Double 1.5 becomes "1.5" and
            // must be read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
