/*
 * Looks up the toolbar, the load-more list and the swipe-refresh layout by id, requires each one
 * to exist, and casts each into the matching activity field; unbind sets all three fields back to
 * null.
 */
package com.netease.money.i.main.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.LoadMoreListView;

public class MyLiveListActivity$$ViewBinder<T extends MyLiveListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.lvLoadMore, "field 'mLvLoadMore'");
        target.mLvLoadMore = finder.castView(view, R.id.lvLoadMore, "field 'mLvLoadMore'");
        view = (View) finder.findRequiredView(source, R.id.ptfLayout, "field 'mPtfLayout'");
        target.mPtfLayout = finder.castView(view, R.id.ptfLayout, "field 'mPtfLayout'");
    }

    @Override
    public void unbind(T target) {
        // Once unbound, all three fields are null, so the activity must bind again before it uses
        // any of these views.
        target.mToolbar = null;
        target.mLvLoadMore = null;
        target.mPtfLayout = null;
    }
}
