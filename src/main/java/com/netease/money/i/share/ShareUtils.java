/*
 * Bitmap helpers for sharing: shrinking a bitmap to a target width with the same aspect ratio,
 * center-cropping to a square, and turning a bitmap into a thumbnail byte array.
 */
package com.netease.money.i.share;

import android.graphics.Bitmap;

import im.yixin.sdk.util.BitmapUtil;

public class ShareUtils {

    // 易信，微信分享时图片的尺寸
    public static final int WX_YX_THUMB_IMG_SIZE = 150;
    // 新浪微薄分享时图片的宽度
    public static final int WEIBO_IMG_WIDTH = 1024;

    public static Bitmap resizeBitMap(Bitmap src, int width) {
        // Only shrinks, never enlarges. For example, 2048x1536 at width 1024 gives 1024x768, while
        // a 800-wide source is returned as is. After scaling, the source bitmap is recycled, so
        // callers must use only the returned one.
        if (width < src.getWidth()) {
            Bitmap mBitmap = Bitmap.createScaledBitmap(src, width,
                    (int) (((float) width / (float) (src.getWidth())) * src.getHeight()), true);
            // 图片减小
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
            return mBitmap;
        }else {
            return src;
        }
    }


    public static byte[] bitmapToThumb(Bitmap src, int size) {
        // The thumbnail is size wide and 1.3 times as tall, for example 150 gives 150x195, so the
        // square crop is stretched vertically.
        int h = Math.round(size * 1.3f);
        Bitmap mTargetBmp = Bitmap.createScaledBitmap(bitmapCrop(src),
                size, h, true);
        return BitmapUtil.bmpToByteArray(mTargetBmp, false);
    }


    // 获得正方形的图片
    public static Bitmap bitmapCrop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The side is the shorter edge, and the offset centers the crop on the longer edge. For
        // example, 400x300 gives a 300 square starting at x=50, y=0.
        int wh = w > h ? h : w;

        int retX = w > h ? (w - h) / 2 : 0;
        int retY = w > h ? 0 : (h - w) / 2;

        return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
    }

}
