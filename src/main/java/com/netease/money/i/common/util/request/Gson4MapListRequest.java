package com.netease.money.i.common.util.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;
import java.util.Map;

/**
 * GET of a JSON array, delivered as a list of maps (numbers as Double).
 */
public class Gson4MapListRequest extends BaseRequest<List<Map<String, Object>>> {

    /**
     * Used only when the response's Content-Type names no charset. Set it before the request is
     * queued.
     */
    private String charset = GsonResponses.DEFAULT_CHARSET;

    public Gson4MapListRequest(Context context, String url, Map<String, String> headers,
                               Response.Listener<List<Map<String, Object>>> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, url, null, headers, true, listener, errorListener);
    }

    /** The charset the response is read in when its headers name none. */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    protected Response<List<Map<String, Object>>> parseNetworkResponse(NetworkResponse response) {
        // Any failure, Gson's included, reaches the error listener as a ParseError. A success is
        // cached as the response headers allow.
        try {
            return Response.success(GsonResponses.toMapList(response, charset), getCacheEntry(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
