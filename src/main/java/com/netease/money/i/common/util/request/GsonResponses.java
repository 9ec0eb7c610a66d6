/*
 * Decodes a response body to text and parses it into Gson maps. body uses the charset named in the
 * response headers, or the caller's fallback, and then strips any JSONP wrapper. toMap and
 * toMapList pass the resulting text to GsonUtils.
 */
package com.netease.money.i.common.util.request;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.money.i.common.util.GsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Body text of a response as Gson maps; a JSONP wrapper such as "_ntes_quote_callback(...);" is
 * taken off first.
 */
class GsonResponses {

    static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The pattern matches a callback name made of word characters, dots or "$", then parentheses
     * around the payload and an optional ";". The group runs greedily to the last ")", so
     * "cb({\"a\":1});" yields {"a":1}.
     */
    private static final Pattern JSONP = Pattern.compile("^\\s*[\\w$.]+\\s*\\(([\\s\\S]*)\\)\\s*;?\\s*$");

    static Map<String, Object> toMap(NetworkResponse response, String charset) throws UnsupportedEncodingException {
        return GsonUtils.getMap(body(response, charset));
    }

    static List<Map<String, Object>> toMapList(NetworkResponse response, String charset) throws UnsupportedEncodingException {
        return GsonUtils.getMapList(GsonUtils.INSTANCE.gson, body(response, charset));
    }

    static String body(NetworkResponse response, String charset) throws UnsupportedEncodingException {
        // A charset name that Java does not know throws UnsupportedEncodingException. The request
        // classes turn that into a ParseError.
        String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
        Matcher matcher = JSONP.matcher(text);
        return matcher.matches() ? matcher.group(1) : text;
    }
}
