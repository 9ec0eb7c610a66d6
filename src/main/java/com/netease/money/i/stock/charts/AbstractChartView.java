/*
 * Base view for a stock chart. It holds the chart data, colors and pixel sizes, and turns touches
 * into drag, two-finger zoom and long-press cursor calls on a subclass. Each onDraw first gets the
 * data object through loadChartData, which creates it and starts loading on the first draw. While
 * the data is empty, the host's spinner is shown, or a placeholder text once loading has ended
 * with nothing. With data, initViewData lays the chart out and then drawChart paints it. Touch
 * callbacks get a null canvas, and each handled event ends with invalidate, so results appear on
 * the next onDraw.
 */
package com.netease.money.i.stock.charts;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.common.util.StringHandler;

import java.util.Locale;

/**
 * 图表视图的基类：持有图表数据、颜色和尺寸，分发触摸（拖动、两指缩放、长按十字光标），
 * 数据未到时显示加载，数据到齐后由子类画图。
 */
public abstract class AbstractChartView<T extends ChartData> extends View {

    /**
     * Pixel sizes, fixed in the constructor from the screen density; fontSize uses scaledDensity,
     * so it follows the system text size.
     */
    public final float dpUnit;
    public final float fontSize;
    public final float span;
    public final float labelSpan;
    public final float marginHorizontal;
    public final float marginVertical;

    public final float openCloseWidth;
    public final float openCloseMinWidth;
    public final float openCloseMinHeight;
    public final float highLowWidth;
    public final float highLowMinWidth;
    public final float highLowMaxWidth;

    /**
     * Default ARGB colors; public and not final, so they can be reassigned after construction.
     */
    public int fontColor = 0xFF888888;
    public int gridColor = 0xFFDDDDDD;
    public int axisColor = 0xFFBBBBBB;
    public int indicatorColor = 0xFF3F7FD0;
    public int priceLineColor = 0xFF3F7FD0;
    public int priceAreaColor = 0x203F7FD0;
    public int avgPriceLineColor = 0xFFF0A030;
    public int ma5LineColor = 0xFFF0A030;
    public int ma10LineColor = 0xFF3F7FD0;
    public int ma30LineColor = 0xFFC040C0;
    /**
     * Read once from UpDownColorManager in the constructor and kept unless reassigned.
     */
    public int upColor;
    public int downColor;
    public int klineUpColor;
    public int klineDownColor;
    public int klineVolumeUpColor;
    public int klineVolumeDownColor;
    public DashPathEffect gridDashPathEffect;

    /**
     * Null until the first onDraw and again after destroy, which makes the next draw create and
     * load new data.
     */
    protected T chartData;

    private final String market;
    private final String code;
    /**
     * May be null; every use is guarded.
     */
    private RefreshLoadingView.LoadginViewListener loadginViewListener;
    private boolean isFullscreen;

