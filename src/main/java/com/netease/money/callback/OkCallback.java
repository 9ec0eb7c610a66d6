package com.netease.money.callback;

import android.os.Handler;
import android.os.Looper;

import com.netease.money.NEException;
import com.netease.money.exception.NetWorkError;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkBaseParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * An OkHttp callback that parses the answer with its parser off the main thread and then calls
 * {@link #onSuccess(int, Object)} with the HTTP code and the value, or {@link #onFailure(Throwable)},
 * on the main thread. A failed connection arrives as {@link NetWorkError}, an HTTP error status as
 * an {@link NEException} of type ERROR_SERVER.
 */
public abstract class OkCallback<T> implements Callback {

    /**
     * Shared main-looper handler: onSuccess and onFailure always run on the main thread, in the
     * order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        this.mParser = parser;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        LayzLog.e(e, "%s %s", request.method(), request.urlString());
        postFailure(new NetWorkError(e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        final int code = response.code();
        if (!response.isSuccessful()) {
            // The error body is closed unread, which frees the connection; only code and message
            // reach onFailure.
            response.body().close();
            postFailure(new NEException(code + " " + response.message(), NEException.ExpType.ERROR_SERVER));
            return;
        }
        final T value;
        try {
            // Parsing runs on OkHttp's thread; any exception from the parser reaches onFailure as
            // thrown.
            value = mParser.parse(response);
        } catch (Exception e) {
            LayzLog.e(e, "%s", response.request().urlString());
            postFailure(e);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(code, value);
            }
        });
    }

    private void postFailure(final Throwable throwable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(throwable);
            }
        });
    }

    public abstract void onSuccess(int code, T t);

    /**
     * By default failures are dropped.
     */
    public void onFailure(Throwable throwable) {
    }
}
