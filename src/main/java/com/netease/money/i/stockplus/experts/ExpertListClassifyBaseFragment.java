/*
 * Shows one category of expert list (field, live, heat, star or sale) in a recycler view, with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. The integer classifyType
 * comes from the arguments or from onReLoad(int), and it selects the adapter, the backing list and
 * the request used by every switch in the class. Reloads fetch page one and replace the list.
 * Load-more requests advance currentPage and append, and the shared flags hasMore and
 * isLoadingMore gate the bottom-scroll trigger. Tapping a row opens the expert's live screen.
 * Tapping a child view either opens that screen or toggles follow state through login, a confirm
 * dialog, a network request, a local database write and a follow-count event.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.events.UpdateMyFollowCountEvent;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInLiveInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.stockplus.experts.pojo.ExpertSaleInfo;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.recycleview.hfrecycleview.HFItemDecoration;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

/**
 * 牛人列表详情 基础界面  支持全局刷新和加载更多
 *
 */

public class ExpertListClassifyBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 领域
     */
    public static final int TYPE_FIELD = 1;
    /**
     * 直播中
     */
    public static final int TYPE_LIVE = 2;
    /**
     * 热度
     */
    public static final int TYPE_HEAT = 3;
    /**
     * 明星
     */
    public static final int TYPE_STAR = 4;
    /**
     * 畅销
     */
    public static final int TYPE_SALE = 5;

    /**
     * Request code passed to startActivityForResult when a logged-out user taps follow and
     * cancelOrFollow opens the login screen.
     */
    public static final int CODE_LOGIN = 160;

    /**
     * Holds one of the TYPE_ constants. onCreateView sets it from the "classifyType" argument,
     * defaulting to TYPE_FIELD, and onReLoad(int) replaces it. For any other value, every switch
     * falls to its default branch and does nothing, so no adapter is attached and no request is
     * sent.
     */
    private int classifyType;
    /**
     * Page number of the last loaded page. Reloads set it to 1. Load methods increment it before
     * requesting, step it back by one on error (never below 1), and on success take the server's
     * pn. For example, on page 3 loadHeat requests page 4, and a failure returns the counter to 3.
     */
    private int currentPage;

    private HFRecycleAdapter rvAdapter;
    private HFRecycleAdapter hfRecycleAdapter;

    /**
     * Recycler that hosts whichever adapter createAdapter attached last; its scroll listener
     * drives load-more.
     */
    private ObservableRecyclerView hfrvExpertList;
    /**
     * Swipe layout whose pull gesture calls onRefresh. The request callbacks call
     * setRefreshing(false) to stop its spinner.
     */
    CustomSwipeRefreshLayout csrLayout;

    /**
     * After createAdapter runs with a known type, only the adapter for that type is non-null. Each
     * response callback checks its own adapter for null, so a late response for a type that was
     * switched away is dropped.
     */
    private ExpertListFieldAdapter fieldAdapter;
    private ExpertListInLiveAdapter liveAdapter;
    private ExpertListHeatAdapter heatAdapter;
    private ExpertListStarAdapter starAdapter;
    private ExpertListSaleAdapter saleAdapter;
    /**
     * Divider added to the recycler in setupViews and removed again in onDestroyView.
     */
    private HFItemDecoration hfItemDecoration;

    /**
     * Expert picked by the last row or child click. cancelOrFollow, showConfirmDialog and
     * requestCancelOrFollow read this field when they run, not a copy taken at click time.
     */
    ExpertInfo mExpertInfo = null;

    /**
     * Backing lists, one per type, each handed to its adapter's constructor. Callbacks change them
     * in place and then call notifyDataSetChanged on the adapter. Click positions index into the
     * list of the current type.
     */
    private ArrayList<ExpertInLiveInfo> inLiveInfos = new ArrayList<>();
    private ArrayList<ExpertInfo> fieldInfos = new ArrayList<>();
    private ArrayList<ExpertHeatAndStarInfo> heatInfos = new ArrayList<>();
    private ArrayList<ExpertHeatAndStarInfo> starInfos = new ArrayList<>();
    private ArrayList<ExpertSaleInfo> saleInfos = new ArrayList<>();
    /**
     * Lets the bottom-scroll listener start a load. onReLoad sets it to true for the paged types
     * and false for TYPE_LIVE. Load-more callbacks set it from whether the returned page had any
     * items.
     */
    private boolean hasMore = false;
    /**
     * Set by the bottom listener just before onLoadMore, and cleared in onSubscriberEnd of every
     * load-more request. While it is true, further bottom events are ignored, so a second page is
     * not requested while one is pending. Reload requests do not touch it.
     */
    public boolean isLoadingMore = false;
    /**
     * Progress indicator created in onStart of the follow request and dismissed in its onError or
     * at the end of onNext.
     */
    private KProgressHUD hudDg;

    /**
     * Both listeners are built in setupViews before createAdapter runs, because createAdapter
     * hands them to every adapter it creates.
     */
    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;
    private HFRecycleAdapter.OnItemClickListener itemClickListener;

    /**
     * Layout resource id returned to BaseFragment for the root view.
     */
    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_list_classify_pull;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing "classifyType" key falls back to
        // TYPE_FIELD. The type is read before the base class builds the view.
        Bundle bundle = getArguments();
        classifyType = bundle.getInt("classifyType", TYPE_FIELD);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads the argument again instead of the field, returning -1 when the key is missing. After
     * onReLoad(int) switches categories, this value can differ from classifyType.
     */
    public int getClassifyType() {
        return getArguments().getInt("classifyType", -1);
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        // Finds the views and resets paging. Then it builds the two click listeners, adds the
        // divider, and last attaches the adapter and refresh handlers, which need the listeners to
        // already exist.
        hfrvExpertList = ViewUtils.find(root, R.id.hfrv_expert_list);
        csrLayout = ViewUtils.find(root, R.id.csrLayout);
        currentPage = 1;

        itemClickListener = new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Position indexes the list of the current type. With an unknown type the switch
                // falls through and the expert from the previous click is used; a null one is ignored.
                switch (classifyType) {
                    case TYPE_FIELD:
                        mExpertInfo = fieldInfos.get(position);
                        break;
                    case TYPE_LIVE:
                        mExpertInfo = inLiveInfos.get(position).getExpertsInfo();
                        break;
                    case TYPE_HEAT:
                        mExpertInfo = heatInfos.get(position).getExperts();
                        break;
                    case TYPE_STAR:
                        mExpertInfo = starInfos.get(position).getExperts();
                        break;
                    case TYPE_SALE:
                        mExpertInfo = saleInfos.get(position).getExperts();
                        break;
                    default:
                        break;
                }
                if (mExpertInfo != null) {
                    ActivityUtil.goLiveActivity(getNeActivity(), true, mExpertInfo.getExperts_id(), mExpertInfo, 1);
                }
            }
        };
        // Looks up the clicked item the same way as the row listener. The child view is handled as
        // the follow button, except on the live list.
        mChildViewClickListener = new HFRecycleAdapter.OnChildViewClickListener() {
            @Override
            public void onChildViewClickListener(View childView, int position) {
                switch (classifyType) {
                    case TYPE_FIELD:
                        mExpertInfo = fieldInfos.get(position);
                        break;
                    case TYPE_LIVE:
                        mExpertInfo = inLiveInfos.get(position).getExpertsInfo();
                        break;
                    case TYPE_HEAT:
                        mExpertInfo = heatInfos.get(position).getExperts();
                        break;
                    case TYPE_STAR:
                        mExpertInfo = starInfos.get(position).getExperts();
                        break;
                    case TYPE_SALE:
                        mExpertInfo = saleInfos.get(position).getExperts();
                        break;
                    default:
                        break;
                }
                // On the live list, a child-view tap opens the live screen like a row tap. On the
                // other lists, it toggles follow state and records an analytics event.
                if(classifyType == TYPE_LIVE) {
                    ActivityUtil.goLiveActivity(getNeActivity(), true, mExpertInfo.getExperts_id(), mExpertInfo, 1);
                } else {
                    if (mExpertInfo != null) {
                        cancelOrFollow();
                        //统计
                        AnchorUtil.setEvent(AnchorUtil.EVENT_PRO_FOLLOW, AnchorUtil.Tag.TAG_PRO_FOLLOW_LIST);
                    }
                }
            }
        };

        // Vertical divider with zero left and right margins, so lines run the full width of the
        // list.
        hfItemDecoration = new HFItemDecoration(getNeActivity(), LinearLayoutManager.VERTICAL);
        hfItemDecoration.setMarginLeftDP(0);
        hfItemDecoration.setMarginRightDP(0);
        hfrvExpertList.addItemDecoration(hfItemDecoration);

        initAdapterAndRefreshMode();
    }

    /**
     * Attaches the adapter for the current type, gives the recycler a vertical
     * LinearLayoutManager, then registers the refresh and scroll listeners. Both setupViews and
     * onReLoad(int) call it.
     */
    private void initAdapterAndRefreshMode() {
        createAdapter();
        hfrvExpertList.setLayoutManager(new LinearLayoutManager(getNeActivity()));
        setListRefreshMode();
    }

    /**
     * For the current type, this creates the adapter once, over its list and with both click
     * listeners. For each other type it clears the adapter, clears the backing list and drops the
     * adapter, then attaches the current one. For example, switching from TYPE_HEAT to TYPE_STAR
     * empties heatInfos, so going back to heat starts with a new, empty adapter. An adapter of the
     * same type is reused with its data.
     */
    private void createAdapter() {
        switch (classifyType) {
            case TYPE_FIELD:
                if (fieldAdapter == null) {
                    fieldAdapter = new ExpertListFieldAdapter(fieldInfos);
                    fieldAdapter.setOnItemClickListener(itemClickListener);
                    fieldAdapter.setOnChildViewClickListener(mChildViewClickListener);
                }
                if (liveAdapter != null) {
                    liveAdapter.clearData();
                    inLiveInfos.clear();
                    liveAdapter = null;
                }
                if (heatAdapter != null) {
                    heatAdapter.clearData();
                    heatInfos.clear();
                    heatAdapter = null;
                }
                if (starAdapter != null) {
                    starAdapter.clearData();
                    starInfos.clear();
                    starAdapter = null;
                }
                if (saleAdapter != null) {
                    saleAdapter.clearData();
                    saleInfos.clear();
                    saleAdapter = null;
                }
                hfrvExpertList.setAdapter(fieldAdapter);
                break;
            case TYPE_LIVE:
                if (liveAdapter == null) {
                    liveAdapter = new ExpertListInLiveAdapter(inLiveInfos);
                    liveAdapter.setOnItemClickListener(itemClickListener);
                    liveAdapter.setOnChildViewClickListener(mChildViewClickListener);
                }
                if (fieldAdapter != null) {
                    fieldAdapter.clearData();
                    fieldInfos.clear();
                    fieldAdapter = null;
                }
                if (heatAdapter != null) {
                    heatAdapter.clearData();
                    heatInfos.clear();
                    heatAdapter = null;
                }
                if (starAdapter != null) {
                    starAdapter.clearData();
                    starInfos.clear();
                    starAdapter = null;
                }
                if (saleAdapter != null) {
                    saleAdapter.clearData();
                    saleInfos.clear();
                    saleAdapter = null;
                }
                hfrvExpertList.setAdapter(liveAdapter);
                break;
            case TYPE_HEAT:
                if (heatAdapter == null) {
                    heatAdapter = new ExpertListHeatAdapter(heatInfos);
                    heatAdapter.setOnItemClickListener(itemClickListener);
                    heatAdapter.setOnChildViewClickListener(mChildViewClickListener);
                }
                if (fieldAdapter != null) {
                    fieldAdapter.clearData();
                    fieldInfos.clear();
                    fieldAdapter = null;
                }
                if (liveAdapter != null) {
                    liveAdapter.clearData();
                    inLiveInfos.clear();
                    liveAdapter = null;
                }
                if (starAdapter != null) {
                    starAdapter.clearData();
                    starInfos.clear();
                    starAdapter = null;
                }
                if (saleAdapter != null) {
                    saleAdapter.clearData();
                    saleInfos.clear();
                    saleAdapter = null;
                }
                hfrvExpertList.setAdapter(heatAdapter);
                break;
            case TYPE_STAR:
                if (starAdapter == null) {
                    starAdapter = new ExpertListStarAdapter(starInfos);
                    starAdapter.setOnItemClickListener(itemClickListener);
                    starAdapter.setOnChildViewClickListener(mChildViewClickListener);
                }
                if (fieldAdapter != null) {
                    fieldAdapter.clearData();
                    fieldInfos.clear();
                    fieldAdapter = null;
                }
                if (heatAdapter != null) {
                    heatAdapter.clearData();
                    heatInfos.clear();
                    heatAdapter = null;
                }
                if (liveAdapter != null) {
                    liveAdapter.clearData();
                    inLiveInfos.clear();
                    liveAdapter = null;
                }
                if (saleAdapter != null) {
                    saleAdapter.clearData();
                    saleInfos.clear();
                    saleAdapter = null;
                }
                hfrvExpertList.setAdapter(starAdapter);
                break;
            case TYPE_SALE:
                if (saleAdapter == null) {
                    saleAdapter = new ExpertListSaleAdapter(saleInfos);
                    saleAdapter.setOnItemClickListener(itemClickListener);
                    saleAdapter.setOnChildViewClickListener(mChildViewClickListener);
                }
                if (fieldAdapter != null) {
                    fieldAdapter.clearData();
                    fieldInfos.clear();
                    fieldAdapter = null;
                }
                if (heatAdapter != null) {
                    heatAdapter.clearData();
                    heatInfos.clear();
                    heatAdapter = null;
                }
                if (starAdapter != null) {
                    starAdapter.clearData();
                    starInfos.clear();
                    starAdapter = null;
                }
                if (liveAdapter != null) {
                    liveAdapter.clearData();
                    inLiveInfos.clear();
                    liveAdapter = null;
                }
                hfrvExpertList.setAdapter(saleAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the swipe layout on a pull gesture; reloads the first page of the current type.
     */
    @Override
    public void onRefresh() {
        onReLoad();
    }

    /**
     * 设置重新加载 和 加载更多
     */
    private void setListRefreshMode() {

        // The fragment itself receives pull-to-refresh callbacks.
        csrLayout.setOnRefreshListener(this);

        // When the list reaches its bottom, a load starts only if hasMore is true and no load is
        // pending. If hasMore is false, a "no more data" toast appears instead. For TYPE_LIVE,
        // onReLoad sets hasMore to false, so reaching the bottom shows the toast rather than
        // fetching.
        hfrvExpertList.addOnScrollListener(new OnBottomScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (hasMore) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        onLoadMore();
                    }
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                }
            }
        });
    }

    /**
     * Public entry for switching categories. It stores the new type, resets paging, rebuilds the
     * adapter (clearing the other types' lists), registers the refresh and scroll listeners again,
     * and fetches the first page.
     */
    public void onReLoad(int classifyType) {
        this.classifyType = classifyType;
        currentPage = 1;
        initAdapterAndRefreshMode();
        onReLoad();
    }

    /**
     * 重新加载
     */
    private void onReLoad() {
        // Resets hasMore to true for the paged types, so load-more can run again after an earlier
        // empty page. The live list is fetched whole, so hasMore is set to false for it.
        switch (classifyType) {
            case TYPE_FIELD:
                hasMore = true;
                reloadField();
                break;
            case TYPE_LIVE:
                hasMore = false;
                loadLive();
                break;
            case TYPE_HEAT:
                hasMore = true;
                reloadHeat();
                break;
            case TYPE_STAR:
                hasMore = true;
                reloadStar();
                break;
            case TYPE_SALE:
                hasMore = true;
                reloadSale();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one, so follow states changed elsewhere show up when the user
        // returns. Any pages appended by load-more are replaced.
        onReLoad();
    }

    /**
     * 加载更多
     */
    protected void onLoadMore() {
        //下面是加载更多的代码操作
        ALog.w();
        // Dispatches to the append loader of the current type. For TYPE_LIVE it fetches the full
        // live list again rather than a next page.
        switch (classifyType) {
            case TYPE_FIELD:
                loadField();
                break;
            case TYPE_LIVE:
                loadLive();
                break;
            case TYPE_HEAT:
                loadHeat();
                break;
            case TYPE_STAR:
                loadStar();
                break;
            case TYPE_SALE:
                loadSale();
                break;
            default:
                break;
        }
    }

    //---加载更多

    /**
     * 加载正在直播的
     */
    private void loadLive() {
        // Fetches the in-live list with no page number and replaces inLiveInfos with it. It serves
        // both reload and load-more for this type, and onSubscriberEnd clears isLoadingMore.
        RxStcokPlus.getInstance().reqExpertInLive(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StatusMsgData<ArrayList<ExpertInLiveInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // Helper on the anonymous subscriber that onNext calls after casting the response. It
            // passes the response to the base onNext before updating the list.
            public void onData(StatusMsgData<ArrayList<ExpertInLiveInfo>> data) {
                super.onNext(data);
                // A null adapter means the category changed while the request was in flight, so
                // the response is dropped without touching the list or the spinner.
                if (liveAdapter == null) return;
                inLiveInfos.clear();
                inLiveInfos.addAll(data.getData());
                liveAdapter.notifyDataSetChanged();
                csrLayout.setRefreshing(false);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }
        });
    }

    /**
     * 领域
     */
    private void loadField() {
        // The page is advanced before the request is sent; onError steps it back.
        currentPage++;
        RxStcokPlus.getInstance().reqExpertSortField(getNeActivity(), getPageId(), currentPage, 1, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<ExpertListData>) o);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment so the next bottom scroll requests the same page. For
                // example, a failed request for page 2 returns the counter to 1.
                currentPage = currentPage > 1 ? currentPage - 1 : 1;
                super.onError(e);
            }

            public void onData(StateMsg2<ExpertListData> msg) {
                super.onNext(msg);
                if (fieldAdapter == null) return;
                // The page number the server reports replaces the local counter, so the next load
                // continues from the server's page.
                currentPage = msg.getData().getPn();
                int preSize = fieldInfos.size();
                // An empty or missing expert list sets hasMore to false. The toast is shown, and
                // later bottom scrolls only repeat the toast until a reload sets hasMore back to
                // true.
                hasMore = msg.getData().getExperts() != null
                        && msg.getData().getExperts().size() > 0;
                if (hasMore) {
                    // New experts are appended after the items already shown, and the whole list
                    // is redrawn.
                    fieldInfos.addAll(msg.getData().getExperts());
                    fieldAdapter.notifyDataSetChanged();
                    csrLayout.setRefreshing(false);
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                    csrLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                // Runs at the end of the request, success or failure, so the bottom listener may
                // start the next load.
                isLoadingMore = false;
            }
        });
    }

    /**
     * 加载热度
     */
    private void loadHeat() {
        // Same paging scheme as loadField for the heat ranking: advance, request, roll back on
        // error, adopt pn on success.
        currentPage++;
        RxStcokPlus.getInstance().reqExpertHeat(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                currentPage = currentPage > 1 ? currentPage - 1 : 1;
                super.onError(e);
            }

            public void onData(StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> msg) {
                super.onNext(msg);
                if (heatAdapter == null) return;
                currentPage = msg.getData().getPn();
                int preSize = heatInfos.size();
                // The response body, its data list and the list's size are each checked. An empty
                // page ends paging for heat until the next reload.
                hasMore = msg.getData() != null
                        && msg.getData().getDatas() != null
                        && msg.getData().getDatas().size() > 0;
                if (hasMore) {
                    heatInfos.addAll(msg.getData().getDatas());
                    heatAdapter.notifyDataSetChanged();
                    csrLayout.setRefreshing(false);
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                    csrLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }
        });
    }

    /**
     * 加载明星
     */
    private void loadStar() {
        // Star ranking load-more. It follows the heat flow over starInfos and starAdapter.
        currentPage++;
        RxStcokPlus.getInstance().reqExpertStar(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                currentPage = currentPage > 1 ? currentPage - 1 : 1;
                super.onError(e);
            }

            public void onData(StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> msg) {
                super.onNext(msg);
                if (starAdapter == null) return;
                currentPage = msg.getData().getPn();
                int preSize = starInfos.size();
                hasMore = msg.getData() != null
                        && msg.getData().getDatas() != null
                        && msg.getData().getDatas().size() > 0;
                // Only a non-empty page is appended. An empty one shows the toast and stops the
                // spinner.
                if (hasMore) {
                    starInfos.addAll(msg.getData().getDatas());
                    starAdapter.notifyDataSetChanged();
                    csrLayout.setRefreshing(false);
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                    csrLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }
        });
    }

    /**
     * 加载畅销
     */
    private void loadSale() {
        // Best-seller load-more over saleInfos. It follows the same increment, rollback and
        // pn-adoption steps as the other paged loaders.
        currentPage++;
        RxStcokPlus.getInstance().reqExpertSale(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertSaleInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                currentPage = currentPage > 1 ? currentPage - 1 : 1;
                super.onError(e);
            }

            public void onData(StateMsg2<BaseDatas<ExpertSaleInfo>> msg) {
                super.onNext(msg);
                if (saleAdapter == null) return;
                currentPage = msg.getData().getPn();
                int preSize = saleInfos.size();
                hasMore = msg.getData() != null
                        && msg.getData().getDatas() != null
                        && msg.getData().getDatas().size() > 0;
                if (hasMore) {
                    saleInfos.addAll(msg.getData().getDatas());
                    // The whole list is redrawn after appending.
                    saleAdapter.notifyDataSetChanged();
                    csrLayout.setRefreshing(false);
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                    csrLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }
        });
    }
    //---加载更多


    //---刷新
    /**
     * 刷新领域
     */
    private void reloadField() {
        // Reloads the field list from page one. It uses the request overload without a page
        // argument, and it replaces rather than appends.
        currentPage = 1;
        RxStcokPlus.getInstance().reqExpertSortField(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<ExpertListData>) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed reload keeps the current items and only stops the refresh spinner.
                // currentPage stays at 1.
                super.onError(e);
                csrLayout.setRefreshing(false);
            }

            public void onData(StateMsg2<ExpertListData> msg) {
                super.onNext(msg);
                // The list is cleared only when the field adapter is still attached, so a response
                // arriving after a category switch leaves the other lists alone.
                if (fieldAdapter == null) return;
                fieldInfos.clear();
                // Unlike loadField, an empty or missing page clears the
                // list without changing hasMore.
                if (msg.getData().getExperts() != null) {
                    fieldInfos.addAll(msg.getData().getExperts());
                }
                fieldAdapter.notifyDataSetChanged();
                csrLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新热度
     */
    private void reloadHeat() {
        // Requests page one of the heat ranking and replaces heatInfos. Unlike loadHeat, it does
        // not adopt pn, so currentPage stays 1.
        currentPage = 1;
        RxStcokPlus.getInstance().reqExpertHeat(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                csrLayout.setRefreshing(false);
            }

            public void onData(StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> msg) {
                super.onNext(msg);
                if (heatAdapter == null) return;
                heatInfos.clear();
                // A missing data list leaves the heat list empty after the clear, and hasMore
                // stays true as set by onReLoad.
                if (msg.getData().getDatas() != null) {
                    heatInfos.addAll(msg.getData().getDatas());
                }
                heatAdapter.notifyDataSetChanged();
                csrLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新明星
     */
    private void reloadStar() {
        // Requests page one of the star ranking and replaces starInfos. On error it stops the
        // spinner without clearing the list.
        currentPage = 1;
        RxStcokPlus.getInstance().reqExpertStar(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                csrLayout.setRefreshing(false);
            }

            public void onData(StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> msg) {
                super.onNext(msg);
                if (starAdapter == null) return;
                starInfos.clear();
                if (msg.getData().getDatas() != null) {
                    starInfos.addAll(msg.getData().getDatas());
                }
                starAdapter.notifyDataSetChanged();
                csrLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新畅销
     */
    private void reloadSale() {
        // Requests page one of the best-seller list and replaces saleInfos. Together with the
        // other reloads, it is what onRefresh, onResume and onReLoad(int) reach for the paged
        // types.
        currentPage = 1;
        RxStcokPlus.getInstance().reqExpertSale(getNeActivity(), getPageId(), currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onData((StateMsg2<BaseDatas<ExpertSaleInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                csrLayout.setRefreshing(false);
            }

            public void onData(StateMsg2<BaseDatas<ExpertSaleInfo>> msg) {
                super.onNext(msg);
                if (saleAdapter == null) return;
                saleInfos.clear();
                if (msg.getData().getDatas() != null) {
                    saleInfos.addAll(msg.getData().getDatas());
                }
                saleAdapter.notifyDataSetChanged();
                csrLayout.setRefreshing(false);
            }
        });
    }
    //---刷新

    /* 关注或者取关*/
    private void cancelOrFollow() {
        // An isfocus value of 1 means the expert is followed, so the tap is an unfollow; any other
        // value means a follow. A logged-out user is sent to the login screen and no request is
        // made. An unfollow asks for confirmation first, while a follow is sent at once.
        boolean cancel = mExpertInfo.getIsfocus() == 1;
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivityForResult(intent, CODE_LOGIN);

        } else {
            if (cancel){
                showConfirmDialog(mExpertInfo);
            } else {
                requestCancelOrFollow();
            }
        }
    }

    /**
     * 取消关注的提示
     */
    private void showConfirmDialog(ExpertInfo expertInfo) {
        // The message is formatted with the expert's nickname. The negative button has no listener
        // and only closes the dialog.
        AppDialog dialog = new AppDialog(getNeActivity());
        dialog.setMessage(getString(R.string.expert_follow_cancal_comfirm,expertInfo.getNickName()));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request reads mExpertInfo when the button is pressed.
                requestCancelOrFollow();
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    private void requestCancelOrFollow() {
        // The direction is computed again from the current isfocus, with the same rule as
        // cancelOrFollow.
        final boolean cancel = mExpertInfo.getIsfocus() == 1;
        // The expert id is turned into a string by concatenation. The call is moved onto the io
        // scheduler through RxSchedulers before subscribing.
        StockPlusAPIClient.getInstance().cancelOrFollowFollow(mExpertInfo.getExperts_id() + "", getNeActivity(), cancel)
                .compose(RxSchedulers.<StatusMsgData<Void>>io())
                .subscribe(new NESubscriber<StatusMsgData<Void>>() {
                    @Override
                    public void onStart() {
                        // The progress indicator is shown when the subscription starts and stays
                        // up until onError or the end of onNext.
                        hudDg = KProgressHUD.create(getNeActivity())
                                .setStyle(KProgressHUD.Style.NORMAL)
                                .show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hudDg.dismiss();
                        // The failure toast matches the attempted direction, and isfocus is left
                        // unchanged.
                        if (cancel) {
                            ToastUtil.showToastLong("取消关注失败");
                        } else {
                            ToastUtil.showToastLong("关注失败");
                        }
                    }

                    @Override
                    public void onNext(StatusMsgData<Void> data) {
                        // Flips the follow flag. For example, isfocus 1 gives cancel true and a
                        // new value of 2, while isfocus 2 (or any value other than 1) gives 1. The
                        // branches below set the same value again and show the matching toast.
                        mExpertInfo.setIsfocus(cancel ? 2 : 1);
                        // Redraws the adapter of the current type. For TYPE_FIELD, mExpertInfo is
                        // the list element itself, so its row shows the new state.
                        notifyDataSetChanged();
                        if (cancel) {
                            mExpertInfo.setIsfocus(2);
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            mExpertInfo.setIsfocus(1);
                            ToastUtil.showToastLong("关注成功");
                        }

                        // Serialized after the flag is updated, so the stored JSON and the stored
                        // follow state agree.
                        String expertJson = GsonUtils.INSTANCE.toJson(mExpertInfo);
                        ExpertFollowInfo followInfo = new ExpertFollowInfo(mExpertInfo.getExperts_id()+"", expertJson, mExpertInfo.getIsfocus());
                        // Stores the expert id, JSON and follow state through insertOrReplace in
                        // the local database session.
                        DataBaseManager.getInstance().getSession().getExpertFollowInfoDao().insertOrReplace(followInfo);

                        // Refreshes the user's follow count. UpdateMyFollowCountEvent is posted
                        // from onSubscriberEnd rather than onNext, so posting it does not depend
                        // on the count response body.
                        RxImoney.getInstance().tryRequestMyFollowExpertCount(new NESubscriber<StateMsg2<FollowListInfo>>(){
                            @Override
                            public void onSubscriberEnd(Object o) {
                                super.onSubscriberEnd(o);
                                EventBusUtils.post(new UpdateMyFollowCountEvent());
                            }
                        });
                        // The indicator is dismissed last, after the local write and the count
                        // request have been started.
                        hudDg.dismiss();
                    }
                });
    }

    /**
     * Redraws only the adapter of the current type, skipping it when it is null, as after a
     * category switch with an unknown type.
     */
    private void notifyDataSetChanged() {
        switch (classifyType) {
            case TYPE_FIELD:
                if (fieldAdapter != null) fieldAdapter.notifyDataSetChanged();
                break;
            case TYPE_LIVE:
                if (liveAdapter != null) liveAdapter.notifyDataSetChanged();
                break;
            case TYPE_HEAT:
                if (heatAdapter != null) heatAdapter.notifyDataSetChanged();
                break;
            case TYPE_STAR:
                if (starAdapter != null) starAdapter.notifyDataSetChanged();
                break;
            case TYPE_SALE:
                if (saleAdapter != null) saleAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    public void onDestroyView() {
        // The divider is removed from the recycler and the reference dropped, so the next
        // setupViews adds a fresh one to the new view.
        if (hfItemDecoration != null) {
            hfrvExpertList.removeItemDecoration(hfItemDecoration);
            hfItemDecoration = null;
        }
        super.onDestroyView();
    }
}
