/*
 * Finds the toolbar, load-more list and swipe-refresh layout of PersonalSubcripActivity by id and
 * stores them in its fields; unbind clears the same three fields.
 */
package com.netease.money.i.main.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.ui.base.widget.LoadMoreListView;

public class PersonalSubcripActivity$$ViewBinder<T extends PersonalSubcripActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, using the quoted field name in the
    // message; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.lvLoadMore, "field 'lvLoadMore'");
    target.lvLoadMore = finder.castView(view, R.id.lvLoadMore, "field 'lvLoadMore'");
    view = finder.findRequiredView(source, R.id.ptfLayout, "field 'ptfLayout'");
    target.ptfLayout = finder.castView(view, R.id.ptfLayout, "field 'ptfLayout'");
  }

  /**
   * Nulling the fields drops the target's references to the views.
   */
  @Override public void unbind(final T target) {
    target.mToolbar = null;
    target.lvLoadMore = null;
    target.ptfLayout = null;
  }
}
