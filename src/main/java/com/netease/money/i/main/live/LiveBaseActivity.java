/*
 * Abstract base screen for one live room: it reads the expert and live-session objects from the
 * launching intent or a saved bundle, requests expert details, tips and viewer counts through
 * LivePresent and RxLive, and fills two toolbars, an expert header and a ViewPager whose titles
 * come from one of two string arrays. Control runs launch → reqLiveInfo and initData →
 * refreshViewPager → createPageAdapter. getPermission and getSelfSupportAndFee decide what the
 * tabs, the input bar and the gift overlay may show. mExpertInfo, mExpertLiveInfo, roomId and
 * curTabIndex are shared mutable state: network responses, EventBus handlers and click callbacks
 * overwrite them and then push them again into the fragments through freshData. Subclasses supply
 * refreshHVP and may override the video, network, screen and Home-key hooks. Receivers and the
 * EventBus registration are set up in onCreate, the count timer in launch, and all of them are
 * released in onDestroy.
 */
package com.netease.money.i.main.live;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.BarrageNewHelper;
import com.netease.money.i.common.util.BitmapUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.events.SimpleEvent;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.main.guide.hint.GuideHint;
import com.netease.money.i.main.info.live.ILiveRoomCallBack;
import com.netease.money.i.main.info.live.LiveChatRoomFragment;
import com.netease.money.i.main.info.live.LiveUtils;
import com.netease.money.i.main.info.live.OnScrollTopOrBottom;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.live.event.GiftListUpdateEvent;
import com.netease.money.i.main.live.event.GiftSendedEvent;
import com.netease.money.i.main.live.event.RoomUserCountEvent;
import com.netease.money.i.main.live.fragment.ExpertTipFragment;
import com.netease.money.i.main.live.fragment.LiveContribFragment;
import com.netease.money.i.main.live.fragment.LiveListFragment;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.live.pojo.ExpertPkgInfo;
import com.netease.money.i.main.live.pojo.ExpertTipsInfo;
import com.netease.money.i.main.live.pojo.GiftMessageInfo;
import com.netease.money.i.main.live.pojo.VideoOndemandItemInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.player.NEMediaController;
import com.netease.money.i.player.NEVideoView;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;
import com.netease.money.i.stockplus.experts.ExpertInfoDialogFragment;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.pay.event.CoinPayLiveEvent;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.share.CommonShareModel;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.rxjava.RxTimer;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.NEFragmentPagerAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.HorizontalListView;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.headerviewpager.HeaderViewPager;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.neliveplayer.NEMediaPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 直播页
 */
