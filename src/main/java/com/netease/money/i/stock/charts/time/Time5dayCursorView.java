/*
 * Overlay view that draws the crosshair, marker dots and value boxes for one TimeChartCursor. It
 * reads the owning Time5dayChartView's public bounds, colours and formatters so everything aligns
 * with the chart underneath. setCursor only stores the point; the caller must trigger a redraw.
 * onDraw draws nothing while the cursor is null.
 */
package com.netease.money.i.stock.charts.time;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class Time5dayCursorView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();
    private Time5dayChartView chartView;
    private TimeChartCursor cursor;

    public Time5dayCursorView(Time5dayChartView chartView) {
        super(chartView.getContext());
        this.chartView = chartView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null cursor leaves the overlay empty, so clearing the cursor hides the crosshair on
        // the next redraw.
        if (cursor == null) return;
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setColor(chartView.indicatorColor);
        paint.setTextSize(chartView.fontSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(chartView.dpUnit);
        // The vertical line runs through both areas and leaves the date-label gap between them
        // empty; the horizontal line marks the price level across the plot.
        path.reset();
        path.moveTo(cursor.x, chartView.priceAreaTop);
        path.lineTo(cursor.x, chartView.priceAreaBottom);
        path.moveTo(cursor.x, chartView.volumeAreaTop);
        path.lineTo(cursor.x, chartView.volumeAreaBottom);
        path.moveTo(chartView.left, cursor.priceY);
        path.lineTo(chartView.right, cursor.priceY);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        // Dots of radius four dp mark the price, average price and volume of the selected point.
        canvas.drawCircle(cursor.x, cursor.priceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.avgPriceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.volumeY, chartView.dpUnit * 4, paint);
        drawPriceLabel(canvas, cursor);
        drawPercentLabel(canvas, cursor);
        drawVolumeLabel(canvas, cursor);
        drawTimeLabel(canvas, cursor);
    }

    /**
     * The price box fills the left gutter, is centred vertically on the price line and has its
     * text right-aligned against the plot.
     */
    private void drawPriceLabel(Canvas canvas, TimeChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.priceY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chartView.formatPrice(cursor.price), right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    private void drawPercentLabel(Canvas canvas, TimeChartCursor cursor) {
        float left = chartView.right + chartView.labelSpan;
        float top = cursor.priceY - chartView.fontSize / 2;
        float right = chartView.width - chartView.marginHorizontal ;
        float bottom = top + chartView.fontSize;

        // The box to the right of the chart shows the change against the first day's close, as the
        // right-hand scale does.
        String percent = chartView.formatPercent(cursor.percentShow);
        // Text width is rounded to whole pixels. If the gutter is too narrow, the box moves to the
        // view's left edge and is sized to the text plus one span on each side.
        float textWidth = (int) (paint.measureText(percent) + 0.5);
        if (right - textWidth < left) {
            left = 0;
            right = chartView.labelSpan * 2 + textWidth;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(percent, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    private void drawVolumeLabel(Canvas canvas, TimeChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.volumeY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;

        String volume = chartView.formatVolume(cursor.volume);
        float textWidth = (int) (paint.measureText(volume) + 0.5);
        // Same fallback as the percent box, for long volume strings.
        if (right - textWidth < left) {
            left = 0;
            right = chartView.labelSpan * 2 + textWidth;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(volume, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    private void drawTimeLabel(Canvas canvas, TimeChartCursor cursor) {
        // The time box is centred on the cursor x and sits just above the price area, with its top
        // kept at 0 or below.
        float halfWidth = paint.measureText(cursor.time) / 2
                + chartView.labelSpan;
        float left = cursor.x - halfWidth;
        float top = Math.max(chartView.priceAreaTop - chartView.fontSize - chartView.labelSpan, 0);
        float right = cursor.x + halfWidth;
        float bottom = top + chartView.fontSize;
        // The box is shifted to stay inside the plot. If it is wider than the plot, the right-edge
        // check runs last and wins.
        if (left < chartView.left) {
            left = chartView.left;
            right = chartView.left + halfWidth * 2;
        }
        if (right > chartView.right) {
            right = chartView.right;
            left = chartView.right - halfWidth * 2;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(cursor.time, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    public void setCursor(TimeChartCursor cursor) {
        this.cursor = cursor;
    }
}
