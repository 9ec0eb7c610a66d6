/*
 * Contract for a holder of a tab widget that lends it to a floating layer and takes it back. Tab
 * switches are reported to the listener as one of the three int types declared here.
 */
package com.netease.money.i.stock.stockdetail;

import android.view.ViewGroup;

public interface TabOverFloat {

      int TAB_NEWS = 1; //新闻类型
      int TAB_NOTICE = 2; //公告类型
      int TAB_OTHER = 3; //其他
      /**
       * 设置tabWidget切换监听
       * @param listener
       */
      void setOnTabChangeListener(TabChangeListener listener);

      /**
       * 交给浮层接手
       */
      ViewGroup handOverTabWidget();

      /**
       * 归还浮层tabwidget
       * @param view
       */
      void returnTabWidget(ViewGroup view);

     interface TabChangeListener{
         void onTabChange(int tabType);
     }

}
