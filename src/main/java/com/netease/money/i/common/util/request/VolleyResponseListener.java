package com.netease.money.i.common.util.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A Volley Listener and ErrorListener in one; an error is ignored unless overridden.
 */
public abstract class VolleyResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    /**
     * Errors are dropped unless a subclass overrides this.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
