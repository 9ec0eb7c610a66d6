/*
 * Renders one market tab as a ListView of MarketDataWrapper rows: group headers followed by their
 * rank items. For markets other than GI_INDEX, the inherited index strip is added as a GridView
 * header. The first load through loadData and each timer refresh through onListDataChanged both
 * turn the response map into rows with getDataList. onDataLoaded then copies those rows into
 * dataList, the list MarketInfoAdapter reads. A scroll listener keeps a floating copy of the
 * current group header pinned at the top. Tapping a row builds an ApiStock and opens
 * StockDetailActivity.
 */
package com.netease.money.i.marketinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.stockdetail.StockDetailActivity;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * 市场信息展示页面
 */
public class MarketInfoFragment extends MarketInfoBaseFragment<List<MarketDataWrapper>> {
    /**
     * Set false when the content view is created and true in onStop, so onStart resets the adapter
     * and scroll position only on the first start after the view is built.
     */
    boolean isMinSize;
    private ListView listView;
    private GridView indexView;
    private TextView floatHeader;
    private View floatListHeader;

    private MarketInfoAdapter marketInfoAdapter;
    private StockIndexAdapter indexAdapter;
    /**
     * Passed to the adapter in onCreate and only changed in place, so the adapter's reference
     * stays valid.
     */
    private List<MarketDataWrapper> dataList = new ArrayList<MarketDataWrapper>(40);
    /**
     * Maps each rank key to the resource shown in its group header; GI_INDEX_UPPER maps to an
     * array used for the column-header row.
     */
    private Map<String, Integer> headerResources = new HashMap<String, Integer>();
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Returned for hidden markets with no rows, so no request is made for them.
     */
    public static final ArrayList<MarketDataWrapper> EMPTY_DATA = new ArrayList<MarketDataWrapper>();

