/*
 * Shows one market as a ListView of ranking sections, topped by an index grid for non-global
 * markets, with a floating header that tracks the section being scrolled. onListDataChanged
 * flattens the response map into MarketDataWrapper rows: for HK and US, a type-0 header plus up to
 * MAX_LIST_SIZE_TEN items per ranking key; for GI_INDEX, one type-2 column header plus every item.
 * Tapping an index or a ranking row builds a StockAPI from the view's tag and opens
 * StockDetailFragment.
 */
package com.netease.money.i.stock.marketinfo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketInfoFragment extends MarketInfoBaseFragment {
    private ListView listView;
    private GridView indexView;
    private MarketInfoAdapter marketInfoAdapter;
    /**
     * This list is the adapter's backing list. onDataLoaded refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<MarketDataWrapper> dataList = new ArrayList<>(40);
    /**
     * Maps each ranking key to the string resource shown on its section header. GI_INDEX_UPPER
     * instead maps to an array resource used for the column header.
     */
    private Map<String, Integer> headerResources = new HashMap<>();
    private View floatListHeader;
    private TextView floatHeader;
    /**
     * Set true in onStop and false in onViewCreated. onStart resets the adapter and scroll
     * position only after a fresh view, not after a plain stop and start.
     */
    boolean isMinSize;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                floatHeader.setVisibility(View.GONE);
            }
            // Converts the list position to an adapter position. With the index grid added as a
            // header, firstVisibleItem 1 becomes adapter row 0.
            firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatHeader.getLayoutParams();
            if (firstVisibleItem >= 0 && firstVisibleItem < marketInfoAdapter.getCount()) {
                // Type 0 is a section header and type 2 is the global column header.
                final boolean needSetFloatHeader = marketInfoAdapter.getItemViewType(firstVisibleItem) == 0;
                final boolean needSetFloatListHeader = 2
                        == marketInfoAdapter.getItemViewType(firstVisibleItem);
                // True when the first child's top lines up with the list's top. The in-list header
                // is then fully visible, so its floating copy is hidden.
                boolean headerTop = ViewUtils.getViewLocationOnScreen(view)[1] == ViewUtils.getViewLocationOnScreen(view.getChildAt(0))[1];
                // Rows of any other type leave both floating headers as they were.
                if (!needSetFloatHeader) {
                    if (needSetFloatListHeader) {
                        floatHeader.setVisibility(View.GONE);
                        floatListHeader.setVisibility(headerTop ? View.GONE : View.VISIBLE);
                    }
                } else {
                    floatHeader.setVisibility(headerTop ? View.GONE : View.VISIBLE);
                    floatListHeader.setVisibility(View.GONE);
                }

                MarketDataWrapper headerItem = marketInfoAdapter.getItem(firstVisibleItem);
                String headerType = headerItem.getKey();
                if (isGlobalMarket()) {
                    if ("GI_INDEX_UPPER".equals(headerType)) {
                        marketInfoAdapter.setUpTypeHeaderListItem(floatListHeader, headerResources.get("GI_INDEX_UPPER"));
                    }
                } else {
                    // The first visible row's key must be one of the headerResources keys, or
                    // intValue() is called on null.
                    floatHeader.setText(headerResources.get(headerItem.getKey()).intValue());
                    lp.topMargin = 0;
                }

            } else {
                floatHeader.setVisibility(View.GONE);
                floatListHeader.setVisibility(View.GONE);
            }
            // Push the floating header up while the next section header scrolls under it
            final int nextPosition = firstVisibleItem + 1;
            final View nextChild = view.getChildAt(1);
            if (nextPosition >= 0 && nextPosition < marketInfoAdapter.getCount() && nextChild != null) {
                final boolean nextIsHeader = marketInfoAdapter.getItemViewType(nextPosition) == 0;
                final int headerHeight = floatHeader.getMeasuredHeight();
                if (nextIsHeader) {
                    final int end = nextChild.getTop() - headerHeight - DisplayUtil.dp2px(1.0F);
                    if (nextChild.getTop() <= headerHeight && nextChild.getTop() > end) {
                        lp.topMargin = end;
                    } else {
                        lp.topMargin = 0;
                    }
                }
            }
            // The layout params are applied on every scroll so that margin changes take effect.
            floatHeader.setLayoutParams(lp);
        }
    };

    /**
     * Fills the header map once for all markets. Keys with no entry here give null from get().
     */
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
        // Created after super.onCreate so that market is set. indexAdapter is the base-class field
        // that isDataEmpty reads.
        marketInfoAdapter = new MarketInfoAdapter(getActivity(), dataList, market, this);
        indexAdapter = new StockIndexAdapter(getActivity(), this);
    }

    @Override
    protected int getContainerId() {
        // The base class uses this id for the load-state views.
        return R.id.root_container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void startInfoDetail(View item, boolean isIndex) {
        StockAPI stockAPI;
        if (isIndex) {
            // An index row's tag is a StockAPI, and it is changed in place to carry the current
            // tab's market.
            stockAPI = (StockAPI) item.getTag();
            stockAPI.setMarket(market);
        } else {
            Map<String, Object> map = (Map<String, Object>) item.getTag();
            stockAPI = new StockAPI();
            // SYMBOL supplies both the symbol and the code. HK rows take their name from SCHIDESP,
            // and all other markets use NAME.
            String symbol = ModelUtils.getStringValue(map, "SYMBOL");
            stockAPI.setSymbol(symbol);
            stockAPI.setMarket(market);
            stockAPI.setCode(ModelUtils.getStringValue(map, "SYMBOL"));
            if ("HK".equals(market)) {
                stockAPI.setName(ModelUtils.getStringValue(map, "SCHIDESP"));
            } else {
                stockAPI.setName(ModelUtils.getStringValue(map, "NAME"));
            }
            // Global indexes open in the market they belong to; unknown ones are ignored
            if ("GI_INDEX".equals(market)) {
                stockAPI.setIsIndex(true);
                // Only HS indexes replace the code with the CODE field; US and HK indexes keep the
                // symbol as their code.
                if (Constants.GI_HS_INDEX_LIST.contains(symbol)) {
                    stockAPI.setMarket("HS");
                    stockAPI.setCode(ModelUtils.getStringValue(map, "CODE"));
                    isIndex = true;
                } else if (Constants.GI_US_INDEX_LIST.contains(symbol)) {
                    stockAPI.setMarket("US");
                    isIndex = true;
                } else if (Constants.GI_HK_INDEX_LIST.contains(symbol)) {
                    stockAPI.setMarket("HK");
                    isIndex = true;
                } else {
                    return;
                }
            }
            // Missing price fields default to 0.0.
            stockAPI.setPrice(ModelUtils.getDoubleValue(map, "PRICE", 0.0));
            stockAPI.setPercent(ModelUtils.getDoubleValue(map, "PERCENT", 0.0));
            stockAPI.setUpdown(ModelUtils.getDoubleValue(map, "UPDOWN", 0.0));
        }
        // The flag is true for index taps and for matched global indexes, and false for other list
        // rows.
        stockAPI.setIsIndex(isIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_basic", stockAPI);
        FragmentLinkUtils.goToolbarFragment(getNeActivity(),
                StockDetailFragment.class, bundle, true);
    }

    @Override
    public void onListDataChanged(Map<String, Object> data) {
        onDataLoaded(getDataList(data));
    }

    private List<MarketDataWrapper> getDataList(Map<String, Object> data) {
        List<MarketDataWrapper> ret = new ArrayList<>();
        // The sections appear in this order. Any other market, such as HS, yields an empty list.
        if ("HK".equals(market)) {
            addToResult(data, ret, "RANK_AH_DESC");
            addToResult(data, ret, "RANK_AH_ASC");
        } else if ("US".equals(market)) {
            addToResult(data, ret, "USRANK_CHN_UP");
            addToResult(data, ret, "USRANK_CHN_DOWN");
            addToResult(data, ret, "USRANK_HOT_UP");
            addToResult(data, ret, "USRANK_HOT_DOWN");
        } else if ("GI_INDEX".equals(market)) {
            // The global market gets one type-2 column header followed by all rows, since
            // Integer.MAX_VALUE removes the limit.
            ret.add(new MarketDataWrapper("GI_INDEX_UPPER", 2,
                    R.array.gi_business_list));
            List<MarketDataWrapper> addList = RankListMode.getRankItems(data, "GI_INDEX_UPPER",
                    Integer.MAX_VALUE, 3, false);
            ret.addAll(addList);
        }
        return ret;
    }

    private void addToResult(Map<String, Object> data, List<MarketDataWrapper> ret, String key) {
        // Each section is a type-0 header row followed by at most MAX_LIST_SIZE_TEN rows taken
        // from the data under the same key.
        ret.add(new MarketDataWrapper(key, 0, headerResources.get(key)));
        List<MarketDataWrapper> addList = RankListMode.getRankItems(data, key, RankListMode.MAX_LIST_SIZE_TEN, 3, true);
        ret.addAll(addList);
    }

    @Override
    public void onIndexDataChanged(Collection<StockAPI> indexResponses) {
        indexAdapter.update(indexResponses);
    }

    View mView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.marketinfo_fragment_layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isMinSize = false;
        listView = (ListView) view.findViewById(R.id.market_list_view);

        if (!isGlobalMarket()) {
            // The grid is inflated without a parent and stays hidden until the first non-empty
            // list is loaded.
            indexView = (GridView) LayoutInflater.from(view.getContext()).inflate(R.layout.marketinfo_index, null);
            indexView.setAdapter(indexAdapter);
            indexView.setVisibility(View.GONE);
            listView.addHeaderView(indexView);
        }
        // mView is the same view that onCreateView inflated.
        floatHeader = (TextView) mView.findViewById(R.id.market_info_header);
        floatHeader.setVisibility(View.GONE);
        floatListHeader = mView.findViewById(R.id.market_info_header_list);
        floatListHeader.setVisibility(View.GONE);
        listView.setAdapter(marketInfoAdapter);
        listView.setOnScrollListener(onScrollListener);
        // Hands the layout to the base class so that refreshComplete can stop its spinner.
        SwipeRefreshLayout mPullToRefreshLayout = (SwipeRefreshLayout) v(mView, R.id.pull_refresh_scrollview);
        setPullToRefreshLayout(mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshStarted();
            }
        });
    }

    protected void onDataLoaded(List<MarketDataWrapper> data) {
        // The list is refilled in place rather than replaced, which keeps the adapter's reference
        // valid.
        dataList.clear();
        dataList.addAll(data);
        marketInfoAdapter.notifyDataSetChanged();
        // The grid is shown once any rows exist; this method never hides it again.
        if ((indexView != null) && (!CommonUtil.isEmpty(dataList)) ) {
            indexView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        // Skipped when a stop was not followed by a new view, so the scroll position is kept in
        // that case.
        if(!isMinSize) {
            listView.setAdapter(marketInfoAdapter);
            listView.setSelection( 0);
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        // Marks that the next onStart comes after a stop and not after a new view.
        isMinSize = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view references that outlive onDestroyView until this point.
        listView = null;
        indexView = null;
    }
}
