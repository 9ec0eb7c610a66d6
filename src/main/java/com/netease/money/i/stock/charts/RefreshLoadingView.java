/*
 * Progress spinner for chart loading; its nested listener lets a chart view ask its host to show
 * or hide the spinner, passing itself.
 */
package com.netease.money.i.stock.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 图表自动刷新时的加载圈
 */
public class RefreshLoadingView extends ProgressBar {

    public RefreshLoadingView(Context context) {
        super(context);
    }

    public RefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 图表开始/结束加载数据时通知宿主显示或隐藏加载圈 */
    public interface LoadginViewListener {
        void showAutoLoading(View view);

        void hiddenAutoLoading(View view);
    }
}
