package com.netease.money.i.stock.charts;

/**
 * 图表数据：一张图从服务端取来的数据
 */
public interface ChartData {

    /** 还没有可画的数据 */
    boolean isEmpty();

    /** 请求都已结束，仍没有数据 */
    boolean noData();

    /** 取消未完成的请求 */
    void destroy();
}
