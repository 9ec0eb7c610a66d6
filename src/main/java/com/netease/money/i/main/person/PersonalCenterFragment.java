/*
 * Runs the "personal center" page. It shows one header for a logged-in user and another for a
 * logged-out user, two banners with follow and coin counts, and a list of entries that open other
 * screens. Entries that need an account go through the login screen first. setupViews binds the
 * views and fills the header. onViewCreated then registers the account listener, the click routing
 * and the event bus, and onDestroyView undoes each of these. onResume and setUserVisibleHint
 * refresh the indicators and counts. The counts are read from UserInfoDao off the main thread and
 * are reloaded from the network when the user is logged in. Request codes carry the chosen
 * destination through login, and onActivityResult opens it afterwards.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.SystemBarTintManager;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.events.UpdateMyFollowCountEvent;
import com.netease.money.i.main.info.favorite.FavoriteActivity;
import com.netease.money.i.main.live.pojo.TotalViewUnReadCountInfo;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.setting.SettingActivity;
import com.netease.money.i.main.setting.about.VersionUpdater;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.account.TakePhotoActivity;
import com.netease.money.i.main.setting.account.UpdateNickNameActivity;
import com.netease.money.i.main.setting.guess.GuessActivity;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.main.setting.stockclass.StockClassActivity;
import com.netease.money.i.stockplus.pay.MyWalletActivity;
import com.netease.money.i.stockplus.pay.RechargeActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

/**
 * As an AccountChangedListener, AccountModel calls login, logout, updateNickname and updateHeadImg
 * on this fragment between the register call in onViewCreated and the unregister call in
 * onDestroyView.
 */
