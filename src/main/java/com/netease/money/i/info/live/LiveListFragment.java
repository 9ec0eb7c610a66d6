/*
 * Shows a live-message feed in a list that loads page by page and polls for new entries. When no
 * room id is known, or the fragment runs in single mode, it first fetches the id from a JSON
 * endpoint and then loads the default page; otherwise it asks for the next page directly. Each
 * response goes through a DataListener into onLoadSuccess, which hands the messages to a
 * background DataHandlerAsyn thread; that thread filters them, inserts date rows and posts the
 * result to dataHandler, which updates the adapter. After a page is shown, a RefreshTimer triggers
 * freshLoad, whose results are added as new items and announced with a tip. Callbacks to the host
 * activity or parent fragment report load results, room descriptions and reply actions.
 */
package com.netease.money.i.info.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.base.BaseListFragment;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.common.view.observerview.ScrollUtils;
import com.netease.money.i.info.InfoModel;
import com.netease.money.i.info.pojo.AbsLiveMessage;
import com.netease.money.i.info.pojo.ChatInfo;
import com.netease.money.i.info.pojo.DateMessage;
import com.netease.money.i.info.pojo.LiveInfo;
import com.netease.money.i.info.pojo.LiveItemMessage;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.rest.NEDataListener;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.rest.RestJsonResponseListener;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.i.ui.HelperH5Activity;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LiveListFragment extends BaseListFragment<LiveInfo, AbsLiveMessage> implements AdapterView.OnItemClickListener {
    /**
     * URL templates: LIVE_ALL takes the live id for the default page, LIVE_ALL_PAGE takes the live
     * id and a page number, and LIVE_REFRESH_PAGE takes the live id for the polling request.
     */
    public static final String LIVE_ALL = "http://live-data.example/liveAll/%d.json";
    public static final String LIVE_ALL_PAGE = "http://live-data.example/liveAll/%d/%d.json";
    public static final String LIVE_REFRESH_PAGE = "http://live-data.example/live/%d.json";
    LiveListAdapter adapter;
    private TextView mTvEmpty;
    public static final String TAG_LIVE_ID = "TAG_LIVE_ID";
    public static final String TAG_IS_SINGEL = "TAG_IS_SINGEL";
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Sentinel for no known room id; loadDate, freshLoad and onResume test against it before
     * building any room URL.
     */
    public static final int DEFAULT_LIVEID = Integer.MIN_VALUE;
    /**
     * The what codes of dataHandler messages: HasFresh marks polling results, HasPageData marks
     * results of a page load.
     */
    public static final int HasFresh = 0;
    public static final int HasPageData = 1;
    // loading 显示
    private View mViewLoading;
    // tips 显示
    private TextView mTvTips;
    /**
     * These may be taken from the host activity in onAttach and then replaced by the parent
     * fragment in onCreate, because onAttach runs first.
     */
    private OnReplyCallBack mReplyCallback;
    private ILiveRoomCallBack mLiveCallBack;
    OnLoadLiveListener mOnLoadLiveListener;
    /**
     * Created anew in each setupViews, started after page data arrives or on resume, and stopped
     * in onDestroyView.
     */
    RefreshTimer mRefreshTimer;
    /**
     * Feed order as last reported by the server; a response without an order string leaves it
     * unchanged. It decides where doFilter places date rows and messages.
     */
    boolean isAsc = false;
    /**
     * Room description last passed to liveDes; roomChange compares new descriptions with it so the
     * callback fires only on a change.
     */
    String oldDes = "";
    // 置顶的时候
    LiveItemMessage mTopMessage = null;
    private int liveid = DEFAULT_LIVEID;
    /**
     * Set true after any load finishes, success or failure; onResume starts polling only once it
     * is true.
     */
    private AtomicBoolean isLoaded = new AtomicBoolean(false);
    /**
     * In single mode the room id is fetched again on every loadDate, quoted messages are filtered
     * out, and unlinked items open no popup.
     */
    private boolean isSingele = true;
    private TwoItemPopWindow commentPopWin = null;

    /**
     * Builds only an argument bundle for single mode with no id; the caller attaches it to a
     * fragment.
     */
    public static Bundle newSingle() {
        Bundle args = new Bundle();
        args.putInt(TAG_LIVE_ID, DEFAULT_LIVEID);
        args.putBoolean(TAG_IS_SINGEL, true);
        return args;
    }

    public static LiveListFragment newInstance(int liveid, boolean isSingele) {
        Bundle args = new Bundle();
        args.putInt(TAG_LIVE_ID, liveid);
        args.putBoolean(TAG_IS_SINGEL, isSingele);
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreate, after onAttach, so a parent fragment implementing either callback
     * overrides the one taken from the activity; a null or non-implementing parent leaves the
     * activity callbacks in place.
     */
    private void onAttachFragmenet(Fragment mParentFragment) {
        if (mParentFragment != null && mParentFragment instanceof ILiveRoomCallBack) {
            mLiveCallBack = (ILiveRoomCallBack) mParentFragment;
        }

        if (mParentFragment != null && mParentFragment instanceof OnReplyCallBack) {
            mReplyCallback = (OnReplyCallBack) mParentFragment;
        }
    }

    /**
     * Implemented by the host to handle a reply chosen in the comment popup; only onReply is
     * called from this class.
     */
    public interface OnReplyCallBack {
        void onReply(LiveItemMessage mLiveItemMessage);

        public void onReply2(ChatInfo.Message message);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.frament_base_live;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ILiveRoomCallBack) {
            mLiveCallBack = (ILiveRoomCallBack) activity;
        }

        if (activity instanceof OnReplyCallBack) {
            mReplyCallback = (OnReplyCallBack) activity;
        }

        if (activity instanceof OnLoadLiveListener) {
            mOnLoadLiveListener = (OnLoadLiveListener) activity;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current liveid, which the live-id request may have filled in, so a recreated
        // fragment reads it in onCreate instead of the original argument.
        outState.putInt(TAG_LIVE_ID, liveid);
        outState.putBoolean(TAG_IS_SINGEL, isSingele);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The comment popup is closed and polling stops with the view; setupViews creates a fresh
        // timer when a view is built again.
        if (isPopShow()) {
            commentPopWin.dismiss();
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isPopShow()) {
            commentPopWin.dismiss();
        }
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Restoring state starts a new load: the next page for a known room in multi-room mode,
        // otherwise a new live-id request.
        loadDate();
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
    }

    private void setEmpty(String mText) {
        mTvEmpty.setText(mText);
    }

    @Override
    protected void setupViews(View view, Bundle mBundle) {

        mLvContent = (ListView) ViewUtils.find(view, R.id.scroll);
        mTvEmpty = (TextView) ViewUtils.find(view, R.id.tvEmpty);
        lvContentAdapter = getContentAdapter();
        mTvTips = (TextView) ViewUtils.find(view, R.id.tvLiveTip);
        mViewLoading = ViewUtils.find(view, R.id.pbWait);
        mLvContent.setAdapter(lvContentAdapter);
        // The padding header is added whenever hasTop is set, since each view, a restored one too,
        // is freshly inflated without it.
        if (hasTop) {

            mLvContent.addHeaderView(View.inflate(getNeActivity(), R.layout.pading_header, null));
        }

        // Reapplies the pinned message from the last response, because getContentAdapter creates a
        // new adapter for each view.
        if (mTopMessage != null) {
            adapter.setTopMessage(mTopMessage);
        }

        mLvContent.setOnItemClickListener(this);
        // Tapping the new-messages tip jumps to the first row, when the list has any, and hides
        // the tip.
        mTvTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getCount() > 0) {
                    mLvContent.setSelection(0);
                }
                mTvTips.setVisibility(View.GONE);
            }
        });
        setLoadMore();
        // The timer calls mTimerListener, which runs freshLoad; it is started later, by
        // dataHandler after page data or by onResume.
        mRefreshTimer = new RefreshTimer(getActivity(), 10, mTimerListener);
        //滚动条定位
        if (getParentFragment() instanceof ObservableScrollViewCallbacks) {
            final Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
                ScrollUtils.addOnGlobalLayoutListener(mLvContent, new Runnable() {
                    @Override
                    public void run() {
                        mLvContent.setSelection(initialPosition);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments so a live id resolved at runtime survives
        // recreation; on first creation the arguments must be set, as newInstance does.
        if (savedInstanceState != null) {
            liveid = savedInstanceState.getInt(TAG_LIVE_ID);
            isSingele = savedInstanceState.getBoolean(TAG_IS_SINGEL);
        } else {
            liveid = getArguments().getInt(TAG_LIVE_ID);
            isSingele = getArguments().getBoolean(TAG_IS_SINGEL);
        }
        onAttachFragmenet(getParentFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only when a room id is known and at least one load has finished, so no
        // refresh request goes out before the first load completes.
        if (mRefreshListener != null && liveid != DEFAULT_LIVEID && isLoaded.get()) {
            mRefreshTimer.start();
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            JumpInfo jumpInfo = activity.getJumpInfo();
            // A pending jump of type 6 from MainActivity scrolls this list to the top;
            // resetJumpInfo clears it so it acts only once.
            if (jumpInfo != null && jumpInfo.getJumpType() == 6) {
                if (mLvContent != null) {
                    mLvContent.setSelection(0);
                }
                activity.resetJumpInfo();
            }

        }
    }

    @Override
    public ArrayListAdapter<AbsLiveMessage> getContentAdapter() {

        // Each call makes a new adapter over the shared dataList and stores it in adapter, the
        // field that dataHandler and onLoadSuccess update.
        adapter = new LiveListAdapter(getActivity(), dataList);
        return adapter;
    }

    @Override
    protected void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        super.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Scrolling back to the first item hides the tip, the same as tapping it.
        if (firstVisibleItem == 0) {
            mTvTips.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook that DataListener.onFailure calls before its shared failure handling.
     */
    @Override
    public void onLoadFailure(Exception mThrowable) {
    }

    @Override
    public void loadDate() {
        // Example: a multi-room fragment with liveid 42 loads nextpage; a single-mode fragment, or
        // one still holding DEFAULT_LIVEID, requests the id first and mLiveIdListener then loads
        // the default page.
        if (liveid != DEFAULT_LIVEID && !isSingele) {
            loadPage(nextpage);
        } else {
            requestLiveId();
        }
    }

    @Override
    public void loadPage(long pageNo) {
        String url = null;
        // DEAFAULT_PAGE maps to the room's full feed URL and a positive number to that page; any
        // other value builds no URL, so no request is sent.
        if (pageNo == DEAFAULT_PAGE) {
            url = String.format(LIVE_ALL, liveid);
        } else if (pageNo > 0) {
            url = String.format(LIVE_ALL_PAGE, liveid, pageNo);
        }
        if (!TextUtils.isEmpty(url)) {
            // Page responses go to mDataListener, whose isRefresh is false, so they update
            // nextpage and arrive at dataHandler as HasPageData.
            RestJsonRequest mRequest = new RestJsonRequest(Request.Method.GET, url, null, mDataListener);
            VolleyUtils.addRequest(mRequest);
        }
    }

    private static final String GET_LIVE_ID = "http://money-api.example/app/api/info/live.json";

    public void requestLiveId() {
        RestJsonRequest mLiveIdRequest = new RestJsonRequest(Request.Method.GET, GET_LIVE_ID, null, mLiveIdListener);
        VolleyUtils.addRequest(mLiveIdRequest);
    }

    /**
     * Both listeners are DataListener instances: this one, with isRefresh true, serves polling,
     * and mDataListener, with false, serves page loads; the flag controls paging, messaging and
     * error display downstream.
     */
    private DataListener mRefreshListener = new DataListener(true);
    RefreshTimer.RefreshListener mTimerListener = new RefreshTimer.RefreshListener() {

        @Override
        public void onRefresh(boolean isAutoRefresh) {
            freshLoad();
        }
    };
    private DataListener mDataListener = new DataListener(false);

    /**
     * Receives a parsed LiveInfo response; isRefresh is fixed per instance.
     */
    class DataListener extends NEDataListener<LiveInfo> {
        private boolean isRefresh = false;

        public DataListener(boolean mIsRefresh) {
            isRefresh = mIsRefresh;
        }

        @Override
        public void onFailure(Exception mThrowable) {
            super.onFailure(mThrowable);
            onLoadFailure(mThrowable);

            if (mOnLoadLiveListener != null) {
                mOnLoadLiveListener.onLiveFailure();
            }
            // Flags and views are touched only while the fragment is active; a network error
            // during polling leaves the list as is, while on a page load it shows the timeout
            // text.
            if (BaseFragment.isAcitive(getFragment())) {
                isLoaded.getAndSet(true);
                isLoading.getAndSet(false);
                hideLoading();
                if (mThrowable instanceof NetworkError) {
                    if (!isRefresh) {
                        setEmpty(getString(R.string.error_network_timeout));
                    }
                }
            }
        }

        @Override
        public void onSuccess(LiveInfo info) {
            // Messages are processed asynchronously, so loading is hidden before the items appear;
            // dataHandler hides it again for page data.
            onLoadSuccess(info, isRefresh);
            hideLoading();
            if (mOnLoadLiveListener != null) {
                mOnLoadLiveListener.onLiveSuccess();
            }
        }
    }

    RestJsonResponseListener mLiveIdListener = new RestJsonResponseListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            if (mOnLoadLiveListener != null) {
                mOnLoadLiveListener.onLiveFailure();
            }
            if (BaseFragment.isAcitive(LiveListFragment.this)) {
                isLoaded.getAndSet(true);
                isLoading.getAndSet(false);
                hideLoading();
                if (error instanceof NetworkError) {
                    setEmpty(getString(R.string.error_network_timeout));
                }
            }
        }

        @Override
        public void onSuccess(JSONObject mJSONObject) {
            super.onSuccess(mJSONObject);
            // Only status 0 is accepted; the room id comes from "data" through optInt, which
            // yields 0 if absent, and the default page is then loaded. Any other status sends no
            // further request.
            if (mJSONObject.optInt("status", -1) == 0) {
                liveid = mJSONObject.optInt("data");
                loadPage(DEAFAULT_PAGE);
            }
        }
    };

    private void freshLoad() {
        // Only a known room is polled; results go to mRefreshListener and arrive at dataHandler as
        // HasFresh.
        if (liveid != DEFAULT_LIVEID) {
            String url = String.format(LIVE_REFRESH_PAGE, liveid);
            RestJsonRequest mRequest = new RestJsonRequest(Request.Method.GET, url, null, mRefreshListener);
            VolleyUtils.addRequest(mRequest);
        }
    }

    private int loadSuccess = 0;

    /**
     * Stores the pinned message, starts a DataHandlerAsyn to filter the messages, and reports the
     * room. Example: a first response with room name R and trigger "on" differs from oldDes "", so
     * liveDes(R, false) is called and hasChat becomes true; an identical later response triggers
     * no call. A null info changes nothing, not even the loading flags.
     */
    protected synchronized void onLoadSuccess(LiveInfo info, boolean isRefresh) {
        if (info != null) {
            mTopMessage = info.getTopMessage();
            String chatRoomTrigger = info.getChatRoomTrigger();
            new DataHandlerAsyn(info, isRefresh).start();
            adapter.setTopMessage(mTopMessage);
            if (mLiveCallBack != null) {
                String des = info.getRoomName();
                boolean isChatRoomTriggerOn = StringUtils.equals(chatRoomTrigger, "on");
                // Equivalent to: the trigger has text and roomChange is true; the second liveDes
                // argument is true when the trigger is not "on".
                if (!(!StringUtils.hasText(chatRoomTrigger) || !roomChange(des, isChatRoomTriggerOn))) {
                    mLiveCallBack.liveDes(des, isChatRoomTriggerOn ? false : true);

                    hasChat = isChatRoomTriggerOn;
                    oldDes = des;
                }
            }

            // Flags are set here, while the list itself is updated later through dataHandler.
            isLoaded.getAndSet(true);
            isLoading.getAndSet(false);
        }
    }

    /**
     * True when the description differs from oldDes or the chat state differs from hasChat.
     */
    private boolean roomChange(String mDes, boolean mIsChatRoomTriggerOn) {
        return !StringUtils.equals(mDes, oldDes) || mIsChatRoomTriggerOn != hasChat;
    }

    private void hideLoading() {
        mViewLoading.setVisibility(View.GONE);
    }

    private void showTip() {
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(ResUtils.getString(getActivity(), R.string.live_has_news));
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Polling results show the tip and go through addNewsList; page data goes
     * through addData, hides loading and starts polling only while a view exists; both end with
     * notifyDataSetChanged.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            List<AbsLiveMessage> newMessages = (List<AbsLiveMessage>) msg.obj;
            if (what == HasFresh) {
                if (CollectionUtils.hasElement(newMessages) && newMessages.size() > 0) {
                    showTip();
                }
                if (CollectionUtils.hasElement(newMessages)) {
                    adapter.addNewsList(newMessages);
                }
            } else {
                adapter.addData(newMessages);

                hideLoading();
                if (getView() != null) {
                    mRefreshTimer.start();
                }
            }
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Filters one response off the handler thread and posts the result; nothing is posted when the
     * response has no messages or all are filtered out.
     */
    public class DataHandlerAsyn extends Thread {
        LiveInfo info;
        boolean isRefresh;

        public DataHandlerAsyn(LiveInfo mLiveInfo, boolean isFresh) {
            info = mLiveInfo;
            this.isRefresh = isFresh;
        }

        @Override
        public void run() {
            List<LiveItemMessage> messageList = info.getMessages();
            if (CollectionUtils.hasElement(messageList)) {
                // The order is updated only when the server sends one; otherwise the previous
                // isAsc stays.
                if (StringUtils.hasText(info.getOrder())) {
                    LiveListFragment.this.isAsc = "asc".equals(info.getOrder());
                }
                // Only page loads advance nextpage, so polling responses leave paging where it
                // was.
                if (!isRefresh) {
                    nextpage = info.getNextPage();
                }
                List<AbsLiveMessage> newMessages = doFilter(messageList, LiveListFragment.this.isAsc, isRefresh);
                if (CollectionUtils.hasElement(newMessages)) {
                    Message mMessage;
                    if (isRefresh) {
                        mMessage = dataHandler.obtainMessage();
                        mMessage.what = HasFresh;
                        mMessage.obj = newMessages;
                        dataHandler.sendMessage(mMessage);
                    } else {
                        mMessage = dataHandler.obtainMessage();
                        mMessage.what = HasPageData;
                        mMessage.obj = newMessages;
                        dataHandler.sendMessage(mMessage);
                    }
                }
            }

        }
    }

    /**
     * Chat state last reported through liveDes; onItemClick opens the comment popup only when it
     * is true.
     */
    private boolean hasChat = false;
    private boolean hasTop = false;

    @SuppressWarnings("unchecked")
    private List<AbsLiveMessage> doFilter(List<LiveItemMessage> mItemMessages, boolean isAsc, boolean isRefresh) {
        List<AbsLiveMessage> temList = null;
        if (CollectionUtils.hasElement(mItemMessages)) {
            temList = new ArrayList<AbsLiveMessage>();
            long currentTime = System.currentTimeMillis();
            for (LiveItemMessage mItemMessage : mItemMessages) {
                if (!isDirtyMessage(mItemMessage)) {
                    if (mItemMessage.getMsg() != null && (StringUtils.hasText(mItemMessage.getMsg().getContent()) || CollectionUtils.hasElement(mItemMessage.getImages()))) {
                        boolean isToday = false;
                        long targetTime = mItemMessage.getTimeMillis();
                        String date = DateUtils.getMMDD(mItemMessage.getTimeMillis());
                        DateMessage dayMessage = new DateMessage(date);
                        // A day difference of 0 marks a message from today, which gets no date
                        // row.
                        if (DateUtils.daySpaceInChina(currentTime, targetTime) != 0) {
                            if (!dataList.contains(dayMessage) && !temList.contains(dayMessage)) {

                                if (isAsc) {
                                    temList.add(0, dayMessage);
                                }
                                else {
                                    temList.add(dayMessage);
                                }
                            }
                        }
                        else {
                            isToday = true;
                        }
                        if (!isAsc) {
                            if (!dataList.contains(mItemMessage)) {
                                temList.add(mItemMessage);
                            }
                        }
                        else {
                            // When no date row sits in the result, for today or because the row is
                            // already in dataList, the message goes to position 0.
                            int dayPos = temList.indexOf(dayMessage);
                            int pos;
                            if (dayPos >= 0) {
                                pos = dayPos + 1;
                            }
                            else {
                                pos = 0;
                            }
                            if (!dataList.contains(mItemMessage)) {
                                if (isToday) {
                                    temList.add(0, mItemMessage);
                                }
                                else {
                                    temList.add(pos, mItemMessage);
                                }
                            }

                        }
                    }
                }
            }
        }
        return temList;
    }

    private boolean isDirtyMessage(LiveItemMessage mItemMessage) {
        // Because && binds tighter than ||, a video or album always marks a message dirty, while a
        // quote does so only in single mode.
        return mItemMessage.getVideo() != null || mItemMessage.getAlbum() != null || mItemMessage.getQuote() != null && isSingele;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Header rows such as the padding header shift adapter positions, so they are subtracted;
        // a tap on a header gives a negative position and is ignored.
        position = position - mLvContent.getHeaderViewsCount();
        if (position >= 0) {
            AbsLiveMessage item = (AbsLiveMessage) lvContentAdapter.getItem(position);

            if (item instanceof LiveItemMessage) {

                LiveItemMessage message = (LiveItemMessage) item;

                String url = message.getMsg().getHref();
                // A linked message is marked read by its doc id and opens in the news viewer for
                // info URLs or the H5 page otherwise; an unlinked one opens the reply/copy popup
                // only outside single mode with chat on.
                if (StringUtils.hasText(url)) {
                    url = CommonUtil.getNotAdapter(url);
                    InfoModel.addReadedInfo(getActivity(), CommonUtil.getDocIdFromUrl(url));
                    if (CommonUtil.isInfoUrl(url)) {
                        NewsWebActivity.lanuch(getActivity(), "", url);

                    } else {
                        HelperH5Activity.lanuch(getNeActivity(),"",url);
                    }
                }
                else if (!isSingele) {

                    if (hasChat) {
                        // The popup is created on first use and reused with new content for later
                        // taps.
                        if (commentPopWin == null) {
                            commentPopWin = initCommentPopWindow();
                        }

                        commentPopWin.setContent(message);
                        commentPopWin.location(view);
                    }
                }
            }
        }
    }

    /**
     * Item 1 replies and item 2 copies and shows a toast; each closes the popup through onReply or
     * onCopy.
     */
    private TwoItemPopWindow initCommentPopWindow() {
        TwoItemPopWindow mItemPopWindow = new TwoItemPopWindow(getActivity(), new TwoItemPopWindow.OnItemSelectListener() {

            @Override
            public void onClickItem2(Object mObject) {
                if (mObject != null && mObject instanceof LiveItemMessage) {
                    LiveItemMessage mItemMessage = (LiveItemMessage) mObject;
                    onCopy(mItemMessage);
                    ToastUtil.showToastShort(R.string.clip_success);
                }
            }

            @Override
            public void onClickItem1(Object mObject) {
                if (mObject != null && mObject instanceof LiveItemMessage) {
                    LiveItemMessage mItemMessage = (LiveItemMessage) mObject;
                    onReply(mItemMessage);
                }
            }
        }, R.layout.pop_com_copy);
        return mItemPopWindow;
    }

    /**
     * Passes the message to the host callback if one is set, then closes the popup.
     */
    private void onReply(LiveItemMessage mLiveItemMessage) {
        if (mReplyCallback != null) {
            mReplyCallback.onReply(mLiveItemMessage);
        }
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }
    }

    private void onCopy(LiveItemMessage mLiveItemMessage) {
        if (commentPopWin != null) {
            commentPopWin.dismiss();
        }

        // HTML tags are stripped so the clipboard gets plain text; a message without content
        // copies nothing.
        if (mLiveItemMessage.getMsg() != null && StringUtils.hasText(mLiveItemMessage.getMsg().getContent())) {
            String content = HtmlUtil.delHTMLTag(mLiveItemMessage.getMsg().getContent());

            ClipBoardUtils.copy(getActivity(), content);
        }
    }

    private boolean isPopShow() {
        return commentPopWin != null ? commentPopWin.isShowing() : false;
    }

    /**
     * onLiveSuccess follows each DataListener success; onLiveFailure follows failures of page,
     * polling and live-id requests.
     */
    public interface OnLoadLiveListener {
        void onLiveSuccess();

        void onLiveFailure();
    }

}
