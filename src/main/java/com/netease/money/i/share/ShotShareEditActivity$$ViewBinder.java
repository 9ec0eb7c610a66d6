/*
 * Binds the seven preview and pager views of ShotShareEditActivity to its package-private fields
 * and clears them again. bind looks up each view by ID through the Finder, treating each as
 * required, casts it to the field's declared type and assigns it; the quoted field name is only
 * the description used in error messages. unbind sets the same seven fields back to null so the
 * activity no longer holds its views. bind must run before any of these fields is read.
 */
package com.netease.money.i.share;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;

// Generated code from Butter Knife. Do not modify!
public class ShotShareEditActivity$$ViewBinder<T extends ShotShareEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ivPreEmoj lookup below is described as mIvPreEmjo, matching the field's spelling in the
    // activity.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.vpEmoj, "field 'mVpEmoj'");
    target.mVpEmoj = finder.castView(view, R.id.vpEmoj, "field 'mVpEmoj'");
    view = finder.findRequiredView(source, R.id.ivPreView, "field 'mIvPreView'");
    target.mIvPreView = finder.castView(view, R.id.ivPreView, "field 'mIvPreView'");
    view = finder.findRequiredView(source, R.id.ivPreEmoj, "field 'mIvPreEmjo'");
    target.mIvPreEmjo = finder.castView(view, R.id.ivPreEmoj, "field 'mIvPreEmjo'");
    view = finder.findRequiredView(source, R.id.tvPreDes, "field 'mTvPreDes'");
    target.mTvPreDes = finder.castView(view, R.id.tvPreDes, "field 'mTvPreDes'");
    view = finder.findRequiredView(source, R.id.rlPreView, "field 'mRlPreView'");
    target.mRlPreView = finder.castView(view, R.id.rlPreView, "field 'mRlPreView'");
    view = finder.findRequiredView(source, R.id.pageIndictor, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.pageIndictor, "field 'mPageIndicator'");
  }

  /**
   * Nulls exactly the fields assigned in bind. Keep both lists in step when adding a binding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mVpEmoj = null;
    target.mIvPreView = null;
    target.mIvPreEmjo = null;
    target.mTvPreDes = null;
    target.mRlPreView = null;
    target.mPageIndicator = null;
  }
}
