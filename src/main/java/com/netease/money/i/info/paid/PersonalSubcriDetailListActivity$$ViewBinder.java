/*
 * Assigns the view with id toolbar from the source to the target activity's mToolbar on bind and
 * sets it back to null on unbind.
 */
package com.netease.money.i.info.paid;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalSubcriDetailListActivity$$ViewBinder<T extends com.netease.money.i.info.paid.PersonalSubcriDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
