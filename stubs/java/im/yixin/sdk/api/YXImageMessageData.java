/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: a picture to share, kept as PNG bytes.
 */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import im.yixin.sdk.util.BitmapUtil;

public class YXImageMessageData implements YXMessage.YXMessageData {
    public byte[] imageData;

    public YXImageMessageData(Bitmap bitmap) {
        imageData = bitmap == null ? null : BitmapUtil.bmpToByteArray(bitmap, false);
    }
}
