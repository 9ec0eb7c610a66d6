package com.netease.loginapi.http;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

/**
 * An answer whose HTTP status is outside 200..300; the status code goes to the caller's handler.
 */
public class HttpCodeException extends RuntimeException {

    private final StatusLine statusLine;

    public HttpCodeException(StatusLine statusLine, HttpEntity entity) {
        // String.valueOf keeps a null status line from throwing; the message is then "null".
        super(String.valueOf(statusLine));
        this.statusLine = statusLine;
    }

    public int getStatusCode() {
        // -1 stands for a missing status line, never a real HTTP code.
        return statusLine == null ? -1 : statusLine.getStatusCode();
    }
}
