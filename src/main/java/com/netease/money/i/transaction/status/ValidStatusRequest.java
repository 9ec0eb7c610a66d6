/*
 * Issues a GET for the trading-switch feed and delivers the body to ValidListener as a string. It
 * decodes the response as UTF-8, falling back to the platform charset. It also removes a JSONP
 * callback wrapper when one is present. Cache headers from the response are kept for Volley's
 * cache.
 */
package com.netease.money.i.transaction.status;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.money.i.rest.RestJsonRequest;

import java.io.UnsupportedEncodingException;

public class ValidStatusRequest extends RestJsonRequest {
    public static final String Url = "http://api.money.example/data/feed/HUATAI_TRADE_SWITCH";

    public ValidStatusRequest(ValidListener listener) {
        super(Method.GET, Url, null, listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(final NetworkResponse response) {
        String jsonString = null;
        try {
            // Falls back to the default charset only if UTF-8 is reported as unsupported.
            jsonString = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }

        // strip the JSONP callback wrapper
        if (jsonString.startsWith("_ntes_quote_callback")) {
            // The prefix is 20 characters, so 21 also skips the opening character, and the last
            // two are dropped: "_ntes_quote_callback({...});" becomes "{...}".
            jsonString = jsonString.substring(21, jsonString.length() - 2);
        }

        // Cache entries follow the response's HTTP headers, so Volley may serve a cached copy.
        return Response.success(jsonString,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
