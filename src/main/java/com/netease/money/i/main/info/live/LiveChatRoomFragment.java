/*
 * Shows the chat room of a live broadcast as a message list. It loads room info first, then checks
 * for newer messages every 20 seconds and loads older pages when the list reaches its top.
 * onViewCreated reads the arguments, builds the list, adapter and scroll listener, then calls
 * loadChatInfo. loadChatInfo calls requestRoomInfo, which fills the adapter, stores userId and
 * roomId and starts the timer; each timer tick goes through requestNewMsg to requestChatMsg.
 * Requests are registered under the page id and removed on pause, stop and view destruction. Host
 * callbacks go to a LiveBaseFragment parent or, without a parent, to a LiveBaseActivity.
 */
package com.netease.money.i.main.info.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.volley.NetworkError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ScrollUtils;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.guide.hint.GuideHint;
import com.netease.money.i.main.guide.hint.HintPo;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.info.pojo.RoomPageInfo;
import com.netease.money.i.main.live.LiveBaseActivity;
import com.netease.money.i.main.live.fragment.LiveBaseFragment;
import com.netease.money.i.main.live.fragment.LiveListFragment;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.fragment.BaseLayzFragment;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.nr.biz.pc.sync.AES128;
import com.netease.nr.biz.pc.sync.EnCryptType;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Subscription;

/**
 * Serves as its own avatar and reload click listener, as the target of top or bottom scroll
 * requests, as the reload handler of the load-state view, and as the scrollable container of a
 * header pager.
 */
