package com.netease.ad.pic.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes ad image data (JPEG, PNG, or the first frame of a GIF) into a GifFrame.
 */
public class JPGifDecoder {
    private static final JPGifDecoder instance = new JPGifDecoder();

    public static JPGifDecoder getInstance() {
        return instance;
    }

    /**
     * @param bPrior colour first: true decodes 32-bit colour, false the smaller 16-bit form
     * @return the frame, or null when data is null or not an image
     */
    public GifFrame synDecode(byte[] data, boolean bPrior) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes half the memory of ARGB_8888 but has no transparency.
        opts.inPreferredConfig = bPrior ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // For an animated GIF BitmapFactory gives only the first frame; it returns null for data
        // it cannot decode.
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bm == null) {
            return null;
        }
        GifFrame frame = new GifFrame(bm);
        // A GIF is recognized by its first three bytes; the length test keeps the index reads in
        // range.
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            frame.fileExt = "gif";
        }
        return frame;
    }
}
