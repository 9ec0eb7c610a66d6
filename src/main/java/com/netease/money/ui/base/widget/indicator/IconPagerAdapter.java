/*
 * Supplies a page count and an icon resource id per page index.
 */
package com.netease.money.ui.base.widget.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
