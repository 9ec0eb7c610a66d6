/*
 * Builds a market-overview screen made of an index grid, four two-tab ranking sections and a
 * hot-rank list, each fed from one shared data map. onCreate builds every adapter over a list the
 * fragment owns, and onViewCreated later binds them to views, so onCreate must run first.
 * onViewCreated inflates the tab hosts into their containers and tags each view with the map key
 * its data comes from. onListDataChanged passes each new map to onDataLoaded, which refills those
 * same lists in place and notifies the adapters. A scroll listener pins tab headers through
 * Floater objects and moves the hot-rank header into an overlay.
 */
package com.netease.money.i.stock.marketinfo;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.Floater;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.NEScrollView;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.marketinfo.plate.PlateMode;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MarketInfoHSFragment extends MarketInfoBaseFragment {

    /**
     * A single listener is shared by all four tab hosts, so every tab switch anywhere on the
     * screen goes through setEvent.
     */
    TabChangeListener eventListener = new TabChangeListener();

    /**
     * These lists are handed to their adapters once, in initAdapter, and are never reassigned;
     * onDataLoaded clears and refills them in place so the adapters keep seeing current data. The
     * constructor arguments only set initial capacity.
     */
    private List<MarketDataWrapper> ggUpData = new ArrayList<>(10);
    private List<MarketDataWrapper> ggDownData = new ArrayList<>(10);
    private List<MarketDataWrapper> ggMoneyInData = new ArrayList<>(10);
    private List<MarketDataWrapper> ggMoneyOutData = new ArrayList<>(10);
    private List<MarketDataWrapper> plateUpData = new ArrayList<>(6);
    private List<MarketDataWrapper> plateDownData = new ArrayList<>(6);
    private List<MarketDataWrapper> moneyInData = new ArrayList<>(6);
    private List<MarketDataWrapper> moneyOutData = new ArrayList<>(6);
    private List<MarketDataWrapper> hotRankData = new ArrayList<>(6);

    private CustomGridView plateUpView;
    private CustomGridView plateDownView;
    private CustomGridView moneyInView;
    private CustomGridView moneyOutView;
    private TabRankListView ggUpView;
    private TabRankListView ggDownView;
    private TabRankListView ggMoneyInView;
    private TabRankListView ggMoneyOutView;

    private TextView hotRankHeader;
    private TabRankListView hotRankView;

    private MarketInfoAdapter plateUpAdapter;
    private MarketInfoAdapter plateDownAdapter;
    private MarketInfoAdapter moneyInAdapter;
    private MarketInfoAdapter moneyOutAdapter;

    private MarketInfoAdapter ggUpAdapter;
    private MarketInfoAdapter ggDownAdapter;
    private MarketInfoAdapter ggMoneyInAdapter;
    private MarketInfoAdapter ggMoneyOutAdapter;
    private MarketInfoAdapter hotRankAdapter;

    private ViewGroup overFlowFix;

    private GridView indexView;

    private View stockListView;
    private NEScrollView mainScrollView;
    private ViewGroup stockListHeaderContainer;
    private ViewGroup industryFloatContainer;
    private ViewGroup moneyContainer;
    private ViewGroup stockFloatContainer;
    private ViewGroup stockMoneyContainer;

    /**
     * Each of these keeps the value last returned by its Floater's floater call and is passed back
     * in on the next scroll event, so the Floaters' state carries across callbacks.
     */
    private View widget;
    private View widget1;
    private View widget2;
    private View widget3;
    /**
     * This is non-null exactly while the hot-rank header is detached into overFlowFix, and null
     * while it sits in stockListHeaderContainer.
     */
    private ViewGroup gg5MinHolderTabwidght;
    private int tabWidgetHeight;
    /**
     * padding is captured from the hot-rank header when it is first detached; on each scroll
     * inside the header zone stafulPadding is pointed at the same Rect.
     */
    private Rect padding;
    private Rect stafulPadding;
    /**
     * This is false from view creation until the first onStop, which lets onStart reset the scroll
     * position only on the first start of each view.
     */
    boolean isMinSize;
    View mContentView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters must exist before onViewCreated calls setAdapter on the views.
        initAdapter();
    }

    @Override
    protected int getContainerId() {
        return R.id.hs_info;
    }

    /**
     * When index is true the clicked view's tag is a StockAPI and is used directly. Otherwise the
     * tag is a Map, and a StockAPI is built from its SYMBOL, CODE and NAME entries. In both cases
     * the stock gets this fragment's market and is passed to the detail screen under
     * "stock_basic".
     */
    @Override
    public void startInfoDetail(View view, boolean index) {
        StockAPI stock;
        if (index) {
            stock = (StockAPI) view.getTag();
            stock.setMarket(market);
        } else {
            Map data = (Map) view.getTag();
            stock = new StockAPI();
            stock.setSymbol(ModelUtils.getStringValue(data, "SYMBOL"));
            stock.setMarket(market);
            stock.setCode(ModelUtils.getStringValue(data, "CODE"));
            stock.setName(ModelUtils.getStringValue(data, "NAME"));
        }
        stock.setIsIndex(index);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_basic", stock);
        FragmentLinkUtils.goToolbarFragment(getNeActivity(), StockDetailFragment.class, bundle, true);
    }

    @Override
    public void onListDataChanged(Map<String, Object> data) {
        // 保留
        if(!CommonUtil.isEmpty(data)) {

        }
        // Every map, empty or not, reaches onDataLoaded, which clears all lists before refilling
        // them.
        onDataLoaded(data);
    }

    @Override
    public void onIndexDataChanged(Collection<StockAPI> indexData) {
        // indexAdapter is created in initAdapter and bound to indexView in onViewCreated.
        indexAdapter.update(indexData);
    }


    /**
     * Caches the section containers and installs the scroll listener. The Floaters receive the
     * padding and stafulPadding references that the fields hold at the time of this call.
     */
    private void initBasicView(View parent) {
        mainScrollView = (NEScrollView) parent.findViewById(R.id.market_scrollView);
        overFlowFix = (ViewGroup) parent.findViewById(R.id.fix_over_float);
        industryFloatContainer = (ViewGroup) parent.findViewById(R.id.market_hs_tab_1);
        moneyContainer = (ViewGroup) parent.findViewById(R.id.market_hs_tab_2);
        stockListHeaderContainer = (ViewGroup) parent.findViewById(R.id.gg5rank);
        stockListView = (ViewGroup) parent.findViewById(R.id.marketinfo_rank_5hot);
        stockFloatContainer = (ViewGroup) parent.findViewById(R.id.market_hs_tab_3);
        stockMoneyContainer = (ViewGroup) parent.findViewById(R.id.market_hs_tab_4);
        final ViewGroup stockListHeader = stockListHeaderContainer;
        // All Floaters are built around this one Rect instance.
        Rect rect = new Rect();
        final Floater[] floaters = new Floater[5];
        for(int i = 0; i < 5; i++) {
            Floater floater = new Floater(rect);
            floaters[i] = floater;
            floater.setPadding(this.padding);
            floater.setStafulPadding(this.stafulPadding);
            floater.setOverFlowFix(this.overFlowFix);
        }
        mainScrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NEScrollView customScrollView, int l, int t, int oldl, int oldt) {
                // Each section's floater gets the scroll offset, the container's top, the
                // container's tab_widget_parent, the container itself and its previous result. The
                // returned view is stored for the next call.
                widget = floaters[0].floater(t,
                        industryFloatContainer.getTop(),
                        (ViewGroup) industryFloatContainer.findViewById(R.id.tab_widget_parent),
                        industryFloatContainer, widget);
                widget1 = floaters[1].floater(
                            t,
                        moneyContainer.getTop(),
                        (ViewGroup) moneyContainer.findViewById(R.id.tab_widget_parent),
                        moneyContainer, widget1);
                widget2 = floaters[2].floater(
                            t,
                            stockFloatContainer.getTop(),
                            (ViewGroup) stockFloatContainer.findViewById(R.id.tab_widget_parent),
                            stockFloatContainer, widget2);
                widget3 = floaters[3].floater(
                            t,
                            stockMoneyContainer.getTop(),
                            (ViewGroup) stockMoneyContainer.findViewById(R.id.tab_widget_parent),
                            stockMoneyContainer, widget3);
                // Once the scroll offset reaches the top of the list-header container, the header
                // is shown from the overflow overlay instead of from the scrolling content.
                if (t >= stockListHeaderContainer.getTop()) {
                    // This runs only on the first crossing. The header is removed from its
                    // container and added to overFlowFix, and its height and original padding are
                    // recorded for the calculations below.
                    if (gg5MinHolderTabwidght == null) {
                        // 实际上就保留一个stockListHeader即可，同时将padding进行修改，实现衔接效果，
                            gg5MinHolderTabwidght = (ViewGroup) stockListHeader.findViewById(R.id.gg5rank_wrapper);
                            stockListHeaderContainer.removeView(gg5MinHolderTabwidght);
                            tabWidgetHeight = gg5MinHolderTabwidght.getHeight();
                            overFlowFix.addView(gg5MinHolderTabwidght);
                            padding = getPadding(gg5MinHolderTabwidght);
                    }

                    int stockListBottom = stockListView.getBottom();
                    // Example: with a list bottom of 2000 and a header height of 100, floatHeight
                    // is 1900. At t = 2050, which is above 100 + 1900, the header is hidden. At t
                    // = 1950 its top padding shrinks by 50, so it slides away with the list's end.
                    // At t = 1500 the original padding applies.
                    int floatHeight = stockListBottom - tabWidgetHeight;
                    stafulPadding = padding;
                    gg5MinHolderTabwidght.setVisibility(View.VISIBLE);
                    // 当continer滑动的高度大于header高度+listHeader高度+listView高度，即不可见
                    if(t > gg5MinHolderTabwidght.getHeight() + floatHeight) {
                        gg5MinHolderTabwidght.setVisibility(View.GONE);
                    } else if(t >= floatHeight) {
                        gg5MinHolderTabwidght.setPadding(stafulPadding.left, stafulPadding.top - (t - floatHeight),
                                stafulPadding.right, stafulPadding.bottom);
                    } else {
                        gg5MinHolderTabwidght.setPadding(stafulPadding.left, stafulPadding.top,
                                stafulPadding.right, stafulPadding.bottom);
                    }
                } else if(gg5MinHolderTabwidght != null) {
                    gg5MinHolderTabwidght.setVisibility(View.VISIBLE);
                    overFlowFix.removeView(gg5MinHolderTabwidght);
                    stockListHeaderContainer.addView(gg5MinHolderTabwidght);
                    gg5MinHolderTabwidght.setPadding(stafulPadding.left, stafulPadding.top,
                            stafulPadding.right, stafulPadding.bottom);
                    gg5MinHolderTabwidght = null;
                }
            }
        });
    }

    /**
     * Copies a view's four padding values into a new Rect so they can be restored after they are
     * shifted.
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
     * All nine ranking adapters get the same "HS" argument and this fragment; each wraps one of
     * the fragment-owned lists.
     */
    private void initAdapter() {
        ggUpAdapter = new MarketInfoAdapter(mContext, ggUpData, "HS",this);
        ggDownAdapter = new MarketInfoAdapter(mContext, ggDownData, "HS",this);
        ggMoneyInAdapter = new MarketInfoAdapter(mContext, ggMoneyInData, "HS",this);
        ggMoneyOutAdapter = new MarketInfoAdapter(mContext, ggMoneyOutData, "HS",this);
        plateUpAdapter = new MarketInfoAdapter(mContext, plateUpData, "HS",this);
        plateDownAdapter = new MarketInfoAdapter(mContext, plateDownData, "HS",this);
        moneyInAdapter = new MarketInfoAdapter(mContext, moneyInData, "HS",this);
        moneyOutAdapter = new MarketInfoAdapter(mContext, moneyOutData, "HS",this);
        hotRankAdapter = new MarketInfoAdapter(mContext, hotRankData, "HS",this);
        indexAdapter = new StockIndexAdapter(mContext, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so onViewCreated can find the pull-to-refresh layout in it.
        mContentView = inflater.inflate(R.layout.marketinfo_fragment_hs_layout, container, false);
        return mContentView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on each new view so that the following onStart scrolls it to the top.
        isMinSize = false;

        indexView = (GridView) view.findViewById(R.id.index_gridview);
        indexView.setAdapter(indexAdapter);
        // The index grid starts hidden and is shown by onDataLoaded once a non-empty map arrives.
        indexView.setVisibility(View.GONE);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        TabHost tabhost;
        TabWidget tabWidget;
        //板块排行
        tabhost = setupPlateTab(layoutInflater, R.layout.marketinfo_plate_tab, R.id.market_hs_tab_1, view);
        addTab(layoutInflater, tabhost, "LEAD_PLATE_PERCENT_UP_MINI_RANK", R.string.lead_plate_percent_up_rank, R.id.plateTab);
        addTab(layoutInflater, tabhost, "LEAD_PLATE_PERCENT_DOWN_MINI_RANK", R.string.lead_plate_percent_down_rank, R.id.moneyTab);
        tabWidget = tabhost.getTabWidget();
        initTabWidget(tabWidget);
        View rankTab;
        // plateTab and moneyTab ids repeat in every inflated section, so each lookup is scoped to
        // the current tabhost to find that section's own view.
        rankTab = tabhost.findViewById(R.id.plateTab);
        plateUpView = (CustomGridView) rankTab.findViewById(R.id.plate_gridview);
        plateUpView.setTag("LEAD_PLATE_PERCENT_UP_MINI_RANK");
        plateUpView.setAdapter(plateUpAdapter);
        rankTab = tabhost.findViewById(R.id.moneyTab);
        plateDownView = (CustomGridView) rankTab.findViewById(R.id.plate_gridview);
        plateDownView.setTag("LEAD_PLATE_PERCENT_DOWN_MINI_RANK");
        plateDownView.setAdapter(plateDownAdapter);

        tabhost = setupPlateTab(layoutInflater, R.layout.marketinfo_plate_tab, R.id.market_hs_tab_2, view);
        addTab(layoutInflater, tabhost, "MONEY_PLATE_IN_RANK", R.string.money_plate_in_rank, R.id.plateTab);
        addTab(layoutInflater, tabhost, "MONEY_PLATE_OUT_RANK", R.string.money_plate_out_rank, R.id.moneyTab);
        tabWidget = tabhost.getTabWidget();
        initTabWidget(tabWidget);
        rankTab = tabhost.findViewById(R.id.plateTab);
        moneyInView = (CustomGridView) rankTab.findViewById(R.id.plate_gridview);
        moneyInView.setTag("MONEY_PLATE_IN_RANK");
        moneyInView.setAdapter(moneyInAdapter);
        rankTab = tabhost.findViewById(R.id.moneyTab);
        moneyOutView = (CustomGridView) rankTab.findViewById(R.id.plate_gridview);
        moneyOutView.setTag("MONEY_PLATE_OUT_RANK");
        moneyOutView.setAdapter(moneyOutAdapter);

        // The two stock sections use the rank-tab layout, whose tabs hold TabRankListViews instead
        // of grids.
        tabhost = setupPlateTab(layoutInflater, R.layout.marketinfo_rank_tab, R.id.market_hs_tab_3, view);
        addTab(layoutInflater, tabhost, "PERCENT_UP_RANK", R.string.up_business_notice, R.id.ggRankTab);
        addTab(layoutInflater, tabhost, "PERCENT_DOWN_RANK", R.string.down_business_notice, R.id.ggMoneyRankTab);
        tabWidget = tabhost.getTabWidget();
        initTabWidget(tabWidget);
        rankTab = tabhost.findViewById(R.id.ggRankTab);
        ggUpView = (TabRankListView) rankTab.findViewById(R.id.ggRankTab_list_view);
        ggUpView.setTag("PERCENT_UP_RANK");
        ggUpView.setAdapter(ggUpAdapter);
        rankTab = tabhost.findViewById(R.id.ggMoneyRankTab);
        ggDownView = (TabRankListView) rankTab.findViewById(R.id.ggMoneyRankTab_list_view);
        ggDownView.setTag("PERCENT_DOWN_RANK");
        ggDownView.setAdapter(ggDownAdapter);

        tabhost = setupPlateTab(layoutInflater, R.layout.marketinfo_rank_tab, R.id.market_hs_tab_4, view);
        addTab(layoutInflater, tabhost, "MONEY_GG_IN_RANK", R.string.gg_money_in_notice, R.id.ggRankTab);
        addTab(layoutInflater, tabhost, "MONEY_GG_OUT_RANK", R.string.gg_money_out_notice, R.id.ggMoneyRankTab);
        tabWidget = tabhost.getTabWidget();
        initTabWidget(tabWidget);
        rankTab = tabhost.findViewById(R.id.ggRankTab);
        ggMoneyInView = (TabRankListView) rankTab.findViewById(R.id.ggRankTab_list_view);
        ggMoneyInView.setTag("MONEY_GG_IN_RANK");
        ggMoneyInView.setAdapter(ggMoneyInAdapter);
        rankTab = tabhost.findViewById(R.id.ggMoneyRankTab);
        ggMoneyOutView = (TabRankListView) rankTab.findViewById(R.id.ggMoneyRankTab_list_view);
        ggMoneyOutView.setTag("MONEY_GG_OUT_RANK");
        ggMoneyOutView.setAdapter(ggMoneyOutAdapter);

        // The hot-rank list sits outside any tab. initBasicView finds this same view as
        // stockListView and uses its bottom edge to compute when the detached header hides.
        hotRankHeader = (TextView) view.findViewById(R.id.marketinfo_rank_5hot_header);
        hotRankHeader.setText(R.string.hs_5min_hot);
        hotRankView = (TabRankListView) view.findViewById(R.id.marketinfo_rank_5hot);
        hotRankView.setTag("HS_5MIN_HOT_RANK");
        hotRankView.setAdapter(hotRankAdapter);

        // This runs after the section tab hosts have been inflated into the containers that the
        // scroll listener reads.
        initBasicView(view);

        // A pull gesture calls onRefreshStarted, and setPullToRefreshLayout hands the layout to
        // the base class.
        SwipeRefreshLayout pullLayout = (SwipeRefreshLayout) v(mContentView, R.id.pull_refresh_scrollview);
        pullLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshStarted();
            }
        });
        setPullToRefreshLayout(pullLayout);
    }


    /**
     * All nine lists are cleared first and then refilled from the matching map keys, so a key
     * missing from the map leaves whatever the helper returns for it. Column counts are set before
     * the notify calls so the grids lay out the new items with the right width.
     */
    protected void onDataLoaded(Map<String, Object> data) {
        // An empty map leaves the index grid's visibility unchanged.
        if (indexView != null && !CommonUtil.isEmpty(data)) {
            indexView.setVisibility(View.VISIBLE);
        }
        plateUpData.clear();
        moneyInData.clear();
        plateDownData.clear();
        moneyOutData.clear();
        ggUpData.clear();
        ggDownData.clear();
        ggMoneyInData.clear();
        ggMoneyOutData.clear();
        hotRankData.clear();
        plateUpData.addAll(PlateMode.getPlateListMap(data, "LEAD_PLATE_PERCENT_UP_MINI_RANK", PlateMode.MAX_ITEM_NUM, 6));
        plateDownData.addAll(PlateMode.getPlateListMap(data, "LEAD_PLATE_PERCENT_DOWN_MINI_RANK", PlateMode.MAX_ITEM_NUM, 6));
        moneyInData.addAll(PlateMode.getMoneyPlateListMap(data, "MONEY_PLATE_IN_RANK", PlateMode.MAX_ITEM_NUM, 7, "PLATE_MONEY_IN"));
        moneyOutData.addAll(PlateMode.getMoneyPlateListMap(data, "MONEY_PLATE_OUT_RANK", PlateMode.MAX_ITEM_NUM, 7, "PLATE_MONEY_OUT"));
        ggUpData.addAll(RankListMode.getRankItems(data, "PERCENT_UP_RANK", RankListMode.MAX_LIST_SIZE_TEN, 3, true));
        ggDownData.addAll(RankListMode.getRankItems(data, "PERCENT_DOWN_RANK", RankListMode.MAX_LIST_SIZE_TEN, 3, true));
        ggMoneyInData.addAll(RankListMode.getRankItems(data, "MONEY_GG_IN_RANK", RankListMode.MAX_LIST_SIZE_TEN, 4, true));
        ggMoneyOutData.addAll(RankListMode.getRankItems(data, "MONEY_GG_OUT_RANK", RankListMode.MAX_LIST_SIZE_TEN, 4, true));
        hotRankData.addAll(RankListMode.getRankItems(data, "HS_5MIN_HOT_RANK", RankListMode.MAX_LIST_SIZE_TEN, 5, true));

        // The grid layout depends on the new item count: one column for an empty result or the
        // placeholder, and three columns otherwise.
        initGridViewColumn(plateDownView);
        initGridViewColumn(plateUpView);
        initGridViewColumn(moneyInView);
        initGridViewColumn(moneyOutView);

        plateUpAdapter.notifyDataSetChanged();
        plateDownAdapter.notifyDataSetChanged();
        moneyInAdapter.notifyDataSetChanged();
        moneyOutAdapter.notifyDataSetChanged();
        hotRankAdapter.notifyDataSetChanged();

        ggUpAdapter.notifyDataSetChanged();
        ggMoneyInAdapter.notifyDataSetChanged();
        ggDownAdapter.notifyDataSetChanged();
        ggMoneyOutAdapter.notifyDataSetChanged();
    }

    /**
     * Gives every tab indicator currently in the widget the same height from
     * R.dimen.market_info_tab_height. It must run after addTab, because it only sees children that
     * already exist; here that is two per section.
     */
    private void initTabWidget(TabWidget tabWidget) {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).getLayoutParams().height = DisplayUtil.dimen2Px(getActivity(), R.dimen.market_info_tab_height);
        }
    }

    /**
     * Inflating with tabParent as root attaches the layout to the container and returns the
     * container, so the TabHost is looked up inside it. setup() is called before any addTab, the
     * divider is removed, and the shared tab listener is attached.
     */
    private TabHost setupPlateTab(LayoutInflater layoutInflater, int resId, int parentRes, View root) {
        ViewGroup tabParent = (ViewGroup) root.findViewById(parentRes);
        View inflated = layoutInflater.inflate(resId, tabParent);
        TabHost tabhost = (TabHost) inflated.findViewById(R.id.market_hs_tabHost);
        tabhost.setup();
        tabhost.getTabWidget().setDividerDrawable(null);
        tabhost.setOnTabChangedListener(eventListener);
        return tabhost;
    }

    /**
     * The indicator view is inflated without a parent because the TabHost adopts it. The content
     * is a view id inside the tabhost's layout, and tabId doubles as the data-map key.
     */
    private void addTab(LayoutInflater layoutInflater, TabHost tabHost, String tabId, int tabTitle, int tabContent) {
        TabHost.TabSpec tabSpec;
        View tabTitleView = layoutInflater.inflate(
                R.layout.marketinfo_plate_tabtitle, null);
        final TextView tab = (TextView) tabTitleView.findViewById(R.id.tab_label);
        tab.setText(getString(tabTitle));
        tabSpec = tabHost.newTabSpec(tabId).setIndicator(tabTitleView)
                .setContent(tabContent);
        tabHost.addTab(tabSpec);
    }

    /**
     * Maps a tab id to an analytics "MARKET_HS_SECTION_TAP" event labelled with that tab's title
     * string. Ids not listed here record nothing.
     */
    private void setEvent(String tabId) {
        if ("LEAD_PLATE_PERCENT_UP_MINI_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.lead_plate_percent_up_rank));
        } else if ("MONEY_PLATE_IN_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.money_plate_in_rank));
        } else if ("LEAD_PLATE_PERCENT_DOWN_MINI_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.lead_plate_percent_down_rank));
        } else if ("MONEY_PLATE_OUT_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.money_plate_out_rank));
        } else if ("PERCENT_UP_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.up_business_notice));
        } else if ("MONEY_GG_IN_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.gg_money_in_notice));
        } else if ("PERCENT_DOWN_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.down_business_notice));
        } else if ("MONEY_GG_OUT_RANK".equals(tabId)) {
            AnchorUtil.setEvent("MARKET_HS_SECTION_TAP", getString(R.string.gg_money_out_notice));
        }

    }

    /**
     * Example: with 0 items, or 1 item of type 1, the grid gets 1 column so the message spans the
     * row. With 6 items it gets 3 columns, which gives two rows.
     */
    private void initGridViewColumn(CustomGridView plateView) {
        MarketInfoAdapter adapter = (MarketInfoAdapter) plateView.getAdapter();
        // a single item of type 1 is the empty placeholder
        if (adapter.getCount() == 0 ||
                (adapter.getCount() == 1 && adapter.getItem(0).getType() == 1)) {
            plateView.setNumColumns(1);
        } else {
            plateView.setNumColumns(3);
        }
    }

    @Override
    public void onStart() {
        // The scroll to the top is posted so it runs after the pending layout pass. After onStop
        // sets isMinSize, a later restart of the same view keeps the user's scroll position.
        if(!isMinSize) {
            LayzLog.d("%s", "start");
            mainScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mainScrollView.scrollTo(0, 0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        isMinSize = true;
        super.onStop();
    }


    /**
     * Forwards every tab change from the four tab hosts to setEvent.
     */
    private class TabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            setEvent(tabId);
        }
    }
}
