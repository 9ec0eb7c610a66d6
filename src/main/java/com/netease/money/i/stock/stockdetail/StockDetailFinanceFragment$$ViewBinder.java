/*
 * Binds six views of the finance fragment's layout to its fields by resource id, and clears them
 * again on unbind. Each lookup is followed by a cast to the field's type. The quoted field text is
 * what the ButterKnife finder reports if a required view is missing.
 */
package com.netease.money.i.stock.stockdetail;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class StockDetailFinanceFragment$$ViewBinder<T extends StockDetailFinanceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs for every listed id, in order, before any view is used. findRequiredView throws instead
   * of returning null when the id is absent from source, so a layout lacking any of these six ids
   * fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stock_detail_finance_report_date_container, "field 'reportDateContainer'");
    target.reportDateContainer = finder.castView(view, R.id.stock_detail_finance_report_date_container, "field 'reportDateContainer'");
    view = finder.findRequiredView(source, R.id.rlChangeTrend, "field 'rlChangeTrend'");
    target.rlChangeTrend = finder.castView(view, R.id.rlChangeTrend, "field 'rlChangeTrend'");
    view = finder.findRequiredView(source, R.id.rlIndicators, "field 'rlIndicators'");
    target.rlIndicators = finder.castView(view, R.id.rlIndicators, "field 'rlIndicators'");
    view = finder.findRequiredView(source, R.id.pbWait, "field 'pbWait'");
    target.pbWait = finder.castView(view, R.id.pbWait, "field 'pbWait'");
    view = finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rlEmpty, "field 'rlEmpty'");
    view = finder.findRequiredView(source, R.id.ivEmpty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.ivEmpty, "field 'ivEmpty'");
  }

  /**
   * Sets all six fields back to null so the fragment stops referencing views of a destroyed
   * layout. The fragment triggers this through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.reportDateContainer = null;
    target.rlChangeTrend = null;
    target.rlIndicators = null;
    target.pbWait = null;
    target.rlEmpty = null;
    target.ivEmpty = null;
  }
}
