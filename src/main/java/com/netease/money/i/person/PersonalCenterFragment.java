/*
 * Drives the personal center screen. It shows the user's nickname, account, avatar and follow and
 * coin counts, and turns each menu row into a navigation action that first goes through login when
 * needed. Views are bound in setupViews, the action bar with its settings entry is built in
 * onActivityCreated, and onResume refreshes badges and counts; that order is why ivIndicator and
 * the banner text views already exist in onResume. Counts are shown from values cached by
 * UserInfoDao, then refreshed from the network when logged in and written back. AccountModel
 * account callbacks re-render the header.
 */
package com.netease.money.i.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.info.favorite.FavoriteActivity;
import com.netease.money.i.pay.MyWalletActivity;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.person.pojo.GetCoinInfo;
import com.netease.money.i.person.pojo.list.FollowListInfo;
import com.netease.money.i.setting.SettingActivity;
import com.netease.money.i.setting.about.VersionUpdater;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.account.TakePhotoActivity;
import com.netease.money.i.setting.account.UpdateNickNameActivity;
import com.netease.money.i.setting.guess.GuessActivity;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.setting.stockclass.StockClassActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.model.StateMsg2;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, AccountModel.AccountChangedListener {
    /**
     * Request codes for startActivityForResult. The login-gated ones are matched in
     * onActivityResult to open the intended screen after a successful login. The codes 257, 258
     * and 259 are used the same way inline.
     */
    public static final int REQUEST_LOGOUT = 1024;
    public static final int REQUEST_TAKEPIC = 1025;
    public static final int REQUEST_EDITNAME = 1026;
    public static final int REQUEST_Follow = 1027;
    public static final int REQUEST_Coin = 1028;
    public static final int REQUEST_OrderList = 1029;
    public static final String TAG_COIN_TAG = "TAG_COIN_TAG";
    public static final String TAG_EXPERT_TAG = "TAG_EXPERT_TAG";

    @Bind(R.id.user_id)
    TextView accountTextView;
    @Bind(R.id.user_name)
    TextView nickNameTextView;
    @Bind(R.id.user_edit)
    ImageView editImageView;
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;
    @Bind(R.id.take_photo)
    ImageView bottomTake;
    @Bind(R.id.myStock)
    NavigatePreference mNPMyStock;
    @Bind(R.id.myGuess)
    NavigatePreference mNpGuess;
    @Bind(R.id.mySubcrip)
    NavigatePreference mNPMySubcrip;
    @Bind(R.id.myFav)
    NavigatePreference mNPMyFav;
    @Bind(R.id.MyLesson)
    NavigatePreference mNPMyLesson;
    @Bind(R.id.myOrder)
    NavigatePreference mNPMyOrder;
    @Bind(R.id.rlFollow)
    RelativeLayout mRlFollow;
    @Bind(R.id.rlGoldCoin)
    RelativeLayout mRlGoldCoin;

    /**
     * Count and caption views inside the two banner layouts. ButterKnife does not bind them;
     * setupViews looks them up inside mRlFollow and mRlGoldCoin, whose children share the ids
     * tvBannerCount and tvBannerWords.
     */
    TextView mTvFollowCount;
    TextView mTvFollowWords;
    TextView mTvGoldCoinCount;
    TextView mTvGoldCoinWords;

    /**
     * Update dot in the custom action bar. It is assigned in initActionBar and read by
     * updateSettingIndicator, so it is null until onActivityCreated has run.
     */
    ImageView ivIndicator;

    /**
     * Handles the follow-list response from loadFollowCount. The empty anonymous parser subclass
     * records the full type argument StateMsg2<FollowListInfo> in its class.
     */
    OkCallback<StateMsg2<FollowListInfo>> mFollowCallback = new OkCallback<StateMsg2<FollowListInfo>>(new OkJsonParser<StateMsg2<FollowListInfo>>() {
    }) {
        @Override
        public void onSuccess(int code, StateMsg2<FollowListInfo> t) {
            // A response with data shows its total and caches it for later offline display. A
            // response without data falls back to the cached count.
            if (t != null && t.getData() != null) {
                int count = t.getData().getTotal();
                mTvFollowCount.setText("" + count);
                UserInfoDao.putFollow(getNeActivity(), count);
            } else {
                loadLocalFollow();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // On a failed request the last cached count is shown, or "--" if no count is cached or
            // the user is logged out.
            loadLocalFollow();
        }
    };

    @Override
    protected int getRootViewId() {
        return R.layout.person_new_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        // Binding must happen before the banner lookups and fillViewContent, because both read
        // bound fields such as mRlFollow and nickNameTextView.
        ButterKnife.bind(this, view);
        mTvFollowCount = ViewUtils.find(mRlFollow, R.id.tvBannerCount);
        mTvFollowWords = ViewUtils.find(mRlFollow, R.id.tvBannerWords);
        mTvGoldCoinCount = ViewUtils.find(mRlGoldCoin, R.id.tvBannerCount);
        mTvGoldCoinWords = ViewUtils.find(mRlGoldCoin, R.id.tvBannerWords);
        fillViewContent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so account callbacks reach this fragment
        // only while its views are bound.
        AccountModel.reigsterAccountChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after coming back from login or the
        // wallet. It reloads badges and counts.
        updateSettingIndicator();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        AccountModel.unreigsterAccountChangedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();

    }

    /**
     * When a login started by requestToLogin returns RESULT_OK, the request code tells which
     * destination the user first tapped, and that screen opens. For example, tapping the follow
     * banner while logged out sends REQUEST_Follow (1027), and on success MyFollowActvity is
     * launched. Other codes, and any result that is not OK, just pass through to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LayzLog.e("requestCode %s resultCode %s", requestCode, resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 259) {
                FavoriteActivity.launch(getNeActivity());
            } else if (requestCode == 257) {
                PersonalImoenyActivity.launch(getNeActivity());
            } else if (requestCode == 258) {
                PersonalSubcripActivity.launch(getNeActivity());
            } else if (requestCode == REQUEST_EDITNAME) {
                goToEditName();
            } else if (requestCode == REQUEST_Follow) {
                MyFollowActvity.launch(getNeActivity());
            } else if (requestCode == REQUEST_Coin) {
                goToCoinDetail();
            } else if (requestCode == REQUEST_OrderList) {
                MyOrderListActivity.launch(getNeActivity());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the action bar content with a custom layout. Its settings text opens
     * SettingActivity, and it carries the update dot ivIndicator.
     */
    private void initActionBar() {
        final ActionBar mActionBar = getNEActionBar();
        View customView = ViewUtils.inflate(getActivity(), R.layout.custom_actiobar_title);
        TextView titleView = ViewUtils.find(customView, R.id.setting);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToSetting();
            }
        });
        ivIndicator = ViewUtils.find(customView, R.id.ivIndicator);
        getActionBar().show();
        setHasOptionsMenu(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions with a single flag overwrites every display option set by the three
        // calls above, leaving only the custom view enabled.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(customView);
        // The custom view's parent is the support Toolbar. Zeroing its content insets lets the
        // custom layout span the full width. The null check covers a custom view that has not been
        // attached.
        Toolbar mView = (Toolbar) customView.getParent();
        if (mView != null) {
            mView.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void login(String account) {
        fillViewContent();
    }

    @Override
    public void logout() {
        fillViewContent();
    }

    @Override
    public void updateNickname(String nickname) {
        nickNameTextView.setText(nickname);
    }

    /**
     * The argument is not used; the image URL is read back from AccountModel. An empty value
     * leaves the current photo in place.
     */
    @Override
    public void updateHeadImg(String headImg) {
        String head = AccountModel.getHeadImg(getNeActivity());
        if (StringUtils.hasText(head)) {
            PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, head, R.drawable.setting_no_login_photo);
        }
    }

    /**
     * Computes three independent badges from stored version and flag preferences. It then shows
     * the cached coin and follow counts and, only when logged in, fetches fresh ones.
     */
    public void updateSettingIndicator() {
        int appVersionIncoming = PrefHelper.getInt(getNeActivity(), "VERSION_APP_INCOMING", 0);
        boolean isUpdateApp = VersionUpdater.isNewVersion(appVersionIncoming);
        long stockClassVersionCurrent = PrefHelper.getLong(getNeActivity(), "VERSION_STOCK_CLASS_CURRENT", 0);
        long stockClassVersionIncoming = PrefHelper.getLong(getNeActivity(), "VERSION_STOCK_CLASS_INCOMING", 0);
        // The lesson badge appears when the incoming stock-class version is strictly higher than
        // the current one. For example, current 3 and incoming 4 shows it, while equal values hide
        // it. Both default to 0, so no stored versions means no badge.
        boolean isNewLesson = stockClassVersionIncoming > stockClassVersionCurrent ? true : false;
        // The guess badge stays on until the SETTING_GUESS preference is stored as true; with the
        // default false it is shown.
        boolean isGuessUpdate = !PrefHelper.getBoolean(getNeActivity(), "SETTING_GUESS", false);

        if (isUpdateApp) {
            ivIndicator.setVisibility(View.VISIBLE);
        } else {
            ivIndicator.setVisibility(View.GONE);
        }
        mNPMyLesson.setTitleIndicatorVisible(isNewLesson);
        mNPMyLesson.setValue("小易带你玩股票");

        mNPMySubcrip.setValue("易决策");

        mNPMyOrder.setValue(getString(R.string.personal_order));

        mNpGuess.setTitleIndicatorVisible(isGuessUpdate);
        // Cached values fill the counters at once. The network loads below overwrite them when
        // they finish.
        loadLocalCoin();
        loadLocalFollow();
        if (AccountModel.isLogged(getNeActivity())) {
            loadCoinCount();
            loadFollowCount();
        }


    }

    /**
     * Renders the header for the current login state. It is called from setupViews and from the
     * login and logout callbacks.
     */
    public void fillViewContent() {
        mTvFollowWords.setText(R.string.setting_banner_follow);
        mTvGoldCoinWords.setText(R.string.setting_banner_goldcoin);
        if (AccountModel.isLogged(getNeActivity())) {
            String nickname = AccountModel.getNickname(getNeActivity());
            String accountString = AccountModel.getAccount(getNeActivity());
            // Nicknames longer than 7 characters use 12sp, so an 8-character name is 12sp and a
            // 7-character one is 17sp. An empty or null name takes the 17sp branch.
            if (!TextUtils.isEmpty(nickname) && nickname.length() > 7) {
                nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
            nickNameTextView.setText(nickname);
            accountTextView.setText(accountString);
            String head = AccountModel.getHeadImg(getNeActivity());
            if (StringUtils.hasText(head)) {
                PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, head, R.drawable.setting_no_login_photo);
            }
            // When logged in, the nickname is plain text and only the edit icon opens the rename
            // screen. The icon's touch area is widened by 15dp on each side.
            nickNameTextView.setOnClickListener(null);
            editImageView.setVisibility(View.VISIBLE);
            nickNameTextView.setBackgroundResource(R.color.trans);
            int padding = DisplayUtil.dp2px(getNeActivity(), 15);
            ViewUtils.expandViewTouchDelegate(editImageView, padding, padding, padding, padding);
        } else {
            nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nickNameTextView.setBackgroundResource(R.drawable.bg_corner_193360);
            nickNameTextView.setText(getString(R.string.login_now));
            accountTextView.setText(getString(R.string.login_tips));
            // When logged out, the nickname works as a login button handled by onClick. The edit
            // icon is hidden and its widened touch area is removed, and the photo resets to the
            // placeholder drawable.
            nickNameTextView.setOnClickListener(PersonalCenterFragment.this);
            editImageView.setVisibility(View.GONE);
            ViewUtils.restoreViewTouchDelegate(editImageView);
            PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, Integer.valueOf(R.drawable.setting_no_login_photo), R.drawable.setting_no_login_photo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_name) {
            goToLogin();
        }
    }


    @OnClick(R.id.take_photo)
    public void updateAvatar2(View mView) {
        updateAvatar();
    }

    @OnClick(R.id.user_photo)
    public void updateAvatar1(View mView) {
        updateAvatar();
    }

    /**
     * Shared by both avatar handlers. A logged-out user goes to login without a request code, so
     * no action resumes afterwards. A logged-in user opens TakePhotoActivity with REQUEST_TAKEPIC,
     * which onActivityResult has no branch for.
     */
    private void updateAvatar() {
        if (!AccountModel.isLogged(getNeActivity())) {
            goToLogin();
        } else {
            Intent intent = new Intent(getNeActivity(), TakePhotoActivity.class);
            startActivityForResult(intent, REQUEST_TAKEPIC);
        }
    }

    @OnClick(R.id.rlGoldCoin)
    public void goToMyGoldCoin(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "USER_GOLD", "金币");
        goToCoinDetail();
    }

    /**
     * Also called by onActivityResult after a REQUEST_Coin login; the login check then passes and
     * the wallet opens.
     */
    private void goToCoinDetail() {
        if (AccountModel.isLogged(getNeActivity())) {
            MyWalletActivity.launch(getNeActivity());
        } else {
            requestToLogin(REQUEST_Coin);
        }
    }

    @OnClick(R.id.rlFollow)
    public void goToMyFollow(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "USER_FOLLOW", "关注");
        if (AccountModel.isLogged(getNeActivity())) {
            MyFollowActvity.launch(getNeActivity());
        } else {
            requestToLogin(REQUEST_Follow);
        }
    }

    @OnClick(R.id.myOrder)
    public void goToMyOrderList(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "USER_ORDER", "订单");
        if (AccountModel.isLogged(getNeActivity())) {
            MyOrderListActivity.launch(getNeActivity());
        } else {
            requestToLogin(REQUEST_OrderList);
        }
    }

    /**
     * Gated on login like the other rows. Code 257 is matched in onActivityResult to open
     * PersonalImoenyActivity after login.
     */
    @Deprecated
    @OnClick(R.id.myStock)
    public void goToMyStock(View mView) {
        if (AccountModel.isLogged(getNeActivity())) {
            PersonalImoenyActivity.launch(getNeActivity());
        } else {
            requestToLogin(257);
        }
    }

    @OnClick(R.id.myFav)
    public void goToMyFavourite(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "MY_COLLECTION", "我的收藏");
        if (AccountModel.isLogged(getNeActivity())) {
            FavoriteActivity.launch(getNeActivity());
        } else {
            requestToLogin(259);
        }
    }

    @OnClick(R.id.user_edit)
    public void editUserName(View mViwe) {
        if (AccountModel.isLogged(getNeActivity())) {
            goToEditName();
        } else {
            requestToLogin(REQUEST_EDITNAME);
        }
    }

    @OnClick(R.id.mySubcrip)
    public void goToSubcrip(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "MY_SUBSCRIPTION", "我的订阅");
        if (AccountModel.isLogged(getNeActivity())) {
            PersonalSubcripActivity.launch(getNeActivity());
        } else {
            requestToLogin(258);
        }
    }

    /**
     * Opens without a login check. Like goToLesson, it has no request code to resume.
     */
    @OnClick(R.id.myGuess)
    public void goToGuess(View mView) {
        AnchorUtil.setEvent(getNeActivity(), "MY_GUESS", "猜涨跌");
        GuessActivity.launch(getNeActivity());
    }

    @OnClick(R.id.MyLesson)
    public void goToLesson(View mView) {
        StockClassActivity.launch(getNeActivity());
    }

    /**
     * Starts login for a result so that onActivityResult can resume the action named by
     * requestCode. goToLogin, by contrast, starts login without expecting a result.
     */
    private void requestToLogin(int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), LoginActivity.class);
        startActivityForResult(mIntent, requestCode);
    }


    private void goToSetting() {
        SettingActivity.launchForResult(getNeActivity(), REQUEST_LOGOUT);
    }

    private void goToLogin() {
        LoginActivity.startLogin(getNeActivity(), "WHERE_PERSON");
    }

    private void requestToEditName(int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), UpdateNickNameActivity.class);
        startActivityForResult(mIntent, requestCode);
    }

    private void goToEditName() {
        UpdateNickNameActivity.launch(getNeActivity());
    }

    /**
     * Fetches the coin balance on an io thread and delivers it on the main thread. onNext only
     * caches the balance; onCompleted updates the label by reading that cache back. A response
     * without data leaves the earlier cached value or "--", and an error leaves the label as
     * updateSettingIndicator set it.
     */
    public void loadCoinCount() {
        ObserableFactory.getMyCoins(getNeActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Subscriber<StateMsgData<GetCoinInfo>>() {
                    @Override
                    public void onCompleted() {
                        loadLocalCoin();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(StateMsgData<GetCoinInfo> t) {
                        if (t != null && t.getData() != null) {
                            int count = t.getData().getBalance();
                            UserInfoDao.putCoin(getNeActivity(), count);
                        }
                    }
                });
    }

    /**
     * Requests the follow list with the account cookie. mFollowCallback receives the result and
     * updates the label and the cache.
     */
    public void loadFollowCount() {
        OkHttpProxy.get().url("https://my.example/api/user/focus/my_focus_list.json?ps=1")
                .tag(TAG_COIN_TAG)
                .imoney(getNeActivity(), AccountModel.getCookie(getNeActivity()))
                .execute(mFollowCallback);
    }

    /**
     * A negative cached value counts as unknown and shows as "--", as does any value while logged
     * out. For example, 12 shows as 12 and -1 as "--".
     */
    private void loadLocalCoin() {
        int count = UserInfoDao.getCoin(getNeActivity());
        if (!AccountModel.isLogged(getNeActivity()) || count < 0) {
            mTvGoldCoinCount.setText("--");
        } else {
            mTvGoldCoinCount.setText("" + count);
        }
    }

    /**
     * Same display rule as loadLocalCoin, applied to the follow count.
     */
    private void loadLocalFollow() {
        int count = UserInfoDao.getFollow(getNeActivity());
        if (!AccountModel.isLogged(getNeActivity()) || count < 0) {
            mTvFollowCount.setText("--");
        } else {
            mTvFollowCount.setText("" + count);
        }
    }


}
