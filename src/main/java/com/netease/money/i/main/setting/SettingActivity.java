/*
 * Settings screen: shows the bound phone, Weibo binding, cache size, update badge and mobile
 * auto-refresh switch, and opens the related sub-screens. setContentView binds the annotated
 * fields, which setupViews then hides, wires and initialises. Each onResume re-registers the login
 * handler and refreshes the four status rows, and onPause removes the handler. Logout is confirmed
 * in a dialog, requested from the login API, and completed in the handler, which clears local
 * account state, sets RESULT_OK for the caller of launchForResult and finishes. Cache size and
 * cache clearing run as tasks whose listeners write into the clear-cache row.
 */
package com.netease.money.i.main.setting;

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
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.tasks.CalcuCacheTask;
import com.netease.money.i.common.util.tasks.ClearCacheTask;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.common.view.preference.SwitchPreference;
import com.netease.money.i.events.SimpleEvent;
import com.netease.money.i.main.person.BindPhoneActivity;
import com.netease.money.i.main.person.UpdateBindPhoneActivity;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.pojo.UserPhoneBindInfo;
import com.netease.money.i.main.setting.about.AboutActivity;
import com.netease.money.i.main.setting.about.VersionUpdater;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.userInfo.UserChangeUtils;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.share.SinaWeiboOauthAcitivity;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, SwitchPreference.SwitchPreferenceListener {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.npBinderWeibo)
    NavigatePreference mNpBinderWeibo;

    @Bind(R.id.npBinderPhone)
    NavigatePreference mNpBinderPhone;


    @Bind(R.id.npColor)
    NavigatePreference mNpColor;


    @Bind(R.id.npPush)
    NavigatePreference mNpPush;

    /**
     * Not bound by annotation; setupViews looks it up with v() and registers this activity as its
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
     * At most one clear task is kept; each tap cancels the previous one and replaces it.
     */
    private ClearCacheTask mClearCacheTask;
    private ImplAysncListener mClearCacheListener;

    private CalcuCacheTask mCalcuCacheTask;
    private ImplAysncListener mCalcuCacheListener;

    private ProgressDialog mProgressDialog;

    /**
     * Null until loadPhoneBindState receives data; onClick uses it to choose between the update
     * and the first-time bind screen.
     */
    private UserPhoneBindInfo phoneBindInfo;



    /**
     * The caller receives RESULT_OK once the handler has processed a logout reply.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle(R.string.setting,true);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Runs after the layout is set, so ButterKnife can find the annotated views; setupViews
        // depends on these fields.
        ButterKnife.bind(this);
    }



    @Override
    protected int getRootViewId() {
        return R.layout.setting_activity;
    }



    @Override
    public void setupViews() {
        // Signed-out users get no logout button and no phone row.
        if (!AccountModel.isLogged()) {
            mBtnLogOut.setVisibility(View.GONE);
            mNpBinderPhone.setVisibility(View.GONE);
        }
        // 屏蔽绑定微博
        mNpBinderWeibo.setVisibility(View.GONE);
        // These three rows go through onClick; the other tappable rows use @OnClick methods.
        RxBindingUtils.click(mNpAbout, this);
        RxBindingUtils.click(mNpPush, this);
        RxBindingUtils.click(mNpBinderPhone, this);
        mNpAutoRefresh = (SwitchPreference) v(R.id.npAutoRefresh);
        mNpAutoRefresh.setListener(this);
        // The switch starts from the stored preference, not from any earlier on-screen state.
        boolean autoreFreshMobile = UserInfoDao.isAutoreFreshMobile();
        mNpAutoRefresh.setSwitchOn(autoreFreshMobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.npPush:
                PushSettingActivity.launch(this);
                break;
            case R.id.npAbout:
                AboutActivity.launch(this);
                break;
            case R.id.npBinderPhone:
                // A non-null phoneBindInfo means a phone is already bound, so the update screen
                // gets the current info.
                if (phoneBindInfo != null) {
                    UpdateBindPhoneActivity.launch(this,phoneBindInfo);
                } else {
                    BindPhoneActivity.launch(this,phoneBindInfo);
                }
                break;
        }
    }

    private void showAppUpdateState() {
        // An absent stored version reads as 0.
        boolean newVersion = VersionUpdater.isNewVersion(PrefHelper.getInt("VERSION_APP_INCOMING", 0));
        if (newVersion) {
            mNpAbout.setTitleIndicatorVisible(true);
            mNpAbout.setValue("有新版本");
        }
    }

    private void showWeiboBindState() {
        // A valid stored token shows the Sina icon; otherwise the row shows the unbound text.
        if (SinaAccessTokenKeeper.readAccessToken(this).isSessionValid()) {
            mNpBinderWeibo.setRightIcon(R.drawable.share_platform_sina);
        } else {
            mNpBinderWeibo.setValue(getString(R.string.binder_unbinder));
        }
    }

    @OnClick(R.id.npFeedback)
    void goFeedBack(View view) {
        FeedBackActivity.launch(this); //跳转到反馈中心
    }

    @OnClick(R.id.npColor)
    void goToSettingColor(View v) {
        UpdownColorSettingSelect.launch(this);
    }

    /**
     * Turning on only opens the confirmation dialog, which saves the choice; turning off saves
     * false at once.
     */
    @Override
    public void onSwitch(View v, boolean isOn) {
        if (v.getId() == R.id.npAutoRefresh) {
            if (isOn) {
                showAutoRefreshDialog();
            } else {
                UserInfoDao.setAutoreFreashMobile(false);
            }
        }
    }

    private void showClearCachDialog() {
        // Created once and reused across clears.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);
            mProgressDialog.setMessage("正在清除缓存");
        }
        mProgressDialog.show();
    }

    @OnClick(R.id.npClearCache)
    void clearCache(View view) {
        showClearCachDialog();
        mClearCacheListener = new ImplAysncListener() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                // After a clear the row shows "0M" without recalculating the size.
                mNpClearCache.setValue("0M");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.showToastShort("成功清除缓存");
            }
        };
        // The previous task is cancelled and dropped, then a new instance is created and run, so
        // each tap starts a fresh task.
        if (mClearCacheTask != null) {
            mClearCacheTask.cancel(true);
            mClearCacheTask = null;
        }

        if (mClearCacheTask == null) {
            mClearCacheTask = new ClearCacheTask(this, mClearCacheListener);
        }
        mClearCacheTask.execute();
    }

    @OnClick(R.id.btnLogout)
    public void loginOut(View v) {
        new AppDialog(this).setMessage(R.string.logout_dialog_message).setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the request; the reply reaches handler, registered in onResume, which
                // finishes the logout.
                NELoginAPIFactory.getInstance().requestLogout();
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    private void showAutoRefreshDialog() {
        final AppDialog appDialog = new AppDialog(this);
        appDialog.setMessage(R.string.setting_refresh_dialog_message);
        // Both buttons save the choice and set the switch explicitly, so the switch always matches
        // what was stored.
        appDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoDao.setAutoreFreashMobile(true);
                mNpAutoRefresh.setSwitchOn(true);
                AnchorUtil.setEvent("OPEN_3G_AUTO_REFRESH");
            }
        });
        appDialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoDao.setAutoreFreashMobile(false);
                mNpAutoRefresh.setSwitchOn(false);
            }
        });
        appDialog.show();
        appDialog.show();
    }




    @OnClick(R.id.npBinderWeibo)
    void bindWeibo(View view) {
        // With a valid session the tap offers unbinding, which clears the token and resets the
        // row; otherwise it opens Sina authorisation.
        if (SinaAccessTokenKeeper.readAccessToken(getNeActivity()).isSessionValid()) {
            final AppDialog dialog = new AppDialog(getNeActivity());
            dialog.setMessage("确定要解除绑定新浪微博?").setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SinaAccessTokenKeeper.clear(getNeActivity());
                    ToastUtil.showToastShort("已解绑");
                    mNpBinderWeibo.setValue(getString(R.string.binder_unbinder));
                }
            }).setNegativeButton(R.string.cancle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            SinaWeiboOauthAcitivity.launch(getNeActivity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs each time the screen returns, so changes made in the launched sub-screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NELoginAPIFactory.getInstance().registerHandler(handler);
        showWeiboBindState();
        loadPhoneBindState();
        calculateCache();
        showAppUpdateState();
    }

    private void loadPhoneBindState() {
        // The reply is cast to StatusMsgData of UserPhoneBindInfo before display.
        RxImoney.getBindInfo(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                showBindPhone((StatusMsgData<UserPhoneBindInfo>) o);
                super.onNext(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void showBindPhone(StatusMsgData<UserPhoneBindInfo> bindinfo) {
                // A null reply or null data shows the unbound text but leaves any earlier
                // phoneBindInfo in place.
                if (bindinfo == null || bindinfo.getData() == null) {
                    mNpBinderPhone.setValue("未绑定");
                } else {
                    phoneBindInfo = bindinfo.getData();
                    String number = phoneBindInfo.getMobileNo();
                    // Masks the middle four digits, e.g. "13812345678" becomes "138****5678"; a
                    // number without eleven consecutive digits stays unchanged.
                    number = number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    mNpBinderPhone.setValue(number);
                }
            }
        });
    }

    private void calculateCache(){
        // Only a String result is shown, so any other result leaves the row's value as it was.
        mCalcuCacheListener = new ImplAysncListener() {
            @Override
            public void onPostExecute(Object result) {
                if (result != null && result instanceof String) {
                    mNpClearCache.setValue(result.toString());
                }
            }
        };
        // Like clearCache, any running size calculation is cancelled before a new one starts.
        if (mCalcuCacheTask != null) {
            mCalcuCacheTask.cancel(true);
            mCalcuCacheTask = null;
        }

        if (mCalcuCacheTask == null) {
            mCalcuCacheTask = new CalcuCacheTask(this, mCalcuCacheListener);
        }
        mCalcuCacheTask.execute();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so logout replies are handled only while the
        // screen is resumed.
        NELoginAPIFactory.getInstance().removeHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the local user, notifies login listeners and posts an event so subscription info is
     * refreshed.
     */
    private void doLogout() {
        UserChangeUtils.loginOut(getNeActivity());
        LoginManager.getInstance().notifyLoginChanage();
        EventBusUtils.post(new SimpleEvent.UpdateSubcripInfoEvent());
    }


    /**
     * Every message, whether logout success, logout error or any other code, leads to the same
     * local logout, RESULT_OK and finish; only the log text differs, and arg1 is logged for the
     * non-success cases.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INELoginAPI.HANDLER_REQUEST_LOGOUT_ERROR: {
                    doLogout();
                    setResult(Activity.RESULT_OK);
                    LayzLog.i("%s", "logout error " + msg.arg1);
                    finish();
                }
                break;
                case INELoginAPI.HANDLER_REQUEST_LOGOUT_SUCCESS: {
                    LayzLog.i("%s", "logout success");
                    doLogout();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
                default: {
                    doLogout();
                    setResult(Activity.RESULT_OK);
                    LayzLog.i("%s", "logout default " + msg.arg1);
                    finish();
                }
                break;
            }

            return true;
        }
    });

}
