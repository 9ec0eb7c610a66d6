/*
 * Draws a filled sine wave whose middle sits at the chosen fill level and whose phase advances on
 * a timer while the view is attached, so the wave appears to move. Each frame rebuilds one path
 * from the bottom-left corner along the wave to the bottom-right and fills it.
 */
package com.netease.money.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave filled from the bottom up to a level: {@link #setWaveLevelRatio} 0 is empty,
 * 1 full (values outside are held to that range).
 */
public class WaveView extends View {

    private static final long FRAME_MS = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLevelRatio = 0.5f;
    private float mPhase;

    private final Runnable mAnimate = new Runnable() {
        @Override
        public void run() {
            // 0.15 rad every 30 ms is 5 rad a second, one full wave about every 1.26 s.
            mPhase += 0.15f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33ffffff);
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setWaveLevelRatio(float ratio) {
        mLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getWaveLevelRatio() {
        return mLevelRatio;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second attach from running two loops.
        removeCallbacks(mAnimate);
        post(mAnimate);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAnimate);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Height 200 with ratio 0.25 puts the wave's middle at y 150; the amplitude below is then
        // 10 px.
        float level = height * (1 - mLevelRatio);
        float amplitude = height * 0.05f;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // One full sine period spans the width; x steps by 4 px, and the path then joins the
            // bottom-right corner.
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / width + mPhase);
            mPath.lineTo(x, y);
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
