package com.netease.money.widgets.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells when a linear recycler view has been scrolled to its last row ({@link #onBottom()}) or
 * back to its first ({@link #onTop()}); {@link #isBottom()} says whether the last row is shown.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    /**
     * The list counts as at its bottom until the first scroll says otherwise.
     */
    private boolean mIsBottom = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checks run only when scrolling stops, so each callback fires at most once per scroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Non-linear managers and empty lists get no callbacks.
        if (!(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        // Bottom is checked first, so a list short enough to show both its first and last rows
        // gets onBottom, not onTop.
        if (linear.findLastVisibleItemPosition() >= linear.getItemCount() - 1) {
            onBottom();
        } else if (linear.findFirstVisibleItemPosition() == 0) {
            onTop();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            // This is updated on every scroll frame; with a non-linear manager the last value
            // stays.
            mIsBottom = linear.findLastVisibleItemPosition() >= linear.getItemCount() - 1;
        }
    }

    /** Whether the last row was on screen after the latest scroll. */
    public boolean isBottom() {
        return mIsBottom;
    }

    @Override
    public void onBottom() {
    }

    public void onTop() {
    }
}
