package com.netease.money.widgets.recycleview;

/**
 * listview 和 recycleview 显示到了底部
 */
public interface OnBottomListener {
    void onBottom();
}
