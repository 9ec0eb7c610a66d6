/*
 * Shows the user's list of followed stocks with live quotes, a swipeable row of market index cards
 * above it, a login row and guide hints. Stock lists arrive from a local cache, from a remote load
 * when logged in, or from event-bus events. Each of these paths ends in updateView, which stores
 * the full list and quotes, filters and sorts them through the shared ImoneyFieldOrder, hands the
 * result to the adapter and redraws the chrome in refreshUI. Header taps change the
 * ImoneyFieldOrder state and then rerun updateView and updateTopbar. A RefreshTimer, started on
 * resume or lazy load and stopped on pause, keeps refreshing index and stock quotes, and
 * subscriptions tracked under the page id are dropped in onStop and onDestroyView.
 */
package com.netease.money.i.stock.imoney.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.BaseEvent;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.ABTabListener;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.Pair;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.Floater;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.recycleviewpager.PageIndicatorView;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.events.NoteSaveEvetnt;
import com.netease.money.i.events.ShowSearchEvent;
import com.netease.money.i.events.SimpleEvent;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.main.ImoneyMainFragment;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.guide.hint.GuideHint;
import com.netease.money.i.main.guide.hint.HintPo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.imoney.IMoneyTopAdapter;
import com.netease.money.i.stock.imoney.OnRefreshToolbarListener;
import com.netease.money.i.stock.imoney.adapter.ImoneyAdapter;
import com.netease.money.i.stock.imoney.events.ImoneyStockEvent;
import com.netease.money.i.stock.imoney.events.StockAPIEvent;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.i.stock.imoney.search.SearchActivity;
import com.netease.money.i.stock.stockdetail.StockDetailPagerFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.fragment.BaseLayzFragment;
import com.netease.money.ui.base.widget.CircleButton;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.DraggableGridViewPager;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.keyvalue.DefaultMapEntry;

import rx.Subscription;

/**
 * Serves as the toolbar menu handler, the click handler for headers, rows, login and refresh
 * views, the toolbar refresher and the index pager's page listener; it is also passed to
 * ImoneyAdapter.
 */
public class ImoneyFragment extends BaseLayzFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, OnRefreshToolbarListener, DraggableGridViewPager.OnPageChangeListener {

    /**
     * Holds the sort and filter state shared by the fragment and the adapter: the data column
     * shown (field), whether sorting follows price instead of that column (priceOrderOverwrite),
     * the sort direction (order) and an optional market code. The transition methods only change
     * this state, and callers redraw afterwards.
     */
    public static class ImoneyFieldOrder {
        public static final int FIELD_PERCENT = 0;
        public static final int FIELD_UPDOWN = 1;
        public static final int FIELD_VOLUME = 2;
        public static final int FIELD_TURNOVER = 3;
        public static final int FIELD_NOTE = 4;

        /**
         * Indexed by the FIELD_ constants, so the entries must stay in the same order as
         * FIELD_PERCENT through FIELD_NOTE; used both for header text and for the analytics event.
         */
        private static final int[] FIELD_DISPLAY = {
                R.string.percent,
                R.string.updown,
                R.string.volume_imoney,
                R.string.turnover,
                R.string.note
        };

        /**
         * ORDER_NORMAL leaves the list in its stored order, DOWN puts larger values first and UP
         * puts smaller values first (see compareStocks).
         */
        public static final int ORDER_NORMAL = 0;
        public static final int ORDER_DOWN = 1;
        public static final int ORDER_UP = 2;

        /**
         * Default state: the percent column is shown, sorting follows that column, the list is
         * unsorted and all markets are included.
         */
        int field = FIELD_PERCENT;
        boolean priceOrderOverwrite = false;
        int order = ORDER_NORMAL;
        /**
         * null means no market filter; otherwise one of "HS", "HK" or "US", matched against
         * StockInfo.getMarket.
         */
        String marketFilter;

        ImoneyFieldOrder() {
        }

        ImoneyFieldOrder(int field, boolean priceOrderOverwrite, int order) {
            this.field = field;
            this.priceOrderOverwrite = priceOrderOverwrite;
            this.order = order;
        }

        /**
         * Switches to price sorting but leaves the list unsorted.
         */
        public void resetOrder() {
            priceOrderOverwrite = true;
            order = ORDER_NORMAL;
        }

        /**
         * Used when the note column comes up, which has no sort: drops price mode and sorting so
         * the field header shows no order.
         */
        public void resetForNote() {
            priceOrderOverwrite = false;
            order = ORDER_NORMAL;
        }

        /**
         * The first tap on price from column mode jumps straight to price DOWN, and later taps
         * cycle. Example from the default state: tap gives price DOWN, tap gives price UP, tap
         * gives price NORMAL, tap gives price DOWN again.
         */
        public void nextPriceOrder() {
            if (priceOrderOverwrite) {
                changeOrder();
            } else {
                priceOrderOverwrite = true;
                order = ORDER_DOWN;
            }
        }

        /**
         * Mirror of nextPriceOrder: leaving price mode starts the column sort at DOWN, otherwise
         * the direction cycles NORMAL, DOWN, UP, NORMAL.
         */
        public void nextFieldOrder() {
            if (priceOrderOverwrite) {
                priceOrderOverwrite = false;
                order = ORDER_DOWN;
            } else {
                changeOrder();
            }
        }

        /**
         * Cycles the shown column from 0 through 4 and wraps; for example, from FIELD_NOTE (4) the
         * increment gives 5, which resets to FIELD_PERCENT (0).
         */
        public void nextField() {
            field = field + 1;
            if (field > FIELD_NOTE) {
                field = FIELD_PERCENT;
            }
        }

        private void changeOrder() {
            order = order + 1;
            if (order > ORDER_UP) {
                order = ORDER_NORMAL;
            }
        }

