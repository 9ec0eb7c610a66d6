package com.netease.money.i.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener of a RecyclerView that calls {@link #onBottom()} when a scroll comes to rest
 * with the last item in view, so a list can load its next page.
 */
public class OnBottomScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    /**
     * NO_POSITION (-1) until the first scroll, so a list that has never scrolled never reports its
     * bottom.
     */
    private int lastVisibleItemPosition = RecyclerView.NO_POSITION;
    private int[] lastPositions;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (lastPositions == null) {
                // Made once with the span count and reused, so a scroll event does not allocate.
                lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            // The largest of the spans' last positions, e.g. spans ending at 17 and 19 give 19.
            lastVisibleItemPosition = findMax(lastPositions);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only when the scroll comes to rest; e.g. with 20 items the last visible position must
        // reach 19. An empty list never fires.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null
                && layoutManager.getItemCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            onBottom();
        }
    }

    /**
     * The list has come to rest at its end.
     */
    @Override
    public void onBottom() {
    }

    private int findMax(int[] positions) {
        // A staggered grid has at least one span, so positions is never empty here.
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
