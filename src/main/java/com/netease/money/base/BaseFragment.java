package com.netease.money.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.rxjava.RxAppService;

import java.io.Serializable;

import rx.Subscription;

/**
 * The app's fragment base. Each time the view is made, the layout {@link #getRootViewId()} is
 * inflated into {@link #rootView} and {@link #setupViews(View, Bundle)} runs; then, once per
 * fragment, when its activity is created (after onViewCreated), either {@link #onNERestoreState(Bundle)} (restored from saved state) or
 * {@link #onFirstTimeLaunched()}. {@link #onNESaveState(Bundle)} writes the saved state.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Arguments key that putSerializable writes and getSerializable reads.
     */
    private static final String KEY_SERIALIZABLE = "key_base_serializable";

    protected View rootView;
    protected LayoutInflater mInflater;
    protected String frgmentTag;
    /** True once the view has been made the first time (false during the first setupViews). */
    protected boolean isCreated;
    /** True from onDestroyView until the view is made again. */
    protected boolean isDestroyView;
    /** True once setupViews has run for the current view. */
    protected boolean isPrepared;
    /**
     * Set only on the restore path of onActivityCreated, so it stays false after a first launch.
     */
    private boolean isRestoreState;
    /**
     * Makes the launch or restore call run once per instance, even when the view is made again.
     */
    private boolean isLaunched;

    /** True while the fragment is attached to a live activity. */
    public static boolean isAcitive(Fragment fragment) {
        // A fragment that is detached or being removed counts as inactive even while getActivity
        // still returns its activity.
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }

    public boolean isAcitive() {
        return isAcitive(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a restored page must find in onNESaveState's Bundle
        // whatever it reads here.
        getIntentData(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    /** Reads the page's input: the saved state when restored, else the arguments it was made with. */
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Reset before setupViews, so a page building its views sees isPrepared false.
        isDestroyView = false;
        isPrepared = false;
        // Worked out once; a subclass that sets frgmentTag before this keeps its own.
        if (frgmentTag == null) {
            frgmentTag = getNeTag();
        }
        int rootViewId = getRootViewId();
        // With no layout id the fragment has no view and setupViews gets null.
        rootView = rootViewId != 0 ? inflater.inflate(rootViewId, container, false) : null;
        setupViews(rootView, savedInstanceState);
        isPrepared = true;
        isCreated = true;
        return rootView;
    }

    /** Once per fragment, after the page's onViewCreated, so what a page sets up there is ready. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view calls onActivityCreated again; the flag keeps that from counting as a
        // new launch.
        if (!isLaunched) {
            isLaunched = true;
            if (savedInstanceState != null) {
                isRestoreState = true;
                onNERestoreState(savedInstanceState);
            } else {
                onFirstTimeLaunched();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the framework's own entries are written, so pages only add their own keys.
        onNESaveState(outState);
    }

    @Override
    public void onDestroyView() {
        // The flags flip before super.onDestroyView, so anything run from it already sees the view
        // as gone.
        isDestroyView = true;
        isPrepared = false;
        super.onDestroyView();
    }

    /** The layout of the fragment; 0 makes no view. */
    protected int getRootViewId() {
        return 0;
    }

    protected void setupViews(View view, Bundle savedInstanceState) {
    }

    /** Runs once when the fragment starts without saved state. */
    protected void onFirstTimeLaunched() {
    }

    /** Runs once when the fragment comes back from saved state. */
    protected void onNERestoreState(Bundle savedInstanceState) {
    }

    protected void onNESaveState(Bundle outState) {
    }

    /** Whether this fragment came back from saved state. */
    public boolean isrestoreState() {
        return isRestoreState;
    }

    public View getRootView() {
        return rootView;
    }

    public FragmentActivity getNeActivity() {
        return getActivity();
    }

    public BaseFragment getFragment() {
        return this;
    }

    protected String getNeTag() {
        return getClass().getSimpleName();
    }

    /** Key of this page's requests in {@link RxAppService}. */
    public int getPageId() {
        // Stays the same for the instance's lifetime, so add and remove with it reach the same
        // group.
        return hashCode();
    }

    public void add(int pageId, Subscription subscription) {
        RxAppService.getInstance().getCompositeSubscription(pageId).add(subscription);
    }

    public void remove(int pageId) {
        RxAppService.getInstance().removeCompositeSub(pageId);
    }

    /** Drops this page's requests. */
    public void remove() {
        remove(getPageId());
    }

    public ActionBar getActionBar() {
        // Null when detached or when the activity is not an AppCompatActivity.
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    public ActionBar getNEActionBar() {
        return getActionBar();
    }

    /** Hands a value to the fragment through its arguments. */
    public void putSerializable(Serializable value) {
        Bundle args = getArguments();
        // A new Bundle is made only when the fragment has no arguments; otherwise the value joins
        // the existing ones.
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(KEY_SERIALIZABLE, value);
    }

    /** The value given with {@link #putSerializable}, or null. */
    public Serializable getSerializable() {
        Bundle args = getArguments();
        return args == null ? null : args.getSerializable(KEY_SERIALIZABLE);
    }

    public void finish() {
        // Does nothing while detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T v(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
