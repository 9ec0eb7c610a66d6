/*
 * Assigns the activity's toolbar field from the view with the toolbar id on bind, and nulls it on
 * unbind.
 */
package com.netease.money.i.main.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalImoenyActivity$$ViewBinder<T extends PersonalImoenyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the layout has no such id.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
