/*
 * Reads typed values out of the nested maps and lists that Gson makes from JSON, and turns JSON
 * text into objects through the GsonUtils singleton. Each getter takes a null map or a missing key
 * as absent, turns Number or String values into the asked-for type, and gives the caller's default
 * when that fails. getRequestStatus reads the envelope status through getIntValue. Nothing is
 * cached between calls.
 */
package com.netease.money.i.common.util;

import com.netease.money.i.common.constant.Constants;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Reads typed values out of the untyped maps Gson makes of the servers' JSON (numbers arrive as
 * Double, strings may hold numbers).
 */
public class ModelUtils {

    public static String getStringValue(Map<String, ?> map, String key) {
        return getStringValue(map, key, null);
    }

    /**
     * Any non-null value goes through String.valueOf, so a JSON number 12 stored as a Double comes
     * back as "12.0", not "12".
     */
    public static String getStringValue(Map<String, ?> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getIntValue(Map<String, ?> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // A Double is cut toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The string is parsed as a double first, so "12.7" gives 12 and "1e3" gives 1000
                // instead of the default. Empty or non-numeric text gives the default.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static double getDoubleValue(Map<String, ?> map, String key, double defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanValue(Map<String, ?> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Only the int part is tested, so 0.5 counts as false and 2 as true.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Any other text, such as "yes" or "", falls through to the default.
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapValue(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // The key and value types are not checked. A value of any other type gives null rather
        // than an exception.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> getListValue(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List<Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getListMapValue(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        // The elements are not checked here, so each one is cast to Map only when the caller uses
        // it.
        return value instanceof List ? (List<Map<String, Object>>) value : null;
    }

    public static void putMapValue(Map<String, Object> map, String key, Object value) {
        // A null map or key is ignored without error. A null value is stored like any other.
        if (map != null && key != null) {
            map.put(key, value);
        }
    }

    /** True when the envelope's status field says success (status 0). */
    public static boolean getRequestStatus(Map<String, ?> map) {
        // A status of the wrong type gets a default one below success, so it never counts as
        // success. Through getIntValue, a string "0.0" counts the same as the number 0.
        Object status = map == null ? null : map.get(Constants.RESPONSE_STATUS);
        return status != null
                && getIntValue(map, Constants.RESPONSE_STATUS, Constants.STATUS_SUCCESS - 1) == Constants.STATUS_SUCCESS;
    }

    public static <T> T json2Entry(String json, Class<T> clazz) {
        return GsonUtils.INSTANCE.toBean(json, clazz);
    }

    public static Object json2Entry(String json, Type type) {
        // Takes a Type so generic targets such as lists can be given. The caller must cast the
        // result.
        return GsonUtils.INSTANCE.toBean(json, type);
    }
}
