/*
 * Binds the fragment's list view by id into its field, and clears that field on unbind.
 * findRequiredView throws when the id is absent from the layout.
 */
package com.netease.money.i.info.favorite;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class FavOrNoticeListFragment$$ViewBinder<T extends com.netease.money.i.info.favorite.FavOrNoticeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvList, "field 'mLvList'");
    target.mLvList = finder.castView(view, R.id.lvList, "field 'mLvList'");
  }

  @Override
  public void unbind(T target) {
    target.mLvList = null;
  }
}
