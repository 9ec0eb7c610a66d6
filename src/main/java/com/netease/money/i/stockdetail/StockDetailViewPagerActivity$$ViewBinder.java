/*
 * Connects StockDetailViewPagerActivity's two @Bind fields to its views. bind finds each required
 * view by id in source and casts it to the field's type, failing with the field's name if the id
 * is absent. unbind sets both fields back to null.
 */
package com.netease.money.i.stockdetail;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class StockDetailViewPagerActivity$$ViewBinder<T extends com.netease.money.i.stockdetail.StockDetailViewPagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpStockDetail, "field 'mVpStockDetail'");
    target.mVpStockDetail = finder.castView(view, R.id.vpStockDetail, "field 'mVpStockDetail'");
    view = finder.findRequiredView(source, R.id.stock_detail_container, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.stock_detail_container, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mVpStockDetail = null;
    target.mToolbar = null;
  }
}
