/*
 * Draws a tab strip's bottom border and a colored underline under the selected child, sliding and
 * blending it toward the next child as the scroll offset grows. Each setter stores a value and
 * calls invalidate, and onDraw reads that state on the next frame. The underline color comes from
 * a custom TabColorizer if one is set, otherwise from the internal colorizer that cycles through a
 * color array.
 */
package com.netease.money.i.common.view.observerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorLayout extends LinearLayout {

    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * Static and zero, so the default border is zero pixels high and invisible until
     * setBottomBorder gives it a height.
     */
    private static int bottomBorderHeightDp = 0;

    private final Paint bottomBorderPaint;
    private final Paint indicatorPaint;

    private int underlineColor;
    private int indicatorThickness;
    private int bottomBorderHeight;

    private int selectedPosition;
    private float positionOffset;

    private SlidingTabLayout.TabColorizer customColorizer;
    private final IndicatorColorizer defaultColorizer;

    TabIndicatorLayout(Context context) {
        this(context, null);
    }

    TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A LinearLayout without a background skips onDraw by default; clearing this flag makes
        // onDraw run.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The theme's foreground color, with its alpha replaced by 0x26, becomes the default
        // border color.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        //默认底部边框颜色为前景色且alpha为0x26
        underlineColor = withAlpha(outValue.data, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultColorizer = new IndicatorColorizer();
        defaultColorizer.setColors(DEFAULT_SELECTED_INDICATOR_COLOR);

        bottomBorderHeight = (int) (bottomBorderHeightDp * density); //底部边框高度

        bottomBorderPaint = new Paint(); //底部边框画笔
        bottomBorderPaint.setColor(underlineColor);

        // Dips to pixels: 3 dp at density 2.0 gives a 6 px underline.
        indicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density); //选中指示器高度
        indicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Weights color1 by ratio and color2 by the rest, per channel, truncating to int and returning
     * an opaque color; red 0 and 200 at ratio 0.25 give 0*0.25 + 200*0.75 = 150.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    /**
     * set indicator thickness in pixels
     */
    public void setIndicatorThickness (int indicatorThickness) {
        this.indicatorThickness = indicatorThickness;
        invalidate();
    }

    /**
     * set bottomBorder properties
     */
    public void setBottomBorder (int bottomBorderHeight, int underlineColor) {
        this.bottomBorderHeight = bottomBorderHeight;
        this.underlineColor = underlineColor;
        bottomBorderPaint.setColor(this.underlineColor);
        invalidate();
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * Update the position of the Tab indicator when swiping
     */
    void setScrollPosition(int controlId, float offSet) {
        // The position is the child index the underline starts from; the offset is the fraction of
        // the way toward the next child, and only values above zero move it.
        selectedPosition = controlId;
        positionOffset = offSet;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer
                : defaultColorizer;

        //Bottom border along the whole strip
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);

        // Colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // With no next child, the underline stays under the last tab whatever the offset.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next tab's color gets weight positionOffset, so the color reaches it as
                    // the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of both edges: current left 0, next left 100, offset 0.3
                // gives left 30.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // Drawn after the border, so the underline covers it where they overlap.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }

    /**
     * Set indicator colors
     */
    private static class IndicatorColorizer implements SlidingTabLayout.TabColorizer {

        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat cyclically: with three colors, position 4 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
