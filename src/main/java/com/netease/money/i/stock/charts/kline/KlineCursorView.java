/*
 * Draws a crosshair overlay on top of a KlineChartView, reading that view's geometry, colours and
 * formatters straight from its fields. A caller stores a cursor and an indicator flag through
 * setCursor. onDraw then paints the MA5/MA10/MA30 labels in fullscreen, or the derc text
 * otherwise, and when the indicator is on it adds the cross lines, dots and the price, volume and
 * date tags. The inflated derc switch is the only child view; its buttons report choices to a
 * KlineDercSwitchListener, and onDercSwitch resets the chart and syncs the button selection.
 */
package com.netease.money.i.stock.charts.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.KlineDercManager;
import com.netease.money.i.stock.charts.KlineDercSwitchListener;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;

public class KlineCursorView extends LinearLayout {

    private KlineChartView chartView;
    /**
     * While this is null, onDraw paints nothing at all.
     */
    private KlineChartCursor cursor;
    private boolean showIndicator;
    
    /**
     * Paint, path and rect are reused on every draw, so paint state (colour, alpha, style, align)
     * carries over between steps and each step sets what it relies on.
     */
    private Paint paint = new Paint();
    private Path path = new Path();
    private Rect maRect = new Rect();

    private ViewGroup dercSwitchView;
    private Button dercOnButton;
    private Button dercOffButton;
    /**
     * Remembers the chart left edge seen at the last layout request, so requestLayout runs only
     * when that edge moves.
     */
    private float chartViewLeftInPreviousDraw = 0;
    
