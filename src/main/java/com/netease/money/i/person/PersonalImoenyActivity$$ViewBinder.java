/*
 * Copies the toolbar view from the activity's layout into the activity's mToolbar field on bind
 * and clears it on unbind, so the field is set only between those two calls.
 */
package com.netease.money.i.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalImoenyActivity$$ViewBinder<T extends PersonalImoenyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
