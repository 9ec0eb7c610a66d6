package com.netease.money.widgets.headerviewpager;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Knows the scrolling view of the page shown under a {@link HeaderViewPager}: whether it is at
 * its top (only then may the header come back down).
 */
public class HeaderScrollHelper {

    /** A page whose content scrolls: gives the view that scrolls. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    private View getScrollableView() {
        // With no container the view is null, and isTop counts that as being at the top.
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /** True when the page's content cannot scroll further up (or there is none). */
    public boolean isTop() {
        View view = getScrollableView();
        // Direction -1 asks whether the view can still scroll back toward its start.
        return view == null || !ViewCompat.canScrollVertically(view, -1);
    }
}
