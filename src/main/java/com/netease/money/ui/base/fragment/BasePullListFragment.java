/*
 * Base list screen that combines pull-to-refresh with load-more on one layout. setupViews finds
 * the refresh layout and list and registers this fragment for both callbacks. The first launch, a
 * pull and a reload click all go to onFirstLoadData, which subclasses extend to fetch data and
 * then call onLoadSuccess or onLoadFail. Those two update the load-state view and reset the list's
 * loading flag, and onLoadingFinish stops the refresh indicator.
 */
package com.netease.money.ui.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.netease.money.base.BaseFragment;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.R;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 下拉刷新、加载更多列表基类
 */
@SuppressWarnings("unused")
public abstract class BasePullListFragment<T> extends BaseFragment
        implements LoadMoreListView.LoadMoreCallBack, OnRefreshListener, LoadStateHelper.OnReloadClickListener {

    protected PullToRefreshLayout mRefreshLayout;
    protected LoadMoreListView mLoadMoreListView;
    protected ArrayList<T> mDatas = new ArrayList<>();

    /**
     * Created only by onFirstLoadData while mDatas is empty, so onLoadSuccess and onLoadFail need
     * at least one such call before them.
     */
    protected LoadStateHelper mLoadStateHelper;

    @Override
    protected int getRootViewId() {
        return R.layout.base_list_pull_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        mRefreshLayout = ViewUtils.find(rootView, R.id.layoutPull);
        mLoadMoreListView = ViewUtils.find(rootView, R.id.lvContent);

        mLoadMoreListView.setMoreCallBack(this);
        // Makes every child of the layout start a pull, with this fragment receiving
        // onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(BasePullListFragment.this)
                .setup(mRefreshLayout);
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        onFirstLoadData();
    }

    /**
     * 第一次加载数据。
     * 拿到数据后调用 {@link #onLoadSuccess()} 或者 {@link #onLoadFail(String)}
     */
    protected void onFirstLoadData() {
        // 列表为空时才创建加载状态视图
        if (!CollectionUtils.hasElement(mDatas)) {
            // Built only when the list holds nothing, so a refresh over existing rows keeps the
            // rows visible and reuses any helper made before.
            mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.layoutContainer, false);
        }
    }

    /**
     * 加载失败后回调
     */
    protected void onLoadFail(String msg) {
        mLoadStateHelper.loadFailed(msg, 0);
        // Resets the list's loading flag after a failure as well as after a success.
        mLoadMoreListView.setIsLoading(false);
    }

    protected void onLoadSuccess() {
        mLoadStateHelper.loadSuccess();
        mLoadMoreListView.setIsLoading(false);
    }

    /**
     * 是否在第一页
     */
    protected boolean isAtFirstPage() {
        // Defaults to false; subclasses that track pages override it.
        return false;
    }

    @Override
    public void onLoadMore() {
        // nothing
    }

    @Override
    public void onRefreshStarted(View view) {
        onFirstLoadData();
    }

    /**
     * 请求结束
     */
    public void onLoadingFinish() {
        // Guards against calls made before setupViews has assigned the layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshComplete();
        }
    }

    @Override
    public boolean isReloadClick() {
        return false;
    }

    @Override
    public void onReloadClick() {
        // Reload from the load-state view goes through the same entry point as the first launch.
        onFirstLoadData();
    }
}
