/*
 * ViewPager whose swiping can be switched off. It starts with swiping disabled, and
 * setNoScroll(false) turns normal swiping back on.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean noScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, both touch methods return false, so gestures never turn pages. Pages can
        // still be changed from code.
        return noScroll ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return noScroll ? false : super.onInterceptTouchEvent(event);
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    /**
     * Returns this so the setting can be chained after construction.
     */
    public CustomViewPager setNoScroll(boolean value) {
        this.noScroll = value;
        return this;
    }
}
