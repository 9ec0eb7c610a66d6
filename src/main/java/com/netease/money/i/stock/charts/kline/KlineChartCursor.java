/*
 * Holds one cursor snapshot for the K-line chart in public mutable fields. The constructor copies
 * each argument into the field of the same name, with no checks or conversion.
 */
package com.netease.money.i.stock.charts.kline;

/**
 * 用于记录K线图中游标各个属性的数据类
 *
 */
public class KlineChartCursor {
    public float x;
    public float yestclose;
    public float closeY;
    public float volumeY;

    public String date;
    public float open;
    public float close;
    public float high;
    public float low;
    public float percent;
    public float volume;
    public float ma5;
    public float ma10;
    public float ma30;

    /**
     * Arguments follow the field order exactly. Swapping two float arguments still compiles, so
     * callers must keep the order.
     */
    public KlineChartCursor(float x, float yestclose,
                            float closeY, float volumeY,
                            String date, float open, float close,
                            float high, float low, float percent, float volume,
                            float ma5, float ma10, float ma30) {
        this.x = x;
        this.yestclose = yestclose;
        this.closeY = closeY;
        this.volumeY = volumeY;

        this.date = date;
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.percent = percent;
        this.volume = volume;
        this.ma5 = ma5;
        this.ma10 = ma10;
        this.ma30 = ma30;
    }


}
