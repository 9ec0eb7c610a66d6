/*
 * Listens to its own scrolling and, when the last position comes into view, marks itself loading
 * and calls the callback; mIsLoading blocks further calls until the owner clears it. The footer
 * built in the constructor is the only visible sign of loading.
 */
package com.netease.money.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.money.R;

/**
 * A list that asks for the next page when it is scrolled to its last row: the footer spinner
 * shows and {@link LoadMoreCallBack#onLoadMore()} runs once, until the page owner calls
 * {@link #setIsLoading(boolean) setIsLoading(false)}.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadMoreCallBack {
        void onLoadMore();
    }

    private LoadMoreCallBack mCallBack;
    private final View mFooter;
    private boolean mIsLoading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        TextView text = new TextView(context);
        text.setText(R.string.isLoading);
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        mFooter = footer;
        mFooter.setVisibility(View.GONE);
        // Added as a non-selectable footer; it is shown or hidden, never removed, and onScroll
        // subtracts it from the row count.
        addFooterView(mFooter, null, false);
        // super is called so the list listens to itself; a later setOnScrollListener call would
        // replace this listener.
        super.setOnScrollListener(this);
    }

    public void setMoreCallBack(LoadMoreCallBack callBack) {
        mCallBack = callBack;
    }

    /** Shows or hides the footer; while loading no further page is asked for. */
    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        mFooter.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts only adapter rows: with one header, one footer and totalItemCount 2 the count is
        // 0, so an empty list never asks for more.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mCallBack == null || mIsLoading || dataCount <= 0) {
            return;
        }
        // Holds only when the last position is in the visible range; setIsLoading(true) runs
        // before the callback so a scroll event during it returns early.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            setIsLoading(true);
            mCallBack.onLoadMore();
        }
    }
}
