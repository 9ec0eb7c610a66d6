/*
 * Base for list screens that pair a SwipeRefreshLayout with a SuperRecycleView. setupViews finds
 * both views and gives the list a vertical linear layout, an optional one-dp divider and this
 * fragment as its refresh and load-more listener. It then asks the subclass for an adapter.
 * Subclasses supply setAdapter, onRefresh and onMoreAsked, and use isRefreshing and stopRefreshing
 * to drive the spinner.
 */
package com.netease.money.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.netease.money.base.BaseFragment;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.R;
import com.netease.money.widgets.recycleview.DividerLine;
import com.netease.money.widgets.recycleview.SuperRecycleView;

public abstract class SwipeRefreshListBaseFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, SuperRecycleView.OnLoadMoreListener {


    /**
     * Assigned in setupViews, so isRefreshing and stopRefreshing fail with a null reference if
     * called before it.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected SuperRecycleView recyclerView;
    /**
     * Read only inside setupViews, so disableItemDecoration must run before that call to take
     * effect.
     */
    private boolean addItemDecoration = true;


    protected boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    protected void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        // When root is null, both view fields must already be set, since they are used below
        // without a check.
        if (root != null) {
            mSwipeRefreshLayout = ViewUtils.find(root, R.id.freshLayout);
            recyclerView = ViewUtils.find(root, R.id.list);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getNeActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (addItemDecoration) {
            DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
            dividerLine.setmShowEnd(false);
            dividerLine.setSize(DisplayUtil.dp2px(getNeActivity(), 1));
            dividerLine.setColor(getResources().getColor(R.color.div));
            recyclerView.addItemDecoration(dividerLine);
        }
        recyclerView.setOnLoadMoreListener(this);
        // Skips setAdapter when an adapter is already attached, so a repeated setupViews on the
        // same list keeps its adapter.
        if (recyclerView.getAdapter() == null) {
            setAdapter();
        }
    }

    protected void disableItemDecoration() {
        addItemDecoration = false;
    }



    protected abstract void setAdapter();


    @Override
    public abstract void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);

    @Override
    public abstract void onRefresh();
}
