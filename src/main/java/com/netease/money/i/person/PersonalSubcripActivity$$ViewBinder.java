/*
 * Binds the activity's list (lvContent) into mListView and its toolbar into mToolbar, both
 * required views cast to the field types; unbind sets both fields back to null.
 */
package com.netease.money.i.person;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalSubcripActivity$$ViewBinder<T extends PersonalSubcripActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvContent, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lvContent, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mToolbar = null;
  }
}
