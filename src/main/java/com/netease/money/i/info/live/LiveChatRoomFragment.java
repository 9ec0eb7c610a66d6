/*
 * Shows a live room's chat list, loads its first page of messages, polls for newer ones and pages
 * in older ones as the user scrolls to the bottom. The adapter shares mDataList, so index 0 is the
 * anchor for newer messages and the last item is the anchor for older ones. The first-entry
 * response supplies the roomId and userId that later page requests need. A RefreshTimer calls
 * loadNewerInfo every FRESH_MSG_IN_SECONDS, and mLoadMoreMin stops the same older page from being
 * requested twice. Tapping a message opens a reply/copy popup, and tapping an avatar opens that
 * user's profile.
 */
package com.netease.money.i.info.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.controller.LiveController;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.guide.GuideChecker;
import com.netease.money.i.guide.hint.GuideHint;
import com.netease.money.i.guide.hint.HintPo;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.info.pojo.RoomInfo;
import com.netease.money.i.info.pojo.RoomPageInfo;
import com.netease.money.i.live.event.NoLiveEvent;
import com.netease.money.i.live.event.RequestLiveIDEvent;
import com.netease.money.i.live.fragment.LiveListFragment;
import com.netease.money.i.live.fragment.NELiveRoomFragment;
import com.netease.money.i.person.PersonalImoenyActivity;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.rest.NEDataListener;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.nr.biz.pc.sync.AES128;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class LiveChatRoomFragment extends BaseFragment implements View.OnClickListener, LoadStateHelper.OnReloadClickListener {
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    public static final String TAG_TID = LiveChatRoomFragment.class.getSimpleName() + "TAG_TID";
    public static final String TAG_ROOMID = LiveChatRoomFragment.class.getSimpleName() + "TAG_roomId";
    public static final String TAG_HASTOP = LiveChatRoomFragment.class.getSimpleName() + "TAG_HASTOP";
    /**
     * Polling interval in seconds passed to RefreshTimer, so loadNewerInfo runs about every 10
     * seconds while the timer is started.
     */
    public static final int FRESH_MSG_IN_SECONDS = 10;
    /**
     * Handed to ChatListAdapter in onViewCreated, so the adapter's changes show up here and
     * contains() checks here see them.
     */
    private ArrayList<ChatInfo.Message> mDataList = new ArrayList<>();
    /**
     * Lowest anchor already requested for older messages; starts at Integer.MAX_VALUE so the first
     * loadNextPage always passes its check, and is reset to that value whenever the list is
     * cleared or a page fails.
     */
    private AtomicLong mLoadMoreMin = new AtomicLong(Integer.MAX_VALUE);
    private AtomicLong mLoadMoreMax = new AtomicLong(0);
    private ChatListAdapter mDetailAdapter;
    private ObservableRecyclerView mListView;
    private RefreshTimer mRefreshNewTimer;
    private ILiveRoomCallBack mRoomCallBack;
    private LiveListFragment.OnReplyCallBack mReplyCallback;
    private TwoItemPopWindow commentPopWin = null;
    private LoadStateHelper mLoadStateHelper = null;
    private boolean noExpert;
    private NEDataListener mRoomInfoFreshListener, mRoomInfoFirstListener, mPageRoomListener;
    private String neUserId = null;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private long minIndex = -1;
    private String userId = null;
    private String roomId = "";

    private boolean isClickabel = false;
    GuideHint mCoverGuide;

    public String liveId;

    public static LiveChatRoomFragment newInstance(String tid, boolean hasTop) {

        LiveChatRoomFragment mLiveChatRoomFragment = new LiveChatRoomFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(TAG_TID, tid);
        mBundle.putBoolean(TAG_HASTOP, hasTop);
        mLiveChatRoomFragment.setArguments(mBundle);
        return mLiveChatRoomFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh start reads the id from newInstance arguments; after recreation,
            // onNESaveState's saved copy is used instead.
            liveId = getArguments().getString(TAG_TID);
        } else {
            liveId = savedInstanceState.getString(TAG_TID);
        }
        // Without a live id the network listeners stay null until a NELiveUpdateEvent supplies
        // one.
        initListenersIfLiveId();
    }

    private void initListenersIfLiveId() {
        if (StringUtils.hasText(liveId)) {
            initListeners();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ObservableRecyclerView) ViewUtils.find(view, R.id.scroll);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getNeActivity());
        mListView.setLayoutManager(mLinearLayoutManager);

        // Scroll callbacks and touch interception go to the parent fragment if it implements
        // ObservableScrollViewCallbacks, otherwise to the activity; in both cases the interception
        // group is the host's R.id.container view.
        if (getParentFragment() != null && getParentFragment() instanceof ObservableScrollViewCallbacks) {
            BaseFragment mParent = (BaseFragment) getParentFragment();
            View mContainer = mParent.getRootView();
            mListView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(mContainer, R.id.container));
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
        } else if (getNeActivity() != null && getNeActivity() instanceof ObservableScrollViewCallbacks) {
            Activity mActivity = getNeActivity();
            mListView.setTouchInterceptionViewGroup((ViewGroup) mActivity.findViewById(R.id.container));
            mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) mActivity);
        }

        LayzLog.i(" %s-----  %s", getNeTag(), "onCreateView");
        mDetailAdapter = new ChatListAdapter(getActivity(), mDataList);
        mDetailAdapter.setAvatarListener(this);
        mListView.setAdapter(mDetailAdapter);
        mDetailAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter stores each row's message as a tag under R.id.chat_message; the
                // popup is built once and reused, with only its content and anchor changed per
                // tap.
                ChatInfo.Message mMessage = (ChatInfo.Message) v.getTag(R.id.chat_message);
                if (null == commentPopWin) {
                    commentPopWin = initCommentPopWindow();
                }
                commentPopWin.setContent(mMessage);
                commentPopWin.location(v);
            }
        });
        mListView.addOnScrollListener(new OnRcvScrollListener() {

            @Override
            public void onBottom() {
                if (canLoadMore()) {
                    loadNextPage();
                }
            }
        });
        // Paired with the unregister in onDestroyView, so NoLiveEvent and NELiveUpdateEvent are
        // received only while the view exists.
        EventBusUtils.registere(this);
    }

    /**
     * 最后一个Item已显示且未处于加载状态时认为可以加载更多
     */
    private boolean canLoadMore() {
        boolean canLoad = false;
        View firstChild = mListView.getChildAt(0);
        View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
        if (firstChild != null && lastChild != null) {
            int lastVisibleItemPosition = mListView.getChildAdapterPosition(lastChild);
            int totalItemCount = mDetailAdapter.getItemCount();
            // Example: with 20 items and the last attached child at adapter position 19, 19 + 1 >=
            // 20 allows loading.
            if (lastVisibleItemPosition + 1 >= totalItemCount && !isLoading.get()) {
                canLoad = true;
            }
        }
        return canLoad;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isSameUser is false only when the account changed, so this branch runs only when the
        // account changed. neUserId is updated only inside this branch.
        if (!isSameUser()) {
            loadChatInfo();
            neUserId = AccountModel.getAccount(getActivity());
        }
        // The timer is created once and restarted on every resume; onDestroyView stops it.
        if (mRefreshNewTimer == null) {
            mRefreshNewTimer = new RefreshTimer(getActivity(), FRESH_MSG_IN_SECONDS, mRefresNewestListener);
        }
        mRefreshNewTimer.start();
    }

    @Override
    public void onAttach(Context context) {
        // The support Fragment's onAttach(Context) calls onAttach(Activity), so the activity
        // checks run first and a parent fragment implementing the same interfaces then replaces
        // those callbacks.
        super.onAttach(context);
        Fragment mParentFragment = getParentFragment();
        if (mParentFragment instanceof ILiveRoomCallBack) {
            mRoomCallBack = (ILiveRoomCallBack) mParentFragment;
        }
        if (mParentFragment instanceof LiveListFragment.OnReplyCallBack) {
            mReplyCallback = (LiveListFragment.OnReplyCallBack) mParentFragment;
        }
    }

    private void onAttachFragemtn(Fragment mParentFragment) {

    }

    @Override
    protected int getRootViewId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ILiveRoomCallBack) {
            mRoomCallBack = (ILiveRoomCallBack) activity;
        }
        if (activity instanceof LiveListFragment.OnReplyCallBack) {
            mReplyCallback = (LiveListFragment.OnReplyCallBack) activity;
        }
    }

    /**
     * A NoExpert event makes refreshEmpty show the no-expert state and, through isReloadClick,
     * turns off reload taps.
     */
    public void onEventMainThread(NoLiveEvent event) {
        if (event.getType() == NoLiveEvent.Type.NoExpert) {
            noExpert = true;
            refreshEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregistere(this);
        super.onDestroyView();
        if (mRefreshNewTimer != null) {
            mRefreshNewTimer.stop();
        }

    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // The helper must exist before loadChatInfo, because the empty and failure paths call
        // mLoadStateHelper.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.rlStateContent, true);
        loadChatInfo();
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Reloads only when the restored fragment has no messages; a list that already has
        // messages is kept as it is.
        if (!CollectionUtils.hasElement(mDataList)) {
            liveId = savedInstanceState.getString(TAG_TID);
            mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.rlStateContent, true);
            loadChatInfo();
        }
    }

    private void noChatRoom() {
        // refreshEmpty runs 400 ms later on the root view's queue instead of immediately.
        rootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshEmpty();
            }
        }, 400);
    }

    private void refreshEmpty() {
        if (!isAcitive(this)) {
            return;
        }
        // The no-expert state takes precedence; otherwise the message depends on whether the
        // network is reachable.
        if (noExpert) {
            mLoadStateHelper.loadFailed(getString(R.string.live_no_exist_expert),
                    R.drawable.live_no_exist_expert);
        } else {
            String s = !NetUtils.checkNetwork(getContext()) ? getString(R.string.error_network_retry) : getString(R.string.live_chat_no_chatroom);
            mLoadStateHelper.loadFailed(s, R.drawable.live_no_comment);
        }
    }

    public void onEventMainThread(NELiveUpdateEvent event) {
        // Acts only inside NELiveRoomFragment, where the live id comes from LiveController;
        // listeners are created here if onCreate had no id, and the list and paging minimum are
        // reset before the first-entry request.
        if (getParentFragment() instanceof NELiveRoomFragment) {
            liveId = LiveController.getInstance().getLiveId4NERoom();
            initListenersIfLiveId();
            mDetailAdapter.clearData();
            mLoadMoreMin.set(Integer.MAX_VALUE);
            requestRoomInfo();
        }
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(TAG_TID, liveId);
        outState.putString(TAG_ROOMID, roomId);
    }

    /**
     * 加载数据 如果tid为空，说明拿不到tid，该tab无效
     */
    public void loadChatInfo() {
        // newInstance never puts TAG_ROOMID, so for fragments it creates roomId becomes empty here
        // until the first-entry response sets it.
        roomId = getArguments().getString(TAG_ROOMID, "");
        if (StringUtils.hasText(liveId)) {
            mDetailAdapter.clearData();
            mLoadMoreMin.set(Integer.MAX_VALUE);
            requestRoomInfo();
        } else {
            noChatRoom();
        }
    }

    /**
     * Compares the current account with neUserId, the account cached by onResume.
     */
    public boolean isSameUser() {
        String currUrsId = AccountModel.getAccount(getActivity());
        boolean isSameUser = true;
        if (!StringUtils.equals(currUrsId, neUserId)) {
            isSameUser = false;
        }
        return isSameUser;
    }

    private void requestRoomInfo() {
        String url;
        if (AccountModel.isLogged(getActivity())) {
            // Logged-in users send their user id, nickname and head image with the request;
            // anonymous users send only the live id. Either response goes to
            // mRoomInfoFirstListener.
            url = AppAPI.getFirstEntry(liveId, CommentSendApi.getUserId(getActivity()), AccountModel.getNickname(getActivity()), AccountModel.getHeadImg(getActivity()), 20);
        } else {
            url = AppAPI.getFirstEntryUnLogin(liveId);
        }

        RestJsonRequest mRequest = new RestJsonRequest(Request.Method.GET, url, null, mRoomInfoFirstListener);
        VolleyUtils.addRequest(mRequest);
    }

    @Override
    public boolean isReloadClick() {
        if (noExpert) {
            return false;
        }
        return true;
    }

    @Override
    public void onReloadClick() {
        if (TextUtils.isEmpty(liveId)) {
            // No request can be built without a live id, so a RequestLiveIDEvent is posted on the
            // default bus instead.
            EventBus.getDefault().post(new RequestLiveIDEvent(1));
        } else {
            loadChatInfo();
        }
    }

    private void initListeners() {
        // Handles polling results for newer messages: the batch is reversed, messages already in
        // mDataList are filtered out, and the rest go to the adapter in one addNews call.
        mRoomInfoFreshListener = new NEDataListener<RoomPageInfo>() {

            @Override
            public void onSuccess(RoomPageInfo info) {
                if (!isAcitive(LiveChatRoomFragment.this)) {
                    return;
                }
                if (info != null && info.getMsg() != null && info.getMsg().size() > 0) {
                    ArrayList<ChatInfo.Message> list = (ArrayList<ChatInfo.Message>) info.getMsg();
                    Collections.reverse(list);
                    ArrayList<ChatInfo.Message> mTemp = new ArrayList<ChatInfo.Message>();
                    for (ChatInfo.Message chatMessage : list) {
                        if (!mDataList.contains(chatMessage)) {
                            mTemp.add(chatMessage);
                        }
                    }
                    mDetailAdapter.addNews(mTemp);
                }

            }

            @Override
            public void onFailure(Exception throwable) {
                super.onFailure(throwable);
            }
        };

        // Handles the first-entry response, which carries the initial message log and the room
        // description.
        mRoomInfoFirstListener = new NEDataListener<RoomInfo>() {

            @Override
            public void onSuccess(RoomInfo info) {
                if (!isAcitive(LiveChatRoomFragment.this)) {
                    return;
                }
                if (info != null) {
                    if (CollectionUtils.hasElement(info.getLast_log())) {
                        // An empty last_log shows the empty state, but the room data below is
                        // still read.
                        onLoadListSuccess(info);
                    } else {
                        refreshEmpty();
                    }
                    // userId and roomId are kept here because requestPage builds every later page
                    // URL from them.
                    userId = info.getMsg().getUser_id();
                    roomId = info.getMsg().getRoom_id();
                    if (mRoomCallBack != null) {
                        mRoomCallBack.roomInfo(info.getMsg());
                    }
                }

                // Polling starts only after the first load, because loadNewerInfo needs at least
                // one message to take its id.
                if (mRefreshNewTimer == null) {
                    mRefreshNewTimer = new RefreshTimer(getActivity(), FRESH_MSG_IN_SECONDS, mRefresNewestListener);
                }
                mRefreshNewTimer.start();
            }

            @Override
            public void onFailure(Exception throwable) {
                super.onFailure(throwable);
                if (!isAcitive(LiveChatRoomFragment.this)) {
                    return;
                }
                String errorTips = getString(R.string.error_chat);
                // Network errors get the retry message; any other failure gets the generic chat
                // error.
                if (throwable instanceof NetworkError) {
                    errorTips = getString(R.string.error_network_retry);
                    isClickabel = true;
                }
                if (!isAcitive(LiveChatRoomFragment.this)) {
                    return;
                }
                mLoadStateHelper.loadFailed(errorTips, 0);
            }
        };

        // Handles older pages: each non-duplicate message in the reversed batch is appended to the
        // end of the list.
        mPageRoomListener = new NEDataListener<RoomPageInfo>() {

            @Override
            public void onSuccess(RoomPageInfo info) {
                if (!isAcitive(LiveChatRoomFragment.this)) {
                    return;
                }
                if (info != null && info.getMsg() != null && info.getMsg().size() > 0) {
                    ArrayList<ChatInfo.Message> list = (ArrayList<ChatInfo.Message>) info.getMsg();
                    Collections.reverse(list);
                    for (ChatInfo.Message chatMessage : list) {
                        if (!mDataList.contains(chatMessage)) {
                            mDetailAdapter.addItem2Last(chatMessage);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception throwable) {
                super.onFailure(throwable);
                // Resets the minimum so the next loadNextPage passes its check and asks for the
                // same anchor again.
                mLoadMoreMin.set(Integer.MAX_VALUE);
            }
        };
    }

    /**
     * RoomInfo 第一次加载的结果
     */
    private void onLoadListSuccess(RoomInfo info) {
        // The log is reversed in place before being appended one message at a time, skipping
        // messages already present.
        ArrayList<ChatInfo.Message> list = info.getLast_log();
        Collections.reverse(list);
        for (ChatInfo.Message chatMessage : list) {
            if (!mDataList.contains(chatMessage)) {
                mDetailAdapter.addItem2Last(chatMessage);
            }
        }
        mLoadMoreMax.set(info.getMax_index());
        if (isAcitive(this)) {
            mLoadStateHelper.loadSuccess();
        }
    }

    RefreshTimer.RefreshListener mRefresNewestListener = new RefreshTimer.RefreshListener() {

        @Override
        public void onRefresh(boolean isAutoRefresh) {
            loadNewerInfo();
        }

    };

    private void loadNewerInfo() {
        // Nothing is requested until at least one message exists, so timer ticks do nothing before
        // the first load succeeds.
        if (CollectionUtils.hasElement(mDataList)) {
            ChatInfo.Message message = mDataList.get(0);
            long maxMsgId = message.getMsg_id();
            requestPage(maxMsgId, true);
        }
    }

    public void loadNextPage() {
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }
        ChatInfo.Message message = mDataList.get(mDataList.size() - 1);
        // A last id of 1 or less means there is no older message to ask for.
        if (message == null || message.getMsg_id() <= 1) {
            return;
        }
        // Example: last id 500 gives anchor 499, which is less than Integer.MAX_VALUE, so the page
        // is requested and the minimum becomes 499. Another onBottom before that page arrives
        // computes 499 again and is skipped; after older ids down to 480 arrive, anchor 479
        // passes.
        long temp = message.getMsg_id() - 1;
        if (temp < mLoadMoreMin.get()) {
            requestPage(temp, false);
            // Set after the request is queued but before it answers. A failed page resets the
            // minimum so the same anchor can be requested again.
            mLoadMoreMin.set(message.getMsg_id() - 1);
        }
    }

    /**
     * 插入一条聊天消息并滚动到顶部
     */
    public void refreshChat(ChatInfo.Message msg) {
        // Clears any empty or error state, because a locally sent message means there is now
        // something to show.
        if (isAcitive(this)) {
            mLoadStateHelper.loadSuccess();
        }
        mDetailAdapter.addTemp(msg);

        if (mDetailAdapter.getItemCount() > 0) {
            // Position 0 is where the newest messages sit, so the user sees the message just
            // added.
            mListView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The cover guide is shown only while the fragment is visible and only until GuideChecker
        // records it as seen.
        if (getUserVisibleHint() && !GuideChecker.isChatCover(getNeActivity())) {
            showCoverGuide();
        }
    }

    private void showCoverGuide() {
        if (CollectionUtils.hasElement(mDataList)) {
            View mFirstView = mListView.getChildAt(0);
            if (mFirstView != null) {
                View mCover = ViewUtils.find(mFirstView, R.id.ivRole);
                if (mCoverGuide == null) {
                    mCoverGuide = new GuideHint(getNeActivity());
                }
                // The first row's view type decides the side: right-side rows place the hint at
                // screen width minus the avatar width, other rows at the avatar width, both at the
                // row's window y.
                int type = mDetailAdapter.getItemViewType(0);
                int[] location = new int[2];
                mFirstView.getLocationInWindow(location);
                int y = location[1];
                int width = mCover.getMeasuredWidth();
                int height = mCover.getHeight();
                if (mDetailAdapter.isRight(type)) {
                    mCoverGuide.showHint(HintPo.HINT_PO.HINT_CHAT_COVER_RIGHT, DisplayUtil.getScreenWidthInPx() - width, y, width, height, 0.1f);
                } else {
                    mCoverGuide.showHint(HintPo.HINT_PO.HINT_Chat_Cover, width, y, width, height, 0.1f);
                }
                GuideChecker.setChatCover(getNeActivity());
            }
        }
    }

    private void requestPage(long mMinIndex, boolean isNew) {
        String url = AppAPI.getMoreChatInfo(liveId, roomId, userId, mMinIndex, isNew);
        RestJsonRequest mRequest;
        // isNew chooses the listener: newer results go to mRoomInfoFreshListener, older pages to
        // mPageRoomListener.
        if (!isNew) {
            mRequest = new RestJsonRequest(Request.Method.GET, url, null, mPageRoomListener);
        } else {
            mRequest = new RestJsonRequest(Request.Method.GET, url, null, mRoomInfoFreshListener);
        }

        VolleyUtils.addRequest(mRequest);
    }

    @Override
    public void onClick(View view) {
        // Avatar views carry their message as the plain tag; the user id is decoded with AES128
        // before launching the profile, and the decoded value is logged when it differs from the
        // raw one.
        if (view.getId() == R.id.ivRole) {
            ChatInfo.Message mMessage = (ChatInfo.Message) view.getTag();
            String conId = mMessage.getUser_id();
            String userId = AES128.decode(conId);
            if (!conId.equals(userId)) {
                LayzLog.e("userId  %s", userId);
            }
            PersonalImoenyActivity.launch(getNeActivity(), false, userId);
        } else {
            // Any other click resets the list and paging minimum and starts over from the
            // first-entry request.
            mDetailAdapter.clearData();
            mLoadMoreMin.set(Integer.MAX_VALUE);
            requestRoomInfo();
        }
    }

    private TwoItemPopWindow initCommentPopWindow() {
        // Item 1 replies to the message and item 2 copies it; the popup passes back the message
        // set through setContent.
        TwoItemPopWindow mItemPopWindow = new TwoItemPopWindow(getActivity(), new TwoItemPopWindow.OnItemSelectListener() {

            @Override
            public void onClickItem1(Object mObject) {
                if ((null != mObject) && (mObject instanceof ChatInfo.Message)) {
                    ChatInfo.Message mItemMessage = (ChatInfo.Message) mObject;
                    onReply(mItemMessage);

                }
            }

            @Override
            public void onClickItem2(Object mObject) {
                if ((null != mObject) && (mObject instanceof ChatInfo.Message)) {
                    ChatInfo.Message mItemMessage = (ChatInfo.Message) mObject;
                    onCopy(mItemMessage);
                }
            }

        }, R.layout.pop_com_copy);
        return mItemPopWindow;
    }

    private void onReply(ChatInfo.Message mItemMessage) {
        // The reply goes to whichever host callback onAttach picked, then the popup closes.
        if (mReplyCallback != null) {
            mReplyCallback.onReply2(mItemMessage);
        }
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
    }

    private void onCopy(ChatInfo.Message mMessage) {
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
        // The popup closes even when there is no text; HTML tags are removed before the text is
        // copied.
        if (StringUtils.hasText(mMessage.getMsg())) {
            String content = HtmlUtil.delHTMLTag(mMessage.getMsg());
            ClipBoardUtils.copy(getActivity(), content);
            ToastUtil.showToastShort(R.string.clip_success);
        }
    }
}
