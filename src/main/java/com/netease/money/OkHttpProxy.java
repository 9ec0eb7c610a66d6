package com.netease.money;

import com.netease.money.builder.GetRequestBuilder;
import com.netease.money.builder.PostRequestBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The app's OkHttp entry: {@code OkHttpProxy.get()/post()} start a request builder; the client is
 * {@link #mHttpClient} (the app sets its configured one at start), else a plain one with 15 s
 * timeouts. Requests carry a tag, and {@link #cancel(Object)} drops all requests of a tag.
 */
public class OkHttpProxy {

    private static final int TIMEOUT_SECONDS = 15;

    /**
     * A client assigned here is used as is; getInstance builds the default only while this is
     * null.
     */
    public static OkHttpClient mHttpClient;

    private OkHttpProxy() {
    }

    /**
     * synchronized, so two first callers still build only one client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (mHttpClient == null) {
            OkHttpClient client = new OkHttpClient();
            // These timeouts apply only to the default client, not to one the app assigns.
            client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            client.setWriteTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            mHttpClient = client;
        }
        return mHttpClient;
    }

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    /** Cancels the queued and running requests made with this tag. */
    public static void cancel(Object tag) {
        // A null tag is ignored rather than passed to the client.
        if (tag != null) {
            getInstance().cancel(tag);
        }
    }
}
