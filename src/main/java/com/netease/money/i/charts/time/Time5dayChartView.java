/*
 * Draws a five-day intraday price chart on a Canvas, with a price line, a filled area under each
 * day's line, an average-price line, per-point volume bars and a labelled grid. initViewData runs
 * before drawChart because it sets the price range, the label texts and the public layout bounds
 * that drawing needs. drawPriceAndVolume also rebuilds the list of per-point TimeChartCursor
 * objects and maxX, which onCursor searches to pick the point under a touch and pass to ChartView.
 * The public bounds are read by Time5dayCursorView when it paints the crosshair over this chart.
 * One Paint is shared by every drawing step, and each step sets its own colour, style and stroke
 * before use.
 */
package com.netease.money.i.charts.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.netease.money.i.charts.AbstractChartView;
import com.netease.money.i.charts.ChartView;
import com.netease.money.i.common.util.StringHandler;

import java.util.ArrayList;
import java.util.List;

public class Time5dayChartView extends AbstractChartView<Time5dayChartData> {

    private ChartView chartView;
    private Paint paint;

    private Path path = new Path();
    private Path pricePath = new Path();
    private Path priceAreaPath = new Path();
    private Path avgPricePath = new Path();
    /**
     * One entry per plotted point, added in drawing order so x only grows; cleared and refilled on
     * every drawPriceAndVolume call and searched in order by onCursor.
     */
    private List<TimeChartCursor> items = new ArrayList<TimeChartCursor>();

    private String priceLabels[] = new String[5];
    private String pricePercentLabels[] = new String[5];
    private String volumeLables[] = new String[4];

    /**
     * Layout bounds in pixels, recomputed by initViewData; they are public so Time5dayCursorView
     * can align the crosshair and its labels with this chart.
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
     * The x of the last plotted point; it stays 0 until the first draw, which makes onCursor
     * return early.
     */
    private float maxX;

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

        // The first day's previous close is the centre of the whole price scale, so all five days
        // share one symmetric range around it.
        float yestclose = chartData.getYestcloses().get(0);
        float high = chartData.getHigh();
        float low = chartData.getLow();
        float maxVolume = chartData.getMaxVolume();
        String volumeUnit = chartData.getVolumeUnit();

        // A high or low of zero or less adds no distance. If neither counts, diff stays 0 and
        // upperLimit equals lowerLimit, which is the flat case handled in drawPriceAndVolume.
        float diff = 0, highDiff = 0;
        if (low > 0) {
            diff = yestclose - low;
        }
        if (high > 0) {
            highDiff = high - yestclose;
        }
        diff = Math.abs(diff);
        highDiff = Math.abs(highDiff);
        diff = diff > highDiff ? diff : highDiff;
        // The larger distance from the previous close plus 2% headroom becomes the half-range. For
        // example, yestclose 10, high 10.5 and low 9.8 give max(0.2, 0.5) * 1.02 = 0.51, so the
        // labels are 10.51, 10.255, 10, 9.745 and 9.49, and the percent labels are 5.1% and 2.55%.
        diff = diff * 1.02f;

        upperLimit = yestclose + diff;
        lowerLimit = yestclose - diff;

        priceLabels[0] = formatPrice(upperLimit);
        priceLabels[1] = formatPrice(upperLimit - diff / 2);
        priceLabels[2] = formatPrice(yestclose);
        priceLabels[3] = formatPrice(lowerLimit + diff / 2);
        priceLabels[4] = formatPrice(lowerLimit);

        String fullPercent = StringHandler.formatPercent(Double.valueOf(diff / yestclose), 2, false, false);
        String halfPercent = StringHandler.formatPercent(Double.valueOf(diff / yestclose * 0.5), 2, false, false);
        pricePercentLabels[0] = "+" + fullPercent;
        pricePercentLabels[1] = "+" + halfPercent;
        pricePercentLabels[2] = "0";
        pricePercentLabels[3] = "-" + halfPercent;
        pricePercentLabels[4] = "-" + fullPercent;

        // The volume axis is split into thirds of the maximum volume: the labels run from the top
        // down at 3/3, 2/3 and 1/3, and the unit text sits at the bottom line.
        diff = maxVolume / 3.0f;
        volumeLables[0] = formatVolume(diff * 3.0f);
        volumeLables[1] = formatVolume(diff * 2.0f);
        volumeLables[2] = formatVolume(diff);
        volumeLables[3] = volumeUnit;

