/*
 * Draws one day's time-share chart: a filled price line, an average-price line and volume bars,
 * with the price axis symmetric around the previous close. The base class calls initViewData and
 * then drawChart on each draw. initViewData fixes the price limits, labels and the layout of the
 * price and volume areas, and drawChart uses those fields to plot the points, recording a
 * TimeChartCursor for each. A long press then picks among the points of the latest draw in
 * onCursor and passes the match to the ChartView. Zoom and drag leave this chart unchanged.
 */
package com.netease.money.i.stock.charts.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.stock.charts.AbstractChartView;
import com.netease.money.i.stock.charts.ChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日分时图：价格线、均价线和成交量柱，横轴是当天全部交易分钟，纵轴以昨收为中线上下对称。
 */
public class TimeTodayChartView extends AbstractChartView<TimeTodayChartData> {
    /**
     * Layout in pixels, recomputed by initViewData on every draw.
     */
    public float left;
    public float right;
    public float width;
    public float height;
    public float priceAreaTop;
    public float priceAreaBottom;
    public float volumeAreaTop;
    public float volumeAreaBottom;
    private float upperLimit;
    private float lowerLimit;
    /**
     * x of the last drawn point; the cursor is not moved past it.
     */
    private float maxX;
    private final String[] priceLabels = new String[3];
    private final String[] percentLabels = new String[3];
    private final Path pricePath = new Path();
    private final Path priceAreaPath = new Path();
    private final Path avgPricePath = new Path();
    private final Path gridPath = new Path();
    /**
     * Points of the latest draw in x order, rebuilt by drawChart and read by onCursor.
     */
    private final List<TimeChartCursor> items = new ArrayList<>();
    private final Paint paint;
    private final ChartView chartView;

    public TimeTodayChartView(ChartView chartView, String market, String code) {
        super(chartView, market, code);
        this.chartView = chartView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
    }

    @Override
    protected TimeTodayChartData loadChartData(TimeTodayChartData chartData, String market, String code) {
        // Creates the data object, which starts its request, only when none exists yet.
        return chartData == null ? new TimeTodayChartData(this, market, code) : chartData;
    }

    @Override
    public void refreshChart() {
        // With data only a new request is made and the old points stay; without, the base class
        // shows the spinner and the next draw creates data.
        if (chartData == null) {
            super.refreshChart();
        } else {
            chartData.refreshData();
        }
    }

    @Override
    protected void initViewData(Canvas canvas, TimeTodayChartData chartData) {
        width = getWidth();
        height = getHeight();
        float yestclose = chartData.getYestclose();
        float up = Math.abs(chartData.getHigh() - yestclose);
        float down = Math.abs(yestclose - chartData.getLow());
        // 价格范围在最大偏离的基础上上下各放大2%
        float priceMargin = Math.max(up, down) * 1.02f;
        // Example: previous close 10, high 10.5 and low 9.8 give a margin of 0.51, so limits 10.51
        // and 9.49 and a percent label built from 0.051.
        upperLimit = yestclose + priceMargin;
        lowerLimit = yestclose - priceMargin;
        priceLabels[0] = formatPrice(upperLimit);
        priceLabels[1] = formatPrice(yestclose);
        priceLabels[2] = formatPrice(lowerLimit);
        String percent = StringHandler.formatPercent(Double.valueOf(priceMargin / yestclose), 2, false, false);
        percentLabels[0] = "+" + percent;
        percentLabels[1] = "0";
        percentLabels[2] = "-" + percent;

        // The left axis is as wide as the widest of the top price label, the largest volume label
        // and the unit label.
        float tickWidth = Math.max(Math.max(paint.measureText(priceLabels[0]), paint.measureText(formatVolume(chartData.getMaxVolume()))),
                paint.measureText(chartData.getVolumeUnit()));
        left = tickWidth + marginHorizontal + span;
        right = width - marginHorizontal - span - paint.measureText(percentLabels[0]) - dpUnit;
        // Example with height 400, marginVertical 8, fontSize 20 and span 4: areaMaxHeight 364,
        // price area 18 to 267, a 32 px gap for the time label, volume area 299 to 382; the price
        // area takes three quarters of the height left after the gap.
        float areaMaxHeight = height - marginVertical * 2 - fontSize;
        priceAreaTop = marginVertical + fontSize / 2;
        volumeAreaBottom = priceAreaTop + areaMaxHeight;
        priceAreaBottom = 0.75f * (areaMaxHeight - fontSize - span * 3) + priceAreaTop;
        volumeAreaTop = priceAreaBottom + fontSize + span * 3;
    }

