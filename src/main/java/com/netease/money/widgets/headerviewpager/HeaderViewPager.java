/*
 * Slides the header out of view by scrolling the column itself (its scrollY) up to mMaxY, which
 * onMeasure computes. scrollTo clamps every change to that range and reports it to the listener.
 * dispatchTouchEvent sees each gesture before the children do: once a drag proves vertical, moves
 * go to the header while it can take them and the children are cancelled, then handed back with a
 * fresh down once it cannot. A release after the header took the drag starts a Scroller fling,
 * which computeScroll plays out frame by frame.
 */
package com.netease.money.widgets.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A column whose first child is a header above a pager of scrolling pages. Dragging up first
 * scrolls the header away (down to {@link #setTopOffset} from the top), then the page's content;
 * dragging down first brings the content to its top, then the header back.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        /** The header has scrolled currentY of at most maxY pixels. */
        void onScroll(int currentY, int maxY);
    }

    /**
     * Holds the current page's scrolling view; its isTop decides when a downward drag may bring
     * the header back.
     */
    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener mOnScrollListener;
    private int mTopOffset;
    /**
     * How far the column may scroll: the header height minus the top offset, never below zero. It
     * is recomputed on each measure.
     */
    private int mMaxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * mDecided is set once the finger passes the touch slop, and it fixes mVertical for the rest
     * of the gesture. mConsuming is true while the header is taking the moves and the children
     * have been cancelled.
     */
    private boolean mDecided;
    private boolean mVertical;
    private boolean mConsuming;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mScrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Pixels of the header that stay on screen when it is scrolled away. */
    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        requestLayout();
    }

    /** True while the header is fully shown. */
    public boolean isHeadTop() {
        return getScrollY() <= 0;
    }

    /** True once the header is scrolled away as far as it goes. */
    public boolean isStickied() {
        return getScrollY() >= mMaxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with no height limit so that its full height is known.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            mMaxY = Math.max(0, header.getMeasuredHeight() - mTopOffset);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The column is made exactly mMaxY taller than its space, so the pager fills the view
            // once the header has scrolled away. Example: 1000 px of space, a 300 px header and a
            // top offset of 50 give mMaxY 250 and a column 1250 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll passes through here, scrollBy and flings included, so scrollY stays between
        // 0 and mMaxY; the listener gets the clamped value.
        int clamped = Math.max(0, Math.min(y, mMaxY));
        super.scrollTo(x, clamped);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(clamped, mMaxY);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the fling, and postInvalidate brings another computeScroll until the
        // Scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDecided = false;
                mVertical = false;
                mConsuming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up, which scrolls the header away.
                float dy = mLastY - y;
                mLastY = y;
                if (!mDecided && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mDecided = true;
                    mVertical = Math.abs(y - mDownY) > Math.abs(x - mDownX);
                }
                if (mVertical) {
                    // The header takes an upward move until it is stuck. It takes a downward move
                    // only when the page's content is at its top and the header is not yet fully
                    // shown.
                    boolean headerTakes = (dy > 0 && !isStickied()) || (dy < 0 && !isHeadTop() && mScrollHelper.isTop());
                    if (headerTakes) {
                        scrollBy(0, (int) dy);
                        if (!mConsuming) {
                            mConsuming = true;
                            // On the first move the header takes, a cancel copy of the event ends
                            // the children's own handling of the gesture.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        return true;
                    } else if (mConsuming) {
                        mConsuming = false;
                        // When the header stops taking moves mid-gesture, a down copy at the
                        // current point restarts the gesture in the children, so the content
                        // scrolls on from here.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = mConsuming;
                mConsuming = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                // The sign is flipped so that a finger flung upward gives a positive velocity, the
                // direction in which scrollY grows.
                int velocityY = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (consumed) {
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // The fling starts from the current scroll and stays within 0 to mMaxY. A
                        // gesture the header never took is passed on untouched.
                        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mMaxY);
                        postInvalidate();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
