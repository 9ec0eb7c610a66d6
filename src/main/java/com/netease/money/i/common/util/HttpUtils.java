/*
 * Wraps the app's HTTP use: a blocking Volley JSON GET, a cached user-agent suffix and a file
 * download with progress. get sends the request, waits on a RequestFuture that Volley completes,
 * parses the body into a map with GsonUtils and, when that succeeds, stores the raw body in
 * AndroidCache. download subscribes to RxImoney's file download, streams the delivered
 * ResponseBody to the destination file and reports progress and the outcome through
 * DownloadListener. USER_AGENT_SUFFIX is static state, filled on the first call and reused
 * afterwards.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.Md5Utils;
import com.netease.money.rxjava.PropressSubscriber;
import com.squareup.okhttp.ResponseBody;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;

public class HttpUtils {

    private static String USER_AGENT_SUFFIX;

    /**
     * Builds " iMoney/<versionName>_<versionCode>" once: versionName 3.2 and versionCode 45 give "
     * iMoney/3.2_45", whose leading space lets it be appended to an existing agent. Any failure
     * caches "", so later calls return that without asking again.
     */
    public static String getUserAgentSuffix(Context context) {
        if (USER_AGENT_SUFFIX == null) {
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                USER_AGENT_SUFFIX = " iMoney/" + pkg.versionName + "_" + pkg.versionCode;
            } catch (Exception e) {
                USER_AGENT_SUFFIX = "";
                e.printStackTrace();
            }
        }
        return USER_AGENT_SUFFIX;
    }

    /**
     * Null is skipped and close errors are printed and swallowed, so saveBody's finally block
     * still closes the second stream after the first fails.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Releases an HttpClient entity's content, ignoring null and printing any failure.
     */
    private static void consume(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static final int GET_TIMEOUT_SECONDS = 30;

    /** get with the account's cookie. */
    public static Map<String, Object> get(Context context, String url, String tag)
            throws ExecutionException, InterruptedException {
        // Delegates with withCookie set to true.
        return get(context, url, tag, true);
    }

    /**
     * Fetches a JSON object and waits for it (never on the main thread). The body is also kept in
     * the AndroidCache named by the MD5 of "cookie_url" (cookie empty without withCookie) under
     * "json", where the screens look for it before the next fetch. A failed request throws its
     * error as an ExecutionException, as does one left unanswered (a cancelled request is).
     */
    public static Map<String, Object> get(Context context, String url, String tag, boolean withCookie)
            throws ExecutionException, InterruptedException {
        final Map<String, String> headers = new HashMap<String, String>();
        String cookie = withCookie ? AccountModel.getCookie() : null;
        // Both a null cookie and an empty one send no Cookie header.
        if (cookie != null && cookie.length() > 0) {
            headers.put("Cookie", cookie);
        }
        final RequestFuture<String> future = RequestFuture.newFuture();
        // The future serves as both listener and error listener, so parse and network errors fail
        // future.get below; deliverResponse hands success to the same future.
        Request<String> request = new Request<String>(Request.Method.GET, url, future) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, with UTF-8 when none is
                    // given; cache headers let Volley's own cache store the response.
                    return Response.success(new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (java.io.UnsupportedEncodingException e) {
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                future.onResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        request.setTag(tag);
        // Links the future to the request so that cancelling the future also cancels the request.
        future.setRequest(request);
        VolleyUtils.addRequest(request);
        String json;
        try {
            json = future.get(GET_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw new ExecutionException(e);
        }
        // Only a body that parses into a map is cached; a null result is returned without caching.
        Map<String, Object> map = GsonUtils.getMap(json);
        if (map != null) {
            String cacheName = Md5Utils.parseStrToMd5L32((cookie != null ? cookie : "") + "_" + url)
                    .replaceAll("/", "").trim();
            AndroidCache.get(context, cacheName).put("json", json);
        }
        return map;
    }

    /**
     * onDownloading gets the running byte total and the body's content length; onComplete is
     * called once, with true only when the file was fully written.
     */
    public interface DownloadListener {
        void onComplete(boolean success);

        void onDownloading(long current, long total);
    }

    public static void download(String url, final File destination,final  DownloadListener listener){
        // A listener may be null; each callback checks before calling it.
        RxImoney.getInstance().donwloadFile(url, new PropressSubscriber(){

            @Override
            public void onNext(Object o) {
                // The download is expected to deliver an OkHttp ResponseBody, so the cast fails on
                // any other value.
                ResponseBody body = (ResponseBody) o;
               handleBody(body);

            }

            public void handleBody(ResponseBody body){
                super.onNext(body);
                // saveBody returns null when reading or writing fails, which is reported as failure below.
                File saved = saveBody(body,destination);
                if(listener!=null){
                    // Success is judged by saveBody returning the file rather than null.
                    listener.onComplete(saved != null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(listener!=null){
                    // A failed request reports false and writes no file.
                    listener.onComplete(false);
                }
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {
                if(listener!=null){
                    listener.onDownloading(bytesRead,contentLength);
                }
            }

            /**
             * 保存文件
             */
            private File saveBody(ResponseBody body,File saveFile) {

                // Progress is reported after every read of up to 2048 bytes, before the write: a
                // 5000-byte body reports 2048, 4096, then 5000.
                byte[] buffer = new byte[2048];
                long bytesRead =0l;
                InputStream in = null;
                OutputStream out = null;
                long contentLength = 0;
                try {
                    in = body.byteStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the stream cannot be opened, null is returned before the destination is
                    // touched.
                    return null;
                }
                try {
                    contentLength = body.contentLength();
                    // FileOutputStream overwrites any existing destination file.
                    out = new FileOutputStream(saveFile);
                    int readlength = 0;
                    while ((readlength=in.read(buffer))!=-1){
                        bytesRead = bytesRead + readlength;
                        onProgress(bytesRead,contentLength);
                        out.write(buffer,0,readlength);
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The output is closed before the input; both closes run even after a read or
                    // write error.
                    close(out);
                    close(in);
                }
                return saveFile;
            }
        });
    }

}
