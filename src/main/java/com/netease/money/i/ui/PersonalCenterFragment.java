/*
 * Shows the personal-center screen: the signed-in user's nickname, account and avatar, or login
 * prompts when no one is signed in, plus entries that open stock, subscription, favourites, guess
 * and lesson screens. setupViews binds the views and fills them once. After that, AccountModel
 * callbacks (login, logout, nickname, avatar) refresh them, and onResume refreshes the update
 * dots. Entries that need an account start the login screen for a result with their own request
 * code, and onActivityResult opens that entry when login returns RESULT_OK. initActionBar runs in
 * onActivityCreated before onResume because it sets ivIndicator, which updateSettingIndicator
 * reads.
 */
package com.netease.money.i.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.info.favorite.FavoriteActivity;
import com.netease.money.i.person.PersonalImoenyActivity;
import com.netease.money.i.person.PersonalSubcripActivity;
import com.netease.money.i.setting.SettingActivity;
import com.netease.money.i.setting.about.VersionUpdater;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.account.TakePhotoActivity;
import com.netease.money.i.setting.account.UpdateNickNameActivity;
import com.netease.money.i.setting.guess.GuessActivity;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.setting.stockclass.StockClassActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, AccountModel.AccountChangedListener {
    /**
     * REQUEST_EDITNAME is also the login request code used by the edit button, so that a
     * successful login continues to nickname editing through onActivityResult.
     */
    public final static int REQUEST_LOGOUT = 1024;
    public final static int REQUEST_TAKEPIC = 1025;
    public final static int REQUEST_EDITNAME = 1026;
    @Bind(R.id.user_id)
    TextView accountTextView;
    @Bind(R.id.user_name)
    TextView nickNameTextView;
    @Bind(R.id.user_edit)
    ImageView editImageView;
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;
    @Bind(R.id.take_photo)
    ImageView    bottomTake;
    /**
     * ivIndicator has no binding annotation; it is found in the custom action bar view in
     * initActionBar and stays null until then.
     */
    ImageView            ivIndicator;
    @Bind(R.id.myFav)
    NavigatePreference  mNPMyFav;
    @Bind(R.id.MyLesson)
    NavigatePreference  mNPMyLesson;
    @Bind(R.id.myStock)
    NavigatePreference  mNPMyStock;
    @Bind(R.id.mySubcrip)
    NavigatePreference  mNPMySubcrip;
    @Bind(R.id.myGuess)
    NavigatePreference  mNpGuess;

    public static PersonalCenterFragment newInstance() {
        Bundle args = new Bundle();
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_new_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        ButterKnife.bind(this, view);
        fillViewContent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fragment registers as an account listener only once its view exists, because the
        // callbacks write straight into the bound views; it unregisters in onDestroyView, when
        // those views are unbound.
        super.onViewCreated(view, savedInstanceState);
        AccountModel.reigsterAccountChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored flags are read again each time the fragment resumes, so the dots follow whatever
        // the preferences hold at that moment.
        updateSettingIndicator();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        AccountModel.unreigsterAccountChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountModel.unreigsterAccountChangedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each login request code maps back to its entry. For example, tapping favourites while
        // logged out starts login with 259, and a RESULT_OK return opens FavoriteActivity. Any
        // other result code does nothing here, and super is still called either way.
        LayzLog.e("requestCode %s resultCode %s", requestCode, resultCode);

        // After a successful login, continue to the page that asked for it
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 259) {
                FavoriteActivity.launch(getNeActivity());
            } else if (requestCode == 257) {
                PersonalImoenyActivity.launch(getNeActivity());
            } else if (requestCode == 258) {
                PersonalSubcripActivity.launch(getNeActivity());
            } else if (requestCode == REQUEST_EDITNAME){
                goToEditName();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Replaces the plain title with a custom view. The setting text in it is routed to onClick,
     * and the view also supplies ivIndicator.
     */
    private void initActionBar() {
        ActionBar mActionBar = getNEActionBar();
        View customTitle = ViewUtils.inflate(getActivity(), R.layout.custom_actiobar_title);
        TextView title = (TextView) ViewUtils.find(customTitle, R.id.setting);
        title.setOnClickListener(this);
        ivIndicator = (ImageView) ViewUtils.find(customTitle, R.id.ivIndicator);
        getActionBar().show();
        setHasOptionsMenu(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(customTitle);
        // When the custom view's parent is a Toolbar, its insets are set to zero so the custom
        // title spans the full width; the null check covers the case where the view has no parent.
        Toolbar mView = (Toolbar) (customTitle.getParent());
        if (mView != null) {
            mView.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A menu item with the setting id opens settings as well; the method always returns
        // super's result.
        if (item.getItemId() == R.id.setting) {
            goToSetting();
        }
        return super.onOptionsItemSelected(item);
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
    public void updateNickname(String name) {
        // Sets the text directly, without re-running the length-based text sizing in
        // fillViewContent.
        nickNameTextView.setText(name);
    }

    @Override
    public void updateHeadImg(String url) {

        // The url argument is not read; the image comes from the value AccountModel has stored,
        // and a blank value leaves the current picture in place.
        String headimg = AccountModel.getHeadImg(getNeActivity());
        if (StringUtils.hasText(headimg)) {
            PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, headimg, R.drawable.setting_no_login_photo);
        }
    }

    public void updateSettingIndicator() {
        // The app-update dot depends on VersionUpdater.isNewVersion applied to the stored incoming
        // version, which defaults to 0.
        int versionAppIncoming = PrefHelper.getInt(getNeActivity(), "VERSION_APP_INCOMING", 0);
        boolean isUpdateApp = VersionUpdater.isNewVersion(versionAppIncoming);
        long versionStockClassCurrent = PrefHelper.getLong(getNeActivity(), "VERSION_STOCK_CLASS_CURRENT", 0);
        long versionStockClassIncoming = PrefHelper.getLong(getNeActivity(), "VERSION_STOCK_CLASS_INCOMING", 0);
        // The lesson dot shows only when the incoming stock-class version is greater than the
        // current one: current 3 with incoming 4 shows it, while both missing (0 and 0) hides it.
        boolean isUpdateStockClass = versionStockClassIncoming > versionStockClassCurrent;
        // The guess dot shows until SETTING_GUESS is stored as true; a missing flag counts as
        // false, so the dot shows.
        boolean isGuessUpdate = !PrefHelper.getBoolean(getNeActivity(), "SETTING_GUESS", false);
        if (isUpdateApp) {
            ivIndicator.setVisibility(View.VISIBLE);
        } else {
            ivIndicator.setVisibility(View.GONE);
        }
        mNPMyLesson.setTitleIndicatorVisible(isUpdateStockClass);
        mNPMyLesson.setValue("小易带你玩股票");
        mNPMySubcrip.setValue("易决策");
        mNpGuess.setTitleIndicatorVisible(isGuessUpdate);
    }   
    
    public void fillViewContent() {

        if (AccountModel.isLogged(getNeActivity())) {
            String nickName = AccountModel.getNickname(getNeActivity());
            String account = AccountModel.getAccount(getNeActivity());
            // Nicknames longer than 7 characters drop to 12sp: an 8-character name gets 12sp, a
            // 7-character name 17sp.
            if(!TextUtils.isEmpty(nickName)&&nickName.length()>7){
                nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else{
                nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            }
            nickNameTextView.setText(nickName);
            accountTextView.setText(account);

            String headImg = AccountModel.getHeadImg(getNeActivity());
            // With no stored avatar URL, the image is left unchanged rather than reset.
            if (StringUtils.hasText(headImg)) {
                PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, headImg, R.drawable.setting_no_login_photo);
            }
            // When logged in, tapping the nickname does nothing, since its only role is as a login
            // button while logged out.
            nickNameTextView.setOnClickListener(null);
            editImageView.setVisibility(View.VISIBLE);
            nickNameTextView.setBackgroundResource(R.color.transparent);
            // The edit icon's touch area is enlarged by 15dp on every side; the logged-out branch
            // restores it when the icon is hidden.
            int offset=DisplayUtil.dp2px(getNeActivity(),15);
            ViewUtils.expandViewTouchDelegate(editImageView,offset,offset,offset,offset);
        } else {
            // Logged out, the nickname becomes a login button: 16sp, a rounded background, and
            // this fragment as its click listener.
            nickNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            nickNameTextView.setBackgroundResource(R.drawable.bg_corner_193360);
            nickNameTextView.setText(getString(R.string.login_now));
            accountTextView.setText(getString(R.string.login_tips));
            nickNameTextView.setOnClickListener(this);
            editImageView.setVisibility(View.GONE);
            ViewUtils.restoreViewTouchDelegate(editImageView);
            // The default image is passed as both the picture and the fallback, so any previous
            // user's avatar is cleared.
            PicLoaderUtils.setPicassoWithDefault(getNeActivity(), userPhoto, R.drawable.setting_no_login_photo, R.drawable.setting_no_login_photo);
        }
    }

    @Override
    public void onClick(View v) {
        // user_name reaches this method only while logged out, because that is the only state that
        // sets this listener on it; the setting id comes from the action bar title. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.user_name:
                goToLogin();
                break;
            case R.id.setting:
                goToSetting();
                break;
        }
    }

    private void goToSetting() {
        SettingActivity.launchForResult(getNeActivity(), REQUEST_LOGOUT);
    }

    @OnClick(R.id.take_photo)
    public void updateAvatar2(View view) {
        updateAvatar();
    }

    @OnClick(R.id.user_photo)
    public void updateAvatar1(View view) {
        updateAvatar();
    }

    private void updateAvatar() {
        // Logged out, the avatar tap goes to login tagged with its origin; logged in, it opens
        // TakePhotoActivity with REQUEST_TAKEPIC.
        if (!AccountModel.isLogged(getNeActivity())) {
            goToLogin();
        } else {
            Intent intent = new Intent(getNeActivity(), TakePhotoActivity.class);
            startActivityForResult(intent, REQUEST_TAKEPIC);

        }
    }

    private void goToLogin() {
        LoginActivity.startLogin(getNeActivity(), "WHERE_PERSON");
    }

    @OnClick(R.id.myStock)
    public void goToMyStock(View view) {
        if (AccountModel.isLogged(getNeActivity())) {
            PersonalImoenyActivity.launch(getNeActivity());
        } else {
            requestToLogin(257);
        }
    }

    @OnClick(R.id.mySubcrip)
    public void goToSubcrip(View view) {
        AnchorUtil.setEvent(getNeActivity(), "MY_SUBSCRIPTION", "我的订阅");
        if (AccountModel.isLogged(getNeActivity())) {
            PersonalSubcripActivity.launch(getNeActivity());
        } else {
            requestToLogin(258);
        }
    }

    /**
     * Starting from the fragment, not the activity, sends the login result back to this fragment's
     * onActivityResult, where the request code selects the follow-up screen.
     */
    private void requestToLogin(int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), LoginActivity.class);
        startActivityForResult(mIntent, requestCode);
    }
    private void requestToEditName(int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), UpdateNickNameActivity.class);
        startActivityForResult(mIntent, requestCode);
    }

    @OnClick(R.id.myFav)
    public void goToMyFavourite(View view) {
        AnchorUtil.setEvent(getNeActivity(), "MY_COLLECTION", "我的收藏");
        if (AccountModel.isLogged(getNeActivity())) {
            FavoriteActivity.launch(getNeActivity());
        } else {
            requestToLogin(259);
        }
    }

    @OnClick(R.id.user_edit)
    public void editUserName(View view) {
        // The login check repeats here even though the edit icon is hidden when logged out; a
        // successful login then continues to editing via REQUEST_EDITNAME.
        if (AccountModel.isLogged(getNeActivity())) {
            goToEditName();
        } else {
            requestToLogin(REQUEST_EDITNAME);
        }
    }

    private void goToEditName() {
        UpdateNickNameActivity.launch(getNeActivity());
    }

    @OnClick(R.id.myGuess)
    public void goToGuess(View view) {
        // Guess and lesson open without a login check; guess also records an analytics event
        // first.
        AnchorUtil.setEvent(getNeActivity(), "MY_GUESS", "猜涨跌");
        GuessActivity.launch(getNeActivity());
    }

    @OnClick(R.id.MyLesson)
    public void goToLesson(View view){
        StockClassActivity.launch(getNeActivity());
    }

}
