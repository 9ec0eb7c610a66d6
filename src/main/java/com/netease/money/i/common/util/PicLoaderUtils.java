/*
 * Loads images into ImageViews through Picasso; the many shortcut overloads fill in a default
 * holder, a callback or a bitmap transformation and end in the eight-argument setPicassoWithTrans.
 * That method turns the source (String, resource Integer, File or Uri) into a RequestCreator. It
 * adds placeholder and error drawables when their ids are non-zero, applies fit with crop or
 * inside scaling, and attaches an optional transformation and callback. On null, unsupported or
 * failing input it falls back to setting the error drawable directly. The transformation factories
 * wrap static bitmap helpers (circle crop, rounded corners, blur, scaling) and recycle their input
 * whenever they return a different bitmap.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.money.i.R;
import com.netease.money.i.setting.BlurUtil;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

public class PicLoaderUtils {

    /**
     * Used as both placeholder and error image by every overload that takes no holder id.
     */
    private static final int IMG_HOLDER_DEFAULT = R.drawable.holder_header_big;

    /**
     * Created lazily by getCache on its first call and shared afterwards.
     */
    public static LruCache sLruCache;
    public static final float  RATIO_BANNER_PIC = 0.5625f;   // 16:9
    public static final float  RATIO_NORMAL_PIC = 0.625f;  // 16:10

    public static void setPicassoDefault(Context context, ImageView image, Object url){
        setPicassoWithHolder(context, image, url, IMG_HOLDER_DEFAULT);
    }

    public static void setPicassoWithURL_CallBack(Context context, ImageView image, Object url, Callback _callback){
        setPicassoWithCallBack(context, image, url, IMG_HOLDER_DEFAULT, _callback);
    }

    public static void setPicassoWithUrl(Context context, ImageView image, Object url) {
        setPicassoWithHolder(context, image, url, IMG_HOLDER_DEFAULT);
    }

    public static void setPicassoWithHolder(Context mContext, ImageView image, Object url, int holderId) {
        setPicassoWithCallBack(mContext, image, url, holderId, null);
    }

    public static void setPicassoWithCallBack(Context mContext, ImageView _imageView, Object url, int holderId, Callback _callback) {
        setPicassoWithTrans(mContext, _imageView, url, holderId, holderId, null, _callback);
    }

    public static void setPicassoWithDefault(Context mContext, ImageView _imageView, Object url, int holderId) {
        setPicassoWithTrans(mContext, _imageView, url, holderId, holderId, null, null);
    }

    public static void setPicassoWithDefault(Context mContext, ImageView _imageView, Object url, Transformation _transformation, int holderId) {
        setPicassoWithTrans(mContext, _imageView, url, holderId, holderId, _transformation, null);
    }

    public static void setPicassoDefault(Context mContext, ImageView _imageView, Object url, Transformation _transformation) {
        setPicassoWithTrans(mContext, _imageView, url, IMG_HOLDER_DEFAULT, IMG_HOLDER_DEFAULT, _transformation, null);
    }

    /**
     * Later calls return the first cache and ignore their Context.
     */
    public static LruCache getCache(Context mContext) {
        if (sLruCache == null) {
            sLruCache = new LruCache(mContext);
        }
        return sLruCache;
    }

    public static void setPicassoWithTrans(Context context, ImageView _imageView, Object url, int holderId, int errorId,
            Transformation _transformation, com.squareup.picasso.Callback _callback) {
        setPicassoWithTrans(context, _imageView, Scaletype.CENTER_CROP, url, holderId, holderId, _transformation, _callback);
    }

    public static void setPicassoNone(Context context, ImageView _imageView, Object url, Transformation _transformation) {
        setPicassoWithTrans(context, _imageView, Scaletype.NONE, url, IMG_HOLDER_DEFAULT,
                IMG_HOLDER_DEFAULT, _transformation, null);
    }

    /**
     * Passing 0 for both ids makes the full overload skip placeholder() and error(), so nothing is
     * shown while the image loads.
     */
    public static void setPicassoNoneNoHolder(Context context, ImageView _imageView, Object url, Transformation _transformation) {
        setPicassoWithTrans(context, _imageView, Scaletype.NONE, url, 0,
                0, _transformation, null);
    }

    /**
     * NONE leaves the bitmap at its decoded size; the other two call fit(), which resizes to the
     * ImageView's measured bounds and so waits until the view has been laid out.
     */
    public static enum Scaletype {
        CENTER_INSIDE, CENTER_CROP, NONE
    }

    public static void setPicassoWithTrans(Context context, ImageView _imageView, Scaletype mScaletype, Object url, int holderId, int errorId,
            Transformation _transformation, com.squareup.picasso.Callback _callback) {
        try {
            // A null source never reaches Picasso: the error image is set synchronously and no
            // request is made.
            if (url == null) {
                setImage(_imageView, errorId);
                return;
            }

            RequestCreator mCreator;
            Picasso picasso = Picasso.with(context);
            if (url instanceof String) {
                String imgURL = (String) url;
                // When StringUtils.hasText rejects the string, the error drawable becomes the
                // request itself, so it still gets the placeholder, scaling and transformation
                // below.
                if (!StringUtils.hasText(imgURL)) {
                    mCreator = picasso.load(errorId);
                } else {
                    mCreator = picasso.load((String) url);
                }
            } else if (url instanceof Integer) {
                mCreator = picasso.load((Integer) url);
            } else if (url instanceof File) {
                mCreator = picasso.load((File) url);
            } else if (url instanceof Uri) {
                mCreator = picasso.load((Uri)url);
            } else {
                // Any other source type, for example a Bitmap, is handled like null.
                setImage(_imageView, errorId);
                return;
            }

            // Zero is the no-drawable marker for both ids, so the builder calls are skipped rather
            // than given an invalid resource.
            if (holderId != 0) {
                mCreator = mCreator.placeholder(holderId);
            }

            if (errorId != 0) {
                mCreator = mCreator.error(errorId);
            }

            if (mScaletype == Scaletype.CENTER_CROP) {
                mCreator = mCreator.fit().centerCrop();
            } else if (mScaletype == Scaletype.CENTER_INSIDE) {
                mCreator = mCreator.fit().centerInside();
            }

            // transform() adds to the builder's own list and returns the same builder, so its
            // result need not be reassigned.
            if (_transformation != null) {
                mCreator.transform(_transformation);
            }

            // With a callback, Picasso reports success or error to it once the request finishes.
            if (_callback != null) {
                mCreator.into(_imageView, _callback);
            } else {
                mCreator.into(_imageView);
            }
        } catch (Exception err) {
            // Exceptions thrown while building or starting the request, for instance from an
            // invalid resource id, end here and the error drawable is set directly instead.
            setImage(_imageView, errorId);
        }
    }

    private static void setImage(ImageView _imageView, int errorId) {
        _imageView.setImageResource(errorId);
    }

    public static void setPicassoRoundCornerDefault(Context context, ImageView image, String url) {
        // 5 dp converted to pixels, so the corner looks the same size on any screen density.
        setPicassoRoundCorner(context, image, url, DisplayUtil.dp2px(context, 5));
    }

    public static void setPicassoRoundCorner(Context context, ImageView image, String url, int corner) {
        setPicassoDefault(context, image, url, getPicassoCornerTransformation(corner));
    }

    public static void setPicassoRound(Context context, ImageView image, Object url) {
        setPicassoDefault(context, image, url, getPicassoRoundTransformation());
    }

    public static void setPicassoRound(Context context, ImageView image, Object url, int holderId) {
        setPicassoWithDefault(context, image, url, getPicassoRoundTransformation(), holderId);
    }

    public static void setPicassoDefaultCorner(Context context, ImageView image, String url) {
        setPicassoRoundCornerDefault(context, image, url);
    }

    /**
     * Bypasses setPicassoWithTrans, so there is no error drawable and no exception fallback; an
     * empty url loads the default holder itself, scaled to fit inside the view.
     */
    public static void centerInside(Context context, ImageView image, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).placeholder(IMG_HOLDER_DEFAULT).fit().centerInside().into(image);
        } else {
            Picasso.with(context).load(IMG_HOLDER_DEFAULT).fit().centerInside().into(image);
        }
    }

    public static void setPicassoDefaultRound(Context context, ImageView image, String url) {
        setPicassoDefault(context, image, url, getPicassoRoundTransformation());
    }

    /**
     * Crops to a circle whose diameter is the shorter side, taken from the top-left square of the
     * source; a 200x300 bitmap yields a 200x200 output from source pixels x 0–200, y 0–200. A null
     * input is returned as is.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getHeight();
            if (width > bitmap.getWidth()) {
                width = bitmap.getWidth();
            }

            Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, width);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // The oval is drawn first as an alpha mask; SRC_IN then keeps bitmap pixels only where
            // the mask is opaque, leaving the corners transparent.
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rectF, paint);

            // Picasso requires a transformation that returns a new bitmap to recycle its input;
            // output is always new here, so the source is always recycled and the caller must not
            // reuse it.
            if (output != bitmap) {
                bitmap.recycle();
            }
            return output;
        }

        return bitmap;
    }

    public static void setPicassoWithBlur(Context mContext, ImageView _imageView, Object url, int holderId) {
        setPicassoWithTrans(mContext, _imageView, url, holderId, holderId, getBlurTransformation(mContext), null);
    }

    /**
     * key() becomes part of Picasso's cache key, so circle-cropped results are cached apart from
     * plain loads of the same source.
     */
    public static Transformation getPicassoRoundTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                return getRoundBitmap(bitmap);
            }

            @Override
            public String key() {
                return "getPicassoRoundTransformation";
            }
        };
    }

    public static Transformation getBlurTransformation(final Context mContext) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                // The radius is a density-independent value converted to pixels, so blur strength
                // is similar across screens; the input is recycled only when BlurUtil returned a
                // different bitmap.
                Bitmap output = BlurUtil.blur(bitmap, DisplayUtil.dp2px(mContext, 3.4f), false);
                if (bitmap != output) {
                    bitmap.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                return "getBlurTransformation";
            }
        };
    }

    /**
     * Keeps the full size and rounds all four corners with the given pixel radius; the input must
     * be non-null, as its size is read before any check.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The paint colour only serves as an opaque mask for the SRC_IN draw that follows.
        paint.setColor(0xff424242);
        // Clears the new bitmap to fully transparent so the area outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        if (bitmap != output) {
            bitmap.recycle();
        }

        return output;
    }

    /**
     * The radius is captured by the returned transformation and applied to every bitmap it
     * receives.
     */
    public static Transformation getPicassoCornerTransformation(final int corner) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                return toRoundCorner(bitmap, corner);
            }

            @Override
            public String key() {
                return "getPicassoCornerTransformation";
            }
        };
    }

    /**
     * ctx is unused. As in getScaleW, the source bitmap is recycled when a new bitmap is returned.
     */
    public static Transformation getScaleWHTransformation(Context ctx, final int width, final int height) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                Bitmap mNewBitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
                // Recycling is guarded by identity, so an input returned unchanged by BitmapUtil
                // is not recycled.
                if (mNewBitmap != bitmap) {
                    bitmap.recycle();
                }
                return mNewBitmap;
            }

            @Override
            public String key() {
                return "getScaleWHTransformation";
            }
        };
    }

    /**
     * Scales to the given width through BitmapUtil.scaleBitmapW, recycling the input only when a
     * new bitmap comes back.
     */
    public static Transformation getScaleW(Context ctx, final int width) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                Bitmap mNewBitmap = BitmapUtil.scaleBitmapW(bitmap, width);
                if (mNewBitmap != bitmap) {
                    bitmap.recycle();
                }
                return mNewBitmap;
            }

            @Override
            public String key() {
                return "getScaleWHTransformation";
            }
        };
    }
}
