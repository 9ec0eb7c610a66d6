package com.netease.money.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.R;

/**
 * Puts a {@link LoadStateFragment} over a container of a page and drives it: loading, failed
 * with a text and picture (a tap reloads through {@link OnReloadClickListener}, or opens the pay
 * page through {@link PayClickListener}), and success (the overlay goes away). After success the
 * overlay comes back on the next showLoading or loadFailed.
 */
public class LoadStateHelper {

    public interface OnReloadClickListener extends LoadStateFragment.OnReloadClickListener {
    }

    public interface PayClickListener {
        void goPay();
    }

    /**
     * Main-thread handler used to retry applyLook once the overlay's view exists.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FragmentManager mFragmentManager;
    private final FragmentActivity mActivity;
    private final OnReloadClickListener mReloadListener;
    private final PayClickListener mPayListener;
    private final int mContainerId;
    private final boolean mShowLoading;
    private final int mHeight;
    private final String mTag;

    private LoadStateFragment mFragment;
    private boolean mLoading;
    private boolean mSmallMode;
    private int mBackgroundResource;

    private LoadStateHelper(FragmentActivity activity, FragmentManager fm, OnReloadClickListener reloadListener,
                            PayClickListener payListener, int containerId, boolean showLoading, int height) {
        mActivity = activity;
        mFragmentManager = fm;
        mReloadListener = reloadListener;
        mPayListener = payListener;
        mContainerId = containerId;
        mShowLoading = showLoading;
        mHeight = height;
        // One tag per container id, so helpers on different containers of a page keep separate
        // overlays.
        mTag = LoadStateFragment.LOAD_STATE_TAG + containerId;
        // Creating a helper shows the overlay at once, in the loading state.
        attach();
    }

    public static LoadStateHelper getInstance(Fragment fragment, OnReloadClickListener listener,
                                              int containerId, boolean isShowLoading) {
        // Fragment pages use the child manager, so the overlay belongs to that fragment and not to
        // its activity.
        return new LoadStateHelper(fragment.getActivity(), fragment.getChildFragmentManager(), listener, null,
                containerId, isShowLoading, 0);
    }

    public static LoadStateHelper getInstance(Fragment fragment, OnReloadClickListener listener,
                                              PayClickListener payListener, int containerId, boolean isShowLoading) {
        return new LoadStateHelper(fragment.getActivity(), fragment.getChildFragmentManager(), listener, payListener,
                containerId, isShowLoading, 0);
    }

    public static LoadStateHelper getInstance(FragmentActivity activity, OnReloadClickListener listener,
                                              int containerId, boolean isShowLoading) {
        return getInstance(activity, listener, containerId, isShowLoading, 0);
    }

    /** With a height in pixels: the overlay takes that height instead of the container's. */
    public static LoadStateHelper getInstance(FragmentActivity activity, OnReloadClickListener listener,
                                              int containerId, boolean isShowLoading, int height) {
        return new LoadStateHelper(activity, activity.getSupportFragmentManager(), listener, null,
                containerId, isShowLoading, height);
    }

    /** For a view of an activity's layout. */
    public static LoadStateHelper getInstance(View view, OnReloadClickListener listener,
                                              int containerId, boolean isShowLoading) {
        // The view's context must itself be a FragmentActivity; any other context fails this cast.
        return getInstance((FragmentActivity) view.getContext(), listener, containerId, isShowLoading, 0);
    }

    private void attach() {
        // Set on every attach, from the constructor and when fragment() puts the overlay back.
        mLoading = true;
        mFragment = LoadStateFragment.getInstanceAndCommit(mReloadListener, mFragmentManager, mContainerId,
                mShowLoading, mTag);
        // A fragment found again under the tag (after a restore) gets this page's manager and listener.
        mFragment.setFgManager(mFragmentManager);
        mFragment.setListener(mReloadListener);
        applyLook();
    }

    /** The overlay, put back when an earlier success removed it. */
    private LoadStateFragment fragment() {
        // A null fragment means loadSuccess removed the overlay; this builds it again.
        if (mFragment == null) {
            attach();
        }
        return mFragment;
    }

    /** Applies background, height and small mode once the overlay's view exists. */
    private void applyLook() {
        // The retry holds this exact fragment. If a success or a new attach has replaced it by
        // then, the retry does nothing.
        final LoadStateFragment target = mFragment;
        View view = target.getView();
        if (view == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // The retry runs once. If the view still is not made, the look waits for the
                    // next setSmallMode, setBackgroudResource or attach.
                    if (target == mFragment && target.getView() != null) {
                        applyLook();
                    }
                }
            });
            return;
        }
        // 0 means no background was set; the overlay keeps its own.
        if (mBackgroundResource != 0) {
            view.setBackgroundResource(mBackgroundResource);
        }
        // Height 0, which every factory but one passes, keeps the container's layout height.
        if (mHeight > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = mHeight;
                view.setLayoutParams(params);
            }
        }
        // Once set, small mode lasts for every later overlay, since each attach calls applyLook.
        if (mSmallMode) {
            View text = view.findViewById(R.id.tvLoad);
            View image = view.findViewById(R.id.loadContainer);
            if (text != null) {
                text.setVisibility(View.GONE);
            }
            if (image != null) {
                image.setVisibility(View.GONE);
            }
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void showLoading() {
        mLoading = true;
        LoadStateFragment f = fragment();
        // Put back in case loadFailed with toPay left the pay listener on.
        f.setListener(mReloadListener);
        // Without a view yet, only the flag and the listener change here.
        if (f.getView() != null) {
            f.loading(null, 0);
            f.showLoading();
        }
    }

    /** The overlay goes away (after it has been shown for a short moment). */
    public void loadSuccess() {
        mLoading = false;
        // Already removed: only the flag changes.
        if (mFragment == null) {
            return;
        }
        View view = mFragment.getView();
        if (view != null) {
            mFragment.loadSuccess(view, mActivity);
        } else {
            // commitAllowingStateLoss, so a success arriving after the page has saved its state
            // does not throw.
            mFragmentManager.beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        // Dropped in both cases; the next showLoading or loadFailed attaches a new overlay.
        mFragment = null;
    }

    public void loadFailed() {
        loadFailed(null, 0);
    }

    /** Shows the text (null: the default one) and picture (0: the default one); a tap reloads. */
    public void loadFailed(String text, int imageResource) {
        loadFailed(text, imageResource, false);
    }

    /** With toPay set, a tap opens the pay page ({@link PayClickListener}) instead of reloading. */
    public void loadFailed(String text, int imageResource, boolean toPay) {
        mLoading = false;
        LoadStateFragment f = fragment();
        // toPay without a pay listener falls back to reloading.
        if (toPay && mPayListener != null) {
            f.setListener(new LoadStateFragment.OnReloadClickListener() {
                @Override
                public boolean isReloadClick() {
                    return true;
                }

                @Override
                public void onReloadClick() {
                    mPayListener.goPay();
                }
            });
        } else {
            f.setListener(mReloadListener);
        }
        // The view may still be null right after a fresh attach; it is passed as it is.
        f.loadFailed(f.getView(), text, imageResource);
    }

    public void setSmallMode() {
        // With no overlay this only records the mode; the next attach applies it.
        mSmallMode = true;
        if (mFragment != null) {
            applyLook();
        }
    }

    public void setBackgroudResource(int resId) {
        mBackgroundResource = resId;
        if (mFragment != null) {
            applyLook();
        }
    }
}