        /**
         * Cycles null, "HS", "HK", "US", then null again; any other value also falls back to null.
         */
        public void nextMarketFilter() {
            if (marketFilter == null) {
                marketFilter = "HS";
            } else if (marketFilter.equals("HS")) {
                marketFilter = "HK";
            } else if (marketFilter.equals("HK")) {
                marketFilter = "US";
            } else {
                marketFilter = null;
            }
        }

        /**
         * Sends the shown column's display name to the analytics helper; field must stay within 0
         * to 4 or the array lookup throws.
         */
        public void setFieldAnchor(Context context) {
            AnchorUtil.setEvent("APPENDED_TYPE", context.getString(ImoneyFieldOrder.FIELD_DISPLAY[field]));
        }

        /**
         * Maps the filter to the name sent with the analytics event; null or an unknown code keeps
         * the default name.
         */
        public void setMarketFilterAnchor(Context context) {
            String filterName = "全部";
            if ("HS".equals(marketFilter)) {
                filterName = "沪深";
            } else if ("US".equals(marketFilter)) {
                filterName = "美股";
            }
            if ("HK".equals(marketFilter)) {
                filterName = "港股";
            }

            AnchorUtil.setEvent("IMONEY_FILTER", filterName);
        }


        public int getField() {
            return field;
        }

        public boolean isPriceOrderOverwrite() {
            return priceOrderOverwrite;
        }

        public int getOrder() {
            return order;
        }

        public String getMarketFilter() {
            return marketFilter;
        }

        /**
         * Unknown codes show the same label as null.
         */
        public String getMarketFilterDisplay(Resources res) {
            return marketFilter == null
                    ? res.getString(R.string.share_name)
                    : (marketFilter.equals("HS")
                    ? res.getString(R.string.market_filter_hs)
                    : (marketFilter.equals("HK")
                    ? res.getString(R.string.market_filter_hk)
                    : (marketFilter.equals("US")
                    ? res.getString(R.string.market_filter_us)
                    : res.getString(R.string.share_name)
            )));
        }

        public String getFieldDisplay(Resources res) {
            return res.getString(FIELD_DISPLAY[field]);
        }
    }

    private CircleButton fabRefresh;

    private SwipeRefreshLayout mPullToRefreshLayout;
    /**
     * Positions the floating copy of the header while the list scrolls; see onScroll.
     */
    private Floater floater = new Floater(new Rect());
    private ImoneyAdapter mAdapter;

    /**
     * Filtered and sorted view of mCurrentPositonList that the adapter displays; null until the
     * first non-empty list, and it may be empty when the market filter matches nothing.
     */
    ArrayList<StockInfo> mOrderSortedStockList = null;
    private ListView mListView;

    private boolean showUpdateTimeToast = false;
    private Subscription timerSub;
    private RefreshTimer refreshTimer;
    /**
     * Full list from the last updateView call, before filtering; whether it has elements decides
     * the add-stock view, the menu items and whether quote refreshes run.
     */
    private List<StockInfo> mCurrentPositonList;
    /**
     * Quotes keyed by StockInfo.getApiKey, stored together with the list so header taps can
     * re-sort without a new request.
     */
    private Map<String, StockAPI> realTimeData;
    /**
     * The same instance is given to ImoneyAdapter, so state changes here reach both the sorting
     * and the adapter.
     */
    private ImoneyFieldOrder currentOrder;
    private RelativeLayout rlRightBottom;

    private Context mContext;
    private TextView tvEmptyCatelogHint;

    private GuideHint searchHint;
    private GuideHint filedSwitchHint;
    private GuideHint transactionMoveHint;
    /**
     * Posts the delayed guide-hint runnables; every pending callback on it is cleared on pause.
     */
    private Handler mHandler = new Handler();
    /**
     * Floating view returned by Floater.floater and fed back into the next call.
     */
    private View floatWidget;

    private ABTabListener tabListener;
    PageIndicatorView indicatorView = null;
    DraggableGridViewPager mRecyclerView = null;
    private IMoneyTopAdapter indexAdapter;
    /**
     * Backing list for the index cards; it is cleared and refilled in place, so the adapter keeps
     * the same list object.
     */
    List<StockAPI> topIndexList = new ArrayList<>();
    private ViewGroup topbarContainer;
    private View footerView;
    private View bottomAccountView;
    /**
     * Marks a missing sort value; compareStocks treats it as no data and moves such rows to the
     * end in either direction.
     */
    private static final int DEFAULT_VAL = -100000;

    private View mFiledSwitchView = null;

    /**
     * Runs when the tab becomes visible: lets the tab host react, redraws the index cards, queues
     * the search hint, starts the periodic refresh and checks the guide hints.
     */
    @Override
    protected void onLazyLoad() {
        if (tabListener != null) {
            tabListener.onTabContentChange();
        }
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
        showSearHint();
        refreshTimer.start();
        startHint(null, null);
    }

