package com.netease.money.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Places the app writes to: a path in the cache folder (external when a card is mounted, else
 * internal), where the caller makes its file or folder, and folders in the internal cache and the
 * external files folder, made when missing.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDiskCacheDir(Context context, String name) {
        File base = null;
        // The external cache is also used when storage is built in, even if it is not reported as
        // mounted. getExternalCacheDir can still give null, and then the internal cache is used.
        if (isSdcardMounted() || !Environment.isExternalStorageRemovable()) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        // Only the path is built here. The caller makes the file or folder.
        return new File(base, name);
    }

    public static File getInterCacheDir(Context context, String name) {
        return dir(context.getCacheDir(), name);
    }

    public static File getFileDiskDir(Context context, String name) throws IOException {
        File base = isSdcardMounted() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        return dir(base, name);
    }

    private static File dir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            // If mkdirs fails the folder is still returned, and the failure only shows when the
            // caller writes.
            dir.mkdirs();
        }
        return dir;
    }
}
