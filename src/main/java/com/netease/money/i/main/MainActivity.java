/*
 * Hosts the app's four-tab home screen (market, news, live experts, personal centre) and routes
 * incoming jumps from push messages, share links and returning screens to the right tab or page.
 * onCreate builds the tabs through TabManager, starts the push service, handles the intent's jump,
 * checks for updates and registers a login-API handler whose token results can log the user out.
 * Touching the live tab is intercepted until the live protocol is agreed; the protocol and login
 * screens report back through onActivityResult, which then selects a tab or opens a live room.
 * mLastSelectedIndex tracks the current tab and is saved and restored across state loss. After
 * onDestroy, isDestroyed makes delayed handler work and network callbacks return early.
 */
package com.netease.money.i.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.base.BaseActivity;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.SystemBarTintManager;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.TabManager;
import com.netease.money.i.config.MutiChannelConfig;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.events.UpdateAppEvent;
import com.netease.money.i.main.guide.GreenHandGiftDialogFragment;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.guide.GuideFinishDialog;
import com.netease.money.i.main.guide.GuideXiaoBaiEntryDialogFragment;
import com.netease.money.i.main.guide.hint.GuideHint;
import com.netease.money.i.main.guide.hint.HintPo;
import com.netease.money.i.main.info.InfoMainFragment;
import com.netease.money.i.main.live.fragment.ExpertTipDetailFragment;
import com.netease.money.i.main.live.fragment.LiveProtocolFragment;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.person.MyTipsListFragment;
import com.netease.money.i.main.person.PersonalCenterFragment;
import com.netease.money.i.main.setting.APPInfo;
import com.netease.money.i.main.setting.about.VersionUpdater;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.guess.GuessActivity;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.main.setting.userInfo.UserChangeUtils;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stockplus.experts.ExpertListNewFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.push.server.PushBindService;
import com.netease.money.i.transaction.status.StatueKepper;
import com.netease.money.i.transaction.status.ValidListener;
import com.netease.money.i.transaction.status.ValidStatusRequest;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.pushservice.core.ServiceManager;

import java.lang.reflect.Method;
import java.util.Map;

import rx.Subscription;

/**
 * Home activity; tab indices are fixed by initMainTabView as 0 market, 1 news, 2 live experts, 3
 * personal centre, and the jump, result and restore code all select tabs by these numbers.
 */
