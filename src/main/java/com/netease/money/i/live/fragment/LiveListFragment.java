/*
 * Shows a live room's message stream in a recycler list: it pages in history over HTTP, polls for
 * new messages on a timer, and switches to an empty-state view when there is no network, room,
 * permission or expert. Each response goes from an HTTP callback to a worker thread that drops
 * duplicates and video or album items, then to a Handler that gives the survivors to the adapter
 * as fresh messages or as page data. The liveid, start time and permission come from the arguments
 * on first launch or from saved state, and event-bus events switch the room, update the viewer
 * count or mark the expert missing. onActivityCreated must run after setupViews, because it
 * attaches the adapter to the list bound there and creates the loadStateHelper that every later
 * load relies on.
 */
package com.netease.money.i.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.controller.InformationController;
import com.netease.money.i.controller.LiveController;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.info.pojo.AbsLiveMessage;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.info.pojo.LiveInfo;
import com.netease.money.i.info.pojo.LiveItemMessage;
import com.netease.money.i.live.adapters.LiveListAdapter;
import com.netease.money.i.live.event.NoLiveEvent;
import com.netease.money.i.live.event.RequestLiveIDEvent;
import com.netease.money.i.live.event.RoomUserCountEvent;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.i.ui.HelperH5Activity;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.money.widgets.recycleview.RecycleViewListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LiveListFragment extends BaseFragment implements RecycleViewListener.OnClickListener, LoadStateHelper.OnReloadClickListener {

    @Bind(R.id.scroll)
    ObservableRecyclerView mLiveRecycleView;

    @Bind(R.id.tvUserCount)
    TextView mTvCount;

    public static final String KEY_LIVE_ID = "Key_Live_ID";
    public static final String KEY_LIVE_START = "KEY_LIVE_Start";
    public static final String KEY_LIVE_PERSISSION = "KEY_LIVE_PERSISSION";
    /**
     * %s takes the liveid and %d the page number; LIVE_ALL fetches the first page, LIVE_ALL_PAGE
     * later pages, and LIVE_REFRESH_PAGE the polled update.
     */
    public static final String LIVE_ALL_PAGE = "http://api.example/liveAll/%s/%d.json";// 全部
    public static final String LIVE_ALL = "http://api.example/liveAll/%s.json";// 全部
    public static final String LIVE_REFRESH_PAGE = "http://api.example/live/%s.json";// 刷新
    /**
     * Sentinel for nextpage meaning no page has been loaded yet; onLoadPage treats it as a request
     * for the first page and shows the loading state.
     */
    public static final int DEAFAULT_PAGE = -1;
    /**
     * freshLoad sends no poll while liveid equals this value.
     */
    public static final String DEFAULT_LIVEID = "-1";
    public static final int FRESH_IN_SECONDS = 10;
    /**
     * Message.what codes for dataHandler: HasFresh marks polled messages and HasPageData marks
     * first or later pages.
     */
    public static final int HasFresh = 0;
    public static final int HasPageData = 1;

    LoadStateHelper loadStateHelper;

    private LiveListAdapter mLiveListAdapter;
    /**
     * Top message from the latest successful response, passed to the adapter in onLoadSuccess.
     */
    LiveItemMessage mTopMessage = null;
    /**
     * mLiveCallBack serves page loads and mRefreshCallBack serves polling; each is created on
     * first use and then reused, so its fixed isRefresh flag picks the branch taken in onSuccess.
     */
    LiveInfoCallBack mLiveCallBack, mRefreshCallBack;
    String liveid = "-1";
    long startTime = 0;
    /**
     * persission selects the no-permission empty state in refreshEmptyView; isAsc is written by
     * DataHandlerAsyn from the response order and decides insertion order in doFilter.
     */
    boolean persission = true;
    boolean isAsc = false;

    private TwoItemPopWindow commentPopWin = null;
    private RefreshTimer mRefreshTimer;
    private OnReplyCallBack mReplyCallback;
    /**
     * Next page to request when the list reaches the bottom; it is set from each page response and
     * reset to DEAFAULT_PAGE when the room changes, and only values above zero start a load.
     */
    protected int nextpage = DEAFAULT_PAGE;

    /**
     * Stores the three values that onFirstTimeLaunched reads back; passing them as fragment
     * arguments lets them survive when the framework recreates the fragment.
     */
    public static LiveListFragment newInstance(String liveId, long startTime, boolean persission) {

        Bundle args = new Bundle();
        args.putString(KEY_LIVE_ID, liveId);
        args.putLong(KEY_LIVE_START, startTime);
        args.putBoolean(KEY_LIVE_PERSISSION, persission);
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list given to the adapter; doFilter checks it with contains to skip messages already
     * shown, and a room change clears it.
     */
    private ArrayList<AbsLiveMessage> dataList = new ArrayList<AbsLiveMessage>();

    /**
     * Every timer tick sends a poll, whether or not the tick was automatic.
     */
    RefreshTimer.RefreshListener mTimerListener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            freshLoad();
        }
    };

    /**
     * Picks the empty state, checked in order: no network, then a missing expert (leaving the
     * message onEvent already showed), then no permission, then whether the start time has passed.
     * Example: with permission and startTime one hour ahead, isStart is false, so the not-started
     * message shows the start time formatted in GMT+8.
     */
    private void refreshEmptyView() {
        // Does nothing unless isAcitive reports the fragment active; the delayed runnable in
        // refreshViews and onFailure can reach this later.
        if (BaseFragment.isAcitive(this)) {
            if (!NetUtils.checkNetwork(getContext())) {
                loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                return;
            }
            if (!isExistExpert) {
                return;
            }
            // Once the start time has passed, reaching this point means the room is shown as
            // missing rather than not yet started.
            boolean isStart = startTime < System.currentTimeMillis();
            if (!persission) {
                loadStateHelper.loadFailed(getString(R.string.live_no_permission), R.drawable.live_no_permission);
            } else {
                if (isStart) {
                    loadStateHelper.loadFailed(getString(R.string.live_no_liveid), R.drawable.live_no_room);
                } else {
                    String mTime = DateTime.forInstant(startTime, TimeZone.getTimeZone("GMT+08:00")).format("DD日hh:mm");
                    loadStateHelper.loadFailed(getString(R.string.live_no_tips_start, mTime), R.drawable.live_no_notstart);
                }
            }
        }
    }

    /**
     * Bound to the Looper of the thread that creates the fragment; DataHandlerAsyn posts here so
     * the adapter is changed on that thread and not on the worker.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            List<AbsLiveMessage> newMessages = (List<AbsLiveMessage>) msg.obj;
            // Polled results go through addNewsList only when non-empty, while page results go
            // through addData; notifyDataSetChanged then also rebuilds the sticky headers through
            // the observer added in onActivityCreated.
            if (what == HasFresh) {
                if (CollectionUtils.hasElement(newMessages))
                    mLiveListAdapter.addNewsList(newMessages);
            } else {
                mLiveListAdapter.addData(newMessages);
            }
            mLiveListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * DEAFAULT_PAGE requests the first page and shows the loading view, and a positive pageNo
     * requests that page. Example: liveid "42" with pageNo 3 fills the paged template with 42 and
     * 3.
     */
    private void onLoadPage(int pageNo) {
        String url = null;
        if (pageNo == DEAFAULT_PAGE) {
            url = String.format(LIVE_ALL, liveid);
            loadStateHelper.showLoading();
        } else {
            if (pageNo > 0) {
                url = String.format(LIVE_ALL_PAGE, liveid, pageNo);
            }
        }
        // One callback with isRefresh false serves every page request.
        if (mLiveCallBack == null) {
            mLiveCallBack = new LiveInfoCallBack(false);
        }
        // The URL also serves as the request tag.
        OkHttpProxy.get().url(url).tag(url).execute(mLiveCallBack);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.live_list_new_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (getParentFragment() != null && getParentFragment() instanceof ObservableScrollViewCallbacks) {
            BaseFragment mParent = (BaseFragment) getParentFragment();
            View mContainer = mParent.getRootView();
            mLiveRecycleView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(mContainer, R.id.container));
            mLiveRecycleView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
        } else if (getNeActivity() != null && getNeActivity() instanceof ObservableScrollViewCallbacks) {
            Activity mActivity = getNeActivity();
            mLiveRecycleView.setTouchInterceptionViewGroup((ViewGroup) mActivity.findViewById(R.id.container));
            mLiveRecycleView.setScrollViewCallbacks((ObservableScrollViewCallbacks) mActivity);
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getNeActivity());
        mLiveRecycleView.setLayoutManager(layoutManager);
        // Reaching the bottom loads nextpage only while it is positive, so nothing loads before
        // the first page response or after a response sets it to zero or less.
        mLiveRecycleView.addOnScrollListener(new OnRcvScrollListener() {

            @Override
            public void onBottom() {
                if (nextpage > 0) {
                    onLoadPage(nextpage);
                }
            }
        });
    }

    /**
     * Fills the viewer count from the event's user value; as a plain onEvent it runs on the
     * posting thread.
     */
    public void onEvent(RoomUserCountEvent mRoomUserCountEvent) {
        String userCount = mRoomUserCountEvent.getUser();
        mTvCount.setText(getString(R.string.live_user_count, userCount));
    }

    /**
     * Only the NoExpert type is handled: it shows the no-expert state, posts NoLive, and clears
     * isExistExpert so refreshEmptyView leaves that state in place and isReloadClick reports
     * false.
     */
    public void onEvent(NoLiveEvent mNotExpertEvent) {
        if (mNotExpertEvent.getType() == NoLiveEvent.Type.NoExpert) {
            loadStateHelper.loadFailed(getString(R.string.live_no_exist_expert), R.drawable.live_no_exist_expert);
            // This fragment receives its own NoLive post as well but ignores it, since only
            // NoExpert is handled.
            EventBus.getDefault().post(new NoLiveEvent(NoLiveEvent.Type.NoLive));
            isExistExpert = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers once the view exists; onStart registers again only after onStop has undone
        // this.
        EventBusUtils.registere(this);
    }

    @Override
    public void onClick(int viewType, View mView) {
        // Reads the item stored on the clicked view under tag_i_item_position; items other than
        // LiveItemMessage are ignored.
        AbsLiveMessage item = (AbsLiveMessage) mView.getTag(R.id.tag_i_item_position);
        if (item instanceof LiveItemMessage) {
            LiveItemMessage message = (LiveItemMessage) item;
            String url = message.getMsg().getHref();
            // A message with a link opens it: info URLs are marked read by their doc id and open
            // in the news page, other URLs open in the H5 page. A message without a link opens the
            // reply/copy popup anchored at the clicked view, created once and then reused.
            if (StringUtils.hasText(url)) {
                url = CommonUtil.getNotAdapter(url);
                if (CommonUtil.isInfoUrl(url)) {
                    InformationController.getInstance().setReaded(StringUtils.subDocId(url));
                    NewsWebActivity.lanuch(getActivity(),"",url);
                } else {
                    HelperH5Activity.lanuch(getNeActivity(),"",url);
                }
            } else {
                if (commentPopWin == null) {
                    commentPopWin = initCommentPopWindow();
                }
                commentPopWin.setContent(message);
                commentPopWin.location(mView);
            }
        }
    }

    boolean isExistExpert = true;

    @Override
    public boolean isReloadClick() {
        return isExistExpert;
    }

    @Override
    public void onReloadClick() {
        // Reload fetches nothing here; it only posts a RequestLiveIDEvent with 0.
        EventBus.getDefault().post(new RequestLiveIDEvent(0));
    }

    @Override
    public void onAttach(Activity activity) {
        // The reply target is the activity if it implements OnReplyCallBack, else the parent
        // fragment; with neither, mReplyCallback stays null and onReply only closes the popup.
        super.onAttach(activity);
        if (activity instanceof OnReplyCallBack) {
            mReplyCallback = (OnReplyCallBack) activity;
        } else if (getParentFragment() != null && (getParentFragment() instanceof OnReplyCallBack)) {
            mReplyCallback = (OnReplyCallBack) getParentFragment();
        }
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Read only on first launch; after recreation onNERestoreState supplies the same three
        // values from the bundle written by onNESaveState.
        liveid = getArguments().getString(KEY_LIVE_ID);
        startTime = getArguments().getLong(KEY_LIVE_START);
        persission = getArguments().getBoolean(KEY_LIVE_PERSISSION);
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        liveid = savedInstanceState.getString(KEY_LIVE_ID);
        startTime = savedInstanceState.getLong(KEY_LIVE_START);
        persission = savedInstanceState.getBoolean(KEY_LIVE_PERSISSION);
        // Restarts polling only if this instance already has a timer.
        if (mRefreshTimer != null) {
            mRefreshTimer.start();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds the adapter and sticky-header decoration once per instance; the null check keeps
        // a second pass from adding another decoration and observer. It also creates
        // loadStateHelper, which refreshViews and all later callbacks use, so it has to exist
        // before any load.
        super.onActivityCreated(savedInstanceState);
        if (mLiveListAdapter == null) {
            mLiveListAdapter = new LiveListAdapter(dataList, getNeActivity());
            mLiveRecycleView.setAdapter(mLiveListAdapter);
            mLiveListAdapter.setClickListener(this);

            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mLiveListAdapter);

            mLiveRecycleView.addItemDecoration(headersDecor);
            // Each full data change clears the cached sticky headers so they match the new list.
            mLiveListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
            loadStateHelper = LoadStateHelper.getInstance(this, this, R.id.flLiveContainer, false);
            refreshViews();
        }

    }

    public void onEventMainThread(NELiveUpdateEvent event) {
        // Runs on the main thread, and only inside NELiveRoomFragment: it takes the room id from
        // LiveController, empties the list, resets paging to the first page and reloads.
        if (getParentFragment() instanceof NELiveRoomFragment) {
            liveid = LiveController.getInstance().getLiveId4NERoom();
            dataList.clear();
            nextpage = DEAFAULT_PAGE;
            mLiveListAdapter.notifyDataSetChanged();
            refreshViews();
        }
    }

    private void refreshViews() {
        // With a liveid, a room not yet started gets its empty state, otherwise the first page
        // loads; either way a polling timer is created but not started, since LiveInfoCallBack
        // starts it after the first page. Without a liveid, loading shows for 400 ms before the
        // empty state is chosen.
        boolean isStart = startTime < System.currentTimeMillis();
        if (StringUtils.hasText(liveid)) {
            if (!isStart) {
                refreshEmptyView();
            } else {
                onLoadPage(DEAFAULT_PAGE);
            }
            if (mRefreshTimer == null) {
                mRefreshTimer = new RefreshTimer(getActivity(), FRESH_IN_SECONDS, mTimerListener);
            }
        } else {
            loadStateHelper.showLoading();
            mLiveRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshEmptyView();
                }
            }, 400);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated already registers, so this check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusUtils.registere(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, events such as viewer-count updates are not received.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(KEY_LIVE_ID, liveid);
        outState.putLong(KEY_LIVE_START, startTime);
        outState.putBoolean(KEY_LIVE_PERSISSION, persission);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before teardown, then closes a showing popup and stops polling so no later
        // timer tick calls freshLoad.
        EventBusUtils.unregistere(this);
        super.onDestroyView();
        if (isPopShow()) {
            commentPopWin.dismiss();
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.stop();
        }

    }

    /**
     * Synchronized on the fragment; it hands the response to a new DataHandlerAsyn thread for
     * filtering and sets the adapter's top message at once, and a null response does nothing.
     */
    protected synchronized void onLoadSuccess(LiveInfo mLiveInfo, boolean isRefresh) {
        if (mLiveInfo != null) {
            mTopMessage = mLiveInfo.getTopMessage();
            mLiveInfo.getChatRoomTrigger();
            new DataHandlerAsyn(mLiveInfo, isRefresh).start();
            mLiveListAdapter.setTopMessage(mTopMessage);
        }
    }

    /**
     * Polls the refresh URL with the shared callback whose isRefresh is true, sending nothing
     * while liveid still has the default value.
     */
    private void freshLoad() {
        if (mRefreshCallBack == null) {
            mRefreshCallBack = new LiveInfoCallBack(true);
        }
        if (!DEFAULT_LIVEID.equals(liveid)) {
            String url = String.format(LIVE_REFRESH_PAGE, liveid);
            OkHttpProxy.get().url(url).tag(url).execute(mRefreshCallBack);
        }
    }

    /**
     * Keeps messages that are neither video nor album, have a msg, carry text content or images,
     * and are not already in dataList. With isAsc false the server order is kept; with isAsc true
     * each kept message goes to the front, so input A, B, C becomes C, B, A. Returns null for
     * empty input, which callers check with hasElement.
     */
    private List<AbsLiveMessage> doFilter(List<LiveItemMessage> mItemMessages, boolean isAsc, boolean isRefresh) {
        List<AbsLiveMessage> temList = null;
        if (CollectionUtils.hasElement(mItemMessages)) {
            temList = new ArrayList<AbsLiveMessage>();
            for (LiveItemMessage mItemMessage : mItemMessages) {
                if (!isDirtyMessage(mItemMessage) && mItemMessage.getMsg() != null) {
                    if ((StringUtils.hasText(mItemMessage.getMsg().getContent()) || CollectionUtils.hasElement(mItemMessage.getImages()))) {
                        if (!isAsc) {
                            if (!dataList.contains(mItemMessage)) {
                                temList.add(mItemMessage);
                            }

                        } else {
                            if (!dataList.contains(mItemMessage)) {
                                temList.add(0, mItemMessage);
                            }
                        }
                    }

                }
            }
        }
        return temList;
    }

    /**
     * Video and album messages count as dirty, and doFilter drops every one.
     */
    private boolean isDirtyMessage(LiveItemMessage mItemMessage) {
        return mItemMessage.getVideo() != null || mItemMessage.getAlbum() != null;
    }


    /**
     * isRefresh is fixed per instance and decides both how onSuccess updates the load state and
     * how DataHandlerAsyn delivers the messages.
     */
    class LiveInfoCallBack extends OkCallback<LiveInfo> {
        private boolean isRefresh = true;

        public LiveInfoCallBack(boolean mIsRefresh) {
            super(new OkJsonParser<LiveInfo>() {
            });
            isRefresh = mIsRefresh;
        }

        public boolean isRefresh() {
            return isRefresh;
        }

        @Override
        public void onSuccess(int code, LiveInfo mLiveInfo) {
            // Page loads: on the first page (nextpage still DEAFAULT_PAGE) polling starts and a
            // response without messages shows the no-message state, while later pages always mark
            // success. Polls mark success only when they carry messages, so an empty poll leaves
            // an empty state showing. In every active case the data then goes to onLoadSuccess.
            if (BaseFragment.isAcitive(LiveListFragment.this)) {
                if (!isRefresh) {
                    if (nextpage == DEAFAULT_PAGE) {
                        if (mRefreshTimer == null) {
                            mRefreshTimer = new RefreshTimer(getActivity(), FRESH_IN_SECONDS, mTimerListener);
                        }
                        mRefreshTimer.start();
                        if (CollectionUtils.hasElement(mLiveInfo.getMessages()))
                            loadStateHelper.loadSuccess();
                        else
                            loadStateHelper.loadFailed(getString(R.string.live_no_live_msg), R.drawable.live_no_room);
                    } else
                        loadStateHelper.loadSuccess();
                } else {
                    if (isRefresh && CollectionUtils.hasElement(mLiveInfo.getMessages())) {
                        loadStateHelper.loadSuccess();
                    }
                }
                onLoadSuccess(mLiveInfo, isRefresh);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Any failure reported to this callback shows the empty state chosen by
            // refreshEmptyView.
            refreshEmptyView();
        }
    }


    /**
     * Filters on a worker thread and returns the result through dataHandler; it writes isAsc, and
     * on page loads nextpage, on the fragment from that thread, while polled results never touch
     * nextpage.
     */
    public class DataHandlerAsyn extends Thread {

        LiveInfo info;
        boolean isRefresh;

        public DataHandlerAsyn(LiveInfo mLiveInfo, boolean isFresh) {
            this.info = mLiveInfo;
            isRefresh = isFresh;
        }

        @Override
        public void run() {
            List<LiveItemMessage> messageList = info.getMessages();
            if (CollectionUtils.hasElement(messageList)) {
                // The order changes only when the response gives one; otherwise the last order
                // seen stays.
                if (StringUtils.hasText(info.getOrder()))
                    isAsc = "asc".equals(info.getOrder());

                if (!isRefresh)
                    nextpage = info.getNextPage();

                List<AbsLiveMessage> newMessages = doFilter(messageList, isAsc, isRefresh);

                // An empty filter result sends nothing, so the adapter is not notified.
                if (CollectionUtils.hasElement(newMessages)) {
                    if (isRefresh) {
                        Message mMessage = dataHandler.obtainMessage();
                        mMessage.what = HasFresh;
                        mMessage.obj = newMessages;
                        dataHandler.sendMessage(mMessage);
                    } else {
                        Message mMessage = dataHandler.obtainMessage();
                        mMessage.what = HasPageData;
                        mMessage.obj = newMessages;
                        dataHandler.sendMessage(mMessage);
                    }

                }
            }

        }
    }


    ///popwindow
    private TwoItemPopWindow initCommentPopWindow() {
        // Builds the popup from pop_com_copy: the first item replies and the second copies and
        // shows a toast, and both ignore anything other than a LiveItemMessage.
        TwoItemPopWindow mItemPopWindow = new TwoItemPopWindow(getActivity(), new TwoItemPopWindow.OnItemSelectListener() {

            @Override
            public void onClickItem1(Object mObject) {
                if (mObject != null && mObject instanceof LiveItemMessage) {
                    LiveItemMessage mItemMessage = (LiveItemMessage) mObject;
                    onReply(mItemMessage);
                }
            }

            @Override
            public void onClickItem2(Object mObject) {
                if (mObject != null && mObject instanceof LiveItemMessage) {
                    LiveItemMessage mItemMessage = (LiveItemMessage) mObject;
                    onCopy(mItemMessage);
                    ToastUtil.showToastShort(R.string.clip_success);
                }
            }
        }, R.layout.pop_com_copy);
        return mItemPopWindow;
    }

    private void onReply(LiveItemMessage mLiveItemMessage) {
        // Forwards to the reply target found in onAttach, if there is one, then closes the popup.
        if (mReplyCallback != null) {
            mReplyCallback.onReply(mLiveItemMessage);
        }
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
    }

    private void onCopy(LiveItemMessage mLiveItemMessage) {
        // Closes the popup first, then copies the message text with HTML tags removed; a message
        // without text content copies nothing.
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
        if ( mLiveItemMessage.getMsg() != null &&StringUtils.hasText(mLiveItemMessage.getMsg().getContent())) {
            String content = HtmlUtil.delHTMLTag(mLiveItemMessage.getMsg().getContent());
            ClipBoardUtils.copy(getActivity(), content);
        }
    }

    private boolean isPopShow() {
        return commentPopWin != null && commentPopWin.isShowing();
    }

    /**
     * Implemented by the hosting activity or parent fragment; onReply gets the message chosen
     * through the popup's reply item, and onReply2 takes a chat message.
     */
    public interface OnReplyCallBack {
        void onReply(LiveItemMessage mLiveItemMessage);

        void onReply2(ChatInfo.Message message);

    }
}
