/*
 * Connects the four views of a gift grid item to the matching GiftViewHolder fields by id, the way
 * ButterKnife does for @Bind fields. bind requires each view to exist and casts it to the field's
 * type. unbind sets the fields back to null.
 */
package com.netease.money.i.main.live.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.AutoFixImageView;

public class GiftAdapter$GiftViewHolder$$ViewBinder<T extends GiftAdapter.GiftViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with this field text in its message, when the id is not in the
    // layout. A layout that lacks one of these ids therefore breaks at bind time.
    view = finder.findRequiredView(source, R.id.ivGiftImg, "field 'mIvGiftImg'");
    target.mIvGiftImg = finder.castView(view, R.id.ivGiftImg, "field 'mIvGiftImg'");
    view = finder.findRequiredView(source, R.id.tvGiftName, "field 'mTvGiftName'");
    target.mTvGiftName = finder.castView(view, R.id.tvGiftName, "field 'mTvGiftName'");
    view = finder.findRequiredView(source, R.id.tvGiftPrice, "field 'mTvGiftPrice'");
    target.mTvGiftPrice = finder.castView(view, R.id.tvGiftPrice, "field 'mTvGiftPrice'");
    view = finder.findRequiredView(source, R.id.item_root_view, "field 'itemRootView'");
    target.itemRootView = finder.castView(view, R.id.item_root_view, "field 'itemRootView'");
  }

  /**
   * After unbind the holder's view fields are null, so the holder cannot draw a row again until it
   * is bound again.
   */
  @Override public void unbind(T target) {
    target.mIvGiftImg = null;
    target.mTvGiftName = null;
    target.mTvGiftPrice = null;
    target.itemRootView = null;
  }
}
