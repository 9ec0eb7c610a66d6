/*
 * Looks up the required toolbar view in the source and stores it in the help activity's mToolbar
 * field; unbind sets it back to null.
 */
package com.netease.money.i.stockplus.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class RechargeHelpActivity$$ViewBinder<T extends com.netease.money.i.stockplus.pay.RechargeHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
