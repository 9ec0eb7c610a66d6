/*
 * Builds a stock chart screen: a title bar with a quote summary and refresh button, a TabHost with
 * five chart tabs (today intraday inside a bid/ask wrapper, five-day, and day, week and month
 * K-line), an overlay cursor view per chart, and two bottom cursor bars. initLayout must run
 * before any other method, since it creates the chart views and looks up every child view the
 * other methods use. Chart views report loading through showAutoLoading/hiddenAutoLoading, and the
 * cursor methods fill a cursor bar and hide the tab strip until onCursorRemoved restores it. Each
 * chart carries a tag so the shown tab's content can be searched to tell which chart is visible.
 * The three K-line charts and their cursor views share one KlineDercSwitchListener.
 */
package com.netease.money.i.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.charts.kline.KlineChartCursor;
import com.netease.money.i.charts.kline.KlineChartView;
import com.netease.money.i.charts.kline.KlineCursorView;
import com.netease.money.i.charts.time.Time5dayChartView;
import com.netease.money.i.charts.time.Time5dayCursorView;
import com.netease.money.i.charts.time.TimeChartCursor;
import com.netease.money.i.charts.time.TimeTodayChartView;
import com.netease.money.i.charts.time.TimeTodayCursorView;
import com.netease.money.i.charts.time.TimeTodayWithBidAskChartView;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.utils.ViewUtils;

/**
 * 股票详情 - 图表页面
 */
public class ChartView extends RelativeLayout implements RefreshLoadingView.LoadginViewListener {

    /**
     * Each tag is set on exactly one chart view; refreshChart and the loading callbacks search the
     * current tab's content for it with findViewWithTag, so the values must stay distinct.
     */
    private static final String TAG_TODAY = "TAG_TODAY";
    private static final String TAG_5TODAY = "TAG_5TODAY";
    private static final String TAG_KDAY = "TAG_KDAY";
    private static final String TAG_KWEEK = "TAG_KWEEK";
    private static final String TAG_KMONTH = "TAG_KMONTH";

    /**
     * Receives fullscreen requests from manualFullscreen; fullscreenCallback is a separate entry
     * point that applies a fullscreen state to the views.
     */
    public interface FullScreenListener {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    /**
     * All child lookups go through this group, so it must hold the whole chart_view layout.
     */
    private ViewGroup root;

    /* 标题栏 */
    private RelativeLayout titleBar;
    private TextView mBackButton;
    private TextView mStockInfo;
    private TextView updateTime;
    private ImageButton mRefreshButton;
    /**
     * Swapped with mRefreshButton: one is GONE while the other is VISIBLE, driven by
     * showAutoLoading and hiddenAutoLoading.
     */
    private View refreshLoading;

    /* 分时图cursor底栏 */
    private RelativeLayout timeCursorBar;
    private TextView mTimeCursorPrice;
    private TextView mTimeCursorAvgPrice;
    private TextView mTimeCursorVolume;
    private TextView mTimeCursorTime;

    /* K线图cursor底栏 */
    private RelativeLayout klineCursorBar;
    private TextView mKlineCursorOpenLabel;
    private TextView mKlineCursorOpen;
    private TextView mKlineCursorCloseLabel;
    private TextView mKlineCursorClose;
    private TextView mKlineCursorHighLabel;
    private TextView mKlineCursorHigh;
    private TextView mKlineCursorLowLabel;
    private TextView mKlineCursorLow;
    private TextView mKlineCursorTime;
    private TextView mKlineCursorPercent;

    /**
     * Pixel sizes from dimension resources, picked in onKlineCursor by the longest formatted
     * price.
     */
    private float cursorTextSizeBig;
    private float cursorTextSizeMedium;
    private float cursorTextSizeSmall;

    /* 分时图，5日图，日K线图，周K线图，月K线图 */
    private TimeTodayChartView timeTodayChartView;
    private TimeTodayCursorView timeTodayCursorView;
    private Time5dayChartView time5dayChartView;
    private Time5dayCursorView time5dayCursorView;
    private KlineChartView klineDayChartView;
    private KlineCursorView klineDayCursorView;
    private KlineChartView klineWeekChartView;
    private KlineCursorView klineWeekCursorView;
    private KlineChartView klineMonthChartView;
    private KlineCursorView klineMonthCursorView;
    /**
     * Holds timeTodayChartView and timeTodayCursorView; this wrapper, not the bare chart, is the
     * content of the today tab.
     */
    private TimeTodayWithBidAskChartView timeTodayWithBidAskChartView;

