/*
 * Runs a live room screen as a base class for concrete rooms. It binds the views, puts three pages
 * (live feed, chat, contributions) in a ViewPager and routes button clicks to sharing, chat, gifts
 * and reply screens. Subclasses fill roomId, mExpertInfo and title through reqLiveInfo and then
 * call refreshUI, which pushes that data into the pages already built and redraws the buttons.
 * onViewCreated calls launch before the adapter exists, and launch creates the RefreshTimer that
 * onResume starts and onStop stops. Gift barrages come in as EventBus events between the register
 * in onViewCreated and the unregister in onDestroyView.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.netease.money.i.R;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.BarrageNewHelper;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.util.tasks.SaveBitmapTask;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.info.live.CacheFragmentStatePagerAdapter;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.main.info.live.ILiveRoomCallBack;
import com.netease.money.i.main.info.live.LiveChatRoomFragment;
import com.netease.money.i.main.info.live.LiveUtils;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.info.pojo.UserCount;
import com.netease.money.i.main.live.SendGiftActivity;
import com.netease.money.i.main.live.event.GiftListUpdateEvent;
import com.netease.money.i.main.live.event.GiftSendedEvent;
import com.netease.money.i.live.event.NoLiveEvent;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.live.pojo.GiftMessageInfo;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.toolsdk.share.CommonShareModel;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;


/**
 * 直播室页面的基类,实现观看直播逻辑
 */
public abstract class LiveBaseFragment extends BaseFragment implements ShareDialogFragment.OnSelectPlate, LiveListFragment.OnReplyCallBack, ILiveRoomCallBack, View.OnClickListener {


    @Override
    protected int getRootViewId() {
        return R.layout.live_room_layout;
    }

