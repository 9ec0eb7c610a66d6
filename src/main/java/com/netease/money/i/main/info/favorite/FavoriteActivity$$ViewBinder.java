/*
 * Looks up the activity's toolbar, tab strip and pager by id within the given source and casts
 * each into its field, failing on a missing or mistyped view. Unbind sets all three fields to
 * null, so the activity no longer refers to those views.
 */
package com.netease.money.i.main.info.favorite;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;

public class FavoriteActivity$$ViewBinder<T extends com.netease.money.i.main.info.favorite.FavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the target field and is used in the failure message when the view is
    // missing or has another type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicatorTab'");
    target.mIndicatorTab = (SlidingTabLayout) finder.castView(view, R.id.indicator, "field 'mIndicatorTab'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mFavPager'");
    target.mFavPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mFavPager'");
  }

  @Override public void unbind(T target) {
    // Each field bound above is cleared here, so any field added to bind needs a matching line
    // here.
    target.mToolbar = null;
    target.mIndicatorTab = null;
    target.mFavPager = null;
  }
}