    @Override
    protected void drawChart(Canvas canvas, TimeTodayChartData chartData) {
        float[] prices = chartData.getPrices();
        float[] avgPrices = chartData.getAvgPrices();
        float[] volumes = chartData.getVolumes();
        String[] times = chartData.getTimes();
        float yestclose = chartData.getYestclose();
        // Points are spread over the whole session's count, so a day in progress fills only the
        // left part: 241 minutes give 240 steps, and a count of 1 is kept from dividing by zero.
        float itemWidth = (right - left) / Math.max(chartData.getCount() - 1, 1);
        // A zero range, when every price equals the previous close, puts the lines on the middle
        // line; a zero largest volume gives bars of no height.
        float priceUnit = upperLimit == lowerLimit ? 0 : (priceAreaBottom - priceAreaTop) / (upperLimit - lowerLimit);
        float volumeUnit = chartData.getMaxVolume() == 0 ? 0 : (volumeAreaBottom - volumeAreaTop) / chartData.getMaxVolume();
        float middle = (priceAreaTop + priceAreaBottom) / 2;

        pricePath.reset();
        priceAreaPath.reset();
        avgPricePath.reset();
        items.clear();
        float x = left;
        float lastPrice = yestclose;
        for (int i = 0; i < prices.length; i++) {
            x = left + itemWidth * i;
            float priceY = priceUnit == 0 ? middle : priceAreaBottom - (prices[i] - lowerLimit) * priceUnit;
            float avgPriceY = priceUnit == 0 ? middle : priceAreaBottom - (avgPrices[i] - lowerLimit) * priceUnit;
            float volumeY = volumeAreaBottom - volumes[i] * volumeUnit;
            if (i == 0) {
                pricePath.moveTo(x, priceY);
                priceAreaPath.moveTo(x, priceY);
                avgPricePath.moveTo(x, avgPriceY);
            } else {
                pricePath.lineTo(x, priceY);
                priceAreaPath.lineTo(x, priceY);
                avgPricePath.lineTo(x, avgPriceY);
            }
            paint.setStyle(Paint.Style.FILL);
            // Each bar's color compares its price with the one before, the first with the previous
            // close.
            paint.setColor(prices[i] >= lastPrice ? upColor : downColor);
            canvas.drawRect(x - itemWidth / 2, volumeY, x + itemWidth / 2, volumeAreaBottom, paint);
            // The same change from the previous close fills both percent fields, as this chart
            // covers one day.
            float percent = yestclose == 0 ? 0 : (prices[i] - yestclose) / yestclose;
            items.add(new TimeChartCursor(x, priceY, avgPriceY, volumeY, times[i], prices[i], avgPrices[i],
                    percent, percent, volumes[i], chartData.getTouchVolumeForHs(volumes[i])));
            lastPrice = prices[i];
        }
        maxX = x;
        // Closed down to the bottom of the price area so the fill lies under the price line; the
        // fill style set in the loop still holds, because the base class draws only with at least
        // one point.
        priceAreaPath.lineTo(x, priceAreaBottom);
        priceAreaPath.lineTo(left, priceAreaBottom);
        priceAreaPath.close();
        paint.setColor(priceAreaColor);
        canvas.drawPath(priceAreaPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit * 2);
        paint.setColor(priceLineColor);
        canvas.drawPath(pricePath, paint);
        paint.setColor(avgPriceLineColor);
        canvas.drawPath(avgPricePath, paint);
        drawOutline(canvas, chartData);
    }

    private void drawOutline(Canvas canvas, TimeTodayChartData chartData) {
        paint.setColor(axisColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        canvas.drawRect(left, priceAreaTop, right, priceAreaBottom, paint);
        canvas.drawRect(left, volumeAreaTop, right, volumeAreaBottom, paint);

        // Three dashed lines each way split the price area into quarters.
        float quarter = (priceAreaBottom - priceAreaTop) / 4;
        gridPath.reset();
        for (int i = 1; i < 4; i++) {
            gridPath.moveTo(left, priceAreaTop + quarter * i);
            gridPath.lineTo(right, priceAreaTop + quarter * i);
            gridPath.moveTo(left + (right - left) * i / 4, priceAreaTop);
            gridPath.lineTo(left + (right - left) * i / 4, priceAreaBottom);
        }
        paint.setColor(gridColor);
        paint.setPathEffect(gridDashPathEffect);
        canvas.drawPath(gridPath, paint);
        // Cleared so later strokes are solid.
        paint.setPathEffect(null);

        // Moves each label down so its middle sits about on its line.
        float labelOffsetY = fontSize / 2 - dpUnit * 2;
        float[] ys = {priceAreaTop, (priceAreaTop + priceAreaBottom) / 2, priceAreaBottom};
        // Top label in the up color, middle in the font color, bottom in the down color; price
        // labels are right-aligned left of the area, percent labels left-aligned right of it.
        int[] colors = {upColor, fontColor, downColor};
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(priceLabels[i], left - span, ys[i] + labelOffsetY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(percentLabels[i], right + span, ys[i] + labelOffsetY, paint);
        }
        paint.setColor(fontColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatVolume(chartData.getMaxVolume()), left - span, volumeAreaTop + labelOffsetY, paint);
        canvas.drawText(chartData.getVolumeUnit(), left - span, volumeAreaBottom + labelOffsetY, paint);
        String[] times = chartData.getTimes();
        if (times.length > 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            // Only the first time is written, just below the price area at its left edge.
            canvas.drawText(times[0], left, priceAreaBottom + fontSize, paint);
        }
    }

    /**
     * Empty; the base class still redraws after each event.
     */
    @Override
    protected void onZoom(Canvas canvas, TimeTodayChartData chartData, float ratio) {
    }

    @Override
    protected void onMove(Canvas canvas, TimeTodayChartData chartData, MotionEvent event) {
    }

    @Override
    protected void onCursor(Canvas canvas, TimeTodayChartData chartData, MotionEvent event) {
        if (items.isEmpty()) {
            return;
        }
        // The touch x is clamped to the drawn range and the first point at or right of it is
        // chosen: with points at 10, 12 and 14, a touch at 12.9 picks 14; the last point is the
        // fallback.
        float x = Math.max(left, Math.min(event.getX(), maxX));
        TimeChartCursor cursor = items.get(items.size() - 1);
        for (TimeChartCursor item : items) {
            if (item.x >= x) {
                cursor = item;
                break;
            }
        }
        // The unit passed is the cursor's, 手 for HS even when the axis shows 万手, matching
        // volumeForTouch.
        chartView.onTimeTodayChartCursor(cursor, chartData.getTouchVolumeUnit());
    }

    @Override
    protected void onRemoveCursor(Canvas canvas, TimeTodayChartData chartData, MotionEvent event) {
        // Tells the chart view to hide the cursor display.
        chartView.onCursorRemoved();
    }
}
