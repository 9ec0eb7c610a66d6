/*
 * Draws a five-day intraday chart of price, average price and volume, and maps touch positions to
 * single data points. drawChart relies on the fields that initViewData sets: the price range
 * centred on the first previous close, the axis label strings and the pixel bounds of the plot.
 * drawPriceAndVolume draws the lines, shaded areas and volume bars. It also rebuilds items with
 * one TimeChartCursor per point and stores the last x in maxX. onCursor searches those to pick the
 * touched point and hands it to the ChartView, and the public bounds are read by the cursor
 * overlay.
 */
package com.netease.money.i.stock.charts.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.netease.money.i.charts.time.Time5dayChartData;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.stock.charts.AbstractChartView;
import com.netease.money.i.stock.charts.ChartView;

import java.util.ArrayList;
import java.util.List;

public class Time5dayChartView extends AbstractChartView<Time5dayChartData> {
    /**
     * Horizontal pixel bounds of the plot, set in initViewData; public so the overlay view can
     * line up its crosshair and boxes with the chart.
     */
    public float left;
    public float right;
    /**
     * x of the last point drawn; onCursor clamps touches to the range from left to maxX and picks
     * nothing while maxX is still below left.
     */
    private float maxX;

    private Path path = new Path();
    private Path pricePath = new Path();
    private Path priceAreaPath = new Path();
    private Path avgPricePath = new Path();

    /**
     * One entry per plotted point in drawing order, so x only increases along the list; cleared
     * and refilled on each draw.
     */
    private List<TimeChartCursor> items = new ArrayList<>();
    public float width;
    public float height;
    public float priceAreaTop;
    public float priceAreaBottom;
    public float volumeAreaTop;
    public float volumeAreaBottom;
    /**
     * Limits are symmetric around the first previous close, so that close always sits on the
     * middle grid line.
     */
    private float upperLimit;
    private float lowerLimit;
    /**
     * Label arrays run from top to bottom; the last volume slot holds the unit instead of a
     * number.
     */
    private String[] priceLabels = new String[5];
    private String[] pricePercentLabels = new String[5];
    private String[] volumeLables = new String[4];
    private Paint paint;
    private ChartView chartView;
    private TimeChartCursor cursor;

    public Time5dayChartView(ChartView chartView, String market, String code) {
        super(chartView, market, code);
        this.chartView = chartView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
    }

    @Override
    protected Time5dayChartData loadChartData(Time5dayChartData chartData, String market, String code) {
        return chartData == null ? new Time5dayChartData(this, market, code) : chartData;
    }

    @Override
    protected void initViewData(Canvas canvas, Time5dayChartData chartData) {
        width = getWidth();
        height = getHeight();

        // Index 0 of the previous closes is the single reference for the five-day scale.
        float yestclose = (Float) chartData.getYestcloses().get(0);
        float high = chartData.getHigh();
        float low = chartData.getLow();
        float maxVolume = chartData.getMaxVolume();
        String volumnUnit = chartData.getVolumeUnit();

        // A high or low of zero counts as no data and adds no deviation on that side. Example:
        // close 10, high 10.5, low 9.8 gives up 0.5, down 0.2, margin 0.51, limits 10.51 and 9.49.
        float up = high > 0 ? high - yestclose : 0;
        float down = Math.abs(low > 0 ? yestclose - low : 0);
        // 价格范围在最大偏离的基础上上下各放大2%
        float priceMargin = (down > Math.abs(up) ? down : Math.abs(up)) * 1.02f;

        upperLimit = yestclose + priceMargin;
        lowerLimit = yestclose - priceMargin;
        priceLabels[0] = formatPrice(upperLimit);
        priceLabels[1] = formatPrice(upperLimit - priceMargin / 2);
        priceLabels[2] = formatPrice(yestclose);
        priceLabels[3] = formatPrice(lowerLimit + priceMargin / 2);
        priceLabels[4] = formatPrice(lowerLimit);

        // Percent labels are the margin relative to the close: 0.51 / 10 gives 5.1% at the edges
        // and 2.55% at the quarter lines, formatted with two decimals.
        String pricePercent = StringHandler.formatPercent(Double.valueOf(priceMargin / yestclose), 2, false, false);
        String price2Percent = StringHandler.formatPercent(Double.valueOf(priceMargin / yestclose * 0.5), 2, false, false);

        pricePercentLabels[0] = "+" + pricePercent;
        pricePercentLabels[1] = "+" + price2Percent;
        pricePercentLabels[2] = "0";
        pricePercentLabels[3] = "-" + price2Percent;
        pricePercentLabels[4] = "-" + pricePercent;

        // Three volume steps from top down, max, two thirds and one third, matching the three
        // volume grid rows.
        float vPerUnit = maxVolume / 3;
        volumeLables[0] = formatVolume(vPerUnit * 3);
        volumeLables[1] = formatVolume(vPerUnit * 2);
        volumeLables[2] = formatVolume(vPerUnit);
        volumeLables[3] = volumnUnit;

        // The left gutter is as wide as the widest of the top price label, the max volume label
        // and the unit, plus margin and span.
        float tickWidth = Math.max(Math.max(paint.measureText(formatPrice(upperLimit)), paint.measureText(formatVolume(maxVolume))),
        paint.measureText(volumnUnit));

        // The right gutter is sized by the top percent label, the one with the largest magnitude.
        float priceOverflow = marginHorizontal + span
                + paint.measureText(pricePercentLabels[0]);

        left = tickWidth + marginHorizontal + span;
        right = width - priceOverflow - dpUnit;

        // Height minus margins and one font height is split: the price area gets 75% of what
        // remains after the date-label gap of fontSize plus three spans, and volume gets the rest.
        // Example: 400 px, font 20, span 4 leaves 368, so price height is 276, the gap is 32 and
        // volume height is 92.
        float areaMaxHeight =  height - marginVertical * 2 - fontSize;
        priceAreaTop = marginVertical + fontSize / 2;
        volumeAreaBottom = priceAreaTop + areaMaxHeight;
        priceAreaBottom = 0.75f * (areaMaxHeight - fontSize - span * 3) + priceAreaTop;
        volumeAreaTop = priceAreaBottom + fontSize + span * 3;
    }

