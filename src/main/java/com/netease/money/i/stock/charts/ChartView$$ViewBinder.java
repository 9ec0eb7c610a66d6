/*
 * Binds ChartView's two title text fields: bind looks up each required view by id under source,
 * casts it to TextView and stores it on the target, failing through the finder if either is
 * absent. unbind nulls both fields so the target holds no views afterwards.
 */
package com.netease.money.i.stock.charts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class ChartView$$ViewBinder<T extends ChartView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
            view = (View) finder.findRequiredView(source, R.id.chart_stockinfo, "field 'mStockInfo'");
            target.mStockInfo = (TextView) finder.castView(view, R.id.chart_stockinfo, "field 'mStockInfo'");
            view = (View) finder.findRequiredView(source, R.id.chart_updateTime, "field 'updateTime'");
            target.updateTime = (TextView) finder.castView(view, R.id.chart_updateTime, "field 'updateTime'");
    }

    @Override public void unbind(T target) {
        target.mStockInfo = null;
        target.updateTime = null;
    }
}
