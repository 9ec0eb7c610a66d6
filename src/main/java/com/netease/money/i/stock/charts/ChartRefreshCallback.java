/*
 * Callback interface whose single method signals that a chart should refresh.
 */
package com.netease.money.i.stock.charts;

public interface ChartRefreshCallback {

    public void onRefresh();

}
