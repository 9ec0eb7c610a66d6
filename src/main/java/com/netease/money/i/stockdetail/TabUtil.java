/*
 * Marks the tab identical to current as selected and every other tab as not selected. A null
 * current falls back to the first tab, and an empty list changes nothing.
 */
package com.netease.money.i.stockdetail;

import android.widget.TextView;

import java.util.List;

/**
 * deals with changing tab styles.
 */

public class TabUtil {
    public static void setStyle(List<TextView> all, TextView current) {
        if (current == null && all.size() > 0) {
            current = all.get(0);
        }

        for (TextView tv : all) {
            if (tv == current) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
    }
}
