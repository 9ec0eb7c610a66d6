package com.netease.money.i.ui;

/**
 * 滑动到底部的监听接口
 *
 */
public interface OnBottomListener {

    /**
     * 滑动到底的回调，需要自定义实现
     */
    void onBottom();
}
