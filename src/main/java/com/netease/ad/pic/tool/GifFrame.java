package com.netease.ad.pic.tool;

import android.graphics.Bitmap;

/**
 * A decoded ad image with the cache file it came from.
 */
public class GifFrame {
    public Bitmap image;
    /** path of the cached file; its last segment is the cache key */
    public String imageName;
    /**
     * "gif" when the data was a GIF, else the URL's extension; null until a requester sets it.
     */
    public String fileExt;

    public GifFrame(Bitmap image) {
        this.image = image;
    }
}
