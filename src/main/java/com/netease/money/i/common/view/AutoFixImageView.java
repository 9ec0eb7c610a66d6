/*
 * Image view that changes its measured size from one of two XML ratios, ratioX or ratioY. The
 * ratios are read once at construction and default to 0, which turns the feature off.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.money.i.R;

public class AutoFixImageView extends ImageView {

    private float mRatioX, mRatioY;

    public AutoFixImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoFixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFixImageView);
        mRatioX = a.getFloat(R.styleable.AutoFixImageView_ratioX, 0);
        mRatioY = a.getFloat(R.styleable.AutoFixImageView_ratioY, 0);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // ratioX wins when both are positive: the height becomes width × ratioX, so a width of 300
        // with ratioX 0.5 gives a height of 150. Otherwise a positive ratioY sets the width to
        // height × ratioY. With neither ratio set, the measurement from the superclass stands.
        if (mRatioX > 0) {
            int width = getMeasuredWidth();
            // The cast truncates, so 301 × 0.5 = 150.5 becomes 150.
            int height = (int) (width * mRatioX);
            setMeasuredDimension(width, height);
        } else if (mRatioY > 0) {
            int height = getMeasuredHeight();
            int width = (int) (height * mRatioY);
            setMeasuredDimension(width, height);
        }
    }
}
