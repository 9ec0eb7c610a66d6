/*
 * Connects the four view fields of WeiboShareEditActivity to their layout views and later clears
 * them. bind looks up each resource id as a required view in the given source and casts it to the
 * field's declared type. unbind nulls the same four fields, so the pair must stay in step with the
 * annotated fields in the activity.
 */
package com.netease.money.i.toolsdk.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class WeiboShareEditActivity$$ViewBinder<T extends WeiboShareEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is missing from the layout, and the quoted field name is
    // used in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.etContent, "field 'mEtContent'");
    view = finder.findRequiredView(source, R.id.ivPreView, "field 'mIvPreView'");
    target.mIvPreView = finder.castView(view, R.id.ivPreView, "field 'mIvPreView'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.tvCount, "field 'mTvCount'");
  }

  /**
   * Clearing the fields drops the activity's references to views of the unbound layout.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mEtContent = null;
    target.mIvPreView = null;
    target.mTvCount = null;
  }
}
