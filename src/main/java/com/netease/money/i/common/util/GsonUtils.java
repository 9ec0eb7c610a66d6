/*
 * Holds one Gson as an enum singleton and wraps its JSON conversions. getMap and getMapList use
 * TypeTokens so results come back as String-to-Object maps.
 */
package com.netease.money.i.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * One shared plain Gson for the app.
 */
public enum GsonUtils {
    INSTANCE;

    /**
     * Anonymous TypeToken subclasses keep the generic type at run time, which a class literal
     * would lose.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();
    private static final Type MAP_LIST_TYPE = new TypeToken<List<Map<String, Object>>>() {
    }.getType();

    public final Gson gson = new Gson();

    public Gson getInstance() {
        return gson;
    }

    public <T> T toBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T toListBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public static Map<String, Object> getMap(String json) {
        // Gson reads JSON numbers into Object values as Double, so 1 comes back as 1.0.
        return INSTANCE.gson.fromJson(json, MAP_TYPE);
    }

    public static List<Map<String, Object>> getMapList(Gson gson, String json) {
        // Uses the Gson passed in, not the shared one.
        return gson.fromJson(json, MAP_LIST_TYPE);
    }

    /** True when the text is a JSON object or array. */
    public static boolean isGoodJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            // Parse failures throw unchecked exceptions, caught below; a bare string or number
            // parses but is rejected here.
            JsonElement element = new JsonParser().parse(json);
            return element != null && (element.isJsonObject() || element.isJsonArray());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
