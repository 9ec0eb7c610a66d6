/*
 * A caller builds an HttpRequest and passes it to addAysnRequest, which queues it on a shared
 * pool. On a pool thread, execute opens the connection and writes either the file part or the form
 * body. It then reads the answer and turns every failure into an error code on the HttpResponse.
 * The request's callback then gets onSuccess when that code is 0, otherwise onError.
 */
package com.netease.microblog.framework.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

/**
 * Runs requests on a small pool of threads with HttpURLConnection: GET, POST of form parameters,
 * or a multipart POST of one file (part "pic").
 */
public class HttpEngine {
    /**
     * The same string goes into the Content-Type header and into both delimiters of the body.
     */
    private static final String BOUNDARY = "----microblog-boundary";
    private static HttpEngine mInstance;

    /**
     * The pool has three threads, so at most three requests run at once and the others wait in its
     * queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static synchronized HttpEngine getInstance() {
        if (mInstance == null) {
            mInstance = new HttpEngine();
        }
        return mInstance;
    }

    /**
     * Returns at once. The callback runs on the pool thread, and without a callback the answer is
     * dropped.
     */
    public void addAysnRequest(final HttpRequest hr) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = execute(hr);
                if (hr.callBack != null) {
                    if (response.errorcode == 0) {
                        hr.callBack.onSuccess(response);
                    } else {
                        hr.callBack.onError(response);
                    }
                }
            }
        });
    }

    /**
     * Network and HTTP failures come back as error codes rather than exceptions, and errorcode
     * stays 0 only for a 2xx status on a request that was not canceled.
     */
    HttpResponse execute(HttpRequest hr) {
        HttpResponse response = new HttpResponse(hr);
        // A request canceled before it starts gets 6004 without any connection being made.
        if (hr.canceled) {
            response.errorcode = 6004;
            return response;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(hr.url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod(hr.method);
            // A file to upload wins over params, so when both are set the params are not sent.
            if (hr.multiPartFile != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                writeMultiPart(conn.getOutputStream(), hr.multiPartFile);
            } else if (hr.params != null && "POST".equals(hr.method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(encodeParams(hr.params).getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and up the body comes from the error stream, which can be null; that
            // case becomes an empty array.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.data = is == null ? new byte[0] : readAll(is);
            // A cancel that arrives while the request is running still lets the body be read, but
            // 6004 replaces any HTTP status.
            if (hr.canceled) {
                response.errorcode = 6004;
            } else if (code < 200 || code >= 300) {
                response.errorcode = code;
            }
        } catch (SSLException e) {
            response.errorcode = 6001;
        } catch (UnknownHostException e) {
            response.errorcode = 6002;
        } catch (ConnectException e) {
            response.errorcode = 6002;
        } catch (Exception e) {
            response.errorcode = 6003;
        } finally {
            // The connection is released on every path, including after a failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Joins entries as key=value with &, both parts URL-encoded in UTF-8. For example, q "a b" and
     * n "1" give q=a+b&n=1, in the table's own iteration order.
     */
    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Writes a single part named pic, using the file's last path segment as its filename. Then
     * come the raw bytes and the closing delimiter, and the stream is closed, which ends the body.
     */
    private static void writeMultiPart(OutputStream os, String path) throws IOException {
        File file = new File(path);
        os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        os.close();
    }

    /**
     * Reads to the end of the stream and closes it even when a read fails.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toByteArray();
    }
}
