/*
 * get hands out one shared instance per cache folder, making the folder on first use. Each value
 * lives in a file named by the MD5 hex of its key: a first line with the expiry time in epoch
 * milliseconds (0 for none), then the text. put, getAsString and remove are synchronized on the
 * instance.
 */
package com.netease.money.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small text cache on disk: one file per key in the app's cache folder (a folder per cache
 * name), optionally with a lifetime in seconds after which the value reads as absent and is
 * deleted.
 */
public class AndroidCache {

    private static final String DEFAULT_NAME = "AndroidCache";
    /**
     * Keyed by absolute folder path, so names resolving to the same folder share one instance;
     * only touched inside the synchronized get.
     */
    private static final Map<String, AndroidCache> INSTANCES = new HashMap<>();

    private final File mDir;

    private AndroidCache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static AndroidCache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static synchronized AndroidCache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        String key = dir.getAbsolutePath();
        AndroidCache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new AndroidCache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        return new File(mDir, Md5Utils.parseStrToMd5L32(key));
    }

    /** Keeps the value without a time limit. */
    public void put(String key, String value) {
        put(key, value, 0);
    }

    /** Keeps the value for saveTimeSeconds (0 or less: without a time limit). */
    public synchronized void put(String key, String value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        // Seconds are multiplied as long so large values don't overflow int: 3600 gives now plus
        // 3,600,000 ms.
        long deadline = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
        File file = file(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A failed write deletes the file so no partial entry is read back.
            out.write((deadline + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
    }

    /** The value, or null when there is none or it has expired. */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file; the loop handles short reads and stops at end of stream.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String text = new String(data, 0, read, "UTF-8");
            // Only the first newline splits, so values may hold newlines; a file without one, or
            // with a non-numeric first line, reads as null.
            int newline = text.indexOf('\n');
            if (newline < 0) {
                return null;
            }
            long deadline = Long.parseLong(text.substring(0, newline));
            // Expired entries are deleted on read, with the stream closed first and nulled so
            // finally skips it.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                close(in);
                in = null;
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (IOException | NumberFormatException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
