/*
 * Times each request through the rest of the chain, then logs the method, URL, elapsed time,
 * headers, status and response text for GET, POST, PUT and DELETE. It then hands back a response
 * whose body has a fixed leading callback wrapper stripped. A successful body is read once into a
 * string because an OkHttp response body can be consumed only once. That same string feeds both
 * the log call and the replacement body, which is built with the saved content type. Other methods
 * pass through unlogged, and unsuccessful responses keep their original body.
 */
package com.netease.money.i.appservice.interceptor;

import android.text.TextUtils;

import com.netease.money.log.LayzLog;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * 打印请求与响应日志，并去掉成功响应中的 JSONP 回调包裹
 */
public class SuffixInterceptor implements Interceptor {

    private static final String F_TIME = " in %.1fms";
    private static final String F_BREAKER = " %n------------------------------------------- %n";
    private static final String F_URL = " %s";
    private static final String F_BODY = "body: %s";
    private static final String F_BREAK = " %n";
    private static final String F_RESPONSE = F_BREAK + "Response: %d";
    private static final String F_HEADERS = "%s";

    /**
     * The composite formats are built from the fragments above, so each log call must pass its
     * arguments in order: URL, elapsed ms, headers, the request-body slot when present, then the
     * status code and the response-body slot when present.
     */
    private static final String F_RESPONSE_WITHOUT_BODY = F_RESPONSE + F_BREAK + F_BREAKER;
    private static final String F_REQUEST_WITHOUT_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS;
    private static final String F_REQUEST_WITH_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS + F_BODY + F_BREAK;
    private static final String F_RESPONSE_WITH_BODY = F_RESPONSE + F_BREAK + F_BODY + F_BREAK + F_BREAKER;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The nanoTime readings bracket proceed, so the time covers everything downstream,
        // including the network. For example, 12,345,678 ns divided by 1e6 prints as " in 12.3ms".
        long before = System.nanoTime();
        Response response = chain.proceed(request);
        long after = System.nanoTime();

        MediaType contentType = null;
        String string = null;

        // Only successful responses that have a body are read; otherwise string stays null and the
        // log prints an empty body.
        if (response.isSuccessful() && response.body() != null) {
            contentType = response.body().contentType();
            string = response.body().string();
        }
        //打印未阉割的log
        double elapsedMs = (after - before) / 1e6;
        if (request.method().equals("GET")) {
            LayzLog.v("GET " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITH_BODY,
                    request.url(),
                    elapsedMs,
                    request.headers(),
                    response.code(),
                    stringIfResponseBody(string));
        } else if (request.method().equals("POST")) {
            // The request-body slot for POST is filled by stringifyRequestBody's summary of the
            // URL, method and headers.
            LayzLog.v("POST " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                    request.url(),
                    elapsedMs,
                    request.headers(),
                    stringifyRequestBody(request),
                    response.code(),
                    stringIfResponseBody(string));
        } else if (request.method().equals("PUT")) {
            LayzLog.v("PUT " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                    request.url(),
                    elapsedMs,
                    request.headers(),
                    request.body().toString(),
                    response.code(),
                    stringIfResponseBody(string));
        } else if (request.method().equals("DELETE")) {
            // DELETE uses the response format without a body slot, so the string read above is not
            // logged but is still used to rebuild the body below.
            LayzLog.v("DELETE " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITHOUT_BODY,
                    request.url(),
                    elapsedMs,
                    request.headers(),
                    response.code());
        }

        // This repeats the condition of the read above, so string is non-null here. A fresh body
        // is required because the original has been consumed, and newBuilder keeps the code and
        // headers.
        if (response.isSuccessful() && response.body() != null) {
            ResponseBody wrappedBody = ResponseBody.create(contentType, removeJsonPrefix(string));
            response = response.newBuilder().body(wrappedBody).build();
        }

        return response;
    }

    /**
     * Removes the fixed prefix and then drops as many trailing characters as the postfix has. For
     * example, "_ntes_stocksearch_callback({\"a\":1})" becomes "{\"a\":1}". Text without the
     * prefix is returned unchanged.
     */
    private String removeJsonPrefix(String json) {
        String prefix = "_ntes_stocksearch_callback(";
        String postfix = ")";
        if (json.startsWith(prefix)) {
            json=json.substring(prefix.length(), json.length() - postfix.length());
        }
        return json;
    }

    /**
     * Produces three lines (URL string, method and headers), using an empty headers part when
     * headers() returns null.
     */
    private static String stringifyRequestBody(Request request) {
        final String headers;
        if (request.headers() != null) {
            headers = request.headers().toString();
        } else {
            headers = "";
        }

        return String.format(
                "url = %s\n" + "method = %s\nheaders :%s",
                request.urlString(),
                request.method(),
                headers);
    }

    /**
     * Turns null or "" into "" so the body slot never prints "null".
     */
    private String stringIfResponseBody(String repString) {
        if (TextUtils.isEmpty(repString)) {
            return "";
        }
        return repString;
    }

}
