/*
 * Binds the activity's toolbar, sliding tab strip and view pager to its fields by id. Each view is
 * required, so a missing id throws. unbind nulls all three fields so the activity stops
 * referencing those views.
 */
package com.netease.money.i.info.favorite;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class FavoriteActivity$$ViewBinder<T extends com.netease.money.i.info.favorite.FavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicatorTab'");
    target.mIndicatorTab = finder.castView(view, R.id.indicator, "field 'mIndicatorTab'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mFavPager'");
    target.mFavPager = finder.castView(view, R.id.pager, "field 'mFavPager'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mIndicatorTab = null;
    target.mFavPager = null;
  }
}
