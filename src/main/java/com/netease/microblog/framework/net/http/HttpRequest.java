/*
 * Requests are built here, filled through the setters and run by HttpEngine, which reads the
 * package-private fields directly. canceled is the only field changed while the request may be
 * running.
 */
package com.netease.microblog.framework.net.http;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request for HttpEngine: url, method, form parameters or a file to upload; its answer goes
 * to the callback set on it.
 */
public class HttpRequest {
    /**
     * Shared by all instances, so each request in the process gets its own id, starting at 1.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestID = NEXT_ID.getAndIncrement();
    String url;
    String method;
    Hashtable<String, String> params;
    String multiPartFile;
    HttpListener callBack;
    /**
     * volatile, so a doCancel on another thread is seen by the pool thread at both of HttpEngine's
     * cancel checks.
     */
    volatile boolean canceled;

    public HttpRequest(String url) {
        this(url, "GET");
    }

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public int getRequestID() {
        return requestID;
    }

    /**
     * Merges into any params added earlier, and a key given again replaces its earlier value.
     */
    public void addHttpParams(Hashtable<String, String> params) {
        if (this.params == null) {
            this.params = new Hashtable<String, String>();
        }
        this.params.putAll(params);
    }

    public void setMultiPartFile(String path) {
        this.multiPartFile = path;
    }

    public void setHttpCallBack(HttpListener callBack) {
        this.callBack = callBack;
    }

    public void doCancel() {
        canceled = true;
    }
}
