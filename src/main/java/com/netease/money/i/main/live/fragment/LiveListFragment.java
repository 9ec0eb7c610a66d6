/*
 * Shows a live room's message stream in a RecyclerView, with a pinned top message, a notice bar
 * and a viewer count. refreshViews fetches the first page, and the result of
 * LiveInfoCallback(false) starts a RefreshTimer five seconds later; each tick calls onLoadNew,
 * whose LiveInfoCallback(true) results are appended. Reaching the top calls onLoadOld, which
 * fetches nextpage and prepends older messages. Both paths meet in onLoadSuccess, which filters,
 * sorts by id and adds only unseen messages, while liveid, startTime, persission and selfSupport
 * decide the URLs and the empty state.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.main.info.live.ILiveRoomCallBack;
import com.netease.money.i.main.info.live.OnScrollTopOrBottom;
import com.netease.money.i.main.info.pojo.AbsLiveMessage;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.LiveInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.main.live.LiveBaseActivity;
import com.netease.money.i.main.live.adapters.LiveListAdapter;
import com.netease.money.i.main.live.event.RoomUserCountEvent;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeNoticeInfo;
import com.netease.money.i.ui.HelperH5Activity;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.money.widgets.recycleview.RecycleViewListener;

import de.greenrobot.event.EventBus;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Acts as its own listener for load-state reload and pay clicks and for adapter item clicks. It
 * also hands the recycler to HeaderScrollHelper through getScrollableView.
 */