    public MarketInfoFragment() {
        headerResources.put("RANK_AH_DESC", R.string.up_business_notice_hk);
        headerResources.put("RANK_AH_ASC", R.string.down_business_notice_hk);
        headerResources.put("USRANK_CHN_UP", R.string.up_business_notice_us);
        headerResources.put("USRANK_CHN_DOWN", R.string.down_business_notice_us);
        headerResources.put("USRANK_HOT_UP", R.string.up_business_notice_us_impo);
        headerResources.put("USRANK_HOT_DOWN", R.string.down_business_notice_us_impo);
        headerResources.put("GI_INDEX_UPPER", R.array.gi_business_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so market and indexList are ready.
        marketInfoAdapter = new MarketInfoAdapter(getActivity(), dataList, market, this);
        indexAdapter = new StockIndexAdapter(getActivity(), indexList, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void startInfoDetail(View view, boolean isIndex) {
        // An index cell's tag is the ApiStock itself. A rank row's tag is a map from which a stock
        // is built; HK names come from SCHIDESP. For GI_INDEX, the row is treated as an index and
        // its real market is found from whichever Constants list holds the symbol; an HS index
        // also takes CODE as its code. A symbol in no list returns without opening anything.
        // Missing price fields default to 0.0.
        ApiStock stock;
        if(isIndex) {
            stock = (ApiStock) view.getTag();
            stock.setMarket(market);
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> tag = (Map<String, Object>) view.getTag();
            stock = new ApiStock();
            String symbol = ModelUtils.getStringValue(tag, "SYMBOL");
            stock.setSymbol(symbol);
            stock.setMarket(market);
            stock.setCode(ModelUtils.getStringValue(tag, "SYMBOL"));
            if ("HK".equals(market)) {
                stock.setName(ModelUtils.getStringValue(tag, "SCHIDESP"));
            } else {
                stock.setName(ModelUtils.getStringValue(tag, "NAME"));
            }

            if ("GI_INDEX".equals(market)) {
                isIndex = true;
                if (Constants.GI_HS_INDEX_LIST.contains(symbol)) {
                    stock.setMarket("HS");
                    stock.setCode(ModelUtils.getStringValue(tag, "CODE"));
                } else if (Constants.GI_US_INDEX_LIST.contains(symbol)) {
                    stock.setMarket("US");
                } else if (Constants.GI_HK_INDEX_LIST.contains(symbol)) {
                    stock.setMarket("HK");
                } else {
                    return;
                }
            }
            stock.setPrice(ModelUtils.getDoubleValue(tag, "PRICE", 0.0));
            stock.setPercent(ModelUtils.getDoubleValue(tag, "PERCENT", 0.0));
            stock.setUpdown(ModelUtils.getDoubleValue(tag, "UPDOWN", 0.0));
        }
        stock.setIsIndex(isIndex);

        Bundle data = new Bundle();
        data.putSerializable("stock_basic", stock);
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockDetailActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onListDataChanged(Map<String, Object> holder) {
        // Timer refreshes use the same conversion as the first load.
        onDataLoaded(getDataList(holder));
    }

    @Override
    public void onIndexDataChanged(Map<String, ApiStock> holder) {
        // The base class has already refilled indexList, the adapter's list, so a notify is
        // enough.
        indexAdapter.notifyDataSetChanged();
    }

    @Override
    public void initLoadData() {
        // Queries only when no rows are shown yet.
        if (dataList.size() == 0) {
            startQuery(true);
        }
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isMinSize = false;
        // Inflates only when the container does not yet hold the pull-to-refresh layout, so
        // building the view again adds no duplicate list. The index grid stays hidden until
        // onDataLoaded has rows.
        if (ViewUtils.find(container, R.id.pull_refresh_scrollview) == null) {
            mView = inflater.inflate(R.layout.marketinfo_fragment_layout, container, true);
            listView = (ListView) container.findViewById(R.id.market_list_view);

            if (!isGlobalMarket()) {
                indexView = (GridView) inflater.inflate(R.layout.marketinfo_index, null);
                indexView.setAdapter(indexAdapter);
                indexView.setVisibility(View.GONE);

                listView.addHeaderView(indexView);
            }
            floatHeader = (TextView) mView.findViewById(R.id.market_info_header);
            floatHeader.setVisibility(View.GONE);
            floatListHeader = mView.findViewById(R.id.market_info_header_list);
            floatListHeader.setVisibility(View.GONE);

            listView.setAdapter(marketInfoAdapter);
            listView.setOnScrollListener(onScrollListener);
        }

        // Now find the PullToRefreshLayout to setup
        mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.pull_refresh_scrollview);
        setPullToRefreshLayout(mPullToRefreshLayout);
        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
            // Mark All Children as pullable
            .allChildrenArePullable()
            // Set the OnRefreshListener
            .listener(this)
            // Finally commit the setup to our PullToRefreshLayout
            .setup(mPullToRefreshLayout);
    }

    /**
     * dataList is cleared and refilled in place; the index grid becomes visible once there is at
     * least one row.
     */
    @Override
    protected void onDataLoaded(List<MarketDataWrapper> list) {
        dataList.clear();
        dataList.addAll(list);
        marketInfoAdapter.notifyDataSetChanged();
        if (indexView != null && !CommonUtil.isEmpty(dataList)) {
            indexView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<MarketDataWrapper> loadData(Context context) throws Exception {
        List<MarketDataWrapper> dataList;
        // A hidden market with no rows gets EMPTY_DATA. Otherwise the call blocks on loadDataSync.
        if (!MarketInfoMainFragment.currentMarket.equals(market) && CommonUtil.isEmpty(this.dataList)) {
            // 避免首页刚进来后非当前fragment发送了非必须的网络请求
            dataList = EMPTY_DATA;
        } else {
            Map<String, Object> holder = loadDataSync(context, market);
            dataList = getDataList(holder);
        }
        return dataList;
    }

    @Override
    public void onStart() {
        if (!isMinSize) {
            listView.setAdapter(marketInfoAdapter);
            listView.setSelection(0);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        isMinSize = true;
        super.onStop();
    }

    /**
     * HK gives two groups and US gives four. Each group is a type-0 header followed by its items,
     * capped at MAX_LIST_SIZE_TEN. GI_INDEX gives one type-2 header followed by all items. HS and
     * other codes give an empty list. For example, US with n items in total yields 4 + n rows.
     */
    private List<MarketDataWrapper> getDataList(Map<String, Object> holder) {
        List<MarketDataWrapper> result = new ArrayList<MarketDataWrapper>();
        if ("HK".equals(market)) {
            addToResult(holder, result, "RANK_AH_DESC");
            addToResult(holder, result, "RANK_AH_ASC");
        } else if ("US".equals(market)) {
            addToResult(holder, result, "USRANK_CHN_UP");
            addToResult(holder, result, "USRANK_CHN_DOWN");
            addToResult(holder, result, "USRANK_HOT_UP");
            addToResult(holder, result, "USRANK_HOT_DOWN");
        } else if ("GI_INDEX".equals(market)) {
            result.add(new MarketDataWrapper("GI_INDEX_UPPER", 2, R.array.gi_business_list));
            result.addAll(RankListMode.getRankItems(holder, "GI_INDEX_UPPER", Integer.MAX_VALUE, 3, false));
        }
        return result;
    }

    private void addToResult(Map<String, Object> holder, List<MarketDataWrapper> result, String key) {
        // Called only with keys present in headerResources.
        result.add(new MarketDataWrapper(key, 0, headerResources.get(key)));
        result.addAll(RankListMode.getRankItems(holder, key, RankListMode.MAX_LIST_SIZE_TEN, 3, true));
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // At the very top the single-line floating header is hidden, because the real header
            // is on screen.
            if (firstVisibleItem == 0) {
                floatHeader.setVisibility(View.GONE);
            }

            // Removes the index-grid header from the count so the position indexes the adapter.
            // For example, with the grid present, list position 3 is adapter item 2.
            firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatHeader.getLayoutParams();
            if (firstVisibleItem >= 0 && firstVisibleItem < marketInfoAdapter.getCount()) {
                // 类型0为分组标题，类型2为带列表头的分组标题
                boolean isFirstMarketHeader = marketInfoAdapter.getItemViewType(firstVisibleItem) == 0;
                boolean isFirstMarketHeaderList = 2 == marketInfoAdapter.getItemViewType(firstVisibleItem);
                if (isFirstMarketHeader) {
                    floatHeader.setVisibility(View.VISIBLE);
                    floatListHeader.setVisibility(View.GONE);
                } else if (isFirstMarketHeaderList) {
                    floatHeader.setVisibility(View.GONE);
                    floatListHeader.setVisibility(View.VISIBLE);
                }
                MarketDataWrapper firstWrapper = marketInfoAdapter.getItem(firstVisibleItem);
                // GI uses the column-header view filled from its array; other markets set the
                // header text and reset the push-up offset.
                if (isGlobalMarket()) {
                    if ("GI_INDEX_UPPER".equals(firstWrapper.getKey())) {
                        marketInfoAdapter.setUpTypeHeaderListItem(floatListHeader, headerResources.get("GI_INDEX_UPPER"));
                    }
                } else {
                    floatHeader.setText(headerResources.get(firstWrapper.getKey()));
                    layoutParams.topMargin = 0;
                }
            }

            // Looks at the next adapter item; view.getChildAt(1) is the second visible child.
            firstVisibleItem = firstVisibleItem + 1;
            View secondView = view.getChildAt(1);

            if (firstVisibleItem >= 0 && firstVisibleItem < marketInfoAdapter.getCount() && secondView != null) {
                boolean isSecondMarketHeader = marketInfoAdapter.getItemViewType(firstVisibleItem) == 0;
                int firstHeight = floatHeader.getMeasuredHeight();
                if (isSecondMarketHeader) {
                    // A following group header pushes the floating one up. For example, with
                    // height 40, 1dp = 3 and the next top at 30, the margin is 30 - 40 - 3 = -13.
                    // A top of 60 is above 40, so the margin goes back to 0.
                    int topMargin = secondView.getTop() - firstHeight - DisplayUtil.dp2px(1.0F);
                    if ((secondView.getTop() <= firstHeight && secondView.getTop() > topMargin)) {
                        layoutParams.topMargin = topMargin;
                    } else {
                        layoutParams.topMargin = 0;
                    }
                }
            }
            // Applied on every scroll, so a margin reset to 0 also takes effect.
            floatHeader.setLayoutParams(layoutParams);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops view references once the fragment is destroyed.
        listView = null;
        indexView = null;
    }

    /**
     * Because inflate is called with attachToRoot true, this holds the container, so the header
     * lookups search the whole container.
     */
    View mView = null;
}
