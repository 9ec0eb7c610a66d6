/*
 * Runs one market tab: it reads the market code from the arguments, shows any cached index quotes,
 * then polls index quotes and the ranking list with two RefreshTimers. Results go to the abstract
 * onIndexDataChanged and onListDataChanged, which subclasses implement. Each request's
 * Subscription is kept in a composite keyed by getPageId() and cancelled in onDestroyView. Polling
 * starts on lazy load, on a reload click or on a pull or forced refresh, and it stops on pause.
 * Auto-load start and end signals reach the listener only while the parent MarketInfoMainFragment
 * is showing this market.
 */
package com.netease.money.i.stock.marketinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.marketinfo.plate.PlateDetailActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.fragment.BaseLayzFragment;
import com.netease.money.utils.CollectionUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public abstract class MarketInfoBaseFragment extends BaseLayzFragment implements View.OnClickListener {
    /**
     * Used only to delay the end-of-refresh signal for the global market, which makes no index
     * request.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until onCreate reads it from the arguments. getPageId, the tag and every request depend
     * on it, so no request may be made before onCreate.
     */
    public String market;
    public static String PARAM_ID = "position_id";
    private MarketApiAutoLoadListener apiAutoLoadListener;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private RefreshTimer indexRefreshTimer;
    private RefreshTimer listRefreshTimer;
    /**
     * Holds the last non-empty ranking response. An empty response leaves the old map in place, so
     * isDataEmpty stays false once data has arrived.
     */
    private Map<String, Object> mListData;
    /**
     * Set by a user-started refresh and cleared only after a successful list update shows the time
     * toast. A failed request leaves it set for the next success.
     */
    private boolean showUpdateTimeToast = false;
    private LoadStateHelper loadStateHelper;

    public Context mContext;
    protected StockIndexAdapter indexAdapter;

    @Override
    protected String getNeTag() {
        // For example, the market "HS" gives the tag "HS-----".
        return market + "-----";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments that carry PARAM_ID.
        market = bundle.getString(PARAM_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cache loading starts before the timers exist, and its result arrives asynchronously on
        // the callback.
        loadIndexCache();
        // Uses RefreshTimer's default interval. Only automatic ticks send the start signal to the
        // listener.
        indexRefreshTimer = new RefreshTimer(new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                if (isAutoRefresh) {
                    updateRefreshMenuItem(true);
                }
                refreshIndex(isAutoRefresh);
            }
        });
        // Polls the ranking list with a 60L interval and ignores whether a tick was automatic.
        listRefreshTimer = new RefreshTimer(60L, new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                refreshList();
            }
        });
        // The failure and loading views sit in the subclass's getContainerId() container. A reload
        // click restarts both timers.
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                startRefresh();
            }
        }, getContainerId(), true);
    }

    private void loadIndexCache() {

        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                return RxImoney.getInstance().loadStocks(market);
            }

            @Override
            public void onResult(Object result) {
                if (result == null) {
                    return;
                }
                if (!(result instanceof List)) {
                    return;
                }
                List<StockAPI> cache = (List<StockAPI>) result;
                // Needs more than two entries, the same threshold as the network path, so a cache
                // of one or two indexes is ignored.
                if (CollectionUtils.hasElement(cache) && cache.size() > 2) {
                    onIndexDataChanged(cache);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here is used later as the context for the update-time toast.
        mContext = getActivity();
    }

    /**
     * The "GI_INDEX" market has no index grid. Index requests are skipped for it, and isDataEmpty
     * ignores the index adapter.
     */
    protected boolean isGlobalMarket() {
        return "GI_INDEX".equals(market);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stays stopped after resume until startRefresh runs again through lazy load,
        // reload or pull.
        indexRefreshTimer.stop();
        listRefreshTimer.stop();
        updateRefreshMenuItem(false);
    }

    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        // The null checks let this run before onViewCreated has created the timers.
        if (indexRefreshTimer != null) {
            indexRefreshTimer.stop();
        }
        if (listRefreshTimer != null) {
            listRefreshTimer.stop();
        }
        updateRefreshMenuItem(false);
    }

    @Override
    protected void onLazyLoad() {
        startRefresh();
    }

    @Override
    public void onDestroyView() {
        // Cancels every index and list request that was added under this page id.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.plate_sub_item) {
            // The plate row's tag must be a Map holding PLATE_ID.
            String plateId = ModelUtils.getStringValue((Map<String, Object>) view.getTag(), "PLATE_ID");
            Intent intent = new Intent();
            intent.setClass(getActivity(), PlateDetailActivity.class);
            intent.putExtra("plate_id", plateId);
            startActivity(intent);
        } else if (id == R.id.rank_list_item) {
            startInfoDetail(view, false);
        } else if (id == R.id.index_item) {
            startInfoDetail(view, true);
        }
    }

    public void setApiAutoLoadListener(MarketApiAutoLoadListener apiAutoLoadListener) {
        this.apiAutoLoadListener = apiAutoLoadListener;
    }

    /**
     * showMenu is the timer's auto-refresh flag. For the global market no request is made; the end
     * signal is simply posted after 500 ms.
     */
    private void refreshIndex(final boolean showMenu) {
        if (!isGlobalMarket()) {
            NESubscriber<Map<String, StockAPI>> subscriber = new NESubscriber<Map<String, StockAPI>>() {
                @Override
                public void onNext(Map<String, StockAPI> data) {
                    updateIndex(data);
                }

                @Override
                public void onError(Throwable e) {
                    if (showMenu) {
                        updateRefreshMenuItem(false);
                    }
                }

                @Override
                public void onSubscriberEnd(Object code) {
                    super.onSubscriberEnd(code);
                }

                public void updateIndex(Map<String, StockAPI> data) {
                    // Dismisses the loading or failure view only when list data already exist, so
                    // index data alone never clears it.
                    if (CollectionUtils.hasElement(mListData)) {
                        loadStateHelper.loadSuccess();
                    }
                    // The end signal is sent on every response; the call inside the branch repeats
                    // it only when showMenu is true.
                    updateRefreshMenuItem(false);
                    // Only a response with more than two indexes replaces the shown ones
                    if (CommonUtil.isEmpty(data) || data.size() <= 2) {
                        if (showMenu) {
                            updateRefreshMenuItem(false);
                        }

                        return;
                    }
                    onIndexDataChanged(data.values());
                }
            };
            Subscription subscription = RxImoney.getInstance().requestIndexStockList(market).subscribe(subscriber);
            // Added to the page's composite so that onDestroyView cancels it.
            RxAppService.getInstance().getCompositeSubscription(getPageId()).add(subscription);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRefreshMenuItem(false);
                }
            }, 500);
        }
    }

    public abstract void onIndexDataChanged(Collection<StockAPI> indexResponses);

    public abstract void startInfoDetail(View view, boolean isIndex);

    @Override
    public int getPageId() {
        // Fragments with the same market share one composite, so removing it affects all of them.
        return market.hashCode();
    }

    private void updateRefreshMenuItem(boolean showMenu) {
        // Signals are dropped unless this market is the one currently on screen.
        if (!isCurrentFragmentShow()) {
            return;
        }
        if (apiAutoLoadListener != null) {
            if (showMenu) {
                apiAutoLoadListener.onAutoLoadStart();
            } else {
                apiAutoLoadListener.onAutoLoadEnd();
            }
        }
    }

    private void refreshList() {
        NESubscriber<Map<String, Object>> subscriber = new NESubscriber<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> data) {
                updateList(data);
            }

            @Override
            public void onError(Throwable e) {
                // Shows the failure view only when there is nothing to display; otherwise a toast
                // keeps the current content visible.
                if (isDataEmpty()) {
                    loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                } else {
                    ToastUtil.showToastShort(R.string.error_network_retry);
                }
                refreshComplete();
            }

            public void updateList(Map<String, Object> data) {
                if (!CommonUtil.isEmpty(data)) {
                    // onListDataChanged still receives an empty map even when mListData keeps the
                    // older one.
                    mListData = data;
                }
                if (!isDataEmpty()) {
                    loadStateHelper.loadSuccess();
                }
                // Holds the fragment's monitor while the subclass rebuilds its rows.
                synchronized (MarketInfoBaseFragment.this) {
                    onListDataChanged(data);
                }
                refreshComplete();
                // The toast appears once, after the first success following a user refresh.
                if (showUpdateTimeToast) {
                    Toast.makeText(mContext, mContext.getString(R.string.last_update) +
                            DateUtils.format(new Date()), Toast.LENGTH_SHORT).show();
                    showUpdateTimeToast = false;
                }
            }
        };
        Subscription subscription = RxImoney.getInstance().requestStockList(market).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(subscription);
    }

    /**
     * Does the same thing as onRefreshStarted: it arms the toast, restarts both timers and logs
     * the event.
     */
    public void forceFresh() {
        showUpdateTimeToast = true;
        startRefresh();
        setFreshEvent();
    }

    public void setFreshEvent() {
        // Only these four market codes log a REFRESH event; any other code logs nothing.
        if ("HS".equals(market)) {
            AnchorUtil.setEvent("REFRESH", getString(R.string.title_market_hs));
        } else if ("HK".equals(market)) {
            AnchorUtil.setEvent("REFRESH", getString(R.string.title_market_hk));
        } else if ("US".equals(market)) {
            AnchorUtil.setEvent("REFRESH", getString(R.string.title_market_us));
        } else if ("GI_INDEX".equals(market)) {
            AnchorUtil.setEvent("REFRESH", getString(R.string.title_market_gi));
        }
    }

    public void setPullToRefreshLayout(SwipeRefreshLayout ptrl) {
        mPullToRefreshLayout = ptrl;
    }

    protected void onRefreshStarted() {
        showUpdateTimeToast = true;
        startRefresh();
        setFreshEvent();
    }

    /**
     * Stops the swipe spinner. Only the list's success and error paths call it, not the index
     * path.
     */
    private void refreshComplete() {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    private void startRefresh() {
        // The index timer must be started before the list timer, and both must have been created
        // in onViewCreated.
        indexRefreshTimer.start();
        listRefreshTimer.start();
    }

    public abstract void onListDataChanged(Map<String, Object> data);

    protected abstract int getContainerId();

    private boolean isDataEmpty() {
        // Counts as empty when no list data exist, or when a non-global market has no index rows.
        // For non-global markets this requires the subclass to have set indexAdapter.
        return CommonUtil.isEmpty(mListData) ||
                (!isGlobalMarket() && indexAdapter.getCount() == 0);
    }

    private boolean isCurrentFragmentShow() {
        // The parent must be a MarketInfoMainFragment or the cast fails. Without a parent the
        // fragment counts as not shown.
        MarketInfoMainFragment mainFragment = (MarketInfoMainFragment) getParentFragment();
        if (mainFragment != null) {
            return mainFragment.isCurrentFragmentShow() && mainFragment.getCurMarket().equals(market);
        }
        return false;
    }
}
