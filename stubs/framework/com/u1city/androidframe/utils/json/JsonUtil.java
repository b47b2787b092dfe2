/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * JSON text to beans and lists of beans, by Gson (JSON keys = field names).
 */
package com.u1city.androidframe.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    /** null for empty text. */
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** An empty list for empty text. */
    public <T> List<T> listFromJson(String json, Class<T> type) {
        List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
