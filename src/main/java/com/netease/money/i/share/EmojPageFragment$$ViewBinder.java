/*
 * Binds the five emoji container layouts of an EmojPageFragment view into its fields by resource
 * id, and clears them again in unbind. findRequiredView fails if any of the five ids is missing
 * from the layout, and castView converts each found view to the field's type.
 */
package com.netease.money.i.share;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class EmojPageFragment$$ViewBinder<T extends com.netease.money.i.share.EmojPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
   * Nulling the fields lets the fragment drop its references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.mRlContainer1 = null;
    target.mRlContainer2 = null;
    target.mRlContainer3 = null;
    target.mRlContainer4 = null;
    target.mRlContainer5 = null;
  }
}
