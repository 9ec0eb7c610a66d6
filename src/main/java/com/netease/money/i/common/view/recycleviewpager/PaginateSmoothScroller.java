/*
 * Smooth scroller for list paging that brings the target item's start edge to the list's start
 * edge on both axes, and moves at a fixed 80 ms per inch of travel on any screen density.
 */
package com.netease.money.i.common.view.recycleviewpager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public abstract class PaginateSmoothScroller extends LinearSmoothScroller
{
    public PaginateSmoothScroller(Context context) 
    {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference()
    {
        // The target item's top edge lines up with the list's top edge.
        return SNAP_TO_START;
    }

    /**
     * Horizontal scrolls snap the same way, so the target's start edge meets the list's start
     * edge.
     */
    @Override
    protected int getHorizontalSnapPreference()
    {
        return SNAP_TO_START;
    }

    /**
     * The result is milliseconds per pixel, and dividing by densityDpi makes each inch take 80 ms.
     * For example, at 320 dpi this gives 0.25 ms per pixel, so a 400 px scroll lasts 100 ms.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
    {
        return 80f / displayMetrics.densityDpi;
    }
}
