package com.netease.money.ui.base.fragment;

import com.netease.money.base.BaseFragment;

/**
 * A fragment that does its work only while the user sees it: {@link #onLazyLoad()} runs each
 * time it becomes visible (resumed, not hidden, and the current page of a pager) and
 * {@link #onLazyPause()} each time it stops being visible.
 */
public abstract class BaseLayzFragment extends BaseFragment {

    private boolean mLazyVisible;
    private boolean mResumed;

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        dispatchVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a pause fires onLazyPause if the fragment was visible.
        mResumed = false;
        dispatchVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility();
    }

    private void dispatchVisibility() {
        // A pager may set the visible hint before the view is made. The view check holds the load
        // back until onResume sees both.
        boolean visible = mResumed && !isHidden() && getUserVisibleHint() && getView() != null;
        // Only a change fires a callback, so repeated resumes or hints never load twice.
        if (visible == mLazyVisible) {
            return;
        }
        mLazyVisible = visible;
        if (visible) {
            onLazyLoad();
        } else {
            onLazyPause();
        }
    }

    /** Whether the fragment is shown to the user now. */
    public boolean isLazyVisible() {
        return mLazyVisible;
    }

    /** The fragment became visible: start what it shows. */
    protected void onLazyLoad() {
    }

    /** The fragment stopped being visible: stop refreshing. */
    protected void onLazyPause() {
    }
}
