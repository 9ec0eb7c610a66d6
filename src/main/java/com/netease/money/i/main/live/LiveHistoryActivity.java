/*
 * Shows an expert's header (name, title, fan count and follow button) above a paged list of that
 * expert's past live sessions; the expert comes from the KEY_EXPERT intent extra. onCreate wires
 * the views and requests page 1, pull-to-refresh and the reload button request page 1 again, and
 * reaching the list bottom requests the next page. Every response passes through
 * handleHistoryResponse, which replaces the list when the server reports page 1, appends
 * otherwise, and recomputes hasMoreData from the total. The follow button and the expert dialog
 * both go through cancelOrFollow, which updates mExpertInfo, the header and a local database row
 * once the server accepts.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.live.adapters.LiveHistoryAdapter;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.LiveHistoryInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.ExpertInfoDialogFragment;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscription;

public class LiveHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ExpertInfoDialogFragment.ExpertInfoDialogListener {

    /**
     * Intent extra key under which the caller passes the Serializable ExpertInfo this screen
     * shows.
     */
    public static final String KEY_EXPERT = "KEY_EXPERT";
    /**
     * Page number that marks an initial load or refresh; a response with this page clears the list
     * before adding rows.
     */
    public static final int INIT_PAGE = 1;

    public ExpertInfo mExpertInfo;
    /**
     * True while the server's total is larger than the number of rows held; onBottom only loads
     * more when it is set.
     */
    private boolean hasMoreData;
    /**
     * Set when a next-page request starts and cleared when a non-first-page request ends, so
     * repeated bottom events don't fire duplicate requests.
     */
    private boolean isLoadingMore;
    /**
     * Last page number reported by the server; starts at 0 so that currentPage + 1 asks for page
     * 1.
     */
    private int currentPage;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<LiveHistoryInfo> liveHistoryInfos;
    private LiveHistoryAdapter adapter;
    private LoadStateHelper loadStateHelper;
    private LinearLayoutManager layoutManager;

    @Bind(R.id.iv_normal_toolbar_left) ImageView ivNormalToolbarLeft;
    @Bind(R.id.tv_normal_toolbar_title) TextView tvNormalToolbarTitle;
    @Bind(R.id.iv_normal_toolbar_right) ImageView ivNormalToolbarRight;
    @Bind(R.id.civ_live_history_expert_image) CircleImageView civLiveHistoryExpertImage;
    @Bind(R.id.tv_live_history_expert_nickname) TextView tvLiveHistoryExpertNickname;
    @Bind(R.id.tv_live_history_live_title) TextView tvLiveHistoryLiveTitle;
    @Bind(R.id.ll_live_history_expert_live_info) LinearLayout llLiveHistoryExpertLiveInfo;
    @Bind(R.id.tv_live_history_follow_count) TextView tvLiveHistoryFollowCount;
    @Bind(R.id.tv_live_history_follow) TextView tvLiveHistoryFollow;
    @Bind(R.id.csrLayout) CustomSwipeRefreshLayout csrLayout;
    @Bind(R.id.orv_live_history) ObservableRecyclerView orvLiveHistory;
    @Bind(R.id.live_room_root) LinearLayout liveRoomRoot;

    protected LivePresent present;
    public KProgressHUD hudDg;

    @Override
    protected int getRootViewId() {
        return R.layout.activity_live_histroy_layout;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 0;
        // May be null if the extra is missing; the header is then left unfilled.
        mExpertInfo = (ExpertInfo) getIntent().getSerializableExtra(KEY_EXPERT);
        // Puts a loading/failed state over liveRoomRoot; its reload button restarts from the first
        // page.
        loadStateHelper = LoadStateHelper.getInstance(liveRoomRoot,
                new LoadStateHelper.OnReloadClickListener() {
                    @Override
                    public boolean isReloadClick() {
                        return true;
                    }

                    @Override
                    public void onReloadClick() {
                        requestData(INIT_PAGE);
                    }
                }, R.id.container, true);
        present = new LivePresent();
        ivNormalToolbarLeft.setOnClickListener(this);
        tvNormalToolbarTitle.setText("历史直播");
        if (mExpertInfo != null) {
            initExpertView();
        }
        layoutManager = new LinearLayoutManager(getNeActivity(), LinearLayoutManager.VERTICAL, false);
        orvLiveHistory.setLayoutManager(layoutManager);
        // Fires each time the list reaches the bottom. Bottom events are ignored while a
        // next-page request is still in flight.
        orvLiveHistory.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (hasMoreData && !isLoadingMore) {
                    isLoadingMore = true;
                    // Example: once page 2 has loaded, currentPage is 2 and this asks for page 3.
                    requestData(currentPage + 1);
                }
            }
        });
        liveHistoryInfos = new ArrayList<>();
        adapter = new LiveHistoryAdapter(liveHistoryInfos);
        orvLiveHistory.setAdapter(adapter);
        adapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int index) {
                // Skips indices outside the held rows, such as -1.
                if (index > -1 && index < liveHistoryInfos.size()) {
                    LiveHistoryInfo info = liveHistoryInfos.get(index);
                    ActivityUtil.goLiveActivity(getNeActivity(), false,
                            info.getId(), null, 1, true);
                }
            }
        });
        setupPullToRefresh();
        setOnClick();
        // currentPage was set to 0 above, so this first request is for page 1.
        requestData(currentPage + 1);
    }

    private void initExpertView() {
        // The title joins company and job with a space and falls back to "达人" when
        // StringUtils.hasText rejects the joined string.
        final String liveTitle = mExpertInfo.getCompany() + " " + mExpertInfo.getJob();
        final String title = !StringUtils.hasText(liveTitle) ? "达人" : liveTitle;
        tvLiveHistoryExpertNickname.setText(mExpertInfo.getNickName());
        tvLiveHistoryLiveTitle.setText(title);
        tvLiveHistoryFollowCount.setText(mExpertInfo.getFans() + "人关注");
        PicLoader.loadRoundImage(civLiveHistoryExpertImage, mExpertInfo.getImage(),
                R.drawable.setting_no_photo);
        showFollowText();
    }

    private void showFollowText() {
        // Only the value 1 counts as followed; requestCancelOrFollow stores 2 after an unfollow,
        // which lands in the else branch.
        final boolean isFollow = mExpertInfo.getIsfocus() == 1;
        if (isFollow) {
            tvLiveHistoryFollow.setText("已关注");
            tvLiveHistoryFollow.setBackgroundResource(R.drawable.bg_live_room_followed_button);
            tvLiveHistoryFollow.setTextColor(getNeActivity().getResources().getColor(R.color.gray_979a9e));
        } else {
            tvLiveHistoryFollow.setText("关  注");
            tvLiveHistoryFollow.setBackgroundResource(R.drawable.bg_live_room_follow_button);
            tvLiveHistoryFollow.setTextColor(getNeActivity().getResources().getColor(R.color.live_room_unfollow));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1; the spinner is stopped in onSubscriberEnd and, on a
        // non-empty first page, in handleHistoryResponse.
        csrLayout.setRefreshing(true);
        requestData(INIT_PAGE);
    }

    private void setupPullToRefresh() {
        csrLayout.setOnRefreshListener(this);
    }

    private void setOnClick() {
        civLiveHistoryExpertImage.setOnClickListener(this);
        tvLiveHistoryExpertNickname.setOnClickListener(this);
        tvLiveHistoryLiveTitle.setOnClickListener(this);
        tvLiveHistoryFollow.setOnClickListener(this);
    }

    /**
     * Asks for 20 items of the given page. Errors and empty results change the screen only for
     * page 1, and only while the loading placeholder is still up, so a failed refresh over
     * existing rows leaves those rows in place.
     */
    private void requestData(final int page) {
        //每次请求20 条
        RxStcokPlus.getInstance().requestLiveHistory(mExpertInfo.getExperts_id() + "", 0, 20, page, getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleHistoryResponse((StateMsg2<BaseDatas<LiveHistoryInfo>>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (page == INIT_PAGE) {
                    if (loadStateHelper != null && loadStateHelper.isLoading()) {
                        loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                    }
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                // Runs at the end of every request; only non-first pages reset isLoadingMore,
                // because only onBottom sets it.
                super.onSubscriberEnd(o);
                csrLayout.setRefreshing(false);
                if (page != INIT_PAGE) {
                    isLoadingMore = false;
                }
            }

            public void handleHistoryResponse(StateMsg2<BaseDatas<LiveHistoryInfo>> msg) {
                super.onNext(msg);
                if (msg != null && msg.getData() != null && msg.getData().getDatas() != null
                        && msg.getData().getDatas().size() > 0) {
                    final ArrayList<LiveHistoryInfo> infos = msg.getData().getDatas();
                    // Takes the page number from the response rather than from the request, so the
                    // next bottom load continues from what the server returned.
                    currentPage = msg.getData().getPn();
                    if (currentPage == INIT_PAGE) {
                        liveHistoryInfos.clear();
                        if (loadStateHelper != null && loadStateHelper.isLoading()) {
                            loadStateHelper.loadSuccess();
                        } else {
                            csrLayout.setRefreshing(false);
                        }

                    }
                    liveHistoryInfos.addAll(infos);
                    adapter.notifyDataSetChanged();
                    // Example: total 45; after pages 1 and 2 the list holds 40, so 45 > 40 keeps
                    // loading on; after page 3 it holds 45 and loading stops.
                    hasMoreData = msg.getData().getTotal() > (liveHistoryInfos.size());
                } else {
                    // An empty first page while the loading state is showing becomes a "no
                    // history" placeholder; an empty later page changes nothing.
                    if (page == INIT_PAGE && loadStateHelper != null && loadStateHelper.isLoading()) {
                        loadStateHelper.loadFailed(getString(R.string.live_no_history), R.drawable.live_no_room);
                    }
                }
            }
        });
    }

    @Override
    public void cancelOrFollow() {
        final boolean isCancel = mExpertInfo.getIsfocus() == 1;
        AnchorUtil.setEvent("PRO_FOLLOW", "直播详情页");
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            if (isCancel) {
                showConfirmDialog();
            } else {
                requestCancelOrFollow(isCancel);
            }
        }
    }

    private void showConfirmDialog() {
        new AppDialog(getNeActivity())
                .setTitle("")
                .setMessage(getString(R.string.expert_follow_cancal_comfirm, mExpertInfo.getNickName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCancelOrFollow(true);
                    }
                }).setNegativeButton(R.string.cancle, null)
                .show();
    }

    /**
     * isCancel true means unfollow. The subscriber shows a progress HUD when it starts and
     * dismisses it when it ends. An error produces a toast that matches the action. A response
     * with status 0 updates the local state; any other status shows the server's message.
     */
    private void requestCancelOrFollow(final boolean isCancel) {
        NESubscriber subscriber = new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleFollowResponse((StatusMsgData<Void>) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                hudDg = KProgressHUD.create(getNeActivity())
                        .setStyle(KProgressHUD.Style.NORMAL)
                        .show();
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                hudDg.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isCancel) {
                    ToastUtil.showToastLong("取消关注失败");
                } else {
                    ToastUtil.showToastLong("关注失败");
                }
            }

            public void handleFollowResponse(StatusMsgData<Void> msg) {
                super.onNext(msg);
                if (msg.getStatus() == 0) {
                    if (isCancel) {
                        mExpertInfo.setIsfocus(2);
                        // Lowers the fan count without going below zero: 5 becomes 4, 0 stays 0.
                        mExpertInfo.setFans(mExpertInfo.getFans() - 1 >= 0 ? mExpertInfo.getFans() - 1 : 0);
                        tvLiveHistoryFollowCount.setText(mExpertInfo.getFans() + "人关注");
                        ToastUtil.showToastLong("取消关注");
                    } else {
                        mExpertInfo.setFans(mExpertInfo.getFans() + 1);
                        mExpertInfo.setIsfocus(1);
                        tvLiveHistoryFollowCount.setText(mExpertInfo.getFans() + "人关注");
                        ToastUtil.showToastLong("关注成功");
                    }
                    showFollowText();
                    // Stores the updated expert as JSON together with state 2 (unfollowed) or 1
                    // (followed); insertOrReplace overwrites an existing row with the same key
                    // instead of adding a second one.
                    String infoStr = GsonUtils.INSTANCE.toJson(mExpertInfo);
                    ExpertFollowInfo followInfo = new ExpertFollowInfo(mExpertInfo.getExperts_id() + "",
                            infoStr, isCancel ? 2 : 1);
                    DataBaseManager.getInstance().getSession().insertOrReplace(followInfo);
                } else {
                    ToastUtil.showToastLong(msg.getMsg());
                }
            }
        };
        String mExpertId = String.valueOf(mExpertInfo.getExperts_id());
        // present is created in onCreate; the subscription is registered with add under this
        // page's id.
        if (present != null) {
            final Subscription subscription;
            subscription = present.reqExpertFolowOrCancel(isCancel, mExpertId, getNeActivity(),
                    subscriber);
            add(getPageId(), subscription);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields before the base class finishes teardown.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // The avatar, nickname and title all open the expert info dialog with this activity as
        // listener; the follow text toggles following; the toolbar's left icon closes the screen.
        switch (view.getId()) {
            case R.id.civ_live_history_expert_image:
            case R.id.tv_live_history_expert_nickname:
            case R.id.tv_live_history_live_title :
                ExpertInfoDialogFragment.showDailog(getSupportFragmentManager(),
                        getNeTag() + "-----", mExpertInfo, mExpertInfo.getExperts_id(),
                        this);
                break;
            case R.id.tv_live_history_follow:
                cancelOrFollow();
                break;
            case R.id.iv_normal_toolbar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
