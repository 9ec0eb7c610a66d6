/*
 * Moves the activity's content view under this layout and lets ViewDragHelper drag it to the
 * right, starting from the left edge only. The drag callback records the content's offset and the
 * fraction it has moved, onLayout keeps the content at that offset, and drawChild paints a fading
 * scrim over the strip it uncovers. On release the helper settles the content either back to 0 or
 * out to its full width, driven frame by frame through computeScroll. Reaching full width finishes
 * the activity with no transition.
 */
package com.netease.money.ui.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a drag from the left edge slides it away; once it has
 * moved past a third of its width (or is flung right) it leaves the screen and the activity
 * finishes. Built on the support library's {@link ViewDragHelper}.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Used only when a release has zero speed: with width 1080, left 400 gives 0.37 and the
     * content leaves, while left 300 gives 0.28 and it returns.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int FULL_ALPHA = 255;
    /**
     * Alpha 0x99 is the strongest the scrim gets; drawChild scales it by the opacity.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    /**
     * Release speeds below this reach onViewReleased as zero, so a slow drag is settled by the
     * threshold instead of its direction.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp per second

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private float mScrollPercent;
    private int mContentLeft;
    /**
     * One minus the fraction moved, refreshed in computeScroll.
     */
    private float mScrimOpacity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Converted from dp to pixels: at density 3 this is 1200 px per second.
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnableGesture() {
        return mEnable;
    }

    /** Moves the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            // The content takes the theme's window background, so it carries its own background
            // while it is dragged.
            decorChild.setBackgroundResource(background);
        }
        // Removed from the decor before it is added here, since a view can have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right and finishes the activity. */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            finishActivity();
            return;
        }
        // Settling reaches left equal to the width, where onViewPositionChanged finishes the
        // activity; invalidate starts the computeScroll loop.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    private void finishActivity() {
        // The isFinishing check makes repeat calls from later position updates harmless; no
        // transition plays because the content has already slid off.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            // An out-of-range pointer index thrown by the helper is treated as no interception.
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // Places only the content, at the dragged offset, so a relayout during a drag does not
            // snap it back to 0.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrimOpacity > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Example: 0x99 is 153, so at opacity 0.5 the alpha is 76, drawn from x 0 to the
            // content's left edge; no scrim is drawn once the helper is idle.
            int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * mScrimOpacity);
            ColorDrawable scrim = new ColorDrawable(alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff));
            scrim.setBounds(0, 0, child.getLeft(), getHeight());
            scrim.draw(canvas);
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        mScrimOpacity = 1 - mScrollPercent;
        // Advances settling one step per frame and asks for another frame until the helper reports
        // it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only the content can be caught, and only if the pointer went down on the left edge
            // tracked in the constructor.
            return view == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive range lets the helper's touch-slop check count horizontal moves over
            // this view; the value itself is not used.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the content's width, so the content never moves left of its
            // place.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Width 1080 at left 540 gives 0.5; the clamp caps the fraction at 1.
            mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            invalidate();
            if (mScrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // A rightward fling always leaves and a leftward one always returns; a zero speed
            // falls back to the threshold.
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? width : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
