/*
 * Draws a stroked circle centred in the view with the title centred on it; a shown, non-empty
 * subtitle pushes the title up and sits below it. Each setter changes a field or paint and calls
 * invalidate, so onDraw reads the current state on the next frame.
 */
package com.netease.money.ui.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring with a title in its middle (and a smaller subtitle under it when shown). */
public class CircleView extends View {

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSubtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTitleText = "";
    private String mSubtitleText = "";
    private boolean mShowSubtitle = true;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are dp scaled to pixels: a density of 2 gives a 2 px stroke, a 28 px title and a
        // 20 px subtitle.
        float density = getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(0xff999999);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(14 * density);
        mTitlePaint.setColor(0xff333333);
        mSubtitlePaint.setTextAlign(Paint.Align.CENTER);
        mSubtitlePaint.setTextSize(10 * density);
        mSubtitlePaint.setColor(0xff999999);
    }

    public void setTitleText(String text) {
        // Null is stored as empty so onDraw's length check and drawText never see null.
        mTitleText = text == null ? "" : text;
        invalidate();
    }

    public void setSubtitleText(String text) {
        mSubtitleText = text == null ? "" : text;
        invalidate();
    }

    public void setShowSubtitle(boolean show) {
        mShowSubtitle = show;
        invalidate();
    }

    public void setTitleColor(int color) {
        mTitlePaint.setColor(color);
        invalidate();
    }

    public void setTitleSize(float px) {
        mTitlePaint.setTextSize(px);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float px) {
        mStrokePaint.setStrokeWidth(px);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the smaller side: a 100x80 view
        // with a 2 px stroke gives radius 40 - 1 = 39.
        float radius = Math.min(cx, cy) - mStrokePaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, radius, mStrokePaint);
        Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
        // Baseline that centres the glyph box on cy: ascent is negative, so ascent -20 and descent
        // 5 put the baseline 7.5 px below cy.
        float titleY = cy - (fm.ascent + fm.descent) / 2f;
        if (mShowSubtitle && mSubtitleText.length() > 0) {
            // The title rises by half the subtitle size, and the subtitle baseline goes 1.3
            // subtitle sizes below the title's.
            titleY -= mSubtitlePaint.getTextSize() / 2f;
            canvas.drawText(mSubtitleText, cx, titleY + mSubtitlePaint.getTextSize() * 1.3f, mSubtitlePaint);
        }
        canvas.drawText(mTitleText, cx, titleY, mTitlePaint);
    }
}
