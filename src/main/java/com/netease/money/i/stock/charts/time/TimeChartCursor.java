/*
 * One plotted point of the time-share chart, built by the view while drawing and handed to the
 * chart view when the cursor lands on it.
 */
package com.netease.money.i.stock.charts.time;

/**
 * 分时图上一个点：画图坐标和光标要显示的数值
 */
public class TimeChartCursor {
    /**
     * Pixel positions: x of the point, y on the price and average lines, and y of the top of its
     * volume bar.
     */
    public float x;
    public float priceY;
    public float avgPriceY;
    public float volumeY;
    public String time;
    public float price;
    public float avgPrice;
    /** 相对当天昨收的涨跌幅 */
    public float percent;
    /** 相对整张图第一天昨收的涨跌幅 */
    public float percentShow;
    public float volume;
    /** 光标上显示的成交量（沪深换回“手”） */
    public float volumeForTouch;

    public TimeChartCursor(float x, float priceY, float avgPriceY, float volumeY, String time, float price,
                           float avgPrice, float percent, float percentShow, float volume, float volumeForTouch) {
        this.x = x;
        this.priceY = priceY;
        this.avgPriceY = avgPriceY;
        this.volumeY = volumeY;
        this.time = time;
        this.price = price;
        this.avgPrice = avgPrice;
        this.percent = percent;
        this.percentShow = percentShow;
        this.volume = volume;
        this.volumeForTouch = volumeForTouch;
    }
}
