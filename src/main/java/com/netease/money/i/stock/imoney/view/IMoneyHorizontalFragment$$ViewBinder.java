/*
 * Binds and clears the views of IMoneyHorizontalFragment for ButterKnife. bind finds each view in
 * source by id and stores it in the matching fragment field. unbind sets the same eleven fields
 * back to null. bind must run before the fragment reads these fields.
 */
package com.netease.money.i.stock.imoney.view;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class IMoneyHorizontalFragment$$ViewBinder<T extends IMoneyHorizontalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is missing from the layout,
   * so every one of these ids must exist in source. castView converts the found view to the
   * field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_grid, "field 'recycleGrid'");
    target.recycleGrid = finder.castView(view, R.id.recycle_grid, "field 'recycleGrid'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'ivRefresh'");
    target.ivRefresh = finder.castView(view, R.id.refresh, "field 'ivRefresh'");
    view = finder.findRequiredView(source, R.id.tabAll, "field 'tabAll'");
    target.tabAll = finder.castView(view, R.id.tabAll, "field 'tabAll'");
    view = finder.findRequiredView(source, R.id.tabHs, "field 'tabHs'");
    target.tabHs = finder.castView(view, R.id.tabHs, "field 'tabHs'");
    view = finder.findRequiredView(source, R.id.tabHk, "field 'tabHk'");
    target.tabHk = finder.castView(view, R.id.tabHk, "field 'tabHk'");
    view = finder.findRequiredView(source, R.id.tabUs, "field 'tabUs'");
    target.tabUs = finder.castView(view, R.id.tabUs, "field 'tabUs'");
    view = finder.findRequiredView(source, R.id.ivCancel, "field 'ivCancel'");
    target.ivCancel = finder.castView(view, R.id.ivCancel, "field 'ivCancel'");
    view = finder.findRequiredView(source, R.id.ivSlidingHide, "field 'ivSlidingHide'");
    target.ivSlidingHide = finder.castView(view, R.id.ivSlidingHide, "field 'ivSlidingHide'");
    // llMenu and rlRight are plain View fields, so the found view is stored without a cast step.
    view = finder.findRequiredView(source, R.id.llMenu, "field 'llMenu'");
    target.llMenu = view;
    view = finder.findRequiredView(source, R.id.rlRight, "field 'rlRight'");
    target.rlRight = view;
    view = finder.findRequiredView(source, R.id.cpIndicator, "field 'circlePageIndicator'");
    target.circlePageIndicator = finder.castView(view, R.id.cpIndicator, "field 'circlePageIndicator'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. Clearing the fields drops
   * the fragment's references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.recycleGrid = null;
    target.ivRefresh = null;
    target.tabAll = null;
    target.tabHs = null;
    target.tabHk = null;
    target.tabUs = null;
    target.ivCancel = null;
    target.ivSlidingHide = null;
    target.llMenu = null;
    target.rlRight = null;
    target.circlePageIndicator = null;
  }
}
