package com.netease.money.handler;

import com.netease.money.NEException;
import com.netease.money.OkHttpProxy;
import com.netease.money.parser.GzipUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Sends a request on the calling thread (never the main one) and gives back the answer's text,
 * unzipped where the server sent gzip. An HTTP error status throws an {@link NEException} of
 * type ERROR_SERVER.
 */
public final class RequestHandler {

    private RequestHandler() {
    }

    public static String request(Request request) throws IOException {
        // execute blocks; on the main thread Android throws NetworkOnMainThreadException.
        Response response = OkHttpProxy.getInstance().newCall(request).execute();
        if (!response.isSuccessful()) {
            // The error body is closed unread to free the connection before throwing.
            response.body().close();
            throw new NEException(response.code() + " " + response.message(), NEException.ExpType.ERROR_SERVER);
        }
        return GzipUtils.decodeBody(response);
    }
}
