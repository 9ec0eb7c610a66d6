/*
 * Builds a ShapeDrawable that fills a rectangle or an oval with one colour and draws a short
 * string centred on it in bold white. The Builder holds only the chosen shape, so round() or
 * rect() must be called before build(). The same Shape object is passed to every drawable that
 * builder creates. The text size and baseline are worked out in draw from the current bounds.
 */
package com.netease.money.widgets.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with a short text in its middle (a rank number on a coloured circle):
 * {@code TextDrawable.builder().round().build("1", color)}.
 */
public class TextDrawable extends ShapeDrawable {

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {
        /**
         * A builder on which neither round() nor rect() is called makes rectangles.
         */
        private Shape mShape = new RectShape();

        /** Circles instead of rectangles. */
        public IBuilder round() {
            mShape = new OvalShape();
            return this;
        }

        public IBuilder rect() {
            mShape = new RectShape();
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(mShape, text, color);
        }
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        // A null text becomes empty, so draw shows the bare shape instead of failing in drawText.
        mText = text == null ? "" : text;
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The text size is half the shorter side: bounds of 80x60 give 30 px text.
        mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative and descent positive, so subtracting their mean from the centre moves
        // the baseline down until the glyph box is vertically centred.
        float baseline = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, r.exactCenterX(), baseline, mTextPaint);
    }
}