    /**
     * Gates the bid/ask panel in fullscreenCallback.
     */
    private boolean isShowBidAskInTimeChart;
    private TabHost chartTabHost;
    private TabWidget tabWidget;

    private ChartRefreshCallback chartRefreshCallback;
    private FullScreenListener fullScreenListener;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * May be called again on the same instance; the second pass destroys and detaches the previous
     * chart views, builds new ones for the given stock and puts them into the existing tab
     * containers.
     */
    public void initLayout(StockBasic stockBasic, FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;

        // True only for market "HS" and a non-index stock; for example market "HK" gives false,
        // and a null market gives false without an exception.
        isShowBidAskInTimeChart = "HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex();

        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        boolean skipTabInit = false;

        // If the layout is already a child of this view, nothing is inflated again and skipTabInit
        // is set, so the tabs are not added a second time. Every view reference is still looked up
        // again from root.
        root = (ViewGroup) ViewUtils.find(this, R.id.llContainer);
        if (root == null) {
            // With a non-null parent, inflate attaches the layout to this view and returns the
            // parent, so on the first call root is this ChartView itself and on later calls it is
            // llContainer; findViewById works from either.
            root = (ViewGroup) inflater.inflate(R.layout.chart_view, this);
        } else {
            skipTabInit = true;
        }

        /* 标题栏 */
        titleBar = (RelativeLayout) root.findViewById(R.id.chart_title_bar);
        mBackButton = (TextView) root.findViewById(R.id.chart_back);
        mStockInfo = (TextView) root.findViewById(R.id.chart_stockinfo);
        updateTime = (TextView) root.findViewById(R.id.chart_updateTime);
        mRefreshButton = (ImageButton) root.findViewById(R.id.chart_refresh);
        refreshLoading = root.findViewById(R.id.chart_refresh_loding);

        /* 分时图和5日图cursor栏 */
        timeCursorBar = (RelativeLayout) root.findViewById(R.id.chart_time_cursor_bar);
        mTimeCursorPrice = (TextView) root.findViewById(R.id.chart_time_cursor_price);
        mTimeCursorAvgPrice = (TextView) root.findViewById(R.id.chart_time_cursor_avg_price);
        mTimeCursorVolume = (TextView) root.findViewById(R.id.chart_time_cursor_volume);
        mTimeCursorTime = (TextView) root.findViewById(R.id.chart_time_cursor_time);

        /* K线图cursor栏 */
        klineCursorBar = (RelativeLayout) root.findViewById(R.id.chart_kline_cursor_bar);
        mKlineCursorOpenLabel = (TextView) root.findViewById(R.id.chart_kline_cursor_open_label);
        mKlineCursorOpen = (TextView) root.findViewById(R.id.chart_kline_cursor_open);
        mKlineCursorCloseLabel = (TextView) root.findViewById(R.id.chart_kline_cursor_close_label);
        mKlineCursorClose = (TextView) root.findViewById(R.id.chart_kline_cursor_close);
        mKlineCursorHighLabel = (TextView) root.findViewById(R.id.chart_kline_cursor_high_label);
        mKlineCursorHigh = (TextView) root.findViewById(R.id.chart_kline_cursor_high);
        mKlineCursorLowLabel = (TextView) root.findViewById(R.id.chart_kline_cursor_low_label);
        mKlineCursorLow = (TextView) root.findViewById(R.id.chart_kline_cursor_low);
        mKlineCursorTime = (TextView) root.findViewById(R.id.chart_kline_cursor_time);
        mKlineCursorPercent = (TextView) root.findViewById(R.id.chart_kline_cursor_percent);

        // getDimension returns pixels, which is why setTextViewSize applies them with
        // COMPLEX_UNIT_PX.
        cursorTextSizeBig = this.getResources().getDimension(R.dimen.chart_cursor_text_size_big);
        cursorTextSizeMedium = this.getResources().getDimension(R.dimen.chart_cursor_text_size_medium);
        cursorTextSizeSmall = this.getResources().getDimension(R.dimen.chart_cursor_text_size_small);

        /* 事件监听 */
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                manualFullscreen(false);
            }
        });
        // Refresh is delegated entirely; with no callback set the tap does nothing.
        mRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartRefreshCallback != null) {
                    chartRefreshCallback.onRefresh();
                }
            }
        });

        /* Tab栏 */
        final String market = stockBasic.getMarket();
        final String code = stockBasic.getCode();

        // The null check means a previous initLayout on this instance created charts; destroy and
        // the detaches must run before the fields are overwritten, or the old views would stay in
        // the tab containers next to the new ones.
        if (skipTabInit && timeTodayChartView != null) {
            destroy();
            detachView(timeTodayWithBidAskChartView);
            detachView(time5dayChartView);
            detachView(time5dayCursorView);
            detachView(klineDayChartView);
            detachView(klineDayCursorView);
            detachView(klineWeekChartView);
            detachView(klineWeekCursorView);
            detachView(klineMonthChartView);
            detachView(klineMonthCursorView);
        }

        // One listener shared by the three K-line charts and their cursor views, so a switch
        // reaches all frequencies at once.
        KlineDercSwitchListener dercSwitchListener = new KlineDercSwitchListener();
        /* 分时图 */
        timeTodayChartView = new TimeTodayChartView(this,market, code);
        time5dayChartView = new Time5dayChartView(this,market, code);

        /* K线图 */
        klineDayChartView = new KlineChartView(this,stockBasic, "day", dercSwitchListener);
        klineWeekChartView = new KlineChartView(this,stockBasic, "week", dercSwitchListener);
        klineMonthChartView = new KlineChartView(this,stockBasic, "month", dercSwitchListener);

        // Every chart reports loading here; the callbacks act only for the chart in the visible
        // tab.
        timeTodayChartView.setLoadginViewListener(this);
        time5dayChartView.setLoadginViewListener(this);
        klineDayChartView.setLoadginViewListener(this);
        klineWeekChartView.setLoadginViewListener(this);
        klineMonthChartView.setLoadginViewListener(this);

        timeTodayChartView.setTag(TAG_TODAY);
        time5dayChartView.setTag(TAG_5TODAY);
        klineDayChartView.setTag(TAG_KDAY);
        klineWeekChartView.setTag(TAG_KWEEK);
        klineMonthChartView.setTag(TAG_KMONTH);

        dercSwitchListener.addKlineChartViews(klineDayChartView, klineWeekChartView, klineMonthChartView);

        // Each cursor view is built around its chart view, so the charts must exist first.
        timeTodayCursorView = new TimeTodayCursorView(timeTodayChartView);
        time5dayCursorView = new Time5dayCursorView(time5dayChartView);
        klineDayCursorView = new KlineCursorView(klineDayChartView, dercSwitchListener);
        klineWeekCursorView = new KlineCursorView(klineWeekChartView, dercSwitchListener);
        klineMonthCursorView = new KlineCursorView(klineMonthChartView, dercSwitchListener);

        dercSwitchListener.addKlineCursorViews(klineDayCursorView, klineWeekCursorView, klineMonthCursorView);

        // The today chart and its cursor go into this wrapper, which is then placed in the today
        // tab with no separate cursor view.
        timeTodayWithBidAskChartView = new TimeTodayWithBidAskChartView(context);
        timeTodayWithBidAskChartView.addChartView(timeTodayChartView,timeTodayCursorView);

        chartTabHost = (TabHost) root.findViewById(R.id.chartTabHost);
        // setup is needed before addTab when the TabHost is obtained by findViewById rather than
        // through a TabActivity.
        chartTabHost.setup();
        tabWidget = (TabWidget) chartTabHost.findViewById(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);

        // On the first pass tabs and indicators are created; on later passes the tabs already
        // exist, so only the contents are added back into the same content ids.
        if (!skipTabInit) {
            addTab(inflater, chartTabHost, timeTodayWithBidAskChartView, null, "chart_view_time_today", R.string.chart_time_today, R.id.chart_view_time_today);
            addTab(inflater, chartTabHost, time5dayChartView, time5dayCursorView, "chart_view_time_5day", R.string.chart_time_5day, R.id.chart_view_time_5day);
            addTab(inflater, chartTabHost, klineDayChartView, klineDayCursorView, "chart_view_kline_day", R.string.chart_kline_day, R.id.chart_view_kline_day);
            addTab(inflater, chartTabHost, klineWeekChartView, klineWeekCursorView, "chart_view_kline_week", R.string.chart_kline_week, R.id.chart_view_kline_week);
            addTab(inflater, chartTabHost, klineMonthChartView, klineMonthCursorView, "chart_view_kline_month", R.string.chart_kline_month, R.id.chart_view_kline_month);
        } else {
            addTabContent(timeTodayWithBidAskChartView, null, R.id.chart_view_time_today);
            addTabContent(time5dayChartView, time5dayCursorView, R.id.chart_view_time_5day);
            addTabContent(klineDayChartView, klineDayCursorView, R.id.chart_view_kline_day);
            addTabContent(klineWeekChartView, klineWeekCursorView, R.id.chart_view_kline_week);
            addTabContent(klineMonthChartView, klineMonthCursorView, R.id.chart_view_kline_month);
        }

        // Passes the tab spec string, such as "chart_view_kline_day", to AnchorUtil.setEvent under
        // EVENT_CHART_TYPE each time the tab changes.
        chartTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                AnchorUtil.setEvent(context, AnchorUtil.EVENT_CHART_TYPE, tabId);
            }
        });
    }

    @Override
    public void showAutoLoading(View view) {
        if(refreshLoading==null)return;
        View chartView = chartTabHost.getCurrentView();
        View findview = chartView.findViewWithTag(view.getTag());
        if(findview!=null){
            mRefreshButton.setVisibility(View.GONE);
            refreshLoading.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hiddenAutoLoading(View view) {
        // Mirror of showAutoLoading with the same visible-tab filter; a chart that finishes after
        // its tab was left does not restore the refresh button.
        if(refreshLoading==null)return;
        View chartView = chartTabHost.getCurrentView();
        View findview = chartView.findViewWithTag(view.getTag());
        if(findview!=null){
            refreshLoading.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 添加Tab
     */
    private void addTab(LayoutInflater inflater, TabHost tabHost, View chartView, View cursorView, String tabSpec, int stringId, int contentId) {
        // Inflates the tab indicator, registers the tab against a content id from the layout, then
        // adds the chart and, after it, the cursor view to that container, so the cursor is drawn
        // over the chart.
        View view = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_label);
        textView.setText(getContext().getString(stringId));
        tabHost.addTab(tabHost.newTabSpec(tabSpec).setIndicator(view).setContent(contentId));
        ViewGroup parent = (ViewGroup) root.findViewById(contentId);
        if (chartView != null) {
            parent.addView(chartView);
        }
        if (cursorView != null) {
            parent.addView(cursorView);
        }
    }

    private void detachView(View view) {
        // Does nothing for null or for a view with no ViewGroup parent, so it can be handed views
        // that were never attached.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void addTabContent(View chartView, View cursorView, int contentId) {
        // The content half of addTab for tabs that already exist; contentId must match the one
        // used when the tab was created.
        ViewGroup parent = (ViewGroup) root.findViewById(contentId);
        if (chartView != null) {
            parent.addView(chartView);
        }
        if (cursorView != null) {
            parent.addView(cursorView);
        }
    }

    public void setChartRefreshCallback(ChartRefreshCallback chartRefreshCallback) {
        this.chartRefreshCallback = chartRefreshCallback;
    }

    public void setApiData(StockBasic basic, ApiStock apiStock) {
        // The summary joins name, price, change and percent with three spaces between each.
        String name = basic.getName();
        mStockInfo.setText(new StringBuilder()//
                .append(name).append("   ")//
                .append(ApiStock.getPriceFormatted(apiStock)).append("   ")//
                .append(ApiStock.getUpdownFormatted(apiStock)).append("   ")//
                .append(ApiStock.getPercentFormatted(apiStock))//
        );

        String time = ApiStock.getTimeFormatted(apiStock);
        // A time string of 19 or more characters keeps only the text from index 11 on, which for
        // exactly 19 characters is the last 8; shorter strings are shown unchanged.
        if (time.length() >= 19) {
            time = time.substring(11);
        }

        updateTime.setText(time);

        // The background uses the today chart's up and down colours, so initLayout must have run.
        if(ApiStock.isPriceUp(apiStock)){
            titleBar.setBackgroundColor(timeTodayChartView.upColor);
        }else{
            titleBar.setBackgroundColor(timeTodayChartView.downColor);
        }

        timeTodayWithBidAskChartView.setApiData(apiStock);
    }

    public void refreshChart() {
        // Only the chart in the visible tab is refreshed; the tags are tried in this order and if
        // none is found nothing happens.
        View currentView = chartTabHost.getCurrentView();
        if (currentView.findViewWithTag(TAG_TODAY) != null) {
            timeTodayChartView.refreshChart();
        } else if (currentView.findViewWithTag(TAG_5TODAY) != null) {
            time5dayChartView.refreshChart();
        } else if (currentView.findViewWithTag(TAG_KDAY) != null) {
            klineDayChartView.refreshChart();
        } else if (currentView.findViewWithTag(TAG_KWEEK) != null) {
            klineWeekChartView.refreshChart();
        } else if (currentView.findViewWithTag(TAG_KMONTH) != null) {
            klineMonthChartView.refreshChart();
        }
    }

    public void destroy() {
        // Only the five chart views are destroyed; the cursor views and the bid/ask wrapper get no
        // call here.
        timeTodayChartView.destroy();
        time5dayChartView.destroy();
        klineDayChartView.destroy();
        klineWeekChartView.destroy();
        klineMonthChartView.destroy();
    }

    /**
     * isFull true asks the listener to enter fullscreen and false asks it to exit. The listener
     * set in initLayout must not be null.
     */
    public void manualFullscreen(boolean isFull) {
        if (isFull) {
            fullScreenListener.onEnterFullScreen();
        } else {
            fullScreenListener.onExitFullScreen();
        }
    }

    /**
     * The title bar is shown only when isFull is true, and the bid/ask panel only when isFull is
     * true and the stock is eligible.
     */
    public void fullscreenCallback(boolean isFull) {
        // Every chart is told the new state, including those in hidden tabs.
        timeTodayChartView.fullscreen(isFull);
        time5dayChartView.fullscreen(isFull);
        klineDayChartView.fullscreen(isFull);
        klineWeekChartView.fullscreen(isFull);
        klineMonthChartView.fullscreen(isFull);

        // The title bar holds the back button that calls manualFullscreen(false), so it is shown
        // only while full.
        if (isFull) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (isFull && isShowBidAskInTimeChart) {
            timeTodayWithBidAskChartView.setAskBidVisible(true);
        } else {
            timeTodayWithBidAskChartView.setAskBidVisible(false);
        }
    }

    public void onTimeTodayChartCursor(TimeChartCursor cursor, String volume_unit_lot) {
        // setCursor then postInvalidate so the overlay redraws with the new crosshair data before
        // the shared bar is filled.
        timeTodayCursorView.setCursor(cursor);
        timeTodayCursorView.postInvalidate();
        onTimeChartCursor(cursor, volume_unit_lot);
    }

    public void onTime5dayChartCursor(TimeChartCursor cursor, String volume_unit_lot) {
        time5dayCursorView.setCursor(cursor);
        time5dayCursorView.postInvalidate();
        onTimeChartCursor(cursor, volume_unit_lot);
    }

    private void onTimeChartCursor(TimeChartCursor cursor, String volume_unit_lot) {
        // Both intraday charts format through timeTodayChartView, giving text like "price
        // (percent)".
        mTimeCursorPrice.setText(timeTodayChartView.formatPrice(cursor.price)
                        + " ("
                        + timeTodayChartView.formatPercent(cursor.percent)
                        + ")"
        );

        // A percent of exactly zero is coloured as up.
        if (cursor.percent >= 0) {
            mTimeCursorPrice.setTextColor(timeTodayChartView.upColor);
        } else {
            mTimeCursorPrice.setTextColor(timeTodayChartView.downColor);
        }

        mTimeCursorAvgPrice.setText(timeTodayChartView.formatPrice(cursor.avgPrice));

        // The unit string is appended directly with no space between.
        mTimeCursorVolume.setText(cursor.volumeForTouch + volume_unit_lot);
        mTimeCursorTime.setText(cursor.time);
        // The cursor bar takes the tab strip's place until onCursorRemoved swaps them back.
        tabWidget.setVisibility(View.GONE);
        timeCursorBar.setVisibility(View.VISIBLE);
    }

    public void onKlineCursor(String freq, KlineChartCursor cursor, String volume_unit_lot) {
        // freq selects which overlay is redrawn; any other value updates no overlay but the bar
        // below is still filled.
        if ("day".equals(freq)) {
            klineDayCursorView.setCursor(cursor, true);
            klineDayCursorView.postInvalidate();
        } else if ("week".equals(freq)) {
            klineWeekCursorView.setCursor(cursor, true);
            klineWeekCursorView.postInvalidate();
        } else if ("month".equals(freq)) {
            klineMonthCursorView.setCursor(cursor, true);
            klineMonthCursorView.postInvalidate();
        }

        // The day chart formats prices for all three frequencies.
        final KlineChartView v = klineDayChartView;
        final String open = v.formatPrice(cursor.open);
        final String high = v.formatPrice(cursor.high);
        final String low = v.formatPrice(cursor.low);
        final String close = v.formatPrice(cursor.close);

        // Size steps down with the longest price: any price of 8 or more characters gives small,
        // else any of 7 gives medium, else big. For example "1234.567" gives small and "123.456"
        // gives medium.
        float size = cursorTextSizeBig;
        if (open.length() >= 8 || high.length() >= 8 || low.length() >= 8 || close.length() >= 8) {
            size = cursorTextSizeSmall;
        } else if (open.length() >= 7 || high.length() >= 7 || low.length() >= 7 || close.length() >= 7) {
            size = cursorTextSizeMedium;
        }

        // Labels get the same size as values so the row stays uniform.
        setTextViewSize(size, mKlineCursorOpenLabel, mKlineCursorCloseLabel, mKlineCursorHighLabel, mKlineCursorLowLabel);
        setTextViewSize(size, mKlineCursorTime, mKlineCursorOpen, mKlineCursorHigh, mKlineCursorLow, mKlineCursorClose, mKlineCursorPercent);

        mKlineCursorTime.setText(cursor.date);
        mKlineCursorOpen.setText(open);
        mKlineCursorHigh.setText(high);
        mKlineCursorLow.setText(low);
        mKlineCursorClose.setText(close);
        // The percent is divided by 100 before formatPercent, so 2.5 is formatted as 0.025, while
        // the colour test below compares the undivided value with 0.
        mKlineCursorPercent.setText("(" + v.formatPercent(cursor.percent / 100f) + ")");
        // Each price is coloured against the previous close, with equality counting as up.
        setUpdownColor(cursor.open, cursor.yestclose, mKlineCursorOpen);
        setUpdownColor(cursor.high, cursor.yestclose, mKlineCursorHigh);
        setUpdownColor(cursor.low, cursor.yestclose, mKlineCursorLow);
        setUpdownColor(cursor.close, cursor.yestclose, mKlineCursorClose);
        setUpdownColor(cursor.percent, 0, mKlineCursorPercent);
        tabWidget.setVisibility(View.GONE);
        klineCursorBar.setVisibility(View.VISIBLE);
    }

    private void setTextViewSize(float size, TextView... views) {
        for (TextView v : views) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Chooses the up colour when value >= refVal, using UpDownColorManager, whereas the time bar
     * uses timeTodayChartView's colours.
     */
    private void setUpdownColor(float value, float refVal, TextView v) {
        int color;
        if (value >= refVal) {
            color = UpDownColorManager.upColor();
        } else {
            color = UpDownColorManager.downColor();
        }
        v.setTextColor(color);
    }

    /**
     * Same frequency selection as onKlineCursor but passes false to setCursor and leaves the
     * cursor bar and tab strip unchanged.
     */
    public void onKlineMa(String freq, KlineChartCursor cursor) {
        if ("day".equals(freq)) {
            klineDayCursorView.setCursor(cursor, false);
            klineDayCursorView.postInvalidate();
        } else if ("week".equals(freq)) {
            klineWeekCursorView.setCursor(cursor, false);
            klineWeekCursorView.postInvalidate();
        } else if ("month".equals(freq)) {
            klineMonthCursorView.setCursor(cursor, false);
            klineMonthCursorView.postInvalidate();
        }
    }

    public void onCursorRemoved() {
        // Clears only the two intraday overlays; the K-line cursor views keep their last cursor,
        // though both bars are hidden and the tab strip returns.
        timeTodayCursorView.setCursor(null);
        timeTodayCursorView.postInvalidate();
        time5dayCursorView.setCursor(null);
        time5dayCursorView.postInvalidate();
        tabWidget.setVisibility(View.VISIBLE);
        timeCursorBar.setVisibility(View.GONE);
        klineCursorBar.setVisibility(View.GONE);
    }

}
