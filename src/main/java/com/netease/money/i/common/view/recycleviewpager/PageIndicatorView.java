/*
 * Sets up the dot indicator it inherits from PagerIndicators with one dot per page and the first
 * dot active; setSelectedPage then moves the active dot.
 */
package com.netease.money.i.common.view.recycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.money.i.common.view.PagerIndicators;

/**
 * Page dots for a paged RecyclerView.
 */
public class PageIndicatorView extends PagerIndicators {

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initIndicator(int pageCount) {
        setDotCount(pageCount);
        setActiveDot(0);
    }

    public void setSelectedPage(int page) {
        setActiveDot(page);
    }
}