public class LiveChatRoomFragment extends BaseLayzFragment implements
        View.OnClickListener,
        OnScrollTopOrBottom,
        LoadStateHelper.OnReloadClickListener,
        HeaderScrollHelper.ScrollableContainer {
    public static final String KEY_LIVE_SELF_SUPPORT = "KEY_LIVE_SELF_SUPPORT";
    public static final String KEY_LIVE_PERSISSION = "KEY_LIVE_PERSISSION";
    /**
     * Argument key for the live id; when it yields no text, loadChatInfo falls back to the
     * TAG_ROOMID argument.
     */
    public static final String TAG_TID = LiveChatRoomFragment.class.getSimpleName() + "TAG_TID";

    /**
     * Set in onAttach only if the host implements the reply interface, so it may stay null;
     * onReply checks it before use.
     */
    private LiveListFragment.OnReplyCallBack mReplyCallback;

    /**
     * Captured at attach; a LiveBaseFragment parent lets onLoadListSuccess and refreshChat show
     * messages even without the permission flag.
     */
    private Fragment mParentFragment;

    public static final String TAG_ROOMID = LiveChatRoomFragment.class.getSimpleName() + "TAG_roomId";
    public static final String TAG_HASTOP = LiveChatRoomFragment.class.getSimpleName() + "TAG_HASTOP";
    /**
     * Created lazily on the first item click and reused afterward.
     */
    private TwoItemPopWindow commentPopWin = null;
    private ILiveRoomCallBack mRoomCallBack;

    private boolean selfSupport;
    /**
     * Gates loading room info and older pages, and picks which empty state refreshEmpty shows.
     */
    private boolean persission;
    private ObservableRecyclerView mListView;
    private LoadStateHelper mLoadStateHelper = null;
    /**
     * Account seen at the last account change; onResume compares it with the current account,
     * reloads on a difference, and then stores the new one.
     */
    private String neUserId = null;
    private ChatListAdapter mChatAdapter;
    private OnRcvScrollListener onRcvScrollListener;
    /**
     * Set before an older-page request and cleared when its result arrives or the subscriber ends.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * userId and roomId come from the room info response and are sent with every page request;
     * until then they are null and "".
     */
    private String userId = null;
    private String roomId = "";
    private int viewLastPosition = 0;
    /**
     * Polling period in seconds handed to RefreshTimer.
     */
    public static final int FRESH_MSG_IN_SECONDS = 20;
    /**
     * Start id for new-message polls; seeded from the room's max index, then replaced by the last
     * adapter item's id once the list has items.
     */
    long maxMsgId = 0;
    private RefreshTimer mRefreshNewTimer;
    /**
     * Each timer tick asks for messages after the newest known one.
     */
    RefreshTimer.RefreshListener mRefresNewestListener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            requestNewMsg();
        }
    };
    public String liveId;
    /**
     * Flipped on every top-of-list callback.
     */
    private boolean isTopListened = false;
    GuideHint mCoverGuide;

    public ExpertLiveInfo mExpertLiveInfo;
    /**
     * Set by refreshNoExpert; selects the no-expert empty state and turns reload clicks off.
     */
    private boolean noExpert;

    /**
     * Resolves both callbacks once per attach, checking the parent fragment first and the hosting
     * activity only when there is no parent; each is assigned only if that host implements the
     * interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mParentFragment = getParentFragment();
        if (mParentFragment != null) {
            if (mParentFragment instanceof ILiveRoomCallBack)
                mRoomCallBack = (ILiveRoomCallBack) mParentFragment;
            if (mParentFragment instanceof LiveListFragment.OnReplyCallBack)
                mReplyCallback = (LiveListFragment.OnReplyCallBack) mParentFragment;
        } else {
            if (null != getNeActivity() && getNeActivity() instanceof ILiveRoomCallBack)
                mRoomCallBack = (ILiveRoomCallBack) getNeActivity();
            if (null != getNeActivity() && getNeActivity() instanceof LiveListFragment.OnReplyCallBack)
                mReplyCallback = (LiveListFragment.OnReplyCallBack) getNeActivity();
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Arguments must be set, because they are read here before the later null check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        liveId = getArguments().getString(TAG_TID);
        persission = getArguments().getBoolean(KEY_LIVE_PERSISSION);
        selfSupport = getArguments().getBoolean(KEY_LIVE_SELF_SUPPORT);

        // This fragment is the reload listener of the state view laid over rlStateContent.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.rlStateContent, true);

        mListView = (ObservableRecyclerView) ViewUtils.find(view, R.id.scroll);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getNeActivity());
        mListView.setLayoutManager(layoutManager);

        // When nested in a LiveBaseFragment, touch interception goes to the parent's container
        // view and the list's margins are zeroed.
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null != parentFragment && parentFragment instanceof LiveBaseFragment) {
            mListView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(parentFragment.getRootView(), R.id.container));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mListView.setLayoutParams(layoutParams);
        }

        if (getArguments() != null) {
            // After the first layout pass, the list is scrolled to position 0.
            ScrollUtils.addOnGlobalLayoutListener(mListView, new Runnable() {
                @Override
                public void run() {
                    mListView.scrollVerticallyToPosition(0);
                }
            });
        }
        mChatAdapter = new ChatListAdapter(getActivity(), new ArrayList<ChatInfo.Message>());
        mChatAdapter.setAvatarListener(this);
        mListView.setAdapter(mChatAdapter);

        // A tapped message is read from the view's R.id.chat_message tag and shown in the reply or
        // copy popup anchored to that view.
        mChatAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInfo.Message msg = (ChatInfo.Message) v.getTag(R.id.chat_message);
                if (commentPopWin == null)
                    initCommentPopWindow();
                commentPopWin.setContent(msg);
                commentPopWin.location(v);
            }
        });

        onRcvScrollListener = new OnRcvScrollListener() {
            @Override
            public void onTop() {
                // Because the flag flips on every call, only every second top callback loads older
                // messages. The first flips it to true and requests a page; the next flips it back
                // and does nothing.
                isTopListened = !isTopListened;
                if (isTopListened && persission) {
                    ALog.w();
                    requestOldMsg();
                }
            }

            @Override
            public void onBottom() {
                // Reaching the bottom hides the new-message tip on the parent LiveBaseFragment or,
                // without a parent, on the LiveBaseActivity.
                if (null != getParentFragment()) {
                    ((LiveBaseFragment) getParentFragment()).hideChatMsgTip();
                } else {
                    ((LiveBaseActivity) getNeActivity()).hideChatMsgTip();
                }
            }
        };

        mListView.addOnScrollListener(onRcvScrollListener);
        // The first load runs here, since onLazyLoad does nothing.
        loadChatInfo();
    }


    /**
     * Cancels page-id requests, including those added by requestChatMsg.
     */
    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        remove(getPageId());
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Reloads if the account changed, then starts polling; the timer is created once and restarted
     * on later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUserChange()) {
            loadChatInfo();
            neUserId = AccountModel.getAccount();
        }

        if (mRefreshNewTimer == null)
            mRefreshNewTimer = new RefreshTimer(FRESH_MSG_IN_SECONDS, mRefresNewestListener);
        mRefreshNewTimer.start();
    }

    /**
     * Marks that no expert exists and shows the matching empty state.
     */
    public void refreshNoExpert() {
        noExpert = true;
        refreshEmpty();
    }

    @Override
    public void onDestroyView() {
        // Stops polling and pending requests; the timer object is kept so onResume can start it
        // again.
        remove(getPageId());
        if (mRefreshNewTimer != null)
            mRefreshNewTimer.stop();
        super.onDestroyView();
    }

    private void noChatRoom() {
        refreshEmpty();
    }

    /**
     * Picks the empty state in this order: no permission, then no expert, then "no chat room" when
     * the network is up, else a retry message with no image (0). It only acts while the fragment
     * is active and the helper exists.
     */
    private void refreshEmpty() {
        if (isAcitive(this)) {
            if (mLoadStateHelper != null) {
                if (!persission) {
                    mLoadStateHelper.loadFailed("暂无权限查看", R.drawable.live_no_permission);
                } else if (noExpert) {
                    mLoadStateHelper.loadFailed(getString(R.string.live_no_exist_expert), R.drawable.live_no_exist_expert);
                } else {
                    if (NetUtils.checkNetwork(getContext()))
                        mLoadStateHelper.loadFailed(getString(R.string.live_chat_no_chatroom), R.drawable.live_no_comment);
                    else
                        mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                }
            }
        }
    }

    /**
     * Needs a live id with text, permission and an adapter. It clears the adapter before
     * requesting so messages from an earlier room are not mixed in; otherwise it shows the empty
     * state.
     */
    public void loadChatInfo() {
        if (!StringUtils.hasText(liveId)) {
            liveId = getArguments().getString(TAG_ROOMID, "");
        }
        if (StringUtils.hasText(liveId) && persission && null != mChatAdapter) {
            mChatAdapter.clear();
            requestRoomInfo();
        } else {
            noChatRoom();
        }
    }

    public boolean isUserChange() {
        return !StringUtils.equals(AccountModel.getAccount(), neUserId);
    }

    /**
     * The topic id is always sent; user id, nickname and avatar are added only when logged in.
     */
    private void requestRoomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("topicid", liveId);
        if (AccountModel.isLogged()) {
            params.put("userid", CommentSendApi.getUserId());
            params.put("nickname", AccountModel.getNickname());
            params.put("avatar", AccountModel.getHeadImg());
        }
        NESubscriber requestSubscriber = new NESubscriber<RoomInfo>() {
            @Override
            public void onNext(RoomInfo roomInfo) {
                if (mLoadStateHelper != null) {
                    mLoadStateHelper.loadSuccess();
                }
                if (roomInfo != null) {
                    // Seeding maxMsgId here lets the first poll start from the room's newest index
                    // even when last_log is empty.
                    maxMsgId = roomInfo.getMax_index();

                    if (CollectionUtils.hasElement(roomInfo.getLast_log())) {
                        onLoadListSuccess(roomInfo);
                    } else {
                        refreshEmpty();
                    }
                    // Saves the ids that requestChatMsg sends and passes the room's message info
                    // to the room callback, if one is set.
                    userId = roomInfo.getMsg().getUser_id();
                    roomId = roomInfo.getMsg().getRoom_id();
                    // 添加聊天室 用户id直播id,房间id.
                    if (mRoomCallBack != null)
                        mRoomCallBack.roomInfo(roomInfo.getMsg());
                }
                // Polling starts only after room info arrives, so page requests carry the room and
                // user ids.
                if (mRefreshNewTimer == null)
                    mRefreshNewTimer = new RefreshTimer(FRESH_MSG_IN_SECONDS, mRefresNewestListener);
                mRefreshNewTimer.start();
            }

            @Override
            public void onError(Throwable e) {
                // Volley NetworkError and ConnectException get the retry text; any other error
                // shows the generic chat error.
                String errorMsg = getString(R.string.error_chat);
                if (e instanceof NetworkError || e instanceof ConnectException) {
                    errorMsg = getString(R.string.error_network_retry);
                }
                if (isAcitive(LiveChatRoomFragment.this)) {
                    if (mLoadStateHelper != null) {
                        mLoadStateHelper.loadFailed(errorMsg, 0);
                    }
                }
            }
        };

        // Registered under the page id so lifecycle removal cancels it.
        RxLive.getInstance().requestChatRoomInfo(getPageId(), params, requestSubscriber);
    }

    /**
     * Returns false while no expert exists, so that state offers no reload.
     */
    @Override
    public boolean isReloadClick() {
        return !noExpert;
    }

    /**
     * Without a live id it asks the host to fetch one, passing 1, and returns; otherwise it
     * reloads the room.
     */
    @Override
    public void onReloadClick() {
        if (TextUtils.isEmpty(liveId)) {
            if (null != getParentFragment()) {
                ((LiveBaseFragment) getParentFragment()).requestLiveId(1);
            } else {
                ((LiveBaseActivity) getNeActivity()).requestLiveId(1);
            }
            return;
        }
        loadChatInfo();
    }

    /**
     * Appends last_log messages not already in the adapter and scrolls to the last one. Runs when
     * the user has permission or the parent is a LiveBaseFragment; otherwise it shows the empty
     * state.
     */
    private void onLoadListSuccess(RoomInfo info) {
        if (persission || (mParentFragment != null && mParentFragment instanceof LiveBaseFragment)) {
            for (ChatInfo.Message msg : info.getLast_log()) {
                if (mChatAdapter.contains(msg))
                    continue;
                mChatAdapter.addItem2Last(msg);
            }
            mListView.scrollToPosition(mChatAdapter.getItemCount() - 1);
            if (isAcitive(this)) {
                if (mLoadStateHelper != null) {
                    mLoadStateHelper.loadSuccess();
                }
            }

        } else {
            refreshEmpty();
        }
    }

    /**
     * Starts from the newest message shown: with a last item of id 150, it polls from 150. With an
     * empty list it uses maxMsgId from room info.
     */
    private void requestNewMsg() {
        if (mChatAdapter.getItemCount() > 0) {
            maxMsgId = mChatAdapter.getItem(mChatAdapter.getItemCount() - 1).getMsg_id();
        }
        requestChatMsg(maxMsgId, true);
    }

    /**
     * Pages back from the first item's id, e.g. a first id of 41 sends start=41 with len=20. It
     * stops when the list is empty or the first id is 1 or less.
     */
    public void requestOldMsg() {
        if (mChatAdapter.getItemCount() == 0)
            return;
        ChatInfo.Message message = mChatAdapter.getItem(0);
        if (message.getMsg_id() <= 1)
            return;

        isLoading.set(true);
        requestChatMsg(message.getMsg_id(), false);
    }


    /**
     * Marks the view loaded, then polls for new messages when permission or a LiveBaseFragment
     * parent allows it.
     */
    public void refreshChat(ChatInfo.Message message) {
        if (isAcitive(this)) {
            if (mLoadStateHelper != null) {
                mLoadStateHelper.loadSuccess();
            }
        }

        if (persission || (mParentFragment != null && mParentFragment instanceof LiveBaseFragment)) {
            requestNewMsg();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (!GuideChecker.isChatCover()) {
            }
        }
    }

    /**
     * Places the cover guide over the avatar of the first visible row, using that row's window y
     * as the top. Right-side rows anchor at screen width minus avatar width. It then records the
     * guide as shown.
     */
    private void showCoverGuide() {

        if (mChatAdapter.getItemCount() > 0) {
            View firstView = mListView.getChildAt(0);
            if (firstView != null) {
                View avatar = ViewUtils.find(firstView, R.id.ivRole);
                if (mCoverGuide == null) {
                    mCoverGuide = new GuideHint(getNeActivity());
                }

                int viewType = mChatAdapter.getItemViewType(0);
                int[] location = new int[2];
                firstView.getLocationInWindow(location);
                int height = location[1];
                int width = avatar.getMeasuredWidth();
                int size = avatar.getHeight();


                if (mChatAdapter.isRight(viewType)) {
                    mCoverGuide.showHint(HintPo.HINT_PO.HINT_CHAT_COVER_RIGHT, DisplayUtil.getScreenWidthInPx() - width, height, width, size, 0.1f);
                } else {
                    mCoverGuide.showHint(HintPo.HINT_PO.HINT_Chat_Cover, width, height, width, size, 0.1f);
                }
                GuideChecker.setChatCover();
            }
        }
    }

    /**
     * Re-reads the arguments from the bundle and reloads; when nested in a parent fragment,
     * permission is forced on.
     */
    public void freshData(Bundle bundle) {
        liveId = bundle.getString(TAG_TID);
        if (null != getParentFragment())
            persission = true;
        else
            persission = bundle.getBoolean(KEY_LIVE_PERSISSION);

        selfSupport = bundle.getBoolean(KEY_LIVE_SELF_SUPPORT);
        loadChatInfo();
    }


    /**
     * Cancels pending page-id requests.
     */
    @Override
    public void onStop() {
        remove(getPageId());
        super.onStop();
    }

    /**
     * Jumps to the last item when the list has any.
     */
    public void setMsgLocation() {
        if (mListView.getAdapter().getItemCount() >= 1) {
            int layoutManager = mListView.getAdapter().getItemCount();
            mListView.scrollVerticallyToPosition(layoutManager - 1);
        }
    }

    /**
     * 请求聊天消息
     *
     * @param msgId      起始msgId
     * @param isRefersh  true 为新消息, false 为老消息
     */
    private void requestChatMsg(long msgId, final boolean isRefersh) {
        // Only older pages send len=20; new-message polls send just the start id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicid", liveId);
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("start", msgId + "");
        if (!isRefersh) {
            params.put("len", "20");
        }

        NESubscriber<RoomPageInfo> requestSubscriber = new NESubscriber<RoomPageInfo>() {
            @Override
            public void onNext(RoomPageInfo pageInfo) {
                // Null or empty pages, including the null the map step emits, change nothing.
                if (pageInfo == null || !CollectionUtils.hasElement(pageInfo.getMsg())) {
                    return;
                }

                ArrayList<ChatInfo.Message> msgList = (ArrayList<ChatInfo.Message>) pageInfo.getMsg();
                //新消息
                if (isRefersh) {
                    ArrayList<ChatInfo.Message> newDatas = new ArrayList<>();
                    for (ChatInfo.Message msg : msgList) {
                        // New messages are appended in order, skipping duplicates; newDatas keeps
                        // only those actually added.
                        if (!mChatAdapter.contains(msg)) {
                            mChatAdapter.addItem2Last(msg);
                            newDatas.add(msg);
                        }
                    }

                    // Treated as the user's own message when the last newly added message's
                    // nickname equals the account nickname.
                    boolean isSelf = false;
                    if (newDatas.size() > 0) {
                        isSelf = newDatas.get(newDatas.size() - 1).getNick_name().equals(AccountModel.getNickname());
                    }

                    // Jumps to the bottom when already there or when the message is the user's
                    // own.
                    if (onRcvScrollListener.isBottom() || isSelf) {
                        //到底部或者是自己发的消息 就直接跳转
                        mListView.scrollVerticallyToPosition(mChatAdapter.getItemCount() - 1);
                    } else {
                        //不是底部 显示tip
                        int viewLastPosition = CommonUtil.getRecycleLastVisiblePosition(mListView);
                        if (viewLastPosition > 0) {

                            // The tip shows only when more than two items lie below the last
                            // visible one. With last visible 10 and 13 items, 12 < 13 shows it;
                            // with 12 items it does not.
                            if (viewLastPosition + 2 < mChatAdapter.getItemCount()) {
                                if (getParentFragment() != null)
                                    ((LiveBaseFragment) getParentFragment()).chatHaveNewMsg();
                                else
                                    ((LiveBaseActivity) getNeActivity()).chatHaveNewMsg();
                            }
                        }
                    }
                    if (mLoadStateHelper != null && mChatAdapter.getItemCount() > 0)
                        mLoadStateHelper.loadSuccess();
                }
                //加载老消息
                else {
                    // Reversing before each front insert leaves the page in its received order:
                    // [a,b,c] becomes c, b, a, and inserting each first yields a,b,c.
                    Collections.reverse(msgList); //反向排序

                    int loadCounter = 0;
                    for (ChatInfo.Message msg : msgList) {
                        if (!isRefersh && !mChatAdapter.contains(msg)) {
                            mChatAdapter.addItem2First(msg);
                            loadCounter++;
                        }
                    }
                    isLoading.set(false);
                    // Scrolls to the last inserted index so the previously first message sits just
                    // below, then refreshes the whole list.
                    mListView.scrollVerticallyToPosition(loadCounter - 1);
                    mChatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSubscriberEnd(Object result) {
                // Also clears the loading flag when the stream ends.
                super.onSubscriberEnd(result);
                isLoading.set(false);
            }
        };

        // Parses the reply in the map step. A code of 1 becomes a RoomPageInfo; any other code
        // re-requests room info and emits null, as does malformed JSON.
        Subscription observable = ImoneyClient.getInstance().getLiveAPI().requestMoreChatInfo(params)
                .map(new Func1<String, RoomPageInfo>() {
                    @Override
                    public RoomPageInfo call(String jsonStr) {
                        try {
                            if (GsonUtils.isGoodJson(jsonStr)) {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                int statusCode = jsonObject.getInt("code");
                                if (statusCode == 1) {
                                    return GsonUtils.INSTANCE.toBean(jsonStr, RoomPageInfo.class);
                                } else {
                                    requestRoomInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .compose(RxSchedulers.<RoomPageInfo>io())
                .subscribe(requestSubscriber);
        // Registered under the page id so pause, stop and view destruction cancel it.
        add(getPageId(), observable);
    }

    @Override
    public void onClick(View v) {
        // An avatar tap decodes the tagged user id with the chat-room key and logs it when it
        // differs. Any other view counts as a reload: the list is cleared and room info fetched
        // again.
        if (v.getId() == R.id.ivRole) {
            String userId = ((ChatInfo.Message) v.getTag()).getUser_id();
            String decodeUserId = AES128.decode(userId, EnCryptType.CHATROOM);
            if (!userId.equals(decodeUserId))
                LayzLog.d("userId  %s", decodeUserId);
        } else {
            //此时是reload
            mChatAdapter.clear();
            requestRoomInfo();
        }
    }

    /**
     * 聊天室弹出菜单
     */
    private void initCommentPopWindow() {
        // Item one replies and item two copies; both ignore data that is not a chat message.
        commentPopWin = new TwoItemPopWindow(getActivity(), new TwoItemPopWindow.OnItemSelectListener() {
            @Override
            public void onClickItem1(Object data) {
                if (data != null && data instanceof ChatInfo.Message) {
                    ChatInfo.Message msgModel = (ChatInfo.Message) data;
                    onReply(msgModel);
                }
            }

            @Override
            public void onClickItem2(Object data) {
                if (data != null && data instanceof ChatInfo.Message) {
                    ChatInfo.Message msgModel = (ChatInfo.Message) data;
                    onCopy(msgModel);
                }
            }
        }, R.layout.pop_com_copy);
    }

    /**
     * Passes the message to the host reply callback, if set, then closes the popup.
     */
    private void onReply(ChatInfo.Message msgModel) {
        if (mReplyCallback != null)
            mReplyCallback.onReply2(msgModel);
        if (commentPopWin != null)
            commentPopWin.dismiss();
    }

    /**
     * Strips HTML tags before copying and toasting; a message with no text only closes the popup.
     */
    private void onCopy(ChatInfo.Message msgModel) {
        if (commentPopWin != null)
            commentPopWin.dismiss();
        if (StringUtils.hasText(msgModel.getMsg())) {
            String s = HtmlUtil.delHTMLTag(msgModel.getMsg());
            ClipBoardUtils.copy(getActivity(), s);
            ToastUtil.showToastShort(R.string.clip_success);
        }
    }

    @Override
    public void onScrollTopOrBottom(boolean isTop) {
        // go to top or bottom
        if (mListView.getAdapter().getItemCount() >= 1) {
            // Top gives index 0 and bottom the last index; pos is 1-based and reduced by one.
            int pos = isTop ? 1 : mListView.getAdapter().getItemCount();
            mListView.smoothScrollToPosition(pos - 1);
        }
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

}
