/*
 * Binds LiveContribAdapter.ContribuViewHolderTwo, the rank rows at positions 1 and 2, through
 * ButterKnife. This holder has the common nickname, coins, avatar and label views, plus the avatar
 * background image that the adapter changes for each rank.
 */
package com.netease.money.i.main.live.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveContribAdapter$ContribuViewHolderTwo$$ViewBinder<T extends LiveContribAdapter.ContribuViewHolderTwo> implements ButterKnife.ViewBinder<T> {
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
    // This background view is the one onBindViewHolder switches between the second- and
    // third-place drawables.
    view = finder.findRequiredView(source, R.id.iv_contribu_head_image_bg, "field 'ivContribuHeadImageBg'");
    target.ivContribuHeadImageBg = finder.castView(view, R.id.iv_contribu_head_image_bg, "field 'ivContribuHeadImageBg'");
  }

  /**
   * Clears the same six fields that bind filled.
   */
  @Override
  public void unbind(T target) {
    target.mTvNick = null;
    target.mTvCoins = null;
    target.civExpertAvatar = null;
    target.tvContrib = null;
    target.tvCoinsText = null;
    target.ivContribuHeadImageBg = null;
  }
}
