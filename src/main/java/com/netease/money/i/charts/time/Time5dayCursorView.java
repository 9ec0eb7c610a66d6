/*
 * Paints a touch crosshair and value labels as a separate View over a Time5dayChartView, using the
 * cursor point set by setCursor. onDraw strokes a vertical line through the price and volume areas
 * and a horizontal line at the price, puts dots on the price, average and volume points, then
 * draws filled label boxes for price, percent, volume and time. Every position comes from the
 * chart view's public layout fields and formatters, so those must already be set by the chart's
 * layout pass. Nothing is drawn while the cursor is null.
 */
package com.netease.money.i.charts.time;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class Time5dayCursorView extends View {

    private TimeChartCursor cursor;
    private Paint paint = new Paint();
    private Path path = new Path();

    private Time5dayChartView chartView;

    public Time5dayCursorView(Time5dayChartView chartView) {
        super(chartView.getContext());
        this.chartView = chartView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cursor == null) {
            return;
        }

        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setColor(chartView.indicatorColor);
        paint.setTextSize(chartView.fontSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(chartView.dpUnit);

        // The vertical line is split into two pieces so it skips the gap between the price and
        // volume areas.
        path.reset();
        path.moveTo(cursor.x, chartView.priceAreaTop);
        path.lineTo(cursor.x, chartView.priceAreaBottom);

        path.moveTo(cursor.x, chartView.volumeAreaTop);
        path.lineTo(cursor.x, chartView.volumeAreaBottom);

        path.moveTo(chartView.left, cursor.priceY);
        path.lineTo(chartView.right, cursor.priceY);

        canvas.drawPath(path, paint);

        // The same Paint is switched to fill, so the three dots and the label boxes use the
        // indicator colour.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cursor.x, cursor.priceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.avgPriceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.volumeY, chartView.dpUnit * 4, paint);

        // 价格标签
        drawPriceLabel(canvas, cursor);
        // 百分比标签
        drawPercentLabel(canvas, cursor);
        // 成交量标签
        drawVolumeLabel(canvas, cursor);
        // 时间标签
        drawTimeLabel(canvas, cursor);
    }

    /**
     * 画价格标签
     *
     * @param canvas
     * @param cursor
     */
    private void drawPriceLabel(Canvas canvas, TimeChartCursor cursor) {
        // The box spans from the outer margin to just left of the plot, centred vertically on the
        // price line. The text is right-aligned labelSpan in from the box edge, with its baseline
        // labelSpan above the box bottom.
        float left = chartView.marginHorizontal;
        float top = cursor.priceY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float botton = top + chartView.fontSize;

        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, botton, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chartView.formatPrice(cursor.price), right - chartView.labelSpan, botton - chartView.labelSpan,
                paint);
    }

    /**
     * 画百分比标签
     *
     * @param canvas
     * @param cursor
     */
    private void drawPercentLabel(Canvas canvas, TimeChartCursor cursor) {
        float left = chartView.right + chartView.labelSpan;
        float top = cursor.priceY - chartView.fontSize / 2;
        float right = chartView.width - chartView.marginHorizontal;
        float botton = top + chartView.fontSize;

        String percent = chartView.formatPercent(cursor.percentShow);
        // The text width is rounded to the nearest whole pixel before the fit test.
        float textWidth = (int) (paint.measureText(percent) + 0.5);
        // When the text does not fit between the plot's right edge and the margin, the box moves
        // to the view's left edge at x = 0 and is sized to the text plus padding on both sides.
        if (right - textWidth < left) {
            left = 0;
            right = textWidth + chartView.labelSpan * 2;
        }

        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, botton, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(percent, right - chartView.labelSpan, botton - chartView.labelSpan, paint);
    }

    /**
     * 画成交量标签
     *
     * @param canvas
     * @param cursor
     */
    private void drawVolumeLabel(Canvas canvas, TimeChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.volumeY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float botton = top + chartView.fontSize;

        String volume = chartView.formatVolume(cursor.volume);
        float textWidth = (int) (paint.measureText(volume) + 0.5);
        if (right - textWidth < left) {
            left = 0;
            right = textWidth + chartView.labelSpan * 2;
        }

        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, botton, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(volume, right - chartView.labelSpan, botton - chartView.labelSpan, paint);
    }

    /**
     * 画时间标签
     *
     * @param canvas
     * @param cursor
     */
    private void drawTimeLabel(Canvas canvas, TimeChartCursor cursor) {
        // Half the box width is half the text width plus one padding, so the box starts centred on
        // the cursor's x.
        float halfWidth = paint.measureText(cursor.time) / 2 + chartView.labelSpan;

        float left = cursor.x - halfWidth;
        // The box sits one font height plus padding above the price area, but not above the top of
        // the view.
        float top = Math.max(chartView.priceAreaTop - chartView.fontSize - chartView.labelSpan, 0);
        float right = cursor.x + halfWidth;
        float botton = top + chartView.fontSize;

        // The box is shifted, keeping its width, so it stays inside the plot's horizontal bounds;
        // the right-edge check runs last, so it decides if the box is wider than the plot.
        if (left < chartView.left) {
            left = chartView.left;
            right = chartView.left + halfWidth * 2;
        }
        if (right > chartView.right) {
            left = chartView.right - halfWidth * 2;
            right = chartView.right;
        }

        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, botton, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(cursor.time, right - chartView.labelSpan, botton - chartView.labelSpan, paint);
    }

    /**
     * Only stores the point; a null value makes onDraw draw nothing.
     */
    public void setCursor(TimeChartCursor cursor) {
        this.cursor = cursor;
    }
}
