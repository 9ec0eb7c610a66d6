/*
 * Reserves the divider's intrinsic height below each row in a vertical list, or its intrinsic
 * width to the right in a horizontal one, and draws the drawable into that gap. getItemOffsets and
 * onDraw both use hasDivider: a null divider turns both off, and after
 * setIsShowFirstItemDecoration(false) the row at adapter position 0 gets neither space nor a
 * divider.
 */
package com.netease.money.widgets.recycleview.hfrecycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider drawable after each row of a linear recycler view (vertical: under the row,
 * horizontal: right of it), inset by left/right margins in dp; the first row may go without.
 */
public class HFItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Kept so that dp margins can be converted to pixels when they are set.
     */
    private final float mDensity;
    private boolean mShowFirst = true;
    private int mMarginLeft;
    private int mMarginRight;

    /** With the theme's list divider. */
    public HFItemDecoration(Context context, int orientation) {
        // Read from the context's theme, since no attribute set is given.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public HFItemDecoration(Context context, int orientation, int drawableId) {
        mDivider = context.getResources().getDrawable(drawableId);
        mOrientation = orientation;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setIsShowFirstItemDecoration(boolean show) {
        mShowFirst = show;
    }

    public void setMarginLeftDP(int dp) {
        // Converts dp to pixels, rounded to the nearest: 15 dp at density 1.5 gives 22.5 + 0.5, so
        // 23 px.
        mMarginLeft = (int) (dp * mDensity + 0.5f);
    }

    public void setMarginRightDP(int dp) {
        mMarginRight = (int) (dp * mDensity + 0.5f);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        return mDivider != null && (mShowFirst || parent.getChildAdapterPosition(view) != 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The left and right margins inset only the lines of a vertical list; in the
            // horizontal case the divider spans the full height inside the padding.
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider sits just past the row's bottom margin, inside the reserved gap.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft() + mMarginLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - mMarginRight, top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
