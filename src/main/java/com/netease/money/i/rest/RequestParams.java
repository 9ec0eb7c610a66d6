package com.netease.money.i.rest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text parameters of a request, in the order they were put: sent as the query string of a
 * GET or as the form of a POST.
 */
public class RequestParams {

    /**
     * Keeps put order for the query string. Putting an existing key again replaces its value but
     * keeps its first place.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /**
     * A null key or value is not kept.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * This is the live map, so changes to it change the parameters.
     */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
