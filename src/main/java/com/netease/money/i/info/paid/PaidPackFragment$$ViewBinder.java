/*
 * Copies the view with id pager from the source into the target fragment's mViewPager on bind, and
 * clears that field on unbind.
 */
package com.netease.money.i.info.paid;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PaidPackFragment$$ViewBinder<T extends com.netease.money.i.info.paid.PaidPackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    // Clearing the reference keeps the fragment from holding the pager after unbind.
    target.mViewPager = null;
  }
}
