/*
 * Adapter contract that gives an icon resource for each page index, a tab style and the page
 * count.
 */
package com.netease.money.i.common.view;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getTabViewStyleId();

    int getCount();
}