    /**
     * c'tor
     * @param chartView
     * @param listener
     */
    public KlineCursorView(final KlineChartView chartView, final KlineDercSwitchListener listener) {
        super(chartView.getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing this flag lets the overlay be painted.
        setWillNotDraw(false);
        this.chartView = chartView;
        
        // Inflated without a parent, so addView later gives it default LinearLayout.LayoutParams,
        // which onDraw casts and edits.
        dercSwitchView = (ViewGroup) LayoutInflater.from(chartView.getContext())
                .inflate(R.layout.chart_derc_switch_layout, null);
        dercOnButton = (Button) dercSwitchView.findViewById(R.id.derc_on_btn);
        dercOnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real change of mode reaches the listener; clicking the already active
                // button does nothing, and the buttons' selection is not changed here but through
                // onDercSwitch.
                if (!KlineDercManager.isDerc()) {
                    listener.onSwitch(true);
                    AnchorUtil.setEvent("KLINE_DERC_NEW","复权");
                }
            }
        });
        dercOffButton = (Button) dercSwitchView.findViewById(R.id.derc_off_btn);
        dercOffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KlineDercManager.isDerc()) {
                    listener.onSwitch(false);
                    AnchorUtil.setEvent("KLINE_DERC_NEW","不复权");
                }
            }
        });
        
        setDercSwitchState(KlineDercManager.isDerc());
        // Stays hidden until onDraw finds fullscreen mode with a non-null derc text.
        dercSwitchView.setVisibility(View.GONE);
        addView(dercSwitchView);
    }

    /**
     * 复权开关
     * @param derc
     */
    public void onDercSwitch(boolean derc) {
        // Resets the chart view, schedules its redraw, then moves the button selection to the new
        // mode.
        chartView.destroy();
        chartView.invalidate();
        setDercSwitchState(derc);
    }
    
    /**
     * Keeps exactly one of the two buttons selected.
     */
    private void setDercSwitchState(boolean derc) {
        if (derc) {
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
            String derc = chartView.getDercText();
            float dercWidth = 0;
            int dercHeight = 0;
            String ma5 = "MA5 " + chartView.formatPrice(cursor.ma5);
            String ma10 = "MA10 " + chartView.formatPrice(cursor.ma10);
            String ma30 = "MA30 " + chartView.formatPrice(cursor.ma30);
            
            // The switch is anchored one span inside the top-left corner of the price area.
            final float dercX = chartView.left + chartView.span;
            final float dercY = chartView.priceAreaTop + chartView.span;
            
            boolean isFullscreen = chartView.isFullscreen();
            // Width and height come from the last layout pass (0 before the first one); the new
            // margins apply only after a later layout, which is requested below when
            // chartView.left changes.
            if (isFullscreen) {
                dercWidth = dercSwitchView.getWidth();
                dercHeight = dercSwitchView.getHeight();
                LayoutParams params = (LayoutParams) dercSwitchView.getLayoutParams();
                params.setMargins((int)dercX, (int)dercY, params.rightMargin,
                        params.bottomMargin);
            }
            canvas.drawColor(Color.TRANSPARENT);
            
            paint.setAntiAlias(true);
            paint.setTextSize(chartView.fontSize);
            paint.setStyle(Paint.Style.FILL);  
            paint.getTextBounds(ma5, 0, ma5.length(), maRect);   
            // vertically center the MA labels against the derc switch
            float labelY = dercHeight / 2 + dercY - maRect.height() / 2 - chartView.span;
            if (labelY < chartView.priceAreaTop + chartView.span) {
                labelY = chartView.priceAreaTop + chartView.span;
            }
            // Baseline sits one span above the bottom of the backing bar, which runs from labelY
            // to labelY + height + 2 spans.
            float maLabelY = labelY + maRect.height() + chartView.span;
            
            if (isFullscreen) {
                float labelLeft = 0;
                float ma5MarLeft = 0;
                float ma10MarLeft = 0;
                float ma30MarLeft = 0;
                float labelRight = 0;
                
                if (derc != null) {
                    dercSwitchView.setVisibility(View.VISIBLE);
                    // Avoids a layout request on every frame while still moving the switch when
                    // the chart's left edge shifts.
                    if (chartViewLeftInPreviousDraw != chartView.left) {
                        requestLayout();
                        chartViewLeftInPreviousDraw = chartView.left;
                    }
                    labelLeft = dercWidth + dercX + chartView.span;
                } else {
                    dercSwitchView.setVisibility(View.GONE);
                    labelLeft = chartView.left + chartView.span;
                }
                
                ma5MarLeft = labelLeft + chartView.span;
                // Each label starts after the previous label's measured width plus two spans.
                ma10MarLeft = ma5MarLeft + paint.measureText(ma5) + chartView.span * 2;
                ma30MarLeft = ma10MarLeft + paint.measureText(ma10) + chartView.span * 2;
                labelRight = ma30MarLeft + paint.measureText(ma30) + chartView.span;
                
                paint.setColor(chartView.gridColor);
                paint.setStyle(Paint.Style.FILL);  
                // Alpha is set after setColor because setColor replaces the alpha; 120 of 255
                // makes the backing bar translucent.
                paint.setAlpha(120);  
                canvas.drawRect(labelLeft, labelY, labelRight,
                        labelY + maRect.height() + 2 * chartView.span, paint);
                
                paint.setTextAlign(Align.LEFT);    
                paint.setAlpha(255);  
                paint.setColor(chartView.ma5LineColor);
                canvas.drawText(ma5, ma5MarLeft, maLabelY, paint);
                
                paint.setColor(chartView.ma10LineColor);
                canvas.drawText(ma10, ma10MarLeft, maLabelY, paint);
                
                paint.setColor(chartView.ma30LineColor);
                canvas.drawText(ma30, ma30MarLeft, maLabelY, paint);
            } else {
                // Outside fullscreen the switch is always hidden and the derc text is drawn as a
                // plain tag at the chart's left edge.
                dercSwitchView.setVisibility(View.GONE);
                if (derc != null) {
                    dercSwitchView.setVisibility(View.GONE);
                    // Measured with the font size set above, so box width matches the drawn text.
                    dercWidth = paint.measureText(derc);
                    float labelLeft = chartView.left + chartView.span;
                    float derLeft = labelLeft + chartView.span;
                    float labelRight = derLeft + dercWidth + chartView.span;
                    
                    paint.setColor(chartView.gridColor);
                    paint.setStyle(Paint.Style.FILL);  
                    paint.setAlpha(120);  
                    canvas.drawRect(labelLeft, labelY, labelRight, labelY + maRect.height()
                            + 2 * chartView.span, paint);
                    
                    paint.setTextAlign(Align.LEFT);    
                    paint.setAlpha(255);  
                    paint.setColor(chartView.fontColor);
                    canvas.drawText(derc, derLeft, maLabelY, paint);
                }
            }
  
            if (showIndicator) {
                paint.setColor(chartView.indicatorColor);
                paint.setTextSize(chartView.fontSize);
                paint.setStyle(Style.STROKE);
                // Lines are one dp unit thick.
                paint.setStrokeWidth(chartView.dpUnit);
                
                path.reset();
                // The vertical line is drawn as two segments, over the price area and the volume
                // area, leaving the gap between them blank; the horizontal line marks the close
                // price.
                path.moveTo(cursor.x, chartView.priceAreaTop);
                path.lineTo(cursor.x, chartView.priceAreaBottom);
                path.moveTo(cursor.x, chartView.volumeAreaTop);
                path.lineTo(cursor.x, chartView.volumeAreaBottom);
                path.moveTo(chartView.left, cursor.closeY);
                path.lineTo(chartView.right, cursor.closeY);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                // Dots of radius 4 dp mark the close point and the volume point.
                canvas.drawCircle(cursor.x, cursor.closeY, 4 * chartView.dpUnit, paint);
                canvas.drawCircle(cursor.x, cursor.volumeY, 4 * chartView.dpUnit, paint);
                
                drawPriceLabel(canvas, cursor);
                drawVolumeLabel(canvas, cursor);
                drawTimeLabel(canvas, cursor);
            }
        }
    }
    
    /**
     * Draws a tag one font size tall, centred on closeY, in the left margin ending labelSpan
     * before the chart; if the text does not fit, the box moves to x 0 and widens. Example: margin
     * 10, chart left 60, labelSpan 4 gives right 56; text width 50 leaves 6 < 10, so the box
     * becomes 0 to 58.
     */
    private void drawPriceLabel(Canvas canvas, KlineChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.closeY - chartView.fontSize / 2.0f;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;
        
        String price = chartView.formatPrice(cursor.close);
        // Width is rounded to the nearest whole pixel before the fit check.
        float priceWidth = (int)(paint.measureText(price) + 0.5);
        if (right - priceWidth < left) {
            left = 0;
            right = priceWidth + 2 * chartView.labelSpan;
        }
        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.RIGHT);
        // Right-aligned text ends labelSpan inside the box, with its baseline labelSpan above the
        // box bottom.
        canvas.drawText(price, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }
    
    /**
     * Same layout and overflow rule as the price tag, but centred on volumeY and using
     * formatVolume.
     */
    private void drawVolumeLabel(Canvas canvas, KlineChartCursor cursor) {
        float left = chartView.marginHorizontal;
        float top = cursor.volumeY - chartView.fontSize / 2.0f;
        float right = chartView.left - chartView.labelSpan;
        float bottom = top + chartView.fontSize;
        
        String volume = chartView.formatVolume(cursor.volume);
        float volumeWidth = (int)(paint.measureText(volume) + 0.5);
        if (right - volumeWidth < left) {
            left = 0;
            right = volumeWidth + 2 * chartView.labelSpan;
        }

        paint.setColor(chartView.indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
        
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(volume, right - chartView.labelSpan, bottom - chartView.labelSpan, paint);
    }
    
    private void drawTimeLabel(Canvas canvas, KlineChartCursor cursor) {
        // Half the box width is half the date's text width plus labelSpan, so the box is centred
        // on cursor.x.
        float halfWidth = paint.measureText(cursor.date) / 2 + chartView.labelSpan;
        float left = cursor.x - halfWidth;
        // Placed just above the price area, but never above the top of this view.
        float top = Math.max(chartView.priceAreaTop - chartView.fontSize -
                chartView.labelSpan, 0);
        float right = cursor.x + halfWidth;
        float bottom = top + chartView.fontSize;
                
        // Shifted to stay inside the chart's left and right edges; the right check runs second, so
        // a tag wider than the chart ends flush with the right edge.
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
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(cursor.date, right - chartView.labelSpan, bottom -
                chartView.labelSpan, paint);
    }
    
    /**
     * Only stores the values; the caller must trigger a redraw for them to appear.
     */
    public void setCursor(KlineChartCursor cursor, boolean showIndicator) {
        this.cursor = cursor;
        this.showIndicator = showIndicator;
    }
    
}
