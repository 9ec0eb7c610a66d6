/*
 * Bitmap helpers for sharing. They scale an image down to a maximum width, center-crop it to a
 * square, and turn a crop into a thumbnail byte array through the Yixin SDK's BitmapUtil.
 */
package com.netease.money.i.toolsdk.share;

import android.graphics.Bitmap;

import im.yixin.sdk.util.BitmapUtil;

public class ShareUtils {

	public static final int WEIBO_IMG_WIDTH = 1024;

	public static final int WX_YX_THUMB_IMG_SIZE = 150;

	/**
	 * Returns the input unchanged when it is already narrow enough. Otherwise it scales the image
	 * and keeps the aspect ratio, then recycles the input, so callers must not use it again.
	 * Example: 2048x1536 with maxWidth 1024 gives a ratio of 0.5 and a 1024x768 result.
	 */
	public static Bitmap resizeBitMap(Bitmap target, int maxWidth) {
		if (maxWidth >= target.getWidth()) {
			return target;
		}

		float ratio = (float) maxWidth / (float) target.getWidth();
		Bitmap image = Bitmap.createScaledBitmap(target, maxWidth,
				(int) (target.getHeight() * ratio), true);

		if (target != null && !target.isRecycled()) {
			target.recycle();
		}

		return image;
	}
	
	/**
	 * The height is size times 1.3, rounded. Size 150 gives a 150x195 thumbnail stretched from a
	 * square crop.
	 */
	public static byte[] bitmapToThumb(Bitmap bitmap, int size) {

		int height = Math.round(size * 1.3f);
		Bitmap target = Bitmap.createScaledBitmap(bitmapCrop(bitmap), size, height, true);
		return BitmapUtil.bmpToByteArray(target, false);
	}
	
	/**
	 * Takes the largest centered square. Example: 400x300 keeps 300x300 starting at x=50, y=0.
	 */
	public static Bitmap bitmapCrop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = w > h ? h : w;
		return Bitmap.createBitmap(bitmap, w > h ? (w - h) / 2 : 0, w > h ? 0
				: (h - w) / 2, size, size, null, false);
	}
	

}
