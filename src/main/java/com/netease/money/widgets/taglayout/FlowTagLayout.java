/*
 * Rebuilds its children from the adapter whenever the adapter is set or reports a change, then
 * places them in rows. onMeasure and onLayout walk the children with the same wrap rule: a new row
 * starts when the next tag plus its margins would pass the right edge and the row already holds a
 * tag. The generateLayoutParams and checkLayoutParams overrides give every child
 * MarginLayoutParams, which the casts in measuring and layout rely on.
 */
package com.netease.money.widgets.taglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Tags from a list adapter laid out left to right, wrapping to the next line when a line is
 * full; a tap on a tag goes to the {@link OnTagClickListener}.
 */
public class FlowTagLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    /**
     * A change and an invalidation both rebuild every tag from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its changes stop rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // A null convert view makes the adapter create each tag anew, so no views are reused.
            final View tag = mAdapter.getView(i, null, this);
            LayoutParams params = tag.getLayoutParams();
            // The tag keeps its own params only if they carry margins; otherwise it gets
            // wrap_content in both directions.
            addView(tag, params instanceof MarginLayoutParams ? params : generateDefaultLayoutParams());
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        // The listener gets the tag view and the position captured when the tag
                        // was built.
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, tag, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the layout's own spec, and measureChildWithMargins takes padding and
            // margins off it.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag wraps only when the width is bounded and the row is not empty. A tag wider
            // than the space therefore still gets a row of its own, and an unspecified width keeps
            // all tags in one row. Example: with 300 px available and tags 120, 120 and 100 wide,
            // the third would make 340, so it starts row two; the width is 240 and the height is
            // the two row heights added together.
            if (bounded && lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is not closed inside the loop, so it is counted here along with the
        // padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Applies the same rule as onMeasure, against the width actually given. An x past the
            // left padding means the row already holds a tag.
            if (x + cw > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