    @Override
    protected void drawChart(Canvas canvas, Time5dayChartData chartData) {
        // Bars and lines go first so the frame, grid and labels are painted over them.
        drawPriceAndVolume(canvas, chartData, paint);
        drawOutline(canvas, chartData, paint);
    }

    /**
     * Zoom and move do nothing; the full five days are always shown.
     */
    @Override
    protected void onZoom(Canvas canvas, Time5dayChartData chartData, float ratio) {}

    @Override
    protected void onMove(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {}

    @Override
    protected void onCursor(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {
        float x = event.getX();
        // Before a draw has placed points past left, touches select nothing.
        if (maxX < left) return;
        if (x < left) x = left;
        if (x > maxX) x = maxX;

        boolean found = false;
        // Picks the first point whose x is at or to the right of the touch, with the last point as
        // the fallback.
        for (TimeChartCursor item : items) {
            if (item.x >= x) {
                cursor = item;
                found = true;
                break;
            }
        }
        if (!found) {
            cursor = items.get(items.size() - 1);
        }
        chartView.onTime5dayChartCursor(cursor, chartData.getTouchVolumeUnit());
    }

    @Override
    protected void onRemoveCursor(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {
        chartView.onCursorRemoved();
    }

    private void drawPriceAndVolume(Canvas canvas, Time5dayChartData chartData, Paint paint) {
        // count − 1 intervals place the first point at left and point count − 1 at right. Example:
        // a plot 600 px wide with count 601 gives itemWidth 1.
        int total = chartData.getCount() - 1;
        float itemWidth = (right - left) / total;
        float itemHalfWidth = itemWidth / 2;
        // Pixels per unit of price, mapping lowerLimit to priceAreaBottom and upperLimit to
        // priceAreaTop.
        float priceUpPerUnit = (priceAreaBottom - priceAreaTop) / (upperLimit - lowerLimit);
        float volumePerUnit = (volumeAreaBottom - volumeAreaTop) / chartData.getMaxVolume();
        float x = 0;
        float lastPrice = 0;
        // When the range is zero the price is flat, and both lines are drawn at the vertical
        // middle of the price area. The local priceAreaBottom holds that middle; all other uses
        // read the field.
        boolean abnormal = (upperLimit == lowerLimit);
        float priceAreaBottom = abnormal ? (this.priceAreaBottom - (this.priceAreaBottom - priceAreaTop) / 2) : this.priceAreaBottom;

        pricePath.reset();
        avgPricePath.reset();
        items.clear();

        List<String[]> timesList = chartData.getTimes();
        List<float[]> priceList = chartData.getPrices();
        List<float[]> avgPriceList = chartData.getAvgPrices();
        List<float[]> volumeList = chartData.getVolumes();
        int scale = priceList.size();
        for (int i = 0; i < scale; i++) {
            String[] times = timesList.get(i);
            float[] prices = priceList.get(i);
            float[] avgPrices = avgPriceList.get(i);
            float[] volumes = volumeList.get(i);
            String date = (String) chartData.getDates().get(i);
            // Each point keeps two changes: against that day's previous close and against the
            // first day's.
            float initClose = (Float) chartData.getYestcloses().get(0);
            float prevClose = (Float) chartData.getYestcloses().get(i);

            // The shaded area is a separate closed path for each day.
            priceAreaPath.reset();

            for (int j = 0, len = prices.length; j < len; j++) {
                String time = times[j];
                float price = prices[j];
                float avgPrice = avgPrices[j];
                float volume = volumes[j];
                int color;
                float priceY;
                float avgPriceY;

                // Day i begins i times the previous day's point count after left. Example: with
                // 241 points per day, day 2 starts at left + 482 × itemWidth.
                if (i == 0) {
                    x = left + itemWidth * j;
                } else {
                    x = left + itemWidth * i * priceList.get(i - 1).length
                            + itemWidth * j;
                }

                if (!abnormal) {
                    priceY = this.priceAreaBottom - (price - lowerLimit) * priceUpPerUnit;
                    avgPriceY = this.priceAreaBottom - (avgPrice - lowerLimit) * priceUpPerUnit;
                } else {
                    avgPriceY = priceY = priceAreaBottom;
                }

                // Each day starts a new subpath. Its first bar is coloured against that day's
                // previous close, and later bars against the preceding point's price.
                if (j == 0) {
                    pricePath.moveTo(x, priceY);
                    priceAreaPath.moveTo(x, priceY);
                    avgPricePath.moveTo(x, avgPriceY);
                    color = price >= prevClose ? upColor : downColor;
                } else {
                    pricePath.lineTo(x, priceY);
                    priceAreaPath.lineTo(x, priceY);
                    avgPricePath.lineTo(x, avgPriceY);
                    color = price >= lastPrice ? upColor : downColor;
                }

                // Bar height is volume / maxVolume of the volume area's height.
                float volumeY = volumeAreaBottom - volume * volumePerUnit;
                items.add(new TimeChartCursor(x, priceY, avgPriceY, volumeY, date + " " + time, price, avgPrice, (price - prevClose) / prevClose, (price - initClose) / initClose, volume, chartData.getTouchVolumeForHs(volume)));
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                // Bars are centred on x with half a step each side, but the very first bar starts
                // at left and the very last ends at right, so the bars fill the plot exactly.
                if (i == 0 && j == 0) {
                    canvas.drawRect(left, volumeY, x + itemHalfWidth, volumeAreaBottom, paint);
                } else if (i == scale - 1 && j == len - 1) {
                    canvas.drawRect(x - itemHalfWidth, volumeY, right, volumeAreaBottom, paint);
                } else {
                    canvas.drawRect(x - itemHalfWidth, volumeY, x + itemHalfWidth, volumeAreaBottom, paint);
                }

                lastPrice = price;
            }
            // Closes the area down to the bottom edge at the day's last x and back to the day's
            // first x.
            priceAreaPath.lineTo(x, this.priceAreaBottom);
            if (i == 0) {
                priceAreaPath.lineTo(left, this.priceAreaBottom);
            } else {
                priceAreaPath.lineTo(left + itemWidth * i * priceList.get(i - 1).length, this.priceAreaBottom);
            }
            priceAreaPath.close();
            paint.setColor(priceAreaColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(priceAreaPath, paint);
        }

        // Stores the last x for onCursor.
        maxX = x;
        paint.setColor(priceLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit * 2);
        canvas.drawPath(pricePath, paint);
        // The average line is skipped when high equals low.
        if (chartData.getHigh() != chartData.getLow()) {
            paint.setColor(avgPriceLineColor);
            paint.setStrokeWidth(dpUnit * 2);
            canvas.drawPath(avgPricePath, paint);
        }
    }

    private void drawOutline(Canvas canvas, Time5dayChartData chartData, Paint paint) {
        paint.setColor(axisColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        List<String> dateScopes = chartData.getDates();
        float width = right - left;
        // Day columns are equal slices of the width by date count, and each date label is centred
        // in its column.
        float unitWidth = width / dateScopes.size();
        // Four price rows match the five price labels; three volume rows match the four volume
        // labels.
        float unitHeightOfPrice = (priceAreaBottom - priceAreaTop) / 4;
        float unitHeightOfVolumn = (volumeAreaBottom - volumeAreaTop) / 3;


        // 先画轮廓, 线宽为dpUnit
        canvas.drawRect(left, priceAreaTop, right, priceAreaBottom, paint);
        canvas.drawRect(left, volumeAreaTop, right, volumeAreaBottom, paint);
        // The middle price line, where the reference close sits, is solid in axis colour; the
        // other inner lines are drawn dashed below.
        canvas.drawLine(left, priceAreaTop + 2 * unitHeightOfPrice, right, priceAreaTop + 2 * unitHeightOfPrice, paint);


        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float dateLabelY = priceAreaBottom + fontSize;
        path.reset();
        // No separator at i = 0 because the frame already draws the left edge.
        for (int i = 0, len = dateScopes.size(); i < len; i++) {
            float x = left + i * unitWidth;
            if (i > 0) {
                path.moveTo(x, priceAreaTop);
                path.lineTo(x, priceAreaBottom);
                path.moveTo(x, volumeAreaTop);
                path.lineTo(x, volumeAreaBottom);
            }
            canvas.drawText(dateScopes.get(i), x + unitWidth / 2, dateLabelY, paint);
        }
        path.moveTo(left, priceAreaTop + unitHeightOfPrice);
        path.lineTo(right, priceAreaTop + unitHeightOfPrice);
        path.moveTo(left, priceAreaTop + unitHeightOfPrice * 3);
        path.lineTo(right, priceAreaTop + unitHeightOfPrice * 3);

        path.moveTo(left, volumeAreaTop + unitHeightOfVolumn);
        path.lineTo(right, volumeAreaTop + unitHeightOfVolumn);
        path.moveTo(left, volumeAreaTop + unitHeightOfVolumn * 2);
        path.lineTo(right, volumeAreaTop + unitHeightOfVolumn * 2);

        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        // The dash effect is removed afterwards so later strokes with this paint are solid.
        paint.setPathEffect(gridDashPathEffect);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        // Shifts each baseline down by about half a font so the text sits centred on its grid
        // line.
        float labelOffsetY = fontSize / 2 - dpUnit * 2;

        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);

        // Price labels are right-aligned in the left gutter: up colour above the middle, neutral
        // at the middle, down colour below.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(upColor);
        canvas.drawText(priceLabels[0], left - span, priceAreaTop + labelOffsetY, paint);
        canvas.drawText(priceLabels[1], left - span, priceAreaTop + labelOffsetY + unitHeightOfPrice, paint);
        paint.setColor(fontColor);
        canvas.drawText(priceLabels[2], left - span, priceAreaTop + labelOffsetY + unitHeightOfPrice * 2, paint);
        paint.setColor(downColor);
        canvas.drawText(priceLabels[3], left - span, priceAreaTop + labelOffsetY + unitHeightOfPrice * 3, paint);
        canvas.drawText(priceLabels[4], left - span, priceAreaBottom + labelOffsetY, paint);

        // Percent labels are left-aligned in the right gutter with the same colour scheme.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(upColor);
        canvas.drawText(pricePercentLabels[0], right + span, priceAreaTop + labelOffsetY, paint);
        canvas.drawText(pricePercentLabels[1], right + span, priceAreaTop + labelOffsetY + unitHeightOfPrice, paint);
        paint.setColor(fontColor);
        canvas.drawText(pricePercentLabels[2], right + span, priceAreaTop + labelOffsetY + unitHeightOfPrice * 2, paint);
        paint.setColor(downColor);
        canvas.drawText(pricePercentLabels[3], right + span, priceAreaTop + labelOffsetY + unitHeightOfPrice * 3, paint);
        canvas.drawText(pricePercentLabels[4], right + span, priceAreaBottom + labelOffsetY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(fontColor);
        // Volume labels share the left gutter, and the bottom slot shows the unit.
        canvas.drawText(volumeLables[0], left - span, volumeAreaTop + labelOffsetY, paint);
        canvas.drawText(volumeLables[1], left - span, volumeAreaTop + labelOffsetY + unitHeightOfVolumn, paint);
        canvas.drawText(volumeLables[2], left - span, volumeAreaTop + labelOffsetY + unitHeightOfVolumn * 2, paint);
        canvas.drawText(volumeLables[3], left - span, volumeAreaBottom + labelOffsetY, paint);
    }
}
