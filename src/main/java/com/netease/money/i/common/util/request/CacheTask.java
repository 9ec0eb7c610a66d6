package com.netease.money.i.common.util.request;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.utils.PathUtil;

import java.io.File;

/**
 * Reads the response Volley keeps on disk for a URL, off the main thread, and hands it parsed to
 * the caller; nothing is handed on when there is no cached response.
 */
public abstract class CacheTask<T> extends AsyncTask<Void, Void, T> {

    /** Where the app's Volley queue keeps its cache (see VolleyUtils). */
    private static final String VOLLEY_CACHE_DIR = "imoney_volley";

    /**
     * result is the value that parse returned, never null.
     */
    public interface CacheTaskResponse {
        void onCacheResponse(Object result);
    }

    private final Context application;
    private final String url;
    private final CacheTaskResponse response;

    public CacheTask(Context application, String url, CacheTaskResponse response) {
        this.application = application;
        this.url = url;
        this.response = response;
    }

    protected Gson getGson() {
        return GsonUtils.INSTANCE.getInstance();
    }

    protected abstract T parse(String response);

    @Override
    protected T doInBackground(Void... params) {
        // Each run builds a new cache over the directory, and initialize scans all of it, which is
        // why this stays off the main thread.
        File dir = PathUtil.getDiskCacheDir(application, VOLLEY_CACHE_DIR);
        DiskBasedCache cache = new DiskBasedCache(dir);
        cache.initialize();
        // Volley keys a GET response by its URL, so url must be exactly the one requested. Expiry
        // is not checked, so a stale response is handed on too.
        Cache.Entry entry = cache.get(url);
        if (entry == null || entry.data == null) {
            return null;
        }
        try {
            // The charset comes from the stored Content-Type, or UTF-8 when none is named.
            String charset = HttpHeaderParser.parseCharset(entry.responseHeaders, "UTF-8");
            return parse(new String(entry.data, charset));
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        // Runs on the main thread. A miss or a null from parse calls nothing.
        if (result != null && response != null) {
            response.onCacheResponse(result);
        }
    }
}
