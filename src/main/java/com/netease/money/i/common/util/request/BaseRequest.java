/*
 * Extends Volley's Request and supports two styles of use. With an OnResListener, that one object
 * parses the response, gets the result and gets the error. With a Listener and ErrorListener pair,
 * the base parse gives a null result, so subclasses override parseNetworkResponse and use
 * getCacheEntry. Volley reads params and headers through getParams and getHeaders when it sends
 * the request.
 */
package com.netease.money.i.common.util.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A Volley request with form params and headers. The response goes to a Listener/ErrorListener
 * pair, or to an OnResListener that also parses the network response.
 */
public class BaseRequest<T> extends Request<T> {

    /** Parses the response and takes the result or the error; the callbacks do nothing by default. */
    public static abstract class OnResListener<T> implements Response.Listener<T>, Response.ErrorListener {

        /**
         * Called from parseNetworkResponse. Its Response decides what onResponse or
         * onErrorResponse receives.
         */
        public abstract Response<T> parseRespone(NetworkResponse response);

        @Override
        public void onResponse(T response) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Context context;

    private final Response.Listener<T> listener;
    private final OnResListener<T> resListener;

    public BaseRequest(int method, String url, OnResListener<T> listener) {
        // Context, params and headers stay null, so Volley's default headers apply and no form
        // params are sent.
        this(method, null, url, null, null, listener);
    }

    public BaseRequest(int method, Context context, String url, Map<String, String> params,
                       Map<String, String> headers, OnResListener<T> listener) {
        // The same object is passed to super as the error listener, so failures reach its
        // onErrorResponse.
        super(method, url, listener);
        this.context = context;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
        // The single OnResListener is kept twice: once as the delivery target and once as the
        // parser.
        this.resListener = listener;
    }

    public BaseRequest(Context context, int method, String url, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(context, method, url, params, null, true, listener, errorListener);
    }

    /**
     * @param shouldCache whether Volley keeps the response in its disk cache
     */
    public BaseRequest(Context context, int method, String url, Map<String, String> params,
                       Map<String, String> headers, boolean shouldCache,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
        // With no parser, the base parseNetworkResponse yields a null result with no cache entry.
        this.resListener = null;
        // Only this constructor family sets caching. The OnResListener constructors leave Volley's
        // own default in place.
        setShouldCache(shouldCache);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the default headers entirely. It is not merged with them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null params mean no form body is built.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (resListener != null) {
            return resListener.parseRespone(response);
        }
        // A null cache entry means Volley stores nothing for this response.
        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Builds the entry from the HTTP cache headers. A response that forbids caching gives null,
     * and then nothing is stored.
     */
    protected Cache.Entry getCacheEntry(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
