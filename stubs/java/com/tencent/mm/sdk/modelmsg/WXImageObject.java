/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves (only the later opensdk is) and that cannot be reached here: a picture a message carries, kept as the file it was read from or as the bitmap.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
