/*
 * Gives each row that gets a line mSize pixels of space after it, below the row in a vertical list
 * and to its right otherwise, and fills that gap with a rectangle in the paint's color.
 * getItemOffsets and onDraw both use hasLine, so the space and the line always agree.
 */
package com.netease.money.widgets.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain line between the rows of a recycler view: horizontal lines for a vertical list
 * (orientation 1, {@link LinearLayoutManager#VERTICAL}), vertical ones otherwise; the line after
 * the last row is drawn only when {@link #setmShowEnd(boolean)} says so.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The line thickness in pixels. The paint's color starts as the one set in the constructor and
     * can be changed with setColor.
     */
    private int mSize = 1;
    private boolean mShowEnd = true;

    public DividerLine(int orientation) {
        mOrientation = orientation;
        mPaint.setColor(0xffe5e5e5);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setmShowEnd(boolean showEnd) {
        mShowEnd = showEnd;
    }

    private boolean hasLine(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With mShowEnd off, only rows before the adapter's last item get a line. Example: with 5
        // items, positions 0 to 3 get a line and position 4 does not.
        return mShowEnd || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the row's bottom margin, inside the space reserved in
                // getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the list's width inside its padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
