/*
 * Runs the settings screen: Weibo binding, up/down color choice, push settings, an auto-refresh
 * switch, cache size and clearing, feedback, about and logout. Views are bound in setContentView,
 * then setupViews adds the listeners the binder does not set and loads the stored auto-refresh
 * flag. onResume refreshes the Weibo state, cache size and update marker each time the screen
 * returns. Cache work runs through task objects whose listener callbacks write into mNpClearCache.
 * Logout takes two steps: loginOut asks the login API to log out, and the handler registered in
 * onCreate receives the outcome, logs out locally and finishes with RESULT_OK.
 */
package com.netease.money.i.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.tasks.CalcuCacheTask;
import com.netease.money.i.common.util.tasks.ClearCacheTask;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.common.view.preference.SwitchPreference;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.setting.about.AboutActivity;
import com.netease.money.i.setting.about.VersionUpdater;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.userInfo.UserChangeUtils;
import com.netease.money.i.share.SinaWeiboOauthAcitivity;
import com.netease.money.log.LayzLog;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import de.greenrobot.event.EventBus;

/**
 * 设置Activity
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, SwitchPreference.SwitchPreferenceListener {

    /**
     * Starts the screen for a result; the caller receives RESULT_OK after a logout, which the
     * handler below sets.
     */
    public static void launchForResult(Activity mActivity, int requestCode) {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.npBinderWeibo)
    NavigatePreference mNpBinderWeibo;
    @Bind(R.id.npColor)
    NavigatePreference mNpColor;
    @Bind(R.id.npPush)
    NavigatePreference mNpPush;
    /**
     * Not bound by annotation; setupViews looks it up with v() and sets this activity as its
     * switch listener.
     */
    SwitchPreference mNpAutoRefresh;
    @Bind(R.id.npClearCache)
    NavigatePreference mNpClearCache;
    @Bind(R.id.npFeedback)
    NavigatePreference mNpFeedback;
    @Bind(R.id.npAbout)
    NavigatePreference mNpAbout;
    @Bind(R.id.btnLogout)
    Button mBtnLogOut;

    /**
     * Created on the first cache clear and reused afterwards; the clear task's completion callback
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private ImplAysncListener mCalcuCacheListener;
    private ImplAysncListener mClearCacheListener;
    private CalcuCacheTask mCalcuCacheTask;
    private ClearCacheTask mClearCacheTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login API delivers logout results to this handler, so it must be registered before
        // loginOut can be answered.
        NELoginAPIFactory.getInstance().registerHandler(handler);
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle(R.string.setting, true);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binding has to follow super.setContentView, since the views are looked up in the layout
        // it installs.
        ButterKnife.bind(this);
    }
     @Override
    protected int getRootViewId() {
        return R.layout.setting_activity;
    }

    @Override
    public void setupViews() {
        // The logout button starts visible and is hidden only when no account is logged in.
        if (!AccountModel.isLogged(this)) {
            mBtnLogOut.setVisibility(View.GONE);
        }

        mNpAbout.setOnClickListener(this);
        mNpPush.setOnClickListener(this);

        mNpAutoRefresh = (SwitchPreference) v(R.id.npAutoRefresh);
        mNpAutoRefresh.setListener(this);
        // With no stored value, auto-refresh counts as on.
        boolean autoRefresh = PrefHelper.getBoolean(getNeActivity(),
               Constants.SETTING_PREF_AUTO_REFREASH, true);
        mNpAutoRefresh.setSwitchOn(autoRefresh);

    }
    @Override
    public void onClick(View v) {
        // Push and about clicks arrive here through setupViews; any other id is ignored.
        switch (v.getId()) {
            case R.id.npPush:
                PushSettingActivity.launch(this);
                break;
            case R.id.npAbout:
                AboutActivity.launch(this);
                break;
        }

    }

    /*
   * 是否显示有版本更新
   * */
    private void showAppUpdateState() {
        // A value of 0 is passed on when no incoming version was recorded; VersionUpdater decides
        // whether it counts as new.
        int appVersionIncoming = PrefHelper.getInt(getNeActivity(),
                Constants.VERSION_APP_INCOMING, 0);
        boolean isUpdateApp = VersionUpdater.isNewVersion(appVersionIncoming);
        if (isUpdateApp) {
            mNpAbout.setTitleIndicatorVisible(true);
            mNpAbout.setValue("有新版本");
        }
    }


    private void showWeiboBindState() {
        // A valid stored Sina session shows the platform icon; otherwise the row shows the unbound
        // text.
        boolean isSession = SinaAccessTokenKeeper.readAccessToken(this).isSessionValid();
        if (isSession) {
            mNpBinderWeibo.setRightIcon(R.drawable.share_platform_sina);
        } else {
            mNpBinderWeibo.setValue(getString(R.string.binder_unbinder));
        }

    }

    @OnClick(R.id.npFeedback)
    void goFeedBack(View mView) {
        FeedBackActivity.launch(this);
    }


    @OnClick(R.id.npColor)
    void goToSettingColor(View mView) {
        UpdownColorSettingSelect.launch(this);

    }


    @Override
    public void onSwitch(View mView, boolean on) {
        switch (mView.getId()) {
            case R.id.npAutoRefresh:
                // Turning the switch on saves nothing yet; the dialog stores true or false
                // depending on the button chosen. Turning it off saves false at once.
                if (on) {
                    showAutoRefreshDialog();
                } else {
                    PrefHelper.putBoolean(SettingActivity.this,
                            Constants.SETTING_PREF_AUTO_REFREASH, false);
                }
                break;
        }

    }

    private void showClearCachDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);
            mProgressDialog.setMessage("正在清除缓存");
        }
        mProgressDialog.show();
    }

    /*
    * 清缓存
    * */

    @OnClick(R.id.npClearCache)
    void clearCache(View mView) {
        showClearCachDialog();
        // The listener is rebuilt on each click and refers to this activity, so its callback
        // updates these views.
        mClearCacheListener = new ImplAysncListener() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                // On completion the row is reset to 0M without measuring again, the progress
                // dialog closes and a toast confirms.
                mNpClearCache.setValue("0M");
                if (SettingActivity.this.mProgressDialog != null) {
                    SettingActivity.this.mProgressDialog.dismiss();
                }
                ToastUtil.showToastShort("成功清除缓存");
            }
        };
        // Any running clear task is cancelled and dropped, which always leaves the field null, so
        // a new task object is built for every click.
        if (mClearCacheTask != null) {
            mClearCacheTask.cancel(true);
            mClearCacheTask = null;
        }
        if (mClearCacheTask == null) {
            mClearCacheTask = new ClearCacheTask(SettingActivity.this, mClearCacheListener);
        }
        mClearCacheTask.execute();
    }

    /*
       * 退出登录
       * */
    @OnClick(R.id.btnLogout)
    public void loginOut(View mView) {
        new AppDialog(SettingActivity.this)
                .setMessage(R.string.logout_dialog_message)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the logout request is sent here; the local account is cleared when
                        // the result reaches the handler. The user-change event and broadcast go
                        // out right away, before that result.
                        NELoginAPIFactory.getInstance().requestLogout();
                        EventBus.getDefault().post(new UserChangeEvent());
                        UserChangeUtils.sendBrodcast(getNeActivity(), "");
                    }
                }).setNegativeButton(R.string.cancle, null).show();
    }


    private void showAutoRefreshDialog() {
        AppDialog appDialog = new AppDialog(SettingActivity.this);
        appDialog.setMessage(R.string.setting_refresh_dialog_message)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefHelper.putBoolean(getNeActivity(),
                                Constants.SETTING_PREF_AUTO_REFREASH, true);
                        // Both buttons set the switch explicitly, so its state matches what was
                        // saved whichever choice is made.
                        mNpAutoRefresh.setSwitchOn(true);
                        AnchorUtil.setEvent(getNeActivity(), AnchorUtil.EVENT_OPEN_3G_AUTO_REFRESH);
                    }
                }).setNegativeButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.putBoolean(getNeActivity(),
                        Constants.SETTING_PREF_AUTO_REFREASH, false);
                mNpAutoRefresh.setSwitchOn(false);
            }
        }).show();
        appDialog.show();
    }

    /*
    * 绑定微博
    * */
    @OnClick(R.id.npBinderWeibo)
    void bindWeibo(View mView) {
        // When bound, the user confirms and the stored token is cleared, and the row changes to
        // the unbound text. When unbound, the OAuth screen opens; its outcome shows up when
        // onResume calls showWeiboBindState.
        boolean isSession = SinaAccessTokenKeeper.readAccessToken(getNeActivity()).isSessionValid();
        if (isSession) {
            new AppDialog(getNeActivity())
                    .setMessage("确定要解除绑定新浪微博?")
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SinaAccessTokenKeeper.clear(getNeActivity());
                            ToastUtil.showToastShort("已解绑");
                            mNpBinderWeibo.setValue(SettingActivity.this.getString(R.string.binder_unbinder));
                        }
                    }).setNegativeButton(R.string.cancle, null).show();

        } else {
            SinaWeiboOauthAcitivity.launch(getNeActivity());
        }


    }


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are ignored once isDestroyed is true, so setResult and finish are not
            // called on a destroyed screen.
            if (!isDestroyed) {
                switch (msg.what) {
                    // A logout success only logs. Every other code clears the stored account
                    // first, and then all paths log out locally, set RESULT_OK and finish.
                    case INELoginAPI.HANDLER_REQUEST_LOGOUT_SUCCESS:
                        LayzLog.i("%s", "logout success");
                        UserChangeUtils.loginOut(getNeActivity());
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case INELoginAPI.HANDLER_REQUEST_LOGOUT_ERROR:
                        AccountModel.clearAccount(SettingActivity.this);
                        UserChangeUtils.loginOut(getNeActivity());
                        setResult(RESULT_OK);
                        LayzLog.i("%s", "logout error " + msg.arg1);
                        finish();
                        break;
                    default:
                        AccountModel.clearAccount(SettingActivity.this);
                        UserChangeUtils.loginOut(getNeActivity());
                        setResult(RESULT_OK);
                        LayzLog.i("%s", "logout error " + msg.arg1);
                        finish();
                }
            }

            // Every message is reported as handled, including ones skipped above.
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each resume, so changes made on screens opened from here, such as binding
        // Weibo, appear on return.
        showWeiboBindState();
        calculateCache();
        showAppUpdateState();

    }

    /*
    * 计算缓存大小
    * */
    private void calculateCache() {
        // Only a String result is shown as the cache size; null or any other type leaves the row
        // unchanged.
        mCalcuCacheListener = new ImplAysncListener() {
            @Override
            public void onPostExecute(Object result) {

                if (result != null && result instanceof String) {
                    mNpClearCache.setValue(result.toString());
                }
            }
        };
        // As with clearing, a still-running size task is cancelled and a new one is built on each
        // resume.
        if (mCalcuCacheTask != null) {
            mCalcuCacheTask.cancel(true);
            mCalcuCacheTask = null;
        }
        if (mCalcuCacheTask == null) {
            mCalcuCacheTask = new CalcuCacheTask(SettingActivity.this, mCalcuCacheListener);
        }
        mCalcuCacheTask.execute();
    }


}
