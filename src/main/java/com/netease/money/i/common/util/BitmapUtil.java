package com.netease.money.i.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.money.utils.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving screenshots and shrinking pictures for sharing.
 */
public class BitmapUtil {

    /** Longest side of a picture made small for sharing. */
    private static final int SHARE_MAX_SIDE = 300;

    /** Saves the bitmap as a PNG in the app's directory dirName; returns its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, String dirName) {
        if (bitmap == null) {
            return null;
        }
        File dir;
        try {
            dir = PathUtil.getFileDiskDir(context, dirName);
        } catch (Exception e) {
            return null;
        }
        // A directory that is missing and cannot be made gives null here rather than a write error
        // later.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // Named by the current time in milliseconds, so each save makes a new file rather than
        // replacing one.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless; the quality value 100 is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bitmap scaled down so that its longer side is at most 300 pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Small pictures come back as the same object, not a copy, so a caller must not treat the
        // result as a new bitmap it may recycle.
        if (longer <= SHARE_MAX_SIDE) {
            return bitmap;
        }
        // Example: 1200x800 gives scale 0.25 and a 300x200 result.
        float scale = (float) SHARE_MAX_SIDE / longer;
        // At least 1 pixel per side, since createScaledBitmap rejects a zero size: 6000x5 scales
        // the 5 to 0.25, which rounds to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    /** The bitmap scaled to the width, keeping its aspect ratio; the same bitmap if already that wide. */
    public static Bitmap scaleBitmapW(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Float before multiplying avoids integer truncation: 400x300 to width 200 gives height
        // 150.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled to width by height; the same bitmap if already that size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
