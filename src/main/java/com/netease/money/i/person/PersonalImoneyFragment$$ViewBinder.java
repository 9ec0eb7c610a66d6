/*
 * Looks up the fragment's pull-to-refresh layout, list, empty frame, progress bar and content
 * frame by id and stores them in its fields, and unbind nulls all five. findRequiredView fails
 * when an id is missing from the inflated view.
 */
package com.netease.money.i.person;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalImoneyFragment$$ViewBinder<T extends PersonalImoneyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptfLayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.ptfLayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lvOptional, "field 'mLvOptional'");
    target.mLvOptional = finder.castView(view, R.id.lvOptional, "field 'mLvOptional'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'mFlEmpty'");
    target.mFlEmpty = finder.castView(view, R.id.flEmpty, "field 'mFlEmpty'");
    view = finder.findRequiredView(source, R.id.pbWait, "field 'mPbWait'");
    target.mPbWait = finder.castView(view, R.id.pbWait, "field 'mPbWait'");
    view = finder.findRequiredView(source, R.id.flContent, "field 'mFlContent'");
    // The content frame field is a plain View, so no cast is needed.
    target.mFlContent = view;
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mLvOptional = null;
    target.mFlEmpty = null;
    target.mPbWait = null;
    target.mFlContent = null;
  }
}
