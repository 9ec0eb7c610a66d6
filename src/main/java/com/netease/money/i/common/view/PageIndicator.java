/*
 * Contract for an indicator that follows a ViewPager's page changes, can start at a given position
 * and can pass those changes on to another listener.
 */
package com.netease.money.i.common.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
