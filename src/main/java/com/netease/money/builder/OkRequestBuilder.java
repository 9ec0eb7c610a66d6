package com.netease.money.builder;

import android.content.Context;

import com.netease.money.OkHttpProxy;
import com.netease.money.rest.RestHeader;
import com.netease.money.utils.StringUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What GET and POST requests share: url, tag, parameters and headers, the app's own headers
 * ({@link #imoney}), and sending through {@link OkHttpProxy}'s client.
 */
public abstract class OkRequestBuilder<T extends OkRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    /**
     * Insertion order is kept, so parameters and headers go out in the order added; putting a key
     * again replaces its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Returns the subclass type, so chained calls keep the subclass's methods.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    /** Adds all the parameters of the map. */
    public T setParams(Map<String, String> map) {
        if (map != null) {
            // A null map is ignored; keys already present are overwritten.
            params.putAll(map);
        }
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** Sends the app's default Referer. */
    public T refer() {
        headers.put("Referer", RestHeader.DEFAULT_REFERER);
        return self();
    }

    /** The app's headers (User-Agent, Referer, gzip) and, when there is one, the login cookie. */
    public T imoney(Context context, String cookie) {
        RestHeader.getImoneyHeader(context, headers);
        // A cookie without text sends no Cookie header; one with text replaces any Cookie already
        // in the map.
        if (StringUtils.hasText(cookie)) {
            headers.put("Cookie", cookie);
        }
        return self();
    }

    public abstract Request buildRequest();

    protected Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder();
        // Without a tag OkHttp uses the request itself as its tag.
        if (tag != null) {
            builder.tag(tag);
        }
        // One value per header name; OkHttp rejects a null name or value here.
        builder.headers(Headers.of(headers));
        return builder;
    }

    /** Sends the request; the callback hears the answer on OkHttp's thread. */
    public Call execute(Callback callback) {
        // buildRequest runs on each call, so the same builder can be sent more than once.
        Call call = OkHttpProxy.getInstance().newCall(buildRequest());
        call.enqueue(callback);
        return call;
    }

    /** Sends the request and ignores the answer. */
    public Call execute() {
        return execute(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Closing the unread body releases the connection.
                response.body().close();
            }
        });
    }
}
