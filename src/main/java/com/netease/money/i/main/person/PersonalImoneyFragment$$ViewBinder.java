/*
 * Assigns the fragment's refresh layout, list view and empty-state container from their ids on
 * bind, and sets all three fields back to null on unbind.
 */
package com.netease.money.i.main.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalImoneyFragment$$ViewBinder<T extends PersonalImoneyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView throws if its id is missing, naming the field in the message; the
    // fragment binds against its root view.
    target.mRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.ptfLayout, "field 'mRefreshLayout'"), R.id.ptfLayout, "field 'mRefreshLayout'");
    target.mLvOptional = finder.castView((View) finder.findRequiredView(source, R.id.lvOptional, "field 'mLvOptional'"), R.id.lvOptional, "field 'mLvOptional'");
    target.mFlEmpty = finder.castView((View) finder.findRequiredView(source, R.id.flEmpty, "field 'mFlEmpty'"), R.id.flEmpty, "field 'mFlEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mLvOptional = null;
    target.mFlEmpty = null;
  }
}
