/*
 * Stand-in for part of ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), of which no
 * registry serves the version the app uses: a FrameLayout whose pullable children refresh when
 * pulled down from their top. While pulling, a bar along the top fills with the distance; a pull
 * of half the layout's height starts the refresh (the bar then runs until setRefreshComplete)
 * and tells the listener. Only what the app calls is here.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Turns a downward drag into a refresh when the drag starts on a visible child that cannot scroll
 * further up; it takes over the gesture only once the drag passes the touch slop, then tracks it
 * until the finger lifts or the gesture is cancelled. Unlike the library, which shows its header
 * over the Action Bar, this stub adds its progress bar as a child along the layout's own top edge,
 * drawn over the content.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final float REFRESH_DISTANCE_RATIO = 0.5f;
    private static final int BAR_HEIGHT_DP = 4;

    private final ProgressBar headerBar;
    private final int touchSlop;
    private boolean allChildrenPullable;
    private OnRefreshListener listener;

    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private View pulledView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        headerBar.setMax(100);
        headerBar.setVisibility(GONE);
    }

    void setUp(boolean allChildrenPullable, OnRefreshListener listener) {
        this.allChildrenPullable = allChildrenPullable;
        this.listener = listener;
        if (headerBar.getParent() == null) {
            int height = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
            addView(headerBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
    }

    /** shows (true) or ends (false) a refresh without telling the listener */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            showRefreshing();
        } else {
            setRefreshComplete();
        }
    }

    public void setRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerBar.setIndeterminate(false);
        headerBar.setVisibility(GONE);
    }

    private void showRefreshing() {
        refreshing = true;
        headerBar.setIndeterminate(true);
        headerBar.setVisibility(VISIBLE);
    }

    /** the pullable child under (x, y), or null */
    private View pullableChildAt(float x, float y) {
        if (!allChildrenPullable) {
            return null;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerBar && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulledView = pullableChildAt(ev.getX(), ev.getY());
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledView != null && !pulledView.canScrollVertically(-1) && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float distance = ev.getY() - downY;
                float needed = getHeight() * REFRESH_DISTANCE_RATIO;
                if (distance <= 0) {
                    headerBar.setVisibility(GONE);
                } else if (needed > 0 && distance >= needed) {
                    pulling = false;
                    showRefreshing();
                    if (listener != null) {
                        listener.onRefreshStarted(pulledView);
                    }
                } else {
                    headerBar.setVisibility(VISIBLE);
                    headerBar.setProgress(needed > 0 ? (int) (100 * distance / needed) : 0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (!refreshing) {
                    headerBar.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
