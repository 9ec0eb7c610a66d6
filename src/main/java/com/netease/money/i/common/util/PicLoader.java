/*
 * Wraps Picasso, bound to the application instance, to load images into ImageViews from resources,
 * files or URLs, with an optional placeholder, transformation and memory-cache skip. The URL
 * overloads fill in defaults and hand off to the five-argument loadImage. That method picks either
 * the URL or the placeholder resource, then fits the result to the view. The two transformations
 * crop to a circle or scale to a width, and each recycles its input bitmap when it returns a
 * different one. getBitmap loads synchronously and gives null for an empty URL or an IOException.
 */
package com.netease.money.i.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.log.ALog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;

public class PicLoader {

    public static final int HOLDER_AVATOR = R.drawable.setting_no_photo;
    public static final int HOLDER_AVATOR_NO_LOGIN = R.drawable.no_login_photo;
    public static final int HOLDER_BIG = R.drawable.holder_header_big;
    public static final int HOLDER_SMALL = R.drawable.holder_rect_item;
    public static final int HOLDER_SQUARE = R.drawable.holder_square_item;

    /**
     * Circle-crop transformation shared by every caller; its key is a fixed string, so Picasso's
     * cache keys it the same way for every source.
     */
    public static final Transformation ROUND_TRANSFORMATION = new Transformation() {
        @Override
        public Bitmap transform(Bitmap bitmap) {
            return getRoundBitmap(bitmap);
        }

        @Override
        public String key() {
            return "getPicassoRoundTransformation";
        }
    };

    public static Transformation getScaleWidthTransformation(final int width) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                Bitmap newBitmap = BitmapUtil.scaleBitmapW(bitmap, width);
                // Picasso requires a transformation to recycle its input when it returns a new
                // bitmap, but recycling the same instance it hands back would return an unusable
                // bitmap.
                if (newBitmap != bitmap) {
                    bitmap.recycle();
                }
                return newBitmap;
            }

            @Override
            public String key() {
                return "getScaleWHTransformation";
            }
        };
    }

    public static void loadImage(ImageView img, int localImageId) {
        Picasso.with(IMoneyApp.getInstance()).load(localImageId).into(img);
    }

    public static void loadImage(ImageView img, File file) {
        Picasso.with(IMoneyApp.getInstance()).load(file).into(img);
    }

    public static void loadImage(ImageView img, File file, Transformation transformation) {
        Picasso.with(IMoneyApp.getInstance()).load(file).transform(transformation).into(img);
    }

    /**
     * A placeholder of 0 means none, so an empty URL here loads nothing and leaves the view as it
     * is.
     */
    public static void loadImage(ImageView img, String url) {
        loadImage(img, url, 0);
    }

    public static void loadImage(ImageView img, String url, int placeHolder) {
        loadImage(img, url, placeHolder, null, false);
    }

    public static void loadImage(ImageView img, String url, int placeHolder, boolean skipMemCache) {
        loadImage(img, url, placeHolder, null, skipMemCache);
    }

    /**
     * Round images always skip the memory cache.
     */
    public static void loadRoundImage(ImageView img, String url, int placeHolder) {
        loadImage(img, url, placeHolder, ROUND_TRANSFORMATION, true);
    }

    public static void loadImage(ImageView img, String url, Transformation transformation) {
        loadImage(img, url, 0, transformation);
    }

    public static void loadImage(ImageView img, String url, int placeHolder, Transformation transformation) {
        loadImage(img, url, placeHolder, transformation, false);
    }

    public static void loadImage(ImageView img, String url, int placeHolder, Transformation transformation, boolean skipMem) {
        Picasso picasso = Picasso.with(IMoneyApp.getInstance());
        RequestCreator creator;
        // With a URL, the placeholder is set only for a positive resource id. Without one, the
        // placeholder itself is loaded, or the method returns when there is none. For example, url
        // "" with placeholder 0 returns before Picasso is asked for anything.
        if (!TextUtils.isEmpty(url)) {
            creator = picasso.load(url);
            if (placeHolder > 0) {
                creator.placeholder(placeHolder);
            }
        } else {
            if (placeHolder <= 0) {
                return;
            }
            creator = picasso.load(placeHolder);
        }

        if (transformation != null) {
            creator.transform(transformation);
        }
        if (skipMem) {
            creator.skipMemoryCache();
        }
        // fit() waits until the view is measured and resizes the image to its bounds.
        creator.fit();
        creator.into(img);
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Picasso's get() blocks and rejects calls from the main thread, so callers must
                // be on a background thread.
                bitmap = Picasso.with(IMoneyApp.getInstance()).load(url).get();
            } catch (IOException e) {
                e.printStackTrace();
                ALog.e(e);
            }
        }
        return bitmap;
    }

    // Crops the bitmap to a circle of the smaller side's diameter and recycles the source.
    private static Bitmap getRoundBitmap(Bitmap source) {
        if (source != null) {
            // The square takes the top-left corner of the source, not its centre. For example, a
            // 200x300 source gives a 200x200 result drawn from the source rect (0,0,200,200).
            int length = Math.min(source.getHeight(), source.getWidth());
            Bitmap newBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, length, length);
            RectF rectF = new RectF(rect);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval has already been painted, so the oval
            // must be drawn before the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rectF, paint);
            if (newBitmap != source) {
                source.recycle();
            }
            return newBitmap;
        } else {
            return source;
        }
    }

    /**
     * Unlike loadImage, this scales the image to fit wholly inside the view, keeping its aspect
     * ratio.
     */
    public static void centerInside(ImageView img, String url, int placeHolder) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(IMoneyApp.getInstance()).load(url).placeholder(placeHolder).fit().centerInside().into(img);
        } else {
            Picasso.with(IMoneyApp.getInstance()).load(placeHolder).fit().centerInside().into(img);
        }

    }

}
