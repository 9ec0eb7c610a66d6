/*
 * Shows the live quote detail for one security: a coloured header with price, change and percent,
 * twelve label/value cells whose meaning depends on market ("HS", "HK", "US") and on whether it is
 * an index, fund or stock, a five-level ask/bid grid for HS non-index securities, and a chart. Two
 * RefreshTimers drive the data. apiRefreshTimer requests the quote through MoneyApi, and
 * ApiStockListener then calls setApiData followed by setBasicData. basicRefreshTimer sends a
 * Volley BasicRequest, and ResponseListener stores the first row in basicData before calling
 * setBasicData. Nothing past the quote header is drawn until both apiStock and basicData exist,
 * and the first full render reveals the content and attaches the child news and extra fragments. A
 * scroll listener shows the pinned header copy and floats each child fragment's tab widget.
 */
package com.netease.money.i.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.AlertSettingActivity;
import com.netease.money.i.charts.ChartRefreshCallback;
import com.netease.money.i.charts.ChartView;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.VolleyResponseListener;
import com.netease.money.i.common.view.NEScrollView;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.guide.hint.GuideHint;
import com.netease.money.i.guide.hint.HintPo;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.guess.GuessActivity;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.share.CommonShareModel;
import com.netease.money.i.share.IShareChannels;
import com.netease.money.i.share.ScreenShotShareModel;
import com.netease.money.i.share.ShareDialogFragment;
import com.netease.money.i.share.ShareManager;
import com.netease.money.i.transaction.MediumLoginActivity;
import com.netease.money.i.transaction.transaction.BuyOrSellActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Handles its own click events for the add button and the share, buy and sell buttons, starts
 * refreshes from pull-to-refresh, and builds the share content when a share channel is chosen.
 */
public class StockDetailFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener,  ShareDialogFragment.OnSelectPlate {

    /**
     * Bundle key for the StockBasic: newInstance writes it to this fragment's arguments, onCreate
     * reads it back, onNERestoreState writes it again, and startRefreshNews and startRefreshExtra
     * pass it to the child fragments.
     */
    public static final String STOCK_BASIC = "stock_basic";
    /**
     * Set on every basic-data request so that onDestroyView can cancel those requests by tag and
     * ResponseListener can recognise their responses.
     */
    private static final String REQUEST_BASIC_TAG = "request_stock_detail_basic";

    private Context context;

    private GuideHint alertHint;

    private ViewGroup header;
    private ViewGroup newsFragmentWrapper;
    private ViewGroup extraFragmentWrapper;
    private ViewGroup headerFix;
    private ViewGroup charContainer;
    private ViewGroup charFullscreenContainer;
    private ViewGroup stockDetailContainer;
    private ChartView chartView;
    private ViewGroup overFlowFix;
    private ViewGroup stockDetailBasicWrapper;
    private TextView stockDetailText1; // 开
    private TextView stockDetailText2; // 收
    private TextView stockDetailText3; // 高
    private TextView stockDetailText4; // 低
    private TextView stockDetailText5; // 成交量
    private TextView stockDetailText6; // 成交额
    private TextView stockDetailText7;
    private TextView stockDetailText8;
    private TextView stockDetailText9;
    private TextView stockDetailText10;
    private TextView stockDetailText11;
    private TextView stockDetailText12;
    private TextView stockDetailData1;
    private TextView stockDetailData2;
    private TextView stockDetailData3;
    private TextView stockDetailData4;
    private TextView stockDetailData5;
    private TextView stockDetailData6;
    private TextView stockDetailData7;
    private TextView stockDetailData8;
    private TextView stockDetailData9;
    private TextView stockDetailData10;
    private TextView stockDetailData11;
    private TextView stockDetailData12;
    private View stockAskBidLine6;
    private TextView stockAskBidT1;
    private TextView stockAskBidT2;
    private TextView stockAskBidT3;
    private TextView stockAskBidT4;
    private TextView stockAskBidT5;
    private TextView stockAskBidT6;
    private TextView stockAskBidT7;
    private TextView stockAskBidT8;
    private TextView stockAskBidT9;
    private TextView stockAskBidT10;
    private TextView stockAskBidT11;
    private TextView stockAskBidT12;
    private TextView stockAskBidT13;
    private TextView stockAskBidT14;
    /**
     * Holds only the first ten labels, T1 to T10, and its length of 10 is the bound of the
     * placeholder loop in setupViews. T11 to T14 are labelled one by one.
     */
    private TextView[] stockAskBidTArray;
    private TextView stockAskBidD1;
    private TextView stockAskBidD2;
    private TextView stockAskBidD3;
    private TextView stockAskBidD4;
    private TextView stockAskBidD5;
    private TextView stockAskBidD6;
    private TextView stockAskBidD7;
    private TextView stockAskBidD8;
    private TextView stockAskBidD9;
    private TextView stockAskBidD10;
    private TextView stockAskBidD11;
    private TextView stockAskBidD12;
    private TextView stockAskBidD13;
    private TextView stockAskBidD14;
    /**
     * Ten price cells that setBidAskView fills in pairs: even indices get ask prices and odd
     * indices get bid prices. D11 to D14 are written directly, with the bid/ask ratio, the
     * difference, and the buy and sell volumes.
     */
    private TextView[] stockAskBidDArray;
    private TextView stockAskBidV1;
    private TextView stockAskBidV2;
    private TextView stockAskBidV3;
    private TextView stockAskBidV4;
    private TextView stockAskBidV5;
    private TextView stockAskBidV6;
    private TextView stockAskBidV7;
    private TextView stockAskBidV8;
    private TextView stockAskBidV9;
    private TextView stockAskBidV10;
    /**
     * Volume cells parallel to stockAskBidDArray; index k shows the volume for the price at index
     * k.
     */
    private TextView[] stockAskBidVArray;

    private NEScrollView mainScrollView;
    private PullToRefreshLayout pullToRefreshLayout;
    private ProgressBar progressBar;
    private TextView errorMsgTextView;

    /**
     * Each holder stays null until its child fragment is created, and the scroll listener skips
     * null holders.
     */
    private TabOverFloatHolder newsOverFloatHolder;
    private TabOverFloatHolder extraOverFloatHolder;

    private Handler handler = new Handler();

    /**
     * Set to true by restartRestRequest. The delayed runnable in showAlertHint shows the hint only
     * while this is true.
     */
    private boolean isRunning = false;
    /**
     * Recomputed by getStockStatus on every API update. Status codes 1 to 4 set it, and setApiData
     * then paints both headers with the tingpai colour instead of the up or down colour.
     */
    private boolean isTingPai = false; // 是否停牌
    private boolean alertHintShowed; // 提示

    /**
     * Becomes true at the end of the first complete setBasicData. onSelect refuses to share before
     * that point.
     */
    private boolean isDataInited;
    /**
     * Stays true until the first response of either kind arrives. A failure is turned into the
     * visible error text only while it is true, so later failed refreshes leave shown data alone.
     * Tapping the error text sets it back to true.
     */
    private boolean isFirstLoad = true;
    private boolean isDestroyed;
    /**
     * Set by forceRefresh so that the next successful quote response shows a last-update toast
     * once, after which it is cleared.
     */
    private boolean showUpdateTimeToast = false;
    private boolean inAutoLoading = false;

    private StockBasic stockBasic;
    private String market;

    private ViewGroup addOptionRl;
    private ViewGroup warnsettingRl;

    private TextView wranTextView;

    private ApiStock apiStock;
    private ApiStock marketInfo;
    /**
     * First row of the basic response's "data" list. It is kept between responses so that each
     * quote update can redraw the basic cells without waiting for a new basic request.
     */
    private Map<String, Object> basicData;

    private RefreshTimer apiRefreshTimer;
    private RefreshTimer basicRefreshTimer;
    /**
     * Key list of the most recent quote request: the security key followed by the market key.
     * onDestroyView passes it to cancelApiRequest.
     */
    private List<String> apiKeys;
    /**
     * Zero until the first news tab change made while scrolled past the news area. After that it
     * holds the scroll position that later tab changes return to.
     */
    private int keepTabPosition;
    private String mTitle;

    private LayoutInflater layoutInflater;
    private PopupWindow dropdownMenu;

