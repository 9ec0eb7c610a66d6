/*
 * Drives a market tab that shows an index strip and a ranking list, each refreshed by its own
 * RefreshTimer. onCreate reads the market code, fills indexList with placeholder index stocks and
 * builds both timers. onResume starts the timers and onPause stops them. Both timer callbacks
 * check MarketInfoMainFragment.currentMarket, so only the visible market refreshes fully; a hidden
 * market fetches its index at most until one fetch succeeds. Index responses replace indexList in
 * place, and list responses go to the abstract hooks that subclasses render. List requests carry
 * mRefreshTag so that onDestroy can cancel them.
 */
package com.netease.money.i.marketinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.netease.money.i.R;
import com.netease.money.i.common.LoadableFragment;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.VolleyResponseListener;
import com.netease.money.i.marketinfo.plate.PlateDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Base class of the market part fragment
 * 
 */
public abstract class MarketInfoBaseFragment<T> extends LoadableFragment<T> implements View.OnClickListener, OnRefreshListener {
    /**
     * Argument key whose value onCreate reads as the market code.
     */
    public static String PARAM_ID = "position_id";
    public static String LIVE_ID = "LIVE_ID";
    /**
     * Set in onAttach, which runs before onCreate, so the timers built in onCreate get a non-null
     * context.
     */
    public Context mContext;
    /**
     * Market code. "HS", "HK", "US" and "GI_INDEX" get their own branches; any other value gets no
     * index stocks and no refresh event.
     */
    public String market;
    /**
     * Holds placeholder stocks (api key and name only) until the first index response, then the
     * response values. It is cleared and refilled in place, so an adapter that holds this same
     * list sees the changes.
     */
    public List<ApiStock> indexList = new ArrayList<ApiStock>();
    /**
     * Keys sent in a single stockApi call; chosen once in initIndexList.
     */
    private List<String> indexKeys;
    /**
     * Lets a hidden market fetch its index from the timer callback until one fetch has succeeded.
     */
    private boolean indexDataLoaded = false;
    private RefreshTimer indexRefreshTimer;
    private RefreshTimer listRefreshTimer;
    /**
     * Becomes "MARKET_LIST_REFRESH_" plus the market code; onDestroy cancels queued requests whose
     * tag starts with it.
     */
    private String mRefreshTag;
    private PullToRefreshLayout mPullToRefreshLayout;
    private MarketApiAutoLoadListener apiAutoLoadListener;
    /**
     * Only the first error seen by either listener is passed to the parent error handling; later
     * errors skip it.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by forceFresh and pull-to-refresh; the next successful list response shows a last-update
     * toast and clears it.
     */
    private boolean showUpdateTimeToast = false;
    /**
     * Bound to the thread that constructs the fragment; used to end the auto-load indicator after
     * a delay.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        market = getArguments().getString(PARAM_ID);
        mRefreshTag = "MARKET_LIST_REFRESH_" + market;
        // initIndexList must run before any refresh, because refreshIndex treats an empty
        // indexList as "nothing to fetch".
        initIndexList();
        initTimer();
    }

    /**
     * Called when a fragment is first attached to its activity. onCreate(Bundle) will be called after
     * this
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = this.getActivity();
    }

    /**
     * 重新加入页面时的刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Timers run only between onResume and onPause.
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消未完成的刷新任务
        VolleyUtils.cancelRequest(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                Object tag = request.getTag();
                return tag != null && tag.toString().startsWith(mRefreshTag);
            }
        });
    }

    /**
     * 根据当前Fragment是否可用初始化刷新检查器 当前fragment不可用时只做指数定时刷新
     */
    private void initTimer() {
        // When visible, this signals the auto-load start and refreshes with showErrorToast =
        // !isAutoRefresh, so only non-automatic refreshes toast errors. When hidden, it makes one
        // silent fetch until indexDataLoaded becomes true.
        indexRefreshTimer = new RefreshTimer(mContext, new RefreshTimer.RefreshListener() {

            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (MarketInfoMainFragment.currentMarket.equals(market)) {
                    if (apiAutoLoadListener != null) {
                        apiAutoLoadListener.onAutoLoadStart();
                    }
                    refreshIndex(!isAutoRefresh);
                } else {
                    // 非active fragment还未加载过指数数据时，在刷新回调中加载一次指数
                    if (!indexDataLoaded) {
                        refreshIndex(false);
                    }
                }
            }
        });

