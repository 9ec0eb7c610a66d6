/*
 * Binds an EmojPageFragment's five RelativeLayout fields to the views with ids rlContainer1 to
 * rlContainer5, and clears them again. bind looks up each id as a required view and casts it to
 * the field's type. unbind nulls the same five fields, so the fragment keeps no view references
 * afterwards.
 */
package com.netease.money.i.toolsdk.share;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.netease.money.i.R;

public class EmojPageFragment$$ViewBinder<T extends com.netease.money.i.toolsdk.share.EmojPageFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field when the required view cannot be found in the source.
    view = finder.findRequiredView(source, R.id.rlContainer1, "field 'mRlContainer1'");
    target.mRlContainer1 = finder.castView(view, R.id.rlContainer1, "field 'mRlContainer1'");
    view = finder.findRequiredView(source, R.id.rlContainer2, "field 'mRlContainer2'");
    target.mRlContainer2 = finder.castView(view, R.id.rlContainer2, "field 'mRlContainer2'");
    view = finder.findRequiredView(source, R.id.rlContainer3, "field 'mRlContainer3'");
    target.mRlContainer3 = finder.castView(view, R.id.rlContainer3, "field 'mRlContainer3'");
    view = finder.findRequiredView(source, R.id.rlContainer4, "field 'mRlContainer4'");
    target.mRlContainer4 = finder.castView(view, R.id.rlContainer4, "field 'mRlContainer4'");
    view = finder.findRequiredView(source, R.id.rlContainer5, "field 'mRlContainer5'");
    target.mRlContainer5 = finder.castView(view, R.id.rlContainer5, "field 'mRlContainer5'");
  }

  /**
   * This method must clear the same fields that bind sets. A field added to bind but not here
   * would keep its view after unbind.
   */
  @Override public void unbind(T target) {
    target.mRlContainer1 = null;
    target.mRlContainer2 = null;
    target.mRlContainer3 = null;
    target.mRlContainer4 = null;
    target.mRlContainer5 = null;
  }
}
