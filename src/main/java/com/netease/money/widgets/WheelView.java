/*
 * Shows a list of strings as equal-height rows in a ScrollView, with one blank row at each end so
 * the first and last items can reach the middle of the three-row window. setItems builds and
 * measures the rows; each scroll event restarts a 100 ms timer, and when it fires mSettle either
 * snaps to a row boundary or, once aligned, hands the middle row to select, which recolors the
 * rows and calls the listener.
 */
package com.netease.money.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: three rows are visible and the middle one is the choice. After a
 * scroll it settles on the nearest row and tells the {@link OnWheelViewListener} the row's index
 * (the blank row above the first item is index 0) and text.
 */
public class WheelView extends ScrollView {

    /** Hears the choice; empty texts belong to the blank rows at both ends. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Number of blank rows at each end; the window is OFFSET * 2 + 1 rows tall.
     */
    private static final int OFFSET = 1;
    private static final int SELECTED_COLOR = 0xff333333;
    private static final int OTHER_COLOR = 0xffbbbbbb;

    private final LinearLayout mViews;
    private final List<String> mItems = new ArrayList<>();
    private int mItemHeight;
    /**
     * Index into mItems, so it counts the leading blank row; select clamps it to OFFSET ..
     * mItems.size() - 1 - OFFSET.
     */
    private int mSelectedIndex = OFFSET;
    private OnWheelViewListener mListener;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mItemHeight == 0) {
                return;
            }
            int y = getScrollY();
            // At scrollY = k * mItemHeight the middle row is k + OFFSET; e.g. height 60 and
            // scrollY 95 round to k = 2, so the view glides to 120 and, when that scroll goes
            // quiet, row 3 is chosen.
            int index = Math.round((float) y / mItemHeight);
            // An aligned view whose middle row is already chosen does nothing, so the listener is
            // not called twice for one row.
            if (y != index * mItemHeight) {
                // The smooth scroll fires onScrollChanged again, which reposts this runnable, so
                // selection waits until the view rests on a boundary.
                smoothScrollTo(0, index * mItemHeight);
            } else if (index + OFFSET != mSelectedIndex) {
                select(index + OFFSET);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // The framework does not save or restore this view's scroll position.
        setSaveEnabled(false);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mItems.addAll(items);
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mViews.removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (String item : mItems) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setPadding(pad, pad, pad, pad);
            mViews.addView(tv);
        }
        TextView first = (TextView) mViews.getChildAt(0);
        // Zero specs are UNSPECIFIED with no size, so the height comes from text size and padding
        // alone; every row is taken to share it.
        first.measure(0, 0);
        mItemHeight = first.getMeasuredHeight();
        setMinimumHeight(mItemHeight * (OFFSET * 2 + 1));
        scrollTo(0, 0);
        select(OFFSET);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    /** Index of the chosen item among the given items (0: the first). */
    public int getSeletedIndex() {
        return mSelectedIndex - OFFSET;
    }

    public String getSeletedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    private void select(int index) {
        if (mItems.isEmpty()) {
            return;
        }
        // With items a, b, c the list is blank, a, b, c, blank and the index is held in 1..3; with
        // no items the lower bound wins and the trailing blank row, index 1, is chosen.
        index = Math.max(OFFSET, Math.min(index, mItems.size() - 1 - OFFSET));
        mSelectedIndex = index;
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : OTHER_COLOR);
        }
        if (mListener != null) {
            mListener.onSelected(index, mItems.get(index));
        }
    }

    /** Settles once the scroll (drag or fling) has been still for a moment. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Dropping the pending runnable first means only the last scroll event of a burst settles
        // the wheel.
        removeCallbacks(mSettle);
        postDelayed(mSettle, 100);
    }
}
