/*
 * Attaches the three view fields of a gift grid row holder: bind finds each required view by id in
 * the source view, casts it to the field's type and stores it, and unbind sets the same fields
 * back to null.
 */
package com.netease.money.i.live.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.AutoFixImageView;

public class GiftAdapter$GiftViewHolder$$ViewBinder<T extends GiftAdapter.GiftViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the layout lacks that id.
    view = finder.findRequiredView(source, R.id.ivGiftImg, "field 'mIvGiftImg'");
    target.mIvGiftImg = finder.castView(view, R.id.ivGiftImg, "field 'mIvGiftImg'");
    view = finder.findRequiredView(source, R.id.tvGiftName, "field 'mTvGiftName'");
    target.mTvGiftName = finder.castView(view, R.id.tvGiftName, "field 'mTvGiftName'");
    view = finder.findRequiredView(source, R.id.tvGiftPrice, "field 'mTvGiftPrice'");
    target.mTvGiftPrice = finder.castView(view, R.id.tvGiftPrice, "field 'mTvGiftPrice'");
  }

  @Override public void unbind(T target) {
    target.mIvGiftImg = null;
    target.mTvGiftName = null;
    target.mTvGiftPrice = null;
  }
}
