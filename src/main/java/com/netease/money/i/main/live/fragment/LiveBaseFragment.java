package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.BarrageNewHelper;
import com.netease.money.i.common.util.BitmapUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.main.info.live.ILiveRoomCallBack;
import com.netease.money.i.main.info.live.LiveChatRoomFragment;
import com.netease.money.i.main.info.live.LiveUtils;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.live.SendGiftActivity;
import com.netease.money.i.main.live.event.GiftListUpdateEvent;
import com.netease.money.i.main.live.event.GiftSendedEvent;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.share.CommonShareModel;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.rxjava.RxTimer;
import com.netease.money.ui.base.NEFragmentPagerAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * 直播间页面的基类（嵌在资讯页里的直播间）：直播、聊天、贡献三个标签页，
 * 新消息提示，礼物飘屏，评论、送礼和分享。子类给出房间号、专家和权限。
 */
public abstract class LiveBaseFragment extends BaseFragment implements ShareDialogFragment.OnSelectPlate,
        LiveListFragment.OnReplyCallBack, ILiveRoomCallBack, View.OnClickListener {

    public static final String KEY_EXPERT = "KEY_EXPERT";
    public static final String KEY_INFO_LIVE = "info_live";
    public static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_ROOM_ID = "room_id";

    protected RelativeLayout mRootView;
    protected Toolbar mToolbar;
    protected RelativeLayout mTopHeader;
    protected CircleImageView mIvHeader;
    protected LinearLayout llMore;
    protected SlidingTabLayout mSlidingTabs;
    protected FrameLayout mPagerWrapper;
    protected ViewPager mPager;
    protected LinearLayout llBtnContainer;
    protected ImageView mIvShare;
    protected ImageView mIvChat;
    protected ImageView mIvGift;
    protected Button btnLiveMoreMsgTip;
    protected Button btnChatMoreMsgTip;

    protected String roomId;
    protected ExpertInfo mExpertInfo;
    protected String title = "";
    protected String digest;
    protected int curTabIndex = 0;
    protected RoomInfo.RoomMessage mRoomMsg;
    protected BarrageNewHelper barrageHelper;
    protected LivePresent present;
    protected RxTimer mRefreshCountTimer;

    NEFragmentPagerAdapter mPagerAdapter;
    LiveListFragment liveListFragment;
    LiveChatRoomFragment mChatRoomFragment;
    LiveContribFragment liveContribFragment;

    boolean liveHaveNewMsg = false;
    boolean chatHaveNewMsg = false;
    private String lastComment;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getRootViewId() {
        return R.layout.live_room_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        present = new LivePresent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = ViewUtils.find(view, R.id.live_room_root);
        mToolbar = ViewUtils.find(view, R.id.toolbar);
        mTopHeader = ViewUtils.find(view, R.id.top_header);
        mIvHeader = ViewUtils.find(view, R.id.ivHeader);
        llMore = ViewUtils.find(view, R.id.llMore);
        mSlidingTabs = ViewUtils.find(view, R.id.sliding_tabs);
        mPagerWrapper = ViewUtils.find(view, R.id.pager_wrapper);
        mPager = ViewUtils.find(view, R.id.pager);
        llBtnContainer = ViewUtils.find(view, R.id.llBtnContainer);
        mIvShare = ViewUtils.find(view, R.id.ivShare);
        mIvChat = ViewUtils.find(view, R.id.ivChat);
        mIvGift = ViewUtils.find(view, R.id.ivGift);
        btnLiveMoreMsgTip = ViewUtils.find(view, R.id.btn_live_more_msg_tip);
        btnChatMoreMsgTip = ViewUtils.find(view, R.id.btn_chat_more_msg_tip);

        // The helper must exist before launch(), which starts the gift query through it.
        if (barrageHelper == null) {
            barrageHelper = new BarrageNewHelper(mRootView);
        }
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getString(KEY_ROOM_ID);
            mExpertInfo = (ExpertInfo) savedInstanceState.getSerializable(KEY_EXPERT);
        }

        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                curTabIndex = position;
                // Page 2 (contributions) hides the bottom buttons and is the only page that shows
                // the gift barrage.
                llBtnContainer.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                if (barrageHelper != null) {
                    barrageHelper.toggleDisplay(position == 2);
                }
                btnLiveMoreMsgTip.setVisibility(position == 0 && liveHaveNewMsg ? View.VISIBLE : View.GONE);
                btnChatMoreMsgTip.setVisibility(position == 1 && chatHaveNewMsg ? View.VISIBLE : View.GONE);
            }
        });
        mSlidingTabs.setDefaultBottomBorderHeightAndColor(DisplayUtil.dp2px(getNeActivity(), 2f),
                ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
        mSlidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabs.setSelectedIndicatorColors(ResUtils.getColor(getNeActivity(), R.color.actionbar_bg));
        mSlidingTabs.setSelectedIndicatorHeight(4);
        mSlidingTabs.setDistributeEvenly(true);

        mIvShare.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        llMore.setOnClickListener(this);
        btnLiveMoreMsgTip.setOnClickListener(this);
        btnChatMoreMsgTip.setOnClickListener(this);
        AnchorUtil.setEvent("WATCH_LIVE", "看直播");
        EventBus.getDefault().register(this);
        // The tabs are set up first, so the pages launch() builds get the custom tab views.
        launch(savedInstanceState);
    }

    /**
     * Fills the room id and expert (subclasses first), then asks for the room's live info.
     */
    protected void launch(Bundle savedInstanceState) {
        mRefreshCountTimer = new RxTimer(0L, 30000L);
        reqLiveInfo();
        refreshButtons();
    }

    protected Intent getIntent() {
        return getNeActivity().getIntent();
    }

    /**
     * 获取直播间信息，子类实现
     */
    protected void reqLiveInfo() {
        refreshUI();
    }

    protected void refreshUI() {
        if (isDestroyView) {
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

    /**
     * 刷新各标签页：新的房间号、开始时间和权限交给已有的页。
     */
    protected void refreshViewPager() {
        if (mPagerAdapter == null) {
            mPagerAdapter = createPageAdapter(getChildFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            mSlidingTabs.setViewPager(mPager);
        }
        if (liveListFragment != null) {
            liveListFragment.freshData(liveArguments());
        }
        if (mChatRoomFragment != null) {
            mChatRoomFragment.freshData(chatArguments());
        }
        mPagerAdapter.notifyDataSetChanged();
        if (curTabIndex > 0) {
            mPager.setCurrentItem(curTabIndex, false);
        }
    }

    private Bundle liveArguments() {
        Bundle data = new Bundle();
        data.putString(LiveListFragment.KEY_LIVE_ID, TextUtils.isEmpty(roomId) ? "" : roomId);
        data.putLong(LiveListFragment.KEY_LIVE_START, getStartTime());
        data.putBoolean(LiveListFragment.KEY_LIVE_PERSISSION, getPermission());
        data.putBoolean(LiveListFragment.KEY_LIVE_SELF_SUPPORT, false);
        return data;
    }

    private Bundle chatArguments() {
        Bundle data = new Bundle();
        data.putString(LiveChatRoomFragment.TAG_TID, TextUtils.isEmpty(roomId) ? "" : roomId);
        data.putBoolean(LiveChatRoomFragment.TAG_HASTOP, false);
        data.putBoolean(LiveListFragment.KEY_LIVE_PERSISSION, getPermission());
        data.putBoolean(LiveListFragment.KEY_LIVE_SELF_SUPPORT, false);
        return data;
    }

    /**
     * 直播、聊天、贡献三页，每页只建一次
     */
    protected NEFragmentPagerAdapter createPageAdapter(final FragmentManager fm) {
        final String[] titles = getResources().getStringArray(R.array.live_titles);
        return new NEFragmentPagerAdapter(fm) {
            @Override
            public Fragment getFragment(int position) {
                if (position == 0) {
                    if (liveListFragment == null) {
                        liveListFragment = (LiveListFragment) ActivityUtil.newFragmentIfNotExist(fm, LiveListFragment.class,
                                getPositionTag(position), liveArguments());
                    }
                    return liveListFragment;
                } else if (position == 1) {
                    if (mChatRoomFragment == null) {
                        mChatRoomFragment = (LiveChatRoomFragment) ActivityUtil.newFragmentIfNotExist(fm, LiveChatRoomFragment.class,
                                getPositionTag(position), chatArguments());
                    }
                    return mChatRoomFragment;
                }
                if (liveContribFragment == null) {
                    liveContribFragment = (LiveContribFragment) ActivityUtil.newFragmentIfNotExist(fm, LiveContribFragment.class,
                            getPositionTag(position), "KEY_EXPERTID", mExpertInfo != null ? ("" + mExpertInfo.getExperts_id()) : "");
                }
                return liveContribFragment;
            }

            @Override
            public void setReadyFragment(Fragment f, int position) {
            }

            @Override
            public String getPositionTag(int position) {
                return titles[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };
    }

    /**
     * 直播间人数；没有房间号时停止定时刷新
     */
    protected void requestUserCount() {
        if (StringUtils.hasText(roomId) && present != null) {
            present.reqLiveUserCount(roomId, new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (isAcitive(LiveBaseFragment.this)) {
                        roomCount((Long) o);
                    }
                }
            });
        } else if (mRefreshCountTimer != null) {
            mRefreshCountTimer.stop();
        }
    }

    /**
     * 进入房间
     */
    protected void addCount() {
        if (StringUtils.hasText(roomId)) {
            RxLive.getInstance().tryRequestJoinRoom(roomId);
        }
    }

    /**
     * 重新进入房间，停在给定的标签页
     */
    public void requestLiveId(int index) {
        curTabIndex = index;
        reqLiveInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRefreshCountTimer != null) {
            mRefreshCountTimer.start(new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    requestUserCount();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRefreshCountTimer != null) {
            mRefreshCountTimer.stop();
        }
    }

    //========================================新消息提示==========================================//

    /**
     * 直播有新消息
     */
    public void liveHaveNewMsg() {
        if (getPermission()) {
            liveHaveNewMsg = true;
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
        int headerHeight = (mTopHeader.getVisibility() == View.GONE ? 0 : mTopHeader.getHeight()) + mSlidingTabs.getHeight();
        int locationY = mRootView.getHeight() - headerHeight - 2 * itemH - DisplayUtil.dp2px(30f);
        if (locationY > 0) {
            barrageHelper.setGiftLocation(locationY);
        }
    }

    //========================================房间回调==========================================//

    @Override
    public void liveDes(String content, boolean needPay) {
        digest = content;
    }

    @Override
    public void roomInfo(RoomInfo.RoomMessage message) {
        mRoomMsg = message;
        refreshButtons();
    }

    @Override
    public void roomCount(long count) {
    }

    //========================================打赏飘屏==========================================//

    public void onEventMainThread(GiftListUpdateEvent event) {
        if (mExpertInfo != null && barrageHelper != null && mExpertInfo.getExperts_id() == event.getExpertId()) {
            List<com.netease.money.i.main.live.pojo.GiftMessageInfo> gifts = event.getGiftMessageInfos();
            barrageHelper.startBarrage(gifts);
        }
    }

    public void onEventMainThread(GiftSendedEvent event) {
        if (mExpertInfo != null && barrageHelper != null && mExpertInfo.getExperts_id() == Long.valueOf(event.getExpertId())) {
            barrageHelper.addGift(event.getGifInfo());
        }
    }

    //========================================评论==========================================//

    /**
     * 直播的回复：引用去掉标签的正文和图片
     */
    @Override
    public void onReply(LiveItemMessage message) {
        AnchorUtil.setEvent("COMPOSE", "评论");
        if (AccountModel.isLogged()) {
            if (mRoomMsg == null) {
                return;
            }
            SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
            String content = null;
            if (message.getMsg() != null && StringUtils.hasText(message.getMsg().getContent())) {
                content = HtmlUtil.delHTMLTag(message.getMsg().getContent());
            }
            if (CollectionUtils.hasElement(message.getImages())) {
                info.setQuoteimages(GsonUtils.INSTANCE.getInstance().toJson(message.getImages()));
            }
            String nickName = mExpertInfo != null ? mExpertInfo.getNickName() : message.getCommentator().getName();
            info.setTopicId(roomId + "")
                    .setUserid(CommentSendApi.getUserId())
                    .setNickname(AccountModel.getNickname())
                    .setAvatar(AccountModel.getHeadImg())
                    .setRoomid(mRoomMsg.getRoom_id())
                    .setQuotemsg(content)
                    .setQuotenickname(nickName)
                    .setQuotetime(message.getTimeMillis() + "")
                    .setQuotetype("2")
                    .setQuoteuserid(LiveUtils.getCommentatorId());
            onComment(info);
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), "live", 256);
        }
    }

    /**
     * 聊天的回复；房间信息未到时不响应
     */
    @Override
    public void onReply2(ChatInfo.Message message) {
        AnchorUtil.setEvent("COMPOSE", "评论");
        if (AccountModel.isLogged()) {
            if (mRoomMsg != null) {
                SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
                info.setTopicId(roomId + "")
                        .setUserid(CommentSendApi.getUserId())
                        .setNickname(AccountModel.getNickname())
                        .setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id())
                        .setQuotemsg(StringUtils.hasText(message.getMsg()) ? message.getMsg() : null)
                        .setQuotenickname(message.getNick_name())
                        .setQuotetime(message.getTime() + "")
                        .setQuotetype("2")
                        .setQuoteuserid(CommentSendApi.encrypId("imoney" + DateUtils.now()));
                onComment(info);
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), "live", 256);
        }
    }

    /**
     * 聊天：没有房间信息时只切到聊天页
     */
    protected void chat() {
        if (AccountModel.isLogged()) {
            if (mRoomMsg != null) {
                SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
                info.setTopicId(roomId + "")
                        .setUserid(CommentSendApi.getUserId())
                        .setNickname(AccountModel.getNickname())
                        .setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id());
                onComment(info);
            } else if (mPagerAdapter != null && mPagerAdapter.getCount() > 1) {
                mPager.setCurrentItem(1);
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), "live", 256);
        }
    }

    private void onComment(SendCommentActivity.LiveInfo info) {
        SendCommentActivity.launch(this, info, lastComment, false);
        lastComment = null;
    }

    protected void sendGift() {
        if (mExpertInfo == null) {
            return;
        }
        if (AccountModel.isLogged()) {
            SendGiftActivity.launch(getNeActivity(), "" + mExpertInfo.getExperts_id());
        } else {
            LoginActivity.startLogin(getNeActivity(), getNeTag());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivShare) {
            share();
        } else if (id == R.id.ivChat) {
            chat();
        } else if (id == R.id.ivGift) {
            sendGift();
        } else if (id == R.id.btn_live_more_msg_tip) {
            liveHaveNewMsg = false;
            if (liveListFragment != null) {
                liveListFragment.setMsgLocation();
            }
            btnLiveMoreMsgTip.setVisibility(View.GONE);
        } else if (id == R.id.btn_chat_more_msg_tip) {
            chatHaveNewMsg = false;
            if (mChatRoomFragment != null) {
                mChatRoomFragment.setMsgLocation();
            }
            btnChatMoreMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the comment composer: a sent message goes into the chat page, a
        // cancel keeps the typed text as the next draft.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                ChatInfo.Message msg = (ChatInfo.Message) data.getSerializableExtra("TAG_SEND_CHAT ");
                if (msg != null && mChatRoomFragment != null) {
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
        } else if (requestCode == 256) {
            if (AccountModel.isLogged() && mChatRoomFragment != null) {
                mChatRoomFragment.loadChatInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //========================================分享==========================================//

    protected void share() {
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + "-----");
    }

    @Override
    public void onSelect(final IShareChannels.ShareType type) {
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.showToastShort("正在获取直播信息...");
            return;
        }
        String url = String.format("http://live.example/special/00340BF8/seventlive.html?roomid=%s&spss=imoney", roomId);
        if (!StringUtils.hasText(digest)) {
            digest = title;
        }
        final CommonShareModel model = new CommonShareModel();
        model.setDes(digest).setUrl(url).setTitle(title);
        if (type == IShareChannels.ShareType.SinaWeibo) {
            Observable.defer(new Func0<Observable<String>>() {
                @Override
                public Observable<String> call() {
                    Bitmap bitmap = ViewUtils.captureActivity(getNeActivity());
                    return Observable.just(BitmapUtil.saveBitmap(getNeActivity(), bitmap, "ScreenShot"));
                }
            }).subscribe(new NESubscriber() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDealingBitmap();
                }

                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    dismissDealing();
                    model.setPath((String) o);
                    ShareManager.getInstance().share(getNeActivity(), model, type);
                }

                @Override
                public void onSubscriberEnd(Object o) {
                    super.onSubscriberEnd(o);
                    dismissDealing();
                }
            });
        } else {
            ShareManager.getInstance().share(getNeActivity(), model, type);
        }
    }

    @Override
    public void getScreenShot() {
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                Bitmap bitmap = ViewUtils.captureActivity(getNeActivity());
                return Observable.just(BitmapUtil.saveBitmap(getNeActivity(), bitmap, "ScreenShot"));
            }
        }).compose(RxSchedulers.<String>io()).subscribe(new NESubscriber() {
            @Override
            public void onStart() {
                super.onStart();
                showDealingBitmap();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                dismissDealing();
                ShotShareEditActivity.launch(getNeActivity(), (String) o);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                dismissDealing();
            }
        });
    }

    private void showDealingBitmap() {
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    private void dismissDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        if (barrageHelper != null) {
            barrageHelper.finish();
            barrageHelper = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mRefreshCountTimer != null) {
            mRefreshCountTimer.stop();
        }
        EventBus.getDefault().unregister(this);
        mPagerAdapter = null;
        liveListFragment = null;
        mChatRoomFragment = null;
        liveContribFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_EXPERT, mExpertInfo);
        outState.putString(KEY_ROOM_ID, roomId);
    }

    /**
     * defined in sub class
     */
    protected abstract boolean getPermission();

    /**
     * defined in sub class
     */
    protected abstract long getStartTime();
}
