/*
 * Shows the detail page for one stock: a price header, a chart, a table of basic figures whose
 * labels depend on the market and on whether the item is an index or a fund, an optional
 * five-level order book, and child news and extra fragments. Two RefreshTimer instances drive the
 * data. The quote timer calls startRefreshApi, which stores apiStock and marketInfo and then runs
 * setApiData followed by setBasicData. The second timer calls startRefreshBasicData and refreshes
 * the chart. setBasicData does nothing until both basicData and apiStock exist, and it is the step
 * that hides the progress bar and adds the child fragments. Scrolling pins a copy of the header
 * and moves the child fragments' tab bars into an overlay container.
 */
package com.netease.money.i.stock.stockdetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.BitmapUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.util.tasks.SaveBitmapTask;
import com.netease.money.i.common.view.NEScrollView;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.main.guide.hint.GuideHint;
import com.netease.money.i.main.guide.hint.HintPo;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.guess.GuessActivity;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.charts.ChartRefreshCallback;
import com.netease.money.i.stock.charts.ChartView;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.i.stock.imoney.search.SearchActivity;
import com.netease.money.i.stock.stockdetail.events.PagerUpdateEvent;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.share.CommonShareModel;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.i.ui.OnBackPressedListener;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.WaveView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func0;

/**
 * Runs either on its own or as a page inside StockDetailPagerFragment; the isChild flag sends
 * toolbar refreshes and header colour changes to the parent pager instead of this fragment's own
 * toolbar.
 */
