/*
 * Binds TestWeixinPayActivity's toolbar and button into its fields and routes button clicks
 * through a debouncing listener to pay; unbind clears both fields.
 */
package com.netease.money.i.pay;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;

public class TestWeixinPayActivity$$ViewBinder<T extends TestWeixinPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // One lookup serves both the field and the click method, so its description names both.
    view = finder.findRequiredView(source, R.id.btnTest, "field 'mBtnTest' and method 'pay'");
    target.mBtnTest = (Button) finder.castView(view, R.id.btnTest, "field 'mBtnTest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBtnTest = null;
  }
}
