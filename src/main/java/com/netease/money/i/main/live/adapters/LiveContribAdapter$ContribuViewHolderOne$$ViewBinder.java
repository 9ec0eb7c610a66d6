/*
 * Binds the five annotated views of LiveContribAdapter.ContribuViewHolderOne, the rank row at
 * position 0, through ButterKnife. Each field is looked up as a required view by id and then cast.
 * unbind clears the same five fields.
 */
package com.netease.money.i.main.live.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveContribAdapter$ContribuViewHolderOne$$ViewBinder<T extends LiveContribAdapter.ContribuViewHolderOne> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
   * Clears exactly the fields that bind set, so the holder drops its view references.
   */
  @Override
  public void unbind(T target) {
    target.mTvNick = null;
    target.mTvCoins = null;
    target.civExpertAvatar = null;
    target.tvContrib = null;
    target.tvCoinsText = null;
  }
}
