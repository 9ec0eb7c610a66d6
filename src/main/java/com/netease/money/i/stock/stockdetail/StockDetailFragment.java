/*
 * Builds and runs a quote-detail screen for one security, used either as a standalone screen or as
 * one page inside StockDetailPagerFragment. The screen takes a StockBasic from the intent or
 * arguments and builds market-specific labels and views. Two RefreshTimers then drive two
 * requests: a live quote that also asks for the market entry, and a basic-data map. Both results
 * feed setApiData and setBasicData, and the second of these also attaches the news and extra child
 * fragments. Shared flags such as isRunning, isFirstLoad, isDataInited and isDestroyed keep
 * lifecycle callbacks, late network results, sharing, the full-screen chart and the pinned child
 * tab bars consistent with each other.
 */
package com.netease.money.i.stock.stockdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.SystemBarTintManager;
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
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.ui.base.fragment.BaseLayzFragment;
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
 * 个股详情
 */
public class StockDetailFragment extends BaseLayzFragment implements View.OnClickListener, ShareDialogFragment.OnSelectPlate, OnBackPressedListener {

    /**
     * Key under which the StockBasic is read from the intent or arguments and passed on to the
     * news and extra child fragments.
     */
    public static final String STOCK_BASIC = "stock_basic";

    /**
     * API keys for which setInitAnchor reports an INDEX_TAP analytics event with the security's
     * name when the screen opens.
     */
    private static final List<String> indexAnchorKey = Arrays.asList(
        //上证指数 深证成指 沪深300  HSI  HSCEI  HSCCI  道琼斯  纳斯达克  标普500
        "0000001", "1399001", "1399300",  "hkHSI",   "hkHSCEI",  "hkHSCCI",   "US_DOWJONES", "US_NASDAQ", "US_SP500");

    /**
     * Label resources for the ten order-book rows, in row order. initBasicView copies them into
     * stockAskBidTArray one to one, so this array and the three row arrays must keep the same
     * length.
     */
    private static int[] defaultsBidT = {R.string.stock_ask_bid_t1, R.string.stock_ask_bid_t2,
            R.string.stock_ask_bid_t3, R.string.stock_ask_bid_t4, R.string.stock_ask_bid_t5,
            R.string.stock_ask_bid_t6, R.string.stock_ask_bid_t7, R.string.stock_ask_bid_t8,
            R.string.stock_ask_bid_t9, R.string.stock_ask_bid_t10};

    TextView shareTagView;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. It delays the alert
     * hint and defers scrolls until after a child tab change has been processed.
     */
    private Handler handler = new Handler();

    /**
     * Latest live quote from startRefreshApi. It stays null until the first response arrives, and
     * most render paths check for that.
     */
    private StockAPI apiStock;
    /**
     * Static description of the security, resolved once in initStockBasic. Market, code, API key
     * and index or fund flags all come from it.
     */
    private StockBasic stockBasic;
    /**
     * First row of the "data" list from the basic-data request. setBasicData renders nothing until
     * both this and apiStock are present.
     */
    private Map<String, Object> basicData;

    /**
     * Market-wide entry returned with the quote. getStockStatus falls back to its "status" value
     * when the security itself has no special status.
     */
    private StockAPI marketInfo;

    private BaseActivity context;

    /**
     * True while the refresh timers are meant to run. The delayed alert hint checks it so that it
     * does not pop up after the screen has been paused.
     */
    private boolean isRunning = false;
    /**
     * Set in onPause only for a standalone screen that was running, so that onResume restarts
     * timers just for that case.
     */
    private boolean pausedWhileRunning = false;
    private boolean isTingPai = false;
    /**
     * Becomes true after the first complete setBasicData pass. onSelect refuses to share before
     * then.
     */
    private boolean isDataInited;
    /**
     * Set in onDestroyView. Rendering and child-fragment methods return early once it is set,
     * because network callbacks can still arrive after the views are gone.
     */
    private boolean isDestroyed;
    /**
     * Decides whether a failure shows the full error view (first load) or only a toast. Either
     * request's first response clears it, and tapping the error text sets it again.
     */
    private boolean isFirstLoad = true;
    /**
     * Armed by forceRefresh so that the next successful quote response shows a one-off "last
     * update" toast.
     */
    private boolean showUpdateTimeToast = false;

    private String market;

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

    private SwipeRefreshLayout pullToRefreshLayout;

    private WaveView waveView;

    private ChartView chartView;

    /**
     * The chart is moved between charContainer (normal layout) and charFullscreenContainer
     * (landscape), while stockDetailContainer is hidden during full screen.
     */
    private ViewGroup charFullscreenContainer;
    private ViewGroup stockDetailContainer;
    private ViewGroup charContainer;
    private ViewGroup header;

    TextView price;
    TextView priceFix;
    TextView updown;
    TextView nameView;
    TextView symbolView;
    TextView updownFix;
    TextView percent;
    TextView percentFix;
    TextView statusView;
    TextView update;

    /**
     * Read from the activity intent in onCreate. It selects pager-child behaviour: lazy start, a
     * toolbar owned by the parent, and colour changes sent as events.
     */
    private boolean isChild;

    private ViewGroup newsFragmentWrapper;
    private ViewGroup extraFragmentWrapper;
    /**
     * Scroll position remembered by the news tab-change listener, so that later tab switches
     * return to where the user was reading instead of the pinning point.
     */
    private int keepTabPosition;
    ProgressDialog mProgressDialog;

    /**
     * Quote timer; each tick calls startRefreshApi. basicRefreshTimer below was built with 60 and,
     * on each tick, reloads basic data and the chart.
     */
    private RefreshTimer apiRefreshTimer;
    private RefreshTimer basicRefreshTimer;
    /**
     * Order-book rows: label (T), price (D) and volume (V) views, indexed 0 to 9. They are found
     * once and kept across later calls to initBasicView.
     */
    TextView[] stockAskBidTArray;
    private TextView[] stockAskBidDArray;
    private TextView[] stockAskBidVArray;

    private NEScrollView mainScrollView;

    private ViewGroup headerFix;

    /**
     * Pinning state for the news and extra child fragments' tab bars. Each stays null until that
     * child fragment has been added.
     */
    private OverFloatHolder newsOverFloatHolder;
    private OverFloatHolder extraOverFloatHolder;

    /**
     * Container just below headerFix. overFloatTab moves a child's tab widget into it while that
     * child's section scrolls past.
     */
    private ViewGroup overFlowFix;

