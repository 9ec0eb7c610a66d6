/*
 * Static logging helpers that all forward to LogTimber.log with an Android priority, a throwable
 * and a message. The no-argument forms log the fixed text "execute". The Object forms go through
 * String.valueOf, so null logs as "null". The varargs forms pass the message and arguments on
 * without formatting them here.
 */
package com.netease.money.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Short logger for values and JSON: {@code ALog.w()} marks a line was reached, {@code ALog.w(x)}
 * logs any value, {@code ALog.json(indent, json)} logs a JSON text pretty-printed with that
 * indent.
 */
public final class ALog {

    private ALog() {
    }

    public static void d() {
        LogTimber.log(Log.DEBUG, null, "execute");
    }

    public static void d(Object msg) {
        LogTimber.log(Log.DEBUG, null, String.valueOf(msg));
    }

    public static void d(String message, Object... args) {
        LogTimber.log(Log.DEBUG, null, message, args);
    }

    public static void i(Object msg) {
        LogTimber.log(Log.INFO, null, String.valueOf(msg));
    }

    public static void i(String message, Object... args) {
        LogTimber.log(Log.INFO, null, message, args);
    }

    public static void w() {
        LogTimber.log(Log.WARN, null, "execute");
    }

    public static void w(Object msg) {
        LogTimber.log(Log.WARN, null, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        LogTimber.log(Log.ERROR, t, null);
    }

    public static void e(Object msg) {
        LogTimber.log(Log.ERROR, null, String.valueOf(msg));
    }

    public static void json(int indent, String json) {
        LogTimber.log(Log.DEBUG, null, prettyJson(indent, json));
    }

    /**
     * Returns "null" for null input, an indented object or array for text starting with { or [,
     * "Invalid Json: " plus the text when that parse fails, and otherwise the trimmed text
     * unchanged; with indent 2, {"a":1} prints over three lines.
     */
    static String prettyJson(int indent, String json) {
        if (json == null) {
            return "null";
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(indent);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(indent);
            }
        } catch (JSONException e) {
            return "Invalid Json: " + text;
        }
        return text;
    }
}
