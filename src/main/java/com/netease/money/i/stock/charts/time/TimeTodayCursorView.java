package com.netease.money.i.stock.charts.time;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 叠在当日分时图上的十字光标：竖线、价格横线、三个圆点和左侧价格标签。
 */
public class TimeTodayCursorView extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final TimeTodayChartView chartView;
    private TimeChartCursor cursor;

    public TimeTodayCursorView(TimeTodayChartView chartView) {
        super(chartView.getContext());
        this.chartView = chartView;
    }

    public void setCursor(TimeChartCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cursor == null) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(chartView.dpUnit);
        path.reset();
        path.moveTo(cursor.x, chartView.priceAreaTop);
        path.lineTo(cursor.x, chartView.priceAreaBottom);
        path.moveTo(cursor.x, chartView.volumeAreaTop);
        path.lineTo(cursor.x, chartView.volumeAreaBottom);
        path.moveTo(chartView.left, cursor.priceY);
        path.lineTo(chartView.right, cursor.priceY);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cursor.x, cursor.priceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.avgPriceY, chartView.dpUnit * 4, paint);
        canvas.drawCircle(cursor.x, cursor.volumeY, chartView.dpUnit * 4, paint);

        float top = cursor.priceY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        canvas.drawRect(chartView.marginHorizontal, top, right, top + chartView.fontSize, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(chartView.fontSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chartView.formatPrice(cursor.price), right - chartView.labelSpan,
                top + chartView.fontSize - chartView.labelSpan, paint);
    }
}
