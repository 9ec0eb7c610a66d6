/*
 * Drives a floating header over a RecyclerView from its scroll callbacks. Each onScrolled call
 * finds the first visible adapter position for the list's layout manager. It hides the header from
 * getFloatHeader while the first child sits flush with the list's top, shows it otherwise, and
 * passes it to the onFloat hook. When the item after the first visible one is allowed a header by
 * isPositionShowHeader and its top comes within the header's height, the header's top margin goes
 * negative, so the header looks pushed up by that item. The layout manager kind and the
 * staggered-grid position buffer are found once and kept on the listener.
 */
package com.netease.money.i.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.money.log.LayzLog;
import com.netease.money.utils.ViewUtils;

public abstract class OnFloatScrollListener extends RecyclerView.OnScrollListener {

    private int firstVisibleItemPosition;
    /**
     * Set on the first scroll that has children and not re-detected afterwards; because it is
     * protected, a subclass can assign it before scrolling starts.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * One slot per span for StaggeredGridLayoutManager, allocated with the span count at first use
     * and refilled on each scroll.
     */
    private int[] firstPositions;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }

    /**
     * 是否在指定位置显示 Header.
     */
    public boolean isPositionShowHeader(int position) {
        // The default allows every position; subclasses override it to return false for items that
        // should not push the header away.
        return true;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // With no children there is no child 0 to compare against and no position to read, so
        // nothing is updated.
        if (view.getChildCount() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager fails on the first scroll that has children.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                break;
            case GRID:
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                if (firstPositions == null) {
                    firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // Fills one first-visible position per span, and the smallest is taken as the
                // list's first item; for example, spans {4, 2, 3} give 2.
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);

                firstVisibleItemPosition = findMin(firstPositions);
                break;
        }

        // Compares the screen y of the list with that of its first child; they are equal only when
        // the first child starts exactly at the list's top edge, and then the header is hidden.
        boolean isScrollTop = ViewUtils.getViewLocationOnScreen(view)[1] == ViewUtils
                .getViewLocationOnScreen(view.getChildAt(0))[1];
        View header = getFloatHeader();
        header.setVisibility(isScrollTop ? View.GONE : View.VISIBLE);
        // Runs before the margin update below, so the hook sees the new visibility but the
        // previous top margin.
        onFloat(header, firstVisibleItemPosition);
        if (view.getChildCount() > 1) {
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            int pos = firstVisibleItemPosition + 1;
            View secondItem = view.getChildAt(1);
            // pos is the item after the first visible one; a first position of -1 gives 0, and the
            // last item gives a pos equal to the count, which is skipped.
            if (pos >= 0 && pos < view.getAdapter().getItemCount() && secondItem != null) {
                boolean isPositionShowRecommend = isPositionShowHeader(pos);
                int headerHidePosition = header.getMeasuredHeight();
                int headerShowPosition = secondItem.getTop() - headerHidePosition;
                // Worked case: a header 40 high and a second child top of 30 give
                // headerShowPosition -10, so topMargin becomes -10 and the header sits 10 pixels
                // above its resting place; once that top reaches 50, past 40, the margin resets to
                // 0.
                if (isPositionShowRecommend && secondItem.getTop() <= headerHidePosition && secondItem.getTop() > headerShowPosition) {
                    // 判断下个位置是否应该显示推荐
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).topMargin = headerShowPosition;
                    } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = headerShowPosition;
                    } else {
                        LayzLog.d("未处理的header LayoutParam，非LinearLayout.LayoutParams或RelativeLayout.LayoutParams");
                    }
                } else {
                    // Every other state, including positions excluded by isPositionShowHeader,
                    // puts the header back at margin 0.
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).topMargin = 0;
                    } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
                    } else {
                        LayzLog.d("未处理的header LayoutParam，非LinearLayout.LayoutParams或RelativeLayout.LayoutParams");
                    }

                }
            }
            // Runs whenever there are two or more children, even when pos was out of range and the
            // params were left unchanged.
            header.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hook run on every scroll that has children; the default only writes an empty debug log.
     */
    public void onFloat(View header, int firstVisiblePosition) {
        LayzLog.d("");
    }

    /**
     * Called on every handled scroll; the returned view is used directly for visibility and layout
     * params, so it must not be null.
     */
    public abstract View getFloatHeader();

    /**
     * Expects a non-empty array; a staggered grid has at least one span, so index 0 exists.
     */
    private int findMin(int[] firstPositions) {

        int min = firstPositions[0];

        for (int value : firstPositions) {

            if (value < min) {
                min = value;
            }
        }

        return min;
    }

}
