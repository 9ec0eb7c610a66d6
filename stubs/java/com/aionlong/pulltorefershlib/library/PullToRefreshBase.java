/*
 * Stand-in for com.aionlong.pulltorefershlib, a renamed copy of Android-PullToRefresh that no
 * registry serves: a LinearLayout around one refreshable view (made by the subclass), with an
 * indicator before and after it. Pulled from its start (or end) while the subclass says it is
 * ready, the indicator opens with the pull (at half its distance); let go past REFRESH_DP it stays
 * open with a spinner and the listener's onRefresh runs, until onRefreshComplete closes it.
 * Only what the app calls is here.
 */
package com.aionlong.pulltorefershlib.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int REFRESH_DP = 64;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout startIndicator;
    private final FrameLayout endIndicator;
    private final int touchSlop;
    private final int refreshSize;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;

    private boolean refreshing;
    private boolean scrollingWhileRefreshing = true;
    private FrameLayout pulledIndicator;
    private float downPos;
    private int pullSize;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    /**
     * attrs goes to the layout and the refreshable view but is never read for a mode, so the mode
     * here is always PULL_FROM_START. The public library reads its ptrMode attribute from the XML.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * animationStyle is ignored in this stub, so both styles look the same. The public library
     * uses it to pick its rotating or flipping loading layout.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animationStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshSize = (int) (REFRESH_DP * getResources().getDisplayMetrics().density + 0.5f);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        startIndicator = indicator(context);
        endIndicator = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(startIndicator, closedParams(vertical));
        addView(refreshableView, vertical
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(endIndicator, closedParams(vertical));
    }

    private static FrameLayout indicator(Context context) {
        FrameLayout indicator = new FrameLayout(context);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        indicator.addView(spinner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return indicator;
    }

    private static LayoutParams closedParams(boolean vertical) {
        return vertical ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Only the field changes in this stub. The public library also rebuilds its indicators for the
     * new mode.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** whether the content still scrolls while a refresh runs (else touches then are swallowed) */
    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** closes the indicator after a refresh */
    public final void onRefreshComplete() {
        // Closes the indicator at once, with no animation, where the public library scrolls it
        // back smoothly.
        refreshing = false;
        if (pulledIndicator != null) {
            pulledIndicator.getChildAt(0).setVisibility(GONE);
            setIndicatorSize(pulledIndicator, 0);
            pulledIndicator = null;
        }
    }

    private float position(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getY() : ev.getX();
    }

    private void setIndicatorSize(FrameLayout indicator, int size) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (getOrientation() == VERTICAL) {
            lp.height = size;
        } else {
            lp.width = size;
        }
        indicator.setLayoutParams(lp);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = position(ev);
                pulledIndicator = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pulledIndicator == null) {
                    float diff = position(ev) - downPos;
                    if (diff > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                        pulledIndicator = startIndicator;
                        downPos = position(ev);
                    } else if (diff < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                        pulledIndicator = endIndicator;
                        downPos = position(ev);
                    }
                }
                return pulledIndicator != null;
            default:
                pulledIndicator = null;
                return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (pulledIndicator == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float diff = position(ev) - downPos;
                float pulled = pulledIndicator == startIndicator ? diff : -diff;
                pullSize = Math.max(0, Math.round(pulled / FRICTION));
                setIndicatorSize(pulledIndicator, pullSize);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullSize >= refreshSize && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setIndicatorSize(pulledIndicator, refreshSize);
                    pulledIndicator.getChildAt(0).setVisibility(VISIBLE);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    setIndicatorSize(pulledIndicator, 0);
                    pulledIndicator = null;
                }
                pullSize = 0;
                return true;
            default:
                return true;
        }
    }
}
