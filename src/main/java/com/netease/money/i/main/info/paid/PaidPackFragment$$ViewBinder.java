/*
 * Binds PaidPackFragment's mViewPager for ButterKnife: bind looks up R.id.pager in the source as a
 * required view and casts it into the field, and unbind sets the field back to null.
 */
package com.netease.money.i.main.info.paid;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PaidPackFragment$$ViewBinder<T extends PaidPackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
