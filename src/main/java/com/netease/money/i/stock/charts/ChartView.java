/*
 * Builds the stock detail chart panel: a title bar, a five-tab host and two cursor info bars that
 * replace the tab strip while a cursor is shown. The five tabs are today's time chart wrapped with
 * a bid/ask panel, the five-day time chart, and day, week and month K-lines. initLayout must run
 * before any other method, since it creates every chart and cursor view those methods use. Each
 * chart gets this panel in its constructor and as its loading listener, and the public cursor
 * methods update the cursor views and the info bars. setApiData, refreshChart, destroy and
 * fullscreenCallback push data and state out to the charts.
 */
package com.netease.money.i.stock.charts;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.stock.charts.kline.KlineChartCursor;
import com.netease.money.i.stock.charts.kline.KlineChartView;
import com.netease.money.i.stock.charts.kline.KlineCursorView;
import com.netease.money.i.stock.charts.time.Time5dayChartView;
import com.netease.money.i.stock.charts.time.Time5dayCursorView;
import com.netease.money.i.stock.charts.time.TimeChartCursor;
import com.netease.money.i.stock.charts.time.TimeTodayChartView;
import com.netease.money.i.stock.charts.time.TimeTodayCursorView;
import com.netease.money.i.stock.charts.time.TimeTodayWithBidAskChartView;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.ViewUtils;

/**
 * StkDetail中走势显示整体框的view
 */
public class ChartView extends RelativeLayout implements RefreshLoadingView.LoadginViewListener {

    /**
     * Tags set on the five chart views; showAutoLoading, hiddenAutoLoading and refreshChart search
     * the current tab's content for them to tell which chart is on screen.
     */
    private static final String TAG_TODAY = "TAG_TODAY";
    private static final String TAG_5TODAY = "TAG_5TODAY";
    private static final String TAG_KDAY = "TAG_KDAY";
    private static final String TAG_KWEEK = "TAG_KWEEK";
    private static final String TAG_KMONTH = "TAG_KMONTH";

    private ViewGroup root;
    private TabHost chartTabHost;
    private TabWidget tabWidget;

    private ChartRefreshCallback chartRefreshCallback;

    private FullScreenListener fullScreenListener;

    /**
     * Set in initLayout: true only for a non-index stock whose market is "HS"; the bid/ask panel
     * is then shown in fullscreen only.
     */
    private boolean isShowBidAskInTimeChart;

    private Time5dayChartView time5dayChartView;
    private TimeTodayChartView timeTodayChartView;
    private TimeTodayWithBidAskChartView timeTodayWithBidAskChartView;
    private KlineChartView klineDayChartView;
    private KlineChartView klineWeekChartView;
    private KlineChartView klineMonthChartView;

    private TimeTodayCursorView timeTodayCursorView;
    private Time5dayCursorView time5dayCursorView;
    private KlineCursorView klineDayCursorView;
    private KlineCursorView klineWeekCursorView;
    private KlineCursorView klineMonthCursorView;

    @Bind(R.id.chart_stockinfo)
    TextView mStockInfo;
    @Bind(R.id.chart_updateTime)
    TextView updateTime;
    private TextView mBackButton;
    private ImageButton mRefreshButton;
    private View refreshLoading;
    private RelativeLayout titleBar;

    private RelativeLayout timeCursorBar;
    private TextView mTimeCursorTime;
    private TextView mTimeCursorPrice;
    private TextView mTimeCursorAvgPrice;
    private TextView mTimeCursorVolume;

    private RelativeLayout klineCursorBar;
    // Label
    private TextView mKlineCursorOpenLabel;
    private TextView mKlineCursorCloseLabel;
    private TextView mKlineCursorHighLabel;
    private TextView mKlineCursorLowLabel;
    // Value
    private TextView mKlineCursorTime;
    private TextView mKlineCursorOpen;
    private TextView mKlineCursorHigh;
    private TextView mKlineCursorLow;
    private TextView mKlineCursorClose;
    private TextView mKlineCursorPercent;

