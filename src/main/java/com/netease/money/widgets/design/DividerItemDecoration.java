/*
 * Reserves space above every row whose adapter position is 1 or more, and paints the divider
 * drawable into that gap across the list's width inside its padding. getItemOffsets and onDraw use
 * the same position test, so the first row and views with no adapter position get neither space
 * nor a line. A null divider turns both off.
 */
package com.netease.money.widgets.design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** The divider drawable between the rows of a vertical recycler view (none above the first). */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    /** With the theme's list divider. */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Looks the divider up in the given attributes, falling back to the context's theme, and
        // recycles the array once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || parent.getChildAdapterPosition(view) < 1) {
            return;
        }
        outRect.top = mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap sits just above the row's top margin, so the divider's bottom edge goes
            // there and its top is one intrinsic height higher.
            int bottom = child.getTop() - params.topMargin;
            mDivider.setBounds(left, bottom - mDivider.getIntrinsicHeight(), right, bottom);
            mDivider.draw(c);
        }
    }
}
