/*
 * Wires the recharge screen's views into a RechargeActivity. bind looks up each required view by
 * resource id in the source, casts it into the matching field, and routes the charge button's
 * clicks to onCharge through a debouncing listener. unbind nulls those same fields so the activity
 * stops holding the views. bind must run before any of these fields is read; the activity does
 * this through ButterKnife.bind in setContentView.
 */
package com.netease.money.i.stockplus.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // inflated layout, so each id here has to exist in the recharge layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.cbProtocol, "field 'mcbProtocol'");
    target.mcbProtocol = finder.castView(view, R.id.cbProtocol, "field 'mcbProtocol'");
    view = finder.findRequiredView(source, R.id.gdCharge, "field 'mGdCharge'");
    target.mGdCharge = finder.castView(view, R.id.gdCharge, "field 'mGdCharge'");
    view = finder.findRequiredView(source, R.id.btnCharge, "field 'mBtnCharge' and method 'onCharge'");
    target.mBtnCharge = finder.castView(view, R.id.btnCharge, "field 'mBtnCharge'");
    // The debouncing listener ignores a click that follows too closely on another, so a quick
    // double tap calls onCharge once instead of building and showing two pay dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCharge(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cpiIndic, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = finder.castView(view, R.id.cpiIndic, "field 'mCirclePageIndicator'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.btnProtocol, "field 'mBtnProtocol'");
    target.mBtnProtocol = finder.castView(view, R.id.btnProtocol, "field 'mBtnProtocol'");
    view = finder.findRequiredView(source, R.id.tv_coin, "field 'tvCoin'");
    target.tvCoin = finder.castView(view, R.id.tv_coin, "field 'tvCoin'");
  }

  /**
   * Only the fields are cleared here; the click listener set in bind stays attached to the charge
   * button view.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mcbProtocol = null;
    target.mGdCharge = null;
    target.mBtnCharge = null;
    target.mCirclePageIndicator = null;
    target.mBanner = null;
    target.mBtnProtocol = null;
    target.tvCoin = null;
  }
}