    /**
     * Pixel sizes read from dimension resources in initLayout; onKlineCursor picks one by how long
     * the formatted prices are.
     */
    private float cursorTextSizeBig, cursorTextSizeMedium, cursorTextSizeSmall;

    /**
     * None of the constructors builds any content; initLayout must be called to inflate the layout
     * and create the charts.
     */
    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initLayout(StockBasic stockInfo, FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
        // Worked case: market "HS" with isIndex() false gives true; any other market, or an index,
        // gives false.
        this.isShowBidAskInTimeChart = "HS".equals(stockInfo.getMarket()) && !stockInfo.isIndex();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        boolean skipTabInit = false;

        // An existing container means the layout was built by an earlier call, so tabs already
        // exist and only their contents are replaced below.
        root = (ViewGroup) ViewUtils.find(this, R.id.llContainer);
        if (root == null) {
            // With a non-null parent, inflate attaches the layout to this view and returns this
            // view, so root becomes the panel itself.
            root = (ViewGroup) inflater.inflate(R.layout.chart_view, this);
            skipTabInit = false;
        } else {
            skipTabInit = true;
        }
        // ButterKnife fills mStockInfo and updateTime here; the lookups below assign the same two
        // fields again from the same root.
        ButterKnife.bind(this, root);

        titleBar = (RelativeLayout) ViewUtils.find(root, R.id.chart_title_bar);
        mBackButton = (TextView) ViewUtils.find(root, R.id.chart_back);
        mStockInfo = (TextView) ViewUtils.find(root, R.id.chart_stockinfo);
        updateTime = (TextView) ViewUtils.find(root, R.id.chart_updateTime);
        mRefreshButton = (ImageButton) ViewUtils.find(root, R.id.chart_refresh);
        refreshLoading = ViewUtils.find(root, R.id.chart_refresh_loding);

        timeCursorBar = (RelativeLayout) ViewUtils.find(root, R.id.chart_time_cursor_bar);
        mTimeCursorPrice = (TextView) ViewUtils.find(root, R.id.chart_time_cursor_price);
        mTimeCursorAvgPrice = (TextView) ViewUtils.find(root, R.id.chart_time_cursor_avg_price);
        mTimeCursorVolume = (TextView) root.findViewById(R.id.chart_time_cursor_volume);
        mTimeCursorTime = (TextView) root.findViewById(R.id.chart_time_cursor_time);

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

        cursorTextSizeBig = getResources().getDimension(R.dimen.chart_cursor_text_size_big);
        cursorTextSizeMedium = getResources().getDimension(R.dimen.chart_cursor_text_size_medium);
        cursorTextSizeSmall = getResources().getDimension(R.dimen.chart_cursor_text_size_small);

        // The back button only asks the listener to exit fullscreen; fullscreenListener must be
        // non-null or the click throws.
        RxBindingUtils.click(mBackButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualFullscreen(false);
            }
        });
        // The refresh callback is optional; the button does nothing until setChartRefreshCallback
        // supplies one.
        RxBindingUtils.click(mRefreshButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartRefreshCallback != null) {
                    chartRefreshCallback.onRefresh();
                }
            }
        });

        String market = stockInfo.getMarket();
        String code = stockInfo.getCode();
        // A non-null timeTodayChartView means this instance was set up before: the old charts are
        // destroyed and their views removed from their parents so the new ones can be added into
        // the same containers.
        if (skipTabInit && timeTodayChartView != null) {
            destroy();
            detachViews(timeTodayWithBidAskChartView, time5dayChartView, time5dayCursorView, klineDayChartView, klineDayCursorView,
                    klineWeekChartView, klineWeekCursorView, klineMonthChartView, klineMonthCursorView);
        }
        // One switch listener is shared by all three K-line charts and their cursor views, so a
        // toggle in any of them reaches all six.
        KlineDercSwitchListener klineDercSwitchListener = new KlineDercSwitchListener();
        timeTodayChartView = new TimeTodayChartView(this, market, code);
        time5dayChartView = new Time5dayChartView(this, market, code);
        klineDayChartView = new KlineChartView(this, stockInfo, "day", klineDercSwitchListener);
        klineWeekChartView = new KlineChartView(this, stockInfo, "week", klineDercSwitchListener);
        klineMonthChartView = new KlineChartView(this, stockInfo, "month", klineDercSwitchListener);

        // Registering this panel lets each chart toggle the refresh spinner through
        // showAutoLoading and hiddenAutoLoading.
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

        klineDercSwitchListener.addKlineChartViews(klineDayChartView, klineWeekChartView, klineMonthChartView);

        timeTodayCursorView = new TimeTodayCursorView(timeTodayChartView);
        time5dayCursorView = new Time5dayCursorView(time5dayChartView);
        klineDayCursorView = new KlineCursorView(klineDayChartView, klineDercSwitchListener);
        klineWeekCursorView = new KlineCursorView(klineWeekChartView, klineDercSwitchListener);
        klineMonthCursorView = new KlineCursorView(klineMonthChartView, klineDercSwitchListener);

        klineDercSwitchListener.addKlineCursorViews(klineDayCursorView, klineWeekCursorView, klineMonthCursorView);

        // The today chart and its cursor are placed inside the bid/ask wrapper, so the today tab
        // below gets the wrapper and a null cursor.
        timeTodayWithBidAskChartView = new TimeTodayWithBidAskChartView(context);
        timeTodayWithBidAskChartView.addChartView(timeTodayChartView, timeTodayCursorView);

        chartTabHost = (TabHost) root.findViewById(R.id.chartTabHost);
        // setup() must run before tabs are added when the TabHost is found in a layout instead of
        // supplied by a TabActivity.
        chartTabHost.setup();
        tabWidget = (TabWidget) chartTabHost.findViewById(android.R.id.tabs);
        tabWidget.setDividerDrawable(null);
        if (!skipTabInit) {
            // setContent(layoutId) uses an existing container inside the tab host as the page;
            // addTab then adds the chart first and the cursor second, so the cursor draws on top.
            addTab(inflater, chartTabHost, timeTodayWithBidAskChartView, null, "chart_view_time_today", R.string.chart_time_today, R.id.chart_view_time_today);
            addTab(inflater, chartTabHost, time5dayChartView, time5dayCursorView, "chart_view_time_5day", R.string.chart_time_5day, R.id.chart_view_time_5day);
            addTab(inflater, chartTabHost, klineDayChartView, klineDayCursorView, "chart_view_kline_day", R.string.chart_kline_day, R.id.chart_view_kline_day);
            addTab(inflater, chartTabHost, klineWeekChartView, klineWeekCursorView, "chart_view_kline_week", R.string.chart_kline_week, R.id.chart_view_kline_week);
            addTab(inflater, chartTabHost, klineMonthChartView, klineMonthCursorView, "chart_view_kline_month", R.string.chart_kline_month, R.id.chart_view_kline_month);
        } else {
            // Tabs from the earlier call are kept; only the new chart and cursor views are added
            // into their containers.
            attachTabContent(timeTodayWithBidAskChartView, null, R.id.chart_view_time_today);
            attachTabContent(time5dayChartView, time5dayCursorView, R.id.chart_view_time_5day);
            attachTabContent(klineDayChartView, klineDayCursorView, R.id.chart_view_kline_day);
            attachTabContent(klineWeekChartView, klineWeekCursorView, R.id.chart_view_kline_week);
            attachTabContent(klineMonthChartView, klineMonthCursorView, R.id.chart_view_kline_month);
        }
        chartTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Records an event named CHART_TYPE with the selected tab's tag, for example
                // "chart_view_kline_day".
                AnchorUtil.setEvent("CHART_TYPE", tabId);
            }
        });
    }

    @Override
    public void showAutoLoading(View view) {
        // The spinner changes only when the reporting chart's tag is found inside the visible tab,
        // so charts loading in hidden tabs leave the button alone.
        if (refreshLoading != null && chartTabHost.getCurrentView().findViewWithTag(view.getTag()) != null) {

            mRefreshButton.setVisibility(GONE);
            refreshLoading.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hiddenAutoLoading(View view) {
        if (refreshLoading != null && chartTabHost.getCurrentView().findViewWithTag(view.getTag()) != null) {
            refreshLoading.setVisibility(GONE);
            mRefreshButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates a tab indicator, sets its label from the string resource, adds the tab keyed by tag
     * and then fills the page container named by layoutId.
     */
    private void addTab(LayoutInflater inflater, TabHost tabHost, View chartView, View cursorView, String tag, int label, int layoutId) {
        View tabIndicator = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView tabLable = (TextView) tabIndicator.findViewById(R.id.tab_label);
        tabLable.setText(getContext().getString(label));
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabIndicator).setContent(layoutId));
        ViewGroup viewGroup = (ViewGroup) root.findViewById(layoutId);
        if (chartView != null)
            viewGroup.addView(chartView);
        if (cursorView != null)
            viewGroup.addView(cursorView);
    }

    private void attachTabContent(View chartView, View cursorView, int layoutId) {
        ViewGroup viewGroup = (ViewGroup) root.findViewById(layoutId);
        if (chartView != null)
            viewGroup.addView(chartView);
        if (cursorView != null)
            viewGroup.addView(cursorView);
    }

    /**
     * Views without a ViewGroup parent, or null entries, are skipped, so this is harmless for
     * views already detached.
     */
    private void detachViews(View... views) {
        for (View view : views) {
            if (view != null && view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void setChartRefreshCallback(ChartRefreshCallback chartRefreshCallback) {
        this.chartRefreshCallback = chartRefreshCallback;
    }

    public void setApiData(StockBasic stock, StockAPI api) {
        String title = stock.getName();
        // The title joins name, price, change and percent with three spaces between each.
        StringBuilder stringBuilder = new StringBuilder(title).append("   ").append(StockAPI.getPriceFormatted(api))
                .append("   ").append(StockAPI.getUpdownFormatted(api)).append("   ").append(StockAPI.getPercentFormatted(api));
        mStockInfo.setText(stringBuilder.toString());
        String timeStr = StockAPI.getTimeFormatted(api);
        // A string of 19 or more characters, such as one shaped "yyyy-MM-dd HH:mm:ss", keeps only
        // what follows its first 11 characters, here "HH:mm:ss".
        if (timeStr.length() >= 19)
            timeStr = timeStr.substring(11);
        updateTime.setText(timeStr);
        // Without quote data the title bar falls back to the action bar color and the bid/ask
        // panel is not updated.
        if (api == null) {
            titleBar.setBackgroundColor(ResUtils.getColor(getContext(), R.color.actionbar_bg));
        } else {
            titleBar.setBackgroundColor(api.getStatusColor());
            timeTodayWithBidAskChartView.setApiData(api);
        }
    }

    /**
     * Only the chart in the visible tab is refreshed; the tags are searched inside the current
     * page, so the today chart is found inside its wrapper.
     */
    public void refreshChart() {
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

    /**
     * Releases all five charts; initLayout also calls this before replacing them.
     */
    public void destroy() {
        timeTodayChartView.destroy();
        time5dayChartView.destroy();
        klineDayChartView.destroy();
        klineWeekChartView.destroy();
        klineMonthChartView.destroy();
    }

    /**
     * Only forwards the request to the listener; the charts and title bar change in
     * fullscreenCallback.
     */
    public void manualFullscreen(boolean isFull) {
        if (isFull)
            fullScreenListener.onEnterFullScreen();
        else
            fullScreenListener.onExitFullScreen();
    }

    /**
     * Applies fullscreen to every chart; the title bar is shown only in fullscreen and hidden
     * otherwise. The bid/ask panel is visible only when fullscreen and the stock qualified in
     * initLayout.
     */
    public void fullscreenCallback(boolean isFull) {
        timeTodayChartView.fullscreen(isFull);
        time5dayChartView.fullscreen(isFull);
        klineDayChartView.fullscreen(isFull);
        klineWeekChartView.fullscreen(isFull);
        klineMonthChartView.fullscreen(isFull);
        if (isFull)
            ViewUtils.view(titleBar);
        else
            ViewUtils.gone(titleBar);
        if (isFull && isShowBidAskInTimeChart)
            timeTodayWithBidAskChartView.setAskBidVisible(true);
        else
            timeTodayWithBidAskChartView.setAskBidVisible(false);

    }

    //--------------------光标callback实现---------------------//
    public void onTimeTodayChartCursor(TimeChartCursor timeCursor, String volLabel) {
        // Stores the cursor on the today cursor view and schedules a redraw, then fills the shared
        // time cursor bar.
        timeTodayCursorView.setCursor(timeCursor);
        timeTodayCursorView.postInvalidate();
        onTimeChartCursor(timeCursor, volLabel);
    }

    public void onTime5dayChartCursor(TimeChartCursor timeCursor, String volLabel) {
        time5dayCursorView.setCursor(timeCursor);
        time5dayCursorView.postInvalidate();
        onTimeChartCursor(timeCursor, volLabel);
    }

    /**
     * Both time charts share this bar, and it always uses the today chart's formatting and colors.
     * A percent of zero counts as up.
     */
    private void onTimeChartCursor(TimeChartCursor timeCursor, String volLabel) {
        // 价格
        StringBuilder priceLabel = new StringBuilder(timeTodayChartView.formatPrice(timeCursor.price)).append(" (").
                append(timeTodayChartView.formatPercent(timeCursor.percent)).append(")");
        mTimeCursorPrice.setText(priceLabel.toString());
        if (timeCursor.percent >= 0) {
            mTimeCursorPrice.setTextColor(timeTodayChartView.upColor);
        } else {
            mTimeCursorPrice.setTextColor(timeTodayChartView.downColor);
        }
        // 均价
        mTimeCursorAvgPrice.setText(timeTodayChartView.formatPrice(timeCursor.avgPrice));
        // 成交量
        mTimeCursorVolume.setText(timeCursor.volumeForTouch + volLabel);
        // 时间
        mTimeCursorTime.setText(timeCursor.time);

        // The cursor bar takes the tab strip's place; onCursorRemoved swaps them back.
        ViewUtils.gone(tabWidget);
        ViewUtils.view(timeCursorBar);
    }

    /**
     * The type string picks the cursor view; an unknown type updates no cursor view but still
     * fills the K-line bar. Passing true, unlike onKlineMa, marks this as a touch cursor.
     */
    public void onKlineCursor(String type, KlineChartCursor klineCursor, String volLabel) {
        if ("day".equals(type)) {
            klineDayCursorView.setCursor(klineCursor, true);
            klineDayCursorView.postInvalidate();
        } else if ("week".equals(type)) {
            klineWeekCursorView.setCursor(klineCursor, true);
            klineWeekCursorView.postInvalidate();
        } else if ("month".equals(type)) {
            klineMonthCursorView.setCursor(klineCursor, true);
            klineMonthCursorView.postInvalidate();
        }
        // All three K-line types are formatted with the day chart's formatter.
        String klineCursorOpen = klineDayChartView.formatPrice(klineCursor.open);
        String klineCursorHigh = klineDayChartView.formatPrice(klineCursor.high);
        String klineCursorLow = klineDayChartView.formatPrice(klineCursor.low);
        String klineCursorClose = klineDayChartView.formatPrice(klineCursor.close);
        float textSize = cursorTextSizeBig;
        // If any formatted price has 8 or more characters the small size is used, else 7 or more
        // gives medium, else big; for example "12345.67" has 8 characters and gives small.
        if (klineCursorOpen.length() >= 8 || klineCursorHigh.length() >= 8 || klineCursorLow.length() >= 8 || klineCursorClose.length() >= 8) {
            textSize = cursorTextSizeSmall;
        } else if (klineCursorOpen.length() >= 7 || klineCursorHigh.length() >= 7 || klineCursorLow.length() >= 7 || klineCursorClose.length() >= 7) {
            textSize = cursorTextSizeMedium;
        }
        setTextViewSize(textSize, mKlineCursorOpenLabel, mKlineCursorCloseLabel, mKlineCursorHighLabel, mKlineCursorLowLabel);
        setTextViewSize(textSize, mKlineCursorTime, mKlineCursorOpen, mKlineCursorHigh, mKlineCursorLow, mKlineCursorClose, mKlineCursorPercent);

        mKlineCursorTime.setText(klineCursor.date);
        mKlineCursorOpen.setText(klineCursorOpen);
        mKlineCursorHigh.setText(klineCursorHigh);
        mKlineCursorLow.setText(klineCursorLow);
        mKlineCursorClose.setText(klineCursorClose);
        // The cursor's percent is divided by 100 before formatting, while the time cursor passes
        // its percent unchanged.
        mKlineCursorPercent.setText("(" + klineDayChartView.formatPercent(klineCursor.percent / 100) + ")");
        // Open, high, low and close are colored against the previous close and the percent against
        // zero; a value equal to its base counts as up.
        setUpdownColor(klineCursor.open, klineCursor.yestclose, mKlineCursorOpen);
        setUpdownColor(klineCursor.high, klineCursor.yestclose, mKlineCursorHigh);
        setUpdownColor(klineCursor.low, klineCursor.yestclose, mKlineCursorLow);
        setUpdownColor(klineCursor.close, klineCursor.yestclose, mKlineCursorClose);
        setUpdownColor(klineCursor.percent, 0, mKlineCursorPercent);

        tabWidget.setVisibility(GONE);
        klineCursorBar.setVisibility(VISIBLE);
    }

    /**
     * Sizes are set in raw pixels because getDimension already returns pixels.
     */
    private void setTextViewSize(float textSize, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void setUpdownColor(float current, float base, TextView textView) {
        if (current >= base) {
            textView.setTextColor(UpDownColorManager.upColor());
        } else {
            textView.setTextColor(UpDownColorManager.downColor());
        }
    }

    /**
     * Same routing by type as onKlineCursor but passes false, and leaves the info bar and tab
     * strip alone.
     */
    public void onKlineMa(String type, KlineChartCursor klineCursor) {
        if ("day".equals(type)) {
            klineDayCursorView.setCursor(klineCursor, false);
            klineDayCursorView.postInvalidate();
        } else if ("week".equals(type)) {
            klineWeekCursorView.setCursor(klineCursor, false);
            klineWeekCursorView.postInvalidate();
        } else if ("month".equals(type)) {
            klineMonthCursorView.setCursor(klineCursor, false);
            klineMonthCursorView.postInvalidate();
        }
    }

    /**
     * Clears only the two time cursor views; the K-line cursor views keep their last cursor while
     * both info bars are hidden and the tab strip returns.
     */
    public void onCursorRemoved() {
        timeTodayCursorView.setCursor(null);
        timeTodayCursorView.postInvalidate();
        time5dayCursorView.setCursor(null);
        time5dayCursorView.postInvalidate();
        tabWidget.setVisibility(VISIBLE);
        timeCursorBar.setVisibility(GONE);
        klineCursorBar.setVisibility(GONE);
    }

    /**
     * Implemented by the panel's owner; manualFullscreen calls one of its two methods.
     */
    public interface FullScreenListener {

        void onEnterFullScreen();

        void onExitFullScreen();
    }
}
