/*
 * Overlays the video controls and toggles them on each tap, showing them and then hiding them
 * after three seconds. A click on any child that has an id is handed to the screen's click
 * callback and restarts that timer. Before hiding, the controls ask the hidden listener, which can
 * keep them on screen. Showing them calls the shown listener, and the screen can also flip between
 * portrait and landscape.
 */
package com.netease.money.i.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * The controls laid over the live video (its toolbar and buttons, given as this view's children).
 * A tap on the video shows or hides them; shown, they hide again after a while. Clicks on the
 * children go to the {@link MediaControllerVisibilityClick} of the screen.
 */
public class NEMediaController extends FrameLayout {

    /**
     * Milliseconds the controls stay up after the last show or click before the pending hide runs.
     */
    private static final long HIDE_DELAY = 3000;

    public interface MediaControllerVisibilityClick {
        void videoControllerViewClick(View view);

        void videoControllerViewClick(View view, View v);

        String getParticipantCount();

        String getVideoToolBarTitle();

        boolean isHistory();
    }

    public interface OnHiddenListener {
        /**
         * @return false to keep the controls shown
         */
        boolean onHidden();
    }

    public interface OnShownListener {
        void onShown();
    }

    private MediaControllerVisibilityClick mVisibilityClick;
    private OnHiddenListener mOnHiddenListener;
    private OnShownListener mOnShownListener;
    /**
     * Starts true because the children are visible as inflated; show and hide only act when this
     * differs from the wanted state, so repeat calls do nothing.
     */
    private boolean mShowing = true;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Every wired child gets this one listener, so the screen's callback tells the buttons apart
     * by the view passed in.
     */
    private final OnClickListener mChildClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVisibilityClick != null) {
                mVisibilityClick.videoControllerViewClick(v);
            }
            hideDelayed();
        }
    };

    public NEMediaController(Context context) {
        super(context);
    }

    public NEMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listenToClicks(this);
    }

    /**
     * Walks the whole tree: children with an id get the click listener, and every ViewGroup is
     * searched further down even if it got the listener too. AdapterViews are skipped because
     * setting a click listener on one throws at run time.
     */
    private void listenToClicks(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID && !(child instanceof AdapterView)) {
                child.setOnClickListener(mChildClick);
            }
            if (child instanceof ViewGroup) {
                listenToClicks((ViewGroup) child);
            }
        }
    }

    public void setVisibilityClick(MediaControllerVisibilityClick visibilityClick) {
        mVisibilityClick = visibilityClick;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mOnHiddenListener = listener;
    }

    public void setOnShownListener(OnShownListener listener) {
        mOnShownListener = listener;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Any pending delayed hide is dropped first, so a show never has a stale timer behind it;
     * callers that want it to fade again call hideDelayed after it, as toggle does.
     */
    public void show() {
        removeCallbacks(mHideRunnable);
        if (!mShowing) {
            setChildrenVisibility(View.VISIBLE);
            mShowing = true;
            if (mOnShownListener != null) {
                mOnShownListener.onShown();
            }
        }
    }

    /**
     * Hides the controls, unless the screen's hidden listener keeps them.
     */
    public void hide() {
        // The pending hide is dropped even when the listener vetoes, so vetoed controls stay up
        // until the next tap or hideDelayed.
        removeCallbacks(mHideRunnable);
        if (mShowing && (mOnHiddenListener == null || mOnHiddenListener.onHidden())) {
            setChildrenVisibility(View.GONE);
            mShowing = false;
        }
    }

    /**
     * Removing before posting keeps at most one pending hide, so each call restarts the full three
     * seconds instead of adding another.
     */
    public void hideDelayed() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /**
     * A tap on visible controls hides them at once; a tap on hidden ones shows them and starts the
     * timer, so they fade by themselves.
     */
    public void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
            hideDelayed();
        }
    }

    /**
     * Turns the screen between portrait and full-screen landscape.
     */
    public void changScreen() {
        Context context = getContext();
        // Only an activity can change orientation, so with any other context only the hide timer
        // restarts.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Asks for the opposite of the current orientation, for example landscape when the
            // configuration reports portrait; any orientation other than portrait leads to
            // portrait.
            activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideDelayed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggle();
        }
        // Returning true for every event keeps the gesture, including ACTION_DOWN, so the
        // ACTION_UP that toggles is delivered here.
        return true;
    }

    /**
     * Only direct children change visibility; this view stays visible and keeps taking taps, so
     * the hidden controls can be brought back.
     */
    private void setChildrenVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
