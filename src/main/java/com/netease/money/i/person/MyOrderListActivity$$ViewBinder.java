/*
 * Looks up the toolbar, load-more list and pull-to-refresh layout that MyOrderListActivity marks
 * with @Bind, and casts each one to its field type. unbind sets all three fields back to null.
 */
package com.netease.money.i.person;

import android.view.View;

import com.netease.money.i.R;

// Generated code from Butter Knife. Do not modify!
public class MyOrderListActivity$$ViewBinder<T extends com.netease.money.i.person.MyOrderListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout without one of these ids fails binding with the quoted
    // field name.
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
