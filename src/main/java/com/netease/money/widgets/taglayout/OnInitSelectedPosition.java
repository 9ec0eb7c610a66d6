package com.netease.money.widgets.taglayout;

/**
 * <p/>
 * 设置默认选中的标签
 */
public interface OnInitSelectedPosition {
    /**
     * @param position
     * @return true表示默认选中
     */
    boolean isSelectedPosition(int position);
}
