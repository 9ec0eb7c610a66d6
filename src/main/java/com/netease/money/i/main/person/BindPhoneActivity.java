/*
 * Lets the user bind a phone number to the account, replace an existing binding, or unbind, by
 * entering a number, requesting an SMS code and submitting it. setupViews reads the mode and any
 * existing binding from the Intent, then two TextWatchers gate the buttons: a number matching
 * telRegex enables the code request, and a non-empty code enables submitting. Requesting a code
 * locks the phone field, stores mobileNo and starts a 60-second VerificationCountDownTimer;
 * submitting sends the stored mobileNo and the typed code through RxImoney. Results arrive in
 * NESubscriber callbacks, which show toasts and finish the activity on success.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.person.pojo.UserPhoneBindInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.utils.StringUtils;

/**
 * Binds the user's account to a phone number, rebinds it to a new one, or unbinds it.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in setupViews; package-private so the view binder in this package
     * can assign them.
     */
    @Bind(R.id.ll_img_desc)
    LinearLayout llImgDesc;
    @Bind(R.id.iv_update_bind_step)
    ImageView ivBindStep;
    @Bind(R.id.tv_verification)
    TextView tvVerification;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_verification)
    EditText etVerification;
    @Bind(R.id.tv_bind)
    TextView tvBind;
    @Bind(R.id.tv_unbind)
    TextView tvUnbind;

    /**
     * Intent extra keys: PHONE_BIND_FLAG carries the mode int and PHONE_BIND_INFO the serialized
     * UserPhoneBindInfo of an existing binding.
     */
    public static final String PHONE_BIND_FLAG = "bindFlag";
    public static final String PHONE_BIND_INFO = "phoneBindInfo";

    /**
     * 1 shows the bind button and any other value the unbind button; the value is also sent with
     * the SMS code request.
     */
    private int bindFlag = 1;//flag control to bind or unbind action

    /**
     * Set only when a code is requested, not on submit; both submit handlers refuse to send while
     * it is empty, which forces the code request first.
     */
    private String mobileNo;
    private String verificationCode;
    private String telRegex;
    /**
     * Created on the first code request, reused after that, and cancelled in onDestroy.
     */
    private VerificationCountDownTimer myCountTimer;
    /**
     * Non-null when the caller passed an existing binding; that swaps the header image and makes
     * tv_bind call updateBindPhone instead of bindPhone.
     */
    private UserPhoneBindInfo phoneBindInfo;

    @Override
    protected int getRootViewId() {
        return R.layout.activity_bind_phone_layout;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Must run before any view field is touched below, since the fields are null until bound.
        ButterKnife.bind(this);
        phoneBindInfo = (UserPhoneBindInfo) getIntent().getSerializableExtra(PHONE_BIND_INFO);
        // Defaults to 1 (bind mode) when the extra is missing; neither launch overload here puts
        // this extra.
        bindFlag = getIntent().getIntExtra(PHONE_BIND_FLAG, 1);
        if (bindFlag == 1) {
            tvBind.setVisibility(View.VISIBLE);
            tvUnbind.setVisibility(View.GONE);
        } else {
            tvBind.setVisibility(View.GONE);
            tvUnbind.setVisibility(View.VISIBLE);
        }
        if (phoneBindInfo != null) {
            ivBindStep.setVisibility(View.VISIBLE);
            llImgDesc.setVisibility(View.GONE);
        } else {
            ivBindStep.setVisibility(View.GONE);
            llImgDesc.setVisibility(View.VISIBLE);
        }

        // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; String.matches needs
        // the whole string to match, so 13812345678 passes while 1381234567 and 12812345678 do
        // not.
        telRegex = "[1][34578]\\d{9}";

        tvVerification.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        tvUnbind.setOnClickListener(this);
        // Sets the starting state from whatever the phone field holds, using the same test as the
        // watcher below.
        if (!StringUtils.hasText(etPhone.getText().toString()) || !etPhone.getText().toString().matches(telRegex)) {
            tvBind.setBackgroundColor(0xFFCCCCCC);
            tvUnbind.setBackgroundColor(0xFFCCCCCC);

            tvVerification.setTextColor(0xFFCCCCCC);
            tvVerification.setClickable(false);
        } else {
            tvVerification.setTextColor(0xFF4A90E2);
            tvVerification.setClickable(true);
        }
        // Submit buttons start unclickable whatever the phone state; only the verification-code
        // watcher turns them on.
        tvUnbind.setClickable(false);
        tvBind.setClickable(false);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed before matching, so surrounding spaces do not reject a valid number;
                // only the submit buttons' background changes here, their clickability is left to
                // the code watcher.
                String phoneNo = s.toString().trim();
                if (!StringUtils.hasText(phoneNo) || !phoneNo.matches(telRegex)) {
                    tvBind.setBackgroundColor(0xFFCCCCCC);
                    tvUnbind.setBackgroundColor(0xFFCCCCCC);

                    tvVerification.setTextColor(0xFFCCCCCC);
                    tvVerification.setClickable(false);
                } else {
                    tvVerification.setTextColor(0xFF4A90E2);
                    tvVerification.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables both submit buttons; only the one made visible by
                // bindFlag can actually be tapped.
                String verification_code = s.toString();
                if (StringUtils.hasText(verification_code)) {
                    tvBind.setClickable(true);
                    tvBind.setBackgroundResource(R.color.red_color);

                    tvUnbind.setClickable(true);
                    tvUnbind.setBackgroundResource(R.color.red_color);
                } else {
                    tvBind.setClickable(false);
                    tvBind.setBackgroundColor(0xFFCCCCCC);

                    tvUnbind.setClickable(false);
                    tvUnbind.setBackgroundColor(0xFFCCCCCC);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) v(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.setting, true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update
        // tvVerification after the activity is gone.
        if (myCountTimer != null) {
            myCountTimer.cancel();
            myCountTimer = null;
        }
        super.onDestroy();
    }

    public static void launch(Context context) {
        IntentUtils.startActivity(context, BindPhoneActivity.class);
    }

    /**
     * Passes the existing binding, so the screen shows the step image and tv_bind calls
     * updateBindPhone.
     */
    public static void launch(Context context, UserPhoneBindInfo phoneBindInfo) {
        IntentUtils.startActivityWithSer(context, BindPhoneActivity.class, PHONE_BIND_INFO, phoneBindInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification:
                // The same timer is reused across requests; start() runs the 60000 ms countdown
                // again with 1000 ms ticks.
                if (myCountTimer == null)
                    myCountTimer = new VerificationCountDownTimer(60000, 1000);
                // The phone field is locked so the number cannot change after the code is sent;
                // only getShortMessage's onError unlocks it.
                etPhone.setFocusable(false);
                etPhone.setEnabled(false);

                // Must be set before getShortMessage, which sends it.
                mobileNo = etPhone.getText().toString().trim();
                getShortMessage();

                // Stays disabled until VerificationCountDownTimer.onFinish re-enables it.
                tvVerification.setClickable(false);
                tvVerification.setText("60秒后获取");
                tvVerification.setTextColor(0xFFCCCCCC);
                myCountTimer.start();
                break;

            case R.id.tv_bind:
                // mobileNo is checked first, so a user who typed a number but never requested a
                // code is told to request one.
                verificationCode = etVerification.getText().toString().trim();
                if (StringUtils.isEmpty(mobileNo)) {
                    ToastUtil.showToastShort("请先输入手机号码，获取验证码");
                } else if (StringUtils.isEmpty(verificationCode)) {
                    ToastUtil.showToastShort("请先输入验证码");
                } else {
                    if (phoneBindInfo != null) {
                        updateBindPhone();
                    } else {
                        bindPhone();
                    }
                }
                break;
            case R.id.tv_unbind:
                verificationCode = etVerification.getText().toString().trim();
                if (StringUtils.isEmpty(mobileNo)) {
                    ToastUtil.showToastShort("请先输入手机号码，获取验证码");
                } else if (StringUtils.isEmpty(verificationCode)) {
                    ToastUtil.showToastShort("请先输入验证码");
                } else {
                    // finish runs right after the request is issued, without waiting for its
                    // result.
                    unbindPhone();
                    finish();
                }
                break;
        }
    }


    /**
     * Countdown timer that controls when the verification code can be requested again.
     */
    private class VerificationCountDownTimer extends CountDownTimer {
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, so with 59400 ms left the label shows 59.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tvVerification.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            tvVerification.setClickable(true);
            tvVerification.setText("重新获取");
            tvVerification.setTextColor(0xFF4A90E2);
        }
    }

    /**
     * Sends only the verification code; the handler toasts by status and then forwards the result
     * to NESubscriber.onNext.
     */
    private void unbindPhone() {
        RxImoney.unbindPhone(getNeActivity(), getPageId(), verificationCode, new NESubscriber() {
            @Override
            public void onNext(Object result) {
                onUnbindResult((StatusMsgData) result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // Status 0 is the only success; any other value shows the generic unbind failure.
            public void onUnbindResult(StatusMsgData result) {
                if (result.getStatus() == 0) {
                    ToastUtil.showToastShort("已解除绑定手机！");
                } else {
                    ToastUtil.showToastShort("解除绑定失败");
                }
                super.onNext(result);
            }
        });

    }

    /**
     * Sends the stored number with the typed code; onError forwards to NESubscriber and then
     * closes the activity.
     */
    private void bindPhone() {
        RxImoney.bindPhone(getNeActivity(), getPageId(), mobileNo, verificationCode, new NESubscriber() {
            @Override
            public void onNext(Object result) {
                onBindResult((StatusMsgData) result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }

            public void onBindResult(StatusMsgData result) {
                // Forwards to NESubscriber first, then parseResult shows the toast and finishes on
                // success.
                super.onNext(result);
                parseResult(result.getStatus());
            }
        });

    }

    /**
     * Same flow as bindPhone, but used when an existing binding is being replaced.
     */
    private void updateBindPhone() {
        RxImoney.updateBindPhone(getNeActivity(), getPageId(), mobileNo, verificationCode, new NESubscriber() {
            @Override
            public void onNext(Object result) {
                onUpdateBindResult((StatusMsgData) result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }

            public void onUpdateBindResult(StatusMsgData result) {
                super.onNext(result);
                parseResult(result.getStatus());
            }
        });

    }

    /**
     * Maps a status to a toast: 0 is success, four negative codes each have their own failure text
     * and any other value gets the generic failure. For example, -51004 shows the
     * phone-already-bound message and leaves the screen open for another try.
     */
    private void parseResult(int status) {
        String msg;
        switch (status) {
            case 0:
                msg = "恭喜您已绑定手机！";
                break;
            case -51003:
                msg = "绑定失败：用户已绑定";
                break;
            case -51004:
                msg = "绑定失败：手机已绑定";
                break;
            case -51005:
                msg = "绑定失败：用户未绑定";
                break;
            case -51008:
                msg = "绑定失败：手机号码重复";
                break;
            default:
                msg = "绑定失败";
                break;
        }
        ToastUtil.showToastShort(msg);
        if (status == 0)
            finish();
    }

    /**
     * Requests an SMS code for mobileNo and sends bindFlag along with it; success only logs the
     * response as JSON.
     */
    public void getShortMessage() {
        RxImoney.getShortMessage(getNeActivity(), getPageId(), bindFlag, mobileNo, new NESubscriber() {
            @Override
            public void onNext(Object result) {
                onShortMessageResult((StatusMsgData) result);
            }

            @Override
            public void onError(Throwable e) {
                // Unlocking before forwarding the error lets the user correct the number; the
                // countdown keeps running regardless.
                etPhone.setFocusable(true);
                etPhone.setEnabled(true);
                super.onError(e);
            }

            public void onShortMessageResult(StatusMsgData result) {
                ALog.json(4, GsonUtils.INSTANCE.toJson(result));
                super.onNext(result);
            }
        });
    }

}
