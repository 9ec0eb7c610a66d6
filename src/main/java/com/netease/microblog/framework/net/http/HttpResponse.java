package com.netease.microblog.framework.net.http;

/**
 * The answer to an HttpRequest: the body, and on failure an error code (an HTTP status, or 6001
 * security error, 6002 no network, 6003 unknown error, 6004 canceled).
 */
public class HttpResponse {
    public HttpRequest request;
    public byte[] data;
    /**
     * Stays 0 on success; HttpEngine sends any other value to onError.
     */
    public int errorcode;

    public HttpResponse(HttpRequest request) {
        this.request = request;
    }
}
