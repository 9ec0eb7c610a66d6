/*
 * Re-checks the logged-in user's password before the phone-binding step. setupViews fills the form
 * with the stored account, enables the button only while the password box has text, and registers
 * both an EventBus subscriber and a Handler with the login API. Tapping the button runs
 * loginAction, which completes the account to a full address and sends a login request. The
 * Handler receives the result, and on success doLogin requests user info, which arrives as a
 * PersonalInfoEvent in onEventMainThread. onLoginSuccess then saves the account data, syncs
 * services and cookies, fetches bind info if none was passed in, and finally opens
 * BindPhoneActivity and finishes.
 */
package com.netease.money.i.main.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.main.info.InfoSubscribeState;
import com.netease.money.i.main.person.events.PersonalInfoEvent;
import com.netease.money.i.main.person.pojo.PersonalInfo;
import com.netease.money.i.main.person.pojo.UserPhoneBindInfo;
import com.netease.money.i.main.setting.LoginManager;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.userInfo.UserChangeUtils;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.push.server.PushBindService;
import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.utils.StringUtils;

import java.util.Map;

public class UpdateBindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which launch(Context, UserPhoneBindInfo) stores the bind info and
     * setupViews reads it back.
     */
    public static final String PHONE_BIND_INFO = "phoneBindInfo";

    @Bind(R.id.tv_verification)
    TextView tvVerification;
    @Bind(R.id.tv_user_id)
    TextView tvUserId;
    @Bind(R.id.iv_update_bind_step)
    ImageView ivStep;
    @Bind(R.id.et_verification)
    EditText etVerification;
    @Bind(R.id.tv_bind)
    TextView tvBind;
    @Bind(R.id.tv_desc_verification)
    TextView tvDescVerification;

    /**
     * Bind info passed in by the caller, or null; onLoginSuccess fetches it from the server only
     * while it is still null.
     */
    private UserPhoneBindInfo phoneBindInfo;


    /**
     * Receives login API results; it is created in initHandler and registered in setupViews.
     */
    private Handler handler;
    /**
     * Account address as sent in the last login request, reused by onEventMainThread as the
     * account to save.
     */
    private String email;
    /**
     * Request id returned by requestURSLogin; the Handler's default branch compares msg.arg2
     * against it.
     */
    private int tid;
    /**
     * Trimmed password from the last login attempt.
     */
    private String password;
    /**
     * Replaced on each login attempt; hideLoginDialog dismisses it only when it exists and is
     * showing.
     */
    private ProgressDialog proDialog;

    @Override
    protected int getRootViewId() {
        return R.layout.activity_update_bind_phone_layout;
    }


    @Override
    public void setupViews() {
        super.setupViews();
        // Binding must happen before the views are used below; the EventBus registration is undone
        // in onDestroy.
        ButterKnife.bind(this);
        EventBusUtils.registere(this);
        phoneBindInfo =  (UserPhoneBindInfo) getIntent().getSerializableExtra(PHONE_BIND_INFO);
        // The Handler has to exist before it is registered with the login API on the next line.
        initHandler();

        NELoginAPIFactory.getInstance().registerHandler(handler);

        ivStep.setImageResource(R.drawable.update_bind_step_one);
        tvUserId.setVisibility(View.VISIBLE);
        tvUserId.setText(AccountModel.getAccount());
        tvDescVerification.setText("密码");
        etVerification.setHint("请输入登录密码");
        tvVerification.setText("忘记密码");
        tvVerification.setTextColor(0xFF4A90E2);
        tvBind.setText("验证登录");
        // The button starts with the same grey background the watcher uses for an empty box.
        tvBind.setBackgroundColor(0xFFCCCCCC);

        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When StringUtils.hasText accepts the text, the button becomes clickable with the
                // red background; otherwise it reverts to grey and unclickable.
                if (StringUtils.hasText(s.toString())) {
                    tvBind.setClickable(true);
                    tvBind.setBackgroundResource(R.color.red_color);
                } else {
                    tvBind.setClickable(false);
                    tvBind.setBackgroundColor(0xFFCCCCCC);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvVerification.setOnClickListener(this);
        tvBind.setOnClickListener(this);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages that arrive after the activity is destroyed are consumed without
                // touching its views.
                if (isDestroyed) {
                    return true;
                }
                switch (msg.what) {
                    case INELoginAPI.HANDLER_REQUEST_INIT_APP_SUCCESS:
                        LayzLog.i("%s", "init success, id and key have stored");
                        break;
                    case INELoginAPI.HANDLER_REQUEST_INIT_APP_ERROR:
                        LayzLog.i("%s", "init error " + msg.arg1);
                        break;
                    // A successful login moves on to the user-info request, and the flow continues
                    // in onEventMainThread.
                    case INELoginAPI.HANDLER_REQUEST_URS_LOGIN_SUCCESS:
                        LayzLog.d("登陆成功");
                        ALog.w(NEConfig.getId());
                        doLogin();
                        break;
                    case INELoginAPI.HANDLER_REQUEST_URS_LOGIN_ERROR:
                        LayzLog.i("%s", "login error " + msg.arg1);
                        // Clearing the password box also greys out the button through the watcher;
                        // showError then hides the progress dialog.
                        etVerification.setText("");
                        showError(getString(R.string.login_failed_user_pass));
                        break;
                    default:
                        // Other messages are only compared with the current request id, and
                        // neither outcome does anything further.
                        if (msg.arg2 != tid) {
                            break;
                        }
                        LayzLog.d("default");
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage as well.
                return false;
            }
        });
    }

    /**
     * 获取user相关信息
     */
    private void doLogin() {
        // No result is returned here; it is delivered as a PersonalInfoEvent to onEventMainThread.
        RxImoney.getUserInfo(0, 1, PushUtil.getKernelVersion(), AccountModel.tokenToCookie());
    }

    /**
     * 获取user相关信息回调
     *
     * @param event 事件
     */
    public void onEventMainThread(PersonalInfoEvent event) {
        ALog.json(4, GsonUtils.INSTANCE.toJson(event));
        // A null payload means no user data came back, so the user sees a retry message and the
        // dialog closes.
        if (null != event.getData()) {
            Map.Entry<PersonalInfo, Map<String, Object>> data = event.getData();
            // email is the full address built in loginAction, so the saved account includes the
            // domain suffix.
            // onLoginSuccess moves to the bind step and finishes this page once bind info is ready.
            onLoginSuccess(email, data.getKey(), data.getValue());
        } else {
            LayzLog.d("");
            showError("登录异常,请重试");
        }
    }

    /**
     * 登录成功，需要设置昵称，头像，保存账号等信息
     *
     * @param account 账号
     * @param info 个人信息
     * @param map    附加数据
     */
    private void onLoginSuccess(String account, PersonalInfo info, Map<String, Object> map) {
        // The account is saved even when info is null; nickname and head image are updated only
        // when info is present.
        AccountModel.saveAccount(account);
        if (info != null) {
            String nick = info.getNick();
            // The server's placeholder nickname string is stored as an empty nickname.
            String showNick = "USERDATA_NICKNAME_NULL".equals(nick) ? "" : nick;
            String head = info.getHead();
            AccountModel.saveNickname(showNick, true);
            AccountModel.saveHeadImg(head, true);
        }
        syncAccountInfo();

        // 广播登录账号
        UserChangeUtils.sendBrodcast(account);

        LoginManager.getInstance().notifyLoginChanage();

        // With no bind info from the caller it is fetched first. Both the success path and the
        // error path then close the dialog and go to the bind step, so the user proceeds even when
        // the fetch fails.
        if (phoneBindInfo == null){
            RxImoney.getBindInfo(getNeActivity(), getPageId(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    handleBindInfo((StatusMsgData<UserPhoneBindInfo>) o);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    UpdateBindPhoneActivity.this.hideLoginDialog();
                    UpdateBindPhoneActivity.this.goToBindStep();
                }

                public void handleBindInfo(StatusMsgData<UserPhoneBindInfo> statusMsgData) {
                    // Only non-null data replaces phoneBindInfo; otherwise it stays null and
                    // goToBindStep passes null on.
                    if (statusMsgData != null && statusMsgData.getData() != null)
                        UpdateBindPhoneActivity.this.phoneBindInfo = statusMsgData.getData();
                    super.onNext(statusMsgData);
                    UpdateBindPhoneActivity.this.hideLoginDialog();
                    UpdateBindPhoneActivity.this.goToBindStep();
                }

            });
        }else {
            hideLoginDialog();
            goToBindStep();
        }

    }

    // Moves to the bind step and finishes this page.
    private void goToBindStep() {
        // Asynchronous callbacks can land after the page is gone, so nothing is launched in that
        // case.
        if (isDestroyed) {
            return;
        }
        BindPhoneActivity.launch(this, phoneBindInfo);
        finish();
    }

    //登录成功同步用户的信息，和登录占点
    private void syncAccountInfo() {
        PushUtil.setUpdateFlag(this, false);
        startService(new Intent(this, PushBindService.class));
        InfoSubscribeState.get().refreshState();
        SyncUserHelper.getInstance().syncSubInfo();
        RxImoney.getInstance().syncFavorites();
        AnchorUtil.setEvent("LOGIN", "网易通行证登录");
        syncCookie();
    }

    private void syncCookie() {
        CookieSyncManager.createInstance(getNeActivity());
        String cookie = AccountModel.getCookie();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears the stored WebView cookies, then stores the account cookie for the portal host
        // with a Domain attribute appended so that it covers the whole domain.
        cookieManager.removeAllCookie();
        cookieManager.setCookie("http://money.portal.example", cookie + " Domain=.portal.example");
        // sync flushes the cookie store so that WebViews opened next pick up the change.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar((Toolbar) v(R.id.toolbar));
        setTitle("验证身份", true);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber added in setupViews.
        EventBusUtils.unregistere(this);
        super.onDestroy();
    }

    /**
     * Starts the page without bind info, so onLoginSuccess will fetch it after login.
     */
    public static void launch(Context context) {
        IntentUtils.startActivity(context, UpdateBindPhoneActivity.class);
    }

    /**
     * Passes the bind info as a Serializable extra, so the fetch after login is skipped.
     */
    public static void launch(Context context,UserPhoneBindInfo phoneBindInfo) {
        IntentUtils.startActivityWithSer(context,UpdateBindPhoneActivity.class,PHONE_BIND_INFO,phoneBindInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification://忘记密码
                ALog.w();
                // Opens the forgot-password page in the in-app web screen, with the url and
                // TAG_TITLE extras NewsWebActivity is given.
                Intent intent = new Intent();
                intent.setClass(this, NewsWebActivity.class);
                intent.putExtra("url", "http://reg.portal.example/reg/reg_mob2_retake_pw.jsp");
                intent.putExtra("TAG_TITLE", getString(R.string.find_password));
                startActivity(intent);
                break;
            case R.id.tv_bind:
                loginAction();

                break;
            default:
                break;

        }
    }

    private void loginAction() {
        InputMethodManagerUtil.hideInputMethod(etVerification);
        // Reads the account shown on screen, which setupViews filled from AccountModel, not a
        // value the user typed.
        email = tvUserId.getText() == null ? "" : tvUserId.getText().toString();
        password = etVerification.getText() == null ? "" : etVerification.getText().toString();
        // When StringUtils.isAllFull rejects either value, no request is sent and a login-failed
        // toast appears.
        if (StringUtils.isAllFull(email, password)) {
            // An account without @ gets the default domain suffix, written into the view and read
            // back below; since the view keeps the suffix, a second attempt does not add it again.
            if (!email.contains("@")) {
                tvUserId.setText(email + "@portal.example");
            }
            email = tvUserId.getText().toString().trim();
            password = password.trim();
            // Without a network connection no request is sent and only an error toast appears.
            if (NetUtils.checkNetwork(this)) {
                showLoginDialog();
                // The result arrives asynchronously on the Handler; the returned id is kept in
                // tid.
                tid = NELoginAPIFactory.getInstance().requestURSLogin(email, password);
            } else {
                LayzLog.d("isAllFull true");
                showError(getString(R.string.error_network_no_connection));
            }
        } else {
            LayzLog.d("isAllFull false");
            showError(getString(R.string.login_failed_user_pass));
        }
    }

    private void showLoginDialog() {
        // A new dialog is created each time, replacing the reference to any earlier one.
        proDialog = ActivityUtil.createProgressDialog();
        proDialog.setMessage(getResources().getString(R.string.logining));
        proDialog.show();
    }

    private void hideLoginDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    private void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        // Every error path also closes the progress dialog.
        hideLoginDialog();
    }
}
