/*
 * Keeps a centred horizontal row of dot ImageViews. setDotCount rebuilds the row and setActiveDot
 * marks one dot selected, which each dot's drawable shows through its selected state. activeDot is
 * kept across rebuilds, so a new count or a new drawable reselects the same page. Each dot gets
 * its own drawable, copied from the set drawable or built as a default pair of white ovals.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page; the active page's dot is shown selected.
 */
public class PagerIndicators extends LinearLayout {

    private Drawable dotDrawable;
    private int activeDot;

    public PagerIndicators(Context context) {
        super(context);
        init();
    }

    public PagerIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** The dot drawable; its selected state marks the active page. */
    public void setDotDrawable(Drawable drawable) {
        this.dotDrawable = drawable;
        // Rebuilds the current number of dots so they take the new drawable.
        setDotCount(getChildCount());
    }

    public void setDotCount(int count) {
        removeAllViews();
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(newDot());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // Reapplies the stored page to the new dots. If it is now past the last dot, no dot is
        // selected.
        setActiveDot(activeDot);
    }

    public void setActiveDot(int position) {
        activeDot = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Any position outside 0 to count-1, including a negative one, leaves every dot
            // unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    private Drawable newDot() {
        // A drawable without constant state cannot be copied, so the default dots are used
        // instead.
        if (dotDrawable != null && dotDrawable.getConstantState() != null) {
            // Each dot needs its own instance. mutate keeps a change to one copy from reaching
            // others that share its constant state.
            return dotDrawable.getConstantState().newDrawable().mutate();
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, oval(Color.WHITE));
        // The empty state set matches any state, and StateListDrawable uses the first match. This
        // entry must therefore follow the selected one.
        states.addState(new int[]{}, oval(0x88FFFFFF));
        return states;
    }

    private GradientDrawable oval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        oval.setSize(dp(6), dp(6));
        return oval;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(6) at density 1.5 is 9.0 + 0.5, which gives 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