public class LiveListFragment extends BaseFragment implements View.OnClickListener, OnScrollTopOrBottom,
        LoadStateHelper.OnReloadClickListener, LoadStateHelper.PayClickListener,HeaderScrollHelper.ScrollableContainer, RecycleViewListener.OnClickListener {

    /**
     * 直播室内容
     */
    public static final String LIVE_ALL = "http://data.live.example/liveAll/%s.json";

    /**
     * 直播室内容-分页
     */
    public static final String LIVE_ALL_PAGE = "http://data.live.example/liveAll/%s/%d.json";

    /**
     * 直播室内容-刷新最新
     */
    public static final String LIVE_REFRESH_PAGE = "http://data.live.example/live/%s.json";

    /**
     * Sentinel live id; onLoadNew sends no request while liveid equals it.
     */
    public static final String DEFAULT_LIVEID = "-1";

    /**
     * Keys shared by the arguments bundle (newInstance, freshData) and the saved-state bundle, so
     * each value is written and read under the same name in both places.
     */
    public static final String KEY_LIVE_ID = "Key_Live_ID";

    public static final String KEY_LIVE_START = "KEY_LIVE_Start";

    public static final String KEY_LIVE_PERSISSION = "KEY_LIVE_PERSISSION";

    public static final String KEY_LIVE_SELF_SUPPORT = "KEY_LIVE_SELF_SUPPORT";

    /**
     * Marks that no page has been loaded yet. onLoadPage fetches the whole room for it, and
     * handleResult treats a page result as the initial load only while nextpage still holds this
     * value.
     */
    public static final int DEAFAULT_PAGE = -1;

    /**
     * Interval given to RefreshTimer only when handleResult finds no timer yet; refreshViews
     * creates one earlier with RefreshTimer.REFRESH_INTERVAL.
     */
    public static final int FRESH_IN_SECONDS = 10;  //刷新间隔时间


    @Bind(R.id.tv_live_list_top)
    TextView tvLiveListTop;

    @Bind(R.id.iv_live_list_top)
    ImageView ivLiveListTop;

    @Bind(R.id.ll_live_list_top)
    LinearLayout llLiveListTop;

    @Bind(R.id.ll_live_list_notice)
    LinearLayout llLiveListNotice;


    @Bind(R.id.ll_live_list_top_notice)
    LinearLayout llLiveListTopNotice;

    @Bind(R.id.tv_live_list_notice)
    TextView tv_live_list_notice;

    @Bind(R.id.iv_live_list_notice_close)
    ImageView iv_live_list_notice_close;

    @Bind(R.id.scroll)
    ObservableRecyclerView mLiveRecycleView;
    @Bind(R.id.tvUserCount)
    TextView mTvCount;
    @Bind(R.id.flLiveContainer)
    FrameLayout flLiveContainer;


    /**
     * Pinned message from the latest result. setTopMessage shows it, the top-bar click opens it,
     * and doFilter removes it from incoming lists.
     */
    LiveItemMessage mTopMessage = null;
    private OnRcvScrollListener onRcvScrollListener;
    private Fragment mParent;
    /**
     * Room parameters filled from arguments, freshData or saved state. liveid picks the request
     * URLs; startTime, persission and selfSupport pick the empty-state text.
     */
    String liveid = DEFAULT_LIVEID;
    long startTime = 0;
    boolean persission = true;
    private boolean selfSupport;
    boolean isAsc = false;
    private TwoItemPopWindow commentPopWin = null;
    /**
     * Page number to request when the user reaches the top. It is updated only from page results
     * that contain messages, and onLoadOld requests nothing once it is zero or below.
     */
    protected int nextpage = DEAFAULT_PAGE;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to LiveListAdapter at creation. doFilter checks incoming messages against it with
     * indexOf, which relies on the messages' equals.
     */
    private ArrayList<AbsLiveMessage> dataList = new ArrayList<>();
    private OnReplyCallBack mReplyCallback;
    private PayLiveCallBack mPayLiveCallBack;
    ILiveRoomCallBack liveRoomInfoCallback;

    private LiveListAdapter mLiveListAdapter;

    private RefreshTimer mRefreshTimer;
    /**
     * Cleared by refreshNoExpert. While it is false, refreshEmptyView shows only the offline state
     * and isReloadClick reports false.
     */
    boolean isExistExpert = true;
    private boolean isViewCreated;
    LoadStateHelper loadStateHelper;
    /**
     * Flipped on every onTop callback. Older pages are requested only when the flip leaves it
     * true, that is on the first, third, fifth call and so on.
     */
    private boolean isTopListened = false;
    boolean showHint = false;
    /**
     * mIndex is the adapter position smoothMoveToPosition wants at the top, and move tells the
     * scroll listener to finish aligning it once the target is on screen.
     */
    private int mIndex;
    private boolean move;

    /**
     * Packs the room parameters under the KEY_ constants so that onFirstTimeLaunched can read them
     * back.
     */
    public static LiveListFragment newInstance(String liveId, long liveStart, boolean persission, boolean selfSupport) {
        Bundle args = new Bundle();
        args.putString(KEY_LIVE_ID, liveId);
        args.putLong(KEY_LIVE_START, liveStart);
        args.putBoolean(KEY_LIVE_PERSISSION, persission);
        args.putBoolean(KEY_LIVE_SELF_SUPPORT, selfSupport);
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by the notice text and its close icon. Tapping the text opens the full notice in a
     * dialog; tapping the icon hides the whole notice bar.
     */
    private View.OnClickListener noticeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_live_list_notice:
                    TextView tv = (TextView) v;
                    LiveNoticeDialogFragment.showDailog(getChildFragmentManager(),LiveNoticeDialogFragment.Tag_fragment,tv.getText().toString());
                    break;
                case R.id.iv_live_list_notice_close:
                    llLiveListNotice.setVisibility(View.GONE);
                    break;
            }

        }
    };



    /**
     * Chooses the empty or failure screen, and the order matters. No network wins, with no image
     * (0). Then, only while an expert exists, permission decides between no content (room
     * started), not started yet, or a no-permission screen. Example: a future startTime with
     * persission true shows the not-started text, with the start time formatted as day and hh:mm
     * in GMT+08:00.
     */
    private void refreshEmptyView() {
        // Does nothing once isAcitive reports the fragment gone, or before onViewCreated or
        // onActivityCreated has built the helper.
        if (!isAcitive(this)||loadStateHelper==null) {
            return;
        }
        if (!NetUtils.checkNetwork(getContext())) {// 检查网络
            loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
        } else if (isExistExpert) {
            boolean isLiveStart = isStart();
            if (persission) {
                if (isLiveStart) {
                    loadStateHelper.loadFailed(getString(R.string.live_no_liveid), R.drawable.live_no_room);
                } else {
                    String time = DateTime.forInstant(startTime, TimeZone.getTimeZone("GMT+08:00")).format("DD日hh:mm");
                    loadStateHelper.loadFailed(getString(R.string.live_no_tips_start, time), R.drawable.live_no_notstart);
                }
            } else {
                // Rooms flagged selfSupport get the fixed text. Others get the string resource
                // plus the extra true argument to loadFailed.
                if (selfSupport){
                    loadStateHelper.loadFailed("暂无权限查看",  R.drawable.live_no_permission);
                }else {
                    loadStateHelper.loadFailed(getString(R.string.live_no_permission), R.drawable.live_no_permission,true);
                }
            }
        }
    }


    /**
     * True once startTime lies before DateUtils.now(), so both values must use the same time unit.
     * A startTime of 0 from missing arguments counts as started.
     */
    private boolean isStart() {
        // 直播开始时间 < 当前时间 --> 直播已开始
        return startTime < DateUtils.now();
    }

    /**
     * Builds the URL from liveid. DEAFAULT_PAGE fetches the whole room and shows the loading
     * state; a positive page fetches that page. Both share one LiveInfoCallback(false), so every
     * result is handled as a page load. Example: liveid "42" and page 3 format LIVE_ALL_PAGE with
     * 42 and 3, tagged with the page number.
     */
    private void onLoadPage(int page) {

        String url = null;
        if (page == DEAFAULT_PAGE) {
            url = String.format(LIVE_ALL, liveid);
            if(loadStateHelper!=null) {
                loadStateHelper.showLoading();
            }
        } else if (page > 0) {
            url = String.format(LIVE_ALL_PAGE, liveid, page);
        }
        if (mLiveCallBack==null){
            mLiveCallBack = new LiveInfoCallback(false);
        }
        OkHttpProxy.get().url(url).tag("LiveListFragment:onLoadPage"+page)
               .execute(mLiveCallBack);
    }


    @Override
    protected int getRootViewId() {
        return R.layout.live_list_new_fragment;
    }


    /**
     * Runs after inflation. It binds views, sets the layout manager and the scroll listener that
     * drive paging and new-message hints, wires the top-bar and notice clicks, and then requests
     * the notice.
     */
    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        mParent = getParentFragment();
        // When nested in LiveBaseFragment, touch interception goes to the parent's R.id.container,
        // and the list's margins are zeroed. The cast requires the recycler's parent in the layout
        // to be a RelativeLayout.
        if (mParent != null && mParent instanceof LiveBaseFragment) {
            mLiveRecycleView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(((BaseFragment) mParent).getRootView(), R.id.container));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLiveRecycleView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mLiveRecycleView.setLayoutParams(lp);
        }

        layoutManager = new LinearLayoutManager(getNeActivity());
        mLiveRecycleView.setLayoutManager(layoutManager);
        onRcvScrollListener = new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (getParentFragment() != null) {
                    LiveBaseFragment parentFragment = (LiveBaseFragment) getParentFragment();
                    parentFragment.hideLiveMsgTip();
                } else {
                    if (!getNeActivity().isFinishing()) {
                        LiveBaseActivity liveBaseActivity = (LiveBaseActivity) getNeActivity();
                        liveBaseActivity.hideLiveMsgTip();
                    }
                }
                ALog.w();

            }

            @Override
            public void onTop() {
                isTopListened = !isTopListened;
                if (isTopListened) {
                    ALog.w();
                    onLoadOld();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    move = false;
                    ALog.w();
                    // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                    int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < mLiveRecycleView.getChildCount()) {
                        // 获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = mLiveRecycleView.getChildAt(n).getTop();
                        // 最后的移动
                        mLiveRecycleView.smoothScrollBy(0, top);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (move) {
                    move = false;
                    // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                    int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < mLiveRecycleView.getChildCount()) {
                        // 获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = mLiveRecycleView.getChildAt(n).getTop();
                        // 最后的移动
                        mLiveRecycleView.scrollBy(0, top);
                    }
                }
            }

        };
        mLiveRecycleView.addOnScrollListener(onRcvScrollListener);

        // Passes whatever mTopMessage holds at click time to the dialog.
        llLiveListTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveTopMessageDialogFragment.showDailog(getChildFragmentManager(),LiveTopMessageDialogFragment.Tag_fragment,mTopMessage);
            }
        });

        iv_live_list_notice_close.setOnClickListener(noticeClickListener);
        tv_live_list_notice.setOnClickListener(noticeClickListener);

        reqNotice();
    }

    /**
     * Fetches the expert notice for this page id. Non-empty content shows the bar with that text;
     * empty or missing data, or an error, hides it. After a result, the bar's current height goes
     * to the parent fragment or host activity as the gift animation offset, so the host must be a
     * LiveBaseFragment or LiveBaseActivity.
     */
    private void reqNotice() {
        RxStcokPlus.getInstance().reqExpertHomeNotice(getNeActivity(), getPageId(), new NESubscriber() {
            public void showNotice(StatusMsgData<ExpertHomeNoticeInfo> result){
                super.onNext(result);
                if (result!=null&&result.getData()!=null&&!TextUtils.isEmpty(result.getData().getContent())){
                    llLiveListNotice.setVisibility(View.VISIBLE);
                    tv_live_list_notice.setText(result.getData().getContent());
                }else{
                    llLiveListNotice.setVisibility(View.GONE);
                }
                if (getParentFragment() != null) {
                    LiveBaseFragment parentFragment = (LiveBaseFragment) getParentFragment();
                    parentFragment.setGiftAnimLocation(llLiveListNotice.getHeight());
                } else {
                    LiveBaseActivity liveBaseActivity = (LiveBaseActivity) getNeActivity();
                    liveBaseActivity.setGiftAnimLocation(llLiveListNotice.getHeight());
                }
            }

            @Override
            public void onNext(Object obj) {
                showNotice((StatusMsgData<ExpertHomeNoticeInfo>) obj);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                llLiveListNotice.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pages are requested only while nextpage is positive, so a response whose next page is 0 or
     * less stops further loading.
     */
    private void onLoadOld() {
        if (nextpage > 0) {
            onLoadPage(nextpage);
        }
    }


    /**
     * EventBus callback, registered in onStart, that writes the latest viewer count from
     * RoomUserCountEvent into the count text.
     */
    public void onEvent(RoomUserCountEvent event) {

        String userCount = event.getUser();
        mTvCount.setText(getString(R.string.live_user_count, userCount));

    }

    /**
     * Registers with EventBusUtils and creates loadStateHelper over R.id.flLiveContainer.
     * onActivityCreated repeats the null-checked creation, so whichever runs first builds it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtils.registere(this);
        isViewCreated = true;
        if (loadStateHelper==null) {
            loadStateHelper = LoadStateHelper.getInstance(this, this, this, R.id.flLiveContainer, false);
        }
    }

    /**
     * The message is read from the view's tag, not from position. A LiveItemMessage with an href
     * opens the news page for info URLs (after marking the doc id read) or a generic H5 page
     * otherwise. Without an href, the reply/copy popup, created on first use, is shown at the
     * clicked view. Other message types do nothing.
     */
    @Override
    public void onClick(int position, View view) {
        AbsLiveMessage msg = (AbsLiveMessage) view.getTag(R.id.tag_i_item_position);
        if (msg instanceof LiveItemMessage) {
            LiveItemMessage lmsg = (LiveItemMessage) msg;
            String loadUrl = lmsg.getMsg().getHref();
            if (StringUtils.hasText(loadUrl)) {
                loadUrl = CommonUtil.getNotAdapter(loadUrl);
                if (CommonUtil.isInfoUrl(loadUrl)) {
                    //开始内容详情页
                    //标记已读
                    InfoDao.getInstance().setReaded(StringUtils.subDocId(loadUrl));
                    NewsWebActivity.lanuch(getActivity(), "", loadUrl);
                } else {
                    HelperH5Activity.lanuch(getNeActivity(), "", loadUrl);
                }
            } else {
                if (commentPopWin == null) {
                    commentPopWin = initCommentPopWindow();
                }
                commentPopWin.setContent(lmsg);
                commentPopWin.location(view);
            }

        }
    }

    /**
     * Reports isExistExpert to the load-state helper; refreshNoExpert sets it false.
     */
    @Override
    public boolean isReloadClick() {
        return isExistExpert;
    }


    /**
     * Asks the owning host, a parent LiveBaseFragment or a LiveBaseActivity, to request the live
     * id again with argument 0. Other hosts are ignored.
     */
    @Override
    public void onReloadClick() {
        if (mParent != null) {
            if (mParent instanceof LiveBaseFragment) {
                LiveBaseFragment parent = (LiveBaseFragment) mParent;
                parent.requestLiveId(0);
            }
        } else {
            if (getNeActivity() instanceof LiveBaseActivity) {
                LiveBaseActivity activity = (LiveBaseActivity) getNeActivity();
                activity.requestLiveId(0);
            }
        }
    }


    /**
     * Resolves callbacks from the parent fragment when nested, otherwise from the activity. The
     * pay callback is taken only from the activity, so goPay does nothing for logged-in users when
     * the fragment is nested.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParent = getParentFragment();
        if (mParent != null) {

            if (mParent instanceof OnReplyCallBack) {
                mReplyCallback = (OnReplyCallBack) mParent;
            }
            if (mParent instanceof ILiveRoomCallBack) {
                liveRoomInfoCallback = (ILiveRoomCallBack) mParent;
            }
        } else {

            if (getNeActivity() instanceof OnReplyCallBack) {
                mReplyCallback = (OnReplyCallBack) getNeActivity();
            }
            if (getNeActivity() instanceof ILiveRoomCallBack) {
                liveRoomInfoCallback = (ILiveRoomCallBack) getNeActivity();
            }
            if (getNeActivity() instanceof PayLiveCallBack) {
                mPayLiveCallBack = (PayLiveCallBack) getNeActivity();
            }

        }
    }


    /**
     * Reads the room parameters from arguments on first launch only; later values come from
     * onNERestoreState or freshData.
     */
    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        liveid = getArguments().getString(KEY_LIVE_ID);
        startTime = getArguments().getLong(KEY_LIVE_START);
        persission = getArguments().getBoolean(KEY_LIVE_PERSISSION);
        selfSupport = getArguments().getBoolean(KEY_LIVE_SELF_SUPPORT);

    }


    /**
     * Switches the fragment to another room. It replaces the four parameters, restarts an existing
     * timer and reloads the first page through refreshViews.
     */
    public void freshData(Bundle arguments) {
        liveid = arguments.getString(KEY_LIVE_ID);
        startTime = arguments.getLong(KEY_LIVE_START);
        persission = arguments.getBoolean(KEY_LIVE_PERSISSION);
        selfSupport = arguments.getBoolean(KEY_LIVE_SELF_SUPPORT);
        if (mRefreshTimer != null) {
            mRefreshTimer.start();
        }
        refreshViews();
    }


    /**
     * Restores the parameters written in onNESaveState and restarts the timer if this instance
     * still has one.
     */
    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        liveid = savedInstanceState.getString(KEY_LIVE_ID);
        startTime = savedInstanceState.getLong(KEY_LIVE_START);
        persission = savedInstanceState.getBoolean(KEY_LIVE_PERSISSION);
        selfSupport = savedInstanceState.getBoolean(KEY_LIVE_SELF_SUPPORT);
        if (mRefreshTimer != null) {
            mRefreshTimer.start();
        }
    }

    /**
     * Creates the adapter over dataList once and triggers the first load. When the view is
     * recreated, the existing adapter and its messages are reattached without a reload.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadStateHelper==null) {
            loadStateHelper = LoadStateHelper.getInstance(this, this, this, R.id.flLiveContainer, false);
        }
        if (mLiveListAdapter == null) {
            mLiveListAdapter = new LiveListAdapter(dataList, getNeActivity());
            mLiveRecycleView.setAdapter(mLiveListAdapter);
            mLiveListAdapter.setClickListener(this);
            refreshViews();
        } else {
            mLiveRecycleView.setAdapter(mLiveListAdapter);
        }

    }

    /**
     * With a live id, starts the first-page load and creates, but does not start, the polling
     * timer; handleResult starts it five seconds after the first page arrives. Without a live id,
     * shows loading and then the matching empty state.
     */
    private void refreshViews() {
        if (StringUtils.hasText(liveid)) {
            onLoadPage(DEAFAULT_PAGE);
            if (mRefreshTimer == null) {
                mRefreshTimer = new RefreshTimer(RefreshTimer.REFRESH_INTERVAL, mTimerListener);
            }
        }else{
            if (loadStateHelper!=null) {
                loadStateHelper.showLoading();
                refreshEmptyView();
            }
        }
    }

    /**
     * Each timer tick polls for new messages.
     */
    RefreshTimer.RefreshListener mTimerListener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            onLoadNew();
        }
    };
    LiveInfoCallback mLiveCallBack;

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Removes what was added under the page id, such as the delayed timer start, before stopping.
     * It then leaves the default EventBus so onEvent no longer updates a stopped view.
     */
    @Override
    public void onStop() {
        remove(getPageId());
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Writes the same four keys that onNERestoreState reads.
     */
    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(KEY_LIVE_ID, liveid);
        outState.putLong(KEY_LIVE_START, startTime);
        outState.putBoolean(KEY_LIVE_PERSISSION, persission);
        outState.putBoolean(KEY_LIVE_SELF_SUPPORT, selfSupport);

    }


    /**
     * Tear-down order: unregister events, drop page-id registrations, dismiss an open popup, stop
     * polling, and finally unbind views so later callbacks see null fields.
     */
    @Override
    public void onDestroyView() {
        EventBusUtils.unregistere(this);
        remove(getPageId());
        super.onDestroyView();
        if (isPopShow()) {
            commentPopWin.dismiss();
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.stop();
        }
        ButterKnife.unbind(this);
    }

    // 内容无专家
    public void refreshNoExpert() {
        // Uses loadStateHelper directly, so it must be called after onViewCreated or
        // onActivityCreated has created it. Clearing isExistExpert also makes refreshEmptyView
        // skip its later states.
        loadStateHelper.loadFailed(getString(R.string.live_no_exist_expert), R.drawable.live_no_exist_expert);
        isExistExpert = false;
    }

    /**
     * Jumps to the first item (1 minus 1) or the last (item count minus 1); an empty adapter is
     * left alone. Example: 30 items with isTop false scrolls to index 29.
     */
    @Override
    public void onScrollTopOrBottom(boolean isTop) {
        if (mLiveRecycleView.getAdapter().getItemCount() >= 1){
            int position = isTop ? 1 : mLiveRecycleView.getAdapter().getItemCount();
            mLiveRecycleView.scrollVerticallyToPosition(position -1);
        }
    }

    @Override
    public View getScrollableView() {
        return mLiveRecycleView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Logged-out users go to login with the live request code. Logged-in users are sent on through
     * the activity's PayLiveCallBack if onAttach found one.
     */
    @Override
    public void goPay() {
        if (!AccountModel.isLogged()) {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
        } else if (mPayLiveCallBack != null) {
            mPayLiveCallBack.goExpertLiveDesc();
        }

    }

    /**
     * Handles both request kinds with one response type. isNew true marks polling results from
     * onLoadNew; false marks page loads from onLoadPage. One instance of each is kept in
     * mNewMsgCallBack and mLiveCallBack.
     */
    class LiveInfoCallback extends OkCallback {
        private boolean isNew = true;

        public LiveInfoCallback(boolean isNew) {
            // The empty anonymous subclass keeps LiveInfo as the parser's generic type argument.
            super(new OkJsonParser<LiveInfo>() {
            });
            this.isNew = isNew;

        }

        @Override
        public void onSuccess(int code, Object obj) {
            handleResult(code, (LiveInfo) obj);
        }

        /**
         * Ignored once the fragment is inactive. For a page load while nextpage is still
         * DEAFAULT_PAGE, it schedules the timer start five seconds later under the page id, then
         * shows content or the fitting empty state; later page loads just show content. Polling
         * results switch to content only when they carry messages. Page loads pass the room name
         * to liveRoomInfoCallback, and every result then goes to onLoadSuccess.
         */
        public void handleResult(int code, LiveInfo liveInfo) {
            if (!isAcitive(LiveListFragment.this)) {
                return;
            }
            if (!isNew) {//初始化获取记录 定时轮询
                if (nextpage == DEAFAULT_PAGE) {
                    if (mRefreshTimer == null) {
                        mRefreshTimer = new RefreshTimer(FRESH_IN_SECONDS, mTimerListener);
                    }
                    //延迟5秒后开始定时刷新
                    Subscription subscribe = Observable.timer(5, TimeUnit.SECONDS)
                            .subscribe(new NESubscriber() {
                                @Override
                                public void onNext(Object obj) {
                                    onRefreshTick((Long) obj);
                                }

                                public void onRefreshTick(Long aLong) {
                                    super.onNext(aLong);
                                    mRefreshTimer.start();
                                }
                            });
                    add(getPageId(), subscribe);

                    if (CollectionUtils.hasElement(liveInfo.getMessages())) {
                        if(loadStateHelper!=null) {
                            loadStateHelper.loadSuccess();
                        }
                    } else {
                        // With no messages, a started room shows the no-live-messages state only
                        // while the list is still empty; a room that has not started gets
                        // refreshEmptyView's choice.
                        if (isStart()) {
                            if (mLiveListAdapter.getItemCount() < 1&&loadStateHelper!=null) {
                                loadStateHelper.loadFailed(getString(R.string.live_no_live_msg), R.drawable.live_no_room);
                            }
                        } else {
                            refreshEmptyView();
                        }
                    }
                } else {
                    if(loadStateHelper!=null) {
                        loadStateHelper.loadSuccess();
                    }
                }
            } else if (isNew && CollectionUtils.hasElement(liveInfo.getMessages())) {
                if(loadStateHelper!=null) {
                    loadStateHelper.loadSuccess();
                }
            }
            if (!isNew && liveRoomInfoCallback != null && liveInfo != null) {
                liveRoomInfoCallback.liveDes(liveInfo.getRoomName(), true);
            }
            onLoadSuccess(liveInfo, isNew);
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLiveListAdapter == null || mLiveListAdapter.getItemCount() < 1) {
                refreshEmptyView();
            }
            LayzLog.e("postDelayed%s", "onFailure");
        }
    }

    /**
     * Merges a result into the adapter. The pinned message is updated for every result, even one
     * without messages, and nextpage changes only for page loads. New messages are sorted
     * ascending and appended; older pages are sorted descending and each is inserted at the front,
     * which again gives ascending order. Example: older ids 5, 3, 4 sort to 5, 4, 3, and inserting
     * each first gives 3, 4, 5 ahead of the existing items. contains skips duplicates.
     */
    protected synchronized void onLoadSuccess(LiveInfo liveInfo, boolean isNew) {
        if (liveInfo != null) {
            mTopMessage = liveInfo.getTopMessage();
            setTopMessage();
            ArrayList<LiveItemMessage> newdata = liveInfo.getMessages();
            if (CollectionUtils.hasElement(newdata)) {
                if (!isNew) {

                    nextpage = liveInfo.getNextPage();
                }
                List<AbsLiveMessage> filteredData = doFilter(newdata, mTopMessage);
                if (CollectionUtils.hasElement(filteredData)) {
                    ALog.d();
                    if (isNew) {
                        Collections.sort(filteredData, ascComparator);
                        for (AbsLiveMessage data : filteredData) {
                            if (!mLiveListAdapter.contains(data)) {
                                mLiveListAdapter.addData(data);
                            }

                        }
                        // At the bottom, the list follows the new messages. Otherwise the
                        // new-message tip shows when more than two items lie below the last
                        // visible one. Example: with 20 items, last visible 15 gives 17 < 20, so
                        // the tip shows; last visible 18 gives 20, so no tip.
                        if (onRcvScrollListener.isBottom()) {
                            mLiveRecycleView.scrollVerticallyToPosition(mLiveListAdapter.getItemCount() - 1);
                        } else {

                            int i = CommonUtil.getRecycleLastVisiblePosition(mLiveRecycleView);
                            if (i > 0) {
                                if ((i + 2) < mLiveListAdapter.getItemCount()) {   //显示新消息提示
                                    if (getParentFragment() != null) {
                                        LiveBaseFragment parentFragment = (LiveBaseFragment) getParentFragment();
                                        parentFragment.liveHaveNewMsg();
                                    } else {
                                        LiveBaseActivity liveBaseActivity = (LiveBaseActivity) getNeActivity();
                                        liveBaseActivity.liveHaveNewMsg();
                                    }
                                }
                            }
                        }
                    } else {
                        Collections.sort(filteredData, descComparator);
                        for (AbsLiveMessage data : filteredData) {
                            if (!mLiveListAdapter.contains(data)) {
                                mLiveListAdapter.addItem2First(data);
                            }

                        }
                        // Scrolls to index size minus 1, the last of the prepended items, which
                        // sits just above the messages that were shown before.
                        mLiveRecycleView.scrollVerticallyToPosition(filteredData.size() - 1);

                    }
                    mLiveListAdapter.notifyDataSetChanged();

                }


            }


        }

    }

    /**
     * Returns early once views are unbound. Otherwise it hides the bar when there is no pinned
     * message, or shows the pinned message's decoded content.
     */
    private void setTopMessage() {

        if (llLiveListTop == null) return;
        if (mTopMessage == null) {
            llLiveListTop.setVisibility(View.GONE);
        } else {
            llLiveListTop.setVisibility(View.VISIBLE);
        tvLiveListTop.setText(StringUtils.decodeStr(mTopMessage.getMsg().getContent()));

        }
    }

    /**
     * Polls the refresh URL for the current liveid and sends no request while liveid is
     * DEFAULT_LIVEID. The callback is created once and reused for every tick.
     */
    private void onLoadNew() {
        if (mNewMsgCallBack==null){

            mNewMsgCallBack = new LiveInfoCallback(true);
        }
        if (!DEFAULT_LIVEID.equals(liveid)) {
            String url = String.format(LIVE_REFRESH_PAGE, liveid);
            OkHttpProxy.get().url(url).tag("LiveListFragment:freshLoad")
                    .execute(mNewMsgCallBack);
        }
    }

    LiveInfoCallback mNewMsgCallBack;


    /**
     * Keeps messages that are not video or album items, that have a msg with either text content
     * or images, and that are not already in dataList by equals. The pinned message is then
     * removed so it is not shown twice. Returns null when newdata is empty.
     */
    private List<AbsLiveMessage> doFilter(List<LiveItemMessage> newdata, LiveItemMessage topMessage) {
        ArrayList<AbsLiveMessage> binset = null;
        if (CollectionUtils.hasElement(newdata)) {
            binset = new ArrayList<>();
            for (LiveItemMessage i : newdata) {

                if (!isDirtyMessage(i) && i.getMsg() != null && (StringUtils.hasText(i.getMsg()
                        .getContent()) || CollectionUtils.hasElement(i.getImages()))) {

                    int index = dataList.indexOf(i);
                    if (index == -1) {
                        binset.add(i);
                    }
                }
            }
            binset.remove(topMessage);

        }

        return binset;
    }


    /**
     * Video and album messages count as dirty, and doFilter drops them.
     */
    private boolean isDirtyMessage(LiveItemMessage message) {
        return message.getVideo() != null || message.getAlbum() != null;
    }

    /**
     * Orders by id as Long values, largest first. Older pages use this order before each item is
     * inserted at the front.
     */
    private static Comparator<AbsLiveMessage> descComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDescending((AbsLiveMessage) lhs, (AbsLiveMessage) rhs);
        }

        public int compareDescending(AbsLiveMessage t, AbsLiveMessage t1) {
            return Long.valueOf(t1.getId()).compareTo(Long.valueOf(t.getId()));
        }

    };

    /**
     * Orders by id, smallest first, so appended polling results end with the newest id.
     */
    private static Comparator<AbsLiveMessage> ascComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAscending((AbsLiveMessage) lhs, (AbsLiveMessage) rhs);
        }

        public int compareAscending(AbsLiveMessage t, AbsLiveMessage t1) {
            return Long.valueOf(t.getId()).compareTo(Long.valueOf(t1.getId()));
        }

    };


    /**
     * Popup for messages without an href. Item 1 replies and item 2 copies; both ignore anything
     * that is not a LiveItemMessage.
     */
    private TwoItemPopWindow initCommentPopWindow() {
        return new TwoItemPopWindow(getActivity(), new TwoItemPopWindow.OnItemSelectListener() {
            @Override
            public void onClickItem1(Object object) {
                if (object != null && object instanceof LiveItemMessage) {

                    onReply((LiveItemMessage) object);
                }

            }

            @Override
            public void onClickItem2(Object object) {

                if (object != null && object instanceof LiveItemMessage) {

                    onCopy((LiveItemMessage) object);
                    ToastUtil.showToastShort(R.string.clip_success);

                }
            }
        }, R.layout.pop_com_copy);

    }


    /**
     * Forwards the message to the host's reply callback, if any, then closes the popup.
     */
    private void onReply(LiveItemMessage data) {

        if (mReplyCallback != null)
            mReplyCallback.onReply(data);
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
    }

    /**
     * Closes the popup first, then copies the content with HTML tags stripped. Messages without
     * text copy nothing.
     */
    private void onCopy(LiveItemMessage data) {
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
        if (data.getMsg() != null && StringUtils.hasText(data.getMsg().getContent())) {
            String text = HtmlUtil.delHTMLTag(data.getMsg().getContent());
            ClipBoardUtils.copy(getActivity(), text);
        }
    }

    private boolean isPopShow() {
        return commentPopWin != null && commentPopWin.isShowing();
    }





    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition( int position) {
        // 第一个可见位置
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // Saves the target before branching so the scroll listener can find it later.
        mIndex = position;
        ALog.w(firstItem + ";;;;;" + lastItem);
        // A target at or above the first visible item is scrolled into view. A visible target is
        // aligned at once by its child's top; for example, first 10 and position 12 use child 2. A
        // target below the screen is scrolled into view first, and move is set so the listener
        // finishes the alignment.
        if (position <= firstItem) {
            mLiveRecycleView.smoothScrollToPosition(position);

        } else if (position <= lastItem) {
            // 要置顶的项在当前显示的itme中
            // 获取要置顶的项顶部离RecyclerView顶部的距离
            int top = mLiveRecycleView.getChildAt(position - firstItem).getTop();
            // 最后的移动
            mLiveRecycleView.smoothScrollBy(0, top);
        } else {
            // 要置顶的项不在当前显示的itme中
            // 则先滚动到指定项，让其显示在RecyclerView中，再在滚动监听中完成置顶
            mLiveRecycleView.smoothScrollToPosition(position);
            move = true;
        }
    }


    /**
     * Scrolls to the last message and does nothing for an empty adapter.
     */
    public void setMsgLocation(){
        if (mLiveRecycleView.getAdapter().getItemCount() >= 1){
            int position = mLiveRecycleView.getAdapter().getItemCount();
            mLiveRecycleView.scrollVerticallyToPosition(position -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }



    /**
     * Implemented by the host activity; goPay calls it for logged-in users.
     */
    public interface PayLiveCallBack {
        void goExpertLiveDesc();
    }


    /**
     * Implemented by the parent fragment or activity. onReply receives the message picked from the
     * comment popup.
     */
    public interface OnReplyCallBack {
        void onReply(LiveItemMessage data);
        void onReply2(ChatInfo.Message msg);
    }
}
