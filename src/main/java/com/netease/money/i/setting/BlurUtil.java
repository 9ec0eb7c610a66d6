package com.netease.money.i.setting;

import android.graphics.Bitmap;

/**
 * Blurs a picture (used for the blurred backgrounds behind a picture): each pixel becomes the mean
 * of the pixels within radius of it, one pass along the rows and one down the columns.
 */
public class BlurUtil {

    /**
     * @param canReuseInBitmap true: the given bitmap is blurred in place when it is mutable; false: a copy is
     * @return the blurred bitmap, or null for no bitmap
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // Pixels can only be written to a mutable bitmap, so an immutable one is always copied.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap (maybe a copy) unchanged. A failed copy returns
        // null.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The row pass writes into a second buffer and the column pass writes back into pixels, so
        // no pass reads its own output.
        int[] rows = new int[w * h];
        for (int y = 0; y < h; y++) {
            meanLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            meanLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Mean of each channel over the window [i - radius, i + radius] along one line of n pixels. */
    private static void meanLine(int[] in, int[] out, int start, int step, int n, int radius) {
        for (int i = 0; i < n; i++) {
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // The window is clipped at the edges. With radius 2, pixel 0 averages pixels 0 to 2
            // (count 3).
            for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
                int p = in[start + k * step];
                // The unsigned shift keeps alpha in 0..255 despite the sign bit.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
        }
    }
}
