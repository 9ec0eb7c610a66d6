/*
 * ButterKnife binder for MyTipsListAdapter.ExpertTipHolder, used when the holder's constructor
 * calls ButterKnife.bind. bind finds five required ids in the source view, casts each view and
 * assigns it to the matching holder field, failing with the field name if an id is missing. unbind
 * sets the same five fields to null.
 */
package com.netease.money.i.main.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class MyTipsListAdapter$ExpertTipHolder$$ViewBinder<T extends MyTipsListAdapter.ExpertTipHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvDigest, "field 'tvDigest'");
    target.tvDigest = finder.castView(view, R.id.tvDigest, "field 'tvDigest'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvExpertName, "field 'tvExpertName'");
    target.tvExpertName = finder.castView(view, R.id.tvExpertName, "field 'tvExpertName'");
    view = finder.findRequiredView(source, R.id.ivRightIndicator, "field 'ivRightIndicator'");
    target.ivRightIndicator = finder.castView(view, R.id.ivRightIndicator, "field 'ivRightIndicator'");
  }

  /**
   * Clears only the view references; the holder itself and its item view are left untouched.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvDigest = null;
    target.tvTime = null;
    target.tvExpertName = null;
    target.ivRightIndicator = null;
  }
}
