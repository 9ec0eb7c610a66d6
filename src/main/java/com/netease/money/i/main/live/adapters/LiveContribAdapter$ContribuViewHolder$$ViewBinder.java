/*
 * Connects LiveContribAdapter.ContribuViewHolder's annotated fields to the views in a generic rank
 * row through ButterKnife. Each field is found as a required view by its id and then cast to the
 * field's type; unbind clears them all again.
 */
package com.netease.money.i.main.live.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveContribAdapter$ContribuViewHolder$$ViewBinder<T extends LiveContribAdapter.ContribuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing, or one that cannot be cast to the field's type, makes
    // ButterKnife throw, naming the field in its message.
    view = finder.findRequiredView(source, R.id.tvTopNum, "field 'tvTopNum'");
    target.tvTopNum = finder.castView(view, R.id.tvTopNum, "field 'tvTopNum'");
    view = finder.findRequiredView(source, R.id.tvNick, "field 'mTvNick'");
    target.mTvNick = finder.castView(view, R.id.tvNick, "field 'mTvNick'");
    view = finder.findRequiredView(source, R.id.tvCoins, "field 'mTvCoins'");
    target.mTvCoins = finder.castView(view, R.id.tvCoins, "field 'mTvCoins'");
    view = finder.findRequiredView(source, R.id.civ_expert_avatar, "field 'civExpertAvatar'");
    target.civExpertAvatar = finder.castView(view, R.id.civ_expert_avatar, "field 'civExpertAvatar'");
    view = finder.findRequiredView(source, R.id.tv_contrib, "field 'tvContrib'");
    target.tvContrib = finder.castView(view, R.id.tv_contrib, "field 'tvContrib'");
    view = finder.findRequiredView(source, R.id.tv_coins_text, "field 'tvCoinsText'");
    target.tvCoinsText = finder.castView(view, R.id.tv_coins_text, "field 'tvCoinsText'");
  }

  /**
   * Sets each bound field back to null, so the holder stops holding references to the views it
   * bound.
   */
  @Override
  public void unbind(T target) {
    target.tvTopNum = null;
    target.mTvNick = null;
    target.mTvCoins = null;
    target.civExpertAvatar = null;
    target.tvContrib = null;
    target.tvCoinsText = null;
  }
}