public abstract class LiveBaseActivity extends BaseActivity implements View.OnClickListener, ILiveRoomCallBack, LiveListFragment.OnReplyCallBack,
        LiveListFragment.PayLiveCallBack, NEMediaController.MediaControllerVisibilityClick,ExpertInfoDialogFragment.ExpertInfoDialogListener,ShareDialogFragment.OnSelectPlate {
    //专家信息
    protected ExpertInfo mExpertInfo;
    /**
     * Extra and saved-state keys read by launch; onSaveInstanceState writes KEY_EXPERT,
     * KEY_EXPERT_LIVE_INFO and KEY_ROOM_ID so that a recreated activity restores the same room.
     */
    public static final String KEY_EXPERT = "KEY_EXPERT";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_FORM_HISTORY = "from_history";
    public static final String KEY_EXPERT_LIVE_INFO = "ExpertLiveInfo";
    protected ExpertPkgInfo mExpertPkgInfo;
    public ExpertInfoData mExpertInfoData;
    //直播间直播信息（直播对象）
    public ExpertLiveInfo mExpertLiveInfo;
    public static final String KEY_EXPERT_TIPS_TAB = "KEY_EXPERT_TIPS_TAB";
    public static final String KEY_INFO_LIVE = "info_live";
    public static final String KEY_TITLE = "KEY_TITLE";
    //各种加载状态
    private LoadStateHelper loadStateHelper;
    //推送进入，跳转到牛人推荐时 传递递的值
    public int jumptype = 9;
    boolean isExpertExist = true;
    int liveType = 0;
    protected String title = "";
    /**
     * Analytics labels for tab selection. onStart logs mTags[position] when the adapter has four
     * pages and mTags2[position] otherwise, so both lists must stay in the same order as the
     * pager's pages.
     */
    protected List<String> mTags = Arrays.asList(new String[]{"直播", "聊天", "投资笔记", "贡献"});
    protected List<String> mTags2 = Arrays.asList(new String[]{"直播", "聊天", "贡献"});
    /**
     * Index of the selected tab. The page listeners and requestLiveId update it, and
     * refreshViewPager and onStart move the pager back to it. The chat input bar is shown only
     * while it is 0 or 1 and getPermission is true.
     */
    protected int curTabIndex = 0;
    public long startTime = 0;
    public boolean permission = true;
    public boolean pauseInBackground = false;
    public boolean isFinish = false;
    // 是否是历史回放
    public boolean isHistory;
    public boolean isFromHistory;
    public String digest;
    public long expert_id;
    //播放器
    NEMediaPlayer mMediaPlayer;
    @Bind(R.id.buffering_prompt)
    LinearLayout bufferingPrompt;
    //竖屏toolbar
    @Bind(R.id.toolbar)
    Toolbar videoToolbar;
    //竖屏控制器
    @Bind(R.id.nmc_player_controller)
    NEMediaController mMediaController;
    //竖屏退出
    @Bind(R.id.iv_live_video_back)
    ImageView ivLiveVideoBack;
    //竖屏分享
    @Bind(R.id.iv_live_video_share)
    ImageView ivLiveVideoShare;
    //播放失败
    @Bind(R.id.tv_live_base_player_fail)
    TextView tvLiveBasePlayerFail;
    //必须要权限
    @Bind(R.id.tv_live_base_player_permission)
    TextView tvLiveBasePlayerPermission;
    //竖屏观看人数
    @Bind(R.id.tv_live_player_participants)
    TextView tvLivePlayerParticipants;
    @Bind(R.id.tv_live_video_toolbar_expert_title)
    TextView tvLiveVideoToolbarExpertTitle;
    @Bind(R.id.ll_live_video_toolbar)
    LinearLayout llLiveVideoToolbar;
    @Bind(R.id.ll_live_base_toolbar_more)
    LinearLayout llMore;
    @Bind(R.id.rl_player)
    RelativeLayout rlPlayer;
    //主布局
    @Bind(R.id.rl_live_base_root)
    RelativeLayout mRootView;
    @Bind(R.id.iv_live_video_toolbar_more)
    ImageView ivLiveVideoToolbarMore;
    @Bind(R.id.hlv_live_videos)
    HorizontalListView hlvLiveVideos;
    public ArrayList<VideoOndemandItemInfo> videoOndemands;
    //=========================================竖屏操作条==========================================//
    @Bind(R.id.rl_live_video_toolbar_more)
    RelativeLayout rlMore;
    public PopupWindow popupWindow;
    public int[] locations;
    public LinearLayout llTop, llBottom,llHistory;
    public View popupView;
    public OnScrollTopOrBottom mOnScrollTopOrBottom;
    //=========================================专家条目==========================================//
    /**
     * 专家说用到控件
     */
    @Bind(R.id.ll_live_video_expert_live_info)
    LinearLayout llLiveVideoLiveInfo;
    @Bind(R.id.civ_live_video_image)
    CircleImageView mIvHeader;
    @Bind(R.id.tv_live_video_follow)
    TextView tvFollow;
    @Bind(R.id.tv_live_video_nickname)
    TextView tvNickName;
    @Bind(R.id.tv_live_video_live_title)
    TextView tvExpertTitle;
    @Bind(R.id.tv_live_video_follow_count)
    TextView tvFollowCount;
    /**
     * Fallback for jumptype when the launching intent has no KEY_EXPERT_TIPS_TAB extra. 153
     * matches neither the 8 branch nor the 9 branch in afterFillViewPager, so the page then opens
     * without a jump.
     */
    public static final int Tab_LIVE = 153;
    @Bind(R.id.rl_live_base_content)
    RelativeLayout rlLiveBaseContent;
    @Bind(R.id.ll_live_base_expert_info)
    LinearLayout llLiveBaseExpertInfo;
    @Bind(R.id.ll_live_base_header)
    RelativeLayout llLiveBaseHeader;
    @Bind(R.id.hvp_live_base)
    HeaderViewPager hvpLiveBase;
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabs;
    @Bind(R.id.pager)
    ViewPager mPager;

    LiveListFragment liveListFragment;
    LiveChatRoomFragment mChatRoomFragment;
    LiveContribFragment liveContribFragment;
    ExpertTipFragment expertTipFragment;

    @Bind(R.id.ll_live_base_edit)
    LinearLayout llLiveBaseEdit;
    @Bind(R.id.et_live_base_edit)
    TextView etLiveBaseEdit;
    @Bind(R.id.tv_live_base_edit_send)
    TextView tvLiveBaseEditSend;
    @Bind(R.id.iv_live_base_gift_button)
    ImageView ivLiveBaseGiftButton;
    @Bind(R.id.text_view)
    View mTextView;
    @Bind(R.id.iv_live_base_share)
    ImageView ivLiveBaseShare;
    /**
     * Created by refreshViewPager on its first call and reused afterwards. noExist, onStart, chat
     * and the page listeners dereference it, so they depend on refreshViewPager having already
     * run.
     */
    NEFragmentPagerAdapter mPagerAdapter;
    protected String roomId;
    protected LivePresent present;
    /**
     * Viewer-count poller. It is created once in launch with the arguments 0 and 30000 and started
     * in onResume, where each emission calls requestUserCount. It is stopped in onPause, onStop
     * and onDestroy, and also when requestUserCount finds no room id.
     */
    public RxTimer mRefreshCountTimer;
    @Bind(R.id.iv_live_base_back)
    ImageView ivLiveBaseBack;
    @Bind(R.id.toolbar_live_base)
    Toolbar mToolbar;
    @Bind(R.id.tv_live_base_toolbar_expert_title)
    TextView tvBaseToolbarTitle;
    @Bind(R.id.tv_live_base_toolbar_participants)
    TextView tvBaseToolbarParticipants;
    public boolean mHardware;
    @Bind(R.id.iv_live_base_toolbar_more)
    ImageView ivLiveBaseToolbarMore;
    @Bind(R.id.nvv_player)
    NEVideoView mVideoView;


    private BroadcastReceiver netReceiver;
    private BroadcastReceiver powerONReceiver;
    private BroadcastReceiver powerOFFReceiver;
    private BroadcastReceiver homeReceiver;
    //关注的提示
    GuideHint followHint;
    //圆形loading
    public KProgressHUD hudDg;
    /**
     * Follower count shown next to the header. It is seeded from the expert info and then changed
     * by one locally after a successful follow or unfollow, without being fetched again.
     */
    private long fans;

    @Override
    protected int getRootViewId() {
        return R.layout.activity_live_base;
    }

    /**
     * Order matters here: barrageHelper and loadStateHelper must exist before launch, because
     * launch calls startQueryExpertGiftList and reqLiveInfo calls showLoading. The four receivers
     * registered first and the EventBus registration at the end are all undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinish = false;
        initNetReceiver();
        initPowerReceiver();
        initHomeReceiver();
        present = new LivePresent();
        // Built only when the field is still null, and anchored to the root layout; it later runs
        // the gift list query and displays received gifts.
        if (barrageHelper == null) {
            barrageHelper = new BarrageNewHelper(mRootView);
        }
        newInstanceLoadHelper();
        launch(savedInstanceState);
        llMore.setOnClickListener(this);
        rlMore.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        ivLiveBaseBack.setOnClickListener(this);
        ivLiveBaseShare.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        llLiveVideoLiveInfo.setOnClickListener(this);
        etLiveBaseEdit.setOnClickListener(this);
        tvLiveBaseEditSend.setOnClickListener(this);
        ivLiveBaseGiftButton.setOnClickListener(this);
        btnLiveMoreMsgTip.setOnClickListener(this);
        btnChatMoreMsgTip.setOnClickListener(this);

        ivLiveVideoBack.setOnClickListener(this);
        ivLiveVideoShare.setOnClickListener(this);
        ivLiveVideoToolbarMore.setOnClickListener(this);
        tvLiveVideoToolbarExpertTitle.setOnClickListener(this);
        AnchorUtil.setEvent("WATCH_LIVE", "看直播");
        EventBus.getDefault().register(this);
        ALog.d();
    }

    public BarrageNewHelper barrageHelper;
    @Override
    public void setupViews() {
        super.setupViews();
        ButterKnife.bind(this);
    }

    /**
     * 屏幕横屏竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than from newConfig. Portrait
        // restores a 200dp player, fits the video and brings back the content tabs, the toolbar
        // actions and the chat tip. Landscape stretches the player to fill its parent, fills the
        // frame and hides everything else. It also removes the click listeners, so the hidden
        // title and more-menu cannot open the popup.
        int screenOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(200f));
            rlPlayer.setLayoutParams(rl);
            mVideoView.setVideoScalingMode(NEVideoView.VIDEO_SCALING_MODE_FIT);
            //针对聊天输入键盘挤压视频窗口
            rlLiveBaseContent.setVisibility(View.VISIBLE);
            ivLiveVideoToolbarMore.setVisibility(View.VISIBLE);
            ivLiveVideoShare.setVisibility(View.VISIBLE);

            // Same rule as in initData, afterFillViewPager and the second page listener: the input
            // bar appears only with permission and while tab 0 or 1 is selected.
            if (getPermission() && curTabIndex < 2) {    //竖屏
                llLiveBaseEdit.setVisibility(View.VISIBLE);
            } else {
                llLiveBaseEdit.setVisibility(View.GONE);
            }
            tvLiveVideoToolbarExpertTitle.setClickable(true);
            tvLiveVideoToolbarExpertTitle.setOnClickListener(this);
            rlMore.setClickable(true);
            rlMore.setOnClickListener(this);
            rlBtnChatMoreMsgTip.setVisibility(View.VISIBLE);
            DisplayUtil.measure(rlPlayer);
            ALog.d("rlPlayer.getMeasuredWidth()===" + rlPlayer.getMeasuredWidth() + ";;;;;" + "rlPlayer.getMeasuredHeight()===" + rlPlayer.getMeasuredHeight());

        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlPlayer.setLayoutParams(rl);
            ALog.d();
            mVideoView.setVideoScalingMode(NEVideoView.VIDEO_SCALING_MODE_FULL);
            //显示 播放器窗口 隐藏聊天 输入中 键盘去挤压视频窗口
            rlLiveBaseContent.setVisibility(View.GONE);
            llLiveBaseEdit.setVisibility(View.GONE);
            rlBtnChatMoreMsgTip.setVisibility(View.GONE);

            ivLiveVideoToolbarMore.setVisibility(View.GONE);
            ivLiveVideoShare.setVisibility(View.GONE);
            tvLiveVideoToolbarExpertTitle.setClickable(false);
            tvLiveVideoToolbarExpertTitle.setOnClickListener(null);
            rlMore.setClickable(false);
            rlMore.setOnClickListener(null);
            // Dismissing here also runs the popup's dismiss listener, which restores full window
            // opacity and asks the media controller to hide after its delay.
            if(popupWindow!=null&&popupWindow.isShowing())popupWindow.dismiss();
            DisplayUtil.measure(rlPlayer);
            ALog.d("rlPlayer.getMeasuredWidth()===" + rlPlayer.getMeasuredWidth() + ";;;;;" + "rlPlayer.getMeasuredHeight()===" + rlPlayer.getMeasuredHeight());
        }
    }


    public void showButtons(int position) {
    }

    /**
     * Reuses launch with the new intent's extras treated as saved state, so a non-null extras
     * bundle is read through the bundle branch with the same keys.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        launch(extras);
    }

    /**
     * Central (re)initialisation, called from onCreate, onNewIntent and the Bundle event. A null
     * bundle means a fresh start, and the fields come from getIntent(); otherwise the bundle's
     * values are used. The method then derives roomId, starts the gift list query, fills the
     * header when expert info is present and clears the toolbar texts. Finally it requests expert
     * info and builds the tabs through initData.
     */
    public void launch(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mExpertInfo = (ExpertInfo) getIntent().getSerializableExtra(KEY_EXPERT);
            roomId = getIntent().getStringExtra(KEY_ROOM_ID);
            mExpertLiveInfo = (ExpertLiveInfo) getIntent().getSerializableExtra(KEY_EXPERT_LIVE_INFO);
            isFromHistory = getIntent().getBooleanExtra(KEY_FORM_HISTORY, false);
        } else {
            mExpertInfo = (ExpertInfo) savedInstanceState.getSerializable(KEY_EXPERT);
            roomId = savedInstanceState.getString(KEY_ROOM_ID);
            mExpertLiveInfo = (ExpertLiveInfo) savedInstanceState.getSerializable(KEY_EXPERT_LIVE_INFO);
            isFromHistory = savedInstanceState.getBoolean(KEY_FORM_HISTORY, false);
        }
      //没有房间号时由频道号计算
        if (!StringUtils.hasText(roomId)) {
            // Without an explicit room id, the id is derived from the channel number as (channel -
            // 100) / 2; for example, channel 250 gives room 75. reqExpertLiveInfo uses the same
            // formula when new live info arrives.
            roomId = "" + (mExpertLiveInfo.getChannel() - 100) / 2;
            mExpertLiveInfo.getExperts_id();
        }
        startTime = mExpertLiveInfo.getLive_starttime();
        ALog.d(roomId);
        barrageHelper.startQueryExpertGiftList(mExpertLiveInfo.getExperts_id(), mExpertLiveInfo.getType());
        // The expert object may be absent at launch; in that case the header is filled later, when
        // the response to reqLiveInfo arrives.
        if (mExpertInfo != null) {
            fans = mExpertInfo.getFans();
            fillExpertInfo();
            showFouceText();
        }
        setSupportActionBar(mToolbar);
        // Title and jumptype are read from getIntent() on every call, including when the other
        // fields came from a bundle. jumptype defaults to Tab_LIVE.
        title = getIntent().getStringExtra(KEY_TITLE);
        jumptype = getIntent().getIntExtra(KEY_EXPERT_TIPS_TAB, Tab_LIVE);
        setTitle(title, false);
        tvBaseToolbarTitle.setText("");
        tvBaseToolbarParticipants.setText("");
        tvLiveVideoToolbarExpertTitle.setText("");
        tvLivePlayerParticipants.setText("");
        reqLiveInfo();
        initData();
        // Created only once per activity and started only in onResume, so later launch calls reuse
        // the same timer.
        if (mRefreshCountTimer == null) {
            mRefreshCountTimer = new RxTimer(0L, 30000L);
        }
    }

    private void initNetReceiver() {
        // Each receiver checks the action again before calling its hook. Every registration here
        // must be matched by an unregisterReceiver call in onDestroy.
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    netChanged();
                }
            }
        };
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, netFilter);
    }

    private void initPowerReceiver() {
        powerONReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    onPowerON();
                }
            }
        };

        powerOFFReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    onPowerOFF();
                }
            }
        };

        IntentFilter screenONFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter screenOFFFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(powerONReceiver, screenONFilter);
        registerReceiver(powerOFFReceiver, screenOFFFilter);
    }

    /**
     * Detects the Home key through the close-system-dialogs broadcast. onHome is called only when
     * the reason extra equals "homekey"; a missing reason is ignored.
     */
    private void initHomeReceiver() {
        homeReceiver = new BroadcastReceiver() {
            final String reasonKey = "reason";
            final String homeKeyValue = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(reasonKey);
                    if (reason != null) {
                        if (reason.equals(homeKeyValue)) {
                            onHome();
                        }
                    }
                }
            }
        };
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, homeFilter);
    }

    /**
     * onHome and onPowerOFF only log by default; subclasses override them.
     */
    protected void onHome() {
        ALog.w();
    }

    /**
     * When the screen turns back on, the tabs receive the current room data again.
     */
    protected void onPowerON() {
        ALog.w();
        refreshViewPager();
    }

    protected void onPowerOFF() {
        ALog.w();
    }

    /**
     * Called on every connectivity broadcast; it is empty here, so subclasses decide how to
     * respond.
     */
    protected void netChanged() {

    }

    /**
     * 请求直播间信息
     */
    public void reqExpertLiveInfo() {
        // Checks access to the session again. With permission, the method simply reinitialises.
        // Without permission, a self-run expert (getSelfSupportAndFee) also goes straight to
        // initData without any request. Otherwise the live info is fetched again by id. It
        // replaces the current info only when the server now reports permission 1, and roomId is
        // then recomputed from its channel; any other result leaves the screen unchanged.
        if (!getPermission()) {
            if (getSelfSupportAndFee()) {//自营专家直接去播放直播流
                initData();
                return;
            }
            RxLive.getInstance().reqExpertLiveInfoByLiveId(mExpertLiveInfo.getId(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    ALog.w(GsonUtils.INSTANCE.toJson(o));
                    ExpertLiveInfo mInfo = (ExpertLiveInfo) o;
                    if (mInfo != null && mInfo.getPermission() == 1) {
                        //已有权限，用新的直播信息刷新
                        mExpertLiveInfo = mInfo;
                        roomId = (mExpertLiveInfo.getChannel() - 100) / 2 + "";
                        initData();
                    }
                }
            });
        } else {
            initData();
        }
    }

    /**
     * 初始化直播数据
     */
    public void initData() {
        // Joins the room and requests the viewer count first. It then shows the title and
        // participant count on both toolbars, rebuilds the tab data and lets the subclass refresh
        // the player. It reads mExpertLiveInfo directly, so that object must be set.
        requestUserCount();
        addCount();
        tvBaseToolbarTitle.setText(mExpertLiveInfo.getTitle());
        tvLiveVideoToolbarExpertTitle.setText(mExpertLiveInfo.getTitle());
        ALog.d(mExpertLiveInfo.getParticipants());
        tvBaseToolbarParticipants.setText(mExpertLiveInfo.getParticipants() + "人正在观看");
        tvLivePlayerParticipants.setText(mExpertLiveInfo.getParticipants() + "人正在观看");
        refreshViewPager();
        refreshVideoView();
        if (getPermission() && curTabIndex < 2) {
            llLiveBaseEdit.setVisibility(View.VISIBLE);
        } else {
            llLiveBaseEdit.setVisibility(View.GONE);
        }
    }


    protected void refreshVideoView() {

    }


    /**
     * 获取该直播间专家信息
     */
    protected void reqLiveInfo() {
        loadStateHelper.showLoading();
        reqLiveInfo(false);
    }

    /**
     * Fetches the expert and the expert's tips in parallel. The expert id string is built from the
     * live info's expert id.
     */
    protected void reqLiveInfo(final boolean initData) {
        String expertID="" + mExpertLiveInfo.getExperts_id();
        if (StringUtils.hasText(expertID)) {
            present.getExpertById(getPageId(), expertID, getNeActivity(),
                    new NESubscriber() {
                        @Override
                        public void onNext(Object o) {
                            StatusMsgData<ExpertInfoData> data = (StatusMsgData<ExpertInfoData>) o;
                            ALog.json(Log.VERBOSE, GsonUtils.INSTANCE.toJson(o));
                            mExpertInfoData = data.getData();
                            // A missing data object or a missing expert marks the room as having
                            // no expert, and noExist switches the live and chat tabs to their
                            // no-expert state.
                            if (mExpertInfoData ==null||mExpertInfoData.getExpertInfo() == null) {   //专家不存在
                                isExpertExist = false;
                                noExist();
                                tvFollowCount.setVisibility(View.GONE);
                            } else {  //有专家
                                ExpertInfo expertInfo = mExpertInfoData.getExpertInfo();
                                mExpertInfo = expertInfo;
                                fillExpertInfo();
                                fans = mExpertInfo.getFans();
                                tvFollowCount.setText(fans + "人关注");
                                showFouceText();
                                // In this class, true is passed only from the CoinPayLiveEvent
                                // handler, where permission may just have changed, so the live
                                // info is checked again. Otherwise only the tab data is refreshed
                                // with the new expert.
                                if (initData) {
                                    reqExpertLiveInfo();
                                } else {
                                    refreshViewPager();
                                }
                            }
                            super.onNext(o);
                        }

                        // Pairs with onStart below: the loading state shown when the request
                        // begins is cleared when the subscriber ends.
                        @Override
                        public void onSubscriberEnd(Object o) {
                            super.onSubscriberEnd(o);
                            if (loadStateHelper != null) {
                                loadStateHelper.loadSuccess();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (loadStateHelper != null) {
                                loadStateHelper.showLoading();
                            }
                        }

                    });

            // The tips result is only stored. addExpertTipFragment passes it to the tips tab, so a
            // tab created before this response arrives is built without it.
            present.reqExpertTipsInfo(getPageId(), expertID, getNeActivity(),
                    new NESubscriber() {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            StatusMsgData<ExpertTipsInfo> data = (StatusMsgData<ExpertTipsInfo>) o;
                            if (data != null) {
                                if (data.getData() != null) {
                                    mExpertTipsInfo = data.getData();
                                }

                            }
                        }
                    });
        }
    }

    private ExpertTipsInfo mExpertTipsInfo;

    /**
     * Assumes that the adapter exists, that page 0 is the live list and that page 1 is the chat
     * room, and casts getItem accordingly.
     */
    public void noExist() {
        ((LiveChatRoomFragment) mPagerAdapter.getItem(1)).refreshNoExpert();
        ((LiveListFragment) mPagerAdapter.getItem(0)).refreshNoExpert();
    }

    /**
     * 显示关注的按钮文字
     */
    public void showFouceText() {
        // isfocus 1 means followed. Every other value, including the 2 written after an unfollow,
        // shows the unfollowed button style.
        if (mExpertInfo != null) {
            boolean isfocus = mExpertInfo.getIsfocus() == 1 ? true : false;
            if (isfocus) {
                tvFollow.setText("已关注");
                tvFollow.setBackgroundResource(R.drawable.bg_live_room_followed_button);
                tvFollow.setTextColor(getNeActivity().getResources().getColor(R.color.gray_979a9e));
            } else {
                tvFollow.setText("关  注");
                tvFollow.setBackgroundResource(R.drawable.bg_live_room_follow_button);
                tvFollow.setTextColor(getNeActivity().getResources().getColor(R.color.live_room_unfollow));
            }
        }
    }

    /**
     * 设置专家
     */
    public void fillExpertInfo() {
        // The subtitle is the company and the job joined by a space; when StringUtils.hasText
        // rejects that string, a fixed fallback label is shown. The method uses the current fans
        // field, which is why reqLiveInfo and the ExpertInfo event set the count text again after
        // updating fans.
        String company = mExpertInfo.getCompany();
        String job = mExpertInfo.getJob();
        company = company + " " + job;
        if (!StringUtils.hasText(company)) {
            company = "达人";
        }
        tvNickName.setText(mExpertInfo.getNickName());
        tvExpertTitle.setText(company);
        tvFollowCount.setText(fans + "人关注");
        PicLoader.loadRoundImage(mIvHeader, mExpertInfo.getImage(),
                R.drawable.setting_no_photo);
    }

    /**
     * 进入直播间人数
     */
    protected void requestUserCount() {
        // Without a room id there is nothing to poll, so the timer is stopped instead. A fetched
        // count is passed to roomCount.
        if (StringUtils.hasText(roomId) && present != null) {
            present.reqLiveUserCount(roomId, new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    Long count = (Long) o;
                    roomCount(count);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            mRefreshCountTimer.stop();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Two page listeners are added here. This first one records the tab for analytics, toggles
        // the barrage overlay for positions above 1 and manages the new-message buttons. The
        // second one, added further down, keeps the input bar and the header's scroll target in
        // step with the selected page. Both write curTabIndex.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                curTabIndex = position;
                // Four pages means the tips tab is present, so the label lists differ. With three
                // pages, position 2 is logged with the third label of mTags2 rather than the third
                // label of mTags.
                if (mPagerAdapter.getCount() == 4) {
                    AnchorUtil.setEvent("LIVE", mTags.get(position));
                } else {
                    AnchorUtil.setEvent("LIVE", mTags2.get(position));
                }
                showButtons(position);
                if (barrageHelper != null) {
                    barrageHelper.toggleDisplay(position > 1);
                }
                if (position == 0) {
                    btnChatMoreMsgTip.setVisibility(View.GONE);
                    // If the selected tab has a pending new message, its button appears after 500
                    // ms and the other tab's button is hidden at once. Tabs after the chat tab
                    // hide both buttons.
                    if (liveHaveNewMsg) {
                        btnLiveMoreMsgTip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnLiveMoreMsgTip.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                } else if (position == 1) {
                    btnLiveMoreMsgTip.setVisibility(View.GONE);
                    if (chatHaveNewMsg) {
                        btnChatMoreMsgTip.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnChatMoreMsgTip.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                } else {
                    btnLiveMoreMsgTip.setVisibility(View.GONE);
                    btnChatMoreMsgTip.setVisibility(View.GONE);
                }
            }
        });
        int indicatorHeight = DisplayUtil.dp2px(getNeActivity(),2f);
        mSlidingTabs.setDefaultBottomBorderHeightAndColor(indicatorHeight,
                ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
        mSlidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // Set the color for the indicator for each tab.
        mSlidingTabs.setSelectedIndicatorColors(ResUtils.getColor(getNeActivity(), R.color.actionbar_bg));
        mSlidingTabs.setSelectedIndicatorHeight(4);
        mSlidingTabs.setDistributeEvenly(true);
        mSlidingTabs.setViewPager(mPager);
        // Restores the saved tab without animation and points the header pager at that tab's
        // fragment. That fragment must implement HeaderScrollHelper.ScrollableContainer, or the
        // cast fails.
        mPager.setCurrentItem(curTabIndex, false);
        hvpLiveBase.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) mPagerAdapter.getFragment(curTabIndex));
        // Keeps the header's scroll target on the fragment of the selected page, so the header
        // follows the list that is on screen.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curTabIndex = position;
                if (getPermission() && curTabIndex < 2) {
                    llLiveBaseEdit.setVisibility(View.VISIBLE);
                } else {
                    llLiveBaseEdit.setVisibility(View.GONE);
                }
                hvpLiveBase.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) mPagerAdapter.getFragment(curTabIndex));
            }
        });
        //聊天输入框没弹出之前隐藏键盘

        InputMethodManagerUtil.hideInputMethod(llLiveBaseEdit);
    }

    /**
     * Created only once; the overlay uses the view with id loadContainer and a white background.
     */
    private void newInstanceLoadHelper() {
        if (loadStateHelper == null) {
            loadStateHelper = LoadStateHelper.getInstance(getNeActivity(), null, R.id.loadContainer, false);
            loadStateHelper.setBackgroudResource(android.R.color.white);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes each time the page becomes visible. mRefreshCountTimer must already
        // exist, which launch in onCreate ensures.
        mRefreshCountTimer.start(new NESubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                requestUserCount();

            }
        });
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, so no count request is triggered while the page is in the
        // background.
        if (mRefreshCountTimer != null) {
            mRefreshCountTimer.stop();
        }
        super.onPause();
    }

    /**
     * 进入房间
     */
    protected void addCount() {
        // The join request is sent only when a room id exists; requestUserCount follows the same
        // rule.
        if (StringUtils.hasText(roomId)) {
            RxLive.getInstance().tryRequestJoinRoom(roomId);
        }
    }

    /**
     * 刷新各标签页的数据
     */
    public void refreshViewPager() {
        // Pushes the current room id, start time, permission and self-support flag into the live
        // and chat fragments, after the subclass's refreshHVP has run. On the first call the
        // adapter is created, an offscreen limit of 4 keeps all pages alive, and
        // afterFillViewPager applies the launch jump. Later calls only refresh the data and notify
        // the adapter.
        refreshHVP();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mPagerAdapter == null) {
            mPagerAdapter = createPageAdapter(fragmentManager);
            mPager.setAdapter(mPagerAdapter);
            mPager.setOffscreenPageLimit(4);
            //fill the special data
            afterFillViewPager();
        }
        if (liveListFragment != null) {
            Bundle data = new Bundle();
            // An empty or null room id is sent as an empty string, so the fragments never receive
            // null for it here.
            data.putString("Key_Live_ID", TextUtils.isEmpty(roomId) ? "" : roomId);
            data.putLong("KEY_LIVE_Start", getStartTime());
            data.putBoolean("KEY_LIVE_PERSISSION", getPermission());
            data.putBoolean("KEY_LIVE_SELF_SUPPORT", getSelfSupportAndFee());
            liveListFragment.freshData(data);
        }
        if (mChatRoomFragment != null) {
            Bundle data2 = new Bundle();
            data2.putString(LiveChatRoomFragment.TAG_TID, TextUtils.isEmpty(roomId) ? "" : roomId);
            data2.putBoolean(LiveChatRoomFragment.TAG_HASTOP, false);
            data2.putBoolean("KEY_LIVE_PERSISSION", getPermission());
            data2.putBoolean("KEY_LIVE_SELF_SUPPORT", getSelfSupportAndFee());
            mChatRoomFragment.freshData(data2);
        }
        mPagerAdapter.notifyDataSetChanged();
        // Tab 0 is the pager's default, so only other tabs need restoring, without animation.
        if (curTabIndex > 0) {
            mPager.setCurrentItem(curTabIndex, false);

        }
    }

    protected void afterFillViewPager() {
        // Runs once, right after the adapter is first set. jumptype 8 with the tips tab present
        // sets curTabIndex to 2, so the setCurrentItem that follows in refreshViewPager opens that
        // tab, and the input bar is hidden because 2 fails the below-2 test. jumptype 9 opens the
        // gift screen at once. The field default is 9, but launch overwrites it from the intent,
        // with a Tab_LIVE default, before this runs.
        boolean showTips = isShowTips();
        ALog.d(jumptype + ";;;;;" + showTips);
        if (showTips && 8 == jumptype) {    //推送进入，跳转到牛人推荐时 传递递的值
            curTabIndex = 2;
            if (getPermission() && curTabIndex < 2) {
                llLiveBaseEdit.setVisibility(View.VISIBLE);
            } else {
                llLiveBaseEdit.setVisibility(View.GONE);
            }
        } else if (9 == jumptype) {    //直接进入送礼物
            sendGift();
        }
    }

    /**
     * 登陆成功
     */
    public void onEventMainThread(UserChangeEvent event) {
        // A login or account change can alter follow state and permissions, so the expert info is
        // reloaded with the loading overlay.
        reqLiveInfo();
    }

    /**
     * Lets other screens re-enter this room through EventBus, using a bundle with the same keys as
     * the saved state.
     */
    public void onEventMainThread(Bundle bundle) {
        launch(bundle);
    }



    /**
     * Applies a posted expert object and renders the header, follower count and follow button
     * again.
     */
    public void onEventMainThread(ExpertInfo expertInfo) {
        mExpertInfo=expertInfo;
        fillExpertInfo();
        fans = mExpertInfo.getFans();
        tvFollowCount.setText(fans + "人关注");
        showFouceText();
    }


    /**
     * Both refresh paths run 2000 ms later through a new Handler. Without an expert object, the
     * expert is fetched first with initData set to true, which then checks permission again;
     * otherwise permission is checked directly.
     */
    public void onEvent(CoinPayLiveEvent liveEvent) {
        // 支付回来之后延迟2s再请求数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mExpertInfo == null) {
                    reqLiveInfo(true);
                } else {
                    reqExpertLiveInfo();
                }
            }
        }, 2000l);
    }

    /**
     * 弹出关注提示
     */
    public void onEventMainThread(SimpleEvent.ShowFollowHintEvent event) {
        showFollowHint();
    }

    /**
     * 进入房间人数更新
     */
    public void onEventMainThread(RoomUserCountEvent event) {
        // Overwrites both participant labels with the event's user string, replacing the text set
        // by initData.
        String showparticipants = event.getUser();
        ALog.w(showparticipants);
        tvBaseToolbarParticipants.setText(showparticipants
                + " 人正在观看");
        tvLivePlayerParticipants.setText(showparticipants +" 人正在观看");
    }

    /**
     * The hint is created only for an expert who is not followed, and at most once per activity
     * because followHint is never reset. cancelOrFollow dismisses it when the user follows.
     */
    public void showFollowHint() {
        // 未关注 未展示
        if (mExpertInfo != null && mExpertInfo.getIsfocus() != 1 && followHint == null) {
            followHint = new GuideHint(getNeActivity(), true);
        }
    }

    /**
     * 定义可滑动的VP
     */
    public NEFragmentPagerAdapter createPageAdapter(final FragmentManager fragmentManager) {
        // Pages are created on first request and cached in the activity's fragment fields through
        // newFragmentIfNotExist, with the page title as the fragment tag. The page count and
        // titles come from freshTitle, so they depend on isShowTips at each call.
        NEFragmentPagerAdapter pagerAdapter = new NEFragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getFragment(int position) {
                BaseFragment frag = null;
                // The live list receives the room id, start time, permission and self-support flag
                // as its first arguments; later changes reach it through freshData.
                if (position == 0) {        //直播 更新列表 每次都要
                    if (liveListFragment == null) {
                        liveListFragment = (LiveListFragment) ActivityUtil.newFragmentIfNotExist(fragmentManager, LiveListFragment.class, getPositionTag(position),
                                "Key_Live_ID", TextUtils.isEmpty(roomId) ? "" : roomId, "KEY_LIVE_Start", getStartTime(), "KEY_LIVE_PERSISSION", getPermission(),
                                "KEY_LIVE_SELF_SUPPORT", getSelfSupportAndFee());

                    }
                    frag = liveListFragment;

                } else if (position == 1) {         //聊天
                    if (mChatRoomFragment == null) {
                        mChatRoomFragment = (LiveChatRoomFragment) ActivityUtil.newFragmentIfNotExist(fragmentManager,
                                LiveChatRoomFragment.class, getPositionTag(position), LiveChatRoomFragment.TAG_TID,
                                TextUtils.isEmpty(roomId) ? "" : roomId, LiveChatRoomFragment.TAG_HASTOP, false, "KEY_LIVE_PERSISSION", getPermission(),
                                "KEY_LIVE_SELF_SUPPORT", getSelfSupportAndFee());

                    }
                    frag = mChatRoomFragment;

                } else if (position == 2) {     // 投资笔记或贡献
                    // Position 2 creates both the tips fragment and the contribution fragment and
                    // returns one of them: the tips tab when isShowTips is true, otherwise the
                    // contribution tab, which is then the last page.
                    if (expertTipFragment == null) {
                        expertTipFragment = (ExpertTipFragment) addExpertTipFragment(getPositionTag(position));
                    }
                    if (liveContribFragment == null) {  //贡献
                        String expertarID = "" + mExpertLiveInfo.getExperts_id();
                        liveContribFragment = (LiveContribFragment) ActivityUtil.newFragmentIfNotExist(fragmentManager,
                                LiveContribFragment.class, getPositionTag(position), "KEY_EXPERTID", expertarID);

                    }
                    frag = (isShowTips() ? expertTipFragment : liveContribFragment);

                } else if (position == 3) {    //贡献
                    // Reached only with four pages; it reuses the contribution fragment if
                    // position 2 already created it.
                    if (liveContribFragment == null) {
                        String expertarID = "" + mExpertLiveInfo.getExperts_id();
                        liveContribFragment = (LiveContribFragment) ActivityUtil.newFragmentIfNotExist(fragmentManager,
                                LiveContribFragment.class, getPositionTag(position), "KEY_EXPERTID", expertarID);
                    }

                    frag = liveContribFragment;

                }
                return frag;
            }

            @Override
            public void setReadyFragment(Fragment fragment, int index) {
                // Called with the fragment chosen for a page. Pages 0 and 1 get fresh arguments
                // and an immediate freshData, so a recreated live list or chat room picks up the
                // current room. The chat bundle here carries only the room id and the top flag,
                // without the permission flags.
                if (index == 0) {        //准备当前数据更新列表
                    Bundle data = new Bundle();
                    data.putString("Key_Live_ID", TextUtils.isEmpty(roomId) ? "" : roomId);
                    data.putLong("KEY_LIVE_Start", getStartTime());
                    data.putBoolean("KEY_LIVE_PERSISSION", getPermission());
                    data.putBoolean("KEY_LIVE_SELF_SUPPORT", getSelfSupportAndFee());
                    fragment.setArguments(data);
                    if (fragment instanceof LiveListFragment) {
                        LiveListFragment ff = (LiveListFragment) fragment;
                        ff.freshData(data);
                    }
                } else if (index == 1) {        //聊天
                    Bundle data2 = new Bundle();
                    data2.putString(LiveChatRoomFragment.TAG_TID, TextUtils.isEmpty(roomId) ? "" : roomId);
                    data2.putBoolean(LiveChatRoomFragment.TAG_HASTOP, false);
                    fragment.setArguments(data2);
                    if (fragment instanceof LiveChatRoomFragment) {
                        LiveChatRoomFragment ff = (LiveChatRoomFragment) fragment;
                        ff.freshData(data2);

                    }

                }
            }

            @Override
            public String getPositionTag(int position) {
                // Tags and titles come from the same array, so each page's fragment tag is its
                // visible title.
                return freshTitle()[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return freshTitle()[position];
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getCount() {
                // Read again on every call, so a change in isShowTips changes the page count after
                // the next notifyDataSetChanged.
                return freshTitle().length;
            }
        };
        return pagerAdapter;
    }

    /**
     * Picks the array with the tips title when RxStcokPlus reports that tips are shown. The
     * array's order must match the position handling in createPageAdapter.
     */
    public String[] freshTitle() {
        boolean isTip=isShowTips();
        return isTip ?getResources().getStringArray(R.array.live_titles_with_tips): getResources().getStringArray(R.array.live_titles);
    }

    /**
     * 是否有投资笔记
     */
    protected boolean isShowTips() {
        // Reads a flag held by the shared RxStcokPlus instance. The page count, the content of
        // page 2 and the jump to tips all depend on it.
        RxStcokPlus instance = RxStcokPlus.getInstance();
        return instance.isTipsShow();
    }


    /**
     * 添加投资笔记的fragment
     */
    public Fragment addExpertTipFragment(String tag) {
        // Tips info is attached only when the tips request in reqLiveInfo has already returned.
        // The expert id and the expert object are always put, and the expert object may be null.
        Bundle data3 = new Bundle();
        if (mExpertTipsInfo != null) {
            data3.putSerializable("expertTipsInfo", mExpertTipsInfo);
        }
        data3.putLong("expert_id", mExpertLiveInfo.getExperts_id());
        data3.putSerializable("expertInfo", mExpertInfo);
        return ActivityUtil.newFragmentIfNotExist(this.getSupportFragmentManager(),
                ExpertTipFragment.class, tag, data3);

    }


    @Override
    public void onStop() {
        ALog.w();
        super.onStop();
        if (mRefreshCountTimer != null) {
            mRefreshCountTimer.stop();
        }
    }

    /**
     * Stores the description reported by the live list; onSelect uses it as the share text and
     * falls back to the title.
     */
    @Override
    public void liveDes(String digest, boolean needPay) {
        this.digest = digest;
    }


    protected RoomInfo.RoomMessage mRoomMsg;

    /**
     * Room message reported by the chat fragment. onReply, onReply2 and chat need its room id for
     * the comment screen and do not open that screen until it is set.
     */
    @Override
    public void roomInfo(RoomInfo.RoomMessage mRoomMsg) {
        this.mRoomMsg = mRoomMsg;

    }

    @Override
    public void roomCount(long count) {
        if (count > 0) {//直播人数
            StringHandler.getUinit(count, 2);//2位小数，万为单位
        }
    }

    @Override
    public void onSelect(final IShareChannels.ShareType shareType) {
        if (TextUtils.isEmpty("" + mExpertLiveInfo.getExperts_id())) {
            ToastUtil.showToastShort("正在获取直播信息...");
            return;
        }
        String share_url =String.format("http://live.example/eid_%s" + ".html",mExpertLiveInfo.getExperts_id());
        ALog.w("share_url = " + share_url);

        // Title and description fill in for each other. An empty description with the title "A"
        // makes both "A"; the description "B" with no title makes both "B"; when both are empty,
        // the action bar title becomes the title. The share title gets the expert's nickname as a
        // prefix when it is known.
        digest = !StringUtils.hasText(digest) ? title : digest;
        if (StringUtils.hasText(digest) && !StringUtils.hasText(title)) {
            title = digest;
        }
        title = TextUtils.isEmpty(title) ? getActionBarTitle() : title;
        final CommonShareModel shareModel = new CommonShareModel();
        if (mExpertInfo != null && StringUtils.hasText(mExpertInfo.getNickName())) {
            shareModel.setDes(digest).setUrl(share_url).setTitle("【" + mExpertInfo.getNickName() + "】 正在直播：" + title);
        } else {
            shareModel.setDes(digest).setUrl(share_url).setTitle("正在直播：" + title);
        }
        // Only the Sina Weibo channel attaches a screenshot. The capture is deferred until
        // subscription and saved to a file, and that path is set on the model before sharing. A
        // progress dialog covers the work and is hidden both on the result and at the end. Other
        // channels share at once.
        if (shareType == IShareChannels.ShareType.SinaWeibo) {
            Observable.defer(new Func0<Observable<String>>() {
                @Override
                public Observable<String> call() {
                    final Bitmap bitmap = ViewUtils.captureActivity(getNeActivity());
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
                    String savedPath = (String) o;
                    shareModel.setPath(savedPath);
                    ShareManager.getInstance().share(getNeActivity(), shareModel, shareType);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onSubscriberEnd(Object o) {
                    super.onSubscriberEnd(o);
                    dismissDealing();
                }
            });

        } else {
            ShareManager.getInstance().share(getNeActivity(), shareModel, shareType);
        }
    }

    ProgressDialog mProgressDialog;

    /**
     * The dialog is created once and reused; dismissDealing only hides it, and onDestroy dismisses
     * it.
     */
    public void showDealingBitmap() {
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    public void dismissDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    //========================================打赏飘屏==========================================//

    //打赏
    public void onEventMainThread(GiftListUpdateEvent event) {
        //如果当前专家ID 和事件的专家ID相同 就展示送的礼物
        if (mExpertLiveInfo.getExperts_id() == event.getExpertId()) {
            // Events for other experts are ignored, and gifts are displayed only for viewers with
            // permission.
            if (getPermission()) {

                List<GiftMessageInfo> giftMessageInfos = event.getGiftMessageInfos();
                barrageHelper.startBarrage(giftMessageInfos);

            }
        }
    }

    //送的礼物
    public void onEventMainThread(GiftSendedEvent event) {
        // A single sent gift is queued on the barrage under the same expert-id and permission
        // checks as the gift list. The event's id goes through Long.valueOf before the comparison.
        if (mExpertLiveInfo.getExperts_id() == Long.valueOf(event.getExpertId())) {
            if (getPermission())
            {
                barrageHelper.addGift(event.getGifInfo());
            }
        }
    }


    @Override
    public void getScreenShot() {
        // The capture happens at once on the calling thread; only the saving step runs inside the
        // stream composed with RxSchedulers.io(). On success, the saved path opens the screenshot
        // edit screen.
        final Bitmap screenshot = ViewUtils.captureActivity(getNeActivity());
        Observable.just(screenshot).flatMap(new Func1<Bitmap, Observable<String>>() {
            @Override
            public Observable<String> call(Bitmap bitmap) {
                return Observable.just(BitmapUtil.saveBitmap(getNeActivity(), screenshot, "ScreenShot"));
            }
        }).compose(RxSchedulers.io()).subscribe(new NESubscriber() {
            @Override
            public void onStart() {
                super.onStart();
                showDealingBitmap();
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                dismissDealing();
                String shotPath = (String) o;
                ShotShareEditActivity.launch(getNeActivity(), shotPath);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                dismissDealing();
            }
        });
    }

    //========================================评论==========================================//
    public String lastComment;

    /**
     * 直播的回复
     */
    @Override
    public void onReply(LiveItemMessage message) {
        // Builds a quoted reply to a live feed message and opens the comment screen. HTML tags are
        // removed from the quoted text, and images are attached as JSON. For a logged-in user,
        // nothing opens until roomInfo has supplied mRoomMsg.
        AnchorUtil.setEvent("COMPOSE", "评论");
        if (AccountModel.isLogged()) {
            SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
            String content = null;
            if (message.getMsg() != null && StringUtils.hasText(message.getMsg().getContent())) {
                content = HtmlUtil.delHTMLTag(message.getMsg().getContent());
            }
            if (CollectionUtils.hasElement(message.getImages())) {
                info.setQuoteimages(GsonUtils.INSTANCE.getInstance().toJson(message.getImages()));
            }
            // The quoted author is the expert nickname shown in the header when expert info
            // exists, or the commentator's name when it does not. The fixed host label is used
            // only when expert info exists but the header view is null.
            String nickName = "主持人";     //topicAutor
            if (mExpertInfo != null && tvNickName != null) {
                nickName = tvNickName.getText().toString();

            } else if (mExpertInfo == null) {
                nickName = message.getCommentator().getName();
            }
            if (mRoomMsg != null) {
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
            }
        } else {
            // Request code REQUEST_CODE_LIVE is checked in onActivityResult to reload the chat room after login.
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
        }
    }

    /**
     * 聊天的回复
     */
    @Override
    public void onReply2(ChatInfo.Message message) {
        // Chat variant: it quotes the chat text and the sender's nickname instead. An empty
        // message leaves the quoted text null.
        AnchorUtil.setEvent("COMPOSE", "评论");
        if (AccountModel.isLogged()) {
            SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
            String content = null;
            if (StringUtils.hasText(message.getMsg())) {
                content = message.getMsg();
            }
            if (mRoomMsg != null) {
                info.setTopicId(roomId + "")
                        .setUserid(CommentSendApi.getUserId())
                        .setNickname(AccountModel.getNickname())
                        .setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id())
                        .setQuotemsg(content)
                        .setQuotenickname(message.getNick_name())
                        .setQuotetime(message.getTime() + "")
                        .setQuotetype("2")
                        .setQuoteuserid(CommentSendApi.encrypId("imoney" + DateUtils.now()));
                onComment(info);
            }

        } else {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);

        }
    }


    /**
     * One dispatcher for the page's own views and the popup rows wired in initPopupWindow. Ids of
     * the video toolbar views fall through to the default branch here; videoControllerViewClick
     * handles them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_live_base_back: {
                finish();
            }
            break;
            case R.id.ll_live_base_toolbar_more: {
                showPopup();
            }
            break;
            case R.id.iv_live_base_share:
                share();
                break;
            case R.id.iv_live_base_gift_button:

                sendGift();
                break;
            case R.id.et_live_base_edit:
                chat();
                break;

            // Clears the pending flag, lets the live list move to its new messages and hides the
            // button. The chat case below does the same for the chat room.
            case R.id.btn_live_more_msg_tip: {
                liveHaveNewMsg = false;
                liveListFragment.setMsgLocation();
                btnLiveMoreMsgTip.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_chat_more_msg_tip: {
                chatHaveNewMsg = false;
                mChatRoomFragment.setMsgLocation();
                btnChatMoreMsgTip.setVisibility(View.GONE);
            }
            break;
            case R.id.civ_live_video_image:
            case R.id.ll_live_video_expert_live_info: {
                ExpertInfoDialogFragment.showDailog(getSupportFragmentManager(), getNeTag() + "-----", mExpertInfo,mExpertLiveInfo.experts_id,this);
            }
            break;
            case R.id.tv_live_video_follow:
                cancelOrFollow();
                break;
            case R.id.rl_live_video_toolbar_more:
                showPopup();
                break;
            case R.id.ivShare:
                share();
                break;
            case R.id.ivChat:
                chat();
                break;
            // The top and bottom rows share one handler. The selected tab's fragment becomes the
            // scroll target and is told to go to the top when the top row was tapped, otherwise to
            // the bottom; the popup then closes.
            case R.id.ll_live_room_top:
            case R.id.ll_live_room_bottom:
                if (curTabIndex == 0) {
                    mOnScrollTopOrBottom = liveListFragment;
                } else if (curTabIndex == 1) {
                    mOnScrollTopOrBottom = mChatRoomFragment;
                } else if (curTabIndex == 2) {
                    mOnScrollTopOrBottom = expertTipFragment;
                } else if (curTabIndex == 3) {
                    mOnScrollTopOrBottom = liveContribFragment;
                }
                mOnScrollTopOrBottom.onScrollTopOrBottom(v.getId() == R.id.ll_live_room_top);
                popupWindow.dismiss();
                break;
            // History opens only when expert info exists; showPopup also hides this row when the
            // page was itself opened from history.
            case R.id.ll_live_room_history:
                if (mExpertInfo != null){
                    ActivityUtil.goActivity(getNeActivity(), LiveHistoryActivity.class, KEY_EXPERT, mExpertInfo);
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pending new-message flags for the live and chat tabs. liveHaveNewMsg and chatHaveNewMsg set
     * them; the tip buttons and the hide methods clear them; the first page listener reads them
     * when the user switches tabs.
     */
    boolean liveHaveNewMsg = false;
    boolean chatHaveNewMsg = false;
    @Bind(R.id.btn_live_more_msg_tip)
    Button btnLiveMoreMsgTip;
    @Bind(R.id.btn_chat_more_msg_tip)
    Button btnChatMoreMsgTip;
    @Bind(R.id.rl_btn_chat_more_msg_tip)
    RelativeLayout rlBtnChatMoreMsgTip;

    /**
     * 直播有新消息
     */
    public void liveHaveNewMsg() {
        // Ignored without permission. The flag stays set while another tab is selected, so the
        // button appears when the user returns to the live tab.
        if (getPermission()) {
            liveHaveNewMsg = true;
            if (mPager.getCurrentItem() == 0 && btnLiveMoreMsgTip != null) {
                btnLiveMoreMsgTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 聊天有新消息
     */
    public void chatHaveNewMsg() {
        // Same as liveHaveNewMsg, for the chat tab at index 1.
        if (getPermission()) {
            chatHaveNewMsg = true;
            if (mPager.getCurrentItem() == 1 && btnChatMoreMsgTip != null) {
                btnChatMoreMsgTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏直播消息提示
     */
    public void hideLiveMsgTip() {
        // Called once the new messages are on screen; the null checks cover calls made after the
        // views are unbound.
        liveHaveNewMsg = false;
        if (btnLiveMoreMsgTip != null)
            btnLiveMoreMsgTip.setVisibility(View.GONE);
    }

    /**
     * 隐藏聊天消息提示
     */
    public void hideChatMsgTip() {
        chatHaveNewMsg = false;
        if (btnChatMoreMsgTip != null)
            btnChatMoreMsgTip.setVisibility(View.GONE);
    }

    /**
     * 关注取消关注
     */
    @Override
    public void cancelOrFollow() {
        // Does nothing without expert info. A logged-out user is sent to login. Unfollowing a
        // followed expert first asks for confirmation, while a follow request is sent at once
        // after the follow hint is dismissed.
        if (mExpertInfo != null) {
            boolean isfocus = mExpertInfo.getIsfocus() == 1 ? true : false;
            AnchorUtil.setEvent("PRO_FOLLOW", "直播详情页");
            if (!AccountModel.isLogged()) {
                Intent intent = new Intent();
                intent.setClass(getNeActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                if (isfocus) {
                    showConfirmDialog(); //弹框 是否需要取消关注
                } else {
                    //关注之后出现的提示
                    if (followHint != null) {
                        followHint.dismiss();
                    }
                    //如果没关注，直接请求接口
                    requestCancelOrFollow(isfocus);
                }
            }
        }
    }

    /**
     * 点击取消关注的对话框
     */
    public void showConfirmDialog() {
        // Confirming calls requestCancelOrFollow(true); the negative button only closes the
        // dialog.
        new AppDialog(getNeActivity())
                .setTitle(title)
                .setMessage(getString(R.string.expert_follow_cancal_comfirm, mExpertInfo.getNickName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCancelOrFollow(true);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }

    /**
     * 请求关注或者取消关注
     *
     * @param isCancel 是否取消关注
     */
    public void requestCancelOrFollow(final boolean isCancel) {
        // Follows or unfollows by the live session's expert id and registers the subscription with
        // add under the page id. On status 0 the local state is updated without fetching again: 10
        // fans become 11 with isfocus 1 after a follow, or 9 with isfocus 2 after an unfollow.
        // Other statuses show the server message.
        String expert_id = String.valueOf(mExpertLiveInfo.getExperts_id());
        if (present != null) {
            Subscription subscription = present.reqExpertFolowOrCancel(isCancel, expert_id, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    StatusMsgData<Void> data = (StatusMsgData<Void>) o;
                    if (data.getStatus() == 0) {
                        if (isCancel) {
                            mExpertInfo.setIsfocus(2);
                            fans--;
                            tvFollowCount.setText(fans + "人关注");
                            ToastUtil.showToastLong("取消关注");
                        } else {

                            fans++;
                            mExpertInfo.setIsfocus(1);
                            tvFollowCount.setText(fans + "人关注");
                            ToastUtil.showToastLong("关注成功");

                        }
                        showFouceText();
                        String jsonexpert = GsonUtils.INSTANCE.toJson(mExpertInfo);
                        // The stored record holds the expert as JSON plus 1 for followed or 2 for
                        // unfollowed, keyed by the expert id, and is written with insertOrReplace.
                        ExpertFollowInfo expertFollowInfo = new ExpertFollowInfo(
                                mExpertLiveInfo.getExperts_id() + "", jsonexpert,
                                (isCancel ? 2 : 1));
                        DataBaseManager.getInstance().getSession().insertOrReplace(expertFollowInfo);

                    } else {
                        ToastUtil.showToastLong(data.getMsg());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // A progress indicator covers the request and is dismissed in onSubscriberEnd.
                    hudDg = KProgressHUD.create(getNeActivity()).setStyle(KProgressHUD.Style.NORMAL).show();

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
            });
            add(getPageId(), subscription);


        }
    }

    /**
     * 在当前可见的toolbar下弹出菜单
     */

    public void showPopup() {
        // Anchors the popup to whichever toolbar is visible, checking the main toolbar first; when
        // both are gone, no popup is shown.
        if (mToolbar.getVisibility() != View.GONE) {
            showPopup(mToolbar);
        } else if (videoToolbar.getVisibility() != View.GONE) {
            showPopup(videoToolbar);
        }
    }

    public void showPopup(View v) {
        if (v != null) {
            if (popupWindow == null) {
                initPopupWindow();
            }
            // The history row is hidden when expert info is missing or the page was opened from
            // history.
            if (mExpertInfo == null||isFromHistory) {
                llHistory.setVisibility(View.GONE);
            }else{
                llHistory.setVisibility(View.VISIBLE);
            }
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Reused buffer for getLocationOnScreen, which writes x at index 0 and y at index 1.
            if (locations == null || locations.length == 0) {
                locations = new int[2];
            }
            // Dims the whole window to half opacity while the popup is open; the dismiss listener
            // in initPopupWindow sets it back to 1.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            v.getLocationOnScreen(locations);
            // AT_MOST with the largest size a MeasureSpec can carry lets the popup measure to its
            // content before it is shown.
            int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            popupView.measure(w, h);
            int width = popupView.getMeasuredWidth();
            int height = popupView.getMeasuredHeight();
            // Centres the popup on the anchor and then adds the anchor's screen x. A popup 300 px
            // wide and an anchor 1080 px wide at x 0 give -150 + 540 + 0 = 390.
            int offset = -width / 2 + (v.getWidth() / 2);
            offset = offset + locations[0];
            // KitKat and later use the gravity overload of showAsDropDown; older versions place
            // the popup at the anchor's bottom edge in screen coordinates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(v, offset, 0, 0);
            } else {
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, offset, v.getHeight() + locations[1]);
            }
        }

    }

    /**
     * 送礼物
     */
    protected void sendGift() {
        // Opens the gift screen for the live session's expert, or login when no user is logged in;
        // afterFillViewPager also calls it for jumptype 9.
        if (AccountModel.isLogged()) {
            SendGiftActivity.launch(getNeActivity(), mExpertLiveInfo.getExperts_id() + "");
        } else {
            LoginActivity.startLogin(getNeActivity(), getNeTag());
        }
    }


    @Override
    public void onDestroy() {
        // Releases what onCreate and launch set up: the barrage helper, the progress dialog, the
        // count timer, the view bindings, the EventBus registration and all four receivers. The
        // receivers are unregistered without checks, so onCreate must have registered them.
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
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(netReceiver);
        unregisterReceiver(powerONReceiver);
        unregisterReceiver(powerOFFReceiver);
        unregisterReceiver(homeReceiver);
        super.onDestroy();
    }

    /**
     * 聊天 打开评论窗口
     */

    public void chat() {
      ALog.d(roomId);
        if (AccountModel.isLogged()) {
            // A logged-in user with room info gets the comment screen for the room. Without room
            // info, the chat tab is selected instead when the pager has more than one page.
            if (mRoomMsg != null) {
                SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
                info.setTopicId(roomId + "")
                        .setUserid(CommentSendApi.getUserId())
                        .setNickname(AccountModel.getNickname())
                        .setAvatar(AccountModel.getHeadImg())
                        .setRoomid(mRoomMsg.getRoom_id());
                onComment(info);
            } else {
                if (mPagerAdapter.getCount() > 1) {
                    mPager.setCurrentItem(1);
                }
            }
        } else {
            LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
        }
    }

    /**
     * 评论
     */
    public void onComment(SendCommentActivity.LiveInfo liveInfo) {
        // Passes along any draft kept from a cancelled comment and then clears it, so each draft
        // is offered only once.
        SendCommentActivity.launch(this, liveInfo, mExpertInfo, lastComment, false);
        lastComment = null;
    }


    /**
     * 是否可以直播
     */
    protected boolean getPermission() {
        // Access to the stream: granted when the live info reports permission 1 or is_fee 1, and
        // false while the live info is missing. It controls the input bar, the gift display, the
        // message tips and the branch taken in reqExpertLiveInfo.
        return mExpertLiveInfo != null && (mExpertLiveInfo.getPermission() == 1||mExpertLiveInfo.getIs_fee() == 1 );
    }

    protected boolean getSelfSupportAndFee() {
        // True only for an expert whose selfSupport is 1; such rooms skip fetching the live info
        // again in reqExpertLiveInfo.
        return mExpertInfo != null && mExpertInfo.getSelfSupport() ==1;
    }

    protected long getStartTime(){
        return startTime;
    }

    /**
     * 弹出分享框
     */
    protected void share() {
        ShareDialogFragment.showDailog(getSupportFragmentManager(), this, getNeTag() + "-----");
    }

    /**
     * Reads the theme's actionBarSize in pixels and returns 0 when the attribute is not set. The
     * TypedArray is recycled even if reading throws.
     */
    protected int getActionBarSize(Context neActivity) {
        int actionbarSize = 0;
        int[] attrs = {R.attr.actionBarSize};
        TypedArray values = neActivity.getTheme().obtainStyledAttributes(attrs);
        try {
            actionbarSize = values.getDimensionPixelSize(0, 0);
        } finally {
            values.recycle();
        }
        return actionbarSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 1: a returned chat message is added to the chat room, the chat
        // tab is selected and the draft is cleared. A cancel keeps any non-empty comment text as
        // lastComment for the next onComment.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                ChatInfo.Message message = (ChatInfo.Message) data.getSerializableExtra("TAG_SEND_CHAT ");
                if (message != null) {
                    mChatRoomFragment.refreshChat(message);
                    mPager.setCurrentItem(1);
                    lastComment = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                String c = data.getStringExtra("comment");
                if (!TextUtils.isEmpty(c)) {
                    lastComment = c;
                }
            }
        } else if (requestCode == LoginActivity.REQUEST_CODE_LIVE) {
            // Request code REQUEST_CODE_LIVE follows a login started from this page. The chat room reloads once
            // the user is logged in.
            if (AccountModel.isLogged()) {
                //重新加载聊天室
                if (mChatRoomFragment != null) {
                    mChatRoomFragment.loadChatInfo();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the expert, the live info and the room id, which launch reads back from the bundle
        // on recreation.
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_EXPERT, mExpertInfo);
        outState.putSerializable(KEY_EXPERT_LIVE_INFO, mExpertLiveInfo);
        outState.putString(KEY_ROOM_ID, roomId);
    }

    /**
     * 进入房间刷新curTabIndex
     */
    public void requestLiveId(int position) {
        // Records the tab and then reloads expert info; on success, refreshViewPager moves the
        // pager to that tab when it is not 0.
        curTabIndex = position;
        reqLiveInfo(false);
    }

    public void initPopupWindow(){
        // Inflates the menu and wires its three rows to onClick. The dismiss listener restores the
        // window opacity set by showPopup and asks the media controller to hide after its delay.
        popupView = LayoutInflater.from(getNeActivity()).inflate(R.layout.live_room_popup, null, false);
        llTop = (LinearLayout) popupView.findViewById(R.id.ll_live_room_top);
        llBottom = (LinearLayout) popupView.findViewById(R.id.ll_live_room_bottom);
        llHistory = (LinearLayout) popupView.findViewById(R.id.ll_live_room_history);
        llTop.setOnClickListener(this);
        llBottom.setOnClickListener(this);
        llHistory.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                if(mMediaController!=null){
                    mMediaController.hideDelayed();
                }
            }
        });
    }

    @Override
    public void goExpertLiveDesc() {
        // Opening the live description needs a logged-in user; the new screen receives the expert
        // data from reqLiveInfo and the current live info.
        if (AccountModel.isLogged()) {
            ActivityUtil.goActivity(getNeActivity(), ExpertLiveInfoDescActivity.class, "ExpertInfoData", mExpertInfoData,
                    "ExpertLiveInfo",mExpertLiveInfo);
        }else{
            LoginActivity.startLogin(getNeActivity(),getNeTag());
        }
    }

    @Override
    public boolean isHistory() {
        // A session counts as history when it has at least one on-demand video.
        return mExpertLiveInfo.getVideo_ondemand() != null && mExpertLiveInfo.getVideo_ondemand().size() > 0;
    }

    @Override
    public String getParticipantCount() {
        // Returns the main toolbar's participant text, as set by initData or RoomUserCountEvent,
        // trimmed.
        return tvBaseToolbarParticipants.getText().toString().trim();
    }

    @Override
    public void videoControllerViewClick(View view) {
        // Clicks from the video controller's toolbar: back finishes the page, the title and the
        // more button open the popup under the visible toolbar, and share opens the share dialog.
        switch (view.getId()) {
            case R.id.iv_live_video_back:
                finish();
                break;
            case R.id.tv_live_video_toolbar_expert_title:
                showPopup();
                break;
            case R.id.iv_live_video_toolbar_more:
                showPopup();
                break;
            case R.id.iv_live_video_share:
                share();
                break;
            default:
                break;
        }
    }
    @Override
    public void videoControllerViewClick(View view,View v) {
        // Variant with an explicit anchor, used to place the popup under the view v passed by the
        // controller.
        switch (view.getId()) {
            case R.id.tv_live_video_toolbar_expert_title:
                showPopup(v);
                break;
            case R.id.iv_live_video_toolbar_more:
                showPopup(v);
                break;
            default:
                break;
        }
    }

    @Override
    public String getVideoToolBarTitle() {
        // The video toolbar shows the same title text as the main toolbar.
        return tvBaseToolbarTitle.getText().toString().trim();
    }

    /**
     * Positions the gift animation above the chat area. The start is the screen height minus the
     * toolbar, player, tab strip and header heights (plus the status bar for types other than 2
     * and 3), minus two gift rows and a 30dp gap.
     */
    public void setGiftAnimLocation(int itemH){
        //toolBar高度
        int height = mToolbar.getHeight();
        //播放器高度
        int playerHeight = rlPlayer.getHeight();
        //tab高度
        int tabHeight = mSlidingTabs.getHeight();
        //专家简介高度
        int headerHeight = llLiveBaseHeader.getHeight();
        int barrageHelperHeight;
        //如果是专家说 没有状态条，直接获取
        if (mExpertLiveInfo.getType() == 2||mExpertLiveInfo.getType() == 3) {
            barrageHelperHeight = height + playerHeight + tabHeight + headerHeight;
        } else {
            //加上状态栏的高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            barrageHelperHeight = statusBarHeight + height + playerHeight + tabHeight + headerHeight;
        }
        // Example at 3x density: screen 1920, status bar 75, toolbar 150, player 600, tabs 120 and
        // header 240 sum to 1185; with itemH 100 the result is 1920 - 1185 - 200 - 90 = 445. A
        // result of 0 or less leaves the helper's position unchanged.
        int locationY = DisplayUtil.getScreenHeightInPx() - barrageHelperHeight - 2 * itemH - DisplayUtil.dp2px(30f);//留30dp空隙
        if (locationY > 0) barrageHelper.setGiftLocation(locationY);

        //添加聊天输入框，要不然无限挤压
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTextView.getLayoutParams();
        // Pins mTextView to the bottom of its parent and sets its bottom margin to locationY.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTextView.setLayoutParams(lp);
        lp.bottomMargin = locationY;
    }
    /**
     * Called at the start of every refreshViewPager, so subclasses can update the header pager
     * before the tabs receive new data.
     */
    public abstract void refreshHVP();
}
