package com.netease.money.i.stock.stockdetail;

import android.widget.TextView;

import java.util.List;

/**
 * tab切换工具类
 */
public class TabUtil {

    /**
     * Marks tabSelect selected and every other tab unselected; a null choice falls back to the
     * first tab, and an empty list changes nothing.
     */
    public static void setStyle(List<TextView> textViews, TextView tabSelect) {
        if (null == tabSelect && textViews.size()>0) {
            tabSelect = textViews.get(0);
        }
        for (TextView textView : textViews) {
            if (textView == tabSelect) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}
