package com.netease.money.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** Url helpers: web url or app link, the query parameters, appending one. */
public final class UrlUtils {

    /**
     * The scheme matches in any case. The first host char may not be white space, '/', '$', '.',
     * '?' or '#', and no white space may follow.
     */
    private static final Pattern WEB_URL = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    private UrlUtils() {
    }

    /** True for an http(s) address (a page to open in the web view). */
    public static boolean isValidUrl(String url) {
        // White space around the url is ignored.
        return url != null && WEB_URL.matcher(url.trim()).matches();
    }

    /** The query parameters of the url, decoded, in their order; empty when it has none. */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // The fragment after '#' is not part of the query.
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        // "a=1&&b&t=x=y" gives {a=1, b="", t="x=y"}: empty pairs are skipped and only the first
        // '=' splits. A repeated key keeps its last value.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }

    /** The url with key=value added to its query. */
    public static String appendParams(String url, String key, Object value) {
        // Both parts are percent-encoded; a null value is written as "null". A null url throws.
        String pair = Uri.encode(key) + "=" + Uri.encode(String.valueOf(value));
        int hash = url.indexOf('#');
        // The fragment is cut off first and put back last, so the pair lands in the query:
        // "a?x=1#top" -> "a?x=1&k=v#top".
        String fragment = hash < 0 ? "" : url.substring(hash);
        url = hash < 0 ? url : url.substring(0, hash);
        if (url.indexOf('?') < 0) {
            return url + "?" + pair + fragment;
        }
        return (url.endsWith("?") || url.endsWith("&") ? url + pair : url + "&" + pair) + fragment;
    }
}
