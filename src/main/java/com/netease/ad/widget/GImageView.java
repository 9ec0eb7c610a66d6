package com.netease.ad.widget;

import android.content.Context;
import android.widget.ImageView;

import com.netease.ad.pic.tool.GifFrame;

/**
 * Shows an ad image frame; with a size set through setDestWH it takes that size.
 */
public class GImageView extends ImageView {
    /**
     * 0 means unset. Both values must be positive for the fixed size to apply.
     */
    private int destW;
    private int destH;

    public GImageView(Context context) {
        super(context);
    }

    public void setImageResource(GifFrame frame) {
        setImageBitmap(frame == null ? null : frame.image);
    }

    public void setDestWH(int w, int h) {
        destW = w;
        destH = h;
        requestLayout();
    }

    /** Lets go of the image shown. */
    public void destroyImg() {
        setImageDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (destW > 0 && destH > 0) {
            // resolveSize still lets the parent's exact or at-most limit shrink or replace the
            // requested size.
            setMeasuredDimension(resolveSize(destW, widthMeasureSpec), resolveSize(destH, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