public class MainActivity extends BaseActivity implements
        TabHost.OnTabChangeListener {

    public static final String TRANSACTION_RESET_LOGIN = "transaction_reset_login";
    public static final String TAG_XIAOBAI = "GuideXiaoBaiEntryDialogFragment";
    public static final String TAG_RETURN_GUIDE_LOGIN = "GreenHandGiftDialogFragment";
    public static final String TAG_GUIDE_FINISH_DIALOG = "TAG_GUIDE_FINISH_DIALOG";
    private static final String REQUEST_VERSION_CHECK = "REQUEST_VERSION_CHECK";
    /**
     * Bundle key under which onSaveInstanceState stores mLastSelectedIndex and
     * onRestoreInstanceState reads it back.
     */
    public static final String TAG_SELECT_TAB = "TAG_SELECT_TAB";


    /** 现场请求登录注册的现场 **/
    public static final int REQUEST_CODE_LIVE_LOGIN = 1;
    /** 直播间协议的请求返回码 **/
    public static final int REQUEST_CODE_PROTOCOL = 0;
    /** 页面请求登录注册的返回码 **/
    public static final int REQUEST_CODE_PROTOCOL_TOLive = 2;

    private TabHost mTabHost;
    private TabManager mTabManager;
    /**
     * Index of the selected tab, kept in step by both setCurrentItem and onTabChanged; it is the
     * fallback tab when the live tab cannot be entered.
     */
    private int mLastSelectedIndex;
    /**
     * Personal-centre tab view; it holds the red-dot indicator that updateSettingIndicator toggles
     * and is the anchor for the green-hand hint.
     */
    private View tabSetting;
    private Activity context;
    private ServiceManager pushServiceManager;
    /**
     * Reflected setShowHideAnimationEnabled method of the action bar, looked up once and then
     * reused.
     */
    private Method mMethodSetShowHideAnimationEnabled;
    GuideHint greenHandClassHint;

    /** 监听tab的按键事件,用来拦截Tab点击事件 **/
    private View.OnTouchListener onTabClickListener = new View.OnTouchListener() {

        // Returning true on ACTION_DOWN consumes the touch, so the tab does not switch while the
        // protocol screen opens; returning false lets normal tab switching proceed.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /** 如果点击了直播间 **/
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                /** 现场拦截 **/
                int tabFlag = (Integer) v.getTag();
                // Only the live tab (index 2) is guarded; once the protocol is agreed the check
                // returns false and the tab opens normally.
                if (2 == tabFlag) {
                    return checkEnterExpertListRequirement(MainActivity.REQUEST_CODE_PROTOCOL_TOLive);
                }
            }
            return false;
        }
    };

    /**
     * 检查进入直播间的要求
     * @param requestCode
     * @return 是否需要进一步操作
     */
    private boolean checkEnterExpertListRequirement(final int requestCode) {
        // Returns true only when the protocol screen was launched, so callers know to wait for
        // onActivityResult with the given requestCode instead of proceeding.
        boolean isProtocolRequestd = false;
        /** 如果未同意协议 **/
        if (!RxLive.getInstance().isProtocolAgreed()) {
            /** 协议请求 **/
            /** 跳转到直播间协议页面（全屏显示） **/
            ActivityUtil.goFullScreenFragmentForResult(MainActivity.this, requestCode, LiveProtocolFragment.class);
            isProtocolRequestd = true;
        }
        return isProtocolRequestd;
    }

    public static void launch(Activity activity) {
        IntentUtils.startActivity(activity, MainActivity.class);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS by bit masking so other window flags are kept; the
     * flag exists only from KitKat, hence the API guard at the call site.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initMainTabView must run before jump(), because jump selects tabs through
        // mTabHost.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        /** 刷新直播间id **/
        RxLive.getInstance().refreshLiveIdAndExpertInfo(false);

        context = this;

        // The launch count is only advanced when no welfare guide is pending.
        if (!GuideChecker.isNeedWelfareGuide()) {
            GuideChecker.addAppLaunchCount();
        }

        /**
         * 开启同步自选
         */

        RxImoney.getInstance().syncFavorites();
        initMainTabView();
        startPush();
        jump();
        // The update check is skipped while the welfare guide is pending and for the Google Play
        // channel.
        if (!GuideChecker.isNeedWelfareGuide()) {
            if (!MutiChannelConfig.isFromGooglePlay(getNeActivity()))
                checkUpdate();
        }

        updateSettingIndicator();
        // The handler is registered before checkLoginState so the init and token-check results it
        // triggers are delivered to handleMessage.
        NELoginAPIFactory.getInstance().registerHandler(handler);
        checkLoginState();
        // The first-run guide is only scheduled when the base activity is still initialising
        // (isInit) and no jump was requested, so it does not cover a page opened from a push; the
        // 1000 ms delay lets the tabs settle first.
        if (isInit && getJumpInfo() == null)
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xiaoBaiGuide();
            }
        }, 1000);

        disabledActionBarShowHideAnimation();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Because the status bar is made translucent on KitKat and later, the content frame is
        // pushed down by the status bar height; getIdentifier returns 0 when the platform has no
        // such dimension, and then no margin is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.realtabcontent);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = 0;
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelOffset(resourceId);
                layoutParams.setMargins(0, statusHeight, 0, 0);
                frameLayout.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to tab 0 (market) when no tab index was saved.
        if (savedInstanceState != null) {
            setCurrentItem(savedInstanceState.getInt(TAG_SELECT_TAB,0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views, listener and context are released, and isDestroyed is set so delayed runnables
        // and the update subscriber that still hold this activity return early.
        pushServiceManager = null;
        onTabClickListener = null;
        context = null;
        mTabHost.removeAllViews();
        mTabManager = null;
        isDestroyed = true;
        if (greenHandClassHint != null) {
            greenHandClassHint.dismiss();
        }
        // Unregistering from the login API and clearing all queued messages stops late login
        // results or posted runnables from running on a dead activity; handler is nulled
        // afterwards.
        NELoginAPIFactory.getInstance().removeHandler(handler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        GuideChecker.setFirstLaunchOver();
        /** 释放广告的静态引用 **/
        AdManager.getInstance().destroy();
    }

    public int getCurrentIndex() {
        return mTabHost.getCurrentTab();
    }

    /**
     * Runs only after VersionUpdater initialised its current version. The loaded APPInfo is stored
     * in preferences, the tab indicator is refreshed, and an update dialog is posted 300 ms later
     * when the build is newer, a URL is present, and either the level is 1 or VersionUpdater asks
     * to prompt again for this version.
     */
    private void checkUpdate() {

        boolean result = VersionUpdater.isInitVersionSuccess();
        if (!result) {
            return;
        }

        Subscription subscription = RxImoney
                .getInstance()
                .loadAPPInfo(new NESubscriber() {

                    @Override
                    public void onNext(Object o) {
                        APPInfo appInfo = (APPInfo) o;
                        handleAppInfo(appInfo);
                    }

                    public void handleAppInfo(APPInfo appInfo) {
                        super.onNext(appInfo);
                        // The network result may arrive after onDestroy, when handler and context
                        // have already been cleared.
                        if(isDestroyed)return ;
                        final String version = appInfo.getVersion();
                        final int versionCode = appInfo.getBuild();
                        final String updateContent = appInfo.getContent();
                        final String updateUrl = appInfo.getUrl();
                        final int level = appInfo.getLevel();

                        PrefHelper.putBoolean("APP_EXPERT_TIPS",
                                appInfo.isOpenViewFlag());
                        // updateSettingIndicator reads VERSION_APP_INCOMING and
                        // VERSION_STOCK_CLASS_INCOMING, so these are written before it is called
                        // just below.
                        PrefHelper.putInt("VERSION_APP_INCOMING", versionCode);
                        PrefHelper.putLong("VERSION_STOCK_CLASS_INCOMING",
                                appInfo.getStockClassVersion());
                        PrefHelper.putBoolean("APP_OPEN_ACCOUNT",
                                appInfo.isOpenViewFlag());
                        updateSettingIndicator();

                        if (VersionUpdater.isNewVersion(versionCode)
                                && StringUtils.hasText(updateUrl)) {
                            if (level == 1 || VersionUpdater.needToCheckUpdateNextTime(version, versionCode)) {
                                handler.postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                VersionUpdater
                                                        .showUpdateDialog(context, updateContent,
                                                                updateUrl, version, versionCode, true);
                                            }
                                        }, 300
                                );
                            }
                        }
                    }
                });

        // The subscription is handed to the base activity under this page's id.
        add(getPageId(), subscription);

    }

    private void initTransStatus() {
        VolleyUtils.addRequest(new ValidStatusRequest(new ValidListener(this)));
    }



    /**
     * Shows at most one first-run guide, in priority order: the welfare gift dialog, else the
     * beginner entry dialog (not on first launch), else the green-hand class hint once a stock
     * search has happened and the hint has not been shown yet.
     */
    private void xiaoBaiGuide() {


        if(isDestroyed)
            return ;

        /** 欢迎页有引导需要展示 **/
        if(GuideChecker.isNeedWelfareGuide()){
            GreenHandGiftDialogFragment greenHandGiftDialogFragment=new GreenHandGiftDialogFragment();
            greenHandGiftDialogFragment.show(getSupportFragmentManager(),TAG_RETURN_GUIDE_LOGIN);
        }
        else if (GuideChecker.isNeedXiaoBaiGuide() && !GuideChecker.isFirstLaunch()) {
            // Marked finished before showing, so the entry dialog is not offered again on a later
            // launch.
            GuideChecker.setXiaoBaiGuideFinish();
            GuideXiaoBaiEntryDialogFragment xiaoBaiFragment = new GuideXiaoBaiEntryDialogFragment();
            xiaoBaiFragment.show(getSupportFragmentManager(), TAG_XIAOBAI);

        } else if (!GuideChecker.isCreenHandClass()
                && GuideChecker.isSearchStock()) {
            showGreenHandClassHint();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing isInit here means the delayed guide in onCreate is only scheduled while isInit
        // is still set.
        isInit = false;
    }

    private void disabledActionBarShowHideAnimation() {
        // Any reflection failure is ignored, leaving the action bar's default show/hide animation
        // in place.
        try {
            if (mMethodSetShowHideAnimationEnabled == null)
                mMethodSetShowHideAnimationEnabled = getNEActionBar().getClass()
                        .getDeclaredMethod("setShowHideAnimationEnabled",
                                boolean.class
                        );
            mMethodSetShowHideAnimationEnabled.invoke(getNEActionBar(), false
            );
        } catch (Exception e) {
        }
    }

    /**
     * Builds one tab indicator from a string resource; the index stored as the view tag is what
     * onTabClickListener reads to spot the live tab.
     */
    public View addTab(LayoutInflater inflater, int index, int drawResId, int strResId) {
        View tabItemView = inflater.inflate(R.layout.tab_widget_item_layout, null, false);
        ImageView imageView = (ImageView) tabItemView
                .findViewById(R.id.navi_icon);
        TextView textView = (TextView) tabItemView.findViewById(R.id.navi_title);
        imageView.setImageResource(drawResId);
        textView.setText(strResId);
        tabItemView.setOnTouchListener(onTabClickListener);
        tabItemView.setTag(index);
        return tabItemView;
    }

    /**
     * Same as the resource overload but with a literal title string.
     */
    public View addTab(LayoutInflater inflater, int index, int drawResId, String title) {
        View tabItemView = inflater.inflate(R.layout.tab_widget_item_layout, null, false);
        ImageView imageView = (ImageView) tabItemView
                .findViewById(R.id.navi_icon);
        TextView textView = (TextView) tabItemView.findViewById(R.id.navi_title);
        imageView.setImageResource(drawResId);
        textView.setText(title);
        tabItemView.setOnTouchListener(onTabClickListener);
        tabItemView.setTag(index);
        return tabItemView;
    }

    /**
     * Tabs are added in index order 0 to 3 so the numeric indices used by setCurrentItem match the
     * tab specs; the tab ids "market", "infomation", "expert" and "setting" must match those
     * tested in onTabChanged.
     */
    private void initMainTabView() {
        mTabHost = (TabHost) v(android.R.id.tabhost);
        mTabHost.setup();
        LayoutInflater inflater = LayoutInflater.from(this);
        mTabManager = new TabManager(getSupportFragmentManager(), mTabHost,
                R.id.realtabcontent);

        View tabMarket = addTab(inflater, 0, R.drawable.ic_tab_market,
                R.string.market);
        mTabManager.addTab(
                mTabHost.newTabSpec("market").setIndicator(
                        tabMarket), ImoneyMainFragment.class, null);

        View tabInformation = addTab(inflater, 1, R.drawable.ic_tab_info, "快讯");
        mTabManager.addTab(mTabHost.newTabSpec(
                        "infomation").setIndicator(tabInformation),
                InfoMainFragment.class, null
        );

        View tabExpert = addTab(inflater, 2, R.drawable.ic_tab_expert, "直播");
         mTabManager.addTab(
                mTabHost.newTabSpec("expert")
                        .setIndicator(tabExpert), ExpertListNewFragment.class, null);
        tabSetting = addTab(inflater, 3, R.drawable.ic_tab_person,
                R.string.person_center);
        mTabManager.addTab(
                mTabHost.newTabSpec("setting").setIndicator(
                        tabSetting), PersonalCenterFragment.class, null);

        mTabManager.setTabChangeListener(this);
        // The screen opens on the live tab (index 2) by default; jump() or a restored state may
        // select another tab afterwards.
        setCurrentItem(2);
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);

    }

    /**
     * Shows the red dot on the personal tab when any of three conditions holds: a newer app build
     * is known, the incoming stock-class version exceeds the current one (e.g. incoming 5 against
     * current 3), or the guess page has not been visited (SETTING_GUESS false or missing).
     */
    public void updateSettingIndicator() {

        int versionCodeIncoming = PrefHelper.getInt("VERSION_APP_INCOMING", 0);
        long stockCurrent = PrefHelper.getLong("VERSION_STOCK_CLASS_CURRENT", 0);
        long stockIncoming = PrefHelper.getLong("VERSION_STOCK_CLASS_INCOMING", 0);

        ImageView imageView = (ImageView) ViewUtils.find(tabSetting, R.id.navi_indicator);
        /** 此处调用的目标是知道是否需要显示竞猜的小圆点 */
        boolean isRed = !PrefHelper.getBoolean("SETTING_GUESS", false);

        if (VersionUpdater.isNewVersion(versionCodeIncoming) || stockIncoming > stockCurrent || isRed) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the push binding service first, then initialises and starts the push client through
     * initPush.
     */
    public void startPush() {
        // 启动代码
        pushServiceManager = ServiceManager.getInstance();

        Intent intent = new Intent(IMoneyApp.getInstance(), PushBindService.class);
        startService(intent);
        initPush();
    }

    /**
     * pushServiceManager must already have been set by startPush, since init is called on it
     * directly.
     */
    private void initPush() {

        ServiceManager.setDebugModel(false);
        ServiceManager.setLoggerLevel(2);

        pushServiceManager.init("push.host.example", 6002, IMoneyApp.getInstance());
        pushServiceManager.startService(IMoneyApp.getInstance()
        );
    }

    /**
     * Dispatches on the jump type carried in the intent; each type is handled at most once per
     * call, and only type 1 removes the jump info from the intent afterwards.
     */
    private void jumpFromPush() {
        JumpInfo info = getJumpInfo();
        if (info != null) {
            int jumpType = info.getJumpType();
            // Type 1 opens stock detail for the jump id, treated as a non-index stock in the HS
            // market, with its name from the extra map (empty if missing).
            if (jumpType == 1) {
                /** 股票详情 **/
                setCurrentItem(0);
                // Clearing JUMP_INFO stops a later jump() or toTipsFragment from acting on the
                // same push again.
                resetJumpInfo();
                StockInfo stockInfo = new StockInfo();
                stockInfo.setApiKey(info.getJumpId());
                stockInfo.setMarket("HS");
                stockInfo.setIsIndex(false);
                stockInfo.setName(ModelUtils.getStringValue((Map) info.getExtra(), "name", ""));
                ActivityUtil.goToolbarFragment(StockDetailFragment.class,
                        "stock_basic", stockInfo
                );
                return;
            }

            // Type 4 opens the news page for the jump id with the push title, then shows the news
            // tab.
            if (jumpType == 4) {
                /** 打开快讯详情页 **/
                NewsWebActivity.lanuch(
                        this,
                        ModelUtils.getStringValue((Map) info
                                .getExtra(), "pushTitle"),
                        info.getJumpId()
                );
                setCurrentItem(1);

                return;
            }

            if (jumpType == 3) {
                setCurrentItem(1);
                return;
            }
            // Type 5 opens the guess screen and flags that it came from a guide.
            if (jumpType == 5) {
                Intent intent = new Intent(this, GuessActivity.class);
                intent.putExtra("FROM_GUIDE", true);
                startActivity(intent);
                return;
            }

            // Type 6 opens a news or live URL held in the jump id, first converting a PC-style
            // address to the mobile one when CommonUtil detects it.
            if (jumpType == 6) {
                String title = ModelUtils.getStringValue((Map) info
                        .getExtra(), "pushTitle");
                String extra = info.getJumpId();
                if (StringUtils.hasText(extra)) {
                    boolean isPC = CommonUtil.isPCInfo(extra);
                    /** 如果是PC的直播或快讯，转换为非PC端 **/
                    if (isPC) {
                        extra = CommonUtil.getNotAdapter(extra);
                    }
                }
                NewsWebActivity.lanuch(this, title, extra);
                setCurrentItem(1);
                return;
            }

            // Type 7 opens the user's tips list, but only for a logged-in user; otherwise nothing
            // happens.
            if (jumpType == 7) {
                /** 我的提示 **/
                if(AccountModel.isLogged()){
                    FragmentLinkUtils.goToolbarFragment(
                            getNeActivity(), MyTipsListFragment.class,
                            null, true
                            );
                }

            }
            // Types 8 and 9 open a live room only if the protocol is already agreed; otherwise the
            // protocol screen opens and onActivityResult resumes through toTipsFragment.
            if(jumpType == 8){
                if(!checkEnterExpertListRequirement(MainActivity.REQUEST_CODE_PROTOCOL_TOLive)){
                    toTipsFragment(8);
                }
            }

            if(jumpType == 9){
                /** 进入指定直播间的指定提示Fragment **/
                if(!checkEnterExpertListRequirement(MainActivity.REQUEST_CODE_PROTOCOL_TOLive)){
                    toTipsFragment(9);
                }
            }

            // Type 10 opens the tip detail built from the jump info, tagged with the source
            // "push".
            if (jumpType == 10){
                FragmentLinkUtils.goToolbarFragment(
                        getNeActivity(), ExpertTipDetailFragment.class,
                        ExpertTipDetailFragment.newArguments(info, "push"), true
                );
                return;
            }

            return;
        }
    }

    /**
     * 跳转到提示(hasShowTip)
     * @param jumptype 请求此Fragment的类型
     */
    private void toTipsFragment(int jumptype) {

        // Without jump info, the live tab is shown only when the user is logged in and the
        // protocol is agreed; otherwise the previously selected tab is restored.
        JumpInfo info = getJumpInfo();
        /** 如果没有跳转信息，则启动默认 直播间的专家名单 **/
        if(info==null){
            /** 如果登录、协议都存在 **/
            if(AccountModel.isLogged()&&RxLive.getInstance().isProtocolAgreed()){
                setCurrentItem(2);
            }else if(mLastSelectedIndex>=0){
                setCurrentItem(mLastSelectedIndex);
            }
            return;
        }
        LivePresent livePresent=new LivePresent();
        Map extra = (Map) info.getExtra();
        // 如果存在跳转信息
        String expertId=info.getJumpId();
         // The jump id is the expert id and must be a decimal number, since Long.parseLong throws
         // otherwise; an empty id opens nothing.
         if(StringUtils.hasText(expertId)){
            ActivityUtil.goLiveActivity(MainActivity.this, true,Long.parseLong(expertId),null,info.getJumpType());
        }
    }

    /**
     * mLastSelectedIndex is recorded before switching so it is set even before the tab-change
     * callback runs.
     */
    private void setCurrentItem(int mCurrentIndex) {
        mLastSelectedIndex = mCurrentIndex;
        mTabHost.setCurrentTab(mCurrentIndex);
    }

    /**
     * Returns null when there is no intent or the intent carries no JUMP_INFO extra.
     */
    public JumpInfo getJumpInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            return (JumpInfo) intent
                    .getSerializableExtra("JUMP_INFO");
        }
        return null;
    }

    /**
     * Only the JUMP_INFO extra is removed; other extras such as KEY_URL stay on the intent.
     */
    public void resetJumpInfo() {
        if (getIntent() != null) {
            getIntent().removeExtra("JUMP_INFO");
        }

    }

    /**
     * Hides the whole tab widget; showMainTab makes it visible again.
     */
    public void hideMainTab() {
        View view = v(android.R.id.tabs);
        view.setVisibility(View.GONE);
    }

    public void showMainTab() {
        View view = v(android.R.id.tabs);
        view.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are ignored.
            if(isDestroyed)return ;
            switch (msg.what) {
                case INELoginAPI.HANDLER_REQUEST_INIT_APP_SUCCESS:
                    LayzLog.i("INELoginAPI %s", "nit success, id and key have stored");
                    break;
                case INELoginAPI.HANDLER_REQUEST_INIT_APP_ERROR:
                    LayzLog.i("init error +%s ", msg.arg1 + "-" + msg.arg2);
                    break;
                // A valid server token with no local login means the two sides disagree, so the
                // server session is ended too.
                case INELoginAPI.HANDLER_REQUEST_CHECK_TOKEN_SUCCESS:
                    LayzLog.i("%s", "check token ok:");
                    if(!AccountModel.isLogged()){
                        /** 如果本地没有登录,则执行退出操作,告知服务器退出 **/
                        UserChangeUtils.loginOut(MainActivity.this);
                    }
                    break;
                // An invalid token always logs out; a locally stored account is cleared as well
                // and the user is told to log in again.
                case INELoginAPI.HANDLER_REQUEST_CHECK_TOKEN_ERROR:
                    LayzLog.i("%s", "check token  fail:");
                    UserChangeUtils.loginOut(MainActivity.this);
                    if (AccountModel.isLogged()) {
                        AccountModel.clearAccount();
                        Toast.makeText(getApplicationContext(), R.string.relogin,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    if (msg.arg2 != MainActivity.this.tid) {
                    }
                    break;
            }
        }
    };

    /**
     * Either initialises the mobile login app first, or, when already initialised and a token is
     * stored, checks that token; with no token nothing is requested.
     */
    private void checkLoginState() {
        if (NEConfig.needMobInit()) {
            LayzLog.i("%s", "check login state: need init");
            requestInitMobApp();
        } else {
            LayzLog.i("%s", "check login state: needn't init, ready to check token");
            String token = NEConfig.getToken();
            if (StringUtils.hasText(token)) { /* 如果有token尝试自动登录 */
                requestCheckToken();
            }
        }
    }

    /**
     * Id returned by the last login-API request.
     */
    private int tid = 0;

    private void requestInitMobApp() {
        tid = NELoginAPIFactory.getInstance().requestInitMobApp();
    }
    /**
     * Set in onDestroy and read by the handler, the update subscriber and xiaoBaiGuide so work
     * queued earlier stops once the activity is gone.
     */
    private boolean isDestroyed=false;

    public void requestCheckToken() {
        tid = NELoginAPIFactory.getInstance().requestCheckToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result REQUEST_CODE_GREENHANDGIFT with OK turns into a synthetic jump of type 3. A new
        // intent carrying that JumpInfo replaces the current one, and the info tab is selected.
        if (requestCode == LoginActivity.REQUEST_CODE_GREENHANDGIFT
                && resultCode == RESULT_OK) {
            // Any request/result pair not matched below changes nothing here and is only passed on
            // to the superclass.
            Bundle bundle = new Bundle();
            JumpInfo info = new JumpInfo();
            info.setJumpType(3);
            bundle.putSerializable("JUMP_INFO", info);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setIntent(intent);
            setCurrentItem(1);

       }else if(requestCode == REQUEST_CODE_PROTOCOL_TOLive&& resultCode == RESULT_OK){
            /** 显示相应的tips(hasShowTips)  **/
           toTipsFragment(REQUEST_CODE_PROTOCOL_TOLive);
       } else if(requestCode == REQUEST_CODE_PROTOCOL && resultCode == RESULT_OK){
            /**
             * 判断是否登录,同时存在PROTOCOL协议中的fragment栈
             */
            if(AccountModel.isLogged()&&RxLive.getInstance().isProtocolAgreed()){
                setCurrentItem(2);
            }else if(mLastSelectedIndex>=0){
                setCurrentItem(mLastSelectedIndex);
            }
        } else if (requestCode == REQUEST_CODE_LIVE_LOGIN&& resultCode == RESULT_OK) {// 从热聊登录界面返回
            if(AccountModel.isLogged()){
                if(!RxLive.getInstance().isProtocolAgreed()){
                    /** 跳转到直播间协议页面（全屏显示） **/
                    ActivityUtil.goFullScreenFragmentForResult(MainActivity.this, REQUEST_CODE_PROTOCOL, LiveProtocolFragment.class);
                }else{
                    setCurrentItem(2);
                }
            }
            
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the first back press and cleared by the second press or by the timer 2000 ms later.
     */
    private boolean firstPressBack = false;
    @Override
    public void onBackPressed() {
        // The assignment flips the flag before testing it: the first press sets it to true and
        // shows the toast; a second press within 2000 ms sets it back to false and exits, ending
        // every activity of the application.
        if (!(firstPressBack = !firstPressBack)) {
            RxAppService.getInstance().removeCompositeSub(0);
            /** 清空登录的返回时间，避免注销后再进去后发送请求 **/
            PrefHelper.putLong("PRED_TRAN_LOGIN_TIME", 0);
            ((IMoneyApp) getApplication()).finishAllActivity();
            super.onBackPressed();
        } else {
            // 在2秒内连续点击两次则退出
            ToastUtil.showToastShort(getResources().getString(R.string.exit_confirm));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstPressBack = false;
                }
            }, 2000);
        }
    }

    /**
     * Unlike onCreate, the launch count is advanced here only while the welfare guide is still
     * pending; the update check then runs unconditionally.
     */
    public void onEventMainThread(UpdateAppEvent event) {
        if (GuideChecker.isNeedWelfareGuide()) {
            GuideChecker.addAppLaunchCount();
        }
        checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent is what lets getJumpInfo and jumpFromShareCallback see the new
        // extras.
        setIntent(intent);
        jump();
    }

    @Override
    public void onResume() {
        super.onResume();
        long nowTime = DateUtils.now();

        // The transaction status is re-validated when the time since the stored check exceeds
        // 10800000 in DateUtils.now() units.
        if (nowTime - StatueKepper.readHuataiTime(MainActivity.this) > 10800000L) {
            initTransStatus();
        }

        /** 新手引导完成弹框 */
        if(GuideChecker.isAffectGuideFinish()) {
            GuideFinishDialog guideFinishDialog = new GuideFinishDialog();
            guideFinishDialog.show(getSupportFragmentManager(), TAG_GUIDE_FINISH_DIALOG);
            // Marked Had_SHOW right after showing, so the finish dialog appears only once.
            GuideChecker.setXiaoBaiAffectGuideFinish(GuideChecker.Had_SHOW);
        }

        // Refreshed on every resume so the red dot reflects preferences changed on other screens,
        // such as visiting the guess page.
        updateSettingIndicator();
    }

    /**
     * Push jumps are handled before share-link jumps; both can act on the same intent.
     */
    private void jump() {
        jumpFromPush();
        jumpFromShareCallback();
    }

    /**
     * The tab is selected by the link's host (news hosts show tab 1, stock-class and guess show
     * tab 3), and ActivityUtil.go then opens the link for any non-empty URL, including unknown
     * hosts.
     */
    private void jumpFromShareCallback() {
        String url = getIntent().getStringExtra("KEY_URL");
        if (!TextUtils.isEmpty(url)) {
            if (ActivityUtil.isHost(url, "infoLive")) {
                setCurrentItem(1);
            } else if (ActivityUtil.isHost(url, "info")) {
                setCurrentItem(1);
            } else if (ActivityUtil.isHost(url, "stockClass") || ActivityUtil.isHost(url, "guess")) {
                setCurrentItem(3);
            }
            ActivityUtil.go(url);
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        // Maps the tab id back to its index and logs the tab name as a HOME_TAB analytics event;
        // an unknown id leaves the index unchanged.
        if ("setting".equals(tabId)) {
            mLastSelectedIndex = 3;
            AnchorUtil.setEvent("HOME_TAB",getString(R.string.person_center));
        } else if ("infomation".equals(tabId)) {
            mLastSelectedIndex = 1;
            AnchorUtil.setEvent("HOME_TAB",getString(R.string.information));
        } else if ("expert".equals(tabId)) {
            mLastSelectedIndex = 2;
            AnchorUtil.setEvent("HOME_TAB",getString(R.string.expert));
        } else if ("market".equals(tabId))
        {
            mLastSelectedIndex = 0;
            AnchorUtil.setEvent("HOME_TAB",getString(R.string.market));
        }

        // Rebuilds the options menu so it can match the newly selected tab.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG_SELECT_TAB, mLastSelectedIndex);
    }

    /**
     * The GuideHint is created once and reused; the shown flag is set before displaying, and the
     * hint points at the personal tab at its horizontal centre (0.5).
     */
    public void showGreenHandClassHint() {
        if (greenHandClassHint == null) {
            greenHandClassHint = new GuideHint(this);
        }
        GuideChecker.setCreenHandClass(true);
        greenHandClassHint.showHint(HintPo.HINT_PO.HINT_GREENHANDCLASS,
                tabSetting, 0.5f
        );
    }

}
