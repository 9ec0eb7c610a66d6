package com.netease.money.i.stockdetail;

import android.view.ViewGroup;

/**
 * A view that can lend its tab widget to another container and take it back. A widget from
 * handOverTabWidget is expected to come back through returnTabWidget.
 */
public interface TabOverFloat {

    // TAB 新闻
    int TAB_NEWS = 1;

    // TAB 公告
    int TAB_NOTICE = 2;

    // TAB OTHER
    int TAB_OTHER = 3;


    /**
     * 更换TAB
     */
    void setOnTabChangeListener(TabChangeListener callBack);

    /**
     * 移交 TabWidget
     */
    ViewGroup handOverTabWidget();

    /**
     * 归还TabWidget
     */
    void returnTabWidget(ViewGroup tabWidget);

    interface TabChangeListener {
        /**
         * tabType is one of TAB_NEWS, TAB_NOTICE or TAB_OTHER.
         */
        void onTabChange(int tabType);
    }


}
