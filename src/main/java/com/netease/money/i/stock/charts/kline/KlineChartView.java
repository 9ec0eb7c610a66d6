/*
 * Draws a candlestick chart with a price area above a volume area, plus 5, 10 and 30 period moving
 * average lines, dashed grid lines and axis labels. initViewData sets the pixel bounds and step
 * width. drawChart then runs drawPriceAndVolume before drawOutline, because the first fills the
 * items list and the day-chart month label map that the second and the touch handlers read.
 * Dragging shifts the data window by whole bar steps. Pinching changes scaleFactor, which sets how
 * many bars fit on screen. Touching picks the nearest bar at or right of the finger and reports it
 * to the owning ChartView.
 */
package com.netease.money.i.stock.charts.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.MotionEvent;

import com.netease.money.i.common.StockBasic;
import com.netease.money.i.stock.charts.AbstractChartView;
import com.netease.money.i.stock.charts.ChartView;
import com.netease.money.i.stock.charts.KlineDercSwitchListener;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kline chart view.
 */
public class KlineChartView extends
        AbstractChartView<KlineChartData> {

    /**
     * Scale at which a grid column holds defaultGridDataCount bars; fullscreen also resets to it.
     */
    public static final float DEFAULT_SCALEFACTOR = 1.0f;

    /**
     * Compared with type: a day chart at scale 1 or less gets month labels placed by measured
     * spacing instead of fixed grid positions.
     */
    public static final String TAG_DAY = "day";

    public static final String TAG_WEEK = "week";

    public static final String TAG_MONTH = "month";

    /** if grid data count >= this value, show year-month text, otherwise show the full date text */
    private static final int defaultGridDataCount = 20;

    /**
     * Number of vertical grid columns; labels sit on their gridCountX + 1 boundaries.
     */
    private static final int gridCountX = 4;

    /**
     * Price rows; gridCountPriceY + 1 price labels run from high down to low.
     */
    private static final int gridCountPriceY = 4;

    /**
     * Volume rows; the bottom boundary shows the volume unit instead of a number.
     */
    private static final int gridCountVolumeY = 3;

    /** for draw line and rect, reusable **/
    private Path path = new Path();

    /**
     * Pixel bounds below are recomputed by initViewData on each draw; left leaves room for the
     * widest axis label.
     */
    public float width;

    public float height;

    public float left;

    public float right;

    public float priceAreaTop;

    public float priceAreaBottom;

    public float volumeAreaTop;

    public float volumeAreaBottom;

    /**
     * X of the last bar drawn; onCursor clamps touches to it and skips cursor lookup while it is
     * below left, as when no bar was drawn and it stays 0.
     */
    private float maxX;

    /**
     * Kept between 0.5 and 4 by onZoom; larger values mean fewer, wider bars.
     */
    private float scaleFactor = DEFAULT_SCALEFACTOR;

    /** step width between x axis. */
    private float stepX;

    /**
     * Drag anchor; onMove moves it forward as whole steps are used up so leftover movement carries
     * into the next event.
     */
    private float touchStartX;

    /**
     * One cursor per visible bar, in left-to-right order, rebuilt on every drawPriceAndVolume;
     * onCursor relies on x increasing along the list.
     */
    private List<KlineChartCursor> items = new ArrayList<>();

    /**
     * Last cursor built or selected; after a draw it holds the rightmost visible bar.
     */
    private KlineChartCursor cursor;
    
    private Paint paint;

    private Path ma5Path = new Path();
    
    private Path ma10Path = new Path();
    
    private Path ma30Path = new Path();

    private boolean isIndex;
    
    private boolean isFundInside;
    
    private KlineDercSwitchListener dercSwitchListener;

    private String type;

    private ChartView chartView;
    
    /**
     * Maps a year-month label to the data index of the first bar where it fits without
     * overlapping; filled while drawing bars and read by drawOutline.
     */
    private HashMap<String, Integer> dateSetsForDayK = new HashMap<>(4);

    /**
     * Copies the index and fund flags from the stock so loadChartData can pass them on, and sizes
     * the shared paint's text.
     */
    public KlineChartView(ChartView chartView, StockBasic stockBasic, String type, KlineDercSwitchListener listener) {
        super(chartView, stockBasic.getMarket(), stockBasic.getCode());
        this.dercSwitchListener = listener;
        this.chartView = chartView;
        this.isIndex = stockBasic.isIndex();
        this.isFundInside = stockBasic.isFundInside();
        this.type = type;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
    }

    /**
     * Bars shown at once: one per grid step, minus one so the last bar keeps a half step of
     * margin. Scale 1 gives 20 * 4 - 1 = 79, scale 4 gives 19, scale 0.5 gives 159.
     */
    public int getDisplayDataCount() {
        return getGridDataCount() * gridCountX - 1;
    }

    /**
     * Bars per grid column, truncated: scale 1.5 gives (int) 13.33 = 13.
     */
    public int getGridDataCount() {
        return (int) (defaultGridDataCount / scaleFactor);
    }

    @Override
    public void refreshChart() {
        // The loading view shows even when no chart data exists yet to refresh.
        getLoadginViewListener().showAutoLoading(this);

        if (chartData != null) {
            chartData.refreshData();
        }
    }

    @Override
    public void fullscreen(boolean isFullscreen) {
        super.fullscreen(isFullscreen);

        // Read the count before resetting the scale so chartData can shift its window from the old
        // size to the default one.
        int fromDisplayDataCount = getDisplayDataCount();

        // reset scale factor
        scaleFactor = DEFAULT_SCALEFACTOR;

        int toDisplayDataCount = getDisplayDataCount();
        if (chartData != null) {
            chartData.zoom(fromDisplayDataCount, toDisplayDataCount);
        }
    }

    @Override
    protected KlineChartData loadChartData(KlineChartData chartData, String market, String code) {
        // Data is built once, with the stock's flags and chart type, and the same instance is
        // reused on later loads.
        if (chartData == null) {
        	return new KlineChartData(this, market, code, isIndex, isFundInside, type);
        } else {
            return chartData;
        }
    }

    /**
     * initialize size parameters
     */
    @Override
    protected void initViewData(Canvas canvas, KlineChartData chartData) {
        // Layout depends on the data's high and volume, so it is redone before every draw rather
        // than only on size change.
        width = getWidth();
        height = getHeight();

        // calculate left axis
        float priceMw = paint.measureText(formatPrice(chartData
                .getHigh()));
        float volumeMw = paint
                .measureText(formatVolume(chartData.getMaxVolume()));
        float volumeUnitMw = paint.measureText(chartData.getVolumeUnit());
        final float gridX;
        // gridX is the widest of the top price label, the top volume label and the volume unit
        // text, since any of them may sit left of the axis.
        if (priceMw >= volumeMw) {
            gridX = priceMw >= volumeUnitMw ? priceMw : volumeUnitMw;
        } else {
            gridX = volumeMw >= volumeUnitMw ? volumeMw : volumeUnitMw;
        }
        left = marginHorizontal + gridX + span;

        // calculate right axis
        right = width - marginHorizontal - dpUnit;

        // calculate top and bottom axis and price and volume area height
        float gridY = fontSize + 3 * span;
        priceAreaTop = marginVertical + fontSize / 2f;
        volumeAreaBottom = height - marginVertical - fontSize / 2f;
        // Price area gets three quarters of the height left after the gap for date labels, volume
        // gets the rest. Example: top 20, bottom 420, gap 40 gives priceAreaBottom 20 + 360 * 3 /
        // 4 = 290 and volumeAreaTop 330.
        priceAreaBottom = (volumeAreaBottom - priceAreaTop - gridY) * 3
                / 4f + priceAreaTop;
        volumeAreaTop = priceAreaBottom + gridY;

        // calculate step x, set 1 more grid for interval buffer
        stepX = (right - left) / (getDisplayDataCount() + 1);
    }

    @Override
    protected void drawChart(Canvas canvas, KlineChartData chartData) {
        // Bars must go first: drawOutline reads the label map that drawPriceAndVolume builds.
        drawPriceAndVolume(canvas, chartData, paint);
        drawOutline(canvas, chartData, paint);
    }

    @Override
    protected void onCursor(Canvas canvas, KlineChartData chartData, MotionEvent event) {
        float x = event.getX();
        // Clamping keeps the finger inside the drawn bars, so the search below finds the first bar
        // at or right of it; if none qualifies, the last bar is chosen.
        if (maxX >= left) {
            if (x < left) {
                x = left;
            }
            if (x > maxX) {
                x = maxX;
            }
            boolean find = false;
            for (KlineChartCursor cursor : items) {
                if (cursor.x >= x) {
                    this.cursor = cursor;
                    find = true;
                    break;
                }
            }
            if (!find) {
                this.cursor = items.get(items.size() - 1);
            }
            chartView.onKlineCursor(type, this.cursor, chartData.getVolumeUnit());
        }
    }

    @Override
    protected void onRemoveCursor(Canvas canvas, KlineChartData chartData, MotionEvent event) {
        chartView.onCursorRemoved();
        if (CollectionUtils.hasElement(items)) {
            // Once the cursor goes away, the MA readout falls back to the rightmost visible bar.
            chartView.onKlineMa(type, items.get(items.size() - 1));
        }
    }

    @Override
    protected void onMove(Canvas canvas, KlineChartData chartData, MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Delta counts whole bar steps dragged; dragging left gives a positive value and
                // moves the window toward later data. Example: stepX 10, anchor 100, finger at 73:
                // delta 2.7, move by 2, new anchor 73 + 0.7 * 10 = 80, so the leftover 7 pixels
                // still count.
                final float delta = (touchStartX - x) / stepX;
                if (delta >= 1 || delta <= -1) {
                    final int deltaX = (int) delta;
                    touchStartX = x + (delta - (int) delta) * stepX;
                    chartData.moveIndex(deltaX);
                }
                break;
            }
        }
    }

    @Override
    protected void onZoom(Canvas canvas, KlineChartData chartData, float zoom) {
        // Taken before the scale change so chartData knows both old and new window sizes.
        final int fromDisplayDataCount = getDisplayDataCount();

        scaleFactor = scaleFactor * zoom;
        // Clamping limits the window to between 19 and 159 bars.
        if (scaleFactor > 4) {
            scaleFactor = 4;
        } else if (scaleFactor < 0.5f) {
            scaleFactor = 0.5f;
        }

        int toDisplayDataCount = getDisplayDataCount();

        chartData.zoom(fromDisplayDataCount, toDisplayDataCount);
    }

    public void onDercSwitch(boolean isDerc) {
        // Drops the current state and requests a redraw so the chart is built again.
        destroy();
        invalidate();
    }

    private void drawPriceAndVolume(Canvas canvas, KlineChartData chartData,
                                    Paint paint) {
         // The label map is only rebuilt in the day-chart case; otherwise drawOutline does not
         // read it.
         boolean isDayChatSpecial = isDayChatSpecial();
         if(isDayChatSpecial){
        	 dateSetsForDayK.clear();
         }
         // calculate price factor and volume factor
         // factor means the height that one price/volume represents
         final float priceFactor = (priceAreaBottom - priceAreaTop)
                 / (chartData.getHigh() - chartData.getLow());
         final float volumeFactor = (volumeAreaBottom - volumeAreaTop)
                 / chartData.getMaxVolume();

         ma5Path.reset();
         ma10Path.reset();
         ma30Path.reset();
         items.clear();
         // The first visible bar gets -1 as its previous close, since the bar before the window is
         // not read.
         float preClose = -1;
         boolean isFristPoint_ma5 = false;
         boolean isFristPoint_ma10 = false;
         boolean isFristPoint_ma30 = false;
         String[] dates = chartData.getDates();
         float[] opens = chartData.getOpens();
         float[] closes = chartData.getCloses();
         float[] highs = chartData.getHighs();
         float[] lows = chartData.getLows();
         float[] volumes = chartData.getVolumes();
         float[] percents = chartData.getPercents();
         float[] ma5s = chartData.getMa5();
         float[] ma10s = chartData.getMa10();
         float[] ma30s = chartData.getMa30();
         // Bar half-widths grow with scale: the body has only a minimum, the wick is held between
         // its minimum and maximum.
         float openCloseWidth = this.openCloseWidth * scaleFactor;
         openCloseWidth = openCloseWidth >= openCloseMinWidth ? openCloseWidth
                 : openCloseMinWidth;
         float highLowWidth = this.highLowWidth * scaleFactor;
         highLowWidth = highLowWidth <= highLowMaxWidth ? highLowWidth
                 : highLowMaxWidth;
         highLowWidth = highLowWidth >= highLowMinWidth ? highLowWidth
                 : highLowMinWidth;

         // Right edge in pixels of the last accepted month label, starting just left of the axis
         // so the first label always fits.
         float dateRight = left - 1;
         float centerX = 0;
         for (int i = 1, index = chartData.getDataIndex(); index < chartData.getLength()
                 && i <= getDisplayDataCount(); i++, index++) {
             String dateText = dates[index];
             String shortDateText = getYearAndMonth(dateText);
             centerX = left + stepX * i;
             if(isDayChatSpecial){
	             float textWidth = paint.measureText(shortDateText);
	             int dateCntMap = dateSetsForDayK.size();
	             // A month is recorded once, at the first bar where its label clears the previous
	             // one. The first label reserves its full width past centerX, later ones half.
	             // Example: previous end 100, width 40: isHitPrevious rejects centers up to 130,
	             // and a center of 135 is accepted with its end at 155.
	             if (!dateSetsForDayK.keySet().contains(shortDateText)
                     && !isHitPrevious(dateRight, centerX, dateCntMap, textWidth)) {
                     if(dateSetsForDayK.size() == 0){
                    	 dateRight = paint.measureText(shortDateText)+centerX;
                     }else{
                 		 dateRight = (paint.measureText(shortDateText) * 2 / 4) + centerX;
                     }
	                 dateSetsForDayK.put(shortDateText, index);
	             }
             }
             float openY = priceAreaBottom
                     - (opens[index] - chartData.getLow()) * priceFactor;
             float closeY = priceAreaBottom
                     - (closes[index] - chartData.getLow()) * priceFactor;
             float highY = priceAreaBottom
                     - (highs[index] - chartData.getLow()) * priceFactor;
             float lowY = priceAreaBottom
                     - (lows[index] - chartData.getLow()) * priceFactor;
             float volumeY = volumeAreaBottom - volumes[index] * volumeFactor;

             // Bodies thinner than openCloseMinHeight are drawn at that height so a doji stays
             // visible.
             boolean nearlyEqual = Math.abs(closeY - openY) < openCloseMinHeight;
             // A moving average of 0 or less counts as missing and adds no point; the first
             // positive one starts its path with moveTo, and later points join with lineTo, even
             // across a gap.
             if(ma5s[index]>0){
                 	float ma5Y = priceAreaBottom
                           - (ma5s[index] - chartData.getLow()) * priceFactor;
                 	if(!isFristPoint_ma5){
                 		ma5Path.moveTo(centerX, ma5Y);
                 		isFristPoint_ma5 = true;
                 	}else{
                 		ma5Path.lineTo(centerX, ma5Y);
                 	}
             }
             if(ma10s[index]>0){
             	float ma10Y = priceAreaBottom
                       - (ma10s[index] - chartData.getLow()) * priceFactor;
             	if(!isFristPoint_ma10){
             		ma10Path.moveTo(centerX, ma10Y);
             		isFristPoint_ma10 = true;
             	}else{
             		ma10Path.lineTo(centerX, ma10Y);
             	}
             }
             if(ma30s[index]>0){
             	float ma30Y = priceAreaBottom
                       - (ma30s[index] - chartData.getLow()) * priceFactor;
             	if(!isFristPoint_ma30){
             		ma30Path.moveTo(centerX, ma30Y);
             		isFristPoint_ma30 = true;
             	}else{
             		ma30Path.lineTo(centerX, ma30Y);
             	}
             }

             cursor = new KlineChartCursor(centerX, preClose, closeY,
                     volumeY, dateText, opens[index], closes[index],
                     highs[index], lows[index], percents[index],
                     volumes[index], ma5s[index], ma10s[index], ma30s[index]);
             items.add(cursor);

             int color = klineUpColor;
             int colorVolume = klineVolumeUpColor;
             int colorVolumeLine = upColor;
             // rise or flat uses the up colors, fall uses the down colors
             if (closes[index] >= opens[index]) {
                 color = this.klineUpColor;
                 colorVolume = this.klineVolumeUpColor;
                 colorVolumeLine = this.upColor;
             } else {
                 color = klineDownColor;
                 colorVolume = klineVolumeDownColor;
                 colorVolumeLine = downColor;
             }

             paint.setColor(color);
             paint.setStyle(Style.FILL);
             // draw open-close bar
             if (closes[index] > opens[index]) {
                 if (nearlyEqual) {
                     canvas.drawRect(centerX - openCloseWidth, closeY,
                             centerX + openCloseWidth, closeY + openCloseMinHeight,
                             paint);
                 } else {
                     canvas.drawRect(centerX - openCloseWidth, closeY,
                             centerX + openCloseWidth, openY, paint);
                 }
             } else {
                 if (nearlyEqual) {
                     canvas.drawRect(centerX - openCloseWidth, openY, centerX
                             + openCloseWidth, openY + openCloseMinHeight, paint);
                 } else {
                     canvas.drawRect(centerX - openCloseWidth, openY, centerX
                             + openCloseWidth, closeY, paint);
                 }
             }
             // draw high-low bar
             canvas.drawRect(centerX - highLowWidth, highY, centerX
                     + highLowWidth, lowY, paint);

             // draw volume rect and outline of rect
             paint.setColor(colorVolume);
             canvas.drawRect(centerX - openCloseWidth, volumeY, centerX
                     + openCloseWidth, volumeAreaBottom, paint);
             // The fill is outlined in the line color; the next bar sets the style back to FILL.
             paint.setStyle(Style.STROKE);
             paint.setColor(colorVolumeLine);
             paint.setStrokeWidth(2 * dpUnit);
             canvas.drawRect(centerX - openCloseWidth, volumeY, centerX
                     + openCloseWidth, volumeAreaBottom, paint);

             preClose = closes[index];
         }
         // If no bar was drawn, maxX becomes 0 and onCursor does nothing.
         maxX = centerX;
         
         paint.setStyle(Style.STROKE);
         paint.setStrokeWidth(2 * dpUnit);
         // draw ma
         paint.setColor(ma5LineColor);
         canvas.drawPath(ma5Path, paint);
         paint.setColor(ma10LineColor);
         canvas.drawPath(ma10Path, paint);
         paint.setColor(ma30LineColor);
         canvas.drawPath(ma30Path, paint);
         // Reports the rightmost visible bar's moving averages as the default readout.
         chartView.onKlineMa(type, cursor);
    }
    private boolean isHitPrevious(float previousEndPosition, float nowpos, final int dateCntMap, float textWidth) {
        // After the first label, a new label must start beyond the previous end plus three
        // quarters of its own width.
        float copyDateRight = previousEndPosition + (dateCntMap== 0 ? 0 : textWidth*3/4);
        if (copyDateRight >= nowpos) {
            return true;
        }
        return false;
    }
    
    private boolean isDayChatSpecial(){
    	// Zoomed in past scale 1, grid labels switch to full dates and the measured month layout
    	// is not used.
    	return TAG_DAY.equals(type) && scaleFactor <= 1f; 
    }

    private void drawOutline(Canvas canvas, KlineChartData chartData,
                             Paint paint) {
        final Paint linePaint = paint;
        linePaint.setColor(axisColor);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(dpUnit);

        // Grid steps split the price and volume ranges evenly; each label is the range maximum
        // minus i steps.
        float stepPrice = (chartData.getHigh() - chartData.getLow())
                / (gridCountPriceY * 1f);
        float stepGridY = (priceAreaBottom - priceAreaTop) / (gridCountPriceY * 1f);
        float stepVolume = (chartData.getMaxVolume()) / (gridCountVolumeY * 1f);
        float stepGridVolume = (volumeAreaBottom - volumeAreaTop)
                / (gridCountVolumeY * 1f);
        // Shifts text down by half its size, less a small margin, so labels center on their grid
        // lines.
        float offsetY = fontSize / 2f - 2 * dpUnit;

        // draw outline of price and volume areas
        canvas.drawRect(left, priceAreaTop, right, priceAreaBottom, linePaint);
        canvas.drawRect(left, volumeAreaTop, right, volumeAreaBottom, linePaint);

        initOutLineTextPaint(linePaint);

        float dateY = priceAreaBottom + fontSize;

        // All inner grid lines collect into one reused path and are drawn once, dashed, at the
        // end.
        path.reset();
        
        if (isDayChatSpecial()) {
        	// HashMap order is unspecified, so entries are sorted by data index to place labels
        	// left to right.
        	List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(dateSetsForDayK.entrySet());
        	Collections.sort(list, new Comparator() {
        		public int compare(Object o1, Object o2) {
        			return compareByValue((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
        		}
            
        		public int compareByValue(Map.Entry<String, Integer> obj1, Map.Entry<String, Integer> obj2) {
        			return (obj1.getValue()).compareTo(obj2.getValue());
        			}
        		} );
        	float dateRight = -1f + left;
        	for(int i = 0; i < list.size(); i++){
        		int dataIndex = list.get(i).getValue();
        		int displayIndex = dataIndex - chartData.getDataIndex();
        		// Label x is left + displayIndex * stepX, while that bar's center is left +
        		// (displayIndex + 1) * stepX.
        		float centerX = left + displayIndex * stepX;
        		String shortDateText = getYearAndMonth(chartData.getDates()[dataIndex]);
        		int textWidth = (int) (paint.measureText(shortDateText) + 0.5);
        		// The first label is left-aligned and gets no vertical line. Later ones keep that
        		// alignment and get a full-height line through both areas.
        		if(i == 0){
        			paint.setTextAlign(Align.LEFT);
        		}else{
        			path.moveTo(centerX, priceAreaTop);
        	    	path.lineTo(centerX, priceAreaBottom);
        	    	path.moveTo(centerX, volumeAreaTop);
        	    	path.lineTo(centerX, volumeAreaBottom);
        		}
        		// A last label that would run past right is right-aligned at the edge, but only if
        		// it still clears the previous label; otherwise it is dropped.
        		if(i == list.size()-1 && i > 0 && (textWidth + centerX ) > right){
        			if(right - textWidth > dateRight){
        				paint.setTextAlign(Align.RIGHT);
        				dateRight = right - textWidth;
        				centerX = right;
                        canvas.drawText(shortDateText, centerX, dateY, paint);
        			}
        		}else if(centerX > dateRight){
        			dateRight = textWidth + centerX;
        			dateRight = (int)dateRight;
                    canvas.drawText(shortDateText, centerX, dateY, paint);
        		}
        	}
        	
        }else{
	        int gridDataCount = getGridDataCount();
	        for (int i = 0; i <= gridCountX; i++) {
	            // Grid boundary i sits at bar slot i * gridDataCount, whose data index is
	            // dataIndex + i * gridDataCount - 1.
	            float centerX = left + stepX * gridDataCount * i;
	            int index = chartData.getDataIndex() + gridDataCount * i
	                    - 1;
	            // set text align
	            if (i == 0) {
	                paint.setTextAlign(Align.LEFT);
	                // The left edge has no bar, so it shows the first visible bar instead; the
	                // right edge shows the last one, at index dataIndex + 4 * gridDataCount - 2.
	                // Example: gridDataCount 20, dataIndex 100 gives indices 100, 119, 139, 159
	                // and 178.
	                ++index;
	            } else if (i == gridCountX) {
	                paint.setTextAlign(Align.RIGHT);
	                --index;
	            } else {
	                paint.setTextAlign(Align.CENTER);
	
	                path.moveTo(centerX, priceAreaTop);
	                path.lineTo(centerX, priceAreaBottom);
	
	                path.moveTo(centerX, volumeAreaTop);
	                path.lineTo(centerX, volumeAreaBottom);
	            }
	            // draw date text
	            final String dateText;
	            if (index < chartData.getLength()) {
	                String shortDateText;
	                // Year-month labels at scale 1 or less; full dates when zoomed in, where
	                // columns span fewer bars.
	                if(gridDataCount >= defaultGridDataCount){
	                	shortDateText = getYearAndMonth(chartData.getDates()[index]);
	                }else{
	                	shortDateText = chartData.getDates()[index];
	                }
	                dateText = shortDateText;
	            } else {
	                dateText = null;
	            }
	            // Positions past the end of the data get no date label.
	            if (StringUtils.hasText(dateText)) {
	                canvas.drawText(dateText, centerX, dateY, paint);
	            }
	        }
        }

        // draw price text
        paint.setTextAlign(Align.RIGHT);
        float gridY;
        float centerY;
        for (int i = 0; i <= gridCountPriceY; i++) {
            gridY = priceAreaTop + i * stepGridY;
            // draw grid line
            if (i != 0 && i != gridCountPriceY) {
                path.moveTo(left, gridY);
                path.lineTo(right, gridY);
            }
            // draw text
            centerY = gridY;
            canvas.drawText(formatPrice(chartData.getHigh() - i * stepPrice),
                    left - span, centerY + offsetY, paint);
        }

        // draw volume text
        for (int i = 0; i <= gridCountVolumeY; i++) {
            gridY = volumeAreaTop + i * stepGridVolume;
            // draw grid line
            if (i != 0 && i != gridCountVolumeY) {
                path.moveTo(left, gridY);
                path.lineTo(right, gridY);
            }
            // draw text
            centerY = gridY;
            // The bottom volume row would read 0, so it shows the unit instead. Example: max 900
            // gives 900, 600, 300, unit.
            if(i == gridCountVolumeY ){
                String unitText = chartData.getVolumeUnit();
                canvas.drawText(unitText, left - span, centerY + offsetY,
                        paint);
            }else{
                canvas.drawText(formatVolume(chartData.getMaxVolume() - i
                        * stepVolume), left - span, centerY + offsetY, paint);
            }
        }

        // draw grid line
        linePaint.setColor(gridColor);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(dpUnit);
        // The dash effect is cleared after use because this is the shared paint, and later draws
        // would be dashed too.
        linePaint.setPathEffect(gridDashPathEffect);
        canvas.drawPath(path, linePaint);
        linePaint.setPathEffect(null);
    }

    private void initOutLineTextPaint(Paint paint) {
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
    }


    private String getYearAndMonth(String date) {
        // Keeps the first seven characters, the year and month of a date starting in that form;
        // shorter strings throw StringIndexOutOfBoundsException.
        return date.substring(0, "1992-11".length());
    }

    public String getDercText() {
        // Null until chart data has been loaded.
        return chartData != null ? chartData.getDercText() : null;
    }

}
