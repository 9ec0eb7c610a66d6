/*
 * Searches experts by keyword and shows the results as a paged list. A search, a pull-to-refresh
 * or a reload tap restarts at page 1, and scrolling to the bottom appends the next page. Every
 * page lands in mExpertInfos, which the adapter shares. A row's follow button checks login, asks
 * for confirmation before unfollowing, then calls the follow API. On success it flips the row's
 * flag, caches the expert in the local database and refreshes the follow count.
 */
package com.netease.money.i.main.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.ExpertSearchTool;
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
import com.netease.money.i.stockplus.experts.ExpertListFieldAdapter;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListDataWithMessage;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.recycleview.hfrecycleview.HFItemDecoration;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

public class ExpertSearchActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ExpertSearchTool.SearchListener, LoadStateHelper.OnReloadClickListener {

    @Bind(R.id.orv_expert_search_list)
    ObservableRecyclerView orv_expert_search_list;
    @Bind(R.id.search_tool)
    ExpertSearchTool searchTool;
    @Bind(R.id.csrLayout)
    CustomSwipeRefreshLayout csrLayout;

    /**
     * 适配器
     */
    private ExpertListFieldAdapter mExpertListAdapter;
    /**
     * Both row listeners are built in setupViews before initAdapterAndRefreshMode, which hands
     * them to the adapter when it creates it.
     */
    private HFRecycleAdapter.OnItemClickListener itemClickListener;
    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;
    //数据列表
    private ArrayList<ExpertInfo> mExpertInfos = new ArrayList<>();
    private HFItemDecoration hfItemDecoration;
    /**
     * 分页加载
     */
    public static final int FIRST_PAGE = 1;

    /**
     * Row targeted by the latest follow tap; cancelOrFollow, the confirm dialog and
     * requestCancelOrFollow all read this shared field.
     */
    ExpertInfo mExpertInfo = null;
    private int mCurPage = FIRST_PAGE;
    /**
     * Starts at 10 but is overwritten by the page size the server returns with each successful
     * page.
     */
    private int PAGE_SIZE = 10;
    private int total = PAGE_SIZE;
    private LoadStateHelper mLoadState;

    /**
     * Recomputed after each successful page; the bottom-scroll listener loads more only while it
     * is true.
     */
    private boolean hasMore;
    private KProgressHUD hudDg;