    /**
     * The root that BarrageNewHelper draws over; setGiftAnimLocation measures against its height.
     */
    @Bind(R.id.live_room_root)
    RelativeLayout mRootView;

    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.pager_wrapper)
    FrameLayout mPagerWrapper;

    @Bind(R.id.ivHeader)
    CircleImageView mIvHeader;
    @Bind(R.id.tvTitle)
    TextView mTvTitle;
    @Bind(R.id.top_header)
    RelativeLayout mTopHeader;
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabs;
    @Bind(R.id.header)
    LinearLayout mHeader;
    @Bind(R.id.container)
    FrameLayout mInterceptionLayout;
    @Bind(R.id.ivHolder)
    CircleImageView mIvHolder;
    @Bind(R.id.tvTitleHolder)
    TextView mTvTitleHolder;

    @Bind(R.id.tvNickName)
    TextView tvNickName;
    @Bind(R.id.tvFollowCount)
    TextView tvFollowCount;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.ivShare)
    ImageView mIvShare;
    @Bind(R.id.ivChat)
    ImageView mIvChat;
    @Bind(R.id.ivGift)
    ImageView mIvGift;
    @Bind(R.id.ivFollow)
    ImageView mIvFollow;
    @Bind(R.id.tvFollow)
    TextView mTvFollow;
    @Bind(R.id.llPayAttention)
    LinearLayout mLLc;
    @Bind(R.id.llBtnContainer)
    LinearLayout llBtnContainer;

    @Bind(R.id.rlFollow)
    RelativeLayout rlFollow;
    @Bind(R.id.llMore)
    LinearLayout llMore;
    /**
     * The two tip buttons are shown only while their tab is current and its matching new-message
     * flag is set.
     */
    @Bind(R.id.btn_live_more_msg_tip)
    Button btnLiveMoreMsgTip;
    @Bind(R.id.btn_chat_more_msg_tip)
    Button btnChatMoreMsgTip;


    LiveListPagerAdapter mLiveListPagerAdapter;

    boolean isExpertExist = true;//判断大v是否存在

    /**
     * Filled in pixels from dimension resources in onViewCreated.
     */
    int tabLayoutHeight = 0;//虚拟的tab
    int topHeaderHeight = 0;

    /**
     * Stays null or empty until a subclass fills it. Until then requestUserCount stops the timer,
     * onSelect shows a toast, addCount does nothing and the pages get "".
     */
    protected String roomId;
    protected ExpertInfo mExpertInfo;
    /**
     * Used as the share title, and as the share description when no digest has arrived.
     */
    protected String title = "";

    protected BarrageNewHelper barrageHelper;


    /**
     * KEY_EXPERT and KEY_LIVEID are the keys onNESaveState writes into the saved state.
     */
    public static final String KEY_EXPERT = "KEY_EXPERT";
    public static final String KEY_INFO_LIVE = "info_live";
    public static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_LIVEID = "live_id";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen first, because every later step in this method touches bound views.
        ButterKnife.bind(this, view);

        // onDestroyView sets the helper to null, so a recreated view gets a new helper built on
        // its own root view.
        if (barrageHelper == null) {
            barrageHelper = new BarrageNewHelper(mRootView);
        }
        tabLayoutHeight = DisplayUtil.dimen2Px(getNeActivity(), R.dimen.tab_height);
        topHeaderHeight = DisplayUtil.dimen2Px(getNeActivity(), R.dimen.expert_toolbar_height);

        // launch runs before the adapter is set, so subclasses can fill roomId and mExpertInfo
        // first; createItem reads both when the pages are built.
        launch(savedInstanceState);
        // The adapter is created once per view; refreshViewPager hands changed room data to its
        // pages.
        if (mLiveListPagerAdapter == null) {
            mLiveListPagerAdapter = new LiveListPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(mLiveListPagerAdapter);
        }
        // With 3 pages and a limit of 2, every page stays alive at once, so refreshViewPager and
        // onClick can reach each one through getItemAt.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Remembered so that refreshViewPager and requestLiveId bring the user back to
                // this tab.
                curTabIndex = position;
                // mEvents and mTags are indexed by tab position: 0 is live, 1 is chat and 2 is
                // contributions.
                AnchorUtil.setEvent(getNeActivity(), mEvents.get(position), mTags.get(position));

                // The share, chat and gift buttons are hidden on the contributions tab only.
                llBtnContainer.setVisibility(position == 2 ? View.GONE : View.VISIBLE);

                if (barrageHelper != null) {
                    // This passes true only when position is 2. For example, position 0 gives
                    // false and hides the barrage.
                    barrageHelper.toggleDisplay(position != 2 ? false : true);
                }
                // A tip dismissed by switching tabs comes back when the user returns, as long as
                // its flag is still set.
                btnLiveMoreMsgTip.setVisibility(position == 0 && liveHaveNewMsg ? View.VISIBLE : View.GONE);
                btnChatMoreMsgTip.setVisibility(position == 1 && chatHaveNewMsg ? View.VISIBLE : View.GONE);
            }
        });
        // A 2dp bottom border in the tab indicator colour.
        int tabIndiHeight = DisplayUtil.dp2px(getNeActivity(), 2);
        mSlidingTabs.setDefaultBottomBorderHeightAndColor(tabIndiHeight, ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
        mLLc.setOnClickListener(this);
        mSlidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabs.setSelectedIndicatorColors(ResUtils.getColor(getNeActivity(), R.color.actionbar_bg));
        mSlidingTabs.setSelectedIndicatorHeight(4);
        mSlidingTabs.setDistributeEvenly(false);
        // Called last, after the adapter is set and the tab view is set up, so the tabs are built
        // from the adapter's titles.
        mSlidingTabs.setViewPager(mPager);

        mIvShare.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        btnLiveMoreMsgTip.setOnClickListener(this);
        btnChatMoreMsgTip.setOnClickListener(this);
        AnchorUtil.setEvent(getNeActivity(), "WATCH_LIVE", "看直播");
        // Starts delivery of the gift and NoLive events handled below.
        EventBus.getDefault().register(this);
    }


    protected void launch(Bundle savedInstanceState) {
        // Created here with an interval of 30L; onResume starts it and onStop stops it.
        mRefreshCountTimer = new RefreshTimer(getNeActivity(), 30L, mRefreshUserCountListener);
        // The hook requests room data; refreshButtons then draws the buttons with whatever state
        // is already present.
        reqLiveInfo();
        refreshButtons();
    }

    /**
     * Asks for the room's live info; defined in sub class
     */
    protected void reqLiveInfo() {

    }

    /**
     * Asks for the room again, staying on the given tab
     */
    public void requestLiveId(int index) {
        // Storing the index before the request means the refreshUI that follows reselects this
        // tab.
        curTabIndex = index;
        reqLiveInfo();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    protected Intent getIntent() {
        return getNeActivity().getIntent();
    }


    protected void refreshUI() {
        // a subclass may post this after the view is gone
        if (isDestroyView) {
            // isDestroyView guards the pager and buttons, which are unbound by then.
            return;
        }
        refreshViewPager();
        refreshButtons();
    }


    /**
     * defined in sub class
     */
    protected void refreshButtons() {

    }

    //定时刷新直播间人数
    private RefreshTimer mRefreshCountTimer;
    /**
     * Each timer tick requests the current viewer count.
     */
    RefreshTimer.RefreshListener mRefreshUserCountListener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            requestUserCount();
        }
    };
    /**
     * The anonymous OkJsonParser subclass keeps the UserCount type so the response can be parsed
     * into it.
     */
    OkCallback<UserCount> mUserCountOkCallback = new OkCallback<UserCount>(new OkJsonParser<UserCount>() {
    }) {
        @Override
        public void onSuccess(int responseCode, UserCount entity) {
            // A response that arrives after the fragment has become inactive is dropped.
            if (isAcitive(LiveBaseFragment.this)) {
                if (entity != null && entity.getMsg() != null) {
                    try {
                        // user_count arrives as a string. For example, "123" becomes 123 and is
                        // passed to roomCount, while a non-numeric value is caught and dropped.
                        long count = Long.valueOf(entity.getMsg().getUser_count());
                        roomCount(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A failed request is ignored and the next timer tick tries again.
        @Override
        public void onFailure(Throwable throwable) {

        }
    };


    /**
     * With no roomId there is nothing to poll, so the timer stops itself instead of sending
     * requests.
     */
    protected void requestUserCount() {
        if (StringUtils.hasText(roomId)) {
            // The URL doubles as the request tag.
            String url = AppAPI.getUserCount("" + roomId, 1);
            OkHttpProxy.get().url(url).tag(url).execute(mUserCountOkCallback);
        } else {
            // The timer is restarted by the next onResume, so polling resumes once roomId is set.
            mRefreshCountTimer.stop();
        }
    }

    public void onResume() {
        super.onResume();
        // Polling runs only while the fragment is between onResume and onStop.
        mRefreshCountTimer.start();
    }


    protected void addCount() {
        //增加1次页面点击次数
        if (StringUtils.hasText(roomId)) {
            // Counts a visit to the room, and only once roomId is known.
            RxLive.getInstance().tryRequestJoinRoom(roomId);
        }

    }

    /**
     * The pages already made take the current roomId, start time and permission; the previous tab
     * is restored afterwards.
     */
    private void refreshViewPager() {
        // Rebuilds the adapter if none is present and sets it on the pager.
        if (mLiveListPagerAdapter == null) {
            mLiveListPagerAdapter = new LiveListPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(mLiveListPagerAdapter);
        }
        Bundle data = new Bundle();
        // The pages get "" instead of null when roomId is missing; the TAG_TID entry on the next
        // line follows the same rule for the chat page.
        data.putString(LiveListFragment.KEY_LIVE_ID, TextUtils.isEmpty(roomId) ? "" : roomId);
        data.putString(LiveChatRoomFragment.TAG_TID, TextUtils.isEmpty(roomId) ? "" : roomId);
        data.putLong(LiveListFragment.KEY_LIVE_START, getStartTime());
        data.putBoolean(LiveListFragment.KEY_LIVE_PERSISSION, getPermission());
        // The instanceof checks also cover pages that have not been created yet, where getItemAt
        // returns nothing usable.
        if (mLiveListPagerAdapter.getItemAt(0) instanceof LiveListFragment) {
            ((LiveListFragment) mLiveListPagerAdapter.getItemAt(0)).freshData(data);
        }
        if (mLiveListPagerAdapter.getItemAt(1) instanceof LiveChatRoomFragment) {
            ((LiveChatRoomFragment) mLiveListPagerAdapter.getItemAt(1)).freshData(data);
        }
        // Asks the pager to redraw its pages after the data is pushed in.
        mLiveListPagerAdapter.notifyDataSetChanged();
        // Tab 0 is the pager's default, so only a later tab has to be selected again.
        if (curTabIndex > 0) {
            mPager.setCurrentItem(curTabIndex);
        }
    }


    /**
     * Looks up the page at the pager's current position in the adapter's cache.
     */
    private Fragment getCurrentFragment() {
        return mLiveListPagerAdapter.getItemAt(mPager.getCurrentItem());
    }


    public void onStop() {
        super.onStop();
        // Checked for null because launch may not have run, and then no timer exists.
        if (mRefreshCountTimer != null) mRefreshCountTimer.stop();
    }

    /**
     * Set by liveDes and used as the share description.
     */
    private String digest;
    /**
     * Both lists must keep the tab order 0 live, 1 chat, 2 gift, because onPageSelected indexes
     * them by position.
     */
    private List<String> mEvents = Arrays.asList("LIVE", "CHAT", "GIFT");
    private List<String> mTags = Arrays.asList("直播", "聊天", "贡献");
    protected int curTabIndex = 0;

    /**
     * Builds the three fixed pages under the child fragment manager, each under its own tag and
     * with key/value arguments.
     */
    public class LiveListPagerAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Read when the adapter is built, so this array must hold at least getCount() entries.
         */
        String[] titles = getResources().getStringArray(R.array.live_titles);

        @Override
        protected Fragment createItem(int position) {
            FragmentManager fm = getChildFragmentManager();
            if (position == 0) {
                return ActivityUtil.newFragmentIfNotExist(fm, LiveListFragment.class, "LiveListFragment", "Key_Live_ID", TextUtils.isEmpty(roomId) ? "" : roomId, "KEY_LIVE_Start", getStartTime(), "KEY_LIVE_PERSISSION", getPermission());
            } else if (position == 1) {
                // The chat page is also kept in mChatRoomFragment for the tip button, refreshChat
                // and loadChatInfo.
                return mChatRoomFragment = (LiveChatRoomFragment) ActivityUtil.newFragmentIfNotExist(fm, LiveChatRoomFragment.class, "LiveChatRoomFragment", LiveChatRoomFragment.TAG_TID, TextUtils.isEmpty(roomId) ? "" : roomId, LiveChatRoomFragment.TAG_HASTOP, false);
            } else {

                // The contributions page takes the expert id as a string, or "" when no expert is
                // set.
                return ActivityUtil.newFragmentIfNotExist(fm, LiveContribFragment.class, "LiveContribFragment", "KEY_EXPERTID", mExpertInfo != null ? ("" + mExpertInfo.getExperts_id()) : "");
            }
        }

        public LiveListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at three; the titles array and the event lists depend on this count.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LayzLog.e("titles[position]  %s", titles[position]);
            return titles[position];
        }

        /**
         * The pager's request to destroy a page is ignored, so the fragment stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }


    @Override
    public void liveDes(String content, boolean typeb) {
        // typeb is not used here; only the text is kept, for sharing.
        digest = content;
    }

    @Override
    public void roomInfo(RoomInfo.RoomMessage message) {
        // The reply and chat actions do nothing without mRoomMsg, so the buttons are redrawn once
        // it arrives.
        mRoomMsg = message;
        refreshButtons();
    }

    @Override
    public void roomCount(long count) {
    }

    /**
     * Keeps the chosen share channel until the screenshot task finishes.
     */
    IShareChannels.ShareType mType;

    /**
     * Sharing needs roomId for the room link, so the user gets a toast until it arrives. The
     * description falls back to the title when no digest has been received.
     */
    @Override
    public void onSelect(IShareChannels.ShareType type) {

        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.showToastShort("正在获取直播信息...");
            return;
        }
        // Builds the room link that is shared by putting roomId into the format string.
        String url = String.format("http://live.example/special/00340BF8/seventlive.html?roomid=%s&spss=imoney", roomId);
        if (!StringUtils.hasText(digest)) {
            digest = title;
        }
        mModel = new CommonShareModel();
        mModel.setDes(digest).setUrl(url).setTitle(title);
        // Sina Weibo gets a screenshot as well. The capture is saved in the background, and
        // mSinaAysncListener shares once the file path is ready; every other channel shares at
        // once.
        if (type == IShareChannels.ShareType.SinaWeibo) {
            Bitmap mBitmap = ViewUtils.captureActivity(getNeActivity());

            showDealingBitmap();
            SaveBitmapTask mSaveBitmapTask = new SaveBitmapTask(mBitmap, getNeActivity());
            mType = type;
            mSaveBitmapTask.setImplAysncListener(mSinaAysncListener).execute();
        } else {
            ShareManager.getInstance().share(getNeActivity(), mModel, type);
        }
    }

    /**
     * Written by onSelect and completed with an image path by mSinaAysncListener.
     */
    CommonShareModel mModel;

    ProgressDialog mProgressDialog;

    private void showDealingBitmap() {
        // The dialog is created once and reused by both screenshot paths.
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    private void hideDealing() {
        // hide, not dismiss, so the same dialog can be shown again.
        if (mProgressDialog != null) mProgressDialog.hide();
    }

    ImplAysncListener mSinaAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object object) {

            hideDealing();
            // Only a String result is used as the image path; any other result only hides the
            // dialog and nothing is shared.
            if (object != null) {
                if (object instanceof String) {
                    String path = (String) object;
                    mModel.setPath(path);
                    hideDealing();
                    ShareManager.getInstance().share(getNeActivity(), mModel, mType);
                }
            }
        }
    };


    /**
     * The screenshot is saved in the background and the edit screen opens from mAysncListener
     * once the path is ready.
     */
    @Override
    public void getScreenShot() {
        // The progress dialog covers the screenshot too, so it may appear in the saved image.
        showDealingBitmap();
        Bitmap mBitmap = ViewUtils.captureActivity(getNeActivity());
        SaveBitmapTask mSaveBitmapTask = new SaveBitmapTask(mBitmap, getNeActivity());
        mSaveBitmapTask.setImplAysncListener(mAysncListener).execute();
    }

    /**
     * When the saved file comes back as a path, the screenshot edit screen opens with it.
     */
    ImplAysncListener mAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object object) {
            hideDealing();
            if (object != null) {
                if (object instanceof String) {
                    String path = (String) object;
                    ShotShareEditActivity.launch(getNeActivity(), path);
                }
            }
        }
    };

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver this on the main thread. Gift
     * lists for any other expert are ignored.
     */
    public void onEventMainThread(GiftListUpdateEvent mGiftListUpdateEvent) {
        if (mExpertInfo.getExperts_id() == mGiftListUpdateEvent.getExpertId()) {
            List<GiftMessageInfo> gifts = mGiftListUpdateEvent.getGiftMessageInfos();
            barrageHelper.startBarrage(gifts);
        }
    }

    public void onEventMainThread(GiftSendedEvent mGiftSendedEvent) {
        // The event carries the expert id as a string. For example, "42" is parsed to 42 and
        // compared with the current expert's id.
        if (mExpertInfo.getExperts_id() == (Long.valueOf(mGiftSendedEvent.getExpertId()).longValue())) {
            GiftInfo info = mGiftSendedEvent.getGifInfo();
            barrageHelper.addGift(info);
        }
    }

    /**
     * Hides the follow block when the event reports that there is no live broadcast.
     */
    public void onEvent(NoLiveEvent mEvent) {
        if (mEvent.getType() == NoLiveEvent.Type.NoLive)
            rlFollow.setVisibility(View.GONE);
    }


    /**
     * Replying to a live feed item quotes its text with HTML tags removed, and its images as JSON.
     * Logged out users go to login with request code REQUEST_CODE_LIVE, which reloads chat once they return.
     */
    @Override
    public void onReply(LiveItemMessage itemMessage) {
        AnchorUtil.setEvent(getNeActivity(), "COMPOSE", "评论");

        if (AccountModel.isLogged()) {
            SendCommentActivity.LiveInfo mLiveInfo = new SendCommentActivity.LiveInfo();
            String mContnet = null;
            // With no content, the quoted message stays null; content that is present has its HTML
            // tags removed.
            if (itemMessage.getMsg() != null && StringUtils.hasText(itemMessage.getMsg().getContent())) {
                mContnet = HtmlUtil.delHTMLTag(itemMessage.getMsg().getContent());
            }
            if (CollectionUtils.hasElement(itemMessage.getImages())) {
                // The item's images are sent as a single JSON string.
                String list = GsonUtils.INSTANCE.getInstance().toJson(itemMessage.getImages());
                mLiveInfo.setQuoteimages(list);
            }
            // Nothing opens until roomInfo has delivered the room message.
            if (mRoomMsg != null) {
                mLiveInfo.setTopicId("" + roomId).setUserid(CommentSendApi.getUserId()).setNickname(AccountModel.getNickname()).setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id())
                        .setQuotemsg(mContnet).setQuotenickname(itemMessage.getCommentator().getName()).setQuotetime("" + itemMessage.getTimeMillis()).setQuotetype("2").setQuoteuserid(LiveUtils.getCommentatorId());
                onComment(mLiveInfo);
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);

        }

    }

    @Override
    public void onReply2(ChatInfo.Message message) {
        AnchorUtil.setEvent(getNeActivity(), "COMPOSE", "评论");
        if (AccountModel.isLogged()) {
            SendCommentActivity.LiveInfo mLiveInfo = new SendCommentActivity.LiveInfo();
            String mContnet = null;
            if (StringUtils.hasText(message.getMsg())) {
                mContnet = message.getMsg();
            }
            if (mRoomMsg != null) {
                mLiveInfo.setTopicId("" + roomId).setUserid(CommentSendApi.getUserId()).setNickname(AccountModel.getNickname()).setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id())
                        .setQuotemsg(mContnet).setQuotenickname(message.getNick_name()).setQuotetime("" + message.getTime()).setQuotetype("2").setQuoteuserid(CommentSendApi.encrypId("imoney" + System.currentTimeMillis()));
                onComment(mLiveInfo);
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id without a branch does nothing.
        int id = v.getId();
        if (id == R.id.ivShare) {
            share();
        } else if (id == R.id.ivChat) {
            chat();
        } else if (id == R.id.ivGift) {
            sendGift();
        } else if (id == R.id.btn_live_more_msg_tip) {
            // Clears the flag before hiding the tip, so a page switch does not bring it back.
            liveHaveNewMsg = false;
            if (mLiveListPagerAdapter.getItemAt(0) instanceof LiveListFragment) {
                ((LiveListFragment) mLiveListPagerAdapter.getItemAt(0)).setMsgLocation();
            }
            btnLiveMoreMsgTip.setVisibility(View.GONE);
        } else if (id == R.id.btn_chat_more_msg_tip) {
            chatHaveNewMsg = false;
            // The chat page may not exist yet, hence the null check.
            if (mChatRoomFragment != null) {
                mChatRoomFragment.setMsgLocation();
            }
            btnChatMoreMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the new-message methods, cleared by the tip clicks and the hide methods, and read in
     * onPageSelected.
     */
    boolean liveHaveNewMsg = false;
    boolean chatHaveNewMsg = false;

    /**
     * 直播有新消息
     */
    public void liveHaveNewMsg() {
        // Without permission, new messages never set the flag or show a tip.
        if (getPermission()) {
            liveHaveNewMsg = true;
            // The view may be unbound, so each part is checked for null before the tip is shown.
            if (mPager != null && mPager.getCurrentItem() == 0 && btnLiveMoreMsgTip != null) {
                btnLiveMoreMsgTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 聊天有新消息
     */
    public void chatHaveNewMsg() {
        if (getPermission()) {
            chatHaveNewMsg = true;
            if (mPager != null && mPager.getCurrentItem() == 1 && btnChatMoreMsgTip != null) {
                btnChatMoreMsgTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLiveMsgTip() {
        liveHaveNewMsg = false;
        if (btnLiveMoreMsgTip != null) {
            btnLiveMoreMsgTip.setVisibility(View.GONE);
        }
    }

    public void hideChatMsgTip() {
        chatHaveNewMsg = false;
        if (btnChatMoreMsgTip != null) {
            btnChatMoreMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * 礼物飘屏的位置：放在页头、标签和两行礼物之上，留30dp空隙
     */
    public void setGiftAnimLocation(int itemH) {
        if (barrageHelper == null || mRootView == null) {
            return;
        }
        // An example of the calculation: with a 150px header, 100px tabs, itemH 200 and 30dp equal
        // to 90px, a 1920px root gives 1920-250-400-90 = 1180.
        int headerHeight = (mTopHeader.getVisibility() == View.GONE ? 0 : mTopHeader.getHeight()) + mSlidingTabs.getHeight();
        int locationY = mRootView.getHeight() - headerHeight - 2 * itemH - DisplayUtil.dp2px(30f);
        // A result of zero or less leaves the current gift position as it is.
        if (locationY > 0) {
            barrageHelper.setGiftLocation(locationY);
        }
    }

    private void sendGift() {
        if (AccountModel.isLogged()) {
            // The gift screen takes the expert id as a string.
            SendGiftActivity.launch(getNeActivity(), "" + mExpertInfo.getExperts_id());
        } else {
            // This login uses no request code, so nothing here reacts when the user returns.
            LoginActivity.startLogin(getNeActivity(), getNeTag());
        }
    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        // Stops the barrage and drops the helper, which refers to the old root view.
        if (barrageHelper != null) {
            barrageHelper.finish();
            barrageHelper = null;
        }
        // the next view gets its own adapter, which takes back the pages still held
        mLiveListPagerAdapter = null;
        // Unregistered here to match the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected RoomInfo.RoomMessage mRoomMsg;

    /**
     * With room data, the compose screen opens; without it, the user is moved to the chat tab.
     */
    private void chat() {
        if (AccountModel.isLogged()) {
            if (mRoomMsg != null) {
                SendCommentActivity.LiveInfo mLiveInfo = new SendCommentActivity.LiveInfo();
                mLiveInfo.setTopicId("" + roomId).setUserid(CommentSendApi.getUserId()).setNickname(AccountModel.getNickname()).setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id());
                onComment(mLiveInfo);
            } else {
                if (mLiveListPagerAdapter.getCount() > 1) {
                    mPager.setCurrentItem(1);
                }
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
        }
    }

    LiveChatRoomFragment mChatRoomFragment;
    private String lastComment;

    private void onComment(SendCommentActivity.LiveInfo liveInfo) {
        // Any draft kept from a cancelled compose is handed over once and then cleared.
        SendCommentActivity.launch(this, liveInfo, lastComment, false);
        lastComment = null;
    }


    /**
     * A hook for subclasses, called when the share icon is clicked.
     */
    protected void share() {

    }


    protected int getActionBarSize(Context context) {
        final int[] attrs = new int[]{R.attr.actionBarSize};
        // The attribute array is recycled in finally, even if the lookup throws; a missing
        // attribute gives 0.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getDimensionPixelSize(0, 0);
        } finally {
            ta.recycle();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result for request code 1. OK with a chat message refreshes the chat page and switches
        // to it, and cancel with a non-empty "comment" extra keeps the text as the next draft.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                ChatInfo.Message msg = (ChatInfo.Message) data.getSerializableExtra("TAG_SEND_CHAT ");
                if (msg != null) {
                    mChatRoomFragment.refreshChat(msg);
                    mPager.setCurrentItem(1);
                    lastComment = null;

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String comment = data.getStringExtra("comment");
                if (!TextUtils.isEmpty(comment)) {
                    lastComment = comment;
                }
            }
        } else if (requestCode == LoginActivity.REQUEST_CODE_LIVE) {
            // After login, chat is reloaded so the page shows the signed-in user's view.
            if (AccountModel.isLogged()) if (mChatRoomFragment != null)
                mChatRoomFragment.loadChatInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * defined in sub class
     */
    protected abstract boolean getPermission();

    /**
     * defined in sub class
     */
    protected abstract long getStartTime();


    /**
     * Saves the expert and roomId so a recreated fragment can rebuild pages with the same room.
     */
    @Override
    public void onNESaveState(Bundle outState) {
        // Only the expert and roomId are saved; the tab and drafts are not kept.
        super.onNESaveState(outState);
        outState.putSerializable(KEY_EXPERT, mExpertInfo);
        outState.putString(KEY_LIVEID, roomId);
    }
}
