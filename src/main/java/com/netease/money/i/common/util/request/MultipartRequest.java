/*
 * POST request that sends the params map passed to the superclass constructor. That map serves
 * both as the form parameters and as the POST parameters.
 */
package com.netease.money.i.common.util.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

public class MultipartRequest<T extends Object> extends BaseRequest<T> {

    public MultipartRequest(Context context, Map<String, String> params, String url,
            Map<String, String> headers, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(context, Method.POST, url, params, headers, true, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        return null;
    }

    /**
     * getPostParams and getParams return the same params field, so whichever one the request body
     * is built from, it carries the map given at construction.
     */
    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return params;
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
