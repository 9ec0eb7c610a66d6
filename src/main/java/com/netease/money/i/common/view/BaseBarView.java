/*
 * Draws one vertical bar against a dashed zero line. The value is scaled to the range from min to
 * max, so a positive value rises above the line and any other value drops below it. The range and
 * colours are plain fields; the setters only store them and do not request a redraw.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.netease.money.i.R;

public class BaseBarView extends View {
    /**
     * Pixel size of one dp from the dpUnit dimension; every padding and stroke width below is a
     * multiple of it.
     */
    private float dpUnit;

    private double max;

    private double min;

    private double value;

    private int positiveColor;

    private int negativeColor;

    private Paint paint = new Paint();

    private Path path = new Path();

    private DashPathEffect dashPathEffect;

    private int middleColor;

    private int bgColor;

    public BaseBarView(Context context) {
        super(context);
        init();
    }

    public BaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dpUnit = getResources().getDimension(R.dimen.dpUnit);
        bgColor = getResources().getColor(R.color.bar_view_bg_color);
        middleColor = getResources().getColor(R.color.bar_view_middle_color);
        // Dashes and gaps are 5 px each with phase 1, used only for the zero line.
        dashPathEffect = new DashPathEffect(new float[] { 5, 5 }, 1);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float viewHeight = getHeight();
        float viewWidth = getWidth();
        float topBottomPadding = 15 * dpUnit;
        float leftRightPadding = 27 * dpUnit;
        float left = leftRightPadding;
        float right = viewWidth - leftRightPadding;
        // realMax is how many value units the drawable height spans. An all-positive range (min >
        // 0) scales to max, an all-negative range (max < 0) to -min, and a range crossing zero to
        // |max| + |min|, so max 30 and min -10 give 40.
        float realMax = 0;
        if (min > 0) {
            realMax = (float) max;
        } else if (max < 0) {
            realMax = (float) min * (-1);
        } else {
            realMax = (float) Math.abs(max) + (float) Math.abs(min);
        }

        // Pixels per value unit, over the view height minus 15 dp of padding at the top and
        // bottom.
        float perValuePixcel = (viewHeight - 2 * topBottomPadding) / realMax;
        // The zero line sits max units below the top padding, or at the top padding when the range
        // is all negative. With max 30, min -10, height 230 px and dpUnit 1, perValuePixcel is
        // (230 - 30) / 40 = 5 and the line is at 15 + 30 × 5 = 165.
        float middleLinePosition = topBottomPadding
                + (float) (min > 0 ? max : max < 0 ? 0 : Math.abs(max)) * perValuePixcel;
        // The bar length uses |value| so the same length can be drawn on either side of the line;
        // in the example, a value of 10 gives 50 px.
        float currentBarHeight = (float) Math.abs(value) * perValuePixcel;

        // The dashed line is stroked first, then the path effect is cleared and the style set back
        // to FILL so the rectangles are solid. The background drawn next covers the full height
        // between left and right, so the dashed line stays visible only in the 27 dp side margins.
        paint.setColor(middleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dpUnit);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        path.moveTo(0, middleLinePosition);
        path.lineTo(viewWidth, middleLinePosition);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(bgColor);
        canvas.drawRect(left, 0, right, viewHeight, paint);

        // A value of zero takes the negative branch, but its height is zero, so no bar is visible.
        if (value > 0) {
            paint.setColor(positiveColor);
            canvas.drawRect(left, middleLinePosition - currentBarHeight, right, middleLinePosition, paint);
        } else {
            paint.setColor(negativeColor);
            canvas.drawRect(left, middleLinePosition, right, middleLinePosition + currentBarHeight, paint);
        }
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getPositiveColor() {
        return positiveColor;
    }

    public void setPositiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
    }

    public int getNegativeColor() {
        return negativeColor;
    }

    public void setNegativeColor(int negativeColor) {
        this.negativeColor = negativeColor;
    }
}
