/*
 * Binds the two gift-count buttons of a SendGiftActivity to their views by id, and clears them
 * again on unbind.
 */
package com.netease.money.i.main.live;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.netease.money.i.R;

// Generated code from Butter Knife. Do not modify!
public class SendGiftActivity$$ViewBinder<T extends com.netease.money.i.main.live.SendGiftActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name if the layout lacks the id, so both buttons
   * are non-null once bind returns.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_gift_minus, "field 'ivGiftMinus'");
    target.ivGiftMinus = finder.castView(view, R.id.iv_gift_minus, "field 'ivGiftMinus'");
    view = finder.findRequiredView(source, R.id.iv_gift_add, "field 'ivGiftAdd'");
    target.ivGiftAdd = finder.castView(view, R.id.iv_gift_add, "field 'ivGiftAdd'");
  }

  /**
   * Drops both references so the target no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.ivGiftMinus = null;
    target.ivGiftAdd = null;
  }
}