    /**
     * The StockBasic goes into the arguments rather than a field, so onCreate can read it back
     * from getArguments.
     */
    public static StockDetailFragment newInstance(StockBasic mStockBasic) {
        Bundle args = new Bundle();
        args.putSerializable(STOCK_BASIC, mStockBasic);

        StockDetailFragment fragment = new StockDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        alertHint = new GuideHint(getActivity());
        context = getActivity();
        alertHintShowed = PrefHelper.getBoolean(getActivity(), "GUIDE_HINT_ALERT", false);

        // The guess banner is added only for the index matched by isShangZhengIndex, and only
        // while isCreated is false. The other three index checks only record an event.
        if (isShangZhengIndex()&&!isCreated) {
            addBanner4Guess(view);
        } else if(isShenZhengIndex()){
            AnchorUtil.setEvent(getActivity(), "STOCK_ISINDEX", "深证指数");
        } else if(isHuShen300Index()){
            AnchorUtil.setEvent(getActivity(), "STOCK_ISINDEX", "沪深300");
        } else if(isGEIIndex()){
            AnchorUtil.setEvent(getActivity(), "STOCK_ISINDEX", "创业板指数");
        }


        mainScrollView = (NEScrollView) ViewUtils.find(view, R.id.main_scroll_view);
        // Shows headerFix once the scroll offset passes the bottom of header, hiding any alert
        // hint at that point. Each child tab widget is then pinned or released by overFloatTab.
        // header is assigned further down, but this code runs only on scroll.
        mainScrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NEScrollView scrollView, int x, int y, int oldx, int oldy) {
                int headerBottom = header.getBottom();
                if (y > headerBottom) {
                    headerFix.setVisibility(View.VISIBLE);
                    if (alertHint.isShowing()) {
                        alertHint.hideHint();
                    }
                } else {
                    headerFix.setVisibility(View.GONE);
                }

                if (newsOverFloatHolder != null) {
                    overFloatTab(y, newsFragmentWrapper, newsOverFloatHolder);
                }

                if (extraOverFloatHolder != null) {
                    overFloatTab(y, extraFragmentWrapper, extraOverFloatHolder);
                }
            }
        });

        header = (ViewGroup) ViewUtils.find(view, R.id.detail_header);
        overFlowFix = (ViewGroup) ViewUtils.find(view, R.id.fix_over_float);
        headerFix = (ViewGroup) ViewUtils.find(view, R.id.header_fix);
        newsFragmentWrapper = (ViewGroup) ViewUtils.find(view, R.id.newsFragment);
        extraFragmentWrapper = (ViewGroup) ViewUtils.find(view, R.id.extraFragment);
        charContainer = (ViewGroup) ViewUtils.find(view, R.id.chart_container);
        charFullscreenContainer = (ViewGroup) ViewUtils.find(view, R.id.chart_fullscreen_container);
        stockDetailContainer = (ViewGroup) ViewUtils.find(view, R.id.stock_detail_container);

        chartView = (ChartView) ViewUtils.find(view, R.id.chartView);
        chartView.initLayout(stockBasic, onFullScreenListener);
        // A chart-triggered refresh also restarts apiRefreshTimer, so the quote and the chart are
        // requested together.
        chartView.setChartRefreshCallback(new ChartRefreshCallback() {
            @Override
            public void onRefresh() {
                apiRefreshTimer.start();
                chartView.refreshChart();
            }
        });

        stockDetailBasicWrapper = (ViewGroup) ViewUtils.find(view, R.id.stock_detail_basic_wrapper);
        // HS non-index securities get a two-tab layout: basic data in one tab and ask/bid in the
        // other. The layout is inflated and the tabs are added only when isCreated is false, but
        // the view lookups below run either way.
        if ("HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            //沪深非指数 添买卖盘口显示

            if (!isCreated) {
                layoutInflater.inflate(R.layout.stock_detail_basic_tab, stockDetailBasicWrapper);

                TabHost stockBasicTabHost = (TabHost) stockDetailBasicWrapper.findViewById(R.id.stockBasicTabHost);
                stockBasicTabHost.setup();
                stockBasicTabHost.getTabWidget().setDividerDrawable(null);

                addTab(layoutInflater, stockBasicTabHost, "basic_tab_1", R.string.stock_detail_tab_basic1, R.id.stock_detail_basic_data);
                addTab(layoutInflater, stockBasicTabHost, "basic_tab_2", R.string.stock_detail_tab_basic2, R.id.stock_detail_ask_bid);
            }

            stockAskBidLine6 = ViewUtils.find(view, R.id.stockAskBidLine6);
            stockAskBidT1 = (TextView) ViewUtils.find(view, R.id.stockAskBidT1);
            stockAskBidT2 = (TextView) ViewUtils.find(view, R.id.stockAskBidT2);
            stockAskBidT3 = (TextView) ViewUtils.find(view, R.id.stockAskBidT3);
            stockAskBidT4 = (TextView) ViewUtils.find(view, R.id.stockAskBidT4);
            stockAskBidT5 = (TextView) ViewUtils.find(view, R.id.stockAskBidT5);
            stockAskBidT6 = (TextView) ViewUtils.find(view, R.id.stockAskBidT6);
            stockAskBidT7 = (TextView) ViewUtils.find(view, R.id.stockAskBidT7);
            stockAskBidT8 = (TextView) ViewUtils.find(view, R.id.stockAskBidT8);
            stockAskBidT9 = (TextView) ViewUtils.find(view, R.id.stockAskBidT9);
            stockAskBidT10 = (TextView) ViewUtils.find(view, R.id.stockAskBidT10);
            stockAskBidT11 = (TextView) ViewUtils.find(view, R.id.stockAskBidT11);
            stockAskBidT12 = (TextView) ViewUtils.find(view, R.id.stockAskBidT12);
            stockAskBidT13 = (TextView) ViewUtils.find(view, R.id.stockAskBidT13);
            stockAskBidT14 = (TextView) ViewUtils.find(view, R.id.stockAskBidT14);
            stockAskBidTArray = new TextView[]{
                    stockAskBidT1, stockAskBidT2,
                    stockAskBidT3, stockAskBidT4,
                    stockAskBidT5, stockAskBidT6,
                    stockAskBidT7, stockAskBidT8,
                    stockAskBidT9, stockAskBidT10
            };

            stockAskBidD1 = (TextView) ViewUtils.find(view, R.id.stockAskBidD1);
            stockAskBidD2 = (TextView) ViewUtils.find(view, R.id.stockAskBidD2);
            stockAskBidD3 = (TextView) ViewUtils.find(view, R.id.stockAskBidD3);
            stockAskBidD4 = (TextView) ViewUtils.find(view, R.id.stockAskBidD4);
            stockAskBidD5 = (TextView) ViewUtils.find(view, R.id.stockAskBidD5);
            stockAskBidD6 = (TextView) ViewUtils.find(view, R.id.stockAskBidD6);
            stockAskBidD7 = (TextView) ViewUtils.find(view, R.id.stockAskBidD7);
            stockAskBidD8 = (TextView) ViewUtils.find(view, R.id.stockAskBidD8);
            stockAskBidD9 = (TextView) ViewUtils.find(view, R.id.stockAskBidD9);
            stockAskBidD10 = (TextView) ViewUtils.find(view, R.id.stockAskBidD10);
            stockAskBidD11 = (TextView) ViewUtils.find(view, R.id.stockAskBidD11);
            stockAskBidD12 = (TextView) ViewUtils.find(view, R.id.stockAskBidD12);
            stockAskBidD13 = (TextView) ViewUtils.find(view, R.id.stockAskBidD13);
            stockAskBidD14 = (TextView) ViewUtils.find(view, R.id.stockAskBidD14);
            stockAskBidDArray = new TextView[]{
                    stockAskBidD1, stockAskBidD2,
                    stockAskBidD3, stockAskBidD4,
                    stockAskBidD5, stockAskBidD6,
                    stockAskBidD7, stockAskBidD8,
                    stockAskBidD9, stockAskBidD10
            };

            stockAskBidV1 = (TextView) ViewUtils.find(view, R.id.stockAskBidV1);
            stockAskBidV2 = (TextView) ViewUtils.find(view, R.id.stockAskBidV2);
            stockAskBidV3 = (TextView) ViewUtils.find(view, R.id.stockAskBidV3);
            stockAskBidV4 = (TextView) ViewUtils.find(view, R.id.stockAskBidV4);
            stockAskBidV5 = (TextView) ViewUtils.find(view, R.id.stockAskBidV5);
            stockAskBidV6 = (TextView) ViewUtils.find(view, R.id.stockAskBidV6);
            stockAskBidV7 = (TextView) ViewUtils.find(view, R.id.stockAskBidV7);
            stockAskBidV8 = (TextView) ViewUtils.find(view, R.id.stockAskBidV8);
            stockAskBidV9 = (TextView) ViewUtils.find(view, R.id.stockAskBidV9);
            stockAskBidV10 = (TextView) ViewUtils.find(view, R.id.stockAskBidV10);
            stockAskBidVArray = new TextView[]{
                    stockAskBidV1, stockAskBidV2,
                    stockAskBidV3, stockAskBidV4,
                    stockAskBidV5, stockAskBidV6,
                    stockAskBidV7, stockAskBidV8,
                    stockAskBidV9, stockAskBidV10
            };

            stockAskBidT1.setText(R.string.stock_ask_bid_t1);
            stockAskBidT2.setText(R.string.stock_ask_bid_t2);
            stockAskBidT3.setText(R.string.stock_ask_bid_t3);
            stockAskBidT4.setText(R.string.stock_ask_bid_t4);
            stockAskBidT5.setText(R.string.stock_ask_bid_t5);
            stockAskBidT6.setText(R.string.stock_ask_bid_t6);
            stockAskBidT7.setText(R.string.stock_ask_bid_t7);
            stockAskBidT8.setText(R.string.stock_ask_bid_t8);
            stockAskBidT9.setText(R.string.stock_ask_bid_t9);
            stockAskBidT10.setText(R.string.stock_ask_bid_t10);
            stockAskBidT11.setText(R.string.stock_ask_bid_t11);
            stockAskBidT12.setText(R.string.stock_ask_bid_t12);
            stockAskBidT13.setText(R.string.stock_ask_bid_t13);
            stockAskBidT14.setText(R.string.stock_ask_bid_t14);

            // Every price and volume cell starts as "-" until setBidAskView replaces it. Cells
            // that the first response leaves without data keep the dash.
            for (int i = 0; i < stockAskBidTArray.length; i++) {
                stockAskBidDArray[i].setText("-");
                stockAskBidVArray[i].setText("-");
            }

            // Funds inside the exchange hide stockAskBidLine6.
            if (stockBasic.isFundInside()) {
                stockAskBidLine6.setVisibility(View.GONE);
            }
        } else {
            // All other securities get the plain grid with no ask/bid views. The ask/bid arrays
            // therefore stay null, and setBidAskView returns at its guard.
            layoutInflater.inflate(R.layout.stock_detail_basic, stockDetailBasicWrapper);
        }

        // Both layouts contain the twelve stockDetailText and stockDetailData views, so these
        // lookups work on either branch.
        stockDetailText1 = (TextView) ViewUtils.find(view, R.id.stockDetailText1);
        stockDetailText2 = (TextView) ViewUtils.find(view, R.id.stockDetailText2);
        stockDetailText3 = (TextView) ViewUtils.find(view, R.id.stockDetailText3);
        stockDetailText4 = (TextView) ViewUtils.find(view, R.id.stockDetailText4);
        stockDetailText5 = (TextView) ViewUtils.find(view, R.id.stockDetailText5);
        stockDetailText6 = (TextView) ViewUtils.find(view, R.id.stockDetailText6);
        stockDetailText7 = (TextView) ViewUtils.find(view, R.id.stockDetailText7);
        stockDetailText8 = (TextView) ViewUtils.find(view, R.id.stockDetailText8);
        stockDetailText9 = (TextView) ViewUtils.find(view, R.id.stockDetailText9);
        stockDetailText10 = (TextView) ViewUtils.find(view, R.id.stockDetailText10);
        stockDetailText11 = (TextView) ViewUtils.find(view, R.id.stockDetailText11);
        stockDetailText12 = (TextView) ViewUtils.find(view, R.id.stockDetailText12);

        stockDetailData1 = (TextView) ViewUtils.find(view, R.id.stockDetailData1);
        stockDetailData2 = (TextView) ViewUtils.find(view, R.id.stockDetailData2);
        stockDetailData3 = (TextView) ViewUtils.find(view, R.id.stockDetailData3);
        stockDetailData4 = (TextView) ViewUtils.find(view, R.id.stockDetailData4);
        stockDetailData5 = (TextView) ViewUtils.find(view, R.id.stockDetailData5);
        stockDetailData6 = (TextView) ViewUtils.find(view, R.id.stockDetailData6);
        stockDetailData7 = (TextView) ViewUtils.find(view, R.id.stockDetailData7);
        stockDetailData8 = (TextView) ViewUtils.find(view, R.id.stockDetailData8);
        stockDetailData9 = (TextView) ViewUtils.find(view, R.id.stockDetailData9);
        stockDetailData10 = (TextView) ViewUtils.find(view, R.id.stockDetailData10);
        stockDetailData11 = (TextView) ViewUtils.find(view, R.id.stockDetailData11);
        stockDetailData12 = (TextView) ViewUtils.find(view, R.id.stockDetailData12);

        stockDetailData1.setText("-");
        stockDetailData2.setText("-");
        stockDetailData3.setText("-");
        stockDetailData4.setText("-");
        stockDetailData5.setText("-");
        stockDetailData6.setText("-");
        stockDetailData7.setText("-");
        stockDetailData8.setText("-");
        stockDetailData9.setText("-");
        stockDetailData10.setText("-");
        stockDetailData11.setText("-");
        stockDetailData12.setText("-");

        stockDetailText1.setText(getString(R.string.open));
        stockDetailText2.setText(getString(R.string.yestclose));
        stockDetailText3.setText(getString(R.string.high));
        stockDetailText4.setText(getString(R.string.low));
        stockDetailText5.setText(getString(R.string.volume));
        stockDetailText6.setText(getString(R.string.turnover));
        // The labels for cells 7 to 12, plus cells 5 and 6 for US, are chosen by market and type.
        // For an HK stock, for example, cells 7 to 12 read 52-week high, 52-week low, pe, pb, per
        // hand and market value. setApiData and setBasicData must write matching values to the
        // same cells. A market other than these three keeps the labels from the layout.
        if ("HS".equals(market)) {
            // 沪深
            if (stockBasic.isFundInside()) {
                // 沪深基金
                stockDetailText7.setText(getString(R.string.stock_detail_fund_company));
                stockDetailText8.setText(getString(R.string.stock_detail_fund_type));
                stockDetailText9.setText(getString(R.string.stock_detail_fund_nav));
                stockDetailText10.setText(getString(R.string.stock_detail_fund_navdate));
                stockDetailText11.setText(getString(R.string.stock_detail_fund_zyjl));
                stockDetailText12.setText(getString(R.string.stock_detail_fund_zfe));
            } else if (stockBasic.isIndex()) {
                // 沪深指数
                stockDetailText7.setText(getString(R.string.stock_detail_1_return));
                stockDetailText8.setText(getString(R.string.stock_detail_4_return));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
                // 沪深个股
                stockDetailText7.setText(getString(R.string.stock_detail_lb));
                stockDetailText8.setText(getString(R.string.stock_detail_hs));
                stockDetailText9.setText(getString(R.string.stock_detail_pe));
                stockDetailText10.setText(getString(R.string.stock_detail_circulation_market_value));
                stockDetailText11.setText(getString(R.string.stock_detail_52_high));
                stockDetailText12.setText(getString(R.string.stock_detail_52_low));
            }
        } else if ("HK".equals(market)) {
            // 港股
            if (stockBasic.isIndex()) {
                // 港股指数
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
                // 港股个股
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_pe));
                stockDetailText10.setText(getString(R.string.stock_detail_pb));
                stockDetailText11.setText(getString(R.string.stock_detail_stock_per_hand));
                stockDetailText12.setText(getString(R.string.stock_detail_market_value));
            }
        } else if ("US".equals(market)) {
            // 美股
            if (stockBasic.isIndex()) {
                // 美股指数
                stockDetailText5.setText(getString(R.string.updown));
                stockDetailText6.setText(getString(R.string.percent));
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
                // 美股个股
                stockDetailText5.setText(getString(R.string.stock_detail_4_high));
                stockDetailText6.setText(getString(R.string.stock_detail_4_low));
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));

                stockDetailText9.setText(getString(R.string.stock_detail_pe));
                stockDetailText10.setText(getString(R.string.stock_detail_pb));
                stockDetailText11.setText(getString(R.string.beta));
                stockDetailText12.setText(getString(R.string.stock_detail_market_value));
            }
        }
        warnsettingRl = (ViewGroup) ViewUtils.find(view, R.id.detail_warn_setting);
        addOptionRl = (ViewGroup) ViewUtils.find(view, R.id.detail_add_option);
        wranTextView = (TextView) ViewUtils.find(view, R.id.warn_option_textview);
        addOptionRl.setOnClickListener(this);
        // Opening the alert settings needs a logged-in account and passes both the StockBasic and
        // the latest apiStock. apiStock is null if no quote has arrived yet. Without a login, the
        // login screen opens instead.
        warnsettingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccountModel.isLogged(getActivity())) {
                    Intent intent = new Intent(getActivity(), AlertSettingActivity.class);
                    intent.putExtra("ARG_STOCK", stockBasic);
                    intent.putExtra("ARG_API", (Serializable) apiStock);
                    startActivity(intent);
                    AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_ALERT");
                } else {
                    LoginActivity.startLogin(getActivity(), null);
                }
            }
        });

        progressBar = (ProgressBar) ViewUtils.find(view, R.id.stock_detail_progress_bar);
        errorMsgTextView = (TextView) ViewUtils.find(view, R.id.stock_detail_error_msg);
        // Retry path: isFirstLoad is reset so that another failure brings the error text back, the
        // progress bar is shown, and both timers restart through forceRefresh.
        errorMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示progress bar，开始加载
                isFirstLoad = true;
                errorMsgTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                forceRefresh();
            }
        });

        //刷新控件初始化
        pullToRefreshLayout = (PullToRefreshLayout) ViewUtils.find(view, R.id.pull_to_refresh_layout);
        // Every child can start a pull, which reaches onRefreshStarted and then forceRefresh.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(pullToRefreshLayout);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockBasic = (StockBasic) getArguments().get(STOCK_BASIC);
        market = stockBasic.getMarket();
        // Only a StockInfo provides the name used as frgmentTag; any other StockBasic leaves it
        // unchanged.
        if (stockBasic instanceof StockInfo) {
            StockInfo mPosition = (StockInfo) stockBasic;
            frgmentTag = mPosition.getName();
        }
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isDestroyed = false;

        // API数据定时刷新
        apiRefreshTimer = new RefreshTimer(getActivity(), new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (isAutoRefresh) {
                    showAutoLoading();
                }
                if (!isDestroyed) {
                    startRefreshApi(isAutoRefresh);
                }
            }
        });

        // 基本数据定时刷新
        basicRefreshTimer = new RefreshTimer(getActivity(), 60L, new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (!isDestroyed) {
                    startRefreshBasicData();
                    chartView.refreshChart();
                }
            }
        });

        // When the view is created in landscape, the chart opens straight into full screen.
        if (isLandscape()) {
            chartFullscreen(true);
        }
        restartRestRequest();
        setInitAnchor();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VolleyUtils.cancelRequest(REQUEST_BASIC_TAG);
        MoneyApi.get(getActivity().getApplicationContext()).cancelApiRequest(apiKeys);
        chartView.destroy();
        isDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        // Writes the current StockBasic into the bundle handed to onNERestoreState under
        // STOCK_BASIC.
        super.onNERestoreState(savedInstanceState);
        savedInstanceState.putSerializable(STOCK_BASIC, stockBasic);
    }

    /**
     * Updates the add and alert buttons from the follow state, then starts both timers.
     */
    private void restartRestRequest() {
        setFollowText();
        apiRefreshTimer.start();
        basicRefreshTimer.start();
        isRunning = true;
    }

    /**
     * The follow state comes from ImoneyData, looked up by the security's API key.
     */
    private void setFollowText() {
        boolean isFollowed = false;
        if (ImoneyData.get(getActivity()).isFollowed(stockBasic.getApiKey())) {
            //用户已经添加了自选
            isFollowed = true;
        }
        setAlertText(isFollowed);
    }

    /**
     * API keys of the indices for which setInitAnchor records an INDEX_TAP event with the
     * security's name.
     */
    private static final List<String> indexAnchorKey = new ArrayList<>();

    static {
        indexAnchorKey.addAll(Arrays.asList("0000001", "1399001", "1399300", "hkHSI", "hkHSCEI", "hkHSCCI",
                "US_DOWJONES", "US_NASDAQ", "US_SP500"));
    }

    /**
     * Records the opening events. For indices in indexAnchorKey, the event is recorded only when
     * the name is not empty. HS non-index securities also record the default footer tab and
     * sub-tab.
     */
    private void setInitAnchor() {
        if (indexAnchorKey.contains(stockBasic.getApiKey()) && !TextUtils.isEmpty(stockBasic.getName())) {
            AnchorUtil.setEvent(getActivity(), "INDEX_TAP", stockBasic.getName());
        }

        AnchorUtil.setEvent(getActivity(), "CHART_TYPE", "分时");

        if ("HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_TAP", "简介");
            AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP", "公司简介");
        }
    }

    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }

    /**
     * 更新API数据
     */
    private void startRefreshApi(boolean isAutoRefresh) {
        // One call requests both the security and its market. HK maps to "MARKET_HK", US to
        // "MARKET_NASDAQ", and anything else keeps "MARKET_HS"; a US stock therefore requests
        // [key, "MARKET_NASDAQ"].
        String key = stockBasic.getApiKey();
        String marketKey = "MARKET_HS"; // default HS
        if ("HK".equals(stockBasic.getMarket())) {
            marketKey = "MARKET_HK";
        } else if ("US".equals(stockBasic.getMarket())) {
            marketKey = "MARKET_NASDAQ";
        }
        apiKeys = Arrays.asList(key, marketKey);

        // Error toasts are shown only for refreshes that are not automatic, such as
        // pull-to-refresh.
        boolean showErrorToast = isAutoRefresh ? false : true;
        ApiStockListener listener = new ApiStockListener(key, marketKey, showErrorToast);
        MoneyApi.get(getActivity().getApplicationContext()).stockApi(apiKeys, listener, listener);
    }

    /*
     * 设置apiStock数据
     */
    private void setApiData() {

        // Guards against responses that arrive after onDestroyView.
        if (isDestroyed) {
            return;
        }

        // Must run before the colour choice below, because getStockStatus is what sets isTingPai.
        String status = getStockStatus();

        // 头部涨跌颜色
        if (isTingPai) {
            header.setBackgroundColor(getResources().getColor(R.color.tingpai_color));
            headerFix.setBackgroundColor(getResources().getColor(R.color.tingpai_color));
        } else if (ApiStock.isPriceUp(apiStock)) {
            header.setBackgroundColor(UpDownColorManager.upColor());
            headerFix.setBackgroundColor(UpDownColorManager.upColor());
        } else {
            header.setBackgroundColor(UpDownColorManager.downColor());
            headerFix.setBackgroundColor(UpDownColorManager.downColor());
        }

        if (apiStock != null) {
            mTitle = apiStock.getName();
        }
        // 头部数据
        TextView price = (TextView) ViewUtils.find(rootView, R.id.detail_price);
        TextView priceFix = (TextView) ViewUtils.find(rootView, R.id.detail_price_fix);
        String priceText = ApiStock.getPriceFormatted(apiStock);
        price.setText(priceText);
        priceFix.setText(priceText);
        TextView updown = (TextView) ViewUtils.find(rootView, R.id.detail_updown);
        TextView updownFix = (TextView) ViewUtils.find(rootView, R.id.detail_updown_fix);
        String updownText = ApiStock.getUpdownFormatted(apiStock);
        updown.setText(updownText);
        updownFix.setText(updownText);
        TextView percent = (TextView) ViewUtils.find(rootView, R.id.detail_percent);
        TextView percentFix = (TextView) ViewUtils.find(rootView, R.id.detail_percent_fix);
        String percentText = ApiStock.getPercentFormatted(apiStock);
        percent.setText(percentText);
        percentFix.setText(percentText);
        TextView update = (TextView) ViewUtils.find(rootView, R.id.detail_update);
        String time = ApiStock.getTimeFormatted(apiStock);
        // Long time strings lose their first five characters, so a 19-character value is shown as
        // 14 characters. Shorter strings are shown as they are.
        if (time.length() >= 19) {
            // 长格式时间截掉前5个字符
            time = time.substring(5);
        }
        update.setText(time);
        TextView statusView = (TextView) ViewUtils.find(rootView, R.id.detail_status);
        statusView.setText(status);

        // 基本数据
        stockDetailData1.setText(ApiStock.getOpenFormatted(apiStock));
        stockDetailData2.setText(ApiStock.getYestcloseFormatted(apiStock));
        stockDetailData3.setText(ApiStock.getHighFormatted(apiStock));
        stockDetailData4.setText(ApiStock.getLowFormatted(apiStock));
        stockDetailData5.setText(ApiStock.getVolumeFormatted(apiStock));
        stockDetailData6.setText(ApiStock.getTurnoverFormatted(apiStock));
        // 开/高/低 涨跌颜色显示
        UpDownColorManager.setUpdownColor(ApiStock.isOpenUp(apiStock), stockDetailData1);
        UpDownColorManager.setUpdownColor(ApiStock.isHighUp(apiStock), stockDetailData3);
        UpDownColorManager.setUpdownColor(ApiStock.isLowUp(apiStock), stockDetailData4);

        // HS funds and stocks get the ask/bid grid here. HS index cells 7 to 12 come only from
        // basicData in setBasicData.
        if ("HS".equals(market)) {
            // 沪深
            if (stockBasic.isFundInside()) {
                // 沪深基金

                setBidAskView();

            } else if (stockBasic.isIndex()) {
                // 沪深指数
                // 无数据
            } else {
                // 沪深个股
                setBidAskView();
            }
        } else if ("HK".equals(market)) {
            // 港股
            if (stockBasic.isIndex()) {
                // 港股指数
                stockDetailData7.setText(ApiStock.getPriceFormatted(ApiStock.getExtraDoubleValue(apiStock, "52high", 0D)));
                stockDetailData8.setText(ApiStock.getPriceFormatted(ApiStock.getExtraDoubleValue(apiStock, "52low", 0D)));
            } else {
                // 港股个股
                stockDetailData7.setText(ApiStock.getPriceFormatted(ApiStock.getExtraDoubleValue(apiStock, "52high", 0D)));
                stockDetailData8.setText(ApiStock.getPriceFormatted(ApiStock.getExtraDoubleValue(apiStock, "52low", 0D)));
                stockDetailData9.setText(ApiStock.getPriceFormatted(ApiStock.getExtraDoubleValue(apiStock, "pe", 0D)));
                // The lot size is shown as a plain integer, defaulting to 0.
                stockDetailData11.setText(String.valueOf(ApiStock.getExtraIntValue(apiStock, "lotsize", 0)));
                stockDetailData12.setText(StringHandler.formatDouble(ApiStock.getExtraDoubleValue(apiStock, "market_capital", 0D), 2));
            }
        } else if ("US".equals(market)) {
            // 美股
            if (stockBasic.isIndex()) {
                // 美股指数
                stockDetailData5.setText(ApiStock.getUpdownFormatted(apiStock));
                stockDetailData6.setText(ApiStock.getPercentFormatted(apiStock));
                UpDownColorManager.setUpdownColor(ApiStock.isPriceUp(apiStock), stockDetailData5, stockDetailData6);
            } else {
                // 美股个股
                stockDetailData5.setText("--");
                stockDetailData6.setText("--");
            }
        }

        // 设定图表数据
        chartView.setApiData(stockBasic, apiStock);
    }

    /**
     * 设置除api数据外的其它数据
     */
    private void setBasicData() {
        // Both data sets are required, so whichever response arrives second produces the first
        // full render. A basic response that arrives before the first quote is stored and drawn on
        // the next quote.
        if (isDestroyed || basicData == null || apiStock == null) {
            return;
        }

        if ("HS".equals(market)) {
            // 沪深
            if (stockBasic.isIndex()) {
                // 沪深指数
                Double W1RETURN = (Double) basicData.get("W1RETURN");
                Double W4RETURN = (Double) basicData.get("W4RETURN");
                stockDetailData7.setText(ApiStock.getPriceFormatted(W1RETURN));
                stockDetailData8.setText(ApiStock.getPriceFormatted(W4RETURN));
                UpDownColorManager.setUpDownColorCompareToZero(W1RETURN, stockDetailData7);
                UpDownColorManager.setUpDownColorCompareToZero(W4RETURN, stockDetailData8);

                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else if (stockBasic.isFundInside()) {
                // 沪深基金
                stockDetailData7.setText(ModelUtils.getStringValue(basicData, "JGJC"));
                stockDetailData8.setText(ModelUtils.getStringValue(basicData, "TYPENAME3"));
                stockDetailData9.setText(ModelUtils.getStringValue(basicData, "NAV"));
                stockDetailData10.setText(ModelUtils.getStringValue(basicData, "NAVDATE"));

                // The premium is price divided by NAV minus 1. For example, price 1.05 and NAV
                // 1.00 give 0.05, which is formatted as a percent to two places. When NAV is 0 or
                // the price is missing, cell 11 keeps its previous text.
                double NAV = ModelUtils.getDoubleValue(basicData, "NAV", 0D);
                if (NAV != 0 && apiStock.getPrice() != null) {
                    double ZYJL = apiStock.getPrice() / NAV - 1D;
                    stockDetailData11.setText(StringHandler.formatPercent(ZYJL, 2));
                }

                stockDetailData12.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(basicData, "FEGM", 0D), 2));
            } else {
                // 沪深个股
                stockDetailData7.setText(ApiStock.getPriceFormatted((Double) basicData.get("LB")));//量比
                stockDetailData8.setText(ApiStock.getPriceFormatted((Double) basicData.get("HS")) + "%");//换手
                try {
                    Double MFSUM = (Double) basicData.get("MFSUM");
                    Double price = apiStock.getPrice(); //股价
                    // Cell 9 is price divided by MFSUM, shown only when MFSUM is above zero: 20 /
                    // 0.5 gives 40.00. An exception from the casts or the division is printed, and
                    // the cell keeps its text.
                    if (MFSUM != null && price != null && MFSUM > 0) {
                        stockDetailData9.setText(StringHandler.formatDouble(price / MFSUM, 2, false, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 流通市值
                try {
                    Double SCSTC27 = (Double) basicData.get("SCSTC27");//流通盘/万
                    Double price = apiStock.getPrice();
                    if (SCSTC27 != null && price != null) {
                        // The product is SCSTC27 × price × 10000; for example, 50000 × 10 × 10000
                        // gives 5,000,000,000 before formatting.
                        stockDetailData10.setText(StringHandler.formatDouble(SCSTC27 * price * 10000, 2));//流通市值
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                stockDetailData11.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData12.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));

                // The buy and sell volumes go to the ask/bid tab, in the up colour and the down
                // colour.
                stockAskBidD13.setText(ApiStock.getVolumeFormatted((Double) basicData.get("VOLUME_BUY"), true));
                UpDownColorManager.setUpdownColor(true, stockAskBidD13);
                stockAskBidD14.setText(ApiStock.getVolumeFormatted((Double) basicData.get("VOLUME_SELL"), true));
                UpDownColorManager.setUpdownColor(false, stockAskBidD14);
            }
        } else if ("HK".equals(market)) {
            // 港股
            if (stockBasic.isIndex()) {
                // 港股指数
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                // 港股个股
                stockDetailData10.setText(ApiStock.getPriceFormatted((Double) basicData.get("PB")));
            }
        } else if ("US".equals(market)) {
            // 美股
            if (stockBasic.isIndex()) {
                // 美股指数
                stockDetailData7.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData8.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                // 美股个股
                stockDetailData5.setText(ApiStock.getPriceFormatted((Double) basicData.get("DAY30_HIGH")));
                stockDetailData6.setText(ApiStock.getPriceFormatted((Double) basicData.get("DAY30_LOW")));
                stockDetailData7.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData8.setText(ApiStock.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));
                stockDetailData9.setText(ApiStock.getPriceFormatted((Double) basicData.get("PE")));
                stockDetailData10.setText(ApiStock.getPriceFormatted((Double) basicData.get("PB")));
                stockDetailData11.setText(ApiStock.getPriceFormatted((Double) basicData.get("FUND_BETA")));
                stockDetailData12.setText(StringHandler.formatDouble((Double) basicData.get("TCAP"), 2));
            }
        }

        // 刷新视图
        pullToRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        //加载未成功时，我们不提示用户可以进行提醒设置问题
        showAlertHint();
        isDataInited = true;
        errorMsgTextView.setVisibility(View.GONE);

        // Called on every render, but each child fragment is created only once because it is
        // looked up by tag.
        startRefreshNews();

        // The extra fragment exists only for HS non-index securities, and only while isCreated is
        // false.
        if ("HS".equals(market) && !stockBasic.isIndex() && !isCreated) {
            LayzLog.e("%s", stockBasic.toString());
            startRefreshExtra();
        }
    }

    private void showAlertHint() {
        // Shown at most once, and the preference stops it on later screens. It applies only to
        // followed HS non-index securities and waits 700 ms, then checks isRunning before showing.
        if (!alertHintShowed && "HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            if (ImoneyData.get(getActivity()).isFollowed(stockBasic.getApiKey())) {
                //用户已经添加了自选
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning) {
                            alertHintShowed = true;
                            PrefHelper.putBoolean(getActivity(), "GUIDE_HINT_ALERT", true);
                            alertHint.showHint(HintPo.HINT_PO.HINT_ALERT, wranTextView, 0.5f);
                        }
                    }
                }, 700);
            }
        }
    }

    /**
     * 更新新闻
     */
    private void startRefreshNews() {
        // Ignores calls made after onDestroyView.
        if (isDestroyed) {
            return;
        }

        String tag = "StockDetailNewsFragment";
        FragmentManager manager = getChildFragmentManager();
        // If a fragment with this tag already exists, for example after a state restore, it is not
        // replaced and no new holder or listener is created.
        if (manager.findFragmentByTag(tag) == null) {
            StockDetailNewsFragment fragment = new StockDetailNewsFragment();
            Bundle args = new Bundle();
            args.putSerializable(STOCK_BASIC, stockBasic);
            fragment.setArguments(args);
            FragmentTransaction trans = manager.beginTransaction();
            trans.replace(R.id.newsFragment, fragment, tag);
            trans.commitAllowingStateLoss();
            // Runs the committed replace immediately instead of on a later pass of the main loop.
            manager.executePendingTransactions();

            newsOverFloatHolder = new TabOverFloatHolder();
            newsOverFloatHolder.tabOverFloat = fragment;

            // On a tab change made while scrolled past the news area's top, less the pinned header
            // height, the view scrolls back so that the tab starts under the pinned header. Once
            // keepTabPosition is non-zero, it scrolls to that stored position instead.
            newsOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {
                @Override
                public void onTabChange(int tabType) {
                    int scrollY = mainScrollView.getScrollY();
                    if (scrollY > newsFragmentWrapper.getTop() - headerFix.getHeight()) {
                        final int scrollTo = keepTabPosition != 0 ? keepTabPosition : newsFragmentWrapper.getTop() - headerFix.getHeight();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainScrollView.scrollTo(0, scrollTo);
                            }
                        });
                        // The scroll above is posted and has not run yet, so this stores the
                        // offset from before the jump.
                        keepTabPosition = mainScrollView.getScrollY();
                    }
                }
            });
        }
    }

    private void startRefreshExtra() {
        if (isDestroyed) {
            return;
        }
        // Same creation pattern as startRefreshNews, but with no stored position.
        final String tag = "StockDetailExtraFragment";
        FragmentManager manager = getChildFragmentManager();
        StockDetailExtraFragment fragment = (StockDetailExtraFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new StockDetailExtraFragment();
            Bundle args = new Bundle();
            args.putSerializable(STOCK_BASIC, stockBasic);
            fragment.setArguments(args);
            FragmentTransaction trans = manager.beginTransaction();
            trans.replace(R.id.extraFragment, fragment, tag);
            trans.commitAllowingStateLoss();
            manager.executePendingTransactions();

            extraOverFloatHolder = new TabOverFloatHolder();
            extraOverFloatHolder.tabOverFloat = fragment;
            extraOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {
                @Override
                public void onTabChange(int tabType) {
                    // The check and the scroll both run in the posted runnable, after the tab
                    // change has been applied. The view returns to the top of the extra area only
                    // when it was scrolled past it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int y = mainScrollView.getScrollY();
                            if (y > extraFragmentWrapper.getTop() - headerFix.getHeight()) {
                                mainScrollView.scrollTo(0, extraFragmentWrapper.getTop() - headerFix.getHeight());
                            }
                        }
                    });
                }
            });
        }
    }

    private void setBidAskView() {
        // Returns when the ask/bid views were never set up (non-HS or index layouts) or no quote
        // has arrived.
        if (stockAskBidDArray == null || apiStock == null) {
            return;
        }

        double totalBid = 0;
        double totalAsk = 0;

        // Inside-exchange funds show prices to three places; everything else shows two.
        int precision = 2;
        if (apiStock.isFundInside()) {
            // 沪深基金
            precision = 3;
        }

        // Ask levels fill the even slots from level 5 down and bid levels fill the odd slots from
        // level 1 up. i=0 puts ask5 at slot 0 and bid1 at slot 1, and i=4 puts ask1 at slot 8 and
        // bid5 at slot 9. Each price is coloured against yesterday's close.
        for (int i = 0; i < 5; i++) {
            int indexDataL = 5 - i;
            int indexDataR = i + 1;
            int indexL = i * 2;
            int indexR = i * 2 + 1;
            Double ask = (Double) apiStock.getExtraValue("ask"+indexDataL);// 卖价
            Double askVolume = (Double) apiStock.getExtraValue("askvol" + indexDataL);// 卖量
            Double bid = (Double) apiStock.getExtraValue("bid"+indexDataR);// 买价
            Double bidVolume = (Double) apiStock.getExtraValue("bidvol"+indexDataR);// 买量

            if (bidVolume != null) {
                totalBid += bidVolume;
            }
            if (askVolume != null) {
                totalAsk += askVolume;
            }

            stockAskBidDArray[indexL].setText(ApiStock.getPriceFormatted(ask, precision));
            UpDownColorManager.setUpdownColor(ApiStock.isUpCompareToYestclose(apiStock, ask), stockAskBidDArray[indexL]);
            stockAskBidVArray[indexL].setText(ApiStock.getBidAskVolumeFormatted(askVolume));

            stockAskBidDArray[indexR].setText(ApiStock.getPriceFormatted(bid, precision));
            UpDownColorManager.setUpdownColor(ApiStock.isUpCompareToYestclose(apiStock, bid), stockAskBidDArray[indexR]);
            stockAskBidVArray[indexR].setText(ApiStock.getBidAskVolumeFormatted(bidVolume));
        }

        // Missing volumes count as zero in the totals, and both totals are divided by 100 before
        // use.
        totalBid = totalBid / 100;
        totalAsk = totalAsk / 100;

        // The ratio is (bid − ask) / (bid + ask). Totals of 300 and 100 give 0.5, shown as a
        // percent, and cell 12 shows 200. When both totals are zero, cell 11 keeps its previous
        // text.
        if (totalBid + totalAsk != 0) {
            double wb = (totalBid - totalAsk) / (totalBid + totalAsk);
            stockAskBidD11.setText(StringHandler.formatPercent(wb, 2));
        }
        stockAskBidD12.setText(StringHandler.formatDouble((totalBid - totalAsk), 0, false, false));
    }

    /**
     * 更新基本数据
     */
    private void startRefreshBasicData() {
        // One listener handles both success and failure. Inside-exchange funds fetch a code-based
        // URL, and every other security sends its code and market. The tag allows cancellation.
        ResponseListener basicResponseListener = new ResponseListener(REQUEST_BASIC_TAG);
        StockDetailRequest.BasicRequest request;
        if (stockBasic.isFundInside()) {
            String stockBasicUrl = String.format("http://fund-data.example/app/fund/%s_jjjz.json", stockBasic.getCode());
            request = new StockDetailRequest.BasicRequest(getActivity(), stockBasicUrl,
                    basicResponseListener, basicResponseListener);
        } else {
            request = new StockDetailRequest.BasicRequest(getActivity(), stockBasic.getCode(),
                    stockBasic.getMarket(), basicResponseListener, basicResponseListener);
        }
        request.setTag(REQUEST_BASIC_TAG);
        VolleyUtils.addRequest(request);
    }

    /**
     * 图表全屏切换
     */
    private void chartFullscreen(boolean fullscreen) {
        // A View can have only one parent, so the chart is detached from its current container
        // before it is added to the other one.
        ViewGroup parent = (ViewGroup) chartView.getParent();
        if (parent != null) {
            parent.removeView(chartView);
        }

        ActionBar actionBar = getActionBar();

        if (fullscreen) {

            if (alertHint.isShowing()) {
                alertHint.hideHint();
            }

            chartView.fullscreenCallback(true);
            // The chart is moved between containers only while isCreated is false. The visibility,
            // window flag and action bar changes run in every case.
            if (!isCreated)
                charFullscreenContainer.addView(chartView);
            // INVISIBLE rather than GONE keeps the detail layout measured behind the full-screen
            // chart.
            stockDetailContainer.setVisibility(View.INVISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (actionBar != null) {
                actionBar.hide();
            }

            // The first time the chart goes full screen, a guide overlay is added to rootView and
            // kept in rootView's tag, so repeated calls don't add a second copy. Closing it saves
            // the preference and removes it.
            boolean chartGuideShowed = PrefHelper.getBoolean(getActivity(), "SETTING_FIRST_CHART_GUIDE", false);
            if (!chartGuideShowed) {
                View chartGuideView = (View) rootView.getTag();

                if (chartGuideView == null) {
                    chartGuideView = View.inflate(getActivity(), R.layout.stock_detail_chart_guide, null);
                    ((ViewGroup) rootView).addView(chartGuideView, generateDefaultLayoutParams());
                    rootView.setTag(chartGuideView);

                    Button guideCloseBtn = (Button) ViewUtils.find(rootView, R.id.chart_guide_close);
                    guideCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefHelper.putBoolean(getActivity(), "SETTING_FIRST_CHART_GUIDE", true);
                            View gv = (View) rootView.getTag();
                            if (gv != null) {
                                ((ViewGroup) rootView).removeView(gv);
                                rootView.setTag(null);
                            }
                        }
                    });
                }
            }
        } else {
            // Leaving full screen reverses each step and also removes the guide if it is still
            // open.
            chartView.fullscreenCallback(false);
            if (!isCreated)
                charContainer.addView(chartView);
            stockDetailContainer.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.show();
            }

            View chartGuideView = (View) rootView.getTag();
            if (chartGuideView != null) {
                rootView.setTag(null);
                ((ViewGroup) rootView).removeView(chartGuideView);
            }
        }
    }

    /**
     * Makes the guide overlay fill rootView in both dimensions.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The chart asks to enter or leave full screen through this listener, which only changes the
     * activity's requested orientation. The landscape check in onViewCreated then handles the
     * layout.
     */
    private ChartView.FullScreenListener onFullScreenListener = new ChartView.FullScreenListener() {
        @Override
        public void onEnterFullScreen() {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        public void onExitFullScreen() {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    };

    /**
     * Restarts both timers, so a manual refresh reloads the quote and the basic data. The flag
     * makes the next quote response show a last-update toast.
     */
    private void forceRefresh() {
        showAutoLoading();
        apiRefreshTimer.start();
        basicRefreshTimer.start();
        showUpdateTimeToast = true;
    }

    private void showAutoLoading() {
        inAutoLoading = true;
    }


    private void hideAutoLoading() {
        inAutoLoading = false;
    }

    /**
     * 沪深基本资料，新建tabHost
     *
     * @param tabHost
     * @param tabSpec
     * @param stringId
     * @param contentViewId
     */
    private void addTab(LayoutInflater inflater, TabHost tabHost, String tabSpec, int stringId, int contentViewId) {
        // The tab indicator is a separate view holding the string label, and its content is an
        // existing view inside the TabHost found by contentViewId.
        View tab = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView textView = (TextView) tab.findViewById(R.id.tab_label);
        textView.setText(getString(stringId));
        tabHost.addTab(tabHost.newTabSpec(tabSpec).setIndicator(tab).setContent(contentViewId));
    }

    /**
     * With wrapper top 1000 and headerFix height 100, the widget is pinned from y=900. With
     * wrapper bottom 2000 and widget height 80, scrollLimit is 1820. From 1820 to 1900 the
     * widget's top padding shrinks by y−1820, so at y=1850 it is 30 less and the widget slides up
     * with the wrapper's end. Above 1900 the widget is hidden, and below 900 it goes back to its
     * fragment.
     */
    private void overFloatTab(int y, View tabWrapper, TabOverFloatHolder holder) {

        final int wrapperTop = tabWrapper.getTop();
        final int scrollTo = wrapperTop - headerFix.getHeight();
        if (y >= scrollTo) {
            // The widget is taken from the fragment only on the first scroll past the threshold.
            // Its height and original padding are stored then so that later steps can offset and
            // restore it.
            if (holder.tabWidget == null) {
                holder.tabWidget = holder.tabOverFloat.handOverTabWidget();
                holder.tabWidgetHeight = holder.tabWidget.getHeight();
                // A widget that is still attached to its fragment's layout is detached first,
                // because overFlowFix cannot add a view that already has a parent.
                if (holder.tabWidget.getParent() != null) {
                    ViewGroup mViewGroup = (ViewGroup) holder.tabWidget.getParent();
                    mViewGroup.removeView(holder.tabWidget);
                }
                overFlowFix.addView(holder.tabWidget);
                holder.padding = getPadding(holder.tabWidget);
            }

            final int wrapperBottom = tabWrapper.getBottom();
            final int scrollLimit = wrapperBottom - headerFix.getHeight() - holder.tabWidgetHeight;

            Rect padding = holder.padding;

            holder.tabWidget.setVisibility(View.VISIBLE);
            // Three ranges: past the end of the area the widget is hidden; within one widget
            // height of the end its top is pushed up; anywhere else it uses its original padding.
            if (y > scrollLimit + holder.tabWidgetHeight) {
                holder.tabWidget.setVisibility(View.GONE);
            } else if (y >= scrollLimit) {
                holder.tabWidget.setPadding(padding.left, padding.top - (y - scrollLimit), padding.right, padding.bottom);
            } else {
                holder.tabWidget.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        } else {
            // Scrolling back above the threshold restores visibility and padding before the widget
            // is returned. The holder's reference is then cleared so the next crossing hands it
            // over again.
            if (holder.tabWidget != null) {
                holder.tabWidget.setVisibility(View.VISIBLE);
                overFlowFix.removeView(holder.tabWidget);
                Rect padding = holder.padding;
                holder.tabWidget.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                holder.tabOverFloat.returnTabWidget(holder.tabWidget);
                holder.tabWidget = null;
            }
        }
    }

    /**
     * Copies all four padding values into a Rect, so a view's original padding can be restored
     * after overFloatTab changes it.
     */
    private Rect getPadding(View view) {
        Rect rect = new Rect();
        rect.left = view.getPaddingLeft();
        rect.top = view.getPaddingTop();
        rect.right = view.getPaddingRight();
        rect.bottom = view.getPaddingBottom();
        return rect;
    }

    /**
     * isTingPai is reset at the start of every call, so a resumed security goes back to the up or
     * down colour on the next update.
     */
    private String getStockStatus() {
        isTingPai = false;
        if (apiStock != null) {
            Integer status = null;
            Object statusVal = apiStock.getExtraValue("status");
            if (statusVal != null && statusVal instanceof Number) {
                status = ((Number) statusVal).intValue();
            }

            // Only codes 1 to 4 return a status string of their own and set isTingPai. Zero, any
            // other number or a missing value falls through to the market's status.
            if (status != null && status != 0) {
                switch (status) {
                    case 1:
                        isTingPai = true;
                        return getString(R.string.status_tui_shi);
                    case 2:
                        isTingPai = true;
                        return getString(R.string.status_wei_shang_shi);
                    case 3:

                        isTingPai = true;
                        return getString(R.string.status_zanting_shang_shi);
                    case 4:
                        isTingPai = true;
                        return getString(R.string.status_ting_pai);
                }
            }
        }

        // Returns the market entry's "status" extra, or null when no market data came back.
        return marketInfo != null ? (String) marketInfo.getExtraValue("status") : null;
    }

    /**
     * 上证指数增加竞猜引导图
     *
     * @param mView
     */
    private void addBanner4Guess(View mView) {
        // Makes the guess banner visible, records the index event, and opens GuessActivity on tap.
        View guessIv = ViewUtils.find(mView, R.id.guess_bg);
        guessIv.setVisibility(View.VISIBLE);
        AnchorUtil.setEvent(getActivity(), "STOCK_ISINDEX", "上证指数");
        guessIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuessActivity.class);
                startActivity(intent);
                AnchorUtil.setEvent(getActivity(), "STOCKDETAIL_GUESS");
            }
        });
    }

    /**
     * 0 means buy and any other value means sell; the choice is passed as "buy_or_sell_tag"
     * together with the symbol.
     */
    private void gotoBuyOrSell(int i) {
        long time = PrefHelper.getLong(getActivity(), "PRED_TRAN_LOGIN_TIME", 0L);
        long nowTime = System.currentTimeMillis();

        String tag;
        if (i == 0) {
            // 0 buy
            tag = "buy";
        } else {
            // 1 sell
            tag = "sell";
        }

        // A missing or "0" user id always goes to the non-fast login screen.
        if ("0".equals(PrefHelper.getString(getActivity(), "PREF_TRAN_USER_ID", "0"))) {
            Intent intent = new Intent(getActivity(), MediumLoginActivity.class);
            intent.putExtra("buy_or_sell_tag", tag);
            intent.putExtra("code", stockBasic.getSymbol());
            intent.putExtra("isFastLogin", false);
            startActivity(intent);
        } else {
            // The order screen opens directly only when a login time is stored and fewer than
            // 300000 ms have passed since it. A login 200000 ms ago goes straight through;
            // anything older, or no stored time, goes to fast login.
            if ((nowTime - time) < 300000L && time != 0) {
                Intent intent = new Intent(getActivity(), BuyOrSellActivity.class);
                intent.putExtra("buy_or_sell_tag", tag);
                intent.putExtra("code", stockBasic.getSymbol());

                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MediumLoginActivity.class);
                intent.putExtra("buy_or_sell_tag", tag);
                intent.putExtra("code", stockBasic.getSymbol());
                intent.putExtra("isFastLogin", true);
                startActivity(intent);
            }

        }
    }

    @Override
    public ScreenShotShareModel getScreenShot() {
        return null;
    }

    @Override
    public void onSelect(IShareChannels.ShareType mType) {
        // Sharing needs a loaded quote and a completed first render. Any other call does nothing.
        if (stockBasic == null || apiStock == null || !isDataInited) {
            return;
        }

        String url;
        // Each of the three markets maps the code into its own page path. Any other market returns
        // without sharing.
        if ("HS".equals(market)) {
            url = String.format("http://m.share-site.example/stock/%s.html", stockBasic.getCode());
        } else if ("HK".equals(market)) {
            url = String.format("http://m.share-site.example/hkstock/%s.html", stockBasic.getCode());
        } else if ("US".equals(market)) {
            url = String.format("http://m.share-site.example/usstock/%s.html", stockBasic.getCode());
        } else {
            return;
        }
        String title = getString(R.string.share_stock_title, apiStock.getName(), apiStock.getSymbol());

        // The description has four labelled lines: price, change, percent and time.
        StringBuffer mContentSb = new StringBuffer();
        String pirce = ApiStock.getPriceFormatted(apiStock);
        String upOrDownPercent = ApiStock.getPercentFormatted(apiStock);
        String upOrDown = ApiStock.getUpdownFormatted(apiStock);
        String time = ApiStock.getTimeFormatted(apiStock);

        mContentSb.append("现价：").append(pirce).append("\n");
        mContentSb.append("涨跌额：").append(upOrDown).append("\n");
        mContentSb.append("涨跌幅：").append(upOrDownPercent).append("\n");
        mContentSb.append("时间：").append(time);
        CommonShareModel mModel = new CommonShareModel();
        mModel.setUrl(url).setDes(mContentSb.toString())
                .setTitle(title);

        ShareManager.getInstance().share(getNeActivity(), mModel, mType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Following takes effect at once: the add button is hidden, and for HS non-index
            // securities the alert setting appears.
            case R.id.detail_add_option: {
                ImoneyData.get(getActivity()).follow(stockBasic);
                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_ADD");
                Toast.makeText(getActivity(), getString(R.string.add_completed), Toast.LENGTH_SHORT).show();

                setAlertText(true);
            }
            break;
            case R.id.share_btn:
                share();
                dropdownMenu.dismiss();
                break;
            case R.id.buy_btn:
                gotoBuyOrSell(0);
                dropdownMenu.dismiss();
                break;
            case R.id.sell_btn:
                gotoBuyOrSell(1);
                dropdownMenu.dismiss();
                break;
            default:
                break;
        }
    }

    private void share() {
        // Opens the share dialog with this fragment as the listener, so the chosen channel comes
        // back through onSelect.
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag());
    }

    private Bitmap getStockBitmap() {
        // Draws the detail_share view into an RGB_565 bitmap and copies it. It then places the
        // copy in a share layout under the title "name（symbol）", measures that layout
        // unconstrained, lays it out at its measured size, and returns its drawing cache.
        View view = ViewUtils.find(getRootView(), R.id.detail_share);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

        view.destroyDrawingCache();

        View share_view = LayoutInflater.from(getActivity()).inflate(R.layout.stock_detail_share,
                null);
        ((ImageView) share_view.findViewById(R.id.share_view)).setImageBitmap(b);
        String title = "";
        if (stockBasic != null) {
            title = stockBasic.getName() + "（" + stockBasic.getSymbol() + "）";
        }
        ((TextView) share_view.findViewById(R.id.share_title)).setText(title);
        share_view.setDrawingCacheEnabled(true);
        share_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        share_view.layout(0, 0, share_view.getMeasuredWidth(), share_view.getMeasuredHeight());
        share_view.buildDrawingCache();
        return share_view.getDrawingCache();
    }

    /**
     * 设置是否已经添加自选
     *
     * @param isFollowed
     */
    private void setAlertText(boolean isFollowed) {
        // The add button is shown only for securities that are not followed.
        if (isFollowed) {
            addOptionRl.setVisibility(View.GONE);
        } else {
            addOptionRl.setVisibility(View.VISIBLE);
        }

        // The alert setting appears only for followed HS non-index securities, and its label
        // depends on whether an alert is already set for the API key.
        if (isFollowed && "HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            //当用户添加了股票时，设置可见
            warnsettingRl.setVisibility(View.VISIBLE);

            if (ImoneyData.get(getActivity()).isAlertSet(stockBasic.getApiKey())) {
                wranTextView.setText(getString(R.string.warn_has_open));
            } else {
                wranTextView.setText(getString(R.string.alert_setting));
            }
        } else {
            //如果没有添加股票，那么不显示提醒设置
            warnsettingRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // 下拉刷新
        forceRefresh();
    }

    /**
     * Ties a child fragment to the tab widget it hands over. tabWidget is non-null only while the
     * widget sits in overFlowFix, and the stored height and padding are the values taken when it
     * was handed over.
     */
    private class TabOverFloatHolder {
        TabOverFloat tabOverFloat;
        ViewGroup tabWidget; // 缓存一个引用
        int tabWidgetHeight;
        Rect padding;
    }

    /**
     * Quote response handler: the keys select the security's and the market's entries from the
     * response map. showErrorToast reflects whether the request was started manually.
     */
    private class ApiStockListener extends VolleyResponseListener<Map<String, ApiStock>> {

        private boolean showErrorToast;
        private String key;
        private String marketKey;

        private ApiStockListener(String key, String marketKey, boolean showErrorToast) {
            this.key = key;
            this.marketKey = marketKey;
            this.showErrorToast = showErrorToast;
        }

        @Override
        public void onResponse(Map<String, ApiStock> response) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // A key missing from the response leaves apiStock or marketInfo null. setApiData still
            // runs, and setBasicData then returns at its guard.
            apiStock = response.get(key);
            marketInfo = response.get(marketKey);
            setApiData();
            setBasicData();

            // Any success ends the pull-to-refresh spinner. The update toast shows only after a
            // forced refresh.
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.setRefreshComplete();// 刷新结束
                // 提示刷新
                if (showUpdateTimeToast) {
                    Toast.makeText(context, context.getString(R.string.last_update) + DateUtils.format(new Date()), Toast.LENGTH_SHORT).show();
                    showUpdateTimeToast = false;
                }
            }

            hideAutoLoading();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only a failure before any response replaces the progress bar with the retry text;
            // later failures keep the current data on screen.
            if (isFirstLoad) {
                isFirstLoad = false;
                super.onErrorResponse(volleyError);
                progressBar.setVisibility(View.GONE);
                errorMsgTextView.setVisibility(View.VISIBLE);
            }

            hideAutoLoading();

            if (showErrorToast) {
                VolleyUtils.showVolleyError(volleyError);
            }
        }
    }

    /**
     * Basic-data response handler keyed by the request tag, which comes from the tag passed at
     * construction.
     */
    private class ResponseListener extends VolleyResponseListener<Map<String, Object>> {
        private String mTag;

        public ResponseListener(String tag) {
            mTag = tag;
        }

        @Override
        public void onResponse(Map<String, Object> map) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }

            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.setRefreshComplete();
            }

            // Only responses tagged REQUEST_BASIC_TAG are processed.
            if (mTag.equals(REQUEST_BASIC_TAG)) {
                // 处理数据
                List<Map<String, Object>> list = ModelUtils.getListMapValue(map, "data");
                // A null or empty "data" list keeps the previous basicData and redraws nothing.
                if (list != null && list.size() > 0) {
                    basicData = list.get(0);
                    setBasicData();
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only a failure before the first load shows the error text. Unlike ApiStockListener,
            // it never toasts.
            if (isFirstLoad) {
                isFirstLoad = false;
                super.onErrorResponse(volleyError);
                progressBar.setVisibility(View.GONE);
                errorMsgTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each of the four index checks is true only when the code equals its constant, the market is
     * "HS", and the security is an index.
     */
    public boolean isShangZhengIndex() {
        return "0000001".equals(stockBasic.getCode()) && "HS".equals(market)
                && stockBasic.isIndex();
    }

    public boolean isHuShen300Index() {
        return "1399300".equals(stockBasic.getCode()) && "HS".equals(market)
                && stockBasic.isIndex();
    }

    public boolean isGEIIndex() {
        return "1399006".equals(stockBasic.getCode()) && "HS".equals(market)
                && stockBasic.isIndex();
    }

    public boolean isShenZhengIndex(){
        return "1399001".equals(stockBasic.getCode()) && "HS".equals(market)
                && stockBasic.isIndex();
    }
}