    /**
     * Undoes onLazyLoad: stops the periodic refresh, and removeCallbacksAndMessages(null) drops
     * every pending hint runnable so none appears after the tab is left.
     */
    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (searchHint != null) {
            searchHint.hideHint();
        }
        if (filedSwitchHint != null) {
            filedSwitchHint.hideHint();
        }
    }

    /**
     * Does nothing while the fragment is not active. It casts the parent to ImoneyMainFragment, so
     * this fragment must be hosted there.
     */
    private void refreshUI() {
        if (BaseFragment.isAcitive(this)) {
            ((ImoneyMainFragment) getParentFragment()).refreshToolbar(0);
            // Hides the index carousel and its indicator while no index quotes are loaded.
            int visivility = indexAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;
            v(topbarContainer, R.id.custom_swipe_view).setVisibility(visivility);
            v(topbarContainer, R.id.indicator).setVisibility(visivility);

            // The inline footer and the bottom-pinned copy always show the same login text; when
            // an account exists, the login icon is hidden and the click listener is removed, so
            // tapping does nothing.
            String account  = AccountModel.getAccount();
            boolean hasLoginAccount = account != null && account.length() > 0;
            v(footerView,R.id.login_icon).setVisibility(hasLoginAccount ? View.GONE: View.VISIBLE);
            v(bottomAccountView,R.id.login_icon).setVisibility(hasLoginAccount ? View.GONE: View.VISIBLE);
            v(footerView,R.id.login).setOnClickListener(hasLoginAccount ? null : this);
            v(bottomAccountView,R.id.login).setOnClickListener(hasLoginAccount ? null : this);

            String text = hasLoginAccount ? String.format(getString(R.string.login_name),account) : getString(R.string.login_add_shares);
            ((TextView)v(footerView,R.id.login_text)).setText(text);
            ((TextView)v(bottomAccountView,R.id.login_text)).setText(text);

            // The empty hint appears only when stocks exist but the market filter hides all of
            // them, for example when only "HS" stocks are held and the filter is "HK".
            if (!CollectionUtils.hasElement(mOrderSortedStockList) && CollectionUtils.hasElement(mCurrentPositonList)){
                ViewUtils.view(tvEmptyCatelogHint);
            }else{
                ViewUtils.gone(tvEmptyCatelogHint);
            }

            // Without stocks, the add-stock prompt replaces the refresh area; the visibility of
            // that area also gates freshProgress.
            if (CollectionUtils.hasElement(mCurrentPositonList)) {
                ViewUtils.gone(addStockContainer);
                ViewUtils.view(rlRightBottom);
            } else {
                ViewUtils.view(addStockContainer);
                ViewUtils.gone(rlRightBottom);
            }
            updateFooterAndBottomAccountViewVisibilty();
        }
    }


    /**
     * Counts only stocks whose cached detail exists and whose status is not 1; a status that is
     * not a number stays at -1 and counts. The caller checks first that mCurrentPositonList has
     * elements.
     */
    private boolean hasStockNotTuishi() {
        List<StockInfo> notTuishiList = new ArrayList<>();
        for (StockInfo stockInfo : mCurrentPositonList) {
            String key = stockInfo.getApiKey();
            StockAPI api = RxImoney.getInstance().getStockDetail(key);
            if (api != null) {
                int status = -1;

                if (StringUtils.isDigital(api.getStatus()))
                    status = Integer.valueOf(api.getStatus());

                if (status != 1) {
                    notTuishiList.add(stockInfo);
                }
            }
        }

        return CollectionUtils.hasElement(notTuishiList);
    }

    /**
     * Toasts the last-update label followed by the current time.
     */
    private void showUpdateTime() {
        ToastUtil.showToastShort(mContext.getString(R.string.last_update) + DateUtils.format(new Date()));
    }

    /**
     * Creates the order state, the hint helpers and the refresh timer before any views exist. The
     * timer callback passes true to both refreshes, which suppresses the update-time toast and the
     * network error toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        currentOrder = new ImoneyFieldOrder();
        searchHint = new GuideHint(getActivity());
        filedSwitchHint = new GuideHint(getActivity());
        transactionMoveHint = new GuideHint(getActivity());

        refreshTimer = new RefreshTimer(new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                refreshIndex(true);
                freshAPIData(true);
            }
        });
    }

    /**
     * After state restore, shows the cached stocks and index quotes again.
     */
    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        querryLocalCache();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.optional_fragment;
    }

    /**
     * The header, footer, bottom row and adapter are created only once per fragment instance and
     * reused if views are set up again; the header-count check keeps them from being attached to
     * the list twice.
     */
    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        tvEmptyCatelogHint = (TextView) v(rootView,R.id.tvOrderEmpty);
        fabRefresh = (CircleButton) v(rootView, R.id.fabRefresh);
        rlRightBottom = (RelativeLayout) v(rootView, R.id.rlRightBottom);
        RxBindingUtils.click(fabRefresh, this);

        if (topbarContainer == null) {
            topbarContainer = (ViewGroup) ViewUtils.inflate(getNeActivity(), R.layout.optional_topbar);
            DisplayUtil.measure(topbarContainer);
            v(topbarContainer,R.id.header_name).setOnClickListener(this);
            v(topbarContainer,R.id.header_price).setOnClickListener(this);
            v(topbarContainer,R.id.header_field).setOnClickListener(this);
            mRecyclerView = (DraggableGridViewPager) v(topbarContainer, R.id.custom_swipe_view);

            // The index grid holds three cards per page in a single row, and the indicator follows
            // pages through onPageSelected.
            if (mRecyclerView.getAdapter() == null) {
                indexAdapter = new IMoneyTopAdapter(getNeActivity(), topIndexList);
                indicatorView = (PageIndicatorView) v(topbarContainer, R.id.indicator);
                indicatorView.initIndicator(3);
                mRecyclerView.setOnPageChangeListener(this);
                mRecyclerView.setColCount(3);
                mRecyclerView.setRowCount(1);
                mRecyclerView.setAdapter(indexAdapter);
            }
        }

        mListView = (ListView) v(rootView, R.id.optionalListView);
        if(mAdapter == null){
        mAdapter = new ImoneyAdapter(getActivity(), currentOrder, this);
        }
        if (footerView == null) {
            footerView = ViewUtils.inflate(getNeActivity(), R.layout.optional_bottom_login);
        }
        // A second copy of the login row, pinned to the bottom of the root layout;
        // updateFooterAndBottomAccountViewVisibilty shows either this row or the list footer.
        if(bottomAccountView == null){
            bottomAccountView = ViewUtils.inflate(getNeActivity(), R.layout.optional_bottom_login);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomAccountView.setLayoutParams(params);
            bottomAccountView.setPadding(0,DisplayUtil.dp2px(8),0,DisplayUtil.dp2px(8));
            ((RelativeLayout)v(rootView,R.id.optional_root)).addView(bottomAccountView);
        }
        addStockContainer = (RelativeLayout) v(rootView, R.id.add_optional_view);
        // Tapping the add-stock image opens the search screen.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        };

        addStockContainer.findViewById(R.id.add_image).setOnClickListener(addListener);
        //setting header and footerViews
        if (mListView.getHeaderViewsCount() == 0) {
            // List positions run header first, then stocks, then the footer, and the footer check
            // in updateFooterAndBottomAccountViewVisibilty relies on this layout.
            mListView.addHeaderView(topbarContainer);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            footerView.setPadding(0,DisplayUtil.dp2px(8),0,DisplayUtil.dp2px(8));
            mListView.addFooterView(footerView);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(onScrollListener);
        }
        mPullToRefreshLayout = (SwipeRefreshLayout) v(rootView, R.id.pull_to_refresh_layout);

        // Pull-to-refresh requests fresh quotes and index data and reloads the stock list; the
        // spinner stops when that reload ends, or at once when the user is not logged in.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showUpdateTimeToast = true;
                onRefreshAPIList();
                loadRemoteList(true);
            }
        });
    }

    /**
     * Fetches index quotes for Constants.IMONEY_INDEX_LIST; isAuto marks timer-driven calls, which
     * never show the update-time toast.
     */
    private void refreshIndex(final boolean isAuto) {
        NESubscriber reqStockDetail = new NESubscriber() {
            @Override
            public void onNext(Object object) {
                Map<String, StockAPI> quotes = (Map<String, StockAPI>) object;
                handleResult(quotes);
            }

            public void handleResult(Map<String, StockAPI> quotes) {
                super.onNext(quotes);
                if (CollectionUtils.hasElement(quotes)) {
                    topIndexList.clear();
                    // Rebuilds the card list in the order of the constant list, one entry per key,
                    // not in map order.
                    for (String key : Constants.IMONEY_INDEX_LIST) {
                        topIndexList.add(quotes.get(key));
                    }
                    indexAdapter.setList(topIndexList);
                    indexAdapter.notifyDataSetChanged();
                    refreshUI();

                    // When stocks exist, freshAPIData shows the time toast instead, so it appears
                    // once per manual refresh.
                    if (!CollectionUtils.hasElement(mCurrentPositonList) && !isAuto) {
                        showUpdateTime();
                    }
                }
            }
        };
        // Registered under the page id, which onStop and onDestroyView pass to removeCompositeSub.
        Subscription subscription = RxImoney.getInstance().requestStockDetail(Constants.IMONEY_INDEX_LIST).subscribe(reqStockDetail);
        add(getPageId(), subscription);
    }

    /**
     * Registers for bus events, which onDestroyView undoes, shows cached data first and then loads
     * the remote list without the refresh flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtils.registere(this);
        querryLocalCache();
        loadRemoteList(false);
    }

    /**
     * Asks RxImoney to load the locally stored stocks for this page, and separately reads cached
     * index quotes on a background thread.
     */
    private void querryLocalCache() {
        //初始化首次进入app的数据
        RxImoney.getInstance().querryLocalStocks(getPageId());
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                return loadStocksInBackground();
            }

            @Override
            public void onResult(Object object) {
                List<StockAPI> quotes = (List<StockAPI>) object;
                onLoaded(quotes);
            }

            public List<StockAPI> loadStocksInBackground() {
                return RxImoney.getInstance().loadStocks(Constants.IMONEY_INDEX_LIST);
            }

            // The background load can finish after the fragment has lost its activity or view, so
            // both are checked before the adapter is touched.
            public void onLoaded(List<StockAPI> quotes) {
                if (CollectionUtils.hasElement(quotes) && getActivity() != null && getView() != null) {
                    topIndexList.clear();
                    topIndexList.addAll(quotes);
                    indexAdapter.setList(topIndexList);
                    indexAdapter.notifyDataSetChanged();
                    refreshUI();
                }
            }
        });
    }

    /**
     * isRefresh is true for pull-to-refresh and user changes and false for the first load, which
     * is the only case that shows the update-time toast here.
     */
    private void loadRemoteList(final boolean isRefresh) {
        // Logged-out users have no remote list, so only the spinner is stopped.
        if (!AccountModel.isLogged()) {
            mPullToRefreshLayout.setRefreshing(false);
        } else {
            RxImoney.getInstance().loadStockList(getPageId(),new NESubscriber() {
                @Override
                public void onNext(Object object) {
                    Pair<List<StockInfo>, Map<String, StockAPI>> stocks = (Pair<List<StockInfo>, Map<String, StockAPI>>) object;
                    handleResult(stocks);
                }

                // Runs at the end of the request and stops both the rotating button and the pull
                // spinner.
                @Override
                public void onSubscriberEnd(Object complated) {
                    super.onSubscriberEnd(complated);
                    freshProgress(false);
                    mPullToRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ConnectException) {
                        ToastUtil.showToastShort(R.string.error_network_fail);
                    }
                }

                public void handleResult(Pair<List<StockInfo>, Map<String, StockAPI>> stocks) {
                    super.onNext(stocks);
                    if (!isRefresh) {
                        showUpdateTime();
                    }
                    if (stocks != null) {
                        List<StockInfo> key = stocks.getKey();
                        Map<String, StockAPI> value = stocks.getValue();
                        updateView(key, value);
                        if (isRefresh) {
                            EventBusUtils.post(new SimpleEvent.UpdateSubcripInfoEvent());
                        }
                        showUpdateTimeToast = false;

                        // The ordering guide appears only with at least five stocks, after the
                        // first app launch, while the fragment is resumed and when
                        // GuideChecker.isSearchStock holds.
                        if (key.size() >= 5 && GuideChecker.getAppLaunchCount() > 1 && isResumed() && GuideChecker.isSearchStock()) {
                            startHint("GUIDE_HINT_IMONEY_ORDER", null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ignored before the view exists; otherwise the menu is rebuilt from scratch on each call, and
     * the edit and landscape actions are hidden while the list is empty.
     */
    @Override
    public void onRefreshToolbar(Toolbar toolbar) {
        if (getNeActivity() == null || getView() == null) return;
        toolbar.setOnMenuItemClickListener(this);

        Menu menu = toolbar.getMenu();
        menu.clear();
        getNeActivity().getMenuInflater().inflate(R.menu.imoney_menu, menu);

        if (CollectionUtils.hasElement(mCurrentPositonList)) {
            setVisible(menu.findItem(R.id.edit), true);
            setVisible(menu.findItem(R.id.view_horizontal), true);
        } else {
            setVisible(menu.findItem(R.id.edit), false);
            setVisible(menu.findItem(R.id.view_horizontal), false);
        }
    }

    /**
     * Starts or stops the rotating refresh icon, and does nothing while the refresh area is
     * hidden. An existing animation is reused and restarted only after it has ended, so repeated
     * starts do not reset a spin that is already running.
     */
    public void freshProgress(boolean visible) {
        if (rlRightBottom.getVisibility() == View.GONE) return;

        if (visible && getActivity() != null) {
            Animation anim = fabRefresh.getAnimation();
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(getNeActivity(), R.anim.rotate_refresh);
                fabRefresh.startAnimation(anim);
            } else if (anim.hasEnded()) {
                fabRefresh.startAnimation(anim);
            }
        } else {
            Animation anim = fabRefresh.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
        }
    }

    /**
     * Accepts menus that lack the item.
     */
    public void setVisible(MenuItem menuItem, boolean visibile) {
        if (menuItem == null) return;

        menuItem.setVisible(visibile);
    }

    /**
     * Chooses between the inline footer and the bottom-pinned login row. With n stocks and all
     * rows on screen, the last visible position is n+1, and subtracting one footer gives n, the
     * adapter count. Example: with 3 stocks, positions 0 to 4 are all shown, 4 − 1 = 3, so the
     * pinned row shows and the footer hides. Requiring the first visible position to be 0 limits
     * this to lists that fit on one screen.
     */
    private void updateFooterAndBottomAccountViewVisibilty() {
        int footerCount = mListView.getFooterViewsCount();
        int lastIndex = mListView.getLastVisiblePosition() - footerCount;
        int realCount = mAdapter.getCount();
        boolean reached = (realCount == lastIndex);
        reached = reached && (mListView.getFirstVisiblePosition() == 0);
        if(reached){//滚到底部
            footerView.setVisibility(View.GONE);
            bottomAccountView.setVisibility(View.VISIBLE);
        }else{
            footerView.setVisibility(View.VISIBLE);
            bottomAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every scroll callback, so the footer choice and the floating top bar follow the
     * current position.
     */
    private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateFooterAndBottomAccountViewVisibilty();
            ViewGroup viewGroup = (ViewGroup) v(rootView, R.id.widget_parent);
            // Passes the list's on-screen y coordinate and keeps the returned floating view for
            // the next call.
            floatWidget = floater.floater(ViewUtils.getViewLocationOnScreen(view)[1],  viewGroup, mListView, floatWidget, R.id.top_bar, (ViewGroup) v(rootView, R.id.fix_over_float));
        }
    };

    /**
     * Keeps the activity as the context for toasts, analytics and intents.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Repeats the visible-tab steps here: tab notification, periodic refresh and the guide-hint
     * check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabListener != null) {
            tabListener.onTabContentChange();
        }
        refreshTimer.start();
        startHint(null, null);
    }

    /**
     * Requests quotes for every stock in the full list and does nothing when the list is empty.
     * isAuto false marks a user-triggered refresh, which may show the time toast and the network
     * error toast.
     */
    private void freshAPIData(final boolean isAuto) {
        if (CollectionUtils.hasElement(mCurrentPositonList)) {
            List<String> codes = MoneyApi.generateCodes(mCurrentPositonList);
            timerSub =RxImoney.getStockAPIInfo(getPageId(), codes, new NESubscriber() {
                @Override
                public void onNext(Object object) {
                    Map<String, StockAPI> quotes = (Map<String, StockAPI>) object;
                    handleResult(quotes);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    freshProgress(true);
                }

                // Stops the rotating icon 400 ms after the request ends, so a fast response still
                // shows a brief spin.
                @Override
                public void onSubscriberEnd(Object complated) {
                    super.onSubscriberEnd(complated);
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            freshProgress(false);
                        }
                    },400);
                }

                // Quotes go straight to the adapter; the stored realTimeData and the current sort
                // are not recomputed here.
                public void handleResult(Map<String, StockAPI> quotes) {
                    super.onNext(quotes);
                    if (mAdapter != null) {
                        mAdapter.setRealTimeData(quotes);
                    }

                    if (!isAuto) {
                        showUpdateTime();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (!isAuto) {
                        if (e instanceof ConnectException) {
                            ToastUtil.showToastShort(R.string.error_network_fail);
                        }
                    }
                }
            });
        }
    }


    /**
     * Stops the periodic refresh and clears every pending hint runnable so none fires while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshTimer.stop();
        mHandler.removeCallbacksAndMessages(null);
        searchHint.hideHint();
        filedSwitchHint.hideHint();
    }

    /**
     * Cancels this page's subscriptions and leaves the event bus before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        RxAppService.getInstance().removeCompositeSub(getPageId());
        EventBusUtils.unregistere(this);
        super.onDestroyView();
    }

    /**
     * On login or logout, a logged-in user gets the remote list, otherwise the local cache is
     * shown.
     */
    public void onEventMainThread(UserChangeEvent event) {
        if (AccountModel.isLogged()) {
            loadRemoteList(true);
        } else {
            querryLocalCache();
        }
    }

    /**
     * A successful ImoneyStockEvent carries a stock list plus quotes and goes through updateView
     * like a remote load, while a failure only stops progress; in both cases the spinner stops and
     * the chrome is redrawn.
     */
    public void onEventMainThread(BaseEvent event){
        if (event instanceof ImoneyStockEvent) {
            if (event.isSuccess()) {
                DefaultMapEntry pair = ((ImoneyStockEvent) event).getData();
                if (pair != null) {
                    List<StockInfo> key = (List<StockInfo>) pair.getKey();
                    Map<String, StockAPI> value = (Map<String, StockAPI>) pair.getValue();
                    updateView(key, value);
                    if (key.size() >= 5 && GuideChecker.getAppLaunchCount() > 1 && isResumed() && GuideChecker.isSearchStock())
                        startHint("GUIDE_HINT_IMONEY_ORDER", null);
                }
                freshProgress(false);
                mPullToRefreshLayout.setRefreshing(false);
            } else {
                showUpdateTimeToast = false;
                freshProgress(false);
            }
            mPullToRefreshLayout.setRefreshing(false);
            refreshUI();
        } else if(event instanceof StockAPIEvent){
            final StockAPIEvent stockAPIEvent = (StockAPIEvent) event;
            // A StockAPIEvent in loading state stops the icon, and a manual refresh also shows the
            // time toast.
            if (event.isLoading()) {
                freshProgress(false);
                if (!stockAPIEvent.isAutoFresh()) {
                    showUpdateTime();
                }
            } else if (event.isSuccess()) {
                // Quotes go to the adapter without re-sorting the list.
                Map<String, StockAPI> data = (Map<String, StockAPI>) ((StockAPIEvent) event).getData();
                if (mAdapter != null) {
                    mAdapter.setRealTimeData(data);
                }
                if (!stockAPIEvent.isAutoFresh()) {
                    showUpdateTime();
                }
                freshProgress(false);
            } else {
                freshProgress(false);
            }
        }
    }

    /**
     * The stored stock list changed elsewhere, so the local copy is reloaded for this page.
     */
    public void onEventMainThread(StockListUpdateEvent stockListUpdateEvent) {
        RxImoney.getInstance().freshMyLocalStocks(getPageId());
    }


    /**
     * Shows guide hints only on the first tab of MainActivity and when GuideChecker allows it.
     * With a type, only the field-switch hint is acted on, once per saved flag and after 400 ms;
     * other types do nothing here. Without a type, the transaction guide is queued if needed,
     * otherwise it is marked done and the search hint is queued.
     */
    private void startHint(String type, View view) {
        if (getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).getCurrentIndex() == 0) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (GuideChecker.canShowHintInMain()
                    || GuideChecker.isShowYijuece()) {
                if (type != null) {
                    if (!PrefHelper.getBoolean(type, false)
                            && !isHidden()) {
                        if ("GUIDE_HINT_IMONEY_FILEDSWITCH".equals(type)) {
                            mFiledSwitchView = view;
                            mHandler.postDelayed(mFiledSwitchRunnable, 400);
                        }
                    }
                } else {
                    if (GuideChecker.isTransactionNeedGuide()) {
                        mHandler.postDelayed(transactionMoveRunnable, 400);
                    } else {
                        // Marking it done keeps later calls on the search-hint path.
                        PrefHelper.putBoolean("GUIDE_HINT_TRANSACTION_MOVE", true);
                        showSearHint();
                    }
                }
            }
        }
    }

    /**
     * Queues the search hint 3.5 s later when isSearchStock is false and either it is not the
     * first launch and isCreenHandHL holds, or it is the first launch and isShowYijuece holds;
     * skipped while the fragment is hidden.
     */
    private void showSearHint() {
        boolean isSearch = GuideChecker.isSearchStock();
        boolean searchBefore = !GuideChecker.isFirstLaunch() && GuideChecker.isCreenHandHL();
        boolean searchAfter = GuideChecker.isFirstLaunch() && GuideChecker.isShowYijuece();
        if (!isSearch && (searchBefore || searchAfter )) {
            if (!isHidden()) {
                mHandler.postDelayed(mSearchRunnable, 3500);
            }
        }
    }

    /**
     * Saves the flag first so the hint shows only once, hides the search hint so two hints do not
     * overlap, then anchors on the view that startHint stored.
     */
    private Runnable mFiledSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            PrefHelper.putBoolean("GUIDE_HINT_IMONEY_FILEDSWITCH", true);
            searchHint.hideHint();
            filedSwitchHint.showHint(HintPo.HINT_PO.HINT_IMONEY_FILED_SWITCH, mFiledSwitchView, 0.8f);
        }
    };

    /**
     * The search button sits outside this fragment's layout, so it is looked up from the window's
     * root view; the runnable bails out if the root view is gone.
     */
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView == null || rootView.getRootView() == null) return;
            GuideChecker.setSearchStock(true);
            View searchBtn = rootView.getRootView().findViewById(R.id.search);
            searchHint.showHint(HintPo.HINT_PO.HINT_IMONEY_SEARCH, searchBtn, 0.5f);
        }
    };

    /**
     * Add-stock prompt, shown instead of the refresh area while the list is empty.
     */
    RelativeLayout addStockContainer = null;

    /**
     * Manual refresh of stock quotes and index data, with the timer restarted before the immediate
     * requests.
     */
    public void onRefreshAPIList() {
        refreshTimer.start(false);
        refresh();
        refreshIndex(false);
    }

    /**
     * The parameters shadow the fields and are stored first, so header taps can later rerun this
     * with the saved list and quotes.
     */
    private void updateView(List<StockInfo> mCurrentPositonList, Map<String, StockAPI> realTimeData) {
        this.mCurrentPositonList = mCurrentPositonList;
        this.realTimeData = realTimeData;
        if (CollectionUtils.hasElement(this.mCurrentPositonList)) {
            mOrderSortedStockList = getPositionListByOrder(mCurrentPositonList, this.realTimeData);
            mAdapter.setList(mOrderSortedStockList);
            mAdapter.setRealTimeData(this.realTimeData);
        } else {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mAdapter.clearData();
            }
        }
        refreshUI();
    }

    /**
     * Filters by market into a new list and sorts that list, so the input list is never reordered;
     * returns null for a null or empty list.
     */
    private ArrayList<StockInfo> getPositionListByOrder(List<StockInfo> mCurrentPositonList, final Map<String, StockAPI> quotes) {

        if (!CollectionUtils.hasElement(mCurrentPositonList)) {
            return null;
        }

        ArrayList<StockInfo> filetered = new ArrayList<>(mCurrentPositonList.size());

        // Market Granularity
        if (currentOrder.getMarketFilter() == null) {
            // Without a filter all stocks are kept; with one, only stocks whose market equals the
            // code are kept, in their stored order.
            filetered.addAll(mCurrentPositonList);
        } else {
            String marketFilter = currentOrder.getMarketFilter();
            for (StockInfo stockInfo : mCurrentPositonList) {
                if (marketFilter.equals(stockInfo.getMarket())) {
                    filetered.add(stockInfo);
                }
            }
        }

        // Collections.sort is stable, so equal values keep their stored order; with ORDER_NORMAL
        // no sort runs at all.
        if (currentOrder.getOrder() != ImoneyFieldOrder.ORDER_NORMAL) {
            Collections.sort(filetered, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStocks((StockInfo) lhs, (StockInfo) rhs);
                }

                // A row without data sorts after any row with data in both directions, and two
                // rows without data compare equal. Example: with ORDER_DOWN, the values 3.2,
                // missing and 1.5 give 3.2, 1.5, missing; with ORDER_UP they give 1.5, 3.2,
                // missing.
                public int compareStocks(StockInfo s1, StockInfo s2) {
                    int rst = 0;

                    StockAPI api1 = quotes.get(s1.getApiKey());
                    StockAPI api2 = quotes.get(s2.getApiKey());

                    double value1 = sortValue(api1);
                    double value2 = sortValue(api2);
                    if (value1 != DEFAULT_VAL || value2 != DEFAULT_VAL) {
                        if (value1 == DEFAULT_VAL) {
                            rst = 1;
                        } else if (value2 == DEFAULT_VAL) {
                            rst = -1;
                        } else {
                            // UP compares ascending and DOWN descending; equal values give 0 in
                            // both cases.
                            if (currentOrder.getOrder() == ImoneyFieldOrder.ORDER_UP)
                                rst = (value1 == value2) ? 0 : (
                                        value1 > value2 ? 1 : -1);//ASC
                            else if (value1 != value2) {
                                rst = value1 < value2 ? 1 : -1;//DESC
                            }
                        }
                    }
                    return rst;
                }

                // Price mode overrides the column. Otherwise percent, updown and volume map to
                // their quote values, and any other field sorts by turnover; a null quote, a null
                // value or a volume of 0 all yield DEFAULT_VAL.
                private double sortValue(StockAPI ai) {
                    double rst = DEFAULT_VAL;
                    if (currentOrder.isPriceOrderOverwrite()) {
                        rst = (ai != null && ai.getPrice() != null) ? ai.getPrice() : DEFAULT_VAL;
                    } else if (currentOrder.getField() == ImoneyFieldOrder.FIELD_PERCENT) {
                        rst = (ai != null && ai.getPercent() != null) ? ai.getPercent() : DEFAULT_VAL;
                    } else if (currentOrder.getField() == ImoneyFieldOrder.FIELD_UPDOWN) {
                        rst = (ai != null && ai.getUpdown() != null) ? ai.getUpdown() : DEFAULT_VAL;
                    } else if (currentOrder.getField() == ImoneyFieldOrder.FIELD_VOLUME) {
                        rst = (ai != null && ai.getVolume() != null && ai.getVolume() != 0) ? ai.getVolume() : DEFAULT_VAL;
                    } else {
                        rst = (ai != null && ai.getTurnover() != null) ? ai.getTurnover() : DEFAULT_VAL;
                    }
                    return rst;
                }
            });
        }

        return filetered;
    }


    private void reSortField() {
        currentOrder.resetOrder();
        updateTopbar();
    }


    /**
     * Redraws the three header labels and arrows from currentOrder. In note mode only the price
     * header shows the order arrow and the field header has none; otherwise the active sort target
     * gets the order arrow and the other gets the neutral one.
     */
    private void updateTopbar() {
        if (rootView != null) {
            TextView nameTV = (TextView) v(rootView,R.id.header_name);
            TextView priceTV = (TextView) v(rootView,R.id.header_price);
            TextView fieldTV = (TextView) v(rootView,R.id.header_field);

            nameTV.setText(currentOrder.getMarketFilterDisplay(getResources()));
            nameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_normal, 0);

            priceTV.setText(getString(R.string.imoney_header_price));
            fieldTV.setText(currentOrder.getFieldDisplay(getResources()));

            int orderDrawable = R.drawable.icon_arrow_normal;
            if (currentOrder.getOrder() == ImoneyFieldOrder.ORDER_NORMAL) {
                orderDrawable = R.drawable.icon_arrow_normal;
            } else if (currentOrder.getOrder() == ImoneyFieldOrder.ORDER_UP) {
                orderDrawable = R.drawable.icon_arrow_up;
            } else {
                orderDrawable = R.drawable.icon_arrow_down;
            }

            if (currentOrder.getField() == ImoneyFieldOrder.FIELD_NOTE) {
                priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, orderDrawable, 0);
                fieldTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (currentOrder.isPriceOrderOverwrite()) {
                    priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, orderDrawable, 0);
                    fieldTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_normal, 0);
                } else {
                    priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_normal, 0);
                    fieldTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, orderDrawable, 0);
                }
            }
        }
    }

    /**
     * The row position comes from a view tag, and the adapter's filtered, sorted list is passed,
     * so the detail pager pages through stocks in the order shown.
     */
    private void startDetailInfo(View v) {
        ActivityUtil.goSwipeToolbarFragment(StockDetailPagerFragment.class, "position", (int) v.getTag(R.id.tag_i_int_position), "data", mAdapter.getList(), "isChild", true);
    }


    /**
     * Each header action changes currentOrder first; updateView then re-filters and re-sorts the
     * stored data, and updateTopbar redraws the arrows.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login || id == R.id.login_account) {
            LoginActivity.startLogin(getActivity(), null);
        } else if (id == R.id.option_share_item) {
            startDetailInfo(v);
        } else if (id == R.id.rlRight) {
            // Moving onto the note column resets sorting, since notes have no order.
            currentOrder.nextField();
            if (currentOrder.getField() == ImoneyFieldOrder.FIELD_NOTE) {
                currentOrder.resetForNote();
            }
            currentOrder.setFieldAnchor(mContext);
            updateView(mCurrentPositonList, realTimeData);
            updateTopbar();
            startHint("GUIDE_HINT_IMONEY_FILEDSWITCH", v);
        } else if (id == R.id.header_name) {
            // Cycles the market filter; if no stock matches, refreshUI shows the empty hint.
            currentOrder.nextMarketFilter();
            currentOrder.setMarketFilterAnchor(mContext);
            updateView(mCurrentPositonList, realTimeData);
            updateTopbar();
        } else if (id == R.id.header_price) {
            // See nextPriceOrder for the cycle of price directions.
            currentOrder.nextPriceOrder();
            updateView(mCurrentPositonList, realTimeData);
            updateTopbar();
        } else if (id == R.id.header_field) {
            // Tapping the field header while notes are shown does nothing.
            if (currentOrder.getField() == ImoneyFieldOrder.FIELD_NOTE) {
            } else {
                currentOrder.nextFieldOrder();
                updateView(mCurrentPositonList, realTimeData);
                updateTopbar();
            }
        } else if (id == R.id.fabRefresh) {
            // Manual refresh from the floating button, also reported to analytics.
            onRefreshAPIList();
            AnchorUtil.setEvent("REFRESH", "自选股");
        }
    }

    public void gotoEdit() {
        ImoneyEditActivity.launch(getNeActivity());
        AnchorUtil.setEvent("IMONEY_EDIT");
    }

    /**
     * User-triggered quote refresh, so the time toast and the network error toast may show.
     */
    public void refresh() {
        showUpdateTimeToast = true;
        freshAPIData(false);
    }

    public void doSearch() {
        SearchActivity.launch(mContext);
        AnchorUtil.setEvent("IMONEY_SEARCH");
    }

    public void setTabListener(ABTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Returns false for items it does not handle.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.view_horizontal) {
            showHorizontalImoney();
        } else if (id == R.id.search) {
            doSearch();
        } else if (id == R.id.edit) {
            gotoEdit();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the landscape list only when hasStockNotTuishi finds a stock with a status other than
     * 1; otherwise, or when there are no stocks at all, a dialog with a matching message is shown
     * and closed by its button.
     */
    private void showHorizontalImoney() {
        AnchorUtil.setEvent("HOME_MARKET", "横屏盯盘");
        if (CollectionUtils.hasElement(mCurrentPositonList)) {
            if (hasStockNotTuishi()) {
                FragmentLinkUtils.goToolbarFragment(getNeActivity(), IMoneyHorizontalFragment.class, null, false, true);
            } else {
                final AppDialog dialog = new AppDialog(getActivity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(R.string.info_empty_jiaoyiimoney);
                dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            final AppDialog dialog = new AppDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(R.string.info_empty_imoney);
            dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the page indicator in step with the index grid.
     */
    @Override
    public void onPageSelected(int position) {
        indicatorView.setSelectedPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Applies a saved note to the first shown stock with the same api key, edits that StockInfo in
     * place, then redraws; nothing happens before the adapter has quotes.
     */
    public void onEventMainThread(final NoteSaveEvetnt event) {
        if (mAdapter != null && mAdapter.getRealTimeData() != null) {
            final Map<String, StockAPI> apis = mAdapter.getRealTimeData();
            List<StockInfo> stockInfos = mAdapter.getList();
            // find stops at the first match, so only one row is updated even if keys repeat.
            org.apache.commons.collections.CollectionUtils.find(stockInfos, new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    StockInfo si = (StockInfo) object;
                    if (si.getApiKey().equals(event.getApiKey())) {
                        si.setNote(event.getNote());
                        return true;
                    }
                    return false;
                }
            });
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Another screen asked for the search hint, and the same conditions in showSearHint apply.
     */
    public void onEventMainThread(ShowSearchEvent event) {
        showSearHint();
    }

    /**
     * Also drops this page's subscriptions when the fragment stops; onResume starts the periodic
     * refresh again.
     */
    @Override
    public void onStop(){
        super.onStop();
        RxAppService.getInstance().removeCompositeSub(getPageId());
    }

    /**
     * Marks the transaction guide done, calls setAppUpdateLaunched on GuideChecker, then anchors
     * the hint on the transaction tab view; skipped when the root view is gone.
     */
    private Runnable transactionMoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView == null || rootView.getRootView() == null) return;
            PrefHelper.putBoolean("GUIDE_HINT_TRANSACTION_MOVE", true);
            GuideChecker.setAppUpdateLaunched();
            View view = v(rootView,R.id.stock_tab_transaction);
            transactionMoveHint.showHint(HintPo.HINT_PO.HINT_TRANSACTION, view, 0.5f);
        }
    };
}
