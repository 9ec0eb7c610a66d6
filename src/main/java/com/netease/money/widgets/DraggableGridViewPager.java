package com.netease.money.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The grid pager the watch list's index strip uses; its page listener is a pager listener. */
public class DraggableGridViewPager extends GridViewPager {

    /**
     * Extends the pager's listener, so an implementation of this one also serves as a
     * ViewPager.OnPageChangeListener.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Adds no behaviour; paging and the grid come from GridViewPager.
     */
    public DraggableGridViewPager(Context context) {
        super(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