        // 左边文字宽度
        float maxWidth = Math.max(paint.measureText(formatPrice(upperLimit)), paint.measureText(formatVolume(maxVolume)));
        maxWidth = Math.max(maxWidth, paint.measureText(volumeUnit));

        // 右侧文字宽度
        float maxPricePercentWidth = marginHorizontal + span + paint.measureText(pricePercentLabels[0]);

        // The left plot edge leaves room for the widest left-side text (top price, maximum volume
        // or unit). The right edge leaves room for the "+" percent label, which is assumed to be
        // the widest percent text.
        left = marginHorizontal + maxWidth + span;
        right = width - maxPricePercentWidth - dpUnit;

        // The height between the two areas, minus a gap of one font size plus three spans, is
        // split 75/25 between price and volume. For example, top 20, bottom 420 and a gap of 40
        // give priceAreaBottom = 360 * 0.75 + 20 = 290 and volumeAreaTop = 330.
        float priceVolumeAreaSpan = fontSize + span * 3;
        priceAreaTop = marginVertical + fontSize / 2;
        volumeAreaBottom = height - marginVertical - fontSize / 2;
        priceAreaBottom = (volumeAreaBottom - priceAreaTop - priceVolumeAreaSpan) * 0.75f + priceAreaTop;
        volumeAreaTop = priceAreaBottom + priceVolumeAreaSpan;
    }

    @Override
    protected void drawChart(Canvas canvas, Time5dayChartData chartData) {
        // The bars and fills are drawn first so that the frame, grid and labels from drawOutline
        // are painted on top of them.
        drawPriceAndVolume(canvas, chartData, paint);
        drawOutline(canvas, chartData, paint);
    }

    @Override
    protected void onCursor(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {
        float x = event.getX();
        // No point has been drawn yet, or items has nothing to the right of the left edge, so
        // there is no cursor to show.
        if (maxX < left) {
            return;
        }
        if (x < left) {
            x = left;
        } else if (x > maxX) {
            x = maxX;
        }

        boolean foundItem = false;
        // After clamping x into [left, maxX], the first point whose x is at or past the touch is
        // chosen; if none is found, the last point is used.
        for (TimeChartCursor item : items) {
            if (item.x >= x) {
                cursor = item;
                foundItem = true;
                break;
            }
        }
        if (!foundItem) {
            cursor = items.get(items.size() - 1);
        }

        chartView.onTime5dayChartCursor(cursor, chartData.getTouchVolumeUnit());
    }

    @Override
    protected void onRemoveCursor(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {
        chartView.onCursorRemoved();
    }

    @Override
    protected void onMove(Canvas canvas, Time5dayChartData chartData, MotionEvent event) {
    }

    @Override
    protected void onZoom(Canvas canvas, Time5dayChartData chartData, float scale) {
    }

    /**
     * 画分时线
     *
     * @param canvas
     * @param chartData
     * @param paint
     */
    private void drawPriceAndVolume(Canvas canvas, Time5dayChartData chartData, Paint paint) {
        // The points are spaced so that the first sits at left and the last at right: count points
        // give count - 1 gaps across the plot width.
        int dataCount = chartData.getCount() - 1;
        float timeSpan = (right - left) / dataCount;
        float itemSpan = timeSpan / 2;
        // priceRatio gives pixels per price unit over [lowerLimit, upperLimit], and volumeRatio
        // gives pixels per volume unit, so the maximum volume fills the volume area exactly.
        float priceRatio = (priceAreaBottom - priceAreaTop) / (upperLimit - lowerLimit);
        float volumeRatio = (volumeAreaBottom - volumeAreaTop) / chartData.getMaxVolume();

        // 一字涨跌停时价格线画在中间
        boolean isMiddleStraight = upperLimit == lowerLimit;
        // In the flat case priceRatio would divide by zero, so every price and average point is
        // placed at the vertical middle of the price area instead.
        float middlePrice = priceAreaBottom;
        if (isMiddleStraight) {
            middlePrice -= (priceAreaBottom - priceAreaTop) / 2f;
        }

        float x = 0;
        pricePath.reset();
        avgPricePath.reset();
        items.clear();

        float prePrice = 0;

        List<String[]> times = chartData.getTimes();
        List<float[]> prices = chartData.getPrices();
        List<float[]> avgPrices = chartData.getAvgPrices();
        List<float[]> volumes = chartData.getVolumes();

        int m = prices.size();
        int len;
        for (int i = 0; i < m; i++) {
            String[] _times = times.get(i);

            float[] _prices = prices.get(i);
            float[] _avgPrices = avgPrices.get(i);
            float[] _volumes = volumes.get(i);
            String date = chartData.getDates().get(i);
            // Two references are kept: each day's own previous close drives the volume colour and
            // the cursor's percentCursor, while the first day's close drives percentShow, which is
            // the same basis as the axis percent labels.
            float firstYestclose = chartData.getYestcloses().get(0);
            float yestclose = chartData.getYestcloses().get(i);

            priceAreaPath.reset();

            for (int n = 0, len1 = _prices.length; n < len1; n++) {
                String time = date + " " + _times[n];
                float price = _prices[n];
                float avgPrice = _avgPrices[n];
                float volume = _volumes[n];

                // Day i starts i times the point count of day i - 1 slots from left. With 241
                // points per day and timeSpan 1, day 2 point 0 sits at left + 482.
                if (i == 0) {
                    x = left + n * timeSpan;
                } else {
                    len = prices.get(i - 1).length;
                    x = left + (len * i * timeSpan) + n * timeSpan;
                }

                float priceY = 0f;
                float avgPriceY = 0f;

                if (isMiddleStraight) {
                    priceY = middlePrice;
                    avgPriceY = middlePrice;
                } else {
                    priceY = priceAreaBottom - (price - lowerLimit) * priceRatio;
                    avgPriceY = priceAreaBottom - (avgPrice - lowerLimit) * priceRatio;
                }

                // The first point of each day starts a new subpath, so the price and average lines
                // are not joined across day boundaries.
                if (n == 0) {
                    pricePath.moveTo(x, priceY);
                    priceAreaPath.moveTo(x, priceY);
                    avgPricePath.moveTo(x, avgPriceY);
                } else {
                    pricePath.lineTo(x, priceY);
                    priceAreaPath.lineTo(x, priceY);
                    avgPricePath.lineTo(x, avgPriceY);
                }

                // 成交量涨跌颜色比较特殊, 对于前收一致的情况不同
                int volumeColor;
                // A bar is up-coloured when its price is not below the reference: the day's
                // previous close for its first point, and the previous point's price (which may be
                // the prior day's last point) otherwise.
                if (n == 0) {
                    volumeColor = price >= yestclose ? upColor : downColor;
                } else {
                    volumeColor = price >= prePrice ? upColor : downColor;
                }
                float volumeY = volumeAreaBottom - volume * volumeRatio; // 此处忽略成交量面积Top的值

                // Both are fractions, not percentages: a price of 10.2 against a close of 10 gives
                // 0.02.
                float percentCursor = (price - yestclose) / yestclose;
                float percentShow = (price - firstYestclose) / firstYestclose;

                items.add(new TimeChartCursor(x, priceY, avgPriceY, volumeY, time, price,
                        avgPrice, percentCursor, percentShow, volume,
                        chartData.getTouchVolumeForHs(volume)));

                paint.setColor(volumeColor);
                paint.setStyle(Paint.Style.FILL);
                // Each bar is one timeSpan wide and centred on its x, except that the very first
                // bar reaches back to left and the very last reaches out to right, so the bars
                // fill the frame.
                if (i == 0 && n == 0) {
                    canvas.drawRect(left, volumeY, x + itemSpan, volumeAreaBottom, paint);
                } else if (i == m - 1 && n == (len1 - 1)) {
                    canvas.drawRect(x - itemSpan, volumeY, right, volumeAreaBottom, paint);
                } else {
                    canvas.drawRect(x - itemSpan, volumeY, x + itemSpan, volumeAreaBottom, paint);
                }

                prePrice = price;
            }

            // The day's outline is closed down to the bottom of the price area and back to that
            // day's start x, and filled on its own before the next day's path is reset.
            priceAreaPath.lineTo(x, priceAreaBottom);
            if (i == 0) {
                priceAreaPath.lineTo(left, priceAreaBottom);
            } else {
                len = prices.get(i - 1).length;
                priceAreaPath.lineTo(left + (len * i * timeSpan), priceAreaBottom);
            }
            priceAreaPath.close();

            paint.setColor(priceAreaColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(priceAreaPath, paint);
        }

        // Recorded so that onCursor can clamp touches to the last real point.
        maxX = x;

        paint.setColor(priceLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dpUnit);
        canvas.drawPath(pricePath, paint);

        // When high equals low the average line would lie on the price line, so it is skipped.
        if (chartData.getHigh() != chartData.getLow()) {
            paint.setColor(avgPriceLineColor);
            paint.setStrokeWidth(2 * dpUnit);
            canvas.drawPath(avgPricePath, paint);
        }
    }

    /**
     * 画框
     *
     * @param canvas
     * @param chartData
     * @param paint
     */
    private void drawOutline(Canvas canvas, Time5dayChartData chartData, Paint paint) {
        paint.setColor(axisColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        List<String> dates = chartData.getDates();
        // Each date gets an equal slot across the plot. Its name is centred in the slot just below
        // the price area, and a vertical divider is drawn at the start of each slot except the
        // first, whose start is the frame edge.
        float dateSpan = (right - left) / dates.size();
        float gradientsPrice = (priceAreaBottom - priceAreaTop) / 4;
        float gradientsVolume = (volumeAreaBottom - volumeAreaTop) / 3;
        canvas.drawRect(left, priceAreaTop, right, priceAreaBottom, paint);
        canvas.drawRect(left, volumeAreaTop, right, volumeAreaBottom, paint);
        canvas.drawLine(left, priceAreaTop + 2 * gradientsPrice, right, priceAreaTop + 2 * gradientsPrice,
                paint);

        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float x;
        float y = priceAreaBottom + fontSize;

        path.reset();
        for (int i = 0, len = dates.size(); i < len; i++) {
            x = left + i * dateSpan;
            if (i > 0) {
                path.moveTo(x, priceAreaTop);
                path.lineTo(x, priceAreaBottom);

                path.moveTo(x, volumeAreaTop);
                path.lineTo(x, volumeAreaBottom);
            }

            canvas.drawText(dates.get(i), x + dateSpan / 2, y, paint);
        }

        // Dashed grid lines at the 1/4 and 3/4 price levels and the 1/3 and 2/3 volume levels; the
        // solid middle line drawn earlier marks the previous close.
        path.moveTo(left, priceAreaTop + gradientsPrice);
        path.lineTo(right, priceAreaTop + gradientsPrice);

        path.moveTo(left, priceAreaTop + 3 * gradientsPrice);
        path.lineTo(right, priceAreaTop + 3 * gradientsPrice);

        path.moveTo(left, volumeAreaTop + gradientsVolume);
        path.lineTo(right, volumeAreaTop + gradientsVolume);

        path.moveTo(left, volumeAreaTop + 2 * gradientsVolume);
        path.lineTo(right, volumeAreaTop + 2 * gradientsVolume);

        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        paint.setPathEffect(gridDashPathEffect);
        canvas.drawPath(path, paint);
        // The dash effect is cleared so that the label text and any later drawing with this shared
        // Paint are not dashed.
        paint.setPathEffect(null);

        // Moves each label's baseline down by about half a font height so the text looks centred
        // on its grid line.
        float offsetY = fontSize / 2 - 2 * dpUnit;
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(upColor);
        canvas.drawText(priceLabels[0], left - span, priceAreaTop + offsetY, paint);
        canvas.drawText(priceLabels[1], left - span, priceAreaTop + offsetY + gradientsPrice, paint);
        paint.setColor(fontColor);
        canvas.drawText(priceLabels[2], left - span, priceAreaTop + offsetY + 2 * gradientsPrice, paint);
        paint.setColor(downColor);
        canvas.drawText(priceLabels[3], left - span, priceAreaTop + offsetY + 3 * gradientsPrice, paint);
        canvas.drawText(priceLabels[4], left - span, priceAreaBottom + offsetY, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(upColor);
        canvas.drawText(pricePercentLabels[0], right + span, priceAreaTop + offsetY, paint);
        canvas.drawText(pricePercentLabels[1], right + span, priceAreaTop + offsetY + gradientsPrice, paint);
        paint.setColor(fontColor);
        canvas.drawText(pricePercentLabels[2], right + span, priceAreaTop + offsetY + 2 * gradientsPrice, paint);
        paint.setColor(downColor);
        canvas.drawText(pricePercentLabels[3], right + span, priceAreaTop + offsetY + 3 * gradientsPrice, paint);
        canvas.drawText(pricePercentLabels[4], right + span, priceAreaBottom + offsetY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(fontColor);
        // Right-aligned against the left edge at each third, with the volume unit text on the
        // bottom line.
        canvas.drawText(volumeLables[0], left - span, volumeAreaTop + offsetY, paint);
        canvas.drawText(volumeLables[1], left - span, volumeAreaTop + offsetY + gradientsVolume, paint);
        canvas.drawText(volumeLables[2], left - span, volumeAreaTop + offsetY + 2 * gradientsVolume, paint);
        canvas.drawText(volumeLables[3], left - span, volumeAreaBottom + offsetY, paint);
    }
}
