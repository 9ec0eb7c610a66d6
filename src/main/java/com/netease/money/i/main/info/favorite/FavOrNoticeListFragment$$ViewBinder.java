/*
 * Connects the fragment's list field to the view with id lvList inside the given source, failing
 * when that view is absent or of another type.
 */
package com.netease.money.i.main.info.favorite;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.LoadMoreListView;

public class FavOrNoticeListFragment$$ViewBinder<T extends com.netease.money.i.main.info.favorite.FavOrNoticeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvList, "field 'mLvList'");
    target.mLvList = (LoadMoreListView) finder.castView(view, R.id.lvList, "field 'mLvList'");
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the fragment from holding on to the destroyed list view.
    target.mLvList = null;
  }
}
