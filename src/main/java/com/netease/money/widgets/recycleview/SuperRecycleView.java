/*
 * Runs checkMore on each scroll, which asks the listener once the last visible row is within
 * ITEM_LEFT_TO_LOAD_MORE of the item count. askMore sets mIsLoading, which blocks further asks
 * from scrolling or from a footer tap until the owner clears it with setIsLoading(false).
 */
package com.netease.money.widgets.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view that asks for more rows when scrolled to within a few rows of its end
 * ({@link OnLoadMoreListener#onMoreAsked}), once until the owner calls
 * {@link #setIsLoading(boolean) setIsLoading(false)}.
 */
public class SuperRecycleView extends RecyclerView {

    /**
     * The threshold for item count minus last visible position at which an ask is made; it is also
     * passed to the listener as numberBeforeMore.
     */
    private static final int ITEM_LEFT_TO_LOAD_MORE = 2;

    public interface OnLoadMoreListener {
        void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoading;

    public SuperRecycleView(Context context) {
        this(context, null);
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkMore();
            }
        });
    }

    private void checkMore() {
        LayoutManager manager = getLayoutManager();
        if (mOnLoadMoreListener == null || mIsLoading || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        int total = linear.getItemCount();
        int last = linear.findLastVisibleItemPosition();
        // Example: 20 items with position 18 the last visible gives 2, so more rows are asked for;
        // at position 17 it gives 3 and nothing happens.
        if (total > 0 && total - last <= ITEM_LEFT_TO_LOAD_MORE) {
            askMore(total, last);
        }
    }

    /** Asks the listener for more rows now (also used by a tapped "load more" footer). */
    public void askMore(int numberOfItems, int currentItemPos) {
        if (mOnLoadMoreListener == null || mIsLoading) {
            return;
        }
        // Set before the callback, so any ask made while the listener runs is turned away.
        mIsLoading = true;
        mOnLoadMoreListener.onMoreAsked(numberOfItems, ITEM_LEFT_TO_LOAD_MORE, currentItemPos);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean isLoading() {
        return mIsLoading;
    }
}
