package com.netease.money.i.common.util.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * GET of a JSON object, delivered as a map (numbers as Double).
 */
public class Gson4MapRequest extends BaseRequest<Map<String, Object>> {

    /**
     * The fallback charset for responses whose Content-Type names none. Change it before the
     * request runs.
     */
    private String charset = GsonResponses.DEFAULT_CHARSET;

    public Gson4MapRequest(Context context, String url, Map<String, String> headers,
                           Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, url, null, headers, true, listener, errorListener);
    }

    /** The charset the response is read in when its headers name none. */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        // A body that is not a JSON object ends as a ParseError for the error listener. A good one
        // is cached as its headers allow.
        try {
            return Response.success(GsonResponses.toMap(response, charset), getCacheEntry(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
