package com.netease.money.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders the app writes to: the cache folder (external when a card is mounted, else internal),
 * the internal cache, and the external files folder. Each is made when missing.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDiskCacheDir(Context context, String name) {
        File base = null;
        if (isSdcardMounted() || !Environment.isExternalStorageRemovable()) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return dir(base, name);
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
            dir.mkdirs();
        }
        return dir;
    }
}
