package com.netease.money.i.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.common.util.VolleyUtils;

/**
 * A screen that loads its data off the main thread: the subclass builds its views in
 * onContentViewCreated, loads in loadData and shows the result in onDataLoaded. While there is no
 * data it loads on resume, showing a loading sign, or a retry sign after a failure. A subclass
 * that can show cached data at once says so from hasCacheData, and the load then runs unseen.
 */
public abstract class LoadableFragment<T> extends BaseFragment {

    /**
     * Set in onAttach; loads get its application context, so a running task does not hold the
     * activity.
     */
    protected Context mContext;
    /**
     * Kept while the instance lives, so a recreated view shows it without loading again.
     */
    protected T mData;

    private View loadingView;
    private View retryView;
    /**
     * Non-null while a load runs; at most one runs at a time.
     */
    private AsyncTask<Void, Void, T> queryTask;

    protected abstract void onContentViewCreated(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /** Runs off the main thread. */
    protected abstract T loadData(Context context) throws Exception;

    protected abstract void onDataLoaded(T data);

    /** Shows cached data at once and returns true, or returns false when there is none. */
    public boolean hasCacheData() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super inflates any getRootViewId layout and runs setupViews; the frame built here then
        // takes its place as rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        FrameLayout content = new FrameLayout(context);
        // Order of adding is drawing order: content at the bottom, the loading and retry signs
        // above it.
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progress = new ProgressBar(context);
        loadingView = progress;
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView retry = new TextView(context);
        retry.setText("加载失败，点击重试");
        retry.setGravity(Gravity.CENTER);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuery();
            }
        });
        retryView = retry;
        retryView.setVisibility(View.GONE);
        // The retry sign fills the frame, so a tap anywhere retries.
        root.addView(retryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        onContentViewCreated(inflater, content, savedInstanceState);
        rootView = root;
        // Data loaded before a view was destroyed goes straight into the new view.
        if (mData != null) {
            onDataLoaded(mData);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume until data arrives, so a failed load is tried again on the next
        // resume.
        if (mData == null) {
            startQuery();
        }
    }

    @Override
    public void onDestroyView() {
        if (queryTask != null) {
            // A cancelled AsyncTask does not call onPostExecute; clearing the field lets the next
            // view start a new load.
            queryTask.cancel(true);
            queryTask = null;
        }
        super.onDestroyView();
    }

    public void setData(T data) {
        mData = data;
    }

    /** Loads the data again; the loading sign shows unless cached data is on screen. */
    protected void startQuery() {
        startQuery(true);
    }

    /** Loads the data again; withLoading shows the loading sign unless cached data is on screen. */
    protected void startQuery(boolean withLoading) {
        // While a load runs, further calls, retry taps included, do nothing.
        if (queryTask != null) {
            return;
        }
        hideRetry();
        // hasCacheData runs on every query, so cached data is put on screen each time.
        if (!hasCacheData() && withLoading) {
            showLoading();
        }
        // Before attach the load gets a null context.
        final Context context = mContext != null ? mContext.getApplicationContext() : null;
        queryTask = new AsyncTask<Void, Void, T>() {
            private Exception failure;

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return loadData(context);
                } catch (Exception e) {
                    failure = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                // Cleared first, so a new load can start even when this result is dropped.
                queryTask = null;
                // The result is dropped when the fragment has left or its activity is finishing.
                if (!isAcitive()) {
                    return;
                }
                hideLoading();
                if (failure != null) {
                    // With earlier data on screen a failure shows nothing; the retry sign appears
                    // only when there is nothing to show.
                    if (mData == null) {
                        showRetry();
                    }
                    return;
                }
                // A null result without an exception leaves mData null, so the next resume loads
                // again.
                setData(result);
                onDataLoaded(result);
            }
        };
        queryTask.execute();
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showRetry() {
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetry() {
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /** Cancels the Volley requests sent with this tag. */
    protected void cancelVolley(String tag) {
        VolleyUtils.cancelRequest(tag);
    }
}
