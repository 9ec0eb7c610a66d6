/*
 * Button that paints a filled circle behind its text, in the selected or normal color according to
 * its selected state. The circle's center and radius are computed in onLayout from the view's
 * size, and the circle is redrawn whenever the selection changes.
 */
package com.netease.money.widgets.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.netease.money.utils.ViewUtils;

/**
 * 圆形指示器
 */
public class CircleIndicator extends Button {

    private Paint mPaint;
    private int mSelectedColor;
    private int mNormalColor;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Forces onDraw to run again so the circle switches color as soon as selection changes.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    /**
     * Setters return this for chaining and do not redraw, so the new color appears at the next
     * draw.
     */
    public CircleIndicator setmSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
        return this;
    }

    public CircleIndicator setmNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
        return this;
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(ViewUtils.dp2px(getContext(), 3.0F));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Style.FILL_AND_STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            mPaint.setColor(mSelectedColor);
        } else {
            mPaint.setColor(mNormalColor);
        }
        // The circle is drawn before super.onDraw so the button text is painted on top of it.
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division, so a width of 41 gives a center of 20. The radius is the smaller half,
        // so the circle fits the shorter side.
        mCenterX = (right - left) / 2;
        mCenterY = (bottom - top) / 2;
        mRadius = Math.min(mCenterX, mCenterY);
    }

}
