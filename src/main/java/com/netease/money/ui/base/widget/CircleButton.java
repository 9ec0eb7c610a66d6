/*
 * Centers the picture unscaled on a clickable view and gives it an oval background in
 * DEFAULT_COLOR when none was set.
 */
package com.netease.money.ui.base.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round floating button: its picture on a filled circle. */
public class CircleButton extends ImageView {

    private static final int DEFAULT_COLOR = 0xffe64c3c;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        // A background from attrs is kept; the oval fills the view's bounds, so it is round only
        // when width equals height.
        if (getBackground() == null) {
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(DEFAULT_COLOR);
            setBackgroundDrawable(circle);
        }
    }
}
