package com.netease.money.i.ui;

/**
 *
 * fragment 可实现的back键监听接口
 */
public interface OnBackPressedListener {

    /**
     * @return 若为真，则该 fragment 处理了 back键，<br/>
     * 否则，表示 fragment 不拦截
     */
    boolean onBackPressed();
}