public class StockDetailNewFragment extends BaseFragment implements View.OnClickListener,
        ShareDialogFragment.OnSelectPlate, OnBackPressedListener {

    public static final String STOCK_BASIC = "stock_basic";

    /**
     * API keys for which setInitAnchor records an INDEX_TAP event carrying the stock name;
     * membership is an exact string match on stockBasic.getApiKey().
     */
    private static final List<String> indexAnchorKey = Arrays.asList(new String[]{"0000001","1399001","1399300","hkHSI","hkHSCEI","hkHSCCI","US_DOWJONES","US_NASDAQ","US_SP500"});
    /**
     * Labels for the ten order-book rows, read by position in initBasicView, so the array must
     * hold at least as many entries as stockAskBidTArray has rows.
     */
    private static int[] defaultsBidT = new int[]{R.string.stock_ask_bid_t1, R.string.stock_ask_bid_t2, R.string.stock_ask_bid_t3, R.string.stock_ask_bid_t4, R.string.stock_ask_bid_t5, R.string.stock_ask_bid_t6, R.string.stock_ask_bid_t7, R.string.stock_ask_bid_t8, R.string.stock_ask_bid_t9, R.string.stock_ask_bid_t10};
    private ViewGroup charContainer;
    private BaseActivity context;
    private TextView stockDetailData1;
    private TextView stockDetailData10;
    private TextView stockDetailData11;
    private TextView stockDetailData12;
    private TextView stockDetailData2;
    private TextView stockDetailData3;
    private TextView stockDetailData4;
    private TextView stockDetailData5;
    private TextView stockDetailData6;
    private TextView stockDetailData7;
    private TextView stockDetailData8;
    private TextView stockDetailData9;
    /**
     * Order-book price cells, assigned only for HS non-index items; the field stays null
     * otherwise, and setBidAskView checks it before writing.
     */
    private TextView[] stockAskBidDArray;
    private TextView[] stockAskBidVArray;
    private ViewGroup charFullscreenContainer, stockDetailContainer;
    private LayoutInflater layoutInflater;
    private RelativeLayout rootView;
    private ProgressBar progressBar;
    private Toolbar mToolbar;
    private TextView errorMsgTextView;
    private ChartView chartView;
    private SwipeRefreshLayout pullToRefreshLayout;
    private Handler handler = new Handler();
    /**
     * True between onResume and onPause; the delayed alert-hint runnable reads it to decide
     * whether to show anything.
     */
    private boolean isRunning = false;
    /**
     * Set by getStockStatus when one of the four special status codes is present, and reset to
     * false at the start of each call.
     */
    private boolean isTingPai = false;
    private ViewGroup header;
    private ViewGroup headerFix;
    private ViewGroup overFlowFix;
    private ViewGroup newsFragmentWrapper;
    private ViewGroup extraFragmentWrapper;
    /**
     * Stays null until the matching child fragment has been added; the scroll listener skips a
     * null holder, so no tab pinning happens before then.
     */
    private OverFloatHolder newsOverFloatHolder;
    private OverFloatHolder extraOverFloatHolder;
    private boolean isChild;
    /**
     * Scroll offset recorded after a news tab change; zero means nothing is recorded, so the next
     * change scrolls to the pinned point instead.
     */
    private int keepTabPosition;
    /**
     * True until the first response or failure from either request; while it is true a failure
     * shows the retry text instead of only a toast.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by forceRefresh and cleared after the next successful quote response shows the
     * last-update toast, so periodic refreshes show no toast.
     */
    private boolean showUpdateTimeToast = false;
    private View refreshLoading;
    private GuideHint alertHint;
    private boolean alertHintShowed;
    private WaveView waveView;
    /**
     * When true, refreshToolbar replaces the refresh menu item with the refreshLoading spinner
     * view.
     */
    private boolean inAutoLoading = false;
    /**
     * Set in onDestroyView; setApiData, setBasicData and the child-fragment methods check it so
     * responses that arrive after the view is gone do nothing.
     */
    private boolean isDestroyed;
    /**
     * Becomes true only after setBasicData has filled the table; onSelect refuses to build a share
     * until then.
     */
    private boolean isDataInited;
    private NEScrollView mainScrollView;


    private String market;
    private RefreshTimer apiRefreshTimer;
    private RefreshTimer basicRefreshTimer;
    /**
     * First entry of the "data" list in the latest basic-data response; a response with an empty
     * or missing list leaves the previous value in place.
     */
    private Map<String, Object> basicData;

    private StockBasic stockBasic;
    /**
     * Looked up in the quote response by the stock key and the market key; both stay null until
     * the first successful response.
     */
    private StockAPI apiStock, marketInfo;
    private String mTitle = "";
    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag comes from the activity intent, not the fragment arguments, so every instance
        // in the same activity reads the same value; only a standalone page adds options-menu
        // items.
        isChild = getNeActivity().getIntent().getBooleanExtra("isChild", false);
        if (!isChild) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.stock_detail_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        mToolbar = v(view, R.id.toolbar);
        rootView = v(view, R.id.stock_detail);
        // In child mode the pager parent owns the toolbar, so the local one is hidden; a
        // standalone page installs it as the activity's action bar.
        if (isChild) {
            mToolbar.setVisibility(View.GONE);
        } else if (getNeActivity() instanceof BaseActivity) {
            BaseActivity neActivity = (BaseActivity) getNeActivity();
            neActivity.setSupportActionBar(mToolbar);
            neActivity.showBackIcon(true);
        } else {
            // With neither child mode nor a BaseActivity host, setup stops here and no views,
            // timers or data are prepared.
            return;
        }
        context = (BaseActivity) getNeActivity();
        isDataInited = false;
        isDestroyed = false;
        alertHint = new GuideHint(context);
        // The preference key is the same one showAlertHint writes, so the stored flag and this
        // field agree across pages.
        alertHintShowed = PrefHelper.getBoolean("GUIDE_HINT_ALERT", false);
        layoutInflater = LayoutInflater.from(context);
        // Inflated once without a parent and reused as the refresh item's action view;
        // refreshToolbar detaches it from any previous parent before reusing it.
        refreshLoading = layoutInflater.inflate(R.layout.stock_imoney_ic_loading, null);
        // stockBasic and market must be set first, because the toolbar, the view setup and the
        // first data pass all read them.
        initStockBasic();
        invalidToolbar();
        initBasicView();
        // At this point apiStock is still null, so the header and table show whatever the StockAPI
        // formatters return for no data, and the wave view is hidden.
        setApiData();
        // The quote timer shows the loading indicator only for its own periodic runs.
        apiRefreshTimer = new RefreshTimer(new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (isAutoRefresh) {
                    showAutoLoading();
                }
                startRefreshApi(isAutoRefresh);
            }
        });
        // Reloads the basic figures and redraws the chart; unlike the quote timer it does not
        // touch the toolbar loading indicator.
        basicRefreshTimer = new RefreshTimer(60, new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                startRefreshBasicData();
                chartView.refreshChart();
            }
        });
        // If the activity already requests landscape, for example after being recreated, the chart
        // moves straight into the fullscreen container.
        if (isLandscape()) {
            chartFullscreen(true);
        }
        setInitAnchor();
    }

    /**
     * Reads the stock only while the field is null: first from the activity intent extra, then
     * from the fragment arguments. After that later calls do nothing. It also sets market and the
     * first title from the same object.
     */
    private void initStockBasic() {
        if (stockBasic == null) {
            stockBasic = (StockBasic) getActivity().getIntent().getSerializableExtra(STOCK_BASIC);
            if(stockBasic == null){
                if(getArguments() != null && getArguments().getSerializable(STOCK_BASIC) != null){
                    stockBasic = (StockBasic) getArguments().getSerializable(STOCK_BASIC);
                }
            }
            market = stockBasic.getMarket();
            mTitle = stockBasic.getName();
        }
    }

    /**
     * Fills the given toolbar with the symbol, the name and the shared-stock tag, then rebuilds
     * its menu on every call so the refresh item matches inAutoLoading. Once a quote has loaded,
     * its name replaces the title taken from stockBasic, and mTitle keeps that name for later
     * calls.
     */
    public void refreshToolbar(Toolbar toolbar) {
        initStockBasic();
        if (stockBasic != null) {
            TextView nameView = (TextView) ViewUtils.find(toolbar, R.id.name_text);
            TextView shareTagView = (TextView) ViewUtils.find(toolbar, R.id.symbol_sharetag);
            TextView symbolView = (TextView) ViewUtils.find(toolbar, R.id.symbol_text);
            symbolView.setText(stockBasic.getSymbol());
            if (apiStock != null) {
                mTitle = apiStock.getName();
            }
            nameView.setText(mTitle);
            if (apiStock != null && apiStock.isShareStock()) {
                shareTagView.setText(R.string.sharestock);
                shareTagView.setVisibility(View.VISIBLE);
            } else {
                shareTagView.setVisibility(View.GONE);
            }
            Menu menu = toolbar.getMenu();
            // Clearing before inflating keeps repeated calls from stacking duplicate menu items.
            menu.clear();
            getNeActivity().getMenuInflater().inflate(R.menu.stock_detail_menu, menu);
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
            MenuItem item = menu.findItem(R.id.refresh);
            if (item != null) {
                if (inAutoLoading) {
                    // An Android view can belong to only one parent; adding it to a new action
                    // view while it is still attached elsewhere would throw, so it is removed
                    // first.
                    ViewGroup parent = (ViewGroup) refreshLoading.getParent();
                    if (parent != null) {
                        parent.removeView(refreshLoading);
                    }
                    item.setActionView(refreshLoading);
                } else {
                    item.setActionView(null);
                }
            }
        }
    }

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            return onMenuItemSelected(menuItem);
        }
    };

    /**
     * Pins a child fragment's tab bar below the fixed header. Once scrollY reaches the target's
     * top minus the header height, the tab widget is taken from the fragment and placed in
     * overFlowFix, and its padding is saved. Near the target's bottom its top padding shrinks so
     * it slides away, and past that point it is hidden. Example: top 1000, header 100, tab 50,
     * bottom 1600: it pins from 900, afterOffset is 1450, at 1470 the top padding drops by 20, and
     * above 1500 it is gone.
     */
    private void overFloatTab(int scrollY, View targetView, OverFloatHolder holder) {
        //tab悬停逻辑
        if (scrollY >= targetView.getTop() - headerFix.getHeight()) {

            // The widget is borrowed only on first entry; its height is read while it is still
            // laid out in the child fragment, before it is moved.
            if (holder.tabWidget == null) {
                holder.tabWidget = holder.tabOverFloat.handOverTabWidget();
                holder.tabWidgetHeight = holder.tabWidget.getHeight();
                if (holder.tabWidget.getParent() != null) {
                    ((ViewGroup) holder.tabWidget.getParent()).removeView(holder.tabWidget);
                }
                overFlowFix.addView(holder.tabWidget);
                holder.padding = getPadding(holder.tabWidget);
            }
            int afterOffset = targetView.getBottom() - headerFix.getHeight() - holder.tabWidgetHeight;
            Rect padding = holder.padding;
            // Visibility is reset on every call so a widget hidden past the bottom comes back when
            // the user scrolls up again.
            holder.tabWidget.setVisibility(View.VISIBLE);
            if (scrollY > afterOffset + holder.tabWidgetHeight) {
                holder.tabWidget.setVisibility(View.GONE);
            } else {
                if (scrollY >= afterOffset) {
                    holder.tabWidget.setPadding(padding.left, padding.top - (scrollY - afterOffset), padding.right, padding.bottom);
                } else {
                    holder.tabWidget.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
            }
        } else {
            // Scrolling back above the pin point returns a borrowed widget with its original
            // padding; clearing the field makes the next pin borrow it again.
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
     * 是否是上证指数
     */
    public boolean isShangZhengIndex() {
        // All three checks must match: the code, the HS market and the index flag. The other index
        // checks below follow the same pattern with their own codes.
        return Constants.SZZS_CODE.equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    /**
     * 是否是沪深300指数
     */
    public boolean isHuShen300Index(){
        return "1399300".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    /**
     * 是否是创业板指数
     */
    public boolean isGEIIndex(){
        return "1399006".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    /**
     * 是否是深圳成指
     */
    public boolean isShenZhengIndex(){
        return "1399001".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    /**
     * Binds the page's views and chooses layouts and labels by market and type. It needs getView()
     * to exist and stockBasic and market to be set, so it runs from onViewCreated after
     * initStockBasic.
     */
    private void initBasicView() {
        // At most one branch applies: the Shanghai index also gets the guess banner, which records
        // its own event, and the other three indexes only record an event.
        if (isShangZhengIndex()) {
            addBanner4Guess();
        } else if(isShenZhengIndex()){
            AnchorUtil.setEvent("STOCK_ISINDEX","深证指数");
        } else if (isHuShen300Index()){
            AnchorUtil.setEvent("STOCK_ISINDEX","沪深300");
        } else if (isGEIIndex()){
            AnchorUtil.setEvent("STOCK_ISINDEX","创业板指数");
        }
        mainScrollView = v(getView(), R.id.main_scroll_view);
        // The listener reads header, headerFix and the wrappers, which are assigned just below;
        // this works because scroll callbacks arrive only after this method has returned.
        mainScrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NEScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Once the scroll passes the bottom of the full header, the compact copy is shown
                // and any open alert hint is closed.
                if (y > header.getBottom()) {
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
        header = v(getView(), R.id.detail_header);
        overFlowFix = v(getView(), R.id.fix_over_float);
        headerFix = v(getView(), R.id.header_fix);
        newsFragmentWrapper = v(getView(), R.id.newsFragment);
        extraFragmentWrapper = v(getView(), R.id.extraFragment);
        charContainer = v(getView(), R.id.chart_container);
        charFullscreenContainer = v(getView(), R.id.chart_fullscreen_container);
        stockDetailContainer = v(getView(), R.id.stock_detail_container);
        chartView = v(getView(), R.id.chartView);
        waveView = ViewUtils.find(rootView, R.id.waveView);
        // Fullscreen requests from the chart go through onFullScreenListener, which only changes
        // the requested orientation; the chart itself is moved by chartFullscreen, called from
        // onConfigurationChanged.
        chartView.initLayout(stockBasic, onFullScreenListener);
        // A refresh asked for by the chart restarts the quote timer as well as redrawing the chart
        // itself.
        chartView.setChartRefreshCallback(new ChartRefreshCallback() {
            @Override
            public void onRefresh() {
                apiRefreshTimer.start();
                chartView.refreshChart();
            }
        });


        ViewGroup basic = v(getView(), R.id.stock_detail_basic_wrapper);
        // HS individual stocks, funds included, get a tabbed layout with a basic-figures tab and
        // an order-book tab; every other case inflates the plain layout. Both layouts must provide
        // the stockDetailText and stockDetailData ids bound below.
        if ("HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            layoutInflater.inflate(R.layout.stock_detail_basic_tab, basic);
            TabHost host = (TabHost) basic.findViewById(R.id.stockBasicTabHost);
            host.setup();
            host.getTabWidget().setDividerDrawable(null);

            addTab(layoutInflater, host, "basic_tab_1", R.string.stock_detail_tab_basic1, R.id.stock_detail_basic_data);
            addTab(layoutInflater, host, "basic_tab_2", R.string.stock_detail_tab_basic2, R.id.stock_detail_ask_bid);

            View askBidLine6 = v(getView(), R.id.stockAskBidLine6);

            // Rows are in display order; setBidAskView writes asks to the even positions and bids
            // to the odd ones.
            TextView[] stockAskBidTArray = new TextView[]{v(getView(), R.id.stockAskBidT1), v(getView(), R.id.stockAskBidT2), v(getView(), R.id.stockAskBidT3), v(getView(), R.id.stockAskBidT4), v(getView(), R.id.stockAskBidT5), v(getView(), R.id.stockAskBidT6), v(getView(), R.id.stockAskBidT7), v(getView(), R.id.stockAskBidT8), v(getView(), R.id.stockAskBidT9), v(getView(), R.id.stockAskBidT10)};
            stockAskBidDArray = new TextView[]{v(getView(), R.id.stockAskBidD1), v(getView(), R.id.stockAskBidD2), v(getView(), R.id.stockAskBidD3), v(getView(), R.id.stockAskBidD4), v(getView(), R.id.stockAskBidD5), v(getView(), R.id.stockAskBidD6), v(getView(), R.id.stockAskBidD7), v(getView(), R.id.stockAskBidD8), v(getView(), R.id.stockAskBidD9), v(getView(), R.id.stockAskBidD10)};
            stockAskBidVArray = new TextView[]{v(getView(), R.id.stockAskBidV1), v(getView(), R.id.stockAskBidV2), v(getView(), R.id.stockAskBidV3), v(getView(), R.id.stockAskBidV4), v(getView(), R.id.stockAskBidV5), v(getView(), R.id.stockAskBidV6), v(getView(), R.id.stockAskBidV7), v(getView(), R.id.stockAskBidV8), v(getView(), R.id.stockAskBidV9), v(getView(), R.id.stockAskBidV10)};

            ((TextView) v(getView(), R.id.stockAskBidT11)).setText(R.string.stock_ask_bid_t11);
            ((TextView) v(getView(), R.id.stockAskBidT12)).setText(R.string.stock_ask_bid_t12);
            ((TextView) v(getView(), R.id.stockAskBidT13)).setText(R.string.stock_ask_bid_t13);
            ((TextView) v(getView(), R.id.stockAskBidT14)).setText(R.string.stock_ask_bid_t14);

            // The loop length comes from the label array (ten rows), so defaultsBidT and the two
            // value arrays must be at least that long.
            for (int i = 0; i < stockAskBidTArray.length; i++) {
                stockAskBidTArray[i].setText(defaultsBidT[i]);
                stockAskBidDArray[i].setText("-");
                stockAskBidVArray[i].setText("-");
            }
            // In-exchange funds hide the sixth order-book line.
            if (stockBasic.isFundInside()) {
                askBidLine6.setVisibility(View.GONE);
            }
        } else {
            layoutInflater.inflate(R.layout.stock_detail_basic, basic);
        }

        TextView stockDetailText1 = v(getView(), R.id.stockDetailText1);
        TextView stockDetailText2 = v(getView(), R.id.stockDetailText2);
        TextView stockDetailText3 = v(getView(), R.id.stockDetailText3);
        TextView stockDetailText4 = v(getView(), R.id.stockDetailText4);
        TextView stockDetailText5 = v(getView(), R.id.stockDetailText5);
        TextView stockDetailText6 = v(getView(), R.id.stockDetailText6);
        TextView stockDetailText7 = v(getView(), R.id.stockDetailText7);
        TextView stockDetailText8 = v(getView(), R.id.stockDetailText8);
        TextView stockDetailText9 = v(getView(), R.id.stockDetailText9);
        TextView stockDetailText10 = v(getView(), R.id.stockDetailText10);
        TextView stockDetailText11 = v(getView(), R.id.stockDetailText11);
        TextView stockDetailText12 = v(getView(), R.id.stockDetailText12);
        stockDetailData1 = v(getView(), R.id.stockDetailData1);
        stockDetailData2 = v(getView(), R.id.stockDetailData2);
        stockDetailData3 = v(getView(), R.id.stockDetailData3);
        stockDetailData4 = v(getView(), R.id.stockDetailData4);
        stockDetailData5 = v(getView(), R.id.stockDetailData5);
        stockDetailData6 = v(getView(), R.id.stockDetailData6);
        stockDetailData7 = v(getView(), R.id.stockDetailData7);
        stockDetailData8 = v(getView(), R.id.stockDetailData8);
        stockDetailData9 = v(getView(), R.id.stockDetailData9);
        stockDetailData10 = v(getView(), R.id.stockDetailData10);
        stockDetailData11 = v(getView(), R.id.stockDetailData11);
        stockDetailData12 = v(getView(), R.id.stockDetailData12);
        // Placeholders shown until setApiData and setBasicData have values to put in.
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
        // Slots 1–6 share labels in most cases, while slots 7–12 (and 5–6 for US items) depend on
        // the market and the item type. Markets other than HS, HK and US keep the layout's own
        // labels for those slots.
        stockDetailText1.setText(getString(R.string.open));
        stockDetailText2.setText(getString(R.string.yestclose));
        stockDetailText3.setText(getString(R.string.high));
        stockDetailText4.setText(getString(R.string.low));
        stockDetailText5.setText(getString(R.string.volume));
        stockDetailText6.setText(getString(R.string.turnover));

        if ("HS".equals(market)) {
            if (stockBasic.isFundInside()) {
                stockDetailText7.setText(getString(R.string.stock_detail_fund_company));
                stockDetailText8.setText(getString(R.string.stock_detail_fund_type));

                stockDetailText9.setText(getString(R.string.stock_detail_fund_nav));
                stockDetailText10.setText(getString(R.string.stock_detail_fund_navdate));

                stockDetailText11.setText(getString(R.string.stock_detail_fund_zyjl));
                stockDetailText12.setText(getString(R.string.stock_detail_fund_zfe));
            } else if (stockBasic.isIndex()) {
                stockDetailText7.setText(getString(R.string.stock_detail_1_return));
                stockDetailText8.setText(getString(R.string.stock_detail_4_return));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
                stockDetailText7.setText(getString(R.string.stock_detail_lb));
                stockDetailText8.setText(getString(R.string.stock_detail_hs));
                stockDetailText9.setText(getString(R.string.stock_detail_pe));
                stockDetailText10.setText(getString(R.string.stock_detail_circulation_market_value));
                stockDetailText11.setText(getString(R.string.stock_detail_52_high));
                stockDetailText12.setText(getString(R.string.stock_detail_52_low));
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_pe));
                stockDetailText10.setText(getString(R.string.stock_detail_pb));
                stockDetailText11.setText(getString(R.string.stock_detail_stock_per_hand));
                stockDetailText12.setText(getString(R.string.stock_detail_market_value));
            }
        } else if ("US".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailText5.setText(getString(R.string.updown));
                stockDetailText6.setText(getString(R.string.percent));
                stockDetailText7.setText(getString(R.string.stock_detail_52_high));
                stockDetailText8.setText(getString(R.string.stock_detail_52_low));
                stockDetailText9.setText(getString(R.string.stock_detail_total_company));
                stockDetailText10.setText(getString(R.string.stock_detail_up_company));
                stockDetailText11.setText(getString(R.string.stock_detail_equal_company));
                stockDetailText12.setText(getString(R.string.stock_detail_down_company));
            } else {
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

        // The four footer actions are all handled by onClick through their ids.
        v(getView(), R.id.tv_add_stock).setOnClickListener(this);
        v(getView(), R.id.tv_remove_stock).setOnClickListener(this);
        v(getView(), R.id.tv_share).setOnClickListener(this);
        v(getView(), R.id.tv_warning).setOnClickListener(this);

        progressBar = v(getView(), R.id.stock_detail_progress_bar);
        errorMsgTextView = v(getView(), R.id.stock_detail_error_msg);


        // Tapping the error text sets isFirstLoad again, so another failure brings the retry text
        // back instead of only showing a toast.
        errorMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirstLoad = true;
                errorMsgTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                forceRefresh();
            }
        });

        pullToRefreshLayout = v(getView(), R.id.pull_to_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Shows the guess banner and records the Shanghai index event; tapping the banner opens
     * GuessActivity and records a second event.
     */
    private void addBanner4Guess() {
        ImageView guessBg = v(getView(), R.id.guess_bg);
        PicLoader.loadImage(guessBg, R.drawable.index_guess);
        guessBg.setVisibility(View.VISIBLE);
        AnchorUtil.setEvent("STOCK_ISINDEX","上证指数");
        guessBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuessActivity.class);
                startActivity(intent);
                AnchorUtil.setEvent("STOCKDETAIL_GUESS");
            }
        });
    }

    /**
     * Builds a tab with a custom indicator view; content is the id of a view already inside the
     * TabHost layout, not a new view.
     */
    private void addTab(LayoutInflater layoutInflater, TabHost tabHost, String tag, int text, int content) {
        View tabView = layoutInflater.inflate(R.layout.stock_detail_tab, null);
        TextView tabLabel = (TextView) tabView.findViewById(R.id.tab_label);
        tabLabel.setText(getString(text));
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView).setContent(content));
    }

    /**
     * Shown once per install, only for HS non-index stocks that are followed. The 400 ms delay is
     * checked against isRunning, so the hint is not shown after the page is paused. The saved flag
     * is set before the hint shows.
     */
    private void showAlertHint() {
        if (!alertHintShowed && "HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex() && ImoneyData.get().isFollowed(stockBasic.getApiKey())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRunning) {
                        alertHintShowed = true;
                        PrefHelper.putBoolean("GUIDE_HINT_ALERT", true);
                        alertHint.showHint(HintPo.HINT_PO.HINT_ALERT,
                                v(getView(), R.id.tv_warning),
                                0.5F);
                    }
                }
            }, 400);
        }
    }

    /**
     * Rebuilds the follow buttons from the follow list held by ImoneyData; it is called from
     * onResume, so a change made on another page shows up here.
     */
    private void setFollowText() {
        setAlertText(ImoneyData.get().isFollowed(stockBasic.getApiKey()));
    }

    /**
     * Pull-to-refresh goes through the same forceRefresh path as the toolbar button; the spinner
     * is stopped by the response handlers.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            forceRefresh();
        }
    };

    private View.OnClickListener guessOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnchorUtil.setEvent("MY_GUESS","猜涨跌");
            GuessActivity.launch(getNeActivity());
        }
    };

    /**
     * Shows either the add or the remove button. The alert button appears only for followed HS
     * non-index items, and its text shows whether an alert is already set for the stock.
     */
    private void setAlertText(boolean followed) {
        if (followed) {
            v(getView(), R.id.tv_add_stock).setVisibility(View.GONE);
            v(getView(), R.id.tv_remove_stock).setVisibility(View.VISIBLE);
        } else {
            v(getView(), R.id.tv_add_stock).setVisibility(View.VISIBLE);
            v(getView(), R.id.tv_remove_stock).setVisibility(View.GONE);
        }

        if (followed && "HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            TextView alertTv = v(getView(), R.id.tv_warning);
            alertTv.setVisibility(View.VISIBLE);
            if (ImoneyData.get().isAlertSet(stockBasic.getApiKey())) {
                alertTv.setText(getString(R.string.warn_has_open));
            } else {
                alertTv.setText(getString(R.string.alert_setting));
            }
        } else {
            v(getView(), R.id.tv_warning).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the quote into both the full header and its fixed copy, updates the wave view, the
     * status text and the first six table slots, and for HS stocks the order book. In child mode
     * the status colour is posted as an event with the pager position; a standalone page applies
     * it directly.
     */
    private void setApiData() {
        if (isDestroyed) {
            return;
        }
        // Runs first because it also sets isTingPai from the same quote.
        String statusDesc = getStockStatus();
        if (apiStock != null) {
            if(isChild){
                EventBusUtils.post(new PagerUpdateEvent(getPositionInPager(),apiStock.getStatusColor()));
            }else{
                updateColor(apiStock.getStatusColor());
            }
        }
        invalidToolbar();
        TextView detailPrice = v(getView(), R.id.detail_price);
        TextView detailPriceFix = v(getView(), R.id.detail_price_fix);
        String price = StockAPI.getPriceFormatted(apiStock);
        detailPrice.setText(price);
        detailPriceFix.setText(price);

        TextView detailUpdown = v(getView(), R.id.detail_updown);
        TextView detailUpdownFix = v(getView(), R.id.detail_updown_fix);
        String updown = StockAPI.getUpdownFormatted(apiStock);
        detailUpdown.setText(updown);
        detailUpdownFix.setText(updown);

        TextView detailPercent = v(getView(), R.id.detail_percent);
        TextView detailPercentFix = v(getView(), R.id.detail_percent_fix);
        String percent = StockAPI.getPercentFormatted(apiStock);
        detailPercent.setText(percent);
        detailPercentFix.setText(percent);

        TextView detailUpdate = v(getView(), R.id.detail_update);
        String time = StockAPI.getTimeFormatted(apiStock);
        // Strings of 19 or more characters keep only the part from index 5 on; a 19-character
        // value becomes 14 characters.
        if (time.length() >= 19) {
            time = time.substring(5);
        }
        if (apiStock != null) {
            // The wave height is the absolute percent value times ten; a percent of -0.03 gives a
            // ratio of 0.3.
            float waveLevel = apiStock.getPercent().floatValue();
            waveView.setWaveLevelRatio(Math.abs(waveLevel * 10));
            waveView.setVisibility(View.VISIBLE);
            waveView.setWaveColor(Color.parseColor("#33FFFFFF"));
        } else {
            waveView.setVisibility(View.GONE);
        }
        detailUpdate.setText(time);
        ((TextView) v(getView(), R.id.detail_status)).setText(statusDesc);
        if (apiStock != null) {
            TextView guessTxt = v(getView(), R.id.guess);
            // The guess shortcut in the header is shown only when the quote's API key equals
            // SZZS_CODE.
            guessTxt.setVisibility(Constants.SZZS_CODE.equals(apiStock.getApiKey())?View.VISIBLE:View.GONE);
            guessTxt.setOnClickListener(guessOnClickListener);
        }

        stockDetailData1.setText(StockAPI.getOpenFormatted(apiStock));
        stockDetailData2.setText(StockAPI.getYestcloseFormatted(apiStock));
        stockDetailData3.setText(StockAPI.getHighFormatted(apiStock));
        stockDetailData4.setText(StockAPI.getLowFormatted(apiStock));
        stockDetailData5.setText(StockAPI.getVolumeFormatted(apiStock));
        stockDetailData6.setText(StockAPI.getTurnoverFormatted(apiStock));

        // Open, high and low are coloured by StockAPI's comparisons; the other slots keep their
        // colour.
        UpDownColorManager.setUpdownColor(StockAPI.isOpenUp(apiStock), stockDetailData1);// 根据涨跌情况改变原始的颜色
        UpDownColorManager.setUpdownColor(StockAPI.isHighUp(apiStock), stockDetailData3);
        UpDownColorManager.setUpdownColor(StockAPI.isLowUp(apiStock), stockDetailData4);

        // For HS items slots 7–12 come only from setBasicData; the quote adds just the order book
        // here.
        if ("HS".equals(market)) {
            if (!stockBasic.isIndex()) {
                setBidAskView();
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                // HK values come from the quote's extra fields, with 0 as the default. Slot 10 of
                // an HK stock stays for setBasicData, which fills it with PB.
                stockDetailData7.setText(StockAPI.getPriceFormatted(StockAPI.getExtraDoubleValue(apiStock, "52high", 0)));
                stockDetailData8.setText(StockAPI.getPriceFormatted(StockAPI.getExtraDoubleValue(apiStock, "52low", 0)));
            } else {
                stockDetailData7.setText(StockAPI.getPriceFormatted(StockAPI.getExtraDoubleValue(apiStock, "52high", 0)));
                stockDetailData8.setText(StockAPI.getPriceFormatted(StockAPI.getExtraDoubleValue(apiStock, "52low", 0)));
                stockDetailData9.setText(StockAPI.getPriceFormatted(StockAPI.getExtraDoubleValue(apiStock, "pe", 0)));
                stockDetailData11.setText(String.valueOf(StockAPI.getExtraIntValue(apiStock, "lotsize", 0)));
                stockDetailData12.setText(StringHandler.formatDouble(StockAPI.getExtraDoubleValue(apiStock, "market_capital", 0), 2));
            }
        } else if ("US".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailData5.setText(StockAPI.getUpdownFormatted(apiStock));
                stockDetailData6.setText(StockAPI.getPercentFormatted(apiStock));
                UpDownColorManager.setUpdownColor(StockAPI.isPriceUp(apiStock), stockDetailData5, stockDetailData6);
            } else {
                //美股个股这里显示的是30日最高和最低
                stockDetailData5.setText("--");
                // US stocks get a placeholder here; setBasicData then fills slots 5 and 6 with the
                // 30-day high and low, and in onNext it runs right after this method.
                stockDetailData6.setText("--");
            }
        }


        // The chart receives the same quote on every pass, including the null one at setup.
        chartView.setApiData(stockBasic, apiStock);

    }

    /**
     * Tab-pinning state for one child fragment: the fragment that lends its tab bar, the borrowed
     * widget (null while not pinned), its height and its original padding.
     */
    private class OverFloatHolder {
        TabOverFloat tabOverFloat;
        ViewGroup tabWidget;
        int tabWidgetHeight;
        Rect padding;
    }


    private Rect getPadding(View view) {
        Rect padding = new Rect();
        padding.left = view.getPaddingLeft();
        padding.top = view.getPaddingTop();
        padding.right = view.getPaddingRight();
        padding.bottom = view.getPaddingBottom();
        return padding;
    }

    /**
     * A child page asks the parent pager to refresh the toolbar for its own position; a standalone
     * page refreshes its own toolbar.
     */
    private void invalidToolbar() {
        if (isChild) {
            ((StockDetailPagerFragment) getParentFragment()).refreshToolbar(getPositionInPager());
        } else {
            refreshToolbar(mToolbar);
        }
    }

    /**
     * Reads the pager position from the "index" argument, defaulting to 0; -1 marks a standalone
     * page.
     */
    private int getPositionInPager(){
        return isChild ? getArguments().getInt("index", 0) : -1;
    }

    /**
     * Fills table slots that need the basic-figures response, some combined with the current
     * price, then reveals the content and adds the child fragments. Both sources must be present,
     * so it is called after each quote and after each basic-data response, and the later arrival
     * does the work.
     */
    private void setBasicData() {
        if (isDestroyed || basicData == null || apiStock == null) {
            return;
        }
        if ("HS".equals(market)) {
            if (stockBasic.isIndex()) {
                Double w1return = (Double) basicData.get("W1RETURN");
                Double w4return = (Double) basicData.get("W4RETURN");
                stockDetailData7.setText(StockAPI.getPriceFormatted(w1return));
                stockDetailData8.setText(StockAPI.getPriceFormatted(w4return));
                UpDownColorManager.setUpDownColorCompareToZero(w1return, stockDetailData7);
                UpDownColorManager.setUpDownColorCompareToZero(w4return, stockDetailData8);
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                if (stockBasic.isFundInside()) {
                    stockDetailData7.setText(ModelUtils.getStringValue(basicData, "JGJC"));
                    stockDetailData8.setText(ModelUtils.getStringValue(basicData, "TYPENAME3"));
                    stockDetailData9.setText(ModelUtils.getStringValue(basicData, "NAV"));
                    stockDetailData10.setText(ModelUtils.getStringValue(basicData, "NAVDATE"));
                    //溢价率
                    Double nav = ModelUtils.getDoubleValue(basicData, "NAV", 0);
                    if (nav != 0 && apiStock.getPrice() != null) {
                        double v = (apiStock.getPrice() / nav) - 1;
                        stockDetailData11.setText(StringHandler.formatPercent(v, 2));
                    }
                    stockDetailData12.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(basicData, "FEGM", 0), 2));
                } else {
                    stockDetailData7.setText(StockAPI.getPriceFormatted((Double) basicData.get("LB")));
                    stockDetailData8.setText(StockAPI.getPriceFormatted((Double) basicData.get("HS")) + "%");
                    try {
                        // P/E is price divided by MFSUM and is shown only when MFSUM is positive:
                        // price 20 and MFSUM 0.5 give 40.00. The try block keeps a value of
                        // another type from stopping the rest of the table.
                        Double mgsy = (Double) basicData.get("MFSUM");// 每股收益
                        Double price = apiStock.getPrice();
                        if (mgsy != null && price != null && mgsy > 0) {
                            stockDetailData9.setText(StringHandler.formatDouble(price / mgsy, 2, false, false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Double scsjl = (Double) basicData.get("SCSTC27"); // 流通A股股本,与流通市值结合计算流通市值
                        Double price = apiStock.getPrice();
                        if (scsjl != null && price != null) {
                            // Circulating market value = price × SCSTC27 × 10000; price 10 and
                            // SCSTC27 5000 give 500,000,000, formatted with two decimals.
                            stockDetailData10.setText(StringHandler.formatDouble(price * scsjl * 10000, 2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    stockDetailData11.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                    stockDetailData12.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));

                    ((TextView) v(getView(), R.id.stockAskBidD13)).setText(StockAPI.getVolumeFormatted((Double) basicData.get("VOLUME_BUY"), true));
                    UpDownColorManager.setUpdownColor(true, (TextView) v(getView(), R.id.stockAskBidD13));
                    ((TextView) v(getView(), R.id.stockAskBidD14)).setText(StockAPI.getVolumeFormatted((Double) basicData.get("VOLUME_SELL"), true));
                    UpDownColorManager.setUpdownColor(false, (TextView) v(getView(), R.id.stockAskBidD14));
                }

            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                stockDetailData10.setText(StockAPI.getPriceFormatted((Double) basicData.get("PB")));
            }
        } else if ("US".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailData7.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData8.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0)));
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0)));
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                stockDetailData5.setText(StockAPI.getPriceFormatted((Double) basicData.get("DAY30_HIGH")));
                stockDetailData6.setText(StockAPI.getPriceFormatted((Double) basicData.get("DAY30_LOW")));
                stockDetailData7.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData8.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));
                stockDetailData9.setText(StockAPI.getPriceFormatted((Double) basicData.get("PE")));
                stockDetailData10.setText(StockAPI.getPriceFormatted((Double) basicData.get("PB")));
                stockDetailData11.setText(StockAPI.getPriceFormatted((Double) basicData.get("FUND_BETA")));
                stockDetailData12.setText(StringHandler.formatDouble((Double) basicData.get("TCAP"), 2));
            }
        }
        // Reveals the content once data exists, then tries the alert hint. The child fragments are
        // added on every pass, but their tag lookups make only the first call add anything.
        pullToRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        showAlertHint();
        isDataInited = true;
        errorMsgTextView.setVisibility(View.GONE);
        startRefreshNews();
        // Only HS individual stocks, funds included, get the extra fragment, which matches the
        // tabbed layout chosen in initBasicView.
        if ("HS".equals(market) && !stockBasic.isIndex()) {
            startRefreshExtra();
        }
    }

    /**
     * Fills ten rows from five quote levels, alternating: row 0 is ask5 and row 1 is bid1, row 2
     * is ask4 and row 3 is bid2, and so on. Prices use three decimals for in-exchange funds and
     * two otherwise. The summed volumes, divided by 100, give a ratio and a difference: bids of
     * 3000 and asks of 1000 give (3000 - 1000) / 4000 = 50.00% and 2000. With both sums zero the
     * ratio cell keeps its old text.
     */
    private void setBidAskView() {
        if (stockAskBidDArray != null && apiStock != null) {
            double sumBid = 0;
            double sumAsk = 0;
            int decimalScale = 2;
            if (apiStock.isFundInside()) {
                decimalScale = 3;
            }
            for (int i = 0; i < 5; i++) {
                int askLevel = 5 - i;
                int bidLevel = 1 + i;
                int askRow = i * 2;
                int bidRow = i * 2 + 1;
                Double ask = (Double) apiStock.getExtraValue("ask" + askLevel);
                Double askVol = (Double) apiStock.getExtraValue("askvol" + askLevel);
                Double bid = (Double) apiStock.getExtraValue("bid" + bidLevel);
                Double bidVol = (Double) apiStock.getExtraValue("bidvol" + bidLevel);
                if (bidVol != null) {
                    sumBid += bidVol;
                }
                if (askVol != null) {
                    sumAsk += askVol;
                }
                stockAskBidDArray[askRow].setText(StockAPI.getPriceFormatted(ask, decimalScale));
                UpDownColorManager.setUpdownColor(StockAPI.isUpCompareToYestclose(apiStock, ask), stockAskBidDArray[askRow]);
                stockAskBidVArray[askRow].setText(StockAPI.getBidAskVolumeFormatted(askVol));
                stockAskBidDArray[bidRow].setText(StockAPI.getPriceFormatted(bid, decimalScale));
                UpDownColorManager.setUpdownColor(StockAPI.isUpCompareToYestclose(apiStock, bid), stockAskBidDArray[bidRow]);
                stockAskBidVArray[bidRow].setText(StockAPI.getBidAskVolumeFormatted(bidVol));
            }
            sumBid = sumBid / 100;// 转换成手
            sumAsk = sumAsk / 100;// 转换成手
            if (sumBid + sumAsk != 0) {
                double commissionRatio = (sumBid - sumAsk) / (sumBid + sumAsk);
                ((TextView) v(getView(), R.id.stockAskBidD11)).setText(StringHandler.formatPercent(commissionRatio, 2));
            }
            ((TextView) v(getView(), R.id.stockAskBidD12)).setText(StringHandler.formatDouble(sumBid - sumAsk, 0, false, false));
        }
    }


    /**
     * Loads quote data for this stock and its market in one request; the market key follows the
     * stock's market, so HK uses MARKET_HK, US uses MARKET_NASDAQ and every other market falls
     * back to MARKET_HS. The timer's auto-refresh flag silences the network toast on a failed
     * periodic refresh once the first load is over.
     */
    private void startRefreshApi(final boolean isAutoRefresh) {
        // One request carries both the stock key and the market key; the response map is looked up
        // by the same two keys.
        final String key = stockBasic.getApiKey();
        String marketQuoteKey = "MARKET_HS"; //A股市场行情
        if ("HK".equals(stockBasic.getMarket())) {
            marketQuoteKey = "MARKET_HK"; //根据个股的market,拿到对应的市场行情
        } else if ("US".equals(stockBasic.getMarket())) {
            marketQuoteKey = "MARKET_NASDAQ";
        }
        final String marketKey = marketQuoteKey;
        NESubscriber<Map<String, StockAPI>> nesub = new NESubscriber<Map<String, StockAPI>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The first failure shows a toast and the retry text in place of the spinner;
                // later failures toast only for refreshes that were not automatic.
                if (isFirstLoad) {//如果是第一次加载失败，显示重新加载
                    isFirstLoad = false;
                    ToastUtil.showToastShort(R.string.error_network_fail);
                    progressBar.setVisibility(View.GONE);
                    errorMsgTextView.setVisibility(View.VISIBLE);
                } else {
                    if (!isAutoRefresh) {
                        ToastUtil.showToastShort(R.string.error_network_fail);
                    }
                }
                hideAutoLoading();
            }

            @Override
            public void onNext(Map<String, StockAPI> apis) {
                super.onNext(apis);
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // A key missing from the response leaves that field null, and the formatters and
                // later null checks handle it.
                apiStock = apis.get(key);
                marketInfo = apis.get(marketKey);
                // setBasicData runs after every quote so the price-based figures (P/E, market
                // value, premium) follow the new price.
                setApiData();
                setBasicData();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.setRefreshing(false);
                    if (showUpdateTimeToast) {
                        Toast.makeText(context, context.getString(R.string.last_update) + DateUtils.format(new Date()), Toast.LENGTH_SHORT).show();
                        showUpdateTimeToast = false;
                    }
                }
                hideAutoLoading();
            }
        };
        // The subscription is registered under the page id; onDestroyView and onDestroy remove
        // that group.
        final Subscription sub = RxImoney.getInstance().requestStockDetail(Arrays.asList(key, marketQuoteKey)).subscribe(nesub);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(sub);
    }

    /**
     * Loads the basic figures. A failure is reported only on the first load, and later failures
     * stay silent. Only the first element of the "data" list is used.
     */
    private void startRefreshBasicData() {
        NESubscriber<Map<String, Object>> sub = new NESubscriber<Map<String, Object>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isFirstLoad) {
                    isFirstLoad = false;
                    ToastUtil.showToastShort(R.string.error_network_fail);
                    progressBar.setVisibility(View.GONE);
                    errorMsgTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(Map<String, Object> basicMaps) {
                super.onNext(basicMaps);
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.setRefreshing(false);
                }
                List<Map<String, Object>> datamaps = ModelUtils.getListMapValue(basicMaps, "data");
                if (datamaps != null && datamaps.size() > 0) {
                    basicData = datamaps.get(0);
                    setBasicData();
                }

            }
        };
        final Subscription subscription = RxImoney.getInstance().requestBasicData(stockBasic).subscribe(sub);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(subscription);
    }

    /**
     * Adds the news fragment once for each stock, using a tag built from the API key. Pending
     * transactions are executed right away so the fragment is in place before its holder is set,
     * which also turns on tab pinning in the scroll listener.
     */
    private void startRefreshNews() {
        if (isDestroyed) return;
        String newsFragmentTag = "StockDetailNewsFragment" + stockBasic.getApiKey();
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment newsFragmentTmp = childFragmentManager.findFragmentByTag(newsFragmentTag);
        if (newsFragmentTmp == null) {
            StockDetailNewsFragment newsFragment = new StockDetailNewsFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable(STOCK_BASIC, stockBasic);
            newsFragment.setArguments(arguments);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.newsFragment, newsFragment, newsFragmentTag);
            transaction.commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
            newsOverFloatHolder = new OverFloatHolder();
            newsOverFloatHolder.tabOverFloat = newsFragment;
            newsOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {
                @Override
                public void onTabChange(int tabType) {
                    // After a tab change while scrolled below the news top, the page scrolls back
                    // to the saved offset, or to the pin point if none is saved. The scroll is
                    // posted so it runs after the new tab has laid out, and the offset is recorded
                    // now, before that scroll.
                    if (mainScrollView.getScrollY() > (newsFragmentWrapper.getTop() - headerFix.getHeight())) {
                        final int scrollTarget = keepTabPosition != 0 ? keepTabPosition : newsFragmentWrapper.getTop() - headerFix.getHeight();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainScrollView.scrollTo(0, scrollTarget);
                            }
                        });
                        keepTabPosition = mainScrollView.getScrollY();
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the news fragment, but a tab change always returns to the pin point and
     * saves no offset. The scroll check runs inside the posted task, so it reads the layout after
     * the change.
     */
    private void startRefreshExtra() {
        if (isDestroyed) return;
        String extraFragmentTag = "StockDetailExtraFragment" + stockBasic.getApiKey();
        FragmentManager childFragmentManager = getChildFragmentManager();
        StockDetailExtraFragment extraFragmentTmp = (StockDetailExtraFragment) childFragmentManager.findFragmentByTag(extraFragmentTag);
        if (extraFragmentTmp == null) {
            StockDetailExtraFragment extraFragment = new StockDetailExtraFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable(STOCK_BASIC, stockBasic);
            extraFragment.setArguments(arguments);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.extraFragment, extraFragment, extraFragmentTag);
            transaction.commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
            extraOverFloatHolder = new OverFloatHolder();
            extraOverFloatHolder.tabOverFloat = extraFragment;
            extraOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {
                @Override
                public void onTabChange(int tabType) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainScrollView.getScrollY() > (extraFragmentWrapper.getTop() - headerFix.getHeight())) {
                                mainScrollView.scrollTo(0, extraFragmentWrapper.getTop() - headerFix.getHeight());
                            }
                        }
                    });
                }
            });
        }
    }

    public NEScrollView getMainScrollView() {
        return mainScrollView;
    }

    public ViewGroup getHeaderFix() {
        return headerFix;
    }

    public ViewGroup getExtraContainer() {
        return extraFragmentWrapper;
    }

    /**
     * 行情和图表一起刷新
     */
    private void forceRefresh() {
        // Shows the toolbar spinner and restarts both timers. The spinner is cleared by the quote
        // handlers, and the flag makes the next successful quote show the last-update toast.
        showAutoLoading();
        apiRefreshTimer.start();
        basicRefreshTimer.start();
        showUpdateTimeToast = true;
    }

    private void showAutoLoading() {
        inAutoLoading = true;
        invalidToolbar();
    }

    private void hideAutoLoading() {
        inAutoLoading = false;
        invalidToolbar();
    }

    /**
     * Toolbar的菜单选择事件
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        // Handles home, refresh, share and search; any other item returns false so the host can
        // handle it.
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.refresh: {    //刷新事件
                forceRefresh();
                AnchorUtil.setEvent("REFRESH","个股详情");
                break;
            }
            case R.id.share:
                share();
                break;
            case R.id.search:
                SearchActivity.launch(getNeActivity());
                break;
            default: {

                return false;
            }
        }
        return true;

    }

    @Override
    public void onDestroyView() {
        // Cancels this page's requests and releases the chart before marking the view destroyed,
        // so late callbacks fall through the isDestroyed checks.
        RxAppService.getInstance().removeCompositeSub(getPageId());

        chartView.destroy();
        isDestroyed = true;
        super.onDestroyView();
    }


    /**
     * Opens the share dialog, which calls back through onSelect for a channel or getScreenShot for
     * a screenshot.
     */
    private void share() {
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + stockBasic.getApiKey());
    }

    @Override
    public void getScreenShot() {
        // Captures the whole activity and saves it in the background; mAysncListener then closes
        // the progress dialog and opens the edit screen with the saved path.
        showDealingBitmap();
        Bitmap captureActivity = ViewUtils.captureActivity(context);
        SaveBitmapTask bitmapTask = new SaveBitmapTask(captureActivity, getNeActivity());
        bitmapTask.setImplAysncListener(mAysncListener).execute();
    }


    private void showDealingBitmap() {
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    private void hideDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    ImplAysncListener mAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object object) {
            hideDealing();
            // Only a String result is treated as a file path; any other result just closes the
            // progress dialog.
            if (object != null && object instanceof String) {
                String path = (String) object;
                ShotShareEditActivity.launch(getNeActivity(), path);
            }
        }
    };

    @Override
    public void onSelect(IShareChannels.ShareType shareType) {
        // Sharing needs a loaded quote and filled table; markets other than HS, HK and US return
        // without sharing.
        if (stockBasic != null && apiStock != null && isDataInited) {
            String url;
            if ("HS".equals(market)) {
                url = String.format("http://m.quotes.example/stock/%s.html", stockBasic.getCode());
            } else if ("HK".equals(market)) {
                url = String.format("http://m.quotes.example/hkstock/%s.html", stockBasic.getCode());
            } else if ("US".equals(market)) {
                url = String.format("http://m.quotes.example/usstock/%s.html", stockBasic.getCode());
            } else {
                return;
            }
            String title = getString(R.string.share_stock_title, apiStock.getName(), apiStock.getSymbol());
            // The description lists price, change amount, change percent and time on separate
            // lines, using the same formatters as the header.
            StringBuffer des = new StringBuffer();
            String priceFormatted = StockAPI.getPriceFormatted(apiStock);
            String percent = StockAPI.getPercentFormatted(apiStock);
            String updownFormatted = StockAPI.getUpdownFormatted(apiStock);
            String time = StockAPI.getTimeFormatted(apiStock);
            des.append("现价：").append(priceFormatted).append("\n");
            des.append("涨跌额：").append(updownFormatted).append("\n");
            des.append("涨跌幅：").append(percent).append("\n");
            des.append("时间：").append(time);
            CommonShareModel shareModel = new CommonShareModel();
            shareModel.setUrl(url).setDes(des.toString()).setTitle(title);
            // defer builds the bitmap and saves it only when subscribed, and no scheduler is set,
            // so it runs on the calling thread. onStart shows the progress dialog, onNext hides it
            // and starts the share, and onSubscriberEnd dismisses it.
            Observable.defer(new Func0<Observable<String>>() {

                @Override
                public Observable<String> call() {
                    return saveScreenshot();
                }

                public Observable<String> saveScreenshot() {
                    Bitmap bitmap = StockDetailNewFragment.this.getStockBitmap();
                    return Observable.just(BitmapUtil.saveBitmap(getNeActivity(), bitmap, "ScreenShot"));
                }

            }).subscribe(new NESubscriber<String>() {
                @Override
                public void onSubscriberEnd(Object data) {
                    super.onSubscriberEnd(data);
                    dismissDealing();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(String s) {
                    super.onNext(s);
                    shareWithPath(s);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showDealingBitmap();
                }

                public void shareWithPath(String path) {
                    hideDealing();
                    shareModel.setPath(path);
                    ShareManager.getInstance().share(StockDetailNewFragment.this.getNeActivity(), shareModel, shareType);
                }
            });
        }
    }

    /**
     * 截取分享的图片数据(内容包括header区、chart区、footer区)
     */
    private Bitmap getStockBitmap() {
        // Draws the detail_share area into an RGB_565 bitmap and copies it. The copy goes into the
        // share layout under a title made of name and symbol, and the rendered drawing cache of
        // that layout is returned.
        View share = v(getView(), R.id.detail_share);
        Bitmap bitmap = Bitmap.createBitmap(share.getWidth(), share.getHeight(),
                Bitmap.Config.RGB_565);

        share.draw(new Canvas(bitmap));

        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        share.destroyDrawingCache();

        LayoutInflater vi = LayoutInflater.from(context);

        View view = vi.inflate(R.layout.stock_detail_share, null);

        ImageView shareView = (ImageView) view.findViewById(R.id.share_view);
        shareView.setImageBitmap(temp);
        String title;
        if (stockBasic != null) {
            title = stockBasic.getName() + "（" + stockBasic.getSymbol() + "）";
        } else {
            title = mTitle;
        }

        TextView shareTitle = (TextView) view.findViewById(R.id.share_title);
        shareTitle.setText(title);

        view.setDrawingCacheEnabled(true);
        // The inflated layout has no parent, so it is measured with UNSPECIFIED specs to get its
        // natural size, then laid out at that size before the cache is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back leaves fullscreen by requesting portrait and consumes the event;
        // otherwise the host handles it.
        if (isLandscape()) {
            onFullScreenListener.onExitFullScreen();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isRunning stops the delayed alert hint from showing. The timers stop and resume
        // with the page.
        isRunning = false;
        apiRefreshTimer.stop();
        basicRefreshTimer.stop();
        alertHint.hideHint();
        dismissDealing();
    }

    private void dismissDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follow buttons are refreshed first so changes made on other pages show up. Then both
        // timers start, and isRunning is set last.
        setFollowText();
        apiRefreshTimer.start();
        basicRefreshTimer.start();
        isRunning = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The choice follows the requested orientation, not newConfig.
        if (isLandscape()) {
            chartFullscreen(true);
        } else {
            chartFullscreen(false);
        }
    }

    /**
     * Full-size layout params for the first-time chart guide overlay added to rootView.
     */
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_add_stock:
                onFollowStock();
                break;
            case R.id.tv_remove_stock:
                onDeleteStock();
                break;
            case R.id.tv_warning:

                // Alert settings need a logged-in account; both the stock and the current quote go
                // to the settings screen.
                if (AccountModel.isLogged()) {
                    Intent intent = new Intent(context, AlertSettingActivity.class);
                    intent.putExtra("ARG_STOCK", stockBasic);
                    intent.putExtra("ARG_API", (Serializable) apiStock);
                    context.startActivity(intent);
                    AnchorUtil.setEvent("STOCK_DETAIL_ALERT");
                } else {
                    LoginActivity.startLogin(context, null);
                }
                break;
        }
    }

    /**
     * The buttons switch to the unfollowed state before the server replies. On success the stock
     * is removed from the local store, a DELETE event is posted and a toast is shown.
     */
    private void onDeleteStock() {
        final String key = stockBasic.getApiKey();
        setAlertText(false);
        final Subscription sub = RxImoney.getInstance().deleteImoney(getPageId(), key, new NESubscriber<Map<String, Object>>() {

            @Override
            public void onNext(Map<String, Object> map) {
                super.onNext(map);
                StockDao.getInstance().deleteStock(key);
                EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.DELETE));
                ToastUtil.showToastShort("取消自选股");
            }
        });
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(sub);
    }

    /**
     * Unlike removal, the buttons switch to the followed state only in onSubscriberEnd, together
     * with the toast, the event and the FOLLOW list update.
     */
    private void onFollowStock() {
        RxImoney.getInstance().followImoney(getPageId(), stockBasic, new NESubscriber<Map<String, Object>>() {

            @Override
            public void onSubscriberEnd(Object object) {
                super.onSubscriberEnd(object);
                Toast.makeText(context, getString(R.string.add_completed), Toast.LENGTH_SHORT).show();
                AnchorUtil.setEvent("STOCK_DETAIL_ADD");
                setAlertText(true);
                EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.FOLLOW));
            }
        });
    }

    /**
     * Both callbacks only change the requested orientation; the layout follows through
     * onConfigurationChanged and chartFullscreen.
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
     * Moves the chart between the normal and fullscreen containers, detaching it first because a
     * view can have only one parent. Entering fullscreen hides the detail content, the action bar
     * and the status bar, and stops pager swiping. It also shows a first-time guide, which a
     * preference set by its close button turns off. Leaving reverses each step and removes any
     * open guide without saving the preference.
     */
    private void chartFullscreen(boolean fullscreen) {
        ViewGroup parent = (ViewGroup) chartView.getParent();
        if (parent != null) {
            parent.removeView(chartView);
        }
        ActionBar neActionBar = ((BaseActivity) getNeActivity()).getNEActionBar();
        if (fullscreen) {
            if (alertHint.isShowing()) {
                alertHint.hideHint();
            }
            chartView.fullscreenCallback(true);
            charFullscreenContainer.addView(chartView);
            stockDetailContainer.setVisibility(View.INVISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (neActionBar != null) {
                neActionBar.hide();
            }
            if (isChild) {
                StockDetailPagerFragment parentFragment = (StockDetailPagerFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.setPagerNoScroll(true);
                }
            }

            // rootView's tag holds the open guide view, so a second entry into fullscreen does not
            // add another one.
            if (!PrefHelper.getBoolean("SETTING_FIRST_CHART_GUIDE", false)
                    && (View) rootView.getTag() == null) {

                View view = LayoutInflater.from(context).inflate(
                        R.layout.stock_detail_chart_guide, null);
                rootView.addView(view, generateDefaultLayoutParams());
                rootView.setTag(view);

                Button button = v(getView(), R.id.chart_guide_close);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PrefHelper.putBoolean("SETTING_FIRST_CHART_GUIDE", true);
                        View childAt = (View) rootView.getTag();
                        if (childAt != null) {
                            rootView.removeView(childAt);
                            rootView.setTag(null);
                        }
                    }
                });
            }
        } else {
            chartView.fullscreenCallback(false);
            charContainer.addView(chartView);
            stockDetailContainer.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (neActionBar != null) {
                neActionBar.show();
            }
            if (isChild) {
                StockDetailPagerFragment parentFragment = (StockDetailPagerFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.setPagerNoScroll(false);
                }
            }
            View childAt = (View) rootView.getTag();
            if (childAt != null) {
                rootView.setTag(null);
                rootView.removeView(childAt);
            }
        }
    }

    /**
     * Reads the requested orientation, so a device rotation that this fragment did not request
     * does not count.
     */
    private boolean isLandscape() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == getActivity()
                .getRequestedOrientation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxAppService.getInstance().removeCompositeSub(getPageId());
    }

    /**
     * Maps four non-zero status codes from the quote's extras to their own strings and sets
     * isTingPai. A zero, missing or non-numeric status, or any other code, falls back to the
     * market quote's status, or null without one.
     */
    private String getStockStatus() {
        isTingPai = false;
        if (apiStock != null) {
            Object object = apiStock.getExtraValue("status");
            Integer status = null;
            if (object != null && object instanceof Number) {
                status = ((Number) object).intValue();
            }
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
        return marketInfo!=null?(String) marketInfo.getExtraValue("status"):null;
    }


    /**
     * Records analytics for the initial state: index taps for known index keys with a name, the
     * default chart type, and for HS individual stocks the default footer tab and sub-tab.
     */
    private void setInitAnchor() {
        if (indexAnchorKey.contains(stockBasic.getApiKey()) && !TextUtils.isEmpty(stockBasic.getName())) {
            AnchorUtil.setEvent("INDEX_TAP",stockBasic.getName());
        }
        AnchorUtil.setEvent("CHART_TYPE","分时");
        if ("HS".equals(stockBasic.getMarket()) && !stockBasic.isIndex()) {
            AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP","简介");
            AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP","公司简介");
        }

    }

    /**
     * Does nothing until both header views have been bound in initBasicView.
     */
    public void updateColor(Integer color) {
        if (header != null && headerFix != null) {
            header.setBackgroundColor(color);
            headerFix.setBackgroundColor(color);
        }
    }
}