        // Built with 60L. It refreshes only when this market is visible and the inherited mData is
        // non-null, so it never runs the first list load.
        listRefreshTimer = new RefreshTimer(mContext, 60L, new RefreshTimer.RefreshListener() {

            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (MarketInfoMainFragment.currentMarket.equals(market) && mData != null) {
                    refreshList();
                }
            }
        });
    }

    /**
     * Runs only while indexList is empty. It picks parallel key and name lists, so the names list
     * must be at least as long as the keys list; for example, three HS keys give three
     * placeholders. GI_INDEX and unknown codes get empty lists, so no index is ever fetched for
     * them.
     */
    private void initIndexList() {
        if (indexList.size() <= 0) {
            List<String> indexNames;
            if ("HS".equals(market)) {
                indexKeys = Constants.HS_INDEX_LIST;
                indexNames = Constants.HS_INDEX_NAME;
            } else if ("HK".equals(market)) {
                indexKeys = Constants.HK_INDEX_LIST;
                indexNames = Constants.HK_INDEX_NAME;
            } else if ("US".equals(market)) {
                indexKeys = Constants.US_INDEX_LIST;
                indexNames = Constants.US_INDEX_NAME;
            } else {
                indexKeys = new ArrayList<String>();
                indexNames = new ArrayList<String>();
            }

            for (int i = 0; i < indexKeys.size(); i++) {
                ApiStock stock = new ApiStock();
                stock.setApiKey(indexKeys.get(i));
                stock.setName(indexNames.get(i));
                indexList.add(stock);
            }
            indexDataLoaded = false;
        }
    }

    /**
     * 判断是否为环球市场指数
     */
    protected boolean isGlobalMarket() {
        return "GI_INDEX".equals(market);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both timers stop together, and any running auto-load indicator is ended, so a hidden tab
        // leaves no spinner behind.
        indexRefreshTimer.stop();
        listRefreshTimer.stop();

        if (apiAutoLoadListener != null) {
            apiAutoLoadListener.onAutoLoadEnd();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 创建并同步加载VolleyRequest
     */
    public Map<String, Object> loadDataSync(Context context, String market) throws ExecutionException, InterruptedException {
        // future.get blocks the calling thread until Volley delivers, and the subclass calls this
        // from loadData. Failures come back as ExecutionException. The null tag keeps this request
        // out of onDestroy's cancel filter.
        RequestFuture<Map<String, Object>> future = RequestFuture.newFuture();
        MarkInfoRequest.ListRequest request = new MarkInfoRequest.ListRequest(context, market, future, future, null);
        VolleyUtils.addRequest(request);
        return future.get();
    }

    /**
     * 加载数据前的动作
     */
    public abstract void initLoadData();

    /**
     * 指数数据加载完成后的回调方法
     */
    public abstract void onIndexDataChanged(Map<String, ApiStock> holder);

    /**
     * 列表数据加载完成后的回调方法
     */
    public abstract void onListDataChanged(Map<String, Object> holder);

    /**
     * 点击某一条信息后的动作，具体由具体有些fragment用
     * 
     * @param view
     * @param isIndex 是否是指数部分
     */
    public abstract void startInfoDetail(View view, boolean isIndex);

    /*
     * 按钮点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id. A plate row opens PlateDetailActivity with PLATE_ID from the tag
        // map. Rank rows and index cells both go to startInfoDetail, told apart by isIndex.
        int id = v.getId();
        if (id == R.id.plate_sub_item) {
            @SuppressWarnings("unchecked")
            String plate_id = ModelUtils.getStringValue((Map<String, Object>) v.getTag(), "PLATE_ID");
            Intent intent = new Intent();
            intent.setClass(getActivity(), PlateDetailActivity.class);
            intent.putExtra("plate_id", plate_id);
            startActivity(intent);
        } else if (id == R.id.rank_list_item) {
            startInfoDetail(v, false);
        } else if (id == R.id.index_item) {
            startInfoDetail(v, true);
        }
    }

    public void setApiAutoLoadListener(MarketApiAutoLoadListener apiAutoLoadListener) {
        this.apiAutoLoadListener = apiAutoLoadListener;
    }

    /**
     * 刷新指数数据
     */
    private void refreshIndex(boolean showErrorToast) {
        // One stockApi call fetches every key, and one listener handles both success and error.
        // With no index stocks, the delayed onAutoLoadEnd still ends the indicator that the timer
        // callback started.
        if (indexList.size() > 0) {
            ApiStockListener listener = new ApiStockListener(showErrorToast);
            MoneyApi.get(mContext.getApplicationContext()).stockApi(indexKeys, listener, listener);
        } else {
            // 延迟500毫秒后结束自动加载
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (apiAutoLoadListener != null) {
                        apiAutoLoadListener.onAutoLoadEnd();
                    }
                }
            }, 500);
        }
    }

    private void refreshList() {
        // Tagged with mRefreshTag so onDestroy can cancel it; one listener handles success and
        // error.
        ListResponseListener listListener = new ListResponseListener();
        MarkInfoRequest.ListRequest request = new MarkInfoRequest.ListRequest(getActivity(), market, listListener, listListener,
                mRefreshTag);
        VolleyUtils.addRequest(request);
    }

    /**
     * 强制刷新，加入动画和提示
     */
    public void forceFresh() {
        // The flag is set before the timers start, so the list response that follows shows the
        // update toast.
        showUpdateTimeToast = true;
        startRefresh();
        // 添加刷新统计
        setFreshEvent();
    }

    public void setFreshEvent() {
        // Records a refresh event labelled with the market's title string; other codes record
        // nothing.
        if ("HS".equals(market)) {
            AnchorUtil.setEvent(mContext, AnchorUtil.EVENT_REFRESH, getString(R.string.title_market_hs));
        } else if ("HK".equals(market)) {
            AnchorUtil.setEvent(mContext, AnchorUtil.EVENT_REFRESH, getString(R.string.title_market_hk));
        } else if ("US".equals(market)) {
            AnchorUtil.setEvent(mContext, AnchorUtil.EVENT_REFRESH, getString(R.string.title_market_us));
        } else if ("GI_INDEX".equals(market)) {
            AnchorUtil.setEvent(mContext, AnchorUtil.EVENT_REFRESH, getString(R.string.title_market_gi));
        }
    }

    public void setPullToRefreshLayout(PullToRefreshLayout mPullToRefreshLayout) {
        this.mPullToRefreshLayout = mPullToRefreshLayout;
    }

    @Override
    public void onRefreshStarted(View view) {
        // Pull-to-refresh does the same as forceFresh.
        showUpdateTimeToast = true;
        startRefresh();
        // 添加刷新统计
        setFreshEvent();
    }

    private void refreshComplete() {
        // The layout exists only after a subclass calls setPullToRefreshLayout.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
    }

    private void startRefresh() {
        indexRefreshTimer.start();
        listRefreshTimer.start();
    }

    /**
     * Holds the per-request choice of whether errors are toasted.
     */
    private class ApiStockListener extends VolleyResponseListener<Map<String, ApiStock>> {

        private boolean showErrorToast;

        public ApiStockListener(boolean showErrorToast) {
            this.showErrorToast = showErrorToast;
        }

        @Override
        public void onResponse(Map<String, ApiStock> rspMap) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }

            // 只有是当前fragment才处理刷新动画
            if (MarketInfoMainFragment.currentMarket.equals(market) && apiAutoLoadListener != null) {
                apiAutoLoadListener.onAutoLoadEnd();
            }
            indexDataLoaded = true;
            // The list is rebuilt in the response map's iteration order, not the order of
            // indexKeys, before the subclass is notified.
            indexList.clear();
            // 将api返回holder存入indexList中，使每次请求后保证indexlist都是最新数据
            for (ApiStock holder : rspMap.values()) {
                indexList.add(holder);
            }
            onIndexDataChanged(rspMap);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // After the first error, a visible market toasts only when the request asked for it,
            // and always ends the indicator.
            if (isFirstLoad) {
                isFirstLoad = false;
                super.onErrorResponse(volleyError);
            }
            if (MarketInfoMainFragment.currentMarket.equals(market)) {
                if (showErrorToast) {
                    VolleyUtils.showVolleyError(volleyError);
                }
                if (apiAutoLoadListener != null) {
                    apiAutoLoadListener.onAutoLoadEnd();
                }
            }
        }
    }

    /**
     * Handles list refreshes started by listRefreshTimer.
     */
    private class ListResponseListener extends VolleyResponseListener<Map<String, Object>> {

        @Override
        public void onResponse(Map<String, Object> dataMap) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // The subclass renders first, then the pull indicator stops, then the optional toast
            // shows the current time.
            onListDataChanged(dataMap);
            refreshComplete();
            if (showUpdateTimeToast) {
                Toast.makeText(mContext, mContext.getString(R.string.last_update) + DateUtils.format(new Date()), Toast.LENGTH_SHORT).show();
                showUpdateTimeToast = false;
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (isFirstLoad) {
                isFirstLoad = false;
                super.onErrorResponse(volleyError);
            }
            // On failure the pull indicator still stops, and the toast flag stays set for the next
            // success.
            refreshComplete();
        }

    }

}
