/*
 * Binds the three views that MyOrderListActivity marks with @Bind. bind looks up each id in the
 * source, casts the view to the field's type and assigns it. unbind sets the same three fields
 * back to null.
 */
package com.netease.money.i.main.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.LoadMoreListView;

public class MyOrderListActivity$$ViewBinder<T extends MyOrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole bind if the id is absent, naming the field in its message,
    // so the layout must contain toolbar, lvLoadMore and ptfLayout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.lvLoadMore, "field 'mLvLoadMore'");
    target.mLvLoadMore = finder.castView(view, R.id.lvLoadMore, "field 'mLvLoadMore'");
    view = finder.findRequiredView(source, R.id.ptfLayout, "field 'mPtfLayout'");
    target.mPtfLayout = finder.castView(view, R.id.ptfLayout, "field 'mPtfLayout'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mLvLoadMore = null;
    target.mPtfLayout = null;
  }
}