    /**
     * NONE until a gesture is recognised, MOVE once a finger passes touchSlop, ZOOM with two
     * fingers, CURSOR after a long press; ACTION_UP and ACTION_CANCEL reset to NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_ZOOM = 2;
    private static final int TOUCH_CURSOR = 3;
    private int touchMode = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * Finger distance at the last zoom step that was passed on, not at the start of the pinch.
     */
    private float zoomDistance;
    /**
     * Copy of the latest event, because the long-press runnable gets no event of its own.
     */
    private MotionEvent lastEvent;
    private final int touchSlop;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // The data may have been dropped by destroy since the post, so it is checked again
            // before entering cursor mode.
            if (chartData != null && !chartData.isEmpty() && lastEvent != null) {
                touchMode = TOUCH_CURSOR;
                // Keeps the parent from taking the following moves, so dragging the cursor does
                // not scroll it.
                getParent().requestDisallowInterceptTouchEvent(true);
                onCursor(null, chartData, lastEvent);
                invalidate();
            }
        }
    };

    public AbstractChartView(ChartView chartView, String market, String code) {
        super(chartView.getContext());
        this.market = market;
        this.code = code;
        dpUnit = getResources().getDisplayMetrics().density;
        fontSize = 10 * getResources().getDisplayMetrics().scaledDensity;
        span = 2 * dpUnit;
        labelSpan = 2 * dpUnit;
        marginHorizontal = 4 * dpUnit;
        marginVertical = 4 * dpUnit;
        openCloseWidth = 2 * dpUnit;
        openCloseMinWidth = dpUnit;
        openCloseMinHeight = dpUnit;
        highLowWidth = dpUnit / 2;
        highLowMinWidth = dpUnit / 4;
        highLowMaxWidth = dpUnit;
        gridDashPathEffect = new DashPathEffect(new float[]{4 * dpUnit, 2 * dpUnit}, 0);
        upColor = UpDownColorManager.chartUpColor();
        downColor = UpDownColorManager.chartDownColor();
        klineUpColor = UpDownColorManager.chartKlineUpColor();
        klineDownColor = UpDownColorManager.chartKlineDownColor();
        klineVolumeUpColor = UpDownColorManager.chartKlineVolumeUpColor();
        klineVolumeDownColor = UpDownColorManager.chartKlineVolumeDownColor();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** 返回已有的数据，或新建一份并开始加载 */
    protected abstract T loadChartData(T chartData, String market, String code);

    /**
     * Called on every draw just before drawChart, and only when the data is not empty.
     */
    protected abstract void initViewData(Canvas canvas, T chartData);

    protected abstract void drawChart(Canvas canvas, T chartData);

    /**
     * ratio is the current finger distance over the distance at the previous step, above 1 when
     * the fingers spread.
     */
    protected abstract void onZoom(Canvas canvas, T chartData, float ratio);

    /**
     * Also called on ACTION_DOWN, before any movement.
     */
    protected abstract void onMove(Canvas canvas, T chartData, MotionEvent event);

    protected abstract void onCursor(Canvas canvas, T chartData, MotionEvent event);

    protected abstract void onRemoveCursor(Canvas canvas, T chartData, MotionEvent event);

    public T getChartData() {
        return chartData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Creates the data on the first draw or after destroy, and returns the same object after
        // that.
        chartData = loadChartData(chartData, market, code);
        if (chartData.isEmpty()) {
            // Empty data is either still loading, where the spinner is shown, or finished with
            // nothing, where the spinner is hidden and a centered placeholder text is drawn.
            if (chartData.noData()) {
                hiddenLoading();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(fontColor);
                paint.setTextSize(fontSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
            } else if (loadginViewListener != null) {
                loadginViewListener.showAutoLoading(this);
            }
            return;
        }
        hiddenLoading();
        initViewData(canvas, chartData);
        drawChart(canvas, chartData);
    }

    private void hiddenLoading() {
        if (loadginViewListener != null) {
            loadginViewListener.hiddenAutoLoading(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data the event goes to View, so no gesture or long press starts.
        if (chartData == null || chartData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        lastEvent = MotionEvent.obtain(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                downX = event.getX();
                downY = event.getY();
                // If no move past slop, second finger or lift removes it within the timeout,
                // longPress switches to cursor mode.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                onMove(null, chartData, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a zoom, and not while the cursor is shown; a third
                // finger changes nothing.
                if (event.getPointerCount() == 2 && touchMode != TOUCH_CURSOR) {
                    removeCallbacks(longPress);
                    touchMode = TOUCH_ZOOM;
                    zoomDistance = distance(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_CURSOR) {
                    onCursor(null, chartData, event);
                } else if (touchMode == TOUCH_ZOOM) {
                    if (event.getPointerCount() >= 2 && zoomDistance > 0) {
                        float d = distance(event);
                        float ratio = d / zoomDistance;
                        // Small changes are ignored and the reference stays put, so slow pinches
                        // add up: fingers moving from 200 to 208 px give 1.04 and nothing happens;
                        // at 220 px the ratio 1.1 is passed on and 220 becomes the new reference.
                        if (Math.abs(ratio - 1) > 0.05f) {
                            zoomDistance = d;
                            onZoom(null, chartData, ratio);
                        }
                    }
                } else if (touchMode == TOUCH_MOVE
                        || Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    // Move mode starts once the finger leaves the touchSlop square around the down
                    // point, then stays; it also ends the wait for a long press.
                    removeCallbacks(longPress);
                    // The parent is kept out only on the first move and only when it is more
                    // horizontal than vertical, so a mostly vertical drag can still scroll the
                    // parent.
                    if (touchMode != TOUCH_MOVE && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    touchMode = TOUCH_MOVE;
                    onMove(null, chartData, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger ends a zoom; later moves of the remaining finger are tested
                // against the first down point again.
                if (touchMode == TOUCH_ZOOM) {
                    touchMode = TOUCH_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancels a pending long press, clears a shown cursor and lets the parent
                // intercept again.
                removeCallbacks(longPress);
                if (touchMode == TOUCH_CURSOR) {
                    onRemoveCursor(null, chartData, event);
                }
                touchMode = TOUCH_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every handled event redraws and is consumed, so the view keeps receiving the rest of the
        // gesture.
        invalidate();
        return true;
    }

    /**
     * Uses pointers 0 and 1; callers make sure at least two are down.
     */
    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** 数据变了，在主线程重画 */
    public void redrawChart() {
        postInvalidate();
    }

    /** 重新取数据 */
    public void refreshChart() {
        // Shows the spinner at once and drops the data, so the next onDraw builds new data and
        // reloads.
        if (loadginViewListener != null) {
            loadginViewListener.showAutoLoading(this);
        }
        destroy();
        invalidate();
    }

    /** 丢掉数据并取消请求，下一次绘制时重新加载 */
    public void destroy() {
        // A pending long press is removed as well; chartData becomes null so the next draw starts
        // over.
        removeCallbacks(longPress);
        if (chartData != null) {
            chartData.destroy();
            chartData = null;
        }
    }

    public void fullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        invalidate();
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public String formatPrice(float price) {
        // Nonzero prices below 1 in size get three decimals: 0.456 gives "0.456", while 12.3 gives
        // "12.30".
        return String.format(Locale.CHINA, price != 0 && Math.abs(price) < 1 ? "%.3f" : "%.2f", price);
    }

    public String formatPercent(float percent) {
        return StringHandler.formatPercent(Double.valueOf(percent), 2, true, false);
    }

    public String formatVolume(float volume) {
        // Volumes of 100 or more are rounded to whole numbers, 1234.6 giving "1235"; smaller ones
        // keep two decimals, 0.5 giving "0.50".
        if (volume >= 100) {
            return String.valueOf(Math.round(volume));
        }
        return String.format(Locale.CHINA, "%.2f", volume);
    }

    public RefreshLoadingView.LoadginViewListener getLoadginViewListener() {
        return loadginViewListener;
    }

    public void setLoadginViewListener(RefreshLoadingView.LoadginViewListener loadginViewListener) {
        this.loadginViewListener = loadginViewListener;
    }
}
