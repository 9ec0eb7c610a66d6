/*
 * ButterKnife binder for FreePackNewsFragment. bind finds the sliding_tabs and pager views in
 * source and assigns them to the fragment's package-visible fields, and findRequiredView rejects a
 * missing view. unbind nulls both fields so the fragment no longer holds the views.
 */
package com.netease.money.i.info.free;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;

public class FreePackNewsFragment$$ViewBinder<T extends com.netease.money.i.info.free.FreePackNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.<SlidingTabLayout>castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.<ViewPager>castView(view, R.id.pager, "field 'pager'");
  }

  @Override
  public void unbind(T target) {
    target.slidingTabLayout = null;
    target.pager = null;
  }
}
