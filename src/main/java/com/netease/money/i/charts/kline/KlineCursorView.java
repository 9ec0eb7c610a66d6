/*
 * Draws the crosshair overlay for the K-line chart on top of a KlineChartView: the MA5/MA10/MA30
 * readout, or the adjustment text, plus the cursor lines, dots and the price, volume and date
 * labels. setCursor stores the cursor point, and onDraw renders everything from it together with
 * the parent chart's geometry fields (left, right, span, area tops and bottoms). In fullscreen a
 * child button pair, placed by layout margins set during onDraw, lets the user switch price
 * adjustment on or off. The listener passed in reports each switch, and onDercSwitch then
 * refreshes the chart and the button selection.
 */
package com.netease.money.i.charts.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.money.i.R;
import com.netease.money.i.charts.KlineDercSwitchListener;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.setting.KlineDercManager;

/**
 * K线光标View
 */
public class KlineCursorView extends LinearLayout {

    /**
     * Shared by onDraw and the three label helpers; each step sets the color, style and alignment
     * it needs, but the helpers measure text with whatever text size onDraw set before calling
     * them.
     */
    private Paint paint = new Paint();                                              //画笔
    private Path path = new Path();                                                 //用于画线的路径
    private Rect maRect = new Rect();                                               //用于计算均线矩形
    private KlineChartView chartView;                                               //父K线View
    private KlineChartCursor cursor;                                                //K线光标
    private boolean showIndicator;                                                  //是否显示价量指示线
    private ViewGroup dercSwitchView;
    private Button dercOnButton;
    private Button dercOffButton;
    /**
     * Value of chartView.left when a layout was last requested; it starts at 0, so the first
     * fullscreen draw with a nonzero left requests one layout.
     */
    private float chartViewLeftInPreviousDraw = 0;

