/*
 * Shows the HS market page: an index grid, four tabbed rankings (plate gains and losses, plate
 * money flow, stock gains and losses, stock money flow) and a five-minute hot list, each bound to
 * its own adapter and list. initAdapter, run from onCreate, creates the adapters over the field
 * lists and the tab listener, and onContentViewCreated must follow to bind them to views. Loaded
 * data goes through onListDataChanged into mData, then onDataLoaded clears and refills each list
 * in place and notifies its adapter. A scroll listener pins each section's tab bar at the top
 * while its section scrolls past. Tab switches are reported as analytics events, and tapping a row
 * opens StockDetailActivity.
 */
package com.netease.money.i.marketinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.Floater;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.NEScrollView;
import com.netease.money.i.marketinfo.plate.PlateMode;
import com.netease.money.i.stockdetail.StockDetailActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MarketInfoHSFragment extends MarketInfoBaseFragment<Map<String, Object>> {
	 /**
	  * Holds what inflate returns; since the layout is attached to its container, this is the
	  * container itself, not the inflated root.
	  */
	 View mContentView = null;
	 /**
	  * Set true by onStop and false by onContentViewCreated; onStart scrolls to the top only while
	  * it is false.
	  */
	 boolean isMinSize;
	 private NEScrollView mainScrollView;
	 private ViewGroup industryFloatContainer;
	 private ViewGroup moneyContainer;
	 private ViewGroup stockListHeaderContainer;
	 private View stockListView;
	 private ViewGroup stockFloatContainer;
	 private ViewGroup stockMoneyContainer;
	 /**
	  * The five-minute list's tab bar while it is moved into overFlowFix; null whenever it sits in
	  * its own header container.
	  */
	 private ViewGroup gg5MinHolderTabwidght;
	 /**
	  * Height of that tab bar, taken when it is moved into the overlay.
	  */
	 private int tabWidgetHeight;
	 /**
	  * Overlay container at the top of the screen that holds the floating tab bar.
	  */
	 private ViewGroup overFlowFix;
	 /**
	  * Padding the five-minute tab bar had when it was moved into the overlay, so it can be
	  * restored.
	  */
	 private Rect padding;
	 private Rect stafulPadding;
	 /**
	  * widget to widget3 each hold the last value returned by floaters 0 to 3, passed back on the
	  * next scroll event so each floater carries its state forward.
	  */
	 private View widget;
	 private View widget1;
	 private View widget2;
	 private View widget3;
	 
	 
	 
    private GridView  indexView;
	private StockIndexAdapter indexAdapter;
    private CustomGridView plateUpView, plateDownView, moneyInView, moneyOutView;
    private TabRankListView ggUpView, ggDownView, ggMoneyInView, ggMoneyOutView, hotRankView;
    private TextView hotRankHeader;
    private MarketInfoAdapter plateUpAdapter, plateDownAdapter, moneyInAdapter, moneyOutAdapter;
    private MarketInfoAdapter ggUpAdapter, ggDownAdapter, ggMoneyInAdapter, ggMoneyOutAdapter;
    private MarketInfoAdapter hotRankAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    

    /**
     * Created in initAdapter and attached to every TabHost by setupPlateTab, so it must exist
     * before the tabs are built.
     */
    TabChangedEventListener eventListener;

    /**
     * These lists are handed to the adapters once in initAdapter and only ever cleared and
     * refilled, so the adapters always see the current rows without being rebound; the constructor
     * sizes are only initial capacities.
     */
    private List<MarketDataWrapper> ggUpData = new ArrayList<MarketDataWrapper>(10);
    private List<MarketDataWrapper> ggDownData = new ArrayList<MarketDataWrapper>(10);
    private List<MarketDataWrapper> ggMoneyInData = new ArrayList<MarketDataWrapper>(10);
    private List<MarketDataWrapper> ggMoneyOutData = new ArrayList<MarketDataWrapper>(10);
    private List<MarketDataWrapper> plateUpData = new ArrayList<MarketDataWrapper>(6);
    private List<MarketDataWrapper> plateDownData = new ArrayList<MarketDataWrapper>(6);
    private List<MarketDataWrapper> moneyInData = new ArrayList<MarketDataWrapper>(6);
    private List<MarketDataWrapper> moneyOutData = new ArrayList<MarketDataWrapper>(6);
    private List<MarketDataWrapper> hotRankData = new ArrayList<MarketDataWrapper>(6);
    
    /**
     * Shared placeholder that loadData returns instead of fetching; onListDataChanged ignores it
     * because it is empty.
     */
    public static final HashMap<String, Object> EMPTY_DATA= new HashMap<String, Object>();

    /**
     * Forwards the id of the selected tab, which is the tag given in addTab, to setEvent.
     */
    private class TabChangedEventListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            setEvent(tabId);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapters and the tab listener must exist before onContentViewCreated binds views and
        // builds tabs.
        initAdapter();
    }

    @Override
    public void startInfoDetail(View v, boolean isIndex) {
        ApiStock stock;
        if (isIndex) {
            stock = (ApiStock) v.getTag();
            stock.setMarket(market);
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) v.getTag();
            stock = new ApiStock();
            String symbol = ModelUtils.getStringValue(item, "SYMBOL");
            stock.setSymbol(symbol);
            stock.setMarket(market);
            stock.setCode(ModelUtils.getStringValue(item, "CODE"));
            stock.setName(ModelUtils.getStringValue(item, "NAME"));
        }
        stock.setIsIndex(isIndex);
        Bundle bundle = new Bundle();
        // StockDetailActivity receives the stock under the key "stock_basic".
        bundle.putSerializable("stock_basic", stock);
        Intent intent = new Intent();
        intent.setClass(mContext, StockDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onListDataChanged(Map<String, Object> data) {
        // An empty reply returns before mData is cleared, so the data already shown stays on
        // screen.
        if (mData == null || CommonUtil.isEmpty(data)) {
            return;
        }
        // mData is replaced in place instead of being reassigned, keeping the same map object.
        mData.clear();
        mData.putAll(data);
        onDataLoaded(data);
    }

    @Override
    public void onIndexDataChanged(Map<String, ApiStock> data) {
        // Only refreshes the index grid; the adapter reads indexList, so the map passed in is not
        // used here.
        indexAdapter.notifyDataSetChanged();
    }

    @Override
    public void initLoadData() {
        // Queries only when nothing is loaded yet, so coming back to the page does not reload it.
        if (CommonUtil.isEmpty(mData)) {
            startQuery(true);
        }
    }

    private void initBasicView(ViewGroup viewGroup) {

      mainScrollView = (NEScrollView) viewGroup.findViewById(R.id.market_scrollView);
		overFlowFix = (ViewGroup) viewGroup.findViewById(R.id.fix_over_float);
		industryFloatContainer = (ViewGroup) viewGroup
				.findViewById(R.id.market_hs_tab_1);
		moneyContainer = (ViewGroup) viewGroup
				.findViewById(R.id.market_hs_tab_2);

		stockListHeaderContainer = (ViewGroup) viewGroup
				.findViewById(R.id.gg5rank);
		stockListView = (ViewGroup) viewGroup
				.findViewById(R.id.marketinfo_rank_5hot);
		stockFloatContainer = (ViewGroup) viewGroup
				.findViewById(R.id.market_hs_tab_3);
		stockMoneyContainer = (ViewGroup) viewGroup
				.findViewById(R.id.market_hs_tab_4);
		// Kept as a final local so the anonymous listener can search it for the wrapper after the
		// field changes.
		final ViewGroup gg5MinTabWidgetParent = stockListHeaderContainer;

		// All floaters share this one Rect.
		final Rect rect = new Rect();
		final Floater[] floaters = new Floater[5];
		for (int i = 0; i < floaters.length; i++) {
			Floater floater = new Floater(rect);
			floaters[i] = floater;
			floater.setPadding(padding);
			floater.setStafulPadding(stafulPadding);
			floater.setOverFlowFix(overFlowFix);
		}
		mainScrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(NEScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// Each floater gets the scroll offset, its section's top, the section's
				// tab_widget_parent and the section itself, plus the view it returned last time,
				// which is saved back into its widget field.
				widget = floaters[0].floater(y, industryFloatContainer.getTop(),
						(ViewGroup) industryFloatContainer
								.findViewById(R.id.tab_widget_parent),
						industryFloatContainer, widget);
				widget1 = floaters[1].floater(y, moneyContainer.getTop(),
						(ViewGroup) moneyContainer
								.findViewById(R.id.tab_widget_parent),
						moneyContainer, widget1);
				widget2 = floaters[2].floater(y,
						stockFloatContainer.getTop(),
						(ViewGroup) stockFloatContainer
								.findViewById(R.id.tab_widget_parent),
						stockFloatContainer, widget2);
				widget3 = floaters[3].floater(y,
						stockMoneyContainer.getTop(),
						(ViewGroup) stockMoneyContainer
								.findViewById(R.id.tab_widget_parent),
						stockMoneyContainer, widget3);

				// Once the scroll passes the top of the five-minute header, its tab bar is moved
				// into the overlay so it stays visible while the list scrolls under it.
				if (y >= stockListHeaderContainer.getTop()) {
					// The move happens only on the first event past the threshold; later events
					// keep the bar in the overlay.
					if (gg5MinHolderTabwidght == null) {
						gg5MinHolderTabwidght = (ViewGroup) gg5MinTabWidgetParent
								.findViewById(R.id.gg5rank_wrapper);
						stockListHeaderContainer
								.removeView(gg5MinHolderTabwidght);
						// Height is read before the bar goes into the overlay; scrollLimit below
						// depends on it.
						tabWidgetHeight = gg5MinHolderTabwidght.getHeight();
						overFlowFix.addView(gg5MinHolderTabwidght);
						padding = getPadding(gg5MinHolderTabwidght);
					}
					int gg5MinwrapperBottom;
					gg5MinwrapperBottom = stockListView.getBottom();

					// Scroll offset at which the pinned bar reaches the bottom of the hot list;
					// for example a list bottom of 2000 and a bar height of 80 give 1920.
					int scrollLimit = gg5MinwrapperBottom - tabWidgetHeight;

					stafulPadding = padding;

					gg5MinHolderTabwidght.setVisibility(View.VISIBLE);
					// With the numbers above, a scroll past 2000 hides the bar, a scroll of 1950
					// cuts 30 from its top padding so it slides up with the list's end, and
					// anything below 1920 keeps its original padding.
					if (y > gg5MinHolderTabwidght.getHeight() + scrollLimit) {
						gg5MinHolderTabwidght.setVisibility(View.GONE);
					} else if (y >= scrollLimit) {
						gg5MinHolderTabwidght.setPadding(stafulPadding.left,
								stafulPadding.top - (y - scrollLimit),
								stafulPadding.right, stafulPadding.bottom);
					} else {
						gg5MinHolderTabwidght.setPadding(stafulPadding.left,
								stafulPadding.top, stafulPadding.right,
								stafulPadding.bottom);
					}
				} else {
					// Scrolling back above the header returns the bar to its own container with
					// its original padding and clears the field, so the next crossing moves it
					// again.
					if (gg5MinHolderTabwidght != null) {
						gg5MinHolderTabwidght.setVisibility(View.VISIBLE);
						overFlowFix.removeView(gg5MinHolderTabwidght);

						stockListHeaderContainer.addView(gg5MinHolderTabwidght);

						gg5MinHolderTabwidght.setPadding(stafulPadding.left,
								stafulPadding.top, stafulPadding.right,
								stafulPadding.bottom);

						gg5MinHolderTabwidght = null;
					}
				}
			}

		});
	}
	/**
	 * Copies the view's four padding values into a new Rect, so later padding changes on the view
	 * do not alter the saved copy.
	 */
	private Rect getPadding(View view) {
		Rect rect = new Rect();
		rect.left = view.getPaddingLeft();
		rect.top = view.getPaddingTop();
		rect.right = view.getPaddingRight();
		rect.bottom = view.getPaddingBottom();
		return rect;
	}
	private void initAdapter() {
        ggUpAdapter = new MarketInfoAdapter(mContext, ggUpData, "HS", this);
        ggDownAdapter = new MarketInfoAdapter(mContext, ggDownData, "HS", this);
        ggMoneyInAdapter = new MarketInfoAdapter(mContext, ggMoneyInData, "HS", this);
        ggMoneyOutAdapter = new MarketInfoAdapter(mContext, ggMoneyOutData, "HS", this);
        plateUpAdapter = new MarketInfoAdapter(mContext, plateUpData, "HS", this);
        plateDownAdapter = new MarketInfoAdapter(mContext, plateDownData, "HS", this);
        moneyInAdapter = new MarketInfoAdapter(mContext, moneyInData, "HS", this);
        moneyOutAdapter = new MarketInfoAdapter(mContext, moneyOutData, "HS", this);
        hotRankAdapter = new MarketInfoAdapter(mContext, hotRankData, "HS", this);
        // indexList comes from the base class; onIndexDataChanged only notifies this adapter.
        indexAdapter = new StockIndexAdapter(mContext, indexList, this);
        eventListener = new TabChangedEventListener();
    }

    /**
     * The same ids (plateTab, moneyTab, plate_gridview and the rank list ids) appear in several
     * tab layouts, so each lookup is scoped to its own TabHost and lint's same-id warning is
     * suppressed.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onContentViewCreated(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    	
    	LayzLog.e("onContentViewCreated %s","onContentViewCreated");
		// Re-enables the scroll to the top in onStart for a newly created view.
		isMinSize = false;
		View hsInfoNode = ViewUtils.find(viewGroup, R.id.hs_info);
		// The layout is inflated only when the container does not already hold it; otherwise the
		// view fields keep the views bound earlier.
		if (hsInfoNode == null) {
			mContentView = inflater.inflate(R.layout.marketinfo_fragment_hs_layout, viewGroup, true);
        indexView = (GridView) viewGroup.findViewById(R.id.index_gridview);
        indexView.setAdapter(indexAdapter);
        // Stays hidden until onDataLoaded gets non-empty data.
        indexView.setVisibility(View.GONE);
        // 涨幅领涨榜
        TabHost host = setupPlateTab(inflater, R.layout.marketinfo_plate_tab, R.id.market_hs_tab_1, viewGroup);
        // Each tab's tag is the key of its data in the loaded map, the tag of its content view and
        // the id setEvent matches, so all four must stay the same.
        addTab(inflater, host, "LEAD_PLATE_PERCENT_UP_MINI_RANK", R.string.lead_plate_percent_up_rank,
                R.id.plateTab);
        addTab(inflater, host, "LEAD_PLATE_PERCENT_DOWN_MINI_RANK", R.string.lead_plate_percent_down_rank,
                R.id.moneyTab);
        // Must run after addTab, since the tab widget has no indicator children before then.
        initTabWidget(host.getTabWidget());
        plateUpView = (CustomGridView) host.findViewById(R.id.plateTab).findViewById(R.id.plate_gridview);
        plateUpView.setTag("LEAD_PLATE_PERCENT_UP_MINI_RANK");
        plateUpView.setAdapter(plateUpAdapter);
        plateDownView = (CustomGridView) host.findViewById(R.id.moneyTab).findViewById(R.id.plate_gridview);
        plateDownView.setTag("LEAD_PLATE_PERCENT_DOWN_MINI_RANK");
        plateDownView.setAdapter(plateDownAdapter);
        // 板块资金榜
        host = setupPlateTab(inflater, R.layout.marketinfo_plate_tab, R.id.market_hs_tab_2, viewGroup);
        addTab(inflater, host, "MONEY_PLATE_IN_RANK", R.string.money_plate_in_rank, R.id.plateTab);
        addTab(inflater, host, "MONEY_PLATE_OUT_RANK", R.string.money_plate_out_rank, R.id.moneyTab);
        initTabWidget(host.getTabWidget());
        moneyInView = (CustomGridView) host.findViewById(R.id.plateTab).findViewById(R.id.plate_gridview);
        moneyInView.setTag("MONEY_PLATE_IN_RANK");
        moneyInView.setAdapter(moneyInAdapter);
        moneyOutView = (CustomGridView) host.findViewById(R.id.moneyTab).findViewById(R.id.plate_gridview);
        moneyOutView.setTag("MONEY_PLATE_OUT_RANK");
        moneyOutView.setAdapter(moneyOutAdapter);
        // 个股榜
        host = setupPlateTab(inflater, R.layout.marketinfo_rank_tab, R.id.market_hs_tab_3, viewGroup);
        addTab(inflater, host, "PERCENT_UP_RANK", R.string.up_business_notice, R.id.ggRankTab);
        addTab(inflater, host, "PERCENT_DOWN_RANK", R.string.down_business_notice,
                R.id.ggMoneyRankTab);
        initTabWidget(host.getTabWidget());
        ggUpView = (TabRankListView) host.findViewById(R.id.ggRankTab).findViewById(R.id.ggRankTab_list_view);
        ggUpView.setTag("PERCENT_UP_RANK");
        ggUpView.setAdapter(ggUpAdapter);
        ggDownView = (TabRankListView) host.findViewById(R.id.ggMoneyRankTab)
                .findViewById(R.id.ggMoneyRankTab_list_view);
        ggDownView.setTag("PERCENT_DOWN_RANK");
        ggDownView.setAdapter(ggDownAdapter);
        // 个股资金榜
        host = setupPlateTab(inflater, R.layout.marketinfo_rank_tab, R.id.market_hs_tab_4, viewGroup);
        addTab(inflater, host, "MONEY_GG_IN_RANK", R.string.gg_money_in_notice, R.id.ggRankTab);
        addTab(inflater, host, "MONEY_GG_OUT_RANK", R.string.gg_money_out_notice,
                R.id.ggMoneyRankTab);
        initTabWidget(host.getTabWidget());
        ggMoneyInView = (TabRankListView) host.findViewById(R.id.ggRankTab).findViewById(R.id.ggRankTab_list_view);
        ggMoneyInView.setTag("MONEY_GG_IN_RANK");
        ggMoneyInView.setAdapter(ggMoneyInAdapter);
        ggMoneyOutView = (TabRankListView) host.findViewById(R.id.ggMoneyRankTab)
                .findViewById(R.id.ggMoneyRankTab_list_view);
        ggMoneyOutView.setTag("MONEY_GG_OUT_RANK");
        ggMoneyOutView.setAdapter(ggMoneyOutAdapter);
        // 五分钟热点异动
        hotRankHeader = (TextView) viewGroup.findViewById(R.id.marketinfo_rank_5hot_header);
        hotRankHeader.setText(R.string.hs_5min_hot);
        hotRankView = (TabRankListView) viewGroup.findViewById(R.id.marketinfo_rank_5hot);
        hotRankView.setTag("HS_5MIN_HOT_RANK");
        hotRankView.setAdapter(hotRankAdapter);
        
        // Runs last because the scroll listener needs every section container to be inflated.
        initBasicView(viewGroup);
		} // end if (hsInfoNode == null) {

		// Runs on every call, including when the layout was already present, so the
		// pull-to-refresh layout is always wired to this fragment as its listener.
		mPullToRefreshLayout = (PullToRefreshLayout) getView()
				.findViewById(R.id.pull_refresh_scrollview);
		setPullToRefreshLayout(mPullToRefreshLayout);
		ActionBarPullToRefresh.from(getActivity())
				.allChildrenArePullable().listener(this)
				.setup(mPullToRefreshLayout);
    }

    
    @Override
    protected void onDataLoaded(Map<String, Object> lastData) {
        // The index grid becomes visible only once real data has arrived.
        if (indexView != null && !CommonUtil.isEmpty(lastData)) {
            indexView.setVisibility(View.VISIBLE);
        }
        // Each list is cleared before it is refilled, so a key missing from lastData leaves its
        // section empty rather than stale.
        plateUpData.clear();
        moneyInData.clear();
        plateDownData.clear();
        moneyOutData.clear();
        ggUpData.clear();
        ggDownData.clear();
        ggMoneyInData.clear();
        ggMoneyOutData.clear();
        hotRankData.clear();

        plateUpData.addAll(PlateMode.getPlateListMap(lastData, "LEAD_PLATE_PERCENT_UP_MINI_RANK", 6,
                6));
        plateDownData.addAll(PlateMode.getPlateListMap(lastData, "LEAD_PLATE_PERCENT_DOWN_MINI_RANK",
                6, 6));
        moneyInData.addAll(PlateMode.getMoneyPlateListMap(lastData, "MONEY_PLATE_IN_RANK", 6, 7,
                "PLATE_MONEY_IN"));
        moneyOutData.addAll(PlateMode.getMoneyPlateListMap(lastData, "MONEY_PLATE_OUT_RANK", 6, 7,
                "PLATE_MONEY_OUT"));

        ggUpData.addAll(RankListMode.getRankItems(lastData, "PERCENT_UP_RANK", RankListMode.MAX_LIST_SIZE_TEN, 3, true));
        ggDownData.addAll(RankListMode.getRankItems(lastData, "PERCENT_DOWN_RANK", RankListMode.MAX_LIST_SIZE_TEN, 3, true));
        ggMoneyInData.addAll(RankListMode.getRankItems(lastData, "MONEY_GG_IN_RANK", RankListMode.MAX_LIST_SIZE_TEN, 4, true));
        ggMoneyOutData.addAll(RankListMode.getRankItems(lastData, "MONEY_GG_OUT_RANK", RankListMode.MAX_LIST_SIZE_TEN, 4, true));
        hotRankData.addAll(RankListMode.getRankItems(lastData, "HS_5MIN_HOT_RANK", RankListMode.MAX_LIST_SIZE_TEN, 5, true));
        // Column counts are set from the refilled adapters before the notify calls, so each grid
        // redraws once with its final layout; the grid views must already be bound by
        // onContentViewCreated.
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
    @Override
    protected Map<String, Object> loadData(Context context) throws Exception {
        // While another market is on screen and nothing is loaded yet, the shared empty map is
        // returned instead of a fetch; once this market is current, or data already exists,
        // loadDataSync runs.
        return (!MarketInfoMainFragment.currentMarket.equals(market)&& CommonUtil.isEmpty(mData)) ?
        		MarketInfoHSFragment.EMPTY_DATA
        		:loadDataSync(context,market);
    }

    /**
     * Sets each tab indicator's height to the market_info_tab_height dimension converted to
     * pixels.
     */
    private void initTabWidget(TabWidget tabWidget) {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).getLayoutParams().height = DisplayUtil.dimen2Px(getActivity(),
                    R.dimen.market_info_tab_height);
        }
    }

    /**
     * Inflates the tab layout into the container with the id containerId, then calls setup.
     * TabHost.setup must run before any addTab when the host is inflated from a layout rather than
     * from a TabActivity.
     */
    private TabHost setupPlateTab(LayoutInflater inflater, int layout, int containerId, View parent) {
        ViewGroup viewGroup = (ViewGroup) parent.findViewById(containerId);
        // inflate with a root attaches the layout and returns the root, so the TabHost must be
        // looked up inside it.
        TabHost host = (TabHost) inflater.inflate(layout, viewGroup).findViewById(R.id.market_hs_tabHost);
        host.setup();
        TabWidget widget = host.getTabWidget();
        // Removes the divider drawn between tab indicators.
        widget.setDividerDrawable(null);
        host.setOnTabChangedListener(eventListener);
        return host;
    }

    private void addTab(LayoutInflater inflater, TabHost host, String tag, int title, int contentId) {
        // Each tab gets its own inflated indicator with the title from the given string resource.
        View customView = inflater.inflate(R.layout.marketinfo_plate_tabtitle, null);
        TextView tabLabel = (TextView) customView.findViewById(R.id.tab_label);
        tabLabel.setText(getString(title));
        // The tag doubles as the tab id that the change listener passes to setEvent.
        host.addTab(host.newTabSpec(tag).setIndicator(customView).setContent(contentId));
    }

    /**
     * Logs a section-tap event labelled with the selected tab's title; an id that matches none of
     * the eight tags logs nothing.
     */
    private void setEvent(String tabId) {

        if ("LEAD_PLATE_PERCENT_UP_MINI_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.lead_plate_percent_up_rank));

        } else if ("MONEY_PLATE_IN_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.money_plate_in_rank));

        } else if ("LEAD_PLATE_PERCENT_DOWN_MINI_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.lead_plate_percent_down_rank));

        } else if ("MONEY_PLATE_OUT_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.money_plate_out_rank));

        } else if ("PERCENT_UP_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.up_business_notice));

        } else if ("MONEY_GG_IN_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.gg_money_in_notice));

        } else if ("PERCENT_DOWN_RANK".equals(tabId)) {

            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.down_business_notice));

        } else if ("MONEY_GG_OUT_RANK".equals(tabId)) {
            AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_HS_SECTION_TAP,
                    getString(R.string.gg_money_out_notice));
        }

    }

    private void initGridViewColumn(CustomGridView gridView) {
        MarketInfoAdapter adapter = (MarketInfoAdapter) gridView.getAdapter();
        // A grid shows one column when it has no items or a single item whose getType() is 1, and
        // three columns otherwise.
        if (adapter.getCount() == 0 || (adapter.getCount() == 1 && adapter.getItem(0).getType() == 1)) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(3);
        }
    }
    
    @Override
    public void onStart() {
    	if(!isMinSize){
    		// Posted rather than called directly so the scroll runs after the pending layout pass;
    		// it is skipped after onStop, so a return to the page keeps its scroll position.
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
    	// Marks that the fragment has been stopped, so the next onStart keeps the scroll position.
    	isMinSize = true;
    	super.onStop();
    }
   

}
