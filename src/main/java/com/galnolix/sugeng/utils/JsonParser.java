/*
 * Shares one Gson instance, which can be reused across threads, to convert objects to JSON and
 * back.
 */
package com.galnolix.sugeng.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * null when json is null, empty or not of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            // Gson's JsonSyntaxException extends JsonParseException, so malformed text is caught
            // here too.
            return GSON.fromJson(json, clz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
