/*
 * Abstract base fragment for a pull-to-refresh list: setupViews finds the SwipeRefreshLayout and
 * LoadMoreListView in a fixed layout and registers the fragment as their listener. First launch, a
 * pull refresh and a reload click all route to onFirstLoadData, which creates the LoadStateHelper
 * only while mDatas is empty. Subclasses report results through onLoadSuccess or onLoadFail, which
 * also clear the list's loading flag, and through onLoadingFinish, which stops the refresh
 * spinner.
 */
package com.netease.money.widgets;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.netease.money.R;
import com.netease.money.base.BaseFragment;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 下来刷新列表基础类
 */
public abstract class BasePullListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadStateHelper.OnReloadClickListener, LoadMoreListView.LoadMoreCallBack {

    protected SwipeRefreshLayout mRefreshLayout;

    protected LoadMoreListView mLoadMoreListView;

    /**
     * Shared list data; whether it is empty decides if onFirstLoadData builds a new
     * LoadStateHelper.
     */
    protected ArrayList<T> mDatas = new ArrayList<>();

    protected LoadStateHelper mLoadStateHelper;

    @Override
    protected int getRootViewId() {
        return R.layout.base_list_pull_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mRefreshLayout = ViewUtils.find(view, R.id.layoutPull);
        mLoadMoreListView = ViewUtils.find(view, R.id.lvContent);

        mLoadMoreListView.setMoreCallBack(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        onFirstLoadData();
    }

    protected void onFirstLoadData() {
        if (!CollectionUtils.hasElement(mDatas)) {
            mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.layoutContainer, false);
        }
    }

    /**
     * Needs mLoadStateHelper already created by onFirstLoadData and the views found by setupViews.
     */
    protected void onLoadFail(String msg) {
        mLoadStateHelper.loadFailed(msg, 0);
        mLoadMoreListView.setIsLoading(false);
    }

    protected void onLoadSuccess() {
        mLoadStateHelper.loadSuccess();
        mLoadMoreListView.setIsLoading(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        onFirstLoadData();
    }

    public void onLoadingFinish() {
        // The null check lets this run before setupViews has assigned the layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean isReloadClick() {
        return false;
    }

    @Override
    public void onReloadClick() {
        onFirstLoadData();
    }

    protected boolean isAtFirstPage() {
        return false;
    }
}
