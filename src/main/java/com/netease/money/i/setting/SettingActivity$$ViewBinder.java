/*
 * Connects SettingActivity's layout to its fields and click handlers. bind looks up each required
 * view by id and casts it into the matching field of the target. For five of those views it also
 * attaches a click listener that forwards to an activity method. unbind clears the same eight
 * fields so the activity stops holding those views. bind must run after the content view is set,
 * since it searches that view hierarchy.
 */
package com.netease.money.i.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;
import com.netease.money.i.common.view.preference.NavigatePreference;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.npBinderWeibo, "field 'mNpBinderWeibo' and method 'bindWeibo'");
    target.mNpBinderWeibo = finder.castView(view, R.id.npBinderWeibo, "field 'mNpBinderWeibo'");
    // The debouncing listener drops a click that arrives while a prior one is still being handled,
    // so a quick double tap does not run bindWeibo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bindWeibo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.npColor, "field 'mNpColor' and method 'goToSettingColor'");
    target.mNpColor = finder.castView(view, R.id.npColor, "field 'mNpColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToSettingColor(p0);
      }
    });
    // The push and about rows get no listener here; SettingActivity.setupViews wires them to its
    // own onClick.
    view = finder.findRequiredView(source, R.id.npPush, "field 'mNpPush'");
    target.mNpPush = finder.castView(view, R.id.npPush, "field 'mNpPush'");
    view = finder.findRequiredView(source, R.id.npClearCache, "field 'mNpClearCache' and method 'clearCache'");
    target.mNpClearCache = finder.castView(view, R.id.npClearCache, "field 'mNpClearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearCache(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.npFeedback, "field 'mNpFeedback' and method 'goFeedBack'");
    target.mNpFeedback = finder.castView(view, R.id.npFeedback, "field 'mNpFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goFeedBack(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.npAbout, "field 'mNpAbout'");
    target.mNpAbout = finder.castView(view, R.id.npAbout, "field 'mNpAbout'");
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'mBtnLogOut' and method 'loginOut'");
    target.mBtnLogOut = finder.castView(view, R.id.btnLogout, "field 'mBtnLogOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginOut(p0);
      }
    });
  }

  /**
   * Only the fields are reset; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mNpBinderWeibo = null;
    target.mNpColor = null;
    target.mNpPush = null;
    target.mNpClearCache = null;
    target.mNpFeedback = null;
    target.mNpAbout = null;
    target.mBtnLogOut = null;
  }
}