    private String searchKey = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.expert_search);
        // Binding after setContentView ensures the three views exist in the inflated layout before
        // setupViews uses them.
        ButterKnife.bind(this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        csrLayout.setOnRefreshListener(this);
        searchTool.setActivity(this);
        searchTool.setOnSearchListener(this);
        searchTool.setEditTextOnClickListener(this);

        itemClickListener = new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The position indexes mExpertInfos directly, because the adapter was built on
                // this same list.
                ExpertInfo expertInfo = mExpertInfos.get(position);
                ActivityUtil.goLiveActivity(getNeActivity(), true, expertInfo.getExperts_id(), expertInfo, 1);
            }
        };

        mChildViewClickListener = new HFRecycleAdapter.OnChildViewClickListener() {
            @Override
            public void onChildViewClickListener(View childView, int position) {
                // The null check guards the follow flow, which reads mExpertInfo's fields.
                mExpertInfo = mExpertInfos.get(position);
                if (mExpertInfo != null) {
                    cancelOrFollow();
                    AnchorUtil.setEvent("PRO_FOLLOW", "牛人入口页");
                }
            }
        };
        hfItemDecoration = new HFItemDecoration(getNeActivity(), 1);
        hfItemDecoration.setMarginLeftDP(0);
        hfItemDecoration.setMarginRightDP(0);
        orv_expert_search_list.addItemDecoration(hfItemDecoration);
        initAdapterAndRefreshMode();
    }

    private void initAdapterAndRefreshMode() {
        // The adapter is created once and reused, so later calls keep the same list and listeners.
        if (mExpertListAdapter == null) {
            mExpertListAdapter = new ExpertListFieldAdapter(mExpertInfos);
            mExpertListAdapter.isSearchResult = true;
            mExpertListAdapter.setOnItemClickListener(itemClickListener);
            mExpertListAdapter.setOnChildViewClickListener(mChildViewClickListener);
        }

        orv_expert_search_list.setLayoutManager(new LinearLayoutManager(getNeActivity()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getNeActivity(), LinearLayoutManager.VERTICAL, false);
        orv_expert_search_list.setLayoutManager(layoutManager);
        orv_expert_search_list.setAdapter(mExpertListAdapter);
        orv_expert_search_list.addOnScrollListener(new OnBottomScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // With no more pages, a toast says there is no more data and no request is made.
                if (hasMore) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // The page is advanced before the request and rolled back on error,
                        // so a failed load is requested again on the next scroll.
                        mCurPage = mCurPage + 1;
                        loadPage(mCurPage);
                    }
                } else {
                    ToastUtil.showToastShort("没有更多数据了");
                }
            }
        });
    }

    public boolean isLoadingMore = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadPage(int pageNum) {
        // Page numbers below 1 are clamped to the first page, and the result becomes mCurPage.
        if (pageNum < FIRST_PAGE) {
            pageNum = FIRST_PAGE;
        }
        mCurPage = pageNum;
        // Only a first-page load shows the refresh spinner, and it installs the load-state overlay
        // on flContainer only when the list is still empty.
        if (mCurPage == FIRST_PAGE) {
            if (!CollectionUtils.hasElement(mExpertInfos)) {
                mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
            }
            csrLayout.setRefreshing(true);
        }

        RxStcokPlus.getInstance().reqExpertSearchList(searchKey, PAGE_SIZE, mCurPage, getPageId(), new NESubscriber<StateMsg2<ExpertListDataWithMessage>>() {

            @Override
            public void onNext(StateMsg2<ExpertListDataWithMessage> expertListMsg) {
                super.onNext(expertListMsg);
                onLoadListSuccess(expertListMsg);
            }

            //开始请求的时候
            @Override
            public void onStart() {
                super.onStart();
                // isLoadingMore stays true from request start to end, so repeated bottom scrolls
                // during a load send no extra requests.
                isLoadingMore = true;
            }

            //结束请求的时候
            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Undoes the page advance made in onBottom, so the next scroll asks for the same
                // page again; the first page is never decremented.
                if (mCurPage > FIRST_PAGE) {
                    mCurPage = mCurPage - 1;
                }
                mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
                csrLayout.setRefreshing(false);
            }
        });
    }

    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, ExpertSearchActivity.class);
        ctx.startActivity(intent);
    }

    private void onLoadListSuccess(StateMsg2<ExpertListDataWithMessage> expertListMsg) {
        csrLayout.setRefreshing(false);
        // A first-page result replaces the list instead of appending, so a new search or refresh
        // starts fresh.
        if (mCurPage == FIRST_PAGE && mExpertListAdapter != null) {
            mExpertInfos.clear();
            mExpertListAdapter.notifyDataSetChanged();
        }
        if (expertListMsg != null && expertListMsg.getData() != null) {
            // The server's page size, total and page number override the local values.
            PAGE_SIZE = expertListMsg.getData().getPs();
            total = expertListMsg.getData().getTotal();
            mCurPage = expertListMsg.getData().getPn();
            int sizeBefore = mExpertInfos.size();
            // An empty page shows the "no experts found" state with its image instead of adding
            // rows.
            if (expertListMsg.getData().getDatas() != null && expertListMsg.getData().getDatas().size() >= 1) {
                mLoadState.loadSuccess();
                mExpertInfos.addAll(expertListMsg.getData().getDatas());
                mExpertListAdapter.notifyDataSetChanged();
            } else {
                mLoadState.loadFailed("没有找到相关的专家", R.drawable.expert_empty);
            }
            // For example, total 25 with an item count of 20 leaves hasMore true, while an item
            // count of 25 sets it false.
            hasMore = total > mExpertListAdapter.getItemCount();
        }
    }


    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // A reload tap and pull-to-refresh both restart the current keyword from page 1.
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onRefresh() {
        loadPage(FIRST_PAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void search(String keywords) {
        // The keyboard is hidden before the new keyword replaces searchKey and page 1 is
        // requested.
        searchTool.hideSoftInput(getNeActivity());
        this.searchKey = keywords;
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onBack() {
        finish();
    }

    private void cancelOrFollow() {
        // An isfocus value of 1 means the expert is already followed.
        boolean isFollowed = (mExpertInfo.getIsfocus() == 1);

        // Logged-out users are sent to LoginActivity with CODE_LOGIN, and no follow request is
        // made.
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivityForResult(intent, CODE_LOGIN);
            return;
        }

        // Unfollowing goes through a confirmation dialog, while following is requested at once.
        if (isFollowed) {
            showConfirmDialog(mExpertInfo);
            return;
        }

        requestCancelOrFollow();
    }

    private void showConfirmDialog(final ExpertInfo expertRoot) {
        AppDialog appDialog = new AppDialog(getNeActivity());
        appDialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, expertRoot.getNickName()));
        appDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCancelOrFollow();
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    private void requestCancelOrFollow() {
        // wasFollowed picks the API action, the error toast and the new flag value in every
        // callback below.
        final boolean wasFollowed = (mExpertInfo.getIsfocus() == 1);
        StockPlusAPIClient.getInstance().cancelOrFollowFollow(mExpertInfo.getExperts_id() + "", getNeActivity(), wasFollowed).compose(RxSchedulers.<StatusMsgData<Void>>io()).subscribe(new NESubscriber<StatusMsgData<Void>>() {
            //开始请求
            @Override
            public void onStart() {
                // The progress HUD shown here is dismissed both on error and at the end of
                // onFollowSuccess.
                hudDg = KProgressHUD.create(getNeActivity()).setStyle(KProgressHUD.Style.NORMAL).show();
            }

            @Override
            public void onNext(StatusMsgData<Void> aStatusMsgData) {
                onFollowSuccess(aStatusMsgData);
            }

            //错误
            @Override
            public void onError(Throwable aThrowable) {
                hudDg.dismiss();
                if (wasFollowed) {
                    ToastUtil.showToastLong("取消关注失败");
                } else {
                    ToastUtil.showToastLong("关注失败");
                }
            }

            public void onFollowSuccess(StatusMsgData<Void> aData) {
                // The flag flips from 1 to 2 on unfollow and becomes 1 on follow, and the adapter
                // redraws the row.
                mExpertInfo.setIsfocus((wasFollowed ? 2 : 1));
                mExpertListAdapter.notifyDataSetChanged();
                if (wasFollowed) {
                    mExpertInfo.setIsfocus(2);
                    ToastUtil.showToastLong("取消关注");
                } else {
                    mExpertInfo.setIsfocus(1);
                    ToastUtil.showToastLong("关注成功");
                }

                //缓存
                String json = GsonUtils.INSTANCE.toJson(mExpertInfo);
                // The expert is cached as JSON together with its id and new flag; insertOrReplace
                // overwrites any earlier row with the same key.
                ExpertFollowInfo expertFollowInfo = new ExpertFollowInfo(mExpertInfo.getExperts_id() + "", json, mExpertInfo.getIsfocus());
                DataBaseManager.getInstance().getSession().getExpertFollowInfoDao().insertOrReplace(expertFollowInfo);

                // The follow count is re-requested, and UpdateMyFollowCountEvent is posted once
                // that request ends.
                RxImoney.getInstance().tryRequestMyFollowExpertCount(new NESubscriber<StateMsg2<FollowListInfo>>() {
                    @Override
                    public void onSubscriberEnd(Object aO) {
                        super.onSubscriberEnd(aO);
                        //更新计数
                        EventBusUtils.post(new UpdateMyFollowCountEvent());
                    }
                });
                hudDg.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The item decoration is detached from the list and released before the activity is
        // destroyed.
        if (hfItemDecoration != null) {
            orv_expert_search_list.removeItemDecoration(hfItemDecoration);
            hfItemDecoration = null;
        }
        super.onDestroy();
    }

    /**
     * Request code used when launching LoginActivity from the follow flow.
     */
    public static final int CODE_LOGIN = 160;

}
