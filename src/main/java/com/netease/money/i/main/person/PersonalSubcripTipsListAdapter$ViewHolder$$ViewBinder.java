/*
 * Finds the image, name, time range and subscribe views of a PersonalSubcripTipsListAdapter row by
 * id and assigns them to the ViewHolder fields. unbind nulls all four fields so the holder keeps
 * no views.
 */
package com.netease.money.i.main.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;

public class PersonalSubcripTipsListAdapter$ViewHolder$$ViewBinder<T extends PersonalSubcripTipsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks an id, naming the field in the message;
    // castView gives the field's type.
    view = finder.findRequiredView(source, R.id.civ_subcrip_tips_img, "field 'civSubcripTipsImg'");
    target.civSubcripTipsImg = finder.castView(view, R.id.civ_subcrip_tips_img, "field 'civSubcripTipsImg'");
    view = finder.findRequiredView(source, R.id.tv_subcrip_tips_name, "field 'tvSubcripTipsName'");
    target.tvSubcripTipsName = finder.castView(view, R.id.tv_subcrip_tips_name, "field 'tvSubcripTipsName'");
    view = finder.findRequiredView(source, R.id.tv_subcrip_tips_time, "field 'tvSubcripTipsTime'");
    target.tvSubcripTipsTime = finder.castView(view, R.id.tv_subcrip_tips_time, "field 'tvSubcripTipsTime'");
    view = finder.findRequiredView(source, R.id.tv_subcrip_tips_subcrip, "field 'tvSubcripTipsSubcrip'");
    target.tvSubcripTipsSubcrip = finder.castView(view, R.id.tv_subcrip_tips_subcrip, "field 'tvSubcripTipsSubcrip'");
  }

  @Override public void unbind(final T target) {
    target.civSubcripTipsImg = null;
    target.tvSubcripTipsName = null;
    target.tvSubcripTipsTime = null;
    target.tvSubcripTipsSubcrip = null;
  }
}
