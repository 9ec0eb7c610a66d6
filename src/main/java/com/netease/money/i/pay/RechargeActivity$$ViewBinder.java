/*
 * Wires RechargeActivity's layout views into its fields. bind looks each view up by id in source
 * through the Finder, casts it to the field's type and assigns it on target, and unbind clears the
 * same seven fields. The class sits in the activity's package, which lets it write the
 * package-private fields directly. The charge button is the one view that also gets a listener,
 * which sends its clicks to onCharge.
 */
package com.netease.money.i.pay;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;
import com.netease.money.ui.base.banner.Banner;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.cbProtocol, "field 'mcbProtocol'");
    target.mcbProtocol = (CheckBox) finder.castView(view, R.id.cbProtocol, "field 'mcbProtocol'");
    view = finder.findRequiredView(source, R.id.gdCharge, "field 'mGdCharge'");
    target.mGdCharge = (GridView) finder.castView(view, R.id.gdCharge, "field 'mGdCharge'");
    // This one lookup serves both the field and the click method, so its description names both,
    // and the same view reference is reused for the listener below.
    view = finder.findRequiredView(source, R.id.btnCharge, "field 'mBtnCharge' and method 'onCharge'");
    target.mBtnCharge = (Button) finder.castView(view, R.id.btnCharge, "field 'mBtnCharge'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // onCharge.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCharge(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cpiIndic, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = (CirclePageIndicator) finder.castView(view, R.id.cpiIndic, "field 'mCirclePageIndicator'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (Banner) finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.btnProtocol, "field 'mBtnProtocol'");
    target.mBtnProtocol = (TextView) finder.castView(view, R.id.btnProtocol, "field 'mBtnProtocol'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mcbProtocol = null;
    target.mGdCharge = null;
    target.mBtnCharge = null;
    target.mCirclePageIndicator = null;
    target.mBanner = null;
    target.mBtnProtocol = null;
  }
}
