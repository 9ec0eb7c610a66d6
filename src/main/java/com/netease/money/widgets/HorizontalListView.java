/*
 * Shows a list adapter's rows side by side and scrolls them sideways by dragging or flinging. It
 * keeps its own scroll offset and content width instead of using View scrolling: layoutChildren
 * places every row shifted left by the offset, and scrolling, flinging and layout all go through
 * it. A data change only sets a flag; the next measure pass rebuilds and measures every row.
 */
package com.netease.money.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls and flings sideways; a tap on a row calls the
 * item click listener. Rows are made once per data change (the lists it shows are short), with
 * the divider drawn between them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private Drawable mDivider;
    private int mDividerWidth;
    /**
     * Pixels the rows are shifted left, kept between 0 and maxScroll.
     */
    private int mScrollX;
    private int mContentWidth;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private boolean mDataChanged = true;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling; returning true keeps the detector reporting the
                // rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByX((int) distanceX);
                // Once the finger drags, the parent may no longer take the touch stream away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a finger moving right moves the offset toward zero;
                // the fling stays within 0 and maxScroll.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child i matches adapter position i because rebuild adds one child per row in
                // order; child bounds already include the scroll shift, so the tap x compares with
                // them directly.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the left and goes through the same rebuild path as a data
        // change.
        mScrollX = 0;
        mObserver.onChanged();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        // A drawable without an intrinsic width reports -1, which becomes 0: no gap and no divider
        // drawn.
        mDividerWidth = divider == null ? 0 : Math.max(0, divider.getIntrinsicWidth());
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private int maxScroll() {
        // Example: content 500 px in a 320 px view gives 180; content narrower than the view gives
        // 0, so it cannot scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollByX(int dx) {
        int target = Math.max(0, Math.min(maxScroll(), mScrollX + dx));
        if (target != mScrollX) {
            mScrollX = target;
            layoutChildren();
            invalidate();
        }
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuild();
            mDataChanged = false;
        }
        int height = 0;
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows take their natural width; their height is held to the view's height unless that
            // is unspecified.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The width is always the size the parent gives; the height is the tallest row resolved
        // against the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
        // If the content shrank, the offset is pulled back to the new maximum and the rows are
        // placed again.
        if (mScrollX > maxScroll()) {
            mScrollX = maxScroll();
            layoutChildren();
        }
    }

    private void layoutChildren() {
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
        }
        // Three 100 px rows with a 10 px divider leave x at 330 minus the offset, so the content
        // width is 320: the gap after the last row is not counted.
        mContentWidth = x + mScrollX - (getChildCount() > 0 ? mDividerWidth : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth == 0) {
            return;
        }
        // Dividers go only in the gap right of each row except the last.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getRight(), 0, child.getRight() + mDividerWidth, getHeight());
            mDivider.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a fling is active, moving the offset to the scroller's position
        // until it finishes.
        if (mScroller.computeScrollOffset()) {
            mScrollX = mScroller.getCurrX();
            layoutChildren();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        // The detector sees every event, even those meant for a row; any move takes the gesture
        // from the rows, while down and up pass through so rows still get taps.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
