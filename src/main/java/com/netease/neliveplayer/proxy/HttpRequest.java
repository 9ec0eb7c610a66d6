/*
 * Runs a single HTTP call on a new daemon thread and calls the listener back on that thread, not
 * the caller's. execute returns at once. perform sends the body as UTF-8 JSON when one is given
 * and the method is not GET, then reads the whole response only on status 200. Any other status or
 * any exception goes to onError. The connection is disconnected before onComplete runs.
 */
package com.netease.neliveplayer.proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request made on its own thread; the answer goes to the listener: the body on status
 * 200, else the status code (or the exception's message) as the error.
 */
public final class HttpRequest {
    /**
     * Used for both the connect and the read timeout, so each phase gives up after about 3 s.
     */
    private static final int TIMEOUT_MS = 3000;

    public interface HttpResultListener {
        void onComplete(String result);

        void onError(String code);
    }

    private final String mMethod;
    private final String mUrl;
    private final String mBody;
    private final HttpResultListener mListener;

    public HttpRequest(String method, String url, String body, HttpResultListener listener) {
        mMethod = method;
        mUrl = url;
        mBody = body;
        mListener = listener;
    }

    public final void execute() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        }, "NEHttpRequest");
        // A daemon thread does not keep the JVM from exiting while a request is pending.
        thread.setDaemon(true);
        thread.start();
    }

    private void perform() {
        HttpURLConnection connection = null;
        String result;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(mMethod);
            connection.setDoInput(true);
            // A GET never sends a body, even when one is given.
            if (mBody != null && !"GET".equals(mMethod)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(mBody.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request if it has not been sent yet.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The status goes out as a decimal string such as "404", and the error body is not
                // read.
                mListener.onError(Integer.toString(code));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            result = buffer.toString("UTF-8");
        } catch (Exception e) {
            // getMessage can be null, so onError may receive null.
            mListener.onError(e.getMessage());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // This runs after the finally block, so the connection is already closed when the listener
        // gets the body.
        mListener.onComplete(result);
    }
}