    View baseTab;
    private ProgressBar progressBar;
    private TextView errorMsgTextView;
    protected MenuItem refreshItem;
    private View refreshLoading;
    /**
     * True while a timer-driven or forced refresh is in flight. refreshToolbar turns it into a
     * spinner on the refresh menu item.
     */
    private boolean inAutoLoading = false;
    /**
     * alertHint is the alert-button guide bubble. alertHintShowed is an in-memory copy of the
     * persisted GUIDE_HINT_ALERT flag.
     */
    private GuideHint alertHint;
    private boolean alertHintShowed;
    private LayoutInflater layoutInflater;
    private RelativeLayout mRootView;
    private Toolbar mToolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a standalone screen contributes its own options menu; a pager child relies on the
        // parent's toolbar.
        super.onCreate(savedInstanceState);
        isChild = getNeActivity().getIntent().getBooleanExtra("isChild", false);
        if (!isChild) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected void onLazyLoad() {
        // Pager children start refreshing here instead of in onActivityCreated. This relies on the
        // timers having been created in onViewCreated.
        if (isChild) {
            setFollowText();
            apiRefreshTimer.start();
            basicRefreshTimer.start();
            isRunning = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so both timers already exist when a
        // standalone screen starts them here.
        if (!isChild) {
            setFollowText();
            apiRefreshTimer.start();
            basicRefreshTimer.start();
            isRunning = true;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host as a BaseActivity. Later code uses it for toolbar, status-bar and dialog
        // work, so the host must be one.
        context = (BaseActivity) getNeActivity();
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        // mRootView is the outer layout that can hold the chart guide overlay. rootView is
        // reassigned to the inner detail view, so later v(rootView, …) lookups search only inside
        // it.
        mRootView = (RelativeLayout) root;
        mToolbar = (Toolbar) v(root, R.id.toolbar);
        rootView = v(root, R.id.stock_detail);

        //behavior
        mainScrollView = (NEScrollView) v(rootView, R.id.main_scroll_view);
        // Shows the fixed header once scrolling passes the bottom of the full header, and hides
        // the alert bubble then so it is not left pointing at a hidden button. The same scroll
        // offset drives pinning of both child tab bars.
        mainScrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(NEScrollView scrollView, int x, int y, int oldx, int oldy) {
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
        header = (ViewGroup) v(rootView, R.id.detail_header);
        overFlowFix = (ViewGroup) v(rootView, R.id.fix_over_float);
        headerFix = (ViewGroup) v(rootView, R.id.header_fix);
        newsFragmentWrapper = (ViewGroup) v(rootView, R.id.newsFragment);
        extraFragmentWrapper = (ViewGroup) v(rootView, R.id.extraFragment);

        //chartview
        charContainer = (ViewGroup) v(rootView, R.id.chart_container);
        charFullscreenContainer = (ViewGroup) v(rootView, R.id.chart_fullscreen_container);
        stockDetailContainer = (ViewGroup) v(rootView, R.id.stock_detail_container);


        chartView = (ChartView) v(rootView, R.id.chartView);
        waveView = (WaveView) ViewUtils.find(rootView, R.id.waveView);

        price = (TextView) v(rootView, R.id.detail_price);
        priceFix = (TextView) v(rootView, R.id.detail_price_fix);
        updown = (TextView) v(rootView, R.id.detail_updown);
        updownFix = (TextView) v(rootView, R.id.detail_updown_fix);
        percent = (TextView) v(rootView, R.id.detail_percent);
        percentFix = (TextView) v(rootView, R.id.detail_percent_fix);
        update = (TextView) v(rootView, R.id.detail_update);
        statusView = (TextView) v(rootView, R.id.detail_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A pager child hides its own toolbar because the parent shows one. A standalone screen
        // installs it as the support action bar. Any other host returns here, so none of the setup
        // below runs.
        if (isChild) {
            mToolbar.setVisibility(View.GONE);
        } else if (getNeActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getNeActivity();
            activity.setSupportActionBar(mToolbar);
            activity.showBackIcon(true);
        } else {
            return;
        }

        isDataInited = false;
        isDestroyed = false;
        alertHint = new GuideHint(context);
        // The hint flag is read before any view is filled, so showAlertHint can skip its
        // background check for a hint that was already shown.
        alertHintShowed = PrefHelper.getBoolean("GUIDE_HINT_ALERT", false);
        layoutInflater = LayoutInflater.from(context);
        refreshLoading = layoutInflater.inflate(R.layout.stock_imoney_ic_loading, null);

        // This order matters. stockBasic must exist before the toolbar and views are built, and
        // initBasicView must look up the data views before setApiData writes to them. At this
        // point no quote has arrived, so setApiData runs with a null apiStock.
        initStockBasic();
        invalidToolbar();//初始化share stock,update toolbar 颜色
        initBasicView();
        setApiData();
        addIndicators();

        // The timers are created only once, so a recreated view reuses them rather than stacking
        // new ones. They are started only in onLazyLoad, onActivityCreated, forceRefresh and the
        // chart callback, stopped in onPause and restarted on resume (in onLazyLoad for pager
        // children, in onResume otherwise).
        if (apiRefreshTimer == null) {
            apiRefreshTimer = new RefreshTimer(new RefreshTimer.RefreshListener() {
                @Override
                public void onRefresh(boolean isAutoRefresh) {
                    // Only timer-driven ticks show the toolbar spinner here. Manual refreshes have
                    // already shown it through forceRefresh.
                    if (isAutoRefresh) {
                        showAutoLoading();
                    }
                    startRefreshApi(isAutoRefresh);
                }
            });
        }

        if (basicRefreshTimer == null) {
            basicRefreshTimer = new RefreshTimer(60, new RefreshTimer.RefreshListener() {
                @Override
                public void onRefresh(boolean isAutoRefresh) {
                    startRefreshBasicData();
                    chartView.refreshChart();
                }
            });
        }

        // A view built while the activity already requests landscape, for example after recreation
        // in full-screen mode, starts with the chart full screen.
        if (isLandscape()) {
            chartFullscreen(true);
        }

        setInitAnchor();
    }

    private void initStockBasic() {
        // Runs its body only once. The intent extra wins over the fragment argument, and one of
        // them must supply a StockBasic because getMarket is called unconditionally.
        if (stockBasic == null) {
            stockBasic = (StockBasic) getActivity().getIntent().getSerializableExtra(STOCK_BASIC);
            if (stockBasic == null && (getArguments() != null) && (getArguments().getSerializable(STOCK_BASIC) != null)) {
                stockBasic = (StockBasic) getArguments().getSerializable(STOCK_BASIC);
            }
            // When the passed object is already a full quote, the toolbar is coloured from it at
            // once instead of waiting for the first response.
            if (stockBasic instanceof StockAPI) {
                //当前颜色和useActionBar相关
                StockAPI stockApi = (StockAPI) stockBasic;
                updateToolBarColor(StockAPI.getUpDownColor(stockApi));
            }
            market = stockBasic.getMarket();
            mTitle = stockBasic.getName();
        }
    }

    /**
     * 实时更新主菜单字体和颜色
     */
    public void refreshToolbar(Toolbar toolbar) {
        // On a pager child's first load the shared action bar is hidden. setBasicData shows it
        // again once data has been rendered.
        if (isChild && isFirstLoad) {
            ((BaseActivity) getNeActivity()).getSupportActionBar().hide();
        }
        initStockBasic();
        if (stockBasic == null) {
            return;
        }

        // The toolbar's title views are looked up only once and then reused on every refresh.
        if (nameView == null) {
            nameView = (TextView) ViewUtils.find(toolbar, R.id.name_text);
            shareTagView = (TextView) ViewUtils.find(toolbar, R.id.symbol_sharetag);
            symbolView = (TextView) ViewUtils.find(toolbar, R.id.symbol_text);
        }

        symbolView.setText(stockBasic.getSymbol());

        // Prefers the name from the live quote over the one passed in, so the title follows any
        // update from the server.
        if (apiStock != null) {
            mTitle = apiStock.getName();
        }
        nameView.setText(mTitle);

        //分享的标志
        if ((apiStock != null) && apiStock.isShareStock()) {
            shareTagView.setText(R.string.sharestock);
            ViewUtils.view(shareTagView);
            shareTagView.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.gone(shareTagView);
        }

        Menu menu = toolbar.getMenu();
        // The menu is inflated only while it is empty, so repeated refreshes do not add duplicate
        // items. The click listener is installed at the same time.
        if (menu.size() == 0) {
            getNeActivity().getMenuInflater().inflate(R.menu.stock_detail_menu, menu);
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }

        MenuItem menuItem = menu.findItem(R.id.refresh);
        if (menuItem != null) {
            // Swaps the refresh icon for the loading view while a refresh runs and clears it
            // otherwise. The toolbar is refreshed on every state change, so this tracks
            // inAutoLoading.
            if (inAutoLoading) {
                showRefreshAnimation(menuItem);
            } else {
                menuItem.setActionView(null);
            }
        }
    }

    private void showRefreshAnimation(MenuItem menuItem) {
        // Clears any earlier item first, so only one menu item ever holds the loading view.
        hideRefreshAnimation();
        this.refreshItem = menuItem;
        this.refreshItem.setActionView(refreshLoading);
    }

    private void hideRefreshAnimation(){
        if (refreshItem != null) {
            View actionView = refreshItem.getActionView();
            if (actionView != null) {
                actionView.clearAnimation();
                refreshItem.setActionView(null);
            }
        }
    }

    // 滚动经过子fragment时，把它的tab widget固定在headerFix下方
    private void overFloatTab(int scrollY, View fragmentContainer, OverFloatHolder overFloatHolder) {
        // Pinning starts once the section top minus the fixed header height is reached. Example:
        // section top 1000, bottom 2000, fixed header 100, tab 80. Pinning starts at scroll 900
        // and the bound is 2000-100-80 = 1820. From 1820 to 1900 the tab is pushed up by
        // scroll-1820, and past 1900 it is hidden.
        if (scrollY >= fragmentContainer.getTop() - headerFix.getHeight()) {
            // A null tabView means the tab is not pinned yet. The widget is handed over once,
            // detached from its parent, moved into overFlowFix, and its original padding is saved
            // for later restores.
            if (overFloatHolder.tabView == null) {
                TabOverFloat tabOverFloat = overFloatHolder.tabOverFloat;
                overFloatHolder.tabView = tabOverFloat.handOverTabWidget();
                overFloatHolder.tabHeight = overFloatHolder.tabView.getHeight();
                if (overFloatHolder.tabView.getParent() != null) {
                    ((ViewGroup) overFloatHolder.tabView.getParent()).removeView(overFloatHolder.tabView);
                }
                overFlowFix.addView(overFloatHolder.tabView);
                overFloatHolder.padding = getPadding(overFloatHolder.tabView);
            }

            int overfloatTopBound = fragmentContainer.getBottom() - headerFix.getHeight() - overFloatHolder.tabHeight;
            Rect padding = overFloatHolder.padding;
            // The tab is made visible first, so a tab hidden earlier reappears when the user
            // scrolls back into the section.
            ViewUtils.view(overFloatHolder.tabView);
            if (scrollY > overFloatHolder.tabHeight + overfloatTopBound) {//newfragment过完就隐藏
                ViewUtils.gone(overFloatHolder.tabView);
            } else if (scrollY >= overfloatTopBound) {//活动区域
                // The tab slides out by shrinking its top padding by the distance scrolled past
                // the bound. For example, at scroll 1850 with bound 1820 the top padding drops by
                // 30.
                overFloatHolder.tabView.setPadding(padding.left, padding.top - (scrollY - overfloatTopBound), padding.right, padding.bottom);
            } else {//未到newFragee区域
                overFloatHolder.tabView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        } else {
            // Scrolling back above the section hands the widget back to its fragment, visible and
            // with its original padding. tabView is then nulled so the next pass pins it again.
            if (overFloatHolder.tabView != null) {
                ViewUtils.view(overFloatHolder.tabView);
                overFlowFix.removeView(overFloatHolder.tabView);
                Rect padding = overFloatHolder.padding;
                overFloatHolder.tabView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                overFloatHolder.tabOverFloat.returnTabWidget(overFloatHolder.tabView);
                overFloatHolder.tabView = null;
            }
        }
    }

    /**
     * mTitle holds the toolbar title. It starts from stockBasic and is replaced by the live
     * quote's name once one arrives.
     */
    private String mTitle = "";
    private boolean addBasicView = false;
    public boolean isShangZhengIndex() {
        // Each of these index checks needs the code to match, the market to be HS and the security
        // to be flagged as an index.
        return Constants.SZZS_CODE.equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex() ;
    }

    public boolean isHuShen300Index() {
        return "1399300".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    public boolean isGEIIndex() {
        return "1399006".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    public boolean isShenZhengIndex() {
        return "1399001".equals(stockBasic.getCode()) && "HS".equals(market) && stockBasic.isIndex();
    }

    /**
     * 初始化个股详情基本信息的view
     */
    private void initBasicView() {
        ViewGroup basicHolder = (ViewGroup) v(rootView,R.id.stock_detail_basic_wrapper);

        boolean basicViewAdded = false;
        // HS non-index securities get a two-tab host: basic data plus the order book. If the host
        // already exists, basicViewAdded skips both the inflation and the chart setup below.
        if (isHSStock() && !stockBasic.isIndex()) { //A股
            if ( ViewUtils.find(basicHolder, R.id.stockBasicTabHost) == null) {//初始化过 则不需要再addview
                baseTab =  layoutInflater.inflate(R.layout.stock_detail_basic_tab, basicHolder);
                TabHost basicInfoHost = (TabHost) basicHolder.findViewById(R.id.stockBasicTabHost);
                basicInfoHost.setup();
                basicInfoHost.getTabWidget().setDividerDrawable(null);

                addTab(layoutInflater, basicInfoHost, "basic_tab_1", R.string.stock_detail_tab_basic1, R.id.stock_detail_basic_data);
                addTab(layoutInflater, basicInfoHost, "basic_tab_2", R.string.stock_detail_tab_basic2, R.id.stock_detail_ask_bid);

            } else {
                basicViewAdded = true;
            }
            View line6 = v(rootView,R.id.stockAskBidLine6);
            // Each row array is built only while its field is null, so later calls keep the views
            // found the first time.
            if (stockAskBidTArray == null) {
                stockAskBidTArray =new TextView[] {
                    (TextView)v(rootView,R.id.stockAskBidT1),
                    (TextView)v(rootView,R.id.stockAskBidT2),
                    (TextView)v(rootView,R.id.stockAskBidT3),
                    (TextView)v(rootView,R.id.stockAskBidT4),
                    (TextView)v(rootView,R.id.stockAskBidT5),
                    (TextView)v(rootView,R.id.stockAskBidT6),
                    (TextView)v(rootView,R.id.stockAskBidT7),
                    (TextView)v(rootView,R.id.stockAskBidT8),
                    (TextView)v(rootView,R.id.stockAskBidT9),
                    (TextView)v(rootView,R.id.stockAskBidT10)
                };
            }

            if (stockAskBidDArray == null) {
                stockAskBidDArray =new TextView[] {
                        (TextView)v(rootView,R.id.stockAskBidD1),
                    (TextView)v(rootView,R.id.stockAskBidD2),
                    (TextView)v(rootView,R.id.stockAskBidD3),
                    (TextView)v(rootView,R.id.stockAskBidD4),
                    (TextView)v(rootView,R.id.stockAskBidD5),
                    (TextView)v(rootView,R.id.stockAskBidD6),
                    (TextView)v(rootView,R.id.stockAskBidD7),
                    (TextView)v(rootView,R.id.stockAskBidD8),
                    (TextView)v(rootView,R.id.stockAskBidD9),
                    (TextView)v(rootView,R.id.stockAskBidD10)
                };
            }

            if (stockAskBidVArray ==null) {
                stockAskBidVArray = new TextView[]{
                    (TextView)v(rootView,R.id.stockAskBidV1),
                    (TextView)v(rootView,R.id.stockAskBidV2),
                    (TextView)v(rootView,R.id.stockAskBidV3),
                    (TextView)v(rootView,R.id.stockAskBidV4),
                    (TextView)v(rootView,R.id.stockAskBidV5),
                    (TextView)v(rootView,R.id.stockAskBidV6),
                    (TextView)v(rootView,R.id.stockAskBidV7),
                    (TextView)v(rootView,R.id.stockAskBidV8),
                    (TextView)v(rootView,R.id.stockAskBidV9),
                    (TextView)v(rootView,R.id.stockAskBidV10),
                };
            }
            TextView t11 = (TextView) v(rootView,R.id.stockAskBidT11);
            t11.setText(R.string.stock_ask_bid_t11);

            ((TextView)v(rootView,R.id.stockAskBidT12)).setText(R.string.stock_ask_bid_t12);

            ((TextView)v(rootView,R.id.stockAskBidT13)).setText(R.string.stock_ask_bid_t13);

            ((TextView)v(rootView,R.id.stockAskBidT14)).setText(R.string.stock_ask_bid_t14);

            // Resets all ten order-book rows to their labels and dash placeholders until
            // setBasicAskView fills them with live values.
            for (int i = 0; i < stockAskBidTArray.length; i++) {
                stockAskBidTArray[i].setText(defaultsBidT[i]);
                stockAskBidDArray[i].setText("-");
                stockAskBidVArray[i].setText("-");
            }

            // Fund-inside securities hide the stockAskBidLine6 view.
            if (stockBasic.isFundInside()) {
                ViewUtils.gone(line6);
            }
        } else {//港股+美股
            // Other securities share one plain layout, which is inflated only if the holder does
            // not already contain it.
            if (ViewUtils.find(basicHolder, R.id.stock_detail_view) == null) {
                layoutInflater.inflate(R.layout.stock_detail_basic, basicHolder);
            } else {
                basicViewAdded = true;
            }
        }

        // The chart is set up only when the basic layout was newly added, so its full-screen
        // listener and refresh callback are attached once. The callback restarts the quote timer
        // and redraws the chart.
        if (!basicViewAdded) {
            chartView.initLayout(stockBasic, onFullScreenListener);
            chartView.setChartRefreshCallback(new ChartRefreshCallback() {
                @Override
                public void onRefresh() {
                    apiRefreshTimer.start();
                    chartView.refreshChart();
                }
            });
        }

        TextView detailText0 = (TextView) v(rootView,R.id.stockDetailText1);
        TextView detailText1 = (TextView) v(rootView,R.id.stockDetailText2);
        TextView detailText2 = (TextView) v(rootView,R.id.stockDetailText3);
        TextView detailText3 = (TextView) v(rootView,R.id.stockDetailText4);
        TextView detailText4 = (TextView) v(rootView,R.id.stockDetailText5);
        TextView detailText5 = (TextView) v(rootView,R.id.stockDetailText6);
        TextView detailText6 = (TextView) v(rootView,R.id.stockDetailText7);
        TextView detailText7 = (TextView) v(rootView,R.id.stockDetailText8);
        TextView detailText8 = (TextView) v(rootView,R.id.stockDetailText9);
        TextView detailText9 = (TextView) v(rootView,R.id.stockDetailText10);
        TextView detailText10 = (TextView) v(rootView,R.id.stockDetailText11);
        TextView detailText11 = (TextView) v(rootView,R.id.stockDetailText12);

        stockDetailData1 = (TextView) v(rootView,R.id.stockDetailData1);
        stockDetailData2 = (TextView) v(rootView,R.id.stockDetailData2);
        stockDetailData3 = (TextView) v(rootView,R.id.stockDetailData3);
        stockDetailData4 = (TextView) v(rootView,R.id.stockDetailData4);
        stockDetailData5 = (TextView) v(rootView,R.id.stockDetailData5);
        stockDetailData6 = (TextView) v(rootView,R.id.stockDetailData6);
        stockDetailData7 = (TextView) v(rootView,R.id.stockDetailData7);
        stockDetailData8 = (TextView) v(rootView,R.id.stockDetailData8);
        stockDetailData9 = (TextView) v(rootView,R.id.stockDetailData9);
        stockDetailData10 = (TextView) v(rootView,R.id.stockDetailData10);
        stockDetailData11 = (TextView) v(rootView,R.id.stockDetailData11);
        stockDetailData12 = (TextView) v(rootView,R.id.stockDetailData12);

        // All twelve value fields start as dashes. The first six labels are shared by every
        // market, and the last six depend on market and security type.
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

        detailText0.setText(getString(R.string.open));
        detailText1.setText(getString(R.string.yestclose));
        detailText2.setText(getString(R.string.high));
        detailText3.setText(getString(R.string.low));
        detailText4.setText(getString(R.string.volume));
        detailText5.setText(getString(R.string.turnover));

        // This label layout must match the writers. setApiData and setBasicData fill the value at
        // the same position as each label, for example stockDetailData7 under detailText6.
        if ("HS".equals(market)) {
            if (stockBasic.isFundInside()) {
                detailText6.setText(getString(R.string.stock_detail_fund_company));
                detailText7.setText(getString(R.string.stock_detail_fund_type));
                detailText8.setText(getString(R.string.stock_detail_fund_nav));
                detailText9.setText(getString(R.string.stock_detail_fund_navdate));
                detailText10.setText(getString(R.string.stock_detail_fund_zyjl));
                detailText11.setText(getString(R.string.stock_detail_fund_zfe));
            } else if (stockBasic.isIndex()) {
                detailText6.setText(getString(R.string.stock_detail_1_return));
                detailText7.setText(getString(R.string.stock_detail_4_return));
                detailText8.setText(getString(R.string.stock_detail_total_company));
                detailText9.setText(getString(R.string.stock_detail_up_company));
                detailText10.setText(getString(R.string.stock_detail_equal_company));
                detailText11.setText(getString(R.string.stock_detail_down_company));
            } else {
                detailText6.setText(getString(R.string.stock_detail_lb));
                detailText7.setText(getString(R.string.stock_detail_hs));
                detailText8.setText(getString(R.string.stock_detail_pe));
                detailText9.setText(getString(R.string.stock_detail_circulation_market_value));
                detailText10.setText(getString(R.string.stock_detail_52_high));
                detailText11.setText(getString(R.string.stock_detail_52_low));
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                detailText6.setText(getString(R.string.stock_detail_52_high));
                detailText7.setText(getString(R.string.stock_detail_52_low));
                detailText8.setText(getString(R.string.stock_detail_total_company));
                detailText9.setText(getString(R.string.stock_detail_up_company));
                detailText10.setText(getString(R.string.stock_detail_equal_company));
                detailText11.setText(getString(R.string.stock_detail_down_company));
            } else {
                detailText6.setText(getString(R.string.stock_detail_52_high));
                detailText7.setText(getString(R.string.stock_detail_52_low));
                detailText8.setText(getString(R.string.stock_detail_pe));
                detailText9.setText(getString(R.string.stock_detail_pb));
                detailText10.setText(getString(R.string.stock_detail_stock_per_hand));
                detailText11.setText(getString(R.string.stock_detail_market_value));
            }
        } else if ("US".equals(market)) {
            // US securities reuse the volume and turnover slots. Indices show change and percent
            // there, and stocks show the labels stock_detail_4_high and stock_detail_4_low, which
            // setBasicData fills from DAY30_HIGH and DAY30_LOW.
            if (stockBasic.isIndex()) {
                detailText4.setText(getString(R.string.updown));
                detailText5.setText(getString(R.string.percent));
                detailText6.setText(getString(R.string.stock_detail_52_high));
                detailText7.setText(getString(R.string.stock_detail_52_low));
                detailText8.setText(getString(R.string.stock_detail_total_company));
                detailText9.setText(getString(R.string.stock_detail_up_company));
                detailText10.setText(getString(R.string.stock_detail_equal_company));
                detailText11.setText(getString(R.string.stock_detail_down_company));
            } else {
                detailText4.setText(getString(R.string.stock_detail_4_high));
                detailText5.setText(getString(R.string.stock_detail_4_low));
                detailText6.setText(getString(R.string.stock_detail_52_high));
                detailText7.setText(getString(R.string.stock_detail_52_low));
                detailText8.setText(getString(R.string.stock_detail_pe));
                detailText9.setText(getString(R.string.stock_detail_pb));
                detailText10.setText(getString(R.string.beta));
                detailText11.setText(getString(R.string.stock_detail_market_value));
            }
        }

        v(rootView,R.id.tv_add_stock).setOnClickListener(this);
        v(rootView,R.id.tv_remove_stock).setOnClickListener(this);
        v(rootView,R.id.tv_share).setOnClickListener(this);
        v(rootView,R.id.tv_warning).setOnClickListener(this);

        // 进度框
        progressBar = (ProgressBar) v(rootView,R.id.stock_detail_progress_bar);
        errorMsgTextView = (TextView) v(rootView,R.id.stock_detail_error_msg);
        // Retrying resets isFirstLoad so that another failure brings back this error view rather
        // than just a toast.
        errorMsgTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFirstLoad = true;
                errorMsgTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                forceRefresh();
            }
        });

        pullToRefreshLayout = (SwipeRefreshLayout) v(rootView,R.id.pull_to_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void addIndicators() {

        // At most one branch runs. Only the Shanghai-index case adds a visible banner, and the
        // other indices only log an analytics event.
        if (isShangZhengIndex()) {
            addBanner4Guess();
        } else if (isShenZhengIndex()) {
            AnchorUtil.setEvent("STOCK_ISINDEX", "深证指数");
        } else if (isHuShen300Index()) {
            AnchorUtil.setEvent("STOCK_ISINDEX", "沪深300");
        } else if (isGEIIndex()) {
            AnchorUtil.setEvent("STOCK_ISINDEX", "创业板指数");
        }
    }

    private void addBanner4Guess() {
        ImageView guess = (ImageView) v(rootView, R.id.guess_bg);
        PicLoader.loadImage(guess, R.drawable.index_guess);
        guess.setVisibility(View.VISIBLE);
        AnchorUtil.setEvent("STOCK_ISINDEX", "上证指数");
        guess.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GuessActivity.class);
                startActivity(intent);
                AnchorUtil.setEvent("STOCKDETAIL_GUESS");
            }
        });
    }

    private void addTab(LayoutInflater layoutInflater, TabHost tabHost, String tag, int labelResId, int contentId) {

        // Each tab inflates its own indicator view. The content id refers to a view already inside
        // the inflated tab layout.
        View indicator = layoutInflater.inflate(R.layout.stock_detail_tab, null);
        TextView labelTextView = (TextView) indicator.findViewById(R.id.tab_label);
        labelTextView.setText(getString(labelResId));
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(indicator).setContent(contentId);
        tabHost.addTab(tabSpec);
    }

    /**
     * 显示报警的提示
     */
    private void showAlertHint() {


        // The check runs through RxAsyn because isFollowed and the preference are read off the
        // view. The hint is shown only for a followed HS non-index security and only if it has
        // never been shown before.
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                return (!alertHintShowed)
                        && isHSStock() && !stockBasic.isIndex()
                        && ImoneyData.get().isFollowed(stockBasic.getApiKey())
                        && (!PrefHelper.getBoolean("GUIDE_HINT_ALERT", false));
            }
            @Override
            public void onResult(Object result) {
                if ((result instanceof Boolean) && (Boolean) result) {
                    // The 400 ms delay is followed by an isRunning check, so a screen paused in
                    // the meantime shows nothing. The preference is written before the hint is
                    // shown, which limits it to one showing overall.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isRunning) {
                                alertHintShowed = true;
                                PrefHelper.putBoolean("GUIDE_HINT_ALERT", true);
                                alertHint.showHint(HintPo.HINT_PO.HINT_ALERT, v(rootView,
                                        R.id.tv_warning), 0.5f);
                            }
                        }
                    }, 400);
                }
            }
        });
    }

    private boolean isHSStock() {
        return "HS".equals(stockBasic.getMarket());
    }

    private void setFollowText() {
        setAlertText(ImoneyData.get().isFollowed(stockBasic.getApiKey()));
    }

    private void setAlertText(boolean followed) {
        // The add and remove buttons swap visibility with the follow state. The alert button
        // exists only for a followed HS non-index security.
        if (followed) {
            v(rootView,R.id.tv_add_stock).setVisibility(View.GONE);
            v(rootView,R.id.tv_remove_stock).setVisibility(View.VISIBLE);
        } else {
            v(rootView,R.id.tv_add_stock).setVisibility(View.VISIBLE);
            v(rootView,R.id.tv_remove_stock).setVisibility(View.GONE);
        }
        if (followed && isHSStock() && !stockBasic.isIndex()) {
            TextView tvWarning = (TextView) v(rootView,R.id.tv_warning);
            tvWarning.setVisibility(View.VISIBLE);
            // Whether an alert is set is read in the background. The result is applied only if the
            // fragment is still active, because the view may be gone by then.
            RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
                @Override
                public Object onProcess() {
                    return ImoneyData.get().isAlertSet(stockBasic.getApiKey());
                }
                @Override
                public void onResult(Object result) {
                    if (getFragment().isAcitive()) {
                        if ((result instanceof Boolean) && (Boolean) result) {
                            tvWarning.setText(getString(R.string.warn_has_open));
                        } else {
                            tvWarning.setText(getString(R.string.alert_setting));
                        }
                    }
                }
            });
        } else {
            v(rootView,R.id.tv_warning).setVisibility(View.GONE);
        }
    }

    private void setApiData() {
        // Called from network callbacks, so it does nothing once the view is destroyed.
        if (isDestroyed) {
            return;
        }
        // The status is read before anything else because getStockStatus also resets and sets
        // isTingPai.
        String statusText = getStockStatus();
        if (apiStock != null) {
            // A pager child does not colour the shared chrome itself. It posts its page index and
            // status colour so the pager can apply them, while a standalone screen recolours its
            // header, toolbar and status bar directly.
            if (isChild) {
                //切换背景色
                EventBusUtils.post(new PagerUpdateEvent(getPositionInPager(), apiStock.getStatusColor()));
            } else {
                updateColor(apiStock.getStatusColor());
            }
        }
        invalidToolbar();

        // Price, change and percent are written to both the scrolling header and the fixed header,
        // so the two always show the same figures.
        String priceFormat = StockAPI.getPriceFormatted(apiStock);
        price.setText(priceFormat);
        priceFix.setText(priceFormat);

        String updownFormat = StockAPI.getUpdownFormatted(apiStock);
        updown.setText(updownFormat);
        updownFix.setText(updownFormat);

        String percentFormat = StockAPI.getPercentFormatted(apiStock);
        percent.setText(percentFormat);
        percentFix.setText(percentFormat);

        String timeFormat = StockAPI.getTimeFormatted(apiStock);

        // Time strings of 19 or more characters lose their first five. For example, a 19-character
        // timestamp keeps its last 14 characters.
        if (timeFormat.length() >= 19) {
            timeFormat = timeFormat.substring(5);
        }

        if (apiStock != null) {
            Double percentTemp = apiStock.getPercent();
            float percentValue = percentTemp.floatValue();
            // The wave height is nine times the absolute percent change. For example, a percent
            // value of -0.05 gives a level of 0.45.
            waveView.setWaveLevelRatio(Math.abs(9 * percentValue));
            waveView.setVisibility(View.VISIBLE);
            waveView.setWaveColor(Color.parseColor("#33FFFFFF"));
        } else {
            waveView.setVisibility(View.GONE);
        }
        update.setText(timeFormat);
        statusView.setText(statusText);

        if (apiStock != null) {
            // The guess link is shown only when the quote's API key equals SZZS_CODE, and the
            // link's listener is set again on every update.
            final TextView guess = (TextView) v(rootView,R.id.guess);
            guess.setVisibility(Constants.SZZS_CODE.equals(apiStock.getApiKey()) ? View.VISIBLE : View.GONE);
            guess.setOnClickListener(guessOnClickListener);
        }

        stockDetailData1.setText(StockAPI.getOpenFormatted(apiStock));
        stockDetailData2.setText(StockAPI.getYestcloseFormatted(apiStock));
        stockDetailData3.setText(StockAPI.getHighFormatted(apiStock));
        stockDetailData4.setText(StockAPI.getLowFormatted(apiStock));
        stockDetailData5.setText(StockAPI.getVolumeFormatted(apiStock));
        stockDetailData6.setText(StockAPI.getTurnoverFormatted(apiStock));

        // The open, high and low values are coloured up or down through StockAPI's comparisons.
        // The other fields keep the default colour.
        UpDownColorManager.setUpdownColor(StockAPI.isOpenUp(apiStock), stockDetailData1);
        UpDownColorManager.setUpdownColor(StockAPI.isHighUp(apiStock), stockDetailData3);
        UpDownColorManager.setUpdownColor(StockAPI.isLowUp(apiStock), stockDetailData4);

        if ("HS".equals(market)) {
            if (!stockBasic.isIndex()) {
                setBidAskView();
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                // HK values come from the quote's extra map with 0.0 as the default, so a missing
                // key shows a formatted zero. stockDetailData10 is left to setBasicData.
                stockDetailData7.setText(StockAPI.getPriceFormatted(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "52high", 0.0))));
                stockDetailData8.setText(StockAPI.getPriceFormatted(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "52low", 0.0))));
            } else {
                stockDetailData7.setText(StockAPI.getPriceFormatted(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "52high", 0.0))));
                stockDetailData8.setText(StockAPI.getPriceFormatted(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "52low", 0.0))));
                stockDetailData9.setText(StockAPI.getPriceFormatted(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "pe", 0.0))));
                stockDetailData11.setText(String.valueOf(StockAPI.getExtraIntValue(apiStock, "lotsize", 0)));
                stockDetailData12.setText(StringHandler.formatDouble(Double.valueOf(StockAPI.getExtraDoubleValue(apiStock, "market_capital", 0.0)), 2));
            }

        } else if ("US".equals(market)) {
            // US index slots 5 and 6 show change and percent, coloured by the price direction. US
            // stocks show "--" here until setBasicData writes the 30-day high and low.
            if (stockBasic.isIndex()) {
                stockDetailData5.setText(StockAPI.getUpdownFormatted(apiStock));
                stockDetailData6.setText(StockAPI.getPercentFormatted(apiStock));
                UpDownColorManager.setUpdownColor(StockAPI.isPriceUp(apiStock), stockDetailData5, stockDetailData6);
            } else {
                stockDetailData5.setText("--");
                stockDetailData6.setText("--");
            }
        }

        chartView.setApiData(stockBasic, apiStock);
    }

    private int getPositionInPager(){
        // A pager child reports its "index" argument (default 0), and a standalone screen reports
        // -1.
        return isChild? getArguments().getInt("index", 0) : -1;
    }

    private void invalidToolbar() {
        // A pager child's toolbar belongs to the parent, so the parent redraws it for this page's
        // position.
        if (isChild) {
            StockDetailPagerFragment parent = (StockDetailPagerFragment) getParentFragment();
            parent.refreshToolbar(getPositionInPager());
        } else {
            refreshToolbar(mToolbar);
        }
    }

    /**
     * 设置基础数据，如板块信息等
     */
    private void setBasicData() {
        if (isDestroyed) {
            return;
        }
        // Both the quote and the basic-data responses call this method, so whichever arrives
        // second does the rendering. The quote price is needed for the premium, PE and
        // market-value figures.
        if (basicData == null || apiStock == null) {
            return;
        }
        if ("HS".equals(market)) {
            if (stockBasic.isIndex()) {
                // For HS indices the week returns are formatted as prices and coloured by sign.
                // Constituent counts default to 0 when absent, with up counts always in the up
                // colour and down counts in the down colour.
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

            } else if (stockBasic.isFundInside()) {
                stockDetailData7.setText(ModelUtils.getStringValue(basicData, "JGJC"));
                stockDetailData8.setText(ModelUtils.getStringValue(basicData, "TYPENAME3"));
                stockDetailData9.setText(ModelUtils.getStringValue(basicData, "NAV"));
                stockDetailData10.setText(ModelUtils.getStringValue(basicData, "NAVDATE"));

                // Premium over net asset value is price/NAV-1. For example, price 1.05 and NAV
                // 1.00 give 5%. It is skipped when NAV is missing or zero or the price is missing,
                // so the field keeps its previous text.
                double nav = ModelUtils.getDoubleValue(basicData, "NAV", 0);
                if (nav != 0 && apiStock.getPrice() != null) {
                    double deviate = apiStock.getPrice() / nav - 1;
                    stockDetailData11.setText(StringHandler.formatPercent(deviate, 2));
                }

                stockDetailData12.setText(StringHandler.formatDouble((ModelUtils.getDoubleValue(basicData, "FEGM", 0)), 2));

            } else {//默认个股信息

                stockDetailData7.setText(StockAPI.getPriceFormatted((Double) basicData.get("LB")));
                stockDetailData8.setText(StockAPI.getPriceFormatted((Double) basicData.get("HS")) + "%");

                // The PE is price divided by MFSUM and is computed only when MFSUM is positive.
                // For example, price 10 and MFSUM 0.5 give 20.00. Any exception from the cast or
                // the arithmetic is printed and leaves the field unchanged.
                try {
                    Double mfsum = (Double) basicData.get("MFSUM");
                    Double priceTemp = apiStock.getPrice();
                    if (mfsum != null && (priceTemp != null) && mfsum > 0) {
                        stockDetailData9.setText(StringHandler.formatDouble(priceTemp / mfsum, 2, false, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Market value is price times SCSTC27 times 10000. For example, price 10 and
                // SCSTC27 2 give 200000.00 before formatting.
                try {
                    Double circulationMarketValue = (Double) basicData.get("SCSTC27");
                    Double priceTemp = apiStock.getPrice();
                    if (circulationMarketValue != null && priceTemp != null) {
                        stockDetailData10.setText(StringHandler.formatDouble(priceTemp * circulationMarketValue * 10000, 2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                stockDetailData11.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData12.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));

                ((TextView) v(rootView,R.id.stockAskBidD13)).setText(StockAPI.getVolumeFormatted((Double) basicData.get("VOLUME_BUY"),true));
                UpDownColorManager.setUpdownColor(true, (TextView) v(rootView,R.id.stockAskBidD13));
                ((TextView) v(rootView,R.id.stockAskBidD14)).setText(StockAPI.getVolumeFormatted((Double) basicData.get("VOLUME_SELL"),true));
                UpDownColorManager.setUpdownColor(false, (TextView) v(rootView,R.id.stockAskBidD14));
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));//总数
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));	//上涨数目
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0))); //平盘
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0))); //下跌
                UpDownColorManager.setUpdownColor(false, stockDetailData12);
            } else {
                // HK stocks show PB in stockDetailData10. The other HK stock values come from the
                // quote extras in setApiData.
                stockDetailData10.setText(StockAPI.getPriceFormatted((Double) basicData.get("PB")));

            }
        } else if ("US".equals(market)) {
            if (stockBasic.isIndex()) {
                stockDetailData7.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_HIGH")));
                stockDetailData8.setText(StockAPI.getPriceFormatted((Double) basicData.get("WEEK52_LOW")));
                stockDetailData9.setText(String.valueOf(ModelUtils.getIntValue(basicData, "TOTAL", 0)));//总数
                stockDetailData10.setText(String.valueOf(ModelUtils.getIntValue(basicData, "UP", 0)));	//上涨数目
                UpDownColorManager.setUpdownColor(true, stockDetailData10);
                stockDetailData11.setText(String.valueOf(ModelUtils.getIntValue(basicData, "EQUAL", 0))); //平盘
                stockDetailData12.setText(String.valueOf(ModelUtils.getIntValue(basicData, "DOWN", 0))); //下跌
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
        // Reaching this point ends the loading state: content is shown, progress and error are
        // hidden, and isDataInited enables sharing. Child fragments are added here, and the news
        // and extra methods create their fragments only once.
        ViewUtils.view(pullToRefreshLayout);
        ViewUtils.gone(progressBar);
        showAlertHint();
        isDataInited = true;
        ViewUtils.gone(errorMsgTextView);
        startRefreshNews();
        if ("HS".equals(market) && !stockBasic.isIndex()) {//只有A股个股加载扩展信息
            startRefreshExtra();
        }
        // Shows the action bar again after refreshToolbar hid it on a pager child's first load.
        if (isChild) {
            ((BaseActivity) getNeActivity()).getSupportActionBar().show();
        }
    }

    private void setBidAskView() {
        if(stockAskBidDArray == null || apiStock == null) {
            return ;
        }
        double bidSum = 0;
        double askSum = 0;
        int priceDigital = 2;
        // Fund-inside securities show three decimals in order-book prices and all others show two.
        if (apiStock.isFundInside()) {
            priceDigital = 3;
        }
        // The ten rows alternate between ask and bid. Pass i fills row 2i with ask(5-i) and row
        // 2i+1 with bid(i+1). For example, i=0 gives row 0 ask5 and row 1 bid1, and i=4 gives row
        // 8 ask1 and row 9 bid5.
        for (int i = 0; i < 5; i++) {
            int askIndex = 5 - i; //ask5 top of ap list
            int bidIndex = i + 1; //bid1 top of gw list
            int apIndex = i * 2; //0,2,4,6,8
            int gwIndex = i * 2 + 1; //1,3,5,7,9

            Double ap = (Double) apiStock.getExtraValue("ask" + askIndex);
            Double apvol = (Double) apiStock.getExtraValue("askvol" + askIndex);
            Double gw = (Double) apiStock.getExtraValue("bid" + bidIndex);
            Double gwvol = (Double) apiStock.getExtraValue("bidvol" + bidIndex);

            // Missing volumes count as zero in the totals, while their rows still receive whatever
            // the formatters return for null.
            if (gwvol != null) {
                bidSum += gwvol;
            }
            if (apvol != null) {
                askSum += apvol;
            }
            stockAskBidDArray[apIndex].setText(StockAPI.getPriceFormatted(ap, priceDigital));
            UpDownColorManager.setUpdownColor(StockAPI.isUpCompareToYestclose(apiStock, ap), stockAskBidDArray[apIndex]);
            stockAskBidVArray[apIndex].setText(StockAPI.getBidAskVolumeFormatted(apvol));

            stockAskBidDArray[gwIndex].setText(StockAPI.getPriceFormatted(gw, priceDigital));
            UpDownColorManager.setUpdownColor(StockAPI.isUpCompareToYestclose(apiStock, gw), stockAskBidDArray[gwIndex]);
            stockAskBidVArray[gwIndex].setText(StockAPI.getBidAskVolumeFormatted(gwvol));
        }

        // Totals are divided by 100. The ratio (bid-ask)/(bid+ask) is skipped when both are zero,
        // leaving the old text. For example, 30000 bid and 10000 ask give 300 and 100, a ratio of
        // 50.00% and a difference of 200.
        double bidHands = bidSum / 100;
        double askHands = askSum / 100;
        if ((bidHands + askHands) != 0) {
            ((TextView) v(rootView,R.id.stockAskBidD11)).setText(StringHandler.formatPercent(Double.valueOf((bidHands - askHands) / (bidHands + askHands)), 2));
        }
        double strengthVal = bidHands - askHands;
        String bidAskStrength = StringHandler.formatDouble(Double.valueOf(strengthVal), 0, false, false);
        ((TextView) v(rootView,R.id.stockAskBidD12)).setText(bidAskStrength);

    }

    private void startRefreshApi(final boolean isAutoRefresh) {

        final String key = stockBasic.getApiKey();
        // One request fetches both the security and a market entry: MARKET_HK for HK,
        // MARKET_NASDAQ for US and MARKET_HS otherwise. The market entry supplies the fallback
        // status in getStockStatus.
        String marketKey = "MARKET_HS";
        if ("HK".equals(stockBasic.getMarket())) {
            marketKey = "MARKET_HK";
        } else if ("US".equals(stockBasic.getMarket())) {
            marketKey = "MARKET_NASDAQ";
        }
        final String finalMarketKey = marketKey;
        List<String> codeKeys = Arrays.asList(key, marketKey);

        NESubscriber onNextSubscriber = new NESubscriber<Map<String, StockAPI>>() {

            @Override
            public void onNext(Map<String, StockAPI> stockMap) {
                super.onNext(stockMap);
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // The quote is rendered first so that setBasicData, which needs apiStock, can then
                // fill the fields that depend on price.
                apiStock = stockMap.get(key);
                marketInfo = stockMap.get(finalMarketKey);
                setApiData();
                setBasicData();

                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.setRefreshing(false);

                    // The update toast is shown only after a manual refresh and only once per
                    // refresh.
                    if (showUpdateTimeToast) {
                        Toast.makeText(context, context.getString(R.string.last_update) + DateUtils.format(new Date()), Toast.LENGTH_SHORT).show();
                        showUpdateTimeToast = false;
                    }
                }
                hideAutoLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed first load replaces the progress bar with the tappable error view.
                // Later failures show a toast only for manual refreshes, and timer ticks fail
                // silently.
                if (isFirstLoad) {
                    isFirstLoad = false; // 重置第一次加载标志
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

        };

        // The subscription joins this page's composite, which onDestroyView cancels as a whole.
        Subscription apiSubscription = RxImoney.getInstance().requestStockDetail(codeKeys).subscribe(onNextSubscriber);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(apiSubscription);

    }

    private void startRefreshBasicData() {

        NESubscriber onNextSubscriber = new NESubscriber<Map<String, Object>>() {

            @Override
            public void onNext(Map<String, Object> map){
                super.onNext(map);
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.setRefreshing(false);
                }

                // Only the first row of "data" is used. A missing or empty list keeps the previous
                // basicData and renders nothing.
                List<Map<String, Object>> data = ModelUtils.getListMapValue(map, "data");
                if (data != null && data.size() > 0) {
                    basicData = data.get(0);
                    setBasicData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // This shares isFirstLoad with the quote request. If the quote succeeded first, a
                // basic-data failure shows no error at all.
                if (isFirstLoad) {
                    isFirstLoad = false; // 重置第一次加载标志
                    ToastUtil.showToastShort(R.string.error_network_fail);
                    progressBar.setVisibility(View.GONE);
                    errorMsgTextView.setVisibility(View.VISIBLE);
                }
            }

        };

        Subscription apiSubscription = RxImoney.getInstance().requestBasicData(stockBasic).subscribe(onNextSubscriber);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(apiSubscription);
    }

    private void startRefreshNews() {
        if (isDestroyed) {
            return;
        }
        // The tag includes the API key, so each security gets its own news fragment. It is created
        // only when none with that tag exists.
        String tag = "StockDetailNewsFragment" + stockBasic.getApiKey();
        FragmentManager fm = getChildFragmentManager();

        if (fm.findFragmentByTag(tag) == null) {
            StockDetailNewsFragment fragment = new StockDetailNewsFragment();
            Bundle arg = new Bundle();
            arg.putSerializable(STOCK_BASIC, stockBasic);
            fragment.setArguments(arg);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.newsFragment, fragment, tag);
            // executePendingTransactions attaches the fragment at once, before its tab listener is
            // set and before overFloatTab can ask it for its tab widget.
            fragmentTransaction.commitAllowingStateLoss();
            fm.executePendingTransactions();

            newsOverFloatHolder = new OverFloatHolder();
            newsOverFloatHolder.tabOverFloat = fragment;
            newsOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {
                @Override
                public void onTabChange(int tabType) {
                    // On a tab change while scrolled into the news section, the first change
                    // scrolls back to the pinning point. The scroll is posted to run later, and
                    // the position the user was at is stored in keepTabPosition, so later changes
                    // return there instead.
                    if (mainScrollView.getScrollY() > (newsFragmentWrapper.getTop() - headerFix.getHeight())) {
                        final int finalScrollY = (keepTabPosition != 0) ? keepTabPosition : newsFragmentWrapper.getTop() - headerFix.getHeight();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainScrollView.scrollTo(0, finalScrollY);
                            }
                        });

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
        String tag = "StockDetailExtraFragment" + stockBasic.getApiKey();
        FragmentManager fm = getChildFragmentManager();
        // The extra fragment is looked up by its per-security tag and created only once, in the
        // same way as the news fragment.
        StockDetailExtraFragment fragment = (StockDetailExtraFragment) fm.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = new StockDetailExtraFragment();
            Bundle arg = new Bundle();
            arg.putSerializable(STOCK_BASIC, stockBasic);
            fragment.setArguments(arg);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.extraFragment, fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
            fm.executePendingTransactions();

            extraOverFloatHolder = new OverFloatHolder();
            extraOverFloatHolder.tabOverFloat = fragment;
            extraOverFloatHolder.tabOverFloat.setOnTabChangeListener(new TabOverFloat.TabChangeListener() {

                @Override
                public void onTabChange(int tabType) {
                    // Unlike news, every tab change here snaps back to the section's pinning
                    // point. The scroll position is checked inside the posted runnable, after the
                    // tab content has been processed.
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

    /**
     * Exposes the scroll view, fixed header and extra container so other classes can position
     * content against this layout.
     */
    public NEScrollView getMainScrollView() {
        return mainScrollView;
    }

    public ViewGroup getHeaderFix() {
        return headerFix;
    }

    public ViewGroup getExtraContainer() {
        return extraFragmentWrapper;
    }

    private void forceRefresh() {
        // The spinner is shown first, then the timers are restarted, and the flag is armed so the
        // next successful quote response shows the update toast.
        showAutoLoading();

        apiRefreshTimer.start();
        basicRefreshTimer.start();
        showUpdateTimeToast = true;
    }

    private void showAutoLoading() {
        // Each state change redraws the toolbar, which is where the refresh item's spinner is
        // added or removed.
        inAutoLoading = true;
        invalidToolbar();
    }

    private void hideAutoLoading() {
        inAutoLoading = false;
        invalidToolbar();
    }
    
    /**
     * Toolbar menu clicks go through the same handler as onMenuItemSelected.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return onMenuItemSelected(item);
        }
    };
    
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            forceRefresh();
        }
    };

    /**
     * Returns true when the item is handled here and false for other items, so the host can
     * process them.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        int categoryId = item.getItemId();
        switch (categoryId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.refresh:
                forceRefresh();
                AnchorUtil.setEvent("REFRESH", "个股详情");
                break;


            case R.id.share:
                share();
                break;
            case R.id.search:
                SearchActivity.launch(getNeActivity());
                break;

            default:
                return false;
        }
        return true;
    }



    @Override
    public void onDestroyView() {
        // Cancelling the page's subscriptions and setting isDestroyed stops later network results
        // from touching released views.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        chartView.destroy();

        isDestroyed = true;
        super.onDestroyView();
    }

    private void share() {
        // The dialog tag includes the API key. The chosen channel comes back through onSelect or
        // getScreenShot.
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + stockBasic.getApiKey());
    }

    @Override
    public void getScreenShot() {
        // The whole activity is captured and saved by a background task. mAysncListener then opens
        // the screenshot editor with the saved path.
        showDealingBitmap();
        Bitmap bp = ViewUtils.captureActivity(context);
        SaveBitmapTask saveBitmapTask = new SaveBitmapTask(bp, getNeActivity());
        saveBitmapTask.setImplAysncListener(mAysncListener);
        saveBitmapTask.execute();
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
        public void onPostExecute(Object result) {
            hideDealing();
            // Only a String result is treated as a saved file path. Anything else just dismisses
            // the progress dialog.
            if ((result != null) && (result instanceof String)) {
                String path = (String) result;
                ShotShareEditActivity.launch(getNeActivity(), path);
            }
        }
    };

    @Override
    public void onSelect(IShareChannels.ShareType type) {
        // Sharing needs a loaded quote and a completed basic-data pass. Until then the selection
        // is ignored.
        if (stockBasic == null || apiStock == null || !isDataInited) {
            // 当前可能刷新不可用
            return;
        }

        String stockUrl = null;
        // The share link depends on the market and the stock code. Securities in any other market
        // cannot be shared and return here.
        if ("HS".equals(market)) {
            stockUrl = String.format("http://m.quotes.example/stock/%s.html", stockBasic.getCode());
        } else if ("HK".equals(market)) {
            stockUrl = String.format("http://m.quotes.example/hkstock/%s.html", stockBasic.getCode());
        } else if ("US".equals(market)) {
            stockUrl = String.format("http://m.quotes.example/usstock/%s.html", stockBasic.getCode());
        } else {
            return;
        }
        final String url = stockUrl;
        String title = getString(R.string.share_stock_title, apiStock.getName(), apiStock.getSymbol());
        StringBuffer descStringBuffer = new StringBuffer();
        String price = StockAPI.getPriceFormatted(apiStock);
        String persent = StockAPI.getPercentFormatted(apiStock);
        String updown = StockAPI.getUpdownFormatted(apiStock);
        String datetime = StockAPI.getTimeFormatted(apiStock);
        // The description has four lines: price, change, percent change and quote time, each built
        // with the same formatters as the header.
        descStringBuffer.append("现价：").append(price).append("\n");
        descStringBuffer.append("涨跌额：").append(updown).append("\n");
        descStringBuffer.append("涨跌幅：").append(persent).append("\n");
        descStringBuffer.append("时间：").append(datetime);
        final CommonShareModel model = new CommonShareModel();
        model.setUrl(url).setDes(descStringBuffer.toString()).setTitle(title);
        // defer postpones building and saving the bitmap until subscription. No scheduler is set,
        // so this work runs on the subscribing thread. onStart shows the dialog, onNext shares
        // with the saved path, and onSubscriberEnd dismisses the dialog.
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return createBitmapObservable();
            }

            private Observable<String> createBitmapObservable() {
                Bitmap bitmap = getStockBitmap();
                String path = BitmapUtil.saveBitmap(getNeActivity(), bitmap, "ScreenShot");
                return Observable.just(path);
            }
        }).subscribe(new NESubscriber<String>(){

            @Override
            public void onNext(String path) {
                super.onNext(path);
                hideDealing();
                model.setPath(path);
                ShareManager.getInstance().share(getNeActivity(), model, type);
            }

            @Override
            public void onStart() {
                super.onStart();
                showDealingBitmap();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                dismissDealing();
            }
        });
    }

    private Bitmap getStockBitmap() {
        View shareView = v(rootView,R.id.detail_share);

        // The detail_share view must already be laid out, because Bitmap.createBitmap rejects a
        // zero width or height. The view is drawn into an RGB_565 bitmap and copied before being
        // placed in the share layout.
        Bitmap chatPure = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(chatPure);
        shareView.draw(canvas);

        Bitmap chatPureCopy = Bitmap.createBitmap(chatPure, 0, 0, chatPure.getWidth(),
                chatPure.getHeight());
        shareView.destroyDrawingCache();
        View shareLayout = LayoutInflater.from(context).inflate(R.layout.stock_detail_share, null);
        ImageView pictureView = (ImageView)shareLayout.findViewById(R.id.share_view);
        pictureView.setImageBitmap(chatPureCopy);
        // The title is "name（symbol）" whenever a StockBasic exists, and otherwise falls back to
        // mTitle.
        String title = mTitle;
        if (stockBasic != null) {
            title = stockBasic.getName() + "（" + stockBasic.getSymbol() + "）";
        }
        ((TextView)shareLayout.findViewById(R.id.share_title)).setText(title);

        shareLayout.setDrawingCacheEnabled(true);

        // The off-screen share layout is measured unconstrained and laid out at its natural size,
        // so the drawing cache holds the full image.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        shareLayout.measure(width, height);

        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(),
                shareLayout.getMeasuredHeight());

        shareLayout.buildDrawingCache();

        return shareLayout.getDrawingCache();
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, Back leaves full-screen chart mode by requesting portrait and consumes the
        // event. Otherwise the host handles Back.
        if (isLandscape()) {
            onFullScreenListener.onExitFullScreen();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pager children are excluded here; onResume restarts only standalone screens that were
        // running. Both timers stop, and any hint or progress dialog is closed.
        pausedWhileRunning = isRunning && !isChild;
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
        // Timers are restarted only if onPause found them running. The follow buttons are
        // refreshed first because the follow state may have changed elsewhere.
        if (pausedWhileRunning) {
            pausedWhileRunning = false;
            setFollowText();
            apiRefreshTimer.start();
            basicRefreshTimer.start();
            isRunning = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full-screen mode follows the requested orientation, which onFullScreenListener sets, not
        // the actual screen rotation.
        if (isLandscape()) {
            chartFullscreen(true);
        } else {
            chartFullscreen(false);
        }
    }

    /**
     * Layout parameters that make the chart guide overlay cover the whole outer layout.
     */
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_stock:
                onFollowStock();
                break;
            case R.id.tv_remove_stock:
                onDeleteStock();
                break;
            case R.id.tv_warning:
                // Opening the alert settings needs a logged-in account and passes both the static
                // data and the current quote. Without an account, the login screen opens instead.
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
            case R.id.tv_share:
                share();
                break;

            default:
                break;
        }
    }

    private void onDeleteStock() {
        final String apiKey = stockBasic.getApiKey();
        // The buttons switch to "not followed" before the request completes. The local record,
        // list event and toast follow only on success.
        setAlertText(false);
        Subscription subscription = RxImoney.getInstance().deleteImoney(getPageId(), apiKey, new NESubscriber<Map<String, Object>>() {

            @Override
            public void onNext(Map<String, Object> result) {
                super.onNext(result);
                StockDao.getInstance().deleteStock(apiKey);
                EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.DELETE));
                ToastUtil.showToastShort(R.string.imoney_delete);
            }
        });
        RxAppService.getInstance()
                .getCompositeSubscription(getPageId())
                .add(subscription);
    }

    private void onFollowStock() {
        // Unlike deletion, the buttons switch to "followed" only when the subscriber ends,
        // together with the toast and the list update event.
        RxImoney.getInstance().followImoney(getPageId(), stockBasic, new NESubscriber<Map<String, Object>>() {

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                ToastUtil.showToastShort(R.string.imoney_add);
                AnchorUtil.setEvent("STOCK_DETAIL_ADD");
                setAlertText(true);
                EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.FOLLOW));
            }
        });
    }

    private void chartFullscreen(boolean isFullscreen) {

        // The chart is always detached first, because a view can have only one parent before being
        // moved to the other container.
        ViewGroup parentView = (ViewGroup) chartView.getParent();
        if (parentView != null) {
            parentView.removeView(chartView);
        }

        BaseActivity activity = (BaseActivity) getNeActivity();
        ActionBar actionBar = activity.getNEActionBar();

        if (isFullscreen) { // 全屏
            if (alertHint.isShowing()) {
                alertHint.hideHint();
            }
            chartView.fullscreenCallback(true);
            charFullscreenContainer.addView(chartView);
            // INVISIBLE rather than GONE keeps the detail layout's size while the chart covers the
            // window.
            stockDetailContainer.setVisibility(View.INVISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.hide();
            }
            // A pager child stops the parent pager from scrolling while the chart is full screen,
            // and allows it again on exit.
            if (isChild) {
                StockDetailPagerFragment parent = ((StockDetailPagerFragment) getParentFragment());
                if (parent != null) {
                    parent.setPagerNoScroll(true);
                }
            }
            // The chart guide is added only if it has never been closed and none is showing.
            // rootView's tag holds the guide, so it is not added twice. Closing it records the
            // preference and removes it.
            if (!PrefHelper.getBoolean("SETTING_FIRST_CHART_GUIDE", false) && (View) rootView.getTag() == null) {
                View guideView = LayoutInflater.from(context).inflate(R.layout.stock_detail_chart_guide, null);
                mRootView.addView(guideView, generateDefaultLayoutParams());
                rootView.setTag(guideView);
                ((Button) v(guideView,R.id.chart_guide_close)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefHelper.putBoolean("SETTING_FIRST_CHART_GUIDE", true);
                        View guideView = (View) rootView.getTag();
                        if (guideView != null) {
                            mRootView.removeView(guideView);
                            rootView.setTag(null);
                        }
                    }
                });
            }
        } else {
            chartView.fullscreenCallback(false);
            charContainer.addView(chartView);
            stockDetailContainer.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.show();
            }
            if (isChild) {
                StockDetailPagerFragment parent = ((StockDetailPagerFragment) getParentFragment());
                if (parent != null) {
                    parent.setPagerNoScroll(false);
                }
            }
            // Leaving full screen also removes an open guide without recording it as seen, so it
            // shows again next time.
            View guideView = (View) rootView.getTag();
            if (guideView != null) {
                rootView.setTag(null);
                mRootView.removeView(guideView);
            }
        }
    }

    private boolean isLandscape() {
        // Compares the requested orientation, so it reports true as soon as onEnterFullScreen asks
        // for landscape.
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == getActivity().getRequestedOrientation();
    }

    private ChartView.FullScreenListener onFullScreenListener = new ChartView.FullScreenListener() {

        // The chart only requests an orientation. The layout switch happens in
        // onConfigurationChanged, or in onViewCreated when the view is built in landscape.
        @Override
        public void onEnterFullScreen() {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @Override
        public void onExitFullScreen() {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    };

    private View.OnClickListener guessOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnchorUtil.setEvent("MY_GUESS", "猜涨跌");
            GuessActivity.launch(getNeActivity());
        }
    };

    private Rect getPadding(View view) {
        // Takes a snapshot of the tab widget's padding, so overFloatTab can restore it after
        // sliding the widget and when handing it back.
        Rect rect = new Rect();
        rect.left = view.getPaddingLeft();
        rect.top = view.getPaddingTop();
        rect.right = view.getPaddingRight();
        rect.bottom = view.getPaddingBottom();
        return rect;
    }

    private String getStockStatus() {
        // isTingPai is cleared on each call. A non-zero numeric status from 1 to 4 returns that
        // status's resource string and sets the flag. Other values, or no status, fall back to the
        // market entry's status string, or null if there is no market entry.
        isTingPai = false;
        if (apiStock != null) {
            Object statusObj = apiStock.getExtraValue("status");
            Integer status = null;
            if (statusObj != null && (statusObj instanceof Number)) {
                status = ((Number) statusObj).intValue();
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
        return (marketInfo != null) ? (String) marketInfo.getExtraValue("status") : null;
    }

    private class OverFloatHolder {
        // tab位置控制相关
        TabOverFloat tabOverFloat;
        ViewGroup tabView;
        int tabHeight;
        Rect padding;

    }


    private void setInitAnchor() {
        // Logs analytics when the screen opens: an index tap for the listed keys with a non-empty
        // name, the default chart type, and the default footer tabs for HS non-index securities.
        if (indexAnchorKey.contains(stockBasic.getApiKey()) && !TextUtils.isEmpty(stockBasic.getName())) {
            AnchorUtil.setEvent("INDEX_TAP", stockBasic.getName());
        }
        AnchorUtil.setEvent("CHART_TYPE", "分时");
        if (isHSStock() && !stockBasic.isIndex()) {
            AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP", "简介");
            AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP", "公司简介");
        }
    }

    public void updateColor(Integer color) {
        // The header colours are applied only once both header views exist. The toolbar and status
        // bar are always updated.
        if(header != null && headerFix != null){
            header.setBackgroundColor(color);
            headerFix.setBackgroundColor(color);
        }

        updateToolBarColor(color);
        SystemBarTintManager.setWindowStatusBarColor((BaseActivity) getNeActivity(), color);
    }

    public void updateToolBarColor(Integer color){
        // The action bar can be absent, for example when the toolbar was never installed as the
        // support action bar. In that case only the header and status bar change colour.
        ActionBar actionBar = ((BaseActivity)getNeActivity()).getSupportActionBar();
        if(actionBar!=null)
        actionBar.setBackgroundDrawable(new ColorDrawable(color));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the page's subscriptions again when the fragment itself is destroyed.
        RxAppService.getInstance().removeCompositeSub(getPageId());
    }

}
