/*
 * A RelativeLayout whose constructors only pass through to the superclass; once inflated from XML,
 * it appends one new TextView as its last child.
 */
package com.netease.money.ui.base.widget.loadstate;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefaulLoadFailView extends RelativeLayout {
    public DefaulLoadFailView(Context context) {
        super(context);
    }

    public DefaulLoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaulLoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaulLoadFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the XML children are inflated, so the added TextView comes after them in child
     * order.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The TextView is created with the view's own Context and has no text set.
        TextView textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(textView);
    }
}
