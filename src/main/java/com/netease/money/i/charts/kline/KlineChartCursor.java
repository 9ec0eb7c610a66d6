/*
 * Holds, as plain public fields, the screen coordinates and the price, volume and average values
 * for one cursor position on a K-line chart; the constructor only copies its fourteen arguments,
 * so callers set every field at once and may still change any of them later.
 */
package com.netease.money.i.charts.kline;

public class KlineChartCursor {

    public float x; // 游标的X坐标

    public float yestclose; // 昨日收盘线Y坐标

    public float closeY; // 游标K线的Y坐标

    public float volumeY; // 游标数量的Y坐标
    
    public String date; // 日期

    public float open; // 开盘价

    public float close; // 收盘价

    public float high; // 最高价

    public float low; // 最低价

    public float percent; // 涨幅

    public float volume; // 成交量

    public float ma5;

    public float ma10;

    public float ma30;

    public KlineChartCursor(float x, float yestclose, float closeY, float volumeY,
            String date, float open, float close, float high, float low,
            float percent, float volume, float ma5, float ma10, float ma30) {
        super();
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