public class PersonalCenterFragment extends BaseFragment implements
        View.OnClickListener, AccountModel.AccountChangedListener {

    /**
     * These fields are filled by the generated binder and set back to null by ButterKnife.unbind
     * in onDestroyView, so code must not touch them after the view is destroyed.
     */
    @Bind(R.id.ll_user_info_login)
    LinearLayout llUserInfoLogin;
    @Bind(R.id.rl_user_info_logout)
    RelativeLayout rlUserInfoLogout;
    @Bind(R.id.rlFollow)
    RelativeLayout mRlFollow;
    @Bind(R.id.rlGoldCoin)
    RelativeLayout mRlGoldCoin;
    @Bind(R.id.mylive)
    NavigatePreference mylive;
    /**
     * The banner row holding the follow and coin blocks; fillViewContent shows it only when a user
     * is logged in.
     */
    @Bind(R.id.rlBanner)
    PercentRelativeLayout rlBanner;
    @Bind(R.id.myStock)
    NavigatePreference mNPMyStock;//我的股票
    @Bind(R.id.myGuess)
    NavigatePreference mNpGuess;//竞猜
    @Bind(R.id.mySubcrip)
    NavigatePreference mNPMySubcrip;//我的订阅
    @Bind(R.id.myTips)
    NavigatePreference mNPMyTips;//私股
    @Bind(R.id.myFav)
    NavigatePreference mNPMyFav;//收藏
    @Bind(R.id.MyLesson)
    NavigatePreference mNPMyLesson;
    @Bind(R.id.myOrder)//订单
    NavigatePreference mNPMyOrder;
    @Bind(R.id.civ_user_photo)
    CircleImageView civUserPhoto;
    @Bind(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.iv_user_edit)
    ImageView ivUserEdit;
    @Bind(R.id.tv_user_id)
    TextView tvUserId;
    @Bind(R.id.tv_login)
    TextView tvLogin;

    /**
     * Request codes for startActivityForResult; onActivityResult maps each one back to the screen
     * the user asked for before logging in. The entries also use LoginActivity's REQUEST_CODE_MYSTOCK,
     * REQUEST_CODE_MYSUBCRIP, REQUEST_CODE_MYFAV and REQUEST_CODE_TIPS, so a new code must differ
     * from all of them.
     */
    public static final int REQUEST_TAKEPIC = 0x401;
    public static final int REQUEST_EDITNAME = 0x402;
    public static final int REQUEST_Follow = 0x403;
    /**
     * Passed by goToCoinDetail when it sends the user to login; onActivityResult maps it back to
     * goToCoinDetail.
     */
    public static final int REQUEST_Coin = 0x404;
    public static final int REQUEST_OrderList = 0x405;
    public static final int REQUEST_LIVEList = 0x406;


    /**
     * Both banners reuse the child ids tvBannerCount and tvBannerWords. setupViews therefore finds
     * each text view inside its own banner instead of in the whole root view.
     */
    TextView mTvFollowCount;
    TextView mTvFollowWords;
    TextView mTvGoldCoinCount;
    TextView mTvGoldCoinWords;

    @Override
    protected int getRootViewId() {
        return R.layout.person_new_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Binding must come first, because the lookups below search inside mRlFollow and
        // mRlGoldCoin.
        ButterKnife.bind(this,rootView);
        mTvFollowCount = (TextView) ViewUtils.find(mRlFollow,R.id.tvBannerCount);
        mTvFollowWords = (TextView) ViewUtils.find(mRlFollow,R.id.tvBannerWords);
        mTvGoldCoinCount = (TextView) ViewUtils.find(mRlGoldCoin,R.id.tvBannerCount);
        mTvGoldCoinWords = (TextView) ViewUtils.find(mRlGoldCoin, R.id.tvBannerWords);
        // Needs the four banner text views found just above, because it sets their labels.
        fillViewContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister call in onDestroyView, so the account callbacks stop once the
        // view is gone.
        AccountModel.reigsterAccountChangedListener(this);
        initToolbar(view);
        // Each of these views sends its clicks to onClick, which switches on the view id. The
        // settings icon is wired separately in initToolbar.
        RxBindingUtils.click(tvLogin,this);
        RxBindingUtils.click(ivTakePhoto,this);
        RxBindingUtils.click(civUserPhoto,this);
        RxBindingUtils.click(mRlGoldCoin,this);
        RxBindingUtils.click(mRlFollow,this);
        RxBindingUtils.click(mNPMyOrder,this);
        RxBindingUtils.click(mylive, this);
        RxBindingUtils.click(mNPMyStock,this);
        RxBindingUtils.click(mNPMyFav,this);
        RxBindingUtils.click(ivUserEdit,this);
        RxBindingUtils.click(mNPMySubcrip,this);
        RxBindingUtils.click(mNpGuess,this);
        RxBindingUtils.click(mNPMyLesson,this);
        RxBindingUtils.click(mNPMyTips, this);
        // Registration makes onEventMainThread receive UpdateMyFollowCountEvent; onDestroyView
        // unregisters it first.
        EventBusUtils.registere(this);
    }

    @Override
    public void onClick(View v) {
        // Entries that need an account open their screen directly when logged in. Otherwise
        // requestToLogin starts login with a request code, and onActivityResult uses that code to
        // continue. The guess and lesson entries open without any login check.
        switch (v.getId()){
            case R.id.tv_login:
                goToLogin();
                break;
            // The photo and the camera icon share the same path.
            case R.id.civ_user_photo:
                updateAvatar();
                break;
            case R.id.iv_take_photo:
                updateAvatar();
                break;
            case R.id.iv_user_edit:
                goToEditName();
                break;
            case R.id.rlFollow://关注
                AnchorUtil.setEvent("USER_FOLLOW","关注");
                goToMyFollowList();
                break;
            case R.id.rlGoldCoin: {//金币充值
                AnchorUtil.setEvent("PAYGOLD", "金币充值");
                Intent intent = new Intent();
                intent.setClass(getNeActivity(), RechargeActivity.class);
                // Request code 1 matches no branch in onActivityResult, so the recharge result
                // only reaches the superclass.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.myStock://我的股票
                // For example, a logged-out tap here starts login with REQUEST_CODE_MYSTOCK; a
                // RESULT_OK return then opens PersonalImoenyActivity from onActivityResult.
                if (AccountModel.isLogged()) {
                    PersonalImoenyActivity.launch(getNeActivity());
                } else {
                    requestToLogin(LoginActivity.REQUEST_CODE_MYSTOCK);
                }
                break;
            case R.id.myOrder:// 我的订单
                AnchorUtil.setEvent("USER_ORDER","订单");
                if (AccountModel.isLogged()) {
                    MyOrderListActivity.launch(getNeActivity());
                } else {
                    requestToLogin(REQUEST_OrderList);
                }
                break;
            case R.id.mySubcrip://我的订阅
                AnchorUtil.setEvent("MY_SUBSCRIPTION","我的订阅");
                if (AccountModel.isLogged()) {
                    PersonalSubcripActivity.launch(getNeActivity());
                } else {
                    requestToLogin(LoginActivity.REQUEST_CODE_MYSUBCRIP);
                }
                break;
            case R.id.myTips:// 私股
                AnchorUtil.setEvent("USER_ESOTERICA");
                if (AccountModel.isLogged()) {
                    goToMyTips();
                } else {
                    // REQUEST_CODE_TIPS has no branch in onActivityResult, so a successful login
                    // from this entry does not open the tips list by itself.
                    requestToLogin(LoginActivity.REQUEST_CODE_TIPS);
                }
                break;
            case R.id.myGuess://竞猜
                GuessActivity.launch(getNeActivity());
                break;
            case R.id.MyLesson:
                StockClassActivity.launch(getNeActivity());
                break;
            case R.id.mylive:// 我的直播
                AnchorUtil.setEvent("USER_ORDER","订单");
                if (AccountModel.isLogged()) {
                    MyLiveListActivity.launch(getNeActivity());
                } else {
                    requestToLogin(REQUEST_LIVEList);
                }
                break;
            case R.id.myFav:// 我的收藏
                AnchorUtil.setEvent("MY_COLLECTION","我的收藏");
                if (AccountModel.isLogged()) {
                    FavoriteActivity.launch(getNeActivity());
                } else {
                    requestToLogin(LoginActivity.REQUEST_CODE_MYFAV);
                }
                break;

            default:
                break;
        }

    }

    private void goToMyTips() {
        // Opens MyTipsListFragment through the shared fragment link helper, with no arguments.
        FragmentLinkUtils.goToolbarFragment(getNeActivity(),MyTipsListFragment.class,null,true);
    }

    private void initToolbar(View rootView) {
        ImageView imageView = (ImageView) ViewUtils.find(rootView,
                R.id.setting);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToSetting();
            }
        });
        View indicator = ViewUtils.find(rootView, R.id.ivIndicator);
        //小易，当前app有新版本并处于未更新状态，在“我的”页右上角红点提示
        int versionIncoming = PrefHelper.getInt("VERSION_APP_INCOMING", 0);
        boolean newVersion = VersionUpdater.isNewVersion(versionIncoming);

        if (newVersion) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
            // The toolbar's content insets are zeroed only on the no-new-version branch; with a
            // new version they are left as the layout sets them.
            Toolbar toolbar = v(rootView, R.id.toolbar);
            toolbar.setContentInsetsAbsolute(0, 0);
        }
    }

    private void goToSetting() {
        ActivityUtil.goActivity(getActivity(), SettingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the indicators and counts pick up changes made on other
        // screens.
        updateSettingIndicator();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the event bus first, then the page's Rx subscriptions (loadCoinCount and
        // loadTipUnReadCount register under getPageId), then the view bindings, then the account
        // listener, and super last.
        EventBusUtils.unregistere(this);
        RxAppService.getInstance().removeCompositeSub(getPageId());
        ButterKnife.unbind(this);
        AccountModel.unreigsterAccountChangedListener(this);
        super.onDestroyView();

    }


    public void goToMyFollowList() {
        FragmentLinkUtils.goToolbarFragment(getNeActivity(),MyFollowExpertListFragment.class,null,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LayzLog.d("requestCode %s resultCode %s", requestCode, resultCode);
        // Only RESULT_OK continues to a destination. A cancelled login, or a code with no branch,
        // does nothing here, and super still receives every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginActivity.REQUEST_CODE_MYFAV) {
                FavoriteActivity.launch(getNeActivity());
            } else if (requestCode == LoginActivity.REQUEST_CODE_MYSTOCK) {
                PersonalImoenyActivity.launch(getNeActivity());
            } else if (requestCode == LoginActivity.REQUEST_CODE_MYSUBCRIP) {
                PersonalSubcripActivity.launch(getNeActivity());
            } else if (requestCode == REQUEST_EDITNAME) {
                goToEditName();
            } else if (requestCode == REQUEST_Follow) {
                goToMyFollowList();
            } else if (requestCode == REQUEST_Coin) {
                goToCoinDetail();
            } else if (requestCode == REQUEST_OrderList) {
                MyOrderListActivity.launch(getNeActivity());
            } else if (requestCode == REQUEST_LIVEList) {
                MyLiveListActivity.launch(getNeActivity());
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(String loginAccount) {
        // Login and logout both re-render the whole header from AccountModel, not just the parts
        // that changed.
        fillViewContent();
    }

    @Override
    public void logout() {
        fillViewContent();
    }

    @Override
    public void updateNickname(String nickname) {
        // Follows the same nickname rule as fillViewContent: a nickname that passes
        // isChinaPhoneLegal is shown through phoneStr. Keep the two places matching.
        if(StringUtils.isChinaPhoneLegal(nickname)) {
            tvUserName.setText(StringUtils.phoneStr(nickname));
        } else {
            tvUserName.setText(nickname);
        }
    }

    @Override
    public void updateHeadImg(String imgUrl) {
        // The picture is reloaded from AccountModel.getHeadImg(); when that returns no text, the
        // current picture stays.
        String headImg = AccountModel.getHeadImg();
        if (StringUtils.hasText(headImg)) {
            PicLoader.loadImage(civUserPhoto, headImg, R.drawable.setting_no_photo, true);
        }
    }

    /**
     * Example: with current 3 and incoming 4 the lesson dot shows; when both are unset they are 0
     * and it hides. The guess dot shows until SETTING_GUESS is stored as true. The cached counts
     * are drawn first; when logged in, the three network loads follow and redraw once they end.
     */
    private void updateSettingIndicator() {
        long current = PrefHelper.getLong("VERSION_STOCK_CLASS_CURRENT", 0);
        long next = PrefHelper.getLong("VERSION_STOCK_CLASS_INCOMING", 0);
        boolean show = next > current;
        boolean showGuessIndicator = !PrefHelper.getBoolean("SETTING_GUESS", false);//显示“新”红点
        mNPMyLesson.setTitleIndicatorVisible(show);
        mNPMyLesson.setValue("小易带你玩股票");
        mNPMyLesson.showArrow(true);
        mNPMySubcrip.setValue("");
        mNPMyOrder.setValue(getString(R.string.personal_order));
        mNPMyOrder.showArrow(true);
        mNpGuess.setTitleIndicatorVisible(showGuessIndicator);
        updateCoinNO();
        updateFollowCount();

        if (AccountModel.isLogged()) {
            loadCoinCount();
            loadTipUnReadCount();
            loadFollow();
        } else {
            int tipsCount = 0;
            // A logged-out user has no unread tips, so the right-hand indicator is reset to 0.
            mNPMyTips.setTvRightIndicator(tipsCount);
        }

    }


    private void loadFollow() {
        // The response itself is not read here. When the subscriber ends, updateFollowCount
        // re-reads the count from UserInfoDao.
        RxImoney.getInstance().tryRequestMyFollowExpertCount(new NESubscriber<StateMsg2<FollowListInfo>>() {
            @Override
            public void onSubscriberEnd(Object obj) {
                super.onSubscriberEnd(obj);
                updateFollowCount();
            }
        });
    }


    /**
     * Event handler found by its onEventMainThread name while the fragment is registered; each
     * posted event triggers a fresh follow request.
     */
    public void onEventMainThread(UpdateMyFollowCountEvent updateMyFollowCountEvent) {
        loadFollow();
    }



    public void fillViewContent() {
        // The banner labels are set in both states; only the counts depend on login.
        mTvFollowWords.setText(R.string.setting_banner_follow);
        mTvGoldCoinWords.setText(R.string.setting_banner_goldcoin);
        if (AccountModel.isLogged()) {
            String nickname = AccountModel.getNickname();
            String phoneNumber = AccountModel.getAccount();
            rlUserInfoLogout.setVisibility(View.GONE);
            llUserInfoLogin.setVisibility(View.VISIBLE);
            if(StringUtils.isChinaPhoneLegal(nickname)) {
                tvUserName.setText(StringUtils.phoneStr(nickname));
            } else {
                tvUserName.setText(nickname);
            }
            // The account string from AccountModel fills the id line.
            tvUserId.setText(phoneNumber);
            String headImg = AccountModel.getHeadImg();
            if (StringUtils.hasText(headImg)) {
                PicLoader.loadImage(civUserPhoto, headImg, R.drawable.no_login_photo);
            }
            rlBanner.setVisibility(View.VISIBLE);
            ivUserEdit.setVisibility(View.VISIBLE);
        } else {
            rlUserInfoLogout.setVisibility(View.VISIBLE);
            llUserInfoLogin.setVisibility(View.GONE);
            rlBanner.setVisibility(View.GONE);
            ivUserEdit.setVisibility(View.GONE);
            // The edit icon is hidden when logged out, so its enlarged touch area is restored as
            // well and stops catching taps.
            ViewUtils.restoreViewTouchDelegate(ivUserEdit);
            mNPMyTips.setTvRightIndicator(0);
        }
    }


    private void updateAvatar() {
        // goToLogin passes no request code, so after login this fragment learns of it only through
        // the login() callback and does not open the photo screen by itself. A logged-in user gets
        // TakePhotoActivity under REQUEST_TAKEPIC.
        if (!AccountModel.isLogged()) {
            goToLogin();
        } else {
            Intent intent = new Intent(getNeActivity(), TakePhotoActivity.class);
            startActivityForResult(intent, REQUEST_TAKEPIC);
        }
    }


    private void goToCoinDetail() {
        // When logged out, login starts with REQUEST_Coin. On RESULT_OK, onActivityResult calls
        // this method again, and this time it opens the wallet.
        if (AccountModel.isLogged()) {
            MyWalletActivity.launch(getNeActivity());
        } else {
            requestToLogin(REQUEST_Coin);
        }
    }

    private void requestToLogin(int appRequestCode) {
        Intent intent = new Intent();
        intent.setClass(getNeActivity(), LoginActivity.class);
        // Uses the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult rather than only to the activity.
        startActivityForResult(intent, appRequestCode);
    }

    private void goToLogin() {
        LoginActivity.startLogin(getNeActivity(), "WHERE_PERSON");
    }

    private void requestToEditName(int appRequestCode) {
        Intent intent = new Intent();
        intent.setClass(getNeActivity(), UpdateNickNameActivity.class);
        startActivityForResult(intent, appRequestCode);
    }

    private void goToEditName() {
        UpdateNickNameActivity.launch(getNeActivity());
    }


    public void loadCoinCount() {
        // The request is registered under getPageId, so onDestroyView cancels it. When it ends,
        // the coin count is re-read through updateCoinNO.
        RxStcokPlus.reqCoinCount(getPageId(), new NESubscriber<StatusMsgData<GetCoinInfo>>() {
            @Override
            public void onSubscriberEnd(Object obj) {
                super.onSubscriberEnd(obj);
                updateCoinNO();
            }
        });


    }

    public static final String TAG_EXPERT_TAG = "TAG_EXPERT_TAG";
    public static final String TAG_COIN_TAG = "TAG_COIN_TAG";

    private void updateCoinNO() {
        // UserInfoDao.getCoin runs in onProcess, and onResult formats the value for the view.
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                return UserInfoDao.getCoin();
            }

            @Override
            public void onResult(Object result) {
                int count;

                // A non-Integer result, null included, becomes -1. When logged in, a negative
                // count shows "0" and any other count shows as is. When logged out the text is
                // "--". Example: logged in with a result of 12 gives "12"; logged in with null
                // gives "0".
                if (result instanceof Integer) {
                    count = (Integer) result;
                } else {
                    count = -1;
                }
                final String none = "--";
                String temp;
                if (AccountModel.isLogged()) {
                    if (count >= 0) {
                        temp = String.valueOf(count);
                    } else {
                        temp = String.valueOf(0);
                    }
                } else {
                    temp = none;
                }
                // The view's tag holds the last text written, so setText runs only when the text
                // changes. For example, a tag of "12" and a new value of "12" leaves the view
                // untouched.
                String tag = (mTvGoldCoinCount.getTag() == null) ? "" : String.valueOf(mTvGoldCoinCount.getTag());
                if (!tag.equals(temp)) {
                    mTvGoldCoinCount.setText(temp);
                    mTvGoldCoinCount.setTag(temp);
                }

            }
        });
    }

    public static final String NONE = "--";

    private void loadTipUnReadCount() {
        RxStcokPlus.reqTotalViewUnReadCount(getPageId(), new NESubscriber() {


            @Override
            public void onNext(Object obj) {
                // The raw subscriber hands over an Object, which is cast to the response type
                // before it is handled.
                StateMsg2<TotalViewUnReadCountInfo> stateMsg2 = (StateMsg2<TotalViewUnReadCountInfo>) obj;
                onUnReadCountReceived(stateMsg2);


            }

            @Override
            public void onStart() {
                super.onStart();

            }

            public void onUnReadCountReceived(StateMsg2<TotalViewUnReadCountInfo> stateMsg2) {
                super.onNext(stateMsg2);
                // Only status 0 updates the indicator, to the returned count (0 included). Any
                // other status leaves the previous value in place.
                if (stateMsg2.getStatus() == 0) {
                    int count = stateMsg2.getData().getCount();
                    if(count > 0){
                        mNPMyTips.setTvRightIndicator(count);
                    }
                    mNPMyTips.setTvRightIndicator(count);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The status bar tint is applied each time the page becomes visible to the user.
        if (isVisibleToUser) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getNeActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0xfffe5341);
        }

        // The refresh runs only when isPrepared is set and the page is visible, because
        // updateSettingIndicator writes to the bound views.
        if (isPrepared && getUserVisibleHint()) {
            updateSettingIndicator();
        }
    }


    private void updateFollowCount() {
        // Same pipeline as updateCoinNO, but it reads UserInfoDao.getFollow and writes to
        // mTvFollowCount. Example: when logged in, a null result shows "0"; when logged out it
        // shows "--". The tag check again avoids rewriting unchanged text, so keep both methods'
        // rules in step.
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                return UserInfoDao.getFollow();
            }

            @Override
            public void onResult(Object result) {
                int count;

                if (result instanceof Integer) {
                    count = (Integer) result;
                } else {
                    count = -1;
                }
                final String none = "--";
                String temp;
                if (AccountModel.isLogged()) {
                    if (count >= 0) {
                        temp = String.valueOf(count);
                    } else {
                        temp = String.valueOf(0);
                    }
                } else {
                    temp = none;
                }
                String tag = (mTvFollowCount.getTag() == null) ? "" : String.valueOf(mTvFollowCount.getTag());
                if (!tag.equals(temp)) {
                    mTvFollowCount.setText(temp);
                    mTvFollowCount.setTag(temp);
                }

            }
        });
    }


}
