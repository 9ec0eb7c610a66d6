/*
 * Binds the settings screen's views into SettingActivity's fields and routes taps on some of them
 * to its handler methods. bind looks up each view by id in source, casts it into the matching
 * field, and for five of them attaches a listener that calls an activity method. unbind nulls the
 * same nine fields so the activity stops holding the views.
 */
package com.netease.money.i.main.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;
import com.netease.money.i.common.view.preference.NavigatePreference;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted text names the field in the error raised when the layout lacks this id, so a
    // missing view fails at bind time rather than later.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    // One local is reused for every view that needs both a field and a click listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.npBinderWeibo, "field 'mNpBinderWeibo' and method 'bindWeibo'");
    target.mNpBinderWeibo = finder.castView(view, R.id.npBinderWeibo, "field 'mNpBinderWeibo'");
    // The debouncing listener suppresses rapid repeat taps, so bindWeibo runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindWeibo(clickedView);
      }
    });
    // Only the field is set here; SettingActivity.setupViews attaches this row's click handling
    // through RxBindingUtils, as it does for npPush and npAbout.
    target.mNpBinderPhone = finder.castView((View) finder.findRequiredView(source, R.id.npBinderPhone, "field 'mNpBinderPhone'"), R.id.npBinderPhone, "field 'mNpBinderPhone'");
    view = (View) finder.findRequiredView(source, R.id.npColor, "field 'mNpColor' and method 'goToSettingColor'");
    target.mNpColor = finder.castView(view, R.id.npColor, "field 'mNpColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToSettingColor(clickedView);
      }
    });
    target.mNpPush = finder.castView((View) finder.findRequiredView(source, R.id.npPush, "field 'mNpPush'"), R.id.npPush, "field 'mNpPush'");
    // Tapping this row starts a cache-clearing task, so debouncing keeps a double tap from
    // starting it twice in a row.
    view = (View) finder.findRequiredView(source, R.id.npClearCache, "field 'mNpClearCache' and method 'clearCache'");
    target.mNpClearCache = finder.castView(view, R.id.npClearCache, "field 'mNpClearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearCache(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.npFeedback, "field 'mNpFeedback' and method 'goFeedBack'");
    target.mNpFeedback = finder.castView(view, R.id.npFeedback, "field 'mNpFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goFeedBack(clickedView);
      }
    });
    target.mNpAbout = finder.castView((View) finder.findRequiredView(source, R.id.npAbout, "field 'mNpAbout'"), R.id.npAbout, "field 'mNpAbout'");
    // The layout id is btnLogout while the field is mBtnLogOut, so both must stay in step with the
    // layout and the activity.
    view = (View) finder.findRequiredView(source, R.id.btnLogout, "field 'mBtnLogOut' and method 'loginOut'");
    target.mBtnLogOut = finder.castView(view, R.id.btnLogout, "field 'mBtnLogOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginOut(clickedView);
      }
    });
  }

  /**
   * Nulls exactly the fields bind set; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mNpBinderWeibo = null;
    target.mNpBinderPhone = null;
    target.mNpColor = null;
    target.mNpPush = null;
    target.mNpClearCache = null;
    target.mNpFeedback = null;
    target.mNpAbout = null;
    target.mBtnLogOut = null;
  }
}
