package com.netease.money.rest.handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * An OkHttp callback that turns a successful answer into a value ({@link #parseResponse}) for
 * {@link #onNESuccess}; a failed connection, an HTTP error status or an unreadable body goes to
 * {@link #onNEFailure}. Both run on OkHttp's thread.
 */
public abstract class BaseApiHandler<P, T> implements Callback {

    @Override
    public void onFailure(Request request, IOException e) {
        onNEFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // The failure path never reads the error body, so it is closed here to release the
            // connection.
            response.body().close();
            onNEFailure(response.request(), new IOException("HTTP " + response.code() + " " + response.message()));
            return;
        }
        T result;
        try {
            // Only an IOException goes to onNEFailure. A runtime exception from parsing, such as
            // Gson's syntax error, leaves onResponse.
            result = parseResponse(response);
        } catch (IOException e) {
            onNEFailure(response.request(), e);
            return;
        }
        onNESuccess(result);
    }

    protected abstract T parseResponse(Response response) throws IOException;

    public abstract void onNESuccess(T result);

    public abstract void onNEFailure(Request request, IOException e);
}
