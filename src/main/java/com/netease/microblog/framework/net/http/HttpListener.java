/*
 * The callback HttpEngine calls for a finished request. It passes the response to HttpManager,
 * marked as success for errorcode 0 and as error otherwise, on the pool thread that ran the
 * request.
 */
package com.netease.microblog.framework.net.http;

/**
 * Hands every finished request on to HttpManager.
 */
public class HttpListener {
    private static final HttpListener INSTANCE = new HttpListener();

    public static HttpListener getInstance() {
        return INSTANCE;
    }

    public void onSuccess(HttpResponse hr) {
        HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_SUCCESS, hr);
    }

    public void onError(HttpResponse hr) {
        HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_ERROR, hr);
    }
}
