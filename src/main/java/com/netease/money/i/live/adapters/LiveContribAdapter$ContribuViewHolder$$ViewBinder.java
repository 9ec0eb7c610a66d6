/*
 * Attaches the rank badge image, nickname and coin-count views of a contribution row holder: bind
 * finds each required view by id, casts it and stores it in its field; unbind nulls the same three
 * fields.
 */
package com.netease.money.i.live.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveContribAdapter$ContribuViewHolder$$ViewBinder<T extends LiveContribAdapter.ContribuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field mIvFlag is bound to the id ivFloag, the same id the holder's @Bind annotation
    // uses.
    view = finder.findRequiredView(source, R.id.ivFloag, "field 'mIvFlag'");
    target.mIvFlag = finder.castView(view, R.id.ivFloag, "field 'mIvFlag'");
    view = finder.findRequiredView(source, R.id.tvNick, "field 'mTvNick'");
    target.mTvNick = finder.castView(view, R.id.tvNick, "field 'mTvNick'");
    view = finder.findRequiredView(source, R.id.tvCoins, "field 'mTvCoins'");
    target.mTvCoins = finder.castView(view, R.id.tvCoins, "field 'mTvCoins'");
  }

  @Override public void unbind(T target) {
    target.mIvFlag = null;
    target.mTvNick = null;
    target.mTvCoins = null;
  }
}
