/*
 * Formats byte counts in 1024-based units and reads asset files as text.
 */
package com.netease.money.i.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File sizes for people and text files from the app's assets.
 */
public class FileUtils {

    /** "512B", "1.5KB", "2.25MB", "1.00GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // Each threshold picks the unit; e.g. 1536 is below 1024*1024, so it prints 1536/1024 =
        // 1.5 as "1.5KB".
        if (size < 1024 * 1024) {
            // Locale.US keeps the decimal point a dot whatever the device's locale.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }

    /** The UTF-8 text of an asset, or null if it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, then decodes all bytes at once, so UTF-8
            // characters split between chunks stay whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Closes the stream in finally, so it is released on both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
