/*
 * Draws a candlestick chart for one security: a price area with candles and three moving-average
 * lines, and a volume area with bars, both built on AbstractChartView's hooks. initViewData
 * computes the layout, including the horizontal step per bar, and drawChart uses it to draw the
 * candles and averages before the frame, grid and axis labels. While drawing, each visible bar is
 * recorded in items and the last bar's x in maxX, and onCursor later searches these, so cursor
 * lookup reflects the most recent draw. Horizontal drags move the data window by whole bars, and
 * pinch zoom changes scaleFactor, which sets how many bars fit; KlineChartData receives both
 * changes through moveIndex and zoom.
 */
package com.netease.money.i.charts.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.MotionEvent;

import com.netease.money.i.charts.AbstractChartView;
import com.netease.money.i.charts.ChartView;
import com.netease.money.i.charts.KlineDercSwitchListener;
import com.netease.money.i.common.StockBasic;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KlineChartView extends AbstractChartView<KlineChartData> {
    /**
     * Bars per vertical grid column at the default scale; with gridCountX columns this gives 20 *
     * 4 - 1 = 79 visible bars.
     */
    private static final int defaultGridDataCount = 20;
    private static final int gridCountX = 4;
    private static final int gridCountPriceY = 4;
    private static final int gridCountVolumeY = 3;

    public static final float DEFAULT_SCALEFACTOR = 1;

    public static final String TAG_DAY = "day";

    public static final String TAG_WEEK = "week";

    public static final String TAG_MONTH = "month";

    /**
     * Zoom level, kept within 0.5 to 4 by onZoom; a larger value means fewer and wider bars.
     */
    private float scaleFactor = DEFAULT_SCALEFACTOR;

    private Paint paint;
    public float left;
    public float right;
    public float width;
    public float height;
    public float priceAreaTop;
    public float priceAreaBottom;
    public float volumeAreaTop;
    public float volumeAreaBottom;
    private float stepX;
    private float touchStartX;
    private KlineChartCursor cursor;
    private Path path = new Path();
    private Path ma5Path = new Path();
    private Path ma10Path = new Path();
    private Path ma30Path = new Path();
    /**
     * Screen x of the last bar drawn, or 0 when the loop drew nothing; onCursor uses it as the
     * right limit for the touch position.
     */
    private float maxX;
    /**
     * One cursor per drawn bar, in left-to-right order, rebuilt on every draw; onCursor depends on
     * this ascending-x order.
     */
    private List<KlineChartCursor> items = new ArrayList<KlineChartCursor>();

    private ChartView chartView;
    private String type;
    private boolean isIndex;
    private boolean isFundInside;

    /**
     * Maps a year-month label to the data index of the first bar that carries it. It is filled
     * only in the day-chart mode checked by isDayChatSpecial, and drawOutline reads it in that
     * mode.
     */
    private HashMap<String, Integer> dateSetsForDayK = new HashMap<String, Integer>(4);

    private KlineDercSwitchListener dercSwitchListener;

    public KlineChartView(ChartView chartView, StockBasic stockBasic, String klineType, KlineDercSwitchListener dercSwitchListener) {
        super(chartView, stockBasic.getMarket(), stockBasic.getCode());
        this.dercSwitchListener = dercSwitchListener;
        this.chartView = chartView;
        this.isIndex = stockBasic.isIndex();
        this.isFundInside = stockBasic.isFundInside();
        this.type = klineType;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
    }

    /**
     * Grid columns times bars per column, minus one: 79 at scale 1, 19 at scale 4 (5 * 4 - 1) and
     * 159 at scale 0.5.
     */
    public int getDisplayDataCount() {
        return getGridDataCount() * gridCountX - 1;
    }

    public int getGridDataCount() {
        // The int cast truncates, so a scale of 3 gives 20 / 3 = 6.67, then 6 bars per column.
        return (int) (defaultGridDataCount / scaleFactor);
    }

    @Override
    public void refreshChart() {
        // Shows the loading indicator and asks the existing data, if any, to reload.
        getLoadginViewListener().showAutoLoading(this);
        if (chartData != null)
            chartData.refreshData();
    }

    @Override
    public void fullscreen(boolean fullscreen) {
        super.fullscreen(fullscreen);
        // Leaving or entering fullscreen resets zoom to the default and passes the old and new
        // visible counts so the data can resize its window.
        int fromCount = getDisplayDataCount();
        scaleFactor = DEFAULT_SCALEFACTOR;
        int toCount = getDisplayDataCount();
        if (chartData != null)
            chartData.zoom(fromCount, toCount);
    }

    @Override
    protected KlineChartData loadChartData(KlineChartData oldData, String market, String code) {
        // Reuses the existing data object so its window position survives a reload.
        return oldData != null ? oldData : new KlineChartData(this, market, code, isIndex, isFundInside, type);
    }

    @Override
    protected void initViewData(Canvas canvas, KlineChartData data) {
        width = getWidth();
        height = getHeight();
        // The left axis is as wide as the widest of the high price, the max volume and the unit
        // text, because those labels are drawn right-aligned ending at left - span.
        float textWidth = Math.max(paint.measureText(formatPrice(data.getHigh())), paint.measureText(formatVolume(data.getMaxVolume())));
        textWidth = Math.max(textWidth, paint.measureText(data.getVolumeUnit()));
        left = marginHorizontal + textWidth + span;
        right = width - marginHorizontal - dpUnit;

        // Gap between the price and volume areas that holds the date labels: three spans plus one
        // text line.
        float middleMargin = span * 3 + fontSize;

        priceAreaTop = marginVertical + fontSize / 2f;
        volumeAreaBottom = height - marginVertical - fontSize / 2f;
        // The price area takes 75% of the height left after the gap, and the volume area takes the
        // other 25%.
        priceAreaBottom = priceAreaTop + (volumeAreaBottom - priceAreaTop - middleMargin) * 0.75f;
        volumeAreaTop = priceAreaBottom + middleMargin;

        // Splits the width into displayCount + 1 slots. Bar c (counting from 1) sits at left +
        // stepX * c, so the last bar ends one step short of right. For example, 800 px and 79 bars
        // give stepX = 10.
        stepX = (right - left) / (getDisplayDataCount() + 1);
    }

    @Override
    protected void drawChart(Canvas canvas, KlineChartData data) {
        drawPriceAndVolume(canvas, data, paint);
        drawOutline(canvas, data, paint);
    }

    @Override
    protected void onCursor(Canvas canvas, KlineChartData data, MotionEvent event) {
        float x = event.getX();
        // Does nothing until a draw has put a bar at or right of left; the touch x is then clamped
        // to the span of drawn bars.
        if (maxX < left) return;
        if (x < left) x = left;
        if (x > maxX) x = maxX;
        Iterator<KlineChartCursor> iterator = items.iterator();
        boolean isMatch = false;
        while (iterator.hasNext()) {
            KlineChartCursor item = iterator.next();
            // Picks the first bar at or right of the finger; the last bar is the fallback.
            if (item.x >= x) {
                cursor = item;
                isMatch = true;
                break;
            }
        }
        if (!isMatch) {
            cursor = items.get(items.size() - 1);
        }
        // Hands the chosen bar and the volume unit to the host view for its info display.
        chartView.onKlineCursor(type, cursor, data.getVolumeUnit());
    }

    @Override
    protected void onRemoveCursor(Canvas canvas, KlineChartData data, MotionEvent event) {
        // On release, hides the cursor and shows the moving averages of the newest visible bar
        // again.
        chartView.onCursorRemoved();

        if (CollectionUtils.hasElement(items)) {
            chartView.onKlineMa(type, items.get(items.size() - 1));
        }
    }

    @Override
    protected void onMove(Canvas canvas, KlineChartData data, MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive distance (finger moved left) gives a positive moveCount. Only whole
                // bars are moved, and the fractional remainder is kept in touchStartX so small
                // moves add up. Example: stepX 10, start 100, finger at 75 gives moveX 2.5,
                // moveCount 2 and touchStartX 80. The cast truncates toward zero, so -2.5 moves
                // -2.
                float distanceX = touchStartX - x;
                float moveX = distanceX / stepX;
                if (moveX >= 1 || moveX <= -1) {
                    int moveCount = (int) moveX;
                    touchStartX = x + (moveX - moveCount) * stepX;
                    data.moveIndex(moveCount);
                }
                break;
        }
    }

    @Override
    protected void onZoom(Canvas canvas, KlineChartData data, float scale) {
        int fromCount = getDisplayDataCount();
        // The pinch scale multiplies the current factor, then the result is clamped. Example: 1 *
        // 2 = 2, so the visible count goes from 79 to 39, and both counts go to the data.
        scaleFactor *= scale;
        if (scaleFactor > 4) {
            scaleFactor = 4;
        } else if (scaleFactor < 0.5) {
            scaleFactor = 0.5f;
        }
        int toCount = getDisplayDataCount();
        data.zoom(fromCount, toCount);
    }

    /**
     * The flag is not read; the view is destroyed and invalidated so it redraws.
     */
    public void onDercSwitch(boolean isDerc) {
        this.destroy();
        this.invalidate();
    }

    private boolean isDayChatSpecial() {
        // Day chart at default zoom or zoomed out, where month labels replace the fixed grid
        // columns.
        return TAG_DAY.equals(type) && scaleFactor <= 1.0f;
    }

    private void drawPriceAndVolume(Canvas canvas, KlineChartData data, Paint paint) {
        if (isDayChatSpecial()) {
            dateSetsForDayK.clear();
        }
        // Pixels per price unit and per volume unit. Each y value below measures up from the
        // area's bottom, so low maps to priceAreaBottom and high to priceAreaTop.
        float priceRatioY = (priceAreaBottom - priceAreaTop) / (data.getHigh() - data.getLow());
        float volumeRatioY = (volumeAreaBottom - volumeAreaTop) / data.getMaxVolume();
        ma5Path.reset();
        ma10Path.reset();
        ma30Path.reset();
        items.clear();
        float x = 0;
        // The first bar has no previous close and gets -1; each later cursor gets the prior bar's
        // close.
        float yestclose = -1;
        boolean isM5Move = false, isM10Move = false, isM30Move = false;
        String[] dates = data.getDates();
        float[] opens = data.getOpens();
        float[] closes = data.getCloses();
        float[] highs = data.getHighs();
        float[] lows = data.getLows();
        float[] volumes = data.getVolumes();
        float[] percents = data.getPercents();
        float[] ma5s = data.getMa5();
        float[] ma10s = data.getMa10();
        float[] ma30s = data.getMa30();
        // The body half-width grows with zoom and has a floor. The wick half-width is clamped on
        // both sides.
        float realOpenCloseWidth = openCloseWidth * scaleFactor;

        if (realOpenCloseWidth < openCloseMinWidth) {
            realOpenCloseWidth = openCloseMinWidth;
        }
        float realHighLowWidth = highLowWidth * scaleFactor;
        if (realHighLowWidth > highLowMaxWidth) {
            realHighLowWidth = highLowMaxWidth;
        } else if (realHighLowWidth < highLowMinWidth) {
            realHighLowWidth = highLowMinWidth;
        }

        // Right edge of the last accepted month label; it starts left of the plot so the first
        // label always passes isHitPrevious.
        float yearMonthFontX = left - 1;
        // i walks the data from the window start, and c counts the screen slots 1..displayCount;
        // the loop stops at whichever ends first.
        for (int i = data.getDataIndex(), c = 1; i < data.getLength() && c <= getDisplayDataCount(); i++, c++) {
            String date = dates[i];
            String txt = getYearAndMonth(date);
            x = left + stepX * c;
            int size = dateSetsForDayK.size();
            float txtWidth = paint.measureText(txt);

            // Collect year-month labels for the day chart, skipping ones that would overlap the previous label
            if (isDayChatSpecial()
                    && !dateSetsForDayK.keySet().contains(txt)
                    && !isHitPrevious(yearMonthFontX, x, size, txtWidth)) {

                // The first label reserves its full text width and later ones reserve half.
                // Together with isHitPrevious, which adds 3/4 of the width after the first label,
                // this spaces the labels out. With 40 px labels and the first at x=100, the next
                // is accepted only at x>170, and after one at x2 the next needs x>x2+50.
                if (dateSetsForDayK.size() == 0)
                    yearMonthFontX = x + paint.measureText(txt);
                else
                    yearMonthFontX = x + paint.measureText(txt) * 2 / 4;
                dateSetsForDayK.put(txt, i);
            }

            float openY = priceAreaBottom - (opens[i] - data.getLow()) * priceRatioY;
            float closeY = priceAreaBottom - (closes[i] - data.getLow()) * priceRatioY;
            float highY = priceAreaBottom - (highs[i] - data.getLow()) * priceRatioY;
            float lowY = priceAreaBottom - (lows[i] - data.getLow()) * priceRatioY;
            float volumeY = volumeAreaBottom - volumes[i] * volumeRatioY;

            boolean nearlyEqual = false;
            // A body shorter than openCloseMinHeight is drawn at that height so flat bars stay
            // visible.
            if (Math.abs(closeY - openY) < openCloseMinHeight) {
                nearlyEqual = true;
            }

            // Moving-average values of 0 or less are skipped. The first positive value starts the
            // path, and later skipped bars are bridged by the next lineTo.
            if (ma5s[i] > 0) {
                float ma5Y = priceAreaBottom - (ma5s[i] - data.getLow()) * priceRatioY;
                if (!isM5Move) {
                    ma5Path.moveTo(x, ma5Y);
                    isM5Move = true;
                } else {
                    ma5Path.lineTo(x, ma5Y);
                }
            }
            if (ma10s[i] > 0) {
                float ma10Y = priceAreaBottom - (ma10s[i] - data.getLow()) * priceRatioY;
                if (!isM10Move) {
                    ma10Path.moveTo(x, ma10Y);
                    isM10Move = true;
                } else {
                    ma10Path.lineTo(x, ma10Y);
                }
            }
            if (ma30s[i] > 0) {
                float ma30Y = priceAreaBottom - (ma30s[i] - data.getLow()) * priceRatioY;
                if (!isM30Move) {
                    ma30Path.moveTo(x, ma30Y);
                    isM30Move = true;
                } else {
                    ma30Path.lineTo(x, ma30Y);
                }
            }

            // Stores screen positions and raw values for the info panel; the last one built is
            // also what onKlineMa reports after the loop.
            cursor = new KlineChartCursor(x, yestclose, closeY, volumeY,
                    date, opens[i], closes[i], highs[i], lows[i],
                    percents[i], volumes[i], ma5s[i], ma10s[i], ma30s[i]);
            items.add(cursor);

            int color, colorVolume, colorVolumeBorder;
            // A bar whose close equals its open counts as up for colors, but its body takes the
            // else branch below with the minimum height.
            if (closes[i] >= opens[i]) {
                color = klineUpColor;
                colorVolume = klineVolumeUpColor;
                colorVolumeBorder = upColor;
            } else {
                color = klineDownColor;
                colorVolume = klineVolumeDownColor;
                colorVolumeBorder = downColor;
            }

            paint.setColor(color);
            paint.setStyle(Style.FILL);
            // Screen y grows downward, so a rising bar's closeY is the rectangle's top edge.
            if (closes[i] > opens[i]) {
                if (nearlyEqual) {
                    canvas.drawRect(x - realOpenCloseWidth, closeY, x + realOpenCloseWidth, closeY + openCloseMinHeight, paint);
                } else {
                    canvas.drawRect(x - realOpenCloseWidth, closeY, x + realOpenCloseWidth, openY, paint);
                }
            } else {
                if (nearlyEqual) {
                    canvas.drawRect(x - realOpenCloseWidth, openY, x + realOpenCloseWidth, openY + openCloseMinHeight, paint);
                } else {
                    canvas.drawRect(x - realOpenCloseWidth, openY, x + realOpenCloseWidth, closeY, paint);
                }
            }
            // Wick: a narrow rectangle from high to low in the body color.
            canvas.drawRect(x - realHighLowWidth, highY, x + realHighLowWidth, lowY, paint);

            paint.setColor(colorVolume);
            // Volume bar, filled first and then outlined with a stroke 2 dp wide.
            canvas.drawRect(x - realOpenCloseWidth, volumeY, x + realOpenCloseWidth, volumeAreaBottom, paint);
            paint.setStyle(Style.STROKE);
            paint.setColor(colorVolumeBorder);
            paint.setStrokeWidth(dpUnit * 2);
            canvas.drawRect(x - realOpenCloseWidth, volumeY, x + realOpenCloseWidth, volumeAreaBottom, paint);

            yestclose = closes[i];
        }
        maxX = x;
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(dpUnit * 2);
        paint.setColor(ma5LineColor);
        canvas.drawPath(ma5Path, paint);
        paint.setColor(ma10LineColor);
        canvas.drawPath(ma10Path, paint);
        paint.setColor(ma30LineColor);
        canvas.drawPath(ma30Path, paint);

        // Reports the moving averages of the rightmost drawn bar to the host view.
        chartView.onKlineMa(type, cursor);
    }

    /**
     * Returns true when the candidate x does not pass the last label's reserved edge plus, after
     * the first label, 3/4 of the candidate's width.
     */
    private boolean isHitPrevious(float yearMonthFontX, float x, int size, float standardWidth) {
        float offset = 0;
        if (size != 0) {
            offset = 3 * standardWidth / 4;
        }
        return yearMonthFontX + offset >= x;
    }

    private void drawOutline(Canvas canvas, KlineChartData data, Paint paint) {
        paint.setColor(axisColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(dpUnit);

        // Value and pixel size of one grid row in each area.
        float stepPrice = (data.getHigh() - data.getLow()) / gridCountPriceY;
        float stepPriceY = (priceAreaBottom - priceAreaTop) / gridCountPriceY;
        float stepVolume = data.getMaxVolume() / gridCountVolumeY;
        float stepVolumeY = (volumeAreaBottom - volumeAreaTop) / gridCountVolumeY;
        // Shifts text down so labels sit roughly centred on their grid lines.
        float fontOffset = fontSize / 2f - 2 * dpUnit;

        float x, fontleft;
        canvas.drawRect(left, priceAreaTop, right, priceAreaBottom, paint);
        canvas.drawRect(left, volumeAreaTop, right, volumeAreaBottom, paint);

        initOutLineTextPaint(paint);
        float xLabelY = priceAreaBottom + fontSize;
        path.reset();

        if (isDayChatSpecial()) {
            // A HashMap has no order, so the entries are sorted by data index to place the labels
            // left to right.
            List<Map.Entry<String, Integer>> monthEntries = new ArrayList<Map.Entry<String, Integer>>(dateSetsForDayK.entrySet());
            Collections.sort(monthEntries, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return (o1.getValue()).compareTo(o2.getValue());
                }
            });
            float lastFontRight = left - 1;
            for (int i = 0; i < monthEntries.size(); i++) {
                int value = monthEntries.get(i).getValue();
                int relativeIndexToLeft = value - data.getDataIndex();
                // The boundary lands at left + stepX * (value - dataIndex), one stepX left of
                // where drawPriceAndVolume centred that bar.
                x = left + stepX * relativeIndexToLeft;
                fontleft = x;
                String datetext = getYearAndMonth(data.getDates()[value]);
                int realWidth = (int) (paint.measureText(datetext) + 0.5);
                // The first label is left-aligned with no line, and later labels get a vertical
                // line through both areas.
                if (i == 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                } else {
                    path.moveTo(x, priceAreaTop);
                    path.lineTo(x, priceAreaBottom);
                    path.moveTo(x, volumeAreaTop);
                    path.lineTo(x, volumeAreaBottom);
                }
                // A last label that would run past right is right-aligned at right if it clears
                // the previous label, and skipped otherwise. Other labels are drawn only if they
                // start past the previous label's end.
                if (i == monthEntries.size() - 1 && i > 0 && realWidth + x > right) {
                    if (right - realWidth > lastFontRight) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        fontleft = x = right;
                    } else continue;
                } else
                    if (fontleft > lastFontRight) {
                        lastFontRight = (int) (x + realWidth);
                    } else continue;
                canvas.drawText(datetext, fontleft, xLabelY, paint);
            }
        } else {
            // Fixed grid mode uses five labels at the column lines. The first shows the window's
            // first bar, inner ones show the bar on their line (dataIndex + index * i - 1), and
            // the last shows the last displayed bar, dataIndex + 4 * index - 2.
            for (int i = 0; i <= gridCountX; i++) {
                int index = getGridDataCount();
                x = left + stepX * index * i;
                int pos = data.getDataIndex() + index * i - 1;
                if (i == 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    pos = pos + 1;
                } else if (i == gridCountX) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    pos = pos - 1;
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    path.moveTo(x, priceAreaTop);
                    path.lineTo(x, priceAreaBottom);
                    path.moveTo(x, volumeAreaTop);
                    path.lineTo(x, volumeAreaBottom);
                }
                String text = null;
                // Positions past the data length get no label.
                if (pos < data.getLength()) {
                    // At 20 or more bars per column (scale 1 or below), only the year-month is
                    // shown; zoomed in, the full date string is shown.
                    if (index >= 20) {
                        text = getYearAndMonth(data.getDates()[pos]);
                    } else {
                        text = data.getDates()[pos];
                    }
                }
                if (StringUtils.hasText(text)) {
                    canvas.drawText(text, x, xLabelY, paint);
                }
            }
        }

        float y;
        paint.setTextAlign(Paint.Align.RIGHT);
        // Price labels run from high at the top to low at the bottom. Only inner rows get grid
        // lines because the outer edges are the frame.
        for (int i = 0; i <= gridCountPriceY; i++) {
            y = priceAreaTop + i * stepPriceY;
            if (i != 0 && i != gridCountPriceY) {
                path.moveTo(left, y);
                path.lineTo(right, y);
            }
            float price = data.getHigh() - i * stepPrice;
            canvas.drawText(formatPrice(price), left - span, y + fontOffset, paint);
        }
        for (int i = 0; i <= gridCountVolumeY; i++) {
            y = volumeAreaTop + i * stepVolumeY;
            if (i != 0 && i != gridCountVolumeY) {
                path.moveTo(left, y);
                path.lineTo(right, y);
            }
            // The bottom volume row shows the unit instead of a zero value.
            if (i == gridCountVolumeY) {
                canvas.drawText(data.getVolumeUnit(), left - span, y + fontOffset, paint);
            } else {
                float volume = data.getMaxVolume() - i * stepVolume;
                canvas.drawText(formatVolume(volume), left - span, y + fontOffset, paint);
            }
        }

        // All grid lines gathered in path are drawn at once as dashes, and then the effect is
        // cleared so other drawing with this paint stays solid.
        paint.setColor(gridColor);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(dpUnit);
        paint.setPathEffect(gridDashPathEffect);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void initOutLineTextPaint(Paint paint) {
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private String getYearAndMonth(String date) {
        // First seven characters of the date string; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        return date.substring(0, 7);
    }

    public String getDercText() {
        // Null until chart data exists.
        return chartData != null ? chartData.getDercText() : null;
    }
}
