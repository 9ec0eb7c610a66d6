/*
 * Adapts OkHttp's Callback so subclasses receive the response body as one string. onResponse reads
 * the body and passes it to the two-argument hook, and a failed read goes to onFailure, which logs
 * the request and the exception.
 */
package com.netease.money.callback;

import com.netease.money.log.LayzLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class BaseCallback implements Callback {
    
    private Object tag;
    
    public Object getTag() {
        // A null tag reads back as an empty string, never null.
        return tag == null ? "" :tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onFailure(com.squareup.okhttp.Request request, IOException e) {
        LayzLog.e("%s url=%s %s", getTag(), request.method(), request.urlString());
        LayzLog.e(e);
    }

    @Override
    public void onResponse(Response response) {
        try {
            response.request();
            onResponse(response, response.body().string());
        } catch (IOException e) {
            onFailure(response.request(), e);
        }
    }

    protected void onResponse(Response response, String orgJson) {
        
    }
}
