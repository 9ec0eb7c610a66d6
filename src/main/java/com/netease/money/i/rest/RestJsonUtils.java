package com.netease.money.i.rest;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL and answer helpers of RestJsonRequest.
 */
public class RestJsonUtils {

    /**
     * For a GET, the parameters are appended to the url as a query string encoded with the given
     * charset ("?" or "&" as the url needs); a POST keeps the url, its parameters go in the form.
     */
    public static String getUrlWithQueryString(int method, String url, RequestParams params, String encoding) {
        // Only a GET with at least one parameter changes the url. Example: url "a?x=1" with k="v
        // w" in UTF-8 gives "a?x=1&k=v+w".
        if (method != Request.Method.GET || params == null || params.getUrlParams().isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey(), encoding)).append('=').append(encode(entry.getValue(), encoding));
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value, String encoding) {
        try {
            return URLEncoder.encode(value, encoding);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leaves the text unencoded instead of failing the request.
            return value;
        }
    }

    /**
     * Parses an answer: an object or array gives a JSONObject or JSONArray. Other text is given
     * back as a String; outside the strict (RFC 5179 compatible) mode a quoted JSON string comes
     * back without its quotes.
     */
    public static Object parseResponse(String response, boolean useRFC5179CompatibilityMode) throws JSONException {
        if (response == null) {
            return null;
        }
        String json = response.trim();
        // Only text that starts with a brace or a bracket goes to the JSON parser. A bare number
        // or word stays a String.
        if (json.startsWith("{") || json.startsWith("[")) {
            return new JSONTokener(json).nextValue();
        }
        // At least two characters are needed, so the opening and closing quotes are different
        // characters.
        if (!useRFC5179CompatibilityMode && json.length() >= 2 && json.startsWith("\"") && json.endsWith("\"")) {
            return json.substring(1, json.length() - 1);
        }
        return json;
    }
}
