/*
 * Turns OkHttp response bodies into text, gunzipping them when the Content-Encoding header says
 * gzip. decodeBody asks isZipped, then either streams through unzip or reads the body as a plain
 * string.
 */
package com.netease.money.parser;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;

public class GzipUtils {

    public static final String GZIP = "gzip";

    public static final String CONTENT_ENCODING = "Content-Encoding";

    public GzipUtils() {
    }

    /**
     * Returns null both when there is no body and, through unzip, when gunzipping fails, so
     * callers cannot tell these apart.
     */
    public static String decodeBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        if (isZipped(response)) {
            return unzip(response.body());
        } else {
            return body.string();
        }

    }

    public static boolean isZipped(Response response) {
        // The match ignores case, so "GZIP" counts; a missing header gives null, which
        // equalsIgnoreCase treats as no match.
        return GZIP.equalsIgnoreCase(response.header(CONTENT_ENCODING));
    }

    public static boolean isZipped(Request request) {
        // A null request or null headers counts as not zipped.
        if (request != null && request.headers() != null) {
            return GZIP.equalsIgnoreCase(request.header(CONTENT_ENCODING));
        } else {
            return false;
        }
    }

    public static String unzip(ResponseBody body) {
        String ret = null;
        try {
            // The whole decoded stream is read into memory as UTF-8 text.
            ret = Okio.buffer(new GzipSource(body.source())).readUtf8();
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    // Wraps a body so that its content is gzip-decoded when read; the length is unknown.
    private ResponseBody gzip(ResponseBody body) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1L;
            }

            @Override
            public BufferedSource source() throws IOException {
                return Okio.buffer(new GzipSource(body.source()));
            }
        };
    }
}