    public KlineCursorView(KlineChartView chartView, final KlineDercSwitchListener dercSwitchListener) {
        super(chartView.getContext());
        setOrientation(HORIZONTAL);
        // A LinearLayout, being a ViewGroup, skips onDraw by default; without this call nothing in
        // onDraw would ever appear.
        setWillNotDraw(false);

        this.chartView = chartView;

        // Inflated with no parent and then attached with addView, which gives it
        // LinearLayout.LayoutParams; onDraw depends on that type when it casts the params and sets
        // margins.
        dercSwitchView = (ViewGroup) LayoutInflater.from(chartView.getContext()).inflate(R.layout.chart_derc_switch_layout, null);

        dercOnButton = (Button) dercSwitchView.findViewById(R.id.derc_on_btn);
        dercOnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a switch only when the stored setting differs, so tapping the already
                // selected button neither notifies the listener nor logs an event.
                if (!KlineDercManager.isDerc()) {
                    dercSwitchListener.onSwitch(true);
                    AnchorUtil.setEvent(getContext(), AnchorUtil.EVENT_KLINE_DERC, "复权");
                }
            }
        });

        dercOffButton = (Button) dercSwitchView.findViewById(R.id.derc_off_btn);
        dercOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KlineDercManager.isDerc()) {
                    dercSwitchListener.onSwitch(false);
                    AnchorUtil.setEvent(getContext(), AnchorUtil.EVENT_KLINE_DERC, "不复权");
                }
            }
        });

        // Selection starts from the stored setting, and the switch stays hidden until a fullscreen
        // draw with non-null adjustment text shows it.
        setDercSwitchState(KlineDercManager.isDerc());
        dercSwitchView.setVisibility(GONE);
        addView(dercSwitchView);
    }

    public void onDercSwitch(boolean isDerc) {
        // The chart is destroyed before invalidate so the redraw starts from a cleared chart, then
        // the buttons are reselected to match the new setting.
        chartView.destroy();
        chartView.invalidate();
        setDercSwitchState(isDerc);
    }

    private void setDercSwitchState(boolean isDerc) {
        if (isDerc) {
            dercOnButton.setSelected(true);
            dercOffButton.setSelected(false);
        } else {
            dercOnButton.setSelected(false);
            dercOffButton.setSelected(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cursor != null) {
            final String dercStatus = chartView.getDercText();
            final String ma5String = "MA5 " + chartView.formatPrice(cursor.ma5);
            final String ma10String = "MA10 " + chartView.formatPrice(cursor.ma10);
            final String ma30String = "MA30 " + chartView.formatPrice(cursor.ma30);

            float dercLeft = chartView.left + chartView.span;
            float dercTop = chartView.priceAreaTop + chartView.span;
            int dercWidth = 0;
            int dercHeight = 0;
            float maLeft = 0;
            float maRight = 0;

            boolean isFullscreen = chartView.isFullscreen();
            // The switch size comes from the last layout pass, and the margins only take effect at
            // the next layout, which puts the switch at (dercLeft, dercTop).
            if (isFullscreen) {
                dercWidth = dercSwitchView.getWidth();
                dercHeight = dercSwitchView.getHeight();

                LinearLayout.LayoutParams switchParam = (LayoutParams) dercSwitchView.getLayoutParams();
                switchParam.setMargins((int) dercLeft, (int) dercTop, switchParam.rightMargin, switchParam.bottomMargin);
            }

            canvas.drawColor(Color.TRANSPARENT);
            paint.setAntiAlias(true);
            paint.setTextSize(chartView.fontSize);
            paint.setStyle(Paint.Style.FILL);
            paint.getTextBounds(ma5String, 0, ma5String.length(), maRect);

            // 均线背景与复权开关垂直居中对齐，但不超出价格区域顶部
            float maTop = dercTop + (dercHeight) / 2 - maRect.height() / 2 - chartView.span;

            // Outside fullscreen dercHeight is 0, so the formula yields priceAreaTop minus half
            // the text height, and any positive span makes this clamp replace it with priceAreaTop
            // + span.
            if (maTop < chartView.priceAreaTop + chartView.span) {
                maTop = chartView.priceAreaTop + chartView.span;
            }

            // The baseline sits one span below the text height, and the background spans maTop to
            // maTop + height + 2 spans, so the text has one span of padding above and below; with
            // the numbers above the baseline is 50 and the box ends at 54.
            float maTextPositionY = maTop + maRect.height() + chartView.span;

            if (isFullscreen) {
                if (dercStatus != null) {
                    float dercRight = dercLeft + dercWidth;

                    dercSwitchView.setVisibility(VISIBLE);

                    // Margins are only applied during layout, so a relayout is requested when the
                    // chart's left edge has moved; requesting it unconditionally would schedule a
                    // layout on every frame.
                    if (chartViewLeftInPreviousDraw != chartView.left) {
                        requestLayout();
                        chartViewLeftInPreviousDraw = chartView.left;
                    }

                    // The MA strip starts one span to the right of the switch; without adjustment
                    // text it starts at the chart's left edge instead.
                    maLeft = dercRight + chartView.span;
                } else {
                    dercSwitchView.setVisibility(GONE);
                    maLeft = chartView.left + chartView.span;
                }

                //补充MA范围（从maLeft到maRight）的背景（半透明）
                maRight = maLeft + chartView.span + paint.measureText(ma5String) + chartView.span * 2 + paint.measureText(ma10String) + chartView.span * 2 + paint.measureText(ma30String) + chartView.span;

                // MA背景
                paint.setColor(chartView.gridColor);
                paint.setStyle(Paint.Style.FILL);
                // setColor also replaces the alpha, so the translucency must be set after it; 120
                // of 255 leaves the grid color a little under half opaque.
                paint.setAlpha(120);
                canvas.drawRect(maLeft, maTop, maRight, maTop + maRect.height() + chartView.span * 2, paint);

                //填充均线数字，注意，前面设定了抗锯齿，此处不用修改半个像素
                float ma10Left = maLeft + chartView.span + paint.measureText(ma5String) + chartView.span * 2;
                // These x positions repeat the widths summed into maRight: one span of padding at
                // each end and two spans between neighbouring texts, so the background exactly
                // covers the three values.
                float ma30Left = ma10Left + paint.measureText(ma10String) + chartView.span * 2;

                // MA
                paint.setTextAlign(Paint.Align.LEFT);
                // Alpha is restored before the text, and each following setColor then uses that
                // line color's own alpha.
                paint.setAlpha(255);
                paint.setColor(chartView.ma5LineColor);
                canvas.drawText(ma5String, maLeft + chartView.span, maTextPositionY, paint);
                paint.setColor(chartView.ma10LineColor);
                canvas.drawText(ma10String, ma10Left, maTextPositionY, paint);
                paint.setColor(chartView.ma30LineColor);
                canvas.drawText(ma30String, ma30Left, maTextPositionY, paint);
            } else {
                dercSwitchView.setVisibility(GONE);

                if (dercStatus != null) {
                    dercSwitchView.setVisibility(GONE);

                    maLeft = chartView.left + chartView.span;
                    // Outside fullscreen only the adjustment text is drawn, in a translucent box
                    // as wide as the text plus one span on each side.
                    maRight = maLeft + chartView.span + paint.measureText(dercStatus) + chartView.span;

                    paint.setColor(chartView.gridColor);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(120);
                    canvas.drawRect(maLeft, maTop, maRight, maTop + maRect.height() + chartView.span * 2, paint);


                    //填充复权开关文字，注意，前面设定了抗锯齿，此处不用修改半个像素
                    // 复权开关
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);
                    paint.setColor(chartView.fontColor);
                    canvas.drawText(dercStatus, maLeft + chartView.span, maTextPositionY, paint);
                }
            }

            if (showIndicator) {
                // 光标线
                paint.setColor(chartView.indicatorColor);
                paint.setTextSize(chartView.fontSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(chartView.dpUnit);
                //十字线、底部标注都使用一个Path，节约资源
                path.reset();
                // Each moveTo starts a new subpath, so a single drawPath gives a vertical line
                // through the price area, another through the volume area, skipping the gap
                // between them, and a horizontal line at the close price.
                path.moveTo(cursor.x, chartView.priceAreaTop);
                path.lineTo(cursor.x, chartView.priceAreaBottom);
                path.moveTo(cursor.x, chartView.volumeAreaTop);
                path.lineTo(cursor.x, chartView.volumeAreaBottom);
                path.moveTo(chartView.left, cursor.closeY);
                path.lineTo(chartView.right, cursor.closeY);
                canvas.drawPath(path, paint);

                //绘制价格和成交量
                paint.setStyle(Paint.Style.FILL);
                // Style returns to FILL so the dots, and the label boxes drawn next, are filled
                // rather than outlined; each dot has a radius of four dp units.
                canvas.drawCircle(cursor.x, cursor.closeY, chartView.dpUnit * 4, paint);
                canvas.drawCircle(cursor.x, cursor.volumeY, chartView.dpUnit * 4, paint);

                //绘制标注
                drawPriceLabel(canvas, cursor);
                drawVolumeLabel(canvas, cursor);
                drawTimeLabel(canvas, cursor);
            }
        }
    }

    /**
     * Draws a box one fontSize tall, centered on closeY, in the left margin ending labelSpan
     * before the chart, with white text right-aligned inside it. If the text does not fit, the box
     * starts at x 0 and becomes text width plus two labelSpans. Example: margin 10, chart left 60,
     * labelSpan 4 gives right 56, and a 50-pixel text fails 56 - 50 >= 10, so the box becomes 0 to
     * 58.
     */
    private void drawPriceLabel(Canvas canvas, KlineChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.closeY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;
        final String priceString = chartView.formatPrice(cursor.close);
        // The width is rounded to whole pixels: 49.6 becomes 50.
        final float priceStringLength = (int) (paint.measureText(priceString) + 0.5);
        if (right - priceStringLength < left) {
            left = 0;
            right = priceStringLength + chartView.labelSpan * 2;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(priceString, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    /**
     * Same layout and overflow rule as the price label, but centered on volumeY and showing the
     * formatted volume.
     */
    private void drawVolumeLabel(Canvas canvas, KlineChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.volumeY - chartView.fontSize / 2;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;
        final String volumeString = chartView.formatVolume(cursor.volume);
        final float volumeStringLength = (int) (paint.measureText(volumeString) + 0.5);
        if (right - volumeStringLength < left) {
            left = 0;
            right = volumeStringLength + chartView.labelSpan * 2;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(volumeString, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    /**
     * Centers a date box on cursor.x above the price area and shifts it sideways to stay between
     * chartView.left and chartView.right. Example: a 60-pixel text with labelSpan 5 gives
     * halfWidth 35; at cursor.x 50 with chart left 40 the left edge 15 is out of range, so the box
     * becomes 40 to 110. The right check runs last, so a box wider than the chart ends aligned to
     * the right edge.
     */
    private void drawTimeLabel(Canvas canvas, KlineChartCursor cursor) {
        float halfWidth = paint.measureText(cursor.date) / 2 + chartView.labelSpan;
        float left = cursor.x - halfWidth;
        // Kept at or below the top of the view, so a small priceAreaTop cannot push the box to a
        // negative y.
        float top = Math.max(chartView.priceAreaTop - chartView.fontSize - chartView.labelSpan, 0);
        float right = cursor.x + halfWidth;
        float bottom = top + chartView.fontSize;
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
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(cursor.date, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }

    /**
     * Only stores the values and does not invalidate, so the caller must trigger the redraw; a
     * null cursor makes onDraw draw nothing.
     */
    public void setCursor(KlineChartCursor cursor, boolean showIndicator) {
        this.cursor = cursor;
        this.showIndicator = showIndicator;
    }

}
